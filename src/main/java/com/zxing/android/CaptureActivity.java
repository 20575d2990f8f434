/*
 * Runs a full-screen QR scanner. The camera opens only when the activity is resumed and its
 * preview surface exists, which mHasSurface tracks. It closes on pause or when the surface goes
 * away. Frames are requested one at a time: each one-shot preview frame is decoded on a decode
 * HandlerThread, and the result is posted back to the main thread. The main thread then either
 * ends the activity with the text or asks for the next frame, so the reader handles only one frame
 * at a time.
 */
package com.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valnoto.org.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QR code scanner: shows the camera preview, decodes preview frames one at a time on a worker
 * thread, and on the first code found shows its text and finishes with it as the result (extra
 * CODED_CONTENT).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * The extra key under which the decoded text is returned to the caller with RESULT_OK.
	 */
	public static final String CODED_CONTENT = "codedContent";
	private static final int DEFAULT_PREVIEW_WIDTH = 640;
	private static final int DEFAULT_PREVIEW_HEIGHT = 480;

	private SurfaceView mSurfaceView;
	private Camera mCamera;
	/**
	 * True while the preview surface exists. It persists across pause and resume, so onResume can
	 * open the camera at once instead of waiting for a surface callback.
	 */
	private boolean mHasSurface;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final MultiFormatReader mReader = new MultiFormatReader();
	/**
	 * Set on the first decoded code, so a later result cannot report a second one.
	 */
	private boolean mFound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting the reader to QR codes keeps it from trying every other barcode format on each
		// frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		mReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new decode thread is made on each resume, because onPause quits the previous one and a
		// quit looper cannot run again.
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
		SurfaceHolder holder = mSurfaceView.getHolder();
		if (mHasSurface) {
			initCamera(holder);
		} else {
			// Without a surface yet, opening the camera waits for surfaceChanged.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		mDecodeThread.quit();
		if (!mHasSurface) {
			mSurfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is not opened here; surfaceChanged follows with the size and opens it.
		mHasSurface = true;
	}

	/** The preview starts once the surface has its size. */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mHasSurface = true;
		// initCamera returns at once when the camera is already open, so repeated size changes do
		// not reopen it.
		initCamera(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		closeCamera();
	}

	private void initCamera(SurfaceHolder holder) {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			// Camera.open returns null on a device without a back-facing camera. Turning that into
			// an exception sends it down the same failure path as any other error.
			if (mCamera == null) {
				throw new RuntimeException("no back-facing camera");
			}
			Camera.Parameters parameters = mCamera.getParameters();
			choosePreviewSize(parameters.getSupportedPreviewSizes());
			parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
			mCamera.setParameters(parameters);
			// Only the on-screen preview is turned 90 degrees for a portrait screen; the frame
			// bytes handed to the decoder keep the camera's own orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// Only one frame is asked for here; the next request comes after that frame has been
			// decoded.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the camera is not left half open: the user is told and the scanner
			// ends.
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/** The largest size the camera offers up to 1280x720; 640x480 when it lists none. */
	private void choosePreviewSize(List<Camera.Size> sizes) {
		mPreviewWidth = DEFAULT_PREVIEW_WIDTH;
		mPreviewHeight = DEFAULT_PREVIEW_HEIGHT;
		if (sizes == null) {
			return;
		}
		// Example: for sizes 1920x1080, 1280x720 and 640x480, 1920x1080 is over the cap of 921600
		// pixels, so 1280x720 wins. If every size were over the cap, the default 640x480 would
		// stay.
		int best = 0;
		for (Camera.Size size : sizes) {
			int pixels = size.width * size.height;
			if (pixels > best && pixels <= 1280 * 720) {
				best = pixels;
				mPreviewWidth = size.width;
				mPreviewHeight = size.height;
			}
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping and releasing. mCamera is set to null so
			// initCamera and the frame loop both see the camera as closed.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The size is copied now, so the decode uses the size this frame was taken at.
		final int width = mPreviewWidth;
		final int height = mPreviewHeight;
		mDecodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final Result result = decode(data, width, height);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							onDecoded(result.getText());
						} else if (mCamera != null) {
							mCamera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		});
	}

	private Result decode(byte[] data, int width, int height) {
		// The source below reads the first width*height bytes as luminance, so a shorter buffer is
		// skipped rather than decoded.
		if (data == null || data.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException notFound) {
			return null;
		} finally {
			// The reader keeps state across decodeWithState calls, so it is reset after every
			// frame, whether a code was found or not.
			mReader.reset();
		}
	}

	private void onDecoded(String content) {
		// Ignores a result that arrives after one was already taken or while the activity is
		// closing.
		if (mFound || isFinishing()) {
			return;
		}
		mFound = true;
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
		Intent data = new Intent();
		data.putExtra(CODED_CONTENT, content);
		setResult(RESULT_OK, data);
		finish();
	}
}
