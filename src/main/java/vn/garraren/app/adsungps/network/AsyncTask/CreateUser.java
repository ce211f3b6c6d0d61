/*
 * Background request that creates a single-device account. doInBackground builds the JSON body
 * from the four execute arguments and posts it through JsonBodyRequest.send. onPostExecute, on the
 * main thread, parses the reply text into a GeneralResponse and hands it, or the recorded
 * exception, to the callback.
 */
package vn.garraren.app.adsungps.network.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.GeneralResponse;

/**
 * Creates an account that sees one device: execute(username, password, companyId, serial) sends
 * them as a JSON body, e.g. {"Username":"Xe12A01","Pwd":"...","CompanyId":12,"DeviceIds":["S1"]}.
 * The server answers Status 1 with Message "TRUNG_USER" when the name is taken.
 */
public class CreateUser extends AsyncTask<String, Void, String> {

    private Context mContext;
    private CreateUserCallback mCallBack;
    /**
     * Set in doInBackground when the request fails, or in onPostExecute when the reply is not
     * valid JSON. Any non-null value sends the result to onFailure instead of onSuccess.
     */
    private Exception mException;
    private HttpURLConnection urlConnection = null;

    public CreateUser(Context context, CreateUserCallback callback) {
        mContext = context;
        mCallBack = callback;
    }

    @Override
    protected void onPreExecute() {
        Log.e("CreateUser", "Start!");
    }

    @Override
    protected String doInBackground(String... params) {
        String stringUrl = Url.CreateUser(mContext);
        try {
            // A company id that is not a number ends in onFailure.
            JsonArray deviceIds = new JsonArray();
            // DeviceIds is a JSON array holding only the serial from params[3], so the account is
            // tied to that one device.
            deviceIds.add(params[3]);
            JsonObject body = new JsonObject();
            body.addProperty("Username", params[0]);
            body.addProperty("Pwd", params[1]);
            // Sent as a JSON number, so "12" goes out as 12.
            body.addProperty("CompanyId", Integer.valueOf(params[2]));
            body.add("DeviceIds", deviceIds);
            Log.e("CALL_API", "[CreateUser] URL: " + stringUrl);
            // This reply text is what onPostExecute receives. Reaching either catch leaves it null
            // instead.
            return JsonBodyRequest.send("POST", stringUrl, body, "CreateUser");

        } catch (SocketTimeoutException s) {
            mException = s;
            Log.e("CreateUser", "SocketTimeoutException: " + mException);
            s.printStackTrace();
        } catch (Exception e) {
            mException = e;
            Log.e("CreateUser", "Exception: " + mException);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String strJson) {
        GeneralResponse obj = null;
        // A null or blank reply skips parsing, so obj stays null.
        if (!MyApp.isNullOrEmptyAfterTrim(strJson)) {
            Log.e("CALL_API", "[CreateUser] Response is OK: " + strJson);
            try {
                obj = new Gson().fromJson(strJson, GeneralResponse.class);
            } catch (JsonParseException e) {
                mException = e;
                Log.e("CreateUser", "JsonParseException: " + mException);
            }
        }
        // With no callback the result is dropped.
        if (mCallBack != null) {
            if (mException == null) {
                if (obj != null) {
                    mCallBack.onSuccess(obj);
                } else {
                    // Reached when there is no exception but nothing was parsed, as with an empty
                    // body. Only the no-data toast shows, and neither callback method runs.
                    Toast.makeText(MyApp.getContext(), mContext.getString(R.string.not_data), Toast
                            .LENGTH_SHORT).show();
                }
            } else {
                mCallBack.onFailure(mException);
            }
        }
    }
}
