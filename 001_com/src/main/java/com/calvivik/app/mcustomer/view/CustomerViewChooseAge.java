/*
 * Lets the user give a customer's birthday either as an exact date in a DatePicker or as an age in
 * a NumberPicker, switching between them with two radio buttons. isConfirm records the mode: 1 for
 * the exact date, 0 for age only. The pickers feed each other: a new age derives a birthday and
 * resets the date picker, and a new date derives an age that is shown in the number picker.
 * setData must run before the pickers' listeners fire or getResult is called, because it creates
 * the shared calendar. getResult returns the birthday and the mode as a map.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.calvivik.app.R;
import com.calvivik.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomerViewChooseAge extends LinearLayout {
	private Date birthday;
	private int age;
	/**
	 * Mode flag: 1 for an exact date, 0 for age only. Any other value checks neither radio button
	 * in updateView.
	 */
	private Integer isConfirm;

	private NumberPicker np;
	private DatePicker dp;
	private Calendar calendar;
	private LinearLayout lBottomNp,lBottomDp;
	private RadioButton rb1,rb2;

	private DatePicker.OnDateChangedListener dateChangeListener=new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Rebuilds the birthday on the shared calendar, keeping its time-of-day fields, then
			// shows the derived age in the number picker.
			calendar.set(year, monthOfYear, dayOfMonth);
			Date birthday = calendar.getTime();
			CustomerViewChooseAge.this.birthday = birthday;
			CustomerViewChooseAge.this.age = TimeUtils.getAge(birthday);
			np.setValue(age);
		}
	};

	private CompoundButton.OnCheckedChangeListener checkListener=new CompoundButton.OnCheckedChangeListener() {


		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch(buttonView.getId()){
			case R.id.customer_2_add_birthday_rb1:
				// Unchecking events are ignored. Checking a button sets the mode, shows that
				// mode's picker row and hides the other row.
				if(isChecked){
					isConfirm = 1;
					lBottomDp.setVisibility(View.VISIBLE);
					lBottomNp.setVisibility(View.GONE);
				}
				break;
			case R.id.customer_2_add_birthday_rb2:
				if(isChecked){
					isConfirm = 0;
					lBottomNp.setVisibility(View.VISIBLE);
					lBottomDp.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	public CustomerViewChooseAge(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.customer_view_choose_age, this);
		lBottomNp=(LinearLayout)findViewById(R.id.customer_2_add_birthday_linbottom_np);
		lBottomDp=(LinearLayout)findViewById(R.id.customer_2_add_birthday_linbottom_dp);
		rb1=(RadioButton)findViewById(R.id.customer_2_add_birthday_rb1);
		rb2=(RadioButton)findViewById(R.id.customer_2_add_birthday_rb2);
		np = (NumberPicker) findViewById(R.id.customer_2_add_birthday_age);
		// The age picker allows 0 to 120 inclusive.
		np.setMinValue(0);
		np.setMaxValue(120);

		dp=(DatePicker)findViewById(R.id.customer_2_add_birthday_datepicker);
		// Dates later than the moment of construction cannot be picked.
		dp.setMaxDate(new Date().getTime());

		initListener();
	}
	/**
	 * Chains to the three-argument constructor; this is the form used when the view is inflated
	 * from a layout, as in CustomerViewChooseBirthday.
	 */
	public CustomerViewChooseAge(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomerViewChooseAge(Context context) {
		this(context, null);
	}

	public void setData(Date birthday,int isConfirmed) {
		// Creates the calendar that updateView, the date listener and getResult all use; a new one
		// is made on every call.
		calendar = Calendar.getInstance(Locale.getDefault());

		this.birthday = birthday;
		if(this.birthday!=null){
			age = TimeUtils.getAge(birthday);
		}else{
			age = 0;
		}

		// A null birthday (age set to 0), or one under a year old, falls back to age
		// 30 and a birthday derived from it.
		if (age <= 0){
			age = 30;
			this.birthday = TimeUtils.getBirthday(age);
		}

		np.setValue(age);
		// The mode is stored as passed. updateView then checks the matching radio button, whose
		// listener shows the matching picker row.
		isConfirm=isConfirmed;

		this.updateView();
	}

	private void updateView(){
		// Checking a radio button triggers checkListener, which swaps the visible picker row.
		if(isConfirm==1){
			rb1.setChecked(true);
		}else if(isConfirm==0){
			rb2.setChecked(true);
		}
		calendar.setTime(birthday);
		// init moves the date picker to the current birthday and registers dateChangeListener
		// again.
		dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),dateChangeListener);
	}

	private void initListener() {
		rb1.setOnCheckedChangeListener(checkListener);
		rb2.setOnCheckedChangeListener(checkListener);

		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Log.e("EBT", "oldVal:"+oldVal+"newVal:"+newVal);
				// Each age change derives a new birthday from the age and reruns updateView, so
				// the date picker follows the age.
				age = newVal;

				birthday = TimeUtils.getBirthday(age);

				updateView();
			}
		});

	}



	public Map<String,Object> getResult(){
		// Age mode reads the number picker again and derives a birthday from it. Any other mode,
		// including 1, reads the date picker's year, month and day into the calendar.
		if(isConfirm==0){
			age=np.getValue();
			birthday=TimeUtils.getBirthday(age);
			isConfirm=0;
		}else{
			calendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
			Date birthday = calendar.getTime();
			this.birthday=birthday;
		}


		// The keys "birthday" (a Date) and "isConfirm" (an Integer) are read back by these names
		// in CustomerViewChooseBirthday.
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("birthday", birthday);
		map.put("isConfirm", isConfirm);
		return map;
	}

	public DatePicker getDp() {
		return dp;
	}

	public NumberPicker getNp() {
		return np;
	}

}
