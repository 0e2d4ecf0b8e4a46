/*
 * Maps ProposalHistory objects to the four-column proposal_history table for greenDAO's
 * AbstractDao. bindValues writes an entity into a prepared statement, readKey and the readEntity
 * methods turn cursor rows back into entities, and updateKeyAfterInsert stores the new row id.
 * Each row carries a required parentId plus optional remark and createTime text. Column order in
 * createTable, the Properties ordinals, bind indexes and cursor offsets must stay in step.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.ProposalHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "proposal_history".
*/
public class ProposalHistoryDao extends AbstractDao<ProposalHistory, Long> {

    public static final String TABLENAME = "proposal_history";

    /**
     * Properties of entity ProposalHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * parentId is a primitive long, so it is never null in Java and its column is declared NOT
         * NULL.
         */
        public final static Property ParentId = new Property(1, long.class, "parentId", false, "parentId");
        public final static Property Remark = new Property(2, String.class, "remark", false, "remark");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "createTime");
    };


    public ProposalHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public ProposalHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'proposal_history' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'parentId' INTEGER NOT NULL," + // 1: parentId
                "'remark' TEXT," + // 2: remark
                "'createTime' TEXT);"); // 3: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'proposal_history'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProposalHistory entity) {
        // Resets values from an earlier use of the statement, so skipped null fields go out as SQL
        // NULL rather than stale values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so SQLite assigns the AUTOINCREMENT key; bind indexes are
        // one-based, one above each ordinal.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // parentId is always bound; an unset value is stored as 0.
        stmt.bindLong(2, entity.getParentId());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(3, remark);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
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
    public ProposalHistory readEntity(Cursor cursor, int offset) {
        // Reads four consecutive columns starting at offset; with offset 2, as when this table's
        // columns follow two others in one cursor, remark is read from column 4.
        ProposalHistory entity = new ProposalHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remark
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProposalHistory entity, int offset) {
        // Fills an existing entity in place from the same layout, overwriting every field
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.getLong(offset + 1));
        entity.setRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProposalHistory entity, long rowId) {
        // Copies the row id returned by the insert into the entity, so later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProposalHistory entity) {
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
