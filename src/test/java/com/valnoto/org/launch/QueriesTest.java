package com.valnoto.org.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.valnoto.org.AppActivity;
import com.valnoto.org.StartUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stub.start.Device;

/** Jobs 25 and 26: the device codes, sizes and directories the game asks the host. */
@RunWith(RobolectricTestRunner.class)
public class QueriesTest {
    private Device device;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        device.setWifi(false);
        device.launch(StartUpActivity.class);
        assertTrue(device.activity() instanceof AppActivity);
    }

    @Test
    public void deviceCodes() {
        Settings.Secure.putString(device.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c01d2e4b786");
        assertEquals("5f3a9c01d2e4b786", AppActivity.getEquimentCode());
        assertEquals("1", AppActivity.getVersionCode());
    }

    @Test
    public void storageSizesAndDirectories() {
        assertEquals("5.00M", AppActivity.formetFileSize(5242880));
        assertEquals("1.50G", AppActivity.formetFileSize(1610612736L));
        assertEquals("1.00M", AppActivity.formetFileSize(1048576));
        assertEquals("0.4G", AppActivity.formetFileSize(1048575));
        assertEquals("0.2G", AppActivity.formetFileSize(1023));
        assertEquals("0B", AppActivity.formetFileSize(0));

        String total = AppActivity.getTotleSpace();
        String free = AppActivity.getAvailableSpace();
        assertTrue(total, total.matches("\\d+\\.\\d\\d[MG]"));
        assertTrue(free, free.matches("\\d+\\.\\d\\d[MG]|0\\.[24]G|0B"));

        String databases = AppActivity.getDatabaseDirectory();
        assertEquals(device.app().getDatabasePath("save.db").getParent() + "/", databases);
        assertEquals(device.app().getFilesDir().getAbsolutePath(), AppActivity.getFileDirectory());
        assertEquals(device.app().getCacheDir().getAbsolutePath(), AppActivity.getCacheDirectory());
        assertTrue(new File(AppActivity.getExternalDirectory()).isAbsolute());
        assertTrue(AppActivity.getSaveDirectory().startsWith("/"));
        assertTrue(AppActivity.getRootDirectory().startsWith("/"));
        assertTrue(AppActivity.getRootDirectoryIn().startsWith("/"));

        assertEquals("a+b", AppActivity.UrlEncode("a b"));
        assertEquals("%E5%85%94+%26", AppActivity.UrlEncode("兔 &"));
    }
}
