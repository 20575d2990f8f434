/*
 * Checks the in-app update path. AppActivity.update(url) shows a progress dialog, and an AsyncTask
 * downloads the APK into the APK directory. When it is done, an install prompt appears whose
 * positive button starts a package-install view intent. Tests capture downloads by overriding the
 * paused AsyncTask executor, so each test decides when the background work runs.
 * CheckUpdate.progress is a static shared by the download and DownloadAPKService; the service
 * reads it to refresh a notification and stops itself at 100, and tests set it directly to drive
 * the service.
 */
package com.valnoto.org.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.utils.CheckUpdate;
import com.valnoto.org.utils.DownloadAPKService;
import com.valnoto.org.utils.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.server.MiscRoutes;
import stub.start.Device;

/** Job 31: update(url) downloads the new APK with a progress dialog and offers to install it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The download path gives a length; another test uses the chunked path, which gives none.
     */
    private static final String APK_URL = "http://app.example/download/" + MiscRoutes.APK_NAME;
    private Device device;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // The host activity must be up, because update shows its dialogs over it.
        device.launch(AppActivity.class);
    }

    @Test
    public void downloadsShowsProgressAndOffersToInstall() throws Exception {
        // the download waits until the test lets it run
        List<Runnable> downloads = new ArrayList<>();
        // Each queued Runnable is one download task; nothing runs until the test calls run(), so
        // the dialog can first be checked at 0%.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        // A progress value left by another test would otherwise show in the dialog.
        CheckUpdate.progress = 0;
        AppActivity.update(APK_URL);
        device.settle();
        // Two windows: the host and the progress dialog.
        assertEquals(2, device.windows().size());
        assertEquals("0%  0/0", ((TextView) device.find("progressPercent")).getText().toString());
        // the background button hides the dialog; the download goes on under a notification
        device.click("updateBgBtn");
        assertEquals(1, device.windows().size());
        // Runs the download on the test thread; the 600 ms advance then lets posted UI work and
        // the service's refresh run.
        downloads.get(0).run();
        device.advance(600);
        NotificationManager notifications = (NotificationManager) device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification 0 remains once progress has reached 100.
        assertNull(shadowOf(notifications).getNotification(0));

        File apk = new File(FileHelper.getApkDir(), MiscRoutes.APK_NAME);
        // The file's length equals the stub APK's length, so the whole body was written.
        assertEquals(MiscRoutes.apk().length, apk.length());
        assertEquals(100, CheckUpdate.progress);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(2, device.windows().size());

        // Accepting the install is expected to exit, which HostTest.assertExits checks; idling the
        // main looper lets the posted work run inside that check.
        HostTest.assertExits(() -> {
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        Intent install = shadowOf(device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent points at the downloaded file by its absolute path.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void downloadsWithoutALengthAndTellsOfAMissingFile() throws Exception {
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        // a server that sends the file chunked gives no length: the download still runs
        AppActivity.update("http://app.example/chunked/" + MiscRoutes.APK_NAME);
        device.settle();
        // Index 0 is this download; the one for the missing file will be index 1.
        downloads.get(0).run();
        device.advance(600);
        assertEquals(MiscRoutes.apk().length, new File(FileHelper.getApkDir(), MiscRoutes.APK_NAME).length());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(2, device.windows().size());
        // Declining closes the prompt; settle lets that happen before the next update.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.settle();

        // a file the server does not have is no new version: no offer to install it
        AppActivity.update("http://app.example/download/missing.apk");
        device.settle();
        downloads.get(1).run();
        device.advance(600);
        // The failure toast is the only toast, the window count is back to one, and no file is
        // left behind.
        assertEquals(List.of("下载失败"), device.toasts());
        assertEquals(1, device.windows().size());
        assertFalse(new File(FileHelper.getApkDir(), "missing.apk").exists());
    }

    @Test
    public void backgroundDownloadShowsItsProgressInANotification() {
        NotificationManager notifications = (NotificationManager) device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before create, because the first notification already shows the current value.
        CheckUpdate.progress = 40;
        ServiceController<DownloadAPKService> service = Robolectric.buildService(DownloadAPKService.class).create();
        // The text is the progress followed by a percent sign and a trailing space.
        assertEquals("当前进度：40% ", notificationText(shadowOf(notifications).getNotification(0)));
        CheckUpdate.progress = 70;
        // 600 ms gives the service's refresh time to read the new value.
        device.advance(600);
        assertEquals("当前进度：70% ", notificationText(shadowOf(notifications).getNotification(0)));
        // Below 100 the service keeps running.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        CheckUpdate.progress = 100;
        device.advance(600);
        // At 100 the notification is removed and the service stops itself.
        assertNull(shadowOf(notifications).getNotification(0));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Applies the notification's RemoteViews into a throwaway FrameLayout and reads the n_text
     * view; fails if no notification was posted.
     */
    private String notificationText(Notification notification) {
        assertNotNull(notification);
        FrameLayout parent = new FrameLayout(device.app());
        return ((TextView) notification.contentView.apply(device.app(), parent).findViewById(R.id.n_text)).getText().toString();
    }
}
