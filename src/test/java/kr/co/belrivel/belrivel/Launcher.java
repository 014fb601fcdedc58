/*
 * Walks the app's whole first-run path in one test and prints what each screen shows, for a person
 * reading the console rather than for assertions. It answers the consent dialog, grants phone
 * state, starts MainActivity with the intent the intro produced, and waits for device registration
 * and the page. It then delivers a push, opens the popup if one was started, and follows the
 * notification tap through LandingActivity back into the running MainActivity. print and
 * printViews dump visible text, WebView URLs, a showing dialog and any new toast.
 */
package kr.co.belrivel.belrivel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.push.PushMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a phone would (README: mvn -q test -Dtest=Launcher) and prints each screen.
 * It answers the first-launch questions as a user taps them: push consent yes, permission granted.
 */
public class Launcher extends AppHost {

    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + stub);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Launched with the launcher intent, as a home-screen tap would start it.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        print("Intro", intro);

        waitFor(() -> dialog() != null);
        print("Intro, first launch", intro);
        // The positive button answers the push consent with yes.
        tap(Dialog.BUTTON_POSITIVE);

        waitFor(() -> intro.findViewById(R.id.btnPermission) != null);
        print("Intro, permission guide", intro);
        intro.findViewById(R.id.btnPermission).performClick();
        // The shadow app also holds the grant, so later permission checks agree with the result
        // passed next.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        intro.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The intro's own outgoing intent is reused, so Main starts with whatever extras the intro
        // set.
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        WebView webView = main.get().findViewById(R.id.webview);
        // devicecert_status stays empty until device registration has answered.
        waitFor(() -> !new Prefs(main.get()).getString("devicecert_status").isEmpty());
        pageLoaded(webView);
        print("Main", main.get());

        // a push as Firebase would deliver it, with a landing URL
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildService(PushMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("msgId", "P1").putExtra("notiTitle", "Flash sale").putExtra("notiMsg", "Today only: 20% off")
                .putExtra("message", "Today only: 20% off").putExtra("msgType", "T")
                .putExtra("data", "{\"l\":\"" + stub + "/event/flash\"}")).create().startCommand(0, 1);
        // Reads the notification posted under id 2438256, the same id PushTest reads.
        Notification notification = shadowOf(main.get().getSystemService(NotificationManager.class)).getNotification(2438256);
        System.out.println("== Notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
        Intent toPopup = shadowOf(app).getNextStartedActivity();
        if (toPopup != null) { // the popup opens from the second start on (MainActivity.initPush)
            print("Push popup", Robolectric.buildActivity(PushElandPopupActivity.class, toPopup).setup().get());
        }
        notification.contentIntent.send(); // the user taps the notification
        // Runs the main-looper work queued by sending the tapped intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toLanding = shadowOf(app).getNextStartedActivity();
        Activity landing = Robolectric.buildActivity(LandingActivity.class, toLanding).setup().get();
        // LandingActivity's forward is handed to the already running Main through newIntent,
        // rather than building a second Main.
        main.newIntent(shadowOf(landing).getNextStartedActivity());
        print("Main, after tapping the notification", main.get());
        // With a null body, stub returns what the path serves instead of changing it.
        System.out.println("Stub server state: " + stub("/stub/state", null));
    }

    /**
     * Last toast printed, kept across calls so the same toast is not printed again for every later
     * screen.
     */
    private static String toast;

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        printViews(activity.getWindow().getDecorView(), "  ");
        // Only the latest dialog is checked, and only while it is still showing, so dismissed ones
        // are skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            printViews(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            toast = ShadowToast.getTextOfLatestToast();
            System.out.println("  [toast] " + toast);
        }
    }

    private static void printViews(View view, String indent) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // WebView is tested before ViewGroup because it is one; its last loaded URL is printed
        // instead of its children.
        if (view instanceof WebView) {
            System.out.println(indent + "[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
