package com.brinevio;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the Unity stand-in logged: each line "gameObject.method(message)" is one message that
 * Unity would have received.
 */
public final class UnityMessages {

    private UnityMessages() {}

    /** The messages sent to one method of one Unity object, in order. */
    public static List<String> to(String gameObject, String method) {
        String prefix = gameObject + "." + method + "(";
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return messages;
    }
}
