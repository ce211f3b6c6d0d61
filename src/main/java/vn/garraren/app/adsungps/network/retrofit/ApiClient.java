/*
 * Builds Retrofit service proxies for two servers, the route API for CameraService and the storage
 * API for CameraServiceNew. Each factory call makes a new Retrofit with a new OkHttpClient from
 * initClient, but all those clients share one disk Cache. initClient's interceptor rewrites each
 * request's Cache-Control, so online requests accept a cached answer up to 60 seconds old and
 * offline requests are served from the cache alone.
 */
package vn.garraren.app.adsungps.network.retrofit;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.garraren.app.adsungps.ChangePassActivity;
import vn.garraren.app.adsungps.MyApp;

public class ApiClient {
    /**
     * Timeouts are in milliseconds, so 5 seconds each for connect, write and read.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int WRITE_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 5000;
    // Cache
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Offline policy: answer only from the cache, accepting a stored response up to 86400 seconds
     * (one day) past its freshness; with nothing stored OkHttp replies 504 without using the
     * network.
     */
    private static final String TIME_CACHE_OFFLINE = "public, only-if-cached, max-stale = " + 24 * 60 * 60;
    private static final String TIME_CACHE_ONLINE = "public, max-age = 60";
    private static String CACHE_CONTROL = "Cache-Control";
    private static Cache sCache;

    /**
     * Synchronized lazy creation so every client gets the same Cache object, since two Cache
     * instances over one directory would conflict.
     */
    private static synchronized Cache getCache(Context context) {
        if (sCache == null) {
            sCache = new Cache(context.getCacheDir(), CACHE_SIZE);
        }
        return sCache;
    }


    /**
     * Uses MyApp.getInstance() as the context for both the cache directory and the network check.
     */
    private static Retrofit getRetrofit() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor).build();

        return new Retrofit.Builder()
                .baseUrl("https://systemroute.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(initClient(MyApp.getInstance()))
                .build();
    }

    private static Retrofit getNewImageStorage() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor).build();

        return new Retrofit.Builder()
                .baseUrl("https://storage.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(initClient(MyApp.getInstance()))
                .build();
    }

    /**
     * Each client shares one 10 MiB HTTP cache in the app cache directory.
     */
    private static OkHttpClient initClient(final Context context) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // retryOnConnectionFailure lets OkHttp retry a failed connection attempt before reporting
        // the failure.
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .cache(getCache(context))
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    if (ChangePassActivity.isNetworkAvailable(context)) {
                        // header() replaces any Cache-Control already on the request, including
                        // one set by a service annotation.
                        request = request.newBuilder().header(CACHE_CONTROL, TIME_CACHE_ONLINE).build();
                    } else {
                        request = request.newBuilder()
                                .header(CACHE_CONTROL, TIME_CACHE_OFFLINE)
                                .build();
                    }
                    HttpUrl originalHttpUrl = request.url();
                    HttpUrl url = originalHttpUrl.newBuilder().build();
                    request = request.newBuilder().url(url).build();
                    return chain.proceed(request);
                });
        return okHttpClient.build();
    }

    /**
     * Returns a fresh proxy on a fresh Retrofit on each call, so callers may keep and reuse the
     * result.
     */
    public static CameraService getCameraByGroupId() {
        return getRetrofit().create(CameraService.class);
    }

    public static CameraServiceNew getCameraServiceNew() {
        return getNewImageStorage().create(CameraServiceNew.class);
    }


}
