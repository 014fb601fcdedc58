/*
 * Drives IntroActivity under Robolectric through its startup branches: anniversary logo, cached
 * splash background, missing network, rooted phone, first-launch push consent, forced update,
 * cache-key change, failed preload and splash answers, and the phone-state permission step. Each
 * test writes PreferenceManager keys before launching, then waits on an outcome it can see, such
 * as a dialog, a view or a stored value. Tests that change a stub answer put the default back in
 * finally, so later tests get the normal preload. Dialog taps and the permission result are
 * delivered by hand.
 */
package kr.co.belrivel.belrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import kr.co.belrivel.belrivel.data.PreferenceManager;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroTest extends AppHost {
    /**
     * Shared singleton; the tests write keys here before launch and read back what the activity
     * stored.
     */
    private final PreferenceManager prefs = PreferenceManager.getInstance();

    /**
     * Sets "launced" before building, because setup() runs create, start and resume at once; false
     * gives the first-launch path that the consent and rooting tests go through.
     */
    private IntroActivity launch(boolean launchedBefore) {
        prefs.setBoolean(app, "launced", launchedBefore);
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    @Test
    public void weddingAnniversaryShowsItsLogo() {
        // A fixed past year with today's month and day in yyyyMMdd form, so the anniversary
        // matches on whatever day the test runs.
        prefs.setString(app, "anniversary_date", "2010" + new SimpleDateFormat("MMdd").format(new Date()));
        IntroActivity intro = launch(true);
        // The anniversary layout shows up asynchronously, so the logo checks wait for it first.
        waitFor(() -> intro.findViewById(R.id.layout_intro_ann).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, intro.binding.ivIntroBrandLogo.getVisibility());
        assertEquals(R.drawable.wedding, shadowOf(intro.binding.ivAnnLogo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cachedSplashImageBecomesTheBackground() {
        // The stored URL points at the stub server, so the image loader can actually fetch it.
        prefs.setStringSet(app, "PREF_KEY_SPLASH_URL", Collections.singleton(stub + "/splash/splash01.png"));
        IntroActivity intro = launch(true);
        // The background only becomes a GlideDrawable once the loader has delivered the image.
        waitFor(() -> intro.binding.ivIntroBg.getBackground() instanceof GlideDrawable);
        assertEquals(View.GONE, intro.binding.ivIntroBrandLogo.getVisibility());
    }

    @Test
    public void noNetworkOffersRetryOrClose() {
        // A null active network makes the connectivity check fail before any request is made.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        IntroActivity intro = launch(true);
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.err_network_not_available), message(dialog()));
        assertEquals(app.getString(R.string.btn_retry), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The negative button is the close choice, and it must finish the activity.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void rootedPhoneGetsTheCloseDialogAndNoData() throws Exception {
        // The root check is expected to find an executable su here; it is deleted in finally so
        // that other tests see a normal phone.
        File su = new File("target/phone-bin/su");
        Files.write(su.toPath(), "#!/bin/sh\nexit 0\n".getBytes());
        su.setExecutable(true);
        try {
            IntroActivity intro = launch(false);
            waitFor(() -> dialog() != null);
            TextView title = dialog().findViewById(androidx.appcompat.R.id.alertTitle);
            assertTrue(title.getText().toString().startsWith("루팅된 폰"));
            tap(DialogInterface.BUTTON_POSITIVE);
            assertTrue(intro.isFinishing());
            // No preload answer was stored, so the data request never ran behind the root dialog.
            assertNull(ElandApplication.get().getElandData().getResPreload());
        } finally {
            su.delete();
        }
    }

    @Test
    public void firstLaunchAsksPushConsentThenLoads() {
        // launched=false leads to the consent question before anything loads.
        launch(false);
        waitFor(() -> dialog() != null);
        assertTrue(message(dialog()).startsWith(app.getString(R.string.txt_push_approve)));
        tap(DialogInterface.BUTTON_NEGATIVE);
        // The default of true in this read means the check only passes if refusal actually wrote
        // false.
        assertFalse(prefs.getBoolean(app, "push_set", true));
        // The refusal text is formatted with an empty argument and trimmed, so only its fixed
        // ending is compared with the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.txt_push_refuse, "").trim()));
        // Loading still goes on after refusal, and the preload answer ends up in app data.
        waitFor(() -> ElandApplication.get().getElandData().getResPreload() != null);
    }

    @Test
    public void newerServerVersionOffersTheUpdate() {
        // A higher app_version with app_update Y triggers the update alert; finally puts back the
        // lower version and N.
        stub("/stub/preload", "{\"data\":{\"app_version\":\"1.4.10\",\"app_update\":\"Y\"}}");
        try {
            IntroActivity intro = launch(true);
            waitFor(() -> dialog() != null);
            assertEquals(app.getString(R.string.alert_txt_update), message(dialog()));
            tap(DialogInterface.BUTTON_POSITIVE);
            Intent market = shadowOf(intro).getNextStartedActivity();
            // The positive button opens the store listing for the package id the app sends.
            assertEquals("market://details?id=kr.co.belrivel.spao", market.getDataString());
            assertTrue(intro.isFinishing());
        } finally {
            stub("/stub/preload", "{\"data\":{\"app_version\":\"1.4.7\",\"app_update\":\"N\"}}");
        }
    }

    @Test
    public void changedCacheKeyWipesTheCache() throws Exception {
        // Stores a stale key and a cached page, so the test can see the cache emptied once the
        // server's key replaces "old".
        prefs.setString(app, "cacahkey", "old");
        File cached = new File(app.getCacheDir(), "pages/old.html");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "old".getBytes());
        launch(true);
        // The wait ends when the key from the stub preload is stored in place of "old".
        waitFor(() -> "20261201".equals(prefs.getString(app, "cacahkey", "")));
        assertFalse(cached.exists());
    }

    @Test
    public void failedPreloadAnswerStillGoesOn() {
        // A 500 resCode with no data must still lead on to the permission guide rather than leave
        // the intro stuck.
        stub("/stub/preload", "{\"resCode\":500}");
        try {
            IntroActivity intro = launch(true);
            waitFor(() -> intro.findViewById(R.id.btnPermission) != null);
        } finally {
            stub("/stub/preload", "{\"resCode\":200}");
        }
    }

    @Test
    public void splashListReplacesTheStoredSet() {
        // One stale URL is stored and the stub lists two; the stored set must be replaced by them,
        // not merged with the old one.
        prefs.setStringSet(app, "PREF_KEY_SPLASH_URL", Collections.singleton("http://old.example/1.png"));
        launch(true);
        waitFor(() -> prefs.getStringSet(app, "PREF_KEY_SPLASH_URL").size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(stub + "/splash/splash01.png", stub + "/splash/splash02.png")),
                prefs.getStringSet(app, "PREF_KEY_SPLASH_URL"));
    }

    @Test
    public void splashAnswerThatFailsToParseStillGoesToMainOnce() {
        // Both flags are set, so this run heads straight for MainActivity once loading ends.
        prefs.setBoolean(app, "isPermission", true);
        prefs.setBoolean(app, "launced", true);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class);
        IntroActivity intro = controller.get();
        // Keeps the real splash callback and installs a no-op before setup, so the network answer
        // is ignored and the test decides when the splash step completes and with what answer.
        Callback<ResponseBody> splash = intro.splashCallback;
        intro.splashCallback = new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}
            public void onFailure(Call<ResponseBody> call, Throwable t) {}
        };
        controller.setup();
        // loadDone[0] marks the other loading work as finished, so only the splash answer is still
        // outstanding.
        waitFor(() -> intro.loadDone[0]);
        // A 500 answer that cannot be parsed into a splash list.
        splash.onResponse(null, Response.success(ResponseBody.create(null, "{\"resCode\":500}")));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one MainActivity start: the second read must be null, so there is no duplicate
        // navigation.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    /**
     * Launches, waits for the guide and presses its button, which must record isPermission and
     * request with code 103; callers then answer that request themselves.
     */
    private IntroActivity atPermissionStep() {
        IntroActivity intro = launch(true);
        waitFor(() -> intro.findViewById(R.id.btnPermission) != null);
        intro.findViewById(R.id.btnPermission).performClick();
        assertTrue(prefs.getBoolean(app, "isPermission", false));
        assertEquals(103, shadowOf(intro).getLastRequestedPermission().requestCode);
        return intro;
    }

    @Test
    public void grantedPhoneStateGoesToMain() {
        IntroActivity intro = atPermissionStep();
        // The grant is delivered directly with the same request code 103.
        intro.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPhoneStateShowsTheAlertThatCloses() {
        IntroActivity intro = atPermissionStep();
        intro.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> dialog() != null);
        // A denial shows this alert, and its only button closes the intro.
        assertEquals(app.getString(R.string.alert_permission_denined), message(dialog()));
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
    }
}
