/*
 * Lets the user pick a proposal template and renders the stored proposal through a local HTML
 * template page in a WebView. On creation it reads the proposal id, the applicant and the proposal
 * type from the intent extras. It then builds strings describing the agent, the applicant, the
 * proposal, its products, the corporate company and the brands, and adds the selected template's
 * content; once template.html has loaded, all seven go to the page's setProposalParams in one
 * call. The page calls back through the object registered as "Android", and those methods hand
 * WebView and dialog work to two Handlers. Generating runs getSendHtml, then getProposalConfig,
 * then writes the HTML files, updates the DemoPro row and opens the next screen.
 */
package com.calvivik.app.demoProposal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.ConfigData;
import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.demoProposal.adapter.AdapterInsurant;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.provider.ProposalBenefitManger;
import com.calvivik.app.demoProposal.utils.DemoProUtil;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcustomer.ui.AddAttachmentDialogExport;
import com.calvivik.app.msettings.service.LabelService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.DemoProTemplate;
import com.calvivik.data.bean.Label;
import com.calvivik.data.bean.ViewDemoProDetail;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.EBTFileOption;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.EBTFileWriter;
import com.calvivik.util.android.EBTGetAdviceInfo;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.ImageUtils;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the strings built during onCreate so that later page callbacks and button handlers
 * can reuse them without reloading from the providers.
 */
public class ActDemoProChooseTemplate extends BaseActivity
{
    /**
     * getProposalConfig branches on these two values; until the generate button assigns option, it
     * holds 0 and neither branch runs.
     */
    private final int OPTION_PREVIEW_PROPOSAL = 10;
    private final int OPTION_GENERATE_PROPOSAL = 20;
    
    /**
     * Set by the generate button just before the page is asked for its HTML, and read later when
     * the page returns its config through getProposalConfig.
     */
    int option;
    /**
     * Full proposal HTML and the shareable version, both received in getSendHtml;
     * generateProposal(long) Base64-encodes them and writes each to its own file.
     */
    String htmlProposal;
    String sendHtmlProposal;
    
    @ViewInject(R.id.mWebView)
    WebView mWebView;
    
    @ViewInject(R.id.btn_exit_dp_module)
    Button btn_exit_dp_module;
    
    @ViewInject(R.id.ci_dp_customer_profile)
    CircularImage ci_dp_customer_profile;
    
    @ViewInject(R.id.tv_dp_customer_name)
    TextView tv_dp_customer_name;
    
    @ViewInject(R.id.sp_module)
    Spinner sp_module;
    
    @ViewInject(R.id.lv_linkers)
    ListView lv_linkers;
    
    @ViewInject(R.id.tv_total_proposal_premium)
    TextView tv_total_proposal_premium;
    
    @ViewInject(R.id.btn_preview)
    Button btn_preview;
    
    @ViewInject(R.id.btn_reset)
    Button btn_reset;
    
    @ViewInject(R.id.btn_sort)
    Button btn_sort;
    
    @ViewInject(R.id.btn_dp_previous_step)
    Button btn_dp_previous_step;
    
    @ViewInject(R.id.btn_generateProposal)
    Button btn_generateProposal;
    
    @ViewInject(R.id.tv_title_dp)
    TextView tv_title_dp;
    
    /**
     * Applicant taken from the extras; its name, sex, birthday, phone and email fill pushInfo, and
     * its profile image and name fill the header views.
     */
    DemoProInsurant applicant;
    
    /**
     * Backing list of the linker ListView; refreshInsurantList clears and refills this same
     * instance so the adapter keeps pointing at it.
     */
    List<ViewDemoProUnionInsurant> listInsurant;
    AdapterInsurant adapterInsurant;
    
    // 模版配置信息
    String tempConfig;
    /**
     * Template option config returned by the page's getProposalConfig; saved on the DemoPro when
     * generating and passed on to the next screen.
     */
    String proConfig;
    /**
     * Cover image string from getSendHtml, or an empty string when the page sends none;
     * generateProposal(long) stores it as the DemoPro thumbnail.
     */
    String proCover;
    /**
     * Loaded in initPushInfo and loaded again in initProposalInfo; the second instance is the one
     * generateProposal(long) later changes and saves.
     */
    DemoPro demoPro;
    
    /**
     * Keeps spinner selections from pushing params before the page exists; onPageFinished sends
     * the first set and clears it, and after that each new template choice resends everything.
     */
    boolean isFirstInitWebView = true;
    
    /**
     * Values read from the intent extras; demoProId keys every provider lookup, and proType 100 or
     * 101 picks the template list.
     */
    Long demoProId;
    int proType;
    boolean isNewPro;
    String proposalNewName;
    
    /**
     * Template currently selected in the spinner; its uuid is saved on the DemoPro when
     * generating, if it has one.
     */
    DemoProTemplate demoProTemplate;
    DemoProProvider demoProProvider;
    /**
     * JSON object of corporate company details; every key is present even when no company is
     * registered.
     */
    String corpCompnay;
    /**
     * Brand ids gathered by initProductInfo without duplicates and read by initBrand, so the
     * product step has to run first.
     */
    List<Integer> brandList;
    
    /**
     * Brand object from the extras, only read when proType is 101.
     */
    CompanyInfo proposalBrand;
    
    /**
     * JSON strings built once in firstInitData and resent unchanged each time setProposalParams
     * runs.
     */
    String agentInfo;
    String pushInfo;
    String proposalInfo;
    String productInfo;
    String brand;
    
