/*
 * Fixed request credentials, header field values, and canned JSON replies, shaped like the entity
 * classes. The header constants line up with the fields of NciRequestEntity.Header, and the two
 * credential constants line up with NciRequestEntity.Data.
 */
package com.calvivik.app.partner.nci.data;

public class NciDummyData {

    /**
     * Equal to the agentCode in each canned response below, so the login name and the returned
     * agent match.
     */
    public static final String DATA_USER_NAME = "00000001";
    public static final String DATA_PASSWORD = "PASSWORD_PLACEHOLDER";
    public static final String HEADER_USER_ID = "373F0C4ED4D444C6B50B3633EBEC9080";
    public static final String HEADER_SERVICE_CODE = "ebt-003";
    public static final String HEADER_MAC_NUM = "00:00:00:00:00:00";
    public static final String HEADER_IP_ADDRESS = "fe80::1%wlan0";
    public static final String HEADER_SIGN = "asda";

    /**
     * Its header has only response_code "0", which equals NciConst.RESPONSE_CODE_SUCCESS, and its
     * data object holds the keys of NciResponseEntity.Data, so NciResponseEntity.getAgentInf can
     * map it.
     */
    public static final String DUMMY_RESPONSE_SUCCESS = "{\"header\": {\"response_code\": \"0\"},\"data\": {\"id\": \"A8C447CFD7BA4AE7944C8C7865B0403E\",\"memberId\": \"FBE66110F3BA436881E3D3FA09D7F1E6\",\"agentCode\": \"00000001\",\"sex\": \"1\",\"certificateType\": \"0\",\"certificateNo\": \"000000000000000000\",\"status\": \"01\",\"comcode\": \"86210001\",\"comname\": \"示例直属分公司\",\"branchattr\": \"360000060123\",\"branchname\": \"示例保险分公司\",\"agentgradecode\": \"A304\",\"name\": \"张三\",\"birthday\": \"1990-01-01 00:00:00\",\"mobilePhone\": \"13800000000\",\"postaladdress\": \"示例区示例路1号\",\"branchtype\": \"1\",\"channel_id\": \"2741DA5FD363FD39E053732D010ABEB0\",\"session_key\": \"SESSION_KEY_PLACEHOLDER\",\"gxrq\": \"2016-04-29\",\"isFirstLogin\": \"0\"}}";
    /**
     * Has no data object, and its response_code differs from "0". Here response_msg is an object
     * with default_msg, which matches NciResponseEntity.Header.ResponseMsg, whereas
     * NciApkVersionResponseEntity declares response_msg as a String.
     */
    public static final String DUMMY_RESPONSE_FAIL = "{\"header\":{\"user_id\":\"373F0C4ED4D444C6B50B3633EBEC9080\",\"service_code\":\"ebt-003\",\"sign\":\"78612DFF4D5E7F9284F4C52B4BCD303D\",\"serial_id\":\"608c2e5e893b489ca844b5628d06b1a8\",\"request_time\":\"2016-08-04 15:59:14\",\"response_code\":\"010003\",\"response_msg\":{\"default_msg\":\"密码错误\"}}}";

    /**
     * A flat object, with no header, that holds the keys of NciResponseEntity.Data plus password
     * and user_name, which are the two fields of NciRequestEntity.Data. Its keys are in
     * alphabetical order, unlike the success response.
     */
    public static final String DUMMY_RESPONSE_DATA = "{"
            + "\"agentCode\": \"00000001\","
            + "\"agentgradecode\": \"A304\","
            + "\"birthday\": \"1990-01-01 00:00:00\","
            + "\"branchattr\": \"360000060123\","
            + "\"branchname\": \"示例保险分公司\","
            + "\"branchtype\": \"1\","
            + "\"certificateNo\": \"000000000000000000\","
            + "\"certificateType\": \"0\","
            + "\"channel_id\": \"2741DA5FD363FD39E053732D010ABEB0\","
            + "\"comcode\": \"86210001\","
            + "\"comname\": \"示例直属分公司\","
            + "\"gxrq\": \"2016-04-29\","
            + "\"id\": \"A8C447CFD7BA4AE7944C8C7865B0403E\","
            + "\"isFirstLogin\": \"0\","
            + "\"memberId\": \"FBE66110F3BA436881E3D3FA09D7F1E6\","
            + "\"mobilePhone\": \"13800000000\","
            + "\"name\": \"张三\","
            + "\"password\": \"PASSWORD_PLACEHOLDER\","
            + "\"postaladdress\": \"示例区示例路1号\","
            + "\"session_key\": \"SESSION_KEY_PLACEHOLDER\","
            + "\"sex\": \"1\","
            + "\"status\": \"01\","
            + "\"user_name\": \"00000001\""
            + "}";
}
