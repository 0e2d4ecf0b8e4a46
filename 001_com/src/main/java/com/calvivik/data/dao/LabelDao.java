/*
 * Persists Label objects in an eight-column SQLite table via greenDAO's AbstractDao, keyed by an
 * autoincremented Long id. Three of the fields are Booleans stored as INTEGER 1 or 0 and read back
 * as true for any non-zero value, with NULL kept as null. bindValues and the two readEntity
 * methods depend on the same column order as Properties and createTable: bind index is the ordinal
 * plus one, and cursor position is offset plus the ordinal.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.Label;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LABEL".
*/
public class LabelDao extends AbstractDao<Label, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "LABEL";

    /**
     * Properties of entity Label.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 7 in the same order as the columns in createTable and the arguments of
         * the Label constructor used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
        /**
         * Selected, Custom and Deleted are Boolean wrappers mapped to INTEGER columns, so each can
         * be true, false or NULL.
         */
        public final static Property Selected = new Property(3, Boolean.class, "selected", false, "SELECTED");
        public final static Property CreateDate = new Property(4, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(5, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property Custom = new Property(6, Boolean.class, "custom", false, "CUSTOM");
        public final static Property Deleted = new Property(7, Boolean.class, "deleted", false, "DELETED");
    };


    public LabelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession up to AbstractDao along with the config.
     */
    public LabelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this when LABEL already exists raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id accepts NULL; _id is the autoincremented row id that
        // updateKeyAfterInsert copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'LABEL' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'COLOR' TEXT," + // 2: color
                "'SELECTED' INTEGER," + // 3: selected
                "'CREATE_DATE' TEXT," + // 4: createDate
                "'UPDATE_DATE' TEXT," + // 5: updateDate
                "'CUSTOM' INTEGER," + // 6: custom
                "'DELETED' INTEGER);"); // 7: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS turns a drop of a missing table into a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LABEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Label entity) {
        // The statement is reused, so clearing its bindings keeps a null field from inheriting the
        // previous entity's value; unbound parameters go in as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL so that SQLite picks the id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
 
        Boolean selected = entity.getSelected();
        if (selected != null) {
            // true binds 1 and false binds 0; a null Boolean is skipped and stays NULL.
            stmt.bindLong(4, selected ? 1L: 0L);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(6, updateDate);
        }
 
        Boolean custom = entity.getCustom();
        if (custom != null) {
            stmt.bindLong(7, custom ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(8, deleted ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Label readEntity(Cursor cursor, int offset) {
        // Creates a Label from the eight columns in ordinal order. Boolean columns are decoded as
        // getShort(...) != 0, so a stored 1 gives true, 0 gives false and NULL gives null.
        Label entity = new Label( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // color
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // selected
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // updateDate
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // custom
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Label entity, int offset) {
        // Refreshes an existing Label from the row, with the same offsets and null handling as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSelected(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustom(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        // DELETED is read like every other column, so rows with this flag set are still returned
        // by readEntity.
        entity.setDeleted(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Label entity, long rowId) {
        // Assigns the insert's row id to the entity so it has its key from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Label entity) {
        // Null-safe: returns null when given no entity or an entity whose id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Lets AbstractDao update and refresh Label objects in place.
        return true;
    }
    
}
