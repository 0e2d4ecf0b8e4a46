/*
 * Shows a clause HTML file read from local storage and lets the page call back into the view
 * through a JavaScript bridge named "ebt". setData reads and rewrites the HTML before loading it:
 * it adds a QR image, highlights terms when asked, and inserts a viewport and the autoexplain
 * stylesheet and script. The page then calls onShow to pop up a term's description near the tapped
 * word and toHash to jump to an anchor. It calls onZoom after a pinch ends, and getExplainItem to
 * look up an entry in the clause XML whose path setData stored. Touches go to a scale detector,
 * which records whether the pinch shrank, and to a gesture detector that reports double taps and
 * long presses to the OnGestureListener.
 */
package com.calvivik.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.calvivik.utils.NetUtils;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ClauseWebView extends WebView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "ClauseWebView";
    /**
     * The finger span when the pinch began; onScaleEnd compares the final span against it.
     */
    private float mTempSpan;
    /**
     * Filled on the first setData call with isShow true; onShow searches it for a term's
     * description.
     */
    private List<ExplainContent> mExplainList;
    private PopupWindow mPopupWindow;
    private TextView mTextView;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * The third element of setData's path array, read again by getExplainItem each time the page
     * asks for an entry.
     */
    private String mClauseXMLPath;
    /**
     * Set when the HTML read by setData already contains "autoexplain.js"; readable through
     * hideExplainSwitch.
     */
    private boolean mHideExplainSwitch;
    private OnGestureListener mListener;
    /**
     * True when the last pinch ended with the fingers closer together than at the start; onZoom
     * reports EXIT only while it is set.
     */
    private boolean mZoomOut;

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    public ClauseWebView(Context context) {
        this(context, null);
    }

    public ClauseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClauseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor, the detectors and WebView settings are skipped.
        if (!isInEditMode()) {
            mScaleDetector = new ScaleGestureDetector(getContext(), this);
            mGestureDetector = new GestureDetector(context, new DoubleTapListener());
            initSettings();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the scale detector, but its return value is ignored. When the
        // gesture detector consumes an event, as on a double tap, the WebView's own handling is
        // skipped.
        mScaleDetector.onTouchEvent(event);
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The span is not applied here; the WebView's built-in zoom does the actual scaling.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mTempSpan = detector.getCurrentSpan();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Example: a span of 400 px at the start and 250 px at the end gives -150, so mZoomOut
        // becomes true.
        mZoomOut = detector.getCurrentSpan() - mTempSpan < 0;

        // Asks the page to call onZoom with its current innerWidth, so whether the page is fully
        // zoomed out is decided there.
        loadUrl("javascript:window.ebt.onZoom(window.innerWidth);");
    }

    /**
     * Index 1 of the array is the HTML file, read through EBTFileOption with the device uid, and
     * index 2 is the explain XML, so the array needs at least three elements. If the read returns
     * null, nothing is loaded.
     */
    public void setData(String[] clauseRelatedPath, boolean isShow) {
        mClauseXMLPath = clauseRelatedPath[2];
        EBTFileOption fileOption = new EBTFileOption();
        String str = fileOption.EBTReadFile(clauseRelatedPath[1], EBTGetAdviceInfo.getUid());
        if (str != null) {
            if (str.contains("autoexplain.js")) {
                mHideExplainSwitch = true;
            }

            // The QR image goes right after the first such rule, and only when ProductBridgeObj.QR
            // is not empty.
            String regex = "<hr color=\"#000000\" />";
            int index = str.indexOf(regex);
            if (index != -1 && ProductBridgeObj.QR.length() > 0) {
                String firstStr = str.substring(0, index);
                // The marker is 22 characters long, so with the rule at index 10 the tail starts
                // at 32. The rule is written back once, followed by the image.
                String lastStr = str.substring(regex.length() + index);
                String qrImg = "<img src='file://" + ProductBridgeObj.QR + "' style='float:right;width: 100px;height: 100px;'>";
                str = firstStr + regex + qrImg + lastStr;
            }
            if (isShow) {
                // Loaded only on the first call; later calls keep that list.
                if (mExplainList == null) {
                    mExplainList = ExplainContent.get(clauseRelatedPath[2]);
                }

                for (ExplainContent item : mExplainList) {
                    // Name is quoted as pattern and as replacement, so characters such as '.', '('
                    // or '$' in a name are matched and written literally.
                    str = str.replaceAll(Pattern.quote(item.Name), "<b style='background:#ffff96;'><span class='explain'>" + Matcher.quoteReplacement(item.Name) + "</span></b>");
                }

                // The wiki_clause_js string resource is wrapped in a script element and inserted
                // before the closing html tag, only when isShow is true.
                str = str.replaceAll("</html>", "<script type='text/javascript'>" + getResources().getString(R.string.wiki_clause_js) + "</script> </html>");
            }

            // Exposes this object to the page as window.ebt, the name used by the onZoom call in
            // onScaleEnd. Only methods marked @JavascriptInterface can be called from the page.
            addJavascriptInterface(this, "ebt");

            // Adds a viewport allowing scales from 1.0 to 3.0 in front of the title tag.
            str = str.replaceAll("<title>", "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=3.0,user-scalable=yes,target-densitydpi=medium-dpi\"/><title>");

            // These tags are added only when the page does not already mention autoexplain. The
            // relative paths they use are rewritten just below, so this insertion must come before
            // those replacements.
            if (!str.contains("autoexplain")) {
                str = str.replaceAll("</head>", "<link href=\"../css/autoexplain.css\" rel=\"stylesheet\" /><script src=\"../js/autoexplain.js\" type=\"text/javascript\"></script></head>");
            }
            // Relative stylesheet and script paths are turned into absolute file URLs under
            // ConfigData.PATH_RESOURCES, because the page is loaded with a null base URL.
            str = str.replaceAll("../tiaokuan.css", "file://" + ConfigData.PATH_RESOURCES + "theme.css");
            str = str.replaceAll("../css/autoexplain.css", "file://" + ConfigData.PATH_RESOURCES + "autoexplain.css");
            str = str.replaceAll("../js/autoexplain.js", "file://" + ConfigData.PATH_RESOURCES + "autoexplain.js");

            loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // Wide viewport plus overview mode lay the page out at the width set by the inserted
        // viewport and fit it to the view. Built-in zoom is on with its on-screen controls hidden,
        // so pinching still scales the page.
        WebSettings webSettings = getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @JavascriptInterface
    public void onShow(String name, float t, float l, int clientWidth, int clientHeight, float width, float height) {
        // The page calls this on the WebView's bridge thread; the popup is built and shown on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                String description = null;
                // The description comes from the first entry in mExplainList whose Name exactly
                // equals the tapped name.
                for (ExplainContent item : mExplainList) {
                    if (name.equals(item.Name)) {
                        description = item.Description;
                        break;
                    }
                }
                Context ctx = getContext();
                // The popup is built once and reused. The true argument makes it focusable, and a
                // background plus outside touchability let a touch outside close it.
                if (mPopupWindow == null) {
                    View contentView = inflate(ctx, R.layout.wiki_window_description, null);
                    mTextView = (TextView) contentView.findViewById(R.id.wiki_description);
                    mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                    mPopupWindow.setOutsideTouchable(true);
                }
                // Example: for the name "deductible" (10 characters), the underline, the 22 dip
                // size and the bold style cover positions 0 to 10 only. The full-width colon and
                // the description follow unstyled.
                SpannableString ss = new SpannableString(name + "：" + description.trim());
                ss.setSpan(new UnderlineSpan(), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(22, true), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextView.setText(ss);

                Log.i("EBT", "t:" + t + " l:" + l + " width:" + width + " height:" + height);
                int arr[] = new int[2];
                // Writes the popup's screen x and y into arr.
                getPopupLocation(arr, t, l, clientWidth, clientHeight, height);
                mPopupWindow.showAtLocation(ClauseWebView.this, Gravity.NO_GRAVITY, arr[0], arr[1]);
            }
        });
    }

    @JavascriptInterface
    public void toHash(String elementId) {
        // 转义后再拼入JS字符串，避免注入
        String safeId = String.valueOf(elementId).replace("\\", "\\\\").replace("'", "\\'");
        // The page calls this on the bridge thread, and the WebView takes calls only on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:document.location.hash='" + safeId + "'");
            }
        });
    }

    @JavascriptInterface
    public void onZoom(int innerWidth) {
        // The view width is converted to dip so it can be compared with the page's innerWidth. For
        // example, 1080 px at density 3 gives 360.
        int realWidth = UIHelper.px2dip(getContext(), getWidth());
        Log.i(TAG, "realWidth:" + realWidth + " innerWidth:" + innerWidth);
        // EXIT is reported only when the last pinch shrank and the page width matches the view
        // width, that is, when the page is back at full view. Bridge methods run off the UI
        // thread, so the listener is called on that thread.
        if (mZoomOut && innerWidth == realWidth && mListener != null) {
            mListener.onDetected(OnGestureListener.EXIT);
        }
    }

    /**
     * The page's coordinates are scaled to view pixels by the ratio of view size to the page's
     * client size. Example: t = 300 with clientHeight 600 in a 1200 px tall view gives top = 600,
     * and the popup's y becomes 600 minus height minus 10 dip, which places it above the word.
     */
    private void getPopupLocation(int[] coordinate, float t, float l, int clientWidth, int clientHeight, float height) {
        // 区域点击时候会有负号出现
        float left = Math.abs(l);
        float top = Math.abs(t);
        int webViewPosition[] = new int[2];
        getLocationOnScreen(webViewPosition);

        int x = webViewPosition[0];
        int y = webViewPosition[1];
        int wWidth = getWidth();
        int wHeight = getHeight();

        top = (top * wHeight / clientHeight);
        left = (left * wWidth / clientWidth);

        coordinate[0] = (int) left;
        coordinate[1] = (int) (top - height - UIHelper.dip2px(getContext(), 10));

        // When the scaled left falls left of the view's screen x, the popup moves to x plus half
        // of left. When fewer than 510 dip remain to the right, it is pinned 500 dip in from the
        // view's right edge.
        if (left < x) {
            Log.i(TAG, "left...");
            coordinate[0] = (int) (x + left / 2);
        } else if (x + wWidth < left + UIHelper.dip2px(getContext(), 510)) {
            Log.i(TAG, "right...");
            coordinate[0] = x + wWidth - UIHelper.dip2px(getContext(), 500);
        }

        // Near the top, where there is no room above the word, the popup goes below it at y + top
        // + height.
        if (top < UIHelper.dip2px(getContext(), 200)) {
            Log.i(TAG, "bottom...");
            coordinate[1] = (int) (y + top + height);
        }

        Log.i(TAG, "x:" + x + " y:" + y + " top:" + top + " left:" + left + " height:" + height + " viewWidth:" + wWidth + " getRight:" + getRight());
    }

    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    public interface OnGestureListener {
        /**
         * The values passed to onDetected: DOUBLETAP from the gesture detector and EXIT from
         * onZoom.
         */
        public final static int DOUBLETAP = 0x00;
        public final static int EXIT = 0x01;

        void onDetected(int gesture);
        void onLongPress();
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mListener != null) {
                mListener.onDetected(OnGestureListener.DOUBLETAP);
            }
            // Returning true consumes the double tap, so onTouchEvent does not pass it to the
            // WebView.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mListener != null) {
                mListener.onLongPress();
            }
        }
    }

    @JavascriptInterface
    public String getExplainItem(String brand, String category, String refId) {
        // Stays null when the XML file is missing, there is no brand element, no category or item
        // id matches, or parsing fails. The brand argument is not used in the lookup.
        String result = null;
        String path = mClauseXMLPath;
        File file = new File(path);
        if (file.exists()) {
            InputStream in = null;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体
            try {
                // If the parser rejects these features, the error is logged and parsing goes ahead
                // anyway.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                Log.i(TAG, e.toString());
            }
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                in = new FileInputStream(path);
                Document document = builder.parse(in);
                Element rootElement = document.getDocumentElement();
                NodeList brandElement = rootElement.getElementsByTagName("brand");
                // 只处理第一个brand
                if (brandElement.getLength() > 0) {
                    Element elementBrand = (Element) brandElement.item(0);
                    NodeList categories = elementBrand.getElementsByTagName("category");
                    for (int j = 0; j < categories.getLength(); j++) {
                        Element categroyEle = (Element) categories.item(j);
                        String strId = categroyEle.getAttribute("id");
                        // Only the first category whose id equals the argument is searched.
                        if (strId.equals(category)) {
                            NodeList itemList = categroyEle.getElementsByTagName("item");
                            for (int k = 0; k < itemList.getLength(); k++) {
                                Element item2 = (Element) itemList.item(k);
                                String itemRrefId = item2.getAttribute("id");
                                if (itemRrefId.equals(refId)) {
                                    JSONObject json = new JSONObject();
                                    try {
                                        // Newlines in the item text become <br/> so the page shows
                                        // them as line breaks.
                                        json.put("explain", item2.getTextContent().replace("\n", "<br/>"));
                                        json.put("name", item2.getAttribute("name"));
                                        json.put("value", item2.getAttribute("value"));
                                        json.put("refName", item2.getAttribute("refName"));
                                        json.put("refLink", item2.getAttribute("refLink"));
                                        // Whether the image reference is the remote URL or a local
                                        // placeholder depends on the network state, as decided in
                                        // getImgUrl.
                                        json.put("refImg", getImgUrl(item2));
                                    } catch (DOMException e) {
                                        Log.i(TAG, e.toString());
                                    } catch (JSONException e) {
                                        Log.i(TAG, e.toString());
                                    }
                                    result = json.toString();
                                    break;
                                }
                            }
                            // Stops after the first matching category, even if none of its items
                            // matched.
                            break;
                        }
                    }
                }
                Log.i(TAG, "success parsed");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e1) {
                e1.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on both the success and the failure paths.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    public boolean hideExplainSwitch() {
        return mHideExplainSwitch;
    }

    /**
     * 函数名：getImgUrl<br>
     * 功能：获取图片路径<br>
     *
     * @param itemElement
     * @return
     */
    public String getImgUrl(Element itemElement) {
        // Offline, the result is a local placeholder icon path under ConfigData.PORTRAITPATH. If
        // an exception is thrown, the result stays an empty string.
        String refImg = "";
        try {
            if (NetUtils.isNetworkConnected(getContext()))
                refImg = itemElement.getAttribute("refImg");
            else
                refImg = "file:///" + ConfigData.PORTRAITPATH + "/icon_none.png";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refImg;
    }
}
