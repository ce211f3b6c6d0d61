/*
 * Drives the sign-in screen. It restores remembered credentials and may sign in on its own, checks
 * a Remote Config version rule before every server sign-in, and after a successful sign-in fetches
 * the user's role before moving to the feature screen. A successful login stores the token and the
 * remember-me choices in SharedPrefs, then getRole swaps the loading indicator and opens
 * FeatureActivity1 only when the role call reports status 1. One fixed username and password pair
 * skips the server and opens the wifi stream screen instead. A floating contact menu opens and
 * closes on the selected state of one toggle icon, which three helper methods read in turn.
 */
package vn.garraren.app.adsungps.feature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.util.DeviceProperties;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.stream.WatchingWifiFromDeviceActivity;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.model.RemoteVersionCodeConfig;
import vn.garraren.app.adsungps.network.model.AuthObject;
import vn.garraren.app.adsungps.network.model.RoleResponse;
import vn.garraren.app.adsungps.network.model.ThongBao;
import vn.garraren.app.adsungps.network.model.UserLoginRequest;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.HttpUtils;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.dialog.FancyGifDialog;
import vn.garraren.app.adsungps.widget.dialog.FancyGifDialogListener;

/**
 * Relies on inherited members for getThongBao, onThongBao, showSelectLanguage and the
 * updateLanguage hook, which it overrides to refresh its own labels.
 */
public class LoginActivity extends BaseActivity {
    /**
     * SharedPrefs key for the token received at sign-in; every successful login writes it
     * alongside MyApp.token.
     */
    public static final String REF_TOKEN = "ref_token";
    private EditText mUsername;
    private EditText mPassword;
    private CheckBox mCheckBox;
    private Button btLogin;
    /**
     * Loaded from the remember_login_status pref in setDefaultView; when it is true and
     * remember-me was checked, the stored pair is sent to login without user action.
     */
    private boolean isRememberAndAutoLogin = false;
    private AlertDialog loadingDialog;
    private CoordinatorLayout coordinator;
    private ImageView imgPhone;
    private ImageView imgMail;
    private ImageView imgOpenCloseFeatureLogin;
    private ImageView imgWeb;
    private ImageView imgFb;
    private ImageView imgYoutube;
    private ImageView imgZalo;
    private TextView tvlanguage;
    private LinearLayout llPhone;
    private LinearLayout llMail;
    private LinearLayout llFb;
    private LinearLayout llWeb;
    private LinearLayout llYoutube;
    private LinearLayout llZalo;
    private LinearLayout background;
    private LinearLayout flag;
    private LinearLayout llfooter;
    private LinearLayout lllogin;
    /**
     * Held between checks so that a later check does not stack a second prompt while one is
     * showing; cleared on cancel and dismissed when a later check passes.
     */
    private FancyGifDialog updateDialog;

    Resources resources;

    /**
     * Reapplies the localized texts of the button, hints, checkbox and contact words;
     * updateLanguage calls it after picking the flag, so these labels follow the current language.
     */
    private void setTextLanguage() {
        btLogin.setText(Utils.getStringResourceById(R.string.login_btn_login));
        mUsername.setHint(Utils.getStringResourceById(R.string.login_hint_account_name));
        mPassword.setHint(Utils.getStringResourceById(R.string.login_hit_password));
        mCheckBox.setText(Utils.getStringResourceById(R.string.login_remember_account));
        setContactWords();
    }

    /**
     * The words under the contact buttons in the chosen language; the toggle's word follows its state.
     */
    private void setContactWords() {
        ((TextView) findViewById(R.id.txtWebWord)).setText(Utils.getStringResourceById(R.string.login_contact_web));
        ((TextView) findViewById(R.id.txtPhoneWord)).setText(Utils.getStringResourceById(R.string.utils_call));
        ((TextView) findViewById(R.id.txtOpenCloseFeatureLoginWord)).setText(Utils.getStringResourceById(
                imgOpenCloseFeatureLogin.isSelected() ? R.string.utils_close : R.string.login_contact));
    }

