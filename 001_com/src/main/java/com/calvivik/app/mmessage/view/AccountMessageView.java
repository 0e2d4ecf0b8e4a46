/*
 * LinearLayout that inflates the message_account_view layout into itself and keeps a reference to
 * its list view. Every constructor leads to the three-argument one, which runs initView, initData
 * and setListener in that order; the last two have empty bodies.
 */
package com.calvivik.app.mmessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.app.R;

public class AccountMessageView extends LinearLayout {

    private Context mContext;
    private View rootView;
    private ListView mListView;

    public AccountMessageView(Context context) {
        this(context, null);
    }

    public AccountMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
        initData();
        setListener();
    }

    private void initView() {
        // Passing this as the parent attaches the layout and returns this view, so rootView is the
        // view itself.
        rootView = inflate(mContext, R.layout.message_account_view, this);
        mListView = (ListView) rootView.findViewById(R.id.message_account_listview);

    }

    private void initData() {

    }

    private void setListener() {

    }
}
