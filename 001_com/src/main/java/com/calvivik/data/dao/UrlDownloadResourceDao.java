/*
 * Maps UrlDownloadResource objects to rows of a five-column SQLite table (id, type, url, disk
 * path, md5) through greenDAO's AbstractDao, which calls the overridden hooks below during
 * inserts, loads and key lookups. createTable and dropTable run schema SQL directly on the
 * database they are given. bindValues turns an entity into statement parameters, and the two
 * readEntity methods turn a cursor row back into an object. One column order is shared by the
 * Properties ordinals, the CREATE TABLE column list, the bind positions and the cursor offsets, so
 * all four must change together.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.UrlDownloadResource;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "url_download_resource_recorder".
*/
public class UrlDownloadResourceDao extends AbstractDao<UrlDownloadResource, Long> {

    /**
     * Table name used both by the library and inside the SQL strings of createTable and dropTable,
     * which spell it out again; a rename has to touch all three places.
     */
    public static final String TABLENAME = "url_download_resource_recorder";

    /**
     * Properties of entity UrlDownloadResource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal: readEntity reads a column at offset plus its
         * ordinal, and bindValues binds it at ordinal plus one because SQLite parameters count
         * from 1. For example, Md5 has ordinal 4 and binds at position 5. Only Id is marked as the
         * primary key, and it lives in the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "type");
        public final static Property Url = new Property(2, String.class, "url", false, "url");
        public final static Property DiskPath = new Property(3, String.class, "diskPath", false, "disk_path");
        public final static Property Md5 = new Property(4, String.class, "md5", false, "md5");
    };


    public UrlDownloadResourceDao(DaoConfig config) {
        super(config);
    }
    
    public UrlDownloadResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so calling it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with no id bound gets its
        // key from SQLite, and updateKeyAfterInsert copies that key back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'url_download_resource_recorder' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'type' TEXT," + // 1: type
                "'url' TEXT," + // 2: url
                "'disk_path' TEXT," + // 3: diskPath
                "'md5' TEXT);"); // 4: md5
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'url_download_resource_recorder'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UrlDownloadResource entity) {
        // The statement can be reused for several entities, and null fields below are skipped
        // rather than bound. Clearing first makes every skipped parameter NULL, so no value is
        // left over from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, which lets the autoincrement column assign the key
        // on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String diskPath = entity.getDiskPath();
        if (diskPath != null) {
            stmt.bindString(4, diskPath);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null for a NULL column rather than a
        // numeric default.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UrlDownloadResource readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through the cursor row. With offset
        // 0, url comes from column 2; with offset 5, it comes from column 7.
        UrlDownloadResource entity = new UrlDownloadResource( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // diskPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // md5
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UrlDownloadResource entity, int offset) {
        // Refills an existing object in place, using the same column positions as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDiskPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UrlDownloadResource entity, long rowId) {
        // Writes the row id reported by the insert into the entity and returns it as the key. For
        // example, a rowId of 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UrlDownloadResource entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks entities of this type as changeable in place by the library, which
        // the setters used above rely on.
        return true;
    }
    
}
