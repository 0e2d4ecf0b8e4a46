/*
 * Drop-down popup listing PopDataItem rows at a fixed 250dp width, where the tapped row's position
 * picks the action. Row 1 starts a camera capture through PhotoCaptureUtil using the size and path
 * stored by setParams, with the result reported to the listener set by setOnPhotoCaptureListener;
 * rows 4 and above go to OnFormSubmitedListener.submit; rows 0, 2 and 3 do nothing.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcustomer.adapter.CustomerPopAdapter;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;

public class CategoryItemPop extends PopupWindow implements AdapterView.OnItemClickListener {

    public static final int FLAG_UP=0;
    public static final int FLAG_DOWN=1;
    public static final int FLAG_RENAME=2;
    public static final int FLAG_DELETE=3;
    public static final int FLAG_INPUT=4;

    /**
     * Handed to the adapter in the constructor; setData clears and refills this same instance
     * rather than replacing it.
     */
    ArrayList<PopDataItem> list=new ArrayList<>();
    private Context mContext;
    private ListView mListView;

    private PhotoCaptureUtil mPhotoCaptureUtil;

    private String mPath;
    private int mWidth;
    private int mHeight;
    private OnFormSubmitedListener onFormSubmitedListener;
    
    public CategoryItemPop(Context context) {
		super(context);
        this.mContext=context;

		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.customer_2_pop, null);

        mListView =(ListView) view.findViewById(R.id.customer_2_pop_listview);

        this.setBackgroundDrawable(new ColorDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popupAnimation_drop);
        this.setWidth(UIHelper.dip2px(context,250));
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        mListView.setAdapter(new CustomerPopAdapter(mContext,list));

		this.setContentView(view);
        mPhotoCaptureUtil=new PhotoCaptureUtil(context);
        mListView.setOnItemClickListener(this);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are matched against the FLAG constants, so row order in the data decides the
        // action: e.g. position 1 (FLAG_DOWN) opens the camera and position 5 falls to default and
        // calls submit(5).
        switch (position){
            case FLAG_UP: return;
            case FLAG_DOWN:
                // Uses mWidth, mHeight and mPath as last given to setParams; before any such call
                // they are 0, 0 and null.
                mPhotoCaptureUtil.startActivity(PhotoCaptureUtil.FROM_CAMERA,mWidth,mHeight,mPath); return;
            case FLAG_RENAME: return;
            case FLAG_DELETE: return;
            default: if(onFormSubmitedListener!=null) onFormSubmitedListener.submit(position);
        }
    }

    public void setData(ArrayList<PopDataItem> list){
        this.list.clear();
        this.list.addAll(list);
    }
    
    /**
     * Stores the capture width, height and path that are read when row 1 is tapped.
     */
    public void setParams(int w,int h,String p){
    	this.mWidth=w;
    	this.mHeight=h;
    	this.mPath=p;
    }
    
    public void setOnPhotoCaptureListener(PhotoCaptureUtil.OnPhotoCaptureListener l){
    	mPhotoCaptureUtil.setOnPhotoCaptureListener(l);
    }

    public void setOnFormSubmitedListener(OnFormSubmitedListener onFormSubmitedListener) {
        this.onFormSubmitedListener = onFormSubmitedListener;
    }

    public interface OnFormSubmitedListener{
        abstract void submit(int position);
    }

}
