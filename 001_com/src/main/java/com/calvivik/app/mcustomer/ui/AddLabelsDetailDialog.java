/*
 * Lets the user create a customer label from a typed name and a color picked from a drop-down
 * list, then passes the label to a listener and saves it. initData loads the palette from an
 * integer array resource. Tapping the pick-color area opens a PopupWindow whose rows
 * ColorListAdapter builds from that array, and choosing a row stores the color in mColorPicked and
 * paints the preview image. Confirming only succeeds with a non-empty name and a picked color. It
 * then builds an EntityCustomerLabel with a random UUID and the add change status, hands it to the
 * listener, and stores it under "customer_labels".
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.listener.OnCustomerLabelsAddedDetailListener;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerLabel;
import com.calvivik.app.widget.dialog.BaseDialog;
import com.calvivik.utils.UIHelper;

import java.util.UUID;

public class AddLabelsDetailDialog extends BaseDialog implements
		View.OnClickListener {
	private static final String TAG = "AddLabelsDetailDialog";
	private Context mContext;
	private OnCustomerLabelsAddedDetailListener mOnCustomerLabelsAddedDetailListener;
	private EntityCustomerLabel mEntity;

	private ImageView common_customer_add_label_detail_left_iv;
	private RelativeLayout common_customer_add_label_detail_pick_color;
	private EditText common_customer_add_label_detail_content;
	private Button common_customer_add_label_detail_cancel;
	private Button common_customer_add_label_detail_ok;

	/**
	 * -1 means no color has been chosen yet, and the confirm button refuses to proceed while it
	 * holds this value.
	 */
	private int mColorPicked = -1;

	/**
	 * A new popup is created on each showColorsPopup call, and the item listener dismisses the
	 * most recent one.
	 */
	private PopupWindow mPopupWindowColors;
	/**
	 * Holds one ARGB int per popup row, and a row's position indexes straight into this array.
	 */
	private int[] mColors;

	public AddLabelsDetailDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_customer_add_labels_detail_dialog);
		// initData runs after initView because it paints the preview image view that initView
		// looks up. The palette is loaded before any click can open the popup.
		initWindowConfig();
		initView();
		setupListener();
		initData();
	}

	/**
	 * 初始化窗口设置
	 */
	private void initWindowConfig() {
		setCanceledOnTouchOutside(true); // 点击Dialog外部时关闭
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 可以在此处设置Dialog样式
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay();
		lp.width = UIHelper.dip2px(mContext, 400.0F);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		common_customer_add_label_detail_ok = (Button) findViewById(R.id.common_customer_add_label_detail_ok);
		common_customer_add_label_detail_cancel = (Button) findViewById(R.id.common_customer_add_label_detail_cancel);
		common_customer_add_label_detail_left_iv = (ImageView) findViewById(R.id.common_customer_add_label_detail_left_iv);
		common_customer_add_label_detail_pick_color = (RelativeLayout) findViewById(R.id.common_customer_add_label_detail_pick_color);
		common_customer_add_label_detail_content = (EditText) findViewById(R.id.common_customer_add_label_detail_content);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 颜色值
		mColors = mContext.getResources().getIntArray(R.array.label_colors_int);
		// 显示颜色
		// firstly Init
		common_customer_add_label_detail_left_iv.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 设置监听
	 */
	private void setupListener() {
		common_customer_add_label_detail_ok.setOnClickListener(this);
		common_customer_add_label_detail_cancel.setOnClickListener(this);
		common_customer_add_label_detail_pick_color.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择颜色
		case R.id.common_customer_add_label_detail_pick_color:
			showColorsPopup(v);
			break;
		// 取消
		case R.id.common_customer_add_label_detail_cancel:
			dismiss();
			break;
		// 确定
		case R.id.common_customer_add_label_detail_ok:
			// Both the name and the color are required. If either is missing, the else branch
			// shows a toast for the name first and only asks for a color once a name is present.
			if (!TextUtils.isEmpty(common_customer_add_label_detail_content
					.getText().toString()) && mColorPicked != -1) {
				// With no listener set, no label is built or saved, but the dialog is still
				// dismissed.
				if (mOnCustomerLabelsAddedDetailListener != null) {
					mEntity = new EntityCustomerLabel();
					mEntity.setUuid(UUID.randomUUID().toString());
					// The color is stored as its signed decimal string, so opaque red 0xFFFF0000
					// becomes "-65536".
					mEntity.setColor(String.valueOf(mColorPicked));
					mEntity.setContent(common_customer_add_label_detail_content.getText().toString());
					mEntity.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
					mOnCustomerLabelsAddedDetailListener
							.onCustomerLabelsAddedDetail(mEntity);
					
					// The label is saved only after the listener has received the same entity.
					CustomerData cd = new CustomerData(mContext);
					cd.saveObject("customer_labels", mEntity);
				}
				// Reached only when the input is valid. Invalid input leaves the dialog open so
				// the user can correct it.
				dismiss();
			} else {
				if (TextUtils.isEmpty(common_customer_add_label_detail_content
						.getText().toString()))
					Toast.makeText(mContext, "请输入标签名称", Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(mContext, "请选择颜色", Toast.LENGTH_SHORT)
							.show();
			}

			break;
		default:
			break;
		}
	}

	public void setOnCustomerLabelsAddedDetailListener(
			OnCustomerLabelsAddedDetailListener l) {
		this.mOnCustomerLabelsAddedDetailListener = l;
	}

	/**
	 * Method|显示popupWindow
	 */
	private void showColorsPopup(View v) {
		ColorListAdapter adapter = new ColorListAdapter(mContext);
		View popupView = LayoutInflater.from(mContext).inflate(
				R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView
				.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerColors);
		mPopupWindowColors = new PopupWindow(getWindow().getContext());
		mPopupWindowColors.setContentView(popupView);
		// The popup takes the width of the tapped pick-color area, so the list lines up directly
		// beneath it.
		mPopupWindowColors.setWidth(v.getWidth()); // 设置宽度
		mPopupWindowColors.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置可以获取集点
		mPopupWindowColors.setFocusable(true);
		mPopupWindowColors.setOutsideTouchable(true);
		// Setting a non-null background drawable is what lets outside touches and the back key
		// dismiss the popup on older Android versions.
		mPopupWindowColors.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowColors.showAsDropDown(v);
	}

	/**
	 * The clicked position matches an index in mColors because the adapter counts and colors its
	 * rows from that same array.
	 */
	AdapterView.OnItemClickListener mOnPopupWindowItemClickListenerColors = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			if (mPopupWindowColors != null) {
				mPopupWindowColors.dismiss();
			}
			// Both the stored value and the preview change only here, so the preview always shows
			// the color that confirm will save.
			mColorPicked = mColors[position];
			common_customer_add_label_detail_left_iv
					.setBackgroundColor(mColorPicked);
		}
	};

	/**
	 * As an inner class it reads the dialog's mColors directly. Its own mContext hides the outer
	 * field of the same name.
	 */
	class ColorListAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;

		ColorListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mColors.length;
		}

		@Override
		public Object getItem(int position) {
			return mColors[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled when convertView is not null. Each call resets the swatch color,
			// so a reused row never keeps the color of the row it was before.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.label_color_detail_item, parent, false);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.common_customer_add_label_detail_left_iv_pick);
			imageView.setBackgroundColor(mColors[position]);
			return convertView;
		}

	}

}
