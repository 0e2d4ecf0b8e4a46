/*
 * Shows a narrowed, bottom-anchored dialog-style screen that lets the user pick a file by category
 * or take a camera photo, and hands the result to one static OnOperationListener. Tapping a
 * category builds an RpImportFragmentP2 with the type, category, view flag and caller. It swaps
 * that fragment into the frame and flips the ViewFlipper to its second page. The fragment's
 * callbacks then return the picked file or navigation events here. The photo path launches the
 * system camera and, in onActivityResult, turns either the prepared output file or a returned
 * bitmap into an EbtFile before finishing.
 */
package com.calvivik.app.mrepository.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.mcustomer.ui.util.CustomerInfoViewFactory;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.ConfigData;
import com.calvivik.utils.EbtMediaSannerClient;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RpImportActivity extends FragmentActivity implements
		View.OnClickListener {
	public static final String TAG = RpImportActivity.class.getName();
	public static final String FROM = "from";
	public static final int REQUESTCODE_CAMERA = 1001;
	private View back;
	private View vPhotoButton;
	private View vFile, vDoc, vImg, vVideo, vAudio, vApp, vShortcut, vPhoto;
	private ViewFlipper mViewFlipper;
	private File mPhotoFile;
	private String mFrom;
	/**
	 * Static, so every instance shares it until setOnOperationListener replaces it. When it is
	 * null, picked files and back events are dropped, and a file pick does not finish the screen.
	 */
	private static OnOperationListener onOperationListener;
	VRepositoryCategory category;
	private RpImportFragmentP2 fragment2;
	/**
	 * Sent to each new fragment as "flagViewType" and overwritten by every onClicked callback, so
	 * the next fragment opens with the last value the fragment reported. Starts at 11.
	 */
	private int flagView = 11;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rp_import);
		Window dialogWindow = getWindow();
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Width is the display width times 2.62/3.62, roughly 72%. For example, a 1080-pixel
		// display gives (int)(1080 * 2.62 / 3.62) = 781.
		lp.width = (int) (UIHelper.getDisplayWidth(context) * 2.62 / 3.62);
		dialogWindow.setAttributes(lp);
		this.setFinishOnTouchOutside(false);
		Intent intent = getIntent();
		if (intent != null) {
			this.category = (VRepositoryCategory) intent.getSerializableExtra("category");
			this.mFrom = intent.getStringExtra(RpImportActivity.FROM);
		}
		initView();
		initListener();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void initView() {
		back = findViewById(R.id.rp_explorer_main_back);
		vPhotoButton = findViewById(R.id.rp_explorer_main_photo);
		mViewFlipper = (ViewFlipper) findViewById(R.id.rp_explorer_main_viewpager);
		vFile = findViewById(R.id.file);
		vDoc = findViewById(R.id.doc);
		vImg = findViewById(R.id.img);
		vVideo = findViewById(R.id.video);
		vAudio = findViewById(R.id.audio);
		vApp = findViewById(R.id.app);
		vShortcut = findViewById(R.id.shortcut);
		vPhoto = findViewById(R.id.photo);

		// A caller named CustomerInfoViewFactory gets the photo tile inside the category list and
		// no separate photo button. Every other caller gets the button and no tile. Both routes
		// end in startActivityForPhoto.
		if (CustomerInfoViewFactory.class.getName().equals(mFrom)) {
			vPhotoButton.setVisibility(View.GONE);
		} else {
			vPhoto.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		back.setOnClickListener(this);
		vPhotoButton.setOnClickListener(this);
		vFile.setOnClickListener(typeListener);
		vDoc.setOnClickListener(typeListener);
		vImg.setOnClickListener(typeListener);
		vVideo.setOnClickListener(typeListener);
		vAudio.setOnClickListener(typeListener);
		vApp.setOnClickListener(typeListener);
		vShortcut.setOnClickListener(typeListener);
		vPhoto.setOnClickListener(typeListener);
	}

	/**
	 * 点击文件类别
	 */
	private View.OnClickListener typeListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View view) {
			// Also serves as the fallback for any clicked id the switch does not list.
			FileTypeHelper.FileTypeAll fileType = FileTypeHelper.FileTypeAll.FILE_TYPE_FOLDER;
			switch (view.getId()) {
			case R.id.file:
				fileType = FileTypeHelper.FileTypeAll.FILE_TYPE_FOLDER;
				break;
			case R.id.doc:
				fileType = FileTypeHelper.FileTypeAll.FILE_TYPE_DOC;
				break;
			case R.id.img:
				fileType = FileTypeHelper.FileTypeAll.FILE_TYPE_IMAGE;
				break;
			case R.id.video:
				fileType = FileTypeHelper.FileTypeAll.FILE_TYPE_VIDEO;
				break;
			case R.id.audio:
				fileType = FileTypeHelper.FileTypeAll.FILE_TYPE_AUDIO;
				break;
			case R.id.app:
				fileType = FileTypeHelper.FileTypeAll.FILE_TYPE_APP;
				break;
			case R.id.shortcut:
				fileType = FileTypeHelper.FileTypeAll.FILE_TYPE_SHORTCUT;
				break;
			case R.id.photo:
				// Reuses the photo button's click handling through onClick, even while that button
				// is GONE. The return skips building a fragment.
				vPhotoButton.callOnClick();
				return;
			}

			// Each tap creates a fresh fragment that replaces the previous one, so fragment2 is
			// always the fragment back() queries.
			fragment2 = new RpImportFragmentP2();
			Bundle bun = new Bundle();
			bun.putSerializable("typeKey", fileType);
			bun.putSerializable("category", category);
			bun.putInt("flagViewType", flagView);
			bun.putString(FROM, mFrom);
			fragment2.setOnFileFetchedListener(new RpImportFragmentP2.OnFileFetchedListener() {

				@Override
				public void onFileFetched(EbtFile file) {
					if (onOperationListener != null) {
						onOperationListener.fetch(file);
						finish();
					}

				}
			});
			fragment2.setArguments(bun);
			replaceFragment(fragment2);
			fragment2.setOnViewClickListener(new RpImportFragmentP2.OnViewClickListener() {

				@Override
				public void onClicked(int flag, int flagViewType) {
					// Stored before dispatching, so both the back and ok actions keep the latest
					// view type for the next fragment.
					flagView = flagViewType;
					switch (flag) {
					case R.id.rp_explorer_main_p2_back:
						back();
						break;
					case R.id.rp_explorer_main_p2_ok:
						back2Main();
						break;
					default:
						break;
					}
				}
			});
			// Flips to page 1, the fragment page. back() flips to page 0, the category list.
			UIHelper.flipNum(context, mViewFlipper, 101, 1);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rp_explorer_main_back:
			back2Main();
			break;
		case R.id.rp_explorer_main_photo:
			startActivityForPhoto();
			break;

		default:
			break;
		}
	}

	/**
	 * 启动拍照Activity，由系统处理图片信息
	 */
	public void startActivityForPhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The output file is prepared before launch so onActivityResult can read it back. If
			// it is null, no EXTRA_OUTPUT is passed and the camera can only return a bitmap.
			mPhotoFile = getPictureFile();
			if (mPhotoFile != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mPhotoFile));
			}
			startActivityForResult(intent, REQUESTCODE_CAMERA);// 启动拍摄页面
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			UIHelper.makeToast(this, "未安装相机程序，无法启动", true);
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.makeToast(this, "启动相机失败", true);
		}
	}

	/**
	 * 拍照的照片位置
	 * 
	 */
	private File getPictureFile() {
		// Returns null only when mkdirs throws. A failed createNewFile is just logged, so a File
		// that may not exist yet is still returned.
		File filePhotoDir = new File(ConfigData.PHOTO_PATH_CAMERA);
		File filePhoto = null;
		if (!filePhotoDir.exists()) {
			try {
				filePhotoDir.mkdirs();
			} catch (Exception e) {
				return filePhoto;
			}
		}
		String filePhotoName = EbtUtils.getPortraitFileName(0)
				+ EbtUtils.getSuffix(0);
		filePhoto = new File(ConfigData.PHOTO_PATH_CAMERA + File.separator
				+ filePhotoName);
		try {
			filePhoto.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePhoto;
	}

	/**
	 * 返回数据处理，如果拍照后的某个地址，就直接进行上述操作；如果只是返回拍摄到照片，就按Bitmap进行处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is accepted.
		if (requestCode == REQUESTCODE_CAMERA && resultCode != RESULT_CANCELED) {
			
			// No data or no extras means the camera wrote straight to the EXTRA_OUTPUT file.
			// Otherwise only the small "data" bitmap came back, and it is saved to a fresh file.
			if (data == null || data.getExtras() == null) {// 是否返回照片
				if (mPhotoFile != null && onOperationListener != null) {
					EbtFile ebtFile = new EbtFile();
					try {
						// If getCanonicalPath throws, path keeps EbtFile's default while the
						// listener is still called with it.
						ebtFile.path = mPhotoFile.getCanonicalPath();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ebtFile.type = FileTypeHelper.FileTypeAll.FILE_TYPE_IMAGE;
					ebtFile.name = mPhotoFile.getName();
					onOperationListener.fetch(ebtFile);
					// The media scan runs on its own thread after the listener has been told, so
					// finish is not held up by it.
					if (mPhotoFile.exists()) {
						scanFileForMediaStore(mPhotoFile);
					}
					finish();
				}
			} else {// 返回Bitmap数据
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						// The thumbnail goes into a new file at JPEG quality 100. The inner
						// finally closes the stream even if compress or flush throws. The outer
						// catch only logs, so a failed write reaches neither the listener nor
						// finish.
						File filePhoto = getPictureFile();
						BufferedOutputStream outStream;
						try {
							outStream = new BufferedOutputStream(
									new FileOutputStream(filePhoto));
							try {
								photo.compress(Bitmap.CompressFormat.JPEG, 100,
										outStream);
								outStream.flush();
							} finally {
								outStream.close();
							}

							if (onOperationListener != null) {
								EbtFile ebtFile = new EbtFile();
								ebtFile.path = filePhoto.getCanonicalPath();
								ebtFile.type = FileTypeHelper.FileTypeAll.FILE_TYPE_IMAGE;
								ebtFile.name = filePhoto.getName();
								onOperationListener.fetch(ebtFile);
								finish();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 扫描生成的图片，便于存储，使用多线程处理，减少其他处理的等待时间
	 * 
	 * @param file
	 */
	private void scanFileForMediaStore(final File file) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				EbtMediaSannerClient client = new EbtMediaSannerClient(file);
				// Built with the application context rather than the activity, since the
				// connection may outlive this finishing screen. connect() returns at once and the
				// scan proceeds through the client.
				MediaScannerConnection mediaScanConn = new MediaScannerConnection(
						RpImportActivity.this.getApplicationContext(), client);
				client.setMediaScannerConnection(mediaScanConn);
				mediaScanConn.connect();
			}
		});
		t.start();
	}

	private void replaceFragment(Fragment frg) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replaces whatever fragment is in rp_explorer_frm2, so only one import fragment is
		// attached at a time. The tag is empty.
		ft.replace(R.id.rp_explorer_frm2, frg, "");
		ft.commit();
	}

	/**
	 * The screen finishes before the listener hears back(true), which is sent whether the user
	 * cancelled or confirmed.
	 */
	private void back2Main() {
		finish();
		if (onOperationListener != null) {
			onOperationListener.back(true);
		}
	}

	/**
	 * Must be called before the screen can report anything. One caller's registration overwrites
	 * another's.
	 */
	public static void setOnOperationListener(
			OnOperationListener onOperationListener) {
		RpImportActivity.onOperationListener = onOperationListener;
	}

	public interface OnOperationListener {
		public void fetch(EbtFile file);

		public void back(boolean isExit);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// Page 0 is the category list, so back closes the screen. On the fragment page in folder
		// mode, a path that is one of the fragment's roots flips back to the list. Any other path
		// moves up one directory while staying on the page, e.g. /sdcard/DCIM/Camera becomes
		// /sdcard/DCIM. Other file types always flip straight back.
		if (mViewFlipper.getDisplayedChild() == 0) {
			back2Main();
		} else {
			FileTypeHelper.FileTypeAll type = fragment2.getFileType();
			if (type == FileTypeHelper.FileTypeAll.FILE_TYPE_FOLDER) {
				String path = fragment2.getRootPath();
				if (fragment2.getRoots().containsKey(path)) {
					UIHelper.flipNum(context, mViewFlipper,
							201, 0);
				} else {
					path = new File(path).getParent();
					fragment2.setRootPath(path);
				}
			} else {
				UIHelper.flipNum(context, mViewFlipper, 201, 0);
			}
		}
	}
}