    /**
     * Reads the toggle's selected state, which callers flip first. When open, it shows all six
     * contact rows and swaps in the close icon. When closed, it hides the rows with INVISIBLE, so
     * they keep their place in the layout. It ends by refreshing the toggle's label to match.
     */
    private void setVisibilityFloatMenu() {
        if (imgOpenCloseFeatureLogin.isSelected()) {
            llPhone.setVisibility(View.VISIBLE);
            llMail.setVisibility(View.VISIBLE);
            llWeb.setVisibility(View.VISIBLE);
            llFb.setVisibility(View.VISIBLE);
            llYoutube.setVisibility(View.VISIBLE);
            llZalo.setVisibility(View.VISIBLE);
            imgOpenCloseFeatureLogin.setImageResource(R.drawable.icon_close_login);
        } else {
            llMail.setVisibility(View.INVISIBLE);
            llPhone.setVisibility(View.INVISIBLE);
            llWeb.setVisibility(View.INVISIBLE);
            llZalo.setVisibility(View.INVISIBLE);
            llFb.setVisibility(View.INVISIBLE);
            llYoutube.setVisibility(View.INVISIBLE);
            imgOpenCloseFeatureLogin.setImageResource(R.drawable.login_feature);
        }
        setContactWords();

    }

    /**
     * Starts one loaded slide animation on all six rows and a rotate animation on the toggle.
     * Opening also shows the background overlay, whose click listener closes the menu again;
     * closing removes the overlay with GONE.
     */
    private void setAnimationFloatMenu() {
        if (imgOpenCloseFeatureLogin.isSelected()) {
            Animation fromBottom = AnimationUtils.loadAnimation(this, R.anim.from_bottom_anim);
            llMail.startAnimation(fromBottom);
            llPhone.startAnimation(fromBottom);
            llWeb.startAnimation(fromBottom);
            llFb.startAnimation(fromBottom);
            llZalo.startAnimation(fromBottom);
            llYoutube.startAnimation(fromBottom);
            Animation clockWise3 = AnimationUtils.loadAnimation(this, R.anim.rotate_open_anim);
            imgOpenCloseFeatureLogin.startAnimation(clockWise3);
            background.setVisibility(View.VISIBLE);
        } else {
            Animation toBottom2 = AnimationUtils.loadAnimation(this, R.anim.to_bottom_anim);
            llMail.startAnimation(toBottom2);
            llPhone.startAnimation(toBottom2);
            llWeb.startAnimation(toBottom2);
            llFb.startAnimation(toBottom2);
            llZalo.startAnimation(toBottom2);
            llYoutube.startAnimation(toBottom2);
            Animation antiClockWise = AnimationUtils.loadAnimation(this, R.anim.rotate_close_anim);
            imgOpenCloseFeatureLogin.startAnimation(antiClockWise);
            background.setVisibility(View.GONE);
        }
    }

    /**
     * Clickability of the six contact icons follows the same selected state, so the icons respond
     * only while the menu is open.
     */
    private void setClickableFloatMenu() {
        if (imgOpenCloseFeatureLogin.isSelected()) {
            imgMail.setClickable(true);
            imgPhone.setClickable(true);
            imgWeb.setClickable(true);
            imgYoutube.setClickable(true);
            imgZalo.setClickable(true);
            imgFb.setClickable(true);
        } else {
            imgMail.setClickable(false);
            imgPhone.setClickable(false);
            imgWeb.setClickable(false);
            imgYoutube.setClickable(false);
            imgZalo.setClickable(false);
            imgFb.setClickable(false);
        }
    }

