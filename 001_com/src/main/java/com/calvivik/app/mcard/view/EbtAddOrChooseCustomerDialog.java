/*
 * Shows a dialog whose ViewSwitcher flips between an add-customer form and a choose-customer list.
 * It forwards the result to an OnChooseCustomerListener and then dismisses itself. One shared
 * OnReturnCustomerListener receives the events of both child views. It also drives a photo
 * pipeline for the form: gallery pick or camera capture, then crop, then a JPEG saved to
 * mPortraitPath, which is handed to the form. Request codes link the steps: 0 for gallery, 1 for
 * camera, 3 for crop.
 */
package com.calvivik.app.mcard.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcard.listener.OnChooseCustomerListener;
import com.calvivik.app.mcard.listener.OnReturnCustomerListener;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

@SuppressLint("ValidFragment")
public class EbtAddOrChooseCustomerDialog extends DialogFragment {
    private final String TAG = "EbtAddOrChooseCustomerDialog";
    private ViewSwitcher viewSwitcher;
    private AddCustomerView addCustomerView;
    private ChooseCustomerView chooseCustomerView;

    private Context mContext;
    private View rootView;
    private Animation slideLeftIn, slideLeftOut;

    private Animation slideRightIn, slideRightOut;
    /**
     * Destination file of the cropped portrait. It is filled from EbtUtils the first time
     * choosePhoto runs and kept for later photos.
     */
    private String mPortraitPath;
    private final String IMAGE_UNSPECIFIED = "image/*";

    private OnChooseCustomerListener onChooseCustomerListner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        mContext = getActivity();
        // Removes the dialog title and applies the app's dialog style; it is called in onCreate,
        // before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.card_customer_add_or_choose_dialog, container, false);

        slideLeftIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_out);

        slideRightIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);


        initView();
        settingListener();
        // An optional "customer" argument prefills the form, overriding the setData(null) done in
        // initView.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable ss = bundle.getSerializable("customer");
            if (ss != null) {
                addCustomerView.setData((Customer) ss);
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Dims the screen behind the dialog only slightly (0.1) and stops outside touches from
        // closing it, so only the buttons dismiss it.
        wl.dimAmount = 0.1f;
        wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wl);

        getDialog().setCanceledOnTouchOutside(false);
    }

    private void initView() {
        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.card_add_or_choose_dialog_switcher);
        addCustomerView = new AddCustomerView(mContext);
        addCustomerView.setData(null);
        addCustomerView.setDialog(this);
        chooseCustomerView = new ChooseCustomerView(mContext);
        // The add form is child 0 and the choose list is child 1, so the switcher holds exactly
        // two children.
        viewSwitcher.addView(addCustomerView);
        viewSwitcher.addView(chooseCustomerView, 1);
    }


    private void settingListener() {
        addCustomerView.setOnReturnCustomerListener(onReturnCustomerListener);
        chooseCustomerView.setOnReturnCustomerListener(onReturnCustomerListener);
    }

    /**
     * 接口回调
     */
    private OnReturnCustomerListener onReturnCustomerListener = new OnReturnCustomerListener() {
        @Override
        public void selectedCustomer(VCustomer customer) {

            if (onChooseCustomerListner != null) {
                onChooseCustomerListner.OnSelectedCustomer(customer);
            }
            // Dismisses even when no outer listener is set, so the choice is then simply dropped.
            dismiss();
        }

        @Override
        public void saveNewCustoemr(boolean add, Customer customer) {

            if (onChooseCustomerListner != null) {
                onChooseCustomerListner.OnFinishCustomer(add, customer);
            }
            dismiss();
        }

        @Override
        public void closeDailog() {
            dismiss();
        }

        @Override
        public void showChooseCustomerView() {
            viewSwitcher.setInAnimation(slideLeftIn);
            viewSwitcher.setOutAnimation(slideLeftOut);
            // With two children, showNext moves to the other one. This method and goBack therefore
            // both toggle the view, and they differ only in slide direction.
            viewSwitcher.showNext();
        }

        @Override
        public void choosePhoto(int type) {
            if (StringUtils.isEmpty(mPortraitPath)) {
                mPortraitPath = EbtUtils.getCompletePortraitPath();
            }
            switch (type) {
                case 0://从相册选取图片
                    EventLogUtils.saveUserLog("DESKTOP_PHOTO_ALBUM", "", "");
                    // The request code equals the type: 0 for gallery and 1 for camera.
                    startActivity(0, rootView.getWidth() / 4, rootView.getHeight() / 2, ConfigData.PHOTO_SELETED);
                    break;
                case 1://拍摄照片
                    EventLogUtils.saveUserLog("DESKTOP_PHOTO_CAMERA", "", "");
                    startActivity(1, rootView.getWidth() / 4, rootView.getHeight() / 2, ConfigData.PHOTO_SELETED);
                    break;
            }
        }

        @Override
        public void goBack() {
            viewSwitcher.setInAnimation(slideRightIn);
            viewSwitcher.setOutAnimation(slideRightOut);
            viewSwitcher.showNext();
        }
    };


    /**
     * type==0从相册选取，type==1拍摄照片
     */
    public void startActivity(int type, int width, int height, String complete) {
        if (mContext == null) {
            System.err.println("PhotoCaptureUtil error");
            return;
        }
        Log.d(TAG, "startActivity 1");
        if (type == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);

            startActivityForResult(intent, 0);
        } else if (type == 1) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    getTempPictureURI());
            startActivityForResult(intent, 1);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult 1:" + "resultCode" + requestCode + " resultCode: " + resultCode);
        if (requestCode == 1) {
            // The camera is handled before the null-data check because it may return no intent.
            if (resultCode == Activity.RESULT_CANCELED) return;
            // Any camera result other than a cancel crops the temp file from getTempPictureURI,
            // whatever the returned intent holds.
            startPhotoZoom(getTempPictureURI());
            return;
        }

        if (data == null)
            return;
        if (requestCode == 0) {
            if (resultCode != Activity.RESULT_CANCELED && data.getData() != null) startPhotoZoom(data.getData());
        } else if (requestCode == 3) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                File file = new File(mPortraitPath);
                try {
                    // A failure here is only logged; opening the output stream then surfaces any
                    // real problem.
                    file.createNewFile();
                } catch (IOException e) {
                    System.err.println("图像保存失败：" + e.getMessage());
                }


                // The stream is closed by try-with-resources. The form gets the photo only after
                // the JPEG (quality 80) has been written, and a failed save shows a toast instead.
                try (BufferedOutputStream b = new BufferedOutputStream(
                            new FileOutputStream(file))) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 80, b);
                    b.flush();
                    b.close();
                    addCustomerView.setCustomerProfile(photo, mPortraitPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "图像保存失败", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "图像保存失败", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 5:6 selection scaled to 120×135 and returned inline;
        // the result comes back with request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 6);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 135);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private Uri getTempPictureURI() {
        // Returns the same file every time, so the camera's output and the crop's input are the
        // same file.
        return Uri.fromFile(new File(ConfigData.DATA_PATH, "temp.jpg"));
    }

    public OnChooseCustomerListener getOnChooseCustomerListner() {
        return onChooseCustomerListner;
    }

    public void setOnChooseCustomerListner(OnChooseCustomerListener onChooseCustomerListner) {
        this.onChooseCustomerListner = onChooseCustomerListner;
    }
}
