package com.calvivik.app.update;

/**
 * One entry of the version log that GetEBTVersionInfo returns with a newer APK.
 */
public class VersionLog {

	private String module;
	private String category;
	private String description;
	private String releaseDate;
	private String versionID;

	public VersionLog(String module, String category, String description, String releaseDate, String versionID) {
		this.module = module;
		this.category = category;
		this.description = description;
		this.releaseDate = releaseDate;
		this.versionID = versionID;
	}

	public String getDescription() {
		return description;
	}

	public String getVersionID() {
		return versionID;
	}
}
