/*
 * Maps Proposal objects to the five-column SQLite table "proposal" through greenDAO's AbstractDao,
 * keyed by a Long id. Unlike the other tables, this one uses lower-case column names and a key
 * column named id rather than _id. Two fields, customerId and hasEvent, are primitives with NOT
 * NULL columns and are always bound and read without null checks, while the key and the two date
 * strings may be null.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.Proposal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "proposal".
*/
public class ProposalDao extends AbstractDao<Proposal, Long> {

    /**
     * The table name is lower case here and must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "proposal";

    /**
     * Properties of entity Proposal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property's column is named id, not _id, so any query or cursor code that expects
         * _id will not find it in this table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * CustomerId uses primitive long and HasEvent uses primitive int, which matches their NOT
         * NULL columns.
         */
        public final static Property CustomerId = new Property(1, long.class, "customerId", false, "customerId");
        public final static Property HasEvent = new Property(2, int.class, "hasEvent", false, "hasEvent");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "createDate");
        public final static Property UpdateDate = new Property(4, String.class, "updateDate", false, "updateDate");
    };


    public ProposalDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the config.
     */
    public ProposalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated calls harmless; without it, a second call raises an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'proposal' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'customerId' INTEGER NOT NULL," + // 1: customerId
                "'hasEvent' INTEGER NOT NULL," + // 2: hasEvent
                "'createDate' TEXT," + // 3: createDate
                "'updateDate' TEXT);"); // 4: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping the table when it is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'proposal'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Proposal entity) {
        // Clearing the reused statement first means a null date below is written as NULL rather
        // than as the last entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key is generated on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both primitives are bound every time, at indices 2 and 3, because their columns are NOT
        // NULL.
        stmt.bindLong(2, entity.getCustomerId());
        stmt.bindLong(3, entity.getHasEvent());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(5, updateDate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 0, the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Proposal readEntity(Cursor cursor, int offset) {
        // customerId and hasEvent are read without isNull checks because their columns are NOT
        // NULL; the id and the dates are null-checked so NULL gives null.
        Proposal entity = new Proposal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // customerId
            cursor.getInt(offset + 2), // hasEvent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // updateDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Proposal entity, int offset) {
        // Refills an existing Proposal from the row with the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomerId(cursor.getLong(offset + 1));
        entity.setHasEvent(cursor.getInt(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Proposal entity, long rowId) {
        // Copies the row id produced by the insert into the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Proposal entity) {
        // Returns null for a null entity as well as for an entity whose id has not been assigned.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true allows AbstractDao to update and refresh Proposal objects in place.
        return true;
    }
    
}
