/*
 * Describes one insurance product as a serializable bean. It holds name, type, text and path
 * fields, integer flags for status, contract, bonus, trace period and underwriting, a category
 * code, and the payment, guarantee and method terms. The no-arg constructor leaves every flag at
 * 0. No constructor sets category, so it stays 0 until setCategory, and 0 matches none of the
 * CATEGORY constants. The array getters return the held arrays themselves, so a caller who edits
 * one changes this object, but each instance gets its own default arrays.
 */
package com.calvivik.entity;

import java.io.Serializable;
import java.util.List;

public class Insurance implements Serializable{
	/**
	 * A fixed id keeps earlier serialized copies readable after compatible changes; changing it
	 * makes those copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1216198146164205894L;

	private int id;
	private String name;
	private String shortName;
	private String type;
	private String description;
	private String imgPath;
	private String clausePath;

	private int status;// 0-禁用，1-开启
	private int category;// CATEGORY_MAIN CATEGORY_ADDITIONAL CATEGORY_BOTH
	private int contract;// 0使用通用合同，1使用独有合同
	private int bonus;// 0不带分红，1使用分红
	private int period;// 0不带追溯期，1使用追溯期
	private int underwriting;

	/**
	 * Defaults to 5, 10, 15 and 20 for each new instance; setPaymentTerms replaces the whole array
	 * rather than merging with it.
	 */
	private int[] paymentTerms = {5,10,15,20};

	/**
	 * Terms are kept as strings and are never parsed or checked here; the setter replaces this
	 * default array.
	 */
	private String[] guaranteeTerms = {"终身"};
	private String[] methodTerms = {"年","半年"};
	/**
	 * Both arrays have no default and stay null until set; nothing here ties their lengths
	 * together.
	 */
	private String[] colorpages,colorpagesThumbnail;
	private List<InsuranceExclusions> exclusions;
	public Insurance() {
	}
	
	public Insurance(int id, String type, int status, int contract, int bonus,
			int period, int underwriting) {
		this.id = id;
		this.type = type;
		this.status = status;
		this.contract = contract;
		this.bonus = bonus;
		this.period = period;
		this.underwriting = underwriting;
	}

	public Insurance(int id, String type){
		// For example, new Insurance(7, "x") gives id 7, type "x" and the value 1 for status,
		// contract, bonus, period and underwriting, while name, category and the paths keep their
		// defaults.
		this(id,type,1,1,1,1,1);
	}
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getContract() {
		return contract;
	}

	public void setContract(int contract) {
		this.contract = contract;
	}

	public int getBonus() {
		return bonus;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getUnderwriting() {
		return underwriting;
	}

	public void setUnderwriting(int underwriting) {
		this.underwriting = underwriting;
	}

	
	public int[] getPaymentTerms() {
		return paymentTerms;
	}

	public void setPaymentTerms(int[] paymentTerms) {
		this.paymentTerms = paymentTerms;
	}

	public String[] getColorpages() {
		return colorpages;
	}

	public void setColorpages(String[] colorpages) {
		this.colorpages = colorpages;
	}

	public String[] getColorpagesThumbnail() {
		return colorpagesThumbnail;
	}

	public void setColorpagesThumbnail(String[] colorpagesThumbnail) {
		this.colorpagesThumbnail = colorpagesThumbnail;
	}

	public String[] getGuaranteeTerms() {
		return guaranteeTerms;
	}

	public void setGuaranteeTerms(String[] guaranteeTerms) {
		this.guaranteeTerms = guaranteeTerms;
	}

	public String[] getMethodTerms() {
		return methodTerms;
	}

	public void setMethodTerms(String[] methodTerms) {
		this.methodTerms = methodTerms;
	}

	public String getClausePath() {
		return clausePath;
	}

	public void setClausePath(String clausePath) {
		this.clausePath = clausePath;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public List<InsuranceExclusions> getExclusions() {
		return exclusions;
	}

	public void setExclusions(List<InsuranceExclusions> exclusions) {
		this.exclusions = exclusions;
	}

	/**
	 * Codes for category: 1 main, 2 additional, 3 both. Nothing in this class checks that category
	 * holds one of them.
	 */
	public final static int CATEGORY_MAIN=1;// 1-main 2-additional 3-both
	public final static int CATEGORY_ADDITIONAL=2;
	public final static int CATEGORY_BOTH=3;
	
	/**
	 * A constant string key that this class's own methods never read.
	 */
	public final static String SERIAL_KEY = "insurance";
	
}
