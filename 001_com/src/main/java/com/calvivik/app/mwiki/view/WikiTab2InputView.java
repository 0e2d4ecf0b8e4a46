/*
 * Numeric field with a title, minus and plus buttons and a text box. setData stores the limits and
 * step, sets the title flags and wires the listeners. Plus, minus and the entry dialog each change
 * mValue, pass it through checkValue to round and clamp, show it with setValue and report it to
 * the OnValueChangedListener. setValue also writes the shown text into static fields of
 * WikiDetailActivity, so each field holds the text of whichever instance last rendered that kind
 * of title.
 */
package com.calvivik.app.mwiki.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

public class WikiTab2InputView extends RelativeLayout implements
		View.OnClickListener {

	private double mValue;
	private double maxValue;
	private double minValue;
	private double stepValue;
	private OnValueChangedListener onValueChangedListener;
	/**
	 * Both flags are set from title substrings in setData. isBaoE drops decimals from the shown
	 * text, isBaoFEI shows a fixed text for zero, and together they pick the WikiDetailActivity
	 * field setValue writes.
	 */
	private boolean isBaoE;
	private boolean isBaoFEI;

	private TextView mTitle;
	private ImageButton mBtnMinus;
	private ImageButton mBtnPlus;
	private EditText mInputView;
	private Context ctx;
	private boolean mUseDiff; // 保费和保额根据步长进行调整

	public WikiTab2InputView(Context context) {
		this(context, null);
	}

	public WikiTab2InputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WikiTab2InputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		inflate(context, getLayoutResource(), this);
		mTitle = (TextView) findViewById(R.id.wiki_input_title);
		mBtnMinus = (ImageButton) findViewById(R.id.wiki_input_minus);
		mBtnPlus = (ImageButton) findViewById(R.id.wiki_input_plus);
		mInputView = (EditText) findViewById(R.id.wiki_input_value);
	}

	protected int getLayoutResource() {
		return R.layout.wiki_view_tab2_input;
	}

	public void updateValue(double value) {
		mValue = value;
		setValue();
	}

	public void setData(String title, double value, double maxValue, double minValue,
			double stepValue, boolean enabled, boolean useDiff, String unit) {
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.stepValue = stepValue;
		this.isBaoE = title.indexOf("保额") != -1;
		this.isBaoFEI = title.indexOf("保费") != -1;
		this.mUseDiff = useDiff;

		mTitle.setText(title+"("+unit+")");

		mBtnMinus.setVisibility(enabled ? VISIBLE : GONE);
		mBtnPlus.setVisibility(enabled ? VISIBLE : GONE);
		onSetEnabled(this, enabled);
		setupListener();
		mValue = value;
		// Only an enabled field has its starting value clamped; a disabled field shows the value
		// as given. When enabled, the text box can't take focus, so typing goes through the dialog
		// that opens when it is tapped.
		if (enabled) {
			mValue = checkValue(value);
			mInputView.setFocusable(false);
			mInputView.setFocusableInTouchMode(false);
			mInputView.setOnClickListener(this);

		}
		setValue();
	}

	public void onSetEnabled(View container, boolean enabled) {
		mInputView.setEnabled(enabled);
		// A disabled field gets black text on a gray container; calling this with true later
		// doesn't restore the colors.
		if (!enabled) {
			mInputView.setTextColor(Color.BLACK);
			View vv = container.findViewById(R.id.wiki_input_container);
			if (vv != null) {
				vv.setBackgroundColor(Color.parseColor("#999999"));
			}
		}
	}

	public static void setCompoundDrawableLeft(TextView tv, int resid) {
		Drawable img = tv.getContext().getResources().getDrawable(resid);
		tv.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	}

	public void setKeyboardAllowed(boolean allowed) {

		// false removes the text box's click listener, so the entry dialog can no longer open;
		// true only adds a keyboard icon and leaves the listener as setData set it.
		if (allowed == false) {
			mInputView.setOnClickListener(null);
		} else {
			setCompoundDrawableLeft(mInputView, R.drawable.hardware_keyboard);
		}

	}

	private void setValue() {
		String temp = StringUtils.format2String(mValue);
		temp = StringUtils.addComma(temp);
		if (isBaoE) {
			// Drops everything from the last dot on, removing any decimal part of the formatted
			// text.
			int point = temp.lastIndexOf(".");
			if (point != -1) {
				temp = temp.substring(0, point);
			}
		}
		
		if (isBaoFEI && mValue == 0) {
			temp = "不可保";
		}
		
		if (isBaoE) {
			WikiDetailActivity.pCoverage = temp;
		}else if (isBaoFEI) {
			WikiDetailActivity.pPreminum = temp;
		}
		
		mInputView.setText(temp);
	}

	private double checkValue(double value) {
		double origin = value;
		// A negative maxValue means no upper limit: only the minimum is enforced, and step
		// rounding applies only at or above it.
		if (maxValue < 0) {
			if (value < minValue) {
				UIHelper.makeToast(ctx, mTitle.getText().toString() + "不能小于"
						+ minValue);
				value = minValue;
			} else {
				if (mUseDiff) {
					// Rounds to the nearest step multiple: with step 1,000, 12,400 gives 12,000
					// and 12,600 gives 13,000. A toast appears whenever the value moved.
					value = Math.round(value / stepValue) * stepValue;
					if (value != origin) {
						UIHelper.makeToast(ctx, (isBaoE ? "保额" : "保费")
								+ "已根据投保规则自动调整");
					}
				}

			}
		} else {
			if (mUseDiff) {
				value = Math.round(value / stepValue) * stepValue;
				if (value != origin) {
					UIHelper.makeToast(ctx, (isBaoE ? "保额" : "保费")
							+ "已根据投保规则自动调整");
				}
			}

			// Clamping comes after rounding, so a value past a limit ends at the limit itself even
			// when that is not a step multiple.
			if (value > maxValue) {
				value = maxValue;
				UIHelper.makeToast(ctx, mTitle.getText().toString() + "不能大于"
						+ StringUtils.format2String(value));
			} else if (value < minValue) {
				value = minValue;
				UIHelper.makeToast(ctx, mTitle.getText().toString() + "不能小于"
						+ minValue);
			}
		}

		return value;
	}

	private void setupListener() {
		mBtnMinus.setOnClickListener(this);
		mBtnPlus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Disables the clicked view; setEnabled(), called from both dialog buttons, re-enables the
		// two buttons and the text box.
		v.setEnabled(false);
		switch (v.getId()) {
		case R.id.wiki_input_minus:
			mValue = mValue - stepValue;
			mValue = checkValue(mValue);

			if (stepValue > 0) {
				// Snaps down to a step multiple after clamping: step 500 and a clamped 10,200 give
				// 10,000. The result never goes below the minimum.
				mValue = mValue - mValue % stepValue;
				if (mValue < minValue) {
					mValue = minValue;
				}
			}
			setValue();

			if (onValueChangedListener != null) {
				onValueChangedListener.onValueChanged(mValue);
			}
			break;
		case R.id.wiki_input_plus:
			mValue = mValue + stepValue;
			mValue = checkValue(mValue);

			if (stepValue > 0) {
				// Same downward snap as minus: with step 500 and max 10,200, 10,000 + 500 is
				// clamped to 10,200 and then snapped back to 10,000, so the maximum is reached
				// only if it is a step multiple.
				mValue = mValue - mValue % stepValue;
			}
			setValue();

			if (onValueChangedListener != null) {
				onValueChangedListener.onValueChanged(mValue);
			}
			break;
		case R.id.wiki_input_value:
			showInputDialog();

			break;
		default:
			break;
		}
	}

	public void setEnabled() {
		mBtnMinus.setEnabled(true);
		mBtnPlus.setEnabled(true);
		mInputView.setEnabled(true);
	}

	private void showInputDialog() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View promptsView = inflater.inflate(R.layout.wiki_dialog_input, null);
		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.input);
		// Prefills the dialog with the shown text minus grouping commas so it parses as a double.
		userInput.setText(mInputView.getText().toString().replace(",", ""));
		userInput.setSelection(userInput.getText().length());
		String msg = "请输入" + mTitle.getText().toString();

		AlertDialog dialog = new AlertDialog.Builder(ctx)
				.setView(promptsView)
				.setCancelable(false)
				.setTitle(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						String value = userInput.getText().toString();
						// Empty input shows a toast and calls UIHelper.keepDialog instead of
						// closing.
						if (value.length() == 0) {
							value = "不能为空";
							UIHelper.keepDialog(dialog);
							UIHelper.makeToast(getContext(), mTitle.getText()
									.toString()
									+ value);
						} else {
							double newvalue;
							try {
								newvalue = Double.parseDouble(value);
							} catch (NumberFormatException e) {
								UIHelper.keepDialog(dialog);
								UIHelper.makeToast(getContext(), mTitle.getText()
										.toString()
										+ "格式不正确");
								return;
							}
							if (onValueChangedListener != null) {
								// A typed value equal to the current one, or any value when no
								// listener is set, leaves mValue unchanged; otherwise it is
								// clamped, shown and reported.
								if (mValue != newvalue) {
									mValue = checkValue(newvalue);
									setValue();
									onValueChangedListener.onValueChanged(mValue);
								}
							}
							setEnabled();
							UIHelper.distoryDialog(dialog);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setEnabled();
						UIHelper.distoryDialog(dialog);
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Hides the soft keyboard through mTitle's window whichever button closes the
				// dialog.
				UIHelper.hideSoftInputFromWindow(mTitle);
			}
		});
		dialog.show();
	}

	public void setOnValueChangedListener(
			OnValueChangedListener onValueChangedListener) {
		this.onValueChangedListener = onValueChangedListener;
	}

	public interface OnValueChangedListener {
		public void onValueChanged(double newValue);

		public void onInputInvalid();
	}

}
