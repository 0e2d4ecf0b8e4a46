/*
 * A Spinner that takes its items from setList, which builds an ArrayAdapter with one of two
 * layouts for the closed view and one drop-down layout. Each selection is passed to a custom
 * listener together with a sort-direction flag and the selected index, which getCurrPosition
 * returns.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.calvivik.app.R;

import java.util.ArrayList;
import java.util.List;

public class MySpinner extends Spinner{
	private Context mContext;
	private List<String> list;
	/**
	 * Passed on to the platform Spinner constructor; the default is 1.
	 */
	private int mode = 1;
	public static final int THEME1 = 100;
	public static final int THEME2 = 101;
	//用于标识排序规则，true为升序，false为降序
	private boolean ascOrDesc = true;
	
	private boolean ascAndDescUseful = false;
	/**
	 * Stays -1 until the first selection reaches a set listener.
	 */
	private int position = -1;
	private OnItemSelectedListener onItemSelected; 
	
	public MySpinner(Context context) {
		this(context, null);
	}

	public MySpinner(Context context, int mode) {
		this(context, null, 0, mode);
	}
	
	public MySpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 1);
	}
	
	public MySpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
		mContext = context;
		this.mode = mode;
	}
	
	private void initData(int theme){
		if(list == null)
			list = new ArrayList<String>();
		
		int theme1 = R.layout.widget_spinner_top_style1;
		// THEME1 picks widget_spinner_top_style; any other value picks widget_spinner_top_style1.
		if(theme==THEME1)
			theme1 = R.layout.widget_spinner_top_style;
		ArrayAdapter<String> orderAdapter = new ArrayAdapter<String>(mContext, theme1, list);
		orderAdapter.setDropDownViewResource(R.layout.common_customer_spinner_dropdown_item);
		
		setAdapter(orderAdapter);
		
		// This anonymous listener goes to the platform overload; the one-argument overload below
		// only stores the custom callback.
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(android.widget.AdapterView<?> parent,
					View view, int pos, long id) {
				// With no custom callback set, a selection does not change position or ascOrDesc.
				if(onItemSelected != null){
					// When ascAndDescUseful is true, each selection flips the direction, so the
					// first selection gives false; otherwise the direction is set back to
					// ascending.
					if(ascAndDescUseful)
						ascOrDesc = ascOrDesc?false:true;
					else
						ascOrDesc = true;
					
					position = pos;
					onItemSelected.onItemSelected(view, position, id, ascOrDesc);
				}
			}

			@Override
			public void onNothingSelected(android.widget.AdapterView<?> parent) {
			}
		});
	}

	public List<String> getList() {
		return list;
	}

	/**
	 * setList must be called before items show, since the adapter and the selection hook are
	 * created only here.
	 */
	public void setList(List<String> list, int theme) {
		this.list = list;
		initData(theme);
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelected){
		this.onItemSelected = onItemSelected;
	}
	
	public int getCurrPosition(){
		return position;
	}
	
	public interface OnItemSelectedListener{
		public void onItemSelected(View v, int position, long id, boolean ascOrDesc);
	}
}
