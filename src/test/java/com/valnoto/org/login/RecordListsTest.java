/*
 * Checks two paged lists in settings: recharge records from /v1/orders and help entries from
 * /v1/helps. Each list has a header and a footer that loads the next page. Pages hold 20 rows, and
 * 25 seeded orders leave 5 rows for the second page. Helpers drive the lists with synthetic
 * touches and footer taps, and count requests by path to check how often pages were fetched.
 */
package com.valnoto.org.login;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnoto.org.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.server.UserRoutes;

/** Jobs 15 and 16: the recharge record and help lists, loaded a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest extends SettingsScreen {

    @Test
    public void rechargeRecordPages() throws Exception {
        // Cycling these four states over the orders puts each status text once in rows 1 to 4.
        String[] states = {"SUCCESS", "PAYING", "DROP", "SOMETHING"};
        List<JSONObject> orders = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            orders.add(new JSONObject().put("id", "NO" + i).put("qty", 100 + i).put("price", "6.00")
                    .put("state", states[i % 4]).put("created_at", 1500000000L + i));
        }
        // The orders are stored under user id 20001.
        device.server.store.put(UserRoutes.ORDERS, Collections.singletonMap("20001", orders));
        JSONObject record = account("a@b.com", "pw");
        logIn("a@b.com", "pw");
        windows(2);
        device.click("relative_rechargerecord");
        // 20 rows make one full page.
        ListView list = rows("ListView_recharge", 20);
        device.advance(300);
        assertEquals("订单号:NO0", text("recharge_id"));
        assertEquals("贝壳数:100", text("recharge_gold"));
        assertEquals("状态:已完成", text("recharge_status"));
        // SOMETHING, outside the other three states, is shown as 已提交.
        assertEquals(Arrays.asList("状态:已完成", "状态:支付中", "状态:已取消", "状态:已提交"), statuses(list));

        // the next page fails once (the server turns the token away), then is asked again
        String secretword = record.getString("secretword");
        // With the token rejected the first loadMore fails; once it is restored, the next one
        // loads the remaining 5 rows.
        record.put("secretword", "expired");
        loadMore(list);
        record.put("secretword", secretword);
        loadMore(list);
        rows("ListView_recharge", 25);
        loadMore(list);
        // The extra loadMore after the short last page adds no rows, and the count of order
        // requests stays at three.
        assertEquals(25, list.getAdapter().getCount() - 2);
        assertEquals(3, requests("/v1/orders"));
    }

    @Test
    public void helpPages() {
        openSettings();
        device.click("relative_difficulty");
        ListView list = rows("ListView_difficult", 20);
        device.advance(300);
        assertEquals("如何注册账号？", text("difficult_title"));
        // A 300 px pull from the top shows the loading hint; after 2100 ms the header is idle
        // again, with 刚刚 as the refresh time.
        pull(list, 0, 300);
        TextView hint = (TextView) device.find("xlistview_header_hint_textview");
        assertEquals("正在加载...", hint.getText().toString());
        device.advance(2100);
        assertEquals("下拉刷新", hint.getText().toString());
        assertEquals("刚刚", ((TextView) ((View) hint.getParent()).findViewById(R.id.xlistview_header_time)).getText());
        // Still one help request in all, the pull included.
        assertEquals(1, requests("/v1/helps"));
        loadMore(list);
        // The second page adds 2 entries, 22 in all.
        rows("ListView_difficult", 22);
        assertEquals(2, requests("/v1/helps"));
    }

    /** A finger drawn down the list from one height to another, then lifted. */
    private void pull(ListView list, float from, float to) {
        // Every event shares this down time; each move is stamped the down time plus its y, so the
        // gesture lasts as many ms as it travels in px.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, from, 0));
        // 20 px steps: from 0 to 300 this gives 16 moves.
        for (float y = from; y <= to; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + (long) y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The finger lifts 10 ms after the last move; 500 ms then lets the header settle.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + (long) to + 10, MotionEvent.ACTION_UP, 100, to, 0));
        device.advance(500);
    }

    /** Scrolls to the end of the list and taps its footer. */
    private void loadMore(ListView list) {
        // With a header at 0 and a footer at the end, count − 2 is the last data row; for 20 rows
        // the count is 22 and the selection is 20.
        list.setSelection(list.getAdapter().getCount() - 2);
        device.advance(100);
        device.click("xlistview_footer_content");
        device.advance(2100);
    }

    /** The list, once its adapter holds count rows besides the header and footer. */
    private ListView rows(String idName, int count) {
        // Polls in 50 ms steps for up to 100 rounds (5 s of clock).
        for (int i = 0; i < 100; i++) {
            ListView list = (ListView) device.find(idName);
            // The adapter's count includes the header and the footer, hence the minus 2.
            if (list.getAdapter() != null && list.getAdapter().getCount() - 2 == count) {
                return list;
            }
            device.advance(50);
        }
        throw new AssertionError(idName + " never held " + count + " rows");
    }

    private List<String> statuses(ListView list) {
        List<String> texts = new ArrayList<>();
        // Positions 1 to 4 skip the header at 0.
        for (int i = 1; i <= 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.recharge_status)).getText().toString());
        }
        return texts;
    }

    private int requests(String path) {
        int count = 0;
        for (String request : device.server.requests()) {
            // Matching the path followed by "?" counts only requests for exactly that path with a
            // query.
            count += request.contains(path + "?") ? 1 : 0;
        }
        return count;
    }
}
