/*
 * Pops up a list of customer-card actions and routes each tap by row position. The first two rows
 * call PhotoCaptureUtil with the album or camera flag, the size and path stored by setParams. Any
 * later row is passed to the form listener as its raw position. Photo results come back through
 * the listener given to setOnPhotoCaptureListener, and the rows are filled through setData before
 * the popup is shown.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcustomer.adapter.CustomerPopAdapter;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;

public class CustomerCardPop2 extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ListView mListView;
    private OnFormSubmitedListener onFormSubmitedListener;
    private PhotoCaptureUtil mPhotoCaptureUtil;
    public final static int FLAG_FROM_ALBUM = 0;
    public final static int FLAG_FROM_CAMERA = 1;
    public final static int FLAG_ADD_DEMO = 2;
    public final static int FLAG_TOP_DEMO = 3;
    /**
     * The adapter keeps this same list object, so setData replaces its contents in place rather
     * than swapping the reference the adapter holds.
     */
    ArrayList<PopDataItem> list = new ArrayList<PopDataItem>();

    private String mPath;
    private int mWidth;
    private int mHeight;

    public CustomerCardPop2(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.customer_2_pop, null);

        mListView = (ListView) view.findViewById(R.id.customer_2_pop_listview);

        // A non-null background drawable, together with the focusable and outside-touchable
        // settings, lets a tap outside the popup dismiss it.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popupAnimation_drop);
        // The width is derived from 250.0F through UIHelper.dip2px, and the height wraps the list
        // content.
        this.setWidth(UIHelper.dip2px(context, 250.0F));
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        mListView.setAdapter(new CustomerPopAdapter(mContext, list));

        this.setContentView(view);
        mPhotoCaptureUtil = new PhotoCaptureUtil(context);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // Positions 0 and 1 choose the capture flag. Every higher position goes to submit
        // unchanged, so tapping the fourth row calls submit(3). Positions 2 and 3 equal the values
        // of FLAG_ADD_DEMO and FLAG_TOP_DEMO.
        switch (position) {
        case 0:
            // Uses whatever setParams last stored; before any call these are 0, 0 and null.
            mPhotoCaptureUtil.startActivity(FLAG_FROM_ALBUM, mWidth, mHeight, mPath);
            break;
        case 1:
            mPhotoCaptureUtil.startActivity(FLAG_FROM_CAMERA, mWidth, mHeight, mPath);
            break;
        default:
            if (onFormSubmitedListener != null) {
                onFormSubmitedListener.submit(position);
            }
            break;
        }
    }

    public void setData(ArrayList<PopDataItem> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public void setParams(int width, int height, String path) {
        mWidth = width;
        mHeight = height;
        mPath = path;
    }

    public void setOnPhotoCaptureListener(PhotoCaptureUtil.OnPhotoCaptureListener l) {
        mPhotoCaptureUtil.setOnPhotoCaptureListener(l);
    }

    public void setOnFormSubmitedListener(OnFormSubmitedListener onFormSubmitedListener) {
        this.onFormSubmitedListener = onFormSubmitedListener;
    }

    public interface OnFormSubmitedListener {
        void submit(int position);
    }
}
