/*
 * Runs one account update off the main thread. execute hands the four strings to doInBackground,
 * which builds the JSON body and sends it as a PUT through JsonBodyRequest, keeping any exception
 * in mException instead of throwing it. onPostExecute then runs on the main thread, parses the
 * reply into GeneralResponse and calls the callback: onFailure if any step failed, onSuccess with
 * the parsed answer otherwise. A blank reply with no exception only shows a toast.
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
 * Replaces the devices of an existing account: execute(username, password, companyId,
 * deviceIdsJson), where the last argument is the whole serial list as a JSON array such as
 * ["S1","S2"]. Sent as a JSON body shaped like CreateUser's.
 */
public class UpdateUser extends AsyncTask<String, Void, String> {

    private Context mContext;
    private UpdateUserCallback mCallBack;
    /**
     * Set in doInBackground or onPostExecute and read at the end of onPostExecute; AsyncTask runs
     * these steps in order, so the main thread sees the background write.
     */
    private Exception mException;
    private HttpURLConnection urlConnection = null;

    /**
     * The callback may be null; the result is then dropped without notice.
     */
    public UpdateUser(Context context, UpdateUserCallback callback) {
        mContext = context;
        mCallBack = callback;
    }

    @Override
    protected void onPreExecute() {
        Log.e("UpdateUser", "Start!");
    }

    /**
     * With fewer than four params, the index read throws ArrayIndexOutOfBoundsException, which the
     * general catch turns into onFailure.
     */
    @Override
    protected String doInBackground(String... params) {
        String stringUrl = Url.UpdateUser(mContext);
        try {
            // A company id that is not a number, or a device list that is not a JSON array, ends in
            // onFailure.
            JsonObject body = new JsonObject();
            // For ("u", "p", "15", "[\"S1\"]") the body is
            // {"Username":"u","Pwd":"p","CompanyId":15,"DeviceIds":["S1"]}; CompanyId is sent as a
            // number, not as text.
            body.addProperty("Username", params[0]);
            body.addProperty("Pwd", params[1]);
            body.addProperty("CompanyId", Integer.valueOf(params[2]));
            body.add("DeviceIds", new Gson().fromJson(params[3], JsonArray.class));
            Log.e("CALL_API", "[UpdateUser] URL: " + stringUrl);
            return JsonBodyRequest.send("PUT", stringUrl, body, "UpdateUser");

        } catch (SocketTimeoutException s) {
            mException = s;
            Log.e("UpdateUser", "SocketTimeoutException: " + mException);
            s.printStackTrace();
        } catch (Exception e) {
            mException = e;
            Log.e("UpdateUser", "Exception: " + mException);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String strJson) {
        GeneralResponse obj = null;
        if (!MyApp.isNullOrEmptyAfterTrim(strJson)) {
            Log.e("CALL_API", "[UpdateUser] Response is OK: " + strJson);
            try {
                obj = new Gson().fromJson(strJson, GeneralResponse.class);
            } catch (JsonParseException e) {
                mException = e;
                Log.e("UpdateUser", "JsonParseException: " + mException);
            }
        }
        if (mCallBack != null) {
            if (mException == null) {
                if (obj != null) {
                    mCallBack.onSuccess(obj);
                } else {
                    // Reached when the reply is blank. Neither callback method runs, so a caller
                    // waiting on the callback hears nothing.
                    Toast.makeText(MyApp.getContext(), mContext.getString(R.string.not_data), Toast
                            .LENGTH_SHORT).show();
                }
            } else {
                mCallBack.onFailure(mException);
            }
        }
    }
}
