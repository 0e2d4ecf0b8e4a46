/*
 * Provides a numeric keypad of twelve buttons that reports each press as a code and a text through
 * OnKeyClickedListener. The buttons are looked up after the layout is inflated. They all share one
 * click listener, which maps the pressed view's id to a code and, for digit keys, to the digit's
 * text. Presses are dropped when no listener is set.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvivik.app.R;

public class KeybordView extends LinearLayout {
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btnDel;
	private Button btn0;
	private Button btnDelete;

	/**
	 * The codes for the two non-digit keys sit above the digit codes 0 to 9, so a listener can
	 * tell them apart by value.
	 */
	public static final int CODE_DEL = 1001;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;
	public static final int CODE_7 = 7;
	public static final int CODE_8 = 8;
	public static final int CODE_9 = 9;
	public static final int CODE_0 = 0;
	public static final int CODE_DELETE = 1002;

	/**
	 * The last code reported; it is kept from one press to the next.
	 */
	private int code;

	public KeybordView(Context context) {
		this(context, null);
	}

	public KeybordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation must come first, since initView looks up the buttons among the inflated
		// children.
		inflate(context, R.layout.widget_keybord_num, this);
		initView();
		initListener();
	}

	public KeybordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		btn1 = (Button) findViewById(R.id.keybord_key_1);
		btn2 = (Button) findViewById(R.id.keybord_key_2);
		btn3 = (Button) findViewById(R.id.keybord_key_3);
		btn4 = (Button) findViewById(R.id.keybord_key_4);
		btn5 = (Button) findViewById(R.id.keybord_key_5);
		btn6 = (Button) findViewById(R.id.keybord_key_6);
		btn7 = (Button) findViewById(R.id.keybord_key_7);
		btn8 = (Button) findViewById(R.id.keybord_key_8);
		btn9 = (Button) findViewById(R.id.keybord_key_9);
		btnDel = (Button) findViewById(R.id.keybord_key_1001);
		btn0 = (Button) findViewById(R.id.keybord_key_0);
		btnDelete = (Button) findViewById(R.id.keybord_key_1002);
	}

	private void initListener() {
		btn1.setOnClickListener(clickListener);
		btn2.setOnClickListener(clickListener);
		btn3.setOnClickListener(clickListener);
		btn4.setOnClickListener(clickListener);
		btn5.setOnClickListener(clickListener);
		btn6.setOnClickListener(clickListener);
		btn7.setOnClickListener(clickListener);
		btn8.setOnClickListener(clickListener);
		btn9.setOnClickListener(clickListener);
		btnDel.setOnClickListener(clickListener);
		btn0.setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Starts empty, so the two non-digit keys report an empty text.
			String txt = "";
			// A digit key sets code to its digit, for example key 7 gives code 7 and text "7". An
			// id that matches no case leaves code at the previous press's value and sends it with
			// empty text.
			switch (v.getId()) {
			case R.id.keybord_key_1:
				code = CODE_1;
				txt = "1";
				break;
			case R.id.keybord_key_2:
				code = CODE_2;
				txt = "2";
				break;
			case R.id.keybord_key_3:
				code = CODE_3;
				txt = "3";
				break;
			case R.id.keybord_key_4:
				code = CODE_4;
				txt = "4";
				break;
			case R.id.keybord_key_5:
				code = CODE_5;
				txt = "5";
				break;
			case R.id.keybord_key_6:
				code = CODE_6;
				txt = "6";
				break;
			case R.id.keybord_key_7:
				code = CODE_7;
				txt = "7";
				break;
			case R.id.keybord_key_8:
				code = CODE_8;
				txt = "8";
				break;
			case R.id.keybord_key_9:
				code = CODE_9;
				txt = "9";
				break;
			case R.id.keybord_key_1001:
				code = CODE_DEL;
				break;
			case R.id.keybord_key_0:
				code = CODE_0;
				txt = "0";
				break;
			case R.id.keybord_key_1002:
				code = CODE_DELETE;
				break;
			}
			// Without a listener the press is dropped, though code is still updated.
			if (onKeyClickedListener != null) {
				onKeyClickedListener.keyClick(code, txt);
			}
		}
	};

	private OnKeyClickedListener onKeyClickedListener;

	public interface OnKeyClickedListener {
		/**
		 * @param code
		 *            你自己要的code
		 * @param text
		 */
		public void keyClick(int code, String text);
	}

	/**
	 * Only one listener is held; setting another replaces it, and null stops the reporting.
	 */
	public void setOnKeyClickedListener(
			OnKeyClickedListener onKeyClickedListener) {
		this.onKeyClickedListener = onKeyClickedListener;
	}

}
