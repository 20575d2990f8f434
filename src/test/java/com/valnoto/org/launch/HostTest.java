/*
 * Robolectric tests of the application start, the life of the game host AppActivity, and a pushed
 * message. They check that the push SDK is only preinitialised until privacy consent is stored,
 * and that a crash is written to the crash file. They also check that a notification shows while
 * another screen covers the host and goes away on return. The remaining tests cover the back-press
 * exit timing and that a custom push becomes a sticky EventBus event.
 */
package com.valnoto.org.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.commonsdk.UMConfigure;
import com.valnoto.org.AppActivity;
import com.valnoto.org.base.BaseApplication;
import com.valnoto.org.base.UmengNotificationService;
import com.valnoto.org.bean.ScanPayCallBackBean;
import com.valnoto.org.music.MediaService;
import com.valnoto.org.ui.FeedbackActivity;
import com.valnoto.org.umhelper.MyPreferences;
import com.valnoto.org.util.crashutils.CrashFileUtils;
import com.valnoto.org.util.crashutils.CrashHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import stub.start.Device;

/** Jobs 2-4: the application start, the game host's life, and a pushed message. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    private Device device;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
    }

    @Test
    public void applicationStartSetsUpCrashLogImagesAndPushAfterConsent() throws Exception {
        BaseApplication app = (BaseApplication) device.app();
        assertTrue(ImageLoader.getInstance().isInited());
        // At boot without consent, only preInit has run; full init must wait for consent.
        assertTrue(UMConfigure.calls().contains("preInit YOUR_UMENG_APP_KEY Xiaomi"));
        assertFalse(MyPreferences.getInstance(app).hasAgreePrivacyAgreement());
        assertFalse(UMConfigure.calls().toString().contains("init YOUR_UMENG_APP_KEY Xiaomi 1"));

        MyPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        // onCreate is run again by hand after storing consent, so the consenting path is taken.
        app.onCreate();
        // Polls real time, up to 100 times 20 ms, for init to show in the recorded calls.
        for (int i = 0; i < 100 && !UMConfigure.calls().toString().contains("init YOUR_UMENG_APP_KEY"); i++) {
            Thread.sleep(20);
        }
        assertTrue(UMConfigure.calls().contains("init YOUR_UMENG_APP_KEY Xiaomi 1 YOUR_UMENG_MESSAGE_SECRET"));
        // Consent is set back to false once the check is done.
        MyPreferences.getInstance(app).setAgreePrivacyAgreement(false);

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // Calling the default handler directly checks that the crash is written to the crash file
        // without ending the test.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("lost the game"));
        assertTrue(CrashFileUtils.getFileContent(app).contains("IllegalStateException: lost the game"));
    }

    @Test
    public void hostSendsMusicToTheBackgroundWhileCovered() {
        device.bindable(MediaService.class);
        device.launch(AppActivity.class);
        AppActivity.createMusicServer();
        device.settle();
        try {
            NotificationManager notifications = (NotificationManager) device.app().getSystemService(Context.NOTIFICATION_SERVICE);
            // There is no notification while the host is in front. Covering it with
            // FeedbackActivity shows one, and going back removes it.
            assertEquals(0, shadowOf(notifications).size());
            device.launch(FeedbackActivity.class);
            assertEquals(1, shadowOf(notifications).size());
            device.back();
            assertTrue(device.activity() instanceof AppActivity);
            assertEquals(0, shadowOf(notifications).size());
        } finally {
            // the host's music fields are static: the next test's host must not find this service
            AppActivity.destroyMusicServer();
        }
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() throws Exception {
        AppActivity host = device.launch(AppActivity.class);
        device.back();
        // Both advanced and real time move 2.1 s, so the second press falls outside the two-second
        // window whichever clock the host reads. It shows the toast again instead of exiting.
        device.advance(2100);
        Thread.sleep(2100);
        device.back();
        assertEquals("[再按一次退出游戏, 再按一次退出游戏]", device.toasts().toString());
        assertFalse(host.isFinishing());
        // The third press comes right after the second, inside the window, and must exit.
        assertExits(device::back);
        assertTrue(host.isFinishing());
    }

    /** Runs what ends the app, with System.exit trapped: the app must exit with status 0. */
    static void assertExits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // The security manager turns System.exit into an exception carrying the status, so the
        // exit can be checked without ending the test JVM. Every other permission check is let
        // through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            action.run();
            // Reaching this line means no exit was attempted.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void pushedMessageBecomesAStickyEvent() {
        // The sticky event is removed first, so one left by another test cannot pass this one.
        EventBus.getDefault().removeStickyEvent(ScanPayCallBackBean.class);
        Intent message = new Intent(device.app(), UmengNotificationService.class);
        // The custom field is itself a JSON string inside the message body, and the bean must
        // carry it unescaped.
        message.putExtra("body", "{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"custom\":\"{\\\"order\\\":\\\"42\\\",\\\"paid\\\":1}\"}}");
        device.app().startService(message);
        device.settle();
        ScanPayCallBackBean bean = EventBus.getDefault().getStickyEvent(ScanPayCallBackBean.class);
        assertNotNull(bean);
        // The event arrives with code 0 and the service's class name as its tag.
        assertEquals(0, bean.getCode());
        assertEquals("{\"order\":\"42\",\"paid\":1}", bean.getJson());
        assertEquals("UmengNotificationService", bean.getTag());
    }
}
