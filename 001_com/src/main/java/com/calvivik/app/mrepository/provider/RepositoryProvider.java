/*
 * Chooses thumbnails and background colors for repository entries and opens those entries for
 * preview. The two setThumbnailImage overloads take either an EbtFile or a VRepository. Each
 * clears both ImageViews, then switches on the file type to fill the outer or the inner view, and
 * colors the outer view with getCoverBg. The two play overloads turn an entry into an EbtFile,
 * attach an Intent for shortcuts, write a usage log and pass the file to FileUtils.previewFile.
 * The constructor's context is used by every instance method and also builds the FileIconHelper.
 */
package com.calvivik.app.mrepository.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mhelper2.HelperActivity1;
import com.calvivik.app.mrepository.provider.FileTypeHelper.FileTypeAll;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.IntentUtils;
import com.calvivik.utils.UIHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.File;

public class RepositoryProvider {
	private Context context;
	/**
	 * Built once from the provider's context. The video branches of both overloads use it to draw
	 * into both the inner and outer views.
	 */
	FileIconHelper iconHelper;
	public RepositoryProvider(Context context) {
		this.context = context;
		iconHelper = new FileIconHelper(context);
	}

	/**
	 * Maps each type to a hex string, and Color.parseColor turns that string into an ARGB int. A
	 * null type throws NullPointerException at the enum switch.
	 */
	public int getCoverBg(FileTypeAll type) {
		String result = "#ffffff";
		switch (type) {
		case FILE_TYPE_IMAGE:				result = "#ffffff";				break;
		case FILE_TYPE_AUDIO:				result = "#653ebf";				break;
		case FILE_TYPE_VIDEO:				result = "#002d8a";				break;
		case FILE_TYPE_PPT:					result = "#e87731";				break;
		case FILE_TYPE_WORD:				result = "#2f93e8";				break;
		case FILE_TYPE_PDF:					result = "#be1d49";				break;
		case FILE_TYPE_EXCEL:				result = "#00a51b";				break;
		case FILE_TYPE_TEXT:				result = "#2f93e8";				break;
		case FILE_TYPE_APK:					result = "#019eaf";				break;
		case FILE_TYPE_APP:					result = "#019eaf";				break;
		case FILE_TYPE_WEB:					result = "#e39f18";				break;
		case FILE_TYPE_SHORTCUT:			result = "#f2f1f9";				break;
		case FILE_TYPE_OTHER:				result = "#404040";				break;
		default:							result = "#ffffff";				break;	
		}
		return Color.parseColor(result);
	}

