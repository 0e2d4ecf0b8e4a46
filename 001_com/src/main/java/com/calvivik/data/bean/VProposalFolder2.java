/*
 * Holds a smaller folder row: id, parentId, folder name, update date string and product count.
 * Values are stored as given, through empty, id-only and five-argument constructors.
 */
package com.calvivik.data.bean;

/**
 * 方案夹及其产品数（v_proposal_folder2 视图）。
 */
public class VProposalFolder2 {

    private Long id;
    /**
     * Primitive long, so it is 0 when unset.
     */
    private long parentId;
    private String folderName;
    private String updateDate;
    /**
     * Boxed Integer, so a missing count is null rather than 0. Unboxing it needs a null check
     * first.
     */
    private Integer productCount;

    public VProposalFolder2() {
    }

    public VProposalFolder2(Long id) {
        this.id = id;
    }

    public VProposalFolder2(Long id, long parentId, String folderName, String updateDate, Integer productCount) {
        this.id = id;
        this.parentId = parentId;
        this.folderName = folderName;
        this.updateDate = updateDate;
        this.productCount = productCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public void setProductCount(Integer productCount) {
        this.productCount = productCount;
    }

}
