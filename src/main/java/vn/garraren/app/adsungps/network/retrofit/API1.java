/*
 * Creates a StreamService proxy on the single stream Retrofit kept by RetrofitClient1.
 */
package vn.garraren.app.adsungps.network.retrofit;

public class API1 {
    public static StreamService getAPIStreamService() {
        return RetrofitClient1.getClientFromStream()
                .create(StreamService.class);

    }
}
