/*
 * Searches devices through a filter expression with an HTTP GET on an AsyncTask worker thread. It
 * reports a DeviceLambdaTranferResponse, or the failure, to a SearchDeviceLambdaCallback on the UI
 * thread. doInBackground puts params[0] into a fixed filter, percent-encodes the URL and reads the
 * body into a string. It stores any error in mException, including HTTP statuses of 400 or more.
 * onPostExecute parses with Gson only when no error was stored, then calls onSuccess or onFailure,
 * or shows a no-data toast.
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
import java.net.URLEncoder;
import java.util.Locale;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranferResponse;
import vn.garraren.app.adsungps.util.Utils;

public class SearchDeviceLambda extends AsyncTask<String, Void, String> {

    private Context mContext;
    /**
     * Written on the worker thread and read in onPostExecute. Once it is set, parsing is skipped
     * and onFailure receives it.
     */
    private Exception mException;
    /**
     * A field so the finally block can disconnect it on every path.
     */
    private HttpURLConnection urlConnection = null;
    private SearchDeviceLambdaCallback mCallBack;

    public SearchDeviceLambda(Context context, SearchDeviceLambdaCallback callback) {
        this.mContext = context;
        this.mCallBack = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        URL url;
        String strResponse = null;
        // Used only for the encoded log line below; the request itself uses stringUrl.
        String strEncode = String.format(Locale.ENGLISH, "lambdaFunction=m.Bs<> null AND m.Bs = (\"%s\")", params[0]);
        // The filter text, including spaces and quotes, goes into the URL as written; the value in
        // params[0] is percent-encoded. For params[0] "X1" the query reads lambdaFunction=m.Bs<>
        // null AND m.Bs = ("X1").
        try {
            String stringUrl = String.format(Locale.ENGLISH, "%s?lambdaFunction=m.Bs<> null AND m.Bs = (\"%s\")", Url.SearchLambdaNoFilter(mContext), URLEncoder.encode(Utils.filterLiteral(params[0]), "UTF-8").replace("+", "%20"));
            // Logs the encoded form of strEncode, not the URL actually sent.
            Log.e("SearchDeviceLambda", "ULR:(encode) " + URLEncoder.encode(strEncode, "UTF-8"));
            Log.e("SearchDeviceLambda", "ULR: " + stringUrl);
            // Spaces, quotes and <> are percent-encoded as Android's HTTP stack does on the wire; the
            // JVM's HttpURLConnection would send them raw, which HTTP servers refuse (400).
            url = new URL(stringUrl.replace(" ", "%20").replace("\"", "%22").replace("<", "%3C").replace(">", "%3E"));
            urlConnection = (HttpURLConnection) url.openConnection();
            // 20000 ms, or 20 seconds, for connecting and again for reading.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("charset", "utf-8");
            // Concatenation turns a null MyApp.token into the text null.
            urlConnection.setRequestProperty("Token", "" + MyApp.token);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.connect();
            InputStream inputStream;
            // A status of 400 or more sets mException, so the error body is not parsed as a
            // response.
            if (urlConnection.getResponseCode() < 400) {
                inputStream = urlConnection.getInputStream();
            } else {
                // The status goes into the message, so a 404 gives an IOException reading HTTP
                // 404.
                mException = new IOException("HTTP " + urlConnection.getResponseCode());
                // If the server sent no error body, this stream is null and the reader below
                // throws, replacing mException with that exception.
                inputStream = urlConnection.getErrorStream();
            }
            Reader streamReader = new InputStreamReader(inputStream);
            StringBuffer inputStr = new StringBuffer();
            char[] inputStrChar = new char[1024];
            int sizeInputStr;
            // Reads in 1024-char chunks until read returns -1.
            while ((sizeInputStr = streamReader.read(inputStrChar)) > 0) {
                inputStr.append(inputStrChar, 0, sizeInputStr);
            }
            try {
                streamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            strResponse = inputStr.toString();
        } catch (SocketTimeoutException e) {
            // Both catch branches only record the exception, so strResponse stays null.
            mException = e;
            e.printStackTrace();
        } catch (Exception e) {
            mException = e;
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
        Log.e("SearchDeviceLambda", "Start!");
    }

    @Override
    protected void onPostExecute(String s) {
        DeviceLambdaTranferResponse mResponse = null;
        // Both checks must pass. An HTTP error body is never handed to Gson, and blank text leaves
        // mResponse null.
        if (mException == null && !MyApp.isNullOrEmptyAfterTrim(s)) {
            Gson gson = new Gson();
            // This instance is replaced by the result of fromJson, which can itself be null.
            mResponse = new DeviceLambdaTranferResponse();
            try {
                mResponse = gson.fromJson(s, DeviceLambdaTranferResponse.class);
            } catch (JsonParseException e) {
                mResponse = null;
                // A body that does not parse into the model becomes a failure rather than the
                // no-data toast.
                mException = e;
                Log.e("SearchDeviceLambda", "JsonParseException: " + e);
            }
        }
        // Without a callback the task ends silently.
        if (mCallBack != null) {
            if (mException == null) {
                if (mResponse != null) {
                    mCallBack.onSuccess(mResponse);
                } else {
                    // Reached only with no stored exception and no parsed object, for example a
                    // blank body with a status below 400.
                    Toast.makeText(MyApp.getContext(), mContext.getString(R.string.not_data), Toast.LENGTH_SHORT).show();
                }
            } else {
                mCallBack.onFailure(mException);
            }

        }
    }
}
