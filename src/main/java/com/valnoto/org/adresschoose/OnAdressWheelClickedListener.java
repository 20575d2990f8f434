package com.valnoto.org.adresschoose;

/**
 * Wheel clicked listener interface. The onItemClicked() method is called
 * whenever a wheel's item is being clicked
 */
public interface OnAdressWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(AdressWheelView wheel, int itemIndex);
}
