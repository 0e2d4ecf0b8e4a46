/*
 * Shows a dialog-style screen that sends the agent's card to one customer by phone message and/or
 * email. On creation it loads the stored top demo customer, fills in the portrait, the name and
 * the two contact editors, and resets the buttons. The customer can be swapped through the contact
 * picker, and the picked customer is saved back as the default demo. Pressing send checks and
 * saves the contacts, builds a JSON request and hands it to ProductDownloader with sendHandler,
 * then starts a ProgressBarTaskListener built on sendProgressHandler. sendHandler turns the
 * outcome into listener state, and sendProgressHandler updates the progress bar, the finish icons
 * and the buttons.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.listener.ProgressBarTaskListener;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mcustomer.ui.view.CustomerContactInfoWrapper;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardShareActivity extends BaseActivity {

    /**
     * Log tag used by both handlers and saveCustomerToTopDemo.
     */
    private final String TAG ="CardShareActivity";

    //客户头像
    private CircularImage ciCardView;

    //标题
    private EbtTextView tvCustomerName;

    /**
     * Check marks that become visible only after a successful send, one for each channel whose
     * editor still held text.
     */
    private ImageView imgMessageFinishIcon;
    private ImageView imgEmailFinishIcon;
    /**
     * Hidden and set to zero in initViewAndListener; shown and advanced by sendProgressHandler.
     */
    private ProgressBar sendProgeress;

    private Button btnCancel;
    private Button btnFinish;
    private Button btnSend;
    private ImageView tvChooseOther;

    /**
     * Set from getContext() at the start of onCreate and used for toasts and resources, so it is
     * null before onCreate runs.
     */
    private Context mContext;

    /**
     * Read once when the activity object is constructed; only the share-limit branch of
     * sendHandler uses it, while getAgentInfo asks AppContext for the current user again.
     */
    private UserLicenceInfo mUser = AppContext.getCurrentUser();

    //编辑电话邮箱信息控件
    private CustomerContactInfoWrapper mPhoneWrapper;
    private CustomerContactInfoWrapper mEmailWrapper;
    
    //编辑model
    private VCustomer mCustomer;

    /**
     * Held for callers through getAgentCard and setAgentCard.
     */
    private AgentCard agentCard;

    //发送进度条控制
    private ProgressBarTaskListener sendProgressBarTaskListener;

    //从通讯录中选择demo的标识,true:可以弹出列表,false:已经弹出编辑窗口，一次只能弹出一个
    private boolean popCustomerDialog = true;

    /**
     * Portrait decoded from the customer's file in initDateView; when decoding gives null, the
     * sex-based default portrait is used instead.
     */
    private Bitmap cardBitmap;
    
    /**
     * Receives the outcome of pushAgentCardMessage. It never touches the buttons; it records the
     * finish flag, the error text and a state code on sendProgressBarTaskListener, which must
     * already exist. It is created with the no-argument constructor while the activity is
     * constructed, so it dispatches on that thread's looper.
     */
    private Handler sendHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {

            // The base call runs any posted callback or handleMessage first; the switch then acts
            // on msg.what as well.
            super.dispatchMessage(msg);

            switch (msg.what){
                //发送成功
                case 26:
                    sendProgressBarTaskListener.setFinish(true);
                    sendProgressBarTaskListener.setmState(26);

                    break;

                //超出分享数量限制
                case 33:
                    // The error text travels in the message Bundle under "ErrorInfo"; getString
                    // gives null when the sender did not put it.
                    String message = msg.getData().getString("ErrorInfo");
                    Log.d(TAG, "SEND_STATE_UP_LIMIT_FALSE message:" + message);
                    sendProgressBarTaskListener.setFinish(true);
                    sendProgressBarTaskListener.setErrorInfo(message);
                    // The share-limit case reports the same state 27 as a plain failure, so the
                    // progress side restores the buttons in both cases; only this case also opens
                    // ActAuthorAlert.
                    sendProgressBarTaskListener.setmState(27);

                    String liceVersionId = mUser.getLiceVersionID();
                    // The alert opens only when the user has a non-empty licence version ID;
                    // otherwise only the listener state and the progress bar change.
                    if(!TextUtils.isEmpty(liceVersionId)){
                        Intent intent = new Intent(getContext(), ActAuthorAlert.class);
                        Bundle bd = new Bundle();
                        bd.putString("FLAG_TITLE", "分享数量限制");
                        bd.putString("ALERT_MSG", "试用版分享数量已经用完，如需分享请升级到专家版");
                        intent.putExtras(bd);
                        getContext().startActivity(intent);
                    }

                    sendProgeress.setProgress(0);

                    break;

                //发送失败
                case 27:
                    String message2 = msg.getData().getString("ErrorInfo");
                    Log.d(TAG, "DOWNLOAD_STATE_FAILED message:" + message2);
                    sendProgressBarTaskListener.setErrorInfo(message2);
                    sendProgressBarTaskListener.setFinish(true);
                    sendProgressBarTaskListener.setmState(27);
                    sendProgeress.setProgress(0);

                    break;
            }
        }
    };


    /**
     * Drives the visible send state from the messages posted by the listener it is passed to in
     * sendCard.
     */
    private Handler sendProgressHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {

            super.dispatchMessage(msg);

            switch (msg.what) {
                // -2 prepares the bar, making it visible and starting it from zero before any
                // progress arrives.
                case -2:
                    //显示进度条
                    sendProgeress.setVisibility(View.VISIBLE);

                    //重置进度
                    sendProgeress.setProgress(0);

                    break;

                //进度条
                case 22:
                    Message progressMessage = msg;
                    // Reads the "Progress" int from the Bundle; getInt returns 0 when the key is
                    // absent.
                    int progress = progressMessage.getData().getInt("Progress");
                    sendProgeress.setProgress(progress);

                    break;

                // On success the button row switches from send to finish. A finish icon appears
                // for each contact field that still holds text: with the phone filled and the
                // email empty, only the message icon shows.
                case 26:
                    //邮箱
                    if(!TextUtils.isEmpty(mEmailWrapper.getValue())){
                        imgEmailFinishIcon.setVisibility(View.VISIBLE);
                    }
                    //电话
                    if(!TextUtils.isEmpty(mPhoneWrapper.getValue())){
                        imgMessageFinishIcon.setVisibility(View.VISIBLE);
                    }
                    btnSend.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.VISIBLE);
                    btnCancel.setEnabled(true);

                    break;

                // Restores the idle label and re-enables both buttons, undoing what the send click
                // disabled, so the user can retry after the toast.
                case 27:
                    String message = msg.getData().getString("ErrorInfo");
                    EbtUtils.smallToast(mContext, message);
                    btnSend.setText("发送名片");
                    btnCancel.setEnabled(true);
                    btnSend.setEnabled(true);

                    break;
            }
        }
    };


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        //设置window配置
        setWindowConfig();

        // The layout must be set before findViews, because every findViewById there resolves
        // against it.
        setContentView(R.layout.card_share_push_message_view);

        //初始化view
        findViews();
        // initData must run before initViewAndListener: it sets mCustomer, and the view setup
        // fills in the portrait and name only when mCustomer is non-null.
        initData();

        initViewAndListener();
    }
    
    /**
     * Sizes the window to its content, centres it horizontally, makes it full screen and keeps a
     * touch outside from closing it; the back key is handled in onKeyDown.
     */
    private void setWindowConfig() {
    	setFinishOnTouchOutside(false);
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;    
	    p.height = WindowManager.LayoutParams.WRAP_CONTENT;    
	    getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		getWindow().setAttributes(p);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    				
	}

    /**
     * Each cast assumes the view type declared in the layout; a mismatch throws ClassCastException
     * here.
     */
    private void findViews() {
        ciCardView = (CircularImage) findViewById(R.id.card_share_push_image_view);
        tvCustomerName = (EbtTextView) findViewById(R.id.card_share_push_customer_name);
        imgMessageFinishIcon = (ImageView) findViewById(R.id.card_push_message_finish);
        imgEmailFinishIcon = (ImageView) findViewById(R.id.card_push_email_finish);
        sendProgeress = (ProgressBar) findViewById(R.id.card_push_progress);
        btnCancel = (Button) findViewById(R.id.card_share_push_cancel);
        btnFinish = (Button) findViewById(R.id.card_share_push_finish);
        btnSend = (Button) findViewById(R.id.card_share_push_send);
        tvChooseOther = (ImageView) findViewById(R.id.card_share_push_choose_customer);

        // Both contact editors are the same wrapper type; only these IDs decide which one holds
        // the phone and which the email.
        mPhoneWrapper = (CustomerContactInfoWrapper) findViewById(R.id.test_customer_contact_info_wrapper_contact);
        mEmailWrapper = (CustomerContactInfoWrapper) findViewById(R.id.test_customer_contact_info_wrapper_email);
    }

    private CustomerData data;
    /**
     * Loads the top demo customer. When there is none, mCustomer stays null, the editors are not
     * initialised and send does nothing until a customer is picked.
     */
    private void initData() {
        data = new CustomerData(mContext);
        mCustomer = data.getTopDemo();
        if(mCustomer != null){
            mPhoneWrapper.initData(mCustomer.getUuid());
            mEmailWrapper.initData(mCustomer.getUuid());
        }
    }

    /**
     * Resets every send-related control to idle, so the screen opens with send enabled, no
     * progress and no finish icons, then attaches the one shared click listener to all five
     * clickable views.
     */
    public void initViewAndListener() {
        if (mCustomer != null) {
            initDateView();
        }

        btnSend.setText("发送名片");
        btnCancel.setEnabled(true);
        btnSend.setEnabled(true);
        sendProgeress.setVisibility(View.GONE);
        sendProgeress.setProgress(0);
        btnFinish.setVisibility(View.GONE);
        imgMessageFinishIcon.setVisibility(View.GONE);
        imgEmailFinishIcon.setVisibility(View.GONE);

        btnCancel.setOnClickListener(onClickListener);
        btnFinish.setOnClickListener(onClickListener);
        btnSend.setOnClickListener(onClickListener);
        tvChooseOther.setOnClickListener(onClickListener);

        ciCardView.setOnClickListener(onClickListener);

    }

    /**
     * Replaces the displayed customer and reloads both contact editors with the new UUID, so their
     * values and initial values now belong to that customer.
     */
    private void setData(VCustomer c){
        this.mCustomer = c;

        initDateView();
        if(mPhoneWrapper != null && mEmailWrapper != null){
            mPhoneWrapper.initData(mCustomer.getUuid());
            mEmailWrapper.initData(mCustomer.getUuid());
        }
    }

    /**
     * Portrait choice runs in order: the decoded portrait file, then a default resource chosen by
     * CustomerConfig from sex and age, then no image when sex is null.
     */
    private void initDateView() {
        cardBitmap = BitmapFactory.decodeFile(mCustomer.getPortraitPath());

        if (cardBitmap != null) {
            ciCardView.setImageBitmap(cardBitmap);
        } else if (mCustomer.getSex() != null) {
            ciCardView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), CustomerConfig
                    .getPortraitResource(mCustomer.getSex().intValue(), mCustomer.getAge()))));
        } else {
            ciCardView.setImageDrawable(null);
        }

        // Example: name "Li", title "Mgr" and nickname "Al" give "Li Mgr  (Al)", with two spaces
        // because the title is padded on both sides; a missing part is simply left out.
        StringBuffer nameStr = new StringBuffer();
        String name = mCustomer.getName();
        String title = mCustomer.getTitle();
        String nickname = mCustomer.getNickname();

        if (name != null && !name.isEmpty()) {
            nameStr.append(name);
        }
        if (title != null && !title.isEmpty()) {
            title = " " + title + " ";
            nameStr.append(title);
        }
        if (nickname != null && !nickname.isEmpty()) {
            nickname = " (" + nickname + ")";
            nameStr.append(nickname);
        }
        SpannableString namesp = new SpannableString(nameStr.toString());
        // The name is appended first, so indexOf finds it at 0; in the example the span covers
        // indexes 0 to 2 and enlarges "Li" to 24 dip.
        if (name != null && !name.isEmpty()) {
            int indexS = nameStr.toString().indexOf(name);
            int indexE = indexS + name.length();
            namesp.setSpan(new AbsoluteSizeSpan(24, true), indexS, indexE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvCustomerName.setText(namesp);

    }
    
    /**
     * One listener for every clickable view, chosen by view ID; the portrait and the choose-other
     * icon both open the picker.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_share_push_cancel:
                    EventLogUtils.saveUserLog("CARD_MESSAGE_CANCEL_BTN", "cancel send card ", "");
                    finish();
                    break;
                case R.id.card_share_push_image_view:
                    showEditCustomerWindow();
                    break;
                case R.id.card_share_push_choose_customer:
                    showEditCustomerWindow();
                    break;
                case R.id.card_share_push_send:
                    // Send goes ahead only with a customer and contacts that pass
                    // checkMailAndPhone. Contacts are saved before the request is built, and both
                    // buttons stay disabled until sendProgressHandler handles 26 or 27.
                    if (mCustomer != null && checkMailAndPhone()) {
                        saveContacts();

                        EventLogUtils.saveUserLog("CARD_MESSAGE_SEND_BTN", "send card", "");

                        sendCard();
                        btnSend.setText("发送中..");
                        btnCancel.setEnabled(false);
                        btnSend.setEnabled(false);
                    }
                    break;
                case R.id.card_share_push_finish:
                    EventLogUtils.saveUserLog("CARD_MESSAGE_FINISH_BTN", "finish send card ", "");
                    finish();
            }
        }
    };

    /**
     * The push is started with sendHandler as its reply target, and the listener is created
     * afterwards. sendHandler dispatches on the main looper only after this click handler returns,
     * so it finds the new listener. Each send creates a fresh listener that replaces the previous
     * one.
     */
    private void sendCard() {
        String msg = getCardSendParams();
        Log.d(TAG, "send card json" + msg);
        EventLogUtils.saveUserLog("CARD_CALL_MESSAGE_WEBSERVICE", "send message", "");

        ProductDownloader.pushAgentCardMessage(msg, sendHandler);

        sendProgressBarTaskListener = new ProgressBarTaskListener(sendProgressHandler);
        sendProgressBarTaskListener.start();
    }

    /**
     * Builds
     * {"ServiceName":"DeliverCard","Parameters":[{"name":"PushInfo","value":...},{"name":"AgentInfo",...},{"name":"NoticeInfo",...}]}.
     * Each value is the helper's JSON text stored as a string, so its quotes are escaped again.
     * Returns null when push or notice info is null or empty; with both contacts empty, for
     * example, getNoticInfo returns null.
     */
    private String getCardSendParams(){
        String message = null;

        String pushInfo = getPushInfo();
        String agentInfo = getAgentInfo();
        String noticeInfo = getNoticInfo();
        if(pushInfo == null || "".equals(pushInfo) || noticeInfo == null || "".equals(noticeInfo)) {
            //检查用户是否配置邮箱或手机
            return message;
        }

        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            json.put("ServiceName", "DeliverCard");


            JSONObject obj = new JSONObject();
            obj.put("name", "PushInfo");
            obj.put("value", pushInfo);
            array.put(obj);

            JSONObject obj1 = new JSONObject();
            obj1.put("name", "AgentInfo");
            obj1.put("value", agentInfo);
            array.put(obj1);

            JSONObject obj2 = new JSONObject();
            obj2.put("name", "NoticeInfo");
            obj2.put("value", noticeInfo);
            array.put(obj2);

            json.put("Parameters", array);
            System.out.println("getMessage:" + json.toString());
            message = json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }

    /*
     * {"AndroidAccountID":"...","Name":"...","Age":"...","Sex":"...","Phone":"...","Email":"..."}
     */
    private String getPushInfo() {
        // Builds the JSON by hand. Name, phone and email go through JSONObject.quote, which adds
        // quotes and escapes them. UUID, age and sex are wrapped in plain quotes with no escaping.
        // A null UUID, name or sex becomes a single space, and an empty contact becomes "".
        StringBuffer message = new StringBuffer();

        String uuid = mCustomer.getUuid() == null ? " " : mCustomer.getUuid() + "";
        String name = mCustomer.getName() == null ? " " : mCustomer.getName();
        String age = mCustomer.getAge() + "";
        String s = mCustomer.getSex() == null ? " " : "" + mCustomer.getSex();

        String phone = "";
        if(!TextUtils.isEmpty(mPhoneWrapper.getValue()))
            phone =  mPhoneWrapper.getValue();

        String mail = "";
        if(!TextUtils.isEmpty(mEmailWrapper.getValue()))
            mail = mEmailWrapper.getValue();

        message.append("{\"AndroidAccountID\":").append("\"" + uuid + "\"").append(",").append("\"Name\":")
                .append(JSONObject.quote(name)).append(",").append("\"Age\":").append("\"" + age + "\"").append(",").append("\"Sex\":")
                .append("\"" + s + "\"").append(",").append("\"Phone\":").append(JSONObject.quote(phone)).append(",").append("\"Email\":")
                .append(JSONObject.quote(mail)).append("}");

        return message.toString();
    }

    //{"AgentID":"...","LicenceID":"...","LiceVer":"..."}
    public String getAgentInfo() {
        // Each field asks AppContext for the current user and wraps the value in plain quotes with
        // no escaping.
        StringBuffer message = new StringBuffer();

        UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
        message.append("{\"AgentID\":").append("\"" + mCurrentUser.getIdentity() + "\"").append(",").append("\"LicenceID\":")
                .append("\"" + AppContext.getCurrentUser().getLiceId() + "\"").append(",").append("\"LiceVer\":")
                .append("\"" + AppContext.getCurrentUser().getLiceVersionID() + "\"").append("}");

        return message.toString();
    }

    /*
     * ["phone","email"], ["email"] or ["phone"]; null when neither is set
     */
    public String getNoticInfo() {
        // Phone comes before email when both are set, so phone "p" and email "e" give ["p","e"];
        // values are inserted with no escaping.
        String message = null;

        StringBuffer sb = new StringBuffer();
        boolean mail = false;
        if(TextUtils.isEmpty(mEmailWrapper.getValue()))
            mail =  false;
        else
            mail = true;

        boolean msg = false;
        if(TextUtils.isEmpty(mPhoneWrapper.getValue()))
            msg =  false;
        else
            msg = true;

        if (mail || msg) {
            if (mail && msg) {
                sb.append("[\"" + mPhoneWrapper.getValue() + "\",").append("\"" + mEmailWrapper.getValue() + "\"").append("]");
            } else if (mail && !msg) {
                sb.append("[\"" + mEmailWrapper.getValue() + "\"").append("]");
            } else {
                sb.append("[\"" + mPhoneWrapper.getValue() + "\"").append("]");
            }
            message = sb.toString();
        }

        return message;
    }

    /**
     * Turns the editors' check codes into at most one toast, in priority order: both returning 1,
     * then phone returning 3, then email returning 4. Any other combination passes. If the phone
     * returns 3 and the email 4, only the phone toast shows and the result is false.
     */
    private boolean checkMailAndPhone() {
        boolean ret = false;
        
        int retCheckPhone = mPhoneWrapper.check();
        int retCheckEmail = mEmailWrapper.check();
        if(1 == retCheckPhone && 1 == retCheckEmail){
        	EbtUtils.smallToast(mContext, getStr(R.string.contacts_info_wrapper_check_both_empty));
        }else if( 3 == retCheckPhone) {
        	EbtUtils.smallToast(mContext, getStr(R.string.contacts_info_wrapper_check_wrong_phone));
        }else if( 4 == retCheckEmail) {
        	EbtUtils.smallToast(mContext, getStr(R.string.contacts_info_wrapper_check_wrong_email));
        }
        else {
        	ret = true;
        }

        return ret;
    }

    /**
     * 从通讯录中选择客户
     */
    private void showEditCustomerWindow() {
        // The flag keeps a second picker from opening while one is open; it is reset at the start
        // of onActivityResult whatever the result.
        if (popCustomerDialog) {
            popCustomerDialog = false;
            Intent intent = new Intent();
            intent.setClass(this, CommonCustomerActivity.class);
            // Opens the picker with extra mode 1 under request code 1; onActivityResult does not
            // check the request or result code.
            intent.putExtra("mode", 1);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        popCustomerDialog = true;
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result Intent with extras and a "result_data" Customer changes the selection; a
        // return without data just re-enables the picker.
        if (data != null && data.getExtras() != null) {
            Customer customer = (Customer) data.getExtras().get("result_data");
            if (customer != null) {
                CustomerData customerData = new CustomerData(this);
                // The view model is reloaded by UUID through a new CustomerData instead of being
                // taken from the returned object.
                mCustomer = customerData.getCustomerViewByUUID(customer.getUuid());
                setData(mCustomer);
                //保存客户信息
                saveCustomerToTopDemo();
            }
        }
    }

    //保存客户信息
    private void saveCustomerToTopDemo(){
        Log.e(TAG,"saveCustomerToTopDemo");
        // Uses the CustomerData created in initData, so initData must have run. Phone and email
        // are written only when non-empty and different from the editor's initValue. Then the
        // record is updated, marked as default demo and set as the app default, so the next
        // onCreate loads this customer.
        Customer customer= data.getCustomerByUUID(mCustomer.getUuid());
        if(!TextUtils.isEmpty(mPhoneWrapper.getValue()) && !mPhoneWrapper.getValue().equals(mPhoneWrapper.initValue)){
            customer.setCellPhone(mPhoneWrapper.getValue());
        }
        if(!TextUtils.isEmpty(mEmailWrapper.getValue())&& !mEmailWrapper.getValue().equals(mEmailWrapper.initValue)){
            customer.setEmail(mEmailWrapper.getValue());
        }
        data.update(customer);
        data.setDefaultDemonstrate(customer);
        AppContext.setDefaultCustomer(customer,false);
    }

    private void saveContacts(){
        // Only editors holding text are saved; an empty editor's save is not called.
        if(!TextUtils.isEmpty(mPhoneWrapper.getValue())){
            mPhoneWrapper.save();
        }

        if(!TextUtils.isEmpty(mEmailWrapper.getValue())){
            mEmailWrapper.save();
        }
    }

    /**
     * 返回键关闭当前界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and reports the key as consumed; other keys go to BaseActivity.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public VCustomer getCustomer() {
        return mCustomer;
    }

    /**
     * Only sets the field; unlike setData, it does not refresh the portrait, the name or the
     * contact editors.
     */
    public void setCustomer(VCustomer mCustomer) {
        this.mCustomer = mCustomer;
    }

    public AgentCard getAgentCard() {
        return agentCard;
    }

    public void setAgentCard(AgentCard agentCard) {
        this.agentCard = agentCard;
    }
}
