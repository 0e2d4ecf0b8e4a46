/*
 * Full-screen version of the preview. It loads the same asset template and passes it the same
 * DemoProActManager.htmlPreviewProposal through show(), but allows pinch zoom and adds no
 * JavaScript interface. An EbtGraffitiView overlay sits over the page, and its exit callback
 * closes the screen. Only links containing the demo host open outside the app; every other URL,
 * including other web pages, loads in the WebView.
 */
package com.calvivik.app.demoProposal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.widget.EbtGraffitiView;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ActDemoProPreviewFullScreen extends BaseActivity {

    @ViewInject(R.id.mWebView)
    WebView mWebView;

    @ViewInject(R.id.activity_graffiti)
    EbtGraffitiView activity_graffiti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demo_pro_preview_full);
        ViewUtils.inject(this);

        initData();
        initView();
    }

    private void initData() {
        getInputParamsFromExtras();

        // With no content there is nothing to show, so the screen closes with a toast. finish only
        // schedules the close, so onCreate still goes on to initView and sets up the WebView.
        if (TextUtils.isEmpty(DemoProActManager.htmlPreviewProposal)) {
            UIHelper.makeToast(mContext,"未获取到方案内容",false);
            this.finish();
        }
    }

    @Override
    public void initView() {
        showWebView();

        activity_graffiti.setOnGraffitiListener(new EbtGraffitiView.OnGraffitiListener() {
            @Override
            public void onSwitchState(boolean isOpen) {

            }

            // Leaving the graffiti overlay closes the whole screen.
            @Override
            public void onExit() {
                ActDemoProPreviewFullScreen.this.finish();
            }
        });
    }


    private void showWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR); //设置默认显示百分比
        // Pinch zoom works through the built-in gestures, while the on-screen zoom buttons stay
        // hidden.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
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

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The same injection as in the preview: the content is passed as {"content": ...}
                // to the template's show().
                if(url.contains("template_preview.html"))
                {
                    String json = buildJson(DemoProActManager.htmlPreviewProposal);
                    mWebView.loadUrl("javascript:show("+json+")");
                }
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs containing the demo host go to an external app; every other URL is
                // loaded in this WebView, and true is returned in both cases.
                if(!TextUtils.isEmpty(url) && url.contains("m.demo-site.example")) {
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
     * Returns null when JSONObject throws, and the page then receives show(null).
     */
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

    private void getInputParamsFromExtras() {

    }
}
