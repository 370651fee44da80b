/*
 * Hosts the Unity player and offers public methods that hand SDK setup, login, logout and exit
 * requests to YofunHubCallback. Each method posts its work to a UI thread, so each call returns
 * before the work runs. sdkInit acts on this activity, and the other three act on
 * UnityPlayer.currentActivity.
 */
package com.brinevio.lunacn.yofun.mumu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.netease.yofun.external.Api;
import com.brinevio.luna.yofun.YofunHubCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    private static final String TAG = "MainActivity";
    private static Context context;
    private static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static fields are set after super.onCreate, and each new instance overwrites the
        // values left by the previous one.
        context = this;
        activity = this;
    }

    public void sdkInit() {
        final Activity act = MainActivity.this;
        // One UI-thread pass runs three steps in order: register, then init with this activity,
        // then the channel logo with arguments 0 and null. Whatever register sets up is therefore
        // in place before init and the logo call run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YofunHubCallback.register();
                Api.getInstance().init(act);
                Api.getInstance().displayChannelLogo(act, 0, null);
            }
        });
    }

    public void sdkUtils() {}
    public void Login() {
        // Login, Logout and NotifyExit use the activity Unity currently reports, not this
        // instance, and post to that activity's UI thread.
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YofunHubCallback.login(act);
            }
        });
    }
    public void Logout() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YofunHubCallback.logout(act);
            }
        });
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
