/*
 * Settings panel for the wiki section: it shows local product counts against the licensed total,
 * binds several switches to persisted StateManager flags, and runs the data and product update
 * flow. Pressing the data-sync button asks ProductDownloader whether the server has a newer data
 * version; a positive answer records that version, marks an update as pending and starts an app
 * version check on a worker thread. The panel offers a product update only when that check reports
 * the app as current, and DataSyncProvider then carries it out while mHandler drives the progress
 * dialog and completion UI. The single progressBar field is shared by all three handlers and is
 * replaced or dismissed as each stage reports back.
 */
package com.calvivik.app.msettings.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppManager;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.msettings.SettingFragment;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.msettings.view.adapter.AdapterRecommendedProductType;
import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.update.ResultCheckUpdateApk;
import com.calvivik.app.update.UpdateService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.config.EbtConfig;
import com.calvivik.config.SimpleInfo;
import com.calvivik.data.entity.DataVersionInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.DataSyncProvider;
import com.calvivik.data.provider.DataVersionProvider;
import com.calvivik.graph.component.Sound;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.PackageUtil;
import com.calvivik.util.android.DownloaderConstants;

import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 百科设置
 *
 */
public class SettingWikiView extends LinearLayout implements View.OnClickListener {
	/**
	 * Views and switches looked up once in initView; the switches get their stored values and
	 * listeners in setupListener.
	 */
	Button btn_sync_wiki_data,btn_sync_product;
	TextView tv_last_sync_time,tv_setting_advice;
	TextView tv_local_setting_count, tv_total_setting_count;
	ImageView iv_has_new_product;
	Switch switch_show_channel_icon, switch_show_float,switch_show_corp_withProduct,switch_last_update_product;
	private boolean mIsDesktop;//是否是从桌面跳转
	private boolean mIsFirst;//是否是第一次加入

	private ProgressDialog progressBar;
	/**
	 * Created while the view is constructed, so it is bound to that thread's looper;
	 * checkApkUpdate's worker thread sends its outcome through it.
	 */
	private HandlerCheckApk handlerCheckApk = new HandlerCheckApk();
	private Context mContext;

	/**
	 * Optional owner; when set, its list is refreshed after the update state changes or a new APK
	 * is found, and null skips the refresh.
	 */
	private SettingFragment	fragment;
	/**
	 * Holds the view id of the last pressed sync button, 0 before any press; HandlerCheckApk reads
	 * it to choose which update prompt to show once the app is found current.
	 */
	private int currentClick = 0;// 当前点击的是检查数据还是检查产品

	public SettingWikiView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingWikiView(Context context) {
		this(context, null);
	}

