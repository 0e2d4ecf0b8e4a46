/*
 * Stores DemoProTemplate objects in a ten-column SQLite table through greenDAO's AbstractDao,
 * keyed by an autoincremented Long id. bindValues fills a prepared statement from an entity's
 * getters, and readEntity rebuilds an entity, or refills an existing one, from a cursor row
 * starting at a given offset. Properties, the CREATE TABLE column list, the one-based bind indices
 * and the zero-based cursor offsets all follow the same column order, so a column added or moved
 * must be changed in every one of them.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.DemoProTemplate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DEMO_PRO_TEMPLATE".
*/
public class DemoProTemplateDao extends AbstractDao<DemoProTemplate, Long> {

    /**
     * Kept equal to the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DEMO_PRO_TEMPLATE";

    /**
     * Properties of entity DemoProTemplate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's position: readEntity reads it at offset plus
         * that number, and bindValues binds it at that number plus one. For example, TempType at 8
         * is read from offset + 8 and bound at index 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property TempName = new Property(2, String.class, "tempName", false, "TEMP_NAME");
        public final static Property TempContent = new Property(3, String.class, "tempContent", false, "TEMP_CONTENT");
        public final static Property TempVer = new Property(4, String.class, "tempVer", false, "TEMP_VER");
        public final static Property TempCreateTime = new Property(5, String.class, "tempCreateTime", false, "TEMP_CREATE_TIME");
        public final static Property TempUpdateTime = new Property(6, String.class, "tempUpdateTime", false, "TEMP_UPDATE_TIME");
        public final static Property CorpId = new Property(7, String.class, "corpId", false, "CORP_ID");
        /**
         * TempType and TempOrder are Integer wrappers, so their INTEGER columns can hold NULL and
         * read back as null.
         */
        public final static Property TempType = new Property(8, Integer.class, "tempType", false, "TEMP_TYPE");
        public final static Property TempOrder = new Property(9, Integer.class, "tempOrder", false, "TEMP_ORDER");
    };


    public DemoProTemplateDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession that owns this DAO up to AbstractDao together with the config.
     */
    public DemoProTemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets createTable run against a database that already has the table without
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides the key carries a constraint, which matches every mapped field being a
        // wrapper or a String that may be null.
        db.execSQL("CREATE TABLE " + constraint + "'DEMO_PRO_TEMPLATE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UUID' TEXT," + // 1: uuid
                "'TEMP_NAME' TEXT," + // 2: tempName
                "'TEMP_CONTENT' TEXT," + // 3: tempContent
                "'TEMP_VER' TEXT," + // 4: tempVer
                "'TEMP_CREATE_TIME' TEXT," + // 5: tempCreateTime
                "'TEMP_UPDATE_TIME' TEXT," + // 6: tempUpdateTime
                "'CORP_ID' TEXT," + // 7: corpId
                "'TEMP_TYPE' INTEGER," + // 8: tempType
                "'TEMP_ORDER' INTEGER);"); // 9: tempOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEMO_PRO_TEMPLATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DemoProTemplate entity) {
        // Clears any values left from the previous entity bound to this reused statement, so each
        // field skipped below is written as NULL.
        stmt.clearBindings();
 
        // Leaving parameter 1 NULL for a new entity makes SQLite generate the id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String tempName = entity.getTempName();
        if (tempName != null) {
            stmt.bindString(3, tempName);
        }
 
        String tempContent = entity.getTempContent();
        if (tempContent != null) {
            stmt.bindString(4, tempContent);
        }
 
        String tempVer = entity.getTempVer();
        if (tempVer != null) {
            stmt.bindString(5, tempVer);
        }
 
        String tempCreateTime = entity.getTempCreateTime();
        if (tempCreateTime != null) {
            stmt.bindString(6, tempCreateTime);
        }
 
        String tempUpdateTime = entity.getTempUpdateTime();
        if (tempUpdateTime != null) {
            stmt.bindString(7, tempUpdateTime);
        }
 
        String corpId = entity.getCorpId();
        if (corpId != null) {
            stmt.bindString(8, corpId);
        }
 
        // The Integer is widened to long for bindLong; a null tempType leaves parameter 9 NULL.
        Integer tempType = entity.getTempType();
        if (tempType != null) {
            stmt.bindLong(9, tempType);
        }
 
        Integer tempOrder = entity.getTempOrder();
        if (tempOrder != null) {
            stmt.bindLong(10, tempOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0, where this entity's columns begin in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DemoProTemplate readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order, 0 to 9, and each one is null-checked with
        // isNull so a NULL column gives a null field.
        DemoProTemplate entity = new DemoProTemplate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tempName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tempContent
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tempVer
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tempCreateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tempUpdateTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // corpId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // tempType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // tempOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DemoProTemplate entity, int offset) {
        // Refills an existing object from the row with the same offsets as the constructor form,
        // replacing every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTempName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTempContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTempVer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTempCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTempUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCorpId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // isNull is checked first so a NULL TEMP_TYPE yields a null Integer rather than going
        // through getInt.
        entity.setTempType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTempOrder(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DemoProTemplate entity, long rowId) {
        // Copies the row id returned by the insert into the entity, which gives a new entity its
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DemoProTemplate entity) {
        // A null entity and an entity whose id is still unset both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true means AbstractDao may update and refresh these entities in place.
        return true;
    }
    
}
