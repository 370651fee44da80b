package com.brinevio.lunacn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinevio.luna.yofun.YofunHubCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android would and plays Unity's part, printing what the stand-ins log: the
 * messages Unity would receive and what the SDK stand-in did. Run it with
 * mvn -B -q test -Dtest=UnityHostExample -Drobolectric.logging=stdout
 * (the property prints the log as it comes, from the application's start on).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {


    /** Taps the button with this text, as a person would. */
    private static boolean tap(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Builds, as Android would, the activity that the intent names. */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("started " + type.getName());
        return activity;
    }

    /** Calls a method on the activity by name, as Unity's scripts do. */
    private static void call(Activity activity, String method) throws Exception {
        System.out.println("Unity calls " + method + "()");
        activity.getClass().getMethod(method).invoke(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        tap(splash.getWindow().getDecorView(), "同意");
        tap(splash.getWindow().getDecorView(), "同意");
        Activity main = start(shadowOf(splash).getNextStartedActivity());

        call(main, "sdkInit");
        call(main, "Login");
        YofunHubCallback.pay(main, "order-20261216-1", "goods.monthcard", "月卡", 1, 3000, 3000,
                3000, "CNY", "https://notify.example/pay", "");
        YofunHubCallback.uploadGameEventInfo(main, "role-1", "月影", "s1", "一区", 12, "mage",
                3400, "guild");
        call(main, "Logout");
        call(main, "NotifyExit");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
