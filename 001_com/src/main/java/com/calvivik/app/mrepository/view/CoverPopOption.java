/*
 * A focusable popup that offers move up, move down, edit, replace, remove, help and close for one
 * item. The constructor inflates the content, caches each action view, configures the window and
 * attaches one shared click listener. Clicks are routed by view id to the matching
 * OnFormSubmitedListener method, which is set through setOnFormSubmitedListener. setItemDisable
 * grays the up or down arrow and its label to show that an end has been reached, and setTitle
 * labels the popup.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtTextView;

public class CoverPopOption extends PopupWindow{
	/**
	 * Values for setItemDisable: UP_END grays up, DOWN_END grays down and ALL_END grays both.
	 * NO_END and any other value leave both black.
	 */
	public static final int UP_END = 100;
	public static final int DOWN_END = 110;
	public static final int NO_END = 120;
	public static final int ALL_END = 130;
	private Context mContext ;
	private ViewGroup upView; 
	private ViewGroup downView; 
	private View editView; 
	private View replaceView; 
	private View removeView; 
	private EbtTextView txtTitle; 
	private ImageView btnClose;
	private ImageView upImgView; 
	private ImageView downImgView; 
	private View helpView; 
	private View mainView;
	
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	/**
	 * Both entries are reset to black first, so each call replaces the previous state instead of
	 * adding to it; for example, UP_END followed by DOWN_END leaves only down gray. Only images
	 * and text color change, and the click handlers stay attached.
	 */
	public void setItemDisable(int type) {
		upImgView.setImageResource(R.drawable.widget_arrow_up_black);
		downImgView.setImageResource(R.drawable.widget_arrow_down_black);
		((EbtTextView)upView.getChildAt(1)).setTextColor(Color.BLACK);
		((EbtTextView)downView.getChildAt(1)).setTextColor(Color.BLACK);
		switch (type) {
		case UP_END:
			upImgView.setImageResource(R.drawable.widget_arrow_up_gray);
			((EbtTextView)upView.getChildAt(1)).setTextColor(Color.GRAY);
			
			break;
		case DOWN_END:
			downImgView.setImageResource(R.drawable.widget_arrow_down_gray);
			((EbtTextView)downView.getChildAt(1)).setTextColor(Color.GRAY);
			break;
		case ALL_END:
			upImgView.setImageResource(R.drawable.widget_arrow_up_gray);
			downImgView.setImageResource(R.drawable.widget_arrow_down_gray);
			((EbtTextView)upView.getChildAt(1)).setTextColor(Color.GRAY);
			((EbtTextView)downView.getChildAt(1)).setTextColor(Color.GRAY);
			break;
		default:
			break;
		}
	}
	/**
	 * Callbacks for the popup's actions. close() is the only one fired after the popup dismisses
	 * itself; for the others, dismissing is left to the listener.
	 */
	public interface OnFormSubmitedListener {
        void up();
        void down();
        void edit();
        void replace();
        void remove();
        void close();
        void help();
    }

    private OnFormSubmitedListener onFormSubmitedListener;
    public CoverPopOption(Context mContext){
		super(mContext);
		this.mContext = mContext;
		mainView = LayoutInflater.from(mContext).inflate(R.layout.cover_pop_option, null);
		upView = (ViewGroup)mainView.findViewById(R.id.cover_pop_option_up);
		upImgView = (ImageView)mainView.findViewById(R.id.cover_pop_option_img_up);
		downView = (ViewGroup)mainView.findViewById(R.id.cover_pop_option_down);
		downImgView = (ImageView)mainView.findViewById(R.id.cover_pop_option_img_down);
		editView = mainView.findViewById(R.id.cover_pop_option_edit);
		replaceView = mainView.findViewById(R.id.cover_pop_option_replace);
		removeView = mainView.findViewById(R.id.cover_pop_option_remove);
		helpView = mainView.findViewById(R.id.cover_pop_option_help);
		txtTitle = (EbtTextView)mainView.findViewById(R.id.cover_pop_option_title);
		btnClose = (ImageView)mainView.findViewById(R.id.cover_pop_option_close);

		// Giving the window a background drawable lets PopupWindow handle outside touches and the
		// back key. Together with focusable and outside-touchable, this lets the popup close when
		// the user taps elsewhere.
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popupAnimation_drop);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mainView);
		// clickListener is a field initializer, which runs before this constructor body, so it is
		// already set when initListener attaches it.
		initListener();
    }
    
    private void initListener(){
    	upView.setOnClickListener(clickListener);
    	downView.setOnClickListener(clickListener);
    	editView.setOnClickListener(clickListener);
    	replaceView.setOnClickListener(clickListener);
    	removeView.setOnClickListener(clickListener);
    	btnClose.setOnClickListener(clickListener);
    	helpView.setOnClickListener(clickListener);
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// With no listener set, every click is ignored except close, which still dismisses the
			// popup.
			switch (v.getId()) {
			case R.id.cover_pop_option_close :
				dismiss();
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.close();
				}
				break;
			case R.id.cover_pop_option_up :
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.up();
				}
				break;
			case R.id.cover_pop_option_down :
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.down();
				}
				break;
			case R.id.cover_pop_option_edit :
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.edit();
				}
				break;
			case R.id.cover_pop_option_replace :
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.replace();
				}
				break;
			case R.id.cover_pop_option_remove :
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.remove();
				}
				break;
			case R.id.cover_pop_option_help :
				if(onFormSubmitedListener!=null){
					onFormSubmitedListener.help();
				}
				break;
			default:
				break;
			}
		}
    };
    public void setOnFormSubmitedListener(
            OnFormSubmitedListener onFormSubmitedListener) {
            this.onFormSubmitedListener = onFormSubmitedListener;
    }

}
