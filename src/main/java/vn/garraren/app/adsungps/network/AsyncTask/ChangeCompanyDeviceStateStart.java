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
 * Declares a device and moves it to the receiving company. execute takes twelve texts in this
 * order: current (transferring) company id, serial, receiving company id, vehicle number, plate, group id (-1 for
 * none), transport department, business type, vehicle type, owner phone, name of the user making
 * the change, note. They go out as a JSON body under the keys the Device model reads back
 * (FromCompanyId, Serial, CompanyId, Id, Bs, GroupId, Sgtvt, Type, ModelName, OwnerPhone,
 * UsernameChangeCompany, DeviceNote).
 */
public class ChangeCompanyDeviceStateStart extends AsyncTask<String, Void, String> {

    private Context mContext;
    private ChangeCompanyDeviceStateStartCallback mCallBack;
    private Exception mException;
    private HttpURLConnection urlConnection = null;

    public ChangeCompanyDeviceStateStart(Context context,
                                         ChangeCompanyDeviceStateStartCallback callback) {
        mContext = context;
        mCallBack = callback;
    }

    @Override
    protected void onPreExecute() {
        Log.e("ChangeCompanyDeviceStateStart", "Start!");
    }

    @Override
    protected String doInBackground(String... params) {
        String stringUrl = Url.ChangeCompanyDeviceStateStart(mContext);
        try {
            // Ids that are not numbers end in onFailure.
            JsonObject body = new JsonObject();
            // The caller (KhaiBaoThietBiActivity) passes the transferring company first and the
            // receiving one third.
            body.addProperty("FromCompanyId", Integer.valueOf(params[0]));
            body.addProperty("Serial", params[1]);
            body.addProperty("CompanyId", Integer.valueOf(params[2]));
            body.addProperty("Id", params[3]);
            body.addProperty("Bs", params[4]);
            body.addProperty("GroupId", Integer.valueOf(params[5]));
            body.addProperty("Sgtvt", params[6]);
            body.addProperty("Type", params[7]);
            body.addProperty("ModelName", params[8]);
            body.addProperty("OwnerPhone", params[9]);
            body.addProperty("UsernameChangeCompany", params[10]);
            body.addProperty("DeviceNote", params[11]);
            Log.e("CALL_API", "[ChangeCompanyDeviceStateStart] URL: " + stringUrl);
            return JsonBodyRequest.send("POST", stringUrl, body, "ChangeCompanyDeviceStateStart");

        } catch (SocketTimeoutException s) {
            mException = s;
            Log.e("ChangeCompanyDeviceStateStart", "SocketTimeoutException: " + mException);
            s.printStackTrace();
        } catch (Exception e) {
            mException = e;
            Log.e("ChangeCompanyDeviceStateStart", "Exception: " + mException);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String strJson) {
        GeneralResponse obj = null;
        if (!MyApp.isNullOrEmptyAfterTrim(strJson)) {
            Log.e("CALL_API", "[ChangeCompanyDeviceStateStart] Response is OK: " + strJson);
            try {
                obj = new Gson().fromJson(strJson, GeneralResponse.class);
            } catch (JsonParseException e) {
                mException = e;
                Log.e("ChangeCompanyDeviceStateStart", "JsonParseException: " + mException);
            }
        }
        if (mCallBack != null) {
            if (mException == null) {
                if (obj != null) {
                    mCallBack.onSuccess(obj);
                } else {
                    Toast.makeText(MyApp.getContext(), mContext.getString(R.string.not_data), Toast
                            .LENGTH_SHORT).show();
                }
            } else {
                mCallBack.onFailure(mException);
            }
        }
    }
}
