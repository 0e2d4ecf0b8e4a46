/*
 * Maps DemoPro objects to rows of the SQLite table DEMO_PRO through greenDAO's AbstractDao, which
 * drives the insert, load and update calls and invokes the overrides here. Four things must stay
 * aligned column by column: the Property ordinals in Properties, the column order in createTable,
 * the 1-based bind indexes in bindValues (ordinal + 1), and the cursor offsets in both readEntity
 * methods (offset + ordinal). The key is the Long id in the AUTOINCREMENT _id column, and after an
 * insert, updateKeyAfterInsert copies the new row id into the entity. createTable and dropTable
 * are static and work directly on a SQLiteDatabase, so they can run before any DAO exists.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.DemoPro;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DEMO_PRO".
*/
public class DemoProDao extends AbstractDao<DemoPro, Long> {

    /**
     * Must match the table name in the createTable and dropTable SQL, which spell it out again
     * instead of using this constant.
     */
    public static final String TABLENAME = "DEMO_PRO";

    /**
     * Properties of entity DemoPro.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property lists its ordinal, Java type, property name, primary-key flag and column
         * name; Id is the only one flagged as primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DemoProUuid = new Property(1, String.class, "demoProUuid", false, "DEMO_PRO_UUID");
        public final static Property PName = new Property(2, String.class, "pName", false, "P_NAME");
        /**
         * int.class marks a primitive: P_TYPE, P_STATE and APPLICANT_ID are the NOT NULL columns,
         * always bound and read without a null check.
         */
        public final static Property PType = new Property(3, int.class, "pType", false, "P_TYPE");
        public final static Property PState = new Property(4, int.class, "pState", false, "P_STATE");
        public final static Property CustomerId = new Property(5, String.class, "customerId", false, "CUSTOMER_ID");
        public final static Property CustomerName = new Property(6, String.class, "customerName", false, "CUSTOMER_NAME");
        public final static Property ApplicantId = new Property(7, long.class, "applicantId", false, "APPLICANT_ID");
        public final static Property ApplicantName = new Property(8, String.class, "applicantName", false, "APPLICANT_NAME");
        /**
         * Boxed Long, so unlike ApplicantId this column can be NULL and reads back as null.
         */
        public final static Property Pro_insurantId = new Property(9, Long.class, "pro_insurantId", false, "PRO_INSURANT_ID");
        public final static Property Pro_insurantName = new Property(10, String.class, "pro_insurantName", false, "PRO_INSURANT_NAME");
        public final static Property AgentId = new Property(11, Integer.class, "agentId", false, "AGENT_ID");
        public final static Property DeletedFlag = new Property(12, Integer.class, "deletedFlag", false, "DELETED_FLAG");
        public final static Property Thumbnail = new Property(13, String.class, "thumbnail", false, "THUMBNAIL");
        /**
         * Double maps to a REAL column and is bound with bindDouble.
         */
        public final static Property TotalPremium = new Property(14, Double.class, "totalPremium", false, "TOTAL_PREMIUM");
        public final static Property ProductCount = new Property(15, Integer.class, "productCount", false, "PRODUCT_COUNT");
        public final static Property AllRelationName = new Property(16, String.class, "allRelationName", false, "ALL_RELATION_NAME");
        public final static Property CreateDate = new Property(17, String.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(18, String.class, "updateDate", false, "UPDATE_DATE");
        public final static Property HtmlProposal = new Property(19, String.class, "htmlProposal", false, "HTML_PROPOSAL");
        public final static Property SendHtmlProposal = new Property(20, String.class, "sendHtmlProposal", false, "SEND_HTML_PROPOSAL");
        public final static Property ModuleConfig = new Property(21, String.class, "moduleConfig", false, "MODULE_CONFIG");
        public final static Property ModuleUuid = new Property(22, String.class, "moduleUuid", false, "MODULE_UUID");
        public final static Property ServerProposalID = new Property(23, String.class, "serverProposalID", false, "SERVER_PROPOSAL_ID");
        public final static Property PushAccounter = new Property(24, Integer.class, "pushAccounter", false, "PUSH_ACCOUNTER");
        public final static Property PushProposalTag = new Property(25, String.class, "pushProposalTag", false, "PUSH_PROPOSAL_TAG");
        public final static Property PushCount = new Property(26, Integer.class, "pushCount", false, "PUSH_COUNT");
        public final static Property PushLetter = new Property(27, String.class, "pushLetter", false, "PUSH_LETTER");
        public final static Property PushPhone = new Property(28, String.class, "pushPhone", false, "PUSH_PHONE");
        public final static Property PushEmail = new Property(29, String.class, "pushEmail", false, "PUSH_EMAIL");
        public final static Property PushTime = new Property(30, String.class, "pushTime", false, "PUSH_TIME");
        public final static Property PushProposalLink = new Property(31, String.class, "pushProposalLink", false, "PUSH_PROPOSAL_LINK");
        public final static Property ExpireFlag = new Property(32, Integer.class, "expireFlag", false, "EXPIRE_FLAG");
        /**
         * Ordinal 33 is the last, so a row has 34 columns and bindValues goes up to index 34.
         */
        public final static Property ExpireDate = new Property(33, String.class, "expireDate", false, "EXPIRE_DATE");
    };


