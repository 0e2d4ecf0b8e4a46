/*
 * Static Android UI helpers: unit conversion, toasts and dialogs, page flips on a ViewAnimator,
 * soft keyboard control, intents, window setup, list item colors and click-blocking overlays. Two
 * pieces of static state are shared by all callers: lastClickTime, which isFastDoubleClick reads
 * and replaces, and maskLayers, which maps a caller-chosen index to the overlay view shown for it.
 * showMaskLayer calls hideMaskLayer for the same index before it adds a new overlay. Several
 * helpers change private framework fields by reflection and only print the stack trace if that
 * fails.
 */
package com.calvivik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.calvivik.app.R;
import com.calvivik.util.android.ContextUtil;

import java.lang.reflect.Field;

/**
 * 界面工具：提示、对话框、翻页动画、尺寸换算、列表选中样式和遮罩层。
 */
public class UIHelper {

	/** flipNum 的方向：向左进入下一页。 */
	public static final int FLIP_NEXT = 101;
	/** flipNum 的方向：向右返回上一页。 */
	public static final int FLIP_PREVIOUS = 201;

	/**
	 * Shared by setListItemSelected and setBackgroundColor; unselected items fall back to
	 * transparent.
	 */
	private static final int COLOR_SELECTED_BG = Color.rgb(0x15, 0x65, 0xC0);
	private static final int COLOR_SELECTED_TEXT = Color.WHITE;
	private static final int COLOR_NORMAL_TEXT = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_MASK = Color.argb(0x99, 0, 0, 0);

	/**
	 * Zero until the first call, so the first call compares against the epoch and reports no
	 * double click.
	 */
	private static long lastClickTime;
	/**
	 * Static, so an entry stays until hideMaskLayer removes it.
	 */
	private static final SparseArray<View> maskLayers = new SparseArray<View>();

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative values to nearest: 3 dp at density
		// 1.5 is 4.5, giving 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding: 5 px at density 2 is 2.5, giving 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 错误码对应的提示语（arrays.xml 中的 alert_msg，按错误码取）；未知的码用 0 的提示语。 */
	public static String getAlertMsg(int code, Context context) {
		String[] messages = context.getResources().getStringArray(R.array.alert_msg);
		// The range check must come before the length check. Out-of-range codes and empty entries
		// both fall back to entry 0: with 10 messages, code 10 or -1 returns messages[0].
		if (code < 0 || code >= messages.length || messages[code].length() == 0) {
			code = 0;
		}
		return messages[code];
	}

	public static void toastMsg(int code, Context context) {
		makeToast(context, getAlertMsg(code, context));
	}

	public static void makeToast(Context context, String msg) {
		makeToast(context, msg, false);
	}

	public static void makeToast(Context context, int resId, boolean isLong) {
		makeToast(context, context.getString(resId), isLong);
	}

	public static void makeToast(Context context, String msg, boolean isLong) {
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** 只有一个确定按钮的提示对话框。 */
	public static void msgUIShowDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
		// Because the dialog is not cancelable, the back key does not close it; only the button
		// does, and it calls listener, which may be null.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", listener).show();
	}

	/** 只有确定按钮的提示框。 */
	public static void alertMsg(Context context, String msg) {
		msgUIShowDialog(context, msg, null);
	}

