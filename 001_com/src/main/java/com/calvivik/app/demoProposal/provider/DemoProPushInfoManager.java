/*
 * Builds the JSON payloads used to deliver a demo proposal to a remote device service, and sends a
 * request to that service. getPushInfo assembles a "DeliverActionProposal" envelope whose
 * Parameters array holds named entries. Each entry's value is a JSON string produced by
 * getAgentInfo, getPushPersonInfo or getProposalInfo. A proposal with no server ID also gets
 * template, product (from initProductInfo) and HTML entries. sendShareEbtRequest posts a given
 * JSON string as the strJson argument of a SOAP call. The only state is the Context, which is used
 * to reach providers and settings.
 */
package com.calvivik.app.demoProposal.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.demoProposal.ConstantDemoProposal;
import com.calvivik.app.demoProposal.utils.DemoProUtil;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.ViewDemoProDetail;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.utils.ImageUtils;
import com.calvivik.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoProPushInfoManager {

    /**
     * Context used to create DemoProProvider, CardProvider and StateManager lookups on each call;
     * nothing else is cached.
     */
    Context mContext;
    public static final int SEND_RESULT_SUCCESS = 1;
    public static final int SEND_RESULT_FAILED = 0;

    public static final int SEND_REQUEST_OK = 1;
    public static final int SEND_REQUEST_FAILED = 0;


    public DemoProPushInfoManager(Context context) {
        mContext = context;
    }

    /**
     * Loads one detail row per product in the proposal and turns each into an object with Index,
     * ProductID, a SearchData block of catalogue fields, a FeatureDatas array and an Insured
     * block. An empty list yields "[]". Any JSONException aborts the whole array and is rethrown
     * as IllegalStateException, including one from a malformed decrypted ModelMap or from stored
     * product options.
     */
    public String initProductInfo(long proposalId) {
        List<ViewDemoProDetail> productList = new DemoProProvider(mContext).getViewProposalDetail(proposalId);
        JSONArray arrayProduct = new JSONArray();
        try {
            int count = productList.size();
            for (int i = 0; i < count; i++) {
                ViewDemoProDetail demoProDetail = productList.get(i);

                JSONObject jsonObjProduct = new JSONObject();
                jsonObjProduct.put("Index", demoProDetail.getProductIndex());
                jsonObjProduct.put("ProductID", demoProDetail.getProductId());

                JSONObject searchData = new JSONObject();
                searchData.put("ProductID", demoProDetail.getProductId());
                searchData.put("CName", demoProDetail.getProductName());
                searchData.put("CShortName", demoProDetail.getShortName());
                searchData.put("BrandID", demoProDetail.getBrandID());
                searchData.put("BrandName", demoProDetail.getBrandName());
                searchData.put("BrandShortName", demoProDetail.getBrandShortName());
                String thumbnailUrl = demoProDetail.getProductThumbnail();
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    searchData.put("Thumbnail", "");
                } else {
                    // The stored thumbnail URL is kept encrypted and is decrypted with a fixed AES
                    // key before sending; an empty or null value is sent as "".
                    thumbnailUrl = Security.AESDecrypt(thumbnailUrl, "YOUR_AES_KEY");
                    searchData.put("Thumbnail", thumbnailUrl);
                }

                // The local thumbnail path comes from the brand and product IDs. When the file
                // exists and decodes, the image is inlined as a PNG data URI, so the receiver
                // needs no separate download. A missing or undecodable file gives "".
                String thumbnailPath = EBTFilePathHelper.getThumbnailName("" + demoProDetail.getBrandID(), "" + demoProDetail.getProductId());
                File thumbnailFile = new File(thumbnailPath);
                if (thumbnailFile.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(thumbnailPath);
                    if (bm == null) {
                        searchData.put("ThumbnailCode", "");
                    } else {
                        searchData.put("ThumbnailCode", "data:image/png;base64," + ImageUtils.encodeBitmapToPngBase64(bm));
                    }
                } else {
                    searchData.put("ThumbnailCode", "");
                }

                searchData.put("ProductCategoryID", demoProDetail.getCategoryId());
                searchData.put("ProductCategoryName", demoProDetail.getCategoryName());
                searchData.put("IsProposaled", demoProDetail.getIsProposaled());
                searchData.put("ContractProperty", demoProDetail.getContractProperty());
                searchData.put("HasDividents", demoProDetail.getHasDividents());
                searchData.put("CoveragePeriod", demoProDetail.getGuaranteePeriod());
                searchData.put("PaymentPeriod", demoProDetail.getPaymentPeriod());
                // Both selling dates use the same "yyyy/MM/dd HH:mm:ss" pattern, though through
                // two different helper classes.
                searchData.put("StartSellingDate", DateUtils.dateTime2String(demoProDetail.getStartSellingDate(), "yyyy/MM/dd HH:mm:ss"));
                searchData.put("StopSellingDate", TimeUtils.dateTime2String(demoProDetail.getStopSellingDate(), "yyyy/MM/dd HH:mm:ss"));
                searchData.put("SaleChannelIDs", demoProDetail.getSaleChannelIDs());
                searchData.put("CompositionProperty", demoProDetail.getCompositionProperty());
                searchData.put("AccMinAge", demoProDetail.getMinAge());
                searchData.put("AccMaxAge", demoProDetail.getMaxAge());
                searchData.put("AccSex", demoProDetail.getSex());
                searchData.put("AccOccupation", demoProDetail.getAccOccupation());
                searchData.put("ProductVersion", demoProDetail.getLocalProductVersion());
                searchData.put("ResourceVersion", demoProDetail.getLocalResourceVersion());
                searchData.put("Description", demoProDetail.getDescription());
                // IsCompiled and IsLock are always sent as empty strings.
                searchData.put("IsCompiled", "");
                searchData.put("IsLock", "");
                String modelMap = demoProDetail.getModelMap();
                if (TextUtils.isEmpty(modelMap)) {
                    searchData.put("ModelMap", "");
                } else {
                    // Unlike Thumbnail, ModelMap is embedded as a nested JSON object rather than a
                    // string. The decrypted text must therefore parse as a JSON object, or the
                    // whole product array fails.
                    modelMap = Security.AESDecrypt(modelMap, "YOUR_AES_KEY");
                    searchData.put("ModelMap", new JSONObject(modelMap));
                }

                jsonObjProduct.put("SearchData", searchData);

                JSONArray featureDatas;
                // Stored product options form the start of FeatureDatas. The ItemName of the last
                // option flagged isCoverageUseAnother wins, because later matches overwrite
                // earlier ones. optBoolean treats a missing flag as false.
                String jsonProductOptions = demoProDetail.getJsonProductOptions();
                String isCoverageUseAnotherItem = "";
                if (TextUtils.isEmpty(jsonProductOptions)) {
                    featureDatas = new JSONArray();
                } else {
                    featureDatas = new JSONArray(jsonProductOptions);
                    for (int j = 0; j < featureDatas.length(); j++) {
                        JSONObject obj = featureDatas.getJSONObject(j);
                        if (Boolean.valueOf(obj.optBoolean("isCoverageUseAnother"))) {
                            isCoverageUseAnotherItem = obj.optString("ItemName");
                        }
                    }
                }

                // Two fixed entries are appended after the options: coverage with its linked
                // ItemName, then premium. For example, two stored options give four entries, with
                // premium last. Both values are stringified directly, so getCoverage() and
                // getPremium() must be non-null.
                JSONObject coverage = new JSONObject();
                coverage.put("DisplayName", "保额");
                coverage.put("FieldName", "Coverage");
                coverage.put("Value", demoProDetail.getCoverage().toString());
                coverage.put("ItemName", isCoverageUseAnotherItem);
                featureDatas.put(coverage);

                JSONObject premium = new JSONObject();
                premium.put("DisplayName", "保费");
                premium.put("FieldName", "Premium");
                premium.put("Value", demoProDetail.getPremium().toString());
                premium.put("ItemName", "");
                featureDatas.put(premium);

                jsonObjProduct.put("FeatureDatas", featureDatas);

                // Null insurant ID, name, profession and relation become "". Age and Birthday are
                // both derived by parsing the same birthday string.
                JSONObject insured = new JSONObject();
                insured.put("Id", demoProDetail.getInsurantId() == null ? "" : demoProDetail.getInsurantId());
                insured.put("Name", demoProDetail.getInsurantName() == null ? "" : demoProDetail.getInsurantName());
                insured.put("Sex", demoProDetail.getSex());
                insured.put("Age", DateUtils.getAge(TimeUtils.stringToDateTime(demoProDetail.getBirthday())));
                insured.put("Birthday", DateUtils.dateTime2String(DateUtils.stringToDateTime(demoProDetail.getBirthday()), "yyyy/MM/dd HH:mm:ss"));
                insured.put("ProfessionID", demoProDetail.getCareerCategory() == null ? "" : demoProDetail.getCareerCategory());
                insured.put("Relation", demoProDetail.getCRelationship() == null ? "" : demoProDetail.getCRelationship());
                jsonObjProduct.put("Insured", insured);

                arrayProduct.put(jsonObjProduct);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Logs the full payload, including any inlined base64 thumbnails, so the output can be
        // large.
        AppLog.debug(arrayProduct.toString());
        return arrayProduct.toString();
    }


    /**
     * 返回的是proposal行的数据，要上传到服务器
     */
    public String getProposalInfo(DemoPro pro, String proposalStatus) throws JSONException {
        // Insurants are loaded first because Amount is the sum of their premiums.
        List<ViewDemoProUnionInsurant> insurantList = getDemoProInsurantList(pro.getId());
        JSONObject proposalInfo = new JSONObject();
        String serverProId = pro.getServerProposalID();
        proposalInfo.put("Status", proposalStatus);
        // A null or empty server ID is sent as "", which marks the proposal as not yet on the
        // server. getPushInfo applies the same test to decide whether to include template,
        // products and HTML.
        if (TextUtils.isEmpty(serverProId)) {
            proposalInfo.put("ProposalID", "");
        } else {
            proposalInfo.put("ProposalID", serverProId);
        }
        proposalInfo.put("LocalProposalID", pro.getId() == null ? "" : pro.getId());
        // ProposalTag and AppraiseTag below both carry the push proposal tag, with null sent as
        // "".
        String tag = pro.getPushProposalTag();
        if (tag == null) {
            tag = "";
        }
        proposalInfo.put("ProposalTag", tag);
        proposalInfo.put("Name", pro.getPName() == null ? "" : pro.getPName());
        // ValidDays is read from saved settings and defaults to 30 when the key has never been
        // stored.
        int days = StateManager.getInstance(mContext).getInt("customer_cloud_validity_days_", 30);
        proposalInfo.put("ValidDays", days);
        proposalInfo.put("AppraiseTag", pro.getPushProposalTag() == null ? "" : pro.getPushProposalTag());
        proposalInfo.put("Description", "");
        String thumbnail = pro.getThumbnail();
        if (thumbnail == null) {
            thumbnail = "";
        }
        proposalInfo.put("Thumbnail", thumbnail);
        // For example, insurant premiums of 1200.5 and 800 give an Amount of 2000.5; no insurants
        // give 0.0.
        proposalInfo.put("Amount", getDemoProTotalPrinum(insurantList));
        // Only DEMO_PRO_TYPE_FREE maps to "1"; every other type maps to "0".
        proposalInfo.put("Category", pro.getPType() == ConstantDemoProposal.DEMO_PRO_TYPE_FREE ? "1" : "0"); //1是普通，0是联合
        return proposalInfo.toString();
    }

    /**
     * Creates a fresh DemoProProvider on each call, like initProductInfo does.
     */
    private List<ViewDemoProUnionInsurant> getDemoProInsurantList(long proposalID) {
        List<ViewDemoProUnionInsurant> demoProInsurantList = new DemoProProvider(mContext).getDemoProInsurantList(proposalID);
        return demoProInsurantList;
    }

    private double getDemoProTotalPrinum(List<ViewDemoProUnionInsurant> unionInsurants) {
        double totalPremium = 0.00;
        for (ViewDemoProUnionInsurant unionInsurant : unionInsurants) {
            totalPremium += unionInsurant.getPremium();
        }
        return totalPremium;
    }

    /**
     * Builds the recipient block. The honorific is chosen by sex: 0 gives the female form and any
     * other value the male form. getSex() is unboxed directly, so it must be non-null. Null phone
     * and email become "".
     */
    public String getPushPersonInfo(Customer customer) throws JSONException {
        JSONObject pushInfo = new JSONObject();
        pushInfo.put("AndroidAccountID", customer.getUuid());
        pushInfo.put("Name", customer.getName());
        pushInfo.put("Prefixes", customer.getSex().intValue() == 0 ? "女士" : "先生");
        pushInfo.put("Age", TimeUtils.getAge(customer.getBirthday()));
        pushInfo.put("Sex", customer.getSex());
        pushInfo.put("Phone", customer.getCellPhone() == null ? "" : customer.getCellPhone());
        pushInfo.put("Email", customer.getEmail() == null ? "" : customer.getEmail());
        return pushInfo.toString();
    }

    /**
     * Combines three sources: the logged-in user's licence, the registration info for that
     * identity, and the stored agent card. AgentID and LiceVer always come from the current user,
     * which must be present.
     */
    public String getAgentInfo() throws JSONException {
        UserLicenceInfo currentUser = AppContext.getCurrentUser();
        UserRegisterInfo registerInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
        AgentCard agentCard = new CardProvider(mContext).getAgentCard();
        JSONObject agentInfoValue = new JSONObject();
        agentInfoValue.put("AgentID", currentUser.getIdentity());
        agentInfoValue.put("LiceVer", currentUser.getLiceVersionID());
        // Without an agent card, the contact fields are sent empty and the WeChat key is absent;
        // WeChat appears only when a card exists.
        if (agentCard == null) {
            agentInfoValue.put("AgentName", "");
            agentInfoValue.put("Phone", "");
            agentInfoValue.put("Mail", "");
            agentInfoValue.put("StoreAddress", "");
        } else {
            agentInfoValue.put("AgentName", agentCard.getAgentName() == null ? "" : agentCard.getAgentName());
            agentInfoValue.put("Phone", agentCard.getPhone() == null ? "" : agentCard.getPhone());
            agentInfoValue.put("Mail", agentCard.getMail() == null ? "" : agentCard.getMail());
            agentInfoValue.put("WeChat", agentCard.getWeChat() == null ? "" : agentCard.getWeChat());
            agentInfoValue.put("StoreAddress", agentCard.getZoneLink() == null ? "" : agentCard.getZoneLink());
        }
        agentInfoValue.put("BusinessCode", registerInfo.getBusinessCode() == null ? "" : registerInfo.getBusinessCode());
        agentInfoValue.put("CertifyStatus", registerInfo.getCertifyStatus() == null ? "" : registerInfo.getCertifyStatus());
        // For a registered corporate company, CompanyName is the registered name up to the first
        // "-". For example, "Alpha-Branch" gives "Alpha". A name made only of dashes splits to an
        // empty array, which gives "". Other users fall back to the card's company name.
        if (currentUser.isRegisteredCorpCompany()) {
            String corpName = registerInfo.getCompanyName();
            if (TextUtils.isEmpty(corpName)) {
                agentInfoValue.put("CompanyName", "");
            } else {
                String[] names = corpName.split("-");
                if (names != null && names.length > 0) {
                    agentInfoValue.put("CompanyName", names[0]);
                } else {
                    agentInfoValue.put("CompanyName", "");
                }
            }
        } else {
            if (agentCard == null) {
                agentInfoValue.put("CompanyName", "");
            } else {
                agentInfoValue.put("CompanyName", agentCard.getCompanyName() == null ? "" : agentCard.getCompanyName());
            }
        }
        return agentInfoValue.toString();
    }

    /**
     * Returns a two-element array in the fixed order phone, then email.
     */
    public String getNoticeInfo(String phone, String email) {
        JSONArray noticeInfo = new JSONArray();
        noticeInfo.put(phone);
        noticeInfo.put(email);
        return noticeInfo.toString();
    }

    /**
     * Parameters are written at explicit indexes 0 to 5, so each entry keeps its position; the
     * last three exist only for proposals without a server ID. A JSONException here is only
     * printed, and the returned envelope may then lack Parameters. An IllegalStateException from
     * initProductInfo is not caught and reaches the caller.
     */
    public String getPushInfo(DemoPro demoProposal, Customer customer, String proposalStatus) {
        JSONObject paramsObj = new JSONObject();
        JSONArray parameterArray = new JSONArray();
        try {
            paramsObj.put("ServiceName", "DeliverActionProposal");

            JSONObject agentInfo = new JSONObject();
            agentInfo.put("name", "AgentInfo");
            // Each value is a serialized JSON string rather than a nested object, so the receiver
            // must parse it a second time.
            agentInfo.put("value", getAgentInfo());
            parameterArray.put(0, agentInfo);

            JSONObject pushInfo = new JSONObject();
            pushInfo.put("name", "PushInfo");
            pushInfo.put("value", getPushPersonInfo(customer));
            parameterArray.put(1, pushInfo);

            JSONObject proposalInfo = new JSONObject();
            proposalInfo.put("name", "ProposalInfo");
            proposalInfo.put("value", getProposalInfo(demoProposal, proposalStatus));
            parameterArray.put(2, proposalInfo);

            // template, products and HTML are only sent when the proposal is not yet on the server
            if (TextUtils.isEmpty(demoProposal.getServerProposalID())) {

                // The module config is sent as Base64 of its UTF-8 bytes, and a null config is
                // sent as "". UTF-8 is always supported on the platform, so the catch branch is
                // only a fallback.
                JSONObject templateInfo = new JSONObject();
                templateInfo.put("name", "TemplateInfo");
                String moduleConfig = demoProposal.getModuleConfig();
                try {
                    templateInfo.put("value", moduleConfig == null ? "" : Base64.encodeToString(moduleConfig.getBytes("UTF-8"), Base64.DEFAULT));
                } catch (UnsupportedEncodingException e) {
                    templateInfo.put("value", "");
                    e.printStackTrace();
                }
                parameterArray.put(3, templateInfo);

                JSONObject productInfo = new JSONObject();
                productInfo.put("name", "Products");
                productInfo.put("value", initProductInfo(demoProposal.getId()));
                parameterArray.put(4, productInfo);

                JSONObject htmlInfo = new JSONObject();
                htmlInfo.put("name", "HtmlInfo");
                // Prefers the send-specific HTML file when one is set, and otherwise reads the
                // regular proposal HTML file.
                String htmlString = TextUtils.isEmpty(demoProposal.getSendHtmlProposal()) ? DemoProUtil.getHtmlContentFromFile(demoProposal.getHtmlProposal()) : DemoProUtil.getHtmlContentFromFile(demoProposal.getSendHtmlProposal());
                htmlInfo.put("value", htmlString);
                parameterArray.put(5, htmlInfo);
            }

            paramsObj.put("Parameters", parameterArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsObj.toString();
    }

    /**
     * 请求服务器
     */
    public String sendShareEbtRequest(String json) throws IOException, HttpException, EBTSoapHeaderException, Exception {
        // Authenticates with the current user's account and private key from EBTUserInfoHelper and
        // returns the service's raw response string. Network, SOAP header and other failures
        // propagate to the caller.
        EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
        String url = "http://ws.service.example:8087/DeviceServer.asmx?wsdl";
        String casemethod = "http://ns.service.example/RequestDeviceServiceWithLogInfo";
        String method = "RequestDeviceServiceWithLogInfo";
        String namespacedeclaration = "http://ns.service.example/";
        Map<String, String> pamps = new HashMap<String, String>();
        pamps.put("strJson", json);
        String resultJson = WebServiceRequestHelper.sendRequest(pamps, userInfo.userAccount, userInfo.userPrivateKey, url, casemethod, method, namespacedeclaration, false);
        return resultJson;
    }
}
