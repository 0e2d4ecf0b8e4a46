/*
 * Holds an agent's profile and resolves derived organisation data through the metadata DAO and a
 * brand-specific org strategy. The unit name is loaded lazily from metadata and cached in its
 * field. Org level and org code are computed on every call. The org code comes from handing this
 * agent to the IAgentOrg chosen by the configured brand key.
 */
package com.calvivik.ida.ebtservice.bean;

import com.calvivik.ida.BaseBean;
import com.calvivik.ida.DAOFactory;
import com.calvivik.ida.Property;
import com.calvivik.ida.ebtservice.bean.agentorg.AgentOrgFacotry;
import com.calvivik.ida.ebtservice.bean.agentorg.IAgentOrg;
import com.calvivik.ida.mycom.bean.MetaDataInfo;
import com.calvivik.ida.mycom.dao.IMetadataDAO;
import com.calvivik.ida.utils.StringUtils;

import java.util.List;

public class AgentInfo extends BaseBean{
    private String id;
    private String name;
    private String companyID;
    private String companyName;
    private int sex;
    private String angentID;
    private String contactPhone;
    private String email;
    private int status;
    private int channel;
    private String unitID;
    private String unitName;
    private String businessArea;
    private String portraitPath;
    private String extendNum;//代理人员编码


    public String getExtendNum() {
        return extendNum;
    }

    public void setExtendNum(String extendNum) {
        this.extendNum = extendNum;
    }

    private String[] brandId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAngentID() {
        return angentID;
    }

    public void setAngentID(String angentID) {
        this.angentID = angentID;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    /**
     * Looks up the name only while unitName is null or empty and unitID is set. It queries the
     * "BranchCompany" metadata of the given brand and stores the code name, so later calls reuse
     * it whatever brandId they pass. A failed lookup is printed and swallowed, leaving unitName
     * unchanged.
     */
    public String getUnitName(String brandId) {
        if( StringUtils.isNullOrEmpty(unitName)){
            if(!StringUtils.isNullOrEmpty(unitID)){
                IMetadataDAO metadao = DAOFactory.createInstance().getMetadataDAO();
                try {
                    MetaDataInfo mInfo = metadao.getMetaDataInfo(brandId,"BranchCompany",unitID);
                    unitName = mInfo.getCodeName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads the "Orgnization" mapping for orgCode and dataType and parses the first entry's map
     * value as an int. A null or empty list yields -1, while a non-numeric value throws
     * NumberFormatException to the caller.
     */
    public static int getOrgLevel(String brandId,String orgCode,String dataType) throws Exception{
        int orgLevel = -1;
        IMetadataDAO metaDAO = DAOFactory.createInstance().getMetadataDAO();
        List<MetaDataMapInfo> orgLevelList = metaDAO.getMetaMappingValue(brandId,"Orgnization", orgCode,dataType);
        if(orgLevelList!=null && orgLevelList.size()>0){
            orgLevel = Integer.parseInt(orgLevelList.get(0).getMapValue());
        }
        return orgLevel;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    /**
     * Maps companyID "520" to "100070" and every other value, "519" included, to "100069". A null
     * companyID throws NullPointerException.
     */
    public String getBrandID() {
        return companyID.equals("519")?"100069":companyID.equals("520")?"100070":"100069";
    }

    /**
     * The org strategy depends on the brand key from Property, not on this agent's companyID. A
     * null strategy from the factory becomes a checked exception; otherwise the strategy derives
     * the code from this agent and length.
     */
    public String getOrgCode(int length) throws Exception{
        Property properties = Property.createProperty();
        String brandKey = properties.getBrandKey();
        IAgentOrg agentOrg = AgentOrgFacotry.createAgentOrg(brandKey);
        if(agentOrg == null){
            throw  new Exception("获取机构代码方法出错");
        }else{
            return agentOrg.getOrg(this,length);
        }
    }

}
