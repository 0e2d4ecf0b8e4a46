/*
 * Maps DemoProInsurantProduct entities to the DEMO_PRO_INSURANT_PRODUCT SQLite table for greenDAO,
 * keyed by a Long stored in _id. Each field has a fixed position in Properties. createTable lays
 * the columns out in that order, bindValues writes field n into statement slot n+1 because SQLite
 * bind indices start at 1, and both readEntity methods read field n from cursor column offset+n.
 * These must change together when a column is added or moved. Keys come from SQLite autoincrement
 * and are copied back onto the entity after insert.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.DemoProInsurantProduct;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DEMO_PRO_INSURANT_PRODUCT".
*/
public class DemoProInsurantProductDao extends AbstractDao<DemoProInsurantProduct, Long> {

    /**
     * Table name used by greenDAO when building its SQL; it must match the name quoted in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "DEMO_PRO_INSURANT_PRODUCT";

    /**
     * Properties of entity DemoProInsurantProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives position, Java type, field name, primary-key flag and column name.
         * Id is the only primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DetailUuid = new Property(1, String.class, "detailUuid", false, "DETAIL_UUID");
        /**
         * ProposalId, ProductId and InsurantId use primitive long to match their NOT NULL columns,
         * so they are always bound and read without a null check.
         */
        public final static Property ProposalId = new Property(2, long.class, "proposalId", false, "PROPOSAL_ID");
        public final static Property ProductId = new Property(3, long.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(4, String.class, "productName", false, "PRODUCT_NAME");
        /**
         * Stored as INTEGER: true is written as 1 and false as 0, and a null flag stays NULL.
         */
        public final static Property IsMainProduct = new Property(5, Boolean.class, "isMainProduct", false, "IS_MAIN_PRODUCT");
        public final static Property InsurantId = new Property(6, long.class, "insurantId", false, "INSURANT_ID");
        public final static Property JsonProductOptions = new Property(7, String.class, "jsonProductOptions", false, "JSON_PRODUCT_OPTIONS");
        public final static Property Premium = new Property(8, Double.class, "premium", false, "PREMIUM");
        public final static Property Coverage = new Property(9, Double.class, "coverage", false, "COVERAGE");
        public final static Property CoverageUnit = new Property(10, String.class, "coverageUnit", false, "COVERAGE_UNIT");
        public final static Property PaymentMethod = new Property(11, String.class, "paymentMethod", false, "PAYMENT_METHOD");
        public final static Property PaymentPeriod = new Property(12, String.class, "paymentPeriod", false, "PAYMENT_PERIOD");
        public final static Property CoveragePeriod = new Property(13, String.class, "coveragePeriod", false, "COVERAGE_PERIOD");
        public final static Property ProductCreateDate = new Property(14, String.class, "productCreateDate", false, "PRODUCT_CREATE_DATE");
        public final static Property ProductUpdateDate = new Property(15, String.class, "productUpdateDate", false, "PRODUCT_UPDATE_DATE");
    };


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument constructor instead.
     */
    public DemoProInsurantProductDao(DaoConfig config) {
        super(config);
    }
    
