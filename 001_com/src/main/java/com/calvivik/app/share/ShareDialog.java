/*
 * Shows a centered dialog of share units and routes each tap according to the source mode set with
 * setFrom. The mode decides which units initView hides, and it also decides how a tap is served.
 * In FROM_WIKI mode the dialog first fetches a product link, and mProductHandler finishes the
 * share. In FROM_SHARE_EBT mode it shares mShareInfo at once. In the other modes it first asks for
 * a share count, and mCardHanlder finishes the share. Platform shares go through showShare into
 * OnekeyShare, plain text goes to the system chooser through shareText, and QR images are built
 * asynchronously and then shown by mHandler. setFrom must be called before the first show, and
 * setShareInfo and the listeners before the taps that use them.
 */
package com.calvivik.app.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calvivik.ConfigData;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.mwiki.SelectProductCategory;
import com.calvivik.app.mwiki.WikiUtils;
import com.calvivik.app.qrCode.QRCodeDialog;
import com.calvivik.app.qrCode.QRCodeUtils;
import com.calvivik.app.share.view.ShareUnit;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {

    private static final String TAG = "sh";
    /**
     * Source modes for setFrom. initView and onClick branch on them. Any other value keeps every
     * unit visible and sends platform taps down the share-count path.
     */
    public static final int FROM_WIKI = 1;
    public static final int FROM_CARD = 2;
    public static final int FROM_PRODUCT = 3;
    public static final int FROM_SHARE_EBT = 4;

    public static final int FROM_PROPOSAL = 5;

    private static final int HANDLER_UI_1 = 1;
    private static final int HANDLER_UI_2 = 2;
    private static final int HANDLER_UI_3 = 3;

    /**
     * Read once in initView during onCreate, and again on every click. The default of 0 matches no
     * mode.
     */
    private int mFrom;

    /**
     * Unit ids in display order. The first FIRST_LINE_MAX_VIEW entries form the first row, so the
     * spacer sizing in initView depends on this order. The three lists below are filled from it
     * and share its indexes.
     */
    private ArrayList<Integer> mShareUnitIds = new ArrayList<Integer>();
    private ArrayList<ShareUnit> mShareUnitViews = new ArrayList<ShareUnit>();
    private ArrayList<ImageButton> mShareUnitButtons = new ArrayList<ImageButton>();
    private ArrayList<TextView> mShareUnitTexts = new ArrayList<TextView>();

    private ShareInfo mShareInfo;
    /**
     * Holds the platform name chosen by the last FROM_WIKI tap, or "QRCode". mProductHandler reads
     * it when the link reply arrives and passes it to showShare as the platform.
     */
    private String mShareTag;
    /**
     * True only when the "more" unit started the product-link request. It makes mProductHandler
     * send plain text and skip platform and QR handling.
     */
    private boolean mOnlyText = false;

    /**
     * Created in onCreate and shown while a product link is being fetched. mProductHandler
     * dismisses it.
     */
    private ShareProgressDialog mShareProgressDialog;
    private Context mContext;
    private Button share_dialog_label_cancel;

    /**
     * Image path passed to OnekeyShare when the share info carries no image. The file has to exist
     * on external storage for this fallback to work.
     */
    private static final String DEFAULT_IMAGE_PATH = "/sdcard/test.jpg";

    /**
     * Number of units in the first row. initView counts hidden units only within this range.
     */
    private static final int FIRST_LINE_MAX_VIEW = 4;
    /**
     * One spacer view per row. Its weight pads the row when units are hidden, and both spacers are
     * removed when their weights end up equal.
     */
    private View occupy_view_line1;
    private View occupy_view_line2;


    /**
     * The context is kept so that the handlers can start activities, dialogs and toasts after the
     * dialog is built.
     */
    public ShareDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * Call this before the first show. initView reads the mode only once, from onCreate, so a
     * later call changes how clicks are routed but not which units are visible.
     */
    public void setFrom(int from) {
        this.mFrom = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.share_dialog);
        initWindowConfig();
        initView();
        setupListener();
        mShareProgressDialog = new ShareProgressDialog(mContext);
    }

    /**
     * Lets a touch outside close the dialog, requests full screen and centers the window. The
     * width is 700dp converted to pixels, for example 1400 px at density 2.0.
     */
    private void initWindowConfig() {
        this.setCanceledOnTouchOutside(true);
        //去掉标题和消息栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置对话框位置
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = dialogWindow.getWindowManager();
        m.getDefaultDisplay();
        lp.width = dip2px(this.mContext, 700);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3dp at density 1.5 is 4.5, plus 0.5 gives 5.0, which casts to 5; a plain cast would give
        // 4.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initView() {
        //取消
        share_dialog_label_cancel = (Button) this.findViewById(R.id.share_dialog_label_cancel);
        // Clearing first stops the lists from doubling if initView runs again. The add order below
        // must match the row order in the layout.
        mShareUnitIds.clear();
        mShareUnitIds.add(R.id.share_unit_message);
        mShareUnitIds.add(R.id.share_unit_copy_link);
        mShareUnitIds.add(R.id.share_unit_2D_code);
        mShareUnitIds.add(R.id.share_unit_exhibition_space);

        mShareUnitIds.add(R.id.share_unit_wechat);
        mShareUnitIds.add(R.id.share_unit_weichatfriends);
        mShareUnitIds.add(R.id.share_unit_qq);
        mShareUnitIds.add(R.id.share_unit_qzone);
        mShareUnitIds.add(R.id.share_unit_more);

        //占位的行
        this.occupy_view_line1 = this.findViewById(R.id.occupy_view_line1);
        this.occupy_view_line2 = this.findViewById(R.id.occupy_view_line2);


        mShareUnitViews.clear();
        // Each id must resolve to a ShareUnit in the share_dialog layout, otherwise the cast
        // fails.
        for (int id : mShareUnitIds) {
            mShareUnitViews.add((ShareUnit) this.findViewById(id));
        }

        mShareUnitButtons.clear();
        for (ShareUnit shareUnit : mShareUnitViews) {
            ImageButton imageButton = (ImageButton) shareUnit.findViewById(R.id.share_unit_image);
            // The tag is the enclosing ShareUnit's id, not the button's own id. Every unit shares
            // the inner id share_unit_image, so this tag is what lets onClick tell the units
            // apart.
            imageButton.setTag(shareUnit.getId());
            imageButton.setOnClickListener(this);
            mShareUnitButtons.add(imageButton);
        }

        mShareUnitTexts.clear();
        for (ShareUnit shareUnit : mShareUnitViews) {
            mShareUnitTexts.add((TextView) shareUnit.findViewById(R.id.share_unit_text));
        }
        //根据不同的来源，改变界面显示内容
        switch (mFrom) {
            case FROM_WIKI:
                break;
            case FROM_CARD:
                this.findViewById(R.id.share_unit_exhibition_space).setVisibility(View.GONE);
                break;
            case FROM_PRODUCT:
                break;
            case FROM_SHARE_EBT:
                this.findViewById(R.id.share_unit_exhibition_space).setVisibility(View.GONE);
                this.findViewById(R.id.share_unit_message).setVisibility(View.GONE);
                break;
            case FROM_PROPOSAL:
                this.findViewById(R.id.share_unit_qq).setVisibility(View.GONE);
                LinearLayout.LayoutParams paramsOccupyView = new LinearLayout.LayoutParams(0, 0);
                paramsOccupyView.weight = 1;
                this.occupy_view_line2.setLayoutParams(paramsOccupyView);
                break;
            default:
                break;
        }

        // Counts hidden units in the first row only. For example, FROM_SHARE_EBT hides the message
        // and exhibition-space units, both among the first four, so the count is 2 and the
        // first-row spacer gets weight 3. FROM_CARD gives a count of 1 and weight 2.
        int num_gone_view = 0;
        for (int i = 0; i < FIRST_LINE_MAX_VIEW; i++) {
            if (this.findViewById(mShareUnitIds.get(i)).getVisibility() == View.GONE) {
                num_gone_view++;
            }
        }

        // When no first-row unit is hidden, the spacer keeps the params defined in the layout.
        if (num_gone_view > 0) {
            LinearLayout.LayoutParams paramsOccupyView = new LinearLayout.LayoutParams(0, 0);
            paramsOccupyView.weight = num_gone_view + 1;
            this.occupy_view_line1.setLayoutParams(paramsOccupyView);
        }

        LinearLayout.LayoutParams paramsLine1 = (LinearLayout.LayoutParams) this.occupy_view_line1.getLayoutParams();
        LinearLayout.LayoutParams paramsLine2 = (LinearLayout.LayoutParams) this.occupy_view_line2.getLayoutParams();

        // When both spacers carry the same weight, both are set to GONE so neither row is padded.
        // The casts above assume that both spacers sit in LinearLayout parents.
        if (paramsLine1.weight == paramsLine2.weight) {
            this.occupy_view_line1.setVisibility(View.GONE);
            this.occupy_view_line2.setVisibility(View.GONE);
        }

    }

    private void setupListener() {
        // The cancel button's tag is its own id, so the switch in onClick handles it the same way
        // as the share units, whose tags are set in initView.
        this.share_dialog_label_cancel.setTag(R.id.share_dialog_label_cancel);
        this.share_dialog_label_cancel.setOnClickListener(this);
    }

    /**
     * Optional. Every call on it below is skipped while it is null.
     */
    private ShareDialogListener mShareDialogListener;

    public void setShareDialogListener(ShareDialogListener shareDialogListener) {
        mShareDialogListener = shareDialogListener;
    }

    /**
     * Must be set before any tap that reads share info: FROM_SHARE_EBT platform and "more" taps,
     * non-wiki QR taps, and the successful replies in mCardHanlder.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    /**
     * Does nothing until setShareInfo has been called, so call setShareInfo first and this
     * afterwards.
     */
    public void setShareInfoImagePath(String imagePath) {
        if (mShareInfo != null) {
            mShareInfo.imagePath = imagePath;
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        // Every view that uses this listener must carry an Integer tag holding a unit or cancel
        // id, because that tag is what gets unboxed here.
        switch ((int) v.getTag()) {
            case R.id.share_dialog_label_cancel:
                Log.d(TAG, "R.id.share_dialog_label_cancel");
                this.dismiss();
                break;
            case R.id.share_unit_message:
                Log.d(TAG, "R.id.share_unit_message");
                if (mShareDialogListener != null) {
                    mShareDialogListener.sendMsgAndMail();
                }
                break;
            case R.id.share_unit_copy_link:
                Log.d(TAG, "R.id.share_unit_copy_link");
                if (mShareDialogListener != null) {
                    mShareDialogListener.copyLink();
                }
                break;
            case R.id.share_unit_2D_code:
                mShareTag = "QRCode";
                //产品分享二维码
                if (mFrom == FROM_WIKI) {
                    mOnlyText = false;
                    WikiUtils.shareProductNoCategory(mProductHandler);
                    if (mShareProgressDialog == null) {
                        mShareProgressDialog = new ShareProgressDialog(mContext);
                    } else {
                        mShareProgressDialog.dismiss();
                    }
                    mShareProgressDialog.show();
                }
                // In the other modes, the QR is built straight from mShareInfo.url. The file name
                // is derived by getMd5FileName from the share data directory, the current
                // customer's uuid, "qr.jpg" and the url, and mHandler receives the result. Nothing
                // happens when no share info is set, and this dialog stays open.
                if (mFrom != FROM_WIKI && mShareInfo != null && mHandler != null) {
                    String picFileName = QRCodeUtils.getMd5FileName(ConfigData.SHARE_DATA_PATH, AppContext.getDefaultCustomer().getUuid(), "qr.jpg", mShareInfo.url);
                    QRCodeUtils.createQR(mShareInfo.url, picFileName, mHandler);
                }
                break;
            case R.id.share_unit_exhibition_space:
                Log.d(TAG, "R.id.share_unit_exhibition_space");
                // In FROM_WIKI mode this opens the category picker and closes the dialog. In
                // FROM_SHARE_EBT mode it hands off to the listener. The other modes check the
                // share count first, and mCardHanlder makes the decision.
                if (mFrom == FROM_WIKI) {
                    i = new Intent(this.mContext, SelectProductCategory.class);
                    this.mContext.startActivity(i);
                    this.dismiss();
                } else if (mFrom == FROM_SHARE_EBT) {
                    if (mShareDialogListener != null) {
                        mShareDialogListener.shareToPersonalSpace();
                    }
                } else {
                    ShareUtils.getShareCount(R.id.share_unit_exhibition_space, mCardHanlder);
                }
                break;
            case R.id.share_unit_wechat:
                Log.d(TAG, "R.id.share_unit_wechat");
                mShareTag = "Wechat";
                // Platform units share this three-way routing. FROM_WIKI waits for the product
                // link, FROM_SHARE_EBT shares mShareInfo at once, and the other modes request a
                // count; on success mCardHanlder calls showShare with the same platform name.
                if (mFrom == FROM_WIKI) {
                    mOnlyText = false;
                    WikiUtils.shareProductNoCategory(mProductHandler);
                    if (mShareProgressDialog == null) {
                        mShareProgressDialog = new ShareProgressDialog(mContext);
                    } else {
                        mShareProgressDialog.dismiss();
                    }
                    mShareProgressDialog.show();
                } else if (mFrom == FROM_SHARE_EBT) {
                    showShare("Wechat", mShareInfo.title, mShareInfo.content, mShareInfo.url, mShareInfo.imagePath);
                } else {
                    ShareUtils.getShareCount(R.id.share_unit_wechat, mCardHanlder);
                }
                break;
            case R.id.share_unit_weichatfriends:
                mShareTag = "WechatMoments";
                Log.d(TAG, "R.id.share_unit_weichatfriends");
                if (mFrom == FROM_WIKI) {
                    mOnlyText = false;
                    WikiUtils.shareProductNoCategory(mProductHandler);
                    if (mShareProgressDialog == null) {
                        mShareProgressDialog = new ShareProgressDialog(mContext);
                    } else {
                        mShareProgressDialog.dismiss();
                    }
                    mShareProgressDialog.show();
                } else if (mFrom == FROM_SHARE_EBT) {
                    showShare("WechatMoments", mShareInfo.title, mShareInfo.content, mShareInfo.url, mShareInfo.imagePath);
                } else {
                    ShareUtils.getShareCount(R.id.share_unit_weichatfriends, mCardHanlder);
                }
                break;
            case R.id.share_unit_qq:
                Log.d(TAG, "R.id.share_unit_qq");
                mShareTag = "QQ";
                if (mFrom == FROM_WIKI) {
                    mOnlyText = false;
                    WikiUtils.shareProductNoCategory(mProductHandler);
                    if (mShareProgressDialog == null) {
                        mShareProgressDialog = new ShareProgressDialog(mContext);
                    } else {
                        mShareProgressDialog.dismiss();
                    }
                    mShareProgressDialog.show();
                } else if (mFrom == FROM_SHARE_EBT) {
                    showShare("QQ", mShareInfo.title, mShareInfo.content, mShareInfo.url, mShareInfo.imagePath);
                } else {
                    ShareUtils.getShareCount(R.id.share_unit_qq, mCardHanlder);
                }
                break;
            case R.id.share_unit_qzone:
                Log.d(TAG, "R.id.share_unit_qzone");
                mShareTag = "QZone";
                if (mFrom == FROM_WIKI) {
                    mOnlyText = false;
                    WikiUtils.shareProductNoCategory(mProductHandler);
                    if (mShareProgressDialog == null) {
                        mShareProgressDialog = new ShareProgressDialog(mContext);
                    } else {
                        mShareProgressDialog.dismiss();
                    }
                    mShareProgressDialog.show();
                } else if (mFrom == FROM_SHARE_EBT) {
                    showShare("QZone", mShareInfo.title, mShareInfo.content, mShareInfo.url, mShareInfo.imagePath);
                } else {
                    ShareUtils.getShareCount(R.id.share_unit_qzone, mCardHanlder);
                }
                break;
            case R.id.share_unit_more:
                Log.d(TAG, "R.id.share_unit_more");
                if (mFrom == FROM_WIKI) {
                    // Only "more" sets mOnlyText to true, so mProductHandler will send the link as
                    // plain text rather than through a platform.
                    mOnlyText = true;
                    WikiUtils.shareProductNoCategory(mProductHandler);
                    if (mShareProgressDialog == null) {
                        mShareProgressDialog = new ShareProgressDialog(mContext);
                    } else {
                        mShareProgressDialog.dismiss();
                    }
                    mShareProgressDialog.show();
                } else if (mFrom == FROM_SHARE_EBT) {
                    // The text is the content followed by a space and the url when the url is
                    // non-empty. For example, content "A" and url "u" give "A u". The title only
                    // labels the chooser.
                    String text = mShareInfo.content;
                    if (!TextUtils.isEmpty(mShareInfo.url)) {
                        text += " " + mShareInfo.url;
                    }
                    shareText(this.mContext, mShareInfo.title, text);
                } else {
                    ShareUtils.getShareCount(R.id.share_unit_more, mCardHanlder);
                }
                break;
            default:
                Log.d(TAG, "default");
                break;
        }
    }

    /**
     * Passed into OnekeyShare by showShare. While it is null, shares run without a result
     * callback.
     */
    ShareResultListener mShareResultListener;

    public void setShareResultListener(ShareResultListener l) {
        mShareResultListener = l;
    }

    public ShareResultListener getShareResultListener() {
        return mShareResultListener;
    }

    /**
     * Builds a single OnekeyShare request. The url serves as both the title link and the share
     * link, and the site name is the app name.
     */
    private void showShare(String platformName, String title, String content, String url, String imagePath) {
        Context context = mContext;
        OnekeyShare oks = new OnekeyShare();

        // The platform is set on the listener before each share because the same listener instance
        // is reused across shares.
        if (mShareResultListener != null) {
            mShareResultListener.setPlatform(platformName);
            oks.setShareResultListener(mShareResultListener);
        }

        oks.setTitle(title);
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);
        // A null or empty path falls back to DEFAULT_IMAGE_PATH.
        if (!TextUtils.isEmpty(imagePath)) {
            oks.setImagePath(imagePath);
        } else {
            oks.setImagePath(DEFAULT_IMAGE_PATH);//确保SDcard下面存在此张图片
        }
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(mContext.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.calvivik.app");
        oks.setSilent(false);

        // When platformName is null, no platform is fixed on the request.
        if (platformName != null) {
            oks.setPlatform(platformName);
        }

        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Sends plain text through an ACTION_SEND chooser. The title labels the chooser and is not put
     * into the intent. Because the method is static, it can be used without a dialog instance.
     */
    public static void shareText(Context context, String title, String value) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, value);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, title));
    }

    /**
     * Receives share-count replies. This Handler is bound to the looper of the thread that
     * constructed the dialog. arg1 of 1 means obj holds the reply body as a JSON string, and
     * msg.what is read as the id of the unit that started the request.
     */
    Handler mCardHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resultType = msg.arg1;
            int shareTag = msg.what;
            JSONObject obj = new JSONObject();
            if (resultType == 1) {
                try {
                    JSONObject objJson = new JSONObject(msg.obj.toString());
                    Log.i(TAG, "" + msg.obj.toString());
                    // Only a Result of 1 counts as success. A missing Result reads as 0 and leads
                    // to the error dialog.
                    int rt = objJson.optInt("Result", 0);
                    if (rt == 1) {
                        final int UseCount = objJson.optInt("UseCount");
                        // For example, a reply of {"Result":1,"UseCount":0} for a platform unit
                        // opens the limit alert activity. The same reply for the exhibition-space
                        // unit still goes on, because that unit decides by ResultType instead. A
                        // missing UseCount reads as 0.
                        if (shareTag == R.id.share_unit_exhibition_space || UseCount > 0) {
                            switch (shareTag) {
                                case R.id.share_unit_wechat:
                                    showShare("Wechat", mShareInfo.title, mShareInfo.content, mShareInfo.url, mShareInfo.imagePath);
                                    break;
                                case R.id.share_unit_weichatfriends:
                                    showShare("WechatMoments", mShareInfo.title, mShareInfo.content, mShareInfo.url, mShareInfo.imagePath);
                                    break;
                                case R.id.share_unit_qq:
                                    showShare("QQ", mShareInfo.title, mShareInfo.content, mShareInfo.url, mShareInfo.imagePath);
                                    break;
                                case R.id.share_unit_qzone:
                                    showShare("QZone", mShareInfo.title, mShareInfo.content, mShareInfo.url, mShareInfo.imagePath);
                                    break;
                                case R.id.share_unit_more:
                                    String text = mShareInfo.content;
                                    if (!TextUtils.isEmpty(mShareInfo.url)) {
                                        text += " " + mShareInfo.url;
                                    }
                                    shareText(mContext, mShareInfo.title, text);
                                    break;
                                case R.id.share_unit_exhibition_space:
                                    if (mShareDialogListener != null) {

                                        // A ResultType of 1 opens the limit alert activity instead
                                        // of the personal-space share, and any other value
                                        // proceeds. This whole branch is skipped when no listener
                                        // is set.
                                        if (objJson.optInt("ResultType") == 1) {
                                            Intent intent = new Intent(ShareDialog.this.mContext, ActAuthorAlert.class);
                                            Bundle b = new Bundle();
                                            b.putString("FLAG_TITLE", "分享数量限制");
                                            b.putString("ALERT_MSG", "试用版分享数量已经用完，请升级到专家版");
                                            intent.putExtras(b);
                                            ShareDialog.this.mContext.startActivity(intent);
                                        } else {
                                            mShareDialogListener.shareToPersonalSpace();
                                        }
                                    }
                                    break;
                            }
                        } else {
                            Intent intent = new Intent(ShareDialog.this.mContext, ActAuthorAlert.class);
                            Bundle b = new Bundle();
                            b.putString("FLAG_TITLE", "分享数量限制");
                            b.putString("ALERT_MSG", "试用版分享数量已经用完，如需分享请升级到专家版");
                            intent.putExtras(b);
                            ShareDialog.this.getContext().startActivity(intent);
                        }
                    } else {
                        // When Result is not 1, shows the reply's ErrorInfo, or a fallback
                        // network-failure message when that field is absent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(objJson.optString("ErrorInfo", "网络连接失败,请重试!"));
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    }
                } catch (JSONException e) {
                    // A malformed reply body ends in a toast and no dialog.
                    e.printStackTrace();
                    UIHelper.makeToast(mContext, "获取分享信息失败", false);
                }
            } else {
                // Reached when arg1 is not 1. obj is a new, empty JSONObject, so the fallback
                // message is the one shown here.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(obj.optString("ErrorInfo", "网络连接失败,请重试!"));
                builder.setTitle("提示");
                builder.setPositiveButton("确定", null);
                builder.show();
            }
        }
    };

    //获取产品链接
    Handler mProductHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies to shareProductNoCategory arrive here. The progress dialog is closed first,
            // so it never stays up past the reply, whatever the outcome.
            if (mShareProgressDialog != null) {
                mShareProgressDialog.dismiss();
            }
            int resultType = msg.arg1;
            JSONObject obj = new JSONObject();
            if (resultType == 1) {
                try {
                    JSONObject objJson = new JSONObject(msg.obj.toString());
                    int rt = objJson.optInt("Result", 0);
                    if (rt == 1) {

                        // The message is the agent name, a recommend phrase, the product name and
                        // a trailing space, so the link appended later follows that space.
                        String title = "好保险，我推荐！";

                        String agentName = WikiUtils.getAgentName();
                        String productName = WikiUtils.getProductName();
                        String str = agentName + "向您推荐产品：" + productName + " ";
                        // getString throws JSONException when ProductLink is missing, which leads
                        // to the failure toast below.
                        String productLink = objJson.getString("ProductLink");

                        // For a "more" tap, sends the message plus the link through the text
                        // chooser, then closes the dialog and returns, so no platform share
                        // starts.
                        if (mOnlyText) {
                            shareText(mContext, title, str + productLink);
                            ShareDialog.this.dismiss();
                            return;
                        }
                        // A QR tap builds the image from the product link and leaves this dialog
                        // open. Any other tag shares to that platform with cover.png from RES_PATH
                        // and then closes the dialog.
                        if (mShareTag.equals("QRCode")) {
                            String picFileName = QRCodeUtils.getMd5FileName(ConfigData.SHARE_DATA_PATH, AppContext.getDefaultCustomer().getUuid(), "qr.jpg", productLink);
                            QRCodeUtils.createQR(productLink, picFileName, mHandler);
                        } else {
                            showShare(mShareTag, title, str, productLink, com.calvivik.ConfigData.RES_PATH + File.separator + "cover.png");
                            ShareDialog.this.dismiss();
                        }
                    } else {
                        // When Result is not 1, a ResultType of 1 opens the limit alert activity,
                        // and any other value shows the error dialog.
                        int UseCount = objJson.optInt("ResultType");
                        if (UseCount == 1) {
                            Intent intent = new Intent(ShareDialog.this.mContext, ActAuthorAlert.class);
                            Bundle b = new Bundle();
                            b.putString("FLAG_TITLE", "分享数量限制");
                            b.putString("ALERT_MSG", "试用版分享数量已经用完，请升级到专家版");
                            intent.putExtras(b);
                            ShareDialog.this.getContext().startActivity(intent);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ShareDialog.this.getContext());
                            builder.setMessage(objJson.optString("ErrorInfo", "网络连接失败,请重试!"));
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定", null);
                            builder.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIHelper.makeToast(mContext, "获取产品链接失败", false);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareDialog.this.getContext());
                builder.setMessage(obj.optString("ErrorInfo", "网络连接失败,请重试!"));
                builder.setTitle("提示");
                builder.setPositiveButton("确定", null);
                builder.show();
            }
        }
    };

    /**
     * Receives QR generation results. A what of 1 means obj holds the image file name, which is
     * shown in a new QRCodeDialog. A what of 2 shows a failure toast, and other values are
     * ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String picFileName = (String) msg.obj;
                    QRCodeDialog qrCodeDialog = new QRCodeDialog(ShareDialog.this.mContext);
                    qrCodeDialog.setPicFileName(picFileName);
                    qrCodeDialog.show();
                    break;
                case 2:
                    Toast.makeText(mContext, "二维码图像生成失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
