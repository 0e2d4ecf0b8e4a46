/*
 * Maps CorpChannel entities to rows of the CORP_CHANNEL SQLite table through greenDAO's
 * AbstractDao. Properties fixes each field's ordinal and column name, createTable declares the
 * columns in that same order, bindValues writes an entity into a prepared statement with 1-based
 * parameters, and the two readEntity methods read a cursor row back from 0-based column offsets.
 * The _id column is the key: readKey and getKey expose it, and updateKeyAfterInsert copies the row
 * id SQLite assigns back into the entity. Nullable columns are left unbound when their field is
 * null and are read as null when the cursor holds NULL.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.CorpChannel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CORP_CHANNEL".
*/
public class CorpChannelDao extends AbstractDao<CorpChannel, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "CORP_CHANNEL";

    /**
     * Properties of entity CorpChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag), stored in "_id"; every ordinal here must
         * equal the column's position in createTable and its cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelID = new Property(1, String.class, "channelID", false, "CHANNEL_ID");
        public final static Property CoprtCode = new Property(2, String.class, "coprtCode", false, "COPRT_CODE");
        public final static Property ParentID = new Property(3, String.class, "parentID", false, "PARENT_ID");
        public final static Property ParentName = new Property(4, String.class, "parentName", false, "PARENT_NAME");
        public final static Property ChannelName = new Property(5, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property IsLeafCode = new Property(6, String.class, "isLeafCode", false, "IS_LEAF_CODE");
        public final static Property Category = new Property(7, String.class, "category", false, "CATEGORY");
        public final static Property ValCode = new Property(8, String.class, "valCode", false, "VAL_CODE");
        /**
         * Boolean stored in an INTEGER column: bindValues writes 1 or 0, and readEntity turns any
         * non-zero value into true.
         */
        public final static Property IsCopChannel = new Property(9, Boolean.class, "IsCopChannel", false, "IS_COP_CHANNEL");
        public final static Property LogoUrl = new Property(10, String.class, "LogoUrl", false, "LOGO_URL");
        public final static Property MActions = new Property(11, String.class, "mActions", false, "M_ACTIONS");
        public final static Property GroupLogoUrl = new Property(12, String.class, "groupLogoUrl", false, "GROUP_LOGO_URL");
        public final static Property Descript = new Property(13, String.class, "descript", false, "DESCRIPT");
        public final static Property RootId = new Property(14, String.class, "rootId", false, "ROOT_ID");
        public final static Property RootName = new Property(15, String.class, "rootName", false, "ROOT_NAME");
    };


    /**
     * Builds the DAO from its config alone, with no owning session.
     */
    public CorpChannelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to AbstractDao.
     */
    public CorpChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'CORP_CHANNEL',
        // so running it against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, a row inserted with a NULL id gets a
        // new id from SQLite that is never reused. The NOT NULL columns are exactly the ones
        // bindValues binds without a null check and readEntity reads without isNull: channelID,
        // coprtCode, channelName, isLeafCode, category and valCode.
        db.execSQL("CREATE TABLE " + constraint + "'CORP_CHANNEL' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CHANNEL_ID' TEXT NOT NULL ," + // 1: channelID
                "'COPRT_CODE' TEXT NOT NULL ," + // 2: coprtCode
                "'PARENT_ID' TEXT," + // 3: parentID
                "'PARENT_NAME' TEXT," + // 4: parentName
                "'CHANNEL_NAME' TEXT NOT NULL ," + // 5: channelName
                "'IS_LEAF_CODE' TEXT NOT NULL ," + // 6: isLeafCode
                "'CATEGORY' TEXT NOT NULL ," + // 7: category
                "'VAL_CODE' TEXT NOT NULL ," + // 8: valCode
                "'IS_COP_CHANNEL' INTEGER," + // 9: IsCopChannel
                "'LOGO_URL' TEXT," + // 10: LogoUrl
                "'M_ACTIONS' TEXT," + // 11: mActions
                "'GROUP_LOGO_URL' TEXT," + // 12: groupLogoUrl
                "'DESCRIPT' TEXT," + // 13: descript
                "'ROOT_ID' TEXT," + // 14: rootId
                "'ROOT_NAME' TEXT);"); // 15: rootName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that is not there does not
        // fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CORP_CHANNEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CorpChannel entity) {
        // The statement is reused from one entity to the next, so earlier bindings are cleared
        // first; a field skipped below as null then stays SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound (NULL), so SQLite's autoincrement picks the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter indexes are the Properties ordinal plus one, so channelID at ordinal 1 binds
        // to parameter 2. These fields map to NOT NULL columns and are bound without a check, so
        // the entity must supply non-null values.
        stmt.bindString(2, entity.getChannelID());
        stmt.bindString(3, entity.getCoprtCode());
 
        String parentID = entity.getParentID();
        if (parentID != null) {
            stmt.bindString(4, parentID);
        }
 
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(5, parentName);
        }
        stmt.bindString(6, entity.getChannelName());
        stmt.bindString(7, entity.getIsLeafCode());
        stmt.bindString(8, entity.getCategory());
        stmt.bindString(9, entity.getValCode());
 
        // For example, true binds 1L and false binds 0L; a null value leaves parameter 10 as NULL.
        Boolean IsCopChannel = entity.getIsCopChannel();
        if (IsCopChannel != null) {
            stmt.bindLong(10, IsCopChannel ? 1L: 0L);
        }
 
        String LogoUrl = entity.getLogoUrl();
        if (LogoUrl != null) {
            stmt.bindString(11, LogoUrl);
        }
 
        String mActions = entity.getMActions();
        if (mActions != null) {
            stmt.bindString(12, mActions);
        }
 
        String groupLogoUrl = entity.getGroupLogoUrl();
        if (groupLogoUrl != null) {
            stmt.bindString(13, groupLogoUrl);
        }
 
        String descript = entity.getDescript();
        if (descript != null) {
            stmt.bindString(14, descript);
        }
 
        String rootId = entity.getRootId();
        if (rootId != null) {
            stmt.bindString(15, rootId);
        }
 
        String rootName = entity.getRootName();
        if (rootName != null) {
            stmt.bindString(16, rootName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0; a NULL there reads as
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CorpChannel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 16 columns begin in the cursor row; with offset 0,
        // CHANNEL_ID is read from column 1 and ROOT_NAME from column 15. Required columns are read
        // directly, nullable ones turn NULL into null, and IS_COP_CHANNEL is read as a short and
        // compared with 0.
        CorpChannel entity = new CorpChannel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // channelID
            cursor.getString(offset + 2), // coprtCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentName
            cursor.getString(offset + 5), // channelName
            cursor.getString(offset + 6), // isLeafCode
            cursor.getString(offset + 7), // category
            cursor.getString(offset + 8), // valCode
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // IsCopChannel
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // LogoUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mActions
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupLogoUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // descript
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // rootId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // rootName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CorpChannel entity, int offset) {
        // Refills an existing entity instead of creating one, using the same column mapping as the
        // constructor-based readEntity above; the two must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelID(cursor.getString(offset + 1));
        entity.setCoprtCode(cursor.getString(offset + 2));
        entity.setParentID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChannelName(cursor.getString(offset + 5));
        entity.setIsLeafCode(cursor.getString(offset + 6));
        entity.setCategory(cursor.getString(offset + 7));
        entity.setValCode(cursor.getString(offset + 8));
        // A stored 1, or any other non-zero value, becomes true; 0 becomes false, and NULL stays
        // null.
        entity.setIsCopChannel(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLogoUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMActions(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupLogoUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDescript(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRootId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRootName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CorpChannel entity, long rowId) {
        // Writes the row id SQLite returned after the insert into the entity, so the same object
        // can later be updated or deleted by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CorpChannel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update operations on CorpChannel rows.
        return true;
    }
    
}
