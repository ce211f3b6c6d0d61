/*
 * Screen where the signed-in user edits their display name and phone number. onCreate fills the
 * name and a masked form of the stored phone from MyApp's role. It reads the "noUpdatethongtin"
 * boolean from the role's JSON config, which locks the phone field. The phone field shows the mask
 * until focused, then clears for fresh input, and restores the mask if left empty or still masked.
 * The update button picks changeInfo or changeInfoVer2 based on that lock. On a status-1 reply it
 * opens LoginActivity.
 */
package vn.garraren.app.adsungps.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.model.AuthObject;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Utils;

public class UserActivity1 extends BaseActivity {

    private LinearLayout lluser1;
    private EditText edt_displayname, edt_sdt;
    private Button bt_updateaccount;
    private Toolbar toolbar;
    private TextView toolbar_title,tvNoticeError;

    private static boolean hasUpdateFeature = true;

    /**
     * True only when the config's "noUpdatethongtin" flag is true. It disables the phone field and
     * routes updates through ChangeInfoV2.
     */
    boolean noUpdatePhone = false;

    /**
     * Trimmed stored phone, kept unmasked. It is sent whenever the user leaves the phone field
     * empty or masked.
     */
    String sdt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user1);

        addControl();
        addEvent();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.change_info));
        }

        // The custom toolbar_title TextView shows the title set just above, and the toolbar's own
        // title is turned off below so it does not appear twice.
        toolbar_title.setText(toolbar.getTitle());

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edt_displayname.setText((MyApp.getInstance().getRole().getDisplayName() != null) ? MyApp.getInstance().getRole().getDisplayName() : "");
        sdt = (MyApp.getInstance().getRole().getPhone() != null) ? MyApp.getInstance().getRole().getPhone().trim() : "";
        edt_sdt.setText(handlePhone(sdt));
        if (MyApp.getInstance().getRole().getCauHinhDoi() != null) {
            try {
                JSONObject jsonObject = new JSONObject(MyApp.getInstance().getRole().getCauHinhDoi());
                // getBoolean throws JSONException if the key is missing or not a boolean. The
                // catch only logs it, so noUpdatePhone stays false and the notice keeps its layout
                // default.
                noUpdatePhone = jsonObject.getBoolean("noUpdatethongtin");
                if (noUpdatePhone) {
                    tvNoticeError.setVisibility(View.VISIBLE);
                    edt_sdt.setEnabled(false);
                    tvNoticeError.setText(Utils.getStringResourceById(R.string.notice_phone_error));
                } else {
                    tvNoticeError.setText("");
                    tvNoticeError.setVisibility(View.GONE);
                    edt_sdt.setEnabled(true);
                }
            } catch (JSONException e) {
                Log.d("Error",e.toString());
            }
        }
    }

    // Masks the phone number with '*', keeping only the last digits visible
    private String handlePhone(String phone) {
        String sdtHidden = "";
        // Lengths 1 to 7 are fully masked; length 0 returns "".
        if (phone.length() <= 7) {
            if (phone.length() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < phone.length(); i++) {
                    stringBuilder.append("*");
                }
                sdtHidden += stringBuilder;
            }
            return sdtHidden;
        } else {
            // For lengths 8 to 11 nothing is cut. A longer number keeps only its last 11
            // characters before masking.
            if (phone.length() > 11) {
                phone = phone.substring((phone.trim().length() - 11), phone.trim().length());
            }
            sdtHidden = phone;
            // cut is the visible tail length, from 1 to 4. The first 7 characters always become
            // '*'. For a 10-digit number, cut = 3, the tail is substring(7, 10), and the result is
            // "*******" plus the last three digits.
            int cut = sdtHidden.length() - 7;
            String nguyen = sdtHidden.substring((sdtHidden.trim().length() - cut), sdtHidden.trim().length());
            sdtHidden = sdtHidden.substring(0, (sdtHidden.trim().length() - cut));
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < sdtHidden.length(); i++) {
                stringBuilder.append("*");
            }
            sdtHidden = stringBuilder.toString();
            sdtHidden += nguyen;
            return sdtHidden;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void addEvent() {
        // Tapping the background clears focus from both fields. Clearing the phone field's focus
        // fires its focus listener, which restores the mask when needed.
        lluser1.setOnClickListener(view -> {
            edt_sdt.clearFocus();
            edt_displayname.clearFocus();
            hideKeyboard(edt_sdt);
        });

        // On focus, text that still holds '*' is wiped so the user types a whole new number. On
        // losing focus, empty or still-masked text is replaced with the masked original.
        edt_sdt.setOnFocusChangeListener((view, hasFocus) -> {
            if(hasFocus) {
                if(!checkEdtValid(edt_sdt.getText().toString())) {
                    edt_sdt.setText("");
                }
            } else {
                if(edt_sdt.getText().toString().equals("")||!checkEdtValid(edt_sdt.getText().toString())) {
                    edt_sdt.setText(handlePhone(sdt));
                } else {
                    edt_sdt.setText(edt_sdt.getText().toString());
                }
            }
        });

        bt_updateaccount.setOnClickListener(view -> {
            String displayname = edt_displayname.getText().toString();
            String phonenumber = edt_sdt.getText().toString().trim();
            // Editable phone: the name is required. An empty phone field, or one still containing
            // '*', sends the original sdt unchanged. New text must pass Utils.phoneValidRegex or
            // only a toast is shown.
            if(!noUpdatePhone) {
            if (!displayname.equals("")) {
                if (!phonenumber.equals("")) {
                    if (checkEdtValid(phonenumber)) {
                        if (Utils.phoneValidRegex(phonenumber)) {
                            clearFocusPhone();
                            ChangeInfo(displayname, phonenumber);
                        } else {
                            Toast.makeText(this, getString(R.string.valid_phone_number), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        clearFocusPhone();
                        ChangeInfo(displayname, sdt);
                    }
                } else {
                    clearFocusPhone();
                    ChangeInfo(displayname, sdt);
                }
            } else {
                Toast.makeText(UserActivity1.this, getString(R.string.not_full_info), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Locked phone: the field's content is ignored and the stored sdt is always sent
            // through the second endpoint.
            if (!displayname.equals("")) {
                ChangeInfoV2(displayname, sdt);
            } else {
                Toast.makeText(UserActivity1.this, getString(R.string.not_full_info), Toast.LENGTH_SHORT).show();
            }
        }});
    }

    private void clearFocusPhone() {
        edt_sdt.clearFocus();
        hideKeyboard(edt_sdt);
    }

    /**
     * Returns false if the text holds any '*', meaning it is still the mask. An empty string
     * returns true.
     */
    private boolean checkEdtValid(String edt) {
        for(int i = 0 ;i < edt.length() ; i++) {
            if(String.valueOf(edt.charAt(i)).equals("*")) {
                return false;
            }
        }
        return true;
    }

    private boolean checkValidRegex(String phonenumber) {
        // Matches 0 followed by 1 or 2 and nine more digits (11 digits in total), or 0 followed by
        // 3, 5, 7, 8 or 9 and eight more digits (10 digits). With ^ and $ anchors, find() needs
        // the whole string to match.
        String patternRegex = "^((([0][12])([0-9]{9}))|(([0][35789])([0-9]{8})))$";
        Pattern pattern = Pattern.compile(patternRegex);
        Matcher matcher = pattern.matcher(phonenumber);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the given view's application window token, so it works even after the field has lost
     * focus.
     */
    private void hideKeyboard(View view) {
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    private void addControl() {
        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        bt_updateaccount = findViewById(R.id.bt_updateaccount);
        edt_displayname = findViewById(R.id.edt_dislayname);
        edt_sdt = findViewById(R.id.edt_sdt);
        lluser1 = findViewById(R.id.lluser1);
        tvNoticeError = findViewById(R.id.tvNoticeError);

    }

    /**
     * Falls back to a throwaway View when nothing has focus, so getWindowToken always has an
     * object to call.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sends the token, phone and name. Only a successful reply with status 1 hides the keyboard,
     * opens LoginActivity and shows a toast, and this screen is not finished there. Any other
     * status does nothing. An HTTP 401 closes the screen, and a network failure shows a snackbar.
     */
    private void ChangeInfo(String displayname, String phonenumber) {
        API.getAPILoginService().changeInfo(MyApp.token, phonenumber, displayname).enqueue(new retrofit2.Callback<AuthObject>() {
            @Override
            public void onResponse(retrofit2.Call<AuthObject> call, Response<AuthObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AuthObject body = response.body();
                    if (body.getStatus() == 1) {
                        hideKeyboard(UserActivity1.this);
                        hasUpdateFeature = true;
                        Intent loginActivity = new Intent(UserActivity1.this, LoginActivity.class);
                        startActivity(loginActivity);
                        Toast.makeText(UserActivity1.this, getString(R.string.user_update_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // error case
                    if (response.code() == 401) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AuthObject> call, Throwable t) {
                hideKeyboard(UserActivity1.this);
                UserActivity1.this.showSnackbarLostConnect(UserActivity1.this, getString(R.string.user_update_fail), bt_updateaccount, t);
            }
        });
    }

    /**
     * Same handling as ChangeInfo, but it calls changeInfoVer2. It is used only when the phone
     * field is locked.
     */
    private void ChangeInfoV2(String displayname, String phonenumber) {
        API.getAPILoginService().changeInfoVer2(MyApp.token, phonenumber, displayname).enqueue(new retrofit2.Callback<AuthObject>() {
            @Override
            public void onResponse(retrofit2.Call<AuthObject> call, Response<AuthObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AuthObject body = response.body();
                    if (body.getStatus() == 1) {
                        hideKeyboard(UserActivity1.this);
                        hasUpdateFeature = true;
                        Intent loginActivity = new Intent(UserActivity1.this, LoginActivity.class);
                        startActivity(loginActivity);
                        Toast.makeText(UserActivity1.this, getString(R.string.user_update_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // error case
                    if (response.code() == 401) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AuthObject> call, Throwable t) {
                hideKeyboard(UserActivity1.this);
                UserActivity1.this.showSnackbarLostConnect(UserActivity1.this, getString(R.string.user_update_fail), bt_updateaccount, t);
            }
        });
    }
}
