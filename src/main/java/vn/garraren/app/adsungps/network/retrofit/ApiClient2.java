package vn.garraren.app.adsungps.network.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.garraren.app.adsungps.network.Url;

/**
 * StreamService on the stream host (Url.URL_STREAM) for the playback, cloud video and stop calls of
 * StreamService. The Retrofit instance is built on first use and kept, like RetrofitClient1's.
 */
public class ApiClient2 {
    private static Retrofit retrofit = null;

    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(Url.URL_STREAM)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }

    public static StreamService getPlayback() {
        return getRetrofit().create(StreamService.class);
    }
}