    /**
     * Shared by the flag and login listeners. Both compare against and overwrite this one
     * timestamp, so a tap on either one also blocks the other for a second.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.loadLocale();
        setContentView(R.layout.activity_login);
        // Keeps the keyboard closed when the screen opens, and resizes the window when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Opaque black status bar
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A status bar colour takes effect only with this flag, which lets the window draw the
        // system bar background.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);

        tvlanguage = findViewById(R.id.tvlanguage);
        llPhone = findViewById(R.id.llPhone);
        llMail = findViewById(R.id.llMail);
        llFb = findViewById(R.id.llFb);
        llWeb = findViewById(R.id.llWeb);
        llYoutube = findViewById(R.id.llYoutube);
        llZalo = findViewById(R.id.llZalo);
        mUsername = findViewById(R.id.edt_username);
        mPassword = findViewById(R.id.edt_pass);
        mCheckBox = findViewById(R.id.cb_remember);
        btLogin = findViewById(R.id.bt_login);
        coordinator = findViewById(R.id.coordinator);
        imgPhone = findViewById(R.id.imgPhone);
        imgOpenCloseFeatureLogin = findViewById(R.id.imgOpenCloseFeatureLogin);
        imgMail = findViewById(R.id.imgMail);
        imgWeb = findViewById(R.id.imgWeb);
        background = findViewById(R.id.background);
        flag = findViewById(R.id.flag);
        llfooter = findViewById(R.id.llfooter);
        lllogin = findViewById(R.id.lllogin);

        // Must run after the findViewById calls above, since the posted runnables dereference
        // llfooter and lllogin.
        calcuLayout();
        mUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke saves the username under remember_login_user, so the last typed
                // name comes back in setDefaultView even if no sign-in succeeded. setDefaultView's
                // own setText also passes through here and writes the same value back.
                SharedPrefs.getInstance().put("remember_login_user", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        flag.setOnClickListener(view -> {
            // Ignore repeated clicks within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Language selection is inherited; this listener only adds the one-second guard.
            showSelectLanguage();
        });

        // Tapping empty space sets the footer visible and closes the keyboard.
        coordinator.setOnClickListener(view -> {
            llfooter.setVisibility(View.VISIBLE);
            hideKeyboard(LoginActivity.this);
        });

        background.setOnClickListener(view -> {
            // Behaves exactly like the toggle's own listener. The selected state is flipped first
            // because the three helpers below all branch on the new value.
            imgOpenCloseFeatureLogin.setSelected(!imgOpenCloseFeatureLogin.isSelected());
            setVisibilityFloatMenu();
            setAnimationFloatMenu();
            setClickableFloatMenu();
            hideKeyboard(LoginActivity.this);
        });

        btLogin.setOnClickListener(view -> {
            // Ignore repeated clicks within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            String usr = mUsername.getText().toString();
            String pwd = mPassword.getText().toString();

            // Both fields must be non-empty, but whitespace counts as content, so a password of a
            // single space is sent to login as is.
            if (!usr.isEmpty() && !pwd.isEmpty()) {
                login(usr, pwd);
            } else {
                Utils.showDialogNotice(
                        LoginActivity.this, -1, Utils.getStringResourceById(R.string.title_thongbao),
                        Utils.getStringResourceById(R.string.not_full_info),
                        null, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
            }

            // Runs after either branch, so the keyboard closes whether or not a request was sent.
            InputMethodManager inputManager = (InputMethodManager)
                    getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
            }
        });

        imgPhone.setOnClickListener(view -> {
            // What the call action does is left to Utils.showCallCenter.
            Utils.showCallCenter(LoginActivity.this);
        });

        imgMail.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.object_mail));
                // Any exception while starting the chooser, not only the lack of a mail app, ends
                // in the toast below.
                startActivity(Intent.createChooser(intent, "Email via..."));

            } catch (Exception e) {
                Toast.makeText(LoginActivity.this, "No app to send email. Please install at least one", Toast.LENGTH_SHORT).show();
            }
        });

        imgWeb.setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://company.example/"));
            // Opens the site in whichever app handles the link.
            startActivity(i);
        });

        imgOpenCloseFeatureLogin.setOnClickListener(view -> {
            // Same sequence as the overlay listener: flip first, then visibility, animation and
            // clickability.
            imgOpenCloseFeatureLogin.setSelected(!imgOpenCloseFeatureLogin.isSelected());
            setVisibilityFloatMenu();
            setAnimationFloatMenu();
            setClickableFloatMenu();
            hideKeyboard(LoginActivity.this);
        });

        imgFb = findViewById(R.id.imgFb);
        imgFb.setOnClickListener(v -> {
            String FACEBOOK_URL = "https://www.facebook.com/examplepage/";
            String FACEBOOK_PAGE_ID = "FACEBOOK_PAGE_ID_PLACEHOLDER";
            // Tries the page's own app by package with its in-app URI first; openLink falls back
            // to the web URL if no activity matches.
            openLink("fb://page/" + FACEBOOK_PAGE_ID, "com.facebook.katana",
                    FACEBOOK_URL);
        });

        imgYoutube = findViewById(R.id.imgYoutube);
        imgYoutube.setOnClickListener(v -> {
            try {
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID_PLACEHOLDER"));
                // Pinning the package sends the link to that app only. If it is not installed,
                // ActivityNotFoundException reopens the same link without a package, so a browser
                // can take it.
                viewIntent.setPackage("com.google.android.youtube");
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID_PLACEHOLDER"));
                startActivity(viewIntent);
            }
        });

        imgZalo = findViewById(R.id.imgZalo);
        imgZalo.setOnClickListener(v -> {
            try {
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("https://zalo.me/ZALO_ID_PLACEHOLDER"));
                // Same app-first, browser-fallback pattern as the channel link above.
                viewIntent.setPackage("com.zing.zalo");
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("https://zalo.me/ZALO_ID_PLACEHOLDER"));
                startActivity(viewIntent);
            }
        });


        // Labels are set before setDefaultView, which may start an automatic sign-in or the notice
        // fetch.
        updateLanguage();
        setDefaultView();

    }

    /**
     * Both size changes are posted to their views' queues, so they are applied after onCreate has
     * returned. The casts require llfooter to sit in a LinearLayout and lllogin in a
     * ConstraintLayout.
     */
    private void calcuLayout() {
        llfooter.post(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetricsPhone = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetricsPhone);

                int widthPhone = displayMetricsPhone.widthPixels;
                int HeightPhone = displayMetricsPhone.heightPixels;


                LinearLayout.LayoutParams paramLayoutFooter2 = (LinearLayout.LayoutParams) llfooter.getLayoutParams();
                // The footer takes a third of the screen height. For example, a 2400 px tall
                // display gives 800 px.
                paramLayoutFooter2.height = HeightPhone / 3;
                llfooter.setLayoutParams(paramLayoutFooter2);
            }
        });
        lllogin.post(new Runnable() {
            @Override
            public void run() {
                // Only tablets get the narrower login column; on phones its width stays as laid
                // out.
                if (DeviceProperties.isTablet(MyApp.getContext())) {


                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetricsPhone = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(displayMetricsPhone);

                    int widthPhone = displayMetricsPhone.widthPixels;

                    ConstraintLayout.LayoutParams paramLayoutLogin2 = (ConstraintLayout.LayoutParams) lllogin.getLayoutParams();
                    // Half the screen width. For example, a 1600 px wide tablet gives an 800 px
                    // column.
                    paramLayoutLogin2.width = widthPhone / 2;
                    lllogin.setLayoutParams(paramLayoutLogin2);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the version rule, with the dialog enabled, each time the screen comes to the
        // front. The prompt is shown or dismissed to match the config current at that moment.
        checkRemoteVersionCode(true);
    }

    /**
     * Restores the form from SharedPrefs and decides what happens at start. With remember-me
     * stored as checked, auto-login sends the stored pair to login; otherwise the token-less
     * notices are fetched. With remember-me off, only the username is restored, the password field
     * is cleared, and the notices are fetched the same way.
     */
    private void setDefaultView() {
        isRememberAndAutoLogin = SharedPrefs.getInstance().get("remember_login_status", Boolean.class);
        String userName = SharedPrefs.getInstance().get("remember_login_user", String.class);
        String passWord = SharedPrefs.getInstance().get("remember_login_pass", String.class);
        if (SharedPrefs.getInstance().get("remember_login_check", Boolean.class)) {
            mCheckBox.setChecked(SharedPrefs.getInstance().get("remember_login_check", Boolean.class));
            if (isRememberAndAutoLogin) {
                // If the stored pair is the fixed wifi pair, auto sign-in is skipped and only a
                // debug line is logged, so the stream screen is not opened on its own.
                if (userName.equals("wifi_viewer") && passWord.equals("WIFI_PASSWORD_PLACEHOLDER")) {
                    Log.d("Login", "Đã đăng nhập vào app wifi");
                } else {
                    login(userName, passWord);
                }
            } else {
                // checkRemoteVersionCode(false) checks without showing a prompt. The fetch runs
                // only when the version passes and the app-wide flag is unset. Setting the flag
                // stops later creations of this screen from fetching again while it stays set.
                if (checkRemoteVersionCode(false) && !MyApp.getInstance().isGetThongBaoNoToken) {
                    getThongBao("", this, null);
                    MyApp.getInstance().isGetThongBaoNoToken = true;
                }
            }
            // login reads its arguments, not these fields, so filling them after the call does not
            // change what is sent.
            mUsername.setText(userName);
            mPassword.setText(passWord);
        } else {
            mUsername.setText(userName);
            mPassword.setText("");
            if (checkRemoteVersionCode(false) && !MyApp.getInstance().isGetThongBaoNoToken) {
                getThongBao("", this, null);
                MyApp.getInstance().isGetThongBaoNoToken = true;
            }
        };

    }

    /**
     * Returns false when the JSON under android_remote_version_code_config rules out 76 and
     * carries a non-empty comment. It returns true otherwise, including when no config object
     * exists, the JSON parses to null, or the comment is empty. 76 is ruled out when it is below
     * minimumAllowedVersionCode (for example, a minimum of 80) or listed in listBanVersionCode
     * (for example, [70, 76]). A minimum of exactly 76 alone does not rule it out.
     */
    private boolean checkRemoteVersionCode(boolean showDialog) {
        FirebaseRemoteConfig firebaseRemoteConfig = AppConfigs.getInstance().getConfig();
        if (firebaseRemoteConfig != null) {
            String jsonConfig = firebaseRemoteConfig.getString("android_remote_version_code_config");
            RemoteVersionCodeConfig remoteVersionCodeConfig = new Gson().fromJson(jsonConfig, RemoteVersionCodeConfig.class);
            if (remoteVersionCodeConfig != null) {
                String comment = null;
                if (remoteVersionCodeConfig.getMinimumAllowedVersionCode() != null &&
                        76 < remoteVersionCodeConfig.getMinimumAllowedVersionCode()) {
                    comment = remoteVersionCodeConfig.getComment();
                } else if (remoteVersionCodeConfig.getListBanVersionCode() != null &&
                        remoteVersionCodeConfig.getListBanVersionCode().contains(76)) {
                    comment = remoteVersionCodeConfig.getComment();
                }
                if (comment != null && !comment.isEmpty()) {
                    if (showDialog) {
                        // A new prompt is built only when none is held or the held one has stopped
                        // showing. This keeps repeated onResume calls from stacking prompts.
                        if (updateDialog == null || !updateDialog.getDialog().isShowing()) {
                            updateDialog = new FancyGifDialog.Builder(this)
                                .setTitle("Cập nhật")
                                .setMessage(comment)
                                .setPositiveBtnText(Utils.getStringResourceById(R.string.user_btn_cap_nhat))
                                .setTitleTextColor(R.color.base_white_color)
                                .setDescriptionTextColor(R.color.md_grey_800)
                                .setPositiveBtnBackground(R.color.md_green_500)
                                .setGifResource(R.drawable.caylent_rocket_dribbble_shot)
                                .isCancellable(false)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Dropping the reference lets the next check build a fresh
                                        // prompt.
                                        updateDialog = null;
                                    }
                                })
                                .OnPositiveClicked(new FancyGifDialogListener() {
                                    @Override
                                    public void OnClick() {
                                        // The only button on the prompt hands off to
                                        // Utils.launchGooglePlay.
                                        Utils.launchGooglePlay(LoginActivity.this);
                                    }
                                })
                                .build();
                        }
                    }
                    // A ruled-out version returns false even without a dialog, which stops login
                    // and the notice fetch in setDefaultView.
                    return false;
                }
            }
        }
        // Reached whenever the version passes. A prompt left from an earlier failing check is
        // dismissed, but the field keeps its reference.
        if (updateDialog != null) {
            updateDialog.getDialog().dismiss();
        }
        return true;
    }

    @Override
    public void updateLanguage() {
        ImageView imgChangeLanguage = findViewById(R.id.imgChangeLanguage);
        if (LanguageUtils.getCurrentLanguage().getCode().equals("en")) {
            imgChangeLanguage.setImageResource(R.drawable.united_kingdom);
            tvlanguage.setText(getString(R.string.language_english));
        } else {
            imgChangeLanguage.setImageResource(R.drawable.vietnam);
            tvlanguage.setText(getString(R.string.language_vietnamese));
        }
        setTextLanguage();
    }

    @Override
    public void onThongBao(List<ThongBao> listThongBao, String toke) {
        // Adds nothing to the inherited handling of fetched notices.
        super.onThongBao(listThongBao, toke);

    }

    /**
     * Tries the link in the given package first. If no activity in that package handles it,
     * ActivityNotFoundException sends the fallback link to any app. Both intents carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void openLink(String link, String packageData, String referLink) {
        try {
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage(packageData);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse(referLink);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Hides the keyboard using the given view's window token. The listeners here pass
     * LoginActivity.this, an Activity, so they resolve to the static overload below instead.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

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
     * Has two paths. The fixed wifi pair never reaches the server and only needs a connection to
     * open WatchingWifiFromDeviceActivity. Any other pair is sent with loginV4 only if
     * checkRemoteVersionCode(true) passes; otherwise the call does nothing beyond the update
     * prompt.
     */
    public void login(String usr, String pwd) {
        if (usr.equals("wifi_viewer") && pwd.equals("WIFI_PASSWORD_PLACEHOLDER")) {
            // A missing connection only shows a Snackbar, and nothing is stored on this path.
            if (!HttpUtils.isConnectingToInternet(this)) {
                Snackbar.make(findViewById(R.id.bt_login), R.string.ket_noi_mang, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                Intent i = new Intent(this, WatchingWifiFromDeviceActivity.class);
                startActivity(i);
            }
        } else {
            if (checkRemoteVersionCode(true)) {
                // The loading key "login" must match the dismissLoading calls in the callbacks and
                // in getRole.
                MyApp.getInstance().showLoading(this, "login");
                UserLoginRequest userLoginRequest = new UserLoginRequest(usr, pwd);
                // Retrofit delivers these callbacks on the Android main thread, so views and
                // dialogs are touched directly.
                API.getAPILoginService().loginV4(userLoginRequest).enqueue(new Callback<AuthObject>() {
                    @Override
                    public void onResponse(@NonNull Call<AuthObject> call, @NonNull Response<AuthObject> response) {
                        String message = null;
                        // An HTTP error or an empty body counts as a failed login and shows the
                        // generic message.
                        if (!response.isSuccessful() || response.body() == null) {
                            message = Utils.getStringResourceById(R.string.login_that_bai);
                        } else {
                            // Status 1 means success. The credentials go to SharedPrefs, and
                            // remember_login_pass gets the password only when the box is checked,
                            // otherwise an empty string. remember_login_status is set true on
                            // every success, so the next start signs in on its own only if
                            // remember_login_check was also stored true.
                            if (response.body().getStatus() == 1) {
                                MyApp.token = response.body().getToken();
                                SharedPrefs.getInstance().put(REF_TOKEN, response.body().getToken());
                                SharedPrefs.getInstance().saveUsername(usr);
                                SharedPrefs.getInstance().savePassword(pwd);
                                SharedPrefs.getInstance().put("remember_login_pass", mCheckBox.isChecked() ? pwd : "");
                                SharedPrefs.getInstance().put("remember_login_check", mCheckBox.isChecked());
                                SharedPrefs.getInstance().put("remember_login_status", true);
                                getRole(MyApp.token);
                                // Returns before the dismiss below, so the "login" loading stays
                                // up until getRole swaps it.
                                return;
                            } else {
                                // Any other status shows the server's description when present,
                                // otherwise a local wrong-login message.
                                if (response.body().getDescription() != null) {
                                    message = response.body().getDescription();
                                } else {
                                    message = Utils.getStringResourceById(R.string.caidat_login_sai);
                                }
                            }
                        }

                        if (message != null) {
                            Utils.showDialogNotice(
                                    LoginActivity.this,
                                    -1,
                                    LoginActivity.this.getString(R.string.title_thongbao),
                                    message,
                                    null,
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {

                                        }
                                    });
                        }
                        MyApp.getInstance().dismissLoading(LoginActivity.this, "login");
                    }

                    @Override
                    public void onFailure(@NonNull Call<AuthObject> call, @NonNull Throwable t) {
                        // Closes the loading first, then picks the message by exception type: a
                        // timeout message, the network message for an unknown host, or the generic
                        // failure.
                        MyApp.getInstance().dismissLoading(LoginActivity.this, "login");
                        String message = null;
                        if (t instanceof SocketTimeoutException) {
                            message = Utils.getStringResourceById(R.string.login_fail_timeout);
                        } else if (t instanceof UnknownHostException) {
                            message = Utils.getStringResourceById(R.string.ket_noi_mang);
                        } else {
                            message = Utils.getStringResourceById(R.string.login_that_bai);
                        }
                        if (message != null) {
                            Utils.showDialogNotice(
                                    LoginActivity.this,
                                    -1,
                                    LoginActivity.this.getString(R.string.title_thongbao),
                                    message,
                                    null,
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {

                                        }
                                    });
                        }
                    }
                });
            }
        }

    }

    public void getRole(String token) {
        // Once the activity is finishing, it starts no loading swap and no request.
        if (isFinishing()) {
            return;
        }
        // Swaps the "login" indicator for "getRoleSplash"; both keys must match those passed to
        // showLoading.
        MyApp.getInstance().dismissLoading(LoginActivity.this, "login");
        MyApp.getInstance().showLoading(this, "getRoleSplash");
        API.getAPILoginService().getRole(token).enqueue(new Callback<RoleResponse>() {
            @Override
            public void onResponse(@NonNull Call<RoleResponse> call, @NonNull Response<RoleResponse> response) {
                MyApp.getInstance().dismissLoading(LoginActivity.this, "getRoleSplash");

                // Errors here show a Snackbar on the login button instead of a dialog, and the
                // user stays on the form with the token already stored.
                if (!response.isSuccessful() || response.body() == null) {
                    Snackbar.make(findViewById(R.id.bt_login), R.string.login_that_bai, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }

                if (response.body() != null) {
                    // Only status 1 stores the role on the app and moves on. finish() removes this
                    // screen, so Back does not return to it.
                    if (response.body().getStatus() == 1) {
                        MyApp.getInstance().setRole(response.body());
                        Intent intent = new Intent(LoginActivity.this, FeatureActivity1.class);
                        startActivity(intent);
                        finish();
                    } else
                        Snackbar.make(findViewById(R.id.bt_login), "Lấy quyền thất bại", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RoleResponse> call, @NonNull Throwable t) {
                MyApp.getInstance().dismissLoading(LoginActivity.this, "getRoleSplash");
                // Uses the same exception-to-message mapping as the login failure path, shown as a
                // Snackbar.
                if (t instanceof SocketTimeoutException) {
                    Snackbar.make(findViewById(R.id.bt_login), R.string.login_fail_timeout, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (t instanceof UnknownHostException) {
                    Snackbar.make(findViewById(R.id.bt_login), R.string.ket_noi_mang, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    Snackbar.make(findViewById(R.id.bt_login), R.string.login_that_bai, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });
    }
}
