/*
 * A centred, 400dp-wide dialog offering an album or camera source for a photo. The choice is
 * forwarded to PhotoCaptureUtil together with the size and path given earlier through setParams.
 * The capture result goes to the listener registered through setOnPhotoCaptureListener, which
 * passes it straight to the utility. Any button closes the dialog right after the capture starts.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.calvivik.app.R;
import com.calvivik.app.mcustomer.listener.OnCustomerItemsAddedListener;
import com.calvivik.app.widget.dialog.BaseDialog;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.UIHelper;

public class PickPhotoDialog extends BaseDialog implements View.OnClickListener
{

    private static final String TAG = "AddItemsDialog";

    public static final int ADD_ITEMS_DIALOG_TAG_COMPANY_NAME = 0;

    public static final int ADD_ITEMS_DIALOG_TAG_IM = 1;

    public static final int ADD_ITEMS_DIALOG_TAG_NICK_NAME = 2;

    public static final int ADD_ITEMS_DIALOG_TAG_JOB_TITLE = 3;

    public static final int ADD_ITEMS_DIALOG_TAG_BLOOD_TYPE = 4;

    public static final int ADD_ITEMS_DIALOG_TAG_SOCIAL_INSURANCE = 5;

    public static final int ADD_ITEMS_DIALOG_TAG_ATTACHMENT = 6;

    public static final int ADD_ITEMS_DIALOG_TAG_OTHER_ITEMS = 7;

    private PhotoCaptureUtil mPhotoCaptureUtil;

    private String mPath;

    private int mWidth;

    private int mHeight;

    private Context mContext;

    /**
     * The capture utility is created here, before onCreate, so setOnPhotoCaptureListener and
     * setParams can be called before show().
     */
    public PickPhotoDialog(Context context)
    {
        super(context, R.style.dialog);
        mContext = context;
        mPhotoCaptureUtil = new PhotoCaptureUtil(context);
    }

    private OnCustomerItemsAddedListener mOnCustomerItemsAdded;

    private Button pick_photo_dialog_album_b, pick_photo_dialog_photo_b;

    private View pick_photo_dialog_album_v;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Lets a tap outside cancel the dialog without starting any capture.
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.common_customer_pick_photo_dialog);

        // The window flags and size are set after setContentView. The width is 400dp converted to
        // pixels.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = UIHelper.dip2px(mContext, 400);
        dialogWindow.setAttributes(lp);

        initView();

        setupListener();
    }

    private void initView()
    {
        pick_photo_dialog_album_b = (Button) findViewById(R.id.pick_photo_dialog_album_b);
        pick_photo_dialog_photo_b = (Button) findViewById(R.id.pick_photo_dialog_photo_b);
        pick_photo_dialog_album_v = findViewById(R.id.pick_photo_dialog_album_v);
    }

    private void setupListener()
    {
        pick_photo_dialog_album_b.setOnClickListener(this);
        pick_photo_dialog_photo_b.setOnClickListener(this);
    }

    /**
     * Each source button passes the stored width, height and path to the utility. If setParams was
     * never called these are 0, 0 and null.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.pick_photo_dialog_album_b:
                mPhotoCaptureUtil.startActivity(PhotoCaptureUtil.FROM_ALBUM, mWidth, mHeight, mPath);
                break;
            case R.id.pick_photo_dialog_photo_b:
                mPhotoCaptureUtil.startActivity(PhotoCaptureUtil.FROM_CAMERA, mWidth, mHeight, mPath);
                break;
            default:
                break;
        }
        dismiss();
    }

    public void setOnPhotoCaptureListener(PhotoCaptureUtil.OnPhotoCaptureListener onPhotoCaptureListener)
    {
        mPhotoCaptureUtil.setOnPhotoCaptureListener(onPhotoCaptureListener);
    }

    /**
     * Call this before the user picks a source, because onClick reads these fields at that moment.
     */
    public void setParams(int width, int height, String path)
    {
        this.mWidth = width;
        this.mHeight = height;
        this.mPath = path;
    }
}
