/*
 * Walks the register and login forms of the settings screen against the stub user server. It
 * checks the validation messages, the account stored on the server, and what a login leaves in
 * Cocos2dx user defaults and in game calls. openSettings, account, logIn, message, closeMessage,
 * windows, text and inAddress come from SettingsScreen, which this class extends.
 */
package com.valnoto.org.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import stub.server.UserRoutes;

/** Job 11: registration and login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SettingsScreen {

    @Test
    public void registerThenLogIn() {
        openSettings();
        device.click("btn_user_login");
        device.click("usr_reg_tip_tx");
        // A ten-digit number fails the phone format check.
        register("1391234567", "secret1", "secret1");
        assertEquals("手机号码格式不对", message());
        closeMessage();
        // A valid number with passwords that differ gets the mismatch message.
        register("13912345678", "secret1", "secret2");
        assertEquals("两次密码不相等", message());
        closeMessage();
        // A valid entry closes the form back to two windows, and the server holds the account
        // under its number.
        register("13912345678", "secret1", "secret1");
        assertEquals(2, windows(2).size());
        assertTrue(accounts().containsKey("13912345678"));

        device.click("usr_reg_tip_tx");
        // Registering the same number again is refused.
        register("13912345678", "other", "other");
        assertEquals("该账号已被注册", message());
        closeMessage();
        device.click("btn_user_login_back");

        device.text("edit_user_name", "13912345678");
        device.text("edit_user_password", "secret2");
        device.click("user_btn_login");
        assertEquals("密码错误", message());
        closeMessage();
        // A wrong password leaves the login flag unset.
        assertFalse(Cocos2dxHelper.getBoolForKey("UserDefaultKey_LoginStatus", false));

        device.text("edit_user_password", "secret1");
        device.click("user_btn_login");
        windows(2);
        assertEquals("0", text("user_gold_num"));
        // A new account has no nickname, so SaveNickName carries an empty name (hence the trailing
        // space) and comes before LoginIn.
        assertEquals(Arrays.asList("SaveNickName ", "LoginIn"), device.gameCalls());
        assertEquals("10001", Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId", ""));
        assertEquals("13912345678", Cocos2dxHelper.getStringForKey("UserDefaultKey_Account", ""));
        // The stored secret word is 32 characters long, and no request address contains the
        // password.
        assertEquals(32, Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword", "").length());
        assertEquals(Collections.emptyList(), inAddress("password"));
        // Counts receivers still listening for loginCloseSetting; none may remain once the login
        // screen has closed.
        int listening = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(device.app()).getRegisteredReceivers()) {
            listening += receiver.getIntentFilter().hasAction("loginCloseSetting") ? 1 : 0;
        }
        assertEquals(0, listening);
    }

    @Test
    public void logInShowsProfileAndSavesNickNameOnlyWhenNew() throws Exception {
        account("a@b.com", "pw");
        logIn("a@b.com", "pw");
        windows(2);
        assertEquals("35", text("user_gold_num"));
        assertEquals("豆豆", text("user_home_name"));
        assertEquals("宝宝生日:2015-06-01", text("user_home_birthday"));
        // The profile nickname is new to the device, so it is saved before LoginIn.
        assertEquals(Arrays.asList("SaveNickName 豆豆", "LoginIn"), device.gameCalls());

        device.click("relative_logout");
        // Drains the calls made by logout, so the check below sees only the second login's.
        device.gameCalls();
        // With the same nickname and its sound file already stored, the second login sends only
        // LoginIn.
        Cocos2dxHelper.setStringForKey("UserDefaultKey_NickName", "豆豆");
        Cocos2dxHelper.setStringForKey("UserDefaultKey_NickNameFile", "doudou.mp3");
        device.click("btn_user_login");
        device.text("edit_user_name", "a@b.com");
        device.text("edit_user_password", "pw");
        device.click("user_btn_login");
        windows(2);
        assertEquals(Collections.singletonList("LoginIn"), device.gameCalls());
    }

    private void register(String account, String password, String again) {
        device.text("edit_reg_name", account);
        device.text("edit_reg_password", password);
        device.text("edit_reg_password_again", again);
        device.click("user_btn_reg");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> accounts() {
        // Accounts are keyed by account name, which the containsKey check relies on.
        return (Map<String, Object>) device.server.store.get(UserRoutes.ACCOUNTS);
    }
}
