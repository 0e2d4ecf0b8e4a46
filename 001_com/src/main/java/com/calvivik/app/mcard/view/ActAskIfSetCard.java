/*
 * Asks whether to set the business card now, using the card_ask_finish layout. An optional
 * Alert_Content intent extra replaces the prompt text. Declining clears the
 * ALERT_SET_BUSINESS_CARD flag in StateManager and finishes. Accepting checks the network and the
 * current user id, then has ProductDownloader fetch the card JSON, which handlerReDownloadCallBack
 * receives. editCard either saves that JSON through CardProvider and reloads the bean from it, or
 * passes null, and then starts CardEditAct. When the editor reports through
 * onEditCardFinishListener, this screen finishes.
 */
package com.calvivik.app.mcard.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.CardDialogActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.FileUtil;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ActAskIfSetCard extends BaseActivity {

    /**
     * Intent extra key read in initView. Callers put a String under it to override the layout's
     * alert text.
     */
    public static final String Alert_Content = "Alert_Content";

    @ViewInject(R.id.btn_fill_now)
    Button btn_btn_fill_now;
    @ViewInject(R.id.btn_future)
    Button btn_future;

    @ViewInject(R.id.tv_mingpian_alert)
    TextView tv_mingpian_alert;

    CardDataBean dataBean;

    int userId;

    /**
     * Shared by fillNow, which shows it when the download is requested, and by the handler, which
     * retitles and dismisses it.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_ask_finish);
        ViewUtils.inject(this);

        initData();
        initView();
    }

    @Override
    public void initView() {
        progressBar = new ProgressDialog(mContext);

        String alert_content = getIntent().getStringExtra(Alert_Content);
        // A missing or empty extra leaves the text from the layout in place; only a non-empty
        // value replaces it.
        if (!TextUtils.isEmpty(alert_content)) {
            tv_mingpian_alert.setText(alert_content);
        }
    }

    private void initData() {
        UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
        // getIdentity gives the id passed to downAgentCardData. A value of 0 later makes fillNow
        // show a re-login toast instead of downloading.
        userId = mCurrentUser.getIdentity();

    }

    @OnClick(R.id.btn_future)
    public void fillFuture(View v) {
        // Setting this flag to false is the only state written when the user defers; the screen
        // then closes.
        StateManager.getInstance(mContext).setBoolean("ALERT_SET_BUSINESS_CARD", false);
        this.finish();
    }

    @OnClick(R.id.btn_fill_now)
    public void fillNow(View v) {
        //1，尝试获取名片资料
        EventLogUtils.saveUserLog("CARD_SETTING", "setting business card ", "");
        // The network check comes before the user-id check, so with no connection the id is never
        // looked at. A -1 from getAPNType stops here.
        if (-1 == EbtUtils.getAPNType(mContext)) {
            UIHelper.makeToast(mContext, "请在联网状态下编辑", true);
        } else if (userId == 0) {
            UIHelper.makeToast(mContext, "获取用户信息失败，请重新登录！", true);
        } else {
            EventLogUtils.saveUserLog("CARD_REFLASH", "reflash card data", "");
            ProductDownloader.downAgentCardData(userId, handlerReDownloadCallBack);
            progressBar.show();//同步完成之前显示progreeBar
        }
    }

    /**
     * Handed to CardEditAct after each startActivity in editCard. Calling reflesh finishes this
     * screen from the editor's side.
     */
    private CardDialogActivity.OnEditRefleshListener onEditCardFinishListener = new CardDialogActivity.OnEditRefleshListener() {
        @Override
        public void reflesh() {
            ActAskIfSetCard.this.finish();

        }
    };

    private Handler handlerReDownloadCallBack = new Handler() {
        public void handleMessage(Message msg) {

            // START configures and shows the dialog. DONE dismisses it and hands the string under
            // key json to editCard. FAILED dismisses it and shows a toast. Other codes fall
            // through with no effect.
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在与服务器同步名片信息...");
                    progressBar.show();

                    break;
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    progressBar.dismiss();
                    String jsonCard = msg.getData().getString("json");
                    editCard(jsonCard);
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    progressBar.dismiss();
                    EbtUtils.smallToast(mContext, "同步名片失败!");
                    break;
            }
        }
    };

    private CardDataBean getCardData() {
        CardProvider provider = new CardProvider(mContext);
        CardDataBean dataBean = provider.getCardData();
        return dataBean;
    }

    private void editCard(String result) {
        // For example, a body of exactly {"Result":"0"} is handled like a null or empty result:
        // the editor opens with a null dataBean, and replaceAgentCardData is not called.
        if (result == null || result.isEmpty() || "{\"Result\":\"0\"}".equals(result)) {
            Intent intent = new Intent();
            intent.setClass(mContext, CardEditAct.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dataBean", null);
            intent.putExtras(bundle);
            startActivity(intent);
            CardEditAct.setOnEditRefleshListener(onEditCardFinishListener);
        } else {
            // Only a true return leads to the success toast, the deletion of
            // ConfigData.CARD_DATA_PATH and the reload through getCardData. The reloaded bean is
            // also stored in the dataBean field before it is sent to the editor.
            boolean upDataSuccess = upDataCardData(result);
            if (upDataSuccess) {
                EbtUtils.smallToast(mContext, "同步名片成功!");
                String card = ConfigData.CARD_DATA_PATH;
                FileUtil.deleteFile(card);
                dataBean = getCardData();
                Intent intent = new Intent();
                intent.setClass(mContext, CardEditAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataBean", dataBean);
                intent.putExtras(bundle);
                startActivity(intent);
                CardEditAct.setOnEditRefleshListener(onEditCardFinishListener);
            } else {
                EbtUtils.smallToast(mContext, "同步名片失败!");
            }
        }
    }

    /**
     * A new CardProvider is built for each call. Its boolean result decides whether editCard opens
     * the editor or reports failure.
     */
    private boolean upDataCardData(String json) {
        CardProvider provider = new CardProvider(mContext);
        return provider.replaceAgentCardData(json);
    }
}
