/*
 * One customer row inflates its layout once, keeps its child views, and routes their clicks
 * through a single listener to the OnItemOptionListener. The adapter calls setCustomer on every
 * bind, which stores the customer and mode that the click handling later uses. It also fills name,
 * nickname, portrait and an info line, then switches between a selected look (highlight, bottom
 * bar, check mark tied to AppContext's default customer) and an unselected look. Choosing the row
 * goes through toggleClickChecked; in mode 3 it first asks AppContext.hasMeetWith whether the
 * customer fits the current product.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.mcustomer.listener.OnItemOptionListener;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.utils.UIHelper;

import java.util.List;

class CommonCustomerItem extends LinearLayout {
	private CircularImage profileViewcircular;
	private RelativeLayout profileViewcircularBg;
	private Customer customer;
	private Context context;
	private TextView txtTitle;
	private TextView nameView;
	private View demoView;
	private LinearLayout contactViewView;
	private TextView txtNickName ;
	private TextView txtCategoryInfo;
	private RelativeLayout contontView;
	private TextView txtLevel;
	private View yibiaoView;
	private Button fanganView;
	private RelativeLayout mRLBottom;
	private Button mBEdit;
	private ImageView choose;
	private int mode;
	private List<Customer> list;
	private LinearLayout common_customer_category_item_choose_ll;
	/**
	 * Dispatches by view id. The portrait and the edit button both lead to editing, and the check
	 * mark and its surrounding layout both select the row. Every case acts on the customer field,
	 * so the action applies to whichever customer setCustomer last bound to this view.
	 */
	private OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case (R.id.common_customer_category_item_portrait_circular)  ://照片区域
				case (R.id.common_customer_category_item_bottom_edit_button) :
					if (onItemOptionListener!=null){
						onItemOptionListener.onEditCustomer(customer);
					}
					break;
				case (R.id.common_customer_category_item_choose) :
				case (R.id.common_customer_category_item_choose_ll) :
					toggleClickChecked(true);
					break;
				case (R.id.common_customer_category_item_fangan) ://选方案
					if (onItemOptionListener!=null){
						onItemOptionListener.yanshiAndFangan(customer);
					}
					break;
				case (R.id.common_customer_category_item_yibiao) :
					if (onItemOptionListener!=null){
						onItemOptionListener.yibiao(customer);
					}
					break;
			}
		};
	};

	private OnItemOptionListener onItemOptionListener;

	/**
	 * The list is the adapter's list object at the time this row was created; toggleClickChecked
	 * walks it to reset isTopDemo.
	 */
	public CommonCustomerItem(List<Customer> list,Context context, OnItemOptionListener onItemOptionListener ) {
		super(context);
		this.context=context;
		this.onItemOptionListener= onItemOptionListener;
		this.list = list;
		// inflate attaches the layout under this view, so the findViewById calls below must come
		// after it.
		inflate(context, R.layout.common_customer_category_item, this);

		profileViewcircularBg = (RelativeLayout) findViewById(R.id.common_customer_category_item_portrait_bg);
		profileViewcircular = (CircularImage) findViewById(R.id.common_customer_category_item_portrait_circular);
		demoView=findViewById(R.id.common_customer_portrait_isdemo);
		nameView = (TextView) findViewById(R.id.common_customer_category_item_name);
		txtTitle = (TextView) findViewById(R.id.common_customer_category_item_title);
		txtNickName = (TextView) findViewById(R.id.common_customer_category_item_nickname);
		txtCategoryInfo = (TextView) findViewById(R.id.common_customer_category_item_info);
		contontView=(RelativeLayout)findViewById(R.id.common_customer_category_item_content_view);
		txtLevel=(TextView)findViewById(R.id.common_customer_category_item_level);
		yibiaoView=findViewById(R.id.common_customer_category_item_yibiao);
		fanganView= (Button) findViewById(R.id.common_customer_category_item_fangan);
		mRLBottom = (RelativeLayout) findViewById(R.id.common_customer_category_item_bottom);
		mBEdit = (Button) findViewById(R.id.common_customer_category_item_bottom_edit_button);
		choose = (ImageView) findViewById(R.id.common_customer_category_item_choose);
		common_customer_category_item_choose_ll=(LinearLayout) findViewById(R.id.common_customer_category_item_choose_ll);
		profileViewcircular.setOnClickListener(onClickListener);
		fanganView.setOnClickListener(onClickListener);
		yibiaoView.setOnClickListener(onClickListener);
		choose.setOnClickListener(onClickListener);
		mBEdit.setOnClickListener(onClickListener);
		common_customer_category_item_choose_ll.setOnClickListener(onClickListener);
	}
	/**
	 * mode is kept for toggleClickChecked. A null bm leaves the previously shown portrait in
	 * place, which matters because rows are reused.
	 */
	public void setCustomer(Customer customer, boolean selected,String preAlpha,int mode,Bitmap bm) {

		this.customer = customer;
		this.mode=mode;

		nameView.setText(customer.getName());
		txtNickName.setText(customer.getNickname() == null ? "" : customer.getNickname());

		if(bm!=null)
			profileViewcircular.setImageBitmap(bm);

		// Regular customers (isRegular equal to 1) get a transparent background behind the
		// portrait; null or any other value gets the dashed ring.
		profileViewcircularBg.setBackgroundResource(customer.getIsRegular()!=null&&customer.getIsRegular()==1?R.color.full_transparent:R.drawable.shape_bg_dash_ring);
		demoView.setVisibility(customer.getIsDemo()==1?View.INVISIBLE:View.INVISIBLE);

		// For sex 1, age 35 and phone P this builds " 男  | 35岁  | P". Any sex value other than 1
		// gets the 女 label, and a null or empty phone drops the final part.
		StringBuffer info = new StringBuffer();
		if(customer.getSex()==1){
			info.append(" 男  |");
		}else{info.append(" 女  |");}
		info.append(" "+customer.getAge()+"岁  ");
		info.append(customer.getCellPhone() == null||"".equals(customer.getCellPhone()) ? "" : "| " + customer.getCellPhone());
		txtCategoryInfo.setText(info.toString());

		// A null level or "?" is shown as empty text.
		txtLevel.setText((customer.getLevel() == null || customer.getLevel().equals("?")) ? ""
				: customer.getLevel());
		txtLevel.setVisibility(View.INVISIBLE);

		int color = Color.BLACK;
		if (selected) {
			mRLBottom.setVisibility(View.VISIBLE);
			this.setBackgroundResource(R.color.common_list_selected);
			choose.setVisibility(View.VISIBLE);
			yibiaoView.setVisibility(View.INVISIBLE);
			// The check mark follows AppContext's default customer rather than the selected flag:
			// the selected row shows checked only when its UUID equals the default customer's.
			Customer c = AppContext.getDefaultCustomer();
			if (customer.getUuid() != null && customer.getUuid().equals(c.getUuid())) {
				toggleChecked(true);
			} else {
				toggleChecked(false);
			}
			txtCategoryInfo.setVisibility(View.VISIBLE);
			// In mode 3 the plan button is hidden on the selected row.
			fanganView.setVisibility(mode==3?INVISIBLE:VISIBLE);
		} else {
			this.setBackgroundResource(R.color.white);
			yibiaoView.setVisibility(View.VISIBLE);
			toggleChecked(false);
			txtCategoryInfo.setVisibility(View.VISIBLE);
			mRLBottom.setVisibility(View.GONE);
		}

		nameView.setTextColor(color);
		txtTitle.setTextColor(color);
		txtNickName.setTextColor(color);
		txtCategoryInfo.setTextColor(color);
	}

	/**
	 * In any mode but 3, every customer in the list has isTopDemo reset to 0, then this row
	 * becomes the default customer and the listener is told. In mode 3 the row is checked only if
	 * hasMeetWith returns null. A non-null string is shown as a toast instead, and nothing else
	 * changes. The list is not touched in this mode.
	 */
	private void toggleClickChecked(boolean checked){
		if(mode!=3) {
			toggleChecked(checked);
			for (int i=0;i<list.size();i++){
				Customer c=list.get(i);
				c.setIsTopDemo(0);
			}
			AppContext.setDefaultCustomer(customer, true);
			if (onItemOptionListener != null) {
				onItemOptionListener.selectedCustomer(customer);
			}

		}else{
			String isEnableStr = AppContext.hasMeetWith(CustomerConfig.customer2InsuredPerson(customer), WikiDetailActivity.mProductInfo);
			//添加提示
			if(isEnableStr != null)
			{
				UIHelper.makeToast(context, isEnableStr);
			}else {
				toggleChecked(checked);
				AppContext.setDefaultCustomer(customer, true);
				if (onItemOptionListener != null) {
					onItemOptionListener.selectedCustomer(customer);
				}
			}
		}
	}

	/**
	 * Only changes the check mark drawable; AppContext is not updated here.
	 */
	private void toggleChecked(boolean checked) {
		choose.setBackgroundResource(checked?R.drawable.wg_checked_single:R.drawable.wg_unchecked_single1);
	}
}
