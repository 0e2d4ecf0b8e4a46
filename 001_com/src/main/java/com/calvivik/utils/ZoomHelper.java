/*
 * Turns touch events on one ImageView into pinch zoom, drag, tap, fling and long-press callbacks
 * by setting its image matrix. setImageView must be called before gestures take effect: it
 * computes mBaseScale, the scale that fits the bitmap in the visible area, and installs the touch
 * listener. mScale is the user's zoom on top of mBaseScale, and mTransX and mTransY are offsets
 * from the centered position. Every change goes through apply, which clamps the offsets, writes
 * them back, sets the matrix and reports the visible region to the listener.
 */
package com.calvivik.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 看图时的手势：两指缩放、拖动，单击、左右滑动和缩到最小时通过 OnZoomGestureListener 通知界面。
 * onEventDetected 的 what：0 缩小到原大以下（关闭），1 单击，2 向左滑（下一张），3 向右滑（上一张）。
 */
public class ZoomHelper {

	public interface OnZoomGestureListener {
		void onEventDetected(int what);

		void onThreePointerTouch();

		/** 放大时 isShowed 为真，scale 为放大倍数，x、y 为可见区域左上角在图片中的相对位置（0 到 1）。 */
		void onHighlightShow(boolean isShowed, float scale, float x, float y);

		/** 0：立即隐藏缩略图上的高亮框；1：手势结束，稍后隐藏。 */
		void onHighlightChanged(int action);

		void onLongPress(MotionEvent e);
	}

	/**
	 * Caps user zoom relative to the fitted size; ending a pinch below CLOSE_SCALE asks the
	 * listener to close.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float CLOSE_SCALE = 0.8f;

	private final float mVisibleWidth;
	private final float mVisibleHeight;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnZoomGestureListener mListener;
	private ImageView mImageView;
	private int mBitmapWidth;
	private int mBitmapHeight;
	private float mBaseScale = 1f;
	private float mScale = 1f;
	private float mTransX;
	private float mTransY;

	public ZoomHelper(Context context, float visibleWidth, float visibleHeight) {
		mVisibleWidth = visibleWidth;
		mVisibleHeight = visibleHeight;
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Capped only from above, so a pinch can go below 1 and onScaleEnd decides what
				// happens. At 3.5 with factor 1.2, 4.2 is capped to 4.
				mScale = Math.min(MAX_SCALE, mScale * detector.getScaleFactor());
				apply();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// Below 0.8, the close event 0 is reported and the scale is left as it is; from
				// 0.8 to 1, the image snaps back to fit and the highlight is hidden at once.
				if (mScale < CLOSE_SCALE) {
					notifyEvent(0);
				} else if (mScale <= 1f) {
					reset();
					notifyHighlight(0);
				}
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// GestureDetector delivers the later scroll, fling and tap events of a gesture
				// only if onDown returns true.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				notifyEvent(1);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1f) {
					// The distances are the previous position minus the current one, so
					// subtracting them moves the image with the finger; this happens only while
					// zoomed.
					mTransX -= dx;
					mTransY -= dy;
					apply();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mListener != null) {
					mListener.onLongPress(e);
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Paging happens only when not zoomed and the fling is mostly horizontal; negative
				// vx (moving left) reports 2.
				if (mScale <= 1f && e1 != null && Math.abs(vx) > Math.abs(vy)) {
					notifyEvent(vx < 0 ? 2 : 3);
					return true;
				}
				return false;
			}
		});
	}

	public void setOnZoomGestureListener(OnZoomGestureListener listener) {
		mListener = listener;
	}

	/** 让图片适应可见区域并居中，之后的手势作用于它。 */
	public void setImageView(ImageView imageView, int bitmapWidth, int bitmapHeight) {
		mImageView = imageView;
		// At least 1, so the fit scale below never divides by zero.
		mBitmapWidth = Math.max(1, bitmapWidth);
		mBitmapHeight = Math.max(1, bitmapHeight);
		// Fits the whole image: a 1080x1920 area with a 2000x1000 bitmap gives min(0.54, 1.92) =
		// 0.54.
		mBaseScale = Math.min(mVisibleWidth / mBitmapWidth, mVisibleHeight / mBitmapHeight);
		if (mBaseScale <= 0) {
			mBaseScale = 1f;
		}
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getPointerCount() == 3 && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
						&& mListener != null) {
					mListener.onThreePointerTouch();
				}
				mScaleDetector.onTouchEvent(event);
				// While a pinch is in progress the gesture detector is not fed, so the pinch is
				// not read as a drag or fling.
				if (!mScaleDetector.isInProgress()) {
					mGestureDetector.onTouchEvent(event);
				}
				// ACTION_UP comes when the last finger lifts; a zoomed image asks for a delayed
				// highlight hide.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && mScale > 1f) {
					notifyHighlight(1);
				}
				return true;
			}
		});
		// Shows the fitted, centered image right away.
		reset();
	}

	private void reset() {
		mScale = 1f;
		mTransX = 0;
		mTransY = 0;
		apply();
	}

	private void apply() {
		if (mImageView == null) {
			return;
		}
		float s = mBaseScale * mScale;
		float w = mBitmapWidth * s;
		float h = mBitmapHeight * s;
		float minX = Math.min(0, mVisibleWidth - w);
		float minY = Math.min(0, mVisibleHeight - h);
		float centerX = (mVisibleWidth - w) / 2;
		float centerY = (mVisibleHeight - h) / 2;
		// When wider than the view, left is clamped to [visibleWidth - w, 0] so no gap shows at
		// either side; otherwise the image is centered and the drag offset is discarded. With
		// visible width 1000, w 1500 and mTransX 400: center -250 plus 400 is 150, clamped to 0.
		float left = w > mVisibleWidth ? Math.max(minX, Math.min(0, centerX + mTransX)) : centerX;
		float top = h > mVisibleHeight ? Math.max(minY, Math.min(0, centerY + mTransY)) : centerY;
		// Writing back the clamped offset (250 in that example) keeps further drags from building
		// up past the edge.
		mTransX = left - centerX;
		mTransY = top - centerY;
		Matrix matrix = new Matrix();
		matrix.postScale(s, s);
		matrix.postTranslate(left, top);
		mImageView.setImageMatrix(matrix);
		if (mListener != null) {
			// The visible top-left as a fraction of the scaled image: left -250 with w 1500 gives
			// 0.167.
			mListener.onHighlightShow(mScale > 1f, mScale, -Math.min(0, left) / w, -Math.min(0, top) / h);
		}
	}

	private void notifyHighlight(int action) {
		if (mListener != null) {
			mListener.onHighlightChanged(action);
		}
	}

	private void notifyEvent(int what) {
		if (mListener != null) {
			mListener.onEventDetected(what);
		}
	}
}