    public DemoProDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands a DaoSession to AbstractDao; otherwise the two constructors are the
     * same.
     */
    public DemoProDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS 'DEMO_PRO' and
        // does nothing if the table exists; with false, SQLite rejects it when the table already
        // exists and execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here follows the Property ordinals. An INTEGER PRIMARY KEY AUTOINCREMENT
        // _id makes SQLite assign ids that are never reused, and only the three primitive-backed
        // columns carry NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DEMO_PRO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DEMO_PRO_UUID' TEXT," + // 1: demoProUuid
                "'P_NAME' TEXT," + // 2: pName
                "'P_TYPE' INTEGER NOT NULL," + // 3: pType
                "'P_STATE' INTEGER NOT NULL," + // 4: pState
                "'CUSTOMER_ID' TEXT," + // 5: customerId
                "'CUSTOMER_NAME' TEXT," + // 6: customerName
                "'APPLICANT_ID' INTEGER NOT NULL," + // 7: applicantId
                "'APPLICANT_NAME' TEXT," + // 8: applicantName
                "'PRO_INSURANT_ID' INTEGER," + // 9: pro_insurantId
                "'PRO_INSURANT_NAME' TEXT," + // 10: pro_insurantName
                "'AGENT_ID' INTEGER," + // 11: agentId
                "'DELETED_FLAG' INTEGER," + // 12: deletedFlag
                "'THUMBNAIL' TEXT," + // 13: thumbnail
                "'TOTAL_PREMIUM' REAL," + // 14: totalPremium
                "'PRODUCT_COUNT' INTEGER," + // 15: productCount
                "'ALL_RELATION_NAME' TEXT," + // 16: allRelationName
                "'CREATE_DATE' TEXT," + // 17: createDate
                "'UPDATE_DATE' TEXT," + // 18: updateDate
                "'HTML_PROPOSAL' TEXT," + // 19: htmlProposal
                "'SEND_HTML_PROPOSAL' TEXT," + // 20: sendHtmlProposal
                "'MODULE_CONFIG' TEXT," + // 21: moduleConfig
                "'MODULE_UUID' TEXT," + // 22: moduleUuid
                "'SERVER_PROPOSAL_ID' TEXT," + // 23: serverProposalID
                "'PUSH_ACCOUNTER' INTEGER," + // 24: pushAccounter
                "'PUSH_PROPOSAL_TAG' TEXT," + // 25: pushProposalTag
                "'PUSH_COUNT' INTEGER," + // 26: pushCount
                "'PUSH_LETTER' TEXT," + // 27: pushLetter
                "'PUSH_PHONE' TEXT," + // 28: pushPhone
                "'PUSH_EMAIL' TEXT," + // 29: pushEmail
                "'PUSH_TIME' TEXT," + // 30: pushTime
                "'PUSH_PROPOSAL_LINK' TEXT," + // 31: pushProposalLink
                "'EXPIRE_FLAG' INTEGER," + // 32: expireFlag
                "'EXPIRE_DATE' TEXT);"); // 33: expireDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the SQL is DROP TABLE 'DEMO_PRO', which fails when the table is
        // missing; in either case, dropping removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEMO_PRO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DemoPro entity) {
        // Required because null fields below are skipped rather than bound: without clearing, a
        // statement reused for the next entity would keep that field's value from the previous
        // one. Cleared parameters bind as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, and for this AUTOINCREMENT key SQLite then picks
        // one more than the largest id ever used, e.g. 8 after 7; a set id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String demoProUuid = entity.getDemoProUuid();
        if (demoProUuid != null) {
            stmt.bindString(2, demoProUuid);
        }
 
        String pName = entity.getPName();
        if (pName != null) {
            stmt.bindString(3, pName);
        }
        // Primitive values have no null case and are always bound, so an unset pType is written as
        // 0. Index 4 is ordinal 3 plus 1.
        stmt.bindLong(4, entity.getPType());
        stmt.bindLong(5, entity.getPState());
 
        String customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindString(6, customerId);
        }
 
        String customerName = entity.getCustomerName();
        if (customerName != null) {
            stmt.bindString(7, customerName);
        }
        // applicantId is a primitive long too, so an unset value is stored as 0 rather than NULL.
        stmt.bindLong(8, entity.getApplicantId());
 
        String applicantName = entity.getApplicantName();
        if (applicantName != null) {
            stmt.bindString(9, applicantName);
        }
 
        Long pro_insurantId = entity.getPro_insurantId();
        // pro_insurantId is boxed, so null leaves PRO_INSURANT_ID as NULL rather than 0, unlike
        // applicantId.
        if (pro_insurantId != null) {
            stmt.bindLong(10, pro_insurantId);
        }
 
        String pro_insurantName = entity.getPro_insurantName();
        if (pro_insurantName != null) {
            stmt.bindString(11, pro_insurantName);
        }
 
        // Integer values are bound with bindLong, widening to long; reading back narrows again
        // with getInt.
        Integer agentId = entity.getAgentId();
        if (agentId != null) {
            stmt.bindLong(12, agentId);
        }
 
        // Nothing in this class reads deletedFlag for filtering; it is bound like any other
        // nullable column.
        Integer deletedFlag = entity.getDeletedFlag();
        if (deletedFlag != null) {
            stmt.bindLong(13, deletedFlag);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(14, thumbnail);
        }
 
        Double totalPremium = entity.getTotalPremium();
        if (totalPremium != null) {
            stmt.bindDouble(15, totalPremium);
        }
 
        Integer productCount = entity.getProductCount();
        if (productCount != null) {
            stmt.bindLong(16, productCount);
        }
 
        String allRelationName = entity.getAllRelationName();
        if (allRelationName != null) {
            stmt.bindString(17, allRelationName);
        }
 
        // Dates such as createDate are TEXT columns, written and read as plain strings with no
        // parsing in this DAO.
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(18, createDate);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(19, updateDate);
        }
 
        String htmlProposal = entity.getHtmlProposal();
        if (htmlProposal != null) {
            stmt.bindString(20, htmlProposal);
        }
 
        String sendHtmlProposal = entity.getSendHtmlProposal();
        if (sendHtmlProposal != null) {
            stmt.bindString(21, sendHtmlProposal);
        }
 
        String moduleConfig = entity.getModuleConfig();
        if (moduleConfig != null) {
            stmt.bindString(22, moduleConfig);
        }
 
        String moduleUuid = entity.getModuleUuid();
        if (moduleUuid != null) {
            stmt.bindString(23, moduleUuid);
        }
 
        String serverProposalID = entity.getServerProposalID();
        if (serverProposalID != null) {
            stmt.bindString(24, serverProposalID);
        }
 
        Integer pushAccounter = entity.getPushAccounter();
        if (pushAccounter != null) {
            stmt.bindLong(25, pushAccounter);
        }
 
        String pushProposalTag = entity.getPushProposalTag();
        if (pushProposalTag != null) {
            stmt.bindString(26, pushProposalTag);
        }
 
        Integer pushCount = entity.getPushCount();
        if (pushCount != null) {
            stmt.bindLong(27, pushCount);
        }
 
        String pushLetter = entity.getPushLetter();
        if (pushLetter != null) {
            stmt.bindString(28, pushLetter);
        }
 
        String pushPhone = entity.getPushPhone();
        if (pushPhone != null) {
            stmt.bindString(29, pushPhone);
        }
 
        String pushEmail = entity.getPushEmail();
        if (pushEmail != null) {
            stmt.bindString(30, pushEmail);
        }
 
        String pushTime = entity.getPushTime();
        if (pushTime != null) {
            stmt.bindString(31, pushTime);
        }
 
        String pushProposalLink = entity.getPushProposalLink();
        if (pushProposalLink != null) {
            stmt.bindString(32, pushProposalLink);
        }
 
        Integer expireFlag = entity.getExpireFlag();
        if (expireFlag != null) {
            stmt.bindLong(33, expireFlag);
        }
 
        // Last parameter, index 34 for ordinal 33. A new column needs a matching Property, a DDL
        // entry, a bind here and a read in both readEntity methods.
        String expireDate = entity.getExpireDate();
        if (expireDate != null) {
            stmt.bindString(34, expireDate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset + 0; a NULL _id gives null
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DemoPro readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a query that puts
        // other columns first can still be read; column i is read at offset + i. Nullable columns
        // are checked with isNull first, because getLong, getInt and getDouble cannot return null.
        // Arguments go positionally to the DemoPro constructor, so their order must match its
        // parameters. Example: with offset 2, totalPremium comes from cursor column 16.
        DemoPro entity = new DemoPro( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // demoProUuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pName
            cursor.getInt(offset + 3), // pType
            cursor.getInt(offset + 4), // pState
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // customerId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // customerName
            cursor.getLong(offset + 7), // applicantId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // applicantName
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // pro_insurantId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pro_insurantName
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // agentId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // deletedFlag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thumbnail
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // totalPremium
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // productCount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // allRelationName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // createDate
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // updateDate
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // htmlProposal
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // sendHtmlProposal
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // moduleConfig
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // moduleUuid
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // serverProposalID
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // pushAccounter
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // pushProposalTag
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // pushCount
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // pushLetter
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // pushPhone
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // pushEmail
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // pushTime
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // pushProposalLink
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // expireFlag
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // expireDate
        );
        // A new object is built on every call; this method keeps no reference to it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DemoPro entity, int offset) {
        // Overwrites every field of an existing entity from the row, including id, using the same
        // offsets as the constructor version; any values set on the entity beforehand are lost.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDemoProUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // There is no isNull check for the NOT NULL columns P_TYPE, P_STATE and APPLICANT_ID,
        // matching their primitive fields.
        entity.setPType(cursor.getInt(offset + 3));
        entity.setPState(cursor.getInt(offset + 4));
        entity.setCustomerId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustomerName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setApplicantId(cursor.getLong(offset + 7));
        entity.setApplicantName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPro_insurantId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setPro_insurantName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAgentId(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setDeletedFlag(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setThumbnail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTotalPremium(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setProductCount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setAllRelationName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpdateDate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHtmlProposal(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSendHtmlProposal(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setModuleConfig(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setModuleUuid(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setServerProposalID(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPushAccounter(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setPushProposalTag(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setPushCount(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setPushLetter(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPushPhone(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPushEmail(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setPushTime(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setPushProposalLink(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setExpireFlag(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setExpireDate(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DemoPro entity, long rowId) {
        // insert returns SQLite's rowid, which for an INTEGER PRIMARY KEY column is the _id value
        // itself. Copying it back means the caller's object carries its id, e.g. id is null before
        // the insert and 5 after.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DemoPro entity) {
        // A null entity gives null rather than NullPointerException; otherwise this returns the
        // entity's id, which may itself be null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that DemoPro objects may be changed in place, as
        // updateKeyAfterInsert and the refilling readEntity do.
        return true;
    }
    
}
