/*
 * Shows a product thumbnail in an ImageView. A DONE message decodes the cached thumbnail file; any
 * other message, or a failed decode, falls back to the drawable for resourceId.
 */
package com.calvivik.util.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;

class ThumbnailHandler extends Handler {
	private final int companyId;
	private final int productId;
	private final int resourceId;
	private final ImageView view;
	private final String url;

	ThumbnailHandler(ThumbnailThread owner, int companyId, int productId,
			int resourceId, ImageView view, String url) {
		this.owner = owner;
		this.companyId = companyId;
		this.productId = productId;
		this.resourceId = resourceId;
		this.view = view;
		this.url = url;
	}

	final ThumbnailThread owner;

	@Override
	public void handleMessage(Message msg) {

		String filePath = EBTFilePathHelper.getThumbnailName(companyId + "",
				productId + "");
		File file = new File(filePath);

		Bitmap bitmap = null;

		if (msg.what == DownloaderConstants.DOWNLOAD_STATE_DONE) {
			bitmap = BitmapFactory.decodeFile(filePath);
		}

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(ContextUtil.getInstance()
					.getResources(), resourceId);
		}

		// The bitmap is set only when the view has no tag or its tag equals this request's url, so
		// a late result for a view now tagged with another url is dropped.
		if(view.getTag() == null){
			view.setImageBitmap(bitmap);
		} else if (view.getTag().equals(url)) {
			view.setImageBitmap(bitmap);
		}
		
	}
}
