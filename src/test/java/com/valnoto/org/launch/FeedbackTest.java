/*
 * Robolectric tests for the FeedbackActivity that AppActivity.feedback opens: submitting, the
 * character counter and the offline check. Posted feedback lands in the server store under
 * MiscRoutes.FEEDBACK, which boot clears, so a null entry means nothing was sent.
 */
package com.valnoto.org.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.ui.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stub.server.MiscRoutes;
import stub.start.Device;

/** Job 30: the feedback screen the game opens with feedback(). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private Device device;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // Clearing the entry lets a null later prove that this test posted nothing.
        device.server.store.remove(MiscRoutes.FEEDBACK);
        device.launch(AppActivity.class);
        AppActivity.feedback();
        device.settle();
        assertTrue(device.activity() instanceof FeedbackActivity);
        // Reading the toasts here clears those shown while opening, so the tests see only their
        // own.
        device.toasts();
    }

    /** The toasts shown once the web request has come back (the first one of a run may be slow). */
    private List<String> toastsOnceAnswered() {
        List<String> toasts = device.toasts();
        // Waits up to 100 steps of 50 ms of advanced time for the answer to the post.
        for (int i = 0; i < 100 && toasts.isEmpty(); i++) {
            device.advance(50);
            toasts = device.toasts();
        }
        return toasts;
    }

    private String text(String idName) {
        return ((TextView) device.find(idName)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void emptyTextIsRefusedAndATextIsPosted() {
        device.click("feedback_submit");
        // Empty text gets a toast and no post at all.
        assertEquals("[请填写反馈信息]", device.toasts().toString());
        assertEquals(null, device.server.store.get(MiscRoutes.FEEDBACK));

        device.text("etFeedback", "多一些儿歌");
        // The counter shows how many of 200 characters are left: five typed leaves 195.
        assertEquals("195", text("tvTextLimit"));
        device.text("etContact", "parent@example.com");
        device.click("feedback_submit");
        assertEquals("[提交成功]", toastsOnceAnswered().toString());
        List<Map<String, String>> posted = (List<Map<String, String>>) device.server.store.get(MiscRoutes.FEEDBACK);
        assertEquals(1, posted.size());
        assertEquals("多一些儿歌", posted.get(0).get("content"));
        assertEquals("parent@example.com", posted.get(0).get("contact"));
        // Besides the user's fields, the post carries a fixed typeid of 4 and a type of android.
        assertEquals("4", posted.get(0).get("typeid"));
        assertEquals("android", posted.get(0).get("type"));
        // After a successful post, the text is cleared and the counter is back at 200.
        assertEquals("", text("etFeedback"));
        assertEquals("200", text("tvTextLimit"));

        device.click("topbar_back");
        assertTrue(device.activity() instanceof AppActivity);
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        device.setWifi(false);
        device.text("etFeedback", "hello");
        device.click("feedback_submit");
        // With wifi off, the network check stops the post before any request is made.
        assertEquals("[网络不可用，请检查网络连接]", device.toasts().toString());
        assertEquals(null, device.server.store.get(MiscRoutes.FEEDBACK));
    }

    @Test
    public void typingStopsAtTwoHundredCharactersAndTheCounterClears() {
        // 250 characters are typed but the field keeps only 200, so the counter reads 0.
        device.text("etFeedback", new String(new char[250]).replace('\0', '字'));
        assertEquals(200, ((EditText) device.find("etFeedback")).length());
        assertEquals("0", text("tvTextLimit"));
        // Tapping the counter clears the text.
        device.click("tvTextLimit");
        assertEquals("", text("etFeedback"));
        assertEquals("200", text("tvTextLimit"));
    }
}
