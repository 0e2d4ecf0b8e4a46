/*
 * Pairs a brand ID with a product category ID as one value, comparable by content in hash sets and
 * maps.
 */
package com.calvivik.data.provider;

class BrandProductCategory {

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof BrandProductCategory) {
			return (((BrandProductCategory) o).ProductCategoryID == this.ProductCategoryID && ((BrandProductCategory) o).BrandID == this.BrandID);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal pairs hash alike; for example, brand 2 with
		// category 5 gives 67.
		return 31 * BrandID + ProductCategoryID;
	}

	public BrandProductCategory(int brandID, int productCategoryID) {
		this.BrandID = brandID;
		this.ProductCategoryID = productCategoryID;
	}

	public int BrandID;
	public int ProductCategoryID;
}
