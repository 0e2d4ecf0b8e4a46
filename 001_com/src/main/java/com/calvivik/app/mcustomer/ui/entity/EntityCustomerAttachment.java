package com.calvivik.app.mcustomer.ui.entity;

import com.calvivik.utils.DataAnnotationCompareExcept;

/**Attachment Content item
 * 
 *
 */
public class EntityCustomerAttachment extends ACustomerInfoItemContent implements Cloneable{
	@DataAnnotationCompareExcept
    public String customerUUId;
	
	public String uuid;		//local Attachment uuid
	
	public String fileName;      //File name
	
	public String fileType;      //File type
	
	public String path; //File path
	
	public String content;  //File content
	
	public String remark; //File remark
	
	/**
	 * HashKey and ServUrl begin with capitals, and their setters take hashKey and serverUrl. Use
	 * this. when adding code, so a parameter does not shadow the field.
	 */
	public String HashKey;
	
	public String ServUrl;
	
    /**
     * ChangeStatus is a boxed Integer. While unset, unboxing getChangeStatus into an int throws
     * NullPointerException.
     */
    @DataAnnotationCompareExcept
	public Integer ChangeStatus;//Change status
	
	
	
	public EntityCustomerAttachment() {
		super();
	}
	
	/**
	 * Unlike the address entity, this constructor sets customerUUId. ChangeStatus is not a
	 * parameter and stays null.
	 */
	public EntityCustomerAttachment(String uuid, String customerUUId, String fileName, String fileType,
            String path, String content, String remark,String hashkey,String serverUrl) {
		super();
		this.uuid = uuid;
		this.customerUUId = customerUUId;
		this.fileName = fileName;
		this.fileType = fileType;
		this.path = path;
		this.content = content;
		this.remark = remark;
		this.HashKey = hashkey;
		this.ServUrl = serverUrl;
	}
	
	public Integer getChangeStatus() {
		return ChangeStatus;
	}
	
	/**
	 * @param ChangeStatus the ChangeStatus to set
	 */
	public void setChangeStatus(Integer ChangeStatus) {
		this.ChangeStatus = ChangeStatus;
	}
	
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * @return the customerUUId
	 */
	public String getCustomerUUId() {
		return customerUUId;
	}

	/**
	 * @param customerUUId the customerUUId to set
	 */
	public void setCustomerUUId(String customerUUId) {
		this.customerUUId = customerUUId;
	}
	
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * @return the fileType
	 */
	public String getFileType() {
		return fileType;
	}
	
	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * @return the remark
	 */
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return the HashKey
     */
    public String getHashKey() {
        return this.HashKey;
    }

    /**
     * @param hashKey the HashKey to set
     */
    public void setHashKey(String hashKey) {
        this.HashKey = hashKey;
    }


    /**
     * @return the ServUrl
     */
    public String getServUrl() {
        return this.ServUrl;
    }

    /**
     * @param serverUrl the ServUrl to set
     */
    public void setServUrl(String serverUrl) {
        this.ServUrl = serverUrl;
    }

    /**
     * Leaves out HashKey, ServUrl and ChangeStatus. Two attachments can print the same yet differ
     * in those fields.
     */
    @Override
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("AttachmentContentItem: uuid is ").append(uuid);
		sBuffer.append(" | customerUUId is ").append(customerUUId);
		sBuffer.append(" | fileName is ").append(fileName);
		sBuffer.append(" | fileType ").append(fileType);
		sBuffer.append(" | path ").append(path);
		sBuffer.append(" | content is ").append(content);
		sBuffer.append(" | remark is ").append(remark);
		
		return sBuffer.toString();
	}
	
	/**
	 * Object.clone copies field references only. Every field is a String or an Integer, so
	 * reassigning a field on the copy leaves the original unchanged. Implementing Cloneable is
	 * what stops super.clone from throwing. A mutable field added later would be shared between
	 * copies.
	 */
	@Override
    public Object clone()throws  CloneNotSupportedException{
	    return super.clone();
	}

}
