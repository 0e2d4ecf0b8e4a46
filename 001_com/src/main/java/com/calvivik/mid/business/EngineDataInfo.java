/*
 * Tracks one engine's local and server version numbers and URLs. The versions are compared as
 * ints, so 3 and 4 count as changed.
 */
package com.calvivik.mid.business;

public class EngineDataInfo {
    public int engineId;
    public int localVersion;
    public int serverVersion;
    public String localUrl;
    public String serverUrl;

    public boolean isVersionChanged() {
        return localVersion != serverVersion;
    }

    @Override
    public String toString() {
        return "engineId: " + engineId + " localVersion:" + localVersion + " serverVersion" + serverVersion
                + " localUrl:" + localUrl + " serverUrl:" + serverUrl;
    }
}
