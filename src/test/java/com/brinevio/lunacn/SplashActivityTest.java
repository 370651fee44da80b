/*
 * Checks SplashActivity's first-run agreement screen, which shows two cards in turn: the user
 * agreement and then the privacy policy, each with a "同意" button. Only after both cards are agreed
 * is privacy_accepted_v1 stored in the soul_privacy_pref preferences, the main activity started
 * and the splash finished. A stored flag skips the cards on a later launch. The helpers search the
 * activity's content view tree for a view by type and text, click it, or read the last URL a
 * WebView loaded as recorded by Robolectric. The last test replaces the activity's manifest
 * meta-data to bring out the built-in fallbacks for the card URLs and the main activity class.
 */
package com.brinevio.lunacn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Class the splash starts when the manifest meta-data is left as it is; compare the fallback
     * class in the last test.
     */
    private static final String MAIN = "com.brinevio.lunacn.yofun.mumu.MainActivity";

    /**
     * The preferences file the flag lives in; Robolectric starts each test with empty preferences,
     * so the flag is absent unless a test stores it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("soul_privacy_pref", Context.MODE_PRIVATE);
    }

    /** The first view under root of the given type, and with the given text when text is not null. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Pre-order depth-first search: the root is tested before its children, so the first match
        // in layout order wins. When text is given, the cast to TextView requires type to be
        // TextView or a subclass such as Button; any other type throws a ClassCastException.
        if (type.isInstance(root)
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view in the tree matches; agree and cardUrl then fail with a
        // NullPointerException.
        return null;
    }

    private static View content(SplashActivity activity) {
        // android.R.id.content is the frame holding the activity's own views, so the search skips
        // the window decor.
        return activity.findViewById(android.R.id.content);
    }

    private static String cardUrl(SplashActivity activity) {
        // The first WebView in the tree is the card on screen; the URL is the one Robolectric
        // recorded, since no page is fetched.
        return shadowOf(find(content(activity), WebView.class, null)).getLastLoadedUrl();
    }

    private static void agree(SplashActivity activity) {
        // Clicks the first button labelled "同意", so the same call agrees to whichever card is
        // showing.
        find(content(activity), Button.class, "同意").performClick();
    }

    @Test
    public void agreeingBothCardsStoresTheFlagAndStartsTheMainActivity() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first card carries the title "用户协议"; after one agree, the second carries "隐私政策".
        assertTrue(find(content(activity), TextView.class, "用户协议") != null);
        agree(activity);
        assertTrue(find(content(activity), TextView.class, "隐私政策") != null);
        agree(activity);

        // With a default of false, this passes only if true was stored.
        assertTrue(prefs().getBoolean("privacy_accepted_v1", false));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MAIN, started.getComponent().getClassName());
        // The mask lets other flags be set too; only these two must be present.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, started.getFlags() & flags);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeingOnlyTheFirstCardStoresNothing() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        agree(activity);
        // The check uses contains rather than getBoolean, so even a stored false would fail it:
        // after one card nothing at all is written.
        assertFalse(prefs().contains("privacy_accepted_v1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aStoredFlagSkipsTheCards() {
        // commit writes at once, so the flag is already there when the activity is built next.
        prefs().edit().putBoolean("privacy_accepted_v1", true).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // There is no agree button at all, because the cards are never shown.
        assertNull(find(content(activity), Button.class, "同意"));
        assertEquals(MAIN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingOrEmptyMetaDataKeepsTheFallbacks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The activity's manifest entry with its meta-data; replacing its Bundle below drops every
        // key it held.
        ActivityInfo info = pm.getActivityInfo(new ComponentName(app, SplashActivity.class),
                PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        // An empty class name must count as missing: the start below goes to the fallback class
        // instead.
        info.metaData.putString("soul.main_activity_fqcn", "");
        // Robolectric's package manager now returns this info, so the activity built next reads
        // the new meta-data.
        shadowOf(pm).addOrUpdateActivity(info);

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fallback URLs, used because their meta-data keys are now absent.
        assertEquals("https://agreement.example/file/text/user_agreement.html", cardUrl(activity));
        agree(activity);
        assertEquals("http://policy.example/privacy_policy.html", cardUrl(activity));
        agree(activity);
        assertEquals("com.brinevio.lunacn.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
