/*
 * Defines three playback modes, an integer code for each, and the order in which they cycle.
 */
package com.valnoto.org.video;

public enum PlayMode {

  LOOP, ORDER, RANDOM;

  public static int toInt(PlayMode mode) {
    // Null encodes as 1, the same as ORDER.
    return LOOP.equals(mode) ? 0 : ORDER.equals(mode) ? 1 : RANDOM.equals(mode) ? 2
        : 1;
  }

  public static PlayMode toMode(int in) {
    switch (in) {
      case 0:
        return LOOP;
      case 1:
        return ORDER;
      case 2:
        return RANDOM;
      default:
        return ORDER;
    }
  }

  public static PlayMode nextMode(PlayMode curMode) {
    // RANDOM and null both lead to LOOP.
    return LOOP.equals(curMode) ? ORDER : ORDER.equals(curMode) ? RANDOM : LOOP;
  }
}
