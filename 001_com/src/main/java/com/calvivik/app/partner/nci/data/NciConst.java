/*
 * Holds the service URLs, package and activity names, and download location for the partner app.
 * DownloadDemoActivity joins the directory and file name into the APK path, and uses the package
 * and activity names to build its ComponentName.
 */
package com.calvivik.app.partner.nci.data;

import android.os.Environment;

public class NciConst {

    /**
     * Not final, unlike most fields here, so any caller can change it at run time.
     */
    public static boolean IsOpenServer2_0 = true;

    /**
     * Also mutable, so code that reads it can see a value that another caller has set.
     */
    public static String SERVER_URL = "https://203.0.113.10/ju321/isb/isb-ucm-adapter-in/agentDetail";

    /**
     * A response header whose response_code equals this value counts as success, as in
     * NciDummyData.DUMMY_RESPONSE_SUCCESS.
     */
    public static final String RESPONSE_CODE_SUCCESS = "0";

    public static final String NCI_APK_PACKAGE_NAME = "com.safetone.nci.ebt";

    public static final String NCI_APK_ACTIVITY_NAME = "com.safetone.nci.ebt.activity.InsuranceActivity";

    public static final String SERVER_URL_PRE_CHECK_EXIST = "https://203.0.113.10/ju321/isb/isb-ucm-adapter-in/agentExist";

    public static final String EBT2_VERSION_URL = "https://203.0.113.10/isb-crm-adapter-in/isb/isb-crm-adapter-in/getSoftVersionInfoListIn";

    //获取EBT2.0的版本信息
    public static final String EBT2_Version_URL2 = "https://203.0.113.10/isb-upd-adapter-in/isb/isb-upd-adapter-in/getVersionIn";


    public static final String NCI_APK_DOWNLOAD_URL = "http://downloads.example/EBT2/NCI_EBT2.0_POLICY_8.6.apk";

    public static final String NCI_APK_PRESERVATION_URL = "http://files.example/apk/NCI-Insprotection.apk";

    public static final String NCI_APK_PRESERVATION_ACTIVITY_NAME = "com.nci.insprotection.ui.InsMainActivity";

    public static final String NCI_APK_PRESERVATION_PG_NAME = "com.nci.insprotection";

    /**
     * Evaluated once, when the class loads, from Environment's external storage path; it is joined
     * with File.separator and the file name below.
     */
    public static final String NCI_APK_DOWNLOAD_DIR_NAME = Environment
            .getExternalStorageDirectory().toString();

    public static final String NCI_APK_DOWNLOAD_FILE_NAME = "nci_ebt.apk";


}