	public SettingWikiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor no layout is inflated and StateManager is not touched, so the
		// preview gets an empty view.
		if(isInEditMode()){
			return;
		}
		this.mContext = context;
		// initView must run first because setupListener uses the switch fields it assigns.
		initView(context);
		setupListener();
	}

	private void initView(Context context) {
		inflate(context, R.layout.setting_view_wiki, this);
		btn_sync_wiki_data = (Button) findViewById(R.id.btn_sync_wiki_data);
		btn_sync_product = (Button) findViewById(R.id.btn_sync_product);
		tv_last_sync_time = (TextView) findViewById(R.id.tv_last_sync_time);
		tv_setting_advice = (TextView) findViewById(R.id.tv_setting_advice);
		tv_local_setting_count = (TextView) findViewById(R.id.tv_local_setting_count);
		tv_total_setting_count = (TextView) findViewById(R.id.tv_total_setting_count);
		iv_has_new_product = (ImageView) findViewById(R.id.iv_has_new_product);
		switch_show_channel_icon = (Switch) findViewById(R.id.switch_show_channel_icon);
		switch_show_float = (Switch) findViewById(R.id.switch_show_float);
		switch_show_corp_withProduct = (Switch) findViewById(R.id.switch_show_corp_withProduct);
		switch_last_update_product = (Switch) findViewById(R.id.switch_last_update_product);
	}

	/**
	 * Not called by the constructor, so the owner has to call it to fill the counters, sync time,
	 * update indicator and advice row.
	 */
	public void initData(){
		WikiService wikiService = new WikiService(getContext());
		int downLoadedCount = 0;
		UserLicenceInfo user = AppContext.getCurrentUser();
		// Registered company users count only products stored for their company id; the service
		// result is narrowed to int for display.
		if(user.isRegisteredCorpCompany()){//注册版用户下载的产品首先是企业版的产品，并且数量禁止去掉。
			downLoadedCount = (int) wikiService.getLocalProductCountOfWikiRegistered(AppContext.getCurrentUser().getCompanyId());//TODO 企业版下载的产品数量

		}else{
			downLoadedCount = wikiService.getLocalProductCount();
		}
		int total = wikiService.getAuthTotalCount();
		tv_local_setting_count.setText(downLoadedCount+"");
		tv_total_setting_count.setText(total+"");

		String last_sync_time = StateManager.getInstance(getContext()).getString(
				"wiki_data_sync_time");
		// With no stored sync time, both the label and its value are hidden instead of showing an
		// empty field.
		if (last_sync_time == null || last_sync_time.length() == 0) {
			findViewById(R.id.last_sync_time).setVisibility(GONE);
			tv_last_sync_time.setVisibility(GONE);
		}else{
			tv_last_sync_time.setText(last_sync_time);
		}
		boolean hasNew = StateManager.getInstance(getContext()).getBoolean(
				"wiki_has_product_update");
		// This only turns the indicator on; a false flag leaves the layout's default visibility in
		// place.
		if (hasNew) {
			setUpdateState(true);
		}
		initRuleProductAndAdvice();
		initProductOnSale();
	}

	/**
	 * Ensures a default recommended product type is stored and shows the current choice in the
	 * advice row.
	 */
	private void initProductOnSale() {
		String defaultRecommendProductName = StateManager.getInstance(getContext()).getString(
				"wiki_recommended_product_type_Name");
		// On first run the config entry whose ID is 2 becomes the default, storing its name and
		// the id "2", which chooseRecommendedProductType later splits on "|". If no entry has ID
		// 2, the name stays empty.
		if(StringUtils.isEmpty(defaultRecommendProductName)){
			List<SimpleInfo> list = EbtConfig.getSimpleInfoList("recommended_product_type");
			for(SimpleInfo simpleInfo : list){
				if(simpleInfo.ID == 2){
					defaultRecommendProductName = simpleInfo.Name;
					simpleInfo.isSelected = true;
					StateManager.getInstance(getContext()).setString(
							"wiki_recommended_product_type_Name", defaultRecommendProductName);
					StateManager.getInstance(getContext()).setString(
							"wiki_recommended_product_type_id", simpleInfo.ID+"");
				}
			}
		}

		boolean isChecked = StateManager.getInstance(getContext()).getBoolean(
				"wiki_recommended_product_switch");
		// When the switch flag is on, the row reads "不使用" whatever types are chosen; otherwise it
		// shows the stored name list.
		if(isChecked){
			tv_setting_advice.setText("不使用");
		}else{
			tv_setting_advice.setText(StateManager.getInstance(getContext()).getString(
					"wiki_recommended_product_type_Name"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sync_wiki_data:
			// Data sync is refused without a connection, before currentClick or the log entry are
			// touched.
			if(!ConnectionDetector.isNetworkConnected()){
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(5, getContext()));
				return;
			}
			currentClick = R.id.btn_sync_wiki_data;
			// 检查数据是否需要更新
			EventLogUtils.saveUserLog("SETTING_WIKI_CHECK_NOW", "SETTING_WIKI_CHECK_NOW", "");
			// When the network setting check fails, the toast tells an enabled network (message 1)
			// apart from a disabled one (message 0).
			if (SettingService.isNetWorkSettingOk(getContext())) {
				DataVersionProvider provider = new DataVersionProvider(mContext);
				DataVersionInfo localVerion = provider.getlocalVerion();
				int version = 0;
				// A missing local version is reported as 0.
				if (localVerion.localVersion != null) {
					version = localVerion.localVersion;
				}
				// The answer arrives asynchronously on mIsNeedUpdateHandler, which continues the
				// flow.
				ProductDownloader.isNeedUpdateData(version, mIsNeedUpdateHandler );
			} else {
				if (EbtUtils.isNetworkEnabled(getContext())) {
					UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
				} else {
					UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
				}
			}
			break;
		case R.id.btn_sync_product:
			// The product button goes straight to the app version check; the product update itself
			// is offered only once the app is reported current.
			currentClick = R.id.btn_sync_product;
			checkApkUpdate();
			break;
			case R.id.rl_RecommendedProductType:
				chooseRecommendedProductType();
				break;
		default:
			break;
		}
	}

	private void setupListener() {
		// Each switch gets its stored value before its listener is attached, so this initial
		// setChecked neither logs nor writes back.
		final StateManager manager = StateManager.getInstance(getContext());
		Switch switch_autoPlay = (Switch) findViewById(R.id.setting_switch_voice);
		switch_autoPlay.setChecked(manager.getBoolean("wiki_voice_auto_play"));
		switch_autoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				EventLogUtils.saveUserLog("SETTING_WIKI_AUTO_SOUND", "SETTING_WIKI_AUTO_SOUND"+":"+isChecked, "");
				manager.setBoolean("wiki_voice_auto_play", isChecked);
				// The static Sound flag is updated as well, so code that reads it sees the change
				// at once.
				Sound.soundAutoPlay = isChecked;
			}
		});
		Switch switch_logo = (Switch) findViewById(R.id.setting_switch_log);
		switch_logo.setChecked(manager.getBoolean("wiki_logo"));
		switch_logo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				EventLogUtils.saveUserLog("SETTING_WIKI_LOGO_SHOW", "SETTING_WIKI_LOGO_SHOW"+":"+isChecked, "");
				manager.setBoolean("wiki_logo", isChecked);
			}
		});

		btn_sync_wiki_data.setOnClickListener(this);
		btn_sync_product.setOnClickListener(this);

		Switch switch_show_rule_product = (Switch) findViewById(R.id.switch_show_rule_product);
		switch_show_rule_product.setChecked(manager.getBoolean("wiki_show_rule_product"));
		switch_show_rule_product.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				EventLogUtils.saveUserLog("SETTING_WIKI_RULE_ALLOWED", "SETTING_WIKI_RULE_ALLOWED"+":"+isChecked, "");
				manager.setBoolean("wiki_show_rule_product", isChecked);
			}
		});
		findViewById(R.id.rl_RecommendedProductType).setOnClickListener(this);
		switch_show_channel_icon.setChecked(manager.getBoolean("wiki_show_channel_icon"));
		switch_show_channel_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				EventLogUtils.saveUserLog("SETTING_WIKI_CHANNEL_LOGO", "SETTING_WIKI_CHANNEL_LOGO"+":"+isChecked, "");
				manager.setBoolean("wiki_show_channel_icon", isChecked);
			}
		});
		// The defaults differ by key when nothing is stored: float is off, company-with-product is
		// on, and last-updated-product is off.
		switch_show_float.setChecked(manager.getBoolean("wiki_show_float",false));
		switch_show_float.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				EventLogUtils.saveUserLog("SETTING_WIKI_TABLE_FLOAT_SWITCH", "SETTING_WIKI_TABLE_FLOAT_SWITCH"+":"+isChecked, "");
				manager.setBoolean("wiki_show_float", isChecked);
			}
		});

		switch_show_corp_withProduct.setChecked(manager.getBoolean("wiki_show_corp_withProduct", true));
		switch_show_corp_withProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				manager.setBoolean("wiki_show_corp_withProduct", isChecked);
			}
		});
		switch_last_update_product.setChecked(manager.getBoolean("wiki_show_last_product", false));
		switch_last_update_product.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				manager.setBoolean("wiki_show_last_product", isChecked);
			}
		});
	}

	/**
	 * Shows a multi-select dialog of recommended product types and, on confirm, saves the choice
	 * as "|"-joined ids and "、"-joined names.
	 */
	private void chooseRecommendedProductType() {
		String id = StateManager.getInstance(getContext()).getString("wiki_recommended_product_type_id");
		final List<SimpleInfo>  list = EbtConfig.getSimpleInfoList("recommended_product_type");
		if(!StringUtils.isEmpty(id)) {
			// The separator is escaped because split takes a regex; a stored "2|5" marks the
			// entries with ID 2 and 5 as selected.
			String[] ids = id.split("\\|");
			for(String string : ids){
				int size = list.size();
				for(int i=0;i<size;i++){
					SimpleInfo si = list.get(i);
					if(string.equals(si.ID+"")){
						si.isSelected = true;
					}
				}
			}
		}
		
		View view = inflate(getContext(), R.layout.list_recommended_product_type, null);
		ListView lv_setting_recommend = (ListView) view.findViewById(R.id.lv_setting_recommend);
		final AdapterRecommendedProductType adapter = new AdapterRecommendedProductType(getContext(),list);
		lv_setting_recommend.setAdapter(adapter);
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's holder comes from its tag; a click flips the radio button, the item's
				// isSelected flag and the tick icon together, so the confirm step sees the same
				// state as the screen.
				AdapterRecommendedProductType.ViewHolder vh = (AdapterRecommendedProductType.ViewHolder) view.getTag();
				boolean isChecked = vh.rb_setting_recommend.isChecked();
				vh.rb_setting_recommend.setChecked(!isChecked);

				SimpleInfo si = adapter.getItem(position);
				si.isSelected = !isChecked;
				vh.iv_setting_recommend.setVisibility(isChecked?INVISIBLE:VISIBLE);
			}
		};
		lv_setting_recommend.setOnItemClickListener(listener);

		AdviceAlertDialog dialog = new AdviceAlertDialog(getContext(), getResources().getString(R.string.title_RecommendedProductType), view);
		dialog.setOnClickListener(new AdviceAlertDialog.OnAdviceClickListener() {

			@Override
			public void onConfirmed() {
				StringBuffer sbId = new StringBuffer();
				StringBuffer sbName = new StringBuffer();

				// Selected entries are collected in list order, e.g. IDs 2 and 5 named A and B
				// give "2|5|" and "A、B、".
				int size = list.size();
				for(int i=0;i<size;i++){
					SimpleInfo si = list.get(i);
					if(si.isSelected){
						sbId.append(si.ID).append("|");
						sbName.append(si.Name).append("、");
					}
				}
				// Drops the trailing separator, giving "2|5" and "A、B"; with nothing selected both
				// stay empty and empty strings are stored.
				if(sbId.length() != 0){
					sbId.deleteCharAt(sbId.length()-1);
					sbName.deleteCharAt(sbName.length()-1);
				}

				StateManager.getInstance(getContext()).setString(
						"wiki_recommended_product_type_id", sbId.toString());
				StateManager.getInstance(getContext()).setString(
						"wiki_recommended_product_type_Name", sbName.toString());

				// Uses the same display rule as initProductOnSale, but shows the freshly built
				// names.
				boolean isChecked = StateManager.getInstance(getContext()).getBoolean(
						"wiki_recommended_product_switch");
				if(isChecked){
					tv_setting_advice.setText("不使用");
				}else{
					tv_setting_advice.setText(sbName.toString());
				}
			}
		});
		dialog.show();
	}

	/**
	 * 初始化规则产品
	 */
	public void initRuleProductAndAdvice() {
		// Re-reads the stored flag; if it differs from the switch, the listener from setupListener
		// fires and writes it back with a log entry.
		boolean flag = StateManager.getInstance(getContext()).getBoolean("wiki_show_rule_product");
		Switch switch_show_rule_product = (Switch) findViewById(R.id.switch_show_rule_product);
		switch_show_rule_product.setChecked(flag);
	}

	@SuppressWarnings("unused")
	private void restartApplication() {
		PackageUtil.restartApp(getContext());				
		AppManager.appExit(getContext());
	}

	/**
	 * Drives the UI of the product update started in updateProduct, receiving the messages posted
	 * by updateDataListener.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DownloaderConstants.DOWNLOAD_STATE_START:
				// Any dialog left over from the check stage is closed before the non-cancelable
				// update dialog replaces it.
				if(progressBar!=null) progressBar.dismiss();

				progressBar = new ProgressDialog(getContext());
				progressBar.setCancelable(false);
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在更新数据...");
				// A first update launched from the desktop gets a longer-wait message instead.
				if(mIsDesktop&&mIsFirst ){
					progressBar.setMessage("初次更新产品列表,请耐心等待...");
				}
				progressBar.show();
				break;

			case DownloaderConstants.DOWNLOAD_STATE_DONE:
				if(progressBar!=null){
					progressBar.dismiss();
				}
				// Clears the pending flag, hides the indicator and disables the product button.
				setUpdateState(false);
				// From the desktop the wiki screen is opened straight away; inside settings a
				// one-button confirmation is shown, and its confirm does nothing.
				if(mIsDesktop){
					UIHelper.makeToast(getContext(), "更新完成");
					Context ctx = getContext();
					Intent intent = new Intent(ctx, WikiActivity.class);
					ctx.startActivity(intent);
				}else{
					String title = "更新成功。";
					AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(getContext(),title);
					dialog.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {

						@Override
						public void onConfirmed() {

						}
					});
					dialog.show();
				}

				break;
				case DownloaderConstants.DOWNLOAD_STATE_FAILED:
				// error_num is put into the bundle by updateDataListener.onFailure and mapped to a
				// message text by UIHelper.
				int errorCode = msg.getData().getInt("error_num");
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(errorCode,getContext()));
				if(progressBar!=null)
					progressBar.dismiss();
				break;
			}
		}
	};

	/**
	 * Receives the answer to ProductDownloader.isNeedUpdateData started by the data-sync button.
	 */
	Handler mIsNeedUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DownloaderConstants.DOWNLOAD_STATE_START:
				if(progressBar!=null) progressBar.dismiss();

				progressBar = new ProgressDialog(getContext());
				progressBar.setCancelable(false);
				// Cancel closes the dialog and asks ProductDownloader to stop the running check
				// thread.
				progressBar.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if(progressBar!=null) progressBar.dismiss();
						ProductDownloader.cancleIsNeedUpdateDataThread();
					}
				});
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在检查更新...");
				progressBar.show();
				break;

			case DownloaderConstants.DOWNLOAD_STATE_DONE:
				Bundle data = new Bundle();
				data=msg.getData();
				// When there is data, the dialog is left open here: HandlerCheckApk dismisses it
				// when the app check that follows reports back.
				if(data!=null){
					int serverVersion = data.getInt("Version");
					DataVersionProvider provider = new DataVersionProvider(mContext);
					provider.updateServerVersion(serverVersion);
					setUpdateState(true);
					// A newer server version leads on to the app check, whose result decides
					// whether a product update is offered.
					checkApkUpdate();
				}else{
					if(progressBar!=null)										
						progressBar.dismiss();
				}
				break;
				case DownloaderConstants.DOWNLOAD_STATE_FAILED:
				Bundle b=msg.getData();
				int errorCode = msg.getData().getInt("error_num");
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(errorCode,getContext()));
				if(progressBar!=null)
					progressBar.dismiss();
				break;

			case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD:
				// With no newer data, the pending flag is cleared in storage only; the indicator
				// and button keep their state until setUpdateState runs again.
				StateManager.getInstance(getContext()).setBoolean("wiki_has_product_update", false);
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(8,getContext()));
				if(progressBar!=null)
					progressBar.dismiss();
				break;
			}
		}
	};

	/**
	 * 设置产品更新状态
	 */
	private void setUpdateState(boolean hasNew) {
		// The stored flag, the indicator and the product button's enabled state are kept in step,
		// so the button is usable only while an update is pending.
		if (hasNew) {
			StateManager.getInstance(getContext()).setBoolean("wiki_has_product_update",
					true);
			iv_has_new_product.setVisibility(View.VISIBLE);
			btn_sync_product.setEnabled(true);
		} else {
			StateManager.getInstance(getContext()).setBoolean("wiki_has_product_update",
					false);
			iv_has_new_product.setVisibility(View.GONE);
			btn_sync_product.setEnabled(false);
		}
		if (fragment != null) {
			fragment.refreshListView();
		}
	}

	/**
	 * 更新产品资料
	 */
	public void updateProduct(boolean isDesktop, boolean isFirst) {
		// Stored for mHandler, which reads them when choosing the dialog message and what to do on
		// completion.
		this.mIsDesktop=isDesktop;
		this.mIsFirst=isFirst;
		// Uses the same network check and toasts as the data-sync button.
		if (SettingService.isNetWorkSettingOk(getContext())) {
			EventLogUtils.saveUserLog("SETTING_WIKI_UPDATE_PRODUCT", "SETTING_WIKI_UPDATE_PRODUCT", "");
			DataSyncProvider updateDataSyncProvider = new DataSyncProvider(getContext());
			// The listener is set before startUpDate so that onStart and onFinish reach mHandler.
			updateDataSyncProvider.setUpdateDataListener(updateDataListener);
			updateDataSyncProvider.startUpDate();
		} else {
			if (EbtUtils.isNetworkEnabled(getContext())) {
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1,getContext()));
			} else {
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0,getContext()));
			}
		}
	}

	/**
	 * Prompt shown after the data-sync button's check; it uses the dialog_image_text layout, while
	 * askForUpdateProduct uses view_image_text. Accepting runs updateProduct as a non-desktop,
	 * non-first update; declining only closes it.
	 */
	private void askForUpdateProductNocancel() {
		View view = inflate(getContext(), R.layout.dialog_image_text, null);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_alert);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(getResources().getString(R.string.wiki_product_alert_update));
		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
		builder.setTitle("检测到产品有更新");
		builder.setContentView(view);
		builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				updateProduct(false, false);

			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	/**
	 * Bridges DataSyncProvider callbacks onto mHandler, turning each one into a DOWNLOAD_STATE
	 * message so the dialog work runs on the handler's thread.
	 */
	private DataSyncProvider.OnUpdateDataListener updateDataListener = new DataSyncProvider.OnUpdateDataListener() {

		@Override
		public void onFinish() {
			mHandler.sendEmptyMessage(DownloaderConstants.DOWNLOAD_STATE_DONE);
		}

		@Override
		public void onFailure(String error, int errorNum) {
			// Both the text and the number are bundled, but mHandler reads only error_num.
			Message mes = new Message();
			mes.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
			Bundle data = new Bundle();
			data.putString("error", error);
			data.putInt("error_num", errorNum);
			mes.setData(data);
			mHandler.sendMessage(mes);
		}

		@Override
		public void onStart() {
			mHandler.sendEmptyMessage(DownloaderConstants.DOWNLOAD_STATE_START);
		}
	};
	/**
	 * Prompt shown after the product button's check when the app is current; accepting starts
	 * updateProduct(false, false).
	 */
	public void askForUpdateProduct() {
		View view = inflate(getContext(), R.layout.view_image_text, null);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_alert);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(getResources().getString(R.string.wiki_product_alert_update));
		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
		builder.setTitle("检测到产品有更新");
		builder.setContentView(view);
		builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				updateProduct(false, false);

			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	public SettingFragment getFragment() {
		return fragment;
	}

	public void setFragment(SettingFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 开始检测升级
	 */
	private void checkApkUpdate() {
		// The connection is checked again here because this method is also reached from
		// mIsNeedUpdateHandler, not only from a button.
		if(!ConnectionDetector.isNetworkConnected()){
			UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(5, getContext()));
			return;
		}
		// Recreates the handler if the field was cleared, so the worker thread has a target to
		// send to.
		if (handlerCheckApk == null) {
			handlerCheckApk = new HandlerCheckApk();
		}
		// 开启线程获取apk 如果需要更新那么就发送更新消息 如果出现异常也要发送相关消息
		new Thread() {
			public void run() {
				Looper.prepare();
				String username = "";
				String password = "";
				Message msg = new Message();
				// A new APK stores its flag, download URL and version log under setting_about keys
				// and reports UPDATE_APK_OK; a current app clears the flag; a null result counts
				// as UPDATE_APK_ERROR. The timeout catch comes first so it keeps its own code.
				try {
					UserLicenceInfo userInfo = AppContext.getCurrentUser();
					username = userInfo.UserName;
					password = userInfo.Password;

					UpdateService us = new UpdateService(getContext());
					ResultCheckUpdateApk result = us.checkUpdateApk(username, password);
					if (result != null && result.hasNewApk) {
						StateManager.getInstance(getContext()).setBoolean(
								"setting_about_new_has_apk", true);
						StateManager.getInstance(getContext()).setString(
								"setting_about_new_apk_url", result.apkUrl);
						StateManager.getInstance(getContext()).setString(
								"setting_about_apk_update_content", result.getVersionLog());

						msg.what = HandlerCheckApk.UPDATE_APK_OK;
					} else if (result != null && !result.hasNewApk) {// 当前就是最新的版本号
						StateManager.getInstance(getContext()).setBoolean(
								"setting_about_new_has_apk", false);
						msg.what = HandlerCheckApk.UPDATE_APK_NO;
					} else {
						msg.what = HandlerCheckApk.UPDATE_APK_ERROR;
					}
				} catch (ConnectTimeoutException e1) {
					msg.what = HandlerCheckApk.UPDATE_APK_CONNECT_TIMEOUT;
					e1.printStackTrace();
				} catch (HttpException e2) {
					e2.printStackTrace();
					msg.what = HandlerCheckApk.UPDATE_APK_CONNECT_ERROR;

				} catch (EBTSoapHeaderException e) {
					msg.what = HandlerCheckApk.UPDATE_APK_INTERNET_FAILED;
					e.printStackTrace();
				} catch (Exception e3) {
					e3.printStackTrace();
					msg.what = HandlerCheckApk.UPDATE_APK_ERROR;
				}
				// One message is sent per run, whatever the outcome.
				handlerCheckApk.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();

			}
		}.start();

	}

	/**
	 * 处理检测升级的结果
	 */
	class HandlerCheckApk extends Handler {
		/**
		 * Message codes set by checkApkUpdate's worker thread; the values are compared only within
		 * this class.
		 */
		public static final int UPDATE_APK_CONNECT_TIMEOUT = 1;
		public static final int UPDATE_APK_CONNECT_ERROR = 2;
		public static final int UPDATE_APK_INTERNET_FAILED = 3; // 其他错误
		public static final int UPDATE_APK_OK = 6; // 可以更新
		public static final int UPDATE_APK_ERROR = 7; // 检测错误
		public static final int UPDATE_APK_NO = 8; // 已经是最新的

		public HandlerCheckApk() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Every result first closes whatever progress dialog is open, including the one left
			// open by mIsNeedUpdateHandler.
			if (progressBar != null)
				progressBar.dismiss();

			switch (msg.what) {
			case UPDATE_APK_OK:
				// A newer app is reported instead of offering a product update in this case.
				UIHelper.makeToast(getContext(), getResources().getString(R.string.alert_update_apk_first));
				if (fragment != null) {
					fragment.refreshListView();
				}
				break;
			case UPDATE_APK_CONNECT_TIMEOUT:
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(6,getContext()));
				break;
			// Connect, header and general errors all show alert message 0; only a timeout uses
			// message 6.
			case UPDATE_APK_CONNECT_ERROR:
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0,getContext()));
				break;
			case UPDATE_APK_INTERNET_FAILED:
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0,getContext()));
				break;

			case UPDATE_APK_ERROR:
				UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0,getContext()));
				break;
			case UPDATE_APK_NO:
				// The prompt variant depends on which button started the chain.
				if(currentClick == R.id.btn_sync_wiki_data){
					askForUpdateProductNocancel();
				}else {
					askForUpdateProduct();
				}
				break;

			default:
				break;
			}
		}
	}
}
