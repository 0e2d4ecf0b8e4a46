/*
 * Shows one message as a header (category name, title, time, icon) above a WebView body, with back
 * and open-in-browser buttons. After construction the caller must call initData with a message,
 * which stores it, fills the views and only then attaches the click listener. An open type other
 * than "1" loads the bundled message.html and exposes the partner4java interface; its loadData
 * injects the title and content through show(). Open type "1" loads the message's own content URL
 * and shows the browser button. The back button forwards to the listener set with
 * setFilperBackListener.
 */
package com.calvivik.app.mmessage.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailView extends FrameLayout {

    private Context mContext;
    private final String OpenType_LOCAL = "0";
    private final String OpenType_ON_LINE = "1";

    private ImageButton btnBack;
    private Button btn_openWithBrowser;
    private EbtTextView tvTime, tvTitle2, tvCategoryName;
    private ImageView imgIcon;
    private WebView webView;
    private LinearLayout ll_title;

    /**
     * Created on the thread that builds the view, so runnables posted from the JavaScript bridge
     * run there instead of on the bridge's own thread.
     */
    private Handler mHandler = new Handler();

    public MessageDetailView(Context context) {
        this(context, null);
    }

    public MessageDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflate(context, R.layout.desktop_message_item_detail_view, this);
        btnBack = (ImageButton) findViewById(R.id.desktop_message_detail_back);
        btn_openWithBrowser = (Button) findViewById(R.id.btn_openWithBrowser);
        tvTime = (EbtTextView) findViewById(R.id.desktop_message_detail_time);
        tvTitle2 = (EbtTextView) findViewById(R.id.desktop_message_detail_title_2);
        tvCategoryName = (EbtTextView) findViewById(R.id.desktop_message_detail_category_name);
        imgIcon = (ImageView) findViewById(R.id.desktop_message_detail_icon);
        webView = (WebView) findViewById(R.id.desktop_message_detail_view);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);

        // JavaScript must be on for the local page to reach partner4java and for the injected
        // show() call to run.
        WebSettings webSettings = webView.getSettings();
        //设置支持JS
        webSettings.setJavaScriptEnabled(true);
        //设置了表单的数据不缓存、不保存密码
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        //背景颜色
        webView.setBackgroundColor(getResources().getColor(R.color.news_bg_comm));
        // Routing links through this client keeps navigation inside the view, unless
        // shouldOverrideUrlLoading hands the URL to the browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A message shown in the local page carries the partner4java interface: an outside
                // page it links to opens in the browser. An online message's page keeps its links.
                if (URLUtil.isNetworkUrl(url) && !OpenType_ON_LINE.equals(message.getOpenType())) {
                    UIHelper.openExplorer(mContext, url);
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the URL was handled here, whichever branch ran.
                return true;
            }
        });
    }

    /**
     * Must run before the view is used: initView dereferences the stored message, and the buttons
     * get their listener only here.
     */
    public void initData(EBTMessage message) {
        this.message = message;

        initView();
        setListener();
    }

    private EBTMessage message;

    private void initView() {
        // A null type defaults to 1 with its label, and type 2 hides the title bar. Other types,
        // such as 4, keep the label text from the layout.
        if (message.getType() == null) {
            message.setType(1);
            tvCategoryName.setText(getResources().getString(R.string.msg_type_mycorp));
        }else if (message.getType() == 2) {
            ll_title.setVisibility(View.GONE);
        } else if (message.getType() == 3) {
            tvCategoryName.setText(getResources().getString(R.string.msg_type_proposal));
        } else if (message.getType() == 5) {
            tvCategoryName.setText(getResources().getString(R.string.msg_type_sys));
        }else if (message.getType() == 1) {
            tvCategoryName.setText(getResources().getString(R.string.msg_type_mycorp));
        }

        tvTitle2.setText(message.getTitle());
        tvTime.setText(TimeUtils.dateTime2String(message.getCreateTime()));
        // Type and category are Integers. Defaulting a null category here, and a null type above,
        // keeps their unboxing into getTypeResourceId from throwing.
        if (message.getCategoryId() == null) {
            message.setCategoryId(0);
        }
        imgIcon.setBackgroundResource(getTypeResourceId(message.getType(), message.getCategoryId()));
        if (message == null || TextUtils.isEmpty(message.getOpenType()) || !(message.getOpenType().equals(OpenType_ON_LINE))) {
            btn_openWithBrowser.setVisibility(GONE);
            // The interface is registered before loading, so the page can call it as soon as it
            // runs.
            webView.addJavascriptInterface(new Partner4javaJavaScript(), "partner4java");
            webView.loadUrl("file:///android_asset/message.html");
        } else {
            // A remote page gets no access to the bridge.
            webView.removeJavascriptInterface("partner4java");
            if(TextUtils.isEmpty(message.getContentUrl())) {
                UIHelper.makeToast(mContext, getResources().getString(R.string.msg_loading_failed));
                btn_openWithBrowser.setVisibility(GONE);
            } else {
                btn_openWithBrowser.setVisibility(VISIBLE);
                if(message.getContentUrl().contains("http://") || message.getContentUrl().contains("https://")) {
                    webView.loadUrl(message.getContentUrl());
                } else {
                    webView.loadUrl("http://"+message.getContentUrl());
                }
            }
        }
    }

    private void setListener() {
        btnBack.setOnClickListener(clickListener);
        btn_openWithBrowser.setOnClickListener(clickListener);
    }

    /**
     * Returns null if put throws, and that null reaches the page as show(null).
     */
    private String buildJson(EBTMessage message) {
        String jsonStr = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", message.getTitle());
            jsonObject.put("content", message.getCotent());
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 用浏览器打开
     */
    private void openWithBrowser() {
        // Applies the same open-type rule and URL building as initView, so the button acts only
        // for online messages that have a content URL.
        if (message == null || TextUtils.isEmpty(message.getOpenType()) || !(message.getOpenType().equals(OpenType_ON_LINE))) {
            return;
        } else {
            if(TextUtils.isEmpty(message.getContentUrl())) {
                UIHelper.makeToast(mContext, getResources().getString(R.string.msg_loading_failed));
            } else {
                String url = "";
                if(message.getContentUrl().contains("http://") || message.getContentUrl().contains("https://")) {
                    url = message.getContentUrl();
                } else {
                    url = "http://"+message.getContentUrl();
                }
                UIHelper.openExplorer(mContext, url);
            }
        }
    }

    /**
     * Only its annotated method is callable from the page. The bridge calls it off the UI thread,
     * so the WebView work is posted to mHandler.
     */
    private final class Partner4javaJavaScript {
        @android.webkit.JavascriptInterface
        public void loadData() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String jsonStr = buildJson(message);
                    // jsonStr is pasted in as a JavaScript object literal, for example
                    // show({"title":"A","content":"B"}).
                    webView.loadUrl("javascript:show(" + jsonStr + ")");
                }
            });
        }
    }

    /**
     * 根据类型和分类获取显示资源ID
     * type : 1我公司，2 桌面消息，3 建议书，5 系统消息
     * categray: 1 公司博客，2 产品更新，3推荐销售，5 管理顺问，4 用户积分
     */
    private int getTypeResourceId(int type, int categrayId) {
        // Only type 2 picks an icon by category. Category 4 gives the user icon, while 0 (the
        // default for a missing category) or any unlisted value gives the recommend icon. Every
        // other type keeps the company icon.
        int res = R.drawable.message_event_company_icon;
        if (type == 2) {
            if (categrayId == 2) {
                res = R.drawable.desktop_message_product_readed;
            } else if (categrayId == 4) {
                res = R.drawable.desktop_messge_user_readed;
            } else if (categrayId == 3) {
                res = R.drawable.desktop_messge_recommend_readed;
            } else if (categrayId == 1) {
                res = R.drawable.desktop_message_blog_readed;
            } else if (categrayId == 5) {
                res = R.drawable.desktop_messge_consult_readed;
            } else {
                res = R.drawable.desktop_messge_recommend_readed;
            }
        }

        return res;
    }

    /*---------------------------------- View Listeners Begin ----------------------------*/
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids other than the two buttons are ignored.
            switch (v.getId()) {
                case R.id.desktop_message_detail_back:
                    // Without a registered listener, the back button does nothing.
                    if (filperBackListener != null) {
                        filperBackListener.back();
                    }
                    break;
                case R.id.btn_openWithBrowser:
                    openWithBrowser();
                    break;
            }
        }
    };


    /*---------------------------------- View Listeners end ----------------------------*/


    /*---------------------------------- Filper back listener Begin ---------------------*/
    private OnViewFilperBackListener filperBackListener;

    /**
     * Replaces any earlier listener. Passing null turns back clicks into no-ops.
     */
    public void setFilperBackListener(OnViewFilperBackListener filperBackListener) {
        this.filperBackListener = filperBackListener;
    }

    public interface OnViewFilperBackListener {
        void back();
    }
    /*---------------------------------- Filper back listener End -----------------------*/
}
