/*
 * Exercises the settings dialog in both login states through SettingsScreen's helpers. For the
 * logged-in state, keepLoggedIn writes the login keys straight into Cocos2dxHelper storage before
 * the dialog opens, so the dialog reads gold, name, birthday and sex from them. Each test follows
 * the rows and sub-screens, checks which native game calls a button sends, and checks that closing
 * leaves only the host window.
 */
package com.valnoto.org.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.valnoto.org.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 10, 12 and 19: the two settings screens, the rows they open, and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SettingsScreen {

    @Test
    public void loggedOutSettings() {
        openSettings();
        // Logged out, the parent-info row shows a message dialog instead of opening anything.
        device.click("relative_parentinfo");
        assertEquals("请先登录", message());
        closeMessage();

        device.click("relative_about");
        assertEquals("版本:1.0", text("versions"));
        device.click("btn_user_login_back");

        device.click("btn_user_recommend");
        assertTrue(device.activity() instanceof ParentCommand);
        ListView apps = (ListView) device.find("ListView_command");
        // The recommend screen's list holds three apps.
        assertEquals(3, apps.getAdapter().getCount());
        device.find("user_btn_download").performClick();
        // The download button starts a market search; the application shadow records the started
        // intent instead of launching it.
        Intent market = shadowOf(device.app()).getNextStartedActivity();
        assertEquals("market://search?q=%E5%84%BF%E6%AD%8C", market.getDataString());
        device.click("btn_user_login_back");

        device.click("btn_user_setting_back");
        // Leaving settings sends GoBack to the game and leaves only the host window.
        assertEquals(Arrays.asList("GoBack"), device.gameCalls());
        assertEquals(1, windows(1).size());
    }

    @Test
    public void loggedInSettingsAndLogout() {
        // Has to run before openSettings, because the dialog reads the stored login state when it
        // is built.
        keepLoggedIn();
        openSettings();
        assertEquals("35", text("user_gold_num"));
        assertEquals("豆豆", text("user_home_name"));
        assertEquals("宝宝生日:2015-06-01", text("user_home_birthday"));
        // The stored sex "female" selects the user_home_gril drawable, identified by the resource
        // its background was created from.
        assertEquals(R.drawable.user_home_gril,
                shadowOf(device.find("user_sexy").getBackground()).getCreatedFromResId());
        // Recharge hands control to the game's recharge scene and closes the dialog.
        device.click("user_home_recharge");
        assertEquals(Arrays.asList("showRechargeScene"), device.gameCalls());
        assertEquals(1, windows(1).size());

        openSettings();
        device.click("relative_logout");
        assertEquals(Arrays.asList("CheckOut"), device.gameCalls());
        // Reading with a default of true shows that logout actually stored false, rather than
        // leaving the key unset.
        assertEquals(false, Cocos2dxHelper.getBoolForKey("UserDefaultKey_LoginStatus", true));
        for (String key : new String[] {"UserId", "Secretword", "Account", "NickName"}) {
            // The default "x" separates a stored empty string from a missing key.
            assertEquals("", Cocos2dxHelper.getStringForKey("UserDefaultKey_" + key, "x"));
        }
        // After logout the settings dialog comes back in its logged-out form; find throws if its
        // login button is absent.
        windows(2);
        device.find("btn_user_login");
        device.click("btn_user_setting_back");
        assertEquals(Arrays.asList("GoBack"), device.gameCalls());
    }

    @Test
    public void webPagesLoadStoredUrlWithUser() {
        keepLoggedIn();
        openSettings();
        device.click("user_home_beikeshop");
        assertTrue(device.activity() instanceof BeiKeShop);
        // The page address combines the stub server's base URL with the uid and token written by
        // keepLoggedIn.
        assertEquals(device.server.baseUrl() + "/gift?uid=20001&user_token=tok",
                shadowOf((WebView) device.find("beikeshop_webview")).getLastLoadedUrl());
        assertTrue(noAppFor("beikeshop_webview"));
        device.click("btn_user_login_back");

        device.click("user_home_skill_acquisition");
        assertTrue(device.activity() instanceof User_Duihuanma);
        assertEquals(device.server.baseUrl() + "/exchange?uid=20001&user_token=tok",
                shadowOf((WebView) device.find("duihuanma_webview")).getLastLoadedUrl());
        assertTrue(noAppFor("duihuanma_webview"));
        device.click("btn_user_login_back");
        // Neither web page sends anything to the game.
        assertEquals(Collections.emptyList(), device.gameCalls());

        // the shop page as a dialog over the game
        int shown = device.windows().size();
        String shop = device.server.baseUrl() + "/shop";
        new RealShop().show(device.activity(), shop);
        windows(shown + 1);
        assertEquals(shop, shadowOf((WebView) device.find("ad_webview")).getLastLoadedUrl());
        device.click("btn_user_login_back");
        assertEquals(shown, windows(shown).size());
    }

    /** The page follows a link that no installed app handles; it stays, and nothing throws. */
    private boolean noAppFor(String idName) {
        WebView page = (WebView) device.find(idName);
        // With checkActivities on, Robolectric throws if an activity is started that nothing can
        // resolve. A link the page tries to open in a missing app would therefore fail the test.
        shadowOf(device.app()).checkActivities(true);
        boolean handled = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nosuchapp://open");
        // Turned off again so later activity starts in the test are not checked.
        shadowOf(device.app()).checkActivities(false);
        return handled;
    }

    private static void keepLoggedIn() {
        Cocos2dxHelper.setBoolForKey("UserDefaultKey_LoginStatus", true);
        Cocos2dxHelper.setStringForKey("UserDefaultKey_UserId", "20001");
        Cocos2dxHelper.setStringForKey("UserDefaultKey_Secretword", "tok");
        Cocos2dxHelper.setStringForKey("UserDefaultKey_Account", "13912345678");
        Cocos2dxHelper.setStringForKey("UserDefaultKey_GoldNum", "35");
        Cocos2dxHelper.setStringForKey("UserDefaultKey_NickName", "豆豆");
        Cocos2dxHelper.setStringForKey("UserDefaultKey_Sex", "female");
        Cocos2dxHelper.setStringForKey("UserDefaultKey_Birthday", "2015-06-01");
    }
}
