/*
 * Routes image requests to the Universal Image Loader singleton: the displayImage overloads bind a
 * URL's image to an ImageView, the loadImage overloads hand the decoded Bitmap to a listener, and
 * loadImageSync returns it directly. Each call reaches ImageLoader.getInstance(), which must
 * already be initialized with a configuration.
 */
package org.cocos2dx.cpp.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageManager {

    /**
     * Uses the loader's default display options and no listener.
     */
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
                                    DisplayImageOptions options, ImageLoadingListener mImageLoadingListener) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options,
                mImageLoadingListener);
    }

    /**
     * Nothing is bound to a view; the result arrives asynchronously through the listener's
     * callbacks.
     */
    public static void loadImage(String imgUrl,
                                 SimpleImageLoadingListener mSimpleImageLoadingListener) {
        ImageLoader.getInstance().loadImage(imgUrl, mSimpleImageLoadingListener);
    }

    public static void loadImage(String imgUrl, DisplayImageOptions options,
                                 SimpleImageLoadingListener mSimpleImageLoadingListener) {
        ImageLoader.getInstance().loadImage(imgUrl, options,
                mSimpleImageLoadingListener);
    }

    /**
     * Unlike the others this needs an ImageManager instance, and it blocks the calling thread
     * until loading ends, so it belongs off the UI thread.
     */
    public Bitmap loadImageSync(String imgUrl) {
        return ImageLoader.getInstance().loadImageSync(imgUrl);
    }
}
