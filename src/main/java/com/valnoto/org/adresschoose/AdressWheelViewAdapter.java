package com.valnoto.org.adresschoose;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for AdressWheelView.
 */
public interface AdressWheelViewAdapter {

    /**
     * Gets items count
     */
    int getItemsCount();

    /**
     * Returns the view for the item at index, given a view that may be recycled and the parent it
     * goes into.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns the view for a slot that has no item.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an observer for the adapter. All registered observers will be
     * notified of new data reloads.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer from the adapter.
     * 
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
