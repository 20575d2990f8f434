/*
 * Robolectric tests for the camera overlay that AppActivity.StartCamera adds to the game's frame
 * layout. They drive the speech recogniser through its Robolectric shadow, feeding it results and
 * errors. They then check the question text view, the layout's children and the calls the game
 * receives.
 */
package com.valnoto.org.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import stub.start.Device;

/** Job 35: the talking camera overlay and the speech recogniser it shows questions from. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private Device device;
    private AppActivity host;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        host = device.launch(AppActivity.class);
        // Drains the game calls made during launch, so each test sees only its own.
        device.gameCalls();
        AppActivity.StartCamera();
        device.settle();
    }

    private TextView question() {
        return (TextView) host.getFrameLayout().findViewById(R.id.text_question);
    }

    @Test
    public void heardWordsShowAsTheQuestionUntilTheCameraCloses() {
        // The child count with the overlay in place, so the test can later check that closing
        // removes exactly one view.
        int children = host.getFrameLayout().getChildCount();
        assertEquals(View.INVISIBLE, question().getVisibility());

        AppActivity.StartRecord();
        device.settle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The recogniser must be asked for free-form speech.
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
                shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        Bundle results = new Bundle();
        // With several candidates, the first one becomes the question.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("月亮为什么是圆的", "月亮")));
        shadowOf(recognizer).triggerOnResults(results);
        device.settle();
        assertEquals(View.VISIBLE, question().getVisibility());
        assertEquals("月亮为什么是圆的", question().getText().toString());

        // nothing understood: the question is hidden again
        AppActivity.StartRecord();
        device.settle();
        // ERROR_NO_MATCH stands for speech that was not understood.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        device.settle();
        assertEquals(View.INVISIBLE, question().getVisibility());

        AppActivity.CloseCamera();
        device.settle();
        assertEquals(children - 1, host.getFrameLayout().getChildCount());
        // The question view goes away with the overlay.
        assertNull(question());
        // Closing from the game's side sends nothing back to the game.
        assertEquals(0, device.gameCalls().size());
    }

    @Test
    public void returnButtonClosesTheCameraAndTellsTheGame() {
        // Unlike CloseCamera, the return button reports returnBack to the game.
        device.click("qa_tv_return");
        assertNull(question());
        assertEquals(Arrays.asList("returnBack"), device.gameCalls());
    }
}
