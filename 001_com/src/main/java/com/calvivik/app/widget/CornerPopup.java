/*
 * Shows a content view in a focusable PopupWindow beside an anchor view, with an arrow image on
 * one side pointing at it. The two-argument show measures the content, picks a vertical offset
 * from the anchor's screen position, and hands it to the three-argument show. That method adds the
 * content to the inflated wrapper, picks and places the arrow, and opens the window. After that
 * first show, every show call reopens the same window at the stored offsets and ignores the
 * content passed.
 */
package com.calvivik.app.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

public class CornerPopup {

	private static final String TAG = "CornerPopup";
	public static final int POSITION_LEFT = 0;
	public static final int POSITION_RIGHT = 1;

	/**
	 * Static, so each constructor rewrites these for every instance.
	 */
	private static int MARGIN_TOP = 5;
	private static int MARGIN_BOTTOM = 5;

	private PopupWindow mPopupWindow;
	private View mWrapView;
	private boolean mIsAttached = false;
	private int mPosition;
	/**
	 * Offsets passed to showAsDropDown on every show, with yoff negated; getArrow sets xoff and
	 * the three-argument show stores yoff.
	 */
	private int xoff;
	private int yoff;
	private Activity mActivity;

	public CornerPopup(Activity activity, int arrowPosition) {
		mActivity = activity;
		mWrapView = LayoutInflater.from(activity).inflate(
				R.layout.widget_popup, null);
		mPosition = arrowPosition;
		// margins are 5dp, converted from the fixed dp value each time
		MARGIN_TOP = UIHelper.dip2px(mActivity, 5);
		MARGIN_BOTTOM = UIHelper.dip2px(mActivity, 5);
	}

	public void show(View popupContent, View arrowAnchor) {
		if (mIsAttached) {
			mPopupWindow.showAsDropDown(arrowAnchor, xoff, -yoff);
		} else {
			int height = getPopupHeight(popupContent);
			int yy = getYoff(height, arrowAnchor);
			show(popupContent, arrowAnchor, yy);
			Log.i(TAG, "xoff:" + xoff + " yOffset" + yy);
		}
	}

	/**
	 * yOffset is how far above the anchor's bottom edge the popup's top sits, so a larger value
	 * lifts the popup higher.
	 */
	public void show(View popupContent, View arrowAnchor, int yOffset) {
		if (mIsAttached) {
			mPopupWindow.showAsDropDown(arrowAnchor, xoff, -yoff);
		} else {
			this.yoff = yOffset;
			FrameLayout frameLayout = (FrameLayout) mWrapView
					.findViewById(R.id.widget_popup_content);
			frameLayout.addView(popupContent);
			mIsAttached = true;

			// Runs after addView so its measurement includes the content, and before
			// showAsDropDown because it sets xoff.
			ImageView arrow = getArrow(arrowAnchor);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Places the arrow's middle level with the anchor's middle, measured from the popup
			// top: e.g. yoff 290, arrow 40, anchor 100 gives a margin of 290 - 20 - 50 = 220.
			lParams.setMargins(
					0,
					yoff - arrow.getMeasuredHeight() / 2
							- arrowAnchor.getMeasuredHeight() / 2, 0, 0);
			arrow.setLayoutParams(lParams);

			mPopupWindow = new PopupWindow(mWrapView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.showAsDropDown(arrowAnchor, xoff, -yoff);
			mPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							if (mOnDismissListener != null)
								mOnDismissListener.onDismiss();
						}
					});
		}
	}

	private OnDismissListener mOnDismissListener;
	private ImageView getArrow(View arrowAnchor) {
		ImageView left = (ImageView) mWrapView
				.findViewById(R.id.widget_popup_leftarrow);
		ImageView right = (ImageView) mWrapView
				.findViewById(R.id.widget_popup_rightarrow);
		mWrapView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		if (mPosition == POSITION_LEFT) {
			// POSITION_LEFT puts the popup left of the anchor and keeps the right arrow; any other
			// value puts it 5dp past the anchor's right edge with the left arrow.
			xoff = -(UIHelper.dip2px(mActivity, 5)
					+ mWrapView.getMeasuredWidth() - right.getMeasuredWidth());
			left.setVisibility(View.GONE);
			return right;
		} else {
			xoff = UIHelper.dip2px(mActivity, 5) + arrowAnchor.getMeasuredWidth();
			right.setVisibility(View.GONE);
			return left;
		}
	}

	private int getPopupHeight(View popupContent) {
		mWrapView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int h = getListViewHeight(popupContent) + 12
				+ mWrapView.getMeasuredHeight();
		return h;
	}

	/**
	 * Example with screen 1920, popup height 800 and margins of 10px: anchor y 300 is in the top
	 * half and under 400, giving 290; y 1500 leaves 420 below, so 10 + 400 = 410; y 1700 with a
	 * 100px anchor leaves 220, so h = 170 and 10 + 630 + 48 = 688; y exactly 960 gives 400 - 10 =
	 * 390.
	 */
	private int getYoff(int height, View arrowAnchor) {
		int fullHeight = getFullHeight();
		int yoff;
		int[] location = new int[2];
		arrowAnchor.getLocationOnScreen(location);
		int yy = location[1];

		Log.i("CornerPopup", "height:" + height + " ,y:" + yy);

		if (yy < fullHeight / 2) {
			Log.i("CornerPopup", "anchor is top");
			if (yy < height / 2)
				yoff = yy - MARGIN_TOP;
			else
				yoff = height / 2;
		} else if (yy > fullHeight / 2) {
			Log.i("CornerPopup", "anchor is bottom");
			if (fullHeight - yy < height / 2) {
				int h = fullHeight - yy - arrowAnchor.getHeight() / 2;
				yoff = MARGIN_BOTTOM + (height - h) + 48;
			} else
				yoff = MARGIN_BOTTOM + height / 2;
		} else {
			Log.i("CornerPopup", "anchor is middle");
			yoff = height / 2 - MARGIN_TOP;
		}

		return yoff;
	}

	/**
	 * A ListView with id widget_list is sized by measuring every adapter row and adding the
	 * dividers between rows, e.g. 3 rows of 40px with a 2px divider give 124; a list without an
	 * adapter counts as 0, and other content is measured whole.
	 */
	private int getListViewHeight(View popupContent) {
		View child = popupContent;
		ListView listview = (ListView) child.findViewById(R.id.widget_list);
		if (listview == null) {
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			return child.getMeasuredHeight();
		} else {
			ListAdapter adapter = listview.getAdapter();
			if (adapter != null) {
				int totalHeight = 0;
				for (int i = 0; i < adapter.getCount(); i++) {
					View listItem = adapter.getView(i, null, listview);
					listItem.measure(MeasureSpec.UNSPECIFIED,
							MeasureSpec.UNSPECIFIED);
					int itemHeight = listItem.getMeasuredHeight();
					totalHeight += itemHeight;
					Log.i(TAG, "itemHeight:" + itemHeight);
				}
				return totalHeight
						+ (listview.getDividerHeight() * (adapter.getCount() - 1));
			}
		}
		return 0;
	}

	private int getFullHeight() {
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels; // 屏幕高度（像素）
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}
	
	public static interface OnDismissListener
	{
		public void onDismiss();
	}

}
