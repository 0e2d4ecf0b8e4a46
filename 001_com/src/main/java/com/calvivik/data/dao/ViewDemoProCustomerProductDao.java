/*
 * Maps rows of the VIEW_DEMO_PRO_CUSTOMER_PRODUCT SQLite table to ViewDemoProCustomerProduct
 * objects and back through greenDAO's AbstractDao. Properties fixes the thirteen columns in one
 * order. That order is shared by createTable, by the 1-based parameter indexes in bindValues and
 * by the cursor offsets in both readEntity methods, so a column that is added or moved must change
 * in all four places together. The static createTable and dropTable build and remove the schema,
 * and AbstractDao calls the instance methods to fill insert and update statements and to turn
 * cursor rows into entities. The table has no primary key, so every key method returns null.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.ViewDemoProCustomerProduct;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Void key type matches the table, which has no primary-key column.
 */
public class ViewDemoProCustomerProductDao extends AbstractDao<ViewDemoProCustomerProduct, Void> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VIEW_DEMO_PRO_CUSTOMER_PRODUCT";

    /**
     * Properties of entity ViewDemoProCustomerProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name, and no property here is flagged as a primary key. Ordinal N is cursor offset N and
         * statement parameter N + 1, so Coverage, ordinal 12, is bound at parameter 13.
         */
        public final static Property ProductName = new Property(0, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property Company_id = new Property(1, Long.class, "company_id", false, "COMPANY_ID");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property IsLocal = new Property(3, Boolean.class, "isLocal", false, "IS_LOCAL");
        public final static Property ProItemId = new Property(4, Long.class, "proItemId", false, "PRO_ITEM_ID");
        /**
         * The only primitive-typed property, backing the NOT NULL APPLICANT_ID column.
         */
        public final static Property ApplicantId = new Property(5, long.class, "applicantId", false, "APPLICANT_ID");
        public final static Property ProposalId = new Property(6, Long.class, "proposalId", false, "PROPOSAL_ID");
        public final static Property ProposalName = new Property(7, String.class, "proposalName", false, "PROPOSAL_NAME");
        public final static Property InsurantId = new Property(8, Long.class, "insurantId", false, "INSURANT_ID");
        public final static Property ProductId = new Property(9, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property JsonProductOptions = new Property(10, String.class, "jsonProductOptions", false, "JSON_PRODUCT_OPTIONS");
        public final static Property Premium = new Property(11, Double.class, "premium", false, "PREMIUM");
        public final static Property Coverage = new Property(12, Double.class, "coverage", false, "COVERAGE");
    }


    public ViewDemoProCustomerProductDao(DaoConfig config) {
        super(config);
    }
    
    public ViewDemoProCustomerProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL is set on exactly PRODUCT_NAME, APPLICANT_ID and PROPOSAL_NAME, the three
        // values that bindValues binds without a null check. Boolean maps to INTEGER and Double
        // maps to REAL.
        db.execSQL("CREATE TABLE " + constraint + "'VIEW_DEMO_PRO_CUSTOMER_PRODUCT' (" + //
                "'PRODUCT_NAME' TEXT NOT NULL ," + // 0: productName
                "'COMPANY_ID' INTEGER," + // 1: company_id
                "'THUMBNAIL' TEXT," + // 2: thumbnail
                "'IS_LOCAL' INTEGER," + // 3: isLocal
                "'PRO_ITEM_ID' INTEGER," + // 4: proItemId
                "'APPLICANT_ID' INTEGER NOT NULL ," + // 5: applicantId
                "'PROPOSAL_ID' INTEGER," + // 6: proposalId
                "'PROPOSAL_NAME' TEXT NOT NULL ," + // 7: proposalName
                "'INSURANT_ID' INTEGER," + // 8: insurantId
                "'PRODUCT_ID' INTEGER," + // 9: productId
                "'JSON_PRODUCT_OPTIONS' TEXT," + // 10: jsonProductOptions
                "'PREMIUM' REAL," + // 11: premium
                "'COVERAGE' REAL);"); // 12: coverage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping an absent table is an
        // SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIEW_DEMO_PRO_CUSTOMER_PRODUCT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ViewDemoProCustomerProduct entity) {
        // A compiled statement can be reused for many entities, so clearing first makes every
        // parameter skipped below for a null field bind as SQL NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
        // Bound without a null check because the column is NOT NULL. Android's bindString rejects
        // null with IllegalArgumentException, so productName must be set before any insert or
        // update.
        stmt.bindString(1, entity.getProductName());
 
        Long company_id = entity.getCompany_id();
        if (company_id != null) {
            stmt.bindLong(2, company_id);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        Boolean isLocal = entity.getIsLocal();
        if (isLocal != null) {
            // Stored as an integer: true binds 1 and false binds 0, while null leaves parameter 4
            // as SQL NULL.
            stmt.bindLong(4, isLocal ? 1L: 0L);
        }
 
        Long proItemId = entity.getProItemId();
        if (proItemId != null) {
            stmt.bindLong(5, proItemId);
        }
        // applicantId is a primitive long, so it is always bound, including a value of 0.
        stmt.bindLong(6, entity.getApplicantId());
 
        Long proposalId = entity.getProposalId();
        if (proposalId != null) {
            stmt.bindLong(7, proposalId);
        }
        // Carries the same non-null precondition as productName, for the NOT NULL PROPOSAL_NAME
        // column.
        stmt.bindString(8, entity.getProposalName());
 
        Long insurantId = entity.getInsurantId();
        if (insurantId != null) {
            stmt.bindLong(9, insurantId);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(10, productId);
        }
 
        String jsonProductOptions = entity.getJsonProductOptions();
        if (jsonProductOptions != null) {
            stmt.bindString(11, jsonProductOptions);
        }
 
        Double premium = entity.getPremium();
        if (premium != null) {
            stmt.bindDouble(12, premium);
        }
 
        Double coverage = entity.getCoverage();
        if (coverage != null) {
            stmt.bindDouble(13, coverage);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so no row ever yields a key.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ViewDemoProCustomerProduct readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so coverage comes from column
        // 12 at offset 0 and from column 17 at offset 5. Nullable columns are checked with isNull
        // first, so SQL NULL becomes Java null rather than the cursor's 0 or 0.0. isLocal reads as
        // true for any non-zero stored value.
        ViewDemoProCustomerProduct entity = new ViewDemoProCustomerProduct( //
            cursor.getString(offset + 0), // productName
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // company_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isLocal
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // proItemId
            cursor.getLong(offset + 5), // applicantId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // proposalId
            cursor.getString(offset + 7), // proposalName
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // insurantId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // productId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // jsonProductOptions
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // premium
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12) // coverage
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ViewDemoProCustomerProduct entity, int offset) {
        // Overwrites an existing entity from the row using the same offsets and null handling as
        // the constructing readEntity. All thirteen setters run, so no field keeps an old value.
        entity.setProductName(cursor.getString(offset + 0));
        entity.setCompany_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsLocal(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setProItemId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setApplicantId(cursor.getLong(offset + 5));
        entity.setProposalId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setProposalName(cursor.getString(offset + 7));
        entity.setInsurantId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setProductId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setJsonProductOptions(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPremium(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setCoverage(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ViewDemoProCustomerProduct entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ViewDemoProCustomerProduct entity) {
        // Returns null, as readKey does, because the entity carries no key.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
