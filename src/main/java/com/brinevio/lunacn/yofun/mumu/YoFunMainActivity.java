/*
 * Hosts the Unity player with the same public entry points as MainActivity. Here sdkInit, Login
 * and Logout run directly on the caller's thread. Only NotifyExit is posted to the UI thread, and
 * sdkInit never asks for the channel logo.
 */
package com.brinevio.lunacn.yofun.mumu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.netease.yofun.external.Api;
import com.brinevio.luna.yofun.YofunHubCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class YoFunMainActivity extends UnityPlayerActivity {

    private static final String TAG = "YoFunMainActivity";
    private static Context context;
    private static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
    }

    public void sdkInit() {
        // Register runs before init, and both calls run synchronously on the thread that called
        // sdkInit.
        YofunHubCallback.register();
        Api.getInstance().init(this);
    }

    public void sdkUtils() {}
    /**
     * Login and Logout pass UnityPlayer.currentActivity straight through, without switching
     * threads.
     */
    public void Login() {
        YofunHubCallback.login(UnityPlayer.currentActivity);
    }
    public void Logout() {
        YofunHubCallback.logout(UnityPlayer.currentActivity);
    }

    public void NotifyExit() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YofunHubCallback.quit(act);
            }
        });
    }
}
