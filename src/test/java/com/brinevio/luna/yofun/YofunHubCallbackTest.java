/*
 * Drives YofunHubCallback's static entry points and callback methods, then checks what reaches
 * Unity. Unity gets pipe-separated strings sent to YofunCallbackManager, and the bridge gets JSON
 * sent to NativePlatformModule; both are read back from the log through UnityMessages. Each test
 * starts MainActivity and registers the callback with Api, so Api's answers to login, pay and quit
 * come back through it. Some tests call the callback methods directly with codes Api never sends,
 * such as 7 or 9152, to reach the branches for a null user and for anti-addiction.
 */
package com.brinevio.luna.yofun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.brinevio.UnityMessages;
import com.brinevio.lunacn.yofun.mumu.MainActivity;
import com.netease.yofun.external.Api;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class YofunHubCallbackTest {

    /**
     * Unity object that gets plain strings such as "0|uid|token"; the results for the bridge
     * object below are JSON.
     */
    private static final String UNITY = "YofunCallbackManager";
    private static final String BRIDGE = "NativePlatformModule";

    private Activity activity;

    @Before
    public void startMainActivity() {
        // Building MainActivity does not run Api.init, so a login stays refused until a test calls
        // init; failedLoginSendsEmptyUserAndLoginFail relies on this.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Api.register ignores a callback already in its list, so registering the same callback
        // again adds no second copy of any message.
        YofunHubCallback.register();
    }

    @Test
    public void payAnswersUnpaidWithTheOrderAndGoods() {
        // Api.pay does not check init, so the answer below would be the same without this call.
        Api.getInstance().init(activity);
        // Api.pay answers every order with code 2001, so Unity should get "2001|order-1|goods-1":
        // the code, the order id, then the goods id.
        YofunHubCallback.pay(activity, "order-1", "goods-1", "月卡", 1, 30, 30, 30, "CNY",
                "https://notify.example/pay", "r");
        String message = UnityMessages.to(UNITY, "OnYofunPay").get(0);
        // The pattern takes any nonzero code, negative too, rather than 2001 alone; the message is
        // passed as the failure text so a mismatch shows what arrived.
        assertTrue(message, message.matches("-?[1-9][0-9]*\\|order-1\\|goods-1"));
    }

    @Test
    public void gameEventCarriesEveryFieldAsLoginSuccess() {
        // No init is needed, because Api.uploadGameEventInfo only writes one log line, whose
        // fields are checked below.
        YofunHubCallback.uploadGameEventInfo(activity, "role-1", "月影", "s1", "一区", 12, "mage",
                3400, "guild");
        // Index 2 skips the applicationAttach and applicationCreate lines Api logs at app start;
        // the event type comes out as LOGIN_SUCCESS although no login happened.
        assertEquals("uploadGameEventInfo LOGIN_SUCCESS roleId=role-1 roleName=月影 serverId=s1"
                        + " serverName=一区 roleLevel=12 roleType=mage gameMoney=3400 partyName=guild",
                ShadowLog.getLogsForTag("YofunApi").get(2).msg);
    }

    @Test
    public void unregisterStopsTheCallbacks() {
        // init makes Api's login succeed, so the empty list below comes from the unregister and
        // not from a refused login.
        Api.getInstance().init(activity);
        YofunHubCallback.unregister();
        YofunHubCallback.login(activity);
        assertTrue(UnityMessages.to(UNITY, "OnYofunLogin").isEmpty());
    }

    @Test
    public void failedLoginSendsEmptyUserAndLoginFail() throws Exception {
        // Before init the SDK refuses the login.
        YofunHubCallback.login(activity);
        // Api refuses with code 1001 and no user, so the message is a nonzero code followed by two
        // empty fields, such as "1001||".
        assertTrue(UnityMessages.to(UNITY, "OnYofunLogin").get(0).matches("-?[1-9][0-9]*\\|\\|"));
        JSONObject result = new JSONObject(UnityMessages.to(BRIDGE, "OnLoginResult").get(0));
        assertFalse(result.getBoolean("success"));
        assertEquals("LOGIN_FAIL", result.getString("errorCode"));
        // Api passes its refusal text, so the message is not blank here, unlike after the direct
        // call below.
        assertFalse(result.getString("errorMessage").isEmpty());
        assertEquals("", result.getString("userId"));

        // A code Api never sends, with a null message and a null user: the null user gives an
        // empty uid and token, and the null message gives an empty errorMessage.
        YofunHubCallback.getInstance().onLogin(7, null, null);
        assertEquals("7||", UnityMessages.to(UNITY, "OnYofunLogin").get(1));
        result = new JSONObject(UnityMessages.to(BRIDGE, "OnLoginResult").get(1));
        assertEquals("", result.getString("errorMessage"));
    }

    @Test
    public void logoutCode9152IsAnAntiAddictionTimeLimit() throws Exception {
        // 9152 is not a code Api sends; calling the callback directly reaches the branch that
        // turns it into an anti-addiction event instead of a logout.
        YofunHubCallback.getInstance().onLogout(9152);
        JSONObject event = new JSONObject(UnityMessages.to(BRIDGE, "OnAntiAddictionEvent").get(0));
        assertEquals("timeLimit", event.getString("type"));
        assertEquals("", event.getString("message"));
        // The event has no extras key at all, rather than an empty object.
        assertFalse(event.has("extras"));
        assertTrue(UnityMessages.to(UNITY, "OnYofunLogout").isEmpty());
        assertTrue(UnityMessages.to(BRIDGE, "OnLogoutResult").isEmpty());
    }

    @Test
    public void onlyTheGamesOwnQuitGivesAnExitDialogResult() {
        // Api.quit shows its confirm dialog; idling the main looper lets it appear before its
        // button is looked up.
        YofunHubCallback.quit(activity);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything the click posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button makes Api answer onQuit(false), which reaches both Unity and the
        // bridge as "0".
        assertEquals(Collections.singletonList("0"), UnityMessages.to(UNITY, "OnYofunQuit"));
        assertEquals(Collections.singletonList("0"), UnityMessages.to(BRIDGE, "OnExitDialogResult"));

        // Quits the SDK starts itself reach Unity alone; a confirmed one ends the task.
        YofunHubCallback.getInstance().onQuit(false);
        assertFalse(activity.isFinishing());
        YofunHubCallback.getInstance().onQuit(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Unity now holds three answers, the dialog's "0" and then the direct "0" and "1", while
        // the bridge still has only the dialog's one.
        assertEquals(Arrays.asList("0", "0", "1"), UnityMessages.to(UNITY, "OnYofunQuit"));
        assertEquals(1, UnityMessages.to(BRIDGE, "OnExitDialogResult").size());
        assertTrue(activity.isFinishing());
    }
}
