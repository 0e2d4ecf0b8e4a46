/*
 * Reads and writes a customer's proposal data in the local SQLite database: tool entries,
 * customers, proposal folders and their products, folder history, and the events and operation log
 * tied to each folder. It uses two access paths. Raw queries go through the inherited dbManager,
 * and each such method opens it before the work and closes it after. Entity work goes through the
 * greenDAO sessions from AppContext. Folders are soft-deleted through a DeletedFlag that moves
 * from 0 (live) to 1 (removed on the device) to 2, and every folder query filters on that flag.
 * Several list methods return fixed sample objects rather than stored rows.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.ProposalEvent;
import com.calvivik.app.common.data.ProposalEventData;
import com.calvivik.data.bean.Proposal;
import com.calvivik.data.bean.ProposalFolder;
import com.calvivik.data.bean.ProposalHistory;
import com.calvivik.data.bean.ProposalOperation;
import com.calvivik.data.bean.ProposalProduct;
import com.calvivik.data.bean.VProposalCustomer;
import com.calvivik.data.bean.VProposalCustomer3;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.data.dao.ProposalDao;
import com.calvivik.data.dao.ProposalFolderDao;
import com.calvivik.data.dao.ProposalHistoryDao;
import com.calvivik.data.dao.ProposalOperationDao;
import com.calvivik.data.dao.ProposalProductDao;
import com.calvivik.data.dao.VProposalCustomerDao;
import com.calvivik.data.dao.VProposalFolderDao;
import com.calvivik.data.dao.VProposalProductDao;
import com.calvivik.data.entity.ProposalCustomerInfo;
import com.calvivik.data.entity.ProposalFolderInfo;
import com.calvivik.data.entity.ProposalInfo;
import com.calvivik.data.entity.ProposalProductInfo;
import com.calvivik.data.entity.ProposalToolsInfo;
import com.calvivik.util.android.ContextUtil;
import com.calvivik.utils.ImageUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance works through the dbManager and mContext supplied by BaseProvider. Static members
 * instead get their DAO session from ContextUtil.getInstance(), so they can run without a
 * provider.
 */
public class ProposalProvider extends BaseProvider {
    public ProposalProvider(Context context) {
        super(context);
    }

    /**
     * DeletedFlag values for proposal_folder rows. Inserts here write 0. deleteFolder writes 1,
     * getLocalDeleteProposal selects rows with 1, and updateLocalDeleteProposalFolderDate moves
     * rows from 1 to 2.
     */
    private static final int PROPOSAL_FOLDER_LOCAL_DELETE = 1;
    private static final int PROPOSAL_FOLDER_SERVER_DELETE = 2;

    /**
     * The view is read-only here. Tool inserts, updates and deletes go to the proposal_tools table
     * instead.
     */
    private static final String TABLE_PROPOSAL_FOLDER = "proposal_folder";
    private static final String VIEW_PROPOSAL_TOOLS = "v_proposal_tools";

    /**
     * Column names used only by the raw SQL built in this class; the greenDAO paths take their
     * names from the generated Properties instead.
     */
    private static final String COLUNM_PROPOSAL_FOLDER_ID = "id";
    private static final String COLUNM_PROPOSAL_FOLDER_PUSHACCOUNTER = "pushAccounter";
    private static final String COLUNM_PROPOSAL_FOLDER_PROPOSALID_ID = "proposalId";
    private static final String COLUNM_PROPOSAL_FOLDER_DELETEDFLAG = "DeletedFlag";
    private static final String COLUNM_PROPOSAL_FOLDER_CREATEDATE = "createDate";

    /**
     * Returns every row of the tools view in cursor order, or an empty list when the view has no
     * rows.
     */
    public List<ProposalToolsInfo> getToolList() {
        List<ProposalToolsInfo> list = new ArrayList<ProposalToolsInfo>();
        dbManager.open();
        Cursor cursor = dbManager.query(VIEW_PROPOSAL_TOOLS);
        while (cursor.moveToNext()) {
            ProposalToolsInfo proposalTools = new ProposalToolsInfo();
            proposalTools.Id = getInt(cursor, "id");
            proposalTools.RepositoryId = getInt(cursor, "repositoryId");

            proposalTools.Name = getString(cursor, "name");
            proposalTools.Description = getString(cursor, "description");

            proposalTools.ClassName = getString(cursor, "className");
            proposalTools.PackageName = getString(cursor, "packageName");

            proposalTools.ContentType = getInt(cursor, "contentType");
            proposalTools.LocalPath = getString(cursor, "localPath");

            // The icon is read as raw bytes and not decoded here; a null column stays null.
            proposalTools.ShortcutIcon = cursor.getBlob(cursor.getColumnIndex("shortcutIcon"));
            proposalTools.IntentString = getString(cursor, "intentString");

            list.add(proposalTools);
        }
        cursor.close();
        dbManager.close();
        return list;
    }

    /**
     * All inserts run in one transaction. Each row only gets the columns that getValues writes
     * (repository id, name, description, create time), so class name, package, path, icon and
     * intent are not stored. The result is true whenever no exception escapes.
     */
    public boolean addTools(List<ProposalToolsInfo> list) {
        dbManager.open();
        dbManager.beginTransaction();
        for (ProposalToolsInfo tool : list) {
            dbManager.insert("proposal_tools", null, this.getValues(tool, true));
        }
        dbManager.commit();
        dbManager.close();
        return true;
    }


