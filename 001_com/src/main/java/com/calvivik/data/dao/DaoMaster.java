/*
 * Sets up the greenDAO schema at version 40. The constructor registers twenty-one DAO classes with
 * the base class, and each newSession call builds a DaoSession over the same database and DAO
 * config map. OpenHelper opens the named database at SCHEMA_VERSION and runs createAllTables when
 * the file is first created, while DevOpenHelper provides the onUpgrade that version changes call.
 */
package com.calvivik.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 40): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster; SQLiteOpenHelper calls onUpgrade when
     * the version stored in the database is lower than this one.
     */
    public static final int SCHEMA_VERSION = 40;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
    }
    
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {

    }
    
    /**
     * Subclasses must supply onUpgrade, which SQLiteOpenHelper declares abstract; DevOpenHelper
     * below is one such subclass.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this only when the database file is first created; true is
            // passed so that tables which already exist cause no error.
            createAllTables(db, true);
        }
    }
    
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Each registered DAO class gets an entry in daoConfigMap, which both newSession methods pass
     * to every DaoSession; a DAO left out here cannot be obtained from those sessions.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ProposalDao.class);
        registerDaoClass(ProposalFolderDao.class);
        registerDaoClass(ProposalProductDao.class);
        registerDaoClass(ProposalHistoryDao.class);
        registerDaoClass(ProposalOperationDao.class);
        registerDaoClass(VProposalCustomerDao.class);
        registerDaoClass(VProposalFolderDao.class);
        registerDaoClass(VProposalProductDao.class);
        registerDaoClass(VProposalFolder2Dao.class);
        registerDaoClass(ProposalFavoriteDao.class);
        registerDaoClass(LabelDao.class);
        registerDaoClass(CorpChannelDao.class);
        registerDaoClass(DemoProInsurantDao.class);
        registerDaoClass(DemoProDao.class);
        registerDaoClass(DemoProInsurantProductDao.class);
        registerDaoClass(ViewDemoProCustomerProductDao.class);
        registerDaoClass(ViewDemoProUnionInsurantDao.class);
        registerDaoClass(ViewDemoProDetailDao.class);
        registerDaoClass(DemoProTemplateDao.class);
        registerDaoClass(UserAuthorDao.class);
        registerDaoClass(UrlDownloadResourceDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses IdentityScopeType.Session, so within one session an entity
        // loaded twice by the same key comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to turn
        // off entity caching for the session.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
