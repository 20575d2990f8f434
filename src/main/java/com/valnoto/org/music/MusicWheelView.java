/*
 * Adapts the shared WheelView to the music package's listener type and adds nothing else.
 */
package com.valnoto.org.music;

import android.content.Context;
import android.util.AttributeSet;

import com.valnoto.org.utils.OnWheelChangedListener;
import com.valnoto.org.utils.WheelView;

/**
 * The sleep timer's wheel: the shared wheel with the music package's listener types. Its adapter
 * is a MusicWheelAdapter.
 */
public class MusicWheelView extends WheelView {

    public MusicWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(final OnMusicWheelChangedListener listener) {
        super.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each added listener is wrapped in its own base listener and receives this
                // MusicWheelView in place of the base wheel.
                listener.onChanged(MusicWheelView.this, oldValue, newValue);
            }
        });
    }
}
