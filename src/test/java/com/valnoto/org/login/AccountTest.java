package com.valnoto.org.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.server.UserRoutes;

/** Job 11: registration and login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SettingsScreen {

    @Test
    public void registerThenLogIn() throws Exception {
        openSettings();
        device.click("btn_user_login");
        device.click("usr_reg_tip_tx");
        device.text("edit_reg_name", "13912345678");
        device.text("edit_reg_password", "secret1");
        device.text("edit_reg_password_again", "secret1");
        device.click("user_btn_reg");
        for (int i = 0; i < 100 && !device.server.store.containsKey(UserRoutes.ACCOUNTS); i++) {
            device.advance(50);
        }
        device.advance(500);
        System.out.println(device.windows().size());
        device.text("edit_user_name", "13912345678");
        device.text("edit_user_password", "secret1");
        device.click("user_btn_login");
        for (int i = 0; i < 100 && !Cocos2dxHelper.getBoolForKey("UserDefaultKey_LoginStatus", false); i++) {
            device.advance(50);
        }
        device.advance(500);
        assertEquals(Arrays.asList("SaveNickName ", "LoginIn"), device.gameCalls());
        assertEquals("0", text("user_gold_num"));
        assertEquals(2, device.windows().size());
    }
}
