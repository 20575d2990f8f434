package com.valnoto.org.adresschoose;

/**
 * Scrolling listener interface. The onScrollingStarted() method is called for
 * notification that scrolling has started. The onScrollingFinished() method
 * is called when scrolling has ended.
 */
public interface OnAdressWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling is started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(AdressWheelView wheel);

	/**
	 * Callback method to be invoked when scrolling is ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(AdressWheelView wheel);
}
