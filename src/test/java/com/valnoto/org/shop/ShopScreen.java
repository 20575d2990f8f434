/*
 * Shared setup for the shop tests: it boots a phone, clears the stub server's owned items and shop
 * data, resets the equipment view state, and launches the game host. @After finishes the host so
 * its broadcast receivers cannot react to a later test. The helpers poll device time for grids and
 * dialogs that fill in asynchronously from web answers or the result thread. chosenId parses the
 * JSON argument of the one native call the game received.
 */
package com.valnoto.org.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.music.MediaService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.util.List;

import stub.server.ShopRoutes;
import stub.start.Device;

/** The game host started on the phone, with what the shop tests read off its screen. */
abstract class ShopScreen {
    Device device;

    @Before
    public void startHost() throws Exception {
        // Device.boot() starts a fresh broadcast manager, so a game host that another test left
        // running does not hear this test's commands
        device = Device.boot();
        device.server.store.remove(ShopRoutes.OWNED);
        device.server.store.remove(ShopRoutes.DATA);
        device.bindable(MediaService.class);
        // Reset before launch so shop state held statically by another test does not carry into
        // this one.
        AppActivity.ResetEquipView();
        device.launch(AppActivity.class);
        device.gameCalls();
    }

    /** The host goes, so that its receivers hear no later test's commands. */
    @After
    public void closeHost() {
        device.activity().finish();
        device.settle();
    }

    /** The cells of the first page of the grid with this id name, once it holds count cells. */
    GridView grid(String idName, int count) {
        // Up to 100 × 100 ms. A grid counts only once it has exactly count children, because it
        // can exist before its items arrive.
        for (int i = 0; i < 100; i++) {
            try {
                GridView grid = (GridView) device.find(idName);
                if (grid.getChildCount() == count) {
                    return grid;
                }
            } catch (IllegalArgumentException notYet) {
                // the web answer has not come yet
            }
            device.advance(100);
        }
        throw new AssertionError(idName + " never showed " + count + " cells");
    }

    /** Waits for the dialogs shown by the result thread (its own looper) to come or go. */
    List<View> windows(int count) {
        // Up to 200 × 50 ms, about 10 s of device time. It returns the windows as they stand even
        // if the count is never reached.
        for (int i = 0; i < 200 && device.windows().size() != count; i++) {
            device.advance(50);
        }
        return device.windows();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        // Only View.VISIBLE counts; INVISIBLE and GONE are both treated as hidden.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The id in the JSON of the one call the game got, which must be to the native method name. */
    String chosenId(String name) throws Exception {
        List<String> calls = device.gameCalls();
        // Exactly one call is required; the game getting none or several fails here.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith(name + " {"));
        // For "EquipChoose {\"id\":\"1203\"}" the text after the name and its space is parsed as
        // JSON, giving "1203".
        return new JSONObject(calls.get(0).substring(name.length() + 1)).getString("id");
    }

    String text(String idName) {
        return ((TextView) device.find(idName)).getText().toString();
    }
}
