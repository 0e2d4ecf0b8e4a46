/*
 * Maps rows of VIEW_DEMO_PRO_DETAIL, thirty-seven columns that combine proposal, insured person,
 * product, brand, category and pricing data, to ViewDemoProDetail objects through greenDAO's
 * AbstractDao hooks. No property is a primary key, so the key type is Void: readKey and getKey
 * always return null, and an insert leaves the entity unchanged. bindValues writes fields to
 * parameters 1 to 37, and the two readEntity methods read them back from cursor offsets 0 to 36.
 * Two conversions happen on the way: Boolean fields are stored as integers 1 or 0, and Date fields
 * are stored as long epoch milliseconds. The reads reverse both conversions, so the two directions
 * must stay in step.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.ViewDemoProDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for view "VIEW_DEMO_PRO_DETAIL".
*/
public class ViewDemoProDetailDao extends AbstractDao<ViewDemoProDetail, Void> {

    /**
     * The view's name as referenced by the library; its column names are upper case with
     * underscores, unlike the other DAOs' camel-case columns.
     */
    public static final String TABLENAME = "VIEW_DEMO_PRO_DETAIL";

    /**
     * Properties of entity ViewDemoProDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Every property passes false for the primary-key flag, which is why the DAO's key type is
         * Void and the key methods return null.
         */
        public final static Property ProposalId = new Property(0, Long.class, "proposalId", false, "PROPOSAL_ID");
        public final static Property ProductIndex = new Property(1, Long.class, "productIndex", false, "PRODUCT_INDEX");
        /**
         * Declared as Boolean, but bound as the integer 1 or 0 and read back by comparing a short
         * with 0.
         */
        public final static Property IsMainProduct = new Property(2, Boolean.class, "isMainProduct", false, "IS_MAIN_PRODUCT");
        public final static Property InsurantId = new Property(3, Long.class, "insurantId", false, "INSURANT_ID");
        public final static Property InsurantName = new Property(4, String.class, "insurantName", false, "INSURANT_NAME");
        public final static Property Sex = new Property(5, Integer.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property CareerCategory = new Property(7, Integer.class, "careerCategory", false, "CAREER_CATEGORY");
        /**
         * CRelationship is used as it stands; its getter is getCRelationship and its column is
         * C_RELATIONSHIP at ordinal 8.
         */
        public final static Property CRelationship = new Property(8, String.class, "cRelationship", false, "C_RELATIONSHIP");
        public final static Property ProductId = new Property(9, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(10, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ShortName = new Property(11, String.class, "shortName", false, "SHORT_NAME");
        public final static Property ProductThumbnail = new Property(12, String.class, "productThumbnail", false, "PRODUCT_THUMBNAIL");
        public final static Property BrandID = new Property(13, Integer.class, "brandID", false, "BRAND_ID");
        public final static Property BrandName = new Property(14, String.class, "brandName", false, "BRAND_NAME");
        public final static Property BrandShortName = new Property(15, String.class, "brandShortName", false, "BRAND_SHORT_NAME");
        public final static Property CategoryId = new Property(16, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(17, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IsProposaled = new Property(18, Integer.class, "isProposaled", false, "IS_PROPOSALED");
        public final static Property ContractProperty = new Property(19, String.class, "contractProperty", false, "CONTRACT_PROPERTY");
        public final static Property HasDividents = new Property(20, Integer.class, "hasDividents", false, "HAS_DIVIDENTS");
        public final static Property GuaranteePeriod = new Property(21, String.class, "guaranteePeriod", false, "GUARANTEE_PERIOD");
        public final static Property PaymentPeriod = new Property(22, String.class, "paymentPeriod", false, "PAYMENT_PERIOD");
        /**
         * Date properties are stored as long millisecond values, not text. A query against
         * START_SELLING_DATE or STOP_SELLING_DATE must compare against milliseconds.
         */
        public final static Property StartSellingDate = new Property(23, java.util.Date.class, "startSellingDate", false, "START_SELLING_DATE");
        public final static Property StopSellingDate = new Property(24, java.util.Date.class, "stopSellingDate", false, "STOP_SELLING_DATE");
        /**
         * SaleChannelIDs is an ordinary text column; nothing in this DAO splits or parses it.
         */
        public final static Property SaleChannelIDs = new Property(25, String.class, "saleChannelIDs", false, "SALE_CHANNEL_IDS");
        public final static Property CompositionProperty = new Property(26, String.class, "compositionProperty", false, "COMPOSITION_PROPERTY");
        public final static Property MinAge = new Property(27, Integer.class, "minAge", false, "MIN_AGE");
        public final static Property MaxAge = new Property(28, Integer.class, "maxAge", false, "MAX_AGE");
        public final static Property AccOccupation = new Property(29, String.class, "accOccupation", false, "ACC_OCCUPATION");
        public final static Property LocalProductVersion = new Property(30, Integer.class, "localProductVersion", false, "LOCAL_PRODUCT_VERSION");
        public final static Property LocalResourceVersion = new Property(31, Integer.class, "localResourceVersion", false, "LOCAL_RESOURCE_VERSION");
        public final static Property Description = new Property(32, String.class, "description", false, "DESCRIPTION");
        public final static Property ModelMap = new Property(33, String.class, "modelMap", false, "MODEL_MAP");
        /**
         * JsonProductOptions and ModelMap are kept as opaque strings and are not parsed here.
         */
        public final static Property JsonProductOptions = new Property(34, String.class, "jsonProductOptions", false, "JSON_PRODUCT_OPTIONS");
        /**
         * Premium and Coverage are the only floating-point columns, bound with bindDouble and read
         * with getDouble.
         */
        public final static Property Premium = new Property(35, Double.class, "premium", false, "PREMIUM");
        public final static Property Coverage = new Property(36, Double.class, "coverage", false, "COVERAGE");
    };


    /**
     * Takes the library's DaoConfig, which carries the database and column setup for this view.
     */
    public ViewDemoProDetailDao(DaoConfig config) {
        super(config);
    }
    
    public ViewDemoProDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ViewDemoProDetail entity) {
        // Every field below is nullable and skipped when null. Clearing first makes each skipped
        // parameter NULL instead of a value kept from an earlier entity.
        stmt.clearBindings();
 
        // There is no id field here, so the first parameter is proposalId and all positions are
        // the ordinal plus one.
        Long proposalId = entity.getProposalId();
        if (proposalId != null) {
            stmt.bindLong(1, proposalId);
        }
 
        Long productIndex = entity.getProductIndex();
        if (productIndex != null) {
            stmt.bindLong(2, productIndex);
        }
 
        Boolean isMainProduct = entity.getIsMainProduct();
        if (isMainProduct != null) {
            // The Boolean becomes an integer: true is bound as 1L and false as 0L. A null Boolean
            // leaves parameter 3 unbound, so it is NULL.
            stmt.bindLong(3, isMainProduct ? 1L: 0L);
        }
 
        Long insurantId = entity.getInsurantId();
        if (insurantId != null) {
            stmt.bindLong(4, insurantId);
        }
 
        String insurantName = entity.getInsurantName();
        if (insurantName != null) {
            stmt.bindString(5, insurantName);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            // The Integer sex is widened for bindLong; a value of 2 is bound as 2L at position 6.
            stmt.bindLong(6, sex);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
 
        Integer careerCategory = entity.getCareerCategory();
        if (careerCategory != null) {
            stmt.bindLong(8, careerCategory);
        }
 
        String cRelationship = entity.getCRelationship();
        if (cRelationship != null) {
            stmt.bindString(9, cRelationship);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(10, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(11, productName);
        }
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(12, shortName);
        }
 
        String productThumbnail = entity.getProductThumbnail();
        if (productThumbnail != null) {
            stmt.bindString(13, productThumbnail);
        }
 
        Integer brandID = entity.getBrandID();
        if (brandID != null) {
            stmt.bindLong(14, brandID);
        }
 
        String brandName = entity.getBrandName();
        if (brandName != null) {
            stmt.bindString(15, brandName);
        }
 
        String brandShortName = entity.getBrandShortName();
        if (brandShortName != null) {
            stmt.bindString(16, brandShortName);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(17, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(18, categoryName);
        }
 
        Integer isProposaled = entity.getIsProposaled();
        if (isProposaled != null) {
            stmt.bindLong(19, isProposaled);
        }
 
        String contractProperty = entity.getContractProperty();
        if (contractProperty != null) {
            stmt.bindString(20, contractProperty);
        }
 
        Integer hasDividents = entity.getHasDividents();
        if (hasDividents != null) {
            stmt.bindLong(21, hasDividents);
        }
 
        String guaranteePeriod = entity.getGuaranteePeriod();
        if (guaranteePeriod != null) {
            stmt.bindString(22, guaranteePeriod);
        }
 
        String paymentPeriod = entity.getPaymentPeriod();
        if (paymentPeriod != null) {
            stmt.bindString(23, paymentPeriod);
        }
 
        java.util.Date startSellingDate = entity.getStartSellingDate();
        if (startSellingDate != null) {
            // Stores the date as its epoch millisecond count, so a Date whose getTime() is 1500 is
            // bound as 1500 at position 24. readEntity rebuilds it from that number.
            stmt.bindLong(24, startSellingDate.getTime());
        }
 
        java.util.Date stopSellingDate = entity.getStopSellingDate();
        if (stopSellingDate != null) {
            // Same millisecond conversion as startSellingDate, at position 25.
            stmt.bindLong(25, stopSellingDate.getTime());
        }
 
        String saleChannelIDs = entity.getSaleChannelIDs();
        if (saleChannelIDs != null) {
            stmt.bindString(26, saleChannelIDs);
        }
 
        String compositionProperty = entity.getCompositionProperty();
        if (compositionProperty != null) {
            stmt.bindString(27, compositionProperty);
        }
 
        Integer minAge = entity.getMinAge();
        if (minAge != null) {
            stmt.bindLong(28, minAge);
        }
 
        Integer maxAge = entity.getMaxAge();
        if (maxAge != null) {
            stmt.bindLong(29, maxAge);
        }
 
        String accOccupation = entity.getAccOccupation();
        if (accOccupation != null) {
            stmt.bindString(30, accOccupation);
        }
 
        Integer localProductVersion = entity.getLocalProductVersion();
        if (localProductVersion != null) {
            // The two version numbers are Integers bound at 31 and 32; null leaves the parameter
            // NULL instead of 0.
            stmt.bindLong(31, localProductVersion);
        }
 
        Integer localResourceVersion = entity.getLocalResourceVersion();
        if (localResourceVersion != null) {
            stmt.bindLong(32, localResourceVersion);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(33, description);
        }
 
        String modelMap = entity.getModelMap();
        if (modelMap != null) {
            stmt.bindString(34, modelMap);
        }
 
        String jsonProductOptions = entity.getJsonProductOptions();
        if (jsonProductOptions != null) {
            stmt.bindString(35, jsonProductOptions);
        }
 
        Double premium = entity.getPremium();
        if (premium != null) {
            // bindDouble keeps fractions, so a premium of 99.5 stays 99.5.
            stmt.bindDouble(36, premium);
        }
 
        Double coverage = entity.getCoverage();
        if (coverage != null) {
            // Coverage fills the last parameter, 37, matching ordinal 36.
            stmt.bindDouble(37, coverage);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null, because the view has no key column to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ViewDemoProDetail readEntity(Cursor cursor, int offset) {
        // Columns are read from offset plus 0 through offset plus 36, in the constructor's
        // parameter order. isMainProduct is decoded by testing a short against 0. The two dates
        // are rebuilt from stored milliseconds with new Date(long). Each of the thirty-seven
        // columns maps a NULL value to null.
        ViewDemoProDetail entity = new ViewDemoProDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // proposalId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productIndex
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isMainProduct
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // insurantId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // insurantName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // careerCategory
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cRelationship
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // productId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // productName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // shortName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // productThumbnail
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // brandID
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // brandName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // brandShortName
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // categoryId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // categoryName
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // isProposaled
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // contractProperty
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // hasDividents
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // guaranteePeriod
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // paymentPeriod
            cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)), // startSellingDate
            cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)), // stopSellingDate
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // saleChannelIDs
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // compositionProperty
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // minAge
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // maxAge
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // accOccupation
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // localProductVersion
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // localResourceVersion
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // description
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // modelMap
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // jsonProductOptions
            cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35), // premium
            cursor.isNull(offset + 36) ? null : cursor.getDouble(offset + 36) // coverage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ViewDemoProDetail entity, int offset) {
        entity.setProposalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIndex(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // A stored 1 gives true and 0 gives false; any other non-zero value, such as 2, also gives
        // true, and NULL gives null.
        entity.setIsMainProduct(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setInsurantId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setInsurantName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCareerCategory(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCRelationship(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProductId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setProductName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setShortName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProductThumbnail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBrandID(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setBrandName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBrandShortName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCategoryId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setCategoryName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsProposaled(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setContractProperty(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setHasDividents(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setGuaranteePeriod(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPaymentPeriod(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // new Date(long) reverses the getTime() used in bindValues; a stored 1500 gives a Date
        // whose getTime() is 1500.
        entity.setStartSellingDate(cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)));
        entity.setStopSellingDate(cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)));
        entity.setSaleChannelIDs(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCompositionProperty(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMinAge(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setMaxAge(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setAccOccupation(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setLocalProductVersion(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setLocalResourceVersion(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setDescription(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setModelMap(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setJsonProductOptions(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setPremium(cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35));
        // The last offset, plus 36; the refill path uses the same positions and conversions as the
        // constructor path above.
        entity.setCoverage(cursor.isNull(offset + 36) ? null : cursor.getDouble(offset + 36));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ViewDemoProDetail entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ViewDemoProDetail entity) {
        // Returns null for every entity, because there is no key field to report.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, so the library may change these objects in place through their setters, as
        // the three-argument readEntity does.
        return true;
    }
    
}
