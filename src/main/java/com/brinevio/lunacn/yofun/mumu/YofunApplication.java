/*
 * Forwards the two earliest Application lifecycle hooks to the SDK singleton, passing this
 * Application each time.
 */
package com.brinevio.lunacn.yofun.mumu;

import android.app.Application;
import android.content.Context;

import com.netease.yofun.external.Api;

/**
 * Application 入口。
 *
 * 负责初始化网易易游 SDK 所需的 Application 级别钩子：
 *   attachBaseContext → Api.getInstance().applicationAttach(this)
 *   onCreate          → Api.getInstance().applicationCreate(this)
 */
public class YofunApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super.attachBaseContext runs first, so this Application already has its base context
        // when the SDK receives it.
        Api.getInstance().applicationAttach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Api.getInstance().applicationCreate(this);
    }
}
