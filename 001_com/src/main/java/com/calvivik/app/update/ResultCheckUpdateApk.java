/*
 * Carries the outcome of an update check and formats the version log for display.
 */
package com.calvivik.app.update;

import java.util.List;

public class ResultCheckUpdateApk {
	/**
	 * Every constructor argument is stored as given; the false initializer is always overwritten.
	 */
	public boolean hasNewApk = false;
	public String apkUrl;
	public String apkVersion;
	public List<VersionLog> versionLogList;
	public String errorMsg;
	public ResultCheckUpdateApk(boolean hasNewApk, String apkUrl, String apkVersion,
			List<VersionLog> versionLogList,
			String errorMsg) {
		this.hasNewApk = hasNewApk;
		this.apkUrl = apkUrl;
		this.apkVersion = apkVersion;
		this.versionLogList = versionLogList;
		this.errorMsg = errorMsg;
	}
	
	/**
	 * 将VersionLog的数据转换为字符串
	 * @return
	 */
	public String getVersionLog(){
		// Example: two logs give "版本号：id1", description1, "版本号：id2", description2, each followed
		// by "\n\r", plus one extra "\n\r"; a null or empty list gives an empty string.
		StringBuffer buffer = new StringBuffer();
		 if(versionLogList != null && versionLogList.size() != 0)
	        {
	            for (VersionLog versionLog:versionLogList)
	            {
	            	buffer.append("版本号：" + versionLog.getVersionID() + "\n\r").append(versionLog.getDescription() + "\n\r");
	            }
	            
	            buffer.append("\n\r");
	        }
		 return buffer.toString();
	}
}
