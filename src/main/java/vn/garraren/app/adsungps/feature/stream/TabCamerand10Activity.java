/*
 * Hosts four device-video screens in one frame: an image list, live stream, playback and a cloud
 * video list, each a fragment chosen from the bottom navigation. Each switch is allowed only when
 * listRolend10 holds the matching role string, and only after a confirmation dialog while
 * countRecord is above 0 or PlayBackFragment.recordPlayBack is false. Picking a company runs
 * getAllGroupByCompanyId, then setUpCallData, which loads the fragment for TabSelected and starts
 * getDeviceStatus and setUpSocket. Picking a group skips the group reload and starts only the last
 * two. State is shared with the fragments through public static fields on this class and on the
 * fragment classes. onCreate must build the dialogs and bind the views before setUpGUIOption
 * starts any request.
 */
package vn.garraren.app.adsungps.feature.stream;

import static vn.garraren.app.adsungps.MyApp.token;
import static vn.garraren.app.adsungps.feature.FeatureActivity1.CompanyPosition;
import static vn.garraren.app.adsungps.feature.FeatureActivity1.changeCompany;
import static vn.garraren.app.adsungps.feature.FeatureActivity1.companySelected;
import static vn.garraren.app.adsungps.feature.FeatureActivity1.listRolend10;
import static vn.garraren.app.adsungps.feature.FeatureActivity1.mListCarGroup;
import static vn.garraren.app.adsungps.feature.FeatureActivity1.mListCompany;
import static vn.garraren.app.adsungps.feature.stream.PlayBackFragment.recordPlayBack;
import static vn.garraren.app.adsungps.feature.stream.VideoStorageFragment.tabRadioGroup;
import static vn.garraren.app.adsungps.feature.stream.VideoStreamFragment.countRecord;
import static vn.garraren.app.adsungps.feature.stream.VideoStreamFragment.tvDiaChi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CompanyClickListener;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.CustomDialogInterfaceCancel;
import vn.garraren.app.adsungps.adapter.GroupCarAdapter;
import vn.garraren.app.adsungps.adapter.RecyclerCompanyApdapter;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;
import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.DeviceStatusResponse;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.DeviceStatusListCallback;
import vn.garraren.app.adsungps.network.retrofit2.SignalRHubConnectionCallback;
import vn.garraren.app.adsungps.util.SharedPrefs;

/**
 * Screen state lives in public static fields, so the fragments and the other activities can read
 * and reset it without a reference to this instance. Because of that, destroyData and the exit
 * paths reset those fields by hand.
 */
public class TabCamerand10Activity extends BaseActivity {
    public static AppBarLayout bar;
    public static ImageView imgEyes;
    public static LinearLayout llCompanyname, llGroupCarName, llOption;
    public static FrameLayout frame_container;
    public static BottomNavigationView navigationView;
    /**
     * Device, camera and status lists shared with the fragments. The company and group pickers set
     * mListCamera and mListCameraStorage to null, so any code that reads them has to allow for
     * null.
     */
    public static List<Device> mListDevice = new ArrayList<>();
    public static List<Camera> mListCamera = new ArrayList<>();
    public static List<Camera> mListCameraStorage = new ArrayList<>();
    /**
     * getDeviceStatus replaces this list as a whole, and the socket callback updates its entries
     * in place by matching getBs.
     */
    public static List<DeviceStatus> mDeviceStatus = new ArrayList<>();
    /**
     * Rebuilt by setUpCallData. The all-groups entry comes first, followed by one entry per group
     * from the server. The group picker's adapter works directly on this list.
     */
    public static ArrayList<GroupCarSearch> groupCarSearches = new ArrayList<>();
    /**
     * The group passed to setUpSocket. It is set from the picked entry's getId and returns to 0 on
     * a company change, when setUpGUIOption sees changeCompany, and in destroyData.
     */
    public static int GroupCarId = 0;
    /**
     * The selected device and cameras. The exit paths and the pickers set these to null so that a
     * reopened screen does not act on a stale selection.
     */
    public static Device deviceClick = null;
    public static Camera cameraStreamClick = null;
    public static Camera cameraPlayBackClick = null;
    public static Camera cameraVideoStorage = null;
    /**
     * Set in onCreate to the manufacturer and the model joined by a slash, for example "Acme/X1".
     */
    public static String deviceName = "";
    public static boolean checkAutoLoad = false;
    public static boolean checkAutoLoadStorage = false;
    public static boolean sortCheckClick = true;
    /**
     * Taken from the "BienSoCamera" extra in setUpGUIOption, or "" when the extra is missing.
     */
    public static String BienSoCamera = "";
    public static String ad = "";
    /**
     * Filled from the "lat" and "lng" extras only when the intent opens tab 2, and left unchanged
     * otherwise.
     */
    public static Float lat = 0.0f, lng = 0.0f;
    public static EditText edtSearch;
    private ImageView imgBack, imgCar;
    private TextView tvCompanyName, txtCompanyName, txtGroupCarName;
    /**
     * Rebuilt from mListCompany each time the company picker opens, so the company index in each
     * entry matches mListCompany.
     */
    private final ArrayList<CompanySearch> companySearches = new ArrayList<>();
    private RecyclerCompanyApdapter companyAdapter;
    private GroupCarAdapter groupCarAdapter;
    /**
     * 1 is the image list, 2 the live stream, 3 playback and 4 cloud video. It starts at 1 unless
     * the "tabNd10Select" extra gives another value.
     */
    private int TabSelected = 1;
    Intent intent = getIntent();
    /**
     * Start time of the last accepted picker tap, compared with SystemClock.elapsedRealtime to
     * ignore taps that come within 1000 ms of it.
     */
    private long mLastClickTime = 0L;
    /**
     * True between onStart and onStop. While it is false, getDeviceStatus does not push status to
     * adapters or show failure dialogs, and the token check in checkToken does not finish the
     * screen.
     */
    boolean active = false;

    //load AlertDialog
    private AlertDialog loadDeviceStatus, loadGroupCar;

    /**
     * Must run before any call to showLoadGroupCar, because that method dereferences loadGroupCar.
     */
    private void createLoadDialog() {
        loadDeviceStatus = new LoadingAlertDialog().createLoadingDialog(this);
        loadGroupCar = new LoadingAlertDialog().createLoadingDialog(this);
    }

