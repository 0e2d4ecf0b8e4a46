/*
 * Stores and queries demo proposals, their insurant rows, insurant-product rows, customer
 * favorites and proposal templates through greenDAO DAOs fetched from the app session on each
 * call. Children are tied to a proposal by ProposalId, so deleteDemoPro and the bulk deletes find
 * them with separate queries and remove each table's rows with its own deleteInTx. The listing
 * methods read from views that join insurants with products. Two raw SQL queries, run through the
 * inherited dbManager, sum premiums per insurant. shareProposal builds a title, a body and a
 * locally cached image path for sharing a proposal link.
 */
package com.calvivik.app.demoProposal.provider;

import android.content.Context;
import android.text.TextUtils;

import com.calvivik.app.AppContext;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.share.ShareInfo;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.DemoProInsurantProduct;
import com.calvivik.data.bean.DemoProTemplate;
import com.calvivik.data.bean.ProposalFavorite;
import com.calvivik.data.bean.ViewDemoProCustomerProduct;
import com.calvivik.data.bean.ViewDemoProDetail;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.data.dao.DemoProDao;
import com.calvivik.data.dao.DemoProInsurantDao;
import com.calvivik.data.dao.DemoProInsurantProductDao;
import com.calvivik.data.dao.DemoProTemplateDao;
import com.calvivik.data.dao.ProposalFavoriteDao;
import com.calvivik.data.dao.ViewDemoProCustomerProductDao;
import com.calvivik.data.dao.ViewDemoProDetailDao;
import com.calvivik.data.dao.ViewDemoProUnionInsurantDao;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.BaseProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.ConfigData;
import com.calvivik.utils.ImageUtils;
import com.calvivik.utils.TimeUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DemoProProvider extends BaseProvider implements DemoProService {

	/**
	 * Passed to AppContext on every call to obtain the DAO session; each method fetches its DAO
	 * afresh instead of holding one.
	 */
	Context mContext;

	public DemoProProvider(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Stamps the create date before the insert, so callers need not set it, and returns the row id
	 * greenDAO assigns.
	 */
	public long addDemoPro(DemoPro demoPro) {
		DemoProDao demoProDao = AppContext.getDaoSession(mContext).getDemoProDao();
		demoPro.setCreateDate(TimeUtils.getCurrentTime());
		long result = demoProDao.insert(demoPro);
		return result;
	}

	/**
	 * greenDAO load returns null when no proposal has that key.
	 */
	public DemoPro loadDemoProById(long demoProId) {
		DemoProDao demoProDao = AppContext.getDaoSession(mContext).getDemoProDao();

		DemoPro load = demoProDao.load(demoProId);
		return load;
	}

	public void updateDemoPro(DemoPro demoPro) {
		DemoProDao demoProDao = AppContext.getDaoSession(mContext).getDemoProDao();
		demoProDao.update(demoPro);
	}

	/**
	 * Inserts into the same insurant table as addDemoProApplicant; the two methods do the same
	 * thing, so whether a row counts as an applicant depends only on the fields the caller sets on
	 * it.
	 */
	public long addDemoProInsurant(DemoProInsurant dpi) {
		DemoProInsurantDao demoProInsurantDao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		long result = demoProInsurantDao.insert(dpi);
		return result;
	}

	public long addDemoProApplicant(DemoProInsurant dpCus) {
		DemoProInsurantDao demoProInsurantDao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		long result = demoProInsurantDao.insert(dpCus);
		return result;
	}

	/**
	 * Counts favorite rows whose CustomerId equals userId; gives 0 when there are none.
	 */
	public long getFavoriteCount(long userId) {
		ProposalFavoriteDao favoriteDao = AppContext.getDaoSession(mContext).getProposalFavoriteDao();
		QueryBuilder<ProposalFavorite> queryBB = favoriteDao.queryBuilder();
		queryBB.where(ProposalFavoriteDao.Properties.CustomerId.eq(userId));
		long result = queryBB.count();
		return result;
	}

	/**
	 * Normally yields zero or one row, since addFavorite inserts only when hasAddFavorite finds no
	 * row for the pair.
	 */
	public List<ProposalFavorite> getFavoriteByCustomerAndProduct(String customerId, int productId) {
		ProposalFavoriteDao favoriteDao = AppContext.getDaoSession(mContext).getProposalFavoriteDao();
		QueryBuilder<ProposalFavorite> queryBB = favoriteDao.queryBuilder();
		queryBB.where(ProposalFavoriteDao.Properties.CustomerId.eq(customerId),
				ProposalFavoriteDao.Properties.ProductId.eq(productId));

		return queryBB.list();
	}

	/**
	 * Adds the product to the customer's favorites unless it is already there.
	 */
	public boolean addFavorite(String customerId, int productId) {
		// Starts true so that an existing favorite reports success without a second insert;
		// calling twice with the same pair inserts once and returns true both times.
		boolean result = true;
		boolean bool = hasAddFavorite(customerId, productId);
		if (!bool) {
			ProposalFavoriteDao favoriteDao = AppContext.getDaoSession(mContext).getProposalFavoriteDao();
			ProposalFavorite favorite = new ProposalFavorite();
			favorite.setProductId(productId);
			favorite.setCustomerId(customerId);
			favorite.setCreateDate(TimeUtils.getCurrentTime());
			long id = favoriteDao.insert(favorite);
			// A non-positive row id from insert is the only case reported as failure.
			if (id <= 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Counts instead of listing rows, so any number of matches above zero gives true.
	 */
	public boolean hasAddFavorite(String customerId, int productId) {
		boolean result = false;
		ProposalFavoriteDao favoriteDao = AppContext.getDaoSession(mContext).getProposalFavoriteDao();
		QueryBuilder<ProposalFavorite> queryBB = favoriteDao.queryBuilder();
		queryBB.where(ProposalFavoriteDao.Properties.CustomerId.eq(customerId),
				ProposalFavoriteDao.Properties.ProductId.eq(productId));
		long num = queryBB.count();
		if (num > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Delegates to a new WikiProvider on each call; this class does not filter the result.
	 */
	public List<ProductInfo> getCustomerFavoriteProducts(String customerId) {
		WikiProvider wp = new WikiProvider(mContext);
		return wp.getCustomerFavoriteProductList(customerId);
	}

	/**
	 * Insurants of a proposal, each with the sum of its premiums.
	 */
	public List<ViewDemoProUnionInsurant> getDemoProInsurantList(long demoProId) {
		// GROUP BY INSURANT_ID folds an insurant's product rows into one row whose premium is
		// their sum; for example, rows with premiums 100 and 250 for one insurant give a single
		// row with premium 350. SQLite takes the other, non-aggregated columns from one of the
		// grouped rows.
		String sql = "SELECT INSURANT_ID as insurantId,NAME as name,SEX as sex," + "BIRTHDAY as birthday,CAREER_CATEGORY as careerCategory,CELL_PHONE as cellPhone,EMAIL as email,"
				+ "C_RELATIONSHIP as cRelationship,RELATION_CUSTOMER_ID as relationCustomerId, sum(v.premium) as premium FROM view_demo_pro_union_insurant v where proposal_id = ? GROUP BY v.INSURANT_ID";
		List<ViewDemoProUnionInsurant> value = null;
		// The shared dbManager is opened just for this query and closed after it; the proposal id
		// is bound as a string parameter.
		dbManager.open();
		value = dbManager.sql2VOList(sql, new String[]{demoProId + ""}, new ViewDemoProUnionInsurant());
		dbManager.close();
		return value;
	}

	/**
	 * One insurant of a proposal with the sum of its premiums.
	 */
	public List<ViewDemoProUnionInsurant> getDemoProInsurantPremium(long demoProId,
																	long insurantId) {
		// Same aggregation as getDemoProInsurantList with a second filter; parameters bind in
		// order, proposal id first and insurant id second.
		String sql = "SELECT INSURANT_ID as insurantId,NAME as name,SEX as sex,"
				+ "BIRTHDAY as birthday,CAREER_CATEGORY as careerCategory,CELL_PHONE as cellPhone,EMAIL as email,"
				+ "C_RELATIONSHIP as cRelationship,RELATION_CUSTOMER_ID as relationCustomerId, sum(v.premium) as premium"
				+ " FROM view_demo_pro_union_insurant v where proposal_id = ? and insurantId = ? GROUP BY v.INSURANT_ID";
		List<ViewDemoProUnionInsurant> value = null;
		dbManager.open();
		value = dbManager.sql2VOList(sql, new String[]{demoProId + "",
				insurantId + ""}, new ViewDemoProUnionInsurant());
		dbManager.close();
		return value;
	}

	/**
	 * Unlike getDemoProInsurantPremium, this returns the raw view rows for the insurant without
	 * summing premiums.
	 */
	public List<ViewDemoProUnionInsurant> getInsurantProductOptionList(long proposalId, long insurantId) {
		ViewDemoProUnionInsurantDao viewDemoProUnionInsurantDao = AppContext.getDaoSession(mContext).getViewDemoProUnionInsurantDao();
		QueryBuilder<ViewDemoProUnionInsurant> qbViewProduct = viewDemoProUnionInsurantDao.queryBuilder();

		qbViewProduct.where(ViewDemoProUnionInsurantDao.Properties.ProposalId.eq(proposalId), ViewDemoProUnionInsurantDao.Properties.InsurantId.eq(insurantId));
		List<ViewDemoProUnionInsurant> list = qbViewProduct.list();
		return list;
	}

	public List<ViewDemoProUnionInsurant> getProposalProductOptionList(long proposalId) {
		ViewDemoProUnionInsurantDao viewDemoProUnionInsurantDao = AppContext.getDaoSession(mContext).getViewDemoProUnionInsurantDao();
		QueryBuilder<ViewDemoProUnionInsurant> qbViewProduct = viewDemoProUnionInsurantDao.queryBuilder();
		qbViewProduct.where(ViewDemoProUnionInsurantDao.Properties.ProposalId.eq(proposalId));
		// Ordering by InsurantId keeps each insurant's rows next to each other, so a caller can
		// group them in one pass.
		qbViewProduct.orderAsc(ViewDemoProUnionInsurantDao.Properties.InsurantId);
		List<ViewDemoProUnionInsurant> optionList = qbViewProduct.list();
		return optionList;
	}

	/**
	 * Name uniqueness is checked only within one customer; the same name under another customer
	 * gives false.
	 */
	public boolean hasDemoProName(String demoProName, String customerId) {
		boolean bool = false;
		DemoProDao demoProDao = AppContext.getDaoSession(mContext).getDemoProDao();
		QueryBuilder<DemoPro> queryBB = demoProDao.queryBuilder();
		queryBB.where(DemoProDao.Properties.PName.eq(demoProName), DemoProDao.Properties.CustomerId.eq(customerId));
		long num = queryBB.count();
		if (num > 0) {
			bool = true;
		}
		return bool;
	}

	/**
	 * Same filter as getProposalProductOptionList, but the rows come back in no set order.
	 */
	public List<ViewDemoProUnionInsurant> getViewDemoProUnionInsurantByProposalId(long demoProId) {
		ViewDemoProUnionInsurantDao viewDemoProUnionInsurantDao = AppContext.getDaoSession(mContext).getViewDemoProUnionInsurantDao();
		QueryBuilder<ViewDemoProUnionInsurant> qbView = viewDemoProUnionInsurantDao.queryBuilder();
		qbView.where(ViewDemoProUnionInsurantDao.Properties.ProposalId.eq(demoProId));
		List<ViewDemoProUnionInsurant> listView = qbView.list();

		return listView;
	}

	/**
	 * Proposals of a customer by state; stateId 0 means every state except 1.
	 */
	public List<DemoPro> getDemoProByState(String customerId, int stateId) {
		List<DemoPro> list = new ArrayList<DemoPro>();
		// Reads through getNoSession, while every other method here uses getDaoSession.
		DemoProDao demoProDao = AppContext.getNoSession(mContext).getDemoProDao();
		QueryBuilder<DemoPro> queryBB = demoProDao.queryBuilder();
		if (stateId == 0) {
			queryBB.where(DemoProDao.Properties.CustomerId.eq(customerId), DemoProDao.Properties.PState.notEq(1));
		} else if (stateId == 2) {
			queryBB.where(DemoProDao.Properties.CustomerId.eq(customerId), DemoProDao.Properties.PState.eq(2));
		} else if (stateId == 4) {
			queryBB.where(DemoProDao.Properties.CustomerId.eq(customerId), DemoProDao.Properties.PState.eq(4));
		} else if (stateId == 3) {
			queryBB.where(DemoProDao.Properties.CustomerId.eq(customerId), DemoProDao.Properties.PState.eq(3));
		}
		list = queryBB.list();

		return list;
	}

	/**
	 * Applicants and insurants share one table, so this and loadDemoProInsurant load from the same
	 * DAO by key; null when absent.
	 */
	public DemoProInsurant loadDemoProApplicant(long dpCusId) {
		DemoProInsurantDao demoProInsurantDao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		DemoProInsurant load = demoProInsurantDao.load(dpCusId);
		return load;
	}

	public DemoProInsurant loadDemoProInsurant(long insurantId) {
		DemoProInsurantDao demoProInsurantDao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		DemoProInsurant load = demoProInsurantDao.load(insurantId);
		return load;
	}

	/**
	 * Ascending IsMainProduct order, the reverse of getDemoProDetails, decides which product rows
	 * come first.
	 */
	public List<ViewDemoProDetail> getViewProposalDetail(long demoProId) {
		ViewDemoProDetailDao viewProposalDetailDao = AppContext.getDaoSession(mContext).getViewProposalDetailDao();
		QueryBuilder<ViewDemoProDetail> qbView = viewProposalDetailDao.queryBuilder();
		qbView.where(ViewDemoProDetailDao.Properties.ProposalId.eq(demoProId));
		qbView.orderAsc(ViewDemoProDetailDao.Properties.IsMainProduct);
		List<ViewDemoProDetail> listView = qbView.list();
		return listView;
	}

	/**
	 * Deletes a proposal together with its insurants and products.
	 */
	public void deleteDemoPro(long demoProId) {
		// Deleting the proposal row first does not stop the children from being found, because
		// they are queried by the id argument and not through the loaded row.
		DemoProDao demoProDao = AppContext.getDaoSession(mContext).getDemoProDao();
		demoProDao.deleteByKey(demoProId);

		DemoProInsurantDao demoProInsurantDao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		QueryBuilder<DemoProInsurant> qbView = demoProInsurantDao.queryBuilder();
		qbView.where(DemoProInsurantDao.Properties.ProposalId.eq(demoProId));
		List<DemoProInsurant> persons = qbView.list();
		// deleteInTx removes each listed set of rows in one transaction per table.
		demoProInsurantDao.deleteInTx(persons);
		DemoProInsurantProductDao demoProInsurantProductDao = AppContext.getDaoSession(mContext).getDemoProInsurantProductDao();
		QueryBuilder<DemoProInsurantProduct> qbProducts = demoProInsurantProductDao.queryBuilder();
		qbProducts.where(DemoProInsurantProductDao.Properties.ProposalId.eq(demoProId));
		List<DemoProInsurantProduct> listProducts = qbProducts.list();
		demoProInsurantProductDao.deleteInTx(listProducts);
	}

	/**
	 * Deletes the proposals and their generated HTML files under the proposal path.
	 */
	public void deleteDemoProList(List<DemoPro> list) {
		DemoProDao demoProDao = AppContext.getDaoSession(mContext).getDemoProDao();
		for (DemoPro demoPro : list) {
			// The contains check limits file removal to paths that include
			// ConfigData.PROPOSAL_PATH; empty or other paths stay on disk and only the row goes.
			String html = demoPro.getHtmlProposal();
			if (!TextUtils.isEmpty(html) && html.contains(ConfigData.PROPOSAL_PATH)) {
				File htmlFile = new File(html);
				if (htmlFile.exists()) {
					// The result of delete is not checked; the row is deleted below even if the
					// file stays.
					htmlFile.delete();
				}
			}
			String sendHtml = demoPro.getSendHtmlProposal();
			if (!TextUtils.isEmpty(sendHtml) && sendHtml.contains(ConfigData.PROPOSAL_PATH)) {
				File sendHtmlFile = new File(sendHtml);
				if (sendHtmlFile.exists()) {
					sendHtmlFile.delete();
				}
			}
		}
		// Only DemoPro rows are deleted here, and their insurant and product rows are not queried,
		// unlike in deleteDemoPro. The list is copied into an array for the varargs deleteInTx.
		DemoPro[] entities = new DemoPro[list.size()];
		entities = list.toArray(entities);
		demoProDao.deleteInTx(entities);
	}

	/**
	 * Stamps the product's create date before the insert and returns the new row id.
	 */
	public long addDemoProInsurantProduct(DemoProInsurantProduct dip) {
		DemoProInsurantProductDao demoProInsurantProductDao = AppContext.getDaoSession(mContext).getDemoProInsurantProductDao();
		dip.setProductCreateDate(TimeUtils.getCurrentTime());
		long result = demoProInsurantProductDao.insert(dip);
		return result;
	}

	public void deleteDemoProProduct(Long[] keys) {
		DemoProInsurantProductDao demoProInsurantProductDao = AppContext.getDaoSession(mContext).getDemoProInsurantProductDao();
		// Deletes every given key in a single transaction.
		demoProInsurantProductDao.deleteByKeyInTx(keys);
	}

	public void updateDemoProInsurantProduct(DemoProInsurantProduct dip) {
		DemoProInsurantProductDao demoProInsurantProductDao = AppContext.getDaoSession(mContext).getDemoProInsurantProductDao();
		// Only the update date is stamped; the create date stays whatever the entity already
		// holds.
		dip.setProductUpdateDate(TimeUtils.getCurrentTime());
		demoProInsurantProductDao.update(dip);
	}

	public DemoProInsurantProduct getDemoProInsurantProduct(long proItemId) {
		DemoProInsurantProductDao demoProInsurantProductDao = AppContext.getDaoSession(mContext).getDemoProInsurantProductDao();
		// Returns null when no row has that key.
		return demoProInsurantProductDao.load(proItemId);
	}

	/**
	 * Whether a non-applicant insurant with the same details already exists in the proposal.
	 */
	public boolean isExistProposalInsurant(DemoProInsurant insurant) {
		// The where calls combine with AND, so a match needs the same proposal, name, sex,
		// birthday, career category, relationship and applicant id. notEq(1) also admits
		// IsApplicant values other than 0, while getExistedInsurant requires exactly 0. unique()
		// throws if more than one row matches.
		DemoProInsurantDao demoProInsurantDao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		QueryBuilder<DemoProInsurant> qbView = demoProInsurantDao.queryBuilder();
		qbView.where(DemoProInsurantDao.Properties.ProposalId.eq(insurant.getProposalId()));
		qbView.where(DemoProInsurantDao.Properties.IsApplicant.notEq(1));
		qbView.where(DemoProInsurantDao.Properties.Name.eq(insurant.getName()));
		qbView.where(DemoProInsurantDao.Properties.Sex.eq(insurant.getSex()));
		qbView.where(DemoProInsurantDao.Properties.Birthday.eq(insurant.getBirthday()));
		qbView.where(DemoProInsurantDao.Properties.CareerCategory.eq(insurant.getCareerCategory()));
		qbView.where(DemoProInsurantDao.Properties.CRelationship.eq(insurant.getCRelationship()));
		qbView.where(DemoProInsurantDao.Properties.ApplicantId.eq(insurant.getApplicantId()));
		DemoProInsurant person = qbView.unique();
		return person != null;
	}

	public DemoProInsurant getExistedInsurant(DemoProInsurant insurant) {
		// Same match as isExistProposalInsurant except that IsApplicant must be exactly 0; returns
		// the row, or null when none matches, and throws on several.
		DemoProInsurantDao demoProInsurantDao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		QueryBuilder<DemoProInsurant> qbView = demoProInsurantDao.queryBuilder();
		qbView.where(DemoProInsurantDao.Properties.ProposalId.eq(insurant.getProposalId()));
		qbView.where(DemoProInsurantDao.Properties.IsApplicant.eq(0));
		qbView.where(DemoProInsurantDao.Properties.Name.eq(insurant.getName()));
		qbView.where(DemoProInsurantDao.Properties.Sex.eq(insurant.getSex()));
		qbView.where(DemoProInsurantDao.Properties.Birthday.eq(insurant.getBirthday()));
		qbView.where(DemoProInsurantDao.Properties.CareerCategory.eq(insurant.getCareerCategory()));
		qbView.where(DemoProInsurantDao.Properties.CRelationship.eq(insurant.getCRelationship()));
		qbView.where(DemoProInsurantDao.Properties.ApplicantId.eq(insurant.getApplicantId()));
		DemoProInsurant person = qbView.unique();

		return person;
	}

	public List<DemoProInsurantProduct> getDemoProDetails(long proposalId) {
		DemoProInsurantProductDao demoProInsurantProductDao = AppContext.getDaoSession(mContext).getDemoProInsurantProductDao();
		QueryBuilder<DemoProInsurantProduct> qbView = demoProInsurantProductDao.queryBuilder();
		qbView.where(DemoProInsurantProductDao.Properties.ProposalId.eq(proposalId));
		// Descending IsMainProduct order, the reverse of getViewProposalDetail.
		qbView.orderDesc(DemoProInsurantProductDao.Properties.IsMainProduct);
		return qbView.list();
	}

	/**
	 * Deletes draft proposals (state 2, type 101) with their products and insurants.
	 */
	public void deleteDemoProOfStateDraft() {
		DemoProDao proposalsDao = AppContext.getDaoSession(mContext).getDemoProDao();
		QueryBuilder<DemoPro> qbPropsoal = proposalsDao.queryBuilder();
		qbPropsoal.where(DemoProDao.Properties.PState.eq(2));
		qbPropsoal.where(DemoProDao.Properties.PType.eq(101));
		List<DemoPro> proposals = qbPropsoal.list();
		// Ids are collected before any delete so that the in() filters below can still find the
		// children, and the children are removed before the proposal rows.
		List<Long> proposalIds = new ArrayList<>();
		for (int i = 0; i < proposals.size(); i++) {
			proposalIds.add(proposals.get(i).getId());
		}
		DemoProInsurantProductDao detailDao = AppContext.getDaoSession(mContext).getDemoProInsurantProductDao();
		QueryBuilder<DemoProInsurantProduct> qbView = detailDao.queryBuilder();
		qbView.where(DemoProInsurantProductDao.Properties.ProposalId.in(proposalIds));
		List<DemoProInsurantProduct> details = qbView.list();
		detailDao.deleteInTx(details);
		DemoProInsurantDao personDdao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		QueryBuilder<DemoProInsurant> qbPerson = personDdao.queryBuilder();
		qbPerson.where(DemoProInsurantDao.Properties.ProposalId.in(proposalIds));
		List<DemoProInsurant> persons = qbPerson.list();
		personDdao.deleteInTx(persons);

		proposalsDao.deleteInTx(proposals);
	}

	/**
	 * Deletes all proposals of type 101 with their products and insurants.
	 */
	public void deleteAgentAllPro() {
		DemoProDao proposalsDao = AppContext.getDaoSession(mContext).getDemoProDao();
		QueryBuilder<DemoPro> qbPropsoal = proposalsDao.queryBuilder();
		// Same cascade as deleteDemoProOfStateDraft without the state filter, so every type-101
		// proposal is removed whatever its state.
		qbPropsoal.where(DemoProDao.Properties.PType.eq(101));
		List<DemoPro> proposals = qbPropsoal.list();
		List<Long> proposalIds = new ArrayList<>();
		for (int i = 0; i < proposals.size(); i++) {
			proposalIds.add(proposals.get(i).getId());
		}
		DemoProInsurantProductDao detailDao = AppContext.getDaoSession(mContext).getDemoProInsurantProductDao();
		QueryBuilder<DemoProInsurantProduct> qbView = detailDao.queryBuilder();
		qbView.where(DemoProInsurantProductDao.Properties.ProposalId.in(proposalIds));
		List<DemoProInsurantProduct> details = qbView.list();
		detailDao.deleteInTx(details);
		DemoProInsurantDao personDdao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		QueryBuilder<DemoProInsurant> qbPerson = personDdao.queryBuilder();
		qbPerson.where(DemoProInsurantDao.Properties.ProposalId.in(proposalIds));
		List<DemoProInsurant> persons = qbPerson.list();
		personDdao.deleteInTx(persons);

		proposalsDao.deleteInTx(proposals);
	}

	public void deleteDemoProInsurant(long insurantId) {
		// Removes only the insurant row by key; product rows tied to it are not touched here.
		DemoProInsurantDao demoProInsurantDao = AppContext.getDaoSession(mContext).getDemoProInsurantDao();
		demoProInsurantDao.deleteByKey(insurantId);
	}

	public List<ViewDemoProCustomerProduct> getDemoProCustomerProducts(long proposalId) {
		ViewDemoProCustomerProductDao dao = AppContext.getDaoSession(mContext).getViewDemoProCustomerProductDao();
		QueryBuilder<ViewDemoProCustomerProduct> qbView = dao.queryBuilder();
		qbView.where(DemoProInsurantDao.Properties.ProposalId.eq(proposalId));

		return qbView.list();
	}

	public List<DemoProTemplate> getDemoProTemplates(long proposalType) {
		DemoProTemplateDao dao = AppContext.getDaoSession(mContext).getDemoProTemplateDao();
		QueryBuilder<DemoProTemplate> builderView = dao.queryBuilder();
		// Templates match when TempType equals the proposal type passed in.
		builderView.where(DemoProTemplateDao.Properties.TempType.eq(proposalType));
		return builderView.list();
	}

	@Override
	public ShareInfo shareProposal(String pLink, String pName) {
		// Title and body are built from fixed text segments. The agent name from the stored card
		// goes into both when present, and the proposal name goes into the title only.
		StringBuffer sbTitle = new StringBuffer();
		StringBuffer text = new StringBuffer();
		text.append("\u4e70\u4fdd\u9669\u5c31\u662f\u4e70\u4fdd\u969c\uff0c");
		sbTitle.append("\u8fd9\u662f\u4fdd\u9669");
		// Needs a current user with a non-null version id, or this throws. Version "1" picks one
		// title segment and any other value picks the other.
		if (AppContext.getCurrentUser().getLiceVersionID().equals("1")) {
			sbTitle.append("\u4e13\u5bb6");
		} else {
			sbTitle.append("\u987e\u95ee");
		}
		CardProvider cp = new CardProvider(mContext);
		AgentCard card = cp.getAgentCard();
		if (card != null && card.getAgentName() != null) {
			sbTitle.append(card.getAgentName());
			text.append(card.getAgentName());
		}
		text.append("\u795d\u60a8\u751f\u6d3b\u66f4\u7f8e");
		sbTitle.append("\u5236\u4f5c\u7684");
		sbTitle.append(pName);
		sbTitle.append("\u4fdd\u9669\u65b9\u6848");

		// copy the share image from assets if it is not on storage yet
		String imgPath = ConfigData.DATA_PATH + File.separator + "proposal.png";
		// Splitting at the last separator leaves the bare file name, here proposal.png, which also
		// serves as the asset name to copy.
		int index = imgPath.lastIndexOf(File.separator);
		String fileName = imgPath.substring(index + 1);
		File fImg = new File(imgPath);
		// Because the copy happens only when the file is absent, later shares reuse the stored
		// image.
		if (!fImg.exists()) {
			ImageUtils.copyAssetsToSD(mContext, fileName, imgPath);
		}

		// pLink passes through unchanged as the share link.
		return new ShareInfo(sbTitle.toString(), text.toString(), pLink, imgPath);
	}

	@Override
	public DemoProTemplate getDemoProTemplateByUuid(String templateUuid) {
		DemoProTemplateDao dao = AppContext.getDaoSession(mContext).getDemoProTemplateDao();
		QueryBuilder<DemoProTemplate> builderView = dao.queryBuilder();
		builderView.where(DemoProTemplateDao.Properties.Uuid.eq(templateUuid));
		// unique() gives null when no template has that uuid.
		return builderView.unique();
	}
}