    /**
     * Message codes for handlerWebview, posted from bridge methods and from the attachment dialog
     * listener.
     */
    private final int HANDLER_getProposalConfig = 0;
    private final int HANDLER_chooseAttatchFiles = 1;
    private final int HANDLER_setWebAttatchFiles = 2;
    /**
     * Flags the page keeps updated; while either one is true, generate and preview refuse to run
     * and show a toast instead.
     */
    boolean isModelShow;
    boolean isSortShow;
    
    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so its messages run on that thread; bridge methods post here rather than touching
     * the WebView or opening dialogs themselves.
     */
    Handler handlerWebview = new Handler() {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case HANDLER_getProposalConfig:
                    mWebView.loadUrl("javascript:getProposalConfig()");
                    break;
                case HANDLER_chooseAttatchFiles:
                    openDialogChooseAttachFile();
                    break;
                case HANDLER_setWebAttatchFiles:
                    // The attachment list is serialized, a copy goes to attachLog.txt, and
                    // JSONObject.quote turns it into a JavaScript string literal; for example
                    // [{"name":"a"}] arrives in the page as the string "[{\"name\":\"a\"}]".
                    String filesJson = getFilesJson(attatches);
                    AppLog.writeContentToSdcardFile("attachLog.txt", filesJson);
                    mWebView.loadUrl("javascript:setAttachFilesJSON(" + JSONObject.quote(filesJson) + ")");
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Sets the sort button text on the main thread: 0 restores the sort label and 1 shows the save
     * label; isSortOver posts 1 from the bridge and the reset button posts 0.
     */
    Handler handlerSetSortBtnText = new Handler() {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    btn_sort.setText(getStr(R.string.proposal_sort));
                    break;
                case 1:
                    btn_sort.setText(getStr(R.string.proposal_save));
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_pro_templat_choose);
        // Injection has to come before firstInitData, because that step sets the adapter on
        // lv_linkers.
        ViewUtils.inject(this);
        // Pushes this screen onto the manager's activity stack; the finish override pops it off
        // again.
        DemoProActManager.getInstance().addActivity(this);
        // The dialog stays up until onPageFinished or a page callback dismisses it.
        showProgressDialog("提示", "正在初始化模板，请稍候...");
        try
        {
            // Any failure while building the data becomes a single Exception, which lands here: a
            // toast is shown, the screen closes, and the return skips view setup and page loading.
            firstInitData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            UIHelper.makeToast(mContext, "抱歉，该产品正在维护中。");
            finish();
            return;
        }
        // Runs before showWebView so the spinner adapter, which supplies tempConfig, is in place
        // before the template page begins loading.
        initViewValues();
        showWebView();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void finish()
    {
        // Removes this screen from the manager's stack before the normal finish.
        DemoProActManager.getInstance().popupTopAct(this);
        super.finish();
    }
    
    /**
     * 初始化所有数值数据 产品、代理人、公司、方案、投保人
     * 
     * @throws Exception
     */
    public void firstInitData() throws Exception
    {
        // The extras come first because demoProId, applicant and proType are used by each of the
        // later steps.
        getInputParamsFromExtras();
        demoProProvider = new DemoProProvider(mContext);
        listInsurant = new ArrayList<ViewDemoProUnionInsurant>();
        adapterInsurant = new AdapterInsurant(mContext, listInsurant);
        lv_linkers.setAdapter(adapterInsurant);
        // Starts empty; initProductInfo adds each distinct brand id, and initBrand reads them
        // afterwards.
        brandList = new ArrayList<Integer>();
        try
        {
            // The order matters: initPushInfo loads demoPro, and initProductInfo must fill
            // brandList before initBrand turns those ids into brand objects.
            initAgentInfo();
            initPushInfo();
            initProposalInfo();
            initProductInfo(demoProId);
            initCorpCompnay();
            initBrand();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The original exception is printed and then replaced with a bare Exception, so
            // onCreate only learns that initialization failed.
            throw new Exception();
        }
    }
    
    /**
     * 获取外部传参
     */
    private void getInputParamsFromExtras()
    {
        Bundle bd = getIntent().getExtras();
        isNewPro = bd.getBoolean("PROPOSAL_IS_NEW");
        // Bundle.getLong returns 0 when the key is absent, so a missing id falls into the check
        // below.
        demoProId = bd.getLong("PROPOSAL_ID");
        if (demoProId < 1)
        {
            UIHelper.makeToast(mContext, "未获取到方案", false);
            finish();
        }
        applicant = (DemoProInsurant)bd.getSerializable("PROPOSAL_APPLICANT_ID");
        proposalNewName = bd.getString("PROPOSAL_NEW_NAME");
        // Type 101 is the only type that carries its own brand in the extras; for other types the
        // brands come from the products.
        proType = bd.getInt("PROPOSAL_TYPE");
        if (proType == 101)
            proposalBrand = (CompanyInfo)bd.getSerializable("PROPOSAL_BRAND");
        
    }

    /**
     * 初始化代理人信息
     */
    private String initAgentInfo() throws JSONException, Exception
    {
        UserLicenceInfo user = AppContext.getCurrentUser();
        // Register info is looked up by the current user's identity; it supplies the business
        // code, certify status and, for corporate users, the company name.
        UserRegisterInfo register = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
        CardProvider cardProvider = new CardProvider(getContext());
        AgentCard card = cardProvider.getAgentCard();
        JSONObject object = new JSONObject();
        // AgentID and LiceVer are always present; every other field depends on whether an agent
        // card exists.
        object.put("AgentID", user.getIdentity());
        object.put("LiceVer", user.getLiceVersionID());
        if (card != null)
        {
            String picBase64 = "";
            if (TextUtils.isEmpty(card.getPortraitAddress()))
            {
                picBase64 = "";
            }
            else
            {
                if (TextUtils.isEmpty(picBase64))
                {
                    picBase64 = "";
                }
                else
                {
                    picBase64 = "";
                }
            }
            // Each honor becomes one ServiceItem entry holding ItemName, ItemContent, ItemImgPath
            // and ItemImg; null titles and descriptions become empty strings.
            JSONArray serviceArray = new JSONArray();
            List<AgentHonor> list = cardProvider.getHonorList();
            int j = list.size();
            for (int i = 0; i < j; i++)
            {
                JSONObject itemObj = new JSONObject();
                AgentHonor item = list.get(i);
                itemObj.put("ItemName", (item.getTitle() == null ? "" : InputCheckUtil.replaceQuotAndApos(item.getTitle())));
                itemObj.put("ItemContent",
                        (item.getDescription() == null ? "" : InputCheckUtil.replaceQuotAndApos(item.getDescription())));
                itemObj.put("ItemImgPath", item.getPicture());
                String itemImgPathBase64 = "";
                if (TextUtils.isEmpty(item.getPicture()))
                {
                    itemImgPathBase64 = "";
                }
                else
                {
                    if (TextUtils.isEmpty(itemImgPathBase64))
                    {
                        itemImgPathBase64 = "";
                    }
                    else
                    {
                        itemImgPathBase64 = "";
                    }
                }
                itemObj.put("ItemImg", itemImgPathBase64);
                serviceArray.put(itemObj);
            }
            // When a card exists, each null card field becomes an empty string, so every key is
            // still present in the JSON.
            object.put("AgentName", (card.getAgentName() == null ? "" : InputCheckUtil.replaceQuotAndApos(card.getAgentName())));
            object.put("Phone", card.getPhone() == null ? "" : card.getPhone());
            object.put("Mail", card.getMail() == null ? "" : card.getMail());
            object.put("WeChat", card.getWeChat() == null ? "" : card.getWeChat());
            object.put("AgentCName", (card.getNickName() == null ? "" : card.getNickName()));
            object.put("PostName", card.getJob() == null ? "" : card.getJob());
            object.put("StoreAddress", card.getZoneLink() == null ? "" : card.getZoneLink());
            object.put("AgentPicImg", picBase64);
            object.put("AgentPicPath", card.getPortraitAddress() == null ? "" : card.getPortraitAddress());
            object.put("ServiceItem", serviceArray);
        }
        else
        {
            // Without a card the same keys are sent as empty strings; ServiceItem becomes an empty
            // string here rather than an array.
            object.put("AgentName", "");
            object.put("Phone", "");
            object.put("Mail", "");
            object.put("AgentCName", "");
            object.put("PostName", "");
            object.put("StoreAddress", "");
            object.put("AgentPicImg", "");
            object.put("AgentPicPath", "");
            object.put("ServiceItem", "");
        }
        object.put("BusinessCode", register.getBusinessCode() == null ? "" : register.getBusinessCode());
        object.put("CertifyStatus", register.getCertifyStatus() == null ? "" : register.getCertifyStatus());
        // For registered corporate users, CompanyName is the part of the register company name
        // before the first "-": "Alpha-Beta" gives "Alpha", while "-" splits into a zero-length
        // array and gives "".
        if (user.isRegisteredCorpCompany())
        {
            String corpName = register.getCompanyName();
            if (TextUtils.isEmpty(corpName))
            {
                object.put("CompanyName", "");
            }
            else
            {
                String[] names = corpName.split("-");
                if (names != null && names.length > 0)
                    object.put("CompanyName", names[0]);
                else
                    object.put("CompanyName", "");
            }
        }
        else
        {
            // For other users the name comes from the agent card, or is empty when there is no
            // card.
            if (card == null)
                object.put("CompanyName", "");
            else
                object.put("CompanyName", (card.getCompanyName() == null ? "" : card.getCompanyName()));
        }
        // Kept in agentInfo and also returned; the return value is not used by firstInitData.
        agentInfo = object.toString();
        AppLog.debug(agentInfo);
        return agentInfo;
    }
    
    /**
     * 初始化投保人信息
     */
    private String initPushInfo() throws JSONException, Exception
    {
        // Loads the proposal to find its customer id; the customer's uuid is sent as
        // AndroidAccountID, or an empty string when either the customer or its uuid is missing.
        demoPro = new DemoProProvider(mContext).loadDemoProById(demoProId);
        Customer customer = new CustomerData(mContext).getCustomerByUUID(demoPro.getCustomerId());
        String cusUuid;
        if (customer == null)
        {
            cusUuid = "";
        }else{
            if(customer.getUuid()==null){
                cusUuid="";
            }else {
                cusUuid = customer.getUuid();
            }
        }
        JSONObject object = new JSONObject();
        object.put("AndroidAccountID", cusUuid);
        object.put("Name", applicant.getName() == null ? "" : InputCheckUtil.replaceQuotAndApos(applicant.getName()));
        // Sex 0 gets the prefix "女士"; every other value gets "先生". The raw sex value is also sent
        // as Sex.
        object.put("Prefixes", applicant.getSex() == 0 ? "女士" : "先生");
        // Age is computed from the applicant's birthday string through DateUtils.
        object.put("Age", DateUtils.getAge(DateUtils.stringToDateTime(applicant.getBirthday())));
        object.put("Sex", applicant.getSex());
        object.put("Phone", (applicant.getCellPhone() == null ? "" : applicant.getCellPhone()));
        object.put("Email", (applicant.getEmail() == null ? "" : applicant.getEmail()));
        pushInfo = object.toString();
        AppLog.debug(pushInfo);
        return pushInfo;
    }
    
    /**
     * 初始化方案本身信息
     */

    private String initProposalInfo() throws JSONException, Exception
    {
        // Reloads the proposal and its insurant rows; the rows are used only to total the premium
        // for Amount.
        demoPro = new DemoProProvider(mContext).loadDemoProById(demoProId);
        List<ViewDemoProUnionInsurant> list = getDemoProInsurantList(demoProId);
        JSONObject proposalInfoJson = new JSONObject();
        // Null server id and null push tag become empty strings, so the page always gets strings
        // for ProposalID and ProposalTag.
        String serverProId = demoPro.getServerProposalID();
        if (serverProId == null)
            serverProId = "";
        proposalInfoJson.put("ProposalID", serverProId);
        proposalInfoJson.put("LocalProposalID", (demoPro.getId() == null ? "" : demoPro.getId()));
        String tag = demoPro.getPushProposalTag();
        if (tag == null)
            tag = "";
        proposalInfoJson.put("ProposalTag", tag);
        proposalInfoJson.put("Name", (demoPro.getPName() == null ? "" : InputCheckUtil.replaceQuotAndApos(demoPro.getPName())));
        // Status is always sent as "2".
        proposalInfoJson.put("Status", "2");// 方案状态
        // Validity days come from the StateManager key customer_cloud_validity_days_, and default
        // to 30 when it is unset.
        int days = StateManager.getInstance(getContext()).getInt("customer_cloud_validity_days_", 30);// 动态获取天数
        proposalInfoJson.put("ValidDays", days);// 方案有效期
        proposalInfoJson.put("AppraiseTag", getTags());
        proposalInfoJson.put("Description", "");// 方案描述
        String thumbnail = demoPro.getThumbnail();// 方案封面
        if (thumbnail == null)
            thumbnail = "";
        proposalInfoJson.put("Thumbnail", thumbnail);
        // Amount is the sum of each insurant row's premium; with rows of 100.0 and 250.5 it is
        // 350.5.
        proposalInfoJson.put("Amount", getDemoProTotalPrinum(list)); // 方案保费总额
        // Category is "1" for the free proposal type and "0" for every other type.
        proposalInfoJson.put("Category", (demoPro.getPType() == ConstantDemoProposal.DEMO_PRO_TYPE_FREE ? "1" : "0"));// 方案类别
        proposalInfo = proposalInfoJson.toString();
        AppLog.debug(proposalInfo);
        return proposalInfo;
    }
    
    /**
     * 获取当前选中的标签
     */
    private String getTags()
    {
        // Joins the selected labels as name\color\0, with "|" between labels: labels A/red and
        // B/blue give A\red\0|B\blue\0, and no selected labels give an empty string.
        StringBuilder sb = new StringBuilder();
        LabelService ls = new LabelService(getContext());
        List<Label> labels = ls.querySelectedLabels();
        boolean exists = false;
        for (Label label : labels)
        {
            if (exists)
            {
                sb.append("|");
            }
            sb.append(label.getName()).append("\\");
            sb.append(label.getColor()).append("\\0");
            exists = true;
        }
        return sb.toString();
    }
    
    /**
     * 初始化 公司信息
     */
    private String initCorpCompnay() throws JSONException
    {
        JSONObject object = new JSONObject();
        // The company id is stored as a string; Integer.parseInt throws on non-numeric text, and
        // firstInitData catches that along with every other init failure.
        String corpId = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity()).getCompanyId();
        if (!TextUtils.isEmpty(corpId))
        {
            CorpCompanyInfo2 corpInfo = getCorpCompanyInfo(Integer.parseInt(corpId));
            if (corpInfo != null)
            {
                // The stored logo is passed through Security.AESDecrypt before being sent; the
                // other fields are sent as the provider returns them.
                String urlLogo = Security.AESDecrypt(corpInfo.Logo, "AES_KEY_PLACEHOLDER");
                object.put("Logo", urlLogo);
                object.put("CShortName", corpInfo.getShortName());
                object.put("RegisteredCapital", corpInfo.getRegisteredCapital());
                object.put("RegisteredPlace", corpInfo.getRegisteredPlace());
                object.put("RegisteredDate", corpInfo.getRegisteredDate());
                object.put("BusinessScope", corpInfo.getBusinessScope());
                object.put("BusinessRegions", corpInfo.getBusinessRegions());
                object.put("ArtificialPerson", corpInfo.getArtificialPerson());
                object.put("ServiceCall", corpInfo.getServicePhone());
                object.put("ClaimCall", corpInfo.getComplaintsPhone());
                object.put("OfficialWebsite", corpInfo.getOfficialWebsite());
            }
            else
            {
                // Company id set but no stored company: the same keys are sent empty, matching the
                // no-company case below.
                object.put("Logo", "");
                object.put("CShortName", "");
                object.put("RegisteredCapital", "");
                object.put("RegisteredPlace", "");
                object.put("RegisteredDate", "");
                object.put("BusinessScope", "");
                object.put("BusinessRegions", "");
                object.put("ArtificialPerson", "");
                object.put("ServiceCall", "");
                object.put("ClaimCall", "");
                object.put("OfficialWebsite", "");
            }
        }
        else
        {
            object.put("Logo", "");
            object.put("CShortName", "");
            object.put("RegisteredCapital", "");
            object.put("RegisteredPlace", "");
            object.put("RegisteredDate", "");
            object.put("BusinessScope", "");
            object.put("BusinessRegions", "");
            object.put("ArtificialPerson", "");
            object.put("ServiceCall", "");
            object.put("ClaimCall", "");
            object.put("OfficialWebsite", "");
        }
        corpCompnay = object.toString();
        return corpCompnay;
    }
    
