/*
 * Gives the address wheels one text-view look for every item. getItem fills a reused or new
 * TextView with the subclass's getItemText, and getEmptyItem blanks one. Subclasses supply
 * getItemText and the item count; registered observers are kept in a DataSetObservable.
 */
package com.valnoto.org.adresschoose;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the address wheels' adapters: each item is a text view showing getItemText(index).
 */
public abstract class AdressAbstractWheelTextAdapter implements AdressWheelViewAdapter {

    private static final int TEXT_SIZE_SP = 16;

    protected Context context;
    private final DataSetObservable observers = new DataSetObservable();

    protected AdressAbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of the item at index. */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; anything else is replaced by a fresh
        // one styled by newTextView.
        TextView item = convertView instanceof TextView ? (TextView) convertView : newTextView();
        CharSequence text = getItemText(index);
        // A null text is shown as empty, so a recycled view never keeps the previous item's words.
        item.setText(text == null ? "" : text);
        return item;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView item = convertView instanceof TextView ? (TextView) convertView : newTextView();
        item.setText("");
        return item;
    }

    private TextView newTextView() {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(0xFF333333);
        item.setLines(1);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        // 8 dp converted to pixels for this screen (16 px at density 2) and put above and below
        // the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        item.setPadding(0, padding, 0, padding);
        return item;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }
}
