package com.calvivik.app.mrepository.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.calvivik.app.mrepository.listener.IconLoadFinishListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the icon of an APK file or the thumbnail of a video off the main thread and puts it in the
 * ImageView it was asked for, unless that view has since been asked for another file or cancelled.
 */
public class FileIconLoader {

    private final Context mContext;
    private final IconLoadFinishListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The file each view waits for; a view that is cancelled or asked again drops the older load. */
    private final Map<ImageView, String> mPending = new HashMap<ImageView, String>();

    public FileIconLoader(Context context, IconLoadFinishListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void cancelRequest(ImageView view) {
        synchronized (mPending) {
            mPending.remove(view);
        }
    }

    public void loadIcon(final ImageView view, final String filePath, long fileId, final FileTypeHelper.FileTypeAll type) {
        synchronized (mPending) {
            mPending.put(view, filePath);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object icon = type == FileTypeHelper.FileTypeAll.FILE_TYPE_APK ? apkIcon(filePath)
                        : ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mPending) {
                            if (!filePath.equals(mPending.get(view))) {
                                return;
                            }
                            mPending.remove(view);
                        }
                        if (icon instanceof Drawable) {
                            view.setImageDrawable((Drawable) icon);
                        } else if (icon instanceof Bitmap) {
                            view.setImageBitmap((Bitmap) icon);
                        }
                        mListener.onIconLoadFinished(view);
                    }
                });
            }
        }).start();
    }

    private Drawable apkIcon(String filePath) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        app.sourceDir = filePath;
        app.publicSourceDir = filePath;
        return app.loadIcon(pm);
    }
}
