/*
 * Tests the equipment shop opened by showShop(roleid, infos). Here infos such as "12|1202" names a
 * category and the item worn in it. Categories and items come from the stub server, so every check
 * first waits with grid(). The tests cover wearing and buying, month counts and price, bought
 * marks for owned and free items, hiding and removing the static panel ShowShop.mShopView,
 * reloading for a new role, and that a removed shop ignores the equiplist broadcast.
 */
package com.valnoto.org.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import stub.server.ShopRoutes;

/** Job 5: the equipment shop the game opens with showShop(roleid, infos). */
@RunWith(RobolectricTestRunner.class)
public class ShowShopTest extends ShopScreen {

    @Test
    public void wearBuyAndMarkBought() throws Exception {
        AppActivity.showShop("1", "12|1202");
        device.settle();
        // Role 1 has four categories.
        assertEquals(4, grid("listgridView", 4).getChildCount());
        // the second category (上衣, id 12) is chosen at first; its first page holds 3 of its 4 items
        GridView equips = grid("shopequipgridview", 3);
        // The second cell is 1202, the item infos names, so it starts marked as worn.
        View worn = equips.getChildAt(1);
        View third = equips.getChildAt(2);
        assertEquals("上衣2", text(worn, R.id.equip_name));
        assertTrue(shown(worn, R.id.shop_clothes_choosed));

        // Clicking a cell moves the worn mark to it and tells the game with EquipChoose and its
        // id.
        third.performClick();
        device.settle();
        assertEquals("1203", chosenId("EquipChoose"));
        assertTrue(shown(third, R.id.shop_clothes_choosed));
        assertFalse(shown(worn, R.id.shop_clothes_choosed));

        third.findViewById(R.id.shop_buy).performClick();
        device.settle();
        assertEquals("名称: 上衣3", text("equip_buy_name"));
        device.click("shop_buycloth_right");
        device.click("shop_buycloth_right");
        device.click("shop_buycloth_left");
        assertEquals("2", text("equip_buy_choose_nums"));
        // Two steps right and one left leave 2 months. The price shown is the count times the unit
        // price; here 2 × 30 = 60.
        assertEquals("金币:  60", text("equip_buy_num"));
        device.click("shop_buy_command");
        // BuyInfos carries the item id and the month count, and the dialog closes.
        assertEquals(Arrays.asList("BuyInfos 1203 2"), device.gameCalls());
        assertEquals(1, device.windows().size());

        // showBought swaps the buy button for the bought mark on the item being bought.
        ShopEquipGridView.showBought();
        device.settle();
        assertTrue(shown(third, R.id.shop_bought));
        assertFalse(shown(third, R.id.shop_buy));
        // BoughtAndWear reports that same item to the game as worn.
        ShopEquipGridView.BoughtAndWear();
        assertEquals("1203", chosenId("EquipChoose"));

        // Kept so the same panel can be checked after the static hide, show and remove calls.
        View panel = ShowShop.mShopView;
        ShowShop.HideEquipShop();
        device.settle();
        assertEquals(View.GONE, panel.getVisibility());
        ShowShop.ShowEquipShops();
        device.settle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ShowShop.RemoveShopViews();
        device.settle();
        // Removal detaches the panel from its parent rather than just hiding it.
        assertNull(panel.getParent());
    }

    @Test
    public void monthsStayAtLeastOne() {
        AppActivity.showShop("1", "");
        device.settle();
        grid("shopequipgridview", 3).getChildAt(0).findViewById(R.id.shop_buy).performClick();
        device.settle();
        device.click("shop_buycloth_left");
        device.click("shop_buycloth_left");
        // Left at 1 month stays at 1, so the price stays at a single month's 10.
        assertEquals("1", text("equip_buy_choose_nums"));
        assertEquals("金币:  10", text("equip_buy_num"));
        device.click("shop_buy_command");
        assertEquals(Arrays.asList("BuyInfos 1201 1"), device.gameCalls());
    }

    @Test
    public void ownedAndFreeItemsShowBoughtAndOpenNoBuyDialog() {
        // Marks 1203 as owned on the server before the shop asks for its items.
        device.server.store.put(ShopRoutes.OWNED, new HashSet<>(Arrays.asList("1203")));
        AppActivity.showShop("1", "");
        device.settle();
        GridView equips = grid("shopequipgridview", 3);
        // 1202 is free (sell_type 1): bought, and worn when the infos name none for its category
        assertTrue(shown(equips.getChildAt(0), R.id.shop_buy));
        assertTrue(shown(equips.getChildAt(1), R.id.shop_bought));
        assertTrue(shown(equips.getChildAt(1), R.id.shop_clothes_choosed));
        assertTrue(shown(equips.getChildAt(2), R.id.shop_bought));
        equips.getChildAt(2).findViewById(R.id.shop_buy).performClick();
        device.settle();
        // Buy on an owned item opens no dialog; only the host window remains.
        assertEquals(1, device.windows().size());
    }

    @Test
    public void aSecondShowShopReloadsTheShownShopForTheNewRole() {
        AppActivity.showShop("1", "12|1202");
        device.settle();
        grid("listgridView", 4);
        View panel = ShowShop.mShopView;
        // A second showShop while the shop is shown reloads it for role 2, which has two
        // categories.
        AppActivity.showShop("2", "22|2203");
        device.settle();
        assertEquals(2, grid("listgridView", 2).getChildCount());
        View first = null;
        // Old cells can stay until the new role's items arrive, so this polls until the first cell
        // shows the new role's first item.
        for (int i = 0; i < 100 && (first == null || !"围巾1".equals(text(first, R.id.equip_name))); i++) {
            device.advance(100);
            first = grid("shopequipgridview", 3).getChildAt(0);
        }
        assertEquals("围巾1", text(first, R.id.equip_name));
        // The third cell, 2203 from the new infos, carries the worn mark.
        assertTrue(shown(grid("shopequipgridview", 3).getChildAt(2), R.id.shop_clothes_choosed));
        // The reload reuses the same panel instead of adding a second one.
        assertSame(panel, ShowShop.mShopView);
    }

    @Test
    public void viewDisableAndEnableReachThePanel() {
        AppActivity.showShop("1", "");
        device.settle();
        ShowShop.ViewDisable();
        device.settle();
        assertFalse(ShowShop.mShopView.isEnabled());
        ShowShop.ViewEnable();
        device.settle();
        assertTrue(ShowShop.mShopView.isEnabled());
    }

    @Test
    public void aRemovedShopHearsNoMoreBroadcastsAndOpensAgain() {
        AppActivity.showShop("1", "");
        device.settle();
        grid("shopequipgridview", 3);
        ShowShop.RemoveShopViews();
        device.settle();
        int asked = device.server.requests().size();
        // While a shop is shown, this broadcast would make it request a category's items. After
        // removal, no request may follow.
        device.activity().sendBroadcast(new Intent("equiplist").putExtra("roleid", "1").putExtra("categoryid", "11"));
        device.settle();
        assertEquals(asked, device.server.requests().size());
        // Reset before reopening, as startHost does before launch, so the new shop starts from its
        // first state.
        AppActivity.ResetEquipView();
        AppActivity.showShop("1", "");
        device.settle();
        assertEquals("上衣1", text(grid("shopequipgridview", 3).getChildAt(0), R.id.equip_name));
    }
}
