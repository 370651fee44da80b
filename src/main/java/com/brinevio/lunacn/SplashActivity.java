/*
 * Makes the app wait for consent before it starts: on first run it shows the user agreement and
 * then the privacy policy, each as a WebView card with Agree and Reject buttons. Only after both
 * are agreed does it store a flag and start the main activity. resolveConfig() must run before any
 * dialog or launch, because it swaps the fallback class name and document URLs for manifest
 * meta-data values. Later launches read the stored flag and go straight to the main activity. Each
 * dialog replaces the whole content view, so the second dialog simply draws over the first.
 */
package com.brinevio.lunacn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Splash + Privacy Consent.
 *
 * Launcher Activity that asks for the user agreement and the privacy policy
 * before starting the main Activity. Acceptance is stored in
 * SharedPreferences "soul_privacy_pref" / "privacy_accepted_v1"; rejecting
 * either dialog exits the app.
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    private static final String PREF_NAME = "soul_privacy_pref";
    /**
     * The only consent flag ever read; changing this key makes every user see both dialogs again,
     * since a value stored under an old key is ignored.
     */
    private static final String PREF_KEY_ACCEPTED = "privacy_accepted_v1";

    // Manifest meta-data keys that override the fallback values below.
    private static final String META_PRIVACY_POLICY_URL = "soul.privacy_policy_url";
    private static final String META_USER_AGREEMENT_URL = "soul.user_agreement_url";
    private static final String META_MAIN_ACTIVITY_FQCN = "soul.main_activity_fqcn";

    /**
     * Resolved against this app's own package name in launchMain(), so it must name an activity
     * declared in this app's manifest.
     */
    private static final String MAIN_ACTIVITY_FQCN = "com.brinevio.lunacn.MainActivity";
    private static final String POLICY_URL_PRIVACY = "http://policy.example/privacy_policy.html";
    private static final String AGREEMENT_URL_USER = "https://agreement.example/file/text/user_agreement.html";

    // Fallback values used when the manifest meta-data is missing.
    private String mainActivityFqcn = MAIN_ACTIVITY_FQCN;
    private String policyUrl = POLICY_URL_PRIVACY;
    private String agreementUrl = AGREEMENT_URL_USER;

    private final Handler ui = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is requested before any view is built, so the dialog's size is measured in
        // landscape metrics.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        resolveConfig();

        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Defaults to false, so a missing or cleared preference file shows the dialogs again.
        boolean accepted = prefs.getBoolean(PREF_KEY_ACCEPTED, false);
        if (accepted) {
            Log.i(TAG, "privacy already accepted — forwarding to MainActivity");
            // Returning here keeps a dialog from being built on an activity that launchMain() has
            // already finished.
            launchMain();
            return;
        }

        // First launch — walk the user through two consent dialogs in order:
        //   1) 用户协议 (agreement)
        //   2) 隐私政策 (policy)
        // Both must be agreed to accept; any reject terminates immediately.
        showConsentDialog("用户协议", agreementUrl, new Runnable() {
            @Override public void run() {
                showConsentDialog("隐私政策", policyUrl, new Runnable() {
                    @Override public void run() {
                        // Written only after the second agreement, so rejecting, or killing the
                        // app between dialogs, shows both dialogs on the next launch; apply()
                        // saves in the background.
                        getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit()
                            .putBoolean(PREF_KEY_ACCEPTED, true).apply();
                        Log.i(TAG, "consent accepted (agreement + privacy) — launching MainActivity");
                        launchMain();
                    }
                });
            }
        });
    }

    /** Shows a WebView document viewer with Agree / Reject buttons.
     *  Agree runs `onAgree`; Reject finishes and calls System.exit(0).
     */
    private void showConsentDialog(final String titleText, final String url, final Runnable onAgree) {
        // Outer dialog frame — vertical stack (title + WebView + buttons).
        LinearLayout outer = new LinearLayout(this);
        outer.setOrientation(LinearLayout.VERTICAL);
        // dp() scales by screen density, e.g. dp(5) at density 2.0 gives 10 px.
        final int outerPad = dp(5);
        outer.setPadding(outerPad, outerPad, outerPad, outerPad);

        // Title.
        TextView title = new TextView(this);
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setIncludeFontPadding(false);
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        title.setTextColor(COLOR_TITLE);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, dp(5));
        outer.addView(title);

        // WebView — renders the document inside the dialog.
        WebView webView = new WebView(this);
        webView.setBackgroundColor(COLOR_DIALOG_BG);
        WebSettings ws = webView.getSettings();
        // Scripts are off, so each document shows only its static HTML.
        ws.setJavaScriptEnabled(false);
        ws.setDefaultTextEncodingName("utf-8");
        webView.setVerticalScrollBarEnabled(true);
        webView.loadUrl(url);
        // Zero height with weight 1 gives the WebView all the vertical space that the title and
        // button row leave over.
        LinearLayout.LayoutParams webLp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        webLp.setMargins(0, 0, 0, dp(5));
        outer.addView(webView, webLp);

        // Button row: reject / agree.
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        Button btnReject = makeButton("拒绝", COLOR_BTN_SECONDARY, COLOR_BTN_SECONDARY_TXT);
        Button btnAgree = makeButton("同意", COLOR_BTN_PRIMARY, COLOR_BTN_PRIMARY_TXT);

        // Equal weights split the row in half, and the 5 dp margins on the inner edges add up to a
        // 10 dp gap between the buttons.
        LinearLayout.LayoutParams lpReject = new LinearLayout.LayoutParams(
            0, dp(34), 1f);
        lpReject.setMargins(0, 0, dp(5), 0);
        LinearLayout.LayoutParams lpAgree = new LinearLayout.LayoutParams(
            0, dp(34), 1f);
        lpAgree.setMargins(dp(5), 0, 0, 0);

        buttons.addView(btnReject, lpReject);
        buttons.addView(btnAgree, lpAgree);
        outer.addView(buttons);

        // Card background (rounded corners) drawn on the outer LinearLayout.
        GradientDrawable card = new GradientDrawable();
        card.setColor(COLOR_DIALOG_BG);
        card.setCornerRadius(dp(16));
        outer.setBackground(card);

        // Dialog size — 85% of screen width x 80% of screen height.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, a 2400×1080 landscape screen gives a 2040×864 px card.
        int dialogW = (int) (dm.widthPixels * 0.85f);
        int dialogH = (int) (dm.heightPixels * 0.80f);

        // Container: shows a translucent dark overlay AND centers the dialog.
        FrameLayout container = new FrameLayout(this);
        // ARGB with alpha B3 (179 of 255), about 70% black, dims the full screen around the card.
        container.setBackgroundColor(Color.parseColor("#B3000000"));
        FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(
            dialogW, dialogH, Gravity.CENTER);
        container.addView(outer, cardLp);

        // Replaces the whole content view; a second call from the agreement's onAgree swaps the
        // first card for the second.
        setContentView(container);

        // Agree does not close this view itself; onAgree either draws the next dialog or starts
        // the main activity and finishes.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.i(TAG, "consent agreed: " + titleText);
                onAgree.run();
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.i(TAG, "consent rejected: " + titleText + " — exiting");
                SplashActivity.this.finish();
                // finish() alone would leave the process alive; System.exit(0) ends it at once
                // after rejection.
                System.exit(0);
            }
        });
    }

    /**
     * The background is a flat rounded GradientDrawable, and removing the state-list animator
     * drops the default press elevation, so only the given colors show.
     */
    private Button makeButton(String text, int bg, int fg) {
        Button b = new Button(this);
        b.setText(text);
        b.setTextColor(fg);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        b.setAllCaps(false);
        b.setPadding(0, 0, 0, 0);
        b.setStateListAnimator(null);
        GradientDrawable bd = new GradientDrawable();
        bd.setColor(bg);
        bd.setCornerRadius(dp(8));
        b.setBackground(bd);
        return b;
    }

    /**
     * Not calling super keeps Back from closing the activity, so the dialog buttons are the only
     * way out.
     */
    @Override
    public void onBackPressed() {
        // Disabled — user must decide via the dialog buttons.
    }

    /**
     * Rounds to the nearest pixel, e.g. dp(34) at density 2.625 is 89.25, which becomes 89.
     */
    private int dp(int v) {
        float d = getResources().getDisplayMetrics().density;
        return Math.round(v * d);
    }

    /**
     * Each meta-data value replaces its fallback only when it is a non-empty string; if the
     * activity lookup throws, every fallback stays.
     */
    private void resolveConfig() {
        try {
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                String v = ai.metaData.getString(META_MAIN_ACTIVITY_FQCN);
                if (v != null && !v.isEmpty()) mainActivityFqcn = v;
                v = ai.metaData.getString(META_PRIVACY_POLICY_URL);
                if (v != null && !v.isEmpty()) policyUrl = v;
                v = ai.metaData.getString(META_USER_AGREEMENT_URL);
                if (v != null && !v.isEmpty()) agreementUrl = v;
            }
        } catch (Exception e) {
            Log.w(TAG, "meta-data resolve failed — using fallback constants", e);
        }
        Log.i(TAG, "config: main=" + mainActivityFqcn + " policyUrl=" + policyUrl + " agreementUrl=" + agreementUrl);
    }

    /**
     * If mainActivityFqcn names no declared activity, startActivity throws before finish() is
     * reached.
     */
    private void launchMain() {
        Intent it = new Intent();
        it.setComponent(new ComponentName(getPackageName(), mainActivityFqcn));
        // NEW_TASK with CLEAR_TOP starts the main activity as a fresh entry, and finish() removes
        // the splash so Back cannot return to it.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();
    }

    // Color palette — no external styles.xml dependency.
    private static final int COLOR_DIALOG_BG = Color.parseColor("#1F2937");
    private static final int COLOR_TITLE = Color.parseColor("#FFFFFF");
    private static final int COLOR_BODY = Color.parseColor("#F3F4F6");
    private static final int COLOR_BTN_PRIMARY = Color.parseColor("#2563EB");
    private static final int COLOR_BTN_PRIMARY_TXT = Color.parseColor("#FFFFFF");
    private static final int COLOR_BTN_SECONDARY = Color.parseColor("#374151");
    private static final int COLOR_BTN_SECONDARY_TXT = Color.parseColor("#E5E7EB");
    private static final int COLOR_DIVIDER = Color.parseColor("#374151");
}
