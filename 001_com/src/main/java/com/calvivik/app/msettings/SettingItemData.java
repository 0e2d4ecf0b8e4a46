/*
 * Holds one row of the settings list: its label, optional section header, icon names for the
 * normal and selected states, an optional right notice icon and whether the licence allows the
 * row. The names are drawable resource names that SettingFragment's adapter resolves each time it
 * draws.
 */
package com.calvivik.app.msettings;

/**
 * 程序设置项的实体类
 */
public class SettingItemData {
	private String moduleName;
	private String groupName;//组名称
	private String leftDrawableName;
	private String selectedLeftDrawableName;
	private String rightDrawableName;

	/**
	 * False rows are drawn in a dark text colour without the right icon.
	 */
	private boolean isAvailable;

	/**
	 * Runs from 0 to 5 in SettingFragment and equals the row's list position.
	 */
	private int moduleTag;

	public int getModuleTag() {
		return moduleTag;
	}
	public void setModuleTag(int moduleTag) {
		this.moduleTag = moduleTag;
	}

	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getLeftDrawableName() {
		return leftDrawableName;
	}
	public void setLeftDrawableName(String leftDrawableName) {
		this.leftDrawableName = leftDrawableName;
	}
	public String getRightDrawableName() {
		return rightDrawableName;
	}
	public void setRightDrawableName(String rightDrawableName) {
		this.rightDrawableName = rightDrawableName;
	}
	public boolean isAvailable() {
		return isAvailable;
	}
	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
	public String getSelectedLeftDrawableName() {
		return selectedLeftDrawableName;
	}
	public void setSelectedLeftDrawableName(String selectedLeftDrawableName) {
		this.selectedLeftDrawableName = selectedLeftDrawableName;
	}
}
