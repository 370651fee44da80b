/*
 * Stand-in for the game-platform SDK's callback interface: the seven callbacks that Api answers.
 */
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {

    void onInit(int resultCode, String resultMsg);

    void onSplash();

    void onIsShowingSdkUi(boolean showing);

    void onLogin(int resultCode, String resultMsg, UserInfo userInfo);

    void onLogout(int resultCode);

    void onPay(int resultCode, String resultMsg, PayInfo payInfo);

    void onQuit(boolean isExit);
}
