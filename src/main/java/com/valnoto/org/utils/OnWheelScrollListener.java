package com.valnoto.org.utils;

/**
 * Wheel scrolling listener interface. The {@link #onScrollingStarted(WheelView)} method is called when the wheel view
 * is
 * scrolling The {@link #onScrollingFinished(WheelView)} method is called when
 * the wheel view was stopped scrolling
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
