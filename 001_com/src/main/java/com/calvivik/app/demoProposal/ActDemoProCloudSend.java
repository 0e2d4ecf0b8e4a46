/*
 * Pushes one locally stored proposal to a customer through a remote SOAP web service, in a window
 * sized like a dialog. onCreate reads the proposal id and send-operation code from the intent
 * extras, loads the proposal and the app's default customer, and fills the views. Tapping send
 * validates the typed phone and email, stores them, shows a progress dialog and starts a worker
 * thread. That thread builds a JSON request from the agent, the customer, the proposal and its
 * products, sends it, and posts the outcome to sendHandler, which hands it to processSend on the
 * main thread. On a server Result of 1, processSend saves the contacts, marks the proposal as sent
 * in the local store, opens the result screen and finishes with RESULT_OK. The fields phone, email
 * and desc_content are written on the click and read later by the worker thread and by
 * processSend.
 */
package com.calvivik.app.demoProposal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.utils.DemoProUtil;
import com.calvivik.app.demoProposal.view.DialogDemoProDescModule;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcustomer.ui.view.CustomerContactInfoWrapper;
import com.calvivik.app.msettings.service.LabelService;
import com.calvivik.app.share.ShareDialog;
import com.calvivik.app.share.ShareDialogListener;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.Label;
import com.calvivik.data.bean.ViewDemoProDetail;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.EBTException.EBTExceptionUserInvalid;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.ImageUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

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

public class ActDemoProCloudSend extends BaseActivity{
    /**
     * Value the worker thread puts in Message.arg1. processSend tests arg1 against
     * SEND_RESULT_SUCCESS, which has the same value 1 as this constant.
     */
    private final int SEND_REQUEST_OK = 1;
    private final int SEND_REQUEST_FAILED = 0;

    private final int SEND_RESULT_SUCCESS = 1;
    private final int SEND_RESULT_FAILED = 0;

    /**
     * Send operation code. It starts as ProposalStatusSend, is replaced by the
     * PROPOSAL_SEND_OPRATION extra, and is passed unchanged to the result screen after a
     * successful push.
     */
    int proposalSendOpration = ConstantDemoProposal.ProposalStatusSend;

    /**
     * Becomes true only when the server answers Result 1. closeWindow and onBackPressed read it to
     * decide whether the caller gets RESULT_OK.
     */
    boolean sendedSuccess = false;

    DemoPro demoPro;
    Long demoProId;
    /**
     * Set in btnSendProposal from the trimmed inputs and the postscript view. They are read later
     * on the worker thread (getProposalInfo) and in processSend, so they must be set before
     * sendProposal starts.
     */
    String phone,email,
            desc_content;
    /**
     * Filled by proNoticeShare from the reloaded proposal, and read by copyMyLink when the share
     * dialog asks to copy.
     */
    String pushProposalLink;

    @ViewInject(R.id.p3_btnclose)
    Button p3_btnclose;

    @ViewInject(R.id.iv_set_desc)
    ImageView iv_set_desc;

    @ViewInject(R.id.ll_sendProposal)
    LinearLayout ll_sendProposal;

    @ViewInject(R.id.tv_customer_name)
    TextView tv_customer_name;

    @ViewInject(R.id.tv_suffix)
    TextView tv_suffix;

    @ViewInject(R.id.tv_desc_content)
    TextView tv_desc_content;

    private TextView tv_demo_pro_title,mCustomerName ,tv_chengwei ;
    private CircularImage mCustomerProfile;
    private CustomerContactInfoWrapper mWrapperPhone;
    private CustomerContactInfoWrapper mWrapperEmail;

    /**
     * Default customer from AppContext. It supplies the displayed name and honorific, the UUID
     * used for contact prefill and for the per-customer state keys, and the PushInfo block of the
     * request.
     */
    private Customer currentCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ViewUtils.inject so the annotated fields and click
        // handlers can resolve their ids. initData must run before initViewValues because the
        // latter reads demoPro and currentCustomer. Of the two setFinishOnTouchOutside calls, the
        // later false one is in effect, so a touch outside the window does not close it.
        super.onCreate(savedInstanceState);

        setFinishOnTouchOutside(true);

        setContentView(R.layout.demo_pro_cloud_send);

        setFinishOnTouchOutside(false);

        ViewUtils.inject(this);

