/*
 * Maps an image URI to a File in the cache directory, named after the URI's last path segment.
 */
package com.valnoto.org.shop;

import android.util.Log;

import com.valnoto.org.utils.FileHelper;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public static File getCacheFile(String imageUri) throws IOException {
        Log.e("cacheFile path", FileHelper.getCacheDir().getCanonicalPath() );
        String fileName = getFileName(imageUri);
        File cacheFile = new File(FileHelper.getCacheDir().getCanonicalPath(), fileName);
        return cacheFile;
      }
       
    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path becomes the name; "a/b/c.png"
        // gives "c.png".
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }

}
