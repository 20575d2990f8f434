package com.valnoto.org;

/**
 * Values shared by the player's requests.
 */
public class Constants {
	/**
	 * The HTTP status of a successful answer.
	 */
	public static final int RESPONSE_STATUS_CODE = 200;
}
