/*
 * Persists a proposal folder as a greenDAO entity and links it to a parent Proposal through
 * parentId and to its ProposalProduct rows through its own id. __setDaoSession must attach a
 * session first; until then getProposal, getProducts, delete, update and refresh throw
 * DaoException. Both relations are loaded lazily from the session's DAOs and cached on the
 * instance. The parent is reloaded whenever parentId no longer matches the cached key, while the
 * product list stays cached until resetProducts clears it.
 */
package com.calvivik.data.bean;

import com.calvivik.data.dao.DaoSession;
import com.calvivik.data.dao.ProposalDao;
import com.calvivik.data.dao.ProposalFolderDao;
import com.calvivik.data.dao.ProposalProductDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * 计划书文件夹，包含多个计划书产品
 */
public class ProposalFolder {

    private Long id;
    /**
     * Foreign key read by getProposal and written by setProposal; it is primitive, so it defaults
     * to 0 rather than null.
     */
    private long parentId;
    private String folderName;
    private int hasSend;
    private String thumbnail;
    /**
     * 账户id
     */
    private Integer agentId;
    /**
     * 作为计划书时id
     */
    private Integer proposalId;
    /**
     * <p>类型</p>
     */
    private Integer type;
    /**
     * <p>推送计数</p>
     */
    private Integer pushAccounter;
    /**
     * <p>计划书对应的链接</p>
     */
    private String proposalLink;
    /**
     * <p>记录上次推送的时间</p>
     */
    private String lastPushTime;
    /**
     * <p>记录第二次推送的时间</p>
     */
    private String lastPushTime2;
    /**
     * <p>最后更新时间</p>
     */
    private String updateDate;
    /**
     * <p>创建日期</p>
     */
    private String createDate;
    /**
     * <p>被标记信息</p>
     */
    private String ProposalTag;
    /**
     * <p>删除状态</p>
     */
    private Integer DeletedFlag;
    private Integer ExpireFlag;
    /**
     * <p>过期日期</p>
     */
    private String ExpireDate;

    /**
     * Used for active entity operations.
     */
    private transient ProposalFolderDao myDao;

    /**
     * Cached parent, valid only while proposal__resolvedKey equals parentId.
     */
    private Proposal proposal;
    /**
     * The parentId value the cached proposal was loaded for; null means it has not been resolved
     * yet.
     */
    private Long proposal__resolvedKey;

    /**
     * Null until the first getProducts call, and null again after resetProducts.
     */
    private List<ProposalProduct> products;

    public ProposalFolder() {
    }

    public ProposalFolder(Long id) {
        this.id = id;
    }

    /**
     * Copies all eighteen values; it does not attach a session or touch the relation caches.
     */
    public ProposalFolder(Long id, long parentId, String folderName, int hasSend, String thumbnail, Integer agentId, Integer proposalId, Integer type, Integer pushAccounter, String proposalLink, String lastPushTime, String lastPushTime2, String updateDate, String createDate, String ProposalTag, Integer DeletedFlag, Integer ExpireFlag, String ExpireDate) {
        this.id = id;
        this.parentId = parentId;
        this.folderName = folderName;
        this.hasSend = hasSend;
        this.thumbnail = thumbnail;
        this.agentId = agentId;
        this.proposalId = proposalId;
        this.type = type;
        this.pushAccounter = pushAccounter;
        this.proposalLink = proposalLink;
        this.lastPushTime = lastPushTime;
        this.lastPushTime2 = lastPushTime2;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.ProposalTag = ProposalTag;
        this.DeletedFlag = DeletedFlag;
        this.ExpireFlag = ExpireFlag;
        this.ExpireDate = ExpireDate;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Keeps the session for relation lookups and derives myDao from it. Passing null detaches
        // both, after which every DAO-backed method throws.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getProposalFolderDao() : null;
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

    public int getHasSend() {
        return hasSend;
    }

    public void setHasSend(int hasSend) {
        this.hasSend = hasSend;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getAgentId() {
        return agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    /**
     * Separate from parentId; getProposal never reads this value.
     */
    public Integer getProposalId() {
        return proposalId;
    }

    public void setProposalId(Integer proposalId) {
        this.proposalId = proposalId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPushAccounter() {
        return pushAccounter;
    }

    public void setPushAccounter(Integer pushAccounter) {
        this.pushAccounter = pushAccounter;
    }

    public String getProposalLink() {
        return proposalLink;
    }

    public void setProposalLink(String proposalLink) {
        this.proposalLink = proposalLink;
    }

    public String getLastPushTime() {
        return lastPushTime;
    }

    public void setLastPushTime(String lastPushTime) {
        this.lastPushTime = lastPushTime;
    }

    public String getLastPushTime2() {
        return lastPushTime2;
    }

    public void setLastPushTime2(String lastPushTime2) {
        this.lastPushTime2 = lastPushTime2;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProposalTag() {
        return ProposalTag;
    }

    public void setProposalTag(String ProposalTag) {
        this.ProposalTag = ProposalTag;
    }

    public Integer getDeletedFlag() {
        return DeletedFlag;
    }

    public void setDeletedFlag(Integer DeletedFlag) {
        this.DeletedFlag = DeletedFlag;
    }

    public Integer getExpireFlag() {
        return ExpireFlag;
    }

    public void setExpireFlag(Integer ExpireFlag) {
        this.ExpireFlag = ExpireFlag;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String ExpireDate) {
        this.ExpireDate = ExpireDate;
    }

    /** To-one relationship, resolved on first access. */
    public Proposal getProposal() {
        // Read once, so the cache check and the load use the same key.
        long __key = this.parentId;
        // Reloads on first access or after parentId changes, for example from 5 to 7 via
        // setParentId; a matching key returns the cached object without a query.
        if (proposal__resolvedKey == null || !proposal__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProposalDao targetDao = daoSession.getProposalDao();
            // greenDAO's load returns null when no row has this key, and that null is still cached
            // against the key.
            Proposal proposalNew = targetDao.load(__key);
            // Writes the value and its key together under the instance lock, the same lock that
            // setProposal and resetProducts use.
            synchronized (this) {
                proposal = proposalNew;
            	proposal__resolvedKey = __key;
            }
        }
        return proposal;
    }

    public void setProposal(Proposal proposal) {
        // A null parent is rejected because parentId is a primitive that must always hold a key.
        if (proposal == null) {
            throw new DaoException("To-one property 'parentId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.proposal = proposal;
            // Copies the parent's id into parentId and marks it resolved, so the next getProposal
            // returns this object without a query.
            parentId = proposal.getId();
            proposal__resolvedKey = parentId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ProposalProduct> getProducts() {
        // Unlike getProposal, there is no key check: once loaded, the list is returned even if id
        // changes, until resetProducts runs.
        if (products == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProposalProductDao targetDao = daoSession.getProposalProductDao();
            // Queries the product DAO with this folder's id.
            List<ProposalProduct> productsNew = targetDao._queryProposalFolder_Products(id);
            synchronized (this) {
                // Rechecked under the lock, so if two threads load at once, the first stored list
                // wins and the other result is dropped.
                if(products == null) {
                    products = productsNew;
                }
            }
        }
        return products;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProducts() {
        products = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checks myDao rather than daoSession; __setDaoSession sets the two together.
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
     * Set only by __setDaoSession; null means detached, and the relation getters throw in that
     * state.
     */
    private transient DaoSession daoSession;

}
