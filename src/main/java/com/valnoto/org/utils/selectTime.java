/*
 * Opens a bottom-sheet hour-and-minute picker for the game engine and saves the result to the
 * engine's key store. setContext must be given the Activity before TimeHandler, which casts it to
 * Activity to move onto the UI thread. show() parses the given time, falls back to defaults that
 * depend on type, sets up the WheelMain wheels and hosts them in a full-width AlertDialog. The
 * type chosen when the picker opens also picks the key that confirm writes to.
 */
package com.valnoto.org.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.valnoto.org.R;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's time picker: shows the hour and minute wheels (timerpicker2) at the time it gives and
 * stores the choice in the game's key store under "sleepTime" (type 1) or "getupTime" (type 2), as
 * SleepSetting does.
 */
public class selectTime {

    /**
     * A static reference to the host; it has to be an Activity because TimeHandler casts it.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /** Called from the game's thread; the picker opens on the UI thread. */
    public static void TimeHandler(final String curTime, final int type) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(curTime, type);
            }
        });
    }

    private static void show(String curTime, final int type) {
        View timepickerview = LayoutInflater.from(mContext).inflate(R.layout.timerpicker2, null);
        final WheelMain wheelMain = new WheelMain(timepickerview, true, false);
        // The screen height in pixels is handed to WheelMain before the wheels are set up.
        wheelMain.screenheight = mContext.getResources().getDisplayMetrics().heightPixels;
        // "H:mm"; an unreadable time shows SleepSetting's defaults, 23:00 and 6:00.
        int hour = type == 1 ? 23 : 6;
        int minute = 0;
        // A null time gives an empty array, which fails the length check and keeps the defaults.
        String[] parts = curTime == null ? new String[0] : curTime.trim().split(":");
        // Exactly two parts of one or two digits each are needed. " 7:30 " gives 7 and 30 after
        // trimming, while "7:30:00" or "7.30" keeps the defaults.
        if (parts.length == 2 && parts[0].matches("\\d{1,2}") && parts[1].matches("\\d{1,2}")) {
            hour = Integer.parseInt(parts[0]);
            minute = Integer.parseInt(parts[1]);
        }
        wheelMain.initDateTimePicker(hour, minute);

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setContentView(timepickerview);

        TextView confirm = (TextView) timepickerview.findViewById(R.id.sleep_time_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than 1 or 2 stores nothing, but confirm still closes the dialog.
                if (type == 1) {
                    Cocos2dxHelper.setStringForKey("sleepTime", wheelMain.getTime());
                } else if (type == 2) {
                    Cocos2dxHelper.setStringForKey("getupTime", wheelMain.getTime());
                }
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) timepickerview.findViewById(R.id.sleep_time__cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores nothing, so the saved time stays as it was.
                dialog.dismiss();
            }
        });
    }
}
