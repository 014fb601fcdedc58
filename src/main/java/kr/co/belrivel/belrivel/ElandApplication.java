/*
 * Application subclass that exposes itself through a static accessor and holds process-wide state
 * that lives only in memory: ElandData, login type, cookie string, notification count and a
 * running flag. onCreate creates ElandData and the GoogleAnalytics instance, enables Stetho for
 * debuggable builds and sends a NewMsg request. initTracker relies on that analytics instance and
 * creates one Tracker lazily. On every call it also writes the tracker's client id into a WebView
 * cookie and looks up the advertising id in the background.
 */
package kr.co.belrivel.belrivel;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import androidx.multidex.MultiDexApplication;

import com.android.volley.VolleyLog;
import com.facebook.stetho.Stetho;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.drataro.sdk.api.request.NewMsg;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kr.co.belrivel.belrivel.common.Logger;
import kr.co.belrivel.belrivel.data.ElandData;
import kr.co.belrivel.belrivel.data.PreferenceManager;
import kr.co.belrivel.belrivel.network.HttpUrl;

public class ElandApplication extends MultiDexApplication {
    // The following line should be changed to include the correct property id.
    private String trackingId = "UA-00000000-0";

    // 트래커 종류
    public enum TrackerName { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }
    private static ElandApplication instance;
    private ElandData elandData;
    private int notiCnt;
    private String loginType = "";
    private String cookieStr = "";
    private boolean appRuning = false;

    Map<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * The static instance is set at construction, so get() can return it before onCreate has run,
     * while elandData is still null.
     */
    public ElandApplication() {
        instance = this;
        VolleyLog.DEBUG = true;
    }

    /**
     * Must run after onCreate, which assigns analytics; synchronized so concurrent first calls
     * create one tracker, and the custom dimensions are set only at that creation.
     */
    synchronized Tracker initTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(trackingId);
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);

            tracker.set("&cd11",tracker.get("&cid")); // UUID 를 GA 대시보드에 저장하기 위해서 custom Dimension 11 에 입력
            tracker.set("&cd7"	,  "App"); // AppName 을 GA 대시보드에 저장하기 위해서 custom Dimension 7에 입력
        }

        // Runs on every call, not only the first: the cookie for HttpUrl.getDomain() is rewritten
        // and a new background lookup starts.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();
        cookieManager.setCookie(HttpUrl.getDomain(), "clientId" + "=" + tracker.get("&cid"));
        // AsyncTask.execute uses the shared serial executor; until the lookup finishes, or if it
        // throws, this call leaves dimension 12 unchanged.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // AdvertisingIdClient 를 사용하기 위해 IO 작업을 해야하므로, background 에서 작업한다.
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                    // tracker 에 AdvertisingId 을 저장한다.
                    tracker.set("&cd12", idInfo.getId());   // AdvertisingId 를 Custom Dimenstion 12 에 저장한다.
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        });

        return tracker;
    }

    private Tracker tracker;
    private static GoogleAnalytics analytics;

    public static ElandApplication get() {
        return instance;
    }

    public boolean getAppRuning() {
        return appRuning;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public ElandData getElandData() {
        return elandData;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getNotiCnt() { return notiCnt; }

    public int getServerType() {
        // Returns 0 when the test_server preference was never stored.
        return PreferenceManager.getInstance().getInt(this, "test_server", 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(this, "OnCreate!!!!!!!!!!!!!");
        elandData = new ElandData(getApplicationContext());

        analytics = GoogleAnalytics.getInstance(this);

        // FLAG_DEBUGGABLE is one bit of flags, so the mask test enables Stetho only for debuggable
        // builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Stetho.initializeWithDefaults(this);
        }

        // Sent once per process start, with fixed arguments, as the application is created.
        NewMsg msg = new NewMsg(this);
        msg.request("P", "-1", "-1", "1", "50", null);
    }

    public void setAppRuning(boolean appRuning) {
        this.appRuning = appRuning;
    }
    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
    public void setNotiCnt(int notiCnt) { this.notiCnt = notiCnt; }
}
