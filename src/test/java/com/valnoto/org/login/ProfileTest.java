/*
 * Covers three settings screens. After login there are the child's profile (sex, a Chinese-only
 * nickname of at most three characters, birthday wheels) and the parent's details, which use a
 * province, city and district picker fed by the stub district routes. From settings directly there
 * are the sleep and wake times stored in Cocos2dx user defaults. Tests keep the server's account
 * record returned by account() and read it back to check what the screens saved. Wheels are set
 * with WheelView.setCurrentItem, and the clock is advanced so that loaded lists and delayed
 * updates arrive.
 */
package com.valnoto.org.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnoto.org.R;
import com.valnoto.org.utils.WheelView;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stub.server.DistrictRoutes;

/** Jobs 13, 14 and 17: the child's profile, the parent's details and the sleep setting. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SettingsScreen {

    @Test
    public void childProfileSaved() throws Exception {
        // The server's stored record, so fields saved by the screen show up in it.
        JSONObject record = account("a@b.com", "pw");
        logIn("a@b.com", "pw");
        windows(2);
        // Drains the login's game calls so later checks see only this screen's.
        device.gameCalls();
        device.click("relative_babyinfo");
        assertEquals(2, windows(2).size());
        // Girl is selected when the screen opens; tapping boy swaps the backgrounds.
        assertEquals(R.drawable.baby_select_on, background("baby_select_girl"));
        device.click("image_baby_boy");
        assertEquals(R.drawable.baby_select_on, background("baby_select_boy"));
        assertEquals(R.drawable.baby_select_off, background("baby_select_girl"));

        device.text("edit_baby_nickname", "Tom");
        device.click("btn_babyinfo_save");
        // Latin letters are refused on save.
        assertEquals("小名只支持中文", message());
        closeMessage();
        device.text("edit_baby_nickname", "小明明明");
        device.click("nickname_speaker");
        // Four characters exceed the maximum of three; the speaker tap runs the same check.
        assertEquals("昵称最大只能输入3个", message());
        closeMessage();
        device.text("edit_baby_nickname", "小明");
        device.click("nickname_speaker");
        assertEquals(Collections.singletonList("PlayNickName 小明"), device.gameCalls());

        device.click("text_birthday");
        ((WheelView) device.find("year")).setCurrentItem(2018 - 1950);
        ((WheelView) device.find("month")).setCurrentItem(2);
        ((WheelView) device.find("day")).setCurrentItem(9);
        // The year wheel starts at 1950, so index 2018 − 1950 = 68 is 2018; month and day count
        // from zero, so 2 is March and 9 the 10th, giving 2018-03-10.
        device.click("baby_birthday_confirm");
        assertEquals("2018-03-10", text("text_birthday"));
        device.click("btn_babyinfo_save");
        assertEquals("保存成功", message());
        assertEquals(Collections.singletonList("UpdateNickName 小明"), device.gameCalls());
        assertEquals("小明", record.getString("nickname"));
        assertEquals("male", record.getString("sex"));
        assertEquals("2018-03-10", record.getString("birthday"));
        // No request address carries the secret word.
        assertEquals(Collections.emptyList(), inAddress("secretword"));
    }

    @Test
    public void parentDetailsSavedWithRewardOnce() throws Exception {
        JSONObject record = account("a@b.com", "pw");
        // Details stored on the server appear in the form after the 300 ms fetch.
        record.put("patriarch_name", "王芳").put("deliver_phone", "02088886666");
        logIn("a@b.com", "pw");
        windows(2);
        device.click("relative_parentinfo");
        windows(3);
        device.advance(300);
        assertEquals("王芳", text("edit_parent_name"));
        assertEquals("02088886666", text("edit_parent_phone"));

        device.click("edit_parent_place");
        windows(4);
        device.advance(300);
        ((WheelView) device.find("adress_province")).setCurrentItem(1);
        device.advance(300);
        ((WheelView) device.find("adress_city")).setCurrentItem(1);
        device.advance(300);
        // Province 1 and city 1, with the district wheel left at its first item, give the address
        // below; the server then records districtid 440305.
        device.click("adress_choose_complete");
        assertEquals("广东省深圳市南山区", text("edit_parent_place"));
        device.text("edit_parent_discode", "518000");
        device.text("edit_parent_place_detail", "科技路1号");
        device.click("user_btn_info_save");
        // The first save of full details rewards 20 coins, so jinbi goes from 35 to 55.
        assertEquals("恭喜获取20个金币奖励", message());
        closeMessage();
        assertEquals("440305", record.getString("districtid"));
        assertEquals("55", record.getString("jinbi"));

        // A second save gets no reward, and jinbi stays at 55.
        device.click("user_btn_info_save");
        assertEquals("提交成功", message());
        assertEquals("55", record.getString("jinbi"));
        assertEquals(Collections.emptyList(), inAddress("secretword"));
    }

    @Test
    public void regionPickerShowsTheProvinceTurnedTo() throws Exception {
        account("a@b.com", "pw");
        logIn("a@b.com", "pw");
        windows(2);
        device.click("relative_parentinfo");
        windows(3);
        // complete tapped before the lists have come
        device.find("edit_parent_place").performClick();
        // Idling opens the picker before its lists have come, so complete is tapped on empty
        // wheels and the picker must stay open.
        shadowOf(Looper.getMainLooper()).idle();
        device.find("adress_choose_complete").performClick();
        assertEquals(4, windows(4).size());
        device.advance(300);

        // a province without cities
        ((WheelView) device.find("adress_province")).setCurrentItem(3);
        // Province 3 has no cities, so complete again keeps all four windows.
        device.advance(300);
        device.click("adress_choose_complete");
        assertEquals(4, windows(4).size());

        // the answer for a province turned past comes last
        device.server.store.put(DistrictRoutes.SLOW, "440000");
        ((WheelView) device.find("adress_province")).setCurrentItem(1);
        ((WheelView) device.find("adress_province")).setCurrentItem(2);
        // After 300 ms both answers are in; complete must show the province turned to last, index
        // 2, not the late answer.
        device.advance(300);
        device.server.store.remove(DistrictRoutes.SLOW);
        device.click("adress_choose_complete");
        assertEquals("浙江省杭州市西湖区", text("edit_parent_place"));
    }

    @Test
    public void sleepAndWakeTimesStored() {
        openSettings();
        device.click("btn_user_sleep");
        // Defaults before any change: sleep at 23:00 and the none option selected.
        assertEquals("23:00", text("tv_sleep_time"));
        assertEquals(R.drawable.sleep_time_on, background("sleep_time_none"));
        device.click("user_sleep_getdown");
        ((WheelView) device.find("hour")).setCurrentItem(21);
        ((WheelView) device.find("min")).setCurrentItem(30);
        // Hour 21 and minute 30 give 21:30, so both wheels count from 0 in steps of one.
        device.click("sleep_time_confirm");
        device.click("user_sleep_getup");
        ((WheelView) device.find("hour")).setCurrentItem(7);
        device.click("sleep_time_confirm");
        device.click("sleep_time_sixty");
        assertEquals(R.drawable.sleep_time_off, background("sleep_time_none"));
        // The sixty option is stored as breakTime 2.
        assertEquals(Arrays.asList("21:30", "7:00", "2"), Arrays.asList(
                Cocos2dxHelper.getStringForKey("sleepTime", ""), Cocos2dxHelper.getStringForKey("getupTime", ""),
                String.valueOf(Cocos2dxHelper.getIntegerForKey("breakTime", 0))));
        device.click("btn_user_login_back");

        // Reopening reads the stored times and selects the sixty option.
        device.click("btn_user_sleep");
        assertEquals("21:30", text("tv_sleep_time"));
        assertEquals("7:00", text("tv_wake_time"));
        assertEquals(R.drawable.sleep_time_on, background("sleep_time_sixty"));
    }

    private int background(String idName) {
        // Reads which drawable resource the background came from, to tell the on and off states
        // apart.
        return shadowOf(device.find(idName).getBackground()).getCreatedFromResId();
    }
}
