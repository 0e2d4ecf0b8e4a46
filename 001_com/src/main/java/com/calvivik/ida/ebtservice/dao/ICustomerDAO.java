/*
 * Declares customer data access: listing all customers or those related to one id, loading details
 * for a customer within a brand, and inserting, updating or deleting a customer. Detail lookup
 * needs both ids but deletion takes only the customer id. Every method may throw, so callers
 * handle failures rather than test for a sentinel.
 */
package com.calvivik.ida.ebtservice.dao;

import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.CustomerInfo;

import java.util.List;

public interface ICustomerDAO
{
	public List<CustomerInfo> getCustomerList() throws Exception;

	public List<CustomerInfo> getRelatedCustomersList(String customerId) throws Exception;

	/**
	 * Details are scoped by brand, so the same customer id can give different results per brand
	 * id.
	 */
	public CustomerDetailInfo getCustomerDetails(String customerId, String brandId) throws Exception;

	public boolean insertCustomer(CustomerDetailInfo info)throws Exception;
	
	public boolean updateCustomer(CustomerDetailInfo info) throws Exception;

	public boolean deleteCustomer(String customerId)throws Exception;

}
