/*
 * Hosts a drawing surface (a GraffitiView) together with its toolbar: a switch checkbox, pencil
 * and eraser buttons, undo/redo, clear, exit, and a ViewFlipper whose page 1 holds pencil settings
 * and page 2 holds eraser settings. Turning the checkbox on restores saved pencil settings from
 * StateManager, inserts the drawing surface into the container and selects the pencil; turning it
 * off removes the surface and resets the toolbar. Radio groups and seek bars push color, pen mode,
 * transparency and sizes into the drawing surface and save the pencil choices, which persist
 * across sessions. The pencil and eraser containers use their view tags to remember which tool is
 * selected, so a second tap on the selected tool opens its settings page. The owner learns of exit
 * and switch changes through OnGraffitiListener, and a two-finger touch on the surface toggles the
 * switch.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.graph.graffiti.GraffitiView;
import com.calvivik.utils.AnimationHelper;
import com.calvivik.utils.RecordStack;
import com.calvivik.utils.UIHelper;

public class EbtGraffitiView extends LinearLayout implements
		GraffitiView.PointerOption {
	public EbtGraffitiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor the constructor stops here, so every view field stays null and no
		// listener is set.
		if (isInEditMode())
			return;
		inflate(context, R.layout.widget_graffiti, this);
		// The drawing surface is created here without attributes, but it is only attached to
		// mContainer by addGraffiti.
		graffitiView = new GraffitiView(context, null);
		graffitiView.setPointerOption(this);
		mFlipper = (ViewFlipper) findViewById(R.id.graffiti_flipper);
		mContainer = (ViewGroup) findViewById(R.id.graffiti_container);
		cb_graffiti = (CheckBox) findViewById(R.id.cb_graffiti);
		mBtnExit = (ImageButton) findViewById(R.id.graffiti_exit);
		mBtnClear = (Button) findViewById(R.id.graffiti_clear);
		mPencilView = (ViewGroup) findViewById(R.id.graffiti_pencilcontainer);
		mEraserView = (ViewGroup) findViewById(R.id.graffiti_erasercontainer);
		mPencil = (ImageView) findViewById(R.id.graffiti_pencil);
		mEraser = (ImageView) findViewById(R.id.graffiti_eraser);
		mEraserSize = (ImageView) findViewById(R.id.graffiti_erasersize);
		mBtnBack = (Button) findViewById(R.id.graffiti_back);
		mBtnNext = (Button) findViewById(R.id.graffiti_next);

		mBtnBackPencil = (ImageButton) findViewById(R.id.graffiti_btnback_pencil);
		mColorGroup = (RadioGroup) findViewById(R.id.graffiti_colorgroup);
		mStateGroup = (RadioGroup) findViewById(R.id.graffiti_stategroup);
		mTransparentGroup = (RadioGroup) findViewById(R.id.graffiti_transparentgroup);
		mPencilSizeSeekBar = (SeekBar) findViewById(R.id.graffiti_seekbar_pencilsize);
		mPencilSize = (ImageView) findViewById(R.id.graffiti_pencilsize);

		mBtnBackEraser = (ImageButton) findViewById(R.id.graffiti_btnback_eraser);
		mEraserSize2 = (ImageView) findViewById(R.id.graffiti_erasersize2);
		mEraserSizeSeekBar = (SeekBar) findViewById(R.id.graffiti_seekbar_erasersize);

		// This must run after every findViewById above, because it attaches listeners to those
		// fields.
		setupListener();
	}

	public EbtGraffitiView(Context context) {
		this(context, null);
	}

	public EbtGraffitiView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setOnGraffitiListener(OnGraffitiListener l) {
		mListener = l;
	}

	public void setSwitch(boolean checked) {
		this.cb_graffiti.setChecked(checked);
	}

	public void removeGraffiti() {
		// The flag keeps repeated calls harmless. toogleMode(0) clears both tool highlights and
		// tags, so the next pencil tap selects the pencil again instead of opening its settings
		// page.
		if (hasGraffitiView) {
			graffitiView.eraserAll();
			mContainer.removeView(graffitiView);
			hasGraffitiView = false;
			toogleMode(0);
		}
	}

	private boolean hasGraffitiView;

	private void addGraffiti() {
		if (!hasGraffitiView) {
			// Index 0 places the surface first among the container's children, so it is drawn
			// beneath them.
			mContainer.addView(graffitiView, 0);
		}
		toogleMode(R.id.graffiti_pencilcontainer);
		hasGraffitiView = true;
	}

	public void setGraffitiIntercept(final boolean intercept) {
		// A container's touch listener only sees touches that no child consumed. Returning true
		// claims them so they do not fall through to views behind. Each call replaces the previous
		// listener.
		mContainer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return intercept;
			}
		});
	}

	private void setupListener() {
		this.mBtnExit.setOnClickListener(clickListener);
		mBtnClear.setOnClickListener(clickListener);
		mPencilView.setOnClickListener(clickListener);
		mEraserView.setOnClickListener(clickListener);
		mBtnBackPencil.setOnClickListener(clickListener);
		mBtnBackEraser.setOnClickListener(clickListener);
		mBtnBack.setOnClickListener(clickListener);
		mBtnNext.setOnClickListener(clickListener);
		mColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck() in clearGraffiti reports -1, so this guard keeps a cleared group
				// from changing the pen or overwriting the saved choice.
				if (checkedId != -1) {
					int color = 0;
					switch (checkedId) {
					case R.id.graffiti_color_red:
						color = Color.RED;
						mPencil.setBackgroundResource(R.drawable.graffiti_pencil_red);
						break;
					case R.id.graffiti_color_yellow:
						color = Color.YELLOW;
						mPencil.setBackgroundResource(R.drawable.graffiti_pencil_yellow);
						break;
					case R.id.graffiti_color_blue:
						color = Color.BLUE;
						mPencil.setBackgroundResource(R.drawable.graffiti_pencil_blue);
						break;
					case R.id.graffiti_color_green:
						color = Color.GREEN;
						mPencil.setBackgroundResource(R.drawable.graffiti_pencil_green);
						break;
					default:
						// Unknown ids return before anything is applied or saved.
						return;
					}
					graffitiView.setColor(color);
					mPencilSize.setBackgroundColor(color);
					// The radio button id itself is stored, not the color. initPencilSetting
					// passes it straight back to check().
					setting.setInt("pencil_color", checkedId);
				}
			}
		});
		mStateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId != -1) {
					switch (checkedId) {
					case R.id.graffiti_state3:
						// Buttons map to pen modes in reverse order: state3 gives PEN_NORMAL, state2
						// gives PEN_EMBOSS, state1 gives PEN_ONCE.
						graffitiView.setModePen(GraffitiView.PEN_NORMAL);
						setting.setInt("pencil_state", checkedId);
						break;
					case R.id.graffiti_state2:
						graffitiView.setModePen(GraffitiView.PEN_EMBOSS);
						setting.setInt("pencil_state", checkedId);
						break;
					case R.id.graffiti_state1:
						graffitiView.setModePen(GraffitiView.PEN_ONCE);
						setting.setInt("pencil_state", checkedId);
						break;
					}
				}
			}
		});
		mTransparentGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId != -1) {
							switch (checkedId) {
							case R.id.graffiti_transparent1:
								// Only these two ids are handled. Any other id leaves the
								// transparency and the saved value unchanged.
								graffitiView.setTransparency(125);
								setting.setInt("pencil_trans", checkedId);
								break;
							case R.id.graffiti_transparent2:
								graffitiView.setTransparency(255);
								setting.setInt("pencil_trans", checkedId);
								break;
							}
						}
					}
				});
		mPencilSizeSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
		mEraserSizeSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
		// The undo stack reports when it reaches either end, and the listener below then disables
		// the matching back or next button.
		graffitiView.setOnBoundaryListener(onBoundaryListener);
		cb_graffiti
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Saved settings are restored before the surface is added, so color,
							// mode and size are applied by the group and seek bar listeners that
							// check() and setProgress() trigger.
							initPencilSetting();
							addGraffiti();
							mEraser.setBackgroundResource(R.drawable.graffiti_eraser);
						} else {
							clearGraffiti();
						}
						// Clear is only usable while drawing is switched on.
						mBtnClear.setEnabled(isChecked);
						if (mListener != null) {
							mListener.onSwitchState(isChecked);
						}
					}
				});
	}

	/**
	 * Field initializers run after super() returns and before the constructor body, so
	 * getContext() is already valid here and the field is ready before setupListener runs.
	 */
	private StateManager setting = StateManager
			.getInstance(getContext());

	private void initPencilSetting() {
		int colorId = setting.getInt("pencil_color");
		int stateId = setting.getInt("pencil_state");
		int transId = setting.getInt("pencil_trans");
		int size = setting.getInt("pencil_size");
		// A stored 0 means "never saved". The defaults are red, state3 (normal pen), transparent2
		// and size 10.
		if (colorId == 0)
			colorId = R.id.graffiti_color_red;
		if (stateId == 0)
			stateId = R.id.graffiti_state3;
		if (transId == 0)
			transId = R.id.graffiti_transparent2;
		if (size == 0)
			size = 10;
		mColorGroup.check(colorId);
		mStateGroup.check(stateId);
		mTransparentGroup.check(transId);
		mPencilSizeSeekBar.setProgress(size);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.graffiti_exit:
				if (mListener != null) {
					// Exit only acts when a listener is set. It then removes the surface before
					// notifying the listener.
					removeGraffiti();
					mListener.onExit();
				}
				break;
			case R.id.graffiti_back:
				graffitiView.back();
				break;
			case R.id.graffiti_next:
				graffitiView.next();
				break;
			case R.id.graffiti_clear:
				if (hasGraffitiView)
					graffitiView.eraserAll();
				break;
			case R.id.graffiti_btnback_pencil:
			case R.id.graffiti_btnback_eraser:
				AnimationHelper.setDisplayedChild(getContext(), mFlipper, 0);
				break;
			default:
				// Clicks on the pencil and eraser containers reach this default branch.
				toogleMode(v.getId());
				break;
			}
		}
	};

	/**
	 * A click on a tool acts in one of three ways. With id 0 it only resets the tools. If drawing
	 * is off, a pencil tap checks the box, whose listener re-enters here with the box now on. If
	 * drawing is on, the first tap selects a tool and a second tap on the selected tool flips to
	 * its settings page.
	 */
	private void toogleMode(int id) {
		Object pencilTag = mPencilView.getTag();
		Object eraserTag = mEraserView.getTag();
		if (id == 0) {
			mPencilView.setBackgroundResource(0);
			mEraserView.setBackgroundResource(0);
			mPencilView.setTag(null);
			mEraserView.setTag(null);
		} else if (!this.cb_graffiti.isChecked()) {
			if(id == R.id.graffiti_pencilcontainer)
				cb_graffiti.setChecked(true);
		}else {
			switch (id) {
			case R.id.graffiti_pencilcontainer:
				if (pencilTag != null) {
					AnimationHelper.setDisplayedChild(getContext(), mFlipper, 1);
				} else {
					mPencilView.setBackgroundResource(getPencilBgResId(true));
					mEraserView.setBackgroundResource(0);
					// The tag only marks the tool as selected; its value is not read anywhere.
					mPencilView.setTag(1);
					mEraserView.setTag(null);
					graffitiView.setMode(GraffitiView.MODE_PEN);
				}
				break;
			case R.id.graffiti_erasercontainer:
				if (eraserTag != null) {
					AnimationHelper.setDisplayedChild(getContext(), mFlipper, 2);
				} else {
					mPencilView.setBackgroundResource(0);
					mEraserView.setBackgroundResource(getPencilBgResId(true));
					mPencilView.setTag(null);
					mEraserView.setTag(1);
					graffitiView.setMode(GraffitiView.MODE_ERASER);
				}
				break;

			default:
				break;
			}
		}
	}

	private int getPencilBgResId(boolean checked) {
		int id = 0;
		// In portrait the vertical (_v) drawables are used, otherwise the landscape ones.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (checked)
				id = R.drawable.graffiti_bg1_v;
			else
				id = R.drawable.graffiti_bg1_normal_v;
		} else {
			if (checked)
				id = R.drawable.graffiti_bg1;
			else
				id = R.drawable.graffiti_bg1_normal;
		}
		return id;
	}

	private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// A size of 0 is raised to 1, so neither the pen nor the eraser ever gets size 0.
			if (progress == 0)
				progress = 1;
			// Both seek bars share this listener. The branch is chosen by the surface's current
			// mode, not by which seek bar moved.
			if (graffitiView.getMode() == GraffitiView.MODE_PEN) {
				LayoutParams layoutParams = (LayoutParams) mPencilSize
						.getLayoutParams();

				// In portrait the preview grows in width, in landscape in height, for pen sizes
				// given in dp.
				if (isVertical()) {
					layoutParams.width = UIHelper.dip2px(getContext(), progress);
				} else {
					layoutParams.height = UIHelper.dip2px(getContext(),
							progress);
				}
				mPencilSize.setLayoutParams(layoutParams);
				graffitiView.setPenSize(progress);
				setting.setInt("pencil_size", progress);
			} else {
				// The eraser is 5 larger than the bar shows. For example, progress 20 becomes 25,
				// which gives a height of 25dp, a width of 55dp (25+30) and a topMargin of
				// 43-12=31. Below 15, for instance progress 4 becoming 9, the width stays at 40dp.
				progress = progress + 5;
				FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) mEraserSize
						.getLayoutParams();

				layoutParams.height = UIHelper.dip2px(getContext(), progress);

				if (progress < 15) {
					layoutParams.width = UIHelper
							.dip2px(getContext(), 40f);
				} else {
					layoutParams.width = UIHelper.dip2px(getContext(), progress + 30);
				}
				// Subtracting half the height keeps the preview vertically centred as it grows.
				layoutParams.topMargin = 43 - progress / 2;
				mEraserSize.setLayoutParams(layoutParams);
				// The same params object is given to both eraser previews, so they share one size.
				mEraserSize2.setLayoutParams(layoutParams);
				// The eraser size is not saved, unlike the pen size.
				graffitiView.setEraserSize(progress);
			}
		}

		private boolean isVertical() {
			return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		}
	};

	RecordStack.OnBoundaryListener onBoundaryListener = new RecordStack.OnBoundaryListener() {
		@Override
		public void isBottom(boolean b) {
			// At the bottom of the stack nothing is left to undo, so back is disabled. At the top,
			// next (redo) is disabled.
			mBtnBack.setEnabled(!b);
		}

		@Override
		public void isTop(boolean b) {
			mBtnNext.setEnabled(!b);
		}
	};

	public void clearGraffiti() {
		// removeGraffiti only acts if the surface is attached, but the toolbar reset below runs in
		// every case.
		removeGraffiti();
		mPencilView.setBackgroundResource(getPencilBgResId(false));
		mEraser.setBackgroundResource(R.drawable.graffiti_eraser_disable);
		// Each clearCheck fires its group listener with -1, which is ignored, so the saved pencil
		// settings survive for the next switch-on.
		mColorGroup.clearCheck();
		mPencil.setBackgroundResource(R.drawable.graffiti_pencil_disable);
		mStateGroup.clearCheck();
		mTransparentGroup.clearCheck();
	}

	private CheckBox cb_graffiti;
	private ViewFlipper mFlipper;
	private OnGraffitiListener mListener;

	private ViewGroup mContainer;

	private ImageButton mBtnExit;

	private Button mBtnClear;

	private ViewGroup mPencilView;

	private ImageView mPencil;

	private GraffitiView graffitiView;

	private ImageView mEraser;

	private ImageView mEraserSize;

	private Button mBtnBack;

	private Button mBtnNext;

	private ImageButton mBtnBackPencil;

	private ViewGroup mEraserView;

	private RadioGroup mColorGroup;

	private RadioGroup mStateGroup;

	private RadioGroup mTransparentGroup;

	private SeekBar mPencilSizeSeekBar;

	private ImageView mPencilSize;

	private ImageButton mBtnBackEraser;

	private ImageView mEraserSize2;

	private SeekBar mEraserSizeSeekBar;
	
	public static interface OnGraffitiListener {
		void onExit();

		void onSwitchState(boolean checked);

	}

	@Override
	public void onTwoPointerTouch() {
		// The checkbox listener does the work: it adds or removes the surface and notifies
		// mListener.
		setSwitch(!this.cb_graffiti.isChecked());
		// Any open settings page is closed so the main tool page shows.
		if (mFlipper.getDisplayedChild() != 0) {
			AnimationHelper.setDisplayedChild(getContext(), mFlipper, 0);
		}
	}
}
