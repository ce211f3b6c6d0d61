/*
 * Builds and caches one Retrofit instance per backend host: main, auth, geo, wifi and config, each
 * parsing JSON with Gson. Every getter first builds a fresh OkHttp client with header logging, a
 * connection pool that keeps no idle connections, and HTTP/1.1 only. It then creates the Retrofit
 * only if its static field is still null, so after the first call the cached instance comes back
 * and the newly built client goes unused. The two main getters share retrofitMain, so whichever
 * runs first fixes that client. API turns these instances into service proxies.
 */
package vn.garraren.app.adsungps.network.retrofit2;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.garraren.app.adsungps.network.Url;

public class RetrofitClient {
    /**
     * Shared by getClientFromMainService and getClientFromMain, so whichever runs first builds it
     * and fixes its OkHttp client.
     */
    private static Retrofit retrofitMain;
    private static Retrofit retrofitAuth;
    private static Retrofit retrofitGeo;
    private static Retrofit retrofitWifi;
    private static Retrofit retrofitConfigServer;



    public static Retrofit getClientFromMainService() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // HEADERS logs request and response lines with their headers but no bodies, and
        // redactHeader masks the value of the token header in that output.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor.redactHeader("token");

        // A pool with zero idle slots closes each connection once its call ends, so no connection
        // is reused, and requests are limited to HTTP/1.1.
        OkHttpClient okClient = new OkHttpClient.Builder()

                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES))
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .addInterceptor(interceptor)
                .build();

        // The client built above is used only on this first call. On later calls it is built and
        // then dropped, and the cached instance is returned.
        if (retrofitMain == null) {
            retrofitMain = new Retrofit.Builder()
                    .baseUrl("https://main.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();
        }
        return retrofitMain;
    }
    /**
     * Same settings as getClientFromMainService, since builder call order does not change the
     * result. If that method ran first, its instance is returned here.
     */
    public static Retrofit getClientFromMain() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor.redactHeader("token");

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES))
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        if (retrofitMain == null) {
            retrofitMain = new Retrofit.Builder()
                    .baseUrl("https://main.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();
        }
        return retrofitMain;
    }

    public static Retrofit getClientFromAuth() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor.redactHeader("token");

        // Auth calls get 60-second connect and read timeouts, the same as the main client.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES))
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        if (retrofitAuth == null) {
            retrofitAuth = new Retrofit.Builder()
                    .baseUrl("https://auth.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();
        }
        return retrofitAuth;
    }

    public static Retrofit getClientFromGeo() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor.redactHeader("token");

        // Only the connect timeout is set, to 20 seconds, so read and write keep OkHttp's
        // 10-second defaults.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES))
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        if (retrofitGeo == null)
            retrofitGeo = new Retrofit.Builder()
                    .baseUrl(Url.URL_SERVER_GEOCODE)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();
        return retrofitGeo;
    }

    public static Retrofit getClientFromWifi() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor.redactHeader("token");

        // A 5-second connect timeout makes an unreachable host fail quickly, and reads keep
        // OkHttp's default.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES))
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        if (retrofitWifi == null)
            retrofitWifi = new Retrofit.Builder()
                    .baseUrl(Url.URL_WIFI)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();
        return retrofitWifi;
    }
    /**
     * Backs API.getConfigService and uses the same short 5-second connect timeout as the wifi
     * client.
     */
    public static Retrofit getJSON() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor.redactHeader("token");

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .connectionPool(new ConnectionPool(0, 5, TimeUnit.MINUTES))
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        // Created once, on the first call, like the other instances, and later calls return it
        // unchanged.
        if (retrofitConfigServer == null)
            retrofitConfigServer = new Retrofit.Builder()
                    .baseUrl("https://config.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .build();
        return retrofitConfigServer;
    }
}
