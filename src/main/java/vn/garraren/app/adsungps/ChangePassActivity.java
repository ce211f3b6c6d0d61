/*
 * Lets the user set a new password after checking the two typed fields locally, then sends it with
 * the session token through the login service. While the request runs, the button is disabled, and
 * every callback enables it again. The response takes one of three paths. A 401 opens the session
 * dialog. A body with status 1 updates any remembered password and closes the screen. Anything
 * else shows the server's description or a generic failure. isNetworkAvailable is a static helper
 * that works apart from this flow.
 */
package vn.garraren.app.adsungps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.network.model.AuthObject;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.SharedPrefs;

/**
 * Changes the account's password. The server takes only the new one (ApiLoginService.changePass),
 * which must be typed twice. On success a remembered password (auto-login) becomes the new one.
 */
public class ChangePassActivity extends BaseActivity {

    /**
     * Bound in onCreate; submit reads the fields and changePass toggles the button.
     */
    private EditText edtNewPass, edtConfirmPass;
    private Button btnChangePass;

    /**
     * True when the device has a connected network; ApiClient picks its cache policy with it.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the system gives no ConnectivityManager, info stays null and the method reports no
        // network instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.change_pass_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // These lookups must follow setContentView, or they would return null.
        edtNewPass = findViewById(R.id.edtNewPass);
        edtConfirmPass = findViewById(R.id.edtConfirmPass);
        btnChangePass = findViewById(R.id.btnChangePass);
        btnChangePass.setOnClickListener(view -> submit());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow closes this screen and returns to the one below it; returning true marks
        // the event as handled.
        finish();
        return true;
    }

    private void submit() {
        String newPass = edtNewPass.getText().toString();
        String confirmPass = edtConfirmPass.getText().toString();
        // The text is not trimmed, so a password of only spaces passes this check. When both
        // fields are empty, the toast appears rather than a mismatch error.
        if (newPass.isEmpty() || confirmPass.isEmpty()) {
            Toast.makeText(this, getString(R.string.not_full_info), Toast.LENGTH_SHORT).show();
        } else if (!newPass.equals(confirmPass)) {
            // A mismatch marks the confirm field and sends no request.
            edtConfirmPass.setError(getString(R.string.change_pass_not_match));
        } else {
            changePass(newPass);
        }
    }

    private void changePass(String newPass) {
        // Stays disabled until a callback enables it again, so repeated taps cannot queue a second
        // request while one is pending.
        btnChangePass.setEnabled(false);
        API.getAPILoginService().changePass(MyApp.token, newPass).enqueue(new Callback<AuthObject>() {
            @Override
            public void onResponse(@NonNull Call<AuthObject> call, @NonNull Response<AuthObject> response) {
                // Enabled before branching, so the button works again whichever way the response
                // goes.
                btnChangePass.setEnabled(true);
                // A 401 is tested first. Success needs both an HTTP success and a body status of
                // 1, so an HTTP 200 with any other status falls to the error branch.
                if (response.code() == 401) {
                    showDialogSessionConnect(ChangePassActivity.this);
                } else if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    // The login keeps the password only when "remember" is ticked (else "").
                    if (!SharedPrefs.getInstance().getPassword().isEmpty()) {
                        // Overwritten only when a password is already stored, so an account not
                        // remembered stays not remembered.
                        SharedPrefs.getInstance().savePassword(newPass);
                    }
                    Toast.makeText(ChangePassActivity.this, getString(R.string.change_pass_success), Toast.LENGTH_SHORT).show();
                    // Closes only on success; after a failure the fields remain so the user can
                    // retry.
                    finish();
                } else {
                    // The server's description is preferred. A null or empty one falls back to the
                    // generic failure text.
                    String description = response.body() != null ? response.body().getDescription() : null;
                    Toast.makeText(ChangePassActivity.this, description != null && !description.isEmpty()
                            ? description : getString(R.string.change_pass_fail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AuthObject> call, @NonNull Throwable t) {
                btnChangePass.setEnabled(true);
                // Network or parse failures go to the shared snackbar, anchored on the button.
                showSnackbarLostConnect(ChangePassActivity.this, getString(R.string.change_pass_fail), btnChangePass, t);
            }
        });
    }
}
