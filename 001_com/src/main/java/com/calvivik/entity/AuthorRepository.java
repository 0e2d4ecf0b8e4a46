/*
 * Groups the view permissions of the repository module as EbtViewAuthor objects, one for the
 * module switch and one per feature. Every entry is created when the object is built, so getters
 * return an object rather than null unless a setter stored null. enableRepositoryModule and
 * disEnableRepositoryModule change only isRepositoryAvailable. The shortcut, folder manager,
 * import and sync entries keep their own state and are set through their own objects or replaced
 * with setters.
 */
package com.calvivik.entity;

public class AuthorRepository {
	/**
	 * module disable or enable
	 */
	private EbtViewAuthor isRepositoryAvailable = new EbtViewAuthor();
	/**
	 * ENABLE TO SHOW SHORT_CUT VIEW BUTTON
	 */
	private EbtViewAuthor repository_shortcut = new EbtViewAuthor();
	/**
	 * 자료별 관리창(즉 Doc，VG,앱관리창) 
	 */
	private EbtViewAuthor repository_folderManager= new EbtViewAuthor();
	/**
	 * These entries come from the no-arg EbtViewAuthor, so each starts with all flags false, count
	 * 0 and color null until it is changed.
	 */
	private EbtViewAuthor repository_importDoc= new EbtViewAuthor();
	private EbtViewAuthor repository_importVG= new EbtViewAuthor();
	private EbtViewAuthor repository_importApp= new EbtViewAuthor();
	private EbtViewAuthor repository_syncRes= new EbtViewAuthor();
	
	/**
	 * enableModule shortcut
	 */
	public void enableRepositoryModule(){
		// Sets both available and shown on the module switch and leaves every feature entry as it
		// was.
		isRepositoryAvailable.enableView();
	}
	
	public void disEnableRepositoryModule(){
		// Clears availability but still sets shown to true, so the switch stays visible while
		// isGranted returns false.
		isRepositoryAvailable.disEnableView();
	}
	
	//getters setters
	public EbtViewAuthor getIsRepositoryAvailable() {
		return isRepositoryAvailable;
	}
	/**
	 * Replaces the switch object itself, so the enable and disable methods then act on the new
	 * object and not on any earlier one a caller still holds.
	 */
	public void setIsRepositoryAvailable(EbtViewAuthor isRepositoryAvailable) {
		this.isRepositoryAvailable = isRepositoryAvailable;
	}
	public EbtViewAuthor getRepository_shortcut() {
		return repository_shortcut;
	}
	public void setRepository_shortcut(EbtViewAuthor repository_shortcut) {
		this.repository_shortcut = repository_shortcut;
	}
	public EbtViewAuthor getRepository_folderManager() {
		return repository_folderManager;
	}
	public void setRepository_folderManager(
			EbtViewAuthor repository_folderManager) {
		this.repository_folderManager = repository_folderManager;
	}
	public EbtViewAuthor getRepository_importDoc() {
		return repository_importDoc;
	}
	public void setRepository_importDoc(EbtViewAuthor repository_importDoc) {
		this.repository_importDoc = repository_importDoc;
	}
	public EbtViewAuthor getRepository_importVG() {
		return repository_importVG;
	}
	public void setRepository_importVG(EbtViewAuthor repository_importVG) {
		this.repository_importVG = repository_importVG;
	}
	public EbtViewAuthor getRepository_importApp() {
		return repository_importApp;
	}
	public void setRepository_importApp(EbtViewAuthor repository_importApp) {
		this.repository_importApp = repository_importApp;
	}

	public EbtViewAuthor getRepository_syncRes() {
		return repository_syncRes;
	}

	public void setRepository_syncRes(EbtViewAuthor repository_syncRes) {
		this.repository_syncRes = repository_syncRes;
	}
	
}
