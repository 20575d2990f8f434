package com.valnoto.org.music;

/**
 * FixedTimerDialog stores newValue as the selected index into its item array.
 */
public interface OnMusicWheelChangedListener 
{
	   /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(MusicWheelView wheel, int oldValue, int newValue);
}
