/*
 * Reads insurance proposals from a ContentProvider and turns cursor rows into proposal beans.
 * getProposalList returns summary rows, optionally bounded by creation date. getProposalInfo reads
 * every row for one proposal id. It takes the customer fields from the first row only, turns each
 * row into a plan through PlanDAO, and sorts the plans into a main plan and a list of attached
 * plans. Both methods need the application context captured by the constructor and close their
 * cursor once all rows are read.
 */
package com.calvivik.mobile.ebtservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanDetailInfo;
import com.calvivik.ida.ebtservice.bean.ProposalDetailInfo;
import com.calvivik.ida.ebtservice.bean.ProposalInfo;
import com.calvivik.ida.ebtservice.dao.IProposalDAO;
import com.calvivik.ida.utils.ILog;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.mobile.utils.ContextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前类为计划书数据接口实现类。<br>
 * <p>
 * 此类使用ContentProvider提供计划书数据。
 */
public class ProposalDAO implements IProposalDAO {

    /**
     * 标记。
     */
    private static final String TAG = "ProposalDAO";

    /**
     * 上下文。
     */
    private Context mContext;

    /**
     * 计划书数据接口构造方法。
     */
    public ProposalDAO() {
        // The context comes from the shared ContextUtil instance, so a DAO built before that
        // instance is available cannot resolve queries.
        mContext = ContextUtil.getInstance();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.calvivik.ida.ebtservice.dao.IProposalDAO#getProposalList(java.lang.String,
     * java.lang.String)
     */
    @Override
    public List<ProposalInfo> getProposalList(String startDate, String endDate)
            throws Exception {
        // 计划书列表查询投影
        String projection[] = {"pId",
                "createDate",
                "pState",
                "applicantName",
                "insuranceName",
                "productName"};

        // Rows come back in ascending createDate order.
        String sortOrder = "createDate";
		/** 过滤条件 */
        String selection = "1=1";
        List<String> argList = new ArrayList<String>();
        // Placeholders and arguments are appended in the same order. With both dates given, the
        // selection is "1=1 and createDate>=? and createDate<=?" and the arguments are {startDate,
        // endDate}.
        if (startDate != null) {
            selection = selection + " and createDate>=?";
            argList.add(startDate);
        }
        if (endDate != null) {
            selection = selection + " and createDate<=?";
            argList.add(endDate);
        }
        // Copies the collected arguments into an array of exactly matching length, which is the
        // form the query call takes.
        String selectionArgs[] = new String[argList.size()];
        argList.toArray(selectionArgs);

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(ProviderConfig.URI_PROPOSAL_LIST, projection,
                selection, selectionArgs, sortOrder);
        // A null cursor means the provider could not answer, so the caller gets an exception
        // rather than an empty list.
        if (cursor == null) {
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }

        List<ProposalInfo> pList = new ArrayList<ProposalInfo>();
        while (cursor.moveToNext()) {
            ProposalInfo pInfo = new ProposalInfo();
            pInfo.setId(cursor.getString(cursor
                    .getColumnIndex("pId")));
            pInfo.setApplicantName(cursor.getString(cursor
                    .getColumnIndex("applicantName")));
            pInfo.setInsuredName(cursor.getString(cursor
                    .getColumnIndex("insuranceName")));
            pInfo.setMajorCoverage(cursor.getString(cursor
                    .getColumnIndex("productName")));
            pInfo.setStatus(cursor.getInt(cursor
                    .getColumnIndex("pState")));
            // createDate is expected as "yyyy-MM-dd HH:mm:ss". A fresh formatter is built for
            // every row.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String d = cursor.getString(cursor
                    .getColumnIndex("createDate"));
            // If parsing throws, the error is logged and the row is still added with no timestamp.
            // One bad date does not drop the row.
            try {
                pInfo.setTimestamp(df.parse(d));
            } catch (Exception e) {
                ILog.e(TAG, e);
            }
            pList.add(pInfo);
        }
        cursor.close();

