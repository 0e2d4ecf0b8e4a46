/*
 * Maps UserAuthor entities to and from the USER_AUTHOR SQLite table for the greenDAO runtime.
 * createTable and dropTable manage the schema. AbstractDao then calls bindValues to fill insert
 * and update statements, readEntity and readKey to turn cursor rows back into entities, and
 * updateKeyAfterInsert to store the generated row id. The Properties ordinals, the column order in
 * createTable, the bind indexes and the cursor offsets must stay aligned: ordinal n is bound at
 * index n+1 and read at offset+n.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.UserAuthor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_AUTHOR".
*/
public class UserAuthorDao extends AbstractDao<UserAuthor, Long> {

    public static final String TABLENAME = "USER_AUTHOR";

    /**
     * Properties of entity UserAuthor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property is named id in Java but maps to the _id column in the table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ApkVersion = new Property(1, String.class, "apkVersion", false, "APK_VERSION");
        public final static Property ApkStartTime = new Property(2, String.class, "apkStartTime", false, "APK_START_TIME");
        public final static Property IsResetApkAuthor = new Property(3, Boolean.class, "isResetApkAuthor", false, "IS_RESET_APK_AUTHOR");
        public final static Property DownloadCount = new Property(4, String.class, "downloadCount", false, "DOWNLOAD_COUNT");
    }


    public UserAuthorDao(DaoConfig config) {
        super(config);
    }
    
    public UserAuthorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'USER_AUTHOR'
        // (...), so calling it on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, and the Boolean field
        // is kept in an INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "'USER_AUTHOR' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'APK_VERSION' TEXT," + // 1: apkVersion
                "'APK_START_TIME' TEXT," + // 2: apkStartTime
                "'IS_RESET_APK_AUTHOR' INTEGER," + // 3: isResetApkAuthor
                "'DOWNLOAD_COUNT' TEXT);"); // 4: downloadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_AUTHOR'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserAuthor entity) {
        // The statement is reused between entities, so clearing first makes every column skipped
        // below for a null field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, which lets SQLite generate the key on insert.
            stmt.bindLong(1, id);
        }
 
        String apkVersion = entity.getApkVersion();
        if (apkVersion != null) {
            stmt.bindString(2, apkVersion);
        }
 
        String apkStartTime = entity.getApkStartTime();
        if (apkStartTime != null) {
            stmt.bindString(3, apkStartTime);
        }
 
        Boolean isResetApkAuthor = entity.getIsResetApkAuthor();
        if (isResetApkAuthor != null) {
            // True is stored as 1 and false as 0, while a null Boolean stays NULL, so all three
            // states survive a round trip.
            stmt.bindLong(4, isResetApkAuthor ? 1L: 0L);
        }
 
        String downloadCount = entity.getDownloadCount();
        if (downloadCount != null) {
            stmt.bindString(5, downloadCount);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserAuthor readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so with offset 0
        // apkVersion is column 1 and isResetApkAuthor is column 3; any nonzero stored value there
        // reads back as true.
        UserAuthor entity = new UserAuthor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // apkVersion
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // apkStartTime
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isResetApkAuthor
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // downloadCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserAuthor entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructing
        // readEntity, so both methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApkVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setApkStartTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsResetApkAuthor(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDownloadCount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserAuthor entity, long rowId) {
        // Copies the row id returned by the insert into the entity; for example, the first insert
        // into an empty table leaves the entity with id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserAuthor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
