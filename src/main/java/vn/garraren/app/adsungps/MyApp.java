package vn.garraren.app.adsungps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.dialog.LoadingCustomDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.model.MainMenuItem;
import vn.garraren.app.adsungps.network.AsyncTask.GetAddressFromLatLngCallback;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.Func;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.RoleResponse;
import vn.garraren.app.adsungps.network.model.ThongBao;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.Log;
import vn.garraren.app.adsungps.util.SharedPrefs;

/**
 * The application: session token and role, the flags derived from the role, notices already
 * shown, the loading dialog of each screen (by tag) and the token check every screen repeats.
 */
public class MyApp extends Application {
    private static MyApp mInstance;
    /**
     * Functions of the ND10 camera tabs (image, live, playback, cloud), see listRolend10.
     */
    private static final List<String> ND10_ROLES = Arrays.asList("camera-stream", "stream-video", "playback-video", "cloud-video");

    /**
     * Session token sent as header "token"; set by the login.
     */
    public static String token;
    /**
     * Vehicles are named by plate (true) or by vehicle number; kept under "remember_bienso_sotai".
     */
    public static boolean isBienSo = true;

    /**
     * Notices without a token are fetched once per process (login screen).
     */
    public boolean isGetThongBaoNoToken = false;
    /**
     * Ids of the notices already shown in this process.
     */
    public List<Integer> listIdThongBaoDaHien = new ArrayList<>();
    /**
     * Vehicle models drawn with the ship icon / the tanker icon; filled from the remote config.
     */
    public List<String> listTextDetectShipIcon = new ArrayList<>();
    public List<String> listTextDetectXeBon = new ArrayList<>();

    private final List<ThongBao> thongBaoList = new ArrayList<>();
    private RoleResponse role;
    private boolean checkRoleJourney = false;
    /**
     * Access of the account to the vehicle list; 0 is full access (level-0 accounts), -1 unknown.
     */
    private int accessInfoSdt = -1;
    private Gson gson;

