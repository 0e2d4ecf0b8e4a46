package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calvivik.app.AppContext;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.Repository;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.data.bean.Proposal;
import com.calvivik.data.bean.ProposalFavorite;
import com.calvivik.data.bean.ProposalFolder;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.data.dao.ProposalDao;
import com.calvivik.data.dao.ProposalFavoriteDao;
import com.calvivik.data.dao.ProposalFolderDao;
import com.calvivik.data.dao.VProposalFolderDao;
import com.calvivik.data.dao.VProposalProductDao;
import com.calvivik.data.entity.ChannelInfo;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo;
import com.calvivik.data.entity.CorpFolderInfo;
import com.calvivik.data.entity.ProductCategoryInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.RepositoryCategoryInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.WikiHistoryInfo;
import com.calvivik.data.entity.WikiSearchInfo;
import com.calvivik.data.entity.WikiSearchItemInfo;
import com.calvivik.util.android.CompanyDataInfo;
import com.calvivik.util.android.Security;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields of its own besides constants; all work goes through the dbManager and mContext
 * it inherits from BaseProvider.
 */
public class WikiProvider extends BaseProvider {
    /**
     * Table selectors for updateCompanyImageRes and updateCompanyViodeoRes: COMPANY_TYPE writes to
     * cCompany, and any other value, CORPCOMPANY_TYPE included, writes to CorpCompany.
     */
    public static final int COMPANY_TYPE = 1;
    public static final int CORPCOMPANY_TYPE = 2;

    /**
     * View names used by the read methods; each must exist in the local database under exactly
     * this name, because a query against a missing view fails when it runs.
     */
    private static final String VIEW_REPOSITORY_CATEGORY = "v_repository_category";
    private static final String VIEW_COMPANY = "v_wiki_company";
    /**
     * getCompanyList picks among the _EDIT, _DEMO and plain company views from its two edit flags;
     * the COMPANY2 variants take their place when the wiki_show_last_product setting is on.
     */
    private static final String VIEW_COMPANY_EDIT = "v_wiki_company_edit";
    private static final String VIEW_COMPANY_DEMO = "v_wiki_company_demo";
    private static final String VIEW_COMPANY2 = "v_wiki_company2";
    private static final String VIEW_COMPANY2_DEMO = "v_wiki_company2_demo";
    private static final String VIEW_COMPANY2_EDIT = "v_wiki_company2_edit";
    private static final String VIEW_PRODUCT = "v_product";
    private static final String VIEW_CHANNEL_EDIT = "v_wiki_channel_edit";
    private static final String VIEW_CHANNEL_DEMO = "v_wiki_channel_demo";
    private static final String VIEW_CORP_FOLDER = "v_wiki_corpfolder";
    private static final String VIEW_CORP_FOLDER_DEMO = "v_wiki_corpfolder_demo";
    private static final String VIEW_HISTORY = "v_wiki_history";
    private static final String VIEW_PRODUCT_HISTORY = "v_wiki_product_history";
    private static final String VIEW_PRODUCT_CHANNEL = "v_product_channel";
    private static final String VIEW_CUSTOMER_FAVORITE_PRODUCT = "v_customer_favorite_product";
    private static final String VIEW_PRODUCT_FAVORITE = "v_product_favorite";

    // 加密数据库字段使用的 AES 密钥
    private static final String SECRET_KEY = "REPLACE_WITH_KEY";

    /** Puts a company's logo into the values of a cCompany row, in the key its readers here decrypt it with. */
    static void putLogo(ContentValues values, String logo) {
        values.put("Logo", Security.AESEncrypt(logo, SECRET_KEY));
    }

    public WikiProvider(Context context) {
        super(context);
    }

    /**
     * Maps every row of the category view in the view's own order; root becomes true only when the
     * stored value is exactly 1, so 0, 2 or any other number reads as false.
     */
    public List<RepositoryCategoryInfo> getRepositoryCategoryItems() {
        List<RepositoryCategoryInfo> list = new ArrayList<RepositoryCategoryInfo>();
        dbManager.open();
        Cursor cursor = dbManager.query(VIEW_REPOSITORY_CATEGORY);
        while (cursor.moveToNext()) {
            RepositoryCategoryInfo data = new RepositoryCategoryInfo();
            data.Id = getInt(cursor, "id");
            data.Name = getString(cursor, "name");
            data.Root = getInt(cursor, "root") == 1 ? true : false;
            data.Count = getInt(cursor, "count");
            list.add(data);
        }
        cursor.close();
        dbManager.close();
        return list;
    }

    /**
     * Returns one category's repositories with the newest createTime first; the long id is bound
     * as a string parameter, and the result is whatever sql2VOList builds.
     */
    public List<VRepository> getRepositoriesByCategory(long id) {
        List<VRepository> reps = new ArrayList<VRepository>();
        dbManager.open();
        String sql = "select * from v_repository r  where r.repositoryCategoryId = ? order by r.createTime desc";
        reps = dbManager.sql2VOList(sql, new String[]{id + ""}, new VRepository());
        dbManager.close();
        return reps;
    }


    /**
     * Lists a product's attachments whose link is marked ready (isOk = 1), each view row carrying
     * the link's sequence. Sorting by productId changes nothing because only one product is
     * selected, so the order is sequence descending: the link added last by addProductRepository,
     * which hands out rising sequences, comes first.
     */
    public List<VRepository> getProductRepository(int productId) {
        List<VRepository> reps = new ArrayList<VRepository>();
        dbManager.open();
        String sql = "select a.*,sequence from v_repository a inner join wiki_repository b" +
                " on a.[id]= b.[repositoryId]" +
                " where b.[productId]=? and b.[isOk] = 1" +
                " order by b.[productId],b.[sequence] desc";

        reps = dbManager.sql2VOList(sql, new String[]{productId + ""}, new VRepository());
        dbManager.close();
        return reps;
    }
    /**
     * Returns only the localPath column of the same ready links, sorted alphabetically by path
     * rather than by sequence; sql2PTList turns each single-column row into a String.
     */
    public List<String> getProductRepositoryPaths(int productId) {
        List<VRepository> reps = new ArrayList<VRepository>();
        dbManager.open();
        String sql = "select a.[localPath] from v_repository a " +
                "inner join wiki_repository b on a.[id]= b.[repositoryId]" +
                " where b.[productId]=? and b.[isOk] = 1" +
                " order by a.[localPath] asc";

        List<String> reps2= dbManager.sql2PTList(sql, new String[]{productId + ""}, String.class);
        dbManager.close();
        return reps2;
    }
    /**
     * Same join and isOk filter as getProductRepositoryPaths, returning repository ids as strings
     * in localPath order; the product id arrives as a String and is bound unchanged.
     */
    public List<String> getProductRepositoryIds(String productId) {
        List<VRepository> reps = new ArrayList<VRepository>();
        dbManager.open();
        String sql = "select a.[id] " +
                "from v_repository a inner join wiki_repository b" +
                " on a.[id]= b.[repositoryId]" +
                " where b.[productId]=? and b.[isOk] = 1" +
                " order by a.[localPath] asc";

        List<String> reps2= dbManager.sql2PTList(sql, new String[]{productId + ""}, String.class);
        dbManager.close();
        return reps2;
    }
    /**
     * Removes every link row of the product, ready or not, without renumbering anything; this
     * statement touches only wiki_repository.
     */
    public void deleteProductRepository(int productId) {
        dbManager.open();
        dbManager.delete("wiki_repository", "productId", productId);
        dbManager.close();
    }
    /**
     * Counts all link rows of the product whatever their isOk value, so the count can exceed the
     * size of getProductRepository's list.
     */
    public long getProductRepositoryCount(int productId) {
        dbManager.open();
        long count = dbManager.getCount("wiki_repository", "productId=?", new String[]{productId+""});
        dbManager.close();
        return count;
    }
    /**
     * Links each repository to the product as ready (isOk = 1) inside one transaction, with all
     * rows sharing one createTime. Numbering continues from the largest sequence in the whole
     * table, not only this product's: with a current maximum of 7 and two repositories, they get 8
     * and 9. An empty list inserts nothing and still returns true.
     */
    public boolean addProductRepository(int productId, List<VRepository> reps) {
        dbManager.open();
        dbManager.beginTransaction();
        String time = TimeUtils.getCurrentTime();
        long sequence = dbManager.getMaxSquence("wiki_repository", "sequence");
        for (VRepository r : reps) {
            ContentValues values = new ContentValues();
            values.put("productId", productId);
            values.put("repositoryId", r.getId());
            values.put("sequence", ++sequence);
            values.put("createTime", time);
            values.put("isOk", 1);
            dbManager.insert("wiki_repository", null, values);
        }
        dbManager.commit();
        dbManager.close();
        return true;
    }
    /**
     * Inserts nothing: for each repository it sets isOk to 1 on this product's existing link,
     * which is how links added with isOk = 0 by addDownloadProductRepository become visible to the
     * ready-only queries. A repository with no link row updates zero rows.
     */
    public boolean addProductRepositorys(int productId, List<VRepository> reps) {
        dbManager.open();
        dbManager.beginTransaction();
        for (VRepository r : reps) {
            ContentValues values = new ContentValues();
            values.put("isOk", 1);
            dbManager.update("wiki_repository",values," productId=? and repositoryId=? ",new String[]{productId+"","" + r.getId()});

        }
        dbManager.commit();
        dbManager.close();
        return true;
    }
    /**
     * Adds one link with isOk = 0, so getProductRepository and the path and id lists skip it until
     * addProductRepositorys flips the flag. Its sequence is one above the table-wide maximum, the
     * same numbering addProductRepository uses.
     */
    public boolean addDownloadProductRepository(int productId, Repository r) {
        dbManager.open();
        dbManager.beginTransaction();
        String time = TimeUtils.getCurrentTime();
        long sequence = dbManager.getMaxSquence("wiki_repository", "sequence");
        ContentValues values = new ContentValues();
        values.put("productId", productId);
        values.put("repositoryId", r.getId());
        values.put("sequence", ++sequence);
        values.put("createTime", time);
        values.put("isOk", 0);
        dbManager.insert("wiki_repository", null, values);
        dbManager.commit();
        dbManager.close();
        return true;
    }
    /**
     * Lists a product's links whether ready or not, but only those whose view row has repFrom = 1,
     * highest sequence first.
     */
    public List<VRepository> getProductRepositoryAll(int productId) {
        List<VRepository> reps = new ArrayList<VRepository>();
        dbManager.open();
        String sql = "select a.*,sequence from v_repository a inner join wiki_repository b" +
                " on a.[id]= b.[repositoryId]" +
                " where b.[productId]=? and a.[repFrom] = 1" +
                " order by b.[productId],b.[sequence] desc";

        reps = dbManager.sql2VOList(sql, new String[]{productId + ""}, new VRepository());
        dbManager.close();
        return reps;
    }

