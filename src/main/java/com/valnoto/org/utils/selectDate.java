/*
 * Opens a bottom-sheet date picker on behalf of the game engine and saves the chosen date to the
 * engine's key store. setContext must be given the Activity first, because DateHandler casts it to
 * Activity in order to move onto the UI thread. show() builds the WheelMain wheels at the parsed
 * date and hosts them in a full-width AlertDialog. Only confirm writes a value; cancel just closes
 * the dialog.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's date picker: shows the date wheels (timerpicker1) at the date it gives and stores the
 * chosen date under "UserDefaultKey_Birthday" in the game's key store, as BabyInfo does.
 */
public class selectDate {

    /**
     * A static reference to the host; it has to be an Activity because DateHandler casts it.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /** Called from the game's thread; the picker opens on the UI thread. */
    public static void DateHandler(final String curDate) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(curDate);
            }
        });
    }

    private static void show(String curDate) {
        View timepickerview = LayoutInflater.from(mContext).inflate(R.layout.timerpicker1, null);
        final WheelMain wheelMain = new WheelMain(timepickerview);
        // The screen height in pixels is handed to WheelMain before the wheels are set up.
        wheelMain.screenheight = mContext.getResources().getDisplayMetrics().heightPixels;
        // An unreadable date shows today.
        Calendar calendar = Calendar.getInstance();
        try {
            // The string must match yyyy-MM-dd. On a ParseException the calendar keeps its current
            // time.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(curDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.MONTH counts from 0, so March is passed as 2.
        wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // The size, gravity and wheel content are set after show(), so the dialog's own setup
        // doesn't replace them.
        dialog.show();
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setContentView(timepickerview);

        TextView confirm = (TextView) timepickerview.findViewById(R.id.baby_birthday_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever WheelMain.getTime() returns is stored as is, and the dialog closes
                // after the write.
                Cocos2dxHelper.setStringForKey("UserDefaultKey_Birthday", wheelMain.getTime());
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) timepickerview.findViewById(R.id.baby_birthday_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores nothing, so the saved birthday stays as it was.
                dialog.dismiss();
            }
        });
    }
}
