/*
 * Pairs a company id with the resource version reported by the server and the one held by the
 * client, and tells whether the two differ.
 */
package com.calvivik.util.android;

public class CompanyVersionInfo {
    private String compId;
    private String resourceVersion_Server;
    private String resourceVersion_Client;

    /**
     * Exact, case-sensitive string comparison, so "1.0" and "1.00" count as changed; a null client
     * version counts as changed, while a null server version throws NullPointerException.
     */
    public boolean isResourceVersionChanged() {
        return !resourceVersion_Server.equals(resourceVersion_Client);
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getResourceVersion_Server() {
        return resourceVersion_Server;
    }

    public void setResourceVersion_Server(String resourceVersion_Server) {
        this.resourceVersion_Server = resourceVersion_Server;
    }

    public String getResourceVersion_Client() {
        return resourceVersion_Client;
    }

    public void setResourceVersion_Client(String resourceVersion_Client) {
        this.resourceVersion_Client = resourceVersion_Client;
    }
}
