package com.valnoto.org.adresschoose;

import static org.junit.Assert.assertEquals;

import com.valnoto.org.AppActivity;
import com.valnoto.org.utils.WheelScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 23: the region wheels load from app-district.php, and complete sends the game the choice. */
@RunWith(RobolectricTestRunner.class)
public class ShowAdressChooseTest extends WheelScreen {

    /** Requests of the server already looked at. */
    private int mSeen;

    @Before
    public void markRequests() {
        mSeen = device.server.requests().size();
    }

    /** Waits until the wheels ask for the children of this region, and show the answer. */
    private void loaded(String id) {
        for (int i = 0; i < 100; i++) {
            List<String> requests = device.server.requests();
            for (int k = mSeen; k < requests.size(); k++) {
                if (requests.get(k).endsWith("type=getson&id=" + id)) {
                    mSeen = k + 1;
                    device.advance(300);
                    return;
                }
            }
            device.advance(50);
        }
        throw new AssertionError("no request for the children of " + id);
    }

    @Test
    public void provinceChangeReloadsCitiesAndDistricts() throws Exception {
        AppActivity.ShowAdressChoose();
        windows(2);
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
        assertEquals(List.of("AdressInfo 广东省 440000 东莞市 441900 null null"), device.gameCalls());
    }
}