    /**
     * Delegates the delete by primary key to the inherited delete on the proposal_tools table.
     */
    public boolean deleteTool(int id) {
        return delete("proposal_tools", id);
    }


    /**
     * Only name and description change, and lastUpdateTime is stamped with the current time. The
     * row is picked by tool.Id.
     */
    public boolean updateTool(ProposalToolsInfo tool) {
        ContentValues values = new ContentValues();
        values.put("name", tool.Name);
        values.put("description", tool.Description);
        values.put("lastUpdateTime", TimeUtils.getCurrentTime());

        dbManager.open();
        update("proposal_tools", values, tool.Id);
        dbManager.close();

        return true;
    }

    /**
     * Builds the form of address for a customer. A sex value of 0 gives the title for women, and
     * any other value gives the title for men. A non-empty nickname is appended in parentheses, so
     * sex 1 with nickname "Kai" gives "先生(Kai)".
     */
    public static String getNickName(VProposalCustomer customer){
        StringBuilder sb = new StringBuilder();
        if(customer.getSex() == 0 ){
            sb.append("女士");
        }else{
            sb.append("先生");
        }

        if(customer.getNickname() != null && customer.getNickname().length() > 0){
            sb.append("(").append(customer.getNickname()).append(")");
        }
        return sb.toString();
    }

