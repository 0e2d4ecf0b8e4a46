/*
 * Shows a fixed-width popup of desktop options and sends each tap to its action. The constructor
 * inflates the layout and registers this object as the click listener of five items and as the
 * long-click listener of the share item. onClick closes the popup first and then opens settings,
 * runs a version check, calls the upgrade link, builds a share dialog or exits and logs out. A
 * long press on share asks for a numeric company ID and starts a resource download for it.
 * checkApkVersion can be called after construction to flag the version item.
 */
package com.calvivik.app.mdesktop.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.AppContext;
import com.calvivik.app.ProductCacheHandler;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.msettings.view.SettingAboutView;
import com.calvivik.app.share.ShareDialog;
import com.calvivik.app.share.ShareDialogListener;
import com.calvivik.app.share.ShareInfo;
import com.calvivik.app.share.ShareResultListener;
import com.calvivik.app.share.ShareUtils;
import com.calvivik.app.update.AppVersion;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.ImageUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;

public class DesktopOptionWindow extends PopupWindow implements View.OnClickListener,View.OnLongClickListener{

	/**
	 * Used for every dialog, toast and service lookup; the exit item casts it to Activity, so it
	 * must be one when that item is tapped.
	 */
	private Context ctx;
    TextView option_version;
    private ProgressDialog xh_pDialog;

    public DesktopOptionWindow(Context context) {
        super(context);
        ctx = context;
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = inflater.inflate(R.layout.desktop_window_option, null);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        // Fixed width of 300 dp, converted to pixels for the current display density.
        setWidth(UIHelper.dip2px(context, 300));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        option_version = (TextView) mContentView.findViewById(R.id.option_version);
        option_version.setOnClickListener(this);
        mContentView.findViewById(R.id.option_upgrade).setOnClickListener(this);
        mContentView.findViewById(R.id.option_share).setOnClickListener(this);
        mContentView.findViewById(R.id.option_share).setOnLongClickListener(this);
        mContentView.findViewById(R.id.option_exit).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_desk_setting).setOnClickListener(this);
        TextView tvUpgrade = (TextView) mContentView.findViewById(R.id.option_upgrade);
        UserLicenceInfo user = AppContext.getCurrentUser();
        // When the licence version ID equals "1", ignoring case, the upgrade item gets
        // purchase-key text; a null user or ID keeps the layout's label.
        if (user != null && user.getLiceVersionID() != null && user.getLiceVersionID().equalsIgnoreCase("1")) {
        	tvUpgrade.setText("购买密钥");
		}

