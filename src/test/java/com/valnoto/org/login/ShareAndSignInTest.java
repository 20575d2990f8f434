/*
 * Tests sign-in, app and video sharing, and the share reward on a phone with neither WeChat nor QQ
 * installed, so each action ends in a toast the test reads. WeChat's answer to a share is built as
 * an SDK response and sent the way the SDK sends it. WXEntryActivity is then launched with the
 * resulting intent. QQ's answer reaches PlayerActivity through onActivityResult, called by
 * reflection. The reward is armed with setShareCallbackTrue and detected by finding reward_sure in
 * any window.
 */
package com.valnoto.org.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.music.MediaService;
import com.valnoto.org.ui.PlayerActivity;
import com.valnoto.org.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import stub.start.Device;

/** Jobs 9, 18, 21 and 22: WeChat and QQ sign-in, sharing the app and a video, the reward, the gift. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndSignInTest {
    /**
     * Expected toasts: WeChat missing, and a QQ share failing because QQ is missing.
     */
    static final String NO_WECHAT = "微信未安装";
    static final String NO_QQ_SHARE = "分享失败：QQ is not installed";
    Device device;

    @Before
    public void startHost() throws Exception {
        device = Device.boot();
        device.bindable(MediaService.class);
        device.launch(AppActivity.class);
        // Game calls and toasts from launch are read here so the tests see only their own.
        device.gameCalls();
        device.toasts();
    }

    @Test
    public void signInEndsWhereTheAppsAreMissing() {
        AppActivity.wechatLogin();
        assertEquals(NO_WECHAT, toast());
        AppActivity.QQLogin();
        assertEquals("QQ登录失败：QQ is not installed", toast());
        // a command sent as soon as the thread is started
        QQLoginThread thread = new QQLoginThread();
        thread.start();
        // The toast must still appear when the command follows start() at once, before the thread
        // may have finished setting up.
        thread.sendCommand(1);
        assertEquals("QQ登录失败：QQ is not installed", toast());
    }

    @Test
    public void giftNeedsWeChat() {
        // Without WeChat the gift call returns 0 as well as showing the toast.
        assertEquals(0, AppActivity.ShowGift("1", "/pages/x"));
        assertEquals(NO_WECHAT, toast());
    }

    @Test
    public void settingsShareRowSharesTheApp() {
        AppActivity.openUserSetting();
        // find polls because the settings dialog is shown from another looper.
        touch(find("relative_share"));
        device.click("user_btn_shareapp");
        device.click("wx_friends_share");
        assertEquals(NO_WECHAT, toast());
        device.click("user_btn_shareapp");
        device.click("qq_zone_share");
        assertEquals(NO_QQ_SHARE, toast());
        device.click("btn_user_login_back");
        // After the share dialog closes, the host window and the settings dialog remain.
        assertEquals(2, device.windows().size());
    }

    @Test
    public void videoShareReachesEachTargetAndEarnsTheReward() throws Exception {
        PlayerActivity player = openPlayer();
        String[] targets = {"wx_friend_share", "wx_friends_share", "qq_friend_share", "qq_zone_share"};
        String[] answers = {NO_WECHAT, NO_WECHAT, NO_QQ_SHARE, NO_QQ_SHARE};
        for (int i = 0; i < targets.length; i++) {
            device.click("topbar_share");
            device.click(targets[i]);
            assertEquals(answers[i], toast());
            // Each attempt closes the share chooser, leaving only the player's window.
            assertEquals(1, device.windows().size());
        }

        // WeChat's answer to a video share shows the reward the game armed, once.
        AppActivity.setShareCallbackTrue("10");
        answerShare(BaseResp.ErrCode.ERR_OK, "video1");
        assertTrue(rewardShown());
        device.click("reward_sure");
        assertFalse(rewardShown());
        // The same successful answer again shows nothing, because showing the reward once used it
        // up.
        answerShare(BaseResp.ErrCode.ERR_OK, "video1");
        assertFalse(rewardShown());

        // A cancelled share and an app share earn nothing; the reward stays armed.
        AppActivity.setShareCallbackTrue("10");
        answerShare(BaseResp.ErrCode.ERR_USER_CANCEL, "video1");
        answerShare(BaseResp.ErrCode.ERR_OK, "app1");
        assertFalse(rewardShown());

        // QQ answers through the player's activity result.
        returnToPlayer(player);
        // The reward armed before the cancelled and app answers is still armed, so QQ's result
        // shows it even though the result code is RESULT_CANCELED.
        assertTrue(rewardShown());
        device.click("reward_sure");
        // Disarmed, so the next result shows nothing.
        AppActivity.setShareCallbackFalse();
        returnToPlayer(player);
        assertFalse(rewardShown());
    }

    private PlayerActivity openPlayer() {
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        // Polls up to 50 × 100 ms for the player to come on top, then gives it 500 ms more before
        // its views are used.
        for (int i = 0; i < 50 && !(device.activity() instanceof PlayerActivity); i++) {
            device.advance(100);
        }
        device.advance(500);
        return (PlayerActivity) device.activity();
    }

    private void returnToPlayer(PlayerActivity player) throws Exception {
        // onActivityResult is protected on Activity, so it is reached through reflection with
        // setAccessible.
        Method result = PlayerActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(player, Constants.REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null);
        device.settle();
    }

    /** WeChat's answer to a share, in the SDK's own intent format, delivered to WXEntryActivity. */
    private void answerShare(int errCode, String transaction) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields in the SDK's own keys, which WXEntryActivity reads
        // back.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = device.app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.token = "com.tencent.mm.openapi.token";
        assertTrue(MMessageActV2.send(device.app(), args));
        // send starts the intent through the application, where the shadow only records it. The
        // test therefore launches WXEntryActivity itself with the recorded intent.
        Intent sent = shadowOf(device.app()).getNextStartedActivity();
        device.launch(WXEntryActivity.class, sent.putExtra("wx_token_key", args.token));
    }

    private boolean rewardShown() {
        for (View window : device.windows()) {
            if (window.findViewById(R.id.reward_sure) != null) {
                return true;
            }
        }
        return false;
    }

    private View find(String idName) {
        for (int i = 0; i < 50; i++) {
            try {
                return device.find(idName);
            } catch (IllegalArgumentException e) {
                device.advance(100);
            }
        }
        return device.find(idName);
    }

    /** The settings rows answer touches, not clicks. */
    private void touch(View row) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap on the row.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        device.settle();
    }

    /** The next toast; those of the sign-in threads come from their own loopers. */
    private String toast() {
        for (int i = 0; i < 50; i++) {
            List<String> shown = device.toasts();
            if (!shown.isEmpty()) {
                // Returns the newest toast. It returns null after 5 s of device time with none
                // shown, which fails the caller's equality check.
                return shown.get(shown.size() - 1);
            }
            device.advance(100);
        }
        return null;
    }
}
