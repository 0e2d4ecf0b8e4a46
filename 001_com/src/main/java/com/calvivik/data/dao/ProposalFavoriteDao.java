/*
 * Maps ProposalFavorite objects to rows of the proposal_favorite SQLite table for greenDAO's
 * AbstractDao base class, which drives inserts, updates and loads through the overrides here. Four
 * things must agree on column order: createTable, the Properties ordinals, the bind indexes in
 * bindValues and the cursor offsets in both readEntity methods. A new column therefore has to be
 * added in each of these places at the same position. The id is the only key; it stays null until
 * an insert, after which updateKeyAfterInsert writes the SQLite row id back into the entity.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.ProposalFavorite;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "proposal_favorite".
*/
public class ProposalFavoriteDao extends AbstractDao<ProposalFavorite, Long> {

    /**
     * Same string as the table name spelled out in the SQL of createTable and dropTable; the two
     * must stay in step.
     */
    public static final String TABLENAME = "proposal_favorite";

    /**
     * Properties of entity ProposalFavorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position in a cursor relative to the offset passed to
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property CustomerId = new Property(1, String.class, "customerId", false, "customerId");
        public final static Property ProductId = new Property(2, int.class, "productId", false, "productId");
        public final static Property Json = new Property(3, String.class, "json", false, "json");
        public final static Property CreateDate = new Property(4, String.class, "createDate", false, "createDate");
    };


    public ProposalFavoriteDao(DaoConfig config) {
        super(config);
    }
    
    public ProposalFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a schema that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // productId is the only NOT NULL column besides the key, matching the primitive int that
        // bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "'proposal_favorite' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'customerId' TEXT," + // 1: customerId
                "'productId' INTEGER NOT NULL," + // 2: productId
                "'json' TEXT," + // 3: json
                "'createDate' TEXT);"); // 4: createDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'proposal_favorite'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProposalFavorite entity) {
        // Resets values left from an earlier use of the statement, so a null field that is skipped
        // below binds as SQL NULL rather than a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns the AUTOINCREMENT key itself on insert;
        // bind indexes are one-based, so ordinal 0 binds at index 1.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindString(2, customerId);
        }
        // productId is a primitive int and is always bound, so an unset value is stored as 0,
        // never NULL.
        stmt.bindLong(3, entity.getProductId());
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(4, json);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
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
    public ProposalFavorite readEntity(Cursor cursor, int offset) {
        // Reads five consecutive columns starting at offset, so the same code works when this
        // table's columns follow another table's in one cursor; for example with offset 3 the json
        // value comes from column 6.
        ProposalFavorite entity = new ProposalFavorite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customerId
            cursor.getInt(offset + 2), // productId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // json
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // createDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProposalFavorite entity, int offset) {
        // Fills an existing entity in place from the same column layout, overwriting every field
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getInt(offset + 2));
        entity.setJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProposalFavorite entity, long rowId) {
        // Copies the row id returned by the insert into the entity, so later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProposalFavorite entity) {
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