        setContentView(mContentView);

    }

    /**
     * Adds a red marker to the right of the version item when the stored
     * "setting_about_new_has_apk" flag is true; nothing here removes it.
     */
    public void checkApkVersion() {
    	StateManager state = StateManager.getInstance(ctx);
        boolean hasNew = state.getBoolean("setting_about_new_has_apk");
        if (hasNew) {
            UIHelper.setCompoundDrawableRight(option_version, R.drawable.wiki2_red);
        }
    }

	@Override
	public void onClick(View v) {
		// Dismissing before the switch means the popup is already closed, whatever the tapped item
		// opens.
		dismiss();
		switch ((v.getId())) {
		case R.id.tv_desk_setting:
			UIHelper.gotoSetting(ctx, 0);
			break;
		case R.id.option_version:
			EventLogUtils.saveUserLog("SETTING_ABOUT_CHECK_NOW", "点击立即检查新版本", "");
			// A SettingAboutView is built only to run its version check from this menu.
			SettingAboutView settingAboutView = new SettingAboutView(ctx);
			settingAboutView.checkVersion();
			break;
		case R.id.option_upgrade:
			AppVersion.startProLink(ctx);
			break;
		case R.id.option_share:
			ShareDialog sd = new ShareDialog(ctx);
			//1. 获取本地图片
			String imgPath = ConfigData.RES_PATH + File.separator + "ad.png";
			// The asset name is the part after the last separator, "ad.png", so the asset and the
			// local copy share one name.
			int i = imgPath.lastIndexOf(File.separator);
			String iconName = imgPath.substring(i+1);
			File fImg = new File(imgPath);
			// The image is copied from assets only when the file is missing, and later shares
			// reuse the copy under ConfigData.RES_PATH.
			if (!fImg.exists()) {
				ImageUtils.copyAssetsToSD(ctx, iconName,imgPath);
			}
			//2. 创建分享内容
			ShareInfo shareInfo = new ShareInfo("保险展业哪家神？我们只认示例应用！", "安卓平板展业神器，专为保险面谈而设计。", "http://m.app-vendor.example/",imgPath);
			sd.setShareInfo(shareInfo);
			sd.setFrom(ShareDialog.FROM_SHARE_EBT);
	        //3. 注册分享回调（可选）
	        sd.setShareResultListener(new ShareResultListener() {
	            @Override
	            public void onShareError(String platformName, String msg) {
	            	// A non-empty message from the platform is shown as is; otherwise the toast
	            	// joins the platform's localized name with the generic failure text.
	            	if (!TextUtils.isEmpty(msg)) {
	            		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	            	}else {
		            	Toast.makeText(ctx, ShareUtils.getZhFromEn(platformName,ctx) + ctx.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
					}
	            }

	            @Override
	            public void onShareComplete(String platformName) {
	            	Toast.makeText(ctx, ShareUtils.getZhFromEn(platformName,ctx) + ctx.getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
	            }

	            @Override
	            public void onShareCancel(String platformName) {
	            	Toast.makeText(ctx, ShareUtils.getZhFromEn(platformName,ctx) + ctx.getString(R.string.share_canceled), Toast.LENGTH_SHORT).show();
	            }
	        });
	        //4. 设置其他自定义按钮事件（可选)
	        sd.setShareDialogListener(new ShareDialogListener() {
	            @Override
	            public void copyLink() {
	    			// Copies the same link the share content carries; the failure toast appears
	    			// only when no clipboard service is returned.
	    			ClipboardManager cmb = ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE));
	    			if (cmb != null) {
            			cmb.setText("http://m.app-vendor.example/");
            			EbtUtils.smallCenterToast(ctx, "复制成功！");
					}else {
						EbtUtils.smallCenterToast(ctx,"复制 失败，链接为空！");
					}
	            }

	            @Override
	            public void sendMsgAndMail() {
	            }

				@Override
				public void shareToPersonalSpace() {
				}
	        });
	        sd.show();
			break;
		case R.id.option_exit:
			((Activity)ctx).finish();
			AppContext.getInstance().loginOutApp(ctx);
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Only the share item has a long-click action. Returning true consumes the press, and any
		// other view returns false.
		switch (v.getId()) {
		case R.id.option_share:
			final EditText dialogView = (EditText) View.inflate(ctx, R.layout.layout_init_company_res, null);
			EbtAlertDialog.Builder eBtdialogBuilder = new EbtAlertDialog.Builder(ctx);
			eBtdialogBuilder.setTitle("下载公司资源");
			eBtdialogBuilder.setContentView(dialogView);
			eBtdialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String agentStr = dialogView.getText().toString();
					// Empty input shows the ID prompt. Spaces, non-digits such as "12a" or a
					// number beyond int range fail in Integer.valueOf and show the same toast.
					if (agentStr != null && agentStr.length() > 0) {
						int agentId;
						try {
							agentId = Integer.valueOf(agentStr);
						} catch (NumberFormatException e) {
							UIHelper.makeToast(ctx, "请添加公司id");
							return;
						}
						// A record with only the parsed ID set and Offline false; input "12" gives
						// Id 12.
						CompanyInfo companyInfo = new CompanyInfo();
						companyInfo.Id = agentId;
						companyInfo.Offline = false;
						ProductCacheHandler cacheHandler = new ProductCacheHandler(ctx, new ProductCacheHandler.DownloadCompleteCallBack() {
							@Override
							public void onDownloadComplete(boolean isSucceed) {
								// Only a successful download is announced; a false result and
								// onFail show nothing.
								if (isSucceed) {
									UIHelper.makeToast(ctx, "已下载完成");
								}
							}
							@Override
							public void onFail() {

							}
						});
						cacheHandler.start4Init(companyInfo);
						InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
						// toggleSoftInput flips the keyboard state, so it hides the keyboard
						// opened by the ID field before the dialog closes.
						if (imm.isActive()) {
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dialog.dismiss();

					} else {
						UIHelper.makeToast(ctx, "请添加公司id");
					}
				}
			});
			eBtdialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					dialog.dismiss();
				}
			});
			eBtdialogBuilder.create().show();
			return true;

		default:
			break;
		}
		return false;
	}

}
