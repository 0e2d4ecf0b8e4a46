/*
 * Shows a QR code bitmap in a centred dialog flagged full screen, with a single cancel button.
 * Callers hand over either a ready bitmap or an image file path through the setters. Those setters
 * must be called before the dialog is first shown, because onCreate reads them once: it applies
 * the layout, sizes the window, resolves the bitmap and wires the button.
 */
package com.calvivik.app.qrCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvivik.app.R;

public class QRCodeDialog extends Dialog implements android.view.View.OnClickListener{
	private static final String TAG = "qr";
	
	private Context mContext;
	
	/**
	 * Decoded only when no bitmap has been supplied; otherwise it is ignored.
	 */
	private String mPicFileName;
	Bitmap mBmpDefaultPic;
	
	private static final int HANDLER_UI_1 = 1;
	private static final int HANDLER_UI_2 = 2;
	private static final int HANDLER_UI_3 = 3;
	
	
	private Button qr_code_dialog_cancel;
	private ImageView qr_code_dialog_image;
	
	
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			int msgWhat = msg.what;
		}
	};
	public QRCodeDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
	}
	
	public void setPicFileName(String picFileName){
		mPicFileName = picFileName;
	}
	public void setBitmapDefaultPic(Bitmap bmpPic){
		mBmpDefaultPic = bmpPic;
	}
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_dialog);
		initWindowConfig();
		initView();
		setupListener();
		
	}
	
	
	private void initWindowConfig() {
		
		 this.setCanceledOnTouchOutside(true);
		/* 隐藏状态栏 */
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		/* 设置显示位置 */
		window.setGravity(Gravity.CENTER);
		
		//获得窗口句柄
		WindowManager m = window.getWindowManager();
	        
		m.getDefaultDisplay();
		// A fixed 700 dp is converted to pixels, so the dialog keeps the same physical width
		// across screen densities.
		wl.width =  dip2px(mContext, 700);    //设置宽度
		window.setAttributes(wl);
	}
	
	 /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 700 dp gives
        // 1050.5, which becomes 1050, and 1 dp gives 2.0, which becomes 2.
        return (int) (dpValue * scale + 0.5f);  
    } 
    
    
    
    

	private void initView() {
		qr_code_dialog_cancel = (Button) findViewById(R.id.qr_code_dialog_cancel);
		qr_code_dialog_image = (ImageView) findViewById(R.id.qr_code_dialog_image);
		
		// A supplied bitmap wins over the file path. The toast appears only when neither is set,
		// and a path that BitmapFactory cannot decode leaves a null bitmap without a toast.
		if (mBmpDefaultPic==null) {
			if (mPicFileName!=null) {
				mBmpDefaultPic = BitmapFactory.decodeFile(mPicFileName , null);
			}else {
				Toast.makeText(mContext, "二维码图片解析失败", Toast.LENGTH_LONG).show();
			}
		}
		qr_code_dialog_image.setImageBitmap(mBmpDefaultPic);
	}
	

	private void setupListener() {
		qr_code_dialog_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_code_dialog_cancel:
			Log.d(TAG, "R.id.qr_code_dialog_cancel");
			this.dismiss();
			break;

		// Only the cancel button is registered with this listener, so this branch just logs.
		default:
			Log.d(TAG, "default");
			break;
		}
	}

}
