/*
 * Once init has run, it is the default handler for uncaught exceptions in the process, and it
 * keeps the handler it replaced. On a crash, uncaughtException first has saveCrash write the time,
 * the thread name and the stack trace, then passes the same thread and exception to the kept
 * handler. The context given to init is used only to find the log file's path.
 */
package com.valnoto.org.util.crashutils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志: writes the stack trace of an uncaught exception to the file CrashFileUtils reads (in
 * GBK, as it reads it), then hands the exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mInstalled = false;

    /**
     * Synchronized so that threads calling at the same time still share one instance and one kept
     * handler.
     */
    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        // The handler found the first time is the one to hand on to; a later init keeps it.
        if (!mInstalled) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            mInstalled = true;
        }
        // Set on every call, so this stays the default even if another handler was installed after
        // the first init.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Written first because the handler it hands on to may end the process.
        saveCrash(thread, throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrash(Thread thread, Throwable throwable) {
        try {
            File file = new File(CrashFileUtils.getAppPath(mContext) + ".txt");
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // FileOutputStream truncates the file, so it only ever holds the latest crash.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "GBK");
            PrintWriter printer = new PrintWriter(writer);
            printer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + thread.getName());
            throwable.printStackTrace(printer);
            printer.close();
        } catch (Exception e) {
            Log.e("CrashHandler", "crash not saved: " + e);
        }
    }
}
