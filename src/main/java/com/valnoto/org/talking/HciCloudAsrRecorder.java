/*
 * Keeps one process-wide recogniser wrapper tied to the first context it is given. setCameraShot
 * names the overlay, and startRecord posts to the main looper, makes the SpeechRecognizer on first
 * use and starts one listen. The listener then writes the top result to the overlay, or hides its
 * question on error. A result or error that arrives with no overlay set is dropped.
 */
package com.valnoto.org.talking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

/**
 * The speech recogniser of the talking camera, over Android's SpeechRecognizer: startRecord
 * listens once, and the words heard are shown as the question of the camera overlay. The
 * recogniser is made and driven on the main thread, whichever thread calls.
 */
public class HciCloudAsrRecorder {
	private static HciCloudAsrRecorder mInstance = null;
	private Context mContext;
	private CameraShot mCameraShot = null;
	private SpeechRecognizer mRecognizer = null;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	private HciCloudAsrRecorder(Context _context) {
		mContext = _context;
	}

	public static synchronized HciCloudAsrRecorder getInstance(Context _context) {
		// Later calls ignore their context and return the wrapper made with the first one.
		if (mInstance == null)
			mInstance = new HciCloudAsrRecorder(_context);
		return mInstance;
	}

	public void setCameraShot(CameraShot _camera) {
		mCameraShot = _camera;
	}

	public void startRecord() {
		// SpeechRecognizer is to be used from the main thread, hence the post.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Made once and reused for later listens, with the same listener.
				if (mRecognizer == null) {
					mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
					mRecognizer.setRecognitionListener(mListener);
				}
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
				// One result is enough, because only words.get(0) is used.
				intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
				mRecognizer.startListening(intent);
			}
		});
	}

	private RecognitionListener mListener = new RecognitionListener() {
		@Override
		public void onResults(Bundle results) {
			ArrayList<String> words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			// A missing or empty result list, or no overlay yet, leaves the question as it was.
			if (words == null || words.isEmpty() || mCameraShot == null)
				return;
			Log.e("asr result", words.get(0));
			mCameraShot.setQuestion(words.get(0));
		}

		@Override
		public void onError(int error) {
			Log.e("asr error", "" + error);
			// Nothing heard: the overlay says so ("听不清楚") and hides the question.
			if (mCameraShot != null)
				mCameraShot.hideQuestion();
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	};
}
