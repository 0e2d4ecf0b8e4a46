/*
 * Builds a form for entering a customer's name, nickname and title, with the title picked from a
 * spinner filled from the configured "customer_title" list. A host calls setData to fill the text
 * fields and load that list, and registers an OnFormSubmitedListener. The OK button checks that
 * the name is not empty and then passes the name, the chosen title and the nickname to submit;
 * Cancel calls cancel. The chosen title is kept in mTitle, and only the spinner's selection
 * callbacks write it.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mcustomer.adapter.DataItemAdapter;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.utils.EbtUtils;

import java.util.List;

public class CustomerViewAddName extends LinearLayout {
	private Context context;
	private View anchorView;
	private Button btnCancel;
	private Button btnOk;
	private Spinner spinnerTitle;
	private TextView textViewName;
	private TextView textViewNickName;
    /**
     * Name of the spinner entry last reported as selected; it stays null until the spinner's
     * listener first fires.
     */
    private String mTitle;
    private List<ComplexInfo> list;
	public CustomerViewAddName(Context context,View anchorView) {
		super(context);
		this.context=context;
		this.anchorView=anchorView;
		initView();
		initListener();
	}

	public void setData(String name,String title,String nickName){
		this.textViewName.setText(name==null?"":name);
		this.textViewNickName.setText(nickName==null?"":nickName);
	
		// The list is reloaded and the adapter replaced on every call, so the spinner callbacks
		// index into this latest list.
		list=EbtConfig.getComplexInfoList("customer_title");
		DataItemAdapter ada = new DataItemAdapter(context, list);
		spinnerTitle.setAdapter(ada);
		// With a title given, the loop keeps the last entry whose Name equals it; if none matches,
		// the selection falls back to entry 0. With a null title the spinner keeps the selection
		// the new adapter gives it.
		if(title!=null){
			int position=0;
			for(int i=0;i<list.size();i++){
				if(title.equals(list.get(i).Name)){
					position=i;
				}
			}
			spinnerTitle.setSelection(position,true);
		}
	}

	private void initView(){
		inflate(context, R.layout.customer_2_add_name, this);
		btnCancel=(Button)findViewById(R.id.customer_2_add_name_btn_cancel);
		btnOk=(Button)findViewById(R.id.customer_2_add_name_btn_ok);
		spinnerTitle=(Spinner)findViewById(R.id.customer_2_add_name_spinner);
		textViewName=(TextView)findViewById(R.id.customer_2_add_name_txt_name);
		textViewNickName=(TextView)findViewById(R.id.customer_2_add_name_txt_nickname);
	}

	private void initListener(){
		btnCancel.setOnClickListener(clickListener);
		btnOk.setOnClickListener(clickListener);
		spinnerTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
                mTitle = list.get(position).Name;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
                mTitle= list.get(0).Name;
			}
		});
	}

	private boolean validate(){
		// Only an exactly empty name fails and shows a toast; a name made only of spaces passes.
		boolean b=true;
		//名字不能为空
		if("".equals(textViewName.getText().toString())){
			EbtUtils.smallCenterToast(context, "名字为空");
			b=false;
		}
		return b;
	}

	private OnClickListener clickListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked button's id; each callback is skipped while no listener is
			// registered.
			switch(v.getId()){
			case R.id.customer_2_add_name_btn_cancel:
				if(onFormSubmitedListener!=null)onFormSubmitedListener.cancel();
				break;
			case R.id.customer_2_add_name_btn_ok:
				// Nothing is submitted unless validate passes; the title sent is whatever mTitle
				// holds at that moment.
				if(validate()){
					if(onFormSubmitedListener!=null)onFormSubmitedListener.submit(
							textViewName.getText().toString(), 
							mTitle,
							textViewNickName.getText().toString());
				}
				break;
			}
		}
	};

	private OnFormSubmitedListener onFormSubmitedListener;

	public void setOnFormSubmitedListener(
			OnFormSubmitedListener onFormSubmitedListener) {
		this.onFormSubmitedListener = onFormSubmitedListener;
	}

	/**
	 * Host callbacks: submit gets the entered name and nickname as shown in the fields, plus the
	 * spinner title; cancel reports the Cancel button.
	 */
	public interface OnFormSubmitedListener{
		void submit(String name,String title,String nickName);
		void cancel();
	}
}
