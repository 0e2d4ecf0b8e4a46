/*
 * A mutable data bean holding 34 private fields for one record: IDs and names for customer,
 * applicant and insurant, an agent ID, a product count and total premium, HTML proposal text,
 * module and server identifiers, push details and expiry data. It offers a no-argument
 * constructor, an ID-only constructor and one taking all 34 values, plus a getter and setter per
 * field. It does not implement Serializable and validates nothing.
 */
package com.calvivik.data.bean;

public class DemoPro {
    /**
     * Null until set; the ID-only constructor sets just this field.
     */
    private Long id;
    private String demoProUuid;
    private String pName;
    /**
     * pType and pState are primitive ints, so they read 0 when never set and cannot hold null,
     * unlike the boxed numeric fields below.
     */
    private int pType;
    private int pState;
    private String customerId;
    private String customerName;
    /**
     * Primitive long with default 0, while the insurant ID below is a nullable Long and customerId
     * is a String, so code moving IDs between them must handle each type on its own.
     */
    private long applicantId;
    private String applicantName;
    private Long pro_insurantId;
    private String pro_insurantName;
    /**
     * agentId and the later Integer fields may be null, and unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer agentId;
    private Integer deletedFlag;
    private String thumbnail;
    /**
     * Double is binary floating point, so summed premiums can carry rounding error, e.g. 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private Double totalPremium;
    private Integer productCount;
    private String allRelationName;
    /**
     * Dates are plain Strings; this class neither parses nor checks their format.
     */
    private String createDate;
    private String updateDate;
    /**
     * htmlProposal and sendHtmlProposal are independent Strings; setting one never changes the
     * other.
     */
    private String htmlProposal;
    private String sendHtmlProposal;
    private String moduleConfig;
    private String moduleUuid;
    private String serverProposalID;
    private Integer pushAccounter;
    private String pushProposalTag;
    /**
     * pushCount changes only through its setter or the full constructor; nothing here increments
     * it.
     */
    private Integer pushCount;
    private String pushLetter;
    private String pushPhone;
    private String pushEmail;
    private String pushTime;
    private String pushProposalLink;
    /**
     * expireFlag and expireDate are set separately, and nothing here keeps the flag in step with
     * the date.
     */
    private Integer expireFlag;
    private String expireDate;

    /**
     * Leaves references null and the three primitive fields (pType, pState, applicantId) at 0.
     */
    public DemoPro() {
    }

    public DemoPro(Long id) {
        this.id = id;
    }

