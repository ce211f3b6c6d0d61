/*
 * Turns a coordinate into an address off the main thread, checking the shared map
 * BaseActivity.hashMapLocation before asking the geocode server. On a cache miss, doInBackground
 * sends a GET, parses the JSON reply and caches any non-empty address. onPostExecute then passes
 * the result to the callback or TextView given to the constructor.
 */
package vn.garraren.app.adsungps.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import vn.garraren.app.adsungps.BaseActivity;

public class getAddressFromLatLng extends AsyncTask<LatLng, Void, String> {
    public interface AddressCallback {
        void onAddress(String address);
    }
    Context mContext;
    /**
     * Starts empty, so any failure below returns an empty string rather than null.
     */
    String strAddress = "";
    HttpURLConnection urlConnection = null;
    private TextView textView;

    private AddressCallback callback;

    public getAddressFromLatLng(Context mContext) {
        this.mContext = mContext;
    }

    public getAddressFromLatLng(Context mContext, TextView textView) {
        this.mContext = mContext;
        this.textView = textView;
    }

    public getAddressFromLatLng(Context mContext, AddressCallback callback) {
        this.mContext = mContext;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(LatLng... strings) {
        // Only the first LatLng is read. The cache key is Lat: and lng joined to the string forms
        // of the doubles, so 21.0 and 105.8 give Lat:21.0lng105.8. The same text is rebuilt for
        // every get and put, and nearby but unequal coordinates miss the cache.
        if (BaseActivity.hashMapLocation.get("Lat:" + strings[0].latitude + "lng" + strings[0].longitude) == null) {
            try {
                LatLng latLng = strings[0];
                Log.d("getAddressFromLatLng: ", Url.GetAddressByCoodinate(mContext) + "?lat=" + latLng.latitude + "&lng=" + latLng.longitude);
                URL urlObj = new URL(Url.GetAddressByCoodinate(mContext) + "?lat=" + latLng.latitude + "&lng=" + latLng.longitude);
                urlConnection = (HttpURLConnection) urlObj.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.connect();
                StringBuffer sb = new StringBuffer();
                InputStream is = null;
                int responseCode = urlConnection.getResponseCode();
                // Codes below 400 read the normal body, while 400 and above read the error stream,
                // so an error body also reaches the JSON parser below.
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    is = urlConnection.getInputStream();
                } else {
                    is = urlConnection.getErrorStream();
                }
                Reader in = new InputStreamReader(is);
                try {
                    int read;
                    char[] buff = new char[1024];
                    // Reads in chunks of 1024 characters until read returns no more, and the
                    // finally block closes the reader even if reading throws.
                    while ((read = in.read(buff)) > 0) {
                        sb.append(buff, 0, read);
                    }
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String strResult = sb.toString();
                Log.d("getAddressFromLatLng: ", " response = " + strResult);
                try {
                    JSONObject jsonObjAddress = new JSONObject(strResult);
                    // The address is taken first and then cleared when Status is 0. A missing
                    // Address makes getString throw and leaves strAddress empty, but a missing
                    // Status throws only after the address was already kept.
                    strAddress = jsonObjAddress.getString("Address");
                    if (jsonObjAddress.getInt("Status") == 0) {
                        strAddress = "";
                    }
                    Log.d("getAddressFromLatLng: ", " strAddress lay lai = " + strAddress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Only non-empty results are cached, so a failed or zero-status lookup is sent again
            // on the next call for the same point.
            if (strAddress != null && !strAddress.isEmpty()) {
                Log.d("getAddressFromLatLng: ", " strAddress luu cache = " + strAddress);
                BaseActivity.hashMapLocation.put("Lat:" + strings[0].latitude + "lng" + strings[0].longitude, strAddress);
            }
            return strAddress;
        } else {
            Log.d("getAddressFromLatLng: ", " strAddress cache = " + BaseActivity.hashMapLocation.get("Lat:" + strings[0].latitude + "lng" + strings[0].longitude));
            // On a cache hit this returns the stored address without touching strAddress or the
            // network.
            return BaseActivity.hashMapLocation.get("Lat:" + strings[0].latitude + "lng" + strings[0].longitude);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        // Delivers the result to the callback or the TextView, whichever was set. No constructor
        // sets both, and the plain constructor sets neither, so then the result is only logged.
        Log.i("getAddressFromLatLng", "" + strAddress);
        if (callback != null) {
            callback.onAddress(s);

        }
        if (textView != null) {
            textView.setText(s);
        }
    }
}
