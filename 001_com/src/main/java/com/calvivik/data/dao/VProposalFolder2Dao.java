/*
 * Maps rows of the view v_proposal_folder2 (folder id, parent id, name, update date and product
 * count) to VProposalFolder2 objects through greenDAO's AbstractDao hooks, and defines no schema
 * methods of its own. bindValues writes an entity into statement parameters, and the readEntity
 * methods build or refill an entity from a cursor row. The Properties ordinals set the position of
 * each value in both directions.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.VProposalFolder2;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for view "v_proposal_folder2".
*/
public class VProposalFolder2Dao extends AbstractDao<VProposalFolder2, Long> {

    public static final String TABLENAME = "v_proposal_folder2";

    /**
     * Properties of entity VProposalFolder2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are cursor offsets from the entity's first column and, plus one, bind
         * positions; Id, read from column id, is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * ParentId is a primitive long, unlike the other four nullable fields, so the entity has
         * no null state for it.
         */
        public final static Property ParentId = new Property(1, long.class, "parentId", false, "parentId");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "folderName");
        public final static Property UpdateDate = new Property(3, String.class, "updateDate", false, "updateDate");
        public final static Property ProductCount = new Property(4, Integer.class, "productCount", false, "productCount");
    };


    public VProposalFolder2Dao(DaoConfig config) {
        super(config);
    }
    
    public VProposalFolder2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VProposalFolder2 entity) {
        // Fields that are null are skipped below. Clearing the bindings first makes those
        // parameters NULL instead of values kept from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the getter returns a primitive long.
        stmt.bindLong(2, entity.getParentId());
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(4, updateDate);
        }
 
        Integer productCount = entity.getProductCount();
        if (productCount != null) {
            // The Integer is widened for bindLong; for example, a product count of 12 is bound as
            // 12L at position 5.
            stmt.bindLong(5, productCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column at offset plus 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VProposalFolder2 readEntity(Cursor cursor, int offset) {
        // parentId at offset plus 1 is read with no isNull test because it feeds a primitive long.
        // A NULL stored there cannot come back as null, unlike the other four columns.
        VProposalFolder2 entity = new VProposalFolder2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // updateDate
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // productCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VProposalFolder2 entity, int offset) {
        // Refills an existing object from the same positions as the constructor path; only
        // parentId skips the null test.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.getLong(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VProposalFolder2 entity, long rowId) {
        // Copies the row id reported for the insert into the entity, so getKey returns it
        // afterwards; a rowId of 3 sets id to 3.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VProposalFolder2 entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Declares entities as changeable in place, which the setters used by updateKeyAfterInsert
        // and the second readEntity allow.
        return true;
    }
    
}
