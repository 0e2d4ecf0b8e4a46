/*
 * A modal dialog with no title that cannot be cancelled; it wraps DemonstrateEditView to add or
 * edit a demonstration customer. The constructor records the mode and a root view. Because
 * onCreate runs on the first show, setData has to be called before then for the customer to reach
 * the edit view. Finish or Add reads the edited customer, saves it through CustomerData, stores
 * the returned uuid on it, calls OnDemonstrateEditListener and dismisses the dialog.
 */
package com.calvivik.app.mwiki.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.utils.UIHelper;

public class DemonstrateEditDialog extends Dialog implements View.OnClickListener {
    private boolean mEdit;
    private ImageButton mBtnCancel;
    private ImageButton mBtnFinish;
    private DemonstrateEditView mEditView;
    private OnDemonstrateEditListener mListener;
    private Customer _customer;
    private CustomerData dataProvider;
    private Context mContext;
    private View mRootView;
    private Button mBtnAdd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, and throws if
        // they come later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.wiki_window_demonstrate01);
        
        mEditView = (DemonstrateEditView)findViewById(R.id.wiki_customer_editview);
        mBtnCancel = (ImageButton)findViewById(R.id.wiki_btncancel);
        mBtnFinish = (ImageButton)findViewById(R.id.wiki_btnfinish);
        mBtnAdd = (Button)findViewById(R.id.wiki_btnadd);
        setupListener();
        
        TextView title = (TextView)findViewById(R.id.actionbar_title);
        // In edit mode the Add button is also shown, so the edited data can be saved as a new
        // record instead of as an update.
        if (mEdit) {
            title.setText("编辑");
            mBtnAdd.setVisibility(View.VISIBLE);
        } else {
            title.setText("添加活动客户");
            mBtnAdd.setVisibility(View.GONE);
        }
        
        dataProvider = new CustomerData(mContext);
        // The root view is passed on because the edit view anchors its photo popup to it.
        mEditView.setRootView(mRootView);
        mEditView.setData(_customer);
    }

    public DemonstrateEditDialog(Context context, View rootView, boolean isEdit) {
        super(context, R.style.dialog);
        mEdit = isEdit;
        mContext = context;
        mRootView = rootView;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any button action, so it does not stay open after the
        // dialog dismisses.
        UIHelper.hideSoftInputFromWindow(mRootView);
        switch (v.getId()) {
        case R.id.wiki_btncancel: {
            dismiss();
            break;
        }
        case R.id.wiki_btnfinish: {
            // Finish inserts in add mode and updates in edit mode; Add always inserts.
            save2Db(!mEdit);
            break;
        }
        case R.id.wiki_btnadd: {
            save2Db(true);
            break;
        }
        }
    }

    public void setData(Customer customer) {
    	_customer = customer;
    }
    
    private void setupListener() {
        mBtnCancel.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
    }

    public static interface OnDemonstrateEditListener {
        void onFinish(Customer customer, boolean isNew);
    }

    /**
     * On insert the id is cleared and the top-demo flag is taken from isTopDemo before saving; the
     * uuid returned by saveDemonstrate is written back onto the same object that onFinish
     * receives.
     */
    private void save2Db(boolean insert) {
        Customer customer = mEditView.getData();
        
        if (insert) {
            customer.setId(null);
            customer.setIsTopDemo(isTopDemo());
        }
        
        String uuid = dataProvider.saveDemonstrate(customer);      
        customer.setUuid(uuid);
       

        if (mListener != null) mListener.onFinish(customer, insert);

        dismiss();
    }
    
    public void setOnDemonstrateEditListener(OnDemonstrateEditListener listener) {
        mListener = listener;
    }

    /**
     * Returns 0 in every case, so inserted customers get a top-demo flag of 0.
     */
    public int isTopDemo() {
        return 0;
    }
}
