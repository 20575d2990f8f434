package com.valnoto.org.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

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
        ParkDB db = new ParkDB(device.app());
        assertFalse(db.isShowEnable(1));

        AppActivity.showLaunchAd();
        assertTrue(db.isShowEnable(1));
        AppActivity.hideLaunchAd();
        assertFalse(db.isShowEnable(1));
    }

    @Test
    public void storageFolders() {
        device.launch(AppActivity.class);
        File root = new File(AppActivity.getRootDirectory());
        assertEquals(new File(AppActivity.getExternalDirectory(), "TuxiaobeiApp"), root);
        // The game saves downloads where the player looks for them.
        File save = new File(AppActivity.getSaveDirectory());
        assertEquals(new File(FileHelper.getExternalDirectory() + "/TuxiaobeiApp/offlineData/"), save);
        assertTrue(save.isDirectory());
        assertTrue(new File(AppActivity.getRootDirectoryIn()).isDirectory());
        assertTrue(AppActivity.getRootDirectoryIn().startsWith(AppActivity.getFileDirectory()));

        int rate = AppActivity.getSpaceRate();
        assertTrue(rate >= 0 && rate <= 100);
        assertNotEquals("0B", AppActivity.getTotleSpace());
    }

    @Test
    public void networkAnswers() {
        device.launch(AppActivity.class);
        assertEquals(1, AppActivity.isNetworkAvailable());
        assertEquals(1, AppActivity.isWifi());
        assertEquals(0, AppActivity.is3G());

        ConnectivityManager cm = (ConnectivityManager) device.app()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, AppActivity.isNetworkAvailable());
        assertEquals(0, AppActivity.isWifi());
        assertEquals(1, AppActivity.is3G());

        device.setWifi(false);
        assertEquals(0, AppActivity.isNetworkAvailable());
        assertEquals(0, AppActivity.isWifi());
        assertEquals(0, AppActivity.is3G());

        WifiManager wifi = (WifiManager) device.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        assertEquals(0, AppActivity.isWifiEnabled());
        wifi.setWifiEnabled(true);
        assertEquals(1, AppActivity.isWifiEnabled());
    }
}
