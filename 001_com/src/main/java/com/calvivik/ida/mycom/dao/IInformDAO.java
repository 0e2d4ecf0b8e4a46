/*
 * Declares inform data access: listing InformInfo items for a master plate, sub type and customer,
 * and reading a customer's statement by its inform code.
 */
package com.calvivik.ida.mycom.dao;

import com.calvivik.ida.mycom.bean.InformInfo;

import java.util.List;

public interface IInformDAO {
    public List<InformInfo> getInformInfoList(String mastPlate, String subType, String customerId) throws Exception;
    public String getCustomerStatement(String customerInformCode) throws Exception;
}
