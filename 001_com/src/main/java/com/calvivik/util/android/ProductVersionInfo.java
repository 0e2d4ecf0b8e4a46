/*
 * Holds the server and client version strings for one product's data and its resource package, and
 * reports whether either pair differs. The versions are compared as strings with equals.
 */
package com.calvivik.util.android;

public class ProductVersionInfo {
	private String compId;
	private String productId;
	// 服务端和客户端的产品版本
	private String productVersion_Server;
	private String productVersion_Client;
	// 服务端和客户端的资源包版本
	private String resourceVersion_Server;
	private String resourceVersion_Client;
	
	/**
	 * True if either the product version or the resource version differs; for example, product
	 * "3"/"3" with resource "5"/"4" gives true. resourceVersion_Server must be set whenever the
	 * product versions match.
	 */
	public boolean isProductChanged(){
		return isProductVersionChanged() || !resourceVersion_Server.equals(resourceVersion_Client);
		
	}
	/**
	 * Null-aware: two nulls count as unchanged and one null as changed. "3" against "03" counts as
	 * changed because strings are compared, not numbers.
	 */
	public boolean isProductVersionChanged(){
		return productVersion_Server == null ? productVersion_Client != null
				: !productVersion_Server.equals(productVersion_Client);
		
	}
	/**
	 * Same test as the resource half of isProductChanged; requires resourceVersion_Server to be
	 * non-null.
	 */
	public boolean isResourceVersionChanged(){
		return resourceVersion_Server.equals(resourceVersion_Client)?false:true;
		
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
