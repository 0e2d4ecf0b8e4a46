/*
 * Models the agent-detail reply with a header, including a nested message object, and a flat data
 * block. getAgentInf copies selected data fields into an AgentInf.
 */
package com.calvivik.app.partner.nci.entity;

import com.calvivik.data.bean.AgentInf;

public class NciResponseEntity {

    public Header header;

    public Data data;

    public static class Header {

        public String user_id;
        public String service_code;
        public String sign;
        public String serial_id;
        /**
         * An object holding default_msg, not a string, as in NciDummyData.DUMMY_RESPONSE_FAIL.
         */
        public ResponseMsg response_msg;
        public String response_code;
        public String request_time;

        public static class ResponseMsg {
            public String default_msg;
        }

    }

    public static class Data {
        public String id;
        public String memberId;
        public String agentCode;
        public String comcode;
        public String comname;
        public String name;
        public String sex;
        public String branchname;
        public String certificateType;
        public String certificateNo;
        public String birthday;
        public String mobilePhone;
        public String postaladdress;
        public String status;
        public String branchattr;
        public String branchtype;
        public String agentgradecode;
        public String channel_id;
        public String session_key;
        public String gxrq;
        public String isFirstLogin;
    }

    /**
     * Requires a non-null data block; a failure reply with no data field throws a
     * NullPointerException at the first access.
     */
    public static AgentInf getAgentInf(NciResponseEntity nciResponseEntity) {

        AgentInf agentInf = new AgentInf();
        // Maps agentCode, branchtype, comcode, mobilePhone and name one to one; the other data
        // fields are not copied.
        agentInf.setAngentID(nciResponseEntity.data.agentCode);
        agentInf.setChannel(nciResponseEntity.data.branchtype);
        agentInf.setCompanyID(nciResponseEntity.data.comcode);
        agentInf.setContactPhone(nciResponseEntity.data.mobilePhone);
        agentInf.setName(nciResponseEntity.data.name);
        // status "01" parses to 1. A null or non-numeric status throws, the exception is
        // swallowed, and setStatus is never called, so AgentInf keeps its default status.
        try {
            int agentStatus = Integer.parseInt(nciResponseEntity.data.status);
            agentInf.setStatus(agentStatus);
        } catch (Exception e) {
            //do nothing
        }

        return agentInf;
    }
}
