/*
 * Lets a BaseActivity pick a picture from the gallery or take one with the camera, crop it to a
 * set size and save it as a JPEG at a given path. startActivity stores the target size and path,
 * registers this object as the activity's result listener, and starts the picker or the camera.
 * onActivityResult then sends each result to the system crop action. When the crop returns, it
 * decodes the bitmap, writes it to mPath and calls the OnPhotoCaptureListener. The size and path
 * from the last startActivity call are used for every later step.
 */
package com.calvivik.utils;

import com.calvivik.ConfigData;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.calvivik.app.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像的选择。
 */
public class PhotoCaptureUtil implements PreferenceManager.OnActivityResultListener {

    /**
     * Values for the from argument of startActivity; any value other than FROM_ALBUM opens the
     * camera.
     */
    public static final int FROM_ALBUM = 0;
    public static final int FROM_CAMERA = 1;

    private static final String IMAGE_UNSPECIFIED = "image/*";
    // 请求码
    private static final int REQUESTCODE_CAMERA = 1001;// 照相
    /**
     * Also used for the gallery pick, because a picked image goes straight on to cropping.
     */
    private static final int REQUESTCODE_CROP = 1002;//裁剪
    private static final int REQUESTCODE_RESULT = 1003;

    private Context mContext;
    private OnPhotoCaptureListener mListener;
    /**
     * When true, the crop keeps the aspect ratio mWidth:mHeight; otherwise only the output size is
     * set.
     */
    private boolean mFromPortrait = false;
    private int mWidth;
    private int mHeight;
    private String mPath;

    public PhotoCaptureUtil(Context mContext) {
        this.mContext = mContext;
    }

    public void setFrom(boolean mFromPortrait) {
        this.mFromPortrait = mFromPortrait;
    }

    /**
     * 打开相机或者相册。
     *
     * @param from   FROM_ALBUM or FROM_CAMERA
     */
    public void startActivity(int from, int mWidth, int mHeight, String mPath) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.mPath = mPath;
        // mContext must be a BaseActivity, since the listener hook and result routing come from
        // it; a null context only logs an error.
        BaseActivity activity = (BaseActivity) mContext;

        if (activity == null) {
            System.err.println("PhotoCaptureUtil error");
        } else {
            // Registered before launching so the activity forwards the coming result to this
            // object.
            activity.setOnActivityResultListener(this);
            if (from == FROM_ALBUM) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                activity.startActivityForResult(intent, REQUESTCODE_CROP);
            } else {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full picture to temp.jpg in ConfigData.DATA_PATH,
                    // which the camera result branch then crops.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempPictureURI());
                    activity.startActivityForResult(intent, REQUESTCODE_CAMERA);
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                    UIHelper.makeToast(mContext, "未安装相机程序，无法启动", true);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.makeToast(mContext, "启动相机失败", true);
                }
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo = null;
        // The camera case is checked before the null-data test because a camera given EXTRA_OUTPUT
        // may return no Intent data. A cancelled capture is ignored and still returns true.
        if (requestCode == REQUESTCODE_CAMERA) {
            if (resultCode == Activity.RESULT_CANCELED) {
            } else {
                startPhotoZoom(getTempPictureURI());
            }
        } else if (data == null) {
            // For the gallery and crop codes, a missing Intent means there is nothing to handle,
            // so false is returned.
            return false;
        } else if (requestCode == REQUESTCODE_CROP) {
            if (resultCode != Activity.RESULT_CANCELED && data.getData() != null) {
                startPhotoZoom(data.getData());
            }
        } else if (requestCode == REQUESTCODE_RESULT) {
            Bundle extras = data.getExtras();
            Uri uri = data.getData();
            // A returned URI is preferred; otherwise the bitmap the crop put in the data extra,
            // requested through return-data, is used.
            if (uri != null) {
                photo = decodeUriAsBitmap(uri);
            } else if (extras != null) {
                // 从剪切界面回来
                photo = extras.getParcelable("data");
            } else {
                return false;
            }

            if (photo == null) {
                return false;
            }
            File file = new File(mPath);//保存截取后的头像
            try {
                // A failure here is only logged. Opening the stream below then fails and is
                // caught, and the listener is not called.
                file.createNewFile();
            } catch (IOException e) {
                System.err.println("图像保存失败：" + e.getMessage());
            }
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                // Quality 100 keeps the most detail. The listener gets the path only after the
                // write succeeded.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();

                if (mListener != null) {
                    mListener.onPhotoCaptured(mPath);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    // 剪裁图片
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Example: portrait mode with 200 by 200 asks for a 1:1 crop. Without it the user may
        // select any region, which is then scaled to 200 by 200 pixels.
        if (mFromPortrait) {
            intent.putExtra("aspectX", mWidth);// 输出是X方向的比例
            intent.putExtra("aspectY", mHeight);
        }
        intent.putExtra("outputX", mWidth);// 输出X方向的像素
        intent.putExtra("outputY", mHeight);
        intent.putExtra("scale", true);// 设置是否保留比例
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The cropped file goes to temp.jpg in ConfigData.PORTRAITPATH, while return-data also
        // asks for the bitmap in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempPortraitUri());
        ((BaseActivity) mContext).startActivityForResult(intent, REQUESTCODE_RESULT);
    }

    private Uri getTempPictureURI() {
        return Uri.fromFile(new File(ConfigData.DATA_PATH, "temp.jpg"));
    }

    private Uri getTempPortraitUri() {
        return Uri.fromFile(new File(ConfigData.PORTRAITPATH, "temp.jpg"));
    }

    public interface OnPhotoCaptureListener {
        public void onPhotoCaptured(String s);
    }

    public void setOnPhotoCaptureListener(OnPhotoCaptureListener l) {
        this.mListener = l;
    }

    /**
     * Returns null when opening the stream throws or when the content cannot be decoded.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap;
        try {
            InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
