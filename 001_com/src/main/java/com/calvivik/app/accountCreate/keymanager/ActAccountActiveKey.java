/*
 * Lets an account activate one of its available licence keys on the current device. initData fills
 * the user object from AppContext with the name, id and password passed in the extras, and the
 * available keys fill a spinner. The spinner's last entry is treated as a route to the assign-key
 * screen rather than a real key. Activation runs on a worker thread that sends the user, key,
 * device id and MAC address through UserLicenceProvider, then posts a numeric status to a Handler.
 * On the main thread that Handler shows a toast or opens the success screen.
 */
package com.calvivik.app.accountCreate.keymanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.keyOrder.ActivityAccountBuyKey;
import com.calvivik.app.util.help.HelpShow;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.entity.Licence;
import com.calvivik.util.android.EBTException.EBTExceptionUserInvalid;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;

import java.util.List;

import org.apache.http.HttpException;

/*
•	账户持有的密钥是可以激活的
*/
public class ActAccountActiveKey extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Set on the object returned by AppContext.getCurrentUser(); initData overwrites its name, id
	 * and password from the extras.
	 */
	UserLicenceInfo user;

	/**
	 * The last element is treated as the "assign a key" entry by both onClick and the selection
	 * listener, not as a key to activate.
	 */
	List<Licence> licenceAvailablelist;
	Spinner spinnerKeys;
	/**
	 * 激活成功之后返回的激活码
	 */
	private Licence activetedlicence;

	// 当前选中的密钥
	private Licence selectedLicence;
	TextView tv_account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_key_active);
		initData();
		initView();
	}

	public void initData() {
		user = AppContext.getCurrentUser();
		Bundle params = getIntent().getExtras();
		user.UserName = params.getString("com.calvivik.app.account.USER_NAME");
		user.setIdentity(params.getInt("com.calvivik.app.account.USER_ID"));
		user.Password = params.getString("com.calvivik.app.account.PASSWORD");
		 
		// Read back as a Serializable and cast unchecked to List<Licence>.
		licenceAvailablelist = (List<Licence>) params.getSerializable("com.calvivik.app.account.AVAILABLE_KEYS");
		// finish does not end onCreate early, so initView still runs after this toast.
		if(StringUtils.isEmpty(user.UserName)){
			UIHelper.makeToast(mContext, "未获取到账号。");
			finish();
		}
	}
	
	@Override
	public void initView() {
		
		TextView tv_assignKey = (TextView)findViewById(R.id.tv_assignKey);
		tv_assignKey.setOnClickListener(this);
		
		TextView tv_buyKey1 = (TextView)findViewById(R.id.tv_buyKey1);
		tv_buyKey1.setOnClickListener(this);

		TextView tv_help = (TextView)findViewById(R.id.tv_help);
		tv_help.setOnClickListener(this);
		 
		spinnerKeys = (Spinner)findViewById(R.id.spinnerKeys);
		// ArrayAdapter shows each Licence using its toString.
		ArrayAdapter<Licence> adapter = new ArrayAdapter<Licence>(mContext,R.layout.view_spinner_item ,licenceAvailablelist);
		spinnerKeys.setAdapter(adapter);
		spinnerKeys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Licence selectedKey = (Licence)spinnerKeys.getSelectedItem();
				if(position==licenceAvailablelist.size()-1){
					
				}
				Log.i("选中",selectedKey.toString());
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		Button btn_activeSelectedLicence = (Button) findViewById(R.id.btn_activeSelectedLicence);
		btn_activeSelectedLicence.setOnClickListener(this);
		Button btn_activeAssignKey = (Button) findViewById(R.id.btn_activeAssignKey);
		btn_activeAssignKey.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.tv_assignKey://指定密钥号码
			Bundle params = new Bundle();
			params.putString("com.calvivik.app.account.USER_NAME", user.UserName);
			try {
				// getIdentity2 can throw EBTExceptionUserInvalid; the dialog is shown and break
				// skips navigation, leaving this screen open.
				params.putInt("com.calvivik.app.account.USER_ID", user.getIdentity2());
			} catch (EBTExceptionUserInvalid e) {
				e.printStackTrace();
				AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(mContext,e.getMessage());
				dialog.show();
				break;
			}
			params.putString("com.calvivik.app.account.PASSWORD", user.Password);
			// Finishing after navigating keeps Back from returning to this screen.
			gotoActivity(ActivityAccountAssignKey.class,params);
			finish();
			break;
		case R.id.tv_buyKey1://购买密钥
			Bundle bundle = new Bundle();
			bundle.putString("com.calvivik.app.account.USER_NAME", user.UserName);
			bundle.putInt("com.calvivik.app.account.USER_ID", user.getIdentity());
			bundle.putString("com.calvivik.app.account.PASSWORD", user.Password);
			gotoActivity(ActivityAccountBuyKey.class,bundle);
			finish();
			break;
		case R.id.tv_help:
			HelpShow.showAskAndAnswerDialog(mContext);
			break;
		case R.id.btn_activeAssignKey://激活指定密钥
			int position = spinnerKeys.getSelectedItemPosition();
			// With three entries, position 2 opens the assign screen and positions 0–1 activate;
			// with an empty list size-1 is -1, which matches the spinner's "nothing selected"
			// position.
			if(position==licenceAvailablelist.size()-1){//选中最后一项时进入指定密钥界面
				// Reuses the original extras, so AVAILABLE_KEYS and the other incoming values
				// travel on to the assign screen.
				Bundle params1 = getIntent().getExtras();
				params1.putString("com.calvivik.app.account.USER_NAME", user.UserName);
				try {
					params1.putInt("com.calvivik.app.account.USER_ID", user.getIdentity2());
				} catch (EBTExceptionUserInvalid e) {
					e.printStackTrace();
					AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(mContext,e.getMessage());
					dialog.show();
					break;
				}
				params1.putString("com.calvivik.app.account.PASSWORD", user.Password);
				gotoActivity(ActivityAccountAssignKey.class,params1);
				finish();
				break;
			}
			selectedLicence = (Licence)spinnerKeys.getSelectedItem();
			// Activation uses the user returned by AppContext.getCurrentUser(), not the user
			// field.
			activeKey(
					AppContext.getCurrentUser(), 
					selectedLicence
					);
			break;
		default:
			break;
		}
	}

	/**
	 * 激活密钥号
	 * @param user
	 * @param selectedLicence
	 */
	private void activeKey(final UserLicenceInfo user,
			final Licence selectedLicence) {
		// Both identifiers are required; if either is empty a toast is shown and no request is
		// made.
		final String deviceId = HardwareManager.getDeviceId(mContext);
		final String macAddress = HardwareManager.getMacAddress(mContext); 
		if(StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(macAddress)){
			UIHelper.makeToast(getContext(), getContext().getResources().getString(R.string.noMacAddress));
			return ;
		}
		
		// The provider call runs on a plain thread; its outcome reaches the UI only through
		// handlerLiceRegisterFromDevice.
		new Thread() {
			public void run() {
				Message msg = new Message();
                try {					
                	String result = new UserLicenceProvider(getContext()).LiceRegisterFromDevice(user, selectedLicence,deviceId,macAddress);
                	// A null or blank reply becomes -1; otherwise the parsed licence's status
                	// becomes the message code. An HttpException becomes 10088 and any other
                	// exception becomes -1.
                	if(result==null){
						msg.what = -1;

					}else if(result.trim().isEmpty()){
						//接口问题  
						msg.what = -1;
					}else{
						// Assigned before sendMessage, so the handler reads the licence this
						// thread just parsed when it sees code 7.
						activetedlicence = new UserLicenceProvider(getContext()).getResultForRegisterFromDevice(result);
						msg.what = activetedlicence.getLiceStatus();
					}
                } catch (HttpException e){
					// 网络异常
					msg.what = 10088;
					e.printStackTrace();
				}catch (Exception e) {
                	msg.what = -1;
					e.printStackTrace();
				}

				handlerLiceRegisterFromDevice.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may show toasts and start activities.
	 */
	Handler handlerLiceRegisterFromDevice = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only code 7 leaves this screen: the incoming extras plus the activated licence go to
			// ActivityAccountKeyActiveOK.
			case 7://激活成功
				UIHelper.makeToast(getContext(), "激活成功。",true);
				Bundle b = getIntent().getExtras(); 
				b.putSerializable("com.calvivik.app.account.SELECTED_LICENCE", activetedlicence);
				gotoActivity(ActivityAccountKeyActiveOK.class,b);//进入激活成功界面
				finish();
				break;
			// Codes 0–6 map to specific server refusal reasons, the 1008x codes to generic alert
			// messages, and anything unlisted to a plain failure toast.
			case -1:
				UIHelper.makeToast(getContext(), "激活失败。",true);
				break;
			case 0:
				UIHelper.makeToast(getContext(), "缺少必要的请求参数。",true);
				break;
			case 1:
				UIHelper.makeToast(getContext(), "用户已经存在激活的密钥，不可重复激活。",true);
				break;
			case 2:
				UIHelper.makeToast(getContext(), getContext().getString(R.string.login_message_binded),true);
				break;
			case 3:
				UIHelper.makeToast(getContext(), "当前设备已经被其他账户绑定，请选择其他设备，或解除之前的绑定。",true);
				break;
			case 4:
				UIHelper.makeToast(getContext(), "密钥号或密码不对。",true);
				break;
			case 5:
				
			    //激活失败。
				UIHelper.makeToast(getContext(), "当前用户无权激活该密钥。",true);
				
				break;
			case 6:

			    //激活失败。 
				UIHelper.makeToast(getContext(), "密钥已经处于激活状态，不可重复激活。",true);
				
				break;

			case 10086:
				//网络异常
				UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(0, getContext()));
				break;
			case 10087:
			    //激活失败。
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(6, getContext()) );
				break;

			case 10088:
			    //激活失败。
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
				break;
			default:
				UIHelper.makeToast(getContext(), "激活失败。",true);
			}
		};
	};

	@Override
	protected void onDestroy() {		
		// Only delegates to the superclass; the worker thread is not stopped here.
		super.onDestroy();
	}
	 
}
