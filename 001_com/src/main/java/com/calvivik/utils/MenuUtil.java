/*
 * Builds the activity's menu button. check() wires the menu icon to a drop-down OptionWindow whose
 * rows restart the guide, show help, open a DeviceDialog (device model, OS release, screen size,
 * app version), check for a new version through SettingAboutView, or start the key-assignment
 * login. check() also shows a dot on the menu icon, and marks the matching row with an icon, when
 * the screen area is below 1280*800 or the stored new-apk flag is set. The popup, the dialog and
 * the about view are created in check() and share the outer screen and screenResolutionOk fields.
 */
package com.calvivik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.ActGuide;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.account.ActAccountLogin;
import com.calvivik.app.help.HelpDialogFragment;
import com.calvivik.app.msettings.view.SettingAboutView;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.entity.PhoneScreen;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.os.HardwareManager;

/**
 * 菜单。
 */
public class MenuUtil {

    private Activity mContext;
    /**
     * Screen size filled in by isResolutionOk. DeviceDialog reads it while it is built, so it must
     * be set before that dialog is constructed.
     */
    private PhoneScreen screen;
    private boolean screenResolutionOk;
    private OptionWindow optionWindow;
    private SettingAboutView settingView;
    private DeviceDialog deviceDialog;
    /**
     * Marker on the menu icon. It is hidden at the start of check() and shown again if either
     * warning applies.
     */
    private View mDot;

    public MenuUtil(Activity context) {
        mContext = context;
    }

