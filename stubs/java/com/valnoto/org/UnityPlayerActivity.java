/*
 * Stand-in for the Unity host activity of another version of the program (not in this tree): only
 * the flag base.MyLifecycleHandler reads, set while that host's one-tap login page is open.
 */
package com.valnoto.org;

public class UnityPlayerActivity {
    public static boolean isOnClickLogin = false;
}
