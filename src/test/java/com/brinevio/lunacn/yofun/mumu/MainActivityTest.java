/*
 * Checks how the methods Unity calls on the running activity, in MainActivity and in
 * YoFunMainActivity, drive Api and what comes back. sdkLog reads Api's own log lines under the tag
 * YofunApi; the first two lines come from the application's start. UnityMessages reads the
 * messages that Unity and the NativePlatformModule bridge would receive. Tests that touch the SDK
 * build a fresh activity and call sdkInit first, because Api refuses a login until init has run.
 * answerExitDialog clicks a button of the quit dialog Api shows and runs the main looper around
 * the click.
 */
package com.brinevio.lunacn.yofun.mumu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.brinevio.UnityMessages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String UNITY = "YofunCallbackManager";
    private static final String BRIDGE = "NativePlatformModule";

    /**
     * Api's log lines in the order written; entries 0 and 1 are the applicationAttach and
     * applicationCreate lines from app start.
     */
    private static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YofunApi")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static void answerExitDialog(int button) {
        // The first idle lets the dialog built by Api.quit appear; the second runs whatever the
        // click posted.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartHandsTheApplicationToTheSdk() {
        // No activity is built here: the app start alone must call applicationAttach and then
        // applicationCreate with the same YofunApplication.
        String app = YofunApplication.class.getName();
        assertEquals(Arrays.asList("applicationAttach " + app, "applicationCreate " + app), sdkLog());
    }

    @Test
    public void sdkInitRegistersThenInitsThenShowsTheLogo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sdkInit();
        List<String> log = sdkLog();
        // subList(2, size) drops the two app-start lines; what is left must be exactly init with
        // the activity's class, then the logo with type 0.
        assertEquals(Arrays.asList("init " + MainActivity.class.getName(), "displayChannelLogo 0"),
                log.subList(2, log.size()));
    }

    @Test
    public void loginSendsCodeUidTokenToUnityAndTheBridge() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sdkInit();
        activity.Login();
        // The limit -1 keeps trailing empty fields: "0||".split("\\|", -1) gives three fields. The
        // default limit would give only ["0"], and fields[1] would then throw.
        String[] fields = UnityMessages.to(UNITY, "OnYofunLogin").get(0).split("\\|", -1);
        assertEquals("0", fields[0]);
        assertFalse(fields[1].isEmpty());
        assertFalse(fields[2].isEmpty());
        // The bridge gets the same uid and token as JSON, with errorCode empty rather than absent
        // on success.
        JSONObject result = new JSONObject(UnityMessages.to(BRIDGE, "OnLoginResult").get(0));
        assertTrue(result.getBoolean("success"));
        assertEquals(fields[1], result.getString("userId"));
        assertEquals(fields[2], result.getString("token"));
        assertEquals("", result.getString("errorCode"));
    }

    @Test
    public void logoutReachesUnityAndTheBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sdkInit();
        activity.Logout();
        assertEquals(Collections.singletonList("0"), UnityMessages.to(UNITY, "OnYofunLogout"));
        // The bridge's logout message is an empty string, not JSON.
        assertEquals(Collections.singletonList(""), UnityMessages.to(BRIDGE, "OnLogoutResult"));
    }

    @Test
    public void confirmedExitReachesUnityAndTheBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sdkInit();
        activity.NotifyExit();
        answerExitDialog(DialogInterface.BUTTON_POSITIVE);
        // Api's positive button answers onQuit(true), which is sent on as "1" to both Unity and
        // the bridge.
        assertEquals(Collections.singletonList("1"), UnityMessages.to(UNITY, "OnYofunQuit"));
        assertEquals(Collections.singletonList("1"), UnityMessages.to(BRIDGE, "OnExitDialogResult"));
        // The game asked for this quit, so the game decides what follows.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void yoFunMainActivityOffersTheSameJobsWithoutTheLogo() {
        YoFunMainActivity activity = Robolectric.buildActivity(YoFunMainActivity.class).setup().get();
        activity.sdkInit();
        List<String> log = sdkLog();
        // Only the init line appears: unlike MainActivity, this activity never asks Api for the
        // channel logo.
        assertEquals(Collections.singletonList("init " + YoFunMainActivity.class.getName()),
                log.subList(2, log.size()));
        activity.Login();
        // Only the code 0 is checked here; the uid and token are checked in full in
        // loginSendsCodeUidTokenToUnityAndTheBridge.
        assertTrue(UnityMessages.to(UNITY, "OnYofunLogin").get(0).startsWith("0|"));
        activity.Logout();
        assertEquals(Collections.singletonList("0"), UnityMessages.to(UNITY, "OnYofunLogout"));
        // Exit goes through the same Api dialog; only the bridge's result is checked here.
        activity.NotifyExit();
        answerExitDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("1"), UnityMessages.to(BRIDGE, "OnExitDialogResult"));
    }
}
