/*
 * Stand-in for Unity's UnityPlayer: the engine is not to be had here. UnitySendMessage cannot reach
 * Unity's scripts, so it logs one line "gameObject.method(message)" under the tag "Unity" instead.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    private static final String TAG = "Unity";

    /** Set by UnityPlayerActivity.onCreate, as Unity does for its running activity. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
