/*
 * Popup menu offering album or camera as the photo source. A tap closes it and asks
 * PhotoCaptureUtil to start that source with the size, path and setFrom value stored earlier.
 * setParams and setFrom must be called before the user picks an item, or zero sizes, a null path
 * and false are passed instead. The result goes to the listener that setOnPhotoCaptureListener
 * handed to the util.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcustomer.adapter.CustomerPopAdapter;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;

public class PhotoCapturePopup extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private PhotoCaptureUtil mPhotoCaptureUtil;
	private int mWidth;
	private int mHeight;
	private String mPath;
	private boolean mFromPortrait;

	public PhotoCapturePopup(Context context) {
		super(context);
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.customer_2_pop, null);
		contentView.setBackgroundResource(R.drawable.widget_pop_tl);
		mListView = (ListView) contentView
				.findViewById(R.id.customer_2_pop_listview);
		// A non-null background is what lets outside touches and the back key close a PopupWindow;
		// an empty ColorDrawable gives one without drawing anything.
		this.setBackgroundDrawable(new ColorDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Fixed width of 250 dp converted to pixels; the height follows the list content.
		this.setWidth(UIHelper.dip2px(context, 250));

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setContentView(contentView);

		initListView();
		
		mPhotoCaptureUtil = new PhotoCaptureUtil(context);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismissed first, so the popup is gone before PhotoCaptureUtil is started.
		this.dismiss();
		// Position 0 is the album and 1 is the camera, matching the order built in initListView.
		if (position == 0) {
			mPhotoCaptureUtil.setFrom(mFromPortrait);
			mPhotoCaptureUtil.startActivity(PhotoCaptureUtil.FROM_ALBUM,mWidth,mHeight,mPath);
		} else if (position == 1) {
			mPhotoCaptureUtil.setFrom(mFromPortrait);
			mPhotoCaptureUtil.startActivity(PhotoCaptureUtil.FROM_CAMERA,mWidth,mHeight,mPath);
		}
	}
	
	public void setParams(int width, int height, String path){
		mWidth = width;
		mHeight = height;
		mPath = path;
	}
	
	public void setFrom(boolean fromPortrait) {
		mFromPortrait = fromPortrait;
	}

	private void initListView() {
		// Each item pairs a label with an icon resource for CustomerPopAdapter, and the order in
		// which they are added sets the positions.
		ArrayList<PopDataItem> dataList = new ArrayList<PopDataItem>();
		PopDataItem item1 = new PopDataItem();
		item1.setText("相册");
		item1.setResourceId(R.drawable.widget_from_album);
		PopDataItem item2 = new PopDataItem();
		item2.setText("拍照");
		item2.setResourceId(R.drawable.widget_from_camera);
		dataList.add(item1);
		dataList.add(item2);
		CustomerPopAdapter customerPopAdapter = new CustomerPopAdapter(
				mContext, dataList);
		mListView.setAdapter(customerPopAdapter);
	}
	
	public void setOnPhotoCaptureListener(
			PhotoCaptureUtil.OnPhotoCaptureListener onPhotoCaptureListener) {
		mPhotoCaptureUtil.setOnPhotoCaptureListener(onPhotoCaptureListener);
	}

}
