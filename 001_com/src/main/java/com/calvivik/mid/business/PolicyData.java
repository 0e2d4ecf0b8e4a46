/*
 * Builds ProductVersionInfo objects from ProductDatainfo records, so the client and server version
 * pairs can be compared as strings.
 */
package com.calvivik.mid.business;

import java.util.ArrayList;

public class PolicyData {

    public ArrayList<ProductVersionInfo> getChangedProductVersionInfo() {

        return null;
    }

    /**
     * Converts each int with String.valueOf, so LocalProductVersion 3 becomes "3". All four
     * version strings are non-null, and ProductVersionInfo's compare methods cannot throw
     * NullPointerException on objects built here.
     */
    public ProductVersionInfo getProductVersion(ProductDatainfo prodInfo) {
        ProductVersionInfo versionInfo = new ProductVersionInfo();
        versionInfo.setCompId(String.valueOf(prodInfo.CompanyId));
        versionInfo.setProductId("" + prodInfo.Id);

        versionInfo.setProductVersion_Client(String.valueOf(prodInfo.LocalProductVersion));
        versionInfo.setProductVersion_Server(String.valueOf(prodInfo.ProductVersion));
        versionInfo.setResourceVersion_Client(String.valueOf(prodInfo.LocalResourceVersion));
        versionInfo.setResourceVersion_Server(String.valueOf(prodInfo.ResourceVersion));

        return versionInfo;
    }
}
