/*
 * Persists one product entry of a proposal folder as a greenDAO entity. It holds the entry's
 * ordering, JSON content, premium and coverage, plus a snapshot of the insured person's
 * relationship, name, age, sex and career category as plain values. getProposalFolder reaches the
 * folder lazily through folderId and caches the loaded ProposalFolder until folderId changes.
 * __setDaoSession must attach a session before getProposalFolder, delete, update or refresh, each
 * of which throws DaoException while detached.
 */
package com.calvivik.data.bean;

import com.calvivik.data.dao.DaoSession;
import com.calvivik.data.dao.ProposalFolderDao;
import com.calvivik.data.dao.ProposalProductDao;

import de.greenrobot.dao.DaoException;

/**
 * 计划书文件夹（ProposalFolder）中的一个产品
 */
public class ProposalProduct {

    /**
     * Boxed key, null until set; folderId is the primitive link to ProposalFolder.
     */
    private Long id;
    /**
     * <p>所属文件夹id，关联ProposalFolder</p>
     */
    private long folderId;
    /**
     * <p>产品id</p>
     */
    private int productId;
    /**
     * <p>计划书产品排序</p>
     */
    private int sortNum;
    /**
     * <p>计划书产品内容</p>
     */
    private String jsonObj;
    /**
     * <p>保费</p>
     */
    private double premium;
    /**
     * <p>保额</p>
     */
    private double coverage;
    /**
     * <p>被保险人关系</p>
     */
    private String cRelationship;
    /**
     * <p>被保险人姓名</p>
     */
    private String cName;
    /**
     * <p>被保险人年龄</p>
     */
    private int cAge;
    /**
     * <p>被保险人性别</p>
     */
    private int cSex;
    /**
     * <p>被保险人职业类别</p>
     */
    private int cCategory;
    /**
     * <p>创建时间</p>
     */
    private String createDate;

    /**
     * Used for active entity operations.
     */
    private transient ProposalProductDao myDao;

    /**
     * Cached folder, valid only while proposalFolder__resolvedKey equals folderId.
     */
    private ProposalFolder proposalFolder;
    /**
     * The folderId value the cached folder was loaded for; null until the first resolve or
     * setProposalFolder.
     */
    private Long proposalFolder__resolvedKey;


    public ProposalProduct() {
    }

    public ProposalProduct(Long id) {
        this.id = id;
    }

    /**
     * Copies all thirteen values without validation and without attaching a session.
     */
    public ProposalProduct(Long id, long folderId, int productId, int sortNum, String jsonObj, double premium, double coverage, String cRelationship, String cName, int cAge, int cSex, int cCategory, String createDate) {
        this.id = id;
        this.folderId = folderId;
        this.productId = productId;
        this.sortNum = sortNum;
        this.jsonObj = jsonObj;
        this.premium = premium;
        this.coverage = coverage;
        this.cRelationship = cRelationship;
        this.cName = cName;
        this.cAge = cAge;
        this.cSex = cSex;
        this.cCategory = cCategory;
        this.createDate = createDate;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Stores the session for relation lookups and derives myDao from it; null detaches both.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getProposalProductDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFolderId() {
        return folderId;
    }

    /**
     * Changing the key leaves the cached folder in place, but the next getProposalFolder sees the
     * mismatch and reloads.
     */
    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(String jsonObj) {
        this.jsonObj = jsonObj;
    }

    public double getPremium() {
        return premium;
    }

    public void setPremium(double premium) {
        this.premium = premium;
    }

    public double getCoverage() {
        return coverage;
    }

    public void setCoverage(double coverage) {
        this.coverage = coverage;
    }

    public String getCRelationship() {
        return cRelationship;
    }

    public void setCRelationship(String cRelationship) {
        this.cRelationship = cRelationship;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public int getCAge() {
        return cAge;
    }

    public void setCAge(int cAge) {
        this.cAge = cAge;
    }

    public int getCSex() {
        return cSex;
    }

    public void setCSex(int cSex) {
        this.cSex = cSex;
    }

    public int getCCategory() {
        return cCategory;
    }

    public void setCCategory(int cCategory) {
        this.cCategory = cCategory;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /** To-one relationship, resolved on first access. */
    public ProposalFolder getProposalFolder() {
        // Captured once, so the comparison and the load use one value.
        long __key = this.folderId;
        // Loads on first access or when folderId differs from the cached key, for example after
        // moving the product from folder 3 to folder 4; otherwise no query runs.
        if (proposalFolder__resolvedKey == null || !proposalFolder__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProposalFolderDao targetDao = daoSession.getProposalFolderDao();
            // Null when no folder row has this key; that null is cached with the key.
            ProposalFolder proposalFolderNew = targetDao.load(__key);
            // Value and key are written together under the instance lock shared with
            // setProposalFolder.
            synchronized (this) {
                proposalFolder = proposalFolderNew;
            	proposalFolder__resolvedKey = __key;
            }
        }
        return proposalFolder;
    }

    public void setProposalFolder(ProposalFolder proposalFolder) {
        // Null is refused because folderId is a primitive and must keep a key.
        if (proposalFolder == null) {
            throw new DaoException("To-one property 'folderId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.proposalFolder = proposalFolder;
            // Takes the folder's id as the new key and marks it resolved, so getProposalFolder
            // returns this object without a query.
            folderId = proposalFolder.getId();
            proposalFolder__resolvedKey = folderId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null whenever no session is attached, so this guard covers the detached case;
        // update and refresh use the same check.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /**
     * Set only through __setDaoSession; getProposalFolder requires it to be non-null.
     */
    private transient DaoSession daoSession;

}
