/*
 * Runs a form with two modes, chosen by the registerAccount extra. In account mode it checks the
 * typed phone number against the server and then passes the extras on to ActAccountCreate. In
 * registration mode it first checks the agent and company with ServiceCAMForPAD, then sends an SMS
 * code that the device makes itself, then registers the agent once the user types that code back.
 * After registering, a worker thread saves the company link, downloads card data and fetches
 * company info, and registerHandler stores that info and opens CorpRegisterSuccess. All steps
 * share one progressBar field, and the handlers, AsyncTasks and countdown write their results into
 * the alert text view.
 */
package com.calvivik.app.accountCreate;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.companymode.CorpRegisterSuccess;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.service.CASService;
import com.calvivik.app.service.accout.AccountUACService;
import com.calvivik.app.service.agentResister.ServiceCAMForPAD;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.config.SimpleInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HandlerBase;
import com.calvivik.util.android.DownloaderConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAccountChannelForm extends BaseActivity implements View.OnClickListener {
	private TextView tv_channel;
	private TextView tv_alert;
	private Spinner spinnerIdentity;
	private Button btnSendCode;
    private LinearLayout ll_Identity;
    private LinearLayout ll_sex;

	private String branch_corp_name;
	private String corp_channel_id;

	private Button btnRegister;
	private EditText et_firtName, et_identity, et_phone;
	private EditText et_checkCode;

	/**
	 * Set only by the spinner listener in registration mode, so it stays 0 in account mode; it
	 * goes to the server as text through type + "".
	 */
	private int type;//证件类型，1 身份证，2 业务号
	private String checkCode;
	private String phone;
    private String agentName;
    private String identity;
    private RadioGroup customer_default_sex;

	private ProgressDialog progressBar;
	/**
	 * Reset to false on every edit of the phone field and set true only when PhoneCheck gets
	 * IsExit 0 for the number still shown, so createAccountNext never moves on with a number that
	 * was changed after the check.
	 */
	private boolean phoneCheck = false;
	/**
	 * initData overwrites this from the extras, and Bundle.getBoolean gives false when the key is
	 * missing, so a caller that leaves it out gets registration mode, not this initializer.
	 */
	private boolean registerAccount = true;//true 注册账号

	private boolean sendStatus = false;//验证码发送状态，true 成功 ，false 失败
    private String full_corp_name;
    private String root_channel_name;
    private String root_channel_id;
    /**
     * Read from the launching intent and copied unchanged into the bundles for ActAccountCreate
     * and CorpRegisterSuccess.
     */
    private int input_flag ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_form);
		initData();
		initView();
	}

	public void initData() {
		// getExtras() can return null, so the launching intent is expected to carry these extras.
		Bundle bundle = getIntent().getExtras();
        input_flag = getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
        root_channel_name = bundle.getString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME");
		branch_corp_name = bundle.getString("com.calvivik.app.account.CORP_CHANNEL_NAME");
        // finish() only schedules the close, so the lines below still run and the id fields are
        // still read after this toast.
        if (TextUtils.isEmpty(root_channel_name)){
            toast("公司名称不能为空。");
            finish();
        } else {
            if (!TextUtils.isEmpty(root_channel_name)) {
                full_corp_name = root_channel_name;
            }
            // At this point full_corp_name is set whenever the root name is present, so the else
            // branch joins the two names; for example root "A" and branch "B" give "A-B", and an
            // empty branch leaves just "A".
            if (TextUtils.isEmpty(full_corp_name)) {
                if (!TextUtils.isEmpty(branch_corp_name)) {
                    full_corp_name = branch_corp_name;
                }
            } else {
                if (!TextUtils.isEmpty(branch_corp_name)) {
                    full_corp_name = full_corp_name + "-" + branch_corp_name;
                }
            }
        }

        root_channel_id = bundle.getString("com.calvivik.app.account.CORP_ROOT_CHANNEL_ID");
		corp_channel_id = bundle.getString("com.calvivik.app.account.CORP_CHANNEL_ID");
		registerAccount = bundle.getBoolean("com.calvivik.app.account.registerAccount");
	}

	@Override
	public void initView() {
		super.initView();
		tv_channel = (TextView) findViewById(R.id.tv_channel);
		// Only the branch name is shown here, while registration sends full_corp_name.
		tv_channel.setText(branch_corp_name);
		tv_alert = (TextView) findViewById(R.id.tv_alert);
		et_firtName = (EditText) findViewById(R.id.et_firtName);
		et_phone = (EditText) findViewById(R.id.et_phone);
		//手机号码输入框监听事件
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Any edit cancels an earlier successful check, so the number must be checked
				// again before createAccountNext accepts it.
				phoneCheck = false;
				tv_alert.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit that passes the format check starts its own PhoneCheck, so several can
				// be running at once; PhoneCheck.onPostExecute drops replies for numbers that are
				// no longer in the field.
				if (registerAccount) {
					String phone = s.toString();
					if (StringUtils.isEmpty(phone)) {
						return;
					}

					// 手机号码判断
					if (InputCheckUtil.phoneCheck(phone)) {
						new PhoneCheck().execute(phone);
					}
				}
			}
		});
        ll_Identity = (LinearLayout) findViewById(R.id.ll_Identity);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		Button btnRechoose = (Button) findViewById(R.id.btnRechoose);
		btnRechoose.setOnClickListener(this);

		btnSendCode = (Button) findViewById(R.id.btnSendCode);
		btnSendCode.setOnClickListener(this);

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		// The country code spinner holds one fixed +86 entry and is made non-clickable, so the
		// phone number is always read without a prefix.
		Spinner spinnerPhoneCountry = (Spinner) findViewById(R.id.spinnerPhoneCountry);
		List<com.calvivik.config.SimpleInfo> list = new ArrayList<SimpleInfo>();
		list.add(new com.calvivik.config.SimpleInfo(0, "+86"));
		ArrayAdapter<com.calvivik.config.SimpleInfo> adapter = new ArrayAdapter<com.calvivik.config.SimpleInfo>(this, R.layout.view_spinner_item, list);
		spinnerPhoneCountry.setAdapter(adapter);
		spinnerPhoneCountry.setClickable(false);

        et_checkCode = (EditText) findViewById(R.id.et_checkCode);

		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);
		// Stays hidden until SendCheckCodeTask reports a successful send, which is also when
		// checkCode is known to be set.
		btnRegister.setVisibility(View.GONE);

		spinnerIdentity = (Spinner) findViewById(R.id.spinnerIdentity);

		// Account mode hides the identity, sex and code fields. Registration mode shows the
		// identity row and wires up the sex group and identity spinner, which are only looked up
		// in this branch.
		if (registerAccount) {
            ll_Identity.setVisibility(View.GONE);
            ll_sex.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			et_checkCode.setVisibility(View.GONE);
			btnRegister.setVisibility(View.GONE);
			btnRechoose.setVisibility(View.VISIBLE);
		} else {

			et_firtName.setHint(getStr(R.string.need_name));
			et_checkCode.setVisibility(View.GONE);
			btnRechoose.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
            ll_Identity.setVisibility(View.VISIBLE);
            ll_sex.setVisibility(View.GONE);

            // Only found in registration mode, which is the only mode that reaches
            // checkRegisterCorp and registerCorp, the two methods that read it.
            customer_default_sex = (RadioGroup)findViewById(R.id.customer_default_sex);

			et_identity = (EditText) findViewById(R.id.et_identity);
			List<com.calvivik.config.SimpleInfo> listType = new ArrayList<SimpleInfo>();
			listType.add(new SimpleInfo(1,"身份证"));
			listType.add(new SimpleInfo(2,"业务号"));
			ArrayAdapter<com.calvivik.config.SimpleInfo> adapter1 = new ArrayAdapter<com.calvivik.config.SimpleInfo>(this, R.layout.view_spinner_item, listType);
			spinnerIdentity.setAdapter(adapter1);
			// The position maps to the SimpleInfo ID, so position 0 gives type 1 and position 1
			// gives type 2.
			spinnerIdentity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					type = listType.get(position).ID;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRechoose:
			finish();
			break;

		// The send button has two jobs. In account mode it is the "next" step. In registration
		// mode it starts the server check, whose CHECK_OK reply sends the SMS code.
		case R.id.btnSendCode:

			UIHelper.hideSoftInputFromWindow(et_phone);
			if (checkInput()) {
				if (registerAccount) {
					createAccountNext();
					return;
				}
				// The dialog stays up until the checkRegisterCorp handler cancels it, whatever
				// result comes back.
				initProgressDialog(this.getStr(R.string.check_info));
				checkRegisterCorp();
			}
			
			break;

		case R.id.btnRegister:
			if (checkRegister()) {
			    registerCorp();
			}

			break;

        case R.id.btnCancel:
            finish();
			break;
		}
	}

	
	/**
	 * Compares the typed text with the code this activity made and sent, so the check never goes
	 * back to the server. A mismatch shows a red alert and keeps the user on the form.
	 */
	private boolean checkRegister() {

		String inputCode = et_checkCode.getText().toString();
		if (StringUtils.isEmpty(inputCode)) {
			showAlert("请输入验证码。", false);
			return false;
		}

		if (!checkCode.equals(inputCode)) {
			showAlert("验证码错误。", false);
			return false;
		}

		tv_alert.setText("");
		return true;
	}

	/**
	 * 填写账号信息下一步
	 */
	private void createAccountNext() {
		// 判断手机又是否注册过
		if (phoneCheck) {
			// Reuses the launching extras and adds the phone as user name, the typed name and the
			// channel id, so ActAccountCreate gets both the channel data and the new fields.
			Bundle bundle = getIntent().getExtras();
			bundle.putString("com.calvivik.app.account.USER_NAME", et_phone.getText().toString());
			bundle.putString("com.calvivik.app.account.CUSTOMER_NAME", getStr(et_firtName));
			bundle.putString("com.calvivik.app.account.CORP_CHANNEL_ID", corp_channel_id);
			bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", input_flag);
			gotoActivity(ActAccountCreate.class,bundle);
		}
		else {
			// If the number has not been confirmed yet, this only starts another check; the user
			// must press the button again after the green alert appears.
			new PhoneCheck().execute(et_phone.getText().toString());
		}
	}
	
	/**
	 * 验证公司注册情况
	 */
	private void checkRegisterCorp() {
        // The sex sent is always "3". The radio group is read, but the male branch is empty, so
        // the choice changes nothing.
        String sex = "3";
        int flag = customer_default_sex.getCheckedRadioButtonId();
        if (flag == R.id.customer_sex_male) {
            // 性别选项已隐藏，性别固定为 "3"
        }

        HandlerBase handler = new HandlerBase(getContext()) {

			@Override
			public void handleMessage(Message msg) {
				// The dialog is cancelled before the switch, so it closes for every result,
				// including the default case.
				cancelProgressDialog();
				super.handleMessage(msg);
				switch (msg.what) {
				case ServiceCAMForPAD.CHECK_OK://验证通过，发送验证码
					String phone = et_phone.getText().toString();
					String agentId = AppContext.getCurrentUser().getIdentity() + "";

					// The code comes from StringUtils.RandomString(4) and is kept in checkCode for
					// checkRegister. The task arguments are, in order, agent id, "1", code and
					// phone, matching sendCheckCode's params[0..3].
					checkCode = StringUtils.RandomString(4);
					SendCheckCodeTask task = new SendCheckCodeTask();
					task.execute(agentId, "1", checkCode, phone);
					break;
				case ServiceCAMForPAD.CHECK_NO_REGISTER_CORP://此机构未注册
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_NO_REGISTER_CORP));
                    showAlert(getStr(R.string.CHECK_NO_REGISTER_CORP), false);
					break;
				case ServiceCAMForPAD.CHECK_IDENTITY_USED://该用户证件已被使用
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_IDENTITY_USED));
                    showAlert(getStr(R.string.CHECK_IDENTITY_USED), false);
					break;
				case ServiceCAMForPAD.CHECK_PHONE_USED://该手机号已被使用
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_PHONE_USED));
                    showAlert(getStr(R.string.CHECK_PHONE_USED), false);
					break;
				case ServiceCAMForPAD.CHECK_RESISTED_ALREADY://该公司已被注册
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_RESISTED_ALREADY));
                    showAlert(getStr(R.string.CHECK_RESISTED_ALREADY), false);
					break;
				case ServiceCAMForPAD.CHECK_NAME_DIFFERENT://机构名称不一致
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_NAME_DIFFERENT));
                    showAlert(getStr(R.string.CHECK_NAME_DIFFERENT), false);
					break;

				default:
					break;
				}
				
			}
		}; 
		
		String name = et_firtName.getText().toString();
		String agentId = AppContext.getCurrentUser().getIdentity() + "";
		String phone = et_phone.getText().toString();
		// identity was filled in by checkInput just before this call. This check sends
		// branch_corp_name as the company name, while registerCorp sends full_corp_name.
		checkAgentPAD(corp_channel_id, name, sex, type + "", identity, phone, agentId, branch_corp_name, handler);
	}
	
	/**
	 * 注册公司的分支
	 */
	private void registerCorp() {
        String sex = "3";
        int flag = customer_default_sex.getCheckedRadioButtonId();
        if (flag == R.id.customer_sex_male) {
            // 性别选项已隐藏，性别固定为 "3"
        }

        // Any result other than CHECK_OK closes the dialog and shows a toast. On CHECK_OK the
        // dialog stays open until registerHandler cancels it after company info arrives.
        HandlerBase handlerRegister = new HandlerBase(getContext()) {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case ServiceCAMForPAD.CHECK_OK://个代注册成功,种数据
                    // Runs on its own thread because saveBCCompanyInfo and getCorpCompInfo are
                    // called directly here, not through a callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String agentId = AppContext.getCurrentUser().getIdentity() + "";
                            AgentCompanyManager manager = new AgentCompanyManager();
                            try {
                                String result = manager.saveBCCompanyInfo(agentId, root_channel_id);
                                if (!StringUtils.isEmpty(result)) {
                                    JSONObject obj = new JSONObject(result);
                                    int Result = obj.optInt("Result");
                                    // Card data downloads only when saving returns Result 1.
                                    // getCorpCompInfo below runs in every case, even after an
                                    // exception, so the flow always reaches registerHandler's
                                    // navigation.
                                    if (Result == 1) {
                                        //公司下载签名、卡片
                                        ProductDownloader.downAgentCardData(AppContext.getCurrentUser().getIdentity(),downloadCallBack);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //获取公司信息
                            manager.getCorpCompInfo(agentId, registerHandler);
                        }
                    }).start();
					break;
				case ServiceCAMForPAD.CHECK_NO_REGISTER_CORP://此机构未注册
					if (progressBar != null){
						progressBar.cancel();
						progressBar = null;
					}
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_NO_REGISTER_CORP));
					break;
				case ServiceCAMForPAD.CHECK_IDENTITY_USED://该用户证件已被使用
					if (progressBar != null){
						progressBar.cancel();
						progressBar = null;
					}
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_IDENTITY_USED));
					break;
				case ServiceCAMForPAD.CHECK_PHONE_USED://该手机号已被使用
					if (progressBar != null){
						progressBar.cancel();
						progressBar = null;
					}
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_PHONE_USED));
					break;
				case ServiceCAMForPAD.CHECK_RESISTED_ALREADY://该公司已被注册
					if (progressBar != null){
						progressBar.cancel();
						progressBar = null;
					}
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_RESISTED_ALREADY));
					break;
				case ServiceCAMForPAD.CHECK_NAME_DIFFERENT://机构名称不一致
					if (progressBar != null){
						progressBar.cancel();
						progressBar = null;
					}
                    UIHelper.makeToast(ActivityAccountChannelForm.this.mContext, getStr(R.string.CHECK_NAME_DIFFERENT));
					break;

				default://个代注册失败
					if (progressBar != null){
						progressBar.cancel();
						progressBar = null;
					}
					break;
				}//end of switch
			}
		};

        // Kept in fields, not locals, because registerHandler later puts agentName and phone into
        // the success bundle.
        agentName = et_firtName.getText().toString();
		String agentId = AppContext.getCurrentUser().getIdentity() + "";
		phone = et_phone.getText().toString();
		
		// Any earlier dialog is closed first so that only one is tracked in progressBar.
		if (progressBar != null){
			progressBar.cancel();
			progressBar = null;
		}
		progressBar = new ProgressDialog(mContext);
		progressBar.setTitle("请稍等");
		progressBar.setMessage("正在注册公司...");
		progressBar.setCancelable(false);
		progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (progressBar != null) {
							progressBar.dismiss();
						}
					}
				});
		progressBar.show();
		
		registerAgentPAD(corp_channel_id, agentName, sex, type + "", identity, phone, agentId,full_corp_name, handlerRegister);
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows a red alert: channel id,
	 * name, phone presence, phone format, and in registration mode the identity number. That last
	 * check also stores the number in identity for the server calls.
	 */
	private boolean checkInput() {

		if (StringUtils.isEmpty(corp_channel_id)) {
			showAlert("所属公司不能为空,请重新选择。", false);
			return false;
		}

		String firtName = et_firtName.getText().toString();
		if (StringUtils.isEmpty(firtName)) {
			showAlert("请输入姓名。", false);
			return false;
		}

		String phone = et_phone.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			showAlert("请输入手机号码。", false);
			return false;
		}

		if (!InputCheckUtil.phoneCheck(phone)) {
			showAlert("手机号码格式错误，请重新输入。", false);
			return false;
		}

		if (!registerAccount) {

			identity = et_identity.getText().toString();
			if (StringUtils.isEmpty(identity)) {
				showAlert("请输入证件号码。", false);
				return false;
			}
		}

		return true;
	}

	/**
	 * isOk picks green for success messages and red for errors; the same text view shows every
	 * status in this form.
	 */
	private void showAlert(String msg, boolean isOk) {
		tv_alert.setText(msg);
		if (isOk) {
			tv_alert.setTextColor(this.getContext().getResources()
					.getColor(R.color.green));
		} else {
			tv_alert.setTextColor(this.getContext().getResources()
					.getColor(R.color.red));
		}
	}

	/**
	 * The service call blocks, so it runs on a new thread and reports back only through the
	 * handler's messages, which HandlerBase delivers to handleMessage.
	 */
	private void checkAgentPAD(final String CompanyId,
							   final String Name,
							   final String Sex,
							   final String type,
							   final String code,
							   final String phone,
							   final String agentId,
							   final String CompanyName,
							   final Handler handler) {
		new Thread() {
			public void run() {
				new ServiceCAMForPAD().checkAgentPAD(CompanyId, Name, Sex, type, code, phone,agentId,CompanyName,handler);
			}
		}.start();
	}

	private void registerAgentPAD(final String CompanyId,
			final String Name, final String Sex, final String type,final String code,
			final String phone,final String agentId,final String CompanyName, final Handler handler) {
		new Thread() {
			public void run() {
				new ServiceCAMForPAD().regAgentPAD(CompanyId, Name, Sex, type,code, phone,agentId,CompanyName, handler);
			}
		}.start();

	}

	/**
	 * arg1 equal to RGESTER_COMPANY means msg.obj holds the registration info text. Anything else
	 * is shown as an error toast, with a default message when obj is null. Both paths still open
	 * CorpRegisterSuccess and finish this activity.
	 */
	private Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressBar != null){
				// progressBar is cancelled but left non-null, which is harmless here because the
				// activity finishes below.
				progressBar.cancel();
			}
			if (msg.arg1 == AgentCompanyManager.RGESTER_COMPANY) {
                String RegisterInfo = (String) msg.obj;

                UserRegisterInfo userRegister = UserRegisterInfo.
                        getInstance(AppContext.getCurrentUser().getIdentity());

                // With no local UserRegisterInfo nothing is saved to file and the stored company
                // name is set to "".
                if (userRegister != null) {
                    userRegister.setUserRegisterInfo(RegisterInfo);
					//本地存储公司注册信息
                    saveRegisterInfoFile();
					CorpCompanyService mIntroInfoService = new CorpCompanyService();
					mIntroInfoService.setCorpCompanyName(ActivityAccountChannelForm.this.mContext, userRegister.getCompanyName());
                } else {
					CorpCompanyService mIntroInfoService = new CorpCompanyService();
					mIntroInfoService.setCorpCompanyName(ActivityAccountChannelForm.this.mContext, "");
				}

			} else {
                String error = msg.obj == null ? "验证代理人状态出错。" : (String)msg.obj;
                UIHelper.makeToast(ActivityAccountChannelForm.this.getContext(), error);
			}

            Bundle bundle = new Bundle();
            bundle.putString("com.calvivik.app.account.CORP_CHANNEL_ID", corp_channel_id);
            // The registration time is the device's current time when the company info reply
            // arrives.
            bundle.putString("com.calvivik.app.account.CORP_REGISTER_TIME", TimeUtils.dateTime2String(new Date()));
            bundle.putString("com.calvivik.app.account.CORP_REGISTER_NAME", full_corp_name);
            bundle.putString("com.calvivik.app.account.CORP_REGISTER_AGENT_NAME", agentName);
            bundle.putString("com.calvivik.app.account.CORP_REGISTER_AGENT_PHONE", phone);
            bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", input_flag);
            // The success screen gets isSyncCorpData set to true on both paths, including the
            // error path.
            bundle.putBoolean("isSyncCorpData", true);
            gotoActivity(CorpRegisterSuccess.class, bundle);//跳转到公司注册成功页面

			ActivityAccountChannelForm.this.finish();
		}
	};


	/**
	 * Back cannot close the dialog. The "取消" button only dismisses it, and the background request
	 * keeps running and still delivers its result.
	 */
	private void initProgressDialog(String msg) {

		if (progressBar != null){
			progressBar.cancel();
			progressBar = null;
		}
		progressBar = new ProgressDialog(mContext);
		progressBar.setTitle("请稍等");
		progressBar.setMessage(msg);
		progressBar.setCancelable(false);
		progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (progressBar != null) {
							progressBar.dismiss();
						}
					}
				});
		progressBar.show();
	}

	/**
	 * Only a dialog that is still showing is cancelled and cleared; one already dismissed through
	 * its button stays in progressBar until initProgressDialog replaces it.
	 */
	private void cancelProgressDialog() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.cancel();
			progressBar = null;
		}
	}

	
	/**
	 * Reacts only to DOWNLOAD_STATE_DONE. The JSON payload replaces local agent card data unless
	 * it is null, empty, or exactly the text {"Result":"0"}.
	 */
	private Handler downloadCallBack = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case DownloaderConstants.DOWNLOAD_STATE_DONE:
					String result = msg.getData().getString("json");
					if(result!=null && !result.isEmpty() && !"{\"Result\":\"0\"}".equals(result)){
						CardProvider cardProvider = new CardProvider(mContext);
						cardProvider.replaceAgentCardData(result);
					}
					break;
			}
		}
	};

	/**
	 * 保存注册信息
	 */
    private void saveRegisterInfoFile() {
        // Called after setUserRegisterInfo, so the fetched info plus the brand and company names,
        // with null turned into "", are written as one Gson JSON string for the current identity.
        // The user log entry is written only if saving does not throw.
        UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
        UserRegisterInfo userRegister = UserRegisterInfo.getInstance(userLicenceInfo.getIdentity());
        userRegister.setBrandName(TextUtils.isEmpty(root_channel_name) ? "" : root_channel_name);
        userRegister.setCompanyName(TextUtils.isEmpty(branch_corp_name) ? "" : branch_corp_name);
        String registerInfo = new Gson().toJson(userRegister);
        try {
            new CorpCompanyService().saveRegisterInfoFile(registerInfo,
					userLicenceInfo.getIdentity()+"");
			EventLogUtils.saveUserLog("DESKTOP_REGISTER_CORP");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	@Override
    public void finish() {
    	super.finish();
    	System.out.println(this.getClass().getSimpleName() + "---finish");
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (data != null) {
			// The returned flag is only printed; it does not change this activity's state.
			int flag = data.getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
    		System.out.println(flag);
		}
    }
	

	

	/**
	 * 验证码发送
	 *
	 */
	class SendCheckCodeTask extends AsyncTask<String, Void, String> {

		/**
		 * Started in onPreExecute so the send button stays locked with a countdown while the SMS
		 * request runs.
		 */
		private TimeCount time;

		@Override
		protected void onPreExecute() {

			showAlert(getStr(R.string.waiting_send), true);

			// The countdown is 120000 ms with 1000 ms ticks, so the button text counts down from
			// about 120 seconds and becomes clickable again in onFinish.
			time = new TimeCount(120000, 1000);
			time.start();
		}

		private void sendFailed() {
			sendStatus = false;
			showAlert("发送失败。", false);
			// Cancelling the timer and calling onFinish directly unlocks the button at once after
			// a failure. A reply with an empty object or a Result other than 1 does not do this,
			// so the button waits out the countdown.
			time.cancel();
			time.onFinish();
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			try {

				CASService service = new CASService();
				// Exceptions are swallowed here and turn into a null result, which onPostExecute
				// handles as a failed send.
				result = service.sendCheckCode(params[0], params[1], params[2], params[3]);

			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					if (json == null || json.length() == 0) {

						sendStatus = false;
						showAlert("发送失败。", false);
						return;
					}

					int rs = json.optInt("Result");
					if (rs == 1) {

						sendStatus = true;
						showAlert("发送成功。", true);

                        // Only a confirmed send (Result 1) shows the code field and register
                        // button, which makes checkRegister reachable.
                        et_checkCode.setVisibility(View.VISIBLE);
                        btnRegister.setVisibility(View.VISIBLE);
					} else {
						sendStatus = false;
						showAlert("发送失败。", false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					sendFailed();
				}
			} else {
				sendFailed();
			}
		}
	}
	
	
	
	/**
	 * onTick locks the send button and shows the remaining whole seconds. onFinish unlocks it with
	 * a resend label, whether called by the timer or by sendFailed.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			btnSendCode.setClickable(true);
			btnSendCode.setText("再次发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {

			btnSendCode.setClickable(false);
			btnSendCode.setText(millisUntilFinished / 1000 + "秒后再次发送");
		}
	}

	
	/**
	 * 判断手机号码是否注册过
	 *
	 */
	class PhoneCheck extends AsyncTask<String, Void, String> {

		/**
		 * Holds the number this task checked, so the reply can be compared with the field's
		 * current text when it arrives.
		 */
		private String checkedPhone;

		@Override
		protected String doInBackground(String... params) {

			checkedPhone = params[0];
			String rs = null;
			try {
				rs = new AccountUACService().validateUserName(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return rs;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Drops a reply when the user has edited the number since the check began; the newer
			// task decides the result.
			if (!checkedPhone.equals(et_phone.getText().toString())) {
				return;
			}

			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					// getInt throws when IsExit is missing or not a number, which goes to the
					// failure branch. A value other than 0 or 1 changes neither phoneCheck nor the
					// alert.
					int isExit = obj.getInt("IsExit");
					if (isExit == 1) {
						phoneCheck = false;
						showAlert("手机号码已被注册。", false);
					} else if (isExit == 0) {
						phoneCheck = true;
						showAlert("恭喜您，此手机号码可以使用。", true);
					}

				} catch (JSONException e) {

					phoneCheck = false;
					showAlert("手机号码验证失败。", false);

					e.printStackTrace();
				}
			} else {
				// A null or empty reply, including one caused by a swallowed exception in
				// doInBackground, counts as a failed check and keeps phoneCheck false.
				phoneCheck = false;
				showAlert("手机号码验证失败。", false);
			}
		}
	}
}
