/*
 * Edits one instant-messaging entry of a customer form: an account field, a type drop-down, and
 * default, remove and add buttons reported to the inherited button listener. The drop-down is
 * filled from customer_im_types; its last entry opens CustomizeDialog, which hands a custom name
 * back through onCustomerItemsAdded, and other entries are used as they are. The result is kept in
 * mPopupType and shown in the selector's first child. setUUID, setEditTextIM and setInitContent
 * load a stored entry, and fetchContent builds a change record by comparing the current fields
 * with that snapshot.
 */
package com.calvivik.app.mcustomer.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.mcustomer.listener.OnCustomizedListener;
import com.calvivik.app.mcustomer.ui.CustomizeDialog;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemIMContent;
import com.calvivik.utils.CompareObjectUtils;

public class CustomerInfoIMView extends CustomerInfoView implements View.OnClickListener, OnCustomizedListener {

	/**
	 * Retained to build the popup, its adapter and the custom-type dialog later.
	 */
	private Context mContext;
	
	private EditText mEdit;
	private PopupWindow mPopupWindow;
	
	/**
	 * Null means the entry has not been stored yet, which fetchContent reports as an addition.
	 */
	private String uuid;
	
	/**
	 * Inflating into this view lets the lookups below find its own children; each control reports
	 * clicks to onClick.
	 */
	public CustomerInfoIMView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, getLayoutResource(), this);
		mContext = context;
		
		mEdit = (EditText) findViewById(R.id.et_customer_im);
		mButtonRemove = (ImageButton) findViewById(R.id.button_remove);
		mButtonAdd = (ImageButton) findViewById(R.id.button_add);
		mButtonDefault = (ImageButton) findViewById(R.id.button_default);
		mButtonSelector = (LinearLayout) findViewById(R.id.ll_selector_im_type);
		
		mButtonAdd.setOnClickListener(this);
		mButtonRemove.setOnClickListener(this);
		mButtonDefault.setOnClickListener(this);
		mButtonSelector.setOnClickListener(this);
	}

	public CustomerInfoIMView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomerInfoIMView(Context context) {
		this(context, null);
	}
	
	public void setEditTextIM(String im){
		mEdit.setText(im);
	}

	protected int getLayoutResource() {
		return R.layout.customer_info_im_view;
	}

	@Override
	public void onClick(View v) {
		// The early return also blocks the selector case, so the type popup stays closed until a
		// listener is set.
		if (mOnCustomerInfoButtonClickListener == null) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.button_default:
			mOnCustomerInfoButtonClickListener.OnButtonClickDefault(this);
			break;
		case R.id.button_remove:
			mOnCustomerInfoButtonClickListener.OnButtonClickRemove(this);
			break;
		case R.id.button_add:
			mOnCustomerInfoButtonClickListener.OnButtonClickAdd(this);
			break;
		case R.id.ll_selector_im_type:
			showPopUp(v);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Each selector click builds a new adapter and popup of the anchor's width, shown as a
	 * drop-down; the field keeps it so the item handler can dismiss it.
	 */
	private void showPopUp(View v){
		CustomerInfoIMBaseAdapter adapter = new CustomerInfoIMBaseAdapter(mContext);
		View popupView = LayoutInflater.from(mContext).inflate(R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListener);
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setContentView(popupView);
		mPopupWindow.setWidth(v.getWidth());
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background, so tapping outside closes the popup
		// with the type unchanged.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		mPopupWindow.showAsDropDown(v);
	}
	
	public void setUUID(String uuid){
		this.uuid = uuid;
	}
	
	public String getUUID(){
		return uuid;
	}
	
	@Override
	public void setInitContent(ACustomerInfoItemContent content) {
		mInitContent = content;
	}
	
	@Override
	protected ACustomerInfoItemContent fetchContent() {
		CustomerInfoItemIMContent content = null;
		if(checkIsViewFull()){
			// This content takes no default flag, so the default button state does not affect the
			// comparison; the text is used untrimmed.
			content = new CustomerInfoItemIMContent(uuid, 3, mEdit.getText().toString(), mPopupType);
			if(uuid == null){//内容不为空，原先内容为空 添加
				content.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
			}else{
				boolean b = CompareObjectUtils.compareObject(mInitContent, content);
				Log.d("101501", "IMview fetchcontent() compareObject result is " + b);
				if(b){//内容不为空，原先内容不为空，内容没有改变 什么都不做
					content = null;
				}else{//内容不为空，原先内容不为空，内容改变了
					if(((CustomerInfoItemIMContent)mInitContent).ChangeStatus == DBConstant.COLUMN_CHANGE_STATUS_ADD){
						content.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
					}else{
						content.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_EDIT;
					}
				}
			}
		}
		return content;
	}

	@Override
	protected boolean checkIsViewFull() {
		// A stored row counts as full by its uuid alone, so an emptied field still produces an
		// EDIT.
		if(!isEmpty(mEdit.getText().toString()) || !isEmpty(uuid)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Empty means null or zero length only; spaces count as content.
	 */
	public boolean isEmpty(String s){
		if(s == null || s.length() <= 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Ids are positions, and the last position is taken by the click handler as the custom-type
	 * entry.
	 */
	class CustomerInfoIMBaseAdapter extends BaseAdapter{
		
		//上下文
		Context mContext;
		LayoutInflater mInflater;
		
		String[] mItems;

		CustomerInfoIMBaseAdapter(Context context) {
			mContext = context;
			
			mItems = mContext.getResources().getStringArray(R.array.customer_im_types);
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated only when none is given.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.customer_popupwindow_item, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);
			return convertView;
		}
		
	}

	// The last item opens a dialog for a custom type
	AdapterView.OnItemClickListener mOnPopupWindowItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}

			// Locating the custom entry by count keeps it bound to the last string in the array.
			int count = parent.getAdapter().getCount();
			if (position == count - 1) {
				CustomizeDialog dialog = new CustomizeDialog(mContext);
				dialog.setOnCustomizedListener(CustomerInfoIMView.this);
				dialog.show();
			} else {
				mPopupType = (String) parent.getAdapter().getItem(position);
				// Depends on the selector's first child being the TextView that shows the type.
				TextView tv = (TextView) mButtonSelector.getChildAt(0);
				tv.setText(mPopupType);
			}
		}
	};

	@Override
	public void onCustomerItemsAdded(String newName) {
		// A null or empty custom name is dropped and the current type stays.
		if(!TextUtils.isEmpty(newName)){
			TextView tv = (TextView) mButtonSelector.getChildAt(0);
			tv.setText(newName);
			mPopupType = newName;
		}
	}

}
