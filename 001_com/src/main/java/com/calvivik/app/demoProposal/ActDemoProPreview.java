/*
 * Landscape preview that loads a template page bundled in the app assets into a WebView. When that
 * page finishes loading, the proposal HTML held in DemoProActManager.htmlPreviewProposal is passed
 * to the page's show() function, wrapped as JSON. The page calls back through the "Android"
 * JavaScript interface to hide the progress bar and to report preview mode. Buttons switch
 * orientation, open the full-screen view and close the screen.
 */
package com.calvivik.app.demoProposal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ActDemoProPreview extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.img_full_screen)
    ImageView img_full_screen;

    @ViewInject(R.id.btn_cancel_dp)
    ImageButton btn_cancel_dp;

    @ViewInject(R.id.tv_title_dp)
    TextView tv_title_dp;

    @ViewInject(R.id.progressBar_template)
    ProgressBar progressBar_template;

    @ViewInject(R.id.img_ori)
    ImageView img_ori;
    @ViewInject(R.id.mWebView)
    WebView mWebView;

    String proposalNewName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demo_pro_preview);
        // Forced to landscape at start; initView sets the orientation button to the portrait icon
        // to match, so the icon always shows the orientation a tap switches to.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ViewUtils.inject(this);
        initBundleParam();
        initView();
    }

    private void initBundleParam() {
        proposalNewName = this.getIntent().getExtras().getString("PROPOSAL_NEW_NAME");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the system delivers the orientation change here instead of recreating the
        // activity, and keeps the icon pointing to the other orientation.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {

            img_ori.setImageResource(R.drawable.btn_demo_pro_portrait);
        }
        else {
            img_ori.setImageResource(R.drawable.btn_demo_pro_land);
        }
    }

    /**
     * Switches on the current orientation: portrait goes to landscape, and any other value goes to
     * portrait.
     */
    public void changeOri() {
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initView() {

        img_ori = (ImageView)findViewById(R.id.img_ori);
        img_ori.setOnClickListener(this);
        img_ori.setImageResource(R.drawable.btn_demo_pro_portrait);

        // The title is set only for a non-empty name, so the layout's default text stays when the
        // extra is missing or empty.
        if (!TextUtils.isEmpty(proposalNewName)) {
            tv_title_dp.setText(proposalNewName);
        }

        showWebView();
    }


    private void showWebView() {
        // JavaScript is needed both for the show() call made after loading and for the Android
        // interface; zoom is turned off on this screen.
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR); //设置默认显示百分比
        webSettings.setSupportZoom(false);

        webSettings.setBuiltInZoomControls(false); //隐藏缩放按钮
        webSettings.setAppCacheEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条风格，滚动条不占用空间，直接覆盖在网页上
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.requestFocus();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Exposes WebAppInterface to the page as the global object Android.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Only the template page receives the content. buildJson wraps it, so the content
                // "abc" becomes the call show({"content":"abc"}), and JSONObject handles the
                // quoting of the HTML. If buildJson fails, it returns null and the page receives
                // show(null).
                if(url.contains("template_preview.html"))
                {
                    String json = buildJson(DemoProActManager.htmlPreviewProposal);
                    mWebView.loadUrl("javascript:show("+json+")");
                }
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to this host and to any outside http(s) page open in an external app, away
                // from the Android interface. Every other URL loads in this WebView, and true is
                // returned for both.
                if(!TextUtils.isEmpty(url) && (url.contains("m.demo-site.example") || URLUtil.isNetworkUrl(url))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }else {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        String path = "/android_asset";
        mWebView.loadUrl("file://"+path+"/template/template_preview.html");
    }

    /**
     * 供JavaScript调用的接口
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void pageFinished(){
            // JavaScript interface calls do not arrive on the main thread, so the progress bar is
            // hidden through the Handler instead of directly.
            hideProgressBar.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void isPreview(boolean isPreview) {
            // Only true shows the toast; false does nothing.
            if(isPreview)
                UIHelper.makeToast(mContext, getString(R.string.proposal_disable_preview),false);
        }
    }

    private String buildJson(String contents){
        String result = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("content",contents);
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs there.
     * The message content is ignored, and any message hides the bar.
     */
    Handler hideProgressBar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar_template.setVisibility(View.GONE);
        }
    };
    @OnClick(R.id.img_full_screen)
    public void previewFullScreen(View v) {
        gotoActivity(ActDemoProPreviewFullScreen.class);
    }

    @OnClick(R.id.btn_cancel_dp)
    public void finishAct(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_ori) {
            changeOri();
        }
    }


    @Override
    protected void onPause() {
        // Reloading fires onPageFinished again, so the template receives the current
        // htmlPreviewProposal through show() once more.
        mWebView.reload();
        super.onPause();
    }
}
