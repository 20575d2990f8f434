/*
 * Robolectric tests for the address chooser that AppActivity.ShowAdressChoose opens. Each wheel
 * change makes the chooser ask the server for child regions, in requests ending with
 * type=getson&id= and the parent id. loaded waits for such a request among those not yet seen,
 * then gives the answer time to fill the wheels. The game receives the choice as a single
 * AdressInfo call with the province, city and district names and ids, or with null in place of the
 * district when there is none.
 */
package com.valnoto.org.adresschoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valnoto.org.AppActivity;
import com.valnoto.org.utils.WheelScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 23: the region wheels load from app-district.php, and complete sends the game the choice. */
@RunWith(RobolectricTestRunner.class)
public class ShowAdressChooseTest extends WheelScreen {

    /** Requests of the server already looked at. */
    private int mSeen;

    @Before
    public void markRequests() {
        // Requests left over from setup are skipped, so loaded matches only requests made by this
        // test.
        mSeen = device.server.requests().size();
    }

    /** Waits until the wheels ask for the children of this region, and show the answer. */
    private void loaded(String id) {
        // Polls up to 100 times, 50 ms of advanced time each, about 5 seconds in all, before
        // failing.
        for (int i = 0; i < 100; i++) {
            List<String> requests = device.server.requests();
            for (int k = mSeen; k < requests.size(); k++) {
                if (requests.get(k).endsWith("type=getson&id=" + id)) {
                    // mSeen moves past the match, so a later wait for the same id needs a new
                    // request, as when the chooser opens a second time.
                    mSeen = k + 1;
                    // The extra 300 ms lets the answer arrive and fill the wheels before the test
                    // reads them.
                    device.advance(300);
                    return;
                }
            }
            device.advance(50);
        }
        throw new AssertionError("no request for the children of " + id);
    }

    /** Turns a wheel and taps complete in one go on the chooser's thread, before any answer comes. */
    private void turnAndComplete(String idName, int index) throws InterruptedException {
        AdressWheelView wheel = (AdressWheelView) device.find(idName);
        View complete = device.find("adress_choose_complete");
        CountDownLatch done = new CountDownLatch(1);
        // Posting both steps as one task on the wheel's own handler makes complete run before the
        // reload started by the turn can answer.
        wheel.getHandler().post(() -> {
            wheel.setCurrentItem(index);
            complete.performClick();
            done.countDown();
        });
        // The test settles only after the posted task has surely run.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        device.settle();
    }

    /** The names a wheel shows. */
    private String names(String idName) {
        // The adapter is read from the private field viewAdapter to get the names shown.
        AdressArrayWheelAdapter<?> adapter = ReflectionHelpers.getField(device.find(idName), "viewAdapter");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            names.append(i > 0 ? " " : "").append(adapter.getItemText(i));
        }
        return names.toString();
    }

    @Test
    public void commandSentAsTheThreadStartsShowsTheChooser() throws Exception {
        // Delaying run by 200 ms makes sendCommand come before the thread has begun its own work;
        // the chooser must still appear.
        AdressChooseThread thread = new AdressChooseThread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
                super.run();
            }
        };
        thread.start();
        thread.sendCommand(1);
        assertEquals(2, windows(2).size());
        device.click("adress_choose_close");
        // Quitting the thread's looper ends the thread so it does not outlive the test.
        thread.mHandler.getLooper().quit();
    }

    @Test
    public void provinceChangeReloadsCitiesAndDistricts() throws Exception {
        AppActivity.ShowAdressChoose();
        windows(2);
        // The chooser opens on the first province and finishes by loading the districts of its
        // first city, 110100.
        loaded("110100");
        device.click("adress_choose_complete");
        windows(1);
        assertEquals(List.of("AdressInfo 北京市 110000 北京市 110100 东城区 110101"), device.gameCalls());

        AppActivity.ShowAdressChoose();
        windows(2);
        loaded("110100");
        device.turn("adress_province", 1);
        loaded("440100");
        device.turn("adress_district", 1);
        device.click("adress_choose_complete");
        windows(1);
        assertEquals(List.of("AdressInfo 广东省 440000 广州市 440100 越秀区 440104"), device.gameCalls());
    }

    @Test
    public void cityWithoutDistrictsSendsNone() throws Exception {
        AppActivity.ShowAdressChoose();
        windows(2);
        loaded("110100");
        device.turn("adress_province", 1);
        loaded("440100");
        device.turn("adress_city", 1);
        loaded("440300");
        device.turn("adress_city", 2);
        loaded("441900");
        device.click("adress_choose_complete");
        windows(1);
        // A city with no districts sends null for both the district name and its id.
        assertEquals(List.of("AdressInfo 广东省 440000 东莞市 441900 null null"), device.gameCalls());
    }

    @Test
    public void provinceWithoutCitiesClearsTheWheelsAndCompletesNothing() throws Exception {
        AppActivity.ShowAdressChoose();
        windows(2);
        loaded("110100");
        // At index 3 the province has no cities: both lower wheels show one placeholder, and
        // complete leaves the chooser open and sends nothing.
        device.turn("adress_province", 3);
        loaded("820000");
        assertEquals("全境", names("adress_city"));
        assertEquals("全境", names("adress_district"));
        device.click("adress_choose_complete");
        assertEquals(2, windows(2).size());
        assertEquals(List.of(), device.gameCalls());
    }

    @Test
    public void completeWhileTheNewRegionsLoadReportsNoOldOne() throws Exception {
        AppActivity.ShowAdressChoose();
        windows(2);
        loaded("110100");
        device.turn("adress_province", 1);
        loaded("440100");
        // Completing right after a city turn reports the new city with no district, not a district
        // from the old list.
        turnAndComplete("adress_city", 1);
        windows(1);
        assertEquals(List.of("AdressInfo 广东省 440000 深圳市 440300 null null"), device.gameCalls());

        AppActivity.ShowAdressChoose();
        windows(2);
        loaded("110100");
        // Completing right after a province turn sends nothing while the new cities load. A later
        // complete reports the new province in full.
        turnAndComplete("adress_province", 1);
        assertEquals(List.of(), device.gameCalls());
        loaded("440100");
        device.click("adress_choose_complete");
        windows(1);
        assertEquals(List.of("AdressInfo 广东省 440000 广州市 440100 天河区 440106"), device.gameCalls());
    }
}
