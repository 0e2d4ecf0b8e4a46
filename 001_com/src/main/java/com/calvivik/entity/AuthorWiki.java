/*
 * Holds the view permissions of the wiki module: a module-wide switch, one EbtViewAuthor per
 * feature and one integer threshold. The features include the TTS online and offline modes,
 * product demo, sale list and custom data views, clause explanation, the calculator, the cloud
 * shortcut, voice autoplay and the dialogue switch. Each entry is created with all flags false, so
 * a fresh instance grants nothing until enableWikiModule or a setter changes it. enableWikiModule
 * touches only isWikiAvailable and enables no feature entry along with it. To switch the module
 * off, callers reach the switch through getIsWikiAvailable and change it there.
 */
package com.calvivik.entity;

public class AuthorWiki {
	/**
	 * module disable or enable
	 */
	private EbtViewAuthor isWikiAvailable = new EbtViewAuthor();
	
	/**
	 * 代理个人版or专业版展示品牌信息
	 */
	private EbtViewAuthor wiki_brandInfoShow = new EbtViewAuthor();
	
	/**
	 *Tts online mode
	 */
	private EbtViewAuthor wiki_onlineMode = new EbtViewAuthor();

	/**
	 * Tts offline mode
	 */
	private EbtViewAuthor wiki_offlineMode = new EbtViewAuthor();
	
	/**
	 * module:product demo
	 * 产品演示
	 * */
	private EbtViewAuthor wiki_productDemoMode = new EbtViewAuthor();
	
	/**
	 * view:product display on the bottom
	 * 下方显示产品选择列表
	 * */
	private EbtViewAuthor wiki_productSaleMode = new EbtViewAuthor();
	
	/**
	 * view:custom set
	 * 数据自定义
	 */
	private EbtViewAuthor wiki_productCustomSet = new EbtViewAuthor();
	
	/**
	 * view:clause auto-explain
	 * 条款自动解释
	 */
	private EbtViewAuthor wiki_clauseAutoExplain = new EbtViewAuthor();
	
	/**
	 * view:premiumRTC
	 * 高级计算器
	 */
	private EbtViewAuthor wiki_premiumRTC = new EbtViewAuthor();
	
	/**
	 * view:cloud shortcut
	 * 云盘快捷方式
	 */
	private EbtViewAuthor wiki_cloudShortcut = new EbtViewAuthor();
	
	/**
	 * module:product show
	 * 知识脉络（产品展示）
	 * */
	private EbtViewAuthor wiki_productShow = new EbtViewAuthor();
	
	/**
	 * if auto play for every wave
	 * 语音自动播放
	 */
	private EbtViewAuthor wiki_voiceAutoPlay = new EbtViewAuthor();
	
	/**
	 *对话自动切换按钮 
	 */
	private EbtViewAuthor wiki_interviewSwitch = new EbtViewAuthor();
	
	/**
	 * min save amount for efficient premium wiki function
	 */
	private int wiki_saveAmount = 0;

	/**
	 * enableModule shortcut
	 */
	public void enableWikiModule(){
		// Sets available and shown on the module switch only; wiki_onlineMode, for example, still
		// returns isGranted false afterwards unless it is enabled on its own.
		isWikiAvailable.enableView();
	}
	
	//getters setters
	public EbtViewAuthor getIsWikiAvailable() {
		return isWikiAvailable;
	}
	/**
	 * Swapping in a new switch object makes enableWikiModule act on that object, and references
	 * taken earlier through the getter no longer follow it.
	 */
	public void setIsWikiAvailable(EbtViewAuthor isWikiAvailable) {
		this.isWikiAvailable = isWikiAvailable;
	}
	public EbtViewAuthor getWiki_brandInfoShow() {
		return wiki_brandInfoShow;
	}
	/**
	 * The parameter is named wiki_brandInfo but the value is stored in wiki_brandInfoShow, which
	 * is what the getter returns.
	 */
	public void setWiki_brandInfoShow(EbtViewAuthor wiki_brandInfo) {
		this.wiki_brandInfoShow = wiki_brandInfo;
	}
	public EbtViewAuthor getWiki_onlineMode() {
		return wiki_onlineMode;
	}
	public void setWiki_onlineMode(EbtViewAuthor wiki_onlineMode) {
		this.wiki_onlineMode = wiki_onlineMode;
	}
	public EbtViewAuthor getWiki_offlineMode() {
		return wiki_offlineMode;
	}
	public void setWiki_offlineMode(EbtViewAuthor wiki_offlineMode) {
		this.wiki_offlineMode = wiki_offlineMode;
	}
	public EbtViewAuthor getWiki_productDemoMode() {
		return wiki_productDemoMode;
	}
	public void setWiki_productDemoMode(EbtViewAuthor wiki_productDemoMode) {
		this.wiki_productDemoMode = wiki_productDemoMode;
	}
	public EbtViewAuthor getWiki_productSaleMode() {
		return wiki_productSaleMode;
	}
	public void setWiki_productSaleMode(EbtViewAuthor wiki_productSaleMode) {
		this.wiki_productSaleMode = wiki_productSaleMode;
	}
	public EbtViewAuthor getWiki_productCustomSet() {
		return wiki_productCustomSet;
	}

	public void setWiki_productCustomSet(EbtViewAuthor wiki_productCustomSet) {
		this.wiki_productCustomSet = wiki_productCustomSet;
	}

	public EbtViewAuthor getWiki_clauseAutoExplain() {
		return wiki_clauseAutoExplain;
	}
	
	public void setWiki_clauseAutoExplain(EbtViewAuthor wiki_clauseAutoExplain) {
		this.wiki_clauseAutoExplain = wiki_clauseAutoExplain;
	}
	public EbtViewAuthor getWiki_premiumRTC() {
		return wiki_premiumRTC;
	}
	public void setWiki_premiumRTC(EbtViewAuthor wiki_premiumRTC) {
		this.wiki_premiumRTC = wiki_premiumRTC;
	}
	public EbtViewAuthor getWiki_cloudShortcut() {
		return wiki_cloudShortcut;
	}
	public void setWiki_cloudShortcut(EbtViewAuthor wiki_cloudShortcut) {
		this.wiki_cloudShortcut = wiki_cloudShortcut;
	}
	public EbtViewAuthor getWiki_productShow() {
		return wiki_productShow;
	}
	public void setWiki_productShow(EbtViewAuthor wiki_productShow) {
		this.wiki_productShow = wiki_productShow;
	}
	public EbtViewAuthor getWiki_voiceAutoPlay() {
		return wiki_voiceAutoPlay;
	}
	public void setWiki_voiceAutoPlay(EbtViewAuthor wiki_voiceAutoPlay) {
		this.wiki_voiceAutoPlay = wiki_voiceAutoPlay;
	}
	/**
	 * Starts at 0 and is only held here; this class applies the amount nowhere.
	 */
	public int getWiki_saveAmount() {
		return wiki_saveAmount;
	}
	/**
	 * Stores the value as given, with no check on its range, so 0 and negative numbers are kept as
	 * they are.
	 */
	public void setWiki_saveAmount(int wiki_saveAmount) {
		this.wiki_saveAmount = wiki_saveAmount;
	}

	public EbtViewAuthor getWiki_interviewSwitch() {
		return wiki_interviewSwitch;
	}

	public void setWiki_interviewSwitch(EbtViewAuthor wiki_interviewSwitch) {
		this.wiki_interviewSwitch = wiki_interviewSwitch;
	}
	
	
}
