/*
 * While the dialog is showing, covers the activity window with a blurred snapshot of it, added as
 * an ImageView child of the decor view in onStart and removed in onDismiss. The snapshot is drawn
 * at reduced size, box-blurred, and stretched back with FIT_XY, so the downscale adds blur too. If
 * the action bar is showing and isActionBarBlurred is false, the snapshot and overlay start below
 * it and the bar stays sharp. Subclasses tune the effect by overriding the protected hooks.
 */
package com.calvivik.utils.blur;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 对话框显示期间，把界面背景模糊（缩小后做盒式模糊）并可加暗色，对话框关闭后恢复。
 * 子类通过下面几个方法给出模糊参数。
 */
public class BlurDialogFragment extends DialogFragment {

	/**
	 * Non-null only while an overlay is attached; this stops a repeated onStart from adding a
	 * second one.
	 */
	private ImageView mBlurredView;

	protected boolean isDebugEnable() {
		return false;
	}

	protected boolean isDimmingEnable() {
		return false;
	}

	protected boolean isActionBarBlurred() {
		return false;
	}

	protected float getDownScaleFactor() {
		return 4f;
	}

	protected int getBlurRadius() {
		return 8;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mBlurredView == null && getActivity() != null) {
			View decor = getActivity().getWindow().getDecorView();
			// A snapshot is taken only once the decor view is laid out; otherwise no overlay is
			// added on this start.
			if (decor.getWidth() > 0 && decor.getHeight() > 0 && decor instanceof ViewGroup) {
				int top = getTopOffset();
				mBlurredView = new ImageView(getActivity());
				mBlurredView.setScaleType(ImageView.ScaleType.FIT_XY);
				mBlurredView.setImageDrawable(new BitmapDrawable(getResources(), blur(decor, top)));
				if (isDimmingEnable()) {
					mBlurredView.setColorFilter(Color.argb(0x66, 0, 0, 0));
				}
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// The top margin lines the overlay up with the cropped snapshot.
				lp.topMargin = top;
				((ViewGroup) decor).addView(mBlurredView, lp);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mBlurredView != null) {
			((ViewGroup) mBlurredView.getParent()).removeView(mBlurredView);
			mBlurredView = null;
		}
	}

	private int getTopOffset() {
		if (isActionBarBlurred() || getActivity().getActionBar() == null
				|| !getActivity().getActionBar().isShowing()) {
			return 0;
		}
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The status bar area plus the action bar's height.
		return frame.top + getActivity().getActionBar().getHeight();
	}

	private Bitmap blur(View view, int top) {
		// A factor of at least 1 never enlarges: a 1080x1920 view with top 0 and factor 4 gives
		// 270x480.
		float factor = Math.max(1f, getDownScaleFactor());
		int w = Math.max(1, (int) (view.getWidth() / factor));
		// At least 1 px each way, so a tiny view still yields a valid bitmap.
		int h = Math.max(1, (int) ((view.getHeight() - top) / factor));
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1f / factor, 1f / factor);
		// Shifts the drawing up so the part below the offset starts at the bitmap's top.
		canvas.translate(0, -top);
		view.draw(canvas);
		int radius = Math.max(1, getBlurRadius());
		int[] src = new int[w * h];
		int[] dst = new int[w * h];
		bitmap.getPixels(src, 0, w, 0, 0, w, h);
		// Box blur: each pixel becomes the average of all pixels within radius that fall inside
		// the bitmap, so edge pixels average fewer. Radius 8 reads up to 289 pixels for each
		// pixel.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = 0, g = 0, b = 0, n = 0;
				for (int dy = -radius; dy <= radius; dy++) {
					for (int dx = -radius; dx <= radius; dx++) {
						int xx = x + dx, yy = y + dy;
						if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
							int c = src[yy * w + xx];
							r += Color.red(c);
							g += Color.green(c);
							b += Color.blue(c);
							n++;
						}
					}
				}
				// n is at least 1 because the pixel itself is always counted; Color.rgb makes
				// every output pixel opaque.
				dst[y * w + x] = Color.rgb(r / n, g / n, b / n);
			}
		}
		bitmap.setPixels(dst, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