    /**
     * Deletes one link and closes the gap it leaves by moving every later link of the same product
     * down one. The sequence argument must be the removed link's own value: for sequences 1, 2, 3
     * and 4 with 2 removed, 3 and 4 become 2 and 3. Both statements share one transaction.
     */
    public boolean deleteProductRepository(long repositoryId, int productId, int sequence) {
        dbManager.open();
        dbManager.beginTransaction();

        StringBuilder deleteBuilder = new StringBuilder(50);
        deleteBuilder.append("productId").append(" =? AND ");
        deleteBuilder.append("repositoryId").append(" =? ");
        dbManager.delete("wiki_repository", deleteBuilder.toString(), new String[]{productId + "", repositoryId + ""});

        StringBuilder whereBuilder = new StringBuilder(50);
        whereBuilder.append("productId").append("=? AND ");
        whereBuilder.append("sequence").append(" > ?");
        // rawUpdate sets the column to the SQL expression sequence -1, evaluated per row, so each
        // matching row drops by exactly one.
        dbManager.rawUpdate("wiki_repository", "sequence"
                , "sequence" + " -1"
                , whereBuilder.toString()
                , new String[]{productId + "", sequence + ""});

        dbManager.commit();
        dbManager.close();
        return true;
    }
    /**
     * Returns false and changes nothing when the product id is not positive or no repository is
     * chosen. Otherwise it deletes the chosen links in one statement, removes the chosen objects
     * from rList (the caller's list is modified, matched by VRepository equality), and renumbers
     * the remaining links 0, 1, 2 and so on in rList's order.
     */
    public boolean deleteProductRepositorys(List<VRepository> rList, List<VRepository> vChooseRList, int productId) {
        if (productId <= 0 || vChooseRList == null || vChooseRList.size() <= 0) {
            return false;
        }
        Long[] ids = new Long[vChooseRList.size()];
        for (int i = 0; i < vChooseRList.size(); i++) {
            ids[i] = vChooseRList.get(i).getId();
        }
        dbManager.open();
        dbManager.beginTransaction();
        // The joined ids become the text inside IN(...); they are numbers and are written straight
        // into the statement.
        String deleteIds = StringUtils.getSplitStrFromArray(ids);
        String sql = "DELETE FROM wiki_repository WHERE productId=" + productId + " and repositoryId IN("+ deleteIds +")";
        dbManager.executeSql(sql);
        // Must run after the delete and before the loop: the loop index becomes each survivor's
        // new sequence, so chosen items left in rList would take up positions of their own.
        rList.removeAll(vChooseRList);
        for (int i = 0; i < rList.size(); i++) {
            String sql1 = "UPDATE wiki_repository SET sequence = " + i + " WHERE productId=" + productId + " and repositoryId=" + rList.get(i).getId();
            dbManager.executeSql(sql1);
        }
        dbManager.commit();
        dbManager.close();
        return true;
    }
    /**
     * Exchanges the sequence values of two links of one product using the sequences carried by the
     * two objects, not values re-read from the table: with repOld at 5 and rep at 8, repOld's row
     * becomes 8 and rep's row 5. A stale sequence in either object is written as it is.
     */
    public boolean swapRepSeq(VRepository repOld, VRepository rep, long productId) {
        dbManager.open();
        dbManager.beginTransaction();

        String sql = "UPDATE wiki_repository SET sequence = " + rep.getSequence() + " WHERE  productId=" + productId + " and repositoryId=" + repOld.getId();
        dbManager.executeSql(sql);

        sql = "UPDATE wiki_repository SET sequence = " +  repOld.getSequence() + " WHERE  productId=" + productId + " and repositoryId=" + rep.getId();
        dbManager.executeSql(sql);
        dbManager .commit();
        dbManager.close();
        return true;
    }
    /**
     * 更新附件序号
     */
    public boolean updateRepositorySequence(long repositoryId, int productId, int sequence, int moveToSequence) {
        // Moves one link from position sequence to position moveToSequence, where the arithmetic
        // treats a position as one below the stored value. Moving up from 5 to 2: rows stored 3
        // through 5 each gain one, then the moved row, stored 6, is set to 3. Moving down from 2
        // to 5: rows stored 4 through 6 each lose one, then the moved row, stored 3, is set to 6.
        // With equal positions the range is empty and the row is rewritten with its own value.
        String moveToSequenceStr = "sequence";
        // True when the target position is smaller, so the rows in between shift toward higher
        // numbers to make room.
        boolean falg = sequence > moveToSequence ? true : false;
        // Bound values for productId and the two BETWEEN bounds, in the order the where clause
        // names them.
        Integer[] followBuilderValues = new Integer[3];
        followBuilderValues[0] = productId;
        if (falg) {
            // 向上移动
            moveToSequenceStr = moveToSequenceStr + " +1 ";
            followBuilderValues[1] = moveToSequence + 1;
            followBuilderValues[2] = sequence;
        } else {
            // 向下移动
            moveToSequenceStr = moveToSequenceStr + " -1 ";
            followBuilderValues[1] = sequence + 2;
            followBuilderValues[2] = moveToSequence + 1;
        }

        dbManager.open();
        dbManager.beginTransaction();
        StringBuilder whereBuilder = new StringBuilder(50);
        whereBuilder.append("productId").append("=? AND ");
        // BETWEEN includes both bounds, and the +1 and +2 offsets above are set so that the moved
        // row's own stored value falls outside the shifted range in both directions.
        whereBuilder.append("sequence").append(" BETWEEN ? AND  ?");

        dbManager.rawUpdate("wiki_repository", "sequence"
                , moveToSequenceStr
                , whereBuilder.toString()
                , followBuilderValues);

        StringBuilder builder = new StringBuilder(50);
        builder.append("productId").append("=? AND ");
        builder.append("repositoryId").append(" =?");
        // The unary plus makes this integer addition, moveToSequence + 1, not string
        // concatenation. It runs after the shift: moving down from 2 to 5, setting the row to 6
        // first would put it inside the 4 to 6 range and shift it again.
        dbManager.rawUpdate("wiki_repository", "sequence", +moveToSequence + 1
                , builder.toString(), new String[]{productId + "", repositoryId + ""});

        dbManager.commit();
        dbManager.close();
        return true;
    }

    /**
     * Builds the company query for a registered corporate user: rows of the given view whose Id
     * appears as a BrandID of this corp in CorpCompBrand, with ShowArea 2 when isCompany and 1
     * otherwise, sorted by Alpha then SortWeight. The corp id is appended as a number, not bound.
     */
    private String getSQL(int corpCompanyId, String view, boolean isCompany) {
        StringBuilder sql = new StringBuilder(100);
        sql.append(" SELECT ");
        sql.append("company").append(".* FROM ");
        sql.append(view).append(" ").append("company").append(" ");
        sql.append(" INNER JOIN ").append("CorpCompBrand brand ON ");
        sql.append("company").append(".Id ").append("= brand.BrandID").append(" WHERE ");
        sql.append(" brand.CorpCompanyID=").append(corpCompanyId);
        sql.append(" AND brand.ShowArea = ").append(isCompany ? 2 : 1);
        sql.append(" ORDER BY Alpha,SortWeight");
        return sql.toString();
    }

    /**
     * The query for every other case: rows of the view whose Id matches a cCompany row with
     * ShowArea 1, in the same Alpha, SortWeight order.
     */
    private String getSQL(String view) {
        StringBuilder sql = new StringBuilder(100);
        sql.append(" SELECT ");
        sql.append("company").append(".* FROM ");
        sql.append(view).append(" ").append("company").append(" ");
        sql.append(" INNER JOIN ").append("cCompany brand ON ");
        sql.append("company").append(".Id ").append("= brand.Id").append(" WHERE ");
        sql.append(" brand.ShowArea=1 ");
        sql.append(" ORDER BY Alpha,SortWeight");
        return sql.toString();
    }

    /**
     * 公司列表
     */
    public List<CompanyInfo> getCompanyList(boolean isCompany, boolean isCorpCompanyEdit, boolean isWikiEdit) {
        // Uses the plain views, never the COMPANY2 ones, whatever the stored setting says.
        return getCompanyList(isCompany, isCorpCompanyEdit, isWikiEdit, false);
    }
    /**
     * 公司列表，是否只显示最新产品取自设置
     */
    public List<CompanyInfo> getCompanyListByWiki(boolean isCompany, boolean isCorpCompanyEdit,  boolean isWikiEdit) {
        // Reads the same wiki_show_last_product setting, default false, that
        // getProductList(CompanyInfo, ...) uses to keep only UpdateFlag = 1 products, so the
        // company list and the product list agree.
        boolean wiki_show_last_product = StateManager.getInstance(mContext).getBoolean("wiki_show_last_product", false);
        return getCompanyList(isCompany,isCorpCompanyEdit,isWikiEdit,wiki_show_last_product);
    }
        /**
         * 公司列表
         */
    public List<CompanyInfo> getCompanyList(boolean isCompany, boolean isCorpCompanyEdit, boolean isWikiEdit, boolean wiki_show_last_product) {
        // Chooses one view from the three flags, builds the query with one of the two getSQL
        // forms, and maps each row to a CompanyInfo with its encrypted columns decrypted.
        // Companies without products are dropped unless the call is in corporate edit mode.
        List<CompanyInfo> list = new ArrayList<CompanyInfo>();
        // Requires a logged-in user, since the result is dereferenced on the next line.
        UserLicenceInfo uInfo = AppContext.getCurrentUser();
        boolean isCorpComapny = uInfo.isRegisteredCorpCompany();

        dbManager.open();
        String viewName = null;
        // Corporate edit with wiki edit uses the _EDIT views, corporate edit without it the _DEMO
        // views, anything else the plain ones; in each case the COMPANY2 form applies when
        // wiki_show_last_product is on. For example, isCorpCompanyEdit true, isWikiEdit false and
        // the setting on gives v_wiki_company2_demo.
        if (isCorpCompanyEdit) {
            if (isWikiEdit) {
                if (wiki_show_last_product)
                    viewName = VIEW_COMPANY2_EDIT;
                else
                    viewName = VIEW_COMPANY_EDIT;
            } else {
                if (wiki_show_last_product)
                    viewName = VIEW_COMPANY2_DEMO;
                else
                    viewName = VIEW_COMPANY_DEMO;
            }
        } else {
            if (wiki_show_last_product)
                viewName = VIEW_COMPANY2;
            else
                viewName = VIEW_COMPANY;
        }

        String sql = null;
        // Only a registered corporate user asking for the company side gets the CorpCompBrand
        // query with that user's company id and ShowArea 2; every other case uses the cCompany
        // ShowArea 1 query.
        if (isCorpComapny && isCompany) {
            int type = uInfo.getCompanyId();
            sql = getSQL(type, viewName, isCompany);
        } else {
            sql = getSQL(viewName);
        }
        Cursor cursor = dbManager.rawQuery(sql, null);
        // Outside corporate edit mode, companies whose count is 0 are skipped; the check sits
        // before the decrypts below, so skipped rows are never decrypted.
        boolean flag = !isCorpCompanyEdit;
        while (cursor.moveToNext()) {
            CompanyInfo data = new CompanyInfo();
            data.Id = getInt(cursor, "Id");
            data.Logo = Security.AESDecrypt(getString(cursor, "Logo"), SECRET_KEY);
            data.Name = getString(cursor, "Name");
            data.IsShow = getBoolean(cursor, "IsShow");
            data.Alpha = getString(cursor, "Alpha");
            data.Count = getInt(cursor, "count");
            // Views name the product count differently; when the cursor has no count column,
            // productCount supplies it instead.
            if (!hasColumn(cursor, "count")) {
                data.Count = getInt(cursor, "productCount");
            }

            // Offline carries the edit mode to getProductList and getCompanyProductList, where it
            // switches on the IsLocal and IsShow conditions.
            data.Offline = isCorpCompanyEdit;
            if (flag && data.Count == 0) {
                continue;
            }

            // Column and field names cross over: the stored ImageResource and VideoRes columns
            // hold local paths and the Server* columns hold server paths, the same layout
            // getCompanyValues writes.
            data.LocalImageResource = Security.AESDecrypt(getString(cursor, "ImageResource"), SECRET_KEY);
            data.ImageResource = Security.AESDecrypt(getString(cursor, "ServerImageResource"), SECRET_KEY);
            data.LocalVideoRes = Security.AESDecrypt(getString(cursor, "VideoRes"), SECRET_KEY);
            data.VideoRes = Security.AESDecrypt(getString(cursor, "ServerVideoRes"), SECRET_KEY);
            data.AutoExplanUrl = Security.AESDecrypt(getString(cursor, "AutoExplanUrl"), SECRET_KEY);

            // A null or empty time string gives a null date rather than being parsed.
            String updatTimeStr = getString(cursor, "CompanyUpdateTime");
            if (updatTimeStr == null || updatTimeStr.length() == 0) {
                data.CompanyUpdateTime = null;
            } else {
                data.CompanyUpdateTime = TimeUtils.stringToDateTime(updatTimeStr);
            }
            data.ImageResourceVersion = getInt(cursor, "CompanyImagesVersion");
            data.LocalImageResourceVersion = getInt(cursor, "LocalCompanyImagesVersion");
            data.VideoResVersion = getInt(cursor, "CompanyVideosVersion");
            data.LocalVideoResVersion = getInt(cursor, "LocalCompanyVideosVersion");

            data.InsurerProposalSysID = getString(cursor, "InsurerProposalSysID");

            data.ExtendJSON = Security.AESDecrypt(getString(cursor, "ExtendJSON"), SECRET_KEY);

            data.ResPrefix = Security.AESDecrypt(getString(cursor, "ResPrefix"), SECRET_KEY);

            data.UpdateFlag = getInt(cursor, "UpdateFlag");

            data.UpdateFlag = getInt(cursor, "UpdateFlag");

            list.add(data);
        }
        cursor.close();
        dbManager.close();

        return list;
    }