    private CorpCompanyInfo2 getCorpCompanyInfo(int corpId)
    {
        CorpCompanyProvider provider = new CorpCompanyProvider(mContext);
        return provider.getCorpCompanyInfoByCorpId(corpId);
    }
    
    /**
     * 初始化公司信息
     */
    private String initBrand() throws JSONException
    {
        // Type 101 uses the single brand from the extras; other types look up each id in brandList
        // through WikiProvider, keeping the order in which products listed them.
        List<CompanyInfo> list = new ArrayList<CompanyInfo>();
        if (proType == 101)
        {
            list.add(proposalBrand);
        }
        else
        {
            WikiProvider wiki = new WikiProvider(mContext);
            for (int i = 0, j = brandList.size(); i < j; i++)
            {
                list.add(wiki.getCompany(brandList.get(i)));
            }
        }
        // This local JSONArray hides the brandList field inside this method; the field is only
        // read above, when the company list is built.
        JSONArray brandList = new JSONArray();
        for (int i = 0, j = list.size(); i < j; i++)
        {
            // Each company becomes one JSON object; the Logo is sent as stored, without the
            // decryption used for the corporate logo.
            CompanyInfo proposalBrand = list.get(i);
            JSONObject object = new JSONObject();
            object.put("BrandID", proposalBrand.Id);
            object.put("Logo", proposalBrand.Logo);// 公司logo图标
            object.put("CName", proposalBrand.Name);
            object.put("CShortName", proposalBrand.ShortName);
            object.put("RegisteredCapital", proposalBrand.RegisteredCapital);
            object.put("RegisteredPlace", proposalBrand.RegisteredPlace);
            object.put("RegisteredDate", proposalBrand.RegisteredDate);
            object.put("BusinessScope", proposalBrand.BusinessScope);
            object.put("BusinessRegions", proposalBrand.BusinessRegions);
            object.put("ArtificialPerson", proposalBrand.ArtificialPerson);
            object.put("ServiceCall", proposalBrand.ServicePhone);
            object.put("ClaimCall", proposalBrand.ComplaintsPhone);
            object.put("OfficialWebsite", proposalBrand.OfficialWebsite);
            brandList.put(object);
        }
        brand = brandList.toString();
        return brand;
    }
    
