/*
 * Maps ProposalFolder objects to the eighteen-column proposal_folder table for greenDAO's
 * AbstractDao, which calls bindValues when writing and readKey or readEntity when loading. Unlike
 * the plain DAOs it keeps the DaoSession passed to its two-argument constructor and hands it to
 * each entity the base class attaches, so every attached folder carries a reference to that
 * session. Column order in createTable, the Properties ordinals, the one-based bind indexes and
 * the cursor offsets must stay aligned. The id is filled in from the SQLite row id after an
 * insert.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.ProposalFolder;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "proposal_folder".
*/
public class ProposalFolderDao extends AbstractDao<ProposalFolder, Long> {

    /**
     * Same string as the table name written into the SQL of createTable and dropTable; keep them
     * identical.
     */
    public static final String TABLENAME = "proposal_folder";

    /**
     * Properties of entity ProposalFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 17 are the cursor positions relative to offset and must follow
         * createTable's column order; parentId and hasSend use primitive types because their
         * columns are NOT NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ParentId = new Property(1, long.class, "parentId", false, "parentId");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "folderName");
        public final static Property HasSend = new Property(3, int.class, "hasSend", false, "hasSend");
        public final static Property Thumbnail = new Property(4, String.class, "thumbnail", false, "thumbnail");
        public final static Property AgentId = new Property(5, Integer.class, "agentId", false, "agentId");
        public final static Property ProposalId = new Property(6, Integer.class, "proposalId", false, "proposalId");
        public final static Property Type = new Property(7, Integer.class, "type", false, "type");
        public final static Property PushAccounter = new Property(8, Integer.class, "pushAccounter", false, "pushAccounter");
        public final static Property ProposalLink = new Property(9, String.class, "proposalLink", false, "proposalLink");
        public final static Property LastPushTime = new Property(10, String.class, "lastPushTime", false, "lastPushTime");
        public final static Property LastPushTime2 = new Property(11, String.class, "lastPushTime2", false, "lastPushTime2");
        public final static Property UpdateDate = new Property(12, String.class, "updateDate", false, "updateDate");
        public final static Property CreateDate = new Property(13, String.class, "createDate", false, "createDate");
        /**
         * From ordinal 14 on, property and column names start with a capital letter, unlike the
         * earlier ones; the quoted column names in createTable use exactly the same spelling.
         */
        public final static Property ProposalTag = new Property(14, String.class, "ProposalTag", false, "ProposalTag");
        public final static Property DeletedFlag = new Property(15, Integer.class, "DeletedFlag", false, "DeletedFlag");
        public final static Property ExpireFlag = new Property(16, Integer.class, "ExpireFlag", false, "ExpireFlag");
        public final static Property ExpireDate = new Property(17, String.class, "ExpireDate", false, "ExpireDate");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;


    public ProposalFolderDao(DaoConfig config) {
        super(config);
    }
    
    public ProposalFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so attachEntity can give the session to entities; the base class receives it
        // separately through super.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it is
        // harmless when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // parentId and hasSend are the only NOT NULL columns besides the key; every other column
        // accepts NULL, matching the wrapper and String fields that bindValues checks for null.
        db.execSQL("CREATE TABLE " + constraint + "'proposal_folder' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'parentId' INTEGER NOT NULL," + // 1: parentId
                "'folderName' TEXT," + // 2: folderName
                "'hasSend' INTEGER NOT NULL," + // 3: hasSend
                "'thumbnail' TEXT," + // 4: thumbnail
                "'agentId' INTEGER," + // 5: agentId
                "'proposalId' INTEGER," + // 6: proposalId
                "'type' INTEGER," + // 7: type
                "'pushAccounter' INTEGER," + // 8: pushAccounter
                "'proposalLink' TEXT," + // 9: proposalLink
                "'lastPushTime' TEXT," + // 10: lastPushTime
                "'lastPushTime2' TEXT," + // 11: lastPushTime2
                "'updateDate' TEXT," + // 12: updateDate
                "'createDate' TEXT," + // 13: createDate
                "'ProposalTag' TEXT," + // 14: ProposalTag
                "'DeletedFlag' INTEGER," + // 15: DeletedFlag
                "'ExpireFlag' INTEGER," + // 16: ExpireFlag
                "'ExpireDate' TEXT);"); // 17: ExpireDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'proposal_folder'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProposalFolder entity) {
        // Resets values from an earlier use of the statement, so any null field skipped below is
        // sent as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, letting SQLite assign the AUTOINCREMENT key; indexes here
            // are one-based, one above each Property ordinal.
            stmt.bindLong(1, id);
        }
        // parentId is a primitive and always bound, so an unset value is stored as 0, never NULL;
        // the same holds for hasSend at index 4.
        stmt.bindLong(2, entity.getParentId());
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
        stmt.bindLong(4, entity.getHasSend());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }
 
        Integer agentId = entity.getAgentId();
        if (agentId != null) {
            // Integer fields are unboxed into bindLong; a null Integer is skipped and its column
            // stays NULL.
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
            // Bind index is always Property ordinal plus one: ProposalTag has ordinal 14 and binds
            // at 15.
            stmt.bindString(15, ProposalTag);
        }
 
        Integer DeletedFlag = entity.getDeletedFlag();
        if (DeletedFlag != null) {
            stmt.bindLong(16, DeletedFlag);
        }
 
        Integer ExpireFlag = entity.getExpireFlag();
        if (ExpireFlag != null) {
            stmt.bindLong(17, ExpireFlag);
        }
 
        String ExpireDate = entity.getExpireDate();
        if (ExpireDate != null) {
            // ExpireDate binds at index 18, the last of the eighteen columns declared in
            // createTable.
            stmt.bindString(18, ExpireDate);
        }
    }

    /**
     * Runs each time the base class attaches an entity to this DAO: after the base class attach it
     * injects the stored session into the entity.
     */
    @Override
    protected void attachEntity(ProposalFolder entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0; a NULL id yields null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProposalFolder readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 17 in declaration order; nullable Integer and
        // String columns go through isNull first so NULL becomes null instead of 0 or an empty
        // value, while parentId and hasSend are read directly. For example with offset 0
        // ExpireDate comes from column 17.
        ProposalFolder entity = new ProposalFolder( //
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
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // ExpireFlag
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // ExpireDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProposalFolder entity, int offset) {
        // Refreshes an existing instance from the same layout; every field is overwritten, so any
        // changes on the entity that were not written to the database are replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.getLong(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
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
        entity.setExpireFlag(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setExpireDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProposalFolder entity, long rowId) {
        // Copies the row id returned by the insert into the entity, so later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProposalFolder entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type can be changed in place, as the second
        // readEntity and updateKeyAfterInsert both do.
        return true;
    }
    
}
