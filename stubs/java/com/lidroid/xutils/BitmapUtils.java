// Stand-in for xUtils' BitmapUtils (xUtils is served by no registry): display() hands the work on
// to universal-image-loader and reports the result to the callback.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

public class BitmapUtils {
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    public <T extends View> void display(final T container, final String uri,
            final DefaultBitmapLoadCallBack<T> callBack) {
        // Only DISK_CACHE or URI is reported here; xUtils also reports MEMORY_CACHE when the
        // picture is already held in memory.
        final BitmapLoadFrom from = DiskCacheUtils.findInCache(uri,
                ImageLoader.getInstance().getDiskCache()) != null
                ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
        ImageLoader.getInstance().loadImage(uri, null, null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callBack.onLoadCompleted(container, uri, loadedImage, config, from);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.onLoadFailed(container, uri, null);
            }
        }, (imageUri, view, current, total) -> callBack.onLoading(container, uri, config, total, current));
    }
}
