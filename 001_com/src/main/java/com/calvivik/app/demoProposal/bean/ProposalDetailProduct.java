/*
 * Plain mutable holder that pairs an insurant row with a product row, both typed as the
 * union-insurant view, plus a group flag. Nothing here links or checks the three fields against
 * each other.
 */
package com.calvivik.app.demoProposal.bean;

import com.calvivik.data.bean.ViewDemoProUnionInsurant;

public class ProposalDetailProduct {

	private boolean isGroup;
	private ViewDemoProUnionInsurant insurant;
	private ViewDemoProUnionInsurant product;
	
	public boolean isGroup() {
		return isGroup;
	}
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	public ViewDemoProUnionInsurant getInsurant() {
		return insurant;
	}
	public void setInsurant(ViewDemoProUnionInsurant insurant) {
		this.insurant = insurant;
	}
	public ViewDemoProUnionInsurant getProduct() {
		return product;
	}
	public void setProduct(ViewDemoProUnionInsurant product) {
		this.product = product;
	}

}
