package com.calvivik.data.utils;

import com.calvivik.ida.utils.DateUtils;
import com.calvivik.mobile.utils.Security;

import java.util.Date;

public class DataUtility {

    /**
     * The key handed to a partner app that this app opens: the current time, encrypted.
     */
    public static String getAppKey() {
        return Security.EBTAESEncrypt(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The insurance age: full years at the last birthday; 0 without a birthday.
     */
    public static int getInsuranceAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        return DateUtils.getAge(birthday);
    }
}
