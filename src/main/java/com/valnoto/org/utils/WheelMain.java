/*
 * Each initDateTimePicker finds its wheels in the given view, gives them number adapters and sets
 * their starting values. getTime then reads the current items back as text. For dates, the year
 * and month wheels share a listener that rebuilds the day wheel so that its length fits the month.
 * screenheight must be set before the init call, because that is the only place the text size is
 * applied.
 */
package com.valnoto.org.utils;

import android.view.View;

import com.valnoto.org.R;

import java.util.Calendar;

/**
 * Date and time picker over the wheels of a picker layout: year, month and day (timerpicker1), or
 * hour and minute (timerpicker2). getTime() gives the choice as "yyyy-MM-dd" or "H:mm".
 */
public class WheelMain {

    /**
     * Item 0 of the year wheel is START_YEAR, so a year is START_YEAR plus the item index.
     */
    private static final int START_YEAR = 1950;
    private static final int END_YEAR = 2100;

    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    /** Height of the screen in pixels; set before initDateTimePicker, it sizes the wheels' text. */
    public int screenheight;
    /**
     * Choose which parts getTime writes; each part's wheels must first have been set up by the
     * matching initDateTimePicker.
     */
    private boolean hasSelectTime;
    private boolean hasSelectDate;

    /** A date picker. */
    public WheelMain(View view) {
        this(view, false, true);
    }

    public WheelMain(View view, boolean hasSelectTime, boolean hasSelectDate) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
        this.hasSelectDate = hasSelectDate;
    }

    /** Shows the date; month counts from 0, as in Calendar. */
    public void initDateTimePicker(int year, int month, int day) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"));
        // The year wheel is not cyclic, so a year outside 1950 to 2100 is ignored and the wheel
        // stays on its current item.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%d"));
        wv_month.setCyclic(true);
        // Item i shows i + 1, so Calendar's 0-based month maps straight to an index; because the
        // wheel is cyclic, 12 would wrap round to January.
        wv_month.setCurrentItem(month);

        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(true);
        // updateDays reads the year and month wheels, so they must be set first; it also gives the
        // day wheel the adapter that setCurrentItem needs.
        updateDays();
        wv_day.setCurrentItem(day - 1);

        // The number of days follows the year and the month.
        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // The listeners are added only after the starting values are set, so the first
        // setCurrentItem calls do not rebuild the days.
        wv_year.addChangingListener(dateListener);
        wv_month.addChangingListener(dateListener);
        setTextSize(wv_year, wv_month, wv_day);
    }

    /** Shows the time of day. */
    public void initDateTimePicker(int h, int m) {
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%d"));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(h);

        wv_mins = (WheelView) view.findViewById(R.id.min);
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(m);
        setTextSize(wv_hours, wv_mins);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time and fields, so the calendar holds day 1 of the chosen
        // year and month only.
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day within the month: going from January 31 (index 30) to February
        // 2015, which has 28 days, gives index 27, the 28th.
        int day = Math.min(wv_day.getCurrentItem(), days - 1);
        wv_day.setAdapter(new NumericWheelAdapter(1, days, "%d"));
        wv_day.setCurrentItem(day);
    }

    private void setTextSize(WheelView... wheels) {
        if (screenheight > 0) {
            for (WheelView wheel : wheels) {
                // The division is done first, in integers: a 1280-pixel screen gives 1280 / 100 *
                // 5 = 60 px.
                wheel.setTextSize(screenheight / 100 * 5);
            }
        }
    }

    public String getTime() {
        StringBuilder time = new StringBuilder();
        if (hasSelectDate) {
            // Items count from 0, so month and day add 1: year item 65, month item 1 and day item
            // 2 give "2015-02-03".
            time.append(String.format("%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
                    wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1));
        }
        if (hasSelectTime) {
            if (time.length() > 0) {
                time.append(' ');
            }
            time.append(String.format("%d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem()));
        }
        return time.toString();
    }

    /** The numbers from min to max, each written with format. */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int min;
        private final int max;
        private final String format;

        NumericWheelAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            if (index < 0 || index >= getItemsCount()) {
                // Returns null for a slot outside the range, and WheelView shows that as an empty
                // row.
                return null;
            }
            return String.format(format, min + index);
        }

        @Override
        public int getMaximumLength() {
            return String.format(format, max).length();
        }
    }
}
