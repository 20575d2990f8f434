/*
 * Builds display options on every call and passes them, with the URL, to the shared ImageLoader.
 */
package com.valnoto.org.shop;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a default picture in an ImageView at once, then the picture at the URL once the
 * application's image loader has fetched it. A URL that fails to load leaves the default.
 */
public class AsynImageLoader {

	public void showImageAsyn(ImageView imageView, String url, int defaultResId) {
		// One resource covers the loading, empty-URL and failure cases; the result is cached in
		// memory and on disk, so a repeated URL can be served from a cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
