/*
 * Lists SysDic entries as CustomerViewChooseItem rows and lets the user rename an entry in place.
 * getView compares each entry's default value with the previous entry's value and passes true as
 * the third setData argument when they differ. Tapping a row's next image stores the position in
 * selectedIndex and opens one shared CustomerSysDicEditWindow filled with the entry's text. On
 * save, the new text is written into the bean, persisted through SysDicData, and the list is
 * redrawn.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.common.data.SysDicData;
import com.calvivik.app.mcustomer.view.CustomerSysDicEditWindow;
import com.calvivik.app.mcustomer.view.CustomerViewChooseItem;

import java.util.List;

public class CustomerViewChooseAdapter extends BaseAdapter {
	private Context context;
	private List<SysDic> list;
	private int selectedIndex = -1;
	/**
	 * Created on the first tap and reused afterwards. A tap while it is showing does nothing.
	 */
	CustomerSysDicEditWindow window;

	public void setSelectedIndex(int selIndex){
		this.selectedIndex = selIndex;
		notifyDataSetChanged();
	}
	
	public CustomerViewChooseAdapter(Context context, List<SysDic> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public interface OnOperationListener{
		public void clickNext(int position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomerViewChooseItem itemView;
		if(convertView == null){
			itemView = new CustomerViewChooseItem(context);
			convertView = itemView;
			convertView.setTag(itemView);
		}else{
			itemView = (CustomerViewChooseItem) convertView.getTag();
		}

		SysDic bean = list.get(position);
		
		String title = bean.getDicValue();
		// The first row has no predecessor, so its value is compared against 0. For example,
		// defaults 0,0,1,1 give flags false,false,true,false.
		int defaultValue2 = 0;
		if (position - 1 >= 0)
			defaultValue2 = list.get(position - 1).getDefaultValue();

		int defaultValue = list.get(position).getDefaultValue();
		if (defaultValue == defaultValue2){
			itemView.setData(title,"", false);// 初始化标题和详情
		}else{
			itemView.setData(title, "", true);// 初始化标题和详情
		}

		// Only entries whose default value is 1 are passed the round arrow drawable; all other
		// entries get 0 instead.
		itemView.setSelected(position, selectedIndex,list.get(position).getDefaultValue()==1, list.get(position).getDefaultValue()==1?R.drawable.widget_right_arrow_round:0);// 初始化布局，主要是布局的位置与背景样式
		
		itemView.getImageNext().setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// The save callback reads this field rather than the captured position, so it
				// writes to whichever row was tapped last.
				selectedIndex = position;
				if(window==null || !window.isShowing()){
					if(window==null){
						window = new CustomerSysDicEditWindow(context);
					}
					window.setData(list.get(position).getDicValue());
					window.show();
					
					window.setOnOperationListener(new CustomerSysDicEditWindow.OnOperationListener() {
						
						@Override
						public void saved(String remark) {
							// The in-memory bean is changed before it is persisted, so the redraw
							// that follows shows the new text.
							list.get(selectedIndex).setDicValue(remark);
							SysDicData data = new SysDicData(context);
							data.update(list.get(selectedIndex));
							notifyDataSetChanged();
						}
						
						@Override
						public void dismiss() {
						}
					});
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private OnOperationListener onOperationListener;

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}
	
}
