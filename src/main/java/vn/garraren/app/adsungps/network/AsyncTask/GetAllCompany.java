/*
 * Fetches the company list with a GET request, carrying the app token header, to the address from
 * Url.getAllCompany, and passes the parsed CompanyInfoResponse to a callback on the main thread.
 * doInBackground returns the raw body, or null after recording the failure in mException.
 * onPostExecute parses the body and lets mException decide between onFailure and onSuccess. It
 * shows a not_data toast when there is neither an error nor a parsed object.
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
import vn.garraren.app.adsungps.network.model.CompanyInfoResponse;

public class GetAllCompany extends AsyncTask<String, Void, String> {
    private Context mContext;
    private GetAllCompanyCallBack mCallBack;
    /**
     * Set in the background on request failure or on the main thread on parse failure; a non-null
     * value always wins over a parsed result in onPostExecute.
     */
    private Exception mException;
    /**
     * A field so the finally block can reach it for disconnect.
     */
    private HttpURLConnection urlConnection = null;

    public GetAllCompany(Context context, GetAllCompanyCallBack callback) {
        mContext = context;
        mCallBack = callback;
    }

    @Override
    protected void onPreExecute() {
        Log.e("GetAllCompany", "Start!");
    }

    @Override
    protected String doInBackground(String... params) {
        // The execute arguments are never read, so execute() with no arguments is enough.
        String stringUrl = Url.getAllCompany(mContext);
        try {
            Log.e("CALL_API", "[GetAllCompany] URL: " + stringUrl);
            URL myUrl = new URL(stringUrl);
            urlConnection = (HttpURLConnection) myUrl.openConnection();
            // Connect and read each wait up to 20000 ms before throwing SocketTimeoutException.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            // Sends the text "null" when MyApp.token is unset.
            urlConnection.setRequestProperty("Token", MyApp.token + "");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.connect();
            InputStream is;
            // A 400-or-higher status still yields its error body as the result string with no
            // exception stored. A null error stream makes the reader constructor throw, which
            // lands in the generic catch.
            if (urlConnection.getResponseCode() >= 400) {
                is = urlConnection.getErrorStream();
                Log.e("GetAllCompany", "Exception: " + "fail");
            } else   is = urlConnection.getInputStream();

            Reader reader = new InputStreamReader(is);
            int ch;
            StringBuffer sb = new StringBuffer();
            // Reads chunks of up to 1024 chars until read returns -1, so the whole body is
            // buffered in memory.
            char[] buf = new char[1024];
            while ((ch = reader.read(buf)) > 0) sb.append(buf, 0, ch);
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The finally block disconnects before this value reaches the caller.
            return sb.toString();

        } catch (SocketTimeoutException s) {
            // Timeouts are logged under their own label but otherwise handled like any other
            // exception.
            mException = s;
            Log.e("GetAllCompany", "SocketTimeoutException: " + mException);
            s.printStackTrace();
        } catch (Exception e) {
            mException = e;
            Log.e("GetAllCompany", "Exception: " + e);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached only after an exception, so null always comes with a non-null mException.
        return null;
    }

    @Override
    protected void onPostExecute(String strJson) {
        // Runs before any check, so a failed request logs null here.
        Log.e("CALL_API", "[GetAllCompany] Response is OK: " + strJson);
        CompanyInfoResponse obj = null;
        // Blank or null input leaves obj null; with no exception that leads to the toast.
        if (!MyApp.isNullOrEmptyAfterTrim(strJson)) {
            Gson gson = new Gson();
            obj = new CompanyInfoResponse();
            try {
                // JsonParseException also covers JsonSyntaxException, the error Gson raises for
                // malformed JSON.
                obj = gson.fromJson(strJson, CompanyInfoResponse.class);
            } catch (JsonParseException e) {
                // obj still holds the empty object created above, but because mException is now
                // set, the branch below calls onFailure and that object is never delivered.
                mException = e;
                Log.e("GetAllCompany", "JsonParseException: " + e);
            }
        }
        // Without a callback, nothing happens, not even the toast.
        if (mCallBack != null) {
            if (mException == null) {
                if (obj != null) {
                    mCallBack.onSuccess(obj);
                } else {
                    // The message is resolved through mContext but shown with the application
                    // context from MyApp.
                    Toast.makeText(MyApp.getContext(), mContext.getString(R.string.not_data), Toast
                            .LENGTH_SHORT).show();
                }
            } else {
                mCallBack.onFailure(mException);
            }
        }
    }
}
