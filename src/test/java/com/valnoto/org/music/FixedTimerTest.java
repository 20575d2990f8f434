/*
 * Opens the sleep-timer dialog through AppActivity's static commands and checks its WheelView,
 * reading items through the wheel's adapter and turning it through the device. Confirm must close
 * the dialog and send the chosen value as a single game call. Cancel must close it with no call at
 * all.
 */
package com.valnoto.org.music;

import static org.junit.Assert.assertEquals;

import com.valnoto.org.AppActivity;
import com.valnoto.org.utils.WheelScreen;
import com.valnoto.org.utils.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Job 33: the sleep timer's wheel of minutes or songs, and what confirm sends the game. */
@RunWith(RobolectricTestRunner.class)
public class FixedTimerTest extends WheelScreen {

    @Test
    public void minutesWheelSendsTheChosenTime() throws Exception {
        AppActivity.fixedTimer();
        windows(2);
        WheelView wheel = wheel("music_wheel");
        // The minutes wheel starts on its second item.
        assertEquals(1, wheel.getCurrentItem());
        assertEquals("10分钟 60分钟", first(wheel) + " " + last(wheel));
        // The wheel goes round: one item back from the first is the last.
        device.turn("music_wheel", 5);
        // Index 5 is the last item, so confirm sends that item's value, 60.
        assertEquals(5, wheel.getCurrentItem());
        device.click("btn_timer_confirm");
        assertEquals(1, windows(1).size());
        // Only the host window remains, and the game gets one call naming the chosen minutes.
        assertEquals(List.of("musicTimerPosition 60"), device.gameCalls());
    }

    @Test
    public void songsWheelSendsTheCount() throws Exception {
        AppActivity.fixedNum();
        windows(2);
        WheelView wheel = wheel("music_wheel");
        assertEquals("1首 10首", first(wheel) + " " + last(wheel));
        // The turn leaves the songs wheel on the item whose count is 5, which confirm then sends.
        device.turn("music_wheel", 4);
        device.click("btn_timer_confirm");
        windows(1);
        assertEquals(List.of("musicNumberPosition 5"), device.gameCalls());

        // Cancel sends nothing.
        AppActivity.fixedNum();
        windows(2);
        device.click("btn_timer_cancle");
        assertEquals(1, windows(1).size());
        assertEquals(Collections.emptyList(), device.gameCalls());
    }

    private static String first(WheelView wheel) {
        return wheel.getAdapter().getItem(0);
    }

    private static String last(WheelView wheel) {
        // The last item is at getItemsCount() - 1.
        return wheel.getAdapter().getItem(wheel.getAdapter().getItemsCount() - 1);
    }
}
