/*
 * Part of the game stand-in: libcocos2dcpp (stubs/native) hands every native call it receives
 * here. Each call is printed and kept, so that the start and the tests can read what the game got.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class GameRecorder {
    private static final List<String> sCalls = new ArrayList<>();

    public static synchronized void record(String call) {
        System.out.println("[game] " + call);
        sCalls.add(call);
    }

    /** The calls received since the last take, oldest first; the list is emptied. */
    public static synchronized List<String> take() {
        List<String> calls = new ArrayList<>(sCalls);
        sCalls.clear();
        return calls;
    }
}
