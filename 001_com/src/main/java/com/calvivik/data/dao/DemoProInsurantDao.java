/*
 * Maps DemoProInsurant objects to rows of a seventeen-column SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. The static createTable and dropTable methods manage the
 * schema. bindValues writes an entity into a prepared statement for insert or update, and the two
 * readEntity methods turn a cursor row back into an object, either a new one or an existing one.
 * Column order is shared by Properties, the CREATE TABLE text, the bind indices and the cursor
 * offsets, so all four must change together. After an insert, updateKeyAfterInsert copies the
 * generated row id into the entity.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.DemoProInsurant;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DEMO_PRO_INSURANT".
*/
public class DemoProInsurantDao extends AbstractDao<DemoProInsurant, Long> {

    /**
     * This name matches the literal used in createTable and dropTable, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "DEMO_PRO_INSURANT";

    /**
     * Properties of entity DemoProInsurant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the cursor offset used in readEntity and is one less than
         * the bind index in bindValues, so Id at ordinal 0 binds at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InsurantUuid = new Property(1, String.class, "insurantUuid", false, "INSURANT_UUID");
        /**
         * Stored in an INTEGER column as 1 or 0, since SQLite has no boolean type; the Boolean
         * wrapper lets a row hold NULL.
         */
        public final static Property IsApplicant = new Property(2, Boolean.class, "isApplicant", false, "IS_APPLICANT");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property PortraitPath = new Property(5, String.class, "portraitPath", false, "PORTRAIT_PATH");
        /**
         * Sex is the only primitive field here and maps to the only NOT NULL column besides the
         * key, so it is always bound and read without a null check.
         */
        public final static Property Sex = new Property(6, int.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(7, String.class, "birthday", false, "BIRTHDAY");
        public final static Property CareerCategory = new Property(8, Integer.class, "careerCategory", false, "CAREER_CATEGORY");
        public final static Property CellPhone = new Property(9, String.class, "cellPhone", false, "CELL_PHONE");
        public final static Property Email = new Property(10, String.class, "email", false, "EMAIL");
        public final static Property CRelationship = new Property(11, String.class, "cRelationship", false, "C_RELATIONSHIP");
        public final static Property ApplicantId = new Property(12, String.class, "applicantId", false, "APPLICANT_ID");
        /**
         * A Long wrapper rather than long, so this INTEGER column may stay NULL for a row.
         */
        public final static Property ProposalId = new Property(13, Long.class, "proposalId", false, "PROPOSAL_ID");
        public final static Property InsCustomerId = new Property(14, String.class, "insCustomerId", false, "INS_CUSTOMER_ID");
        public final static Property InsCreateDate = new Property(15, String.class, "insCreateDate", false, "INS_CREATE_DATE");
        public final static Property InsUpdateDate = new Property(16, String.class, "insUpdateDate", false, "INS_UPDATE_DATE");
    };


