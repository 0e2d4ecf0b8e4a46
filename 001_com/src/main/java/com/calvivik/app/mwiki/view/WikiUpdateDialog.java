/*
 * Alert dialog that summarises a product update package from JSON. show(data) records that an
 * update exists, fills in the date range, product count and product list, then displays the
 * dialog. Either button dismisses it and reports 0 for cancel or 1 otherwise to an optional
 * listener, logging the update choice in wiki mode.
 */
package com.calvivik.app.mwiki.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.util.android.movement.EventLogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WikiUpdateDialog extends AlertDialog implements View.OnClickListener {
    private OnUpdateDialogListener mListener;

    private TextView countView;
    private TextView dateView;
    private TextView descView;

    public WikiUpdateDialog(Context context) {
        super(context);
        View view = getLayoutInflater().inflate(R.layout.wiki2_window_update, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        countView = (TextView) view.findViewById(R.id.wiki2_sum);
        dateView = (TextView) view.findViewById(R.id.wiki2_date);
        descView = (TextView) view.findViewById(R.id.wiki2_desc);

        setView(view);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener is told, whether or not a listener is set.
        dismiss();

        if (mListener != null) {

            if (view.getId() == R.id.btn_cancel)
                mListener.onClicked(0);
            else {
                mListener.onClicked(1);
                EventLogUtils.saveUserLog("UPDATE_PRODUCT", "wiki mode", "");
            }
        }
    }

    public void show(JSONObject data) {
        // The update flag is saved before the data is read.
        StateManager.getInstance(getContext()).setBoolean("wiki_has_product_update", true);

        // Only the first VersionTime entry is used, and ten characters are cut from both startTime
        // and endTime, so each needs at least ten.
        JSONArray arr = data.optJSONArray("VersionTime");
        if (arr.length() > 0) {
            JSONObject child = arr.optJSONObject(0);
            dateView.setText("更新时间：" + child.optString("startTime").substring(0, 10) + "至" + child.optString("endTime").substring(0, 10));

        } else {
            dateView.setText("");
        }

        arr = data.optJSONArray("UpdateList");

        int prodCount = 0;
        int clauseCount = 0;

        StringBuffer buffer = new StringBuffer();

        // Entries with ProductID 0 are unnumbered headings that restart the numbering; all others
        // are numbered and counted. Heading, item, item, heading, item gives numbers 1, 2, 1 and
        // prodCount 3.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject child = arr.optJSONObject(i);

            if (child.optInt("ProductID") == 0) {
                buffer.append(child.optString("ProductName"));
                clauseCount = 0;
            } else {
                ++clauseCount;
                buffer.append("\t").append(clauseCount).append("、");
                buffer.append(child.optString("ProductName"));
                ++prodCount;
            }

            buffer.append("\n");
        }

        // The count covers only numbered entries, not headings.
        countView.setText("本更新包含以下产品（共" + prodCount + "款）");
        descView.setText(buffer.toString());

        show();
    }

    public void setListener(OnUpdateDialogListener listener) {
        mListener = listener;
    }

    public interface OnUpdateDialogListener {
        public void onClicked(int which);
    }
}
