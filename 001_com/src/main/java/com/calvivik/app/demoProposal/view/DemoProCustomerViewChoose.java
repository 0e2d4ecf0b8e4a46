/*
 * Selection panel for customer-information dictionaries. setData loads one of four SysDicData
 * lists by type code and preselects the entry whose value equals the current text. The user either
 * taps an entry, which toggles a single selection and clears the text box, or types a new value.
 * On confirm, a typed value is checked against the list and saved through SysDicData under the
 * same type. Confirm and cancel are passed on to an OnOperationListener.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.common.data.SysDicData;
import com.calvivik.app.demoProposal.adapter.AdapterDemoProCustomerViewChoose;
import com.calvivik.utils.EbtUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function: 客户信息页的选择项
 */
public class DemoProCustomerViewChoose extends LinearLayout {
	
	private Context context;
	private TextView txtTitle;
	private ListView listView;
	private Button btnCancel;
	private Button btnConfirm;
	private EditText etOther;

	/**
	 * Backing list for the adapter; setData clears and refills it. selectedIndex indexes into it,
	 * with -1 meaning nothing is chosen.
	 */
	private List<SysDic> list = new ArrayList<SysDic>();
	private int selectedIndex = -1;
	
	private OnOperationListener onOperationListener;
	AdapterDemoProCustomerViewChoose adapter;
	private SysDicData data;
	private int type = -1;
	
	public DemoProCustomerViewChoose(Context context) {
		super(context);
		this.context = context;
		initView();
		initListener();
	}

	/**
	 * Must run before confirm is pressed, since it creates the SysDicData used by save and sets
	 * type. An unknown dataResource leaves the list empty but still records it as the type.
	 */
	public void setData(int dataResource , boolean isOtherDisplay, String currText) {

		data = new SysDicData(context);
		list.clear();
			switch (dataResource) {
			case SysDicData.DATA_INCOME:
				txtTitle.setText("收入来源");
				list.addAll(data.initIncomeResource());
				break;
				
			case SysDicData.DATA_LINK:
				txtTitle.setText("关系人");
				list.addAll(data.initRelationShips());
				break;
				
			case SysDicData.DATA_PROTECTION_DURING_PERIDO_TO_PAY:
				txtTitle.setText("期交方式");
				list.addAll(data.initProtectionDuringPeriodToPay());
				break;
				
			case SysDicData.DATA_NOTE_TYPE:
				txtTitle.setText("事件类型");
				list.addAll(data.initNoteType());
				break;
			}
			this.type = dataResource;
		adapter = new AdapterDemoProCustomerViewChoose(context, list);
		listView.setAdapter(adapter);

		selectedIndex = -1;
		// The first exact match wins; if currText matches nothing, selectedIndex stays -1 and
		// nothing is preselected.
		for (int i = 0; i < list.size(); i++) {
			SysDic dic = list.get(i);
			if (dic.getDicValue().equals(currText)) {
				selectedIndex = i;
				break;
			}
		}
		adapter.setSelectedIndex(selectedIndex);
		
		// This only hides the text box and never shows it again, so calling setData again with
		// true after false leaves it hidden.
		if(! isOtherDisplay){
			etOther.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		inflate(context, R.layout.demo_pro_customer_view_choose, this);

		txtTitle = (TextView) findViewById(R.id.customer_view_choose_title);
		listView = (ListView) findViewById(R.id.customer_view_choose_list);
		btnCancel = (Button) findViewById(R.id.customer_view_choose_btn_cancel);
		btnConfirm = (Button)findViewById(R.id.customer_view_choose_btn_ok); 
		etOther = (EditText)findViewById(R.id.customer_view_choose_txt_other);
	}
	
	/**
	 * True when item equals an existing dictionary value; confirm uses this to reject typed
	 * duplicates.
	 */
	private boolean validate(String item) {
		if( list == null || list.size() == 0) return false;
		
		for (int i = 0; i < list.size(); i++) {
			if(item.equals(list.get(i).getDicValue())) return true;
		}
		return false;
	}
	
	private void initListener() {
		
		btnConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SysDic info = null;

				String e = etOther.getText().toString();
				// Typed text takes priority over a list selection. A duplicate is rejected with a
				// toast and nothing is reported. Otherwise the text is saved as a new entry with
				// default value 1. With neither typed text nor a selection, the listener receives
				// null.
				if (!e.equals("")) {
					if(validate(e)) {
						EbtUtils.smallCenterToast(context, "已经存在此项");
						return;
					}
					info = new SysDic();
					info.setDefaultValue(1);
					info.setDicValue(e);
					info = data.save(info, type);
				} else if (selectedIndex >= 0) {
					info = list.get(selectedIndex);
				}
				
				if (onOperationListener != null) {
					onOperationListener.ok(info);
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onOperationListener != null) {
					onOperationListener.cancel();
				}
			}
		});
		
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Tapping the already selected row deselects it.
				if (selectedIndex == position) {
					selectedIndex = -1;
				} else {
					selectedIndex = position;
				}
				adapter.setSelectedIndex(selectedIndex);
				adapter.notifyDataSetChanged();
				
				// Choosing from the list clears any typed text, so confirm then uses the list
				// choice.
				if(! "".equals(etOther.getText().toString())){
					etOther.setText("");
				}
			}
		});
	}
	
	/**
	 * 设置确定、取消输出侦听
	 */
	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}
	
	/**
	 * 用于输出确定、取消侦听
	 */
	public interface OnOperationListener {
		public void ok(SysDic item);
		public void cancel();
	}
}
