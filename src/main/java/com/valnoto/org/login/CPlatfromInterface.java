package com.valnoto.org.login;

/**
 * Declares static native methods run outside Java; BabyInfo calls UpdateNickName with the nickname
 * after a successful save.
 */
public class CPlatfromInterface {

	public static native void LoginIn();
	
	public static native void LogOut();
	
	public static native void CheckOut();
	
	public static native void UpdateNickName(String _nickName);
	
	public static native void SaveNickName(String _nickName);
	
	public static native void GoBack();
}