    public DemoProInsurantDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands the owning DaoSession to AbstractDao along with the config.
     */
    public DemoProInsurantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every start; with false a second call raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves it NULL gets a
        // new row id, and SQLite never reuses ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'DEMO_PRO_INSURANT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INSURANT_UUID' TEXT," + // 1: insurantUuid
                "'IS_APPLICANT' INTEGER," + // 2: isApplicant
                "'NAME' TEXT," + // 3: name
                "'NICKNAME' TEXT," + // 4: nickname
                "'PORTRAIT_PATH' TEXT," + // 5: portraitPath
                "'SEX' INTEGER NOT NULL," + // 6: sex
                "'BIRTHDAY' TEXT," + // 7: birthday
                "'CAREER_CATEGORY' INTEGER," + // 8: careerCategory
                "'CELL_PHONE' TEXT," + // 9: cellPhone
                "'EMAIL' TEXT," + // 10: email
                "'C_RELATIONSHIP' TEXT," + // 11: cRelationship
                "'APPLICANT_ID' TEXT," + // 12: applicantId
                "'PROPOSAL_ID' INTEGER," + // 13: proposalId
                "'INS_CUSTOMER_ID' TEXT," + // 14: insCustomerId
                "'INS_CREATE_DATE' TEXT," + // 15: insCreateDate
                "'INS_UPDATE_DATE' TEXT);"); // 16: insUpdateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing; with false it raises an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEMO_PRO_INSURANT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DemoProInsurant entity) {
        // The statement is reused across entities, so clearing first makes every parameter skipped
        // below for a null field go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT value on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String insurantUuid = entity.getInsurantUuid();
        if (insurantUuid != null) {
            stmt.bindString(2, insurantUuid);
        }
 
        Boolean isApplicant = entity.getIsApplicant();
        if (isApplicant != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(3, isApplicant ? 1L: 0L);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
 
        String portraitPath = entity.getPortraitPath();
        if (portraitPath != null) {
            stmt.bindString(6, portraitPath);
        }
        // Bound unconditionally because getSex returns a primitive; index 7 is ordinal 6 plus one.
        stmt.bindLong(7, entity.getSex());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(8, birthday);
        }
 
        // The Integer is widened to long, since bindLong is the integer bind that SQLiteStatement
        // offers.
        Integer careerCategory = entity.getCareerCategory();
        if (careerCategory != null) {
            stmt.bindLong(9, careerCategory);
        }
 
        String cellPhone = entity.getCellPhone();
        if (cellPhone != null) {
            stmt.bindString(10, cellPhone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }
 
        String cRelationship = entity.getCRelationship();
        if (cRelationship != null) {
            stmt.bindString(12, cRelationship);
        }
 
        String applicantId = entity.getApplicantId();
        if (applicantId != null) {
            stmt.bindString(13, applicantId);
        }
 
        Long proposalId = entity.getProposalId();
        if (proposalId != null) {
            stmt.bindLong(14, proposalId);
        }
 
        String insCustomerId = entity.getInsCustomerId();
        if (insCustomerId != null) {
            stmt.bindString(15, insCustomerId);
        }
 
        String insCreateDate = entity.getInsCreateDate();
        if (insCreateDate != null) {
            stmt.bindString(16, insCreateDate);
        }
 
        String insUpdateDate = entity.getInsUpdateDate();
        if (insUpdateDate != null) {
            stmt.bindString(17, insUpdateDate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset + 0; offset is
        // non-zero when the entity's columns follow other columns in the same row, as in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DemoProInsurant readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity, passing all 17 columns to the constructor in ordinal order. Each
        // nullable column is checked with isNull first, so a NULL becomes a Java null rather than
        // going through getLong or getString. For example, with offset 3, email is read from
        // cursor column 13.
        DemoProInsurant entity = new DemoProInsurant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // insurantUuid
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isApplicant
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // portraitPath
            cursor.getInt(offset + 6), // sex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // birthday
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // careerCategory
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cellPhone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // email
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cRelationship
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // applicantId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // proposalId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // insCustomerId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // insCreateDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // insUpdateDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DemoProInsurant entity, int offset) {
        // Overwrites every field of an existing object from the row, using the same offsets as the
        // constructor form, so an object already in memory can be refilled instead of replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInsurantUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getShort(...) != 0 reads 1 as true and 0 as false, mirroring the 1L/0L written in
        // bindValues.
        entity.setIsApplicant(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPortraitPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No isNull check here because the SEX column is NOT NULL.
        entity.setSex(cursor.getInt(offset + 6));
        entity.setBirthday(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCareerCategory(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCellPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCRelationship(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setApplicantId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProposalId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setInsCustomerId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInsCreateDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setInsUpdateDate(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DemoProInsurant entity, long rowId) {
        // rowId is the value returned by the insert. Storing it in the entity lets later update,
        // delete or refresh calls find the row by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DemoProInsurant entity) {
        // Returns null both for a null entity and for an entity whose id has not been set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh these entities in place; the refresh
        // goes through readEntity with an entity argument.
        return true;
    }
    
}
