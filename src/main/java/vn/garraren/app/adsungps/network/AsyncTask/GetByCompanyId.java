/*
 * Fetches data for one company by sending its integer id as the idCompany query parameter to the
 * address from Url.GetByCompanyId, and delivers the parsed DeviceResponse through a callback on
 * the main thread. doInBackground performs the token-authenticated GET and returns the body text,
 * or null after recording the failure in mException. onPostExecute parses the body and picks
 * exactly one outcome from mException and the parsed object.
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
import java.util.Locale;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.DeviceResponse;

public class GetByCompanyId extends AsyncTask<Integer, Void, String> {

    private Context mContext;
    private GetByCompanyIdCallback mCallBack;
    /**
     * Holds the first failure from either the request or the parse; checked before the parsed
     * object in onPostExecute.
     */
    private Exception mException;
    /**
     * Stored as a field so finally can disconnect it.
     */
    private HttpURLConnection urlConnection = null;

    public GetByCompanyId(Context context, GetByCompanyIdCallback callback) {
        mContext = context;
        mCallBack = callback;
    }

    @Override
    protected void onPreExecute() {
        Log.e("GetDeviceStatus", "Start!");
    }

    @Override
    protected String doInBackground(Integer... params) {
        // Needs at least one Integer argument; Locale.ENGLISH keeps the digits ASCII, so id 15
        // gives "?idCompany=15", and a null Integer is written as "null".
        String url = String.format(Locale.ENGLISH,"%s?idCompany=%d", Url.GetByCompanyId(mContext), params[0]);
        try {
            Log.e("GetDevice", "URL: " + url);
            URL myUrl = new URL(url);
            urlConnection = (HttpURLConnection) myUrl.openConnection();
            // Connect and read are each capped at 20000 ms.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            // Sends "null" as the header value when the token is unset.
            urlConnection.setRequestProperty("Token", MyApp.token + "");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.connect();
            InputStream is;
            // Statuses of 400 and above return the error body as the result without setting
            // mException. A null error stream makes the reader constructor throw, and the generic
            // catch stores that exception.
            if (urlConnection.getResponseCode() >= 400) {
                is = urlConnection.getErrorStream();
                Log.e("GetDeviceStatus", "Exception: " + "fail");
            } else   is = urlConnection.getInputStream();

            Reader reader = new InputStreamReader(is);
            int ch;
            StringBuffer sb = new StringBuffer();
            // Appends chunks of up to 1024 chars until read returns -1 at end of stream.
            char[] buf = new char[1024];
            while ((ch = reader.read(buf)) > 0) sb.append(buf, 0, ch);
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Disconnect in finally runs before this value is returned.
            return sb.toString();

        } catch (SocketTimeoutException s) {
            // Recorded like any other failure; control then reaches return null.
            mException = s;
            Log.e("GetDeviceStatus", "SocketTimeoutException: " + mException);
            s.printStackTrace();
        } catch (Exception e) {
            mException = e;
            Log.e("GetDeviceStatus", "Exception: " + mException);
            e.printStackTrace();
        } finally {
            // Null if creating the URL or opening the connection failed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Always paired with a stored exception, so onPostExecute reports onFailure.
        return null;
    }

    @Override
    protected void onPostExecute(String strJson) {
        DeviceResponse objDevices = null;
        // A null or blank body is never parsed; objDevices stays null.
        if (!MyApp.isNullOrEmptyAfterTrim(strJson)) {
            Gson gson = new Gson();
            objDevices = new DeviceResponse();
            try {
                // The JSON literal null parses to null, which is treated like an empty body.
                objDevices = gson.fromJson(strJson, DeviceResponse.class);
            } catch (JsonParseException e) {
                // Clearing the placeholder means a parse error can only surface through onFailure.
                objDevices = null;
                mException = e;
                Log.e("GetDeviceStatus", "Exception: " + mException);
            }
        }
        // An error takes priority; otherwise a parsed object goes to onSuccess, and with neither
        // there is only a toast.
        if (mCallBack != null) {
            if (mException == null) {
                if (objDevices != null) {
                    mCallBack.onSuccess(objDevices);
                } else {
                    // Shown with the application context from MyApp; the callback is not called on
                    // this path.
                    Toast.makeText(MyApp.getContext(), mContext.getString(R.string.not_data), Toast.LENGTH_SHORT).show();
                }
            } else {
                mCallBack.onFailure(mException);
            }
        }
    }
}
