/*
 * Drives the theme shop that AppActivity.showThemeShop opens, on a Robolectric device. Each test
 * opens the shop and waits with device.settle for the shop data from the local web service. It
 * then reads the category grid (listgridView) and the theme grid (shopequipgridview) through the
 * ShopScreen helpers. Game-side events are sent by calling the shop's static hooks directly.
 * Several tests first clear static fields such as mTappedId, mChooseHolder or _showListSaved,
 * because those fields outlive one shop and would otherwise carry a choice over from an earlier
 * test.
 */
package com.valnoto.org.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.server.ShopRoutes;
import stub.server.WebServices;

/** Job 6: the theme shop the game opens with showThemeShop(type, id). */
@RunWith(RobolectricTestRunner.class)
public class ShowThemeShopTest extends ShopScreen {

    @Test
    public void chooseBuyAndMarkBought() throws Exception {
        // Category "2" is opened with theme "202"; that theme is the one asserted below as both
        // bought and chosen.
        AppActivity.showThemeShop("2", "202");
        device.settle();
        assertEquals(3, grid("listgridView", 3).getChildCount());
        // the second category (海洋, id 2) is chosen at first; 3 of its 4 themes on the first page
        GridView themes = grid("shopequipgridview", 3);
        // Child 1 holds theme 202. Child 2 holds the next theme, 203, which is the id the purchase
        // below sends to the game.
        View worn = themes.getChildAt(1);
        View third = themes.getChildAt(2);
        assertTrue(shown(themes.getChildAt(0), R.id.shop_theme_buy));
        // 202 is free (sell_type 1), so bought
        assertTrue(shown(worn, R.id.shop_theme_bought));
        assertTrue(shown(worn, R.id.shop_theme_choosed));
        assertTrue(shown(third, R.id.shop_theme_buy));

        // bought straight away: no theme tapped yet in this process
        ShopThemeShowGridView.mTappedId = null;
        // The buy button opens the purchase dialog. After one press on shop_buycloth_right the
        // dialog shows the price line checked here.
        third.findViewById(R.id.shop_theme_buy).performClick();
        device.settle();
        device.click("shop_buycloth_right");
        assertEquals("金币:  120", text("equip_buy_num"));
        // The command does not finish the purchase in the shop. It only hands the game the theme
        // id and its category ("203 2"), then waits.
        device.click("shop_buy_command");
        assertEquals(Arrays.asList("ThemeBuyInfos 203 2"), device.gameCalls());
        // setBuySucess is the game's confirmation. Only after it does the third cell swap its buy
        // button for the bought mark.
        ShopThemeShowGridView.setBuySucess();
        device.settle();
        assertTrue(shown(third, R.id.shop_theme_bought));
        assertFalse(shown(third, R.id.shop_theme_buy));
        // BoughtAndWear moves the chosen id in the "ThemeChoose" record to the theme just bought.
        ShopThemeShowGridView.BoughtAndWear();
        assertEquals("203", chosenId("ThemeChoose"));

        // Tapping an owned cell keeps 203 as the choice and moves the chosen mark off 202's cell,
        // so only one cell carries it.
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
        // Hiding leaves mShopView in place but INVISIBLE. A tap on a cell taken before hiding must
        // therefore reach no game call.
        ShowThemeShop.HideThemeShop();
        device.settle();
        assertEquals(View.INVISIBLE, ShowThemeShop.mShopView.getVisibility());
        item.performClick();
        device.settle();
        assertTrue(device.gameCalls().isEmpty());
        // ShowThemeShops makes the view visible again, while ViewDisable still switches the pager
        // off until ViewEnable. After that the same cell's tap gives exactly one game call.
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

    @Test
    public void recycledRowsShowTheirOwnItem() {
        AppActivity.showThemeShop("2", "202");
        device.settle();
        // a grid hands the view of one position to another as it scrolls
        GridView categories = grid("listgridView", 3);
        View chosen = categories.getChildAt(1);
        categories.getAdapter().getView(0, chosen, categories);
        assertFalse(shown(chosen, R.id.shop_catogery_cell_image_touched));
        View plain = categories.getChildAt(2);
        categories.getAdapter().getView(1, plain, categories);
        assertTrue(shown(plain, R.id.shop_catogery_cell_image_touched));
        assertFalse(shown(plain, R.id.shop_catogery_cell_image_untouched));

        // The same holds for themes: 202's bought cell reused for position 0 must show that item's
        // title and buy button.
        GridView themes = grid("shopequipgridview", 3);
        View bought = themes.getChildAt(1);
        themes.getAdapter().getView(0, bought, themes);
        assertEquals("海洋1", text(bought, R.id.theme_name));
        assertTrue(shown(bought, R.id.shop_theme_buy));
        assertFalse(shown(bought, R.id.shop_theme_bought));
    }

    @Test
    public void aLoneCategoryWithNoThemesCanBeTapped() throws Exception {
        // The shop data is cut to a single category with no themes. Stored under ShopRoutes.DATA,
        // it is served in place of shop.json.
        JSONObject data = new JSONObject(WebServices.readData("shop.json"));
        data.put("scene_categories", new JSONArray().put(data.getJSONArray("scene_categories").get(0)));
        data.put("scenes", new JSONArray());
        device.server.store.put(ShopRoutes.DATA, data.toString());
        // a new process: no cell has been chosen yet
        ShopThemeCategoryGridView.mChooseHolder = null;
        AppActivity.showThemeShop("1", "102");
        device.settle();
        View only = grid("listgridView", 1).getChildAt(0);
        // The only cell must become touched while the theme pager has zero pages, so an empty
        // theme list is handled on tap.
        only.performClick();
        device.settle();
        assertTrue(shown(only, R.id.shop_catogery_cell_image_touched));
        assertEquals(0, ShowThemeShop.mEquipPager.getAdapter().getCount());
    }

    @Test
    public void aChoiceOutlivesPagesMadeAfterIt() throws Exception {
        JSONObject data = new JSONObject(WebServices.readData("shop.json"));
        JSONArray categories = data.getJSONArray("scene_categories");
        // Each copy goes through toString and a new JSONObject, so put("id") leaves the original
        // third category unchanged. With six copies there are nine categories, enough for the
        // three-page pager that setCurrentItem(2) needs.
        for (int id = 4; id <= 9; id++) {
            categories.put(new JSONObject(categories.get(2).toString()).put("id", "" + id));
        }
        device.server.store.put(ShopRoutes.DATA, data.toString());
        AppActivity.showThemeShop("1", "102");
        device.settle();
        grid("listgridView", 4);
        categoryPage(1).getChildAt(0).performClick();
        device.settle();
        // to the third page and back: the first page is made again
        ViewPager pager = (ViewPager) ShowThemeShop.mShopView.findViewById(R.id.viewPage_category);
        // A ViewPager keeps only the pages next to the current one by default. At index 2 the
        // first page's view is destroyed, which assertNull confirms.
        pager.setCurrentItem(2, false);
        device.settle();
        assertNull(categoryPage(1));
        pager.setCurrentItem(0, false);
        device.settle();
        // The first page is rebuilt from scratch, so the touched mark can only come from a choice
        // kept outside its views.
        GridView first = categoryPage(1);
        assertTrue(shown(first.getChildAt(0), R.id.shop_catogery_cell_image_touched));
        assertFalse(shown(first.getChildAt(1), R.id.shop_catogery_cell_image_touched));
    }

    /** The grid of the category page at this position (one-based), or null while it is not made. */
    private GridView categoryPage(int pos) {
        // Walks the activity's fragments for a ShopThemeCategoryGridView whose "pos" argument
        // matches. A page the manager still holds but whose view is destroyed is skipped, which is
        // how null is returned for it.
        for (Fragment f : ((FragmentActivity) device.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopThemeCategoryGridView && f.getArguments().getInt("pos") == pos && f.getView() != null) {
                return (GridView) f.getView().findViewById(R.id.listgridView);
            }
        }
        return null;
    }

    @Test
    public void aThemePageRestoredAfterTheProcessDiedStaysEmpty() {
        // the system makes the page again from its arguments; the new process has no list
        ShopThemeShowGridView._showListSaved = null;
        // These are the arguments the system would pass back when restoring the page: a size of 3,
        // 3 per page, position 1.
        Bundle args = new Bundle();
        args.putInt("size", 3);
        args.putInt("perPageNum", 3);
        args.putInt("pos", 1);
        Fragment page = Fragment.instantiate(device.activity(), ShopThemeShowGridView.class.getName(), args);
        ((FragmentActivity) device.activity()).getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        GridView themes = (GridView) page.getView().findViewById(R.id.shopequipgridview);
        // With no saved list, the adapter must report zero cells rather than fail.
        assertEquals(0, themes.getAdapter().getCount());
    }

    @Test
    public void aRemovedShopHearsNoMoreBroadcastsAndOpensAgain() {
        AppActivity.showThemeShop("2", "202");
        device.settle();
        grid("shopequipgridview", 3);
        // Removal must also unregister the "themeshowlist" receiver. The broadcast that follows
        // must add no request to the server's log.
        ShowThemeShop.RemoveShopViews();
        device.settle();
        int asked = device.server.requests().size();
        device.activity().sendBroadcast(new Intent("themeshowlist").putExtra("cateid", "1"));
        device.settle();
        assertEquals(asked, device.server.requests().size());
        // Reopening after removal must build the shop anew and show the first theme again.
        AppActivity.showThemeShop("2", "202");
        device.settle();
        assertEquals("海洋1", text(grid("shopequipgridview", 3).getChildAt(0), R.id.theme_name));
    }
}
