/*
 * Shows a two-page beginner guide in a blurred dialog, with the blur settings and the starting
 * page taken from the fragment arguments that newInstance builds. The button either moves from
 * page one to page two inside the same dialog or closes it, depending on the page and on
 * redict2close. Page two shows a checkbox whose state is kept in StateManager under
 * "show_help_pop", stored as the inverse of the checkbox.
 */
package com.calvivik.app.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.utils.blur.BlurDialogFragment;

/**
 * 新手引导页
 * 
 */
public class HelpDialogFragment extends BlurDialogFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
	private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
	private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
	private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
	private static final String BUNDLE_KEY_PAGE = "bundle_key_page";
	public static final int PAGE_ONE = 1;
	public static final int PAGE_TWO = 2;

	private int mRadius;
	private float mDownScaleFactor;
	private boolean mDimming;
	private boolean mDebug;
	private int mPage = PAGE_ONE;
	private boolean redict2close = false;

	private ImageView help_img;
	private View check_container;
	private CheckBox mNoticeCheck;
	private Button action_2know;


	/**
	 * Debug is always stored as false, so isDebugEnable returns false for any fragment built here.
	 */
	public static HelpDialogFragment newInstance(int radius,
			float downScaleFactor, boolean dimming, int page) {
		HelpDialogFragment fragment = new HelpDialogFragment();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_KEY_BLUR_RADIUS, radius);
		args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
		args.putBoolean(BUNDLE_KEY_DIMMING, dimming);
		args.putBoolean(BUNDLE_KEY_DEBUG, false);
		args.putInt(BUNDLE_KEY_PAGE, page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reads the values back without a null check, so the fragment has to be created through
		// newInstance for its arguments to exist.
		Bundle args = getArguments();
		mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
		mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
		mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
		mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
		mPage = args.getInt(BUNDLE_KEY_PAGE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		final View v = View
				.inflate(getActivity(), R.layout.layout_help, null);

		help_img = (ImageView) v.findViewById(R.id.img_4show);
		action_2know = (Button) v.findViewById(R.id.action_2know);
		action_2know.setOnClickListener(this);
		check_container = v.findViewById(R.id.check_container);
		mNoticeCheck = (CheckBox) v.findViewById(R.id.notice_check);
		// The listener is set before setview, so the setChecked call there fires onCheckedChanged
		// and writes back the same stored value.
		mNoticeCheck.setOnCheckedChangeListener(this);
		
		setview();
		
		builder.setView(v);
		return builder.create();
	}

	private void setview() {
		if (mPage == PAGE_ONE) {
			help_img.setImageResource(R.drawable.help_page1);
			action_2know.setText("我知道了");
			check_container.setVisibility(View.GONE);
		} else {
			help_img.setImageResource(R.drawable.help_page2);
			action_2know.setText("关闭");
			check_container.setVisibility(View.VISIBLE);
			// The flag defaults to true when it was never saved, which leaves the box unchecked.
			boolean showHelp = StateManager.getInstance(getActivity()).getBoolean("show_help_pop", true);
			mNoticeCheck.setChecked(!showHelp);
		}
	}

	@Override
	protected boolean isDebugEnable() {
		return mDebug;
	}

	@Override
	protected boolean isDimmingEnable() {
		return mDimming;
	}

	@Override
	protected boolean isActionBarBlurred() {
		return true;
	}

	@Override
	protected float getDownScaleFactor() {
		return mDownScaleFactor;
	}

	@Override
	protected int getBlurRadius() {
		return mRadius;
	}

	/**
	 * When true, the page-one button closes the dialog instead of moving on to page two.
	 */
	public void setRedict2Close(boolean redict2close) {
		this.redict2close = redict2close;
	}

	@Override
	public void onClick(View v) {
		if (mPage == PAGE_ONE) {
			if (redict2close) {
				dismiss();
			} else {
				mPage = PAGE_TWO;
				setview();
			}
		} else {
			// Resets the page before dismissing so the field holds page one again afterwards.
			mPage = PAGE_ONE;
			dismiss();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked box stores false, for example checking it saves show_help_pop = false.
		StateManager.getInstance(getActivity()).setBoolean("show_help_pop", !isChecked);
	}
}
