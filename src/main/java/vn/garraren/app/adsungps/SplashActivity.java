package vn.garraren.app.adsungps;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.LoginActivity;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.network.model.RoleResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.SharedPrefs;

/**
 * Start of the app after the intro: fetches the remote config into AppConfigs, then opens the main
 * menu when a remembered login still gets its role, else the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // BaseActivity.checkToUpgradeLastestVersion sets this flag once it has checked; it is
        // cleared on each start so the store version is checked once per start, not once ever.
        SharedPrefs.getInstance().put("is_check_update", false);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Values already fetched stay active when a fetch fails.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            AppConfigs.getInstance().setConfig(remoteConfig);
            MyApp.getInstance().listTextDetectShipIcon.clear();
            MyApp.getInstance().listTextDetectShipIcon.addAll(AppConfigs.getListDetectShipIcon());
            MyApp.getInstance().listTextDetectXeBon.clear();
            MyApp.getInstance().listTextDetectXeBon.addAll(AppConfigs.getListDetectShipXeBon());
            restoreSession();
        });
    }

    /**
     * A login is remembered when "remember me" was ticked ("remember_login_check") and while
     * "remember_login_status" holds (log out clears it), as the login screen's auto-login asks;
     * its token is kept under LoginActivity.REF_TOKEN.
     */
    private void restoreSession() {
        if (isFinishing()) {
            return;
        }
        String token = SharedPrefs.getInstance().get(LoginActivity.REF_TOKEN, String.class);
        if (!SharedPrefs.getInstance().get(SharedPrefs.REMEMBER_LOGIN_CHECK, Boolean.class)
                || !SharedPrefs.getInstance().get(SharedPrefs.REMEMBER_LOGIN_STATUS, Boolean.class) || token.isEmpty()) {
            open(LoginActivity.class);
            return;
        }
        MyApp.token = token;
        API.getAPILoginService().getRole(token).enqueue(new Callback<RoleResponse>() {
            @Override
            public void onResponse(@NonNull Call<RoleResponse> call, @NonNull Response<RoleResponse> response) {
                RoleResponse role = response.body();
                if (response.isSuccessful() && role != null && role.getStatus() != null && role.getStatus() == 1) {
                    MyApp.getInstance().setRole(role);
                    open(FeatureActivity1.class);
                } else {
                    // An expired token: the login screen logs in again when the password is remembered.
                    open(LoginActivity.class);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RoleResponse> call, @NonNull Throwable t) {
                open(LoginActivity.class);
            }
        });
    }

    private void open(Class<?> screen) {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, screen));
        finish();
    }
}
