/*
 * Serves an array's elements to a wheel as text, index for index, with the item count equal to the
 * array length.
 */
package com.valnoto.org.adresschoose;

import android.content.Context;

public class AdressArrayWheelAdapter<T> extends AdressAbstractWheelTextAdapter {

	// items
	private T items[];

	public AdressArrayWheelAdapter(Context context, T items[]) {
		super(context);

		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes give null. A CharSequence element is returned as it is, and
		// anything else as its toString().
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
