/*
 * Background loader that fetches an agent card thumbnail into one ImageView, guarding against list
 * rows that were recycled while the download ran.
 */
package com.calvivik.app.mcard.Provider;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calvivik.app.R;
import com.calvivik.util.android.ProductDownloader;

public class DownImageTask extends AsyncTask<Object, Void, Bitmap> {

    private ImageView mImageView;
    private String url;
    private int position;

    public DownImageTask(ImageView imgView) {
        mImageView = imgView;
    }

    @Override
    protected Bitmap doInBackground(Object... urls) {
        url = (String) urls[0];
        // Callers pass the image url and the row position, which together form the tag checked
        // after loading; for example, url "x.png" at position 3 gives the tag "x.png3".
        position = ((Integer) urls[1]).intValue();
        return ProductDownloader.getAgentCardThumbnail(url);

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // Only show the bitmap if the view still belongs to the same url and position
            if (mImageView.getTag() != null && mImageView.getTag().equals(url + position)) {
                mImageView.setImageBitmap(bitmap);
            }else{
                mImageView.setImageResource(R.drawable.card_picture_default);
            }

        } else {
            // A failed or empty download shows the default card picture.
            mImageView.setImageResource(R.drawable.card_picture_default);
        }
    }
}
