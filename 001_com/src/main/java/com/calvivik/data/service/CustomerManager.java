/*
 * Service layer for customer records. The list, related-customer and detail queries go straight to
 * a customer DAO obtained at construction. setCustomer decides between insert and update, then
 * refreshes the customer's brand link through a separate brand-customer DAO.
 */
package com.calvivik.data.service;

import com.calvivik.ida.DAOFactory;
import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.CustomerInfo;
import com.calvivik.ida.ebtservice.dao.IBrandCustomerDAO;
import com.calvivik.ida.ebtservice.dao.ICustomerDAO;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.StringUtils;

import java.util.List;
import java.util.UUID;

/**
 * 客户管理类
 */
public class CustomerManager {
    private static final String TAG = "CustomerManager";

    private ICustomerDAO dao = null;

    public CustomerManager() {
        dao = DAOFactory.createInstance().getCustomerDAO();
    }

    /**
     * 获取客户列表
     *
     */
    public List<CustomerInfo> getCustomerList() throws Exception {

        return dao.getCustomerList();

    }

    /**
     * 求指定客户的关联客户列表
     *
     * @param customerId
     */
    public List<CustomerInfo> getRelatedCustomersList(String customerId)
            throws Exception {

        return dao.getRelatedCustomersList(customerId);

    }

    /**
     * 获取客户的个人信息和子女信息
     *
     */
    public CustomerDetailInfo getCustomerDetails(String brandId, String customerId) throws Exception {

        return dao.getCustomerDetails(brandId, customerId);

    }

    /**
     * 新增或保存客户信息
     *
     * @param customerInfo 拟保存的客户信息
     * @return 保存成功，返回true，否则返回false
     */
    public boolean setCustomer(CustomerDetailInfo customerInfo, String brandID) throws Exception {
        IBrandCustomerDAO bDao = DAOFactory.createInstance().getBrandCustomerDAO();
        boolean result = false;
        // A missing or empty id marks a new customer: it gets a random UUID and is inserted
        // without any lookup.
        if (StringUtils.isNullOrEmpty(customerInfo.getId())) {
            // 生成新客户的id
            customerInfo.setId(UUID.randomUUID().toString());
            // 新增客户信息
            result = dao.insertCustomer(customerInfo);
        } else {
            // An id that is present but unknown under this brand is still inserted, so a
            // caller-chosen id can start a new record.
            CustomerDetailInfo temp = dao.getCustomerDetails(brandID, customerInfo.getId());
            if (temp == null) {
                // 插入客户信息
                result = dao.insertCustomer(customerInfo);
            } else {
                // 更新客户信息
                result = dao.updateCustomer(customerInfo);
            }
        }
        // The brand link is touched only when a brand id is given, and its outcome does not change
        // the returned value, which reports only the insert or update.
        if (!StringUtils.isNullOrEmpty(brandID) && (!StringUtils.isNullOrEmpty(customerInfo.getId()))) {
            try {
                // Deleting before inserting replaces any existing link instead of adding a second
                // one; a failure here is logged and rethrown after the customer row has already
                // been saved.
                bDao.deleteBrandCustomer(brandID, customerInfo.getId());
                bDao.insertBrandCustomer(brandID, customerInfo.getId(), customerInfo);
            } catch (Exception e) {
                ILog.e(TAG, e);
                throw e;
            }
        }
        return result;
    }
}
