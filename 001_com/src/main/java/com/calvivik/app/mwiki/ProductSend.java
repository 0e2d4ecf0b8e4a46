/*
 * Popup window that writes a product recommendation to the current default customer and sends it
 * to a phone number and/or email address. The fields are filled from the default customer and
 * WikiUtils. On send, the message length and contacts are checked and the contacts are remembered
 * per customer. A DeliverProduct request is then built from the static product, agent and push
 * info held by WikiDetailActivity. WikiUtils posts the reply to mSendProductHandler. The handler
 * reports success, a trial-limit alert or an error dialog, and only on success writes the contacts
 * back to the customer record.
 */
package com.calvivik.app.mwiki;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.ui.view.CustomerContactInfoWrapper;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.EBTException.EBTExceptionUserInvalid;
import com.calvivik.DataValidation;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSend extends BaseActivity
{

	@ViewInject(R.id.iv_set_desc)
	ImageView iv_set_desc;

	String desc_content;
	// 输入框
	private EditText et_msg;

	/**
	 * Snapshot of the default customer taken in initData; later contact updates are made on this
	 * object.
	 */
	private Customer currentCustomer;
	@ViewInject(R.id.p3_btnclose)
	Button p3_btnclose;
	// 标题
	@ViewInject(R.id.tv_customer_name)
	TextView tv_customer_name;
	// 后缀
	@ViewInject(R.id.tv_suffix)
	TextView tv_suffix;
	private CircularImage mCustomerProfile;
	private TextView mCustomerName;
	private TextView tv_chengwei;
	private CustomerContactInfoWrapper mWrapperPhone;
	private CustomerContactInfoWrapper mWrapperEmail;
	@ViewInject(R.id.ll_sendProposal)
	LinearLayout ll_sendProposal;
	/**
	 * The next five fields are filled when sending: phone and email hold the trimmed contact
	 * values used by checkInput, the request and the success handler.
	 */
	DemoPro demoPro;// 用户demo产品
	String phone;
	String email;
	Long demoProId;
	String pushProposalLink;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Touching outside the window closes it, like a dialog.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.wiki_product_send);
		ViewUtils.inject(this);

		// Order matters: views must be found before initViewValues fills them, and initData must
		// set currentCustomer first.
		initWindow();
		initView();
		initData();
		initViewValues();
	}

	@Override
	public void initView ()
	{
		mCustomerProfile = (CircularImage) findViewById(R.id.ci_dp_customer_profile);
		mCustomerName = (TextView) findViewById(R.id.p3_name);
		tv_chengwei = (TextView) findViewById(R.id.tv_chengwei);
		// 输入框
		et_msg = (EditText) findViewById(R.id.et_msg);
		// 联系方式输入框
		mWrapperPhone = (CustomerContactInfoWrapper) findViewById(R.id.product_customer_contact_info_wrapper_contact);
		mWrapperEmail = (CustomerContactInfoWrapper) findViewById(R.id.product_customer_contact_info_wrapper_email);
	}

	private void initData()
	{
		// 获取活动客户
		currentCustomer = AppContext.getDefaultCustomer();
	}

	/**
	 * 加载数据
	 */
	private void initViewValues()
	{

		mCustomerProfile.setImageBitmap(currentCustomer.getProfile(mContext));
		mCustomerName.setText(currentCustomer.getName());
		tv_customer_name.setText(currentCustomer.getName());
		String name = currentCustomer.getName();
		String suffix;
		// Sex 0 gives the female honorific; any other value gives the male one.
		if (currentCustomer.getSex() == 0)
		{
			suffix = "女士";
		}
		else
		{
			suffix = "先生";
		}
		tv_chengwei.setText(name + suffix);
		tv_suffix.setText(suffix);

		StringBuilder sbu = new StringBuilder();
		String agentName = WikiUtils.getAgentName();
		String productName = WikiUtils.getProductName();

		// Builds the default message: greeting with name and honorific, a blank line, then the
		// agent recommending the named product.
		sbu.append("亲爱的").append(name).append(suffix).append(":\n\n").append(agentName).append("向您推荐保险产品").append(productName).append("。");

		et_msg.setText(sbu.toString());

		mWrapperPhone.initData(currentCustomer.getUuid());
		mWrapperEmail.initData(currentCustomer.getUuid());
	}

	private void initWindow()
	{

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Full screen height and 70% of the width; on a display 1280 wide the window is 896 wide.
		p.height = (int) (d.getHeight() * 1.0F); // 高度设置为屏幕的1.0
		p.width = (int) (d.getWidth() * 0.7F); // 宽度设置为屏幕的0.7
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}

	@OnClick(R.id.p3_btnclose)
	public void closeWindow(View v)
	{
		finish();
	}

	@OnClick(R.id.ll_sendProposal)
	public void btnSendProposal(View v)	{
		// Taps that come too soon after the previous one are ignored, so double taps do not send
		// twice.
		if(UIHelper.isFastDoubleClick()) return;

		// 判断输入框内容长度
		String content = et_msg.getText().toString();
		// Limit is 50 UTF-16 characters of the message text.
		if (content.length() > 50)
		{
			UIHelper.makeToast(mContext, "文字超出长度限制", false);
			return;
		}

		phone = mWrapperPhone.getValue().trim();
		email = mWrapperEmail.getValue().trim();
		String error = checkInput();
		if (TextUtils.isEmpty(error)){
			// Contacts are stored before the request, so they are remembered even if the send then
			// fails.
			saveLastPhoneAndEmail(phone, email);

			showProgressDialog("提示", "正在推送，请稍候...", true);

			send();
		} else {
			UIHelper.makeToast(mContext, error, false);
		}
	}

	private void send(){
		try
		{
			// The product info is parsed again into a new object; Status 0 and the edited message
			// are added before it is embedded.
			JSONObject productObj = new JSONObject(WikiDetailActivity.pProductInfo);
			productObj.put("Status", 0);
			productObj.put("Description", et_msg.getText().toString());

			// webservice 参数格式
			JSONObject requestObj = new JSONObject();
			JSONArray pArray = new JSONArray();

			requestObj.put("ServiceName", "DeliverProduct");

			JSONObject agentObj = new JSONObject();
			agentObj.put("name", "AgentInfo");
			agentObj.put("value", WikiDetailActivity.pAgentInfo);
			// Parameters are name/value pairs at fixed indices 0 to 3; each value is a string, so
			// Products is JSON nested as text.
			pArray.put(0, agentObj);

			JSONObject sparam1 = new JSONObject();
			sparam1.put("name", "PushInfo");
			sparam1.put("value", WikiDetailActivity.pPushInfo);
			pArray.put(1, sparam1);

			JSONObject sparam2 = new JSONObject();
			sparam2.put("name", "Products");
			sparam2.put("value", productObj.toString());
			pArray.put(2, sparam2);

			JSONObject sparam4 = new JSONObject();
			sparam4.put("name", "NoticeInfo");
			// NoticeInfo is a two-element array in phone, email order; an empty contact stays as
			// an empty string.
			sparam4.put("value", getNoticeInfo(phone, email));

			pArray.put(3, sparam4);

			requestObj.put("Parameters", pArray);

			WikiUtils.sendProductRequest(mSendProductHandler, requestObj.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	Handler mSendProductHandler = new Handler()
	{
		@Override
		public void handleMessage (Message msg)
		{

			// arg1 of 1 means a reply body came back in msg.obj; any other value is treated as a
			// connection failure.
			int flag = msg.arg1;
			JSONObject jsObj = new JSONObject();
			if (flag == 1)
			{
				dismissProgressDialog();
				try
				{

					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Result 1 means delivered; otherwise ResultType 1 means the trial quota is
					// used up, and any other reply shows its ErrorInfo.
					if (jsonObject.optInt("Result", 0) == 1)
					{
						saveCustomerContacts(phone, email);

						UIHelper.makeToast(mContext, "产品投递成功", false);
						finish();
					}
					else if (jsonObject.optInt("ResultType") == 1)
					{
						Intent intent = new Intent(mContext, ActAuthorAlert.class);
						Bundle bd = new Bundle();
						bd.putString("FLAG_TITLE", "投递数量限制");
						bd.putString("ALERT_MSG", "试用版投递数量已经用完，请升级到专家版");
						intent.putExtras(bd);
						startActivity(intent);
						finish();
					}
					else
					{
						View view = View.inflate(mContext, R.layout.dialog_image_text, null);
						ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
						iv_icon.setImageResource(R.drawable.icon_alert);
						TextView tv_contetn = (TextView) view.findViewById(R.id.tv_content);
						tv_contetn.setText(jsonObject.optString("ErrorInfo", "网络连接失败,请重试!"));

						EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
						builder.setContentView(view);
						builder.setTitle("提示");

						builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick (DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					UIHelper.makeToast(mContext, "投递产品失败", false);
				}
			}
			else
			{
				dismissProgressDialog();
				View view = View.inflate(mContext, R.layout.dialog_image_text, null);
				ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				iv_icon.setImageResource(R.drawable.icon_alert);
				TextView tv_contetn = (TextView) view.findViewById(R.id.tv_content);
				// jsObj is a fresh empty object here, so the fallback connection-failure text is
				// always shown.
				tv_contetn.setText(jsObj.optString("ErrorInfo", "网络连接失败,请重试!"));

				EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
				builder.setContentView(view);
				builder.setTitle("提示");

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick (DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
	};


	private void saveLastPhoneAndEmail(String phone, String email){
		StateManager sm = StateManager.getInstance(getContext());
		// Keys are per customer: the prefix plus the customer's UUID.
		final String CUSTOMER_CLOUD_SEND_PHONE = "customer_cloud_send_phone_";
		sm.setString(CUSTOMER_CLOUD_SEND_PHONE + currentCustomer.getUuid(), phone);

		final String CUSTOMER_CLOUD_SEND_EMAIL = "customer_cloud_send_email_";
		sm.setString(CUSTOMER_CLOUD_SEND_EMAIL + currentCustomer.getUuid(), email);
	}

	private String checkInput(){
		String error = null;
		// Checks run in order and the first failure wins: neither contact, then a bad phone, then
		// a bad email. Only when these pass is the user's licence checked; null means valid.
		if (phone.isEmpty() && email.isEmpty()){
			error = "请输入手机号码或邮箱";
		} else if (!phone.isEmpty() && !DataValidation.checkMobile(phone)){
			error = "手机号码格式不正确";
		} else if (!email.isEmpty() && !DataValidation.checkEmail(email)){
			error = "邮箱格式不正确";
		} else {
			UserLicenceInfo user = AppContext.getCurrentUser();
			try{
				int OrgId = user.getIdentity2();
				// An identity of 0 or an invalid-user exception both return the user_invalid
				// string.
				if(OrgId == 0){	//判断用户信息是否合法
					return getStr(R.string.user_invalid);
				}
			} catch(EBTExceptionUserInvalid ve){
				ve.printStackTrace();
				return getStr(R.string.user_invalid);
			}
		}
		return error;
	}

	private String getNoticeInfo(String phone, String email){
		JSONArray array = new JSONArray();
		array.put(phone);
		array.put(email);
		return array.toString();
	}

	private void saveCustomerContacts(String phone, String email){
		CustomerData data = new CustomerData(mContext);
		String contact = currentCustomer.getCellPhone();
		// Both branches act the same: any non-empty value is saved, phone as contact type 1 and
		// email as type 2, and copied onto currentCustomer.
		if (TextUtils.isEmpty(contact)){
			if (!phone.isEmpty()){
				data.insertOrUpdateACustomerContact(currentCustomer.getUuid(), phone, mWrapperPhone.getDescription(), 1);
				currentCustomer.setCellPhone(phone);
			}
		} else {
			if (!phone.isEmpty()){
				data.insertOrUpdateACustomerContact(currentCustomer.getUuid(), phone, mWrapperPhone.getDescription(), 1);
				currentCustomer.setCellPhone(phone);
			}
		}

		contact = currentCustomer.getEmail();
		if (TextUtils.isEmpty(contact)){
			if (!email.isEmpty()){
				data.insertOrUpdateACustomerContact(currentCustomer.getUuid(), email, mWrapperEmail.getDescription(), 2);
				currentCustomer.setEmail(email);
			}
		} else {
			if (!email.isEmpty()){
				data.insertOrUpdateACustomerContact(currentCustomer.getUuid(), email, mWrapperEmail.getDescription(), 2);
				currentCustomer.setEmail(email);
			}
		}
	}
}
