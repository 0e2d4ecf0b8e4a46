/*
 * Shows an HTML clause document in a WebView after rewriting it: an image taken from
 * ProductBridgeObj.QR goes after the first black horizontal rule, explained terms get highlighted
 * spans, a script is injected, and relative CSS and JS links are pointed at local files. Page
 * script calls back through the bridge: onShow opens a popup with a term's description,
 * getExplainItem looks up an item in the clause XML and returns it as JSON, and onZoom reports the
 * page width after a pinch. Touch events feed a scale detector, which records whether a pinch
 * shrank, and a gesture detector, which forwards double taps and long presses to the registered
 * OnGestureListener. setData with isShow true must run before onShow, because onShow reads the
 * explain list that call fills.
 */
package com.calvivik.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.clause.ExplainContent;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.util.android.EBTFileOption;
import com.calvivik.util.android.EBTGetAdviceInfo;
import com.calvivik.ConfigData;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ClauseWebViewBack extends WebView implements
		ScaleGestureDetector.OnScaleGestureListener {
	private static final String TAG = "ClauseWebView";
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	/**
	 * Finger span at the start of the current pinch, compared in onScaleEnd.
	 */
	private float mTempSpan;
	/**
	 * Terms and descriptions from the clause XML; loaded by the first setData call with isShow
	 * true and reused on later calls, even for another path.
	 */
	private List<ExplainContent> mExplainList;
	/**
	 * Path of the clause XML, read again on each getExplainItem call.
	 */
	private String mClauseXMLPath;

	private PopupWindow mPopupWindow;
	private TextView mTextView;
	private OnGestureListener mListener;
	/**
	 * True when the last pinch ended with the fingers closer together than when it began.
	 */
	private boolean mZoomOut;
	/**
	 * Set when a loaded HTML string contains autoexplain.js; nothing clears it afterwards.
	 */
	private boolean mHideExplainSwitch;

	public ClauseWebViewBack(Context context) {
		this(context, null);
	}

	public ClauseWebViewBack(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClauseWebViewBack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Detectors and WebView settings are set up only at run time, not in the layout editor
		// preview.
		if (!isInEditMode()) {
			mScaleDetector = new ScaleGestureDetector(getContext(), this);
			mGestureDetector = new GestureDetector(context,
					new DoubleTapListener());
			initSettings();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector sees every event and its result is ignored; the WebView's own
		// handling runs unless the gesture detector consumes the event.
		mScaleDetector.onTouchEvent(ev);
		if (mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Returning true lets the gesture run on to onScaleEnd; the actual zoom is left to the
		// WebView's built-in zoom.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		mTempSpan = detector.getCurrentSpan();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Example: a pinch starting at a 400 px span and ending at 250 px gives -150, so mZoomOut
		// becomes true.
		mZoomOut = (detector.getCurrentSpan() - mTempSpan < 0f);
		// Asks the page to send its current innerWidth back through onZoom, which decides whether
		// to raise EXIT.
		loadUrl("javascript:window.ebt.onZoom(window.innerWidth);");
	}

	/**
	 * clauseRelatedPath is read by position: [1] is the HTML file read with the user id, [2] the
	 * clause XML, [3] the stylesheet that replaces ../tiaokuan.css. Nothing is loaded if the read
	 * returns null. isShow turns on term highlighting and the injected script.
	 */
	public void setData(String[] clauseRelatedPath,boolean isShow) {
		mClauseXMLPath = clauseRelatedPath[2];
		EBTFileOption fileOption = new EBTFileOption();
		String html = fileOption.EBTReadFile(clauseRelatedPath[1],
				EBTGetAdviceInfo.getUid());
		if (html != null) {
			if(html.contains("autoexplain.js")){
				mHideExplainSwitch = true;
			}
			String line = "<hr color=\"#000000\" />";
			int position = html.indexOf(line);
			// Only the first rule is used, and only when ProductBridgeObj.QR is non-empty; the img
			// tag is placed right after the rule and floats to the right.
			if (position != -1 && ProductBridgeObj.QR.length() > 0) {
				String qrprefix = html.substring(0, position);
				String qrsuffix = html.substring(position + line.length());
				String qrTemplate = "<img src='file://" + ProductBridgeObj.QR
						+ "' style='float:right;width: 100px;height: 100px;'>";
				StringBuilder s = new StringBuilder();
				s.append(qrprefix).append(line).append(qrTemplate)
						.append(qrsuffix);
				html = s.toString();
			}
			if(isShow){
				if (mExplainList == null)
					mExplainList = ExplainContent.get(clauseRelatedPath[2]);
				// Every occurrence of each term is wrapped; Pattern.quote and quoteReplacement
				// make the name literal on both sides, so characters such as $ or ( are not read
				// as regex syntax. Terms are applied in list order, so a term contained in one
				// wrapped earlier is wrapped again inside that span.
				for (ExplainContent explain : mExplainList) {
					html = html.replaceAll(Pattern.quote(explain.Name),
							"<b style='background:#ffff96;'><span class='explain'>"
									+ Matcher.quoteReplacement(explain.Name) + "</span></b>");
				}
				// The script text from the wiki_clause_js string resource is added before each
				// closing html tag.
				html = html.replaceAll("</html>", "<script type='text/javascript'>"
						+ getResources().getString(R.string.wiki_clause_js)
						+ "</script> </html>");
			}
			// Makes this view's @JavascriptInterface methods reachable from page script under the name ebt.
			addJavascriptInterface(this, "ebt");
			// Adds a viewport tag allowing zoom from 1.0 to 3.0 before each title tag; a page
			// without a title tag gets none.
			html = html
					.replaceAll(
							"<title>",
							"<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=3.0,user-scalable=yes,target-densitydpi=medium-dpi\"><title>");
			// The page is loaded with a null base URL, so relative links are replaced with
			// absolute file URLs to local resources.
			html = html.replaceAll("../tiaokuan.css", "file://"
					+ clauseRelatedPath[3]);
			html = html.replaceAll("../css/autoexplain.css", "file://"
					+ ConfigData.PATH_RESOURCES + "autoexplain.css");
			html = html.replaceAll("../js/autoexplain.js", "file://"
					+ ConfigData.PATH_RESOURCES + "autoexplain.js");
			// The rewritten string is what gets displayed, not the file on disk.
			loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {
		// A wide viewport with overview mode fits the page width on first load; built-in pinch
		// zoom stays on while its on-screen buttons are hidden.
		WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Called from the page script to show the explanation popup for a term.
	 */
	@JavascriptInterface
	public void onShow(String name, float t, float l, int innerWidth,
			int innerHeight, float width, float height) {
		// The page calls this on the bridge thread; the popup is built and shown on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				// Takes the description of the first term whose name equals the one sent by the
				// page.
				String description = null;
				for (ExplainContent explain : mExplainList) {
					if (name.equals(explain.Name)) {
						description = explain.Description;
						break;
					}
				}
				Context context = getContext();
				// The popup and its TextView are built on the first call and reused afterwards;
				// being focusable, with a background drawable, lets a touch outside close it.
				if (mPopupWindow == null) {
					View contentView = inflate(context,
							R.layout.wiki_window_description, null);
					mTextView = (TextView) contentView
							.findViewById(R.id.wiki_description);
					mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable());
					mPopupWindow.setOutsideTouchable(true);
				}
				// The text is the name, a full-width colon, then the trimmed description; only the
				// name part is underlined, bold and 22 dip in size.
				SpannableString ss = new SpannableString(name + "\uff1a" + description.trim());
				ss.setSpan(new UnderlineSpan(), 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(22, true), 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				mTextView.setText(ss);
				Log.i("EBT", "t:" + t + " l:" + l + " width:" + width + " height:"
						+ height);
				int[] location = new int[2];
				// t and l arrive in page coordinates; getPopupLocation turns them into screen
				// pixels.
				getPopupLocation(location, t, l, innerWidth, innerHeight, height);
				mPopupWindow.showAtLocation(ClauseWebViewBack.this, Gravity.NO_GRAVITY, location[0], location[1]);
			}
		});
	}

	@JavascriptInterface
	public void onZoom(int innerWidth) {
		// Compares the page's innerWidth with the view width converted to dip; they are equal when
		// the page sits at its fitted, unzoomed width.
		int realWidth = UIHelper.px2dip(getContext(), getWidth());
		Log.i(TAG, "realWidth:" + realWidth + " innerWidth:" + innerWidth);
		// EXIT is raised only when the last pinch shrank and the page is back at the fitted width,
		// meaning the user pinched in while already fully zoomed out.
		if (mZoomOut && innerWidth == realWidth && mListener != null) {
			mListener.onDetected(OnGestureListener.EXIT);
		}
	}

	/**
	 * Scales page coordinates by view size over page inner size and writes screen x and y into
	 * location. By default the popup sits height plus 10 dip above the term. Example: a 1000 px
	 * wide view, innerWidth 500 and left 120 give x = 240.
	 */
	private void getPopupLocation(int[] location, float top, float left,
			int innerWidth, int innerHeight, float height) {
		left = Math.abs(left);
		top = Math.abs(top);
		int[] screenLoc = new int[2];
		this.getLocationOnScreen(screenLoc);
		int x = screenLoc[0];
		int y = screenLoc[1];
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		top = viewHeight * top / innerHeight;
		left = viewWidth * left / innerWidth;
		location[0] = (int) left;
		location[1] = (int) (top - height - UIHelper.dip2px(getContext(), 10f));
		// When the scaled left is less than the view's screen x, the popup moves right. When a 510
		// dip popup would pass the view's right edge, it starts 500 dip left of that edge instead.
		if (left < x) {
			Log.i(TAG, "left...");
			location[0] = (int) (x + left / 2);
		} else if (x + viewWidth < left + UIHelper.dip2px(getContext(), 510f)) {
			Log.i(TAG, "right...");
			location[0] = x + viewWidth - UIHelper.dip2px(getContext(), 500f);
		}
		// A term within 200 dip of the top gets the popup below it, at the view's screen y plus
		// top plus height.
		if (top < UIHelper.dip2px(getContext(), 200f)) {
			Log.i(TAG, "bottom...");
			location[1] = (int) (y + top + height);
		}
		Log.i(TAG, "x:" + x + " y:" + y + " top:" + top + " left:" + left
				+ " height:" + height + " viewWidth:" + viewWidth
				+ " getRight:" + getRight());
	}

	/**
	 * Double taps are consumed, so onTouchEvent returns early and the WebView never sees them;
	 * long presses are forwarded to the listener.
	 */
	private class DoubleTapListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mListener != null) {
				mListener.onDetected(OnGestureListener.DOUBLETAP);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (mListener != null) {
				mListener.onLongPress();
			}
		}

	}

	public void setOnGestureListener(OnGestureListener l) {
		mListener = l;
	}

	/**
	 * Codes passed to onDetected: DOUBLETAP after a double tap, EXIT after a shrinking pinch at
	 * the fitted width.
	 */
	public interface OnGestureListener {
		public static final int EXIT = 1;
		public static final int DOUBLETAP = 0;

		void onDetected(int event);

		void onLongPress();
	}

	/**
	 * Parses the clause XML on every call and walks brand, then category, then item elements,
	 * matching on their id attributes. Only the first match at each level is searched, and a
	 * missing match at any level returns null. The result is JSON holding the item text and its
	 * name, value, refName, refLink and refImg attributes.
	 */
	@JavascriptInterface
	public String getExplainItem(String brandId, String categoryId,
			String itemId) {
		String path = mClauseXMLPath;
		File file = new File(path);
		// A missing file returns null before any parsing.
		if (!file.exists())
			return null;
		InputStream input = null;
		String explain = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			input = new FileInputStream(path);
			Element root = builder.parse(input).getDocumentElement();
			NodeList brandList = root.getElementsByTagName("brand");
			for (int i = 0; i < brandList.getLength(); i++) {
				Element brand = (Element) brandList.item(i);
				String sBrandId = brand.getAttribute("id");
				if (sBrandId.equals(brandId)) {
					NodeList categoryList = brand
							.getElementsByTagName("category");
					for (int j = 0; j < categoryList.getLength(); j++) {
						Element category = (Element) categoryList.item(j);
						String sCategory = category.getAttribute("id");
						if (sCategory.equals(categoryId)) {
							NodeList itemList = category
									.getElementsByTagName("item");
							for (int k = 0; k < itemList.getLength(); k++) {
								Element item = (Element) itemList.item(k);
								String sItemId = item.getAttribute("id");
								if (sItemId.equals(itemId)) {
									JSONObject jsonObj = new JSONObject();
									try {
										jsonObj.put(
												"explain",
												item.getTextContent().replace(
														"\n", "<br/>"));
										jsonObj.put("name",
												item.getAttribute("name"));
										jsonObj.put("value",
												item.getAttribute("value"));
										jsonObj.put("refName",
												item.getAttribute("refName"));
										jsonObj.put("refLink",
												item.getAttribute("refLink"));
										jsonObj.put("refImg",
												item.getAttribute("refImg"));
									} catch (DOMException e) {
										Log.i(TAG, e.toString());
									} catch (JSONException e) {
										Log.i(TAG, e.toString());
									}
									// If a put throws, the JSON keeps only the keys added before
									// it.
									explain = jsonObj.toString();
									break;
								}
							}
							// Each break ends the enclosing loop after the first id match, even
							// when nothing matched further down.
							break;
						}
					}
					break;
				}
			}
			// Parse and read errors are printed, and null is returned.
			Log.i(TAG, "success parsed");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on every path where it was opened.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return explain;
	}

	/**
	 * True once a page passed to setData has contained autoexplain.js.
	 */
	public boolean hideExplainSwitch(){
		return mHideExplainSwitch;
	}
}