    /**
     * Must run after the activity's layout is set, since it looks up menu_image_dot and menu_image
     * by id. The order matters: isResolutionOk assigns screen and screenResolutionOk before
     * DeviceDialog is constructed, and its initView reads both.
     */
    public void check() {
        mDot = mContext.findViewById(R.id.menu_image_dot);
        mDot.setVisibility(View.INVISIBLE);

        screenResolutionOk = isResolutionOk(mContext);

        optionWindow = new OptionWindow(mContext);
        deviceDialog = new DeviceDialog(mContext);
        settingView = new SettingAboutView(mContext);
        mContext.findViewById(R.id.menu_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optionWindow.showAsDropDown(v);
            }
        });
        if (!screenResolutionOk) {
            mDot.setVisibility(View.VISIBLE);
            UIHelper.setCompoundDrawableRight(optionWindow.getAboutView(), R.drawable.icon_yellow_warn);
        }

        // Reads the flag stored under setting_about_new_has_apk. When true, the dot is shown and
        // the version row gets the red marker, independently of the resolution warning.
        boolean hasNew = StateManager.getInstance(mContext).getBoolean("setting_about_new_has_apk");
        if (hasNew) {
            mDot.setVisibility(View.VISIBLE);
            UIHelper.setCompoundDrawableRight(optionWindow.getVersionView(), R.drawable.wiki2_red);
        }
    }

    private boolean isResolutionOk(Activity ctx) {
        screen = HardwareManager.getScreen(ctx);
        // Compares total pixels, so orientation does not matter: 1280*800 gives 1,024,000 and
        // passes, while 1024*768 gives 786,432 and fails.
        if (screen.getWidth() * screen.getHeight() >= (1280 * 800)) {
            return true;
        }
        return false;
    }

    /**
     * 点击菜单图标时显示的菜单。
     */
    private class OptionWindow extends PopupWindow implements View.OnClickListener {
        private TextView aboutView;
        private TextView versionView;

        public OptionWindow(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.wiki2_window_menu, null);

            setFocusable(true);
            setOutsideTouchable(false);
            setBackgroundDrawable(new ColorDrawable());
            // Width is 200dp converted to pixels for the current density; the height follows the
            // inflated content.
            setWidth(UIHelper.dip2px(context, 200));
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            contentView.findViewById(R.id.wiki2_option_row1).setOnClickListener(this);
            contentView.findViewById(R.id.wiki2_option_row2).setOnClickListener(this);
            aboutView = (TextView) contentView.findViewById(R.id.wiki2_option_row3);
            aboutView.setOnClickListener(this);
            versionView = (TextView) contentView.findViewById(R.id.wiki2_option_row4);
            versionView.setOnClickListener(this);
            contentView.findViewById(R.id.tv_assign_key).setOnClickListener(this);

            setContentView(contentView);
        }

        public TextView getAboutView() {
            return aboutView;
        }

        public TextView getVersionView() {
            return versionView;
        }

        @Override
        public void onClick(View v) {
            // Closes the popup before acting on the chosen row, so it is not left open over the
            // next screen or dialog.
            dismiss();
            switch (v.getId()) {
                //1.跳转引导页面
                case R.id.wiki2_option_row1: {
                    // The current activity is finished before the guide starts, so backing out of
                    // the guide does not return here.
                    mContext.finish();
                    Intent intent = new Intent(mContext, ActGuide.class);
                    mContext.startActivity(intent);
                    break;
                }
                //2.跳转使用帮助页面
                case R.id.wiki2_option_row2: {
                    HelpDialogFragment frag = HelpDialogFragment.newInstance(1, 4.0F, true, HelpDialogFragment.PAGE_ONE);
                    frag.setRedict2Close(true);
                    frag.show(mContext.getFragmentManager(), "blur_help");

                    break;
                }
                case R.id.wiki2_option_row3:
                    deviceDialog.show();
                    // The 560dp width is applied after show(), because the dialog's window layout
                    // is set up when it is shown; the height wraps the content.
                    deviceDialog.getWindow().setLayout(UIHelper.dip2px(mContext, 560), ViewGroup.LayoutParams
                            .WRAP_CONTENT);
                    break;
                case R.id.wiki2_option_row4:
                    EventLogUtils.saveUserLog("SETTING_ABOUT_CHECK_NOW", "点击立即检查新版本", "");
                    settingView.checkVersion();
                    break;
                case R.id.tv_assign_key:
                    assignKey();
                    break;
            }
        }
    }

    /**
     * 显示设备信息的对话框。
     */
    private class DeviceDialog extends AlertDialog implements View.OnClickListener {
        TextView tv_procuctModel;
        TextView tv_sdkRelease;
        TextView tv_screenPixs;
        TextView tv_resolution_error;
        ImageView iv_screen;

        public DeviceDialog(Context context) {
            super(context);
            View view = getLayoutInflater().inflate(R.layout.wiki2_window_device, null);
            initView(view);
            setView(view);
        }

        /**
         * Fills the labels once, at construction: device model and OS release from Build, the
         * screen size as width*height (e.g. 1920*1080), and the app version prefixed with V.
         */
        private void initView(View view) {
            tv_procuctModel = (TextView) view.findViewById(R.id.tv_procuctModel);
            tv_procuctModel.setText(android.os.Build.MODEL);
            tv_sdkRelease = (TextView) view.findViewById(R.id.tv_sdkRelease);
            tv_sdkRelease.setText(android.os.Build.VERSION.RELEASE);
            tv_screenPixs = (TextView) view.findViewById(R.id.tv_screenPixs);
            tv_screenPixs.setText(screen.getWidth() + "*" + screen.getHeight());
            tv_resolution_error = (TextView) view.findViewById(R.id.tv_resolution_error);
            iv_screen = (ImageView) view.findViewById(R.id.iv_screen);

            TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
            tv_version.setText("V" + getVerName());

            // On a large enough screen the resolution warning text is hidden; otherwise it stays
            // visible and the screen image switches to a warning icon.
            if (screenResolutionOk) {
                tv_resolution_error.setVisibility(View.GONE);
            } else {
                iv_screen.setImageResource(R.drawable.icon_warn);
            }
            view.findViewById(R.id.tv_check).setOnClickListener(this);
            view.findViewById(R.id.tv_close).setOnClickListener(this);
        }

        private void initAlertDialogWindow(Context context) {
        }

        /**
         * Returns an empty string if the package lookup fails, so the label then reads just V.
         */
        private String getVerName() {
            String verName = "";
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                verName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return verName;
        }

        @Override
        public void onClick(View v) {
            // Both buttons close the dialog; only tv_check also starts a version check.
            dismiss();
            if (v.getId() == R.id.tv_check) {
                settingView.checkVersion();
            }
        }

    }

    /**
     * Opens ActAccountLogin with the ASSING_KEY command in both branches. The current user name is
     * passed only when it is non-empty; TextUtils.isEmpty treats null and an empty string alike.
     */
    private void assignKey() {
        UserLicenceInfo mUser = AppContext.getCurrentUser();

        if (TextUtils.isEmpty(mUser.getUserName())) {
            Bundle bd = new Bundle();
            bd.putString("com.calvivik.app.account.CMD_NAME", "ASSING_KEY");
            Intent intent = new Intent(mContext, ActAccountLogin.class);
            intent.putExtras(bd);
            mContext.startActivity(intent);
        } else {
            Bundle bd = new Bundle();
            bd.putString("com.calvivik.app.account.USER_NAME", mUser.getUserName());
            bd.putString("com.calvivik.app.account.CMD_NAME", "ASSING_KEY");
            Intent intent = new Intent(mContext, ActAccountLogin.class);
            intent.putExtras(bd);
            mContext.startActivity(intent);
        }
    }
}
