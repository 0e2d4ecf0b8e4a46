/*
 * Maps VProposalProduct entities to and from the v_proposal_product table for greenDAO's
 * AbstractDao. bindValues fills the statement used for inserts and updates, the two readEntity
 * methods build or refresh an entity from a cursor row, readKey extracts the id, and
 * updateKeyAfterInsert stores the new row id. Each Property ordinal n lines up with bind index n+1
 * and cursor column offset+n. Adding or reordering a column therefore means changing Properties,
 * bindValues and both readEntity methods together.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.VProposalProduct;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "v_proposal_product".
*/
public class VProposalProductDao extends AbstractDao<VProposalProduct, Long> {

    public static final String TABLENAME = "v_proposal_product";

    /**
     * Properties of entity VProposalProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Only id, ShortName, ProductName, Description, CompanyId and thumbnail are handled as
         * optional; the properties from folderId through cCategory are treated as required.
         */
        public final static Property FolderId = new Property(1, long.class, "folderId", false, "folderId");
        public final static Property ProductId = new Property(2, int.class, "productId", false, "productId");
        public final static Property SortNum = new Property(3, int.class, "sortNum", false, "sortNum");
        public final static Property JsonObj = new Property(4, String.class, "jsonObj", false, "jsonObj");
        public final static Property Premium = new Property(5, double.class, "premium", false, "premium");
        public final static Property Coverage = new Property(6, double.class, "coverage", false, "coverage");
        public final static Property CRelationship = new Property(7, String.class, "cRelationship", false, "cRelationship");
        public final static Property CName = new Property(8, String.class, "cName", false, "cName");
        public final static Property CAge = new Property(9, int.class, "cAge", false, "cAge");
        public final static Property CSex = new Property(10, int.class, "cSex", false, "cSex");
        public final static Property CCategory = new Property(11, int.class, "cCategory", false, "cCategory");
        /**
         * From ShortName through CompanyId the Java field names start with a capital letter, and
         * the column names copy them exactly.
         */
        public final static Property ShortName = new Property(12, String.class, "ShortName", false, "ShortName");
        public final static Property ProductName = new Property(13, String.class, "ProductName", false, "ProductName");
        public final static Property Description = new Property(14, String.class, "Description", false, "Description");
        public final static Property CompanyId = new Property(15, Integer.class, "CompanyId", false, "CompanyId");
        public final static Property Thumbnail = new Property(16, String.class, "thumbnail", false, "thumbnail");
    }


    public VProposalProductDao(DaoConfig config) {
        super(config);
    }
    
    public VProposalProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VProposalProduct entity) {
        // The statement is reused, so clearing it first makes every optional field skipped below
        // bind as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // folderId through cCategory are bound without null checks; jsonObj, cRelationship and
        // cName must be non-null because bindString rejects a null string.
        stmt.bindLong(2, entity.getFolderId());
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getSortNum());
        stmt.bindString(5, entity.getJsonObj());
        // Doubles are bound as floating-point values, so a premium of 1250.5 is stored and read
        // back as 1250.5.
        stmt.bindDouble(6, entity.getPremium());
        stmt.bindDouble(7, entity.getCoverage());
        stmt.bindString(8, entity.getCRelationship());
        stmt.bindString(9, entity.getCName());
        stmt.bindLong(10, entity.getCAge());
        stmt.bindLong(11, entity.getCSex());
        stmt.bindLong(12, entity.getCCategory());
 
        // The remaining five fields are optional, and each one that is null leaves its parameter
        // NULL after clearBindings.
        String ShortName = entity.getShortName();
        if (ShortName != null) {
            stmt.bindString(13, ShortName);
        }
 
        String ProductName = entity.getProductName();
        if (ProductName != null) {
            stmt.bindString(14, ProductName);
        }
 
        String Description = entity.getDescription();
        if (Description != null) {
            stmt.bindString(15, Description);
        }
 
        Integer CompanyId = entity.getCompanyId();
        if (CompanyId != null) {
            // CompanyId is an Integer and is bound as a long when present.
            stmt.bindLong(16, CompanyId);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(17, thumbnail);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VProposalProduct readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; with offset 3, productId is
        // column 5 and thumbnail is column 19. Only id and the five trailing optional columns are
        // checked for NULL.
        VProposalProduct entity = new VProposalProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // folderId
            cursor.getInt(offset + 2), // productId
            cursor.getInt(offset + 3), // sortNum
            cursor.getString(offset + 4), // jsonObj
            cursor.getDouble(offset + 5), // premium
            cursor.getDouble(offset + 6), // coverage
            cursor.getString(offset + 7), // cRelationship
            cursor.getString(offset + 8), // cName
            cursor.getInt(offset + 9), // cAge
            cursor.getInt(offset + 10), // cSex
            cursor.getInt(offset + 11), // cCategory
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ShortName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ProductName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Description
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // CompanyId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // thumbnail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VProposalProduct entity, int offset) {
        // Refreshes an existing instance with the same column mapping as the constructing
        // readEntity, so keep the two in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderId(cursor.getLong(offset + 1));
        entity.setProductId(cursor.getInt(offset + 2));
        entity.setSortNum(cursor.getInt(offset + 3));
        entity.setJsonObj(cursor.getString(offset + 4));
        entity.setPremium(cursor.getDouble(offset + 5));
        entity.setCoverage(cursor.getDouble(offset + 6));
        entity.setCRelationship(cursor.getString(offset + 7));
        entity.setCName(cursor.getString(offset + 8));
        entity.setCAge(cursor.getInt(offset + 9));
        entity.setCSex(cursor.getInt(offset + 10));
        entity.setCCategory(cursor.getInt(offset + 11));
        entity.setShortName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProductName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDescription(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCompanyId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setThumbnail(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VProposalProduct entity, long rowId) {
        // Stores the row id returned by the insert as the entity's id so that later updates and
        // deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VProposalProduct entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
