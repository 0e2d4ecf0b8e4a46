/*
 * Builds one greenDAO session over a single SQLiteDatabase. For each entity it takes the shared
 * DaoConfig from the passed map, clones it so this session owns its own identity scope, builds the
 * matching DAO bound to this session, and registers that DAO under its entity class. The getters
 * hand out those DAOs, and clear() empties every identity scope the constructor set up. The map
 * must hold an entry for each of the 21 DAO classes used here, because a missing entry makes
 * get(...) return null and the chained clone() throw a NullPointerException.
 */
package com.calvivik.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.calvivik.data.bean.CorpChannel;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.DemoProInsurantProduct;
import com.calvivik.data.bean.DemoProTemplate;
import com.calvivik.data.bean.Label;
import com.calvivik.data.bean.Proposal;
import com.calvivik.data.bean.ProposalFavorite;
import com.calvivik.data.bean.ProposalFolder;
import com.calvivik.data.bean.ProposalHistory;
import com.calvivik.data.bean.ProposalOperation;
import com.calvivik.data.bean.ProposalProduct;
import com.calvivik.data.bean.UrlDownloadResource;
import com.calvivik.data.bean.UserAuthor;
import com.calvivik.data.bean.VProposalCustomer;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.bean.VProposalFolder2;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.data.bean.ViewDemoProCustomerProduct;
import com.calvivik.data.bean.ViewDemoProDetail;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per entity, owned by this session; the DAO built from it and clear() both
     * reach the same identity scope through this object, so each config field must stay paired
     * with exactly one DAO.
     */
    private final DaoConfig proposalDaoConfig;
    private final DaoConfig proposalFolderDaoConfig;
    private final DaoConfig proposalProductDaoConfig;
    private final DaoConfig proposalHistoryDaoConfig;
    private final DaoConfig proposalOperationDaoConfig;
    private final DaoConfig vProposalCustomerDaoConfig;
    private final DaoConfig vProposalFolderDaoConfig;
    private final DaoConfig vProposalProductDaoConfig;
    private final DaoConfig vProposalFolder2DaoConfig;
    private final DaoConfig proposalFavoriteDaoConfig;
    private final DaoConfig urlDownloadResourceDaoConfig;
    private final DaoConfig labelDaoConfig;
    private final DaoConfig corpChannelConfig;
    private final DaoConfig demoProInsurantDaoConfig;
    private final DaoConfig demoProDaoConfig;
    private final DaoConfig demoProInsurantProductDaoConfig;
    private final DaoConfig viewDemoProCustomerProductDaoConfig;
    private final DaoConfig viewDemoProUnionInsurantDaoConfig;
    private final DaoConfig viewProposalDetailDaoConfig;
    private final DaoConfig demoProTemplateDaoConfig;
    private final DaoConfig userAuthorDaoConfig;

    /**
     * DAO instances, each created with this session as its owner and registered under its entity
     * class, so the getter and the session's class lookup return the same object.
     */
    private final ProposalDao proposalDao;
    private final ProposalFolderDao proposalFolderDao;
    private final ProposalProductDao proposalProductDao;
    private final ProposalHistoryDao proposalHistoryDao;
    private final ProposalOperationDao proposalOperationDao;
    private final VProposalCustomerDao vProposalCustomerDao;
    private final VProposalFolderDao vProposalFolderDao;
    private final VProposalProductDao vProposalProductDao;
    private final VProposalFolder2Dao vProposalFolder2Dao;
    private final ProposalFavoriteDao proposalFavoriteDao;

    private final LabelDao labelDao;

    private final CorpChannelDao corpChannelDao;

    private final DemoProInsurantDao demoProInsurantDao;
    private final DemoProDao demoProDao;
    private final DemoProInsurantProductDao demoProInsurantProductDao;
    private final ViewDemoProCustomerProductDao viewDemoProCustomerProductDao;
    private final ViewDemoProUnionInsurantDao viewDemoProUnionInsurantDao;
    private final UrlDownloadResourceDao urlDownloadResourceDao;
    private final ViewDemoProDetailDao viewProposalDetailDao;
    private final DemoProTemplateDao demoProTemplateDao;
    private final UserAuthorDao userAuthorDao;

    /**
     * The order inside each entity's setup matters: the config has to be cloned and given its
     * identity scope before its DAO is constructed, since the DAO picks up the config's scope at
     * construction. The type argument decides which kind of scope every config here receives.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database that every DAO registered below runs its statements against.
        super(db);

        // Cloning keeps initIdentityScope from changing the shared map entry; two sessions built
        // from the same map therefore keep separate caches, so an entity loaded through one is not
        // returned by the other.
        proposalDaoConfig = daoConfigMap.get(ProposalDao.class).clone();
        proposalDaoConfig.initIdentityScope(type);

        proposalFolderDaoConfig = daoConfigMap.get(ProposalFolderDao.class).clone();
        proposalFolderDaoConfig.initIdentityScope(type);

        proposalProductDaoConfig = daoConfigMap.get(ProposalProductDao.class).clone();
        proposalProductDaoConfig.initIdentityScope(type);

        proposalHistoryDaoConfig = daoConfigMap.get(ProposalHistoryDao.class).clone();
        proposalHistoryDaoConfig.initIdentityScope(type);

        proposalOperationDaoConfig = daoConfigMap.get(ProposalOperationDao.class).clone();
        proposalOperationDaoConfig.initIdentityScope(type);

        vProposalCustomerDaoConfig = daoConfigMap.get(VProposalCustomerDao.class).clone();
        vProposalCustomerDaoConfig.initIdentityScope(type);

        vProposalFolderDaoConfig = daoConfigMap.get(VProposalFolderDao.class).clone();
        vProposalFolderDaoConfig.initIdentityScope(type);

        vProposalProductDaoConfig = daoConfigMap.get(VProposalProductDao.class).clone();
        vProposalProductDaoConfig.initIdentityScope(type);

        vProposalFolder2DaoConfig = daoConfigMap.get(VProposalFolder2Dao.class).clone();
        vProposalFolder2DaoConfig.initIdentityScope(type);

        // The ProposalFavorite config is cloned here but only scoped two steps later, after the
        // UrlDownloadResource clone; both calls still come before its DAO is built.
        proposalFavoriteDaoConfig = daoConfigMap.get(ProposalFavoriteDao.class).clone();

        // The UrlDownloadResource config is cloned here and scoped further down, after the
        // ViewDemoProUnionInsurant config, still ahead of building its DAO at the end of this
        // block.
        urlDownloadResourceDaoConfig = daoConfigMap.get(UrlDownloadResourceDao.class).clone();

        proposalFavoriteDaoConfig.initIdentityScope(type);

        labelDaoConfig = daoConfigMap.get(LabelDao.class).clone();
        labelDaoConfig.initIdentityScope(type);

        corpChannelConfig = daoConfigMap.get(CorpChannelDao.class).clone();
        corpChannelConfig.initIdentityScope(type);

        demoProInsurantDaoConfig = daoConfigMap.get(DemoProInsurantDao.class).clone();
        demoProInsurantDaoConfig.initIdentityScope(type);

        demoProDaoConfig = daoConfigMap.get(DemoProDao.class).clone();
        demoProDaoConfig.initIdentityScope(type);

        demoProInsurantProductDaoConfig = daoConfigMap.get(DemoProInsurantProductDao.class).clone();
        demoProInsurantProductDaoConfig.initIdentityScope(type);

        viewDemoProUnionInsurantDaoConfig = daoConfigMap.get(ViewDemoProUnionInsurantDao.class).clone();
        viewDemoProUnionInsurantDaoConfig.initIdentityScope(type);
        // Gives the UrlDownloadResource config its scope; this must stay above the
        // UrlDownloadResourceDao construction or that DAO would be built from an unscoped config.
        urlDownloadResourceDaoConfig.initIdentityScope(type);

        // Every config used from here to the end of this block has already been cloned and scoped
        // above, or just before its own DAO as done for ViewDemoProCustomerProduct.
        proposalDao = new ProposalDao(proposalDaoConfig, this);
        proposalFolderDao = new ProposalFolderDao(proposalFolderDaoConfig, this);
        proposalProductDao = new ProposalProductDao(proposalProductDaoConfig, this);
        proposalHistoryDao = new ProposalHistoryDao(proposalHistoryDaoConfig, this);
        proposalOperationDao = new ProposalOperationDao(proposalOperationDaoConfig, this);
        vProposalCustomerDao = new VProposalCustomerDao(vProposalCustomerDaoConfig, this);
        vProposalFolderDao = new VProposalFolderDao(vProposalFolderDaoConfig, this);
        vProposalProductDao = new VProposalProductDao(vProposalProductDaoConfig, this);
        vProposalFolder2Dao = new VProposalFolder2Dao(vProposalFolder2DaoConfig, this);
        proposalFavoriteDao = new ProposalFavoriteDao(proposalFavoriteDaoConfig, this);

        labelDao = new LabelDao(labelDaoConfig, this);

        corpChannelDao = new CorpChannelDao(corpChannelConfig, this);

        demoProInsurantDao = new DemoProInsurantDao(demoProInsurantDaoConfig, this);
        demoProDao = new DemoProDao(demoProDaoConfig, this);
        demoProInsurantProductDao = new DemoProInsurantProductDao(demoProInsurantProductDaoConfig, this);

        // This config is cloned and given its scope right before its DAO is built.
        viewDemoProCustomerProductDaoConfig = daoConfigMap.get(ViewDemoProCustomerProductDao.class).clone();
        viewDemoProCustomerProductDaoConfig.initIdentityScope(type);
        viewDemoProCustomerProductDao = new ViewDemoProCustomerProductDao(viewDemoProCustomerProductDaoConfig, this);

        // Its config was scoped earlier, together with the other DemoPro configs, before the DAO
        // block started.
        viewDemoProUnionInsurantDao = new ViewDemoProUnionInsurantDao(viewDemoProUnionInsurantDaoConfig, this);

        urlDownloadResourceDao=new UrlDownloadResourceDao(urlDownloadResourceDaoConfig,this);

        // Registration maps each entity class to its DAO, so session-level operations that take an
        // entity or its class can find the right DAO. A DAO built but not registered could still
        // be reached through its getter, but not through that class lookup.
        registerDao(Proposal.class, proposalDao);
        registerDao(ProposalFolder.class, proposalFolderDao);
        registerDao(ProposalProduct.class, proposalProductDao);
        registerDao(ProposalHistory.class, proposalHistoryDao);
        registerDao(ProposalOperation.class, proposalOperationDao);
        registerDao(VProposalCustomer.class, vProposalCustomerDao);
        registerDao(VProposalFolder.class, vProposalFolderDao);
        registerDao(VProposalProduct.class, vProposalProductDao);
        registerDao(VProposalFolder2.class, vProposalFolder2Dao);
        registerDao(ProposalFavorite.class, proposalFavoriteDao);

        registerDao(Label.class, labelDao);

        registerDao(CorpChannel.class, corpChannelDao);

        registerDao(DemoProInsurant.class, demoProInsurantDao);
        registerDao(DemoPro.class, demoProDao);
        registerDao(DemoProInsurantProduct.class, demoProInsurantProductDao);
        registerDao(ViewDemoProCustomerProduct.class, viewDemoProCustomerProductDao);
        registerDao(ViewDemoProUnionInsurant.class, viewDemoProUnionInsurantDao);
        registerDao(UrlDownloadResource.class, urlDownloadResourceDao);

        // The last three entities each run the whole clone, scope, build and register sequence in
        // one self-contained step, so their position after the main registration block does not
        // change which DAO serves which class.
        viewProposalDetailDaoConfig = daoConfigMap.get(ViewDemoProDetailDao.class).clone();
        viewProposalDetailDaoConfig.initIdentityScope(type);
        viewProposalDetailDao = new ViewDemoProDetailDao(viewProposalDetailDaoConfig, this);
        registerDao(ViewDemoProDetail.class, viewProposalDetailDao);

        demoProTemplateDaoConfig = daoConfigMap.get(DemoProTemplateDao.class).clone();
        demoProTemplateDaoConfig.initIdentityScope(type);
        demoProTemplateDao = new DemoProTemplateDao(demoProTemplateDaoConfig, this);
        registerDao(DemoProTemplate.class, demoProTemplateDao);

        userAuthorDaoConfig = daoConfigMap.get(UserAuthorDao.class).clone();
        userAuthorDaoConfig.initIdentityScope(type);
        userAuthorDao = new UserAuthorDao(userAuthorDaoConfig, this);
        registerDao(UserAuthor.class, userAuthorDao);
    }
    
    /**
     * Empties the identity scope of all 21 configs. After this, loading an already-seen key builds
     * a new entity object instead of returning the cached instance; objects handed out earlier
     * stay as they are. A config added to the constructor needs a matching line here or its cache
     * keeps old entries.
     */
    public void clear() {
        proposalDaoConfig.getIdentityScope().clear();
        proposalFolderDaoConfig.getIdentityScope().clear();
        proposalProductDaoConfig.getIdentityScope().clear();
        proposalHistoryDaoConfig.getIdentityScope().clear();
        proposalOperationDaoConfig.getIdentityScope().clear();
        vProposalCustomerDaoConfig.getIdentityScope().clear();
        vProposalFolderDaoConfig.getIdentityScope().clear();
        vProposalProductDaoConfig.getIdentityScope().clear();
        vProposalFolder2DaoConfig.getIdentityScope().clear();
        proposalFavoriteDaoConfig.getIdentityScope().clear();

        labelDaoConfig.getIdentityScope().clear();

        corpChannelConfig.getIdentityScope().clear();

        demoProInsurantDaoConfig.getIdentityScope().clear();
        demoProDaoConfig.getIdentityScope().clear();
        demoProInsurantProductDaoConfig.getIdentityScope().clear();
        viewDemoProCustomerProductDaoConfig.getIdentityScope().clear();
        viewDemoProUnionInsurantDaoConfig.getIdentityScope().clear();
        viewProposalDetailDaoConfig.getIdentityScope().clear();
        demoProTemplateDaoConfig.getIdentityScope().clear();
        userAuthorDaoConfig.getIdentityScope().clear();
        urlDownloadResourceDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the single DAO this session built; every call gives the same instance.
     */
    public ProposalDao getProposalDao() {
        return proposalDao;
    }

    public ProposalFolderDao getProposalFolderDao() {
        return proposalFolderDao;
    }

    public ProposalProductDao getProposalProductDao() {
        return proposalProductDao;
    }

    public ProposalHistoryDao getProposalHistoryDao() {
        return proposalHistoryDao;
    }

    public ProposalOperationDao getProposalOperationDao() {
        return proposalOperationDao;
    }

    public VProposalCustomerDao getVProposalCustomerDao() {
        return vProposalCustomerDao;
    }

    public VProposalFolderDao getVProposalFolderDao() {
        return vProposalFolderDao;
    }

    public VProposalProductDao getVProposalProductDao() {
        return vProposalProductDao;
    }

    public VProposalFolder2Dao getVProposalFolder2Dao() {
        return vProposalFolder2Dao;
    }

    public ProposalFavoriteDao getProposalFavoriteDao() {
        return proposalFavoriteDao;
    }

    public CorpChannelDao getCorpChannelDao() {
        return corpChannelDao;
    }

    public LabelDao getLabelDao() {
        return labelDao;
    }

    public DemoProInsurantDao getDemoProInsurantDao() {
        return demoProInsurantDao;
    }

    public DemoProDao getDemoProDao() {
        return demoProDao;
    }

    public DemoProInsurantProductDao getDemoProInsurantProductDao() {
        return demoProInsurantProductDao;
    }

    public ViewDemoProCustomerProductDao getViewDemoProCustomerProductDao() {
        return viewDemoProCustomerProductDao;
    }

    public ViewDemoProUnionInsurantDao getViewDemoProUnionInsurantDao() {
        return viewDemoProUnionInsurantDao;
    }

    /**
     * Returns the DAO registered for ViewDemoProDetail, built from the config held in
     * viewProposalDetailDaoConfig.
     */
    public ViewDemoProDetailDao getViewProposalDetailDao() {
        return viewProposalDetailDao;
    }

    public DemoProTemplateDao getDemoProTemplateDao() {
        return demoProTemplateDao;
    }

    public UserAuthorDao getUserAuthorDao() {
        return userAuthorDao;
    }

    /**
     * Returns the UrlDownloadResource DAO, built only after its config was cloned and then scoped
     * in the constructor.
     */
    public UrlDownloadResourceDao getUrlDownloadResourceDao(){return urlDownloadResourceDao;}
}
