/*
 * Holds the shape of a version-info reply: a header with a code and a plain-string message, plus
 * one nested SoftVersionInfo.
 */
package com.calvivik.app.partner.nci.entity;

public class NciApkVersionResponseEntity {

    public Header header;

    public Data data;

    public static class Header {
        public String response_code;
        public String response_msg;
    }

    public static class Data {

        public SoftVersionInfo getSoftVersionInfo;

        public static class SoftVersionInfo {
            public String nwxzdz;
            public String channel;
            public String versionnumber;
            /**
             * An int, unlike the other fields, so the reply must give this key a numeric value.
             */
            public int versionstate;
            public String wwxzdz;
            public String type;
            public String modDate;
            public String modUid;
        }
    }

}
