/*
 * Loads a corporation logo into an ImageView off the UI thread. It serves the logo from a local
 * cache file when one exists; otherwise it downloads, decodes and saves it. The cache path is
 * derived from the url by EBTFilePathHelper, and a download is written to that path plus ".temp"
 * before being handed to EBTFileOption. A null or empty url yields null, which leaves the view
 * untouched.
 */
package com.calvivik.app.mcard.Provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calvivik.app.R;
import com.calvivik.util.android.EBTFileOption;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.EBTGetAdviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadCorpImgTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView mImageView;
	private Context context;

	public DownloadCorpImgTask(Context context, ImageView mImageView) {
		this.context = context;
		this.mImageView = mImageView;
	}

	@Override
	protected Bitmap doInBackground(String... arg0) {
		String url = arg0[0];
		return getAgentCardThumbnail(url);
	}

	public Bitmap getAgentCardThumbnail(String file_url) {
		Bitmap bitmap = null;
		if (file_url != null && !"".equals(file_url)) {
			String fname = EBTFilePathHelper.getAgentCardThumbnail(file_url);
			File f = new File(fname);
			File file = null;
			// A missing cache file triggers the network path; an existing one is decoded directly
			// without contacting the server.
			if (!f.exists()) {
				try {
					String filename = fname.substring(fname.lastIndexOf('/') + 1);
					String dir = fname.substring(0, fname.lastIndexOf("/"));
					filename += ".temp";
					File dirF = new File(dir);
					if (!dirF.exists()) {
						dirF.mkdirs();
					}
					file = new File(dir, filename);
					// Moves any leftover temp file from an earlier attempt to a unique timestamped
					// name and deletes it, so that the empty temp file created next starts fresh.
					File filedel = new File(f.getAbsolutePath()
							+ System.currentTimeMillis());
					file.renameTo(filedel);
					filedel.delete();
					file.createNewFile();
					URL url = new URL(file_url);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// The connect attempt gives up after 6000 ms and surfaces as an exception,
					// handled by the catch below.
					conn.setConnectTimeout(6000);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.connect();
					InputStream is = conn.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
						conn.disconnect();
					}
					// A stream that does not decode as an image gives null, so nothing is written
					// to disk and the method returns null.
					if (bitmap != null) {
						FileOutputStream out = new FileOutputStream(file);
						try {
							if (bitmap
									.compress(Bitmap.CompressFormat.PNG, 80, out)) {
								out.flush();
							}
						} finally {
							out.close();
						}
						if (file != null && file.exists()) {
							// Rename the temp file to its encrypted cache name
							EBTFileOption option = new EBTFileOption();
							option.EBTFileNameEncrypt(fname + ".temp",
									EBTGetAdviceInfo.getUid());

						}
					}
				} catch (Exception e) {
					// Any network or file failure deletes the partial temp file and substitutes
					// the bundled default logo, so the view still gets an image.
					e.printStackTrace();
					if (file != null)
						file.delete();
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.desktop_corp_logo_default);
				}
			} else {
				bitmap = BitmapFactory.decodeFile(fname);
			}
		}
		return bitmap;

	}

	@Override
	protected void onPostExecute(Bitmap res) {
		if (null != res) {
			mImageView.setImageBitmap(res);
		}
	}
}
