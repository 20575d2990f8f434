/*
 * Checks the scan path end to end: it stores a logged-in user in Cocos2dxHelper, opens the user
 * settings, clicks the scan entry and expects a CaptureActivity whose intent carries that user id,
 * secret and a device id. It then fires a surface change so the camera previews, reaches the
 * private mCamera by reflection and feeds it NV21 frames built by frame. A blank frame must leave
 * the scanner open; a frame with a QR code must finish it with RESULT_OK, the decoded text as
 * CODED_CONTENT, one toast and a released camera.
 */
package com.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnoto.org.AppActivity;
import com.valnoto.org.music.MediaService;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import stub.start.Device;

/** Job 20: the scanner started from the logged-in settings decodes a QR code from the camera preview. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void decodesQrCodeFromPreview() throws Exception {
        Device device = Device.boot();
        device.bindable(MediaService.class);
        device.launch(AppActivity.class);
        // The scanner intent is expected to carry these two values unchanged.
        Cocos2dxHelper.setBoolForKey("UserDefaultKey_LoginStatus", true);
        Cocos2dxHelper.setStringForKey("UserDefaultKey_UserId", "20001");
        Cocos2dxHelper.setStringForKey("UserDefaultKey_Secretword", "tok");
        AppActivity.openUserSetting();
        // Waits at most 100 steps of 50 for a second window; unlike WheelScreen.windows it stops
        // at two or more.
        for (int i = 0; i < 100 && device.windows().size() < 2; i++) {
            device.advance(50);
        }
        device.click("relative_scan");
        Activity scanner = device.activity();
        assertTrue(scanner instanceof CaptureActivity);
        assertEquals("20001", scanner.getIntent().getStringExtra("UserDefaultKey_UserId"));
        assertEquals("tok", scanner.getIntent().getStringExtra("UserDefaultKey_Secretword"));
        // Only the shape of the device id is checked: exactly 15 digits.
        assertTrue(scanner.getIntent().getStringExtra("DeviceId").matches("\\d{15}"));

        SurfaceView surface = (SurfaceView) device.find("surfaceview");
        // A surface-changed event on the fake holder; after it the scanner's camera must be
        // previewing.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 360);
        // mCamera is private; reflection hands the test the Camera whose shadow can inject preview
        // frames.
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        assertTrue(shadowOf(camera).isPreviewing());
        // Frames are sized from the preview size the scanner set, so their length matches what its
        // callback receives.
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, null));
        device.settle();
        // A frame without a code must not produce a result, so the scanner stays open.
        assertFalse(scanner.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, "https://example.org/card/7"));
        device.settle();
        ShadowActivity shadow = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://example.org/card/7", shadow.getResultIntent().getStringExtra(CaptureActivity.CODED_CONTENT));
        // Exactly one toast, showing the decoded text.
        assertEquals(Collections.singletonList("https://example.org/card/7"), device.toasts());
        assertTrue(shadowOf(camera).isReleased());
    }

    /** A preview frame (NV21) of a white scene, with the QR code of text in its middle unless null. */
    private static byte[] frame(int width, int height, String text) throws Exception {
        // NV21 holds width×height luma bytes, then interleaved chroma at a quarter of the
        // resolution, half as many bytes again; a 640×360 preview gives 230400 + 115200 = 345600.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // 128 is neutral chroma, so the frame has no colour and only luma carries the code.
        Arrays.fill(data, width * height, data.length, (byte) 128);
        if (text != null) {
            // Two thirds of the shorter edge, centred: in a 640×360 frame side is 240, left is 200
            // and top is 60.
            int side = Math.min(width, height) * 2 / 3;
            // The matrix spans side×side including ZXing's default quiet zone, whose cells are
            // false and stay white.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Only the luma byte of each dark cell becomes black; the chroma plane
                        // stays neutral.
                        data[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }
}
