/*
 * Robolectric screen tests of the shop app, run against the stub server and phone that AppHost
 * sets up. They cover barcode and QR scans, gallery image upload and its size limit, the settings
 * push switch and login button, the push message box, and a push tap's landing. Each test builds
 * activities directly, feeds them activity results or taps, and checks the web view's last loaded
 * URL or the stub server's recorded state. waitFor drives the main looper so callbacks from
 * background calls can land. The message tests first wait until the SDK's DB holds three unread
 * messages.
 */
package kr.co.belrivel.belrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drataro.sdk.PMS;
import com.google.zxing.client.android.Intents;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.file.Files;

import kr.co.belrivel.belrivel.data.LoginData;
import kr.co.belrivel.belrivel.data.PreferenceManager;
import kr.co.belrivel.belrivel.webview.ElandJavascriptBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppHost {

    /**
     * setup() takes the activity through create, start and resume, so its web view and bridge
     * exist when the test begins.
     */
    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Only the URL the web view was told to load is recorded; no page actually loads.
     */
    private static String lastUrl(MainActivity main) {
        return shadowOf(main.binding.webview).getLastLoadedUrl();
    }

    @Test
    public void scannedQrUrlLoadsAndBarcodeOpensItsGoodsPage() {
        MainActivity main = startMain();
        main.barcodeSearch();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AnyOrientationCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A QR result that is a URL is loaded as it stands, with no server call.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, stub + "/goods/9").putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        assertEquals(stub + "/goods/9", lastUrl(main));
        // A retail barcode goes to the stub's barcode API instead, and the answer's detail_url
        // loads only after that call returns, so the check has to wait.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, "8801234567893").putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13"));
        waitFor(() -> (stub + "/goods/initGoodsDetail.action?goods_no=1001").equals(lastUrl(main)));
    }

    /**
     * Item 0 of the chooser dialog that the bridge opens is expected to start the gallery pick
     * with request code 1000. The chosen file then comes back as that result.
     */
    private MainActivity pickFromGallery(File image) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        ((ElandJavascriptBridge) shadowOf(main.binding.webview).getJavascriptInterface("elandApp")).commentImageUpload("review");
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return main;
    }

    @Test
    public void galleryImageIsUploadedWithAnAuthority() throws Exception {
        // AppHost points external storage at the public folders and clears FileProvider's cached
        // roots, so a file under Pictures can be given an authority.
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "review.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[2048]);
        MainActivity main = pickFromGallery(image);
        // The upload runs off the main thread, and the page is told the server path by a
        // javascript: URL.
        waitFor(() -> lastUrl(main).startsWith("javascript:belrivel.comment.setUploadImage('review','/upload/files/"));
        // Splitting "javascript:belrivel.comment.setUploadImage('review','/upload/files/x')" on
        // quotes gives "javascript:…(", "review", ",", "/upload/files/x", ")". Index 3 is the
        // server path.
        String path = lastUrl(main).split("'")[3];
        // The stub records each upload's size by path, so a value of 2048 shows the whole file
        // arrived.
        assertEquals(2048, stub("/stub/state", null).getAsJsonObject("uploads").get(path).getAsInt());
    }

    @Test
    public void imageOver5MbGetsTheSizeAlert() throws Exception {
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "big.jpg");
        image.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(image, "rw")) {
            // 5 MiB is 5242880 bytes, so this length is one byte over the limit.
            file.setLength(5242881L);
        }
        pickFromGallery(image);
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.err_image_size_above_5m), message(dialog()));
    }

    @Test
    public void settingsSwitchPushAndAskForLogin() {
        // The device must be certified in the stub push server before its mktFlag can change
        // there.
        registerDevice();
        PreferenceManager.getInstance().setBoolean(app, "push_set", false);
        SettingActvity setting = Robolectric.buildActivity(SettingActvity.class).setup().get();
        assertFalse(setting.binding.swPush.isChecked());
        // Turning push on stores the preference at once and shows a toast. The marketing flag
        // reaches the server later.
        setting.binding.swPush.performClick();
        assertTrue(PreferenceManager.getInstance().getBoolean(app, "push_set", false));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("동의하셨습니다"));
        waitFor(() -> "Y".equals(device().get("mktFlag").getAsString()));
        assertEquals(app.getString(R.string.setting_login), setting.binding.btnLogin.getText().toString());
        setting.binding.btnLogin.performClick();
        // With no login data, the login button returns 20002. Once LoginData is set, a new
        // settings screen returns 20003.
        assertEquals(20002, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());

        ElandApplication.get().getElandData().setLoginData(new LoginData("u1", "Kim", "0"));
        setting = Robolectric.buildActivity(SettingActvity.class).setup().get();
        setting.binding.btnLogin.performClick();
        assertEquals(20003, shadowOf(setting).getResultCode());
    }

    /**
     * A down and an up event 10 ms apart at the row's centre make the RecyclerView treat it as a
     * tap. Idling the looper then runs the listener and the fragment change.
     */
    private static void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the view through the holder at the adapter position rather than the child index.
     * This only works after layout has bound that position.
     */
    private static View row(RecyclerView list, int position, int view) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    @Test
    public void alarmBoxShowsMessagesMarksReadAndLeavesByLink() {
        waitFor(() -> PMS.getInstance(app).selectNewMsgCnt() == 3);
        registerDevice();
        ActivityController<ShoppingAlarmActivity> controller = Robolectric.buildActivity(ShoppingAlarmActivity.class).setup();
        ShoppingAlarmActivity box = controller.get();
        RecyclerView list = box.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("New arrivals", ((TextView) row(list, 0, R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 2, R.id.imgNew).getVisibility());

        // Row 2 is the oldest message, M1001. Opening it marks it read, so the unread count drops
        // from 3 to 2, and it sends the read to the server.
        tapRow(list, 2);
        assertEquals("Thanks for installing the app. New arrivals every week.",
                ((TextView) box.findViewById(R.id.tvMsg)).getText().toString());
        assertEquals(2, PMS.getInstance(app).selectNewMsgCnt());
        waitFor(() -> device().getAsJsonArray("reads").toString().contains("M1001"));
        // Back pops the detail fragment. The list view is fetched again because the restored
        // fragment inflates a new one, and its row 2 no longer shows the new mark.
        box.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shown = box.findViewById(R.id.recyclerview);
        waitFor(() -> shown.getChildCount() == 3);
        assertEquals(View.GONE, row(shown, 2, R.id.imgNew).getVisibility());

        tapRow(shown, 0);
        WebView web = box.findViewById(R.id.webMsg);
        String link = "https://m-brand01.mall.example/goods/initNewArrivals.action";
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // A link followed inside the message ends the box with result 20001 and the URL for
        // MainActivity to load.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(20001, shadowOf(box).getResultCode());
        assertEquals(link, shadowOf(box).getResultIntent().getStringExtra("extra_move_url"));
        // After recreation the list is rebuilt from the SDK's DB and still shows all three
        // messages.
        RecyclerView recreated = controller.recreate().get().findViewById(R.id.recyclerview);
        waitFor(() -> recreated.getChildCount() == 3);
    }

    @Test
    public void pushTapLandsInTheMessageOrTheUrl() throws Exception {
        waitFor(() -> PMS.getInstance(app).selectNewMsgCnt() == 3);
        // An empty "l" in the push data makes the landing a message id, which is landing type 1.
        Intent tap = new Intent("kr.co.belrivel.spao.notification").putExtra("msgId", "M1002").putExtra("data", "{\"l\":\"\"}");
        new PushNotiReceiver().onReceive(app, tap);
        Intent landing = shadowOf(app).getNextStartedActivity();
        LandingActivity landingActivity = Robolectric.buildActivity(LandingActivity.class, landing).create().get();
        Intent intro = shadowOf(landingActivity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // While the app is not running, the landing goes through IntroActivity with its type and
        // info as extras.
        assertEquals(1, intro.getIntExtra("landing_type", 0));

        // Once the app is running, the landing goes straight to MainActivity, which opens the
        // message box. A message opened from a landing has no list, so the back button is hidden.
        ElandApplication.get().setAppRuning(true);
        landingActivity = Robolectric.buildActivity(LandingActivity.class, landing).create().get();
        MainActivity main = startNext(landingActivity);
        ShoppingAlarmActivity box = startNext(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, box.findViewById(R.id.btnBack).getVisibility());
        assertEquals(View.VISIBLE, box.findViewById(R.id.webMsg).getVisibility());

        // With a URL in "l" the landing becomes type 2, and MainActivity loads a page that takes
        // that URL encoded in its url parameter.
        new PushNotiReceiver().onReceive(app, tap.putExtra("data", "{\"l\":\"" + stub + "/event/3\"}"));
        landingActivity = Robolectric.buildActivity(LandingActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        main = startNext(landingActivity);
        assertTrue(lastUrl(main).endsWith("?url=" + URLEncoder.encode(stub + "/event/3", "utf-8")));
    }
}