    private final Map<Activity, LoadingCustomDialog> loadingDialogs = new WeakHashMap<>();
    private final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<>());
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        gson = new Gson();
        registerActivityLifecycleCallbacks(new ScreenTracker());
        LanguageUtils.loadLocale();
        isBienSo = SharedPrefs.getInstance().get("remember_bienso_sotai", Boolean.class, true);
        // The company chosen on any screen is stored as JSON under "company_selected"; it is
        // taken back so the next start opens on the same company.
        CompanyInfo saved = null;
        try {
            saved = SharedPrefs.getInstance().get("company_selected", CompanyInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saved != null) {
            FeatureActivity1.companySelected = saved;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system change of locale would otherwise replace the app's chosen language.
        LanguageUtils.loadLocale();
    }

    public static MyApp getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance;
    }

    public static boolean isNullOrEmptyAfterTrim(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Blocks (or frees) every touch on the view and all views inside it.
     */
    public static void disableView(boolean disable, View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(!disable);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                disableView(disable, group.getChildAt(i));
            }
        }
    }

    public Gson getGSon() {
        return gson;
    }

    public RoleResponse getRole() {
        return role;
    }

    /**
     * Keeps the role and derives from all its functions the flags the screens read: the report
     * tabs (FeatureActivity1.listBC), fuel, journey, the access to the owner's phone and the ND10
     * camera roles. A level-0 account has all of them.
     */
    public void setRole(RoleResponse role) {
        this.role = role;
        FeatureActivity1.listBC.clear();
        FeatureActivity1.listRolend10.clear();
        FeatureActivity1.fuelRight = false;
        checkRoleJourney = false;
        accessInfoSdt = -1;
        if (role == null) {
            return;
        }
        if (role.getLevel() != null && role.getLevel() == 0) {
            checkRoleJourney = true;
            accessInfoSdt = 0;
            FeatureActivity1.fuelRight = true;
            FeatureActivity1.listBC.add("bcth");
            FeatureActivity1.listBC.add("bcct");
            FeatureActivity1.listBC.add("bcdd");
        }
        if (role.getFuncs() != null) {
            MainMenuItem anyItem = new MainMenuItem(0);
            for (Func func : role.getFuncs()) {
                if (func == null || func.getName() == null) {
                    continue;
                }
                if (role.getLevel() == null || role.getLevel() != 0) {
                    anyItem.addtabLayoutReportAndOtherRole(func);
                }
                if (ND10_ROLES.contains(func.getName())
                        && !FeatureActivity1.listRolend10.contains(func.getName())) {
                    FeatureActivity1.listRolend10.add(func.getName());
                }
            }
        }
    }

    public boolean getCheckRoleJourney() {
        return checkRoleJourney;
    }

    public void setCheckRoleJourney(boolean checkRoleJourney) {
        this.checkRoleJourney = checkRoleJourney;
    }

    public void setAccessInfoSdt(int access) {
        this.accessInfoSdt = access;
    }

    /**
     * The vehicle owner's phone is shown only to accounts with full access to the vehicle list.
     */
    public boolean isShowDisplayThongTinSdt() {
        return accessInfoSdt == 0;
    }

    public List<ThongBao> getThongBaoList() {
        return thongBaoList;
    }

    /**
     * The screen started last and not yet stopped, null when none is visible.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Shows the loading dialog of the activity and records the tag; the dialog stays until every
     * tag shown on it is dismissed.
     */
    public void showLoading(Activity activity, String tag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingCustomDialog dialog = loadingDialogs.get(activity);
        if (dialog == null) {
            dialog = new LoadingCustomDialog(activity);
            loadingDialogs.put(activity, dialog);
        }
        dialog.showWithTag(tag);
    }

    public void dismissLoading(Activity activity, String tag) {
        if (activity == null) {
            return;
        }
        LoadingCustomDialog dialog = loadingDialogs.get(activity);
        if (dialog != null) {
            dialog.dismissWithTag(tag);
        }
    }

    /**
     * Asks the server whether the session token still holds. When it does not and the screen that
     * asked is still visible, it shows the session-expired dialog that leads to login (a screen
     * that is not a BaseActivity is closed).
     */
    public void checkToken() {
        final Activity screen = currentActivity;
        API.getAPILoginService().checktoken(token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<TokenResponse> call, @NonNull Response<TokenResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("Feature1", "Check token: " + response.body().getStatus() + "/" + response.body().getDesription());
                    if (response.body().getStatus() != 1
                            && screen != null && startedActivities.contains(screen) && !screen.isFinishing()) {
                        // Session expired: a screen of the app says so and goes back to login.
                        if (screen instanceof BaseActivity) {
                            ((BaseActivity) screen).showDialogSessionConnect(screen);
                        } else {
                            screen.finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<TokenResponse> call, @NonNull Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());
            }
        });
    }

    /**
     * Turns a failed request into a message for the user: network down, timeout or other error.
     * With a visible activity the message is also shown as a toast (not for a cancelled request).
     */
    public String handlerThrowable(Activity activity, Throwable t) {
        String msg;
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            msg = getString(R.string.core_error_network);
        } else if (t instanceof SocketTimeoutException || (t != null && "timeout".equals(t.getMessage()))) {
            msg = getString(R.string.core_error_timeout);
        } else {
            msg = getString(R.string.core_error_request);
        }
        if (t != null) {
            Log.e("handlerThrowable", t.getClass().getSimpleName() + ": " + t.getMessage());
        }
        boolean cancelled = t instanceof IOException && "Canceled".equalsIgnoreCase(t.getMessage());
        if (activity != null && !activity.isFinishing() && !cancelled) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        return msg;
    }

    /**
     * Finds the address of a coordinate. A cached address is given at once and null is returned;
     * otherwise the returned request can be cancelled, and a cancelled request calls back nothing.
     */
    public static Call<GeocodeResponse> getAddressFromLatLng(float lat, float lng, GetAddressFromLatLngCallback callback) {
        final String key = lat + "_" + lng;
        String cached = CacheMemory.getInstance().getToaDoHashMap(key);
        if (cached != null) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return null;
        }
        Call<GeocodeResponse> call = API.getAPIGeoService().getAddressByCoodinate((double) lat, (double) lng);
        call.enqueue(new Callback<GeocodeResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeocodeResponse> call, @NonNull Response<GeocodeResponse> response) {
                if (call.isCanceled() || callback == null) {
                    return;
                }
                GeocodeResponse body = response.body();
                if (response.isSuccessful() && body != null && body.getStatus() != 0
                        && body.getAddress() != null && !body.getAddress().isEmpty()) {
                    CacheMemory.getInstance().addToaDoHashMap(key, body.getAddress());
                    callback.onSuccess(body.getAddress());
                } else {
                    callback.onFailure(new Exception("No address (HTTP " + response.code() + ")"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeocodeResponse> call, @NonNull Throwable t) {
                if (call.isCanceled() || callback == null) {
                    return;
                }
                callback.onFailure(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
        return call;
    }

    /**
     * Knows which screens are visible (between onStart and onStop) and drops the loading dialog
     * of a screen that ends.
     */
    private class ScreenTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            startedActivities.add(activity);
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            startedActivities.remove(activity);
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            LoadingCustomDialog dialog = loadingDialogs.remove(activity);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
