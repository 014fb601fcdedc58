package kr.co.belrivel.belrivel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.Prefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.StubServer;

/**
 * The host's part, shared by the tests and the launcher: the stub server (started once, the app's
 * server settings pointed at it), a phone with the installed app's signature, and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    static String stub;
    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStub() throws Exception {
        if (System.getProperty("stub.url") == null) {
            System.setProperty("stub.url", StubServer.start(0).baseUrl());
            System.setProperty("shop.server", System.getProperty("stub.url"));
            System.setProperty("pms.server", System.getProperty("stub.url") + "/msg-api/");
        }
        stub = System.getProperty("stub.url");
    }

    @Before
    public void installedApp() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d0101")};
        // as on a phone, the shared folders (Pictures ...) lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps the roots it first saw; each test is a new install with new folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper (its clock moving 50 ms a step) until cond holds; fails after 20 s. */
    static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Starts the activity that from asked for last, as Android would; null when none. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The dialog on the screen, null when none. */
    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the dialog on the screen. */
    static void tap(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The renderer's part: the page the web view was told to load starts and finishes. */
    static void pageLoaded(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** Asks the stub server (GET, or POST with a JSON body) and gives its JSON answer. */
    static JsonObject stub(String path, String post) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(stub + path).openConnection();
            if (post != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(post.getBytes("UTF-8"));
                }
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                return new JsonParser().parse(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This device's state in the stub push server. */
    JsonObject device() {
        return stub("/stub/state", null).getAsJsonObject("devices").getAsJsonObject(PMSUtil.getUUID(app));
    }

    /** Runs the SDK's device certification against the stub push server. */
    void registerDevice() {
        new Prefs(app).putString("devicecert_status", "");
        new DeviceCert(app).request(null);
        waitFor(() -> !new Prefs(app).getString("devicecert_status").isEmpty());
    }
}
