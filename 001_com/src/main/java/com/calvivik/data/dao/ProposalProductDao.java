/*
 * Maps ProposalProduct objects to the proposal_product table for greenDAO's AbstractDao and also
 * looks up all products that share one folderId. Writes go through bindValues and loads through
 * readKey and readEntity, whose column order must match createTable and the Properties ordinals.
 * Like the folder DAO, it keeps its DaoSession and hands it to each attached entity. The folder
 * lookup builds one query lazily, caches it in a field and runs a per-thread copy with the folder
 * id bound, returning rows ordered by sortNum.
 */
package com.calvivik.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calvivik.data.bean.ProposalProduct;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import java.util.List;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table "proposal_product".
*/
public class ProposalProductDao extends AbstractDao<ProposalProduct, Long> {

    public static final String TABLENAME = "proposal_product";

    /**
     * Properties of entity ProposalProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * folderId is a primitive long in a NOT NULL column and is the value the cached folder
         * query filters on.
         */
        public final static Property FolderId = new Property(1, long.class, "folderId", false, "folderId");
        public final static Property ProductId = new Property(2, int.class, "productId", false, "productId");
        public final static Property SortNum = new Property(3, int.class, "sortNum", false, "sortNum");
        public final static Property JsonObj = new Property(4, String.class, "jsonObj", false, "jsonObj");
        /**
         * premium and coverage are doubles stored in REAL columns and read back with getDouble, so
         * fractional amounts survive the round trip.
         */
        public final static Property Premium = new Property(5, double.class, "premium", false, "premium");
        public final static Property Coverage = new Property(6, double.class, "coverage", false, "coverage");
        public final static Property CRelationship = new Property(7, String.class, "cRelationship", false, "cRelationship");
        public final static Property CName = new Property(8, String.class, "cName", false, "cName");
        public final static Property CAge = new Property(9, int.class, "cAge", false, "cAge");
        public final static Property CSex = new Property(10, int.class, "cSex", false, "cSex");
        public final static Property CCategory = new Property(11, int.class, "cCategory", false, "cCategory");
        public final static Property CreateDate = new Property(12, String.class, "createDate", false, "createDate");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;


    public ProposalProductDao(DaoConfig config) {
        super(config);
    }
    
    public ProposalProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Eight of the thirteen columns are NOT NULL, one for each primitive field, and bindValues
        // binds those eight unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "'proposal_product' (" + //
                "'id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'folderId' INTEGER NOT NULL," + // 1: folderId
                "'productId' INTEGER NOT NULL," + // 2: productId
                "'sortNum' INTEGER NOT NULL," + // 3: sortNum
                "'jsonObj' TEXT," + // 4: jsonObj
                "'premium' REAL NOT NULL," + // 5: premium
                "'coverage' REAL NOT NULL," + // 6: coverage
                "'cRelationship' TEXT," + // 7: cRelationship
                "'cName' TEXT," + // 8: cName
                "'cAge' INTEGER NOT NULL," + // 9: cAge
                "'cSex' INTEGER NOT NULL," + // 10: cSex
                "'cCategory' INTEGER NOT NULL," + // 11: cCategory
                "'createDate' TEXT);"); // 12: createDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'proposal_product'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProposalProduct entity) {
        // Resets values from an earlier use of the statement, so skipped null fields go out as SQL
        // NULL rather than stale values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so SQLite assigns the AUTOINCREMENT key; bind indexes are
        // one-based, one above each ordinal.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound every time, so an unset int or double is stored as 0 rather
        // than NULL.
        stmt.bindLong(2, entity.getFolderId());
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getSortNum());
 
        String jsonObj = entity.getJsonObj();
        if (jsonObj != null) {
            stmt.bindString(5, jsonObj);
        }
        // bindDouble keeps the fractional part for the REAL columns; for example a premium of
        // 1250.5 is stored as 1250.5, not truncated.
        stmt.bindDouble(6, entity.getPremium());
        stmt.bindDouble(7, entity.getCoverage());
 
        String cRelationship = entity.getCRelationship();
        if (cRelationship != null) {
            stmt.bindString(8, cRelationship);
        }
 
        String cName = entity.getCName();
        if (cName != null) {
            stmt.bindString(9, cName);
        }
        stmt.bindLong(10, entity.getCAge());
        stmt.bindLong(11, entity.getCSex());
        stmt.bindLong(12, entity.getCCategory());
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(13, createDate);
        }
    }

    /**
     * Runs each time the base class attaches an entity to this DAO: after the base class attach it
     * injects the stored session into the entity.
     */
    @Override
    protected void attachEntity(ProposalProduct entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0; a NULL id yields null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProposalProduct readEntity(Cursor cursor, int offset) {
        // Reads thirteen consecutive columns starting at offset; primitive columns are read
        // without null checks because they are NOT NULL. For example, with offset 0, premium comes
        // from column 5 and createDate from column 12.
        ProposalProduct entity = new ProposalProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // folderId
            cursor.getInt(offset + 2), // productId
            cursor.getInt(offset + 3), // sortNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jsonObj
            cursor.getDouble(offset + 5), // premium
            cursor.getDouble(offset + 6), // coverage
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cRelationship
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cName
            cursor.getInt(offset + 9), // cAge
            cursor.getInt(offset + 10), // cSex
            cursor.getInt(offset + 11), // cCategory
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // createDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProposalProduct entity, int offset) {
        // Fills an existing entity in place from the same layout, overwriting every field
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderId(cursor.getLong(offset + 1));
        entity.setProductId(cursor.getInt(offset + 2));
        entity.setSortNum(cursor.getInt(offset + 3));
        entity.setJsonObj(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPremium(cursor.getDouble(offset + 5));
        entity.setCoverage(cursor.getDouble(offset + 6));
        entity.setCRelationship(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCAge(cursor.getInt(offset + 9));
        entity.setCSex(cursor.getInt(offset + 10));
        entity.setCCategory(cursor.getInt(offset + 11));
        entity.setCreateDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProposalProduct entity, long rowId) {
        // Copies the row id returned by the insert into the entity, so later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProposalProduct entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type can be changed in place, as the second
        // readEntity and updateKeyAfterInsert both do.
        return true;
    }

    /**
     * Built on the first call to _queryProposalFolder_Products and reused afterwards; null until
     * then.
     */
    private Query<ProposalProduct> proposalFolder_ProductsQuery;

    /** Internal query to resolve the "products" to-many relationship of ProposalFolder. */
    public List<ProposalProduct> _queryProposalFolder_Products(long folderId) {
        // The lock on this DAO makes concurrent first callers build the query only once; later
        // calls only read the cached field.
        synchronized (this) {
            if (proposalFolder_ProductsQuery == null) {
                QueryBuilder<ProposalProduct> queryBuilder = queryBuilder();
                // eq(null) only reserves the first parameter slot; each call fills it with the
                // real folder id through setParameter(0, ...).
                queryBuilder.where(Properties.FolderId.eq(null));
                // Rows come back by ascending sortNum, so callers get products in their stored
                // order.
                queryBuilder.orderRaw("sortNum ASC");
                proposalFolder_ProductsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy tied to the calling thread, so setting the parameter
        // here does not alter the query another thread is running.
        Query<ProposalProduct> query = proposalFolder_ProductsQuery.forCurrentThread();
        query.setParameter(0, folderId);
        // For example, folderId 7 yields every proposal_product row whose folderId is 7, lowest
        // sortNum first; no match gives an empty list.
        return query.list();
    }
    
}
