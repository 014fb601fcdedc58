package kr.co.belrivel.belrivel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the shop API which app and version is asking, and sends the web pages' cookies so the API
 * sees the same session as the pages.
 */
public class CustomHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("X-App-Id", BuildConfig.APPLICATION_ID)
                .header("X-App-Version", BuildConfig.VERSION_NAME)
                .header("X-App-Os", "android");
        String cookie = ElandApplication.get().getCookieStr();
        if (cookie != null && !cookie.isEmpty()) {
            builder.header("Cookie", cookie);
        }
        return chain.proceed(builder.build());
    }
}
