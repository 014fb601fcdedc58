/*
 * Checks, under Robolectric, the API clients' headers and cache times against a MockWebServer and
 * the loading animation's frames. It also checks that each layout binds to its own class and that
 * a root tagged for another layout is refused.
 */
package kr.co.belrivel.belrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.belrivel.belrivel.databinding.*;
import kr.co.belrivel.belrivel.network.api.ElandApiService;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BuildTest extends AppHost {

    private static String get(ElandApiService api, String url) throws Exception {
        // Runs the call on this thread; string() reads the whole body and closes it.
        return api.getImage(url).execute().body().string();
    }

    @Test
    public void apiClientsSendAppHeadersAndKeepAnswers60sOr1s() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String url = server.url("/").toString();
        // MockWebServer's URL ends in a slash; cutting it leaves scheme, host and port, the form
        // shop.server takes. HttpUrl reads the property on every call, so the change applies at
        // once.
        System.setProperty("shop.server", url.substring(0, url.length() - 1));
        try {
            ElandApplication.get().setCookieStr("JSESSIONID=abc");
            server.enqueue(new MockResponse().setBody("{\"detail_url\":\"/goods/1\"}"));
            assertEquals("/goods/1", ElandActivity.getApiService().getBarcode("1").execute().body().getDetailUrl());
            RecordedRequest request = server.takeRequest();
            assertEquals("kr.co.belrivel.spao", request.getHeader("X-App-Id"));
            assertEquals("1.4.7", request.getHeader("X-App-Version"));
            assertEquals("JSESSIONID=abc", request.getHeader("Cookie"));

            // Every answer says no-cache, so a client that reuses one must be overriding the
            // server's cache headers.
            for (String body : new String[]{"a", "b", "c"}) {
                server.enqueue(new MockResponse().setHeader("Cache-Control", "no-cache").setBody(body));
            }
            // Different paths keep the two clients' entries apart, so a hit can only come from a
            // client's own earlier answer.
            ElandApiService keep60 = ElandActivity.getApiService(app, url, true);
            ElandApiService keep1 = ElandActivity.getApiService(app, url, false);
            assertEquals("a", get(keep60, url + "60"));
            assertEquals("b", get(keep1, url + "1"));
            // Two seconds is past the 1-second keep time and well inside the 60-second one.
            Thread.sleep(2000);
            assertEquals("a", get(keep60, url + "60"));
            // The queue serves in order; keep60 was answered from its cache without a request, so
            // keep1's second request takes c.
            assertEquals("c", get(keep1, url + "1"));
        } finally {
            // Points the shop server back at the stub server, even when an assertion fails.
            System.setProperty("shop.server", stub);
            server.shutdown();
        }
    }

    @Test
    public void loadingAnimationHasItsFourFrames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnimationDrawable loading = (AnimationDrawable) ((ImageView) main.findViewById(R.id.ivPageLoading)).getDrawable();
        assertEquals(4, loading.getNumberOfFrames());
        // Index 3 is the fourth frame, which lasts 300 ms.
        assertEquals(300, loading.getDuration(3));
    }

    @Test
    public void everyLayoutBindsAndAWrongTagIsRefused() {
        Activity activity = Robolectric.buildActivity(SettingActvity.class).create().get();
        // Matched by index: layouts[i] must bind to bindings[i].
        int[] layouts = {R.layout.activity_intro, R.layout.activity_main, R.layout.activity_push_popup,
                R.layout.activity_setting, R.layout.activity_shoppingalarm, R.layout.fragment_alarm_detail,
                R.layout.item_alarm, R.layout.layout_bottom, R.layout.layout_loading, R.layout.layout_more_menu};
        Class<?>[] bindings = {ActivityIntroBindingImpl.class, ActivityMainBindingImpl.class,
                ActivityPushPopupBindingImpl.class, ActivitySettingBindingImpl.class,
                ActivityShoppingalarmBindingImpl.class, FragmentAlarmDetailBindingImpl.class, ItemAlarmBindingImpl.class,
                LayoutBottomBindingImpl.class, LayoutLoadingBindingImpl.class, LayoutMoreMenuBindingImpl.class};
        for (int i = 0; i < layouts.length; i++) {
            View root = LayoutInflater.from(activity).inflate(layouts[i], null);
            ViewDataBinding binding = DataBindingUtil.bind(root);
            assertEquals(bindings[i], binding.getClass());
            // A second bind on the same root gives the same object, because the first bind stored
            // the binding on the root.
            assertSame(binding, DataBindingUtil.bind(root));
        }
        View intro = LayoutInflater.from(activity).inflate(R.layout.activity_intro, null);
        // The intro root now carries the main layout's tag, so asking the mapper for the intro
        // binding must throw IllegalArgumentException.
        intro.setTag("layout/activity_main_0");
        try {
            new DataBinderMapperImpl().getDataBinder(null, intro, R.layout.activity_intro);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The tag for activity_intro is invalid. Received: layout/activity_main_0", e.getMessage());
        }
    }
}