    /**
     * Shows the dialog when it is hidden and hides it when it is showing. getAllGroupByCompanyId
     * calls it once before its request and once in each callback, so every request both shows and
     * hides the dialog, and those calls must stay paired.
     */
    private void showLoadGroupCar() {
        if (!loadGroupCar.isShowing()) {
            loadGroupCar.show();
        } else {
            loadGroupCar.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before addControl looks up its views.
        setContentView(R.layout.activity_tab_camerand10);
        active = true;
        deviceName = Build.MANUFACTURER + "/" + Build.MODEL;
        createLoadDialog();
        // addControl runs before addEvent because the listeners are attached to views it finds.
        // Both run before setUpGUIOption, which writes into those views.
        addControl();
        addEvent();
        // Assigned before setUpGUIOption, because setUpCallData calls
        // navigationView.setSelectedItemId when TabSelected is 2.
        navigationView = findViewById(R.id.navigation);
        navigationView.setOnItemSelectedListener(mOnNavigationItemSelectedListener);
        // With ADJUST_PAN the window slides up over the keyboard instead of resizing, so the
        // fragment frame keeps its size while a search field is focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setUpGUIOption();
    }

    /**
     * Converts using the display density, for example 16 dp on a 2.0-density screen gives 32.0 px.
     */
    public float convertDpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Attaches the back button and the two picker listeners. All three read views that addControl
     * has already bound.
     */
    private void addEvent() {
        imgBack.setOnClickListener(v -> {
            // While countRecord is above 0, leaving needs confirmation. Confirming clears the
            // count and the selections before finish, so the shared statics do not carry into the
            // next visit.
            if (countRecord > 0) {
                WarningDialog warningDialog = new WarningDialog(this);
                warningDialog.startLoadingAlertDialog();
                warningDialog.setTitle(getString(R.string.record));
                warningDialog.setContent(getString(R.string.recording_exit));
                warningDialog.setCancelClick(di -> warningDialog.dissmissDialog());
                warningDialog.setPisitiveButton(getString(R.string.status_true), new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        countRecord = 0;
                        VideoStorageFragment.cameraClick = 0;
                        deviceClick = null;
                        cameraStreamClick = null;
                        cameraPlayBackClick = null;
                        warningDialog.dissmissDialog();
                        finish();
                    }
                });
                warningDialog.setNegativeButton(getString(R.string.status_false), view -> warningDialog.dissmissDialog());
            } else {
                // recordPlayBack false gets the same confirmation as a stream recording. On
                // confirm it is set back to true so that the later tab and picker checks allow
                // their actions again.
                if (!PlayBackFragment.recordPlayBack) {
                    WarningDialog warningDialog = new WarningDialog(this);
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.record));
                    warningDialog.setContent(getString(R.string.recording_exit));
                    warningDialog.setCancelClick(di -> warningDialog.dissmissDialog());
                    warningDialog.setPisitiveButton(getString(R.string.status_true), view -> {
                        countRecord = 0;
                        PlayBackFragment.recordPlayBack = true;
                        VideoStorageFragment.cameraClick = 0;
                        deviceClick = null;
                        cameraStreamClick = null;
                        cameraPlayBackClick = null;
                        warningDialog.dissmissDialog();
                        finish();
                    });
                    warningDialog.setNegativeButton(getString(R.string.status_false), view -> warningDialog.dissmissDialog());
                } else {
                    // Nothing is recording, so the selections are cleared and the screen closes
                    // without a dialog.
                    countRecord = 0;
                    deviceClick = null;
                    cameraStreamClick = null;
                    cameraPlayBackClick = null;
                    finish();
                }
            }

        });
        llCompanyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recordPlayBack is false the picker does not open, and only a toast is
                // shown.
                if (!PlayBackFragment.recordPlayBack) {
                    Toast.makeText(MyApp.getContext(), "Vui lòng tắt ghi hình trước khi chuyển công ty", Toast.LENGTH_SHORT).show();
                } else {
                    companySearches.clear();
                    // Debounce: if the previous accepted tap came at 10000 ms and this one at
                    // 10600 ms, the difference of 600 is under 1000 and the tap is dropped.
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    AlertDialog.Builder builder = new AlertDialog.Builder(TabCamerand10Activity.this);
                    View v1 = getLayoutInflater().inflate(R.layout.custom_company_dialog, null);
                    EditText editText = v1.findViewById(R.id.edtSearch);
                    RecyclerView listViewCompany = v1.findViewById(R.id.lvOption);

                    LinearLayoutManagerWithSmoothScroller layoutManagerWithSmoothScroller = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), 0.1f);

                    listViewCompany.setLayoutManager(layoutManagerWithSmoothScroller);
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(listViewCompany.getContext()
                            , layoutManagerWithSmoothScroller.getOrientation());

                    listViewCompany.addItemDecoration(dividerItemDecoration);
                    ImageView imgClose = v1.findViewById(R.id.imgCloseDialog);
                    builder.setView(v1);
                    // Cancelling by back or an outside tap clears the search so that the next open
                    // starts unfiltered and with the keyboard closed.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            editText.setText("");
                            editText.clearFocus();
                            hideKeyboard(editText);
                        }
                    });
                    // Each entry keeps its index in mListCompany, so a filtered adapter position
                    // can still be mapped back to the company. The label is the id and the name
                    // joined by a hyphen, for example "12-Fleet".
                    if (mListCompany != null) {
                        for (int i = 0; i < mListCompany.size(); i++) {
                            companySearches.add(new CompanySearch(i, mListCompany.get(i).getId() + "-" + mListCompany.get(i).getName(), mListCompany.get(i).getId()));
                        }
                    }
                    // Finds the index of the current company by id. If ids repeat, the last match
                    // wins, and if nothing matches, CompanyPosition keeps its old value.
                    if (companySelected != null) {
                        for (int i = 0; i < mListCompany.size(); i++) {
                            if (companySelected.getId() == mListCompany.get(i).getId()) {
                                CompanyPosition = i;
                            }
                        }
                    }
                    // A new adapter is built on every open so that it reflects the list that was
                    // just rebuilt.
                    companyAdapter = new RecyclerCompanyApdapter(TabCamerand10Activity.this, companySearches);
                    listViewCompany.setAdapter(companyAdapter);
                    AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // While countRecord is above 0 the dialog is built but not shown, and a toast
                    // is shown instead.
                    if (countRecord <= 0) {
                        dialog.show();
                    } else {
                        Toast.makeText(MyApp.getContext(), "Bạn đang thực hiện ghi hình không thể chuyển công ty", Toast.LENGTH_SHORT).show();
                    }
                    // The close icon clears the search and hides the keyboard just as cancelling
                    // does. The isShowing check avoids dismissing a dialog that is not on screen.
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editText.setText("");
                            editText.clearFocus();
                            hideKeyboard(editText);
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                    });

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Every keystroke reruns the adapter filter with the whole current
                            // text.
                            companyAdapter.getFilter().filter(s);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    companyAdapter.setOnItemClickListener(new CompanyClickListener() {
                        @Override
                        public void onClick(View v, CompanySearch companySearch, int position) {
                            // This check runs at click time, not at open time, because countRecord
                            // can change while the dialog is open. Only the dialog's positive
                            // button then switches the company.
                            if (countRecord > 0) {
                                WarningDialog warningDialog = new WarningDialog(TabCamerand10Activity.this);
                                warningDialog.startLoadingAlertDialog();
                                warningDialog.setTitle(getString(R.string.record));
                                warningDialog.setContent(Html.fromHtml("Bạn đang thực hiện ghi hình. Bạn có chắc chắn muốn chuyển công ty không?" + "Thiết bị sẽ tự động lưu lại video khi bạn chuyển."));
                                warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface) {
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setPisitiveButton(getString(R.string.chuyen), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        // The choice is stored under "company_selected" and
                                        // GroupCarId returns to 0, so the reload starts from
                                        // all groups. Camera lists and selections are dropped so
                                        // fragments do not keep the previous company's devices.
                                        // getAllGroupByCompanyId then reloads groups, which
                                        // reloads the fragment and device status.
                                        CompanyPosition = companySearch.getCompanyPosition();
                                        companySelected = mListCompany.get(CompanyPosition);
                                        SharedPrefs.getInstance().put("company_selected", companySelected);
                                        txtCompanyName.setText(companySelected.getId() + "-" + companySelected.getName());
                                        changeCompany = true;
                                        GroupCarId = 0;
                                        llOption.setBackgroundColor(Color.WHITE);
                                        if (VideoStreamFragment.tvDiaChi != null) {
                                            VideoStreamFragment.tvDiaChi.setText("");
                                        }
                                        TabCamerand10Activity.mListCamera = null;
                                        TabCamerand10Activity.mListCameraStorage = null;
                                        TabCamerand10Activity.deviceClick = null;
                                        TabCamerand10Activity.cameraStreamClick = null;
                                        TabCamerand10Activity.cameraPlayBackClick = null;
                                        TabCamerand10Activity.cameraVideoStorage = null;
                                        VideoStorageFragment.mListVideoLogDisplay.clear();
                                        getAllGroupByCompanyId(companySelected.getId());
                                        editText.setText("");
                                        editText.clearFocus();
                                        hideKeyboard(editText);
                                        countRecord = 0;
                                        dialog.dismiss();
                                        warningDialog.dissmissDialog();
                                    }
                                });
                            } else {
                                // Same switch as the confirmed branch, but countRecord is already
                                // 0 here, and saveData is cleared only on this path.
                                CompanyPosition = companySearch.getCompanyPosition();
                                companySelected = mListCompany.get(CompanyPosition);
                                SharedPrefs.getInstance().put("company_selected", companySelected);
                                txtCompanyName.setText(companySelected.getId() + "-" + companySelected.getName());
                                changeCompany = true;
                                GroupCarId = 0;
                                llOption.setBackgroundColor(Color.WHITE);
                                if (VideoStreamFragment.tvDiaChi != null) {
                                    VideoStreamFragment.tvDiaChi.setText("");
                                }
                                VideoStorageFragment.saveData = false;
                                TabCamerand10Activity.mListCamera = null;
                                TabCamerand10Activity.mListCameraStorage = null;
                                TabCamerand10Activity.deviceClick = null;
                                TabCamerand10Activity.cameraStreamClick = null;
                                TabCamerand10Activity.cameraPlayBackClick = null;
                                TabCamerand10Activity.cameraVideoStorage = null;
                                VideoStorageFragment.mListVideoLogDisplay.clear();
                                // Reloading the groups also reloads the fragment and the status,
                                // because the successful response reaches setUpCallData.
                                getAllGroupByCompanyId(companySelected.getId());
                                editText.setText("");
                                editText.clearFocus();
                                hideKeyboard(editText);
                                dialog.dismiss();
                            }
                        }
                    });
                }

            }
        });
        llGroupCarName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PlayBackFragment.recordPlayBack) {
                    // The "recording" string is a format with one slot, filled here with the
                    // table_doi text.
                    String str = String.format(getString(R.string.recording), getString(R.string.table_doi));
                    Toast.makeText(MyApp.getContext(), str, Toast.LENGTH_SHORT).show();
                } else {
                    // The debounce shares mLastClickTime with the company picker, so a tap on one
                    // picker within 1000 ms of the other is also dropped.
                    companySearches.clear();
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    AlertDialog.Builder builder = new AlertDialog.Builder(TabCamerand10Activity.this);
                    View v1 = getLayoutInflater().inflate(R.layout.custom_groupcar_dialog, null);
                    EditText editText = v1.findViewById(R.id.edtSearch);
                    ListView listViewGroupCar = v1.findViewById(R.id.lvOption);
                    ImageView imgClose = v1.findViewById(R.id.imgCloseDialog);
                    builder.setView(v1);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            editText.setText("");
                            editText.clearFocus();
                            hideKeyboard(editText);
                        }
                    });

                    // The adapter wraps the shared groupCarSearches list, so it shows the groups
                    // from the last successful group load.
                    groupCarAdapter = new GroupCarAdapter(TabCamerand10Activity.this, groupCarSearches);
                    listViewGroupCar.setAdapter(groupCarAdapter);
                    AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // With only the all-groups entry (size 1) the dialog is never shown and no
                    // message appears. With groups present but countRecord above 0, a toast is
                    // shown instead.
                    if (groupCarSearches.size() > 1) {
                        if (countRecord <= 0) {
                            dialog.show();
                        } else {
                            String str = String.format(getString(R.string.recording), getString(R.string.table_doi));
                            Toast.makeText(MyApp.getContext(), str, Toast.LENGTH_SHORT).show();
                        }
                    }
                    imgClose.setOnClickListener(v2 -> {
                        editText.setText("");
                        editText.clearFocus();
                        hideKeyboard(editText);
                        if (dialog.isShowing())
                            dialog.dismiss();
                    });
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            groupCarAdapter.getFilter().filter(s);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    listViewGroupCar.setOnItemClickListener((parent, view, position, id) -> {
                        // The item is taken from the adapter rather than from groupCarSearches
                        // because filtering changes what each position refers to.
                        GroupCarSearch groupCarSearch = (GroupCarSearch) groupCarAdapter.getItem(position);
                        GroupCarId = groupCarSearch.getId();
                        txtGroupCarName.setText(groupCarSearch.getGroupCarName());
                        editText.setText("");
                        editText.clearFocus();
                        hideKeyboard(editText);
                        // Selections and camera lists are dropped so that the fragments reload
                        // them for the new group.
                        TabCamerand10Activity.mListCamera = null;
                        TabCamerand10Activity.mListCameraStorage = null;
                        TabCamerand10Activity.deviceClick = null;
                        TabCamerand10Activity.cameraStreamClick = null;
                        TabCamerand10Activity.cameraPlayBackClick = null;
                        TabCamerand10Activity.cameraVideoStorage = null;
                        VideoStorageFragment.mListVideoLogDisplay.clear();
                        llOption.setBackgroundColor(Color.WHITE);
                        // Changing the group keeps the current fragment and only requests fresh
                        // status and a new socket for the company and GroupCarId.
                        getDeviceStatus(companySelected.getId());
                        setUpSocket(companySelected.getId(), GroupCarId);
                        dialog.dismiss();
                    });
                }
            }
        });
    }

    /**
     * Loads the groups of company id. On success it caches them in mListCarGroup and runs
     * setUpCallData. A 401 reply closes the screen, and network failures open a dialog that
     * depends on the type of error.
     */
    public void getAllGroupByCompanyId(int id) {
        showLoadGroupCar();
        // Cleared before the request because setUpCallData only appends, so a repeated load would
        // otherwise duplicate every group.
        groupCarSearches.clear();
        API.getAPIMainService().getGroupByCompany(token, id).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Only status 1 counts as success. Any other status leaves
                        // groupCarSearches empty and loads no fragment, and the loader is still
                        // hidden below.
                        if (response.body().getStatus() == 1) {
                            List<CarGroup> carGroupList = new ArrayList<>();
                            carGroupList = response.body().getGroupList();
                            // Cached so that setUpGUIOption can skip this request on the next open
                            // when the cached groups belong to the selected company.
                            mListCarGroup = response.body().getGroupList();
                            setUpCallData(carGroupList);
                        }
                    }
                } else {
                    // A 401 closes the screen. Other HTTP errors only hide the loader.
                    if (response.code() == 401) {
                        finish();
                    }
                }
                // Second half of the loader toggle pair started at the top of this method.
                showLoadGroupCar();
            }

            @Override
            public void onFailure(Call<CarGroupResponse> call, Throwable t) {
                showLoadGroupCar();
                // A host lookup failure counts as lost connection, and a timeout is recognised by
                // its type or by the message "timeout". Any other failure also falls back to the
                // lost-connection dialog.
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else if (t instanceof SocketTimeoutException || "timeout".equals(t.getMessage())) {
                    WarningDialog warningDialog = new WarningDialog(TabCamerand10Activity.this);
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setEnable(false);
                    warningDialog.setTitle(TabCamerand10Activity.this.getString(R.string.detail_car_memory_error));
                    warningDialog.setContent(TabCamerand10Activity.this.getString(R.string.server_connection_timeout));
                    // The retry uses companySelected's id at click time, not the id of the failed
                    // call.
                    warningDialog.setPisitiveButton(TabCamerand10Activity.this.getString(R.string.reload), view -> {
                        getAllGroupByCompanyId(companySelected.getId());
                        warningDialog.dissmissDialog();
                    });
                    // The only other choice closes the screen, so the user cannot stay on it
                    // without groups.
                    warningDialog.setNegativeButton(TabCamerand10Activity.this.getString(R.string.exit), view -> {
                        warningDialog.dissmissDialog();
                        finish();
                    });
                } else {
                    showDialogLostConnect();
                }
            }
        });
    }

    /**
     * This only appends to groupCarSearches, so callers must clear the list first or the entries
     * repeat. The all-groups entry is always built first with 0, and group i of the response is
     * built with i + 1, so groups A and B give 0, 1 and 2. The method then loads the fragment for
     * TabSelected and starts the status request and the socket for the current company and
     * GroupCarId.
     */
    private void setUpCallData(List<CarGroup> carGroupList) {
        groupCarSearches.add(new GroupCarSearch(0, getString(R.string.group_all), 0));
        for (int i = 0; i < carGroupList.size(); i++) {
            groupCarSearches.add(new GroupCarSearch(i + 1, carGroupList.get(i).getName(), carGroupList.get(i).getId()));
        }

        for (GroupCarSearch groupCarSearch : groupCarSearches) {
            // The stored GroupCarId is matched against getId, not the list index. If no
            // entry matches, the label keeps its previous text.
            if (groupCarSearch.getId() == GroupCarId) {
                txtGroupCarName.setText(groupCarSearch.getGroupCarName());
            }
        }
        // Values of TabSelected outside 1 to 4 load no fragment, but the status request and the
        // socket below still start.
        if (TabSelected == 1) {
            loadFragment(CameraFragment.getInstance(imgCar));
            tvCompanyName.setText(R.string.table_image);
        } else if (TabSelected == 2) {
            loadFragment(VideoStreamFragment.getInstance(imgCar));
            // Only tab 2 moves the bottom bar. That call goes through the navigation listener,
            // which does nothing more because TabSelected is already 2.
            navigationView.setSelectedItemId(R.id.livestream);
            tvCompanyName.setText(R.string.tab_livestream);
        } else if (TabSelected == 3) {
            loadFragment(PlayBackFragment.getInstance(imgCar));
            tvCompanyName.setText(R.string.tab_playback);
        } else if (TabSelected == 4) {
            loadFragment(VideoStorageFragment.getInstance(imgCar));
            tvCompanyName.setText(getString(R.string.cloud_video));
        }
        // Status and socket start after loadFragment so that getDeviceStatus can push the list
        // into the adapter of the fragment just chosen, if that adapter already exists.
        getDeviceStatus(companySelected.getId());
        setUpSocket(companySelected.getId(), GroupCarId);
    }

    private void addControl() {
        Toolbar toolbar = findViewById(R.id.tbcamerand10);
        // After setSupportActionBar the toolbar is the action bar, so getSupportActionBar below
        // returns it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home and runs the same exit
        // flow as imgBack.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bar = findViewById(R.id.bar);
        imgCar = findViewById(R.id.imgCar);
        imgBack = findViewById(R.id.imgBack);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        edtSearch = findViewById(R.id.edtSearch);
        llOption = findViewById(R.id.llOption);
        llCompanyname = findViewById(R.id.llCompanyname);
        llGroupCarName = findViewById(R.id.llGroupCarName);
        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtGroupCarName = findViewById(R.id.txtGroupCarName);
        imgEyes = findViewById(R.id.imgEyes);
        frame_container = findViewById(R.id.frame_container);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Asks the login service whether token is valid. Any status other than 1 closes the screen,
     * but only while active, and request failures are only logged.
     */
    private void checkToken(String token) {
        API.getAPILoginService().checktoken(token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                    // The close is skipped when the screen is stopped, so an old reply does not
                    // close a screen the user has left.
                    if (response.body().getStatus() != 1) {
                        if (active) {
                            finish();
                        }
                    }
                    Log.d("Feature1", "Check token: " + response.body().getStatus() + "/" + response.body().getDesription());
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());
            }
        });
    }

    /**
     * Returning true lets the bottom bar highlight the tapped item, and false keeps the previous
     * item highlighted. A missing role returns false and shows the role dialog.
     */
    private final NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener = new NavigationBarView.OnItemSelectedListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.camera:
                    // Each tab needs its own role string in listRolend10, checked by exact match.
                    if (checkRoleND10(listRolend10, "camera-stream")) {
                        // Tapping the current tab does nothing but still returns true.
                        if (TabSelected != 1) {
                            // While countRecord is above 0 the tab is highlighted at once but
                            // switches only on confirm. Declining re-selects livestream, which
                            // runs this listener again.
                            if (countRecord > 0) {
                                WarningDialog warningDialog = new WarningDialog(TabCamerand10Activity.this);
                                warningDialog.startLoadingAlertDialog();
                                warningDialog.setTitle(getString(R.string.record));
                                warningDialog.setContent(getString(R.string.recording));
                                warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface) {
                                        navigationView.setSelectedItemId(R.id.livestream);
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        navigationView.setSelectedItemId(R.id.livestream);
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setPisitiveButton(getString(R.string.chuyen), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        countRecord = 0;
                                        // The fragment field keeps the last loaded fragment.
                                        // loadFragment skips it if it is already attached.
                                        fragment = CameraFragment.getInstance(imgCar);
                                        loadFragment(fragment);
                                        TabSelected = 1;
                                        llOption.setBackgroundColor(Color.WHITE);
                                        tvCompanyName.setText(getString(R.string.table_image));
                                        warningDialog.dissmissDialog();
                                    }
                                });
                            } else {
                                // recordPlayBack true means no playback recording, so the switch
                                // happens without asking. Otherwise declining re-selects the
                                // playback tab.
                                if (PlayBackFragment.recordPlayBack) {
                                    fragment = CameraFragment.getInstance(imgCar);
                                    loadFragment(fragment);
                                    llOption.setBackgroundColor(Color.WHITE);
                                    tvCompanyName.setText(getString(R.string.table_image));
                                    TabSelected = 1;
                                } else {
                                    WarningDialog warningDialog = new WarningDialog(TabCamerand10Activity.this);
                                    warningDialog.startLoadingAlertDialog();
                                    warningDialog.setTitle(getString(R.string.record));
                                    warningDialog.setContent(getString(R.string.recording));
                                    warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface) {
                                            navigationView.setSelectedItemId(R.id.playback);
                                            warningDialog.dissmissDialog();
                                        }
                                    });
                                    warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                                        @Override
                                        public void onClick(View view) {
                                            navigationView.setSelectedItemId(R.id.playback);
                                            warningDialog.dissmissDialog();
                                        }
                                    });
                                    warningDialog.setPisitiveButton(getString(R.string.chuyen), new CustomDialogInterface() {
                                        @Override
                                        public void onClick(View view) {
                                            countRecord = 0;
                                            fragment = CameraFragment.getInstance(imgCar);
                                            loadFragment(fragment);
                                            TabSelected = 1;
                                            llOption.setBackgroundColor(Color.WHITE);
                                            tvCompanyName.setText(getString(R.string.table_image));
                                            warningDialog.dissmissDialog();
                                        }
                                    });
                                }
                            }
                        }
                        return true;
                    } else {
                        showDialogRole(getString(R.string.table_image));
                        return false;
                    }

                case R.id.livestream:
                    if (checkRoleND10(listRolend10, "stream-video")) {
                        if (TabSelected != 2) {
                            // Live stream only checks recordPlayBack, because a running
                            // countRecord recording already belongs to this tab.
                            if (recordPlayBack) {
                                fragment = VideoStreamFragment.getInstance(imgCar);
                                loadFragment(fragment);
                                tvCompanyName.setText(R.string.tab_livestream);
                                TabSelected = 2;
                            } else {
                                WarningDialog warningDialog = new WarningDialog(TabCamerand10Activity.this);
                                warningDialog.startLoadingAlertDialog();
                                warningDialog.setTitle(getString(R.string.record));
                                warningDialog.setContent(getString(R.string.recording));
                                warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface) {
                                        navigationView.setSelectedItemId(R.id.playback);
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        navigationView.setSelectedItemId(R.id.playback);
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setPisitiveButton(getString(R.string.chuyen), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        countRecord = 0;
                                        fragment = VideoStreamFragment.getInstance(imgCar);
                                        loadFragment(fragment);
                                        TabSelected = 2;
                                        llOption.setBackgroundColor(Color.WHITE);
                                        tvCompanyName.setText(R.string.tab_livestream);
                                        warningDialog.dissmissDialog();
                                    }
                                });
                            }
                        }
                        return true;
                    } else {
                        showDialogRole(getString(R.string.tab_livestream));
                        return false;
                    }

                case R.id.playback:
                    if (checkRoleND10(listRolend10, "playback-video")) {
                        if (TabSelected != 3) {
                            // Playback only checks countRecord. While recordPlayBack is false it
                            // opens directly.
                            if (countRecord > 0) {
                                WarningDialog warningDialog = new WarningDialog(TabCamerand10Activity.this);
                                warningDialog.startLoadingAlertDialog();
                                warningDialog.setTitle(getString(R.string.record));
                                warningDialog.setContent(getString(R.string.recording));
                                warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface) {
                                        navigationView.setSelectedItemId(R.id.livestream);
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        navigationView.setSelectedItemId(R.id.livestream);
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setPisitiveButton(getString(R.string.chuyen), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        countRecord = 0;
                                        fragment = PlayBackFragment.getInstance(imgCar);
                                        loadFragment(fragment);
                                        TabSelected = 3;
                                        llOption.setBackgroundColor(Color.WHITE);
                                        tvCompanyName.setText(getString(R.string.tab_playback));
                                        warningDialog.dissmissDialog();
                                    }
                                });
                            } else {
                                fragment = PlayBackFragment.getInstance(imgCar);
                                loadFragment(fragment);
                                tvCompanyName.setText(getString(R.string.tab_playback));
                                TabSelected = 3;
                                llOption.setBackgroundColor(Color.WHITE);
                            }
                        }
                        return true;
                    } else {
                        showDialogRole(getString(R.string.tab_playback));
                        return false;
                    }

                case R.id.videostorage:
                    if (checkRoleND10(listRolend10, "cloud-video")) {
                        if (TabSelected != 4) {
                            // Cloud video opens without asking only when both the stream and the
                            // playback recordings are off.
                            if (countRecord <= 0 && PlayBackFragment.recordPlayBack) {
                                fragment = VideoStorageFragment.getInstance(imgCar);
                                loadFragment(fragment);
                                tvCompanyName.setText(getString(R.string.cloud_video));
                                llOption.setBackgroundColor(Color.WHITE);
                                TabSelected = 4;

                            } else {
                                //thông báo chưa dừng ghi hình
                                WarningDialog warningDialog = new WarningDialog(TabCamerand10Activity.this);
                                warningDialog.startLoadingAlertDialog();
                                warningDialog.setTitle(getString(R.string.record));
                                warningDialog.setContent(getString(R.string.recording));
                                warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface) {
                                        // Declining returns to livestream while countRecord is
                                        // above 0, otherwise to playback.
                                        navigationView.setSelectedItemId(countRecord > 0 ? R.id.livestream : R.id.playback);
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        navigationView.setSelectedItemId(countRecord > 0 ? R.id.livestream : R.id.playback);
                                        warningDialog.dissmissDialog();
                                    }
                                });
                                warningDialog.setPisitiveButton(getString(R.string.chuyen), new CustomDialogInterface() {
                                    @Override
                                    public void onClick(View view) {
                                        countRecord = 0;
                                        fragment = VideoStorageFragment.getInstance(imgCar);
                                        loadFragment(fragment);
                                        llOption.setBackgroundColor(Color.WHITE);
                                        TabSelected = 4;
                                        tvCompanyName.setText(getString(R.string.cloud_video));
                                        warningDialog.dissmissDialog();
                                    }
                                });
                            }
                        }
                        return true;
                    } else {
                        showDialogRole(getString(R.string.cloud_video));
                        return false;
                    }
            }
            // Item ids not handled above are refused.
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // Same three cases as the imgBack handler: stream recording, playback recording, or
            // direct exit.
            if (countRecord > 0) {
                WarningDialog warningDialog = new WarningDialog(this);
                warningDialog.startLoadingAlertDialog();
                warningDialog.setTitle(getString(R.string.record));
                warningDialog.setContent(getString(R.string.recording_exit));
                warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                    @Override
                    public void onClick(DialogInterface dialogInterface) {
                        warningDialog.dissmissDialog();
                    }
                });
                warningDialog.setPisitiveButton(getString(R.string.status_true), new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        countRecord = 0;
                        VideoStorageFragment.cameraClick = 0;
                        deviceClick = null;
                        cameraStreamClick = null;
                        cameraPlayBackClick = null;
                        warningDialog.dissmissDialog();
                        finish();
                    }
                });
                warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                    @Override
                    public void onClick(View view) {
                        warningDialog.dissmissDialog();
                    }
                });
            } else {
                if (!recordPlayBack) {
                    WarningDialog warningDialog = new WarningDialog(this);
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.record));
                    warningDialog.setContent(getString(R.string.recording_exit));
                    warningDialog.setCancelClick(new CustomDialogInterfaceCancel() {
                        @Override
                        public void onClick(DialogInterface dialogInterface) {
                            warningDialog.dissmissDialog();
                        }
                    });
                    warningDialog.setPisitiveButton(getString(R.string.status_true), new CustomDialogInterface() {
                        @Override
                        public void onClick(View view) {
                            countRecord = 0;
                            PlayBackFragment.recordPlayBack = true;
                            VideoStorageFragment.cameraClick = 0;
                            deviceClick = null;
                            cameraStreamClick = null;
                            cameraPlayBackClick = null;
                            warningDialog.dissmissDialog();
                            finish();
                        }
                    });
                    warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                        @Override
                        public void onClick(View view) {
                            warningDialog.dissmissDialog();
                        }
                    });
                } else {
                    countRecord = 0;
                    deviceClick = null;
                    cameraStreamClick = null;
                    cameraPlayBackClick = null;
                    finish();
                }
            }

            // Returning true marks the home press as handled, so the default up navigation does
            // not run as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when no company is selected, leaving the screen without groups, a fragment or
     * status.
     */
    private void setUpGUIOption() {
        if (companySelected != null) {
            // A company change made elsewhere resets the group to all groups, and the flag is
            // cleared so that the reset happens once.
            if (changeCompany) {
                GroupCarId = 0;
                changeCompany = false;
            }
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The default -1 means no tab was passed, so TabSelected stays at 1.
                if (bundle.getInt("tabNd10Select", -1) != -1) {
                    TabSelected = bundle.getInt("tabNd10Select", -1);
                    if (TabSelected == 2) {
                        lat = bundle.getFloat("lat", 0f);
                        lng = bundle.getFloat("lng", 0f);
                    }
                }
                if (bundle.getString("BienSoCamera", "") != null) {
                    BienSoCamera = bundle.getString("BienSoCamera", "");
                }
            }
            if (TabSelected == 1) {
                tvCompanyName.setText(R.string.table_image);
            } else if (TabSelected == 2) {
                tvCompanyName.setText(R.string.tab_livestream);
            } else if (TabSelected == 3) {
                tvCompanyName.setText(R.string.tab_playback);
            } else if (TabSelected == 4) {
                tvCompanyName.setText(R.string.cloud_video);
            }
            txtCompanyName.setText(companySelected.getId() + "-" + companySelected.getName());
            // Reuses the cached groups when the first group's company id matches the selection,
            // for example a cached company 5 with selection 5. A different or empty cache triggers
            // a new request.
            if (mListCarGroup.size() > 0) {
                if (mListCarGroup.get(0).getCompanyId() == companySelected.getId()) {
                    // setUpCallData only appends, so the list is cleared here exactly as
                    // getAllGroupByCompanyId does.
                    groupCarSearches.clear();
                    setUpCallData(mListCarGroup);
                } else {
                    getAllGroupByCompanyId(companySelected.getId());
                }
            } else {
                getAllGroupByCompanyId(companySelected.getId());
            }
        }
    }


    /**
     * Starts the live status socket for the company and group. Without a token nothing is started.
     */
    private void setUpSocket(int companyid, int groupid) {
        if (token == null) {
            return;
        }
        setUpSocket2(token, companyid, groupid, new SignalRHubConnectionCallback() {
            @Override
            public void onSuccess(DeviceStatusModel data) {
                // Updates are applied on the main thread because they change list entries that the
                // adapters read while drawing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mDeviceStatus.size(); i++) {
                            // Matched by getBs. Every entry with that value gets every field from
                            // the update, and updates for unknown values are ignored.
                            if (data.getBs().equals(mDeviceStatus.get(i).getBs())) {
                                mDeviceStatus.get(i).setLastUpdate(data.getLastUpdate());
                                mDeviceStatus.get(i).setTimeUpdate(data.getTimeUpdate());
                                mDeviceStatus.get(i).setNameDriver(data.getNameDriver());
                                mDeviceStatus.get(i).setBs(data.getBs());
                                mDeviceStatus.get(i).setTrangThaiMay(data.getTrangThaiMay());
                                mDeviceStatus.get(i).setCuaXe(data.getCuaXe());
                                mDeviceStatus.get(i).setSpeed(data.getSpeed());
                                mDeviceStatus.get(i).setTrangThaiMayLanh(data.getTrangThaiMayLanh());
                                mDeviceStatus.get(i).setStatusGps(data.getStatusGps());
                                mDeviceStatus.get(i).setLostgsm(data.getLostgsm());
                                mDeviceStatus.get(i).setEndTime(data.getEndTime());
                                mDeviceStatus.get(i).setKmNgay(data.getKmNgay());
                                mDeviceStatus.get(i).setLocation(data.getLocation());
                                mDeviceStatus.get(i).setMucXang(data.getMucXang());
                                mDeviceStatus.get(i).setAngle(data.getAngle());
                                mDeviceStatus.get(i).setIsOverSpeed(data.getIsOverSpeed());
                                // Only the visible tab's adapter is refreshed. Tab 4 gets the new
                                // values in the list but no redraw.
                                if (TabSelected == 1) {
                                    if (CameraFragment.getInstance(imgCar).getDeviceAdapter() != null)
                                        CameraFragment.getInstance(imgCar).getDeviceAdapter().notifyDataSetChanged();
                                } else if (TabSelected == 2) {
                                    if (VideoStreamFragment.getInstance(imgCar).getCameraAdapter() != null)
                                        VideoStreamFragment.getInstance(imgCar).getCameraAdapter().notifyDataSetChanged();
                                    // On the live stream tab, an update for the selected camera
                                    // also reverse-geocodes its new position into tvDiaChi.
                                    if (cameraStreamClick != null && mDeviceStatus.get(i).getBs().equals(cameraStreamClick.getBs())) {
                                        getToaDo(mDeviceStatus.get(i).getLocation().getLat().floatValue(),
                                                mDeviceStatus.get(i).getLocation().getLng().floatValue(), tvDiaChi);
                                    }
                                } else if (TabSelected == 3) {
                                    if (PlayBackFragment.getInstance(imgCar).getCameraAdapter() != null)
                                        PlayBackFragment.getInstance(imgCar).getCameraAdapter().notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {

            }

        }, new DeviceStatusListCallback() {
            // The list callback ignores its results and leaves mDeviceStatus to getDeviceStatus.
            @Override
            public void onSuccess(List<DeviceStatus> listDeviceStatus) {
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set before the token check so that a result arriving while the screen is visible can
        // act.
        active = true;
        MyApp.getInstance().checkToken();
        Log.d("CheckStart", "ND10: checkToken");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop so that late network callbacks skip their UI work.
        active = false;
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window of v. The view only has to be attached, not focused.
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Reverse-geocodes lat and lng and writes the address into tvDiaChi. A failed call writes the
     * placeholder text, and an unsuccessful reply leaves the text unchanged.
     */
    public static void getToaDo(double lat, double lng, TextView tvDiaChi) {
        API.getAPIGeoService().getAddressByCoodinate(lat, lng).enqueue(new Callback<GeocodeResponse>() {
            @Override
            public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("SocketProData", "Thay đổi tọa độ: " + response.body().getAddress());
                    tvDiaChi.setText(response.body().getAddress());
                }
            }

            @Override
            public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                tvDiaChi.setText(R.string.placeholder_find_address);
            }
        });
    }

    private void showDialogRole(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_thongbao));
        // msg is placed in bold in the HTML message, which is rendered by Html.fromHtml.
        String mess = String.format("Tài khoản của bạn hiện không được cấp quyền cho tính năng <b>%s</b>." +
                " Nếu bạn muốn sử dụng vui lòng liên hệ tổng đài <b>1900 00 00 00</b>" +
                " để được cấp quyền cho tính năng này", msg);
        builder.setMessage(Html.fromHtml(mess));
        // Not cancelable, so only the OK button closes it.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        // A dialog built just above is never showing yet, so this always shows it.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    private boolean checkRoleND10(List<String> listRoles, String roleCheck) {
        boolean result = false;
        // Exact, case-sensitive string match against the role list.
        if (listRoles.contains(roleCheck)) {
            result = true;
        }
        return result;
    }

    //load fragment
    private Fragment fragment = null;

    /**
     * A fragment that is already attached is left alone. Otherwise it replaces whatever is in
     * frame_container, and the option bar is made visible again.
     */
    private void loadFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
            llOption.setVisibility(View.VISIBLE);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container, fragment);
            // Committed asynchronously, so the fragment's adapter may not exist yet when
            // getDeviceStatus replies. That is why the reply checks each adapter for null.
            ft.commit();
        }
    }

    /**
     * Loads status for every device of companyId and pushes the list to the adapter of the visible
     * tab. A timeout offers a retry for companySelected at the time of the click.
     */
    public void getDeviceStatus(int companyId) {
        API.getAPIMainService().getDeviceStatusByCompany(token, companyId).enqueue(new Callback<DeviceStatusResponse>() {
            @Override
            public void onResponse(Call<DeviceStatusResponse> call, Response<DeviceStatusResponse> response) {
                // Reset first, so an unsuccessful reply leaves an empty list instead of the
                // previous company's status.
                mDeviceStatus = new ArrayList<>();
                if (response.isSuccessful()) {
                    mDeviceStatus = response.body().getDatas();
                    // While stopped, the list is stored but not pushed, and the adapters get the
                    // new list the next time a reply arrives while active.
                    if (active) {
                        if (TabSelected == 1) {
                            if (CameraFragment.getInstance(imgCar).getDeviceAdapter() != null)
                                CameraFragment.getInstance(imgCar).getDeviceAdapter().setDeviceStatus(mDeviceStatus);
                        } else if (TabSelected == 2) {
                            if (VideoStreamFragment.getInstance(imgCar).getCameraAdapter() != null)
                                VideoStreamFragment.getInstance(imgCar).getCameraAdapter().setDeviceStatus(mDeviceStatus);
                        } else if (TabSelected == 3) {
                            if (PlayBackFragment.getInstance(imgCar).getCameraAdapter() != null)
                                PlayBackFragment.getInstance(imgCar).getCameraAdapter().setDeviceStatus(mDeviceStatus);
                        } else if (TabSelected == 4) {
                            if (VideoStorageFragment.getInstance(imgCar).getCameraAdapter() != null)
                                VideoStorageFragment.getInstance(imgCar).getCameraAdapter().setDeviceStatus(mDeviceStatus);
                        }
                    }
                }
                Log.d("PlayBackPro", companyId + "/" + companySelected.getId());
            }

            @Override
            public void onFailure(Call<DeviceStatusResponse> call, Throwable t) {
                // Failures while stopped are dropped, with no dialog and no retry.
                if (active) {
                    if (t instanceof UnknownHostException) {
                        showDialogLostConnect();
                    } else if (t instanceof SocketTimeoutException || "timeout".equals(t.getMessage())) {
                        WarningDialog warningDialog = new WarningDialog(TabCamerand10Activity.this);
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setEnable(false);
                        warningDialog.setTitle(getString(R.string.detail_car_memory_error));
                        warningDialog.setContent(getString(R.string.overtime_devicestatus));
                        warningDialog.setPisitiveButton(getString(R.string.reload), new CustomDialogInterface() {
                            @Override
                            public void onClick(View view) {
                                getDeviceStatus(companySelected.getId());
                                warningDialog.dissmissDialog();
                            }
                        });
                        warningDialog.setNegativeButton(getString(R.string.exit), new CustomDialogInterface() {
                            @Override
                            public void onClick(View view) {
                                warningDialog.dissmissDialog();
                                finish();
                            }
                        });
                    } else {
                        showDialogLostConnect();
                    }
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyData runs after super.onDestroy, so the socket closes and the shared state resets
        // on every destroy, including a rotation.
        destroyData();
    }

    /**
     * Closes the socket and returns the statics of this class and of VideoStorageFragment to their
     * start values, so that the next opening begins clean.
     */
    private void destroyData() {
        closeSocket2();
        // The static views are cleared only if they still point at this instance's views, so a
        // newer instance that has rebound them keeps its own.
        if (bar == findViewById(R.id.bar)) {
            bar = null;
            imgEyes = null;
            llCompanyname = null;
            llGroupCarName = null;
            llOption = null;
            frame_container = null;
            navigationView = null;
            edtSearch = null;
        }
        cameraVideoStorage = null;
        cameraStreamClick = null;
        // The pickers may have set these lists to null, hence the null checks before clearing.
        if (null != mListCamera) mListCamera.clear();
        if (null != mListCameraStorage) mListCameraStorage.clear();
        VideoStorageFragment.choseDate = "";
        if (null != VideoStorageFragment.mDisplayVideo)
            VideoStorageFragment.mDisplayVideo.clear();
        GroupCarId = 0;
        // recordPlayBack true is the not-recording value that every tab check expects on a fresh
        // start.
        recordPlayBack = true;
        tabRadioGroup = 0;
        VideoStorageFragment.saveData = false;
        VideoStorageFragment.cameraClick = 0;
        VideoStorageFragment.mListVideoLogDisplay.clear();
    }

    /**
     * The system back key resets the selections and leaves without any confirmation, unlike
     * imgBack and the home arrow.
     */
    @Override
    public void onBackPressed() {
        countRecord = 0;
        deviceClick = null;
        cameraStreamClick = null;
        cameraPlayBackClick = null;
        cameraVideoStorage = null;
        VideoStorageFragment.cameraClick = 0;
        super.onBackPressed();
    }
}
