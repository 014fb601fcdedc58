/*
 * Abstract base for the app's activities, plus static factories that build Retrofit API services.
 * onCreate copies the landing extras from the launching intent into fields, and goMain passes them
 * on to MainActivity. startCallIntent and onRequestPermissionsResult share the phoneNumber field
 * across the runtime permission dialog. Each getApiService call builds a new OkHttp client. The
 * Context overload adds a bounded dispatcher, the shared disk cache and a network interceptor that
 * forces a max-age onto responses.
 */
package kr.co.belrivel.belrivel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import kr.co.belrivel.belrivel.common.Logger;
import kr.co.belrivel.belrivel.common.Util;
import kr.co.belrivel.belrivel.data.ElandData;
import kr.co.belrivel.belrivel.data.PreferenceManager;
import kr.co.belrivel.belrivel.network.HttpUrl;
import kr.co.belrivel.belrivel.network.api.ElandApiService;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ElandActivity extends AppCompatActivity implements Serializable {

    /** The one disk cache that every client from getApiService(Context, ...) shares. */
    private static Cache cache;

    /**
     * Network interceptor that replaces each response's Cache-Control with max-age=60, so the
     * OkHttp cache treats it as fresh for 60 seconds whatever the server sent; network
     * interceptors run only when a request reaches the server, not on cache hits.
     */
    private static final Interceptor maxAge60Interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(60, TimeUnit.SECONDS)
                    .build();
            // An IllegalStateException while rebuilding the response is rethrown as IOException,
            // the checked type intercept may throw, so it surfaces as a failed call.
            try {
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .build();
            } catch (IllegalStateException e) {
                throw new IOException(e);
            }
        }
    };
    /**
     * Same as maxAge60Interceptor but with max-age=1, so a cached copy can answer only repeats
     * within about one second.
     */
    private static final Interceptor maxAge1Interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(1, TimeUnit.SECONDS)
                    .build();
            try {
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .build();
            } catch (IllegalStateException e) {
                throw new IOException(e);
            }
        }
    };
    /**
     * These request codes come back in onRequestPermissionsResult.
     */
    protected final int PERMISSIONS_REQUEST_CALL_PHONE = 100;
    protected final int PERMISSION_REQUEST_READ_STORAGE = 101;
    protected final int PERMISSION_REQUEST_CAMERA = 102;
    protected final int PERMISSION_READ_PHONE_STATE = 103;
    protected final int PERMISSION_REQUEST_WRITE_STORAGE = 104;
    protected Tracker mTracker = null;
    protected ElandData mElandData;
    protected boolean mLandingKakao;
    protected int mLandingType;
    protected String mLandingInfo;
    protected boolean mLandingHistory;
    private String phoneNumber; // 전화걸 때 사용할 번호
    /**
     * Builds a new service against HttpUrl's server URL, with no disk cache; application
     * interceptors run in the order added, so CustomHeaderInterceptor runs before the logging
     * interceptor.
     */
    public static ElandApiService getApiService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(HttpUrl.getInstance().getServerUrl());
        Log.i("ElandApi", "HttpUrl.getServerUrl() = " + HttpUrl.getInstance().getServerUrl());

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(new CustomHeaderInterceptor());
        okHttpClientBuilder.addNetworkInterceptor(new StethoInterceptor());

        //통신 로그를 출력하기 위한 인터셉터
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        //요청/응답 본문은 로그에 남기지 않음
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        //만들어둔 로그 인터셉터를 okHttpBuilder 의 인터셉터로 등록
        okHttpClientBuilder.addInterceptor(interceptor);
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS);

        builder.addConverterFactory(GsonConverterFactory.create()).client(okHttpClientBuilder.build());
        Retrofit retrofit = builder.build();
        return retrofit.create(ElandApiService.class);
    }

    protected boolean checkIsLaunched() {
        // The key is read exactly as spelled; until something stores it, the default false is
        // returned.
        return PreferenceManager.getInstance().getBoolean(this, "launced", false);
    }

    // 화면 닫기
    public void goClose(View v) {
        finish();
    }

    // Main 화면으로 이동
    public void goMain() {
        Logger.d(this, "goMain");
        Logger.d(this, "mLandingType : " + mLandingType);
        Logger.d(this, "mLandingHistory : " + mLandingHistory);
        Intent i = new Intent(this, MainActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task is kept: activities
        // above it finish and it receives the intent through onNewIntent instead of being
        // recreated.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Extras are forwarded only when a landing type arrived; 0 is what onCreate stores when
        // the extra is missing. mLandingKakao is not forwarded.
        if (mLandingType > 0) {
            i.putExtra("landing_info", mLandingInfo);
            i.putExtra("landing_type", mLandingType);
            i.putExtra("landing_history", mLandingHistory);
        }
        startActivity(i);
        // When MainActivity itself calls goMain it must stay open, because finishing would close
        // the screen just brought forward.
        if (!(this instanceof MainActivity)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Missing extras default to type 0, info null, and history and kakao false.
        mLandingType = i.getIntExtra("landing_type", 0);
        mLandingInfo = i.getStringExtra("landing_info");
        mLandingHistory = i.getBooleanExtra("landing_history", false);
        mLandingKakao = i.getBooleanExtra("landing_kakao", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call-phone request code is handled; results for the other codes are ignored
        // here.
        switch (requestCode) {
            // phoneNumber was saved by startCallIntent before the permission dialog.
            case PERMISSIONS_REQUEST_CALL_PHONE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 권한이 허용되면 저장해둔 번호로 전화 걸기
                    Intent tel = new Intent("android.intent.action.CALL", Uri.parse(phoneNumber));
                    try {
                        startActivity(tel);
                    } catch (Exception e) {
                        // A failed start is only logged.
                        e.printStackTrace();

                    }
                }
                break;
        }
    }

    protected void setLoading() {
        // Layouts without this view get no animation.
        ImageView loading = findViewById(R.id.ivPageLoading);
        if (loading == null)
            return;
        AnimationDrawable loadingAnimation = new AnimationDrawable();
        // Frames are drawables named icon_pageloading01 to icon_pageloading04, looked up by name
        // at runtime; at 300 ms each, one cycle takes 1.2 seconds, and setOneShot(false) repeats
        // it.
        for (int i = 1; i <= 4; i++) {
            int id = getResources().getIdentifier("icon_pageloading0" + String.valueOf(i), "drawable", getPackageName());
            loadingAnimation.addFrame(Util.getMyDrawable(ElandActivity.this, id), 300);
        }
        loadingAnimation.setOneShot(false);
        loading.setImageDrawable(loadingAnimation);
        loadingAnimation.start();
    }

    protected void startCallIntent(String number) {
        // Stored before the check so that onRequestPermissionsResult can still reach the number
        // after the asynchronous dialog returns.
        phoneNumber = number;
        // 전화걸때 권한체크
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            // When the permission is already held, this opens the dialer with ACTION_DIAL rather
            // than placing the call.
            startActivity(new Intent("android.intent.action.DIAL", Uri.parse(number)));
        }
    }

    protected void updateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.belrivel.spao")));
    }

    /**
     * Each call builds its own client, and all of them share one cache. When maxAge60 is false,
     * responses stay fresh for 1 second instead of 60.
     */
    public static ElandApiService getApiService(Context context, String serverUrl, boolean maxAge60) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(serverUrl);
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addNetworkInterceptor(new StethoInterceptor());
        // A private Dispatcher per client allows up to 8 concurrent requests in total and 8 per
        // host, above OkHttp's default of 5 per host.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(8);
        dispatcher.setMaxRequestsPerHost(8);
        okHttpClientBuilder.dispatcher(dispatcher);
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS);
        // A null context gives a client with no cache; the max-age interceptor is still added but
        // has no cache to feed.
        if (context != null) {
            int cacheSize = 10 * 1024 * 1024; // 10 MiB
            File cacheDir = context.getApplicationContext().getCacheDir();
            // The static cache is replaced only when it is absent or points at another directory,
            // so calls from any context of this app reuse one 10 MiB Cache object.
            if (cache == null || !cache.directory().equals(cacheDir)) {
                cache = new Cache(cacheDir, cacheSize);
            }
            okHttpClientBuilder.cache(cache);
        }
        // Example: with maxAge60 true and a cache, a GET repeated 30 seconds later is answered
        // from disk; with false, the same repeat goes to the server because its 1-second freshness
        // has expired.
        if (maxAge60) {
            okHttpClientBuilder.addNetworkInterceptor(maxAge60Interceptor);
        } else {
            okHttpClientBuilder.addNetworkInterceptor(maxAge1Interceptor);
        }

        builder.addConverterFactory(GsonConverterFactory.create()).client(okHttpClientBuilder.build());
        Retrofit retrofit = builder.build();
        return retrofit.create(ElandApiService.class);
    }
}
