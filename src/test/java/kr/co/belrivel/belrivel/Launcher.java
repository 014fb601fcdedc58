package kr.co.belrivel.belrivel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.drataro.sdk.common.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        print("Intro", intro);

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        print("Intro, first launch", intro);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> intro.findViewById(R.id.btnPermission) != null || shadowOf(intro).peekNextStartedActivity() != null);
        print("Intro, permission guide", intro);
        if (intro.findViewById(R.id.btnPermission) != null) {
            intro.findViewById(R.id.btnPermission).performClick();
            shadowOf(intro.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            intro.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }

        MainActivity main = startNext(intro);
        WebView webView = main.findViewById(R.id.webview);
        waitFor(() -> !new Prefs(main).getString("devicecert_status").isEmpty());
        pageLoaded(webView);
        waitFor(() -> true);
        print("Main", main);
        System.out.println("Stub server state: " + stub("/stub/state", null));
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        printViews(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            printViews(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
