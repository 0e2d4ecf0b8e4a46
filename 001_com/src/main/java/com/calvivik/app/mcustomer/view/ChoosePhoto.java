/*
 * Dialog fragment that offers a photo from the gallery or the camera, crops it to a square, saves
 * it as a JPEG and passes the saved path to an OnPhotoSelectedListener. A list tap starts one of
 * two activities for a result. onActivityResult sends both the gallery result and the camera's
 * temporary file on to the crop activity, then writes the crop result to the portrait path. The
 * request codes PHOTOZOOM, PHOTOHRAPH and PHOTORESULT tie each step to its result.
 */
package com.calvivik.app.mcustomer.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcustomer.adapter.CustomerPopAdapter;
import com.calvivik.ConfigData;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoosePhoto extends DialogFragment {

    private View mainView;
    /**
     * newInstance creates this once and then returns the same object on every call.
     */
    private static ChoosePhoto choosePhoto;
    public final static int FLAG_FROM_ALBUM = 0;
    public final static int FLAG_FROM_CAMERA = 1;
    private Context context;
    private ArrayList<PopDataItem> list;
    private ListView listView;
    private CustomerPopAdapter adapter;
    Bitmap photo;
    /**
     * NONE is compared with resultCode; 0 is also the value of Activity.RESULT_CANCELED, so
     * cancelled requests stop there.
     */
    final int NONE = 0;
    final int PHOTOHRAPH = 11;// 拍照
    final int PHOTOZOOM = 12; // 缩放
    final int PHOTORESULT = 13;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private OnPhotoSelectedListener onPhotoSelectedListener;
    /**
     * First the path of the camera's temporary file, then the path of the saved crop; the listener
     * receives the latter.
     */
    private String picpath = null;
    private Intent intent = null;

    public ChoosePhoto() {
        list = new ArrayList<PopDataItem>();
    }

    public static ChoosePhoto newInstance() {
        if (choosePhoto == null) {
            choosePhoto = new ChoosePhoto();
        }
        return choosePhoto;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A "portrait" bitmap passed in the arguments becomes the initial photo; a crop result
            // replaces it.
            photo = (Bitmap) bundle.get("portrait");
        }
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater's context is kept because initData, which runs next, needs it to build the
        // adapter.
        context=inflater.getContext();
        mainView=inflater.inflate(R.layout.customer_2_pop, null);
        listView=(ListView) mainView.findViewById(R.id.customer_2_pop_listview);

        initData();
        initListener();
        
        return mainView;
    }

    private void initListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.notifyDataSetChanged();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("position", position);
                // Position 0 opens the gallery and position 1 the camera; the third, blank row
                // does nothing.
                switch (position) {
                    case 0:
                        getPhotoFromAlbum();
                        break;
                    case 1:
                        getPhotoFromCamera();
                        break;

                    default:
                        break;
                }


            }
        });
    }

    private void initData() {
        list.clear();
        PopDataItem p1 = new PopDataItem();
        p1.setText("相册");
        p1.setResourceId(R.drawable.widget_file_image_black);
        PopDataItem p2 = new PopDataItem();
        list.add(p1);
        p2.setText("拍照");
        p2.setResourceId(R.drawable.widget_file_image_black);
        list.add(p2);
        // The third item has no text or icon set, so it shows as an empty row that the click
        // handler ignores.
        PopDataItem p3 = new PopDataItem();
        list.add(p3);

        adapter = new CustomerPopAdapter(context, list);
        listView.setAdapter(adapter);
    }

    /**
     * Needs the adapter that onCreateView builds, since adapter is null before then. Items are
     * appended, after the list is cleared only when needClear is true.
     */
    public void setData(List<PopDataItem> list, boolean needClear) {
        if (needClear) {
            this.list.clear();
        }
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void getPhotoFromAlbum() {
        intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        // The picked image's URI comes back as the result intent's data, which onActivityResult
        // passes to the crop step.
        startActivityForResult(intent, PHOTOZOOM);
    }

    public void getPhotoFromCamera() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its picture to temp.jpg under PORTRAITPATH; onActivityResult rebuilds
        // the same path to crop it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ConfigData.PORTRAITPATH,
                "temp.jpg")));
        startActivityForResult(intent, PHOTOHRAPH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == NONE) {
            return;
        }

        // Handled before the null-intent check because the picture is read from the file, not from
        // the returned intent, so it is cropped even when no intent comes back.
        if (requestCode == PHOTOHRAPH) {
            picpath = ConfigData.PORTRAITPATH + File.separator + "temp.jpg";
            File picture = new File(picpath);
            Uri uri = Uri.fromFile(picture);
            startPhotoZoom(uri);
        }

        // This intent is the parameter, which hides the field of the same name.
        if (intent == null) {
            return;
        }

        if (requestCode == PHOTOZOOM) {
            Uri uri = intent.getData();
            startPhotoZoom(uri);
        }
        if (requestCode == PHOTORESULT) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The crop activity returns the bitmap under "data" because startPhotoZoom asks
                // for return-data.
                photo = extras.getParcelable("data");
                // 保存到本地
                String filePath = EbtUtils.getCompletePortraitPath();
                File file = new File(filePath);
                try {
                    // A failure here is only logged; whether the stream below opens decides if the
                    // save goes on.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                    // picpath changes only if the file stream opened. Otherwise the listener
                    // is not called.
                    this.picpath = filePath;
                    bos.flush();
                    bos.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the file cannot be opened, the method returns before the listener is
                    // called.
                    return;
                } catch (IOException e) {
                    // Other write errors are only logged, and the listener still receives
                    // filePath.
                    e.printStackTrace();
                } finally {
                    // Closes the stream in case writing failed before the close inside the try.
                    FileUtils.closeQuietly(bos);
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, out);

                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.selected(this.picpath);

                }

            }

        }

    }

    /**
     * 截取图片
     */

    public void startPhotoZoom(Uri uri) {
        // Starts whichever activity handles this crop action; its result returns with PHOTORESULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 300);
        intent.putExtra("aspectY", 300);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data asks for the cropped bitmap in the result extras, which onActivityResult
        // reads under "data".
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESULT);
    }
    public void setOnPhotoSelectedListener(
            OnPhotoSelectedListener onPhotoSelectedListener) {
        this.onPhotoSelectedListener = onPhotoSelectedListener;
    }

    /**
     * selected receives the path of the saved JPEG; dismiss is never called from this class.
     */
    public interface OnPhotoSelectedListener {

        void selected(String path);

        void dismiss();
    }

}