	/** 询问后退出。 */
	public static void Exit(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 让按钮点击后对话框不关闭。 */
	public static void keepDialog(DialogInterface dialog) {
		// Works because Dialog.dismiss returns early while mShowing is false, so a button click
		// leaves the dialog open. Call it from the button's listener.
		setShowing(dialog, false);
	}

	/** 撤销 keepDialog，并关闭对话框。 */
	public static void distoryDialog(DialogInterface dialog) {
		// mShowing must be restored before dismiss, or the dismiss would be ignored too.
		setShowing(dialog, true);
		dialog.dismiss();
	}

	private static void setShowing(DialogInterface dialog, boolean showing) {
		try {
			// On failure the trace is printed and the dialog keeps its normal behavior.
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void flipNext(Context context, ViewAnimator flipper) {
		setAnimation(context, flipper, true);
		flipper.showNext();
	}

	public static void flipPrevious(Context context, ViewAnimator flipper) {
		setAnimation(context, flipper, false);
		flipper.showPrevious();
	}

	/** 翻到第 index 页；direction 为 FLIP_NEXT（101）向左进入，FLIP_PREVIOUS（201）向右返回。 */
	public static void flipNum(Context context, ViewAnimator flipper, int direction, int index) {
		// Any value other than FLIP_PREVIOUS, including unknown ones, animates forward.
		setAnimation(context, flipper, direction != FLIP_PREVIOUS);
		flipper.setDisplayedChild(index);
	}

	/** 设置翻页动画：forward 时新页从右边进入，否则从左边进入。 */
	public static void setAnimation(Context context, ViewAnimator flipper, boolean forward) {
		// Offsets are fractions of the parent's width. Forward moves the new page from 1 (right
		// edge) to 0 while the old page moves from 0 to -1 (off the left); backward mirrors both.
		float from = forward ? 1f : -1f;
		flipper.setInAnimation(slide(from, 0f));
		flipper.setOutAnimation(slide(0f, -from));
	}

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(300);
		return animation;
	}

	public static void hideSoftInputFromWindow(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view's window token still lets the keyboard be
			// hidden.
			view = activity.getWindow().getDecorView();
		}
		hideSoftInputFromWindow(view);
	}

	public static void hideSoftInputFromWindow(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hides the keyboard even if it was shown explicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showInputMethodFromView(Context context, EditText editText) {
		// The field takes focus first, because showSoftInput acts on the view that has input
		// focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 500 毫秒内的第二次点击为连击。 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// Updated on every call, so taps 400 ms apart mark the second and each later tap as double
		// clicks. interval >= 0 ignores a clock that moved backward.
		lastClickTime = time;
		return interval >= 0 && interval < 500;
	}

	public static void openExplorer(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-Activity context, such as the application context, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void shareText(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, title);
		// The flag goes on the chooser because the chooser is the intent that gets started.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	public static void copyPlainText(String label, String text) {
		// Uses the context from ContextUtil.getInstance(), so callers need not pass one.
		ClipboardManager clipboard = (ClipboardManager) ContextUtil.getInstance()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
	}

	/** 打开设置界面的第 type 项。 */
	public static void gotoSetting(Context context, int type) {
		Intent intent = new Intent();
		// The target is named by string, and the int is passed as the "type" extra.
		intent.setClassName(context, "com.calvivik.app.msettings.SettingActivity");
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/** 有菜单键的设备上也在标题栏显示溢出菜单。 */
	public static void getOverflowMenu(Activity activity) {
		try {
			ViewConfiguration config = ViewConfiguration.get(activity);
			// Clearing this cached flag makes the framework report no hardware menu key, so the
			// action bar shows its overflow button.
			Field field = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			field.setAccessible(true);
			field.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 全屏、无标题栏；在 setContentView 之前调用时才能去掉标题栏。 */
	public static void setFullScreen(Activity activity) {
		try {
			// Throws AndroidRuntimeException once content is set; it is caught so that the
			// full-screen flag is still applied.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (AndroidRuntimeException e) {
			// 内容已设置，只设全屏
		}
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** 以对话框样式显示的界面：屏幕宽高的四分之三，居中。 */
	public static void setDialogWindowSize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// A 1080x1920 screen gives an 810x1440 window.
		lp.width = dm.widthPixels * 3 / 4;
		lp.height = dm.heightPixels * 3 / 4;
		lp.gravity = Gravity.CENTER;
		activity.getWindow().setAttributes(lp);
	}

	public static void setListItemSelected(boolean selected, View item, TextView... texts) {
		item.setBackgroundColor(selected ? COLOR_SELECTED_BG : Color.TRANSPARENT);
		setTextColor(selected, texts);
	}

	public static void setProposalListItemSelected(boolean selected, View item, TextView... texts) {
		setListItemSelected(selected, item, texts);
	}

	public static void setTextColor(boolean selected, TextView... texts) {
		for (TextView text : texts) {
			text.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_NORMAL_TEXT);
		}
	}

	public static void setBackgroundColor(Context context, boolean selected, TextView... texts) {
		for (TextView text : texts) {
			text.setBackgroundColor(selected ? COLOR_SELECTED_BG : Color.TRANSPARENT);
		}
	}

	/** 左右内边距按 dp 换算，上下为像素。 */
	public static void setPadding(Context context, View view, float leftDp, int top, float rightDp, int bottom) {
		// At density 2, leftDp 8 becomes 16 px, while top and bottom are passed as they are.
		view.setPadding(dip2px(context, leftDp), top, dip2px(context, rightDp), bottom);
	}

	/** 居中文字的小方块，宽高为 dp。 */
	public static TextView getTextViewForCorners(Context context, String text, int widthDp, int heightDp) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(dip2px(context, widthDp),
				dip2px(context, heightDp));
		lp.setMargins(dip2px(context, 5), 0, dip2px(context, 5), 0);
		textView.setLayoutParams(lp);
		return textView;
	}

	/** 在文字右边放一个图标（resId 为 0 时去掉）。 */
	public static void setCompoundDrawableRight(TextView view, int resId) {
		// Passing 0 for a side means no drawable there.
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}

	/** 在文本框中显示提示；isRight 为 false 时用红色。 */
	public static void showAlertText(Context context, TextView textView, String msg, boolean isRight) {
		textView.setText(msg);
		textView.setTextColor(isRight ? Color.rgb(0x2E, 0x7D, 0x32) : Color.RED);
		textView.setVisibility(View.VISIBLE);
	}

	/** 按子项的实际高度设置 ListView 的高度（放在 ScrollView 中时）。 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Spec 0 is UNSPECIFIED with size 0, so each row reports its natural height; getView
			// gets a null convertView and builds each row anew.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers are added only between rows: 3 rows of 40 px with a 1 px divider give 122.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static boolean hasMaskLayer(int index) {
		return maskLayers.get(index) != null;
	}

	/** 在容器上盖一层半透明遮罩，点击遮罩调用 listener。 */
	public static void showMaskLayer(int index, Activity activity, FrameLayout container, View.OnClickListener listener) {
		// Replaces rather than stacks an overlay with the same index.
		hideMaskLayer(index, container);
		View mask = new View(activity);
		mask.setBackgroundColor(COLOR_MASK);
		// Being clickable stops touches at the mask so they don't reach the views beneath, even
		// with a null listener.
		mask.setClickable(true);
		mask.setOnClickListener(listener);
		// Added last, so it is drawn above the container's other children.
		container.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		maskLayers.put(index, mask);
	}

	public static void hideMaskLayer(int index, FrameLayout container) {
		View mask = maskLayers.get(index);
		if (mask != null) {
			container.removeView(mask);
			maskLayers.remove(index);
		}
	}
}
