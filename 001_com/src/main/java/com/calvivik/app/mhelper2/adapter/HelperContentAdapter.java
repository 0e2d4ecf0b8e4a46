/*
 * List adapter for help entries, where each row is a title bar over a WebView that shows the
 * entry's content. At most one entry, selectContentID, counts as open: getView shows its WebView
 * and hides the WebViews of all other rows. A title click either toggles the open entry or opens a
 * new one and reports its position to OnSelectedListener. Content reaches the page by calling the
 * page's JavaScript show function with a JSON object holding the text. That call comes either from
 * the click handler or from the page calling loadData through the "partner4java" interface.
 */
package com.calvivik.app.mhelper2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.mhelper2.bean.HelperContent;
import com.calvivik.app.widget.EbtTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperContentAdapter extends BaseAdapter {
    private List<HelperContent> helperContentList = new ArrayList<HelperContent>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Id of the open entry. It starts at 0 and is not reset when the list is replaced.
     */
    private int selectContentID;
    private ListView listView;
    private OnSelectedListener onSelectedListener;

    public HelperContentAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return helperContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return helperContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's Id, the same value getView compares with selectContentID.
        return helperContentList.get(position).Id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final HelperContent item = helperContentList.get(position);

        final ViewHolder viewHolder;

        // WebView setup and the page load happen only when a row is inflated. A recycled row keeps
        // its loaded page, and only the title, visibility, icon and listeners are refreshed below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.helper_content_item, null);
            viewHolder.imgIcon = ((ImageView) convertView.findViewById(R.id.helper_content_item_icon));
            viewHolder.tvtitle = ((EbtTextView) convertView.findViewById(R.id.helper_content_item_title));
            viewHolder.titleLine = (LinearLayout) convertView.findViewById(R.id.helper_content_item_title_line);
            viewHolder.contentView = (WebView) convertView.findViewById(R.id.helper_content_item_content);
            viewHolder.contentView.getSettings().setJavaScriptEnabled(true);
            viewHolder.contentView.getSettings().setSaveFormData(false);
            viewHolder.contentView.getSettings().setSavePassword(false);
            viewHolder.contentView.getSettings().setSupportZoom(false);
            viewHolder.contentView.setBackgroundColor(Color.parseColor("#ffffffff"));
            viewHolder.contentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            viewHolder.contentView.loadUrl("file:///android_asset/helper_content.html");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder viewHolderTemp = viewHolder;
        viewHolder.tvtitle.setText(item.title);
        if (selectContentID == item.Id) {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.imgIcon.setBackgroundResource(R.drawable.widget_unfold_gray_defualt);
        } else {
            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.imgIcon.setBackgroundResource(R.drawable.widget_fold_gray_defualt);
        }

        viewHolder.titleLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking the open entry flips its WebView between shown and hidden.
                // selectContentID is unchanged, so a hidden open entry is shown again the next
                // time its row is redrawn.
                if (selectContentID == item.Id) {
                    if (viewHolderTemp.contentView.getVisibility() == View.VISIBLE) {
                        viewHolderTemp.contentView.setVisibility(View.GONE);
                        viewHolderTemp.imgIcon.setBackgroundResource(R.drawable.widget_fold_gray_defualt);
                    } else {
                        viewHolderTemp.contentView.setVisibility(View.VISIBLE);
                        viewHolderTemp.imgIcon.setBackgroundResource(R.drawable.widget_unfold_gray_defualt);

                        String json = buildJson(item);
                        viewHolderTemp.contentView.loadUrl("javascript:show(" + json + ")");

                    }
                } else {
                    // Clicking another entry sends its content to the page and makes it the open
                    // entry. Its WebView only becomes visible when onSeleted triggers a redraw and
                    // getView sees the new selectContentID.
                    viewHolderTemp.imgIcon.setBackgroundResource(R.drawable.widget_unfold_gray_defualt);

                    String json = buildJson(item);
                    viewHolderTemp.contentView.loadUrl("javascript:show(" + json + ")");

                    selectContentID = item.Id;
                    // onSelectedListener must already be set by the time any such click happens.
                    onSelectedListener.onSeleted(position);
                }
            }
        });


        viewHolder.contentView.invalidate();
        // The interface object is bound to this row's holder and position, so a loadData call from
        // the page fills the row with the entry at that position.
        viewHolder.contentView.addJavascriptInterface(new Partner4javaJavaScript(viewHolder, position), "partner4java");
        return convertView;
    }

    /**
     * Builds {"content": ...} from the entry. On a JSONException it returns null, so the page's
     * show function is called with null.
     */
    private String buildJson(HelperContent item) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("content", item.content);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private final class Partner4javaJavaScript {

        /**
         * The Handler is created on the thread that builds this object, which is the UI thread
         * during getView. loadData is called on the WebView's JavaScript thread, so it posts its
         * work back to the UI thread before touching the WebView.
         */
        private Handler handler = new Handler();

        private final ViewHolder mViewHolder;
        private int index;

        public Partner4javaJavaScript(ViewHolder viewHolder, int index) {
            mViewHolder = viewHolder;
            this.index = index;
        }


        @JavascriptInterface
        public void loadData() {
            handler.post(new Runnable() {
                public void run() {
                    // Reads the list when the posted work runs, so it uses whichever list is
                    // current at that moment.
                    HelperContent item = helperContentList.get(index);
                    String json = buildJson(item);
                    mViewHolder.contentView.loadUrl("javascript:show(" + json + ")");
                }
            });
        }
    }

    public List<HelperContent> getHelperContentList() {
        return helperContentList;
    }

    /**
     * Stores the given list reference itself and redraws.
     */
    public void setHelperContentList(List<HelperContent> helperContentList) {
        this.helperContentList = helperContentList;
        notifyDataSetChanged();
    }


    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setSelectContentID(int selectContentID) {
        this.selectContentID = selectContentID;
    }

    public interface OnSelectedListener {
        public void onSeleted(int position);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    class ViewHolder {
        EbtTextView tvtitle;
        WebView contentView;
        LinearLayout titleLine;
        ImageView imgIcon;

    }

}
