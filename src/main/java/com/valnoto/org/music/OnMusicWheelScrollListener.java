package com.valnoto.org.music;

/**
 * Notified when a wheel scroll starts and when it finishes, as a pair.
 */
public interface OnMusicWheelScrollListener 
{
	   /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(MusicWheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(MusicWheelView wheel);

}
