/*
 * Keeps one Retrofit for the stream server, with 20-second connect and read timeouts and full body
 * logging.
 */
package vn.garraren.app.adsungps.network.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient1 {
    private static Retrofit retrofitStream = null;
    /**
     * The Retrofit is built on the first call and returned by every later one; the client made
     * here is only wired in on that first call.
     */
    public static Retrofit getClientFromStream(){
        OkHttpClient okHttpClient;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient = new OkHttpClient
                .Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .build();

        if (retrofitStream == null) {
            retrofitStream = new Retrofit.Builder()
                    .baseUrl("https://live1.example:4430/api/video/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return retrofitStream;
    }
}
