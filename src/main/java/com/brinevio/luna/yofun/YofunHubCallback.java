/*
 * Forwards callbacks from the SDK's Api singleton to Unity and to NativePlatformBridge, and wraps
 * the Api's login, logout, quit, pay and event-upload calls for the game. register() must run
 * before any callback can arrive, because the Api delivers callbacks only to the shared instance
 * registered there. Unity receives each result as a pipe-separated string sent to one named
 * object, while NativePlatformBridge receives typed login, logout, anti-addiction and exit-dialog
 * results. The static sExitRequested flag links quit() to onQuit(), so a quit the game asked for
 * is reported as an exit-dialog result, while any other quit that confirms exit ends the process.
 */
package com.brinevio.luna.yofun;

import android.app.Activity;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.brinevio.nativeplatform.NativePlatformBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有饭 Hub 回调桥：把 SDK 回调转发给 Unity 和 NativePlatformBridge。
 */
public class YofunHubCallback implements HubAction {

    /**
     * Name of the Unity GameObject that receives every UnitySendMessage call below; it must match
     * the object's name in the running scene.
     */
    private static final String GAME_OBJECT = "YofunCallbackManager";

    /**
     * Created lazily by getInstance(); register and unregister pass this same object, so the Api
     * can match them.
     */
    private static YofunHubCallback sInstance;

    /**
     * Volatile because quit() sets it on the caller's thread, while onQuit() may read it on
     * whatever thread the SDK calls back on.
     */
    private static volatile boolean sExitRequested = false;

    public static YofunHubCallback getInstance() {
        if (sInstance == null) {
            sInstance = new YofunHubCallback();
        }
        return sInstance;
    }

    public static void register() {
        Api.getInstance().register(getInstance());
    }

    public static void unregister() {
        if (sInstance != null) {
            Api.getInstance().unregister(sInstance);
        }
    }

    public static void login(Activity mainActivity) {
        Api.getInstance().login(mainActivity);
    }

    public static void logout(Activity mainActivity) {
        Api.getInstance().logout(mainActivity);
    }

    public static void quit(Activity mainActivity) {
        // Set before the Api call, so onQuit() sees the request even if the SDK calls back
        // synchronously.
        sExitRequested = true;
        Api.getInstance().quit(mainActivity);
    }

    /**
     * Copies each argument onto PayInfo unchanged; the outcome never comes back as a return value,
     * only later through onPay().
     */
    public static void pay(Activity mainActivity, String gameOrderId, String goodsId,
                           String goodsName, int goodsCount, int goodsPrice,
                           int orderPrice, int actualPrice, String currency, String notifyUrl,
                           String reserved) {
        PayInfo payInfo = new PayInfo();
        payInfo.setGameOrderId(gameOrderId);
        payInfo.setGoodsId(goodsId);
        payInfo.setGoodsName(goodsName);
        payInfo.setGoodsCount(goodsCount);
        payInfo.setGoodsPrice(goodsPrice);
        payInfo.setOrderPrice(orderPrice);
        payInfo.setActualPrice(actualPrice);
        payInfo.setCurrency(currency);
        payInfo.setNotifyUrl(notifyUrl);
        payInfo.setReserved(reserved);
        Api.getInstance().pay(mainActivity, payInfo);
    }

    public static void uploadGameEventInfo(Activity mainActivity, String roleId, String roleName,
                                          String serverId, String serverName, long roleLevel,
                                          String roleType, long gameMoney, String partyName) {
        // The event type is always LOGIN_SUCCESS, whatever the caller's situation, so this upload
        // only ever reports a successful login.
        GameEventInfo eventInfo = new GameEventInfo.GameEventInfoBuilder()
                .roleId(roleId)
                .roleName(roleName)
                .serverId(serverId)
                .serverName(serverName)
                .roleLevel(roleLevel)
                .roleType(roleType)
                .gameMoney(gameMoney)
                .partyName(partyName)
                .eventType(GameEventType.LOGIN_SUCCESS)
                .build();
        Api.getInstance().uploadGameEventInfo(mainActivity, eventInfo);
    }

    @Override
    public void onInit(int resultCode, String resultMsg) {
    }

    @Override
    public void onSplash() {
    }

    @Override
    public void onIsShowingSdkUi(boolean showing) {
    }

    @Override
    public void onLogin(int resultCode, String resultMsg, UserInfo userInfo) {
        // A null userInfo becomes empty strings, so Unity still gets three fields, e.g. "7||" for
        // result code 7 with no user.
        String uid = (userInfo != null) ? userInfo.getUid() : "";
        String token = (userInfo != null) ? userInfo.getToken() : "";
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnYofunLogin",
                resultCode + "|" + uid + "|" + token);
        // Only result code 0 counts as success; any other code reaches the bridge as LOGIN_FAIL.
        if (resultCode == 0) {
            // JSONObject.put can throw JSONException, which is reported to the bridge as
            // PARSE_ERROR with the exception message.
            try {
                JSONObject json = new JSONObject();
                json.put("user_id", uid);
                json.put("token", token);
                String userId = json.optString("user_id");
                String tokenParsed = json.optString("token");
                NativePlatformBridge.sendLoginResult(true, userId, tokenParsed, null, null, null);
            } catch (JSONException e) {
                NativePlatformBridge.sendLoginResult(false, null, null, "PARSE_ERROR", e.getMessage(), null);
            }
        } else {
            // A null SDK message is passed on as an empty string, so the bridge never receives
            // null here.
            NativePlatformBridge.sendLoginResult(false, null, null, "LOGIN_FAIL", resultMsg != null ? resultMsg : "", null);
        }
    }

    @Override
    public void onLogout(int resultCode) {
        if (resultCode == 9152) {
            // 9152 is reported as an anti-addiction time-limit event instead of a logout
            NativePlatformBridge.sendAntiAddictionEvent("timeLimit", "", null);
        } else {
            // Every code other than 9152, including non-zero ones, is treated as a logout and
            // forwarded to both Unity and the bridge.
            UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnYofunLogout",
                    String.valueOf(resultCode));
            NativePlatformBridge.sendLogoutResult();
        }
    }

    @Override
    public void onPay(int resultCode, String resultMsg, PayInfo payInfo) {
        // Sends "code|orderId|goodsId" to Unity only; the bridge is not told of pay results.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnYofunPay",
                resultCode + "|"
                        + (payInfo != null ? payInfo.getGameOrderId() : "") + "|"
                        + (payInfo != null ? payInfo.getGoodsId() : ""));
    }

    @Override
    public void onQuit(boolean isExit) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnYofunQuit", isExit ? "1" : "0");
        // This quit did not start from quit(): Unity has already been told, a confirmed exit ends
        // the process, and a cancel simply returns.
        if (!sExitRequested) {
            if (isExit) {
                terminate();
            }
            return;
        }
        // Cleared before reporting, so a later quit the SDK starts on its own is not mistaken for
        // one the game requested.
        sExitRequested = false;
        NativePlatformBridge.sendExitDialogResult(isExit);
    }

    /**
     * With no current Unity activity the process is killed at once; otherwise the task is finished
     * and removed on the UI thread before the kill.
     */
    private static void terminate() {
        final Activity act = UnityPlayer.currentActivity;
        if (act == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act.finishAndRemoveTask();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
