/*
 * Holds a product's ids and its server and client version strings, and reports whether the
 * product, its resources, or either one has changed. PolicyData.getProductVersion fills every
 * field from int counters.
 */
package com.calvivik.mid.business;

public class ProductVersionInfo {
    private String compId;
    private String productId;
    private String productVersion_Server;
    private String productVersion_Client;
    private String resourceVersion_Server;
    private String resourceVersion_Client;

    /**
     * True when either the product version or the resource version differs. resourceVersion_Server
     * must be non-null, or this throws NullPointerException.
     */
    public boolean isProductChanged() {

        // isProductVersionChanged runs first, so when product versions differ this returns true
        // without reading resourceVersion_Server.
        return isProductVersionChanged() || !resourceVersion_Server.equals(resourceVersion_Client);
    }

    /**
     * Null-safe compare: both null counts as unchanged, and exactly one null counts as changed.
     * For example, server "3" and client null gives true.
     */
    public boolean isProductVersionChanged() {
        return !(productVersion_Server == null ? productVersion_Client == null
                : productVersion_Server.equals(productVersion_Client));
    }

    /**
     * Not null-safe on the server side, unlike isProductVersionChanged.
     */
    public boolean isResourceVersionChanged() {
        return !(resourceVersion_Server.equals(resourceVersion_Client));
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductVersion_Server() {
        return productVersion_Server;
    }

    public void setProductVersion_Server(String productVersion_Server) {
        this.productVersion_Server = productVersion_Server;
    }

    public String getProductVersion_Client() {
        return productVersion_Client;
    }

    public void setProductVersion_Client(String productVersion_Client) {
        this.productVersion_Client = productVersion_Client;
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
