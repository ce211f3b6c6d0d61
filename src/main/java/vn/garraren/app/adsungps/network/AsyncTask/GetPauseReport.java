/*
 * Fetches a device's pause report with an HTTP GET on an AsyncTask worker thread and hands the
 * result to a GetPauseReportCallback on the UI thread. doInBackground builds the query from four
 * string params and reads the whole body into a string. It stores any thrown exception in
 * mException. onPostExecute turns the string into a DevicePauseResponse with Gson and chooses
 * success, failure or a no-data toast from mException and the parse result. An AsyncTask instance
 * runs only once, so each request needs a new GetPauseReport.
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
import vn.garraren.app.adsungps.network.model.DevicePauseResponse;

public class GetPauseReport extends AsyncTask<String, Void, String> {

    private Context mContext;
    /**
     * Set on the worker thread and read in onPostExecute. Any non-null value sends the outcome to
     * onFailure, whatever the body held.
     */
    private Exception mException;
    /**
     * Kept as a field so the finally block can disconnect it whether the request succeeded or
     * threw.
     */
    private HttpURLConnection urlConnection = null;
    private GetPauseReportCallback mCallBack;

    public GetPauseReport(Context context, GetPauseReportCallback callback) {
        this.mContext = context;
        this.mCallBack = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        URL url;
        String strResponse = null;
        // Expects params in the order companyId, serial, beginTime, endTime, inserted without
        // encoding. This line runs before the try, so fewer than four params throws out of
        // doInBackground instead of being stored in mException.
        String stringUrl = String.format("%s?companyId=%s&serial=%s&beginTime=%s&endTime=%s", Url.GetDevicePauseBySerial(mContext), params[0], params[1], params[2], params[3]);
        try {
            Log.e("CALL_API", "[GetPauseReport] URL: " + stringUrl);
            url = new URL(stringUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each time out after 20000 ms, which is 20 seconds. A timeout
            // lands in the SocketTimeoutException branch.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            // String concatenation sends the text null when MyApp.token is null.
            urlConnection.setRequestProperty("Token", "" + MyApp.token);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.connect();
            InputStream inputStream;
            // On a status of 400 or more the error body is still read and mException stays null,
            // so onPostExecute tries to parse that body like a normal reply.
            if (urlConnection.getResponseCode() < 400) {
                inputStream = urlConnection.getInputStream();
            } else {
                inputStream = urlConnection.getErrorStream();
                Log.e("GetPauseReport", "Exception: " + "fail");
            }
            Reader streamReader = new InputStreamReader(inputStream);
            StringBuffer inputStr = new StringBuffer();
            char[] inputStrChar = new char[1024];
            int sizeInputStr;
            // Reads 1024 chars at a time until read returns -1 at end of stream.
            while ((sizeInputStr = streamReader.read(inputStrChar)) > 0) {
                inputStr.append(inputStrChar, 0, sizeInputStr);
            }
            try {
                streamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // strResponse is set only after the whole body was read. After any exception it stays
            // null.
            strResponse = inputStr.toString();
        } catch (SocketTimeoutException e) {
            mException = e;
            Log.e("GetPauseReport", "SocketTimeoutException: " + mException);
            e.printStackTrace();
        } catch (Exception e) {
            mException = e;
            Log.e("GetPauseReport", "Exception: " + mException);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return strResponse;
    }

    @Override
    protected void onPreExecute() {
        Log.e("GetPauseReport", "Start!");
    }

    @Override
    protected void onPostExecute(String s) {
        DevicePauseResponse mDevicePauseResponse = null;
        // Null or blank text skips parsing and leaves the response null.
        if (!MyApp.isNullOrEmptyAfterTrim(s)) {
            Gson gson = new Gson();
            mDevicePauseResponse = new DevicePauseResponse();
            try {
                mDevicePauseResponse = gson.fromJson(s, DevicePauseResponse.class);
            } catch (JsonParseException e) {
                mDevicePauseResponse = null;
                // A malformed body becomes a failure through mException, not a no-data toast.
                mException = e;
                Log.e("GetPauseReport", "Exception: " + e);
            }
        }
        // With no callback nothing is reported, not even the toast.
        if (mCallBack != null) {
            if (mException == null) {
                if (mDevicePauseResponse != null) {
                    mCallBack.onSuccess(mDevicePauseResponse);
                } else {
                    // Reached when there was no exception but also no response object, either from
                    // an empty body or from Gson returning null.
                    Toast.makeText(MyApp.getContext(), mContext.getString(R.string.not_data), Toast.LENGTH_SHORT).show();
                }
            } else {
                mCallBack.onFailure(mException);
            }

        }
    }
}
