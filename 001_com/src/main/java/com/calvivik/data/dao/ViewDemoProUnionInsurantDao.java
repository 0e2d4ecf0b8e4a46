/*
 * Converts rows of the twenty-column VIEW_DEMO_PRO_UNION_INSURANT SQLite table to
 * ViewDemoProUnionInsurant objects and back through greenDAO's AbstractDao. Person fields such as
 * name, sex, birthday and contact details sit alongside proposal, product and premium columns. The
 * order in Properties is the single layout shared by createTable, by bindValues (parameter =
 * ordinal + 1) and by both readEntity methods (column = offset + ordinal), so these four must
 * change together. The static createTable and dropTable manage the schema, and AbstractDao calls
 * the instance methods when it writes or loads rows. No column is a primary key, so the key
 * methods return null.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.ViewDemoProUnionInsurant;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VIEW_DEMO_PRO_UNION_INSURANT".
*/
public class ViewDemoProUnionInsurantDao extends AbstractDao<ViewDemoProUnionInsurant, Void> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "VIEW_DEMO_PRO_UNION_INSURANT";

    /**
     * Properties of entity ViewDemoProUnionInsurant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal N is cursor offset N and bind parameter N + 1; for example, CoverageUnit,
         * ordinal 19, binds at parameter 20. No property is flagged as a primary key.
         */
        public final static Property ProItemId = new Property(0, Long.class, "proItemId", false, "PRO_ITEM_ID");
        /**
         * The primitive types here (insurantId, sex and relationCustomerId) back NOT NULL integer
         * columns and are bound and read without null checks.
         */
        public final static Property InsurantId = new Property(1, long.class, "insurantId", false, "INSURANT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(3, int.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(4, String.class, "birthday", false, "BIRTHDAY");
        /**
         * Integer rather than int, so careerCategory may be null and its INTEGER column is
         * nullable.
         */
        public final static Property CareerCategory = new Property(5, Integer.class, "careerCategory", false, "CAREER_CATEGORY");
        public final static Property CellPhone = new Property(6, String.class, "cellPhone", false, "CELL_PHONE");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        /**
         * The field name cRelationship maps to getCRelationship and setCRelationship, which are
         * used below.
         */
        public final static Property CRelationship = new Property(8, String.class, "cRelationship", false, "C_RELATIONSHIP");
        public final static Property RelationCustomerId = new Property(9, long.class, "relationCustomerId", false, "RELATION_CUSTOMER_ID");
        public final static Property ProposalId = new Property(10, Long.class, "proposalId", false, "PROPOSAL_ID");
        public final static Property ProposalName = new Property(11, String.class, "proposalName", false, "PROPOSAL_NAME");
        public final static Property ProductId = new Property(12, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(13, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property Company_id = new Property(14, Long.class, "company_id", false, "COMPANY_ID");
        public final static Property Thumbnail = new Property(15, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property JsonProductOptions = new Property(16, String.class, "jsonProductOptions", false, "JSON_PRODUCT_OPTIONS");
        public final static Property Premium = new Property(17, Double.class, "premium", false, "PREMIUM");
        public final static Property Coverage = new Property(18, Double.class, "coverage", false, "COVERAGE");
        public final static Property CoverageUnit = new Property(19, String.class, "coverageUnit", false, "COVERAGE_UNIT");
    }


    /**
     * Builds the DAO from its config alone, without a DaoSession.
     */
    public ViewDemoProUnionInsurantDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands both the config and the owning DaoSession to AbstractDao.
     */
    public ViewDemoProUnionInsurantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are INSURANT_ID, NAME, SEX, BIRTHDAY, C_RELATIONSHIP,
        // RELATION_CUSTOMER_ID, PROPOSAL_NAME and PRODUCT_NAME. There are eight, and each is bound
        // without a null check in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'VIEW_DEMO_PRO_UNION_INSURANT' (" + //
                "'PRO_ITEM_ID' INTEGER," + // 0: proItemId
                "'INSURANT_ID' INTEGER NOT NULL ," + // 1: insurantId
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'SEX' INTEGER NOT NULL ," + // 3: sex
                "'BIRTHDAY' TEXT NOT NULL ," + // 4: birthday
                "'CAREER_CATEGORY' INTEGER," + // 5: careerCategory
                "'CELL_PHONE' TEXT," + // 6: cellPhone
                "'EMAIL' TEXT," + // 7: email
                "'C_RELATIONSHIP' TEXT NOT NULL ," + // 8: cRelationship
                "'RELATION_CUSTOMER_ID' INTEGER NOT NULL ," + // 9: relationCustomerId
                "'PROPOSAL_ID' INTEGER," + // 10: proposalId
                "'PROPOSAL_NAME' TEXT NOT NULL ," + // 11: proposalName
                "'PRODUCT_ID' INTEGER," + // 12: productId
                "'PRODUCT_NAME' TEXT NOT NULL ," + // 13: productName
                "'COMPANY_ID' INTEGER," + // 14: company_id
                "'THUMBNAIL' TEXT," + // 15: thumbnail
                "'JSON_PRODUCT_OPTIONS' TEXT," + // 16: jsonProductOptions
                "'PREMIUM' REAL," + // 17: premium
                "'COVERAGE' REAL," + // 18: coverage
                "'COVERAGE_UNIT' TEXT);"); // 19: coverageUnit
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping a missing table raises
        // an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIEW_DEMO_PRO_UNION_INSURANT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ViewDemoProUnionInsurant entity) {
        // A statement can be reused across entities, so clearing first makes each parameter
        // skipped for a null field bind as SQL NULL rather than a leftover value.
        stmt.clearBindings();
 
        // PRO_ITEM_ID is nullable, so parameter 1 stays SQL NULL when proItemId is null.
        Long proItemId = entity.getProItemId();
        if (proItemId != null) {
            stmt.bindLong(1, proItemId);
        }
        stmt.bindLong(2, entity.getInsurantId());
        // name, birthday, cRelationship, proposalName and productName are bound unchecked. Each
        // must be non-null, since Android's bindString throws IllegalArgumentException on null.
        stmt.bindString(3, entity.getName());
        // sex is an int widened to long for bindLong; a sex of 2, for example, is stored as
        // INTEGER 2.
        stmt.bindLong(4, entity.getSex());
        stmt.bindString(5, entity.getBirthday());
 
        Integer careerCategory = entity.getCareerCategory();
        if (careerCategory != null) {
            // The Integer is unboxed and widened to long, because SQLite has a single INTEGER
            // storage type.
            stmt.bindLong(6, careerCategory);
        }
 
        String cellPhone = entity.getCellPhone();
        if (cellPhone != null) {
            stmt.bindString(7, cellPhone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
        stmt.bindString(9, entity.getCRelationship());
        stmt.bindLong(10, entity.getRelationCustomerId());
 
        Long proposalId = entity.getProposalId();
        if (proposalId != null) {
            stmt.bindLong(11, proposalId);
        }
        stmt.bindString(12, entity.getProposalName());
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(13, productId);
        }
        stmt.bindString(14, entity.getProductName());
 
        Long company_id = entity.getCompany_id();
        if (company_id != null) {
            stmt.bindLong(15, company_id);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }
 
        String jsonProductOptions = entity.getJsonProductOptions();
        if (jsonProductOptions != null) {
            stmt.bindString(17, jsonProductOptions);
        }
 
        Double premium = entity.getPremium();
        if (premium != null) {
            stmt.bindDouble(18, premium);
        }
 
        Double coverage = entity.getCoverage();
        if (coverage != null) {
            stmt.bindDouble(19, coverage);
        }
 
        // This is the last nullable column. Any parameter not bound above still holds the NULL set
        // by clearBindings, up to parameter 20.
        String coverageUnit = entity.getCoverageUnit();
        if (coverageUnit != null) {
            stmt.bindString(20, coverageUnit);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so no key is read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ViewDemoProUnionInsurant readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column: at offset 0 coverageUnit is
        // column 19, and at offset 3 it is column 22. Nullable columns go through isNull so SQL
        // NULL reaches the entity as null instead of the cursor's 0 or 0.0, while NOT NULL columns
        // are read directly.
        ViewDemoProUnionInsurant entity = new ViewDemoProUnionInsurant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // proItemId
            cursor.getLong(offset + 1), // insurantId
            cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // sex
            cursor.getString(offset + 4), // birthday
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // careerCategory
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cellPhone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
            cursor.getString(offset + 8), // cRelationship
            cursor.getLong(offset + 9), // relationCustomerId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // proposalId
            cursor.getString(offset + 11), // proposalName
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // productId
            cursor.getString(offset + 13), // productName
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // company_id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // thumbnail
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // jsonProductOptions
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // premium
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // coverage
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // coverageUnit
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ViewDemoProUnionInsurant entity, int offset) {
        // Refreshes an existing entity in place with the same offsets and null handling as the
        // constructing readEntity. All twenty setters run, so no field keeps an old value.
        entity.setProItemId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInsurantId(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        // getInt serves sex and careerCategory, the two int-typed properties; every other integer
        // column uses getLong.
        entity.setSex(cursor.getInt(offset + 3));
        entity.setBirthday(cursor.getString(offset + 4));
        entity.setCareerCategory(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCellPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCRelationship(cursor.getString(offset + 8));
        entity.setRelationCustomerId(cursor.getLong(offset + 9));
        entity.setProposalId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setProposalName(cursor.getString(offset + 11));
        entity.setProductId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setProductName(cursor.getString(offset + 13));
        entity.setCompany_id(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setThumbnail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setJsonProductOptions(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPremium(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setCoverage(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        // coverageUnit is the twentieth column, so a cursor passed here must have at least offset
        // + 20 columns.
        entity.setCoverageUnit(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ViewDemoProUnionInsurant entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ViewDemoProUnionInsurant entity) {
        // Returns null, as readKey does, because the entity has no key field.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
