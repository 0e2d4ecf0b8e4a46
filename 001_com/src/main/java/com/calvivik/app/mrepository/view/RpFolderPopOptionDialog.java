/*
 * Dialog offering actions on a folder: import, remove, edit, move up, move down and close. The
 * constructor sets the content view, looks up every control and wires them all to one shared click
 * listener. That listener forwards each tap to an optional OnFormSubmitedListener. onCreate sizes
 * the window to its content and centres it. setTitle and setItemDisable adjust the content and can
 * be called as soon as the dialog is constructed.
 */
package com.calvivik.app.mrepository.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;

public class RpFolderPopOptionDialog extends Dialog{

	/**
	 * Codes for setItemDisable: UP_END greys the up arrow, DOWN_END the down arrow, ALL_END both.
	 * NO_END, like any other value, leaves both arrows black.
	 */
	public static final int UP_END = 100;
	public static final int DOWN_END = 110;
	public static final int ALL_END = 130;
	public static final int NO_END = 120;

	private Context mContext;
	
	private View replaceView;
	private View removeView;
	private View editView;
	private TextView txtTitle;
	
	private ImageView upImgView;
	private ImageView downImgView;
	private ImageView btnClose;
	
	private OnFormSubmitedListener onFormSubmitedListener;

	/**
	 * One listener serves all six controls and dispatches on the view id. With no
	 * OnFormSubmitedListener set, taps do nothing, except that close still dismisses the dialog.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rp_main_pop_option_import:
				if (onFormSubmitedListener != null) {
					onFormSubmitedListener.in();
				}
				break;
			case R.id.rp_main_pop_option_remove:
				if (onFormSubmitedListener != null) {
					onFormSubmitedListener.remove();
				}
				break;
			case R.id.rp_main_pop_option_edit:
				if (onFormSubmitedListener != null) {
					onFormSubmitedListener.edit();
				}
				break;
			case R.id.rp_main_pop_option_close:
				// The dialog is dismissed before the close callback runs, so the callback sees it
				// already dismissed.
				dismiss();
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.close();
				}
				break;
			case R.id.rp_main_pop_option_img_up:
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.up();
				}
				break;
			case R.id.rp_main_pop_option_img_down:
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.down();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * This must run after the findViewById calls in the constructor; earlier, the view fields are
	 * still null and setOnClickListener would throw.
	 */
	private void initListener() {
		editView.setOnClickListener(clickListener);
		replaceView.setOnClickListener(clickListener);
		removeView.setOnClickListener(clickListener);
		btnClose.setOnClickListener(clickListener);
		upImgView.setOnClickListener(clickListener);
		downImgView.setOnClickListener(clickListener);
	}

	public RpFolderPopOptionDialog(Context context) {
		// The view lookups happen here rather than in onCreate, so setTitle and setItemDisable
		// work before show is called.
		super(context, R.style.dialog_fullscreen);
		mContext = context;
		setContentView(R.layout.rp_folder_longclick);
		upImgView = (ImageView) findViewById(R.id.rp_main_pop_option_img_up);
		downImgView = (ImageView) findViewById(R.id.rp_main_pop_option_img_down);
		editView= findViewById(R.id.rp_main_pop_option_edit);
		replaceView = findViewById(R.id.rp_main_pop_option_import);
		removeView = findViewById(R.id.rp_main_pop_option_remove);
		txtTitle = (TextView) findViewById(R.id.rp_main_pop_option_title);
		btnClose = (ImageView) findViewById(R.id.rp_main_pop_option_close);
		this.initListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside cancels the dialog without calling the close callback, which only the
		// close button triggers.
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.windowAnimations = R.style.popupAnimation;
		this.getWindow().setGravity(Gravity.CENTER);
		// Width, height and animation are changed on the attributes object and take effect only
		// once they are passed back through setAttributes.
		this.getWindow().setAttributes(lp);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public void setOnFormSubmitedListener(
			OnFormSubmitedListener onFormSubmitedListener) {
		this.onFormSubmitedListener = onFormSubmitedListener;
	}

	public void setTitle(String title) {
		txtTitle.setText(title);
	}
	
	public void setItemDisable(int type){
		// Both arrows are reset to black first, so a later call with a different code does not
		// keep a grey arrow from an earlier call.
		upImgView.setImageResource(R.drawable.widget_arrow_up_black1);
		downImgView.setImageResource(R.drawable.widget_arrow_down_black1);
		
		switch (type) {
		case UP_END:
			upImgView.setImageResource(R.drawable.widget_arrow_up_gray1);
			break;

		case DOWN_END:
			downImgView.setImageResource(R.drawable.widget_arrow_down_gray1);
			break;
			
		case ALL_END:
			downImgView.setImageResource(R.drawable.widget_arrow_down_gray1);
			upImgView.setImageResource(R.drawable.widget_arrow_up_gray1);
			break;
		
		default:
			break;
		}
	}

	/**
	 * in, remove, edit, up, down and close are each called from the click listener when their
	 * matching control is tapped.
	 */
	public interface OnFormSubmitedListener {
		public void help();

		public void in();

		public void remove();

		public void edit();
		
		public void up();
		
		public void down();
		
		public void close();

	}
}
