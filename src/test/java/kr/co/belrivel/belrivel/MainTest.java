/*
 * Exercises MainActivity's shell around its WebView: start and landing URLs, bottom tabs and the
 * more menu, tab-bar visibility on page start and scroll, the elandApp JavaScript bridge,
 * Instagram sharing, back-key order, file chooser results and results from the settings and alarm
 * screens. start builds the activity through setup and picks up the bridge object registered on
 * the WebView, so tests can call page methods as the web page would. Most checks read the
 * WebView's last loaded URL, so the order of loads within a test matters. Tests that change a
 * system property or the web engine set it back afterwards.
 */
package kr.co.belrivel.belrivel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.drataro.sdk.PMS;
import com.drataro.sdk.common.util.Prefs;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.time.Duration;

import kr.co.belrivel.belrivel.data.PreferenceManager;
import kr.co.belrivel.belrivel.data.ResPreload;
import kr.co.belrivel.belrivel.webview.ElandJavascriptBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppHost {
    /**
     * Kept so that tests can send new intents to the same activity and pause or resume it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Bridge object registered as elandApp; calling it stands in for the page's scripts.
     */
    private ElandJavascriptBridge page;

    private void start(Intent intent) {
        // Each call builds a fresh activity and replaces all three fields; the landing test calls
        // it twice.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        page = (ElandJavascriptBridge) shadowOf(main.binding.webview).getJavascriptInterface("elandApp");
    }

    private String lastUrl() {
        return shadowOf(main.binding.webview).getLastLoadedUrl();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tabs and menu items are looked up by tag under mainContent, so a tag that is not there gives
     * a null and the click fails.
     */
    private void tap(String tag) {
        main.findViewById(R.id.mainContent).findViewWithTag(tag).performClick();
    }

    /**
     * landing_type 2 carries a URL and 1 a message id, as the tests below use them.
     */
    private Intent landing(int type, String info) {
        return new Intent(app, MainActivity.class).putExtra("landing_type", type).putExtra("landing_info", info);
    }

    @Test
    public void startLoadsAutoLoginAndRegistersTheDevice() throws Exception {
        start(landing(2, stub + "/goods/1?a=b"));
        // At start a landing URL is not loaded directly; it is URL-encoded into the auto-login
        // page's url parameter.
        assertEquals(stub + "/login/initAppAutoLogin.action?url=" + URLEncoder.encode(stub + "/goods/1?a=b", "utf-8"), lastUrl());
        assertNotNull(main.findViewById(R.id.layoutCoachMark));
        assertTrue(PreferenceManager.getInstance().getBoolean(app, "launced", false));
        // Push setup completes in the background: the pmssetting flag is set and the stub's three
        // messages reach the message store.
        waitFor(() -> PreferenceManager.getInstance().getBoolean(app, "pmssetting", false)
                && PMS.getInstance(app).selectNewMsgCnt() == 3);
        assertFalse(new Prefs(app).getString("push_token").isEmpty());
        // device() reads what the stub received; mktFlag Y shows that the marketing consent was
        // sent.
        waitFor(() -> "Y".equals(device().get("mktFlag").getAsString()));
        // Pausing and resuming makes the activity pick up the count from the three new messages.
        controller.pause().resume();
        assertEquals(3, ElandApplication.get().getNotiCnt());
    }

    @Test
    public void tabsLoadTheirPages() {
        start(null);
        tap("first");
        assertEquals(stub + "/main/initMain.action", lastUrl());
        tap("second");
        // The second tab runs a login-check script that wraps the order list URL instead of
        // loading that URL.
        assertTrue(lastUrl().startsWith("javascript:belrivel.isLogin("));
        assertTrue(lastUrl().contains(stub + "/mypage/initOrderDeliveryList.action"));
        tap("third");
        // The third tab opens the barcode layer for mall number 0000037 by script.
        assertTrue(lastUrl().contains("fnEPointCardBarcodeLayer({ disp_mall_no : '0000037'})"));
        tap("fourth");
        assertTrue(lastUrl().contains(stub + "/goods/initLatelyGoodsList.action"));
    }

    @Test
    public void moreMenuOpensClosesAndLeadsToScreens() {
        start(null);
        View more = main.binding.lyBottomTab.tabFifth;
        // The first click selects the more tab; the menu slides in over time, so its visibility is
        // waited for.
        more.performClick();
        assertTrue(more.isSelected());
        waitFor(() -> main.binding.lyBottomExtra.groupMenu.getVisibility() == View.VISIBLE);
        tap("setting");
        ShadowActivity.IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActvity.class.getName(), setting.intent.getComponent().getClassName());
        // Settings starts for result with 10001 and alarms with 10002, and choosing an item hides
        // the menu at once.
        assertEquals(10001, setting.requestCode);
        assertEquals(View.GONE, main.binding.lyBottomExtra.getRoot().getVisibility());
        more.performClick();
        tap("alim");
        assertEquals(10002, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Two clicks open and then close the menu again; closing is animated, so the GONE check
        // waits.
        more.performClick();
        more.performClick();
        assertFalse(more.isSelected());
        waitFor(() -> main.binding.lyBottomExtra.getRoot().getVisibility() == View.GONE);
    }

    @Test
    public void pageStartSetsTabBarAndLoadingText() {
        // shop.server sets which host counts as the mall; finally puts back the stub so later
        // tests load from it.
        System.setProperty("shop.server", "http://m-brand01.mall.example");
        try {
            start(null);
            // Preload data comes from the stub's answer before any page start is simulated.
            ElandApplication.get().getElandData().setResPreload(
                    new Gson().fromJson(stub("/api/app/preload.action", null), ResPreload.class));
            WebViewClient client = shadowOf(main.binding.webview).getWebViewClient();
            View tabBar = main.binding.lyBottomTab.getRoot();
            // A page on another host hides the tab bar.
            client.onPageStarted(main.binding.webview, "http://other.example/", null);
            assertEquals(View.GONE, tabBar.getVisibility());
            client.onPageStarted(main.binding.webview, "http://m-brand01.mall.example/main/initMain.action", null);
            assertEquals(View.VISIBLE, tabBar.getVisibility());
            // A payment page on the mall host hides the tab bar too.
            client.onPageStarted(main.binding.webview, "http://m-brand01.mall.example/payment/pay.action", null);
            assertEquals(View.GONE, tabBar.getVisibility());
            // After a login with a name, starting the my-page URL shows the loading overlay with
            // that name in its text.
            page.doneLogin("u1", "0", "Kim");
            idle();
            client.onPageStarted(main.binding.webview, "http://m-brand01.mall.example/mypage/initMyPageMain.action", null);
            assertEquals(View.VISIBLE, main.binding.loading.rlPageLoading.getVisibility());
            String text = main.binding.loading.tvPageLoading.getText().toString();
            assertTrue(text, text.contains("Kim") && text.contains(app.getString(R.string.loading_my_page)));
            // Finishing the page hides the overlay and brings the tab bar back.
            client.onPageFinished(main.binding.webview, "http://m-brand01.mall.example/mypage/initMyPageMain.action");
            assertEquals(View.GONE, main.binding.loading.rlPageLoading.getVisibility());
            assertEquals(View.VISIBLE, tabBar.getVisibility());
        } finally {
            System.setProperty("shop.server", stub);
        }
    }

    @Test
    public void scrollingSlidesTheTabBar() {
        start(null);
        View tabBar = main.binding.lyBottomTab.getRoot();
        // Scrolling down to 300 hides the bar after the 500 ms of idling; scrolling back to 100
        // shows it at once, before any idling.
        main.binding.webview.scrollTo(0, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, tabBar.getVisibility());
        main.binding.webview.scrollTo(0, 100);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Reaching the bottom hides the bar even though the last scroll had just shown it.
        main.onBottomReached();
        assertEquals(View.GONE, tabBar.getVisibility());
    }

    @Test
    public void pageCallsReachTheScreenOnTheMainThread() throws Exception {
        start(null);
        // Bridge methods are called from a background thread, as the WebView calls JavaScript
        // interfaces.
        Thread bridgeThread = new Thread(() -> {
            page.setCart(4);
            page.doneLogin("u1", "2", "Kim");
            page.tabbar(false);
            page.showToast("hello");
        });
        bridgeThread.start();
        bridgeThread.join();
        // Still 0 after join: the bridge only posts its work to the main looper, and the change
        // appears after idle.
        assertEquals("0", main.binding.lyBottomTab.cartCntIcon.getText().toString());
        idle();
        assertEquals("4", main.binding.lyBottomTab.cartCntIcon.getText().toString());
        assertEquals("Kim", ElandApplication.get().getElandData().getLoginData().getRealName());
        // After idle, the new icon, the hidden tab bar, the login name and the toast are all
        // applied.
        assertEquals(View.VISIBLE, main.binding.lyBottomTab.ivNewIcon.getVisibility());
        assertEquals(View.GONE, main.binding.lyBottomTab.getRoot().getVisibility());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        page.doneLogout(false);
        idle();
        // doneLogout clears the stored login data once its posted work runs.
        assertEquals(null, ElandApplication.get().getElandData().getLoginData());
    }

    @Test
    public void instagramShareOpensMarketOrSharesThePageImage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(null);
        // With Instagram not installed, the share call opens its store listing.
        page.goInstagram(stub + "/images/goods1001.png");
        idle();
        assertEquals("market://details?id=com.instagram.android", shadowOf(main).getNextStartedActivity().getDataString());

        // Registering a launchable Instagram activity makes it count as installed for the second
        // call.
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        page.goInstagram(stub + "/images/goods1001.png");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The share goes out as a chooser; its inner intent targets Instagram and streams the
        // image through the app's content provider authority.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("kr.co.belrivel.spao.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void backKeyStepsBackBeforeExiting() {
        start(landing(2, stub + "/goods/1"));
        // With history present, back goes back in the WebView instead of leaving the page.
        shadowOf(main.binding.webview).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(main.binding.webview).getGoBackInvocations());
        shadowOf(main.binding.webview).setCanGoBack(false);
        // With no history left, back from a non-main page loads the main page.
        main.onBackPressed();
        assertEquals(stub + "/main/initMain.action", lastUrl());
        page.setLayerOpenFlag(true);
        idle();
        // An open layer is closed by script before any other back handling.
        main.onBackPressed();
        assertEquals("javascript:belrivel.goods.goodsDetailLayerClose();", lastUrl());
        page.setLayerOpenFlag(false);
        main.binding.lyBottomTab.tabFifth.performClick();
        // An open more menu is closed next, again animated.
        main.onBackPressed();
        waitFor(() -> main.binding.lyBottomExtra.getRoot().getVisibility() == View.GONE);
        main.onBackPressed();
        // At the main page the first press only warns; the second one finishes.
        assertEquals(app.getString(R.string.guide_back_end), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void landingsAndDynamicLinksLoad() throws Exception {
        start(null);
        // On a new intent a stub-host URL loads as it is, unlike at start, while a URL on another
        // host still goes through auto-login.
        controller.newIntent(landing(2, stub + "/goods/7"));
        assertEquals(stub + "/goods/7", lastUrl());
        controller.newIntent(landing(2, "https://other.example/e?x=1"));
        assertEquals(stub + "/login/initAppAutoLogin.action?url=" + URLEncoder.encode("https://other.example/e?x=1", "utf-8"), lastUrl());
        // Type 1 passes the message id to ShoppingAlarmActivity instead of loading a page.
        controller.newIntent(landing(1, "M1001"));
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("M1001", alarm.getStringExtra("landing_info"));

        // The link parameter holds the page; the manifest must route this browsable VIEW intent to
        // MainActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mall.page.link/?link=" + URLEncoder.encode(stub + "/event/1", "utf-8")))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        start(link);
        idle();
        pageLoaded(main.binding.webview);
        // Once loaded, the page is the decoded link target.
        assertEquals(stub + "/event/1", lastUrl());
    }

    /** The web engine's part of FileChooserParams.parseResult: an OK result's data Uri. */
    private static void webEngine(boolean present) throws Exception {
        // A proxy stands in for the engine's statics; its parser gives back the data Uri only for
        // RESULT_OK with data, and null otherwise.
        Class<?> statics = Class.forName("android.webkit.WebViewFactoryProvider$Statics");
        Object parser = Proxy.newProxyInstance(statics.getClassLoader(), new Class<?>[]{statics}, (p, m, a) ->
                (int) a[0] == Activity.RESULT_OK && ((Intent) a[1]).getData() != null ? new Uri[]{((Intent) a[1]).getData()} : null);
        Class<?> factory = Class.forName("android.webkit.WebViewFactoryProvider");
        // WebViewFactory's cached provider is set by reflection; null removes it again.
        Field instance = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
        instance.setAccessible(true);
        instance.set(null, present ? Proxy.newProxyInstance(factory.getClassLoader(), new Class<?>[]{factory}, (p, m, a) -> parser) : null);
    }

    @Test
    public void fileChooserResultGoesBackToThePage() throws Exception {
        // Installed before the result arrives, since parsing the chooser result calls into the
        // engine.
        webEngine(true);
        start(null);
        Uri[][] received = new Uri[1][];
        // The callback stores what the page would receive; null params are passed.
        shadowOf(main.binding.webview).getWebChromeClient().onShowFileChooser(main.binding.webview, value -> received[0] = value, null);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // The chooser starts for result with code 1002.
        assertEquals(1002, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Removed before the assertion, since the value was already delivered during
        // receiveResult.
        webEngine(false);
        assertArrayEquals(new Uri[]{picked}, received[0]);
    }

    @Test
    public void settingAndAlarmResultsLoadPages() {
        start(null);
        // settingView starts the screen through the main looper, so idle comes before reading the
        // started intent.
        page.settingView();
        idle();
        Intent setting = shadowOf(main).getNextStartedActivity();
        // Result codes 20002 and 20003 load the login and logout URLs from app data, and 20001
        // loads extra_move_url.
        shadowOf(main).receiveResult(setting, 20002, null);
        assertEquals(ElandApplication.get().getElandData().getLoginUrl(), lastUrl());
        shadowOf(main).receiveResult(setting, 20003, null);
        assertEquals(ElandApplication.get().getElandData().getLogoutUrl(), lastUrl());
        page.notiView();
        idle();
        Intent alarm = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(alarm, 20001, new Intent().putExtra("extra_move_url", stub + "/event/2"));
        assertEquals(stub + "/event/2", lastUrl());
    }
}