        return pList;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvivik.ida.ebtservice.dao.IProposalDAO#getProposalInfo(java.lang.
     * String)
     */
    @Override
    public ProposalDetailInfo getProposalInfo(String pId) throws Exception {
        // 计划书详细投影
        String projection[] = {"pId",
                "pName",
                "createDate",
                "applicantId",
                "applicantName",
                "applicantSex",
                "applicantBirthday",
                "applicantPhone",
                "applicantCareerLevel",
                "applicantEmail",
                "insuranceId",
                "insuranceName",
                "insuranceSex",
                "insuranceBirthday",
                "insurancePhone",
                "insuranceCareerLevel",
                "insuranceEmail",
                "ProductID",
                "ProductName",
                "isMainProduct",
                "premium",
                "coverage",
                "jsonOptions"};

        String sortOrder = null;
        // The provider returns one row per plan of the proposal. Each row repeats the proposal and
        // customer columns alongside that plan's product columns.
        String selection = "pId=?";
        String selectionArgs[] = {pId};

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(ProviderConfig.URI_PROPOSAL_INFO, projection,
                selection, selectionArgs, sortOrder);
        // Stays null when the cursor has no rows, so an unknown id returns null instead of
        // throwing.
        ProposalDetailInfo pInfo = null;
        if (cursor == null) {
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }

        int i = 0;
        PlanDetailInfo mainPlan = null;
        PlanDetailInfo tInfo = null;
        List<PlanDetailInfo> attachedPlanList = new ArrayList<PlanDetailInfo>();
        while (cursor.moveToNext()) {
            // The customer and proposal columns are identical on every row, so they are read only
            // on the first pass.
            if (i == 0) // 只需读取一次的客户信息
            {
                pInfo = new ProposalDetailInfo();
                pInfo.setId(cursor.getString(cursor
                        .getColumnIndex("pId")));
                pInfo.setApplicantName(cursor
                        .getString(cursor
                                .getColumnIndex("applicantName")));
                pInfo.setInsuredName(cursor
                        .getString(cursor
                                .getColumnIndex("insuranceName")));
                pInfo.setMajorCoverage(cursor
                        .getString(cursor
                                .getColumnIndex("productName")));
                // Creation time uses the full date-time pattern, while both birthdays are
                // date-only.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                String createDate = cursor.getString(cursor
                        .getColumnIndex("createDate"));
                String aBirthday = cursor
                        .getString(cursor
                                .getColumnIndex("applicantBirthday"));
                String iBirthday =
                        cursor.getString(cursor.getColumnIndex("insuranceBirthday"));
                // The three parses share one try block. If createDate fails to parse, the birthday
                // parses after it are skipped as well. Empty strings are skipped before parsing.
                try {
                    if (createDate != null && !"".equals(createDate)) {
                        pInfo.setTimestamp(df.parse(createDate));
                    }
                    if (aBirthday != null && !"".equals(aBirthday)) {
                        pInfo.setApplicantBirthday(df2.parse(aBirthday));
                    }
                    if (iBirthday != null && !"".equals(iBirthday)) {
                        pInfo.setInsuredBirthday(df2.parse(iBirthday));
                    }
                } catch (Exception e) {
                    ILog.e(TAG, e);
                }
                pInfo.setApplicantSex(cursor.getInt(cursor
                        .getColumnIndex("applicantSex")));
                pInfo.setApplicantEmail(cursor.getString(cursor
                        .getColumnIndex("applicantEmail")));
                pInfo.setApplicantID(cursor.getString(cursor
                        .getColumnIndex("applicantId")));
                pInfo.setApplicantMobilePhone(cursor.getString(cursor
                        .getColumnIndex("applicantPhone")));
                pInfo.setInsuredID(cursor.getString(cursor
                        .getColumnIndex("insuranceId")));
                pInfo.setInsuredSex(cursor.getInt(cursor
                        .getColumnIndex("insuranceSex")));
                pInfo.setInsuredEmail(cursor.getString(cursor
                        .getColumnIndex("insuranceEmail")));
                pInfo.setInsuredMobilePhone(cursor
                        .getString(cursor
                                .getColumnIndex("insurancePhone")));
                pInfo.setInsuredAccOccupation(cursor
                        .getInt(cursor
                                .getColumnIndex("insuranceCareerLevel")));
            }

            String isMainPlan = cursor.getString(cursor
                    .getColumnIndex("isMainProduct"));
            String planId = cursor.getString(cursor
                    .getColumnIndex("ProductID"));
            String selectedOptionObj = cursor
                    .getString(cursor
                            .getColumnIndex("jsonOptions"));
            int coverage = cursor.getInt(cursor
                    .getColumnIndex("coverage"));
            int premium = cursor.getInt(cursor
                    .getColumnIndex("premium"));
            // 获取对应产品的planinfo
            PlanDAO adapter = new PlanDAO();
            // The insured's birthday, occupation class and sex from the first row are handed to
            // PlanDAO, which uses them to build the plan for this row's product.
            CustomerDetailInfo cInfo = new CustomerDetailInfo();
            cInfo.setBirthday(pInfo.getInsuredBirthday());
            cInfo.setCareerCategory(pInfo.getInsuredAccOccupation());
            cInfo.setSex(pInfo.getInsuredSex());
            adapter.setCustomerInfo(cInfo);
            tInfo = adapter.getPlanInfo(planId);
            // Coverage and premium stored on the proposal row replace whatever values the plan
            // lookup produced.
            tInfo.setCoverage(coverage);
            tInfo.setPremium(premium);
            try {
                // Each stored option is rebuilt with only FieldName, Value and Index. Any other
                // keys are dropped. If the JSON is malformed, the error is logged and no selected
                // options are set on the plan.
                JSONArray obj = new JSONArray(selectedOptionObj);
                JSONArray array = new JSONArray();
                for (int j = 0; j < obj.length(); j++) {
                    JSONObject objs2 = obj.getJSONObject(j);
                    JSONObject objs = new JSONObject();
                    objs.put("FieldName", objs2.getString("FieldName"));
                    objs.put("Value", objs2.getString("Value"));
                    objs.put("Index", objs2.getInt("Index"));
                    array.put(objs);
                }
                tInfo.setSelectedOptionsObj(array);
            } catch (JSONException e) {
                ILog.e(TAG, e);
            }

            // Only the value "1" marks the main plan. If several rows carry it, the last one wins.
            // If none does, mainPlan stays null.
            if ("1".equals(isMainPlan)) {
                mainPlan = tInfo;
            } else {
                attachedPlanList.add(tInfo);
            }

            i++;
        }

        // The plans are attached only when at least one row produced a proposal.
        if (pInfo != null) {
            pInfo.setObjCoverage(mainPlan);
            pInfo.setObjAddtionalCoverages(attachedPlanList);
        }
        cursor.close();
        return pInfo;
    }

}
