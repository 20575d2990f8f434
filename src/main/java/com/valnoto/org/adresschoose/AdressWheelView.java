/*
 * Fits the shared WheelView to the address adapters. The wheel's item count and item views come
 * from an AdressWheelViewAdapter, and address listeners are wrapped as plain wheel listeners.
 */
package com.valnoto.org.adresschoose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valnoto.org.utils.OnWheelChangedListener;
import com.valnoto.org.utils.WheelView;

/**
 * The region wheels of the address chooser: the shared wheel, with its items made by an
 * AdressWheelViewAdapter and the address package's listener types.
 */
public class AdressWheelView extends WheelView {

    private AdressWheelViewAdapter viewAdapter;

    public AdressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(AdressWheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        invalidateWheel();
    }

    @Override
    protected int getItemsCount() {
        // With no adapter set, the wheel has no items.
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected View getItemView(int index, View convertView, ViewGroup parent) {
        // Negative indexes get the adapter's blank item; all others get a real item.
        return index < 0 ? viewAdapter.getEmptyItem(convertView, parent)
                : viewAdapter.getItem(index, convertView, parent);
    }

    public void addChangingListener(final OnAdressWheelChangedListener listener) {
        super.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The listener receives this AdressWheelView rather than the base WheelView, so it
                // can compare it with the address wheels it was added to.
                listener.onChanged(AdressWheelView.this, oldValue, newValue);
            }
        });
    }
}
