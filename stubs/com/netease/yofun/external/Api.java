/*
 * Stand-in for the game-platform SDK's Api singleton; its sign-in and billing services are not to
 * be had here. It keeps the registered callbacks and answers them on the caller's thread: login
 * fails until init has run, pay always answers unpaid, and quit asks with a plain dialog.
 */
package com.netease.yofun.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Api {

    private static final String TAG = "YofunApi";
    private static final String PREF_NAME = "yofun_stand_in";
    private static final String PREF_KEY_UID = "uid";
    private static final int CODE_NOT_INITIALISED = 1001;
    private static final int CODE_UNPAID = 2001;

    private static Api sInstance;

    private final List<HubAction> callbacks = new CopyOnWriteArrayList<HubAction>();
    private Application application;
    private boolean initialised;

    public static synchronized Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }

    /** A new application is a new process: nothing is initialised or registered yet. */
    public void applicationAttach(Application app) {
        application = app;
        initialised = false;
        callbacks.clear();
        Log.i(TAG, "applicationAttach " + app.getClass().getName());
    }

    public void applicationCreate(Application app) {
        application = app;
        Log.i(TAG, "applicationCreate " + app.getClass().getName());
    }

    public void register(HubAction action) {
        if (!callbacks.contains(action)) {
            callbacks.add(action);
        }
    }

    public void unregister(HubAction action) {
        callbacks.remove(action);
    }

    public void init(Activity activity) {
        initialised = true;
        Log.i(TAG, "init " + activity.getClass().getName());
        for (HubAction action : callbacks) {
            action.onInit(0, "init ok");
        }
    }

    /** No logo is drawn here; the callback, when given, runs as if the logo had closed. */
    public void displayChannelLogo(Activity activity, int type, Runnable onFinish) {
        Log.i(TAG, "displayChannelLogo " + type);
        if (onFinish != null) {
            onFinish.run();
        }
    }

    public void login(Activity activity) {
        if (!initialised) {
            for (HubAction action : callbacks) {
                action.onLogin(CODE_NOT_INITIALISED, "SDK not initialised", null);
            }
            return;
        }
        // The uid is made once for this install; each login gets a fresh token.
        Context context = application != null ? application : activity;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(PREF_KEY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY_UID, uid).apply();
        }
        UserInfo user = new UserInfo(uid, UUID.randomUUID().toString());
        for (HubAction action : callbacks) {
            action.onLogin(0, "login ok", user);
        }
    }

    public void logout(Activity activity) {
        for (HubAction action : callbacks) {
            action.onLogout(0);
        }
    }

    public void quit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerQuit(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerQuit(false);
                    }
                })
                .show();
    }

    private void answerQuit(boolean isExit) {
        for (HubAction action : callbacks) {
            action.onQuit(isExit);
        }
    }

    /** Billing is not to be had, so every order answers unpaid. */
    public void pay(Activity activity, PayInfo payInfo) {
        Log.i(TAG, "pay " + payInfo.getGameOrderId() + ": unpaid");
        for (HubAction action : callbacks) {
            action.onPay(CODE_UNPAID, "billing not available", payInfo);
        }
    }

    /** The SDK's event server is not rebuilt: the event is only logged. */
    public void uploadGameEventInfo(Activity activity, GameEventInfo info) {
        Log.i(TAG, "uploadGameEventInfo " + info.eventType
                + " roleId=" + info.roleId + " roleName=" + info.roleName
                + " serverId=" + info.serverId + " serverName=" + info.serverName
                + " roleLevel=" + info.roleLevel + " roleType=" + info.roleType
                + " gameMoney=" + info.gameMoney + " partyName=" + info.partyName);
    }
}
