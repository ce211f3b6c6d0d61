/*
 * Sends a GET request carrying four caller-supplied values as query parameters to the address from
 * Url.CheckDoublicateIdBs, and hands the parsed GeneralResponse to a callback on the main thread.
 * doInBackground builds and sends the request with the app token header and returns the raw body,
 * or null on any failure. onPostExecute then parses that body. mException is the only state the
 * two phases share: any exception stored in the background or during parsing routes control to
 * onFailure instead of onSuccess.
 */
package vn.garraren.app.adsungps.network.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.GeneralResponse;

public class CheckDoublicateIdBs extends AsyncTask<String, Void, String> {

    /**
     * Used to build the request URL and to look up the not_data message; a null mCallBack means
     * the result is dropped without any toast.
     */
    private Context mContext;
    private CheckDoublicateIdBsCallback mCallBack;
    /**
     * Written by whichever step fails first and read in onPostExecute. It is never cleared, which
     * is fine because an AsyncTask instance can execute only once.
     */
    private Exception mException;
    /**
     * Kept as a field so the finally block can disconnect it whether the request returned or
     * threw.
     */
    private HttpURLConnection urlConnection = null;

    public CheckDoublicateIdBs(Context context, CheckDoublicateIdBsCallback callback) {
        mContext = context;
        mCallBack = callback;
    }

    /**
     * String.valueOf turns a null argument into the text "null" before encoding; for example "a
     * b&c" becomes "a+b%26c". The fallback returns the raw text and is reached only if UTF-8 is
     * unsupported, which Java requires every platform to support.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected void onPreExecute() {
        Log.e("CheckDoublicateIdBs", "Start!");
    }

    @Override
    protected String doInBackground(String... params) {
        // execute needs at least four strings, in the order companyId, serial, deviceId, bs; each
        // is URL-encoded so separators such as & or = cannot split the query.
        String stringUrl = String.format("%s?companyId=%s&serial=%s&deviceId=%s&bs=%s",Url
                .CheckDoublicateIdBs(mContext),encodeParam(params[0]),encodeParam(params[1]),
                encodeParam(params[2]),encodeParam(params[3]));
        try {
            Log.e("CALL_API", "[CheckDoublicateIdBs] URL: " + stringUrl);
            URL myUrl = new URL(stringUrl);
            urlConnection = (HttpURLConnection) myUrl.openConnection();
            // Both limits are 20000 ms; exceeding either ends in the SocketTimeoutException branch
            // below.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            // Concatenating with "" sends the text "null" when no token is set, rather than
            // omitting the header.
            urlConnection.setRequestProperty("Token", MyApp.token + "");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.connect();
            InputStream is;
            // For status 400 and above, the error body is read and returned like a normal
            // response, so mException stays null and the error JSON goes through the same parsing.
            // If getErrorStream gives null, the InputStreamReader constructor throws a
            // NullPointerException, which the generic catch records.
            if (urlConnection.getResponseCode() >= 400) {
                is = urlConnection.getErrorStream();
                Log.e("CheckDoublicateIdBs", "Exception: " + "fail");
            } else   is = urlConnection.getInputStream();

            // No charset is given, so the platform default applies, which is UTF-8 on Android.
            Reader reader = new InputStreamReader(is);
            int ch;
            StringBuffer sb = new StringBuffer();
            // Each read appends at most 1024 chars. The loop stops when read returns -1 at end of
            // stream, so a 2500-char body takes at least three reads.
            char[] buf = new char[1024];
            while ((ch = reader.read(buf)) > 0) sb.append(buf, 0, ch);
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The finally block still runs and disconnects after this value is computed and before
            // it is returned.
            return sb.toString();

        } catch (SocketTimeoutException s) {
            // Both catch branches only log differently; each stores the exception and falls
            // through to return null.
            mException = s;
            Log.e("CheckDoublicateIdBs", "SocketTimeoutException: " + mException);
            s.printStackTrace();
        } catch (Exception e) {
            mException = e;
            Log.e("CheckDoublicateIdBs", "Exception: " + mException);
            e.printStackTrace();
        } finally {
            // Null here when URL construction or openConnection threw before the assignment.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String strJson) {
        GeneralResponse obj = null;
        // A null or blank body skips parsing and leaves obj null, which ends in the not_data toast
        // unless mException is set.
        if (!MyApp.isNullOrEmptyAfterTrim(strJson)) {
            Log.e("CALL_API", "[CheckDoublicateIdBs] Response is OK: " + strJson);
            Gson gson = new Gson();
            obj = new GeneralResponse();
            try {
                // A body that is the JSON literal null also yields a null obj.
                obj = gson.fromJson(strJson, GeneralResponse.class);
            } catch (JsonSyntaxException e) {
                // Drops the empty placeholder so a parse failure can never reach onSuccess as an
                // empty object.
                obj = null;
                mException = e;
                Log.e("CheckDoublicateIdBs", "Exception: " + mException);
            }
        }
        // mException takes priority: any stored error goes to onFailure, otherwise a parsed object
        // goes to onSuccess, and an empty result only shows a toast.
        if (mCallBack != null) {
            if (mException == null) {
                if (obj != null) {
                    mCallBack.onSuccess(obj);
                } else {
                    // On this path the callback receives no call at all.
                    Toast.makeText(MyApp.getContext(), mContext.getString(R.string.not_data), Toast
                            .LENGTH_SHORT).show();
                }
            } else {
                mCallBack.onFailure(mException);
            }
        }
    }
}