    /**
     * The text is the name, a space, then the getNickName result. Everything after the name and
     * the space is drawn at 0.8 size. For the name "Wang" (length 4) the span covers from index 5
     * to the end.
     */
    public static CharSequence getDisplayName(VProposalCustomer customer){
        StringBuilder sb = new StringBuilder();
        sb.append(customer.getName()).append(" ");
        sb.append(getNickName(customer));
        SpannableString ss = new SpannableString(sb.toString());
        ss.setSpan(new RelativeSizeSpan(0.8f),customer.getName().length()+1,ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The portrait file is decoded first. The gender default is used both when there is no path
     * and when decoding yields null, so a missing or unreadable file still gives an image.
     */
    public static Bitmap getProfile(VProposalCustomer customer, Context context){
        Bitmap bitmap = null;
        if(customer.getPortraitPath() != null ) {
            bitmap = ImageUtils.decodeFile2Bitmap(customer.getPortraitPath());
        }

        // Here only sex 1 chooses the male image and every other value the female one, while
        // getNickName tests for 0 instead.
        if(bitmap ==  null) {
            //没有头像时按性别使用默认头像
            bitmap = ImageUtils.getBitmapFromDrawable(context,
                    customer.getSex() == 1 ? R.drawable.customer_2_man : R.drawable.customer_2_women);
        }

        return bitmap;
    }

    /**
     * Copies only the name, nickname and sex that the VProposalCustomer version reads into a
     * temporary object, so both customer types format the same way.
     */
    public static CharSequence getDisplayName(VProposalCustomer3 customer) {
        VProposalCustomer c = new VProposalCustomer();
        c.setName(customer.getName());
        c.setNickname(customer.getNickname());
        c.setSex(customer.getSex());
        return getDisplayName(c);
    }

    /**
     * Copies only the portrait path and sex into a temporary VProposalCustomer and reuses the same
     * fallback rules.
     */
    public static Bitmap getProfile(VProposalCustomer3 customer, Context context) {
        VProposalCustomer c = new VProposalCustomer();
        c.setPortraitPath(customer.getPortraitPath());
        c.setSex(customer.getSex());
        return getProfile(c, context);
    }

    /**
     * The customers with a proposal root, sorted as getCustomerList sorts (1 latest update, 2 with
     * events first, else by name prefix); name, when given, filters the name and the name prefix.
     */
    public List<VProposalCustomer3> getCustomers3(int sortType, String name) {
        // Unlike getCustomerList, this passes the search text as bound arguments, so no quote
        // escaping is needed.
        StringBuilder sql = new StringBuilder("select * from v_proposal_customer");
        String[] args = null;
        if (name != null && name.length() > 0) {
            sql.append(" where name like ? or namePrefix like ?");
            // The same pattern is bound to both placeholders. The name "Li" becomes "%Li%" and
            // matches any name or name prefix containing it.
            args = new String[]{"%" + name + "%", "%" + name + "%"};
        }
        // Here sortType 2 sorts on eventCount, while getCustomerList sorts on the hasEvent column.
        // Any value other than 1 or 2 sorts by name prefix, ascending.
        sql.append(sortType == 1 ? " order by updateDate desc" : sortType == 2 ? " order by eventCount desc" : " order by namePrefix asc");
        dbManager.open();
        List<VProposalCustomer3> list = dbManager.sql2VOList(sql.toString(), args, new VProposalCustomer3());
        dbManager.close();
        // A null result from sql2VOList is replaced by an empty list, so callers never receive
        // null.
        return list == null ? new ArrayList<VProposalCustomer3>() : list;
    }

    /**
     * Reads the customer view with two optional filters. A customerId of 0 means any customer, and
     * an empty or null name means no text match. The rows come back in the order chosen by
     * sortType.
     */
    public List<VProposalCustomer> getCustomerList(long customerId, int sortType, String name) {
        List<VProposalCustomer> list = new ArrayList<VProposalCustomer>();

        dbManager.open();

        String key = VProposalCustomerDao.Properties.CustomerId.columnName;
        String sort = null;
        switch (sortType){
            case 1:
                //最近修改
                sort =  VProposalCustomerDao.Properties.UpdateDate.columnName + " DESC";
                break;
            case 2:
                //有变化
                sort = VProposalCustomerDao.Properties.HasEvent.columnName + " DESC";
                break;
            default:
                sort = VProposalCustomerDao.Properties.NamePrefix.columnName + " ASC";
                break;
        }

        String table = "v_proposal_customer";
        String where2 = null;
        String[] params2 = null;
        // Only the customer id is passed as a bound parameter; the name match is written into the
        // SQL text below.
        if (customerId != 0) {
            where2 = key + "=?";
            params2 = new String[]{String.valueOf(customerId)};
        }

        StringBuilder like = new StringBuilder();
        if(name != null && name.length() > 0){
            // Doubling each single quote keeps the keyword inside the quoted LIKE literal. The
            // input O'Neil becomes O''Neil.
            String keyword = name.replace("'", "''");
            like.append(VProposalCustomerDao.Properties.Name.columnName);
            like.append(" like '%").append(keyword).append("%' or ");
            like.append(VProposalCustomerDao.Properties.NamePrefix.columnName);
            like.append(" like '%").append(keyword).append("%'");
        }

        // With both filters set, the text is "<customer column>=? and (<name> like '%k%' or
        // <prefix> like '%k%')". The parentheses keep the OR from escaping the customer condition.
        // With neither filter set, the where text is empty.
        if(where2 == null){
            where2 = like.toString();
        }else{
            if(like.length()>0)
                where2 = where2 + " and (" + like.toString() + ")";
        }

        Cursor cursor = dbManager.query(table,null,where2,params2,sort);

        list = dbManager.cursor2VOList(cursor, new VProposalCustomer());

        cursor.close();
        dbManager.close();

        return list;
    }

    /**
     * Makes sure the customer has a root Proposal row, creating one if needed, and adds a draft
     * folder beneath it. It returns the root proposal id, not the new folder id.
     */
    public long addFolder(Long parentId, long customerId, String folderName, int type) {
        //1、检查根节点是否存在，如果不存在，则添加根节点
        ProposalDao proposalDao = AppContext.getDaoSession(mContext).getProposalDao();
        QueryBuilder<Proposal> qb = proposalDao.queryBuilder();
        qb.where(ProposalDao.Properties.CustomerId.eq(customerId));
        // greenDAO's unique() throws if more than one Proposal matches, so each customer must have
        // at most one root.
        Proposal rootProposal = qb.unique();
        if (rootProposal == null) {
            rootProposal = new Proposal();
            rootProposal.setCustomerId(customerId);
            rootProposal.setHasEvent(0);
            rootProposal.setCreateDate(TimeUtils.getCurrentTime());

            // greenDAO writes the generated key back into the entity on insert, which is why
            // getId() below is non-null for a new root.
            proposalDao.insert(rootProposal);
        }

        //2、在根节点下，添加一个子文件夹
        long rootProposalId = rootProposal.getId();

        ProposalFolderDao folderDao = AppContext.getDaoSession(mContext).getProposalFolderDao();
        ProposalFolder folder = new ProposalFolder();
        // The folder's parent here is the root proposal id. addFolder3 instead uses the customer
        // id as the parent.
        folder.setParentId(rootProposalId);
        folder.setFolderName(folderName);
        folder.setHasSend(0);
        folder.setThumbnail("");
        folder.setType(type);
        folder.setDeletedFlag(0);
        folder.setCreateDate(TimeUtils.getCurrentTime());
        folder.setUpdateDate(TimeUtils.getCurrentTime());

        long id = folderDao.insert(folder);

        String remark = "草稿";
        // Every folder made here starts its history with a draft entry keyed by the new folder id.
        addHistory(id,remark);

        return rootProposalId;
    }

    /**
     * Copies only the name from the view object onto the stored row and refreshes updateDate. The
     * row is loaded by the view's id so that update() acts on a session-attached entity.
     */
    public void updateFolder(VProposalFolder folder) {
        ProposalFolderDao folderDao = AppContext.getDaoSession(mContext).getProposalFolderDao();
        ProposalFolder cf = folderDao.load(folder.getId());

        cf.setFolderName(folder.getFolderName());
        cf.setUpdateDate(TimeUtils.getCurrentTime());

        cf.update();
    }

    /**
     * Soft delete: the folder row is flagged 1 and the events whose LocalProposalID is this folder
     * are flagged 1. No rows are removed. Both statements share one open/close of dbManager.
     */
    public void deleteFolder(long folderId) {
        dbManager.open();
        dbManager.rawUpdate(TABLE_PROPOSAL_FOLDER, COLUNM_PROPOSAL_FOLDER_DELETEDFLAG, PROPOSAL_FOLDER_LOCAL_DELETE, COLUNM_PROPOSAL_FOLDER_ID+"=?", new Long[]{folderId});
        dbManager.rawUpdate("proposal_event", "DeletedFlag", 1, "LocalProposalID=?", new Long[]{folderId});
        dbManager.close();
    }

    /**
     * Creates a new folder under the same parent, named with a copy suffix and nextNum; "Plan"
     * with nextNum 2 becomes "Plan-复制2". It then copies each product line and starts the copy's
     * history as a draft. hasSend is reset to 0, while type and thumbnail carry over.
     */
    public void copyFolder(VProposalFolder folder, int nextNum) {
        ProposalFolderDao fdao = AppContext.getDaoSession(mContext).getProposalFolderDao();
        ProposalFolder proposalFolder = new ProposalFolder();
        proposalFolder.setParentId(folder.getParentId());
        proposalFolder.setFolderName(folder.getFolderName() +"-复制" + nextNum);
        proposalFolder.setHasSend(0);
        proposalFolder.setType(folder.getType());
        proposalFolder.setThumbnail(folder.getThumbnail());
        proposalFolder.setDeletedFlag(0);
        proposalFolder.setCreateDate(TimeUtils.getCurrentTime());
        proposalFolder.setUpdateDate(TimeUtils.getCurrentTime());

        // The insert must come first, because the copied products need the generated id of the new
        // folder.
        fdao.insert(proposalFolder);

        ProposalProductDao pdao = AppContext.getDaoSession(mContext).getProposalProductDao();
        List<ProposalProduct> list = new ArrayList<ProposalProduct>();

        // The products are read from the view in sortNum order, and their sort numbers are kept,
        // so the copy has the same ordering.
        Collection<VProposalProduct> col = getProducts(folder.getId());
        for ( VProposalProduct product : col) {
            ProposalProduct productInfo = new ProposalProduct();

            productInfo.setFolderId(proposalFolder.getId());

            productInfo.setProductId(product.getProductId());
            productInfo.setSortNum(product.getSortNum());
            productInfo.setJsonObj(product.getJsonObj());

            productInfo.setPremium(product.getPremium());
            productInfo.setCoverage(product.getCoverage());
            productInfo.setCRelationship(product.getCRelationship());
            productInfo.setCName(product.getCName());
            productInfo.setCAge(product.getCAge());
            productInfo.setCSex(product.getCSex());
            productInfo.setCCategory(product.getCCategory());
            productInfo.setCreateDate(TimeUtils.getCurrentTime());

            list.add(productInfo);
        }

        // All copied product rows are written in one transaction. An empty product list inserts
        // nothing.
        pdao.insertInTx(list);
        String remark = "草稿";
        addHistory(proposalFolder.getId(),remark);
    }

    /**
     * Returns the live folders whose parent id equals the argument, newest id first. When an event
     * is given, the result narrows to the folder that the event's LocalProposalID points at, so
     * there are zero or one rows.
     */
    public List<VProposalFolder> getFolders(long customerId, ProposalEvent event) {
        VProposalFolderDao dao = AppContext.getNoSession(mContext).getVProposalFolderDao();

        QueryBuilder<VProposalFolder> qb = dao.queryBuilder();
        qb.where(VProposalFolderDao.Properties.ParentId.eq(customerId));
        qb.where(VProposalFolderDao.Properties.DeletedFlag.eq(0));
        if( event != null)
            qb.where(VProposalFolderDao.Properties.Id.eq(event.getLocalProposalID()));
        qb.orderDesc(VProposalFolderDao.Properties.Id);
        List<VProposalFolder> list = qb.list();
        for ( VProposalFolder folder : list) {
            // Each folder's relations text is rewritten through StringUtils.deleteRepeat with a
            // comma separator before it is returned.
            String relations = StringUtils.deleteRepeat(folder.getRelations(), ",");
            folder.setRelations(relations);
        }

        return list;
    }

    /**
     * Same filters as the overload above, but ordered by last update, newest first, and the
     * relations text is returned unchanged.
     */
    public List<VProposalFolder> getFolders(long customerId) {
        VProposalFolderDao dao = AppContext.getNoSession(mContext).getVProposalFolderDao();

        QueryBuilder<VProposalFolder> qb = dao.queryBuilder();
        qb.where(VProposalFolderDao.Properties.ParentId.eq(customerId));
        qb.where(VProposalFolderDao.Properties.DeletedFlag.eq(0));
        qb.orderDesc(VProposalFolderDao.Properties.UpdateDate);
        return qb.list();
    }

    /**
     * Returns the product rows of one folder from the product view, in ascending sortNum order.
     * copyFolder and copyFolder3 rely on this order.
     */
    public List<VProposalProduct> getProducts(long folderId) {

        List<VProposalProduct> list = new ArrayList<VProposalProduct>();

        dbManager.open();

        String key = VProposalProductDao.Properties.FolderId.columnName;
        String sort =  VProposalProductDao.Properties.SortNum.columnName + " ASC";

        // This dbManager.query overload takes a single key column and value as the filter.
        Cursor cursor = dbManager.query("v_proposal_product",key,folderId,sort);

        list = dbManager.cursor2VOList(cursor, new VProposalProduct());


        for (VProposalProduct product : list) {
        }

        cursor.close();
        dbManager.close();

        return list;
    }

    /**
     * Deletes one product line and closes the gap in its folder's numbering. Each later product's
     * sortNum drops by one, so 1,2,3,4 with 2 deleted becomes 1,2,3.
     */
    public void deleteProduct(VProposalProduct product) {
        ProposalProductDao pdao = AppContext.getDaoSession(mContext).getProposalProductDao();
        pdao.deleteByKey(product.getId());

        QueryBuilder<ProposalProduct> qb = pdao.queryBuilder();
        // Uses the sortNum carried by the passed view object. If that value is out of date, the
        // wrong lines are shifted.
        qb.where(ProposalProductDao.Properties.FolderId.eq(product.getFolderId()), ProposalProductDao.Properties.SortNum.gt(product.getSortNum()));
        List<ProposalProduct> list = qb.list();

        for ( ProposalProduct p : list) {
            p.setSortNum(p.getSortNum() - 1);
        }

        // The renumbered rows are saved in one transaction. An empty list, when the last product
        // was deleted, writes nothing.
        pdao.updateInTx(list);

    }

    /**
     * Writes the sortNum held in each of the two view objects onto its stored product row. No
     * other product is renumbered, so the two numbers passed in decide the final order.
     */
    public void upgradeProduct(VProposalProduct older, VProposalProduct product) {
        ProposalProductDao pdao = AppContext.getDaoSession(mContext).getProposalProductDao();
        ProposalProduct pp = pdao.load(product.getId());
        pp.setSortNum(product.getSortNum());
        pp.update();

        ProposalProduct pp1 = pdao.load(older.getId());
        pp1.setSortNum(older.getSortNum());
        pp1.update();
    }

    /**
     * Returns the stored product row by primary key; greenDAO's load gives null when no row has
     * that key.
     */
    public ProposalProduct getProduct(long productId) {
        ProposalProductDao pdao = AppContext.getDaoSession(mContext).getProposalProductDao();
        return pdao.load(productId);
    }

    /**
     * Returns the stored folder row by primary key, or null when absent.
     */
    public ProposalFolder getFolder(long folderId) {
        ProposalFolderDao folderDao = AppContext.getDaoSession(mContext).getProposalFolderDao();
        return folderDao.load(folderId);
    }

    /**
     * Stores the thumbnail as a JSON object. For companyId 7, productId 42 and "a.png" it holds
     * those three keys. A null or empty thumbnail leaves the object empty, so "{}" is saved and
     * any earlier thumbnail is replaced.
     */
    public static void updateFolderThumbnail(long folderId, long companyId, long productId, String thumbnail) {
        ProposalFolderDao folderDao = AppContext.getDaoSession(ContextUtil.getInstance()).getProposalFolderDao();

        ProposalFolder folder = folderDao.load(folderId);
        JSONObject json = new JSONObject();
        if(thumbnail != null && !thumbnail.isEmpty()){
            try {
                json.put("companyId", companyId);
                json.put("productId", productId);
                json.put("thumbnail", thumbnail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        folder.setThumbnail(json.toString());
        folder.update();
    }

    /**
     * Appends one history row for the folder, stamped with the current time. Rows are never
     * updated, so the history only grows.
     */
    public static void addHistory(long folderId, String remark) {
        ProposalHistoryDao historyDao = AppContext.getDaoSession(ContextUtil.getInstance()).getProposalHistoryDao();

        ProposalHistory history = new ProposalHistory();
        history.setParentId(folderId);
        history.setRemark(remark);
        history.setCreateTime(TimeUtils.getCurrentTime());
        historyDao.insert(history);
    }

    /**
     * Returns the folder's history oldest first, since ids rise with each insert.
     */
    public static List<ProposalHistory> getHistory(long folderId) {
        ProposalHistoryDao historyDao = AppContext.getDaoSession(ContextUtil.getInstance()).getProposalHistoryDao();
        QueryBuilder<ProposalHistory> qb = historyDao.queryBuilder();
        qb.where(ProposalHistoryDao.Properties.ParentId.eq(folderId));
        qb.orderAsc(ProposalHistoryDao.Properties.Id);
        return qb.list();
    }

    /**
     * Returns the newest history row, highest id, or null when the folder has none. limit(1) keeps
     * unique() from seeing several rows.
     */
    public static ProposalHistory getCurrentState(long folderId) {
        ProposalHistoryDao historyDao = AppContext.getDaoSession(ContextUtil.getInstance()).getProposalHistoryDao();
        QueryBuilder<ProposalHistory> qb = historyDao.queryBuilder();
        qb.where(ProposalHistoryDao.Properties.ParentId.eq(folderId));
        qb.orderDesc(ProposalHistoryDao.Properties.Id);
        return qb.limit(1).unique();
    }

    //更新文件夹的推送时间
    public static void addPushTime(long folderId, int num) {
        // Only num 1 sets the first push time; any other value sets the second. A folder id with
        // no row is skipped without error.
        ProposalFolderDao folderDao = AppContext.getDaoSession(ContextUtil.getInstance()).getProposalFolderDao();
        ProposalFolder proposalFolder = folderDao.load(folderId);
        if(proposalFolder != null) {
            String time = TimeUtils.getCurrentTime();
            if(num == 1){
                proposalFolder.setLastPushTime(time);
            }else{
                proposalFolder.setLastPushTime2(time);
            }

            proposalFolder.update();
        }
    }

    /**
     * Returns fixed sample entries, not stored rows. With true there are three entries with counts
     * 3, 2 and 1, and the first two are flagged as having new events. With false there are eight
     * entries, several of which share id 4.
     */
    public List<ProposalCustomerInfo> getCustomerList(boolean hasNewEvent) {
        List<ProposalCustomerInfo> list = new ArrayList<ProposalCustomerInfo>();

        if(hasNewEvent){
            ProposalCustomerInfo chenglong = new ProposalCustomerInfo(1, "成龙", "龙哥","/mnt/sdcard/ebt/portrait/chenglong.jpg", 1);
                                  chenglong.Count = 3;
                                  chenglong.HasNewEvent = true;
            list.add(chenglong);
            ProposalCustomerInfo lilianjie = new ProposalCustomerInfo(2, "李联杰", "","/mnt/sdcard/ebt/portrait/lilianjie.jpg", 1);
                                lilianjie.Count = 2;
                                lilianjie.HasNewEvent = true;
            list.add(lilianjie);

            ProposalCustomerInfo jinxishan = new ProposalCustomerInfo(3, "谢娜", "娜姐","/mnt/sdcard/ebt/portrait/jinxishan.jpg" , 0);
                                 jinxishan.Count = 1;
            list.add(jinxishan);

        }else{
            list.add(new ProposalCustomerInfo(4, "范伟", "","/mnt/sdcard/ebt/portrait/fanwei.jpg", 1));
            list.add(new ProposalCustomerInfo(5, "古天乐", "","/mnt/sdcard/ebt/portrait/gutianle.jpg", 1));
            list.add(new ProposalCustomerInfo(6, "文章", "","/mnt/sdcard/ebt/portrait/wenzhang.jpg", 1));
            list.add(new ProposalCustomerInfo(7, "刘德华", "","/mnt/sdcard/ebt/portrait/liudehua.jpg", 1));

            list.add(new ProposalCustomerInfo(4, "范伟2", "","/mnt/sdcard/ebt/portrait/fanwei.jpg", 1));
            list.add(new ProposalCustomerInfo(4, "范伟3", "","/mnt/sdcard/ebt/portrait/fanwei.jpg", 1));
            list.add(new ProposalCustomerInfo(4, "范伟4", "","/mnt/sdcard/ebt/portrait/fanwei.jpg", 1));
            list.add(new ProposalCustomerInfo(4, "范伟5", "","/mnt/sdcard/ebt/portrait/fanwei.jpg", 1));
        }
        return list;
    }

    /**
     * Returns fixed sample product lines. A productId of 0 or less gives an empty list, 1 to 3
     * gives three lines, and above 3 gives five.
     */
    public List<ProposalProductInfo> getProductList(int productId) {
        List<ProposalProductInfo> list = new ArrayList<ProposalProductInfo>();

        if(productId > 0){
            list.add(new ProposalProductInfo("添富年年两全", true, "30年", "终身", "50万", "35.000", "陈美丽"));
            list.add(new ProposalProductInfo("住院健康保险-A型", false, "1年", "每年续保", "20万", "200", "陈美丽"));
            list.add(new ProposalProductInfo("住院健康保险-B型", false, "1年", "每年续保", "20万", "200", "陈美丽"));

            if(productId > 3) {
                list.add(new ProposalProductInfo("意外附加保险", false, "1年", "终身", "100万", "1.000", "陈美丽"));
                list.add(new ProposalProductInfo("意外住院保险", false, "1年", "终身", "100万", "1.250", "陈美丽"));
            }
        }
        return list;
    }

    /**
     * The argument is not read; the same six sample entries come back each time, and only the
     * fifth has CloudId set to 0.
     */
    public List<ProposalInfo> getProposalList(int proposalId) {
        List<ProposalInfo> list = new ArrayList<ProposalInfo>();
        list.add(new ProposalInfo(R.drawable.proposal_cover1, true, 2));
        list.add(new ProposalInfo(R.drawable.proposal_cover2, false, 4));
        list.add(new ProposalInfo(R.drawable.proposal_cover3, false, 0));
        list.add(new ProposalInfo(R.drawable.proposal_cover1, true, 5));

        ProposalInfo data = new ProposalInfo(R.drawable.proposal_cover2, true, 5);
        data.CloudId = 0;
        list.add(data);

        list.add(new ProposalInfo(R.drawable.proposal_cover3, false, 0));

        return list;
    }

    /**
     * The argument is not read. The first entry carries only a name and serves as a heading; four
     * sample folders follow.
     */
    public List<ProposalFolderInfo> getProposalFloders(int customerId) {

        List<ProposalFolderInfo> folderList = new ArrayList<ProposalFolderInfo>();

        ProposalFolderInfo title = new ProposalFolderInfo();
        title.Name = "新增保险组合1";
        folderList.add(title);

        List<String> customerList = new ArrayList<String>();
        List<Integer> productsList = new ArrayList<Integer>();

        customerList.add("本人");
        customerList.add("配偶");
        customerList.add("女儿");

        productsList.add(1);
        productsList.add(2);
        productsList.add(3);
        productsList.add(4);
        productsList.add(5);

        ProposalFolderInfo folder = new ProposalFolderInfo();
        folder.Id = 5;
        folder.Name = "阳光添富综合保险理财计划1";
        folder.Customers = customerList;
        folder.Products = productsList;
        folder.Amount = 6500;

        folderList.add(folder);

        ProposalFolderInfo folder2 = new ProposalFolderInfo();
        folder2.Id = 5;
        folder2.Name = "阳光添富综合保险理财计划2";
        // folder and folder2 hold the same list objects, as do folder3 and folder4, so a change
        // through one is seen in the other.
        folder2.Customers = customerList;
        folder2.Products = productsList;
        folder2.Amount = 5000;

        folderList.add(folder2);

        ProposalFolderInfo folder3 = new ProposalFolderInfo();
        folder3.Id = 3;
        folder3.Name = "阳光添富综合保险理财计划3";
        List<String> customerList2 = new ArrayList<String>();
        List<Integer> productsList2 = new ArrayList<Integer>();

        customerList2.add("本人");

        productsList2.add(1);
        productsList2.add(2);
        productsList2.add(3);

        folder3.Customers = customerList2;
        folder3.Products = productsList2;
        folder3.Amount = 2000;

        folderList.add(folder3);

        ProposalFolderInfo folder4 = new ProposalFolderInfo();
        folder4.Id = 3;
        folder4.Name = "阳光添富综合保险理财划计4";
        folder4.Customers = customerList2;
        folder4.Products = productsList2;
        folder4.Amount = 1200;
        folder4.HasSend = true;

        folderList.add(folder4);

        return folderList;
    }

    /**
     * Fills only repository id, name and description. The create flag adds createTime, so an
     * update that passes false would leave the original creation time alone.
     */
    private ContentValues getValues(ProposalToolsInfo tool, boolean create) {
        ContentValues values = new ContentValues();
        values.put("repositoryId", tool.RepositoryId);

        values.put("name", tool.Name);
        values.put("description", tool.Description);

        if (create) {
            values.put("createTime", TimeUtils.getCurrentTime());
        }

        return values;
    }

    /**
     * Adds a folder directly under the customer and gives it an expiry date. It then records a
     * creation event, which also logs an operation and bumps updateDate. Returns the new folder's
     * id.
     */
    public long addFolder3(Customer customer, String folderName, int type) {
        ProposalFolderDao folderDao = AppContext.getDaoSession(mContext).getProposalFolderDao();
        ProposalFolder folder = new ProposalFolder();
        folder.setParentId(customer.getId());
        folder.setFolderName(folderName);
        folder.setHasSend(0);
        folder.setThumbnail("");
        folder.setType(type);
        folder.setDeletedFlag(0);
        folder.setExpireFlag(0);

        // The validity period comes from StateManager with 30 days as the default. Creating a
        // folder with the default gives an expiry 30 calendar days from now.
        int validityDays = StateManager.getInstance(mContext).getInt("customer_cloud_validity_days_", 30);
        Calendar calendar =Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DATE, validityDays);

        folder.setExpireDate(TimeUtils.dateTime2String(calendar.getTime()));
        folder.setCreateDate(TimeUtils.getCurrentTime());
        folder.setUpdateDate(TimeUtils.getCurrentTime());

        folderDao.insert(folder);
        //添加方案新建事件
        addEvent(customer,folder,"方案新建");
        return folder.getId();
    }

    /**
     * Keeps at most one "方案更新" event per folder. When one is found, only its time is refreshed and
     * an operation row is logged. Otherwise a new event is created, and addEvent logs the
     * operation itself.
     */
    public void addUpdateEvent(Customer customer, ProposalFolder folder){
        ProposalEventData provider = new ProposalEventData(mContext);
        List<ProposalEvent> list = provider.getProposalEventsByProposalId(folder.getId());
        boolean find = false;
        long eventId = -1;
        for (ProposalEvent event : list) {
            // The first matching event wins; any later duplicates are left as they are.
            if(event.getOprName().equalsIgnoreCase("方案更新")){
                find = true;
                eventId = event.getId();
                break;
            }
        }

        if(!find){
            addEvent(customer,folder,"方案更新");
        } else{
            provider.updateEventTime(eventId);
            addOperation(folder,"方案更新");
        }
    }

    /**
     * Saves a local event tied to the folder and then logs the matching operation. The event
     * carries the folder id both as ProposalID and as LocalProposalID. The LocalProposalID is the
     * key deleteFolder uses to flag events, and getFolders uses it to find the folder for an
     * event.
     */
    private void addEvent(Customer customer, ProposalFolder folder,String title) {
        ProposalEvent event = new ProposalEvent();
        event.CustomerUuID  = customer.getUuid();
        event.ProposalID = folder.getId();
        event.ProposalName = folder.getFolderName();
        event.OprName = title;
        event.Status = 1;
        event.LocalProposalID = folder.getId();
        event.ServerCreateTime = TimeUtils.getCurrentTime();
        event.DeletedFlag = 0;
        // A ServerEventID of 0 and Status 1 are the values every event created here starts with.
        event.ServerEventID = 0;
        new ProposalEventData(mContext).saveProposalEvent(event);

        addOperation(folder,title);
    }

    /**
     * Logs the operation under the folder's id and name, then sets the stored folder's updateDate
     * to now. Because getFolders(long) sorts by that date, the folder moves to the top.
     */
    private void addOperation(ProposalFolder folder, String oprName) {
        ProposalOperationDao operationDao = AppContext.getDaoSession(mContext).getProposalOperationDao();
        ProposalOperation history = new ProposalOperation();
        history.setProposalId(folder.getId());
        history.setProposalName(folder.getFolderName());
        history.setOprName(oprName);
        history.setCreateTime(TimeUtils.getCurrentTime());
        operationDao.insert(history);

        // The folder is reloaded by id so the date is written to the stored row even when the
        // passed object is detached. A missing row skips the bump.
        ProposalFolder proposalFolder = AppContext.getDaoSession(mContext).getProposalFolderDao().load(folder.getId());
        if(proposalFolder != null){
            proposalFolder.setUpdateDate(TimeUtils.getCurrentTime());
            proposalFolder.update();
        }
    }

    /**
     * Same copy as copyFolder, but the name gets a plain copy suffix with no number, a fresh
     * expiry date is set, and a creation event is recorded instead of a draft history entry. The
     * customer is only used for the event.
     */
    public void copyFolder3(Customer customer, VProposalFolder folder) {
        ProposalFolderDao fdao = AppContext.getDaoSession(mContext).getProposalFolderDao();
        ProposalFolder proposalFolder = new ProposalFolder();
        proposalFolder.setParentId(folder.getParentId());
        proposalFolder.setFolderName(folder.getFolderName() +"-复制" );
        proposalFolder.setHasSend(0);
        proposalFolder.setType(folder.getType());
        proposalFolder.setThumbnail(folder.getThumbnail());

        proposalFolder.setDeletedFlag(0);
        proposalFolder.setExpireFlag(0);

        int validityDays = StateManager.getInstance(mContext).getInt("customer_cloud_validity_days_", 30);
        Calendar calendar =Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DATE, validityDays);
        proposalFolder.setExpireDate(TimeUtils.dateTime2String(calendar.getTime()));

        proposalFolder.setCreateDate(TimeUtils.getCurrentTime());
        proposalFolder.setUpdateDate(TimeUtils.getCurrentTime());

        // This insert fills proposalFolder's id, which the product lines and the creation event
        // both need.
        fdao.insert(proposalFolder);

        ProposalProductDao pdao = AppContext.getDaoSession(mContext).getProposalProductDao();
        List<ProposalProduct> list = new ArrayList<ProposalProduct>();

        Collection<VProposalProduct> col = getProducts(folder.getId());
        for ( VProposalProduct product : col) {
            ProposalProduct productInfo = new ProposalProduct();

            productInfo.setFolderId(proposalFolder.getId());
            productInfo.setProductId(product.getProductId());
            productInfo.setSortNum(product.getSortNum());
            productInfo.setJsonObj(product.getJsonObj());

            productInfo.setPremium(product.getPremium());
            productInfo.setCoverage(product.getCoverage());

            productInfo.setCRelationship(product.getCRelationship());
            productInfo.setCName(product.getCName());
            productInfo.setCAge(product.getCAge());
            productInfo.setCSex(product.getCSex());
            productInfo.setCCategory(product.getCCategory());
            productInfo.setCreateDate(TimeUtils.getCurrentTime());
            list.add(productInfo);
        }

        pdao.insertInTx(list);

        //添加方案新建事件
        addEvent(customer, proposalFolder, "方案新建");
    }

    /**
     * Loads one folder from the view by id and rewrites its relations text the same way
     * getFolders(long, ProposalEvent) does.
     */
    public VProposalFolder getFolderById(long folderId) {
        VProposalFolder folder =  AppContext.getNoSession(mContext).getVProposalFolderDao().load(folderId);
        String relations = StringUtils.deleteRepeat(folder.getRelations(), ",");
        folder.setRelations(relations);
        return folder;
    }

    /**
     * Reads the folders flagged 1 with a raw query. Only id, proposalId and pushAccounter are
     * filled; every other field of the returned objects stays at its default.
     */
    public List<ProposalFolder> getLocalDeleteProposal() {
        List<ProposalFolder> list = new ArrayList<ProposalFolder>();
        dbManager.open();
        StringBuffer sb = new StringBuffer();
        sb.append(" select ").append(" * ").append(" from ").append(TABLE_PROPOSAL_FOLDER).append(" where ")
                .append(COLUNM_PROPOSAL_FOLDER_DELETEDFLAG).append(" = ").append(PROPOSAL_FOLDER_LOCAL_DELETE);

        Cursor cursor = dbManager.rawQuery(sb.toString(),null);
        while (cursor.moveToNext()) {
            ProposalFolder folder = new ProposalFolder();
            // The id column is read through getInt and widened, so ids above the int range would
            // not survive.
            folder.setId((long) getInt(cursor, COLUNM_PROPOSAL_FOLDER_ID));
            folder.setProposalId(getInt(cursor, COLUNM_PROPOSAL_FOLDER_PROPOSALID_ID));
            folder.setPushAccounter(getInt(cursor, COLUNM_PROPOSAL_FOLDER_PUSHACCOUNTER));
            list.add(folder);
        }
        cursor.close();
        dbManager.close();
        return list;
    }

    /**
     * 将创建时间不晚于指定时间的本地删除方案标记为服务端删除
     * @param startTime 截止时间
     */
    public void updateLocalDeleteProposalFolderDate(String startTime) {
        // Moves folders from flag 1 to 2 when createDate is at or before startTime. Folders
        // flagged 0 or already 2 are untouched.
        dbManager.open();
        StringBuffer sb = new StringBuffer();
        // SQLite compares the two dates as text here, so startTime must use the same zero-padded
        // format that TimeUtils writes into createDate for the cutoff to hold.
        sb.append(" update ").append(TABLE_PROPOSAL_FOLDER).append(" set ")
                .append(COLUNM_PROPOSAL_FOLDER_DELETEDFLAG).append(" = ").append(PROPOSAL_FOLDER_SERVER_DELETE).
                append(" where ").append(COLUNM_PROPOSAL_FOLDER_DELETEDFLAG).append(" = ").append(PROPOSAL_FOLDER_LOCAL_DELETE).
                append(" and ").append(COLUNM_PROPOSAL_FOLDER_CREATEDATE).append(" <= '").append(startTime).append("'");
        dbManager.executeSql(sb.toString());
        dbManager.close();
    }
}
