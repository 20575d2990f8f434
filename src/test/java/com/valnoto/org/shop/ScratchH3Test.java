package com.valnoto.org.shop;

import android.view.View;
import android.view.ViewGroup;
import com.valnoto.org.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchH3Test extends ShopScreen {
    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String steps = System.getProperty("h3.steps", "shop");
        AppActivity.showPayChooseWindow("7");
        windows(2);
        device.screenshot(new File("/tmp/h3work/pay.png"));
        device.click("shop_pay_wx");
        device.advance(1500);
        System.out.println("TOASTS " + device.toasts() + " windows " + device.windows().size());
        for (View w : device.windows()) dump(w, "");
        device.screenshot(new File("/tmp/h3work/scratch.png"));
    }
}
