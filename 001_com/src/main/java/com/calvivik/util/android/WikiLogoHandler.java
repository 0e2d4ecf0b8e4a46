/*
 * Shows a company's wiki logo in an ImageView. On DONE it opens the file named by
 * getCorpCompanyLogo1Name and decodes it through decodeResourceStream with an empty TypedValue. If
 * that gives no bitmap it falls back to the drawable for resourceId, unless that is -1, and clears
 * the view when neither source gives a bitmap.
 */
package com.calvivik.util.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.ImageView;

import com.calvivik.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class WikiLogoHandler extends Handler {
	WikiLogoHandler(WikiLogoThread owner, ImageView view, int companyId,
			int resourceId) {
		this.owner = owner;
		this.view = view;
		this.companyId = companyId;
		this.resourceId = resourceId;
	}

	private final ImageView view;
	private final int companyId;
	private final int resourceId;

	final WikiLogoThread owner;

	@Override
	public void handleMessage(Message msg) {
		if (view != null) {
			Bitmap bitmap = null;

			if (msg.what == DownloaderConstants.DOWNLOAD_STATE_DONE) {
				String filePath = EBTFilePathHelper
						.getCorpCompanyLogo1Name(companyId + "");

				File file;
				InputStream is = null;
				try {
					file = new File(filePath);
					is = new FileInputStream(file);
					TypedValue value = new TypedValue();
					bitmap = BitmapFactory.decodeResourceStream(ContextUtil
							.getInstance().getResources(), value, is, null, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// The stream is released on every exit from the try, including after a decode
					// that throws.
					FileUtils.closeQuietly(is);
				}
			}

			if (resourceId != -1 && bitmap == null) {
				bitmap = BitmapFactory.decodeResource(ContextUtil
						.getInstance().getResources(), resourceId);
			}

			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				view.setImageBitmap(null);
			}

		}
	}
};
