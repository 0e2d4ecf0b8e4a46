/*
 * Shows a company logo in an ImageView on the handler's thread. A DONE message decodes the cached
 * logo file, and if that yields no bitmap the fallback drawable is used.
 */
package com.calvivik.util.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class LogoHandler extends Handler {
	LogoHandler(LogoThread owner, ImageView view, int companyId, int resourceId) {
		this.owner = owner;
		this.view = view;
		this.companyId = companyId;
		this.resourceId = resourceId;
	}

	private final ImageView view;
	private final int companyId;
	private final int resourceId;

	final LogoThread owner;

	@Override
	public void handleMessage(Message msg) {
		if (view != null) {
			Bitmap bitmap = null;
			
			if (msg.what == DownloaderConstants.DOWNLOAD_STATE_DONE) {
				String filePath = EBTFilePathHelper.getCompanyLogoName(companyId
						+ "");

				bitmap = BitmapFactory.decodeFile(filePath);
			}
			
			// -1 means there is no fallback; for example, a FAILED message with resourceId -1
			// clears the view.
			if(resourceId != -1 && bitmap == null){
				bitmap = BitmapFactory.decodeResource(ContextUtil
						.getInstance().getResources(), resourceId);
			}

			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			}else{
				view.setImageBitmap(null);
			}
		}
	}
};
