package com.valnoto.org.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 6: the theme shop the game opens with showThemeShop(type, id). */
@RunWith(RobolectricTestRunner.class)
public class ShowThemeShopTest extends ShopScreen {

    @Test
    public void chooseBuyAndMarkBought() throws Exception {
        AppActivity.showThemeShop("2", "202");
        device.settle();
        assertEquals(3, grid("listgridView", 3).getChildCount());
        // the second category (海洋, id 2) is chosen at first; 3 of its 4 themes on the first page
        GridView themes = grid("shopequipgridview", 3);
        View worn = themes.getChildAt(1);
        View third = themes.getChildAt(2);
        assertTrue(shown(themes.getChildAt(0), R.id.shop_theme_buy));
        // 202 is free (sell_type 1), so bought
        assertTrue(shown(worn, R.id.shop_theme_bought));
        assertTrue(shown(worn, R.id.shop_theme_choosed));
        assertTrue(shown(third, R.id.shop_theme_buy));

        // bought straight away: no theme tapped yet in this process
        ShopThemeShowGridView.mChoosedId1 = null;
        third.findViewById(R.id.shop_theme_buy).performClick();
        device.settle();
        device.click("shop_buycloth_right");
        assertEquals("金币:  120", text("equip_buy_num"));
        device.click("shop_buy_command");
        assertEquals(Arrays.asList("ThemeBuyInfos 203 2"), device.gameCalls());
        ShopThemeShowGridView.setBuySucess();
        device.settle();
        assertTrue(shown(third, R.id.shop_theme_bought));
        assertFalse(shown(third, R.id.shop_theme_buy));
        ShopThemeShowGridView.BoughtAndWear();
        assertEquals("203", chosenId("ThemeChoose"));

        third.performClick();
        device.settle();
        assertEquals("203", chosenId("ThemeChoose"));
        assertTrue(shown(third, R.id.shop_theme_choosed));
        assertFalse(shown(worn, R.id.shop_theme_choosed));
    }

    @Test
    public void hiddenShopTakesNoTouchAndEnableFreesThePager() {
        AppActivity.showThemeShop("2", "202");
        device.settle();
        View item = grid("shopequipgridview", 3).getChildAt(2);
        ShowThemeShop.HideThemeShop();
        device.settle();
        assertEquals(View.INVISIBLE, ShowThemeShop.mShopView.getVisibility());
        item.performClick();
        device.settle();
        assertTrue(device.gameCalls().isEmpty());
        ShowThemeShop.ShowThemeShops();
        ShowThemeShop.ViewDisable();
        device.settle();
        assertFalse(ShowThemeShop.mEquipPager.isEnabled());
        ShowThemeShop.ViewEnable();
        device.settle();
        assertTrue(ShowThemeShop.mEquipPager.isEnabled());
        item.performClick();
        device.settle();
        assertEquals(1, device.gameCalls().size());
    }
}