    /**
     * Loads one cCompany row by id with every detail column, or returns null when there is no row;
     * only the first row is read.
     */
    public CompanyInfo getCompany(int id) {
        CompanyInfo data = null;
        dbManager.open();
        Cursor cursor = dbManager.query("cCompany", id);
        if (cursor.moveToFirst()) {
            data = new CompanyInfo();
            data.Id = getInt(cursor, "Id");
            data.Logo = Security.AESDecrypt(getString(cursor, "Logo"), SECRET_KEY);
            data.Name = getString(cursor, "Name");
            data.ShortName = getString(cursor, "ShortName");
            data.EnglishName = getString(cursor, "EnglishName");
            data.RegisteredCapital = getString(cursor, "RegisteredCapital");
            data.RegisteredPlace = getString(cursor, "RegisteredPlace");
            data.RegisteredDate = getString(cursor, "RegisteredDate");
            data.BusinessScope = getString(cursor, "BusinessScope");
            data.BusinessRegions = getString(cursor, "BusinessRegions");
            data.ArtificialPerson = getString(cursor, "ArtificialPerson");
            data.ServicePhone = getString(cursor, "ServicePhone");
            data.ComplaintsPhone = getString(cursor, "ComplaintsPhone");
            data.OfficialWebsite = getString(cursor, "OfficialWebsite");
            data.IsAgency = getBoolean(cursor, "isAgency");

            data.LocalImageResource = Security.AESDecrypt(getString(cursor, "ImageResource"),
                    SECRET_KEY);
            data.ImageResource = Security.AESDecrypt(getString(cursor, "ServerImageResource"),
                    SECRET_KEY);
            data.LocalVideoRes = Security.AESDecrypt(getString(cursor, "VideoRes"), SECRET_KEY);
            data.VideoRes = Security.AESDecrypt(getString(cursor, "ServerVideoRes"),
                    SECRET_KEY);
            data.AutoExplanUrl = Security.AESDecrypt(getString(cursor, "AutoExplanUrl"),
                    SECRET_KEY);

            String updatTimeStr = getString(cursor, "CompanyUpdateTime");
            if (!StringUtils.isEmpty(updatTimeStr)) {
                data.CompanyUpdateTime = TimeUtils.stringToDateTime(updatTimeStr);
            } else {
                data.CompanyUpdateTime = null;
            }
            data.ImageResourceVersion = getInt(cursor, "CompanyImagesVersion");
            data.LocalImageResourceVersion = getInt(cursor, "LocalCompanyImagesVersion");
            data.VideoResVersion = getInt(cursor, "CompanyVideosVersion");
            data.LocalVideoResVersion = getInt(cursor, "LocalCompanyVideosVersion");

            data.InsurerProposalSysID = getString(cursor, "InsurerProposalSysID");
            data.ExtendJSON = Security.AESDecrypt(getString(cursor, "ExtendJSON"),
                    SECRET_KEY);

            data.ResPrefix = Security.AESDecrypt(getString(cursor, "ResPrefix"), SECRET_KEY);
        }
        cursor.close();
        dbManager.close();
        return data;
    }
    /**
     * 按wiki品牌Id获取公司信息
     */
    public CompanyInfo getCompanyByWikiBrandId(int wikibrandId) {
        // Builds the same CompanyInfo as getCompany but looks cCompany up through its Id column
        // with the given brand id, returning null when nothing matches; getComapnyRankList uses it
        // for the agent card's brand.
        CompanyInfo data = null;
        dbManager.open();
        Cursor cursor = dbManager.query("cCompany", "Id", wikibrandId);
        if (cursor.moveToFirst()) {
            data = new CompanyInfo();
            data.Id = getInt(cursor, "Id");
            data.Logo = Security.AESDecrypt(getString(cursor, "Logo"), SECRET_KEY);
            data.Name = getString(cursor, "Name");
            data.ShortName = getString(cursor, "ShortName");
            data.EnglishName = getString(cursor, "EnglishName");
            data.RegisteredCapital = getString(cursor, "RegisteredCapital");
            data.RegisteredPlace = getString(cursor, "RegisteredPlace");
            data.RegisteredDate = getString(cursor, "RegisteredDate");
            data.BusinessScope = getString(cursor, "BusinessScope");
            data.BusinessRegions = getString(cursor, "BusinessRegions");
            data.ArtificialPerson = getString(cursor, "ArtificialPerson");
            data.ServicePhone = getString(cursor, "ServicePhone");
            data.ComplaintsPhone = getString(cursor, "ComplaintsPhone");
            data.OfficialWebsite = getString(cursor, "OfficialWebsite");
            data.IsAgency = getBoolean(cursor, "isAgency");

            data.LocalImageResource = Security.AESDecrypt(getString(cursor, "ImageResource"),
                    SECRET_KEY);
            data.ImageResource = Security.AESDecrypt(getString(cursor, "ServerImageResource"),
                    SECRET_KEY);
            data.LocalVideoRes = Security.AESDecrypt(getString(cursor, "VideoRes"), SECRET_KEY);
            data.VideoRes = Security.AESDecrypt(getString(cursor, "ServerVideoRes"),
                    SECRET_KEY);
            data.AutoExplanUrl = Security.AESDecrypt(getString(cursor, "AutoExplanUrl"),
                    SECRET_KEY);

            String updatTimeStr = getString(cursor, "CompanyUpdateTime");
            if (!StringUtils.isEmpty(updatTimeStr)) {
                data.CompanyUpdateTime = TimeUtils.stringToDateTime(updatTimeStr);
            } else {
                data.CompanyUpdateTime = null;
            }
            data.ImageResourceVersion = getInt(cursor, "CompanyImagesVersion");
            data.LocalImageResourceVersion = getInt(cursor, "LocalCompanyImagesVersion");
            data.VideoResVersion = getInt(cursor, "CompanyVideosVersion");
            data.LocalVideoResVersion = getInt(cursor, "LocalCompanyVideosVersion");

            data.InsurerProposalSysID = getString(cursor, "InsurerProposalSysID");
            data.ExtendJSON = Security.AESDecrypt(getString(cursor, "ExtendJSON"),
                    SECRET_KEY);

            data.ResPrefix = Security.AESDecrypt(getString(cursor, "ResPrefix"), SECRET_KEY);
        }
        cursor.close();
        dbManager.close();
        return data;
    }
    /**
     * 更新公司显示状态
     */
    public boolean updateCompany(int id, boolean isShow) {
        // Writes only IsShow, stored from a boolean, through the inherited id-keyed update; true
        // is returned whatever the update did.
        ContentValues values = new ContentValues(1);
        values.put("IsShow", isShow);
        update("cCompany", values, id);
        return true;
    }

    public boolean updateCompany(int id, ContentValues values) {
        // The values are written unchanged, so any encrypted column among them must already be
        // encrypted, as getCompanyValues and putLogo do.
        update("cCompany", values, id);
        return true;
    }

    /**
     * Builds one company's product selection, runs it through the private getProductList, then
     * marks tagged and favourite products and sorts. The keyword is wrapped in % on both sides and
     * matched against ProductName or ListOrder, so "ab" finds any value containing ab and ""
     * matches all; a null keyword becomes the text %null% through Java string concatenation.
     */
    public List<ProductInfo> getProductList(CompanyInfo company, boolean isEdit, List<WikiSearchInfo> searchItems,
                                            String keyWord, boolean isWiki) {
        StateManager stateManager = StateManager.getInstance(mContext);
        StringBuilder selection = new StringBuilder();
        List<String> selectionValues = new ArrayList<String>();
        selection.append("CompanyId").append("=?");
        selectionValues.add(Integer.toString(company.Id));
        // The parentheses keep the OR inside the company condition; without them a ListOrder match
        // would bring in products of other companies.
        selection.append(" AND (").append("ProductName").append(" like ?");
        selectionValues.add("%" + keyWord + "%");
        selection.append(" OR ").append("ListOrder").append(" like ?)");
        selectionValues.add("%" + keyWord + "%");

        // Offline companies show only local products, and outside edit mode only shown ones as
        // well.
        if (company.Offline) {
            selection.append(" AND ").append("IsLocal").append("=?");
            selectionValues.add("1");

            if (!isEdit) {
                selection.append(" AND ").append("IsShow").append("=?");
                selectionValues.add("1");
            }
        }
        boolean wiki_show_last_product = stateManager.getBoolean("wiki_show_last_product", false);// 是否只显示有更新标记的产品，默认为否
        // With the setting on, only products still flagged 1 appear; setUpdateFlag22 changes the
        // flag to 2, which drops them from this list.
        if (wiki_show_last_product) {
            selection.append(" AND ").append("UpdateFlag").append("=?");
            selectionValues.add("1");
        }
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        // A failing query leaves the list empty, so the tagging, sorting and favourite steps below
        // still run, on nothing.
        try {
            list = getProductList(VIEW_PRODUCT, searchItems, selection, selectionValues,
                    " d_productVersion desc,d_resourceVersion desc");
        } catch (Exception e) {
            // 查询失败时使用空列表
        }
        // In wiki mode, each CorpCompTag row whose TagName is "1" (ignoring case) names a product
        // to flag with IsProposaled = 1; the whole tag table is read and matched in memory against
        // each product's Id.
        if (isWiki) {
            UserLicenceInfo uInfo = AppContext.getCurrentUser();

            dbManager.open();

            Cursor cursor = dbManager.query("CorpCompTag", null, null, null, null);
            List<Integer> tagList = new ArrayList<Integer>();
            while (cursor.moveToNext()) {
                if (getString(cursor, "TagName").equalsIgnoreCase("1")) {
                    tagList.add(getInt(cursor, "ProductID"));
                }
            }
            cursor.close();
            dbManager.close();

            for (ProductInfo item : list) {
                if (tagList.contains(item.Id)) {
                    item.IsProposaled = 1;
                }
            }
        }

        String product_type_id = stateManager.getString("wiki_recommended_product_type_id");

        // Sorting uses ProductInfo's natural order and replaces the version order the query asked
        // for.
        Collections.sort(list);
        // Favourites come from the default customer and are matched by ProductId, which
        // convertToProductList fills from the same Id column as Id.
        String customerId = AppContext.getDefaultCustomer().getUuid();
        List<ProposalFavorite> favorites = getFavorite(customerId);
        List<Integer> favoritesId = new ArrayList<>(favorites.size());
        for (ProposalFavorite favorite : favorites) {
            favoritesId.add(favorite.getProductId());
        }
        for (ProductInfo item : list) {// 界面显示产品是否已收藏
            if (favoritesId.contains(item.ProductId)) {
                item.IsFavorite = true;
            }
        }
        return list;
    }