        initWindow();
        initView();
        initData();
        initViewValues();

    }

    @Override
    public void initView() {
        tv_demo_pro_title = (TextView)findViewById(R.id.tv_demo_pro_title);
        mCustomerProfile = (CircularImage) findViewById(R.id.ci_dp_customer_profile);
        mCustomerName = (TextView)findViewById(R.id.p3_name);
        tv_chengwei = (TextView)findViewById(R.id.tv_chengwei);
        mWrapperPhone = (CustomerContactInfoWrapper)findViewById(R.id.product_customer_contact_info_wrapper_contact);
        mWrapperEmail = (CustomerContactInfoWrapper)findViewById(R.id.product_customer_contact_info_wrapper_email);

    }

    private void initData(){
        // Extras are read first because loadDemoProById needs demoProId.
        getInputParamsFromExtras();
        currentCustomer = AppContext.getDefaultCustomer();
        demoPro = new DemoProProvider(mContext).loadDemoProById(demoProId);
    }

    private void initViewValues(){
        /*设置文档名字*/
        DemoProInsurant insurant=new DemoProProvider(mContext).loadDemoProApplicant(demoPro.getApplicantId());
        if(insurant==null){
            UIHelper.makeToast(mContext, "未获取到被保人");
            finish();
            return;
        }
        tv_demo_pro_title.setText(demoPro.getPName());

        mCustomerProfile.setImageBitmap(currentCustomer.getProfile(mContext));
        mCustomerName.setText(currentCustomer.getName());
        tv_customer_name.setText(currentCustomer.getName());

        String name = currentCustomer.getName();
        // A sex value of 0 selects the female honorific and any other value selects the male one.
        // getPushPersonInfo applies the same rule to the Prefixes field.
        String s = currentCustomer.getSex().intValue() == 0 ? "女士" : "先生";

        tv_chengwei.setText(name + s);
        tv_suffix.setText(s);

        /*设置方案附言*/
        Resources res=getResources();
        String old_desc = res.getString(R.string.plan_postscript_default);
        // Shows the postscript saved under this state key. When nothing is stored, the default
        // string resource is shown instead.
        tv_desc_content.setText(StateManager.getInstance(mContext).getString("customer_cloud_plan_postscript_", old_desc));

        /*初始化发送的邮箱和电话*/
        AppContext.getCurrentUser().getIdentity();

        // The phone and email wrappers are filled from the customer's UUID only when that UUID is
        // non-empty. Otherwise they start empty.
        if (currentCustomer != null&&!TextUtils.isEmpty(currentCustomer.getUuid())) {
            String  uuid =  currentCustomer.getUuid();
            mWrapperPhone.initData(uuid);
            mWrapperEmail.initData(uuid);
        }
    }

    private void initWindow(){
        //获得窗体的大小
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();

        //设置此对话框的参数
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();

        // Height takes the full display height and width takes 70% of the display width. For
        // example, a 2000x1200 display gives a 1400-wide, 1200-high window, centered.
        p.height = (int) (d.getHeight() * 1.0F);
        p.width = (int) (d.getWidth() * 0.7F);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
    }

    private void getInputParamsFromExtras() {
        Bundle bd = getIntent().getExtras();
        // Bundle.getLong returns 0 when PROPOSAL_ID is absent. A missing operation extra falls
        // back to ProposalStatusSend.
        demoProId = bd.getLong("PROPOSAL_ID");
        proposalSendOpration = bd.getInt("PROPOSAL_SEND_OPRATION", ConstantDemoProposal.ProposalStatusSend);
    }

    @OnClick(R.id.p3_btnclose)
    public void closeWindow(View v){
        // The result is set only after a successful push. Otherwise the activity finishes with the
        // default result.
        if (sendedSuccess) {
            setResult(Activity.RESULT_OK);
        }
        this.finish();
    }

    /**
     * The handler is created during field initialization on the main thread, so the callback runs
     * on the UI thread. It closes the progress dialog before interpreting the message. Returning
     * false lets the handler's own handleMessage also run, which does nothing here.
     */
    private Handler sendHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissProgressDialog();
            processSend(msg);
            return false;
        }
    });

    @OnClick(R.id.ll_sendProposal)
    public void btnSendProposal(View v) {
        // Ignores a tap that follows the previous one too closely, so one tap starts only one send
        // thread.
        if (UIHelper.isFastDoubleClick()) return;

        phone = mWrapperPhone.getValue().trim();
        email = mWrapperEmail.getValue().trim();
        desc_content = getStr(tv_desc_content);

        // checkInput returns null when everything passes, and TextUtils.isEmpty treats null as
        // empty.
        String vilidMsg = checkInput();
        if (TextUtils.isEmpty(vilidMsg)) {
            // The last-used contacts are stored before the network call, so they are kept even if
            // the push fails.
            saveLastPhoneAndEmail(phone, email);
            showProgressDialog("提示", "正在推送，请稍候...", true);
            sendProposal(sendHandler, phone, email);
        } else {
            UIHelper.makeToast(mContext, vilidMsg, false);
        }
    }

    /**
     * 保存上次发送的电话、邮箱
     *
     * @param phone
     * @param email
     */
    private void saveLastPhoneAndEmail(String phone, String email) {
        // Keys carry the customer UUID as a suffix, so each customer keeps its own last-used phone
        // and email.
        StateManager.getInstance(getContext()).setString("customer_cloud_send_phone_" + currentCustomer.getUuid(), phone);
        StateManager.getInstance(getContext()).setString("customer_cloud_send_email_" + currentCustomer.getUuid(), email);
    }

    private String checkInput(){
        String error = null;

        if (phone.isEmpty()&&email.isEmpty()){
            error = "请输入手机号码或邮箱";
        }
        else if (!phone.isEmpty()&&!DataValidation.checkMobile(phone)){
            error = "手机号码格式不正确";
        }
        else if (!email.isEmpty()&&!DataValidation.checkEmail(email)) {
            error = "邮箱格式不正确";
        }else{
            UserLicenceInfo userInfo = AppContext.getCurrentUser();
            try {
                int userId = userInfo.getIdentity2();
                if (userId == 0) {
                    error = getStr(R.string.user_invalid);
                }
            } catch (EBTExceptionUserInvalid eBTExceptionUserInvalid) {
                eBTExceptionUserInvalid.printStackTrace();
                error = getStr(R.string.user_invalid);
            }
        }
        return error;
    }

    private void sendProposal(final Handler handler,final String phone,final String email){
        // Runs the JSON building and the request off the main thread, since both read the database
        // and files and call the network. Both catch paths still fall through to sendMessage, so
        // the progress dialog is dismissed after a failure too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    String result = sendRequest(getPushInfo(phone,email));
                    msg.arg1 = SEND_REQUEST_OK;
                    msg.obj = result;
                } catch (EBTSoapHeaderException e) {//密钥无效，更新密钥
                    e.printStackTrace();
                    EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
                    ProductDownloader.updateKey(userInfo);
                    msg.arg1 = SEND_REQUEST_FAILED;

                    Log.d("927", "actdemoprocloudsend 1");
                } catch (Exception e) {
                    msg.arg1 = SEND_REQUEST_FAILED;

                    Log.d("927", "actdemoprocloudsend 2");
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    private String sendRequest(String params) throws HttpException, EBTSoapHeaderException, IOException, Exception {
        // The whole JSON request travels as the single strJson argument. The call is signed with
        // the account and private key from EBTUserInfoHelper.
        EbtUserInfo user = EBTUserInfoHelper.getUserInfo();
        String address = "http://ws.vendor.example:8087/NetServer.asmx?wsdl";
        String ACTION = "http://service.example/RequestDeviceServiceWithLogInfo";
        String NAMESPACE = "http://service.example/";
        String METHOD_NAME = "RequestDeviceServiceWithLogInfo";

        Map pamps = new HashMap<String, String>();
        pamps.put("strJson", params);

        return WebServiceRequestHelper.sendRequest(pamps, user.userAccount, user.userPrivateKey,
                address, ACTION, METHOD_NAME, NAMESPACE, false);

    }

    private String getPushInfo(String phone,String email){
        // Builds the request as ServiceName plus a Parameters array with seven name/value entries
        // at fixed positions 0 to 6: AgentInfo, PushInfo, ProposalInfo, TemplateInfo, Products,
        // NoticeInfo and HtmlInfo. Each value is itself a serialized JSON string or plain text,
        // not a nested object. A JSONException is only printed, so whatever was built so far is
        // returned. The IllegalStateException from initProductInfo is not caught here and reaches
        // the worker's generic catch.
        JSONObject paramsObj = new JSONObject();
        JSONArray parameterArray = new JSONArray();
        try {

            paramsObj.put("ServiceName", "DeliverActionProposal");

            JSONObject agentInfoPar = new JSONObject();
            agentInfoPar.put("name", "AgentInfo");
            agentInfoPar.put("value", getAgentInfo());
            parameterArray.put(0, agentInfoPar);

            JSONObject pushInfo = new JSONObject();
            pushInfo.put("name", "PushInfo");
            pushInfo.put("value", getPushPersonInfo(demoPro));
            parameterArray.put(1, pushInfo);

            JSONObject proposalInfo = new JSONObject();
            proposalInfo.put("name", "ProposalInfo");
            proposalInfo.put("value", getProposalInfo(demoPro));
            parameterArray.put(2, proposalInfo);

            JSONObject templateInfo = new JSONObject();
            templateInfo.put("name", "TemplateInfo");
            String str = demoPro.getModuleConfig();
            // The module config is sent as Base64 of its UTF-8 bytes. With Base64.DEFAULT the
            // output contains line breaks. A null config or an encoding failure sends an empty
            // string.
            try {
                if (str ==null){
                    templateInfo.put("value", "");
                }else{
                    str = Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
                    templateInfo.put("value", str);
                }

            } catch (UnsupportedEncodingException e) {
                templateInfo.put("value", "");
                e.printStackTrace();
            }
            parameterArray.put(3, templateInfo);

            JSONObject productInfo = new JSONObject();
            productInfo.put("name", "Products");
            String productStr = initProductInfo(demoProId);
            productInfo.put("value", productStr);
            parameterArray.put(4, productInfo);

            JSONObject noticeInfo = new JSONObject();
            noticeInfo.put("name", "NoticeInfo");
            noticeInfo.put("value", getNoticeInfo(phone, email));
            parameterArray.put(5, noticeInfo);

            JSONObject htmlPro = new JSONObject();
            htmlPro.put("name", "HtmlInfo");
            // Uses the send-specific HTML file when its path is set, and otherwise falls back to
            // the main HTML proposal file.
            htmlPro.put("value", TextUtils.isEmpty(demoPro.getSendHtmlProposal())?DemoProUtil.getHtmlContentFromFile(demoPro.getHtmlProposal()):DemoProUtil.getHtmlContentFromFile(demoPro.getSendHtmlProposal()));
            parameterArray.put(6, htmlPro);


            paramsObj.put("Parameters", parameterArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsObj.toString();
    }

    public void saveCustomerInfo(String phone,String email){
        // Writes the in-memory customer back to storage. When IsTopDemo equals 1, it also
        // re-registers the customer as the app default so the cached copy matches.
        CustomerData customerData = new CustomerData(this);
        customerData.update(currentCustomer);



        if (currentCustomer.getIsTopDemo() != null && currentCustomer.getIsTopDemo() ==1) {
            AppContext.setDefaultCustomer(currentCustomer, true);
        }
    }

    //AgentInfo所对应的value
    private String getAgentInfo() throws JSONException {
        // Assembles the agent block from three sources: licence info, registration info and the
        // locally stored agent card. Without a card, the name, phone, mail and address fields
        // become empty strings and no WeChat key is written.
        UserLicenceInfo userInfo = AppContext.getCurrentUser();
        UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());

        JSONObject agentInfoValue = new JSONObject();
        agentInfoValue.put("AgentID", userInfo.getIdentity());
        agentInfoValue.put("LiceVer", userInfo.getLiceVersionID());

        CardProvider cardProvider = new CardProvider(getContext());
        AgentCard agentCard =cardProvider.getAgentCard();

        if (agentCard==null){
            agentInfoValue.put("AgentName", "");
            agentInfoValue.put("Phone", "");
            agentInfoValue.put("Mail", "");
            agentInfoValue.put("StoreAddress", "");
        }else {
            agentInfoValue.put("AgentName", agentCard.getAgentName()==null?"":agentCard.getAgentName()  );
            agentInfoValue.put("Phone", agentCard.getPhone()==null?"":agentCard.getPhone());
            agentInfoValue.put("Mail", agentCard.getMail()==null?"":agentCard.getMail());
            agentInfoValue.put("WeChat", agentCard.getWeChat()==null?"":agentCard.getWeChat());
            agentInfoValue.put("StoreAddress", agentCard.getZoneLink() == null? "" : agentCard.getZoneLink());
        }

        agentInfoValue.put("BusinessCode", userRegisterInfo.getBusinessCode()==null?"":userRegisterInfo.getBusinessCode());
        agentInfoValue.put("CertifyStatus", userRegisterInfo.getCertifyStatus()==null?"":userRegisterInfo.getCertifyStatus());

        /*从企业帐号获取公司名称*/
        if (userInfo.isRegisteredCorpCompany()) {
            String corpName = userRegisterInfo.getCompanyName();
            if (TextUtils.isEmpty(corpName)) {
                agentInfoValue.put("CompanyName", "");
            } else {
                //"-"隔开，第一个值为公司名称
                String[] names = corpName.split("-");
                // Only the text before the first hyphen is kept. "North-East Branch" yields
                // "North", and "-Branch" yields an empty string because split keeps the leading
                // empty piece.
                if (names != null && names.length > 0 ) {
                    agentInfoValue.put("CompanyName", names[0]);
                } else {
                    agentInfoValue.put("CompanyName", "");
                }
            }
        }
        else {
            if (agentCard==null){
                agentInfoValue.put("CompanyName", "");
            }else {
                agentInfoValue.put("CompanyName", agentCard.getCompanyName()==null?"":agentCard.getCompanyName());
            }

        }

        return agentInfoValue.toString();
    }

    private String getPushPersonInfo(DemoPro demoPro) throws JSONException {
        JSONObject pushInfo = new JSONObject();
        // Describes the customer as stored. The phone and email typed in this window travel
        // separately in NoticeInfo.
        String androidAccountID=currentCustomer.getUuid();
        pushInfo.put("AndroidAccountID",androidAccountID);
        pushInfo.put("Name", currentCustomer.getName());
        pushInfo.put("Prefixes",  currentCustomer.getSex().intValue() == 0 ? "女士" : "先生");
        pushInfo.put("Age", DateUtils.getAge(currentCustomer.getBirthday()));
        pushInfo.put("Sex", currentCustomer.getSex());
        pushInfo.put("Phone", currentCustomer.getCellPhone()==null?"":currentCustomer.getCellPhone());
        pushInfo.put("Email", currentCustomer.getEmail()==null?"":currentCustomer.getEmail());
        return pushInfo.toString();
    }

    private String getProposalInfo(DemoPro demoPro) throws JSONException {
        // The insurant list feeds only the Amount total below.
        List<ViewDemoProUnionInsurant> demoProInsurantList = getDemoProInsurantList(demoProId);

        JSONObject proposalInfo = new JSONObject();
        String proposalId = demoPro.getServerProposalID();
        proposalInfo.put("ProposalID", proposalId==null?"":proposalId);
        proposalInfo.put("LocalProposalID", demoPro.getId()==null?"":demoPro.getId());
        String proposalTag = demoPro.getPushProposalTag();
        proposalInfo.put("ProposalTag", proposalTag==null?"":proposalTag);
        proposalInfo.put("Name", demoPro.getPName()==null?"":demoPro.getPName());

        // Status "2" marks a proposal with no server id yet (a first push), and "3" marks one the
        // server already knows.
        if (TextUtils.isEmpty(proposalId)) {
            proposalInfo.put("Status", "2");
        } else {
            proposalInfo.put("Status", "3");
        }

        // Validity period comes from app state, with 30 days when unset.
        int days = StateManager.getInstance(getContext()).getInt("customer_cloud_validity_days_", 30);
        proposalInfo.put("ValidDays", days);
        proposalInfo.put("AppraiseTag", getTags());
        proposalInfo.put("Description", desc_content == null ? "" : desc_content);
        String thumbnail = demoPro.getThumbnail();
        thumbnail = thumbnail==null?"":thumbnail;
        proposalInfo.put("Thumbnail", thumbnail);

        proposalInfo.put("Amount", getDemoProTotalPrinum(demoProInsurantList));
        // Category is "1" for the free proposal type and "0" for every other type.
        proposalInfo.put("Category",demoPro.getPType()==ConstantDemoProposal.DEMO_PRO_TYPE_FREE?"1":"0");

        return proposalInfo.toString();
    }

    private String getTags(){
        // Encodes the selected labels as name, backslash, color, backslash, "0", joined by "|"
        // with no trailing bar. For example, labels A and B give "A\c1\0|B\c2\0", where c1 and c2
        // are their colors. The Java literal "\\" is one backslash. No selected labels gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        LabelService ls = new LabelService(getContext());
        List<Label> labelList = ls.querySelectedLabels();
        boolean needBar = false;
        for (Label item : labelList) {
            if (needBar) sb.append("|");
            sb.append(item.getName()).append("\\");
            sb.append(item.getColor()).append("\\0");

            needBar = true;
        }

        return sb.toString();
    }

    private String initProductInfo(long proposalId) {
        // Builds one JSON entry per proposal detail row, in the order the provider returns them.
        // Each entry holds the Index, the ProductID, a SearchData block of product metadata, the
        // FeatureDatas list and an Insured block. Stored thumbnail and model-map values are
        // decrypted with Security.AESDecrypt before sending.
        List<ViewDemoProDetail> data = new DemoProProvider(mContext).getViewProposalDetail(proposalId);

        JSONArray arrayProduct = new JSONArray();
        try {
            int count = data.size();

            for (int i = 0; i < count; i++) {
                ViewDemoProDetail vpd = data.get(i);
                JSONObject jsonObjProduct = new JSONObject();
                jsonObjProduct.put("Index", vpd.getProductIndex());
                jsonObjProduct.put("ProductID", vpd.getProductId());

                JSONObject searchData = new JSONObject();
                searchData.put("ProductID", vpd.getProductId());
                searchData.put("CName", vpd.getProductName());
                searchData.put("CShortName", vpd.getShortName());
                searchData.put("BrandID", vpd.getBrandID());
                searchData.put("BrandName", vpd.getBrandName());
                searchData.put("BrandShortName", vpd.getBrandShortName());

                String thumbnail = vpd.getProductThumbnail();

                if (TextUtils.isEmpty(thumbnail)) {
                    searchData.put("Thumbnail", "");
                } else {
                    thumbnail = Security.AESDecrypt(thumbnail, "AES_KEY_PLACEHLD");
                    searchData.put("Thumbnail", thumbnail);
                }

                // When a local thumbnail file exists and decodes, it is sent inline as a PNG data
                // URI. A missing or undecodable file sends an empty ThumbnailCode.
                String productThumbPath = EBTFilePathHelper.getThumbnailName(vpd.getBrandID() + "", vpd.getProductId() + "");

                if (new File(productThumbPath).exists()) {
                    Bitmap thumb_Bitmap = BitmapFactory.decodeFile(productThumbPath);

                    if (thumb_Bitmap == null) {
                        searchData.put("ThumbnailCode", "");
                    } else {
                        String strEncode = ImageUtils.encodeBitmapToPngBase64(thumb_Bitmap);
                        String header = "data:image/png;base64,";
                        searchData.put("ThumbnailCode", header + strEncode);
                    }

                } else {
                    searchData.put("ThumbnailCode", "");
                }

                searchData.put("ProductCategoryID", vpd.getCategoryId());
                searchData.put("ProductCategoryName", vpd.getCategoryName());
                searchData.put("IsProposaled", vpd.getIsProposaled());
                searchData.put("ContractProperty", vpd.getContractProperty());
                searchData.put("HasDividents", vpd.getHasDividents());
                searchData.put("CoveragePeriod", vpd.getGuaranteePeriod());
                searchData.put("PaymentPeriod", vpd.getPaymentPeriod());

                searchData.put("StartSellingDate", DateUtils.dateTime2String(vpd.getStartSellingDate(), "yyyy/MM/dd HH:mm:ss"));
                searchData.put("StopSellingDate", DateUtils.dateTime2String(vpd.getStopSellingDate(), "yyyy/MM/dd HH:mm:ss"));

                searchData.put("SaleChannelIDs", vpd.getSaleChannelIDs());
                searchData.put("CompositionProperty", vpd.getCompositionProperty());
                searchData.put("AccMinAge", vpd.getMinAge());
                searchData.put("AccMaxAge", vpd.getMaxAge());
                searchData.put("AccSex", vpd.getSex());
                searchData.put("AccOccupation", vpd.getAccOccupation());
                searchData.put("ProductVersion", vpd.getLocalProductVersion());
                searchData.put("ResourceVersion", vpd.getLocalResourceVersion());
                searchData.put("Description", vpd.getDescription());
                searchData.put("IsCompiled", "");
                searchData.put("IsLock", "");

                String modelMap = vpd.getModelMap();

                if (TextUtils.isEmpty(modelMap)) {
                    searchData.put("ModelMap", "");
                } else {
                    modelMap = Security.AESDecrypt(modelMap, "AES_KEY_PLACEHLD");
                    // The decrypted model map must be JSON object text. Otherwise the
                    // JSONException is rethrown below as IllegalStateException and the push fails.
                    searchData.put("ModelMap", new JSONObject(modelMap));
                }

                jsonObjProduct.put("SearchData", searchData);

                JSONArray featureDatas;
                String jsonProductOptions = vpd.getJsonProductOptions();
                String itemName = "";
                // Feature data starts from the stored product options, or from an empty array when
                // there are none.
                if (TextUtils.isEmpty(jsonProductOptions)) {
                    featureDatas = new JSONArray();
                } else {
                    featureDatas = new JSONArray(jsonProductOptions);


                    // If several options set isCoverageUseAnother, the last one wins, and its
                    // ItemName is attached to the coverage entry.
                    for (int k = 0; k < featureDatas.length(); k++) {
                        JSONObject item = featureDatas.getJSONObject(k);
                        if (Boolean.valueOf(item.optBoolean("isCoverageUseAnother"))) {
                            itemName = item.optString("ItemName");
                        }
                    }

                }

                // Coverage and premium are always appended after the stored options as two extra
                // entries, with their values sent as strings.
                JSONObject jsonObjCoverage = new JSONObject();
                jsonObjCoverage.put("DisplayName", "保额");
                jsonObjCoverage.put("FieldName", "Coverage");
                jsonObjCoverage.put("Value", vpd.getCoverage().toString());
                jsonObjCoverage.put("ItemName",itemName);

                featureDatas.put(jsonObjCoverage);


                JSONObject jsonObjPremium = new JSONObject();
                jsonObjPremium.put("DisplayName", "保费");
                jsonObjPremium.put("FieldName", "Premium");
                jsonObjPremium.put("Value", vpd.getPremium().toString());
                jsonObjPremium.put("ItemName","");
                featureDatas.put(jsonObjPremium);


                jsonObjProduct.put("FeatureDatas", featureDatas);

                JSONObject jsonObjInsured = new JSONObject();
                jsonObjInsured.put("Id", vpd.getInsurantId() == null ? "" :vpd.getInsurantId());
                jsonObjInsured.put("Name", vpd.getInsurantName()==null?"":vpd.getInsurantName());
                jsonObjInsured.put("Sex", vpd.getSex());
                // The birthday string is parsed once for the age and again for re-formatting into
                // the same yyyy/MM/dd HH:mm:ss pattern used for the selling dates.
                jsonObjInsured.put("Age", DateUtils.getAge(DateUtils.stringToDateTime(vpd.getBirthday())));
                jsonObjInsured.put("Birthday", DateUtils.dateTime2String(DateUtils.stringToDateTime(vpd.getBirthday()), "yyyy/MM/dd HH:mm:ss"));
                jsonObjInsured.put("ProfessionID", vpd.getCareerCategory() == null ? "" : vpd.getCareerCategory());
                jsonObjInsured.put("Relation", vpd.getCRelationship() == null ? "" : vpd.getCRelationship());

                jsonObjProduct.put("Insured", jsonObjInsured);

                arrayProduct.put(jsonObjProduct);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppLog.debug(arrayProduct.toString());
        return arrayProduct.toString();
    }

    private String getNoticeInfo(String phone,String email){
        // Always holds two elements, phone first and email second. An empty input stays as "", so
        // the position tells the server which field is which.
        JSONArray noticeInfo = new JSONArray();
        noticeInfo.put(phone);
        noticeInfo.put(email);
        return noticeInfo.toString();
    }

    private List<ViewDemoProUnionInsurant> getDemoProInsurantList(long proposalId) {
        List<ViewDemoProUnionInsurant> demoProInsurantList = new DemoProProvider(mContext).getDemoProInsurantList(proposalId);
        return demoProInsurantList;
    }

    private double getDemoProTotalPrinum(List<ViewDemoProUnionInsurant> demoProInsurantList) {
        // Sums the premium of each insurant row, and an empty list gives 0. getProposalInfo sends
        // the result as Amount.
        double totalPremium = 0;

        for (ViewDemoProUnionInsurant item : demoProInsurantList) {
            totalPremium = totalPremium + item.getPremium();
        }

        return totalPremium;
    }


    private void processSend(Message msg) {
        // Only the request outcome is checked here. The server's own verdict is the "Result" field
        // inside the returned JSON.
        int result = msg.arg1;
        JSONObject obj = new JSONObject();
        if (result == SEND_RESULT_SUCCESS) {
            try {
                JSONObject obj1 = new JSONObject(msg.obj.toString());
                int rt = obj1.optInt("Result", 0);
                if (rt == 1) {
                    //方案投递成功,更新状态，展示投递成功界面

                    sendedSuccess = true;

                    //保存电话、邮箱到customer表
                    saveCustomerContacts(phone,email);
                    updateProposalStateToSended(obj1);

                    Bundle bd = new Bundle();
                    bd.putLong("PROPOSAL_ID", demoProId);
                    bd.putInt("PROPOSAL_SEND_OPRATION", proposalSendOpration);
                    gotoActivity(ActProposalSendResult.class, bd);

                    //发送成功返回结果
                    if (sendedSuccess) {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                } else {
                    // A failed Result with no ErrorInfo gets a generic failure dialog. With
                    // ErrorInfo, ResultType 1 opens the authorization alert about the trial
                    // version's share limit, and any other type shows the server's message.
                    String alertMsg = obj1.optString("ErrorInfo");

                    if (TextUtils.isEmpty(alertMsg)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("投递失败。");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    } else {
                        int resultType = obj1.optInt("ResultType");

                        if (resultType == 1) {
                            Intent intent = new Intent(getContext(), ActAuthorAlert.class);
                            Bundle bd = new Bundle();
                            bd.putString("FLAG_TITLE", "方案分享数量限制");
                            bd.putString("ALERT_MSG", "试用版方案分享数量已经用完，如需分享请升级到专家版");
                            intent.putExtras(bd);
                            getContext().startActivity(intent);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage(alertMsg);
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定", null);
                            builder.show();
                        }
                    }


                }

            } catch (JSONException e) {
                // A reply that is not valid JSON lands here and only shows a toast. sendedSuccess
                // stays false.
                e.printStackTrace();
                UIHelper.makeToast(mContext, "修改方案状态失败", false);
            }
        } else {
            // obj is a freshly created, empty object, so the fallback network-failure text is the
            // message shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            String error = obj.optString("ErrorInfo", "网络连接失败,请重试!");
            builder.setMessage(error);
            builder.setTitle("提示");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
    }

    private void saveCustomerContacts(String phone, String email) {
        // A non-empty typed phone is written as contact type 1 and an email as type 2, with the
        // wrapper's description. The in-memory customer is updated to match. An empty typed value
        // leaves the stored contact untouched.
        CustomerData cd = new CustomerData(mContext);
        cd.getCustomerByUUID(currentCustomer.getUuid());

        String p = currentCustomer.getCellPhone();
        if (TextUtils.isEmpty(p)) {
            if (!phone.isEmpty()) {
                cd.insertOrUpdateACustomerContact(currentCustomer.getUuid(), phone, mWrapperPhone.getDescription(),  1);

                currentCustomer.setCellPhone(phone);

            }

        } else {
            if (!phone.isEmpty()) {
                cd.insertOrUpdateACustomerContact(currentCustomer.getUuid(), phone, mWrapperPhone.getDescription(),  1);

                currentCustomer.setCellPhone(phone);

            }
        }

        p = currentCustomer.getEmail();

        if (TextUtils.isEmpty(p)) {
            if (!email.isEmpty()) {
                cd.insertOrUpdateACustomerContact(currentCustomer.getUuid(), email, mWrapperEmail.getDescription(),  2);

                currentCustomer.setEmail(email);

            }
        } else {
            if (!email.isEmpty()) {
                cd.insertOrUpdateACustomerContact(currentCustomer.getUuid(), email, mWrapperEmail.getDescription(),  2);

                currentCustomer.setEmail(email);

            }
        }
    }

    private void saveCustomerContact() {

    }

    private void updateProposalStateToSended(JSONObject obj){
        // Copies the server's reply into the proposal: agent id, server proposal id, push counter,
        // link, tag and push time. It then sets the sent state and persists the record. optString
        // without a default returns "" for a missing key, so absent fields are stored as empty
        // strings. Null UUIDs are also replaced with "" before the update.
        int AgentID = obj.optInt("AgentID", 0);
        String serverProId = obj.optString("ProposalID", "");
        int PushAccounter = obj.optInt("PushAccounter", 0);
        String ProposalLink = obj.optString("ProposalLink");
        String ProposalTag = obj.optString("ProposalTag");
        String pushDateTime = obj.optString("PushDateTime");

        demoPro.setPState(ConstantDemoProposal.DEMO_PRO_STATE_SENDED);
        demoPro.setAgentId(AgentID);
        demoPro.setServerProposalID(serverProId);
        demoPro.setPushAccounter(PushAccounter);
        demoPro.setPushProposalLink(ProposalLink);
        demoPro.setPushProposalTag(ProposalTag);

        String demoProUuid = demoPro.getDemoProUuid();
        if (demoProUuid == null) {
            demoPro.setDemoProUuid("");
        }
        String demoModuleUuid = demoPro.getModuleUuid();
        if (demoModuleUuid == null) {
            demoPro.setModuleUuid("");
        }

        if (TextUtils.isEmpty(pushDateTime)) {
            demoPro.setPushTime("");
        } else {
            demoPro.setPushTime(pushDateTime);
        }


        new DemoProProvider(mContext).updateDemoPro(demoPro);
    }

    /**
     * 设置方案附言
     * @param v
     */
    @OnClick(R.id.iv_set_desc)
    public void setDescModule(View v){
        // A confirmed template replaces both desc_content and the visible text. btnSendProposal
        // re-reads the view when sending anyway.
        DialogDemoProDescModule dialog = new DialogDemoProDescModule(mContext, "方案附言模板");
        dialog.setListener(new DialogDemoProDescModule.DialogButtonOnClickListener() {
            @Override
            public void onConfirmed(String desc) {
                desc_content = desc;
                tv_desc_content.setText(desc_content);
            }
        });
        dialog.show();
    }

    /**
     * 分享方案链接
     */
    public void proNoticeShare() {
        // Reloads the proposal from storage so the link written by updateProposalStateToSended is
        // picked up rather than the copy held in demoPro.
        DemoPro dp = new DemoProProvider(mContext).loadDemoProById(demoProId);
        pushProposalLink = dp.getPushProposalLink();
        if (TextUtils.isEmpty(pushProposalLink)) {
            UIHelper.makeToast(mContext, "未获取到方案链接", false);
        } else {
            ShareDialog shareDialog = new ShareDialog(mContext);
            shareDialog.setShareInfo(new DemoProProvider(mContext).shareProposal(pushProposalLink, demoPro.getPName()));
            shareDialog.setShareDialogListener(new ShareDialogListener() {
                @Override
                public void shareToPersonalSpace() {

                }

                @Override
                public void copyLink() {
                    copyMyLink();
                }

                @Override
                public void sendMsgAndMail() {
                    // Reopens this activity for the same proposal with operation code 3.
                    sendProMsgAndMail(3);
                }
            });
            shareDialog.setFrom(5);
            shareDialog.show();
        }
    }

    /**
     * 复制链接
     */
    public void copyMyLink() {
        // Copies the link fetched by proNoticeShare. An empty link, or no clipboard service, shows
        // the failure toast instead.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null && !TextUtils.isEmpty(pushProposalLink)) {
            cmb.setText(pushProposalLink);
            EbtUtils.smallCenterToast(mContext, "复制成功！");
        } else {
            EbtUtils.smallCenterToast(mContext, "复制 失败，链接为空！");
        }
    }

    /**
     * 发送邮件和短信
     *
     * @param proposalStatus 发送操作类型
     */
    private void sendProMsgAndMail(int proposalStatus) {
        // An id below 1, including the 0 from a missing extra, counts as no proposal.
        if (demoProId < 1) {
            UIHelper.makeToast(mContext, "未获取到方案", false);
        } else {
            Bundle bd = new Bundle();
            bd.putLong("PROPOSAL_ID", demoProId);
            bd.putInt("PROPOSAL_TYPE", demoPro.getPType());
            bd.putInt("PROPOSAL_SEND_OPRATION", proposalStatus);
            gotoActivity(ActDemoProCloudSend.class, bd);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as closeWindow: the caller gets RESULT_OK only after a successful
        // push.
        if(sendedSuccess)
            setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
