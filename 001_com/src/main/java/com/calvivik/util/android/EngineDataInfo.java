/*
 * Holds an engine's local and server version and URL; isVersionChanged is true whenever the two
 * versions differ, whether older or newer.
 */
package com.calvivik.util.android;

public class EngineDataInfo {
	public int engineId;
	public int localVersion;
	public int serverVersion;
	public String localUrl;
	public String serverUrl;
	
	public boolean isVersionChanged(){
		return localVersion != serverVersion;
	}
	
	@Override
	public String toString() {
		return "engineId: "+engineId+" localVersion:"+localVersion+" serverVersion"+serverVersion+
				" localUrl:"+localUrl+" serverUrl:"+serverUrl;
	}
	
}
