package com.calvivik.app.mcustomer.ui.entity;

import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerRelation;

/**
 * Customer-Customer Relation Content Item
 * 
 *
 */
public class CustomerInfoItemRelationContent extends ACustomerInfoItemContent {
	public CustomerRelation customerRelationA; //customerA -- customerB relation
	public CustomerRelation customerRelationB; //customerB -- customerA relation
	public Customer relation; //Relation person info
	
	/**
	 * None of these flags is set by any method of this class. Callers must raise and read them
	 * directly; they start false.
	 */
	public boolean isChanged = false; //change status
	public boolean isRelationChanged = false; //customer info change status
	public boolean isCustomerRelationAChanged = false; //customerRelation change status
	
	/**
	 * Leaves every reference null and every flag false.
	 */
	public CustomerInfoItemRelationContent() {
	}
	
	/**
	 * customerRelationB is left null here. Set it with setCustomerRelationB when the reverse
	 * relation is needed.
	 */
	public CustomerInfoItemRelationContent(CustomerRelation customerRelationA, Customer relation) {
		this.customerRelationA = customerRelationA;
		this.relation = relation;
	}
	
	/**
	 * @return the relation
	 */
	public Customer getRelation() {
		return relation;
	}
	
	/**
	 * @param relation the relation to set
	 */
	public void setRelation(Customer relation) {
		this.relation = relation;
	}
	
	/**
	 * @return the customerRelationA
	 */
	public CustomerRelation getCustomerRelationA() {
		return customerRelationA;
	}

	/**
	 * @param customerRelationA the customerRelationA to set
	 */
	public void setCustomerRelationA(CustomerRelation customerRelationA) {
		this.customerRelationA = customerRelationA;
	}

	/**
	 * @return the customerRelationB
	 */
	public CustomerRelation getCustomerRelationB() {
		return customerRelationB;
	}

	/**
	 * @param customerRelationB the customerRelationB to set
	 */
	public void setCustomerRelationB(CustomerRelation customerRelationB) {
		this.customerRelationB = customerRelationB;
	}
	
}
