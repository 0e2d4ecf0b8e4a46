/*
 * Shows a titled single-choice list of SysDic dictionary entries, with a free-text field for
 * adding a new entry. setData picks one of four SysDicData lists by constant, installs a fresh
 * adapter and highlights the entry whose value matches the current text. Tapping a row toggles
 * selectedIndex and clears the free text. Confirm either saves the typed text as a new entry
 * through SysDicData or takes the highlighted entry, and reports the result to the
 * OnOperationListener. setData has to run before Confirm, because saving uses the SysDicData
 * instance and the list type that setData stores.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.common.data.SysDicData;
import com.calvivik.app.mcustomer.adapter.CustomerViewChooseAdapter;
import com.calvivik.utils.EbtUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerViewChoose extends LinearLayout{
	private Context context;
	private TextView txtTitle;
	private ListView listView;
	private Button btnCancel;
	private Button btnConfirm; 
	private EditText etOther;
	CustomerViewChooseAdapter adapter;

	private List<SysDic> list;
	private SysDicData data;

	/**
	 * Index into list of the highlighted row, or -1 for none; every change is also pushed to the
	 * adapter through setSelectedIndex.
	 */
	private int selectedIndex;
	/**
	 * The SysDicData constant from the last setData call; Confirm passes it to save so a new entry
	 * goes into the same list. It is -1 before setData.
	 */
	private int type;
	public CustomerViewChoose(Context context) {
		super(context);
		list=new ArrayList<SysDic>();
		selectedIndex=-1;
		type=-1;
		this.context=context;
		initView();
		initListener();
	}

	public void setData(int dataResource,boolean isOtherDisplay,String currText){
		// A new SysDicData is created on each call and kept in data for Confirm's save.
		data=new SysDicData(context);
		list.clear();
		// A constant matching none of the cases leaves the list empty and the title text
		// unchanged.
		switch(dataResource){
		case SysDicData.DATA_INCOME:
			txtTitle.setText("收入来源");
			list.addAll(data.initIncomeResource());
			break;
		case SysDicData.DATA_NOTE_TYPE:
			txtTitle.setText("事件类型");
			list.addAll(data.initNoteType());
			break;
		case SysDicData.DATA_LINK:
			txtTitle.setText("关系人");
			list.addAll(data.initRelationShips());
			break;
		case SysDicData.DATA_PROTECTION_DURING_PERIDO_TO_PAY:
			txtTitle.setText("期交方式");
			list.addAll(data.initProtectionDuringPeriodToPay());
			break;
		}
		type=dataResource;
		adapter=new CustomerViewChooseAdapter(context, list);
		listView.setAdapter(adapter);
		selectedIndex=-1;
		// Highlights the first entry whose value equals currText; for example, currText equal to
		// the third entry's value gives index 2. A null or unmatched currText leaves -1, so no row
		// is highlighted.
		for(int i=0;i<list.size();i++){
			SysDic dic = list.get(i);
			if(dic.getDicValue().equals(currText)){
				selectedIndex = i;
				break;
			}
		}
		adapter.setSelectedIndex(selectedIndex);

		// Only false changes the field, hiding it; passing true leaves its current visibility as
		// it is.
		if(!isOtherDisplay){

			etOther.setVisibility(View.GONE);

		}
	}
	private void initView(){
		inflate(context, R.layout.customer_view_choose, this);
		txtTitle=(TextView)findViewById(R.id.customer_view_choose_title);
		listView=(ListView)findViewById(R.id.customer_view_choose_list);
		btnCancel=(Button)findViewById(R.id.customer_view_choose_btn_cancel);
		btnConfirm=(Button)findViewById(R.id.customer_view_choose_btn_ok);
		etOther = (EditText) findViewById(R.id.customer_view_choose_txt_other);
	}
	private boolean validate(String item) {
		// Checks for an exact, case-sensitive match against each entry's value; an empty list
		// never counts as a duplicate.
		if (list == null || list.size() == 0)
			return false;
		for (int i = 0; i < list.size(); i++) {
			if (item.equals(list.get(i).getDicValue()))
				return true;

		}
		return false;
	}
	private void initListener(){
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SysDic info=null;
				String of=etOther.getText().toString();
				// Typed text wins over a highlighted row. A duplicate of an existing value shows a
				// toast and returns without calling the listener. Otherwise a new entry with
				// default value 1 is saved under the current type, and the object save returns is
				// passed on.
				if(!of.equals("")){
					if (validate(of)) {
						EbtUtils.smallCenterToast(context,"已经存在此项");
						return;
					}

					info=new SysDic();
					info.setDefaultValue(1);
					info.setDicValue(of);
					info=data.save(info,type);
				}else{
					// With no typed text and no selection, ok receives null.
					if(selectedIndex>=0){
						info=list.get(selectedIndex);
					}
				}
				if(onOperationListener!=null)onOperationListener.ok(info);
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onOperationListener!=null)onOperationListener.cancel();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the highlighted row again clears the selection; tapping any other row
				// selects it.
				if(selectedIndex==position){
					selectedIndex=-1;
				}else{
					selectedIndex=position;
				}
				adapter.setSelectedIndex(selectedIndex);
				adapter.notifyDataSetChanged();
				// Clears typed text so that Confirm returns the tapped row instead of saving the
				// text as a new entry.
				if(!"".equals(etOther.getText().toString())){
					etOther.setText("");
				}
			}
		});
	}

	private OnOperationListener onOperationListener;

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}
	public interface OnOperationListener{
		void ok(SysDic info);
		void cancel();
	}
}
