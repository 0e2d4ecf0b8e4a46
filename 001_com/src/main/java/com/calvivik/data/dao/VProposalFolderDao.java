/*
 * Maps rows of the view v_proposal_folder, nineteen columns of proposal folder data, to
 * VProposalFolder objects through greenDAO's AbstractDao hooks. bindValues copies an entity's
 * fields into statement parameters 1 to 19. One readEntity builds a new object from a cursor row,
 * and the other refills an existing object. The Properties ordinals, bind positions and cursor
 * offsets follow one order, so adding or moving a column means changing each of them and the
 * entity constructor's parameter order. Only parentId and hasSend are primitives; every other
 * field is nullable and stored as NULL when absent.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.VProposalFolder;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for view "v_proposal_folder".
*/
public class VProposalFolderDao extends AbstractDao<VProposalFolder, Long> {

    public static final String TABLENAME = "v_proposal_folder";

    /**
     * Properties of entity VProposalFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 18. Each is the cursor offset delta and, plus one, the bind position;
         * for example, Amount has ordinal 16, is read at offset plus 16 and is bound at 17.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * One of the two primitive properties: it is bound and read without null handling.
         */
        public final static Property ParentId = new Property(1, long.class, "parentId", false, "parentId");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "folderName");
        /**
         * hasSend is a primitive int, so it is always bound and always read as a number, never
         * null.
         */
        public final static Property HasSend = new Property(3, int.class, "hasSend", false, "hasSend");
        public final static Property Thumbnail = new Property(4, String.class, "thumbnail", false, "thumbnail");
        public final static Property AgentId = new Property(5, Integer.class, "agentId", false, "agentId");
        public final static Property ProposalId = new Property(6, Integer.class, "proposalId", false, "proposalId");
        /**
         * Type here is an Integer column, read with getInt and bound with bindLong.
         */
        public final static Property Type = new Property(7, Integer.class, "type", false, "type");
        public final static Property PushAccounter = new Property(8, Integer.class, "pushAccounter", false, "pushAccounter");
        public final static Property ProposalLink = new Property(9, String.class, "proposalLink", false, "proposalLink");
        public final static Property LastPushTime = new Property(10, String.class, "lastPushTime", false, "lastPushTime");
        /**
         * LastPushTime2 is a separate text column from LastPushTime at ordinal 10 and is bound one
         * position later, at 12.
         */
        public final static Property LastPushTime2 = new Property(11, String.class, "lastPushTime2", false, "lastPushTime2");
        public final static Property UpdateDate = new Property(12, String.class, "updateDate", false, "updateDate");
        public final static Property CreateDate = new Property(13, String.class, "createDate", false, "createDate");
        public final static Property ProposalTag = new Property(14, String.class, "ProposalTag", false, "ProposalTag");
        public final static Property DeletedFlag = new Property(15, Integer.class, "DeletedFlag", false, "DeletedFlag");
        /**
         * The only floating-point column: it is bound with bindDouble and read with getDouble, so
         * fractions survive the round trip.
         */
        public final static Property Amount = new Property(16, Double.class, "amount", false, "amount");
        public final static Property Relations = new Property(17, String.class, "relations", false, "relations");
        /**
         * The last column, ordinal 18, bound at position 19; any new column would take ordinal 19
         * and position 20.
         */
        public final static Property ProductCount = new Property(18, Integer.class, "productCount", false, "productCount");
    };


    public VProposalFolderDao(DaoConfig config) {
        super(config);
    }
    
    public VProposalFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VProposalFolder entity) {
        // Null fields below are skipped instead of bound. Clearing all bindings first makes each
        // skipped parameter NULL rather than the value from the entity bound before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // parentId is bound unconditionally because its getter returns a primitive long.
        stmt.bindLong(2, entity.getParentId());
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
        // hasSend is widened from int to long for binding; a value of 1 is bound as 1L at position
        // 4.
        stmt.bindLong(4, entity.getHasSend());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }
 
        Integer agentId = entity.getAgentId();
        if (agentId != null) {
            // Integer fields such as agentId are unboxed and widened for bindLong; an agentId of
            // 42 is bound as 42L.
            stmt.bindLong(6, agentId);
        }
 
        Integer proposalId = entity.getProposalId();
        if (proposalId != null) {
            stmt.bindLong(7, proposalId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }
 
        Integer pushAccounter = entity.getPushAccounter();
        if (pushAccounter != null) {
            stmt.bindLong(9, pushAccounter);
        }
 
        String proposalLink = entity.getProposalLink();
        if (proposalLink != null) {
            stmt.bindString(10, proposalLink);
        }
 
        String lastPushTime = entity.getLastPushTime();
        if (lastPushTime != null) {
            stmt.bindString(11, lastPushTime);
        }
 
        String lastPushTime2 = entity.getLastPushTime2();
        if (lastPushTime2 != null) {
            stmt.bindString(12, lastPushTime2);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(13, updateDate);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(14, createDate);
        }
 
        String ProposalTag = entity.getProposalTag();
        if (ProposalTag != null) {
            stmt.bindString(15, ProposalTag);
        }
 
        Integer DeletedFlag = entity.getDeletedFlag();
        if (DeletedFlag != null) {
            stmt.bindLong(16, DeletedFlag);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            // bindDouble keeps the fractional part, so an amount of 12.5 is stored as 12.5 rather
            // than 12.
            stmt.bindDouble(17, amount);
        }
 
        String relations = entity.getRelations();
        if (relations != null) {
            stmt.bindString(18, relations);
        }
 
        Integer productCount = entity.getProductCount();
        if (productCount != null) {
            // productCount fills the last parameter, 19, matching its ordinal 18.
            stmt.bindLong(19, productCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column at offset plus 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VProposalFolder readEntity(Cursor cursor, int offset) {
        // The arguments must follow the entity constructor's parameter order, which mirrors the
        // ordinals. parentId and hasSend are read without an isNull test because they feed
        // primitives, so a NULL in those columns cannot come back as null.
        VProposalFolder entity = new VProposalFolder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderName
            cursor.getInt(offset + 3), // hasSend
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnail
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // agentId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // proposalId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // pushAccounter
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // proposalLink
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastPushTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lastPushTime2
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // updateDate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // createDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ProposalTag
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // DeletedFlag
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // amount
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // relations
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // productCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VProposalFolder entity, int offset) {
        // Refills an existing object from the same offsets as the constructor path, keeping the
        // same null handling for each column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.getLong(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No isNull test, matching the primitive int field; only parentId and hasSend are read
        // this way.
        entity.setHasSend(cursor.getInt(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAgentId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setProposalId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPushAccounter(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setProposalLink(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastPushTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastPushTime2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProposalTag(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDeletedFlag(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        // amount becomes null only for a NULL column; otherwise getDouble returns the stored
        // value, fraction included.
        entity.setAmount(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setRelations(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProductCount(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VProposalFolder entity, long rowId) {
        // Stores the row id reported for the insert as the entity's id and returns it; a rowId of
        // 9 makes getId() return 9.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VProposalFolder entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Declares entities changeable in place, which the setters called by updateKeyAfterInsert
        // and the second readEntity allow.
        return true;
    }
    
}
