package com.calvivik.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.common.bean.EbtFile;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

/**
 * Manages bitmap loading a bind to a view from a background thread. Bitmaps
 * are decoded from local files or resolved from file types, off the UI thread.
 */
public class ImageFetcher extends ImageResizer {
	public static final String TAG = "ImageFetcher";
	private Bitmap mLoadingBitmap;
	protected Resources mResources;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		mResources = context.getResources();
	}

	/**
	 * Initialize providing a single target image size (used for both width and
	 * height);
	 *
	 * @param context
	 * @param imageSize
	 */
	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	/**
	 * Initialize without a target image size.
	 *
	 * @param context
	 */
	public ImageFetcher(Context context) {
		// With the size 0, width and height of 0 are passed to the decoding helpers unchanged.
		this(context, 0);
	}

	/**
	 * Loads the specified image asynchronously into the ImageView.
	 *
	 * @param data
	 *            The file path (or EbtFile) of the image to load.
	 * @param imageView
	 *            The ImageView to bind the loaded image.
	 */
	public void loadImageAsync(Object data, ImageView imageView) {
		if (data == null) {
			return;
		}
		// False means a task for equal data is already bound to this view, so a repeated request
		// keeps that load running instead of restarting it.
		if (cancelPotentialWork(data, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			AsyncDrawable asyncDrawable = new AsyncDrawable(mResources,
					mLoadingBitmap, task);
			// The placeholder must be on the view before the task starts. The task's
			// getAttachedImageView finds its owner through this drawable; without it the task
			// would see no owner and skip decoding.
			imageView.setImageDrawable(asyncDrawable);

			// Each call hands the task to a newly created cached thread pool, so loads run side by
			// side rather than on AsyncTask's default serial executor.
			task.executeOnExecutor(Executors.newCachedThreadPool(), data);
		}
	}


	/**
	 * Loads the specified image synchronously into the ImageView.
	 *
	 * @param data
	 *            The file path (or EbtFile) of the image to load.
	 * @param imageView
	 *            The ImageView to bind the loaded image.
	 */
	public int[] loadImage(Object data, ImageView imageView) {
		// Stays {0, 0} when decoding yields null; otherwise it holds the width and height of the
		// bitmap set on the view.
		int[] ret = new int[2];
		final WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(
				imageView);
		final Bitmap bitmap = processBitmap(data);
		ImageView refView = null;
		refView = imageViewReference.get();
		if (refView != null) {
			refView.setImageBitmap(bitmap);
		}
		if(bitmap != null) {
			ret[0] = bitmap.getWidth();
			ret[1] = bitmap.getHeight();
		}
		return ret;
	}

	/**
	 * Loads a thumbnail of the specified image synchronously into the ImageView.
	 *
	 * @param data
	 *            The file path (or EbtFile) of the image to load.
	 * @param imageView
	 *            The ImageView to bind the loaded image.
	 */
	public int[] loadThumbnail(Object data, ImageView imageView) {
		int[] ret = new int[2];
		final WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(
				imageView);
		final Bitmap bitmap = processBitmap(data);
		// The thumbnail is cut from the fully decoded bitmap at mImageWidth x mImageHeight. The
		// source is recycled below, so only the thumbnail stays in use.
		final Bitmap thumbnail = extractThumbnail(bitmap, mImageWidth, mImageHeight);
		ImageView refView = null;
		refView = imageViewReference.get();
		if (refView != null) {
			refView.setImageBitmap(thumbnail);
		}
		if(bitmap != null) {
			ret[0] = thumbnail.getWidth();
			ret[1] = thumbnail.getHeight();
		}
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return ret;
	}
	
	public static Drawable getDrawable(  Context context, int resId ){
		return  context.getResources().getDrawable( resId );
	}
	public static void setCompoundDrawableLeft(  TextView view, int resId ){
		Drawable icon = view.getContext().getResources().getDrawable( resId );  
        view.setCompoundDrawablesWithIntrinsicBounds( icon, null, null, null ); 
	}
	
	public static void setCompoundDrawableRight( TextView view, int resId ){
		Drawable icon = view.getContext().getResources().getDrawable( resId );  
	    view.setCompoundDrawablesWithIntrinsicBounds( null, null, icon, null );
	}
	public static void setCompoundDrawableLefAndRight( TextView view, int resIdL, int resIdR ){
		Drawable iconL = view.getContext().getResources().getDrawable( resIdL );  
		Drawable iconR = view.getContext().getResources().getDrawable( resIdR );  
	    view.setCompoundDrawablesWithIntrinsicBounds( iconL, null, iconR, null );
	}

	/**
	 * The main process method, which will be called by the ImageWorker in the
	 * AsyncTask background thread.
	 *
	 * @param data
	 *            The data to load the bitmap, either an EbtFile or a file path
	 * @return The decoded and resized bitmap
	 */
	protected Bitmap processBitmap(Object data) {
		Log.d(TAG, "processBitmap - " + data);
		if (data instanceof EbtFile) {
			return processBitmap((EbtFile)data);
		}
		// Anything that is not an EbtFile is treated as a file path via String.valueOf. A null
		// argument, possible through loadImage, becomes the path "null".
		return processBitmap(String.valueOf(data));
	}

	private Bitmap processBitmap(String data) {
		return decodeBitmapFromFile(data, mImageWidth, mImageHeight);
	}
	
	private Bitmap processBitmap(EbtFile file) {
		Bitmap bitmap = null;
		Drawable drawable = null;
		switch (file.type) {
		case FILE_TYPE_APK:
			drawable = FileUtils.getApkIcon(mContext, file.path);
			// The icon is cast to BitmapDrawable; a null icon leaves the result null.
			if (drawable != null) {
				bitmap = ((BitmapDrawable)drawable).getBitmap();
			}
			break;
		case FILE_TYPE_APP:
			drawable = FileUtils.getAppIcon(mContext, file.packageName, file.activityName);
			if (drawable != null) {
				bitmap = ((BitmapDrawable)drawable).getBitmap();
			}
			break;
		case FILE_TYPE_IMAGE:
			bitmap = FileUtils.getImageThumbnail(file.path, mImageWidth, mImageHeight);
			break;
		case FILE_TYPE_VIDEO:
			bitmap = FileUtils.getVideoThumbnail(file.path, mImageWidth, mImageHeight, MediaStore.Images.Thumbnails.MINI_KIND);	
			break;
		case FILE_TYPE_SHORTCUT:
			byte[] bb = file.shortcutIcon;
			// A missing or empty shortcut icon leaves the result null.
			if (bb != null && bb.length > 0) {
				bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length);
			}
			break;
		default:
			// Other types fall back to a resource chosen by type and pixel count, for example 9216
			// for a 96 x 96 target.
			int resid = FileUtils.getFileTypeThumbnail(file.type, mImageWidth * mImageHeight);	
			drawable = (mContext.getResources()).getDrawable(resid);
			bitmap = ((BitmapDrawable)drawable).getBitmap();
			break;
		}
		
		return bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 *
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 *
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		// Decoded once here, then shared by every placeholder drawable.
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	/**
	 * Cancels any pending work attached to the provided ImageView.
	 *
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			// The task's onPostExecute then sees isCancelled() and discards any result.
			bitmapWorkerTask.cancel(true);
			final Object bitmapData = bitmapWorkerTask.data;
			Log.d(TAG, "cancelWork - cancelled work for " + bitmapData);
		}
	}

	/**
	 * Returns true if the current load has been canceled or if there was no
	 * load in progress on this image view. Returns false if the load in
	 * progress deals with the same data. The load is not stopped in that
	 * case.
	 */
	private static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			// data is only assigned once doInBackground runs. A task that is still queued reports
			// null and is cancelled even when it was started for the same data.
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
				Log.d(TAG, "cancelPotentialWork - "
						+ "cancelled work for " + data);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled.
		return true;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active work task (if any) associated with
	 *         this imageView. null if there is no such task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * The actual AsyncTask that will asynchronously load the image.
	 */
	private class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		private Object data;
		/**
		 * The view is held weakly so a pending task does not keep it alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		/**
		 * Background processing.
		 */
		@Override
		protected Bitmap doInBackground(Object... params) {
			Log.d(TAG, "doInBackground - starting work");
			data = params[0];
			Bitmap bitmap = null;
			// Only load the bitmap if this task has not been cancelled and
			// the ImageView that was originally bound to this task is still
			// bound back to this task
			if (!isCancelled() && getAttachedImageView() != null) {
				bitmap = processBitmap(params[0]);
			}

			Log.d(TAG, "doInBackground - finished work" + data);

			// Return the bitmap

			return bitmap;
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(Bitmap value) {
			// if cancel was called on this task then we're done
			if (isCancelled()) {
				// cancel(true) does not undo a decode that already finished. Dropping the value
				// here keeps a cancelled task from overwriting the view.
				value = null;
			}

			final ImageView imageView = getAttachedImageView();
			if (value != null && imageView != null) {
				Log.d(TAG, "onPostExecute - setting bitmap");
				setImageDrawable(imageView, value);
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the
		 * ImageView's task still points to this task as well. Returns null
		 * otherwise.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			// This is an identity check. If the view has since been bound to a newer task, this
			// older task gets null and neither decodes nor sets its result, so only the last
			// started load reaches the view.
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work
	 * is in progress. Contains a reference to the actual worker task, so that
	 * it can be stopped if a new binding is required, and makes sure that only
	 * the last started worker task can bind its result.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * The task is held weakly so the drawable kept by the view does not keep the task alive.
		 * Once the task is collected, the view counts as having no work.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Called when the processing is complete and the final bitmap should be set
	 * on the ImageView.
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	private void setImageDrawable(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