    public DemoProInsurantProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets the prefix join directly with the table name, giving CREATE
        // TABLE IF NOT EXISTS 'DEMO_PRO_INSURANT_PRODUCT'. When false, the prefix is empty and
        // creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting a row with a NULL id makes
        // SQLite assign a new key higher than any used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "'DEMO_PRO_INSURANT_PRODUCT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DETAIL_UUID' TEXT," + // 1: detailUuid
                "'PROPOSAL_ID' INTEGER NOT NULL ," + // 2: proposalId
                "'PRODUCT_ID' INTEGER NOT NULL ," + // 3: productId
                "'PRODUCT_NAME' TEXT," + // 4: productName
                "'IS_MAIN_PRODUCT' INTEGER," + // 5: isMainProduct
                "'INSURANT_ID' INTEGER NOT NULL ," + // 6: insurantId
                "'JSON_PRODUCT_OPTIONS' TEXT," + // 7: jsonProductOptions
                "'PREMIUM' REAL," + // 8: premium
                "'COVERAGE' REAL," + // 9: coverage
                "'COVERAGE_UNIT' TEXT," + // 10: coverageUnit
                "'PAYMENT_METHOD' TEXT," + // 11: paymentMethod
                "'PAYMENT_PERIOD' TEXT," + // 12: paymentPeriod
                "'COVERAGE_PERIOD' TEXT," + // 13: coveragePeriod
                "'PRODUCT_CREATE_DATE' TEXT," + // 14: productCreateDate
                "'PRODUCT_UPDATE_DATE' TEXT);"); // 15: productUpdateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEMO_PRO_INSURANT_PRODUCT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DemoProInsurantProduct entity) {
        // The statement may be reused for many entities, so old values are cleared first. Slots
        // skipped for null fields then bind as NULL. Without this, an entity with a null
        // productName inserted after one named "A" would be written with "A".
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so on insert SQLite chooses the key, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String detailUuid = entity.getDetailUuid();
        if (detailUuid != null) {
            stmt.bindString(2, detailUuid);
        }
        // Primitive fields have no null case and are always bound, matching the NOT NULL columns
        // in slots 3 and 4.
        stmt.bindLong(3, entity.getProposalId());
        stmt.bindLong(4, entity.getProductId());
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(5, productName);
        }
 
        Boolean isMainProduct = entity.getIsMainProduct();
        if (isMainProduct != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(6, isMainProduct ? 1L: 0L);
        }
        // insurantId is primitive and bound unconditionally into slot 7, matching its NOT NULL
        // column.
        stmt.bindLong(7, entity.getInsurantId());
 
        String jsonProductOptions = entity.getJsonProductOptions();
        if (jsonProductOptions != null) {
            stmt.bindString(8, jsonProductOptions);
        }
 
        Double premium = entity.getPremium();
        if (premium != null) {
            stmt.bindDouble(9, premium);
        }
 
        Double coverage = entity.getCoverage();
        if (coverage != null) {
            stmt.bindDouble(10, coverage);
        }
 
        String coverageUnit = entity.getCoverageUnit();
        if (coverageUnit != null) {
            stmt.bindString(11, coverageUnit);
        }
 
        String paymentMethod = entity.getPaymentMethod();
        if (paymentMethod != null) {
            stmt.bindString(12, paymentMethod);
        }
 
        String paymentPeriod = entity.getPaymentPeriod();
        if (paymentPeriod != null) {
            stmt.bindString(13, paymentPeriod);
        }
 
        String coveragePeriod = entity.getCoveragePeriod();
        if (coveragePeriod != null) {
            stmt.bindString(14, coveragePeriod);
        }
 
        String productCreateDate = entity.getProductCreateDate();
        if (productCreateDate != null) {
            stmt.bindString(15, productCreateDate);
        }
 
        String productUpdateDate = entity.getProductUpdateDate();
        if (productUpdateDate != null) {
            // Slot 16 is property position 15 plus one, the last column of the table.
            stmt.bindString(16, productUpdateDate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor, so rows that join other
        // tables still work; with offset 3, the key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DemoProInsurantProduct readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row in Properties order. Nullable columns are tested
        // with isNull first, while the three NOT NULL long columns are read directly.
        DemoProInsurantProduct entity = new DemoProInsurantProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // detailUuid
            cursor.getLong(offset + 2), // proposalId
            cursor.getLong(offset + 3), // productId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productName
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isMainProduct
            cursor.getLong(offset + 6), // insurantId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // jsonProductOptions
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // premium
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // coverage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // coverageUnit
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // paymentMethod
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // paymentPeriod
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // coveragePeriod
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // productCreateDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // productUpdateDate
        );
        // The returned entity has every field filled from the row, including a null id when column
        // offset+0 is NULL.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DemoProInsurantProduct entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor
        // version, so an entity already held can be refreshed without being replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProposalId(cursor.getLong(offset + 2));
        entity.setProductId(cursor.getLong(offset + 3));
        entity.setProductName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero stored value reads as true: 1 and 2 both give true, 0 gives false, and NULL
        // gives null.
        entity.setIsMainProduct(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setInsurantId(cursor.getLong(offset + 6));
        entity.setJsonProductOptions(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPremium(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setCoverage(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setCoverageUnit(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPaymentMethod(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPaymentPeriod(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCoveragePeriod(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProductCreateDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProductUpdateDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DemoProInsurantProduct entity, long rowId) {
        // The rowid returned by the insert becomes the entity's id, so the object carries its new
        // key right after insert; the same value is returned as that key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DemoProInsurantProduct entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that these entities may be updated and refreshed
        // through this DAO.
        return true;
    }
    
}
