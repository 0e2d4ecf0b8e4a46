/*
 * Declares data access for a customer's data under one brand. Every method is keyed by a customer
 * id and a brand id. Reads return the stored data as a single String, and writes report success as
 * a boolean. Insertion takes a CustomerDetailInfo object, while an update takes an already
 * prepared String, so callers pick the method by the form of data they hold.
 */
package com.calvivik.ida.ebtservice.dao;

import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;

/**
 * 客户品牌相关信息Dao
 */
public interface IBrandCustomerDAO {


    public String getBrandCustomerData(String customerId, String brandId);

    public boolean deleteBrandCustomer(String customerId, String brandId);

    public boolean updateBrandCustomer(String customerId, String brandId, String data);

    public boolean insertBrandCustomer(String customerId, String brandId, CustomerDetailInfo infos);
}
