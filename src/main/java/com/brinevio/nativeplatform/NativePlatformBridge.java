/*
 * Packs native results into payloads and delivers each one to the Unity object named by GAMEOBJECT
 * through UnitySendMessage, using one method name per event. Null strings become empty strings,
 * and extras are added only when non-null. A JSONException is swallowed, so whatever fields were
 * set before the failure are still sent. Logout and exit-dialog results carry plain strings
 * instead of JSON.
 */
package com.brinevio.nativeplatform;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生 → Unity 回调使用的静态工具类。
 *
 * <p>所有跨语言传值都走 JSON 字符串。</p>
 */
public final class NativePlatformBridge {

    private NativePlatformBridge() {}

    private static final String TAG = "NPBridge";
    /**
     * Every message sent by this class targets this object name.
     */
    public static final String GAMEOBJECT = "NativePlatformModule";

    /** 登录成功/失败回调。 data = JSON {success, userId, token, errorCode, errorMessage, extras?} */
    public static void sendLoginResult(boolean success, String userId, String token,
                                       String errorCode, String errorMessage,
                                       JSONObject extras) {
        // Example: sendLoginResult(false, null, null, "E1", "bad", null) sends success false,
        // empty userId and token, errorCode "E1" and errorMessage "bad", with no extras key.
        JSONObject o = new JSONObject();
        try {
            o.put("success", success);
            o.put("userId", userId == null ? "" : userId);
            o.put("token", token == null ? "" : token);
            o.put("errorCode", errorCode == null ? "" : errorCode);
            o.put("errorMessage", errorMessage == null ? "" : errorMessage);
            if (extras != null) {
                o.put("extras", extras);
            }
        } catch (JSONException ignored) {}
        // The send happens outside the try block, so a failed put still delivers a partial object.
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnLoginResult", o.toString());
    }

    public static void sendLogoutResult() {
        // Logout carries no data, only an empty string.
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnLogoutResult", "");
    }

    /**
     * 支付结果回调。
     */
    public static void sendPayResult(boolean success, String bizOrderId, String nativeOrderId,
                                     String purchaseToken,
                                     String errorCode, String errorMessage,
                                     JSONObject extras) {
        JSONObject o = new JSONObject();
        try {
            o.put("success", success);
            o.put("bizOrderId", bizOrderId == null ? "" : bizOrderId);
            o.put("nativeOrderId", nativeOrderId == null ? "" : nativeOrderId);
            o.put("purchaseToken", purchaseToken == null ? "" : purchaseToken);
            o.put("errorCode", errorCode == null ? "" : errorCode);
            o.put("errorMessage", errorMessage == null ? "" : errorMessage);
            if (extras != null) {
                o.put("extras", extras);
            }
        } catch (JSONException ignored) {}
        String json = o.toString();
        // purchaseToken is left out of the log
        Log.i(TAG, "[sendPayResult] → Unity OnPayResult success=" + success
                + " bizOrderId=" + bizOrderId + " nativeOrderId=" + nativeOrderId
                + " errorCode=" + errorCode);
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnPayResult", json);
    }

    public static void sendExitDialogResult(boolean confirmed) {
        // The result is "1" when confirmed is true and "0" otherwise, as a bare string rather than
        // JSON.
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnExitDialogResult", confirmed ? "1" : "0");
    }

    /** 消耗性商品消耗结果 */
    public static void sendConsumeResult(String purchaseToken, boolean success) {
        JSONObject o = new JSONObject();
        try {
            // The consume payload has only the token and a success flag, with no error fields.
            o.put("purchaseToken", purchaseToken == null ? "" : purchaseToken);
            o.put("success", success);
        } catch (JSONException ignored) {}
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnConsumeResult", o.toString());
    }

    /**
     * 防沉迷状态变化通知。
     */
    public static void sendAntiAddictionEvent(String type, String message, JSONObject extras) {
        JSONObject o = new JSONObject();
        try {
            // A null type or message becomes an empty string, so both keys are always present.
            o.put("type", type == null ? "" : type);
            o.put("message", message == null ? "" : message);
            if (extras != null) {
                o.put("extras", extras);
            }
        } catch (JSONException ignored) {}
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnAntiAddictionEvent", o.toString());
    }

    /** 通用事件（自定义扩展点） */
    public static void sendCustomEvent(String name, String payloadJson) {
        JSONObject o = new JSONObject();
        try {
            o.put("name", name == null ? "" : name);
            // payloadJson is stored as a string, not parsed. Unity therefore receives it escaped
            // inside the outer object, for example "payload":"{\"a\":1}".
            o.put("payload", payloadJson == null ? "" : payloadJson);
        } catch (JSONException ignored) {}
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnCustomEvent", o.toString());
    }
}
