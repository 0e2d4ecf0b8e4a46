/*
 * Copies a ProductDatainfo's company id, product id and its local and server product and resource
 * versions into a new ProductVersionInfo as strings.
 */
package com.calvivik.util.android;

import java.util.ArrayList;

public class PolicyData {

	public ArrayList<ProductVersionInfo>getChangedProductVersionInfo(){
		return null;
	}
	public ProductVersionInfo getProductVersion(ProductDatainfo prodInfo){
		ProductVersionInfo v = new ProductVersionInfo();
		v.setCompId(String.valueOf(prodInfo.CompanyId));
		v.setProductId(prodInfo.Id+"");
		v.setProductVersion_Client(String.valueOf(prodInfo.LocalProductVersion));
		v.setProductVersion_Server(String.valueOf(prodInfo.ProductVersion));
		v.setResourceVersion_Client(String.valueOf(prodInfo.LocalResourceVersion));
		v.setResourceVersion_Server(String.valueOf(prodInfo.ResourceVersion));
		return v;
	}
}
