/*
 * Thin static wrappers over the Universal Image Loader singleton: displayImage binds a URL to an
 * ImageView, and loadImage delivers the bitmap to a listener, each optionally with display
 * options. The ImageLoader must be initialised before any of these calls.
 */
package com.valnoto.org.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageManager {
	public static void displayImage(String imgUrl, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imgUrl, imageView);
	}

	public static void displayImage(String imgUrl, ImageView imageView,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
	}

	public static void displayImage(String imgUrl, ImageView imageView,
			ImageLoadingListener mImageLoadingListener) {
		ImageLoader.getInstance().displayImage(imgUrl, imageView,
				mImageLoadingListener);
	}

	public static void displayImage(String imgUrl, ImageView imageView,
			DisplayImageOptions options,
			ImageLoadingListener mImageLoadingListener) {
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options,
				mImageLoadingListener);
	}

	public static void loadImage(String imgUrl,
			SimpleImageLoadingListener mSimpleImageLoadingListener) {
		ImageLoader.getInstance().loadImage(imgUrl,
				mSimpleImageLoadingListener);
	}

	public static void loadImage(String imgUrl, DisplayImageOptions options,
			SimpleImageLoadingListener mSimpleImageLoadingListener) {
		ImageLoader.getInstance().loadImage(imgUrl, options,
				mSimpleImageLoadingListener);
	}

	/**
	 * Unlike the other methods this is an instance method, and it blocks the calling thread until
	 * the bitmap is loaded, so it should not be called on the UI thread.
	 */
	public Bitmap loadImageSync(String imgUrl) {
		return ImageLoader.getInstance().loadImageSync(imgUrl);
	}
}
