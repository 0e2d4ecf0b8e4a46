package com.calvivik.app.mcard.Provider;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calvivik.app.R;
import com.calvivik.util.android.ProductDownloader;

/**
 * Loads a card picture (portrait, honour, credential or service image) by its address into an
 * ImageView: the cached thumbnail, else a download. Without a picture the view shows the default.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView mImageView;

    public DownloadImageTask(ImageView imgView) {
        mImageView = imgView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return ProductDownloader.getAgentCardThumbnail(urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            mImageView.setImageResource(R.drawable.card_picture_default);
        }
    }
}