    /**
     * 初始化产品信息
     */
    private String initProductInfo(long proposalId)
    {
        DemoProProvider proProvider = new DemoProProvider(mContext);
        // One detail row per product in the proposal; each row becomes one entry in the product
        // array.
        List<ViewDemoProDetail> list = proProvider.getViewProposalDetail(proposalId);
        JSONArray arrayProduct = new JSONArray();
        // A JSONException stops the loop at the product that raised it; products already added
        // stay in the array, and productInfo is still set.
        try
        {
            for (int i = 0, j = list.size(); i < j; i++)
            {
                ViewDemoProDetail proposal = list.get(i);
                JSONObject jsonObjProduct = new JSONObject();
                // Index and ProductID sit at the top level of each entry; the descriptive fields
                // go into the nested SearchData object.
                jsonObjProduct.put("Index", proposal.getProductIndex());
                jsonObjProduct.put("ProductID", proposal.getProductId());
                
                JSONObject searchData = new JSONObject();
                searchData.put("ProductID", proposal.getProductId());
                searchData.put("CName", proposal.getProductName());
                searchData.put("CShortName", proposal.getShortName());
                searchData.put("BrandID", proposal.getBrandID());
                searchData.put("BrandName", proposal.getBrandName());
                searchData.put("BrandShortName", proposal.getBrandShortName());
                // A non-empty thumbnail URL is stored encrypted and is decrypted with
                // Security.AESDecrypt before being sent.
                String thumbnailUrl = proposal.getProductThumbnail();
                if (TextUtils.isEmpty(thumbnailUrl))
                {
                    searchData.put("Thumbnail", "");
                }
                else
                {
                    thumbnailUrl = Security.AESDecrypt(thumbnailUrl, "AES_KEY_PLACEHOLDER");
                    searchData.put("Thumbnail", thumbnailUrl);
                }
                
                // The local thumbnail file for this brand and product is Base64-encoded and sent
                // as a data:image/png URI; it is empty when the file is missing or cannot be
                // decoded.
                String thumbnailPath = EBTFilePathHelper.getThumbnailName(proposal.getBrandID() + "",
                        proposal.getProductId() + "");
                String picBase64 = getPicBase64Str(thumbnailPath);
                if (TextUtils.isEmpty(picBase64))
                {
                    searchData.put("ThumbnailCode", "");
                }
                else
                {
                    searchData.put("ThumbnailCode", "data:image/png;base64," + picBase64);
                }
                
                // Collects distinct brand ids for initBrand: products of brands 3, 5 and 3 leave
                // brandList as [3, 5].
                if (!brandList.contains(proposal.getBrandID()))
                {
                    brandList.add(proposal.getBrandID());
                }
                searchData.put("ProductCategoryID", proposal.getCategoryId());
                searchData.put("ProductCategoryName", proposal.getCategoryName());
                searchData.put("IsProposaled", proposal.getIsProposaled());
                searchData.put("ContractProperty", proposal.getContractProperty());
                searchData.put("HasDividents", proposal.getHasDividents());
                searchData.put("CoveragePeriod", proposal.getGuaranteePeriod());
                searchData.put("PaymentPeriod", proposal.getPaymentPeriod());
                searchData.put("StartSellingDate",
                        DateUtils.dateTime2String(proposal.getStartSellingDate(), "yyyy/MM/dd HH:mm:ss"));
                searchData.put("StopSellingDate",
                        DateUtils.dateTime2String(proposal.getStopSellingDate(), "yyyy/MM/dd HH:mm:ss"));
                searchData.put("SaleChannelIDs", proposal.getSaleChannelIDs());
                searchData.put("CompositionProperty", proposal.getCompositionProperty());
                searchData.put("AccMinAge", proposal.getMinAge());
                searchData.put("AccMaxAge", proposal.getMaxAge());
                searchData.put("AccSex", proposal.getSex());
                searchData.put("AccOccupation", proposal.getAccOccupation());
                searchData.put("ProductVersion", proposal.getLocalProductVersion());
                searchData.put("ResourceVersion", proposal.getLocalResourceVersion());
                String desc = proposal.getDescription();
                searchData.put("Description", desc);
                searchData.put("IsCompiled", "");
                searchData.put("IsLock", "");
                // A non-empty ModelMap is decrypted and parsed into a JSONObject; if the text is
                // not valid JSON, the JSONException ends the loop.
                String modelMap = proposal.getModelMap();
                if (TextUtils.isEmpty(modelMap))
                {
                    searchData.put("ModelMap", "");
                }
                else
                {
                    modelMap = Security.AESDecrypt(modelMap, "AES_KEY_PLACEHOLDER");
                    searchData.put("ModelMap", new JSONObject(modelMap));
                }
                
                jsonObjProduct.put("SearchData", searchData);
                
                // Scans the stored product options for entries flagged isCoverageUseAnother; when
                // several are flagged, the last one's ItemName wins.
                String isCoverageUseAnotherItem = "";
                String jsonProductOptions = proposal.getJsonProductOptions();
                JSONArray featureDatas;
                if (TextUtils.isEmpty(jsonProductOptions))
                {
                    featureDatas = new JSONArray();
                }
                else
                {
                    featureDatas = new JSONArray(jsonProductOptions);
                    for (int j2 = 0; j2 < featureDatas.length(); j2++)
                    {
                        JSONObject obj = featureDatas.getJSONObject(j2);
                        if (Boolean.valueOf(obj.optBoolean("isCoverageUseAnother")))
                        {
                            isCoverageUseAnotherItem = obj.optString("ItemName");
                        }
                    }
                }
                // With no flagged option, the coverage label is the coverage plus a unit: coverage
                // 10 with PROPOSAL_COVERAGE_FEN gives "10份", with PROPOSAL_COVERAGE_YUAN gives
                // "10元", and any other unit text is appended as it is.
                if (TextUtils.isEmpty(isCoverageUseAnotherItem))
                {
                    String coverageUnit = proProvider.getDemoProInsurantProduct(proposal.getProductIndex())
                            .getCoverageUnit();
                    if (!TextUtils.isEmpty(coverageUnit) && coverageUnit.equals("PROPOSAL_COVERAGE_FEN"))
                    {
                        isCoverageUseAnotherItem = proposal.getCoverage().toString() + "份";
                    }
                    else if (!TextUtils.isEmpty(coverageUnit) && coverageUnit.equals("PROPOSAL_COVERAGE_YUAN"))
                    {
                        isCoverageUseAnotherItem = proposal.getCoverage().toString() + "元";
                    }
                    else
                    {
                        isCoverageUseAnotherItem = proposal.getCoverage().toString() + coverageUnit;
                    }
                }
                // Coverage and Premium entries are appended to FeatureDatas for every product,
                // including those with no stored options.
                JSONObject coverage = new JSONObject();
                coverage.put("DisplayName", "保额");
                coverage.put("FieldName", "Coverage");
                coverage.put("Value", proposal.getCoverage().toString());
                coverage.put("ItemName", isCoverageUseAnotherItem);
                featureDatas.put(coverage);
                
                JSONObject premium = new JSONObject();
                premium.put("DisplayName", "保费");
                premium.put("FieldName", "Premium");
                premium.put("Value", proposal.getPremium().toString());
                premium.put("ItemName", "");
                featureDatas.put(premium);
                
                jsonObjProduct.put("FeatureDatas", featureDatas);
                
                // The insured person's age and birthday are both derived from the stored birthday
                // string; a null id, name, career category or relationship is sent as an empty
                // string.
                JSONObject insured = new JSONObject();
                insured.put("Id", (proposal.getInsurantId() == null ? "" : proposal.getInsurantId()));
                insured.put("Name", (proposal.getInsurantName() == null ? "" : InputCheckUtil.replaceQuotAndApos(proposal.getInsurantName())));
                insured.put("Sex", proposal.getSex());
                insured.put("Age", DateUtils.getAge(DateUtils.stringToDateTime(proposal.getBirthday())));
                insured.put("Birthday",
                        DateUtils.dateTime2String(DateUtils.stringToDateTime(proposal.getBirthday()),
                                "yyyy/MM/dd HH:mm:ss"));
                insured.put("ProfessionID",
                        (proposal.getCareerCategory() == null ? "" : proposal.getCareerCategory()));
                insured.put("Relation", (proposal.getCRelationship() == null ? "" : proposal.getCRelationship()));
                jsonObjProduct.put("Insured", insured);
                
                // Puts the entry at position i, so the array order follows the order of the detail
                // rows.
                arrayProduct.put(i, jsonObjProduct);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        AppLog.debug(arrayProduct.toString());
        productInfo = arrayProduct.toString();
        return productInfo;
    }
    
    /**
     * Returns an empty string when the file is missing or BitmapFactory cannot decode it;
     * otherwise returns PNG Base64 with InputCheckUtil.removeBlankNr applied.
     */
    private String getPicBase64Str(String thumbnailPath)
    {
        String picBase64;
        boolean bExist = new File(thumbnailPath).exists();
        if (bExist)
        {
            Bitmap bitmap = BitmapFactory.decodeFile(thumbnailPath);
            if (bitmap == null)
                picBase64 = "";
            else
                picBase64 = InputCheckUtil.removeBlankNr(ImageUtils.encodeBitmapToPngBase64(bitmap));
        }
        else
        {
            picBase64 = "";
        }
        return picBase64;
    }
    
    public void initViewValues()
    {
        // Fills the header from the applicant and the title from the name passed in the extras.
        ci_dp_customer_profile.setImageBitmap(applicant.getProfile(getContext()));
        tv_dp_customer_name.setText(applicant.getNameAndNickName());
        tv_title_dp.setText(proposalNewName);
        
        refreshInsurantList();
        initProposalTemplate();
    }
    
    private void initProposalTemplate()
    {
        // Only types 100 and 101 load templates; any other type leaves the spinner empty, so no
        // selection fires and tempConfig stays null.
        final List<DemoProTemplate> listType = new ArrayList<DemoProTemplate>();
        if (proType == 100)
        {
            listType.addAll(demoProProvider.getDemoProTemplates(100l));
        }
        else if (proType == 101)
        {
            listType.addAll(demoProProvider.getDemoProTemplates(101l));
        }

        ArrayAdapter<DemoProTemplate> adapter = new ArrayAdapter<DemoProTemplate>(this, R.layout.view_spinner_item, listType);
        sp_module.setAdapter(adapter);
        sp_module.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // A selection updates tempConfig; once the page has loaded, it also resends all
                // params so the page switches to the new template.
                demoProTemplate = listType.get(position);
                tempConfig = demoProTemplate.getTempContent();
                if (!isFirstInitWebView)
                    setProposalParams(mWebView);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                
            }
        });
    }
    
    private void refreshInsurantList()
    {
        // Refills the shared list in place and redraws the adapter; the total premium label is
        // only updated when there are rows.
        List<ViewDemoProUnionInsurant> list = getDemoProInsurantList(demoProId);
        listInsurant.clear();
        listInsurant.addAll(list);
        adapterInsurant.notifyDataSetChanged();
        if (list.size() > 0)
            tv_total_proposal_premium.setText(getDemoProTotalPrinum(listInsurant) + "");
    }
    
    private List<ViewDemoProUnionInsurant> getDemoProInsurantList(long demoProId)
    {
        List<ViewDemoProUnionInsurant> list = demoProProvider.getDemoProInsurantList(demoProId);
        return list;
    }
    
    /**
     * Adds up the premiums; an empty list gives 0.
     */
    private double getDemoProTotalPrinum(List<ViewDemoProUnionInsurant> list)
    {
        double total = 0;
        for (ViewDemoProUnionInsurant it : list)
        {
            total += it.getPremium();
        }
        return total;
    }
    
    private void showWebView()
    {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript has to be enabled both for the template page to run and for the javascript:
        // calls this class makes.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.requestFocus();
        
        mWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }
        });
        
        // Registered before the page loads, so the page's scripts can reach window.Android as soon
        // as they run.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        String path="/android_asset";
        // Loads template.html from the app's assets folder as a file URL.
        mWebView.loadUrl("file://"+path+"/template/template.html");
        
        // Set in the same main-thread pass as loadUrl, so the client is in place before the
        // callbacks for that load are delivered.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url)
            {
            	// file:///android_asset/template/template.html
                if (url.contains("template.html"))
                {
                    setProposalParams(webView);
                    isFirstInitWebView = false;
                }
                dismissProgressDialog();
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // An outside page opens in the browser, away from the "Android" interface.
                if (URLUtil.isNetworkUrl(url))
                    UIHelper.openExplorer(mContext, url);
                else
                    view.loadUrl(url);
                // Returning true means the WebView never navigates on its own: network URLs go to
                // the external browser, and everything else is reloaded in this view explicitly.
                return true;
            }
        });
    }
    
    /**
     * 設置方案参数
     * 
     * @param webView
     */
    private void setProposalParams(WebView webView)
    {
        // Builds seven single-quoted JavaScript string arguments in a fixed order that the page's
        // setProposalParams receives positionally: agent, applicant, template config, proposal,
        // products, corporate company and brands.
        StringBuffer sb = new StringBuffer();
        sb.append("'" + agentInfo + "',");
        sb.append("'" + pushInfo + "',");
        sb.append("'" + tempConfig + "',");
        sb.append("'" + proposalInfo + "',");
        // Only the product JSON is passed through InputCheckUtil.replaceXiexianYinhao before being
        // quoted.
        sb.append("'" + InputCheckUtil.replaceXiexianYinhao(productInfo) + "',");
        sb.append("'" + corpCompnay + "',");
        sb.append("'" + brand + "'");
        // InputCheckUtil.replaceBr is applied to the whole argument list; a copy is then written
        // to testJson/template_param_json.
        String params = InputCheckUtil.replaceBr(sb.toString());
        writeTestJson2(params, "template_param_json", true);
        webView.loadUrl("javascript:setProposalParams(" + params + ")");
    }
    
    @OnClick({ R.id.btn_generateProposal })
    public void generateProposal(final View v)
    {
        // Ignored while a double tap is detected, while the page reports its template dialog open,
        // or while a sort is in progress.
        if (UIHelper.isFastDoubleClick())
        {
            return;
        }
        if (isModelShow)
        {
            UIHelper.makeToast(mContext, "请先关闭模板设置对话框", false);
            return;
        }
        if (isSortShow)
        {
            UIHelper.makeToast(mContext, getString(R.string.proposal_waiting_sort), false);
            return;
        }
        EventLogUtils.saveUserLog("GENERATE_PROPOSAL","generate a proposal","generate a proposal");
        showProgressDialog("提示", "正在生成方案，请稍候...", false);
        // Marks the flow as generation, then asks the page for its HTML; the page replies through
        // getSendHtml.
        option = OPTION_GENERATE_PROPOSAL;
        mWebView.loadUrl("javascript:getSendHtml()");
    }
    
    /**
     * Bridge exposed to the page as "Android"; the WebView calls these methods on a thread other
     * than the main one, which is why WebView and dialog work goes through handlerWebview.
     */
    public class WebAppInterface
    {
        /**
         * Holds the activity passed at registration; it hides the activity's own mContext inside
         * this class.
         */
        Context mContext;
        
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c)
        {
            mContext = c;
        }
        
        @JavascriptInterface
        public void isModelShow(boolean isShow)
        {
            // Kept in step by the page; generate, preview, reset and starting a sort check this
            // flag.
            isModelShow = isShow;
        }
        
        @JavascriptInterface
        public void isSortShow(boolean isSortShowing)
        {
            isSortShow = isSortShowing;
        }
        
        /**
         * 排序结束后，提示保存并切换排序按钮文字
         * 
         * @param isSortOver
         */
        @JavascriptInterface
        public void isSortOver(boolean isSortOver)
        {
            // A finished sort keeps isSortShow true, which blocks generate and preview until the
            // user saves or resets, and posts the switch to the save label.
            if (isSortOver)
            {
                isSortShow = true;
                UIHelper.makeToast(mContext, "请点击保存保存当前模板顺序", false);
                handlerSetSortBtnText.sendEmptyMessage(1);
            }
        }
        
        @JavascriptInterface
        public void isResetSuccess(boolean isResetTrue)
        {
            if (isResetTrue)
                UIHelper.makeToast(mContext, "模板重置成功", false);
            else
                UIHelper.makeToast(mContext, "模板重置失败", false);
        }
        
        @JavascriptInterface
        public void getExceptionInfo(String exceptionInfo)
        {
            // Dismisses any pending progress dialog, and shows the page's error text in a dialog
            // when it is non-empty.
            dismissProgressDialog();
            if(!TextUtils.isEmpty(exceptionInfo)){
            AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(mContext, exceptionInfo);
            dialog.show();
            }
        }
        
        @JavascriptInterface
        public void showToast(String msg)
        {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
        
        @JavascriptInterface
        public void getSendHtml(String html, String sendHtml, String imgByteStr)
        {
            // Stores both HTML versions and the cover; an empty main HTML stops the flow with a
            // toast, otherwise the page is asked for its config on the main thread, and the reply
            // comes back through getProposalConfig.
            dismissProgressDialog();
            htmlProposal = html;
            sendHtmlProposal = sendHtml;
            if (!TextUtils.isEmpty(imgByteStr))
                proCover = imgByteStr;
            else
                proCover = "";
            if (TextUtils.isEmpty(htmlProposal))
            {
                UIHelper.makeToast(mContext, "方案内容生成失败！", false);
                return;
            }
            handlerWebview.sendEmptyMessage(HANDLER_getProposalConfig);
        }
        
        @JavascriptInterface
        public void getPreviewHtml(String html)
        {
            dismissProgressDialog();
            // The HTML is stored in the shared static before the emptiness check; a non-empty
            // value opens the preview screen along with the current config.
            DemoProActManager.htmlPreviewProposal = html;
            if (TextUtils.isEmpty(html))
            {
                UIHelper.makeToast(mContext, "预览方案内容生成失败！", false);
                return;
            }
            Bundle bd = new Bundle();
            bd.putBoolean("PROPOSAL_HAS_ID", true);
            bd.putLong("PROPOSAL_ID", demoProId);
            bd.putString("PROPOSAL_NEW_NAME", proposalNewName);
            bd.putInt("PROPOSAL_TYPE", proType);
            bd.putString("PROPOSAL_MODULE_CONFIG", proConfig);
            gotoActivity(ActDemoProPreview.class, bd);
        }
        
        @JavascriptInterface
        public void getProposalConfig(String proposalConfig)
        {
            // Saved even when empty; an empty config stops the flow with a toast asking the user
            // to set template options.
            proConfig = proposalConfig;
            if (TextUtils.isEmpty(proposalConfig))
            {
                UIHelper.makeToast(mContext, "请设置模板选项！", false);
                return;
            }
            if (option == OPTION_GENERATE_PROPOSAL)
            {
                // Writes the files and the DemoPro row first; only if that returns true is the
                // HTML handed over through the shared static and the template show screen opened.
                boolean rs = generateProposal(demoProId);
                if (rs)
                {
                    Bundle bd = new Bundle();
                    bd.putBoolean("PROPOSAL_HAS_ID", true);
                    bd.putLong("PROPOSAL_ID", demoProId);
                    bd.putInt("PROPOSAL_TYPE", proType);
                    DemoProActManager.htmlPreviewProposal = htmlProposal;
                    bd.putString("PROPOSAL_MODULE_CONFIG", proConfig);
                    gotoActivity(ActDemoProTemplateShow.class, bd);
                }
                else
                {
                    UIHelper.makeToast(mContext, "方案生成失败！", false);
                }
            }
            else if (option == OPTION_PREVIEW_PROPOSAL)
            {
                Bundle bd = new Bundle();
                bd.putBoolean("PROPOSAL_HAS_ID", true);
                bd.putLong("PROPOSAL_ID", demoProId);
                bd.putString("PROPOSAL_NEW_NAME", proposalNewName);
                bd.putInt("PROPOSAL_TYPE", proType);
                bd.putString("PROPOSAL_HTML", htmlProposal);
                bd.putString("PROPOSAL_MODULE_CONFIG", proConfig);
                gotoActivity(ActDemoProPreview.class, bd);
            }
        }
        
        /**
         * Saves the generated proposal on demoPro, which was loaded in initProposalInfo, and
         * updates its database row through demoProProvider.
         */
        private boolean generateProposal(long demoProId)
        {
            try
            {
                // 生成封面
                demoPro.setThumbnail(proCover);
                // 生成方案，Base64 编码后写入文件
                String htmlProposalContent = Base64.encodeToString(htmlProposal.getBytes("UTF-8"), Base64.DEFAULT);
                // Both contents are UTF-8 bytes encoded with Base64.DEFAULT; for id 42 the files
                // are named html42 and send42, and the paths stored on demoPro are
                // PROPOSAL_PATH/html42 and PROPOSAL_PATH/send42.
                String htmlProposalFileName = "html" + demoProId;
                DemoProUtil.writeContentToSdcardFile(htmlProposalFileName, htmlProposalContent);
                String htmlProposalFilePath = com.calvivik.ConfigData.PROPOSAL_PATH + File.separator + htmlProposalFileName;
                demoPro.setHtmlProposal(htmlProposalFilePath);
                // 生成分享html方案
                String sendHtmlProposalContent = Base64.encodeToString(sendHtmlProposal.getBytes("UTF-8"),
                        Base64.DEFAULT);
                String sendHtmlProposalName = "send" + demoProId;
                DemoProUtil.writeContentToSdcardFile(sendHtmlProposalName, sendHtmlProposalContent);
                String sendHtmlProposalFilePath = com.calvivik.ConfigData.PROPOSAL_PATH + File.separator + sendHtmlProposalName;
                demoPro.setSendHtmlProposal(sendHtmlProposalFilePath);
                // 配置选项
                demoPro.setModuleConfig(proConfig);
                // 模板
                if (demoProTemplate != null && !TextUtils.isEmpty(demoProTemplate.getUuid()))
                    demoPro.setModuleUuid(demoProTemplate.getUuid());
                // A generated proposal is marked unsent and stamped with the current time before
                // the row is updated.
                demoPro.setPState(ConstantDemoProposal.DEMO_PRO_STATE_UNSENDED);
                demoPro.setUpdateDate(DateUtils.getCurrentTime());
                demoProProvider.updateDemoPro(demoPro);
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is a charset every Java platform must support, so this branch exists only
                // to handle the checked exception.
                e.printStackTrace();
                return false;
            }
            return true;
        }
        
        /**
         * 产品json文件 javascript调用
         * 
         * @param productId
         * @return
         */
        @JavascriptInterface
        public String getProductJson(String productId)
        {
            // The product id string is parsed as an int, and the product's company id and product
            // id locate its JSON file, which is read with the device uid.
            WikiProvider wiki = new WikiProvider(mContext);
            ProductInfo product = wiki.getProduct(Integer.parseInt(productId));
            
            String jsonPath = EBTFilePathHelper.getJsonFileName(product.CompanyId + "", product.ProductId
                    + "");
            EBTFileOption option = new EBTFileOption();
            String jsonStr = option.EBTReadFile(jsonPath, EBTGetAdviceInfo.getUid());
            jsonStr = InputCheckUtil.replaceBr(jsonStr);
            AppLog.debug(jsonStr);
            // A debug copy of the returned JSON is written to testJson/productId_json_ plus the
            // product id.
            writeProductJson(productId, jsonStr, true);
            return jsonStr;
        }
        
        /**
         * 获取产品责任信息
         * 
         * @param productId
         * @return
         */
        @JavascriptInterface
        public String getProposalBenefit(String productId, String filedNameAsFileName, int columnNameIndex, String valueArray)
        {
            // An empty product id returns an empty string rather than "[]"; otherwise the benefit
            // strings come back as a JSON array, in the order ProposalBenefitManger returns them.
            if (!TextUtils.isEmpty(productId))
            {
                WikiProvider wiki = new WikiProvider(mContext);
                ProductInfo product = wiki.getProduct(Integer.parseInt(productId));
                String corpId = product.CompanyId + "";
                ProposalBenefitManger pbm = new ProposalBenefitManger();
                String[] benefits = pbm.getProposalBenefit(corpId, productId, filedNameAsFileName, columnNameIndex, valueArray);
                JSONArray array = new JSONArray();
                for (int i = 0, j = benefits.length; i < j; i++)
                {
                    array.put(benefits[i]);
                }
                AppLog.debug("-----------getProposalBenefit is " + array.toString());
                return array.toString();
            }
            return "";
        }
        
        /**
         * 保存修改后的方案源码
         * 
         * @param html
         * @return
         */
        @JavascriptInterface
        public String showSource(String html)
        {
            // Non-empty HTML is saved to testJson/curHtml, put in the shared static and shown in
            // the preview screen; the HTML is returned to the page unchanged in both branches.
            if (!TextUtils.isEmpty(html))
            {
                writeTestJson2(html, "curHtml", true);
                DemoProActManager.htmlPreviewProposal = html;
                Bundle bd = new Bundle();
                bd.putBoolean("PROPOSAL_HAS_ID", true);
                bd.putLong("PROPOSAL_ID", demoProId);
                bd.putString("PROPOSAL_NEW_NAME", proposalNewName);
                bd.putInt("PROPOSAL_TYPE", proType);
                bd.putString("PROPOSAL_MODULE_CONFIG", proConfig);
                gotoActivity(ActDemoProPreview.class, bd);
            }
            else
            {
                UIHelper.makeToast(mContext, "预览方案内容生成失败！", false);
            }
            return html;
        }
        
        /**
         * json格式
         */
        @JavascriptInterface
        public void chooseAttatchFiles(String selectedFiles)
        {
            // The list is cleared first, so empty text yields no pre-selected files; malformed
            // JSON keeps only the uuids parsed before the error.
            fileUuids.clear();
            if (!TextUtils.isEmpty(selectedFiles))
            {
                try
                {
                    JSONArray array = new JSONArray(selectedFiles);
                    for (int i = 0; i < array.length(); i++)
                    {
                        String uuid = array.getString(i);
                        fileUuids.add(uuid);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // The attachment dialog is opened through the handler so that it is created on the
            // main thread.
            handlerWebview.sendEmptyMessage(HANDLER_chooseAttatchFiles);
        }
        
        @JavascriptInterface
        public void printLog(String log)
        {
            // Page log text is appended to proposal.txt through AppLog; empty text is ignored.
            if (!TextUtils.isEmpty(log))
            {
                AppLog.writeContentToSdcardFile("proposal.txt", log);
            }
        }
        
    }
    
    /**
     * Both writers create the testJson folder under EBT_ROOT_PATH if needed, and write only when
     * writeLog is true; every call in this class passes true.
     */
    private void writeProductJson(String productId, String jsonStr, boolean writeLog)
    {
        String path = ConfigData.EBT_ROOT_PATH + File.separator + "testJson";
        File ff = new File(path);
        if (!ff.exists())
            ff.mkdirs();
        
        if (writeLog)
            EBTFileWriter.writeFileUTF8(path + File.separator + "productId_json_" + productId, jsonStr);
    }
    
    private void writeTestJson2(String jsonStr, String fileName, boolean writeLog)
    {
        String path = ConfigData.EBT_ROOT_PATH + File.separator + "testJson";
        File ff = new File(path);
        if (!ff.exists())
            ff.mkdirs();
        
        if (writeLog)
            EBTFileWriter.writeFileUTF8(path + File.separator + fileName, jsonStr);
    }

    @OnClick({ R.id.btn_dp_previous_step })
    public void previous_step(View v)
    {
        finish();
    }
    
    @OnClick({ R.id.btn_preview })
    public void preview(View v)
    {
        // Same guards as generate; the page answers through getPreviewHtml, which dismisses the
        // dialog shown here.
        if (UIHelper.isFastDoubleClick())
        {
            return;
        }
        if (isModelShow)
        {
            UIHelper.makeToast(mContext, "请先关闭模板设置对话框", false);
            return;
        }
        if (isSortShow)
        {
            UIHelper.makeToast(mContext, getString(R.string.proposal_waiting_sort), false);
            return;
        }
        showProgressDialog("提示", "正在预览方案，请稍候...");
        mWebView.loadUrl("javascript:getPreviewHtml()");
    }
    
    @OnClick({ R.id.btn_reset })
    public void resetModuleConfig(View v)
    {
        // Reset is blocked only by the open template dialog; it also restores the sort label and
        // clears the sort flag, ending any pending sort.
        if (isModelShow)
        {
            UIHelper.makeToast(mContext, "请先关闭模板设置对话框", false);
            return;
        }
        mWebView.loadUrl("javascript:resetProposal()");
        handlerSetSortBtnText.sendEmptyMessage(0);
        isSortShow = false;
    }
    
    @OnClick({ R.id.btn_sort })
    public void sortModule(View v)
    {
        if (UIHelper.isFastDoubleClick())
        {
            return;
        }
        // The button text carries the sort state: the save label saves the page's order and
        // returns to the sort label; any other label starts sorting and shows the resort label
        // until the page calls isSortOver.
        if (btn_sort.getText().toString().equals(getString(R.string.proposal_save)))
        {
            mWebView.loadUrl("javascript:saveViewerSort()");
            btn_sort.setText(getStr(R.string.proposal_sort));
        }
        else
        {
            if (isModelShow)
            {
                UIHelper.makeToast(mContext, "请先关闭模板设置对话框", false);
                return;
            }
            mWebView.loadUrl("javascript:setViewerSort()");
            btn_sort.setText(getStr(R.string.proposal_resort));
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back closes only this screen and returns false instead of passing the key on.
            case KeyEvent.KEYCODE_BACK:
                onBackKeyClick();
                return false;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
    
    private void onBackKeyClick()
    {
        finish();
    }
    
    private void exitConfirm()
    {
        // Clears the manager's whole activity list, leaving the proposal module, then finishes
        // this screen.
        DemoProActManager.getInstance().clearActivityList();
        finish();
    }
    
    @OnClick({ R.id.btn_exit_dp_module })
    public void exit_dp_module(View v)
    {
        exitConfirm();
    }

    private void openDialogChooseAttachFile(){
        // Only a non-empty selection replaces the current attachments and pushes them to the page;
        // cancelling or selecting nothing keeps the previous list.
        AddAttachmentDialogExport.FileSelectedListener listener = new AddAttachmentDialogExport.FileSelectedListener() {
            @Override
            public void onFileSelected(List<EbtFile> ebtFiles) {
                if (ebtFiles != null && ebtFiles.size() > 0) {
                    attatches.clear();
                    attatches.addAll(ebtFiles);
                    handlerWebview.sendEmptyMessage(HANDLER_setWebAttatchFiles);
                }
            }
        };

        AddAttachmentDialogExport dialog = new AddAttachmentDialogExport(this);
        dialog.setCustomer(AppContext.getDefaultCustomer());
        dialog.setFileSelectedListener(listener);
        // The uuids received from the page are handed to the dialog as already added.
        dialog.setAddedUuids(fileUuids);
        dialog.show();
    }

    /**
     * Attachments last chosen in the dialog, and uuids the page reported as selected; both lists
     * are replaced, not merged, on each update.
     */
    List<EbtFile> attatches = new ArrayList<EbtFile>();
    List<String> fileUuids = new ArrayList<String>();

    /**
     * A null list gives an empty string, and a JSONException gives an empty string instead of a
     * partial array; each file becomes an object whose keys are spelled exactly as written here.
     */
    private String getFilesJson(List<EbtFile> files){
        if (files == null){
            return "";
        }
        JSONArray array = new JSONArray();
        JSONObject jObj;
        try {
            for (int i = 0; i < files.size(); i++) {
                EbtFile file = files.get(i);
                jObj = new JSONObject();
                jObj.put("dbUuuid", file.dbUuid);
                jObj.put("name", file.name);
                jObj.put("desciption", file.description);
                jObj.put("url", file.url);
                jObj.put("local", file.path);
                jObj.put("size", file.size);
                array.put(jObj);
            }
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }
        return array.toString();
    }
}