    /**
     * Shared query path for product lists: checked search filters become SQL conditions, the view
     * is queried and mapped, and three filters that are not plain equality are applied in memory.
     * The selection builder and value list are extended in place, so the caller's objects carry
     * the added conditions afterwards.
     */
    private List<ProductInfo> getProductList(String viewName, List<WikiSearchInfo> searchItems, StringBuilder selection,
                                             List<String> selectionValues, String orderString) {
        // Must run before the query: it appends the filter conditions and returns every bound
        // value, the caller's and the new ones, as an array in placeholder order.
        String[] selectionValues_ = appendSearchCondition(searchItems, selection, selectionValues);
        dbManager.open();

        Cursor cursor = dbManager.query(viewName, null, selection.toString(), selectionValues_, orderString);
        List<ProductInfo> productList = convertToProductList(cursor);

        cursor.close();
        dbManager.close();

        Iterator<ProductInfo> iterator = productList.iterator();
        String paymentPeriodValue_ = null;
        String guaranteePeriodValue_ = null;
        String saleChannelValue_ = null;
        // For each of the three in-memory fields the last checked item wins, since later items
        // overwrite the value; a field with no checked item stays null and is passed to isSatisfy
        // as null.
        if (searchItems != null) {
            for (WikiSearchInfo item : searchItems) {
                if (item.hasChecked()) {
                    if (item.FieldName.equalsIgnoreCase("d_baoZhangQiJian")) {
                        guaranteePeriodValue_ = item.getCheckedValue();
                    }

                    if (item.FieldName.equalsIgnoreCase("d_jiaoFeiQiJian")) {
                        paymentPeriodValue_ = item.getCheckedValue();
                    }
                    if (item.FieldName.equalsIgnoreCase("d_SaleChannelIDs")) {
                        saleChannelValue_ = item.getCheckedValue();
                    }
                }
            }
        }
        // Removal goes through the iterator so the list can shrink while it is walked; the else-if
        // chain removes a product at most once, because calling iterator.remove twice for one
        // element throws IllegalStateException.
        while (iterator.hasNext()) {
            ProductInfo p = iterator.next();
            if (!p.isSatisfy(p.GuaranteePeriod, guaranteePeriodValue_)) {
                iterator.remove();
            } else if (!p.isSatisfy(p.PaymentPeriod, paymentPeriodValue_)) {
                iterator.remove();
            } else if (!p.isSatisfy(p.SaleChannelIDs, saleChannelValue_)) {
                iterator.remove();
            }
        }
        return productList;
    }

    /**
     * Like getProductList(CompanyInfo, ...) but reads the favourite-product view and matches the
     * keyword against ProductName only. For offline companies isLocal selects local (1) or
     * non-local (0) products instead of always local. No UpdateFlag filter is added, query errors
     * are not caught here, and favourites are not marked.
     */
    public List<ProductInfo> getCompanyProductList(CompanyInfo company, boolean isEdit, List<WikiSearchInfo> searchItems,
                                                   String keyWord, boolean isWiki, boolean isLocal) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionValues = new ArrayList<String>();
        selection.append("CompanyId").append("=?");
        selectionValues.add(Integer.toString(company.Id));
        selection.append(" AND ").append("ProductName").append(" like ?");
        selectionValues.add("%" + keyWord + "%");
        if (company.Offline) {
            selection.append(" AND ").append("IsLocal").append("=?");
            selectionValues.add(isLocal ? "1" : "0");
            if (!isEdit) {
                selection.append(" AND ").append("IsShow").append("=?");
                selectionValues.add("1");
            }
        }

        List<ProductInfo> list = getProductList(VIEW_PRODUCT_FAVORITE, searchItems, selection, selectionValues,
                " d_productVersion desc,d_resourceVersion desc");
        if (isWiki) {
            UserLicenceInfo uInfo = AppContext.getCurrentUser();

            dbManager.open();

            Cursor cursor = dbManager.query("CorpCompTag", null, null, null, null);
            List<Integer> tagList = new ArrayList<Integer>();
            while (cursor.moveToNext()) {
                if (getString(cursor, "TagName").equalsIgnoreCase("1")) {
                    tagList.add(getInt(cursor, "ProductID"));
                }
            }
            cursor.close();
            dbManager.close();

            for (ProductInfo item : list) {
                if (tagList.contains(item.Id)) {
                    item.IsProposaled = 1;
                }
            }
        }

        StateManager stateManager = StateManager.getInstance(mContext);
        String product_type_id = stateManager.getString("wiki_recommended_product_type_id");

