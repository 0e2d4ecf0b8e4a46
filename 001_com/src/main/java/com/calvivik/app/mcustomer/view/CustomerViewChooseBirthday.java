/*
 * Wraps an inflated birthday layout that holds a CustomerViewChooseAge and OK and Cancel buttons,
 * and exposes its root through getView so a host can show it. setData forwards the starting
 * birthday and mode to the age view. OK reads the age view's result, checks the birthday, and
 * passes the birthday and mode to the OnFormSubmitedListener; Cancel calls cancel.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.calvivik.app.R;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;

import java.util.Date;
import java.util.Map;

public class CustomerViewChooseBirthday {
	private Context context;
	private LayoutInflater inflater;
	private View mainView;
	private Button btnCancel;
	private Button btnOk;
	
	CustomerViewChooseAge ageView;
	public CustomerViewChooseBirthday(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
		initView();
		initListener();
	}
	private void initListener() {
		btnCancel.setOnClickListener(clickListener);
		btnOk.setOnClickListener(clickListener);
	}

	private void initView(){
		// Inflated with no parent, so the host decides where mainView is attached.
		mainView=inflater.inflate(R.layout.customer_view_add_birthday, null);
		btnCancel=(Button)mainView.findViewById(R.id.customer_2_add_birthday_btn_cancel);
		btnOk=(Button)mainView.findViewById(R.id.customer_2_add_birthday_btn_ok);
		ageView=(CustomerViewChooseAge)mainView.findViewById(R.id.customer_2_add_birthday_choose_age);
	}
	
	public void setData(Date birthday,int isConfirm){
		ageView.setData(birthday, isConfirm);
	}
	
	/**
	 * A null birthday fails without a toast. Otherwise the derived age must lie between 0 and 130
	 * inclusive, or a toast is shown and the check fails.
	 */
	private boolean validate(Date birthday){
		boolean b=false;
		if(birthday!=null){
			int age=TimeUtils.getAge(birthday);
			if(age>=0&&age<=130){
				b=true;
			}else{
				EbtUtils.smallToast(context, "年龄设置不合适");
			}
		}
		return b;
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.customer_2_add_birthday_btn_cancel:
				if(onFormSubmitedListener!=null)onFormSubmitedListener.cancel();
				break;
			case R.id.customer_2_add_birthday_btn_ok:
				// Focus is cleared first so that the pickers commit any value still being typed
				// before getResult reads them.
				ageView.getNp().clearFocus();
				ageView.getDp().clearFocus();
				Date birthday=null;
				// -1 is kept only when getResult returns no map.
				int isConfirm=-1;
				
				Map<String, Object>map=ageView.getResult();
				if(map!=null){
					birthday=(Date)map.get("birthday");
					isConfirm=(Integer)map.get("isConfirm");
					// A birthday that fails validation stops here, and the listener is not called.
					if(!validate(birthday))return;
				}
				
				if(onFormSubmitedListener!=null)onFormSubmitedListener.submit(birthday,isConfirm);
				break;
			}
		}
	};
	private OnFormSubmitedListener onFormSubmitedListener;

	public void setOnFormSubmitedListener(
			OnFormSubmitedListener onFormSubmitedListener) {
		this.onFormSubmitedListener = onFormSubmitedListener;
	}

	public View getView(){
		return mainView;
	}
	public interface OnFormSubmitedListener{
		void submit(Date birthday,int isConfirm);
		void cancel();
	}
}
