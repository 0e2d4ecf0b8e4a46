/*
 * A request body made of a header and a data part. Each setter returns its own object, so a
 * request can be built in one chained expression.
 */
package com.calvivik.app.partner.nci.entity;

public class NciRequestEntity {
    public Header header;

    /**
     * Returns this so calls can chain, for example new NciRequestEntity().setHeader(h).setData(d).
     */
    public NciRequestEntity setHeader(Header header) {
        this.header = header;
        return this;
    }


    public NciRequestEntity setData(Data data) {
        this.data = data;
        return this;
    }

    public Data data;

    /**
     * Field names use snake_case, matching NciDummyData.DUMMY_RESPONSE_FAIL, while the setters use
     * camelCase, for example setIpAddress writes ip_address.
     */
    public static class Header {

        public String user_id;
        public String service_code;
        public String sign;
        public String ip_address;
        public String mac_num;

        public Header setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Header setIpAddress(String ip) {
            this.ip_address = ip;
            return this;
        }

        public Header setUserId(String userId) {
            this.user_id = userId;
            return this;
        }

        public Header setServiceCode(String serviceCode) {
            this.service_code = serviceCode;
            return this;
        }

        public Header setMacNum(String macNum) {
            this.mac_num = macNum;
            return this;
        }
    }

    /**
     * Filled through setUserName and setPassword; in NciDummyData, DATA_USER_NAME and
     * DATA_PASSWORD supply values of this shape.
     */
    public static class Data {
        public String user_name;
        public String password;

        public Data setPassword(String password) {
            this.password = password;
            return this;
        }

        public Data setUserName(String userName) {
            this.user_name = userName;
            return this;
        }
    }
}
