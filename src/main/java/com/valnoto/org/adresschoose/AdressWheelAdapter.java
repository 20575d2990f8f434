/*
 * Declares item count, item text by index and maximum length for a wheel.
 */
package com.valnoto.org.adresschoose;

public interface AdressWheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
