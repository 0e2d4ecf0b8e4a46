/*
 * A collapsible list item that shows one help entry's title and renders its body in a WebView. The
 * WebView loads a bundled HTML page as soon as the view is built. setData stores the entry and
 * registers a JavaScript bridge named partner4java. When page script calls loadData, the bridge
 * posts to the view's Handler, which pushes the entry as JSON into the page's show function.
 * Tapping the title row toggles the WebView between shown and hidden and swaps the fold icon.
 * setData opens the item only when its Id equals the selected id.
 */
package com.calvivik.app.mhelper2.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.mhelper2.bean.HelperContent;
import com.calvivik.app.widget.EbtTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperContentView extends LinearLayout{

    private Context mContext;

    private EbtTextView tvTitle;
    private ImageView imgIcon;
    private WebView contentView;
    private LinearLayout titleLine;

    /**
     * Bound to the thread that builds the view, so posted work runs there. Bridge methods are
     * called on a WebView background thread, so they must not touch contentView directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Id of the entry that should start expanded.
     */
    private int selectContentID;
    /**
     * Read by the bridge at call time and null until setData runs. A loadData call before setData
     * therefore builds "javascript:show(null)".
     */
    private HelperContent helperContent;

    public HelperContentView(Context context) {
        this(context, null);
    }

    public HelperContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelperContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
        setListener();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view, which is why the
        // findViewById calls below succeed.
        inflate(mContext, R.layout.helper_content_item, this);
        imgIcon = (ImageView) findViewById(R.id.helper_content_item_icon);
        tvTitle = (EbtTextView) findViewById(R.id.helper_content_item_title);
        titleLine = (LinearLayout) findViewById(R.id.helper_content_item_title_line);
        contentView = (WebView) findViewById(R.id.helper_content_item_content);

        // JavaScript must be enabled for both the partner4java bridge and the show call to work.
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setSaveFormData(false);
        contentView.getSettings().setSavePassword(false);
        contentView.getSettings().setSupportZoom(false);
        contentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        contentView.setBackgroundColor(Color.parseColor("#ffffffff"));
        // The page loads before any data is set. It pulls its content later through loadData
        // instead of having it pushed in.
        contentView.loadUrl("file:///android_asset/helper_content.html");
    }

    private void setListener() {
        titleLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility of the WebView is the only fold state; the icon just follows it.
                if(contentView.getVisibility() == View.VISIBLE) {
                    contentView.setVisibility(View.GONE);
                    imgIcon.setBackgroundResource(R.drawable.widget_fold_gray_defualt);
                }
                else {
                    contentView.setVisibility(View.VISIBLE);
                    imgIcon.setBackgroundResource(R.drawable.widget_unfold_gray_defualt);
                }
            }
        });
    }

    public void setData(HelperContent item, int selectId) {
        this.selectContentID = selectId;
        this.helperContent = item;
        tvTitle.setText(helperContent.title);
        // Registered again on every setData call under the same name. The bridge reads
        // helperContent when called, so it sees the most recent item.
        contentView.addJavascriptInterface(new Partner4javaJavaScript(), "partner4java");
        // Id is unboxed for the comparison. For example, selectId 5 expands the item whose Id is 5
        // and folds every other item.
        if(selectContentID == helperContent.Id) {
            contentView.setVisibility(View.VISIBLE);
            imgIcon.setBackgroundResource(R.drawable.widget_unfold_gray_defualt);
        } else {
            contentView.setVisibility(View.GONE);
            imgIcon.setBackgroundResource(R.drawable.widget_fold_gray_defualt);
        }

    }

    private final class Partner4javaJavaScript {
        @JavascriptInterface
        public void loadData() {


            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    Log.d("MessageDetailActivity", buildJson(helperContent));
                    String json = buildJson(helperContent);
                    // The JSON text is passed as an object literal argument. A body "Hi" gives
                    // javascript:show({"content":"Hi"}).
                    contentView.loadUrl("javascript:show(" + json + ")");
                }
            });

        }
    }

    /**
     * Wraps only the body text in a JSON object. It returns null when the entry is null or put
     * fails. A null body yields "{}", because JSONObject.put with a null value stores nothing.
     */
    private String buildJson(HelperContent content) {
        if (content != null) {
            JSONObject o = new JSONObject();
            try {
                o.put("content", content.content);

                return o.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
