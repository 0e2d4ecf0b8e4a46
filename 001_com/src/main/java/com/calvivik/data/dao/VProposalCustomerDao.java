/*
 * Maps VProposalCustomer entities to and from the v_proposal_customer table through greenDAO's
 * AbstractDao. AbstractDao calls bindValues when writing, readEntity and readKey when reading
 * cursor rows, and updateKeyAfterInsert after an insert. Column names equal the Java field names,
 * and each Property ordinal n corresponds to bind index n+1 and cursor column offset+n.
 * customerId, name, nickname, sex and careerCategory are handled as required values, while the
 * other fields may be null.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.VProposalCustomer;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "v_proposal_customer".
*/
public class VProposalCustomerDao extends AbstractDao<VProposalCustomer, Long> {

    public static final String TABLENAME = "v_proposal_customer";

    /**
     * Properties of entity VProposalCustomer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property FolderCount = new Property(1, Integer.class, "folderCount", false, "folderCount");
        public final static Property HasEvent = new Property(2, Integer.class, "hasEvent", false, "hasEvent");
        public final static Property UpdateDate = new Property(3, String.class, "updateDate", false, "updateDate");
        /**
         * Declared with primitive long.class, unlike the nullable Long id, so this column is
         * treated as required.
         */
        public final static Property CustomerId = new Property(4, long.class, "customerId", false, "customerId");
        public final static Property Name = new Property(5, String.class, "name", false, "name");
        public final static Property Nickname = new Property(6, String.class, "nickname", false, "nickname");
        public final static Property Sex = new Property(7, int.class, "sex", false, "sex");
        public final static Property PortraitPath = new Property(8, String.class, "portraitPath", false, "portraitPath");
        /**
         * The Date is held in the column as a long count of milliseconds, as bindValues and
         * readEntity show.
         */
        public final static Property Birthday = new Property(9, java.util.Date.class, "birthday", false, "birthday");
        public final static Property CareerCategory = new Property(10, int.class, "careerCategory", false, "careerCategory");
        public final static Property NamePrefix = new Property(11, String.class, "namePrefix", false, "namePrefix");
    }


    public VProposalCustomerDao(DaoConfig config) {
        super(config);
    }
    
    public VProposalCustomerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VProposalCustomer entity) {
        // The statement is reused, so clearing it first makes each optional field skipped below
        // bind as NULL instead of inheriting the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer folderCount = entity.getFolderCount();
        if (folderCount != null) {
            // The Integer is widened to long, and a null count leaves the column NULL.
            stmt.bindLong(2, folderCount);
        }
 
        Integer hasEvent = entity.getHasEvent();
        if (hasEvent != null) {
            stmt.bindLong(3, hasEvent);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(4, updateDate);
        }
        // From here the required fields are bound without null checks; name and nickname must be
        // non-null because SQLiteStatement.bindString rejects a null string.
        stmt.bindLong(5, entity.getCustomerId());
        stmt.bindString(6, entity.getName());
        stmt.bindString(7, entity.getNickname());
        stmt.bindLong(8, entity.getSex());
 
        String portraitPath = entity.getPortraitPath();
        if (portraitPath != null) {
            stmt.bindString(9, portraitPath);
        }
 
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            // Stored as milliseconds since the epoch via getTime, so a Date one second after the
            // epoch is bound as 1000.
            stmt.bindLong(10, birthday.getTime());
        }
        stmt.bindLong(11, entity.getCareerCategory());
 
        String namePrefix = entity.getNamePrefix();
        if (namePrefix != null) {
            stmt.bindString(12, namePrefix);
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
    public VProposalCustomer readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; with offset 0,
        // customerId is read from column 4. The required columns are read without an isNull check,
        // so a NULL there is not turned into null, whereas birthday becomes null or a Date built
        // from the stored milliseconds.
        VProposalCustomer entity = new VProposalCustomer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // folderCount
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // hasEvent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // updateDate
            cursor.getLong(offset + 4), // customerId
            cursor.getString(offset + 5), // name
            cursor.getString(offset + 6), // nickname
            cursor.getInt(offset + 7), // sex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // portraitPath
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // birthday
            cursor.getInt(offset + 10), // careerCategory
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // namePrefix
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VProposalCustomer entity, int offset) {
        // Applies the same mapping as the constructing readEntity to an existing instance, so keep
        // both in step when columns change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setHasEvent(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUpdateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustomerId(cursor.getLong(offset + 4));
        entity.setName(cursor.getString(offset + 5));
        entity.setNickname(cursor.getString(offset + 6));
        entity.setSex(cursor.getInt(offset + 7));
        entity.setPortraitPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBirthday(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setCareerCategory(cursor.getInt(offset + 10));
        entity.setNamePrefix(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VProposalCustomer entity, long rowId) {
        // Writes the row id returned by the insert back into the entity so that it carries its new
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VProposalCustomer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
