/*
 * Finds a directory path for crash files and reads a text file stored next to it. getAppPath first
 * builds "<root>/CrashFile/" from external storage when it is mounted, otherwise from the data
 * directory. It returns that path only if it contains "Android/data/"; otherwise it tries the
 * app's external files directory, then builds an "Android/data/<package>/CrashFile/" path.
 * getFileContent appends ".txt" to that path and reads the file as GBK text.
 */
package com.valnoto.org.util.crashutils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 崩溃文件读取类
 */
public class CrashFileUtils {
    public static final String ANDROID_DATA_PATH = "Android/data/";

    private static final String NAME = "CrashFile";
    /**
     * These three values are read once, when the class loads, so a later change in storage mount
     * state is not seen.
     */
    private static final String SD_PATH = Environment.getExternalStorageDirectory().getPath();
    private static final String DATA_PATH = Environment.getDataDirectory().getPath();
    private static final String SD_STATE = Environment.getExternalStorageState();

    /**
     * 获取应用文件目录
     */
    public static String getAppPath(Context context) {

        StringBuilder cachePath = new StringBuilder();
        if (SD_STATE.equals(Environment.MEDIA_MOUNTED)) {
            cachePath.append(SD_PATH);
        } else {
            cachePath.append(DATA_PATH);
        }
        cachePath.append(File.separator);
        cachePath.append(NAME);
        cachePath.append(File.separator);
        // A path such as "<root>/CrashFile/" passes this check only if the root itself contains
        // "Android/data/".
        if (cachePath.toString().contains(ANDROID_DATA_PATH)) {
            return cachePath.toString();
        }
        // getExternalFilesDir returns null when shared storage is unavailable; the last resort
        // below then serves.
        File dir = context.getExternalFilesDir(NAME);
        String path = dir != null ? dir.getAbsolutePath() : "";
        if (path.contains(ANDROID_DATA_PATH)) {
            return path;
        }
        // Last resort; for package "com.example.app" this gives "<external
        // root>/Android/data/com.example.app/CrashFile/".
        return Environment.getExternalStorageDirectory() + "/" + ANDROID_DATA_PATH + context.getPackageName() + "/" + NAME + "/";
    }

    /**
     * 获取读取文件的内容
     */
    public static String getFileContent(Context context) {
        InputStream instream = null;
        String result = "";
        // The app path ends in a separator, so the file read is named ".txt" inside the CrashFile
        // directory, for example "…/CrashFile/.txt".
        String fileName = getAppPath(context) + ".txt";
        File file = new File(fileName);
        // Only a directory at that path is rejected here; a missing file falls through, and the
        // FileNotFoundException is caught below, leaving "".
        if (file.isDirectory()) {
            Log.i("zeng", "The File doesn't not exist " + file.getName() + file.getPath());
        } else {
            // The name built above is always ".txt", so this check passes for it.
            if (file.getName().endsWith(".txt") || file.getName().endsWith(".doc")) {
                try {
                    instream = new FileInputStream(file);
                    InputStreamReader inputreader = new InputStreamReader(instream, "GBK");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    //分行读取
                    while ((line = buffreader.readLine()) != null) {
                        // Every line, including the last, gets a trailing "\n"; an empty file
                        // gives "".
                        result += line + "\n";
                    }
                    instream.close();
                } catch (FileNotFoundException e) {
                    Log.d("TestFile", "The File doesn't not exist.");
                } catch (IOException e) {
                    Log.d("TestFile", e.getMessage());
                }
            }
        }
        // Returns "" when the path is a directory, the file is missing or reading fails before any
        // line is added.
        return result;
    }

}
