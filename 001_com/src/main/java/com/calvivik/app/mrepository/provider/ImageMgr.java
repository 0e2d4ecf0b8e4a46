/*
 * Wraps Universal Image Loader behind a lazily created singleton holding two named option sets:
 * "defalut" and "round". displayImage sends String sources through ImageLoader with the options
 * named by displayType. Drawable, Bitmap and Integer resource sources go straight onto the
 * ImageView. The option map is static and rebuilt on every getInstance call, so displayImage
 * relies on getInstance having run.
 */
package com.calvivik.app.mrepository.provider;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 公共类
 */
public class ImageMgr {
	
	public static final String PIC_DEFALUT = "defalut";
	public static final String PIC_ROUND = "round";
	
	private static ImageMgr imageManager;
	public static Map<String, DisplayImageOptions> imageOptions;
	public static DisplayImageOptions optionsHeadRound;
	public static ImageMgr getInstance() {
		// Only the instance is created once; the lines below rebuild both option sets each time
		// this is called.
		if (imageManager == null) {
			imageManager = new ImageMgr();
		}
		imageOptions = new HashMap<String, DisplayImageOptions>();
		DisplayImageOptions optionsDefault = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.displayer(new FadeInBitmapDisplayer(100))
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageOptions.put(PIC_DEFALUT, optionsDefault);

		// The builder keeps a single displayer, so the later RoundedBitmapDisplayer(150) replaces
		// the fade-in set just before it.
		optionsHeadRound = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100))
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(150)).build();
		imageOptions.put(PIC_ROUND, optionsHeadRound);
		return imageManager;
	}

	private ImageMgr() {

	}

	public void displayImage(ImageView imageView, Object source,
			ImageDownloader.Scheme imgScheme, String displayType) {

		if (imageView instanceof ImageView) {
			if (source instanceof String) {
				DisplayImageOptions options = imageOptions(displayType);

				String uri = (String) source;
				uri = imgScheme.wrap(uri);
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(uri, imageView, options);
			} else if (source instanceof Drawable) {
				imageView.setImageDrawable((Drawable) source);
			} else if (source instanceof Bitmap) {
				imageView.setImageBitmap((Bitmap) source);
			} else if (source instanceof Integer) {
				imageView.setImageResource(((Integer) source)
						.intValue());
			}

		} 
	}

	public DisplayImageOptions imageOptions(String type) {
		DisplayImageOptions option = imageOptions.get(type);
		// An unknown or null type finds no entry and falls back to the default options.
		if (null == option)
			option = imageOptions.get(PIC_DEFALUT);
		else if (type.equalsIgnoreCase(PIC_DEFALUT))
			option = imageOptions.get(PIC_DEFALUT);
		else if (type.equalsIgnoreCase(PIC_DEFALUT))
			option = imageOptions.get(PIC_ROUND);

		return option;
	}

}
