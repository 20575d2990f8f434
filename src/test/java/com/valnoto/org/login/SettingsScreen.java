/*
 * Boots a simulated phone, clears the stub server's stored accounts and orders, and launches the
 * game host with the media service bindable. It then notes how many requests the server has
 * already seen, so later checks look only at this test's requests. Subclasses drive the settings
 * dialog through openSettings, logIn, message and closeMessage. These helpers poll by advancing
 * device time because the dialogs arrive from other loopers. account seeds a server-side record,
 * and inAddress filters this test's requests by a query parameter.
 */
package com.valnoto.org.login;

import android.view.View;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.music.MediaService;
import com.valnoto.org.utils.MD5;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;

import java.util.List;
import java.util.Map;

import stub.server.UserRoutes;
import stub.start.Device;

/** The game host started on the phone, with what the settings tests do and read on its screens. */
abstract class SettingsScreen {
    Device device;
    /** The server's requests before this test's. */
    int requestsBefore;

    @Before
    public void startHost() throws Exception {
        device = Device.boot();
        // Removing the entries, rather than emptying them, lets account() build a fresh map
        // through computeIfAbsent on first use.
        device.server.store.remove(UserRoutes.ACCOUNTS);
        device.server.store.remove(UserRoutes.ORDERS);
        device.bindable(MediaService.class);
        device.launch(AppActivity.class);
        // Read once here so that later gameCalls() checks see only the calls the test itself
        // triggers, not those made during launch.
        device.gameCalls();
        // Everything before this index belongs to boot and launch, and inAddress skips it.
        requestsBefore = device.server.requests().size();
    }

    /** Waits for the dialogs shown by other threads' loopers to come or go. */
    List<View> windows(int count) {
        // At most 100 steps of 50 ms, about 5 s of device time. If the count is never reached it
        // still returns the current windows, so the caller's own assertion on the size reports the
        // failure.
        for (int i = 0; i < 100 && device.windows().size() != count; i++) {
            device.advance(50);
        }
        return device.windows();
    }

    /** The game's settings command, waiting for its screen (the host's window and one dialog). */
    void openSettings() {
        AppActivity.openUserSetting();
        // Two windows: the host's own plus the settings dialog.
        windows(2);
    }

    String text(String idName) {
        return ((TextView) device.find(idName)).getText().toString();
    }

    /** The message of the message dialog on top, once one shows. */
    String message() {
        // device.find throws IllegalArgumentException until the view exists, so each miss advances
        // 50 ms. After 100 misses the test fails rather than returning stale text.
        for (int i = 0; i < 100; i++) {
            try {
                return text("equip_buy_result_msg");
            } catch (IllegalArgumentException notYet) {
                device.advance(50);
            }
        }
        throw new AssertionError("no message shown");
    }

    void closeMessage() {
        device.click("shop_buy_result_sure");
    }

    /** An account on the server, as registered with this password and then edited. */
    JSONObject account(String account, String password) throws Exception {
        // The password is kept as the first 12 characters of MD5.stringToMD5's output. The uid,
        // gold, nickname, sex and birthday match what the settings tests read back.
        JSONObject record = new JSONObject().put("uid", "20001").put("account", account)
                .put("password", MD5.stringToMD5(password).substring(0, 12)).put("jinbi", "35")
                .put("nickname", "豆豆").put("sex", "female").put("birthday", "2015-06-01");
        @SuppressWarnings("unchecked")
        Map<String, JSONObject> accounts = (Map<String, JSONObject>) device.server.store
                .computeIfAbsent(UserRoutes.ACCOUNTS, key -> new java.util.LinkedHashMap<String, JSONObject>());
        // A second call with the same account name replaces the earlier record, because the map is
        // keyed by account.
        accounts.put(account, record);
        return record;
    }

    /** This test's requests to the user services that carry this parameter in their address. */
    List<String> inAddress(String param) {
        List<String> found = new java.util.ArrayList<>();
        List<String> requests = device.server.requests();
        // The sublist starts at requestsBefore, so requests made while booting and launching are
        // never counted.
        for (String request : requests.subList(requestsBefore, requests.size())) {
            // The parameter counts only as a whole query key right after "?" or "&". For example,
            // with param "uid", ".php?uid=1" matches but ".php?xuid=1" does not. Requests without
            // ".php?" are ignored.
            if (request.contains(".php?") && (request.contains("?" + param + "=") || request.contains("&" + param + "="))) {
                found.add(request);
            }
        }
        return found;
    }

    /** Logs in through the login screen from the logged-out settings. */
    void logIn(String account, String password) {
        openSettings();
        device.click("btn_user_login");
        device.text("edit_user_name", account);
        device.text("edit_user_password", password);
        device.click("user_btn_login");
        // Waits up to 5 s of device time for the stored login status to become true. It returns
        // without failing if it never does, leaving the check to the caller.
        for (int i = 0; i < 100 && !Cocos2dxHelper.getBoolForKey("UserDefaultKey_LoginStatus", false); i++) {
            device.advance(50);
        }
    }
}
