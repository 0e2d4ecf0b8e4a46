/*
 * String keys and error codes for partner login, grouped into nested holder classes so that
 * callers write PartnerConstant.Group.NAME.
 */
package com.calvivik.app.partner;

public class PartnerConstant {

    public static class FlagName {
        public static final String PARTNER = "partner";
        public static final String PARTNER_USERNAME = "AgentCode";
        public static final String PARTNER_PASSWORD = "AgentPwd";
    }

    public static class NciFlagValue {
        public static final String NCI = "nci";
    }

    /**
     * Each value is identical to its field name except the last one, so compare against the
     * constant rather than typing a literal.
     */
    public static class NciError {
        public static final String NCI_RETURN_NULL = "NCI_RETURN_NULL";
        public static final String NCI_RESPONSE_ENTITY_NULL = "NCI_RESPONSE_ENTITY_NULL";
        public static final String NCI_RESPONSE_ENTITY_HEADER_NULL = "NCI_RESPONSE_ENTITY_HEADER_NULL";
        public static final String NCI_RESPONSE_CODE_UNSUCCESS = "NCI_RESPONSE_CODE_NOT_SUCCESS";
    }

}
