/*
 * Drives the purchase dialogs that AppActivity shows on game commands and checks their text, that
 * they close, and which game calls or toasts follow. The dialogs come from the result thread's
 * looper, so ShopScreen.windows waits for each to appear or go.
 */
package com.valnoto.org.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnoto.org.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Jobs 7 and 8: the purchase result and role dialogs, and the pay chooser. */
@RunWith(RobolectricTestRunner.class)
public class BuyDialogsTest extends ShopScreen {

    @Test
    public void resultAndRoleDialogs() {
        AppActivity.showBuyEquipResults("购买成功");
        windows(2);
        assertEquals("购买成功", text("equip_buy_result_msg"));
        device.click("shop_buy_result_sure");
        assertEquals(1, windows(1).size());

        AppActivity.showBuyRoleWindow("小兔", "30", "pic");
        windows(2);
        // The role dialog prefixes the given name and price with its own labels.
        assertEquals("名称：小兔", text("role_buy_name"));
        assertEquals("金币：30", text("role_buy_price"));
        device.click("role_buy_command");
        assertEquals(1, windows(1).size());
        // Confirming a role sends BuyRoleInfos with no arguments.
        assertEquals(Arrays.asList("BuyRoleInfos"), device.gameCalls());
    }

    @Test
    public void payChooserEndsUnpaid() {
        AppActivity.showPayChooseWindow("7");
        windows(2);
        device.click("shop_pay_ali");
        assertEquals(1, windows(1).size());
        // The Alipay choice closes the chooser and ends in an unpaid toast.
        assertEquals(Arrays.asList("支付未完成"), device.toasts());

        AppActivity.showPayChooseWindow("7");
        windows(2);
        device.click("shop_pay_wx");
        assertEquals(1, windows(1).size());
        // The WeChat choice closes the chooser without sending anything to the game.
        assertTrue(device.gameCalls().isEmpty());
    }
}
