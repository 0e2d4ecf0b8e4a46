/*
 * Maps ProposalOperation objects to the proposal_operation table for greenDAO's AbstractDao,
 * covering statement binding on write, cursor reading on load and key handling around inserts.
 * Each row holds a required ProposalId number and three optional text values. Apart from id,
 * property and column names here begin with a capital letter. The quoted names in createTable, the
 * Properties entries, the bind indexes and the cursor offsets must all line up.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.ProposalOperation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "proposal_operation".
*/
public class ProposalOperationDao extends AbstractDao<ProposalOperation, Long> {

    public static final String TABLENAME = "proposal_operation";

    /**
     * Properties of entity ProposalOperation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * ProposalId is a primitive long stored in a NOT NULL column; its property and column name
         * are capitalized, unlike id, and queries must use that spelling.
         */
        public final static Property ProposalId = new Property(1, long.class, "ProposalId", false, "ProposalId");
        public final static Property ProposalName = new Property(2, String.class, "ProposalName", false, "ProposalName");
        public final static Property OprName = new Property(3, String.class, "OprName", false, "OprName");
        public final static Property CreateTime = new Property(4, String.class, "CreateTime", false, "CreateTime");
    };


    public ProposalOperationDao(DaoConfig config) {
        super(config);
    }
    
    public ProposalOperationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'proposal_operation' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ProposalId' INTEGER NOT NULL," + // 1: ProposalId
                "'ProposalName' TEXT," + // 2: ProposalName
                "'OprName' TEXT," + // 3: OprName
                "'CreateTime' TEXT);"); // 4: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL throw an
        // SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'proposal_operation'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProposalOperation entity) {
        // Resets values from an earlier use of the statement, so skipped null fields go out as SQL
        // NULL rather than stale values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so SQLite assigns the AUTOINCREMENT key; bind indexes are
        // one-based, one above each ordinal.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // ProposalId is a primitive and always bound, so an unset value is stored as 0, never
        // NULL.
        stmt.bindLong(2, entity.getProposalId());
 
        String ProposalName = entity.getProposalName();
        if (ProposalName != null) {
            stmt.bindString(3, ProposalName);
        }
 
        String OprName = entity.getOprName();
        if (OprName != null) {
            stmt.bindString(4, OprName);
        }
 
        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(5, CreateTime);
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
    public ProposalOperation readEntity(Cursor cursor, int offset) {
        // Reads five consecutive columns starting at offset; ProposalId is read without a null
        // check because its column is NOT NULL, while the text columns map NULL to null. With
        // offset 0, CreateTime comes from column 4.
        ProposalOperation entity = new ProposalOperation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // ProposalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ProposalName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // OprName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // CreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProposalOperation entity, int offset) {
        // Fills an existing entity in place from the same layout, overwriting every field
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProposalId(cursor.getLong(offset + 1));
        entity.setProposalName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOprName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProposalOperation entity, long rowId) {
        // Copies the row id returned by the insert into the entity, so later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProposalOperation entity) {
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