	/**
	 * 设置缩略图
	 * @param thumbnail       缩略图
	 * @param thumbnailInner  内层图标
	 * @param file            文件
	 */
	public void setThumbnailImage(ImageView thumbnail ,ImageView thumbnailInner,EbtFile file){
		FileTypeAll fileType = file.type;
		// Each branch below sets only one of the views, so clearing both first stops an image from
		// an earlier call lingering.
		thumbnail.setImageBitmap(null);
		thumbnailInner.setImageBitmap(null);
		thumbnailInner.setBackgroundDrawable(null);
		// The color is set before the switch, so it sits behind whatever image a branch draws.
		thumbnail.setBackgroundColor(new RepositoryProvider(context).getCoverBg(fileType));
		switch (fileType) {
		case FILE_TYPE_IMAGE:
			// The path is URI-decoded first, so an escape such as %20 becomes a space before the
			// loader reads it as a FILE-scheme path.
			String url = Uri.decode(file.path);
			ImageMgr.getInstance().displayImage(thumbnail, url, Scheme.FILE, "defalut");
			break;
		case FILE_TYPE_VIDEO:
			// A missing file, or any exception from the check or the icon helper, shows the
			// broken-file drawable on the outer view.
			try {
				File f = new File(file.path);
				if(!f.exists()){
					thumbnail.setImageResource(R.drawable.repository_file_broken);
				}else{
					iconHelper.setIcon(file, 11, null, thumbnailInner, thumbnail);
				}
			} catch (Exception e) {
				e.printStackTrace();
				thumbnail.setImageResource(R.drawable.repository_file_broken);
			}

			break;
		case FILE_TYPE_APK:
			// The icon is read from the APK at the entry's path.
			thumbnailInner.setImageDrawable(FileUtils.getApkIcon(context, file.path));
			break;
		case FILE_TYPE_APP:
			// Needs a non-null package name. The activity name is passed through unchecked.
			if(file.packageName !=null && file.packageName !=null ){
				thumbnailInner.setImageDrawable(FileUtils.getAppIcon(context, file.packageName, file.activityName));
			}
			break;
		case FILE_TYPE_SHORTCUT:
			// A null or empty array leaves the inner view blank. Bytes that do not decode give a
			// null bitmap from decodeByteArray.
			byte[] bb = file.shortcutIcon;
			if (bb != null && bb.length > 0) {
				thumbnailInner.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(bb, 0, bb.length)));
			}
			break;
		default:
			// Any remaining type gets a fixed per-type square thumbnail, set as the inner view's
			// background.
			thumbnailInner.setBackgroundResource(FileUtils.getSquareThumb(fileType));
			break;
		}
	}

	/**
	 * 设置缩略图
	 * @param thumbnail       缩略图
	 * @param thumbnailInner  内层图标
	 * @param repository      资料
	 */
	public void setThumbnailImage(ImageView thumbnail ,ImageView thumbnailInner,VRepository repository){
		thumbnail.setImageBitmap(null);
		thumbnail.setBackgroundDrawable(null);
		thumbnailInner.setImageBitmap(null);
		thumbnailInner.setBackgroundDrawable(null);

		// getContentType is unboxed here, so it must be non-null.
		FileTypeAll fileType = FileTypeAll.valueOf(repository.getContentType().intValue());
		switch (fileType) {
		case FILE_TYPE_IMAGE:
			ImageMgr.getInstance().displayImage(thumbnail, repository.getLocalPath(), Scheme.FILE, "defalut");
			break;
		case FILE_TYPE_VIDEO:
			File f = new File(repository.getLocalPath());
			if(!f.exists()){
				thumbnail.setImageResource(R.drawable.repository_file_broken);

			}else{
				// Builds an EbtFile holding only the path and the folder flag, so the same icon
				// helper as the EbtFile overload can be reused.
				EbtFile file = new EbtFile();
				file.isFolder = false;
				file.path = repository.getLocalPath();
				iconHelper.setIcon(file, 11, null, thumbnailInner, thumbnail);
			}
			break;
		case FILE_TYPE_APK:
			thumbnailInner.setImageDrawable(FileUtils.getApkIcon(context, repository.getLocalPath()));
			break;
		case FILE_TYPE_APP:
			// Both the package name and the class name are required to look up the app icon.
			if(repository.getPackageName() !=null && repository.getClassName() !=null ){
				thumbnailInner.setImageDrawable(FileUtils.getAppIcon(context, repository.getPackageName(),repository.getClassName()));
			}
			break;
		case FILE_TYPE_SHORTCUT:
			byte[] bb = repository.getShortcutIcon();
			if (bb != null && bb.length > 0) {
				thumbnailInner.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(bb, 0, bb.length)));
			}
			break;
		default:
			thumbnailInner.setBackgroundResource(FileUtils.getSquareThumb(fileType));
			break;
		}
		// Here the color is applied after the switch, on a background that was cleared at the top.
		thumbnail.setBackgroundColor(new RepositoryProvider(context).getCoverBg(fileType));

	}

	

	/**
	 * 预览repository
	 */
	public void play(VRepository v){
		if(v != null){
			EbtFile f;
			// A shortcut has no path. Its EbtFile is rebuilt from the stored intent string, and
			// its type is taken from the content type.
			if(v.getContentType().intValue() == FileTypeAll.FILE_TYPE_SHORTCUT.getValue()){							
				f = new EbtFile();
				Intent intent = IntentUtils.getShortcutIntent(v.getIntentString());						
				f.intentString = v.getIntentString();
				f.intent = intent;
				f.type = FileTypeAll.valueOf(v.getContentType().intValue());
			}else{//非shortcut类型，有packageName时不能打开自身
				// Any package name containing "com.calvivik.app", subpackages included, is refused
				// before the usage log is written, so a refused entry logs nothing.
				if(v.getPackageName() !=null && v.getPackageName().contains("com.calvivik.app")){
					UIHelper.makeToast(context, "请不要打开自身");
					return;
				}
				// All other types are built from local path, content type, name, package and
				// class.
				f = new EbtFile(v.getLocalPath(), v.getContentType().intValue(), v.getName(),v.getPackageName(),v.getClassName());
			}
			EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_PLAY", "预览文件","");
			FileUtils.previewFile(context, f);
		}
	}

	/**
	 * 预览文件
	 */
	public void play(EbtFile file) {
		// For shortcuts, the intent is rebuilt from intentString on every call and replaces any
		// intent already set.
		if (file.type == FileTypeAll.FILE_TYPE_SHORTCUT) {
			Intent intent = IntentUtils.getShortcutIntent(file.intentString);
			file.intentString = file.intentString;
			file.intent = intent;
		}
		EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_PLAY", "预览文件",
				"");
		FileUtils.previewFile(context, file);
	}

    /**
     * 唤起帮助界面
     */
    public static void help(Context context,int HelperID,int MenuId) {
        // Static, so the caller supplies the Context. The two IDs travel as int extras under the
        // keys "HelperID" and "MenuId".
        Intent intent = new Intent(context, HelperActivity1.class);
        intent.putExtra("HelperID",HelperID);
        intent.putExtra("MenuId",MenuId);
        context.startActivity(intent);
    }
}
