/*
 * Shows a modal wheel picker for either a stop-after-minutes timer (type 1) or a stop-after-tracks
 * count (type 2), and reports the choice to native code. The wheel's change listener stores the
 * selected index in the static m_position. The confirm button converts that index into a value and
 * then dismisses. Cancel dismisses without reporting anything.
 */
package com.valnoto.org.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.valnoto.org.R;

public class FixedTimerDialog 
{
	
	static int m_type;
	/**
	 * Static and never reset in init, so until the wheel reports a change the confirm button uses
	 * the index left by the previous dialog.
	 */
	static int m_position;
	
	public static void init(Context _context, int type)
	{
		LayoutInflater _inflater = LayoutInflater.from(_context);
		View timerView = _inflater.inflate(R.layout.music_wheel_layout, null);
		final Dialog dialog = new AlertDialog.Builder(_context).create();
		dialog.show();
		dialog.getWindow().setContentView(timerView);
		
		m_type = type;
		final MusicWheelView _musicWheel = (MusicWheelView)timerView.findViewById(R.id.music_wheel);
		String fixedTimer[] = {"10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "60分钟"};
		String fixedNums[] = {"1首", "2首", "3首", "4首", "5首", "6首", "7首", "8首", "9首", "10首"};
		_musicWheel.setCyclic(true);
		Log.e("here1", "here1");
		ImageButton _cancel = (ImageButton) timerView.findViewById(R.id.btn_timer_cancle);
		_cancel.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		ImageButton _confirm = (ImageButton) timerView.findViewById(R.id.btn_timer_confirm);
		_confirm.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if (m_type == 1) {
					// Maps the index to minutes in steps of ten: index 2 (the third entry) gives
					// 30.
					musicTimerPosition((m_position + 1) * 10);
				}
				else {
					// Maps the index to a track count: index 0 gives 1 and index 9 gives 10.
					musicNumberPosition(m_position + 1);
				}
				dialog.dismiss();
			}
		});
		if (m_type == 1) {
			_musicWheel.setVisibleItems(5);
			_musicWheel.setAdapter(new MusicArrayWheelAdapter<String>(fixedTimer));
			_musicWheel.addChangingListener(new OnMusicWheelChangedListener() 
			{
				
				@Override
				public void onChanged(MusicWheelView wheel, int oldValue, int newValue) 
				{
					if(m_type == 1)
						m_position = newValue;
				}
			});
			
		}
		else {
			_musicWheel.setVisibleItems(5);
			_musicWheel.setAdapter(new MusicArrayWheelAdapter<String>(fixedNums));
			_musicWheel.addChangingListener(new OnMusicWheelChangedListener() 
			{
				
				@Override
				public void onChanged(MusicWheelView wheel, int oldValue, int newValue) 
				{
					if(m_type == 2)
						m_position = newValue;
				}
			});
		}
		Log.e("here2", "here2");
		_musicWheel.setCurrentItem(1);
	}

	/**
	 * Native callbacks: the first receives minutes, the second receives a number of tracks.
	 */
	public static native void musicTimerPosition(int val);
	public static native void musicNumberPosition(int val);
}
