/*
 * Full-screen viewer for clause content, shown in a ClauseWebView with an EbtGraffitiView over it.
 * The path array and the starting switch state from the Intent feed ClauseWebView.setData, and
 * toggling the checkbox reloads the same paths with the new state. When a page finishes loading,
 * injected JavaScript maps the launching screen's scroll position onto the new page. The page
 * reports its height back through this activity, which is registered as HTMLOUT. A long press is
 * passed on to the overlay, and a type-1 gesture closes the activity.
 */
package com.calvivik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calvivik.app.widget.ClauseWebView;
import com.calvivik.app.widget.EbtGraffitiView;
import com.calvivik.utils.UIHelper;

public class ClauseActivity extends BaseActivity {
	private static final String TAG = "ClauseActivity";
	public static final String EXTRA_SWITCH = "switch";
	public static final String EXTRA_PATH = "path";
	private EbtGraffitiView mGraffitiView;
	private ClauseWebView mWebView;
	private CheckBox mSwitch;
	private String[] mClauseRelatedPath;
	
	/**
	 * Scroll state of the calling screen, read from the extras scrollY, contentHeight and scale
	 * (defaults 0, 0 and 1) and used in onPageFinished to place the new page.
	 */
	private int contentHeight;
	private int scrollY;
	private int newContentHeight;
	private float scale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.setFullScreen(this);
		setContentView(R.layout.activity_clause);
		mSwitch = (CheckBox)findViewById(R.id.activity_switch);
		mWebView = (ClauseWebView)findViewById(R.id.activity_webview);
		mGraffitiView = (EbtGraffitiView)findViewById(R.id.activity_graffiti);
		
		scrollY = getIntent().getIntExtra("scrollY", 0);
		contentHeight = getIntent().getIntExtra("contentHeight", 0);
		scale = getIntent().getFloatExtra("scale", 1f);
		System.out.println("scale:"+scale);
		System.out.println("scrollY:"+scrollY);
		System.out.println("contentHeight:"+contentHeight);
		
		setupListener();
		initData();
		if(mWebView.hideExplainSwitch()){
			mSwitch.setVisibility(View.GONE);
		}
	}
	
	
  
	/**
	 *  供js调用，接受js传递过来的高度
	 *  
	 * @param value
	 */
	public void getContentHeight(String value) {
		if(value!=null){
			// Stores the page's document.body.scrollHeight as sent by the script injected in
			// onPageFinished; a non-numeric value makes parseInt throw.
			newContentHeight = Integer.parseInt(value);
			System.out.println("result from js " + newContentHeight);		
		}
	}

	private void initData() {
		Intent intent = getIntent();
		mClauseRelatedPath = intent.getStringArrayExtra(EXTRA_PATH);
		boolean isClause = intent.getBooleanExtra(EXTRA_SWITCH, false);
		// The box is set before setData, so the switch starts in the same state as the content it
		// loads.
		mSwitch.setChecked(isClause);
		mWebView.setData(mClauseRelatedPath, isClause);
	}

	private void setupListener() {
		mWebView.setWebViewClient(new DetailWebViewClient());
		/**
		 * js脚本调用HTMLOUT.getContentHeight(参数);快速实现js调用Android
		 */
		mWebView.addJavascriptInterface(this, "HTMLOUT");
		mGraffitiView.setOnGraffitiListener(new EbtGraffitiView.OnGraffitiListener() {
			@Override
			public void onExit() {
				finish();
			}

			@Override
			public void onSwitchState(boolean isOpen) {
			}
		});
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reloads the same path array, so only the switch state changes between the two
				// views of the clause.
				mWebView.setData(mClauseRelatedPath, isChecked);
			}
		});
		mWebView.setOnGestureListener(new ClauseWebView.OnGestureListener() {
			@Override
			public void onLongPress() {
				// A long press on the page is handed to the overlay as a two-pointer touch.
				mGraffitiView.onTwoPointerTouch();
			}
			
			@Override
			public void onDetected(int type) {
				// Only gesture type 1 closes the viewer; other types are ignored.
				if(type == 1){
					finish();
				}
			}
		});
	}

	private class DetailWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// An outside page opens in the browser, away from the page's HTMLOUT and ebt interfaces.
			if (URLUtil.isNetworkUrl(url)) {
				UIHelper.openExplorer(ClauseActivity.this, url);
			} else {
				view.loadUrl(url);
			}
			// Returning true tells the WebView the URL has been handled here, so it does not also
			// load it itself.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.loadUrl("javascript:window.HTMLOUT.getContentHeight(document.body.scrollHeight);");
			
			//按原内容高度的比例换算出页面的滚动位置
			int dstScrollY = scrollY;
			if(scale > 0){
				// Removes the caller's zoom; with a scale of 0 or less the raw scrollY is kept, so
				// it is never divided by.
				dstScrollY = (int) (scrollY/scale);
			}
			
			// Scales the position by the ratio of the new height to the old: scrollY 600 at scale
			// 2 gives 300, and with contentHeight 1000 and a new scrollHeight of 1500 the page
			// scrolls to 450.
			view.loadUrl("javascript:window.document.body.scrollTop = " + dstScrollY + " * document.body.scrollHeight / " + contentHeight + ";");
			view.loadUrl("javascript:console.log(window.document.body.scrollTop);");
		};
		
		
	}
	
}