    /**
     * Arguments map one to one, in order, onto the 34 fields. Many adjacent ones are Strings, so
     * swapping two still compiles; ApplicantId is a primitive long, so passing a null Long
     * variable throws NullPointerException during unboxing.
     */
    public DemoPro(Long id, String DemoProUuid, String PName, int PType, int PState, String CustomerId, String CustomerName,
                   long ApplicantId, String ApplicantName, Long Pro_InsurantId, String Pro_InsurantName, Integer AgentId,
                   Integer DeletedFlag, String Thumbnail, Double TotalPremium, Integer ProductCount, String AllRelationName,
                   String CreateDate, String UpdateDate, String HtmlProposal, String SendHtmlProposal, String ModuleConfig,
                   String ModuleUuid, String ServerProposalID, Integer PushAccounter, String PushProposalTag, Integer PushCount,
                   String PushLetter,String pushPhone,String pushEmail,String pushTime, String PushProposalLink, Integer ExpireFlag, String ExpireDate) {
        this.id = id;
        this.demoProUuid = DemoProUuid;
        this.pName = PName;
        this.pType = PType;
        this.pState = PState;
        this.customerId = CustomerId;
        this.customerName = CustomerName;
        this.applicantId = ApplicantId;
        this.applicantName = ApplicantName;
        this.pro_insurantId = Pro_InsurantId;
        this.pro_insurantName = Pro_InsurantName;
        this.agentId = AgentId;
        this.deletedFlag = DeletedFlag;
        this.thumbnail = Thumbnail;
        this.totalPremium = TotalPremium;
        this.productCount = ProductCount;
        this.allRelationName = AllRelationName;
        this.createDate = CreateDate;
        this.updateDate = UpdateDate;
        this.htmlProposal = HtmlProposal;
        this.sendHtmlProposal = SendHtmlProposal;
        this.moduleConfig = ModuleConfig;
        this.moduleUuid = ModuleUuid;
        this.serverProposalID = ServerProposalID;
        this.pushAccounter = PushAccounter;
        this.pushProposalTag = PushProposalTag;
        this.pushCount = PushCount;
        this.pushLetter = PushLetter;
        this.pushPhone = pushPhone;
        this.pushEmail = pushEmail;
        this.pushTime = pushTime;
        this.pushProposalLink = PushProposalLink;
        this.expireFlag = ExpireFlag;
        this.expireDate = ExpireDate;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDemoProUuid() {
        return this.demoProUuid;
    }

    public void setDemoProUuid(String DemoProUuid) {
        this.demoProUuid = DemoProUuid;
    }

    public String getPName() {
        return this.pName;
    }

    public void setPName(String PName) {
        this.pName = PName;
    }

    /**
     * Returns 0 when the type was never set, which cannot be told apart from an explicit 0.
     */
    public int getPType() {
        return this.pType;
    }

    public void setPType(int PType) {
        this.pType = PType;
    }

    public int getPState() {
        return this.pState;
    }

    public void setPState(int PState) {
        this.pState = PState;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(String CustomerId) {
        this.customerId = CustomerId;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public void setCustomerName(String CustomerName) {
        this.customerName = CustomerName;
    }

    /**
     * Never null; 0 when unset.
     */
    public long getApplicantId() {
        return this.applicantId;
    }

    public void setApplicantId(long ApplicantId) {
        this.applicantId = ApplicantId;
    }

    public String getApplicantName() {
        return this.applicantName;
    }

    public void setApplicantName(String ApplicantName) {
        this.applicantName = ApplicantName;
    }

    /**
     * May return null, unlike getApplicantId.
     */
    public Long getPro_insurantId() {
        return this.pro_insurantId;
    }

    public void setPro_insurantId(Long Pro_InsurantId) {
        this.pro_insurantId = Pro_InsurantId;
    }

    public String getPro_insurantName() {
        return this.pro_insurantName;
    }

    public void setPro_insurantName(String Pro_InsurantName) {
        this.pro_insurantName = Pro_InsurantName;
    }

    public Integer getAgentId() {
        return this.agentId;
    }

    public void setAgentId(Integer AgentId) {
        this.agentId = AgentId;
    }

    public Integer getDeletedFlag() {
        return this.deletedFlag;
    }

    public void setDeletedFlag(Integer DeletedFlag) {
        this.deletedFlag = DeletedFlag;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.thumbnail = Thumbnail;
    }

    /**
     * Returns null when no premium was set.
     */
    public Double getTotalPremium() {
        return this.totalPremium;
    }

    public void setTotalPremium(Double TotalPremium) {
        this.totalPremium = TotalPremium;
    }

    public Integer getProductCount() {
        return this.productCount;
    }

    public void setProductCount(Integer ProductCount) {
        this.productCount = ProductCount;
    }

    public String getAllRelationName() {
        return this.allRelationName;
    }

    public void setAllRelationName(String AllRelationName) {
        this.allRelationName = AllRelationName;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String CreateDate) {
        this.createDate = CreateDate;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public void setUpdateDate(String UpdateDate) {
        this.updateDate = UpdateDate;
    }

    public String getHtmlProposal() {
        return this.htmlProposal;
    }

    public void setHtmlProposal(String HtmlProposal) {
        this.htmlProposal = HtmlProposal;
    }

    public String getSendHtmlProposal() {
        return this.sendHtmlProposal;
    }

    public void setSendHtmlProposal(String SendHtmlProposal) {
        this.sendHtmlProposal = SendHtmlProposal;
    }

    public String getModuleConfig() {
        return this.moduleConfig;
    }

    public void setModuleConfig(String ModuleConfig) {
        this.moduleConfig = ModuleConfig;
    }

    public String getModuleUuid() {
        return this.moduleUuid;
    }

    public void setModuleUuid(String ModuleUuid) {
        this.moduleUuid = ModuleUuid;
    }

    public String getServerProposalID() {
        return this.serverProposalID;
    }

    public void setServerProposalID(String ServerProposalID) {
        this.serverProposalID = ServerProposalID;
    }

    public Integer getPushAccounter() {
        return this.pushAccounter;
    }

    public void setPushAccounter(Integer PushAccounter) {
        this.pushAccounter = PushAccounter;
    }

    public String getPushProposalTag() {
        return this.pushProposalTag;
    }

    public void setPushProposalTag(String PushProposalTag) {
        this.pushProposalTag = PushProposalTag;
    }

    /**
     * Returns null, not 0, if no count was ever set.
     */
    public Integer getPushCount() {
        return this.pushCount;
    }

    public void setPushCount(Integer PushCount) {
        this.pushCount = PushCount;
    }

    public String getPushLetter() {
        return this.pushLetter;
    }

    public void setPushLetter(String PushLetter) {
        this.pushLetter = PushLetter;
    }

    public String getPushPhone() {
        return pushPhone;
    }

    public void setPushPhone(String pushPhone) {
        this.pushPhone = pushPhone;
    }

    public String getPushEmail() {
        return pushEmail;
    }

    public void setPushEmail(String pushEmail) {
        this.pushEmail = pushEmail;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getPushProposalLink() {
        return this.pushProposalLink;
    }

    public void setPushProposalLink(String PushProposalLink) {
        this.pushProposalLink = PushProposalLink;
    }

    /**
     * May return null; comparing it with an int literal unboxes it and throws NullPointerException
     * on null.
     */
    public Integer getExpireFlag() {
        return this.expireFlag;
    }

    public void setExpireFlag(Integer ExpireFlag) {
        this.expireFlag = ExpireFlag;
    }

    /**
     * Returns the stored string as is, with no check against expireFlag.
     */
    public String getExpireDate() {
        return this.expireDate;
    }

    public void setExpireDate(String ExpireDate) {
        this.expireDate = ExpireDate;
    }
}