        Collections.sort(list);
        return list;
    }

    /**
     * The getCompanyProductList query narrowed to one customer's rows of the favourite-product
     * view; the long customer id is bound as text.
     */
    public List<ProductInfo> getCompanyFavorProductList(long customerId, CompanyInfo company, boolean isEdit, List<WikiSearchInfo> searchItems,
                                                   String keyWord, boolean isWiki, boolean isLocal) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionValues = new ArrayList<String>();
        selection.append("CompanyId").append("=?");
        selectionValues.add(Integer.toString(company.Id));

        selection.append(" AND ").append("customerId").append("=?");
        selectionValues.add(Long.toString(customerId));

        selection.append(" AND ").append("ProductName").append(" like ?");
        selectionValues.add("%" + keyWord + "%");
        if (company.Offline) {
            selection.append(" AND ").append("IsLocal").append("=?");
            selectionValues.add(isLocal ? "1" : "0");
            if (!isEdit) {
                selection.append(" AND ").append("IsShow").append("=?");
                selectionValues.add("1");
            }
        }

        List<ProductInfo> list = getProductList(VIEW_PRODUCT_FAVORITE, searchItems, selection, selectionValues,
                " d_productVersion desc,d_resourceVersion desc");
        if (isWiki) {
            UserLicenceInfo uInfo = AppContext.getCurrentUser();

            dbManager.open();

            Cursor cursor = dbManager.query("CorpCompTag", null, null, null, null);
            List<Integer> tagList = new ArrayList<Integer>();
            while (cursor.moveToNext()) {
                if (getString(cursor, "TagName").equalsIgnoreCase("1")) {
                    tagList.add(getInt(cursor, "ProductID"));
                }
            }
            cursor.close();
            dbManager.close();

            for (ProductInfo item : list) {
                if (tagList.contains(item.Id)) {
                    item.IsProposaled = 1;
                }
            }
        }

        StateManager stateManager = StateManager.getInstance(mContext);
        String product_type_id = stateManager.getString("wiki_recommended_product_type_id");

        Collections.sort(list);
        return list;
    }

    /**
     * One customer's favourite products, newest createDate first, with no search filters and no
     * in-memory period checks.
     */
    public List<ProductInfo> getCustomerFavoriteProductList(String customerId) {
        dbManager.open();
        Cursor cursor = dbManager.query(VIEW_CUSTOMER_FAVORITE_PRODUCT, null, "customerId = ?", new String[]{customerId}, "createDate desc");
        List<ProductInfo> productList = convertToProductList(cursor);
        cursor.close();
        dbManager.close();
        return productList;
    }


    /**
     * Adds one " AND field=?" per checked search item, except the three fields matched in memory
     * later, and returns all values as an array. The field name goes into the SQL text and only
     * the value is bound. Example: CompanyId=? with ["12"] plus a checked d_isSale item of value 1
     * becomes CompanyId=? AND d_isSale=? with ["12", "1"]. Unchecked items and a null list add
     * nothing.
     */
    private String[] appendSearchCondition(List<WikiSearchInfo> searchItems, StringBuilder selection,
                                           List<String> selectionValues) {
        if (searchItems != null) {
            for (WikiSearchInfo item : searchItems) {
                if (item.hasChecked()) {
                    if (item.FieldName.equals("d_baoZhangQiJian")
                            || item.FieldName.equals("d_jiaoFeiQiJian")
                            || item.FieldName.equals("d_SaleChannelIDs")) {
                        // 这些字段在查询后单独过滤
                    } else {
                        // Each appended placeholder is paired with exactly one added value, which
                        // keeps the returned array aligned with the question marks.
                        selection.append(" AND ").append(item.FieldName).append("=?");
                        selectionValues.add(item.getCheckedValue());
                    }
                }
            }
        }
        String[] result = new String[selectionValues.size()];
        selectionValues.toArray(result);
        return result;
    }

    /**
     * Maps every remaining row of the cursor to a ProductInfo without closing it, so callers close
     * the cursor. Reading starts from the cursor's current position, so a fresh cursor yields all
     * rows.
     */
    private List<ProductInfo> convertToProductList(Cursor cursor) {
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        while (cursor.moveToNext()) {
            ProductInfo data = new ProductInfo();
            data.Id = getInt(cursor, "Id");
            // ProductId repeats Id; the tag marking reads Id and the favourite marking reads
            // ProductId.
            data.ProductId = getInt(cursor, "Id");
            data.CompanyId = getInt(cursor, "CompanyId");
            data.CategoryId = getInt(cursor, "categoryId");
            data.CategoryName = getString(cursor, "categoryName");
            data.Name = getString(cursor, "ProductName");
            data.ShortName = getString(cursor, "ShortName");
            data.Description = getString(cursor, "Description");
            // Among the product columns only the thumbnail path is decrypted; ExtendJSON below is
            // taken as stored, unlike the company ExtendJSON.
            data.Thumbnail = Security.AESDecrypt(getString(cursor, "d_picFile"),
                    SECRET_KEY);
            data.IsShow = getBoolean(cursor, "IsShow");
            data.IsLocal = getBoolean(cursor, "IsLocal");
            data.IsSale = getBoolean(cursor, "d_isSale");
            data.GuaranteePeriod = getString(cursor, "d_baoZhangQiJian");
            data.PaymentPeriod = getString(cursor, "d_jiaoFeiQiJian");
            data.CreateTime = getString(cursor, "createTime");
            data.MinAge = getString(cursor, "d_touBaoNianLing_min");
            data.MaxAge = getString(cursor, "d_touBaoNianLing_max");
            data.SaleChannelIDs = getString(cursor, "d_SaleChannelIDs");
            data.AccSex = getInt(cursor, "AccSex");
            data.AccOccupation = getInt(cursor, "AccOccupation");

            data.ProductVersion = getInt(cursor, "d_productVersion");
            data.LocalProductVersion = getInt(cursor, "LocalProductVersion");
            data.LocalProductSuccess = getBoolean(cursor, "LocalProductSuccess");
            data.LocalProductUpdateTime = getDate(cursor, "LocalProductUpdateTime");
            data.ResourceVersion = getInt(cursor, "d_resourceVersion");
            data.LocalResourceVersion = getInt(cursor, "LocalResourceVersion");
            data.LocalResourceSuccess = getBoolean(cursor, "LocalResourceSuccess");
            data.LocalResourceUpdateTime = getDate(cursor, "LocalResourceUpdateTime");
            data.InsurerProposalSysID = getString(cursor, "InsurerProposalSysID");
            data.ExtendJSON = getString(cursor, "ExtendJSON");
            data.ListOrder = getString(cursor, "ListOrder");
            data.UpdateFlag = getInt(cursor, "UpdateFlag");
            data.customerId = getInt(cursor, "customerId");


            list.add(data);
        }

        return list;
    }

    /**
     * Sets a product's IsShow; updateChannelProduct writes the same column of the same table.
     */
    public boolean updateProduct(int id, boolean isShow) {
        ContentValues values = new ContentValues(1);
        values.put("IsShow", isShow);

        update("cProduct", values, id);
        return true;
    }

    /**
     * Marks a product local or not; getLocalCount, getUpdateProducts, clearLocalProduct and the
     * offline product filters all work on this column.
     */
    public boolean updateProductLocal(int id, boolean isLocal) {
        ContentValues values = new ContentValues(1);
        values.put("IsLocal", isLocal);

        update("cProduct", values, id);
        return true;
    }

    public boolean deleteHistoryProduct(int productId) {
        return delete("wiki_history", productId);
    }

    /**
     * Removes every history row of the entry's customer, so history.Customer must be set;
     * removeHistory runs the identical delete.
     */
    public boolean deleteHistory(WikiHistoryInfo history) {
        dbManager.open();
        String whereClause = "customerId" + "=?";
        dbManager.delete("wiki_history", whereClause, new String[]{history.Customer.getId() + ""});
        dbManager.close();
        return true;
    }

    public boolean removeHistory(WikiHistoryInfo history) {
        dbManager.open();
        String whereClause = "customerId" + "=?";
        dbManager.delete("wiki_history", whereClause, new String[]{history.Customer.getId() + ""});
        dbManager.close();
        return true;
    }

    /**
     * One entry per row of v_wiki_history, each holding a Customer rebuilt from the row plus the
     * row's count; the id column is read as an int and widened to long.
     */
    public List<WikiHistoryInfo> getHistoryList() {
        List<WikiHistoryInfo> list = new ArrayList<WikiHistoryInfo>();
        dbManager.open();
        Cursor cursor = dbManager.query(VIEW_HISTORY);
        while (cursor.moveToNext()) {
            WikiHistoryInfo data = new WikiHistoryInfo();
            Customer ci = new Customer();
            ci.setId((long) getInt(cursor, "id"));
            ci.setName(getString(cursor, "name"));
            ci.setNickname(getString(cursor, "nickname"));
            ci.setSex(getInt(cursor, "sex"));
            ci.setBirthday(TimeUtils.stringToDateTime(getString(cursor, "birthday")));
            ci.setCareerCategory(getInt(cursor, "careerCategory"));
            ci.setPortraitPath(getString(cursor, "portraitPath"));
            data.Customer = ci;
            data.Count = getInt(cursor, "count");
            list.add(data);
        }
        cursor.close();
        dbManager.close();
        return list;
    }

    /**
     * Products the history view links to this customer, with no search filter and no sort order
     * requested.
     */
    public List<ProductInfo> getProductList(WikiHistoryInfo history) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionValues = new ArrayList<String>();
        selection.append("customerId").append("=?");
        selectionValues.add("" + history.Customer.getId());

        return getProductList(VIEW_PRODUCT_HISTORY, null, selection, selectionValues, null);
    }

    public boolean updateChannel(int id, boolean isShow) {
        ContentValues values = new ContentValues(1);
        values.put("IsShow", isShow);
        update("cProductCategory", values, id);
        return true;
    }

    /**
     * Sets IsShow on a CorpFolder row, the column getCorpFolderList filters on outside edit mode.
     */
    public boolean updateCorpFolder(int id, boolean isShow) {
        ContentValues values = new ContentValues(1);
        values.put("IsShow", isShow);
        update("CorpFolder", values, id);
        return true;
    }

    /**
     * 获取公司下的产品渠道
     */
    public List<ChannelInfo> getChannelList(int agency, boolean isEdit) {
        // Channels of one agency value from the edit view or the demo view; no IsShow condition is
        // added here, so any hiding comes from the view itself.
        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
        dbManager.open();

        Cursor cursor = null;
        if (isEdit) {
            cursor = dbManager.query(VIEW_CHANNEL_EDIT, "Agency", agency);
        } else {
            cursor = dbManager.query(VIEW_CHANNEL_DEMO, "Agency", agency);
        }
        while (cursor.moveToNext()) {
            ChannelInfo data = new ChannelInfo();
            data.Id = getInt(cursor, "Id");
            data.Agency = getInt(cursor, "Agency");
            data.Name = getString(cursor, "Name");
            data.IsShow = getBoolean(cursor, "IsShow");
            data.Sequence = getInt(cursor, "Sequence");
            data.Count = getInt(cursor, "count");
            list.add(data);
        }
        cursor.close();
        dbManager.close();
        return list;
    }

    /**
     * 获取公司下的目录
     */
    public List<CorpFolderInfo> getCorpFolderList(int corpCompanyId, boolean isEdit) {
        // Outside edit mode only shown folders are returned and they come from the demo view; edit
        // mode reads the full view with hidden folders included. The view choice below has to stay
        // in step with the IsShow condition built here.
        List<CorpFolderInfo> list = new ArrayList<CorpFolderInfo>();
        StringBuilder selection = new StringBuilder();
        List<String> selectionValues = new ArrayList<String>();
        selection.append("CorpCompanyID").append("=?");
        selectionValues.add(Integer.toString(corpCompanyId));

        if (!isEdit) {
            selection.append(" AND ").append("IsShow").append("=?");
            selectionValues.add("1");
        }
        String[] selectionValues_ = new String[selectionValues.size()];
        selectionValues.toArray(selectionValues_);
        dbManager.open();
        Cursor cursor = null;
        if (!isEdit) {
            cursor = dbManager.query(VIEW_CORP_FOLDER_DEMO, null, selection.toString(), selectionValues_, null);
        } else {
            cursor = dbManager.query(VIEW_CORP_FOLDER, null, selection.toString(), selectionValues_, null);
        }

        while (cursor.moveToNext()) {
            CorpFolderInfo data = new CorpFolderInfo();
            data.Id = getInt(cursor, "Id");
            data.CorpCompanyID = getInt(cursor, "CorpCompanyID");
            data.CFolderName = getString(cursor, "CFolderName");
            data.Count = getInt(cursor, "count");
            data.CreatedDateTime = getDate(cursor, "CreatedDateTime");
            data.UpdatedDateTime = getDate(cursor, "UpdatedDateTime");
            data.ListSequence = getInt(cursor, "ListSequence");
            data.Thumbnail = Security.AESDecrypt(getString(cursor, "Thumbnail"),
                    SECRET_KEY);
            data.IsShow = getBoolean(cursor, "IsShow");
            list.add(data);
        }
        cursor.close();
        dbManager.close();
        return list;
    }

    /**
     * Products of one channel from the channel view; outside edit mode only shown products are
     * kept.
     */
    public List<ProductInfo> getProductList(ChannelInfo channel, boolean isEdit) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionValues = new ArrayList<String>();
        selection.append("ProductCategoryId").append("=?");
        selectionValues.add(Integer.toString(channel.Id));

        if (!isEdit) {
            selection.append(" AND ").append("IsShow").append("=?");
            selectionValues.add("1");
        }
        System.out.println(channel.Id + "--" + channel.Name);
        return getProductList(VIEW_PRODUCT_CHANNEL, null, selection, selectionValues, null);
    }

    /**
     * Products of one corporate folder, read from the CorpProduct table rather than a view, newest
     * versions first.
     */
    public List<ProductInfo> getProductList(CorpFolderInfo corpFolder, boolean isEdit) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionValues = new ArrayList<String>();
        selection.append("CorpFolderID").append("=?");
        selectionValues.add(Integer.toString(corpFolder.Id));

        if (!isEdit) {
            selection.append(" AND ").append("IsShow").append("=?");
            selectionValues.add("1");
        }

        return getCorpFolderProductList("CorpProduct", null, selection, selectionValues,
                " d_productVersion desc,d_resourceVersion desc");
    }

    /**
     * A variant of the private getProductList with its own row mapping: fewer columns (no sale
     * channels, ListOrder, UpdateFlag or customer), the creation time from CreateTime, and an
     * in-memory pass over the two period filters only. Each removed product is logged.
     */
    private List<ProductInfo> getCorpFolderProductList(String viewName, List<WikiSearchInfo> searchItems,
                                                       StringBuilder selection, List<String> selectionValues, String orderString) {
        String[] selectionValues_ = appendSearchCondition(searchItems, selection, selectionValues);
        dbManager.open();

        Cursor cursor = dbManager.query(viewName, null, selection.toString(), selectionValues_, orderString);
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        while (cursor.moveToNext()) {
            ProductInfo data = new ProductInfo();
            data.Id = getInt(cursor, "Id");
            data.ProductId = getInt(cursor, "Id");
            data.CompanyId = getInt(cursor, "CompanyId");
            data.CategoryId = getInt(cursor, "categoryId");
            data.CategoryName = getString(cursor, "categoryName");
            data.Name = getString(cursor, "ProductName");
            data.ShortName = getString(cursor, "ShortName");
            data.Description = getString(cursor, "Description");
            data.Thumbnail = Security.AESDecrypt(getString(cursor, "d_picFile"),
                    SECRET_KEY);
            data.IsShow = getBoolean(cursor, "IsShow");
            data.IsLocal = getBoolean(cursor, "IsLocal");
            data.IsSale = getBoolean(cursor, "d_isSale");
            data.GuaranteePeriod = getString(cursor, "d_baoZhangQiJian");
            data.PaymentPeriod = getString(cursor, "d_jiaoFeiQiJian");
            data.CreateTime = getString(cursor, "CreateTime");
            data.MinAge = getString(cursor, "d_touBaoNianLing_min");
            data.MaxAge = getString(cursor, "d_touBaoNianLing_max");
            data.ProductVersion = getInt(cursor, "d_productVersion");
            data.LocalProductVersion = getInt(cursor, "LocalProductVersion");
            data.LocalProductSuccess = getBoolean(cursor, "LocalProductSuccess");
            data.LocalProductUpdateTime = getDate(cursor, "LocalProductUpdateTime");
            data.ResourceVersion = getInt(cursor, "d_resourceVersion");
            data.LocalResourceVersion = getInt(cursor, "LocalResourceVersion");
            data.LocalResourceSuccess = getBoolean(cursor, "LocalResourceSuccess");
            data.LocalResourceUpdateTime = getDate(cursor, "LocalResourceUpdateTime");
            data.ExtendJSON = getString(cursor, "ExtendJSON");
            list.add(data);
        }
        cursor.close();
        dbManager.close();

        // Same last-checked-wins rule and iterator removal as the private getProductList; a
        // product failing the guarantee period is removed and not checked again.
        Iterator<ProductInfo> iterator = list.iterator();
        String paymentPeriodValue_ = null;
        String guaranteePeriodValue_ = null;
        if (searchItems != null) {
            for (WikiSearchInfo item : searchItems) {
                if (item.hasChecked()) {
                    if (item.FieldName.equalsIgnoreCase("d_baoZhangQiJian")) {
                        guaranteePeriodValue_ = item.getCheckedValue();
                    }

                    if (item.FieldName.equalsIgnoreCase("d_jiaoFeiQiJian")) {
                        paymentPeriodValue_ = item.getCheckedValue();
                    }
                }
            }
        }
        while (iterator.hasNext()) {
            ProductInfo p = iterator.next();
            if (!p.isSatisfy(p.GuaranteePeriod, guaranteePeriodValue_)) {
                iterator.remove();
                Log.i("EBT", "不满足保障期间被移除");
            } else if (!p.isSatisfy(p.PaymentPeriod, paymentPeriodValue_)) {
                iterator.remove();
                Log.i("EBT", "不满足缴费期间被移除...........");
            }
        }
        return list;
    }

    /**
     * Loads one CorpCompany row by id, or returns null. Unlike the cCompany readers it also reads
     * the local update time and the resource data versions, and it sets IsAgency to true without
     * reading a column.
     */
    public CorpCompanyInfo getCorpCompany(int id) {
        CorpCompanyInfo data = null;
        dbManager.open();
        Cursor cursor = dbManager.query("CorpCompany", id);
        if (cursor.moveToFirst()) {
            data = new CorpCompanyInfo();
            data.Id = getInt(cursor, "Id");
            data.Logo = Security.AESDecrypt(getString(cursor, "Logo"), SECRET_KEY);
            data.Name = getString(cursor, "Name");
            data.ShortName = getString(cursor, "ShortName");
            data.EnglishName = getString(cursor, "EnglishName");
            data.RegisteredCapital = getString(cursor, "RegisteredCapital");
            data.RegisteredPlace = getString(cursor, "RegisteredPlace");
            data.RegisteredDate = getString(cursor, "RegisteredDate");
            data.BusinessScope = getString(cursor, "BusinessScope");
            data.BusinessRegions = getString(cursor, "BusinessRegions");
            data.ArtificialPerson = getString(cursor, "ArtificialPerson");
            data.ServicePhone = getString(cursor, "ServicePhone");
            data.ComplaintsPhone = getString(cursor, "ComplaintsPhone");
            data.OfficialWebsite = getString(cursor, "OfficialWebsite");
            data.IsAgency = true;

            data.LocalImageResource = Security.AESDecrypt(getString(cursor, "ImageResource"),
                    SECRET_KEY);
            data.ImageResource = Security.AESDecrypt(getString(cursor, "ServerImageResource"),
                    SECRET_KEY);
            data.LocalVideoRes = Security.AESDecrypt(getString(cursor, "VideoRes"), SECRET_KEY);
            String s = "test" + getString(cursor, "ServerVideoRes");
            data.VideoRes = Security.AESDecrypt(getString(cursor, "ServerVideoRes"),
                    SECRET_KEY);
            data.AutoExplanUrl = Security.AESDecrypt(getString(cursor, "AutoExplanUrl"),
                    SECRET_KEY);

            // Both time strings follow the same rule: null or empty becomes a null date.
            String updatTimeStr = getString(cursor, "CompanyUpdateTime");
            if (updatTimeStr == null || updatTimeStr.length() == 0) {
                data.CompanyUpdateTime = null;
            } else {
                data.CompanyUpdateTime = TimeUtils.stringToDateTime(updatTimeStr);
            }

            String localUpdatTimeStr = getString(cursor, "LocalCompanyUpdateTime");
            if (localUpdatTimeStr == null || localUpdatTimeStr.length() == 0) {
                data.LocalCompanyUpdateTime = null;
            } else {
                data.LocalCompanyUpdateTime = TimeUtils.stringToDateTime(localUpdatTimeStr);
            }

            data.CorpCompanyResourceDataVersion = getInt(cursor, "CorpCompanyResourceDataVersion");
            data.LocalCorpCompanyResourceDataVersion = getInt(cursor, "LocalCorpCompanyResourceDataVersion");
            data.ImageResourceVersion = getInt(cursor, "CompanyImagesVersion");
            data.LocalImageResourceVersion = getInt(cursor, "LocalCompanyImagesVersion");
            data.VideoResVersion = getInt(cursor, "CompanyVideosVersion");
            data.LocalVideoResVersion = getInt(cursor, "LocalCompanyVideosVersion");

            data.ExtendJSON = Security.AESDecrypt(getString(cursor, "ExtendJSON"),
                    SECRET_KEY);

            data.ResPrefix = Security.AESDecrypt(getString(cursor, "ResPrefix"), SECRET_KEY);
        }
        cursor.close();
        dbManager.close();
        return data;
    }

    public boolean updateChannelProduct(int id, boolean isShow) {
        ContentValues values = new ContentValues(1);
        values.put("IsShow", isShow);
        update("cProduct", values, id);
        return true;
    }

    /**
     * Shows or hides a product inside corporate folders; getProductList(CorpFolderInfo, ...)
     * honours it outside edit mode.
     */
    public boolean updateCorpFolderProduct(int id, boolean isShow) {
        ContentValues values = new ContentValues(1);
        values.put("IsShow", isShow);
        update("CorpProduct", values, id);
        return true;
    }

    /**
     * Records finished image downloads: the object's server version goes into the local version
     * column, and data.ImageResource is stored encrypted in the ImageResource column, which the
     * readers decode into LocalImageResource.
     */
    public boolean updateCompanyImageRes(CompanyInfo data, int type) {
        ContentValues values = new ContentValues(2);
        values.put("LocalCompanyImagesVersion", data.ImageResourceVersion);
        values.put("ImageResource", Security.AESEncrypt(data.ImageResource, SECRET_KEY));
        String tableName = null;
        if (type == COMPANY_TYPE) {
            tableName = "cCompany";
        } else {
            tableName = "CorpCompany";
        }
        update(tableName, values, data.Id);
        return true;
    }

    /**
     * The video counterpart: the server video version becomes the local one, and data.VideoRes is
     * stored encrypted in VideoRes, read back as LocalVideoRes.
     */
    public boolean updateCompanyViodeoRes(CompanyInfo data, int type) {
        ContentValues values = new ContentValues(2);
        values.put("LocalCompanyVideosVersion", data.VideoResVersion);
        values.put("VideoRes", Security.AESEncrypt(data.VideoRes, SECRET_KEY));
        String tableName = null;
        if (type == COMPANY_TYPE) {
            tableName = "cCompany";
        } else {
            tableName = "CorpCompany";
        }
        update(tableName, values, data.Id);
        return true;
    }

    /**
     * Reads the search definitions in sequence order but keeps only rows whose name equals one of
     * the two labels below, ignoring case; every other definition is dropped.
     */
    public List<WikiSearchInfo> getSearchList() {
        List<WikiSearchInfo> list = new ArrayList<WikiSearchInfo>();
        dbManager.open();
        Cursor cursor = dbManager.queryWithOrder("wiki_search", "sequence"
                + " ASC");
        while (cursor.moveToNext()) {
            WikiSearchInfo data = new WikiSearchInfo();
            data.Id = getInt(cursor, "id");
            data.Name = getString(cursor, "name");
            data.FieldName = getString(cursor, "fieldName");
            data.Groups = getInt(cursor, "groups");
            if (data.Name.equalsIgnoreCase("合同属性")) {
                list.add(data);
            } else if (data.Name.equalsIgnoreCase("保单分红性质")) {
                list.add(data);
            }
        }
        cursor.close();
        dbManager.close();
        return list;
    }

    /**
     * All search options in sequence order, each carrying the SearchId of its definition; the list
     * is not narrowed to the definitions getSearchList keeps.
     */
    public List<WikiSearchItemInfo> getSearchItemList() {
        List<WikiSearchItemInfo> list = new ArrayList<WikiSearchItemInfo>();
        dbManager.open();
        Cursor cursor = dbManager.queryWithOrder("wiki_search_item", "sequence"
                + " ASC");
        while (cursor.moveToNext()) {
            WikiSearchItemInfo data = new WikiSearchItemInfo();
            data.Id = getInt(cursor, "id");
            data.SearchId = getInt(cursor, "searchId");
            data.Name = getString(cursor, "name");
            data.FieldValue = getInt(cursor, "fieldValue");
            list.add(data);
        }
        cursor.close();
        dbManager.close();
        return list;
    }

    /**
     * Products of one fixed company id from the product view, ordered by CompanyId.
     */
    public List<ProductInfo> getProductsForTest() {
        StringBuilder selection = new StringBuilder();
        selection.append("CompanyId").append(" = ?");
        dbManager.open();

        Cursor cursor = dbManager.query(VIEW_PRODUCT, null, selection.toString(), new String[]{"" + 100034},
                "CompanyId");
        List<ProductInfo> list = convertToProductList(cursor);

        cursor.close();
        dbManager.close();
        return list;

    }

    /**
     * Finds the customer's single Proposal and returns its unsent folders, or an empty list when
     * there is none. The session cache is cleared first, so the folders are loaded from the
     * database rather than taken from entities the session already holds.
     */
    public List<VProposalFolder> getFolderList_Deleted(long customerId) {
        List<VProposalFolder> list = new ArrayList<VProposalFolder>();
        ProposalDao dao = AppContext.getDaoSession(mContext).getProposalDao();
        QueryBuilder<Proposal> qb = dao.queryBuilder();
        qb.where(ProposalDao.Properties.CustomerId.eq(customerId));
        Proposal pp = qb.unique();
        if (pp != null) {
            AppContext.getDaoSession(mContext).clear();
            VProposalFolderDao dao2 = AppContext.getDaoSession(mContext).getVProposalFolderDao();
            QueryBuilder<VProposalFolder> qb2 = dao2.queryBuilder();
            qb2.where(VProposalFolderDao.Properties.ParentId.eq(pp.getId()),
                    VProposalFolderDao.Properties.HasSend.eq(0));
            list = qb2.list();
        }
        return list;
    }

    /**
     * Uses a session from getNoSession and compares ParentId with the customer id itself,
     * returning folders that are neither sent nor deleted.
     */
    public List<VProposalFolder> getFolderList3(long customerId) {
        VProposalFolderDao dao2 = AppContext.getNoSession(mContext).getVProposalFolderDao();
        QueryBuilder<VProposalFolder> qb2 = dao2.queryBuilder();
        qb2.where(VProposalFolderDao.Properties.ParentId.eq(customerId),
                VProposalFolderDao.Properties.HasSend.eq(0), VProposalFolderDao.Properties.DeletedFlag.eq(0));
        return qb2.list();
    }

    /**
     * All product rows of one folder from the VProposalProduct view entity.
     */
    public List<VProposalProduct> getFolderProducts(long folderId) {
        VProposalProductDao dao = AppContext.getDaoSession(mContext).getVProposalProductDao();
        QueryBuilder<VProposalProduct> qb = dao.queryBuilder();
        qb.where(VProposalProductDao.Properties.FolderId.eq(folderId));
        return qb.list();
    }

    /**
     * Creates the customer's Proposal on first use, then a new unsent folder under it, and records
     * a draft history entry for that folder. greenDAO's insert fills each entity's id, which is
     * why entity.getId() and entity2.getId() can be read right after their inserts.
     */
    @Deprecated
    public long addFolder(long customerId, String folderName, String thumbnail, int type) {
        ProposalDao dao = AppContext.getDaoSession(mContext).getProposalDao();
        QueryBuilder<Proposal> qb = dao.queryBuilder();
        qb.where(ProposalDao.Properties.CustomerId.eq(customerId));
        Proposal entity = qb.unique();
        if (entity == null) {
            entity = new Proposal();
            entity.setCustomerId(customerId);
            entity.setHasEvent(0);
            entity.setCreateDate(TimeUtils.getCurrentTime());
            dao.insert(entity);
        }

        ProposalFolderDao dao2 = AppContext.getDaoSession(mContext).getProposalFolderDao();
        ProposalFolder entity2 = new ProposalFolder();
        entity2.setParentId(entity.getId());
        entity2.setFolderName(folderName);
        entity2.setHasSend(0);
        entity2.setType(type);
        entity2.setThumbnail(thumbnail);
        entity2.setCreateDate(TimeUtils.getCurrentTime());
        dao2.insert(entity2);

        ProposalProvider.addHistory(entity2.getId(), "草稿");
        return entity2.getId();
    }


    public boolean deleteCorpFolderProduct(int id) {
        return delete("CorpProduct", id);
    }

    /**
     * 获取数据库插入对象
     */
    public ContentValues getCompanyValues(CompanyDataInfo data) {
        // Maps a CompanyDataInfo to cCompany columns. Path-like columns are encrypted with
        // SECRET_KEY, and the local and server fields cross over: LocalImageResource goes to
        // ImageResource and ImageResource to ServerImageResource, with videos handled the same
        // way, which is the layout getCompanyList decodes.
        ContentValues values = new ContentValues();
        values.put("Id", data.companyId);
        values.put("Name", data.Name);// 公司名称
        values.put("ShortName", data.ShortName);// 公司简称
        values.put("EnglishName", data.EnglishName);// 公司英文名称
        values.put("BrandTypeID", data.BrandTypeID);
        values.put("Alpha", data.Alpha);// 公司名称拼音
        values.put("RegisteredCapital", data.RegisteredCapital);// 注册资本
        values.put("RegisteredPlace", data.RegisteredPlace);// 注册地
        values.put("RegisteredDate", data.RegisteredDate);// 注册日期
        values.put("BusinessScope", data.BusinessScope);// 经营范围
        values.put("BusinessRegions", data.BusinessRegions);// 经营地区
        values.put("ArtificialPerson", data.ArtificialPerson);// 法人
        values.put("ServicePhone", data.ServicePhone);// 服务电话
        values.put("ComplaintsPhone", data.ComplaintsPhone);// 投诉电话
        values.put("Weight", data.Weight);// 公司排序
        values.put("OfficialWebsite", data.OfficialWebsite);// 官网
        values.put("Logo", Security.AESEncrypt(data.Logo, SECRET_KEY));// 服务器中的logo相对路径
        values.put("ImageResource", Security.AESEncrypt(data.LocalImageResource, SECRET_KEY));// 本地图片路径
        values.put("VideoRes", Security.AESEncrypt(data.LocalVideoRes, SECRET_KEY));// 本地视频路径
        values.put("ServerImageResource",
                Security.AESEncrypt(data.ImageResource, SECRET_KEY));// 服务器图片路径
        values.put("ServerVideoRes", Security.AESEncrypt(data.VideoRes, SECRET_KEY));// 服务器视频路径
        values.put("AutoExplanUrl", Security.AESEncrypt(data.AutoExplanUrl, SECRET_KEY));// 自动解释网址
        values.put("ItemInterpretationResource", data.ItemInterpretationResource);
        // Written through TimeUtils.dateTime2String so the readers can parse it back with
        // stringToDateTime.
        values.put("CompanyUpdateTime", TimeUtils.dateTime2String(data.CompanyUpdateTime));// 公司更新时间
        values.put("LocalCompanyImagesVersion", data.LocalImageResourceVersion);// 公司图片的本地版本号
        values.put("LocalCompanyVideosVersion", data.LocalVideoResVersion);// 公司视频的本地版本号
        values.put("CompanyVideosVersion", data.VideoResVersion);// 公司视频的服务器版本号
        values.put("CompanyImagesVersion", data.ImageResourceVersion);// 公司图片的服务器版本号
        values.put("ExtendJSON", Security.AESEncrypt(data.ExtendJSON, SECRET_KEY));// 提供的JSON对象，扩展使用
        values.put("ResPrefix", Security.AESEncrypt(data.ResPrefix, SECRET_KEY));// 资源前缀
        return values;
    }

    /**
     * 获取注册过的对外展示的产品数量
     */
    public long getLocalProductCountOfWikiRegistered(int corpId) {
        // 查询条件：本地注册 && 在wiki显示 && 在corp不显示
        String sql = "SELECT COUNT(*) AS [count] FROM (SELECT cProduct.[ProductName] ,cCompany.[Name] as [companyName] from "
                + "cCompany,cProduct where cCompany.[Id] = cProduct.[CompanyId] and cProduct.[IsLocal] = 1 and cCompany.[Id] in "
                + "(select CorpCompBrand.[BrandID] from CorpCompBrand where CorpCompBrand.[ShowArea] = 1 and CorpCompBrand.[CorpCompanyID]= "
                + corpId
                + ") and cProduct.[Id] not in(SELECT cProduct.[Id] from cProduct inner join (select CorpCompBrand.[BrandID] from "
                + "CorpCompBrand where CorpCompBrand.[ShowArea] = 2 and CorpCompBrand.[CorpCompanyID]= "
                + corpId + ") as cCompany on cProduct.[CompanyId] = cCompany.[BrandID]  and cProduct.[IsLocal] = 1));";
        // Counts local products of this corp's wiki-area brands (ShowArea 1), leaving out products
        // of brands that also have a corp-area row (ShowArea 2). With brand A in both areas and
        // brand B only in the wiki area, only B's local products count. The corp id is written
        // into the SQL as a number.
        dbManager.open();
        long count = dbManager.getCount(sql);

        dbManager.close();

        return count;
    }

    /**
     * 获取注册过的共享产品数量
     */
    public long getLocalProductCountOfSharedBetweenWikiAndCorp(int corpId) {
        // Brands with both a ShowArea 2 and a ShowArea 1 row for this corp; the join can repeat a
        // brand, but IN only tests membership.
        String sqlShareCorp = "select corp.[BrandID] from (select CorpCompBrand.[BrandID],CorpCompBrand.[ShowArea] from CorpCompBrand "
                + "where CorpCompBrand.[ShowArea] = 2 and CorpCompBrand.[CorpCompanyID]= " + corpId
                + ") as corp join (select CorpCompBrand.[BrandID],CorpCompBrand.[ShowArea] from CorpCompBrand "
                + "where CorpCompBrand.[ShowArea] = 1 and CorpCompBrand.[CorpCompanyID]= " + corpId
                + ") wiki on corp.[BrandID] = wiki.[BrandID] ";
        // Counts local products of those shared brands; together with the wiki-only and corp-only
        // counts it splits the corp's local brand products into three groups that do not overlap.
        String sql = "SELECT COUNT(*) AS [count] FROM (SELECT cProduct.[ProductName] from cProduct where cProduct.[IsLocal] = 1 "
                + "and cProduct.[CompanyId] in (" + sqlShareCorp + "));";
        dbManager.open();
        long count = dbManager.getCount(sql);
        dbManager.close();

        return count;
    }

    /**
     * 获取注册过的对内产品数量
     */
    public long getLocalProductCountOfOnlyBelongToCorp(int corpId) {
        // Each ShowArea 2 row is kept only when the same brand has no ShowArea 1 row for this
        // corp. IN collapses the repeats.
        String sqlCorpOnly = "select corp.[BrandID] from (select CorpCompBrand.[BrandID],CorpCompBrand.[ShowArea] from CorpCompBrand "
                + "where CorpCompBrand.[ShowArea] = 2 and CorpCompBrand.[CorpCompanyID]= " + corpId
                + ") as corp where corp.[BrandID] not in (select CorpCompBrand.[BrandID] from CorpCompBrand where CorpCompBrand.[ShowArea] = 1 "
                + "and CorpCompBrand.[CorpCompanyID]= " + corpId + ") ";
        // With brand A in both areas and brand C only in the corp area, only C's local products
        // are counted.
        String sql = "SELECT COUNT(*) AS [count] FROM (SELECT cProduct.[ProductName] from cProduct where cProduct.[IsLocal] = 1 "
                + "and cProduct.[CompanyId] in (" + sqlCorpOnly + "));";
        dbManager.open();

        long count = dbManager.getCount(sql);

        dbManager.close();
        return count;
    }

    /**
     * Top-level, shown categories of one brand with the number of v_product rows in each; the LEFT
     * JOIN keeps empty categories with a count of 0. Results follow Sequence, and the brand id is
     * written into the SQL.
     */
    public List<ProductCategoryInfo> getCategorys(int companyId) {
        String sql = "SELECT t1.Id,t1.Name,count(t2.Id) AS ProductCount FROM cProductCategory t1 "
                + " LEFT JOIN v_product t2 ON t1.Id = t2.ProductCategoryId AND t1.BrandID = t2.CompanyId WHERE t1.BrandID = "
                + companyId + " AND t1.IsShow = 1 AND t1.TopCategory = 1  GROUP BY t1.Id ORDER BY t1.Sequence";
        List<ProductCategoryInfo> productList = new ArrayList<ProductCategoryInfo>();
        dbManager.open();
        productList = dbManager.sql2VOList(sql, new ProductCategoryInfo());
        dbManager.close();
        return productList;
    }

    /**
     * Sets the product's UpdateFlag to 2, and the company's too when hasNew is false; in that case
     * getCompanyInfo() must return a company.
     */
    public void setUpdateFlag22(ProductInfo info, boolean hasNew) {
        dbManager.open();
        ContentValues values = new ContentValues(2);
        values.put("UpdateFlag", 2);
        update("cProduct", values, info.Id);
        if (!hasNew) {
            update("cCompany", values, info.getCompanyInfo().Id);
        }
        dbManager.close();
    }

    /**
     * Acts only while the company is still flagged 1: it sets 2 on the company and on every
     * cProduct of that company, which removes them all from the wiki_show_last_product lists in
     * one call. Any other flag value changes nothing.
     */
    public void setUpdateFlag22(CompanyInfo info) {
        if (info.UpdateFlag == 1) {
            dbManager.open();
            ContentValues values = new ContentValues(2);
            values.put("UpdateFlag", 2);
            update("cCompany", values, info.Id);
            String where = "CompanyId" + "=?";
            dbManager.update("cProduct", values, where, new String[]{String.valueOf(info.Id)});
            dbManager.close();
        }

    }

    /**
     * 是否是动态渠道
     */
    public boolean isDynamicCategory() {
        // True when any category row has a BrandID; NOTNULL is SQLite's postfix form of IS NOT
        // NULL.
        String sql = "SELECT count(Id) AS categoryCount FROM cProductCategory where BrandID NOTNULL";
        dbManager.open();
        long count = dbManager.getCount(sql);
        dbManager.close();

        return count > 0 ? true : false;

    }

    /**
     * 获取本地产品数量
     */
    public long getLocalCount() {
        // Number of products marked local, across all companies.
        String sql = "SELECT COUNT(*) AS [count] FROM cProduct where IsLocal = 1";
        dbManager.open();
        long count = dbManager.getCount(sql);
        dbManager.close();

        return count;
    }

    /**
     * All favourites of one customer, looked up by the customer id string.
     */
    public List<ProposalFavorite> getFavorite(String customerId) {
        ProposalFavoriteDao dao = AppContext.getDaoSession(mContext).getProposalFavoriteDao();
        QueryBuilder<ProposalFavorite> builder = dao.queryBuilder();
        builder.where(ProposalFavoriteDao.Properties.CustomerId.eq(customerId));
        return builder.list();
    }

    public long getFavoriteCount(String customerId) {
        ProposalFavoriteDao dao = AppContext.getDaoSession(mContext).getProposalFavoriteDao();
        QueryBuilder<ProposalFavorite> builder = dao.queryBuilder();
        builder.where(ProposalFavoriteDao.Properties.CustomerId.eq(customerId));
        return builder.count();
    }

    /**
     * Adds a favourite only when the customer has none for this product; a duplicate returns true
     * with nothing written. A new favourite also raises the product's productWeight by 3 before
     * the insert's id is checked, so the weight rises even when false is returned.
     */
    public boolean addFavorite(String customerId, int productId, String json) {
        boolean result = true;
        if (!hasAddFavorite(customerId, productId)) {
            ProposalFavoriteDao dao = AppContext.getDaoSession(mContext).getProposalFavoriteDao();
            ProposalFavorite entity = new ProposalFavorite();
            entity.setProductId(productId);
            entity.setCustomerId(customerId);
            entity.setJson(json);
            entity.setCreateDate(TimeUtils.getCurrentTime());
            long _id = dao.insert(entity);
            increaseProductWeight(productId, 3);
            if (_id <= 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Replaces an existing favourite by deleting it and inserting a fresh entity, so the json and
     * createDate are new and the row gets a new id. Unlike addFavorite it leaves productWeight
     * unchanged.
     */
    public boolean addOrUpdateFavorite(String customerId, int productId, String json) {
        ProposalFavoriteDao dao = AppContext.getDaoSession(mContext).getProposalFavoriteDao();
        ProposalFavorite entity = new ProposalFavorite();
        entity.setProductId(productId);
        entity.setCustomerId(customerId);
        entity.setJson(json);
        entity.setCreateDate(TimeUtils.getCurrentTime());
        if (hasAddFavorite(customerId, productId)) {
            cancelFavorite(customerId, productId);
        }
        return dao.insert(entity) > 0;
    }

    /**
     * Deletes the one favourite for this customer and product if there is one; no match does
     * nothing.
     */
    public void cancelFavorite(String customerId, int productId) {
        ProposalFavoriteDao dao = AppContext.getNoSession(mContext).getProposalFavoriteDao();
        QueryBuilder<ProposalFavorite> builder = dao.queryBuilder();
        builder.where(ProposalFavoriteDao.Properties.CustomerId.eq(customerId),
                ProposalFavoriteDao.Properties.ProductId.eq(productId));

        ProposalFavorite entity = builder.unique();
        if (entity != null) {
            dao.delete(entity);
        }
    }

    /**
     * Deletes favourites by primary key in one transaction.
     */
    public void cancelFavoriteInBatch(List<Long> keys) {
        ProposalFavoriteDao dao = AppContext.getNoSession(mContext).getProposalFavoriteDao();
        dao.deleteByKeyInTx(keys);

    }

    /**
     * Removes the product from every customer's favourites in one transaction.
     */
    public void cancelFavoriteFromAllCustomer(int productId) {
        ProposalFavoriteDao dao = AppContext.getNoSession(mContext).getProposalFavoriteDao();
        QueryBuilder<ProposalFavorite> builder = dao.queryBuilder();
        builder.where(ProposalFavoriteDao.Properties.ProductId.eq(productId));

        List<ProposalFavorite> entities = builder.list();
        if (entities != null) {
            dao.deleteInTx(entities);
        }

    }

    /**
     * True when at least one favourite row matches; addFavorite and addOrUpdateFavorite branch on
     * it.
     */
    public boolean hasAddFavorite(String customerId, int productId) {

        ProposalFavoriteDao dao = AppContext.getDaoSession(mContext).getProposalFavoriteDao();
        QueryBuilder<ProposalFavorite> builder = dao.queryBuilder();
        builder.where(ProposalFavoriteDao.Properties.CustomerId.eq(customerId),
                ProposalFavoriteDao.Properties.ProductId.eq(productId));
        return builder.count() > 0 ? true : false;
    }

    /**
     * The single matching favourite, or null when there is none.
     */
    public ProposalFavorite getFavorite(String customerId, int productId) {
        ProposalFavoriteDao dao = AppContext.getNoSession(mContext).getProposalFavoriteDao();
        QueryBuilder<ProposalFavorite> builder = dao.queryBuilder();
        builder.where(ProposalFavoriteDao.Properties.CustomerId.eq(customerId),
                ProposalFavoriteDao.Properties.ProductId.eq(productId));

        ProposalFavorite entity = builder.unique();
        return entity;
    }

    /**
     * 删除收藏中的公司产品
     */
    public void cancelFavoriteProductsInCorpMode(String companyId) {
        // Collects the ids of favourites whose product belongs to a corp-area (ShowArea 2) brand
        // of the given corp, then deletes them through greenDAO after the dbManager is closed. The
        // corp id is bound as a parameter.
        List<Long> productFavoriteList = new ArrayList<Long>();

        String sql = "select id from proposal_favorite where productId IN (SELECT cProduct.[id] as [productId] from  cProduct join "
                + "cCompany on cCompany.[Id] = cProduct.[CompanyId]  and cCompany.[Id] in (select CorpCompBrand.[BrandID] from "
                + "CorpCompBrand where CorpCompBrand.[ShowArea] = 2 and CorpCompBrand.CorpCompanyID = ?))";
        dbManager.open();
        Cursor cursor = dbManager.rawQuery(sql, new String[]{companyId});
        while (cursor.moveToNext()) {
            productFavoriteList.add(cursor.getLong(0));
        }
        cursor.close();

        dbManager.close();
        cancelFavoriteInBatch(productFavoriteList);
    }

    /**
     * Local products, newest versions first, kept only when hasNewVersion reports a newer version.
     */
    public List<ProductInfo> getUpdateProducts() {
        StringBuilder selection = new StringBuilder();
        List<String> selectionValues = new ArrayList<String>();
        selection.append("IsLocal").append("=?");
        selectionValues.add("1");

        List<ProductInfo> localProducts = getProductList(VIEW_PRODUCT, null, selection, selectionValues,
                " d_productVersion desc,d_resourceVersion desc");
        List<ProductInfo> updateProducts = new ArrayList<>();
        for (ProductInfo product : localProducts) {
            if (product.hasNewVersion()) {
                updateProducts.add(product);
            }
        }
        return updateProducts;
    }

    /**
     * Reads the cProduct table directly through the same mapper the views use, returning the first
     * row or null.
     */
    public ProductInfo getProduct(int productId) {
        dbManager.open();
        Cursor cursor = dbManager.query("cProduct", null, "Id" + "=?", new String[]{productId + ""}, null);
        List<ProductInfo> productList = convertToProductList(cursor);
        cursor.close();
        dbManager.close();

        return productList.size() > 0 ? productList.get(0) : null;
    }

    /**
     * Builds Id in (...) from the numbers themselves, so selectionValues stays empty: [5, 9] gives
     * Id in (5,9), and a single id gives the same shape. An empty list adds no condition to the
     * selection.
     */
    public List<ProductInfo> getProducts(List<Long> productIds) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionValues = new ArrayList<String>();

        if (productIds.size() > 0) {
            selection.append("Id").append(" in (");
            if (productIds.size() == 1) {
                selection.append(productIds.get(0) + "");
            } else {
                for (int i = 0, size = productIds.size(); i < size; i++) {
                    if (i == size - 1) {
                        selection.append(productIds.get(i) + "");
                    } else {
                        selection.append(productIds.get(i) + "").append(",");
                    }
                }
            }

            selection.append(")");
        }

        List<ProductInfo> products = getProductList(VIEW_PRODUCT, null, selection, selectionValues,
                " d_productVersion desc,d_resourceVersion desc");
        return products;
    }

    /**
     * Clears favourites, marks every product non-local, then deletes draft demo proposals through
     * DemoProProvider once the dbManager is closed. Every statement passes an empty where clause
     * with null arguments.
     */
    public void clearLocalProduct() {
        dbManager.open();
        dbManager.delete("proposal_favorite", "", null);
        ContentValues values = new ContentValues();
        values.put("IsLocal", 0);
        dbManager.update("cProduct", values, "", null);
        dbManager.close();

        new DemoProProvider(mContext).deleteDemoProOfStateDraft();

    }

    /**
     * Empties each PMS_ table, one delete after another, outside any transaction.
     */
    public void clearPmsData() {
        dbManager.open();
        dbManager.delete("PMS_AttachedRule", "", null);
        dbManager.delete("PMS_Engine", "", null);
        dbManager.delete("PMS_MetaData", "", null);
        dbManager.delete("PMS_MetaMap", "", null);
        dbManager.delete("PMS_NotifyQuestion", "", null);
        dbManager.delete("PMS_ProductRule", "", null);
        dbManager.delete("PMS_RProduct", "", null);
        dbManager.delete("PMS_RuleContent", "", null);
        dbManager.delete("PMS_RuleFilter", "", null);
        dbManager.delete("PMS_CustomApkVersionLog", "", null);
        dbManager.delete("PMS_CustomApkVersion", "", null);

        dbManager.close();
    }

    /**
     * Builds up to four companies for a ranking: the agent card's own brand company first, if
     * found, then ShowArea 1 companies ordered by summed productWeight descending and then by
     * alpha. The own company is skipped if it turns up in the ranking, so it appears once.
     * Example: own id 7 with ranked ids 3, 7, 9, 2 gives 7, 3, 9, 2; when 7 is not ranked, the
     * result is 7 and the first three.
     */
    public List<CompanyInfo> getComapnyRankList() {
        List<CompanyInfo> list = new ArrayList<CompanyInfo>();
        try {
            String sql = "select companyId from cProduct p, cCompany c where p.CompanyId = c.id and c.showArea = 1 group by companyId order by sum(productWeight) desc, alpha limit 4";
            dbManager.open();
            dbManager.beginTransaction();
            CardProvider cardProvider = new CardProvider(mContext);
            AgentCard agentCard = cardProvider.getAgentCard();
            CompanyInfo currentUserCompany = getCompanyByWikiBrandId(agentCard.getWikiBrandID());
            if (currentUserCompany != null) {
                list.add(currentUserCompany);
            }

            Cursor cursor = dbManager.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                if (currentUserCompany != null && currentUserCompany.Id == cursor.getInt(0)) {
                    continue;
                }

                list.add(getCompany(cursor.getInt(0)));
                // Four entries is the cap, and the query's limit of 4 still leaves enough rows
                // after the own company is skipped.
                if (list.size() == 4) {
                    break;
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block marks the transaction successful, ends it and closes the manager
            // whether or not an exception was caught, so the method returns whatever it had
            // collected.
            dbManager.setTransactionSuccessful();
            dbManager.endTransaction();
            dbManager.close();
        }

        return list;
    }

    /**
     * Adds weightDelta to productWeight inside the UPDATE, so SQLite computes the sum instead of
     * reading the value and writing it back; both numbers are written into the SQL. Errors are
     * printed and not rethrown, and the manager is closed in finally.
     */
    public void increaseProductWeight(int productId, int weightDelta) {
        String sql;
        try {
            dbManager.open();
            sql = "update cProduct set productWeight = productWeight + " + weightDelta + " where id = "
                    + productId;
            dbManager.executeSql(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.close();
            }
        }
    }

}
