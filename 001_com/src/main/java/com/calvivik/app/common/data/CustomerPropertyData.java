/*
 * Builds the lists of customer properties that can still be added, by checking which fields of a
 * VCustomer are blank according to DataValidation.isEmptyIgnoreBlank. Each blank field adds one
 * ComplexInfo whose ID and Value are the same fixed index and whose Name is a label, taken from
 * resources except for IM. Filled fields are left out. A null customer is replaced by a new
 * VCustomer, so the checks run against a default instance. Both methods are static and keep no
 * state between calls.
 */
package com.calvivik.app.common.data;

import android.content.Context;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.config.ComplexInfo;
import com.calvivik.DataValidation;

import java.util.ArrayList;
import java.util.List;

public class CustomerPropertyData {
    /**
     * 获得新增的基础属性列表,如果该属性已经有内容，则不显示该属性
     */
    public static List<ComplexInfo> getNewBasicProperty(Context context, VCustomer cv) {
        List<ComplexInfo> list = new ArrayList<>();
        if (cv == null) {
            cv = new VCustomer();
        }
        Integer height = cv.getHeight();
        Integer weight = cv.getWeight();
        String blood = cv.getBloodType();
        String companyName = cv.getCompanyName();
        String department = cv.getDepartment();
        cv.getJobTitle();
        // The first entry reuses this instance, while each later entry creates its own, so no two
        // list elements are the same object.
        ComplexInfo info = new ComplexInfo();
        // Indices belong to the property, not to its position in the list. With height filled but
        // weight blank, the first element has ID 1 and Value 1.
        if (DataValidation.isEmptyIgnoreBlank(height)) {
            info.ID = 0;
            info.Name = context.getResources().getString(R.string.property_height);
            info.Value = 0;
            list.add(info);
        }

        if (DataValidation.isEmptyIgnoreBlank(weight)) {
            info = new ComplexInfo();
            info.ID = 1;
            info.Name = context.getResources().getString(R.string.property_weight);
            info.Value = 1;
            list.add(info);
        }

        if (DataValidation.isEmptyIgnoreBlank(blood)) {
            info = new ComplexInfo();
            info.ID = 2;
            info.Name = context.getResources().getString(R.string.property_blood_type);
            info.Value = 2;
            list.add(info);
        }

        if (DataValidation.isEmptyIgnoreBlank(companyName)) {
            info = new ComplexInfo();
            info.ID = 3;
            info.Name = context.getResources().getString(R.string.property_company_name);
            info.Value = 3;
            list.add(info);
        }

        if (DataValidation.isEmptyIgnoreBlank(department)) {
            info = new ComplexInfo();
            info.ID = 4;
            info.Name = context.getResources().getString(R.string.property_department);
            info.Value = 4;
            list.add(info);
        }
        // Entries follow the order of the checks (height, weight, blood type, company name,
        // department), so the list holds at most five items.
        return list;
    }

    /**
     * 获得新增的通讯信息列表,如果该属性已经有内容，则不显示该属性
     */
    public static List<ComplexInfo> getNewContactProperty(Context context, VCustomer cv) {
        List<ComplexInfo> list = new ArrayList<>();
        if (cv == null) {
            cv = new VCustomer();
        }
        String qq = cv.getQq();
        String familyAddress = cv.getFamilyAddress();
        String companyAddress = cv.getCompanyAddress();
        // This uses the same pattern with indices 0 to 2 for IM, family address and company
        // address, giving at most three entries.
        ComplexInfo info = null;
        if (DataValidation.isEmptyIgnoreBlank(qq)) {
            info = new ComplexInfo();
            info.ID = 0;
            // The IM entry is decided by the qq field and uses a literal label instead of a string
            // resource.
            info.Name = "IM";
            info.Value = 0;
            list.add(info);
        }

        if (DataValidation.isEmptyIgnoreBlank(familyAddress)) {
            info = new ComplexInfo();
            info.ID = 1;
            info.Name = context.getResources().getString(R.string.property_family_address);
            info.Value = 1;
            list.add(info);
        }

        if (DataValidation.isEmptyIgnoreBlank(companyAddress)) {
            info = new ComplexInfo();
            info.ID = 2;
            info.Name = context.getResources().getString(R.string.property_company_address);
            info.Value = 2;
            list.add(info);
        }
        return list;
    }
}
