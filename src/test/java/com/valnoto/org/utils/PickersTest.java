/*
 * Drives the date and time pickers through AppActivity's static calls and checks what their wheels
 * show and what Cocos2dxHelper stores on confirm. Each check keeps one order: call the picker,
 * wait with windows(2) until its window is up before reading or turning wheels, then wait with
 * windows(1) after a button before reading the stored value.
 */
package com.valnoto.org.utils;

import static org.junit.Assert.assertEquals;

import com.valnoto.org.AppActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 24: the game's date and time pickers show its value and store the choice for it. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends WheelScreen {

    @Test
    public void dateShowsTheGivenDayAndStoresTheChoice() throws Exception {
        AppActivity.dateSelect("2015-6-1");
        windows(2);
        // The year index counts from 1950 (2015 gives 65), the month is zero-based (June gives 5)
        // and day 1 is index 0.
        assertEquals(2015 - 1950, wheel("year").getCurrentItem());
        assertEquals(5, wheel("month").getCurrentItem());
        assertEquals(0, wheel("day").getCurrentItem());
        // The days wheel goes round, from the 1st back to the 30th of June.
        device.turn("day", 29);
        device.click("baby_birthday_confirm");
        assertEquals(1, windows(1).size());
        // Month and day are expected zero-padded in storage although the input "2015-6-1" was not.
        assertEquals("2015-06-30", Cocos2dxHelper.getStringForKey("UserDefaultKey_Birthday", ""));
    }

    @Test
    public void daysFollowTheMonth() throws Exception {
        AppActivity.dateSelect("2016-1-31");
        windows(2);
        device.turn("month", 1);
        // Starting from 31 January 2016, February of a leap year offers 29 days, and the stored
        // date shows the 31st clamped to the 29th.
        assertEquals(29, wheel("day").getAdapter().getItemsCount());
        device.click("baby_birthday_confirm");
        windows(1);
        assertEquals("2016-02-29", Cocos2dxHelper.getStringForKey("UserDefaultKey_Birthday", ""));

        // An unreadable date shows this year; cancel stores nothing.
        AppActivity.dateSelect("");
        windows(2);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1950, wheel("year").getCurrentItem());
        device.click("baby_birthday_cancel");
        windows(1);
        assertEquals("2016-02-29", Cocos2dxHelper.getStringForKey("UserDefaultKey_Birthday", ""));
    }

    @Test
    public void sleepAndGetupTimesAreStoredApart() throws Exception {
        AppActivity.sleepTimeSelect("21:30");
        windows(2);
        // Hour and minute indexes equal their values, counting from 0.
        assertEquals(21, wheel("hour").getCurrentItem());
        assertEquals(30, wheel("min").getCurrentItem());
        device.click("sleep_time_confirm");
        windows(1);
        assertEquals("21:30", Cocos2dxHelper.getStringForKey("sleepTime", ""));

        AppActivity.getupTimeSelect("6:05");
        windows(2);
        device.turn("min", 10);
        device.click("sleep_time_confirm");
        windows(1);
        // The hour stays unpadded ("6") while minutes are padded; the same confirm id serves both
        // time pickers.
        assertEquals("6:10", Cocos2dxHelper.getStringForKey("getupTime", ""));
        // Sleep and getup use different keys, so the getup confirm leaves the earlier sleep time
        // as it was.
        assertEquals("21:30", Cocos2dxHelper.getStringForKey("sleepTime", ""));
    }
}
