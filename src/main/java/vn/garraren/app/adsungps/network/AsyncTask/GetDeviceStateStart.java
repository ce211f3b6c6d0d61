/*
 * Background GET request for the serials of a company's undeclared devices. doInBackground builds
 * the URL from execute's first argument, opens an HttpURLConnection carrying the session token,
 * reads the whole reply into a string and then disconnects. onPostExecute parses that string as a
 * BsSerialResponse and routes it to onSuccess, to onFailure, or to a no-data toast. mException
 * carries a failure from the background step to the main-thread step.
 */
package vn.garraren.app.adsungps.network.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.BsSerialResponse;

/**
 * Fetches the serials of a company's devices that are not declared yet: one GET with the
 * company id given to execute, e.g. execute("12") asks for ...?companyId=12. The parsed reply goes
 * to the callback on the main thread.
 */
public class GetDeviceStateStart extends AsyncTask<String, Void, String> {

    private Context mContext;
    private GetDeviceStateStartCallback mCallBack;
    private Exception mException;
    /**
     * Kept as a field so the finally block can disconnect a connection opened inside the try, even
     * after an exception.
     */
    private HttpURLConnection urlConnection = null;

    public GetDeviceStateStart(Context context, GetDeviceStateStartCallback callback) {
        mContext = context;
        mCallBack = callback;
    }

    @Override
    protected void onPreExecute() {
        Log.e("GetDeviceStateStart", "Start!");
    }

    @Override
    protected String doInBackground(String... params) {
        String stringUrl = String.format("%s?companyId=%s", Url.GetDeviceStateStart(mContext),
                params[0]);
        try {
            Log.e("CALL_API", "[GetDeviceStateStart] URL: " + stringUrl);
            URL myUrl = new URL(stringUrl);
            urlConnection = (HttpURLConnection) myUrl.openConnection();
            // A 20-second limit on both connecting and reading. Going past either raises
            // SocketTimeoutException, caught below.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            // Appending "" turns the token into text, so a null token is sent as "null" instead of
            // throwing.
            urlConnection.setRequestProperty("Token", MyApp.token + "");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.connect();
            InputStream is;
            // Error bodies are read like normal ones, so the callback may get a parsed error reply.
            if (urlConnection.getResponseCode() >= 400) {
                is = urlConnection.getErrorStream();
                // Only a log line: the error body is still read and returned, and no exception is
                // recorded for an HTTP error status.
                Log.e("GetDeviceStateStart", "Exception: " + "fail");
            } else is = urlConnection.getInputStream();

            Reader reader = new InputStreamReader(is);
            int ch;
            StringBuffer sb = new StringBuffer();
            // Reads up to 1024 chars at a time until read returns -1 at the end of the stream,
            // appending only the chars actually filled.
            char[] buf = new char[1024];
            while ((ch = reader.read(buf)) > 0) sb.append(buf, 0, ch);
            try {
                // A failed close is only printed, and the text already read is still returned.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The finally block runs after this return, so the connection is closed only once the
            // body has been read.
            return sb.toString();

        } catch (SocketTimeoutException s) {
            mException = s;
            Log.e("GetDeviceStateStart", "SocketTimeoutException: " + mException);
            s.printStackTrace();
        } catch (Exception e) {
            mException = e;
            Log.e("GetDeviceStateStart", "Exception: " + mException);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String strJson) {
        BsSerialResponse obj = null;
        if (!MyApp.isNullOrEmptyAfterTrim(strJson)) {
            Log.e("CALL_API", "[GetDeviceStateStart] Response is OK: " + strJson);
            try {
                obj = new Gson().fromJson(strJson, BsSerialResponse.class);
            } catch (JsonParseException e) {
                // Unlike request errors, a parse error is not logged, though it still leads to
                // onFailure.
                mException = e;
            }
        }
        if (mCallBack != null) {
            if (mException == null) {
                // obj is null here when the reply was blank, as with an empty body. Then only a
                // toast shows and no callback method runs.
                if (obj != null) {
                    mCallBack.onSuccess(obj);
                } else {
                    Toast.makeText(MyApp.getContext(), mContext.getString(R.string.not_data), Toast
                            .LENGTH_SHORT).show();
                }
            } else {
                // Receives the recorded exception: a timeout, another request error, or the parse
                // error.
                mCallBack.onFailure(mException);
            }
        }
    }
}
