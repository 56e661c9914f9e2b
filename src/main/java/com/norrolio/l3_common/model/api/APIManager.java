/*
 * Builds Retrofit service proxies and caches them in a static map, keyed by the interface class or
 * by the class paired with a base URL. Each new proxy gets its own OkHttpClient, which shares the
 * SimpleCookieJar instance and adds HeaderInterceptor to put the getUserAgent string on every
 * request. That string is built once and then reused, so webViewUserAgent must be set before the
 * first request for it to appear.
 */
package com.norrolio.l3_common.model.api;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.MD5Util;
import com.norrolio.l3_common.duohuo.net.SimpleCookieJar;
import com.ta.utdid2.device.UTDevice;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIManager {
    /**
     * Holds both Class keys and two-element List keys. Arrays.asList compares by element, so
     * asking again with the same class and base URL finds the same proxy.
     */
    private static Map<Object, Object> apiServiceMap = new HashMap<>();

    public static String webViewUserAgent = "";

    public static <T> T getService(Class<T> service) {
        T t = (T) apiServiceMap.get(service);
        if (t == null) {
            t = createService(service);
            apiServiceMap.put(service, t);
        }

        return t;
    }

    public static <T> T getServiceWithBaseUrl(Class<T> service, String baseUrl) {
        // 按服务类与 baseUrl 一起缓存，不同 baseUrl 各有其服务
        List<Object> key = Arrays.asList(service, baseUrl);
        T t = (T) apiServiceMap.get(key);
        if (t == null) {
            t = createServiceWithBaseUrl(service, baseUrl);
            apiServiceMap.put(key, t);
        }

        return t;
    }


    private static <T> T createService(Class<T> service) {
        return createServiceWithBaseUrl(service, "https://appapi.forum.example/mag/");
    }

    /**
     * Retrofit requires baseUrl to end in a slash, and the relative endpoint paths resolve under
     * it, so the path segment of the base URL is kept in every request.
     */
    private static <T> T createServiceWithBaseUrl(Class<T> service, String baseUrl) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(SimpleCookieJar.getInstance())

                .addInterceptor(new HeaderInterceptor());


        OkHttpClient client = builder.build();


        Retrofit diyRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();


        return diyRetrofit.create(service);
    }

    /**
     * Cached result of getUserAgent. Setting it back to null or empty makes the next call rebuild
     * it and read the current stored token again.
     */
    public static String userAgent;

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            String token = Arad.preferences.getString("main_user_token");

            String[] propArr = {
                    "MAGAPPX",
                    "4.0.9-1.0.3-4",//版本名
                    "Android " + Build.VERSION.RELEASE + " " + Build.BRAND + " " + Build.MODEL,
                    "exampleforum",
                    UTDevice.getUtdid(Arad.app),    //utdid
                    "",        //api sign
                    "",        //publickey
                    "",        //token
                    "examplebbs"
            };
            // Slots 5 and 6 are MD5 digests of slot 3, the literal magapp and the device id in
            // slot 4, each with its own trailing constant. Slot 4 must therefore be filled before
            // these lines run.
            propArr[5] = MD5Util.md5String(propArr[3] + "magapp" + propArr[4] + "SIGN_SALT_PLACEHOLDER");
            propArr[6] = MD5Util.md5String(propArr[3] + "magapp" + propArr[4] + "PUBLIC_KEY_SALT_PLACEHOLDER");
            propArr[7] = TextUtils.isEmpty(token) ? "" : token;

            userAgent = APIManager.webViewUserAgent + " " + TextUtils.join("|", propArr);
        }
        return userAgent;
    }

    private static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            // OkHttp adds its own default User-Agent only when the header is absent, and
            // application interceptors run before that step, so the server sees this value.
            Request request = chain.request().newBuilder().addHeader("User-Agent", getUserAgent()).build();
            return chain.proceed(request);
        }
    }

}
