/*
 * Checks the answers AppActivity's static queries give the game. These cover the launch-ad switch
 * kept in ParkDB, file-size formatting, storage sizes and folders, URL encoding, device ids and
 * network state. Each test boots a device with MediaService bindable. It then launches
 * AppActivity, or StartUpActivity, which must open AppActivity. Network state is changed through
 * the device's Wi-Fi switch and Robolectric's connectivity shadow.
 */
package com.valnoto.org.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.valnoto.org.AppActivity;
import com.valnoto.org.StartUpActivity;
import com.valnoto.org.music.MediaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import stub.start.Device;

/** What the game asks the host (jobs 25, 26, 34), answered by the host the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class HostQueriesTest {
    private Device device;

    @Before
    public void startHost() throws Exception {
        device = Device.boot();
        device.bindable(MediaService.class);
    }

    @Test
    public void launchAdSwitch() {
        // With no network the launcher makes the switch's row (off) and opens the host at once.
        device.setWifi(false);
        device.launch(StartUpActivity.class);
        assertTrue(device.activity() instanceof AppActivity);
        // Row 1 of ParkDB is the launch-ad switch, and it starts off.
        ParkDB db = new ParkDB(device.app());
        assertFalse(db.isShowEnable(1));

        AppActivity.showLaunchAd();
        assertTrue(db.isShowEnable(1));
        AppActivity.hideLaunchAd();
        assertFalse(db.isShowEnable(1));
    }

    @Test
    public void storageSizesAndFolders() {
        device.launch(AppActivity.class);
        // 5242880 is 5 × 1048576, which gives "5.00M". 1610612736 is 1.5 × 1073741824, which gives
        // "1.50G".
        assertEquals("5.00M", AppActivity.formetFileSize(5242880));
        assertEquals("1.50G", AppActivity.formetFileSize(1610612736L));
        assertEquals("1.00M", AppActivity.formetFileSize(1048576));
        assertEquals("0.4G", AppActivity.formetFileSize(1048575));
        assertEquals("0.2G", AppActivity.formetFileSize(1023));
        assertEquals("0B", AppActivity.formetFileSize(0));
        // The total always has two decimals and a unit of M or G.
        assertTrue(AppActivity.getTotleSpace(), AppActivity.getTotleSpace().matches("\\d+\\.\\d\\d[MG]"));
        String free = AppActivity.getAvailableSpace();
        // The free space may also take the forms the small sizes above produce.
        assertTrue(free, free.matches("\\d+\\.\\d\\d[MG]|0\\.[24]G|0B"));
        int rate = AppActivity.getSpaceRate();
        assertTrue(rate >= 0 && rate <= 100);

        // The database folder is the parent of save.db's path, with a trailing slash.
        assertEquals(device.app().getDatabasePath("save.db").getParent() + "/", AppActivity.getDatabaseDirectory());
        assertEquals(device.app().getFilesDir().getAbsolutePath(), AppActivity.getFileDirectory());
        assertEquals(device.app().getCacheDir().getAbsolutePath(), AppActivity.getCacheDirectory());
        File root = new File(AppActivity.getRootDirectory());
        assertEquals(new File(AppActivity.getExternalDirectory(), "TuxiaobeiApp"), root);
        // The game saves downloads where the player looks for them.
        File save = new File(AppActivity.getSaveDirectory());
        assertEquals(new File(FileHelper.getExternalDirectory() + "/TuxiaobeiApp/offlineData/"), save);
        assertTrue(save.isDirectory());
        // The internal root is created under the files directory.
        assertTrue(new File(AppActivity.getRootDirectoryIn()).isDirectory());
        assertTrue(AppActivity.getRootDirectoryIn().startsWith(AppActivity.getFileDirectory()));

        // The encoding is form-style: a space becomes +, & becomes %26, and other characters are
        // sent as UTF-8 bytes in percent form.
        assertEquals("a+b", AppActivity.UrlEncode("a b"));
        assertEquals("%E5%85%94+%26", AppActivity.UrlEncode("兔 &"));
    }

    @Test
    public void deviceAndNetworkAnswers() {
        // ANDROID_ID is set before launch, and getEquimentCode must return it unchanged.
        Settings.Secure.putString(device.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c01d2e4b786");
        device.launch(AppActivity.class);
        assertEquals("5f3a9c01d2e4b786", AppActivity.getEquimentCode());
        assertEquals("1", AppActivity.getVersionCode());
        assertTrue(AppActivity.getDeviceId_2(), AppActivity.getDeviceId_2().matches("\\d{15}"));

        // On the default Wi-Fi network, the host reports a network, Wi-Fi and no mobile data.
        assertEquals(1, AppActivity.isNetworkAvailable());
        assertEquals(1, AppActivity.isWifi());
        assertEquals(0, AppActivity.is3G());

        ConnectivityManager cm = (ConnectivityManager) device.app()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a connected mobile network active, the answers flip: 3G becomes 1 and Wi-Fi becomes
        // 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, AppActivity.isNetworkAvailable());
        assertEquals(0, AppActivity.isWifi());
        assertEquals(1, AppActivity.is3G());

        // With no active network, all three queries answer 0.
        device.setWifi(false);
        assertEquals(0, AppActivity.isNetworkAvailable());
        assertEquals(0, AppActivity.isWifi());
        assertEquals(0, AppActivity.is3G());

        WifiManager wifi = (WifiManager) device.app().getSystemService(Context.WIFI_SERVICE);
        // isWifiEnabled follows the WifiManager switch, not whether a network is connected.
        wifi.setWifiEnabled(false);
        assertEquals(0, AppActivity.isWifiEnabled());
        wifi.setWifiEnabled(true);
        assertEquals(1, AppActivity.isWifiEnabled());
    }
}
