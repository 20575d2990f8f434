/*
 * Sets up process-wide services when the app starts. The constructor sets share platform keys.
 * onCreate then adds the activity lifecycle counter, pre-initializes push, installs the crash
 * handler and configures the image loader. getContext returns the application context saved in
 * onCreate, so it is null until onCreate has run. Full push setup starts only in the main process,
 * only after the user has agreed to the privacy terms, and runs on its own thread.
 */
package com.valnoto.org.base;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.socialize.PlatformConfig;
import com.valnoto.org.umhelper.MyPreferences;
import com.valnoto.org.umhelper.PushHelper;
import com.valnoto.org.util.crashutils.CrashHandler;
import com.valnoto.org.utils.FileHelper;

import java.io.File;

public class BaseApplication extends Application {

    private static Context mContext;
    String TAG = "BaseApplication";

    public BaseApplication() {
        // These run when the process creates the Application object, so the keys are set before
        // onCreate and before any activity exists.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 注册应用程序前后台监听
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());

        // Saved before CrashHandler and initImageLoader below, which both receive this same
        // context.
        mContext = getApplicationContext();

        // Runs in every process; in a process other than the main one it also performs the full
        // push init itself.
        PushHelper.preInit(this);

        // Both checks must pass: before agreement nothing beyond pre-init happens, and non-main
        // processes were already initialized inside preInit.
        if (MyPreferences.getInstance(this).hasAgreePrivacyAgreement() && PushHelper.isMainProcess(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext());
                }
            }).start();
        }

        CrashHandler.getInstance().init(mContext);//crash日志

        // Application.onCreate runs before any activity, so the image loader is ready before the
        // first screen uses it.
        initImageLoader(mContext);
    }

    public static void initImageLoader(Context context) {

        FileHelper.setContext(context);
        File cacheDir = FileHelper.getCacheDir();

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .build();

        // Loads run at thread priority 3 (NORM_PRIORITY 5 minus 2) and the newest requests load
        // first (LIFO). Memory keeps one size per image, disk files are named by MD5 hash, and the
        // disk size is 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)

                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs().defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);

    }
}
