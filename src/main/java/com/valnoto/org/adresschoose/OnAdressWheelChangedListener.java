package com.valnoto.org.adresschoose;

/**
 * Adress wheel changed listener interface. The onChanged() method is called
 * whenever current wheel positions is changed.
 */
public interface OnAdressWheelChangedListener {
	/**
	 * 
	 * @param wheel
	 *            the AdressWheelView whose position has changed
	 * @param oldValue
	 *            the old value of current position
	 * @param newValue
	 *            the new value of current position
	 */
	void onChanged(AdressWheelView wheel, int oldValue, int newValue);
}
