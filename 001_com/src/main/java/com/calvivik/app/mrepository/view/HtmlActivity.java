/*
 * Full-screen page viewer. onCreate builds the WebView and the progress bar, then a worker thread
 * reads the URL extra and posts it as an F_LOAD message to the handler. The handler loads the page
 * on the main thread and hides the progress bar. The most recently created instance is kept in a
 * static field, and onBackPressed finishes that instance.
 */
package com.calvivik.app.mrepository.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calvivik.app.R;

public class HtmlActivity extends Activity{
	private WebView mWebView;
	public static HtmlActivity mHtmlActivity;
	public static final String URLLINK = "url";
	public static final int F_LOAD = 100;
	private ProgressBar mProgressBar;
	/**
	 * The handler is created with the activity on the main thread, so its callback runs there,
	 * which is where the WebView calls are made.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int ms = msg.what;
			switch (ms) {
			case F_LOAD:
				mWebView.loadUrl((String) msg.obj);
				// The bar is hidden as soon as loading is requested, not when the page finishes
				// loading.
				mProgressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHtmlActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_web_view);
		mWebView = (WebView) findViewById(R.id.widget_web_view);
		mProgressBar = (ProgressBar)findViewById(R.id.widget_webview_progress);
		initView();
		initData();
	}
	
	private void initView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.requestFocus();
	}
	
	private void initData() {
		mProgressBar.setVisibility(View.VISIBLE);
		Thread mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = getIntent().getStringExtra(URLLINK);
				Message msg = mHandler.obtainMessage();
				msg.obj = url;
				msg.what = F_LOAD;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mHtmlActivity.finish();
	}
}
