/*
 * Runs the fuel report screen. The user picks a company, a car group, a fuel-equipped vehicle and
 * a from/to time range, and the screen hosts either a table fragment or a chart fragment. Group
 * data comes from FeatureActivity1's cached list or from the API. getAllGroupByCompanyId feeds
 * setUpCallData, which calls getDevice, which fills mDevices and preselects its first vehicle as
 * deviceClick. The selection, the server-format dates dateTimeFrom/dateTimeTo, the report list and
 * several flags sit in public static fields that the fragments read, and btnXem asks the visible
 * fragment to load. The options live in a top sheet whose slide sets the top padding of the
 * fragment area below it.
 */
package vn.garraren.app.adsungps.feature.reports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.androidbolts.topsheet.TopSheetBehavior;
import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.DanhSachXeItemListener;
import vn.garraren.app.adsungps.adapter.GroupCarAdapter;
import vn.garraren.app.adsungps.adapter.RecyclerCompanyApdapter;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;
import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.WatchVideoDownload;
import vn.garraren.app.adsungps.model.AppConfigs;
import vn.garraren.app.adsungps.model.FilterFuelConfig;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.model.TongHopNLTranfer;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

/**
 * The static fields below belong to the class, not to one screen instance, so they outlive the
 * activity. onDestroy resets only tabSelect, GroupCarId, checkReportChart, listNhienLieuReport and
 * the vehicle adapter.
 */
public class TabBaoCaoNhienLieuActivity extends BaseActivity {

    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    /**
     * Assigned in onCreate before setUpGUIOption runs, because the load callbacks show or hide it
     * together with the option rows.
     */
    public static BottomNavigationView navigationView;
    /**
     * Set visible again after every company, group, vehicle or tab choice.
     */
    public static LinearLayout llOptions;
    /**
     * Used for the group request. getDevice fetches its service from API.getAPIMainService() on
     * each call instead.
     */
    private ApiMainService apiMainService;
    private Toolbar tbReport;
    private GroupCarAdapter groupCarAdapter;
    private LinearLayout llCompanyname, llGroupCarName, llerror, llOptionCar, llOptionDate;
    private TextView tvCompanyName, tvGroupCarName, tvTitle;
    private TextView tvCar;
    /**
     * Built on the first tap of the company row. Later taps only show or dismiss this same dialog,
     * so its list is the one built at that first tap.
     */
    private AlertDialog alertCompany;
    private RecyclerCompanyApdapter companyAdapter;
    private AlertDialog alertCarGroup;
    private final ArrayList<CompanySearch> companySearches = new ArrayList<>();
    /**
     * Rebuilt by setUpCallData. Entry 0 is always the "all groups" item with id 0, followed by one
     * entry per server group.
     */
    private final ArrayList<GroupCarSearch> groupCarSearches = new ArrayList<>();
    /**
     * Cleared when a different vehicle is picked and in onDestroy, so a report is never shown
     * under another plate.
     */
    public static List<TongHopNLTranfer> listNhienLieuReport = new ArrayList<>();
    /**
     * Set back to true after every change of company, group, vehicle or date, and in onDestroy.
     */
    public static boolean checkReportChart = true;
    public static int tabSelect = 0;
    /**
     * Refilled in addControl with exactly two entries, ids 0 (on) and 1 (off).
     */
    public static List<SortCheck> sortChecks = new ArrayList<>();
    public static boolean sortCheck = true;
    /**
     * True while the "see by time" box is checked. When it is false, picked dates snap to whole
     * days (00:00 for the start, 23:59 for the end); when it is true, they keep the hour and
     * minute picked.
     */
    public static boolean choseByTime = false;
    private RelativeLayout viewFragment;
    /**
     * 1 means the table fragment (FuelReportViewFragment) is shown, and 2 means the chart
     * fragment. It starts at 1, so every new screen opens on the table.
     */
    private int TabSelected = 1;
    boolean check = true;
    /**
     * Set to true just before a device fetch started from the group picker or the reload button,
     * and set back to false when that fetch ends either way.
     */
    private boolean checkClickGroupCar = false;
    /**
     * Records which request failed last: 0 for the group fetch, 1 for the device fetch. btnReload
     * retries that request. The start value 0 makes reload refetch groups.
     */
    private int apiError = 0;
    /**
     * True from onStart until onDestroy. Error texts and the token check only touch the screen
     * while it is true.
     */
    boolean active = false;

    /**
     * Server-format bounds "yyyy-MM-dd HH:mm:ss", kept in step with the "HH:mm dd/MM/yyyy" text of
     * tvDateFrom and tvDateTo.
     */
    public static String dateTimeFrom = "";
    public static String dateTimeTo = "";
    /**
     * Shared by the vehicle and both date pickers. A tap on any of them within 1000 ms of the
     * previous accepted tap is ignored.
     */
    private long mLastClickTime = 0;

    private LinearLayout llSeeByTime;
    private Button btnReload, btnXem;

    /**
     * 0 selects all groups. Because it is static, it keeps the last group across screen instances
     * until onDestroy or a company change resets it.
     */
    private static int GroupCarId = 0;
    /**
     * Minimum top padding of the fragment area while the sheet slides. It stays 0 until the layout
     * poll in onCreate has measured the sheet.
     */
    public static int peekHeight = 0;
    public static TopSheetBehavior topSheetBehavior;
    private TextView tvDateFrom, tvDateTo;
    private ImageView imgSort;
    private TextView tvErrorNotify, tvLuuY;
    public CheckBox cbSeeByTime;

    /**
     * Exposes the sort icon, which this class itself only tints in addControl.
     */
    public ImageView getImgSort() {
        return imgSort;
    }

    /**
     * Parses text shaped like "HH:mm dd/MM/yyyy", where the kk pattern takes hours 1 to 24. It
     * returns null after printing the stack trace when the text does not match.
     */
    public Date convertStringToDate1(String dateconvert) {
        SimpleDateFormat format = new SimpleDateFormat("kk:mm dd/MM/yyyy");
        try {
            Date date;
            date = format.parse(dateconvert);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each fetch gets its own loading dialog, so the toggle helpers below never hide the other
     * request's spinner.
     */
    private android.app.AlertDialog loadingGroupCar, loadingDevice;

    /**
     * Must run before any fetch, because the toggle helpers call methods on these dialogs.
     */
    private void createDialog() {
        loadingGroupCar = new LoadingAlertDialog().createLoadingDialog(this);
        loadingDevice = new LoadingAlertDialog().createLoadingDialog(this);
    }

    /**
     * Toggles rather than shows: it hides the dialog if it is showing and shows it otherwise.
     * getAllGroupByCompanyId therefore calls it once at the start and exactly once in each
     * callback path, and an extra call would leave the state inverted.
     */
    private void showLoadingGroupCar() {
        if (loadingGroupCar.isShowing()) {
            loadingGroupCar.dismiss();
        } else {
            loadingGroupCar.show();
        }
    }

    /**
     * Same toggle rule for the device dialog: getDevice calls it once before the request and once
     * in each callback.
     */
    private void showLoadingDevice() {
        if (loadingDevice.isShowing()) {
            loadingDevice.dismiss();
        } else {
            loadingDevice.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_bao_cao_nhien_lieu);

        // The dialogs and views must exist before any listener or fetch. addControl finds the
        // views that addEvent then wires.
        createDialog();
        apiMainService = API.getAPIMainService();
        addControl();
        addEvent();
        // The toolbar receives the title so that tvTitle can copy it. The built-in title is then
        // hidden, so only the custom TextView shows it.
        setSupportActionBar(tbReport);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_bao_cao_nhien_lieu));
        }
        tvTitle.setText(tbReport.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Bound after addControl and addEvent but before setUpGUIOption, which changes its
        // visibility.
        navigationView = findViewById(R.id.tabLayout);
        navigationView.setOnItemSelectedListener(mOnNavigationItemSelectedListener);

        final View top_sheet = findViewById(R.id.top_sheet);
        // Stored statically and opened fully at start, so the options are visible when the screen
        // appears.
        topSheetBehavior = TopSheetBehavior.from(top_sheet);
        // expanded
        topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);

        // wait until the top sheet has been laid out to pad the fragment area below it
        handler = new Handler();
        // Polls until the top sheet has a real height. It first waits 200 ms, then retries every
        // 500 ms. It then pads the fragment area by the sheet height and stores the minimum
        // padding in peekHeight.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (top_sheet.getHeight() > 0) {

                    // The full sheet height is used first, so the fragment content starts below
                    // the expanded options.
                    viewFragment.setPadding(0, top_sheet.getHeight(), 0, 0);
                    // peekHeight is the smallest top padding the fragment area keeps while the sheet
                    // slides. For example, a 120 px car row plus 80 dp (240 px at density 3) gives
                    // 360 px.
                    peekHeight = llOptionCar.getHeight() + (int) convertDpToPx(80);
                } else {
                    handler.postDelayed(this, 500);

                }

            }
        }, 200);
        // The sheet reports its opening fraction while it moves. onSlide turns that fraction into
        // pixels of fragment padding.
        topSheetBehavior.setTopSheetCallback(new TopSheetBehavior.TopSheetCallback() {
            @Override
            public void onSlide(View sheet, float slideOffset, Boolean isOpening) {
                // Padding follows the visible part of the sheet but never drops below peekHeight. Offset
                // 0.5 of a 900 px sheet gives 450 px, while offset 0.2 (180 px) is raised to peekHeight.
                int toTop = (int) (slideOffset * sheet.getHeight());
                if (toTop > peekHeight) {
                    viewFragment.setPadding(0, toTop, 0, 0);
                } else {
                    viewFragment.setPadding(0, peekHeight, 0, 0);
                }
            }

            @Override
            public void onStateChanged(View sheet, int newState) {
            }
        });
        // Runs last in setup, because it toggles views found in addControl and navigationView
        // bound above.
        setUpGUIOption();

        Window window = getWindow();
        // Keeps the soft keyboard closed when the screen first opens, even though the layout has
        // EditTexts in its dialogs.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


    }

    /**
     * Scales by the screen density from the display metrics. For example, 80 dp at density 2 gives
     * 160 px.
     */
    public float convertDpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Does nothing when no company is selected. A pending company change first resets the group to
     * "all" and clears the flag. The cached group list is reused only when it is non-empty and its
     * first entry belongs to the selected company; otherwise groups are fetched.
     */
    private void setUpGUIOption() {
        if (FeatureActivity1.companySelected != null) {
            if (FeatureActivity1.changeCompany) {
                GroupCarId = 0;
                FeatureActivity1.changeCompany = false;
            }
            tvCompanyName.setText(FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName());
            // Only the first cached group's company id is compared. An empty cache always leads to
            // a fetch.
            if (FeatureActivity1.mListCarGroup.size() > 0 && FeatureActivity1.mListCarGroup.get(0).getCompanyId() == FeatureActivity1.companySelected.getId()) {
                // Cleared because setUpCallData appends to this list rather than replacing it.
                groupCarSearches.clear();
                viewFragment.setVisibility(View.VISIBLE);
                llOptionCar.setVisibility(View.VISIBLE);
                navigationView.setVisibility(View.VISIBLE);
                llOptionDate.setVisibility(View.VISIBLE);
                btnReload.setVisibility(View.VISIBLE);
                llerror.setVisibility(View.GONE);
                setUpCallData(FeatureActivity1.mListCarGroup);
            } else {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            }
        }
    }


    /**
     * Fetches the groups of one company. On status 1 it shows the option rows, caches the list in
     * FeatureActivity1 and continues into setUpCallData and then getDevice.
     */
    private void getAllGroupByCompanyId(int companyId) {
        // Emptied before the request so that groups of a previous company cannot stay in the
        // picker.
        groupCarSearches.clear();
        showLoadingGroupCar();

        apiMainService.getGroupByCompany(MyApp.token, companyId).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    int status = response.body().getStatus();
                    // Any status other than 1 leaves the views as they were and only hides the
                    // spinner.
                    if (status == 1) {
                        List<CarGroup> mListCarGroups = new ArrayList<>();
                        viewFragment.setVisibility(View.VISIBLE);
                        llOptionCar.setVisibility(View.VISIBLE);
                        navigationView.setVisibility(View.VISIBLE);
                        llOptionDate.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);

                        mListCarGroups = response.body().getGroupList();
                        // Cached so that the next setUpGUIOption for the same company can skip
                        // this request.
                        FeatureActivity1.mListCarGroup = response.body().getGroupList();
                        setUpCallData(mListCarGroups);
                    }

                } else if (response.code() == 401) {
                    finish();
                }
                // The second toggle, reached in every onResponse path, hides the spinner shown at
                // the start.
                showLoadingGroupCar();
            }

            @Override
            public void onFailure(Call<CarGroupResponse> call, Throwable t) {
                showLoadingGroupCar();
                // Marks the group fetch as failed, so btnReload calls getAllGroupByCompanyId
                // again.
                apiError = 0;
                // A host lookup failure shows the lost-connection dialog. Other failures hide the
                // options and show the error panel with its reload button.
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else {
                    viewFragment.setVisibility(View.GONE);
                    navigationView.setVisibility(View.GONE);
                    llOptionCar.setVisibility(View.GONE);
                    llOptionDate.setVisibility(View.GONE);
                    btnReload.setVisibility(View.VISIBLE);
                    llerror.setVisibility(View.VISIBLE);
                    tvErrorNotify.setText(Html.fromHtml(getString(R.string.map_taidulieu)));
                }
            }
        });
    }

    /**
     * Builds the picker entries: "all groups" with index 0 and id 0, then each group at index j+1
     * with its name and id. For example, groups A (id 7) and B (id 9) give (0, all, 0), (1, A, 7),
     * (2, B, 9). It then labels the current group and loads devices for it.
     */
    private void setUpCallData(List<CarGroup> mListCarGroup) {
        groupCarSearches.add(new GroupCarSearch(0, getString(R.string.group_all), 0));
        for (int j = 0; j < mListCarGroup.size(); j++) {
            groupCarSearches.add(new GroupCarSearch(j + 1, mListCarGroup.get(j).getName(), mListCarGroup.get(j).getId()));
        }
        // Shows the name of the entry whose id matches GroupCarId. If none matches, the
        // label keeps its old text.
        for (GroupCarSearch groupCarSearch : groupCarSearches) {
            if (groupCarSearch.getId() == GroupCarId) {
                tvGroupCarName.setText(groupCarSearch.getGroupCarName());
            }
        }
        // Devices are always loaded for the selected company and filtered by the current
        // GroupCarId.
        getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
    }

    /**
     * Loads every device of the company and keeps only those with isNhienLieu() true, and with a
     * non-zero groupId only those in that group. The first kept device becomes deviceClick. With
     * none kept, deviceClick and its filter become null and the options and reload button are
     * hidden.
     */
    private void getDevice(int idCompany, final int groupId) {
        // mDevices is the same list object the vehicle adapter wraps, so clearing it here also
        // empties an open picker's data.
        mDevices.clear();
        showLoadingDevice();
        API.getAPIMainService().getDeviceByCompany(MyApp.token, idCompany).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // groupId 0 means all groups, so only the fuel flag filters.
                    if (groupId == 0) {
                        for (int i = 0; i < response.body().getDeviceList().size(); i++) {
                            if (response.body().getDeviceList().get(i).isNhienLieu()) {
                                mDevices.add(response.body().getDeviceList().get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < response.body().getDeviceList().size(); i++) {
                            if (response.body().getDeviceList().get(i).isNhienLieu() && response.body().getDeviceList().get(i).getGroupId() == groupId) {
                                mDevices.add(response.body().getDeviceList().get(i));
                            }
                        }
                    }
                    if (mDevices.size() > 0) {
                        viewFragment.setVisibility(View.VISIBLE);
                        navigationView.setVisibility(View.VISIBLE);
                        llOptionCar.setVisibility(View.VISIBLE);
                        llOptionDate.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);
                        btnReload.setVisibility(View.VISIBLE);

                        // The first kept device is preselected, so any earlier vehicle choice is
                        // replaced after every group or company reload.
                        deviceClick = mDevices.get(0);
                        filterFuelConfigByDevice = getFilterValue(deviceClick);
                        tvCar.setText(deviceClick.getBs());
                    } else {
                        deviceClick = null;
                        filterFuelConfigByDevice = getFilterValue(deviceClick);
                        viewFragment.setVisibility(View.GONE);
                        navigationView.setVisibility(View.GONE);
                        llOptionCar.setVisibility(View.GONE);
                        llOptionDate.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.GONE);
                        // The message text is only set while the screen is active.
                        if (active) {
                            tvErrorNotify.setText(Html.fromHtml(getString(R.string.device_not_found)));
                        }

                    }
                } else if (response.code() == 401) {
                    // An unauthorized answer here opens the session dialog, while the group fetch
                    // closes the screen.
                    showDialogSessionConnect(TabBaoCaoNhienLieuActivity.this);
                }
                // Cleared in both callbacks, so the flag marks only a device fetch still in
                // flight.
                checkClickGroupCar = false;
                showLoadingDevice();
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                showLoadingDevice();
                checkClickGroupCar = false;
                // Marks the device fetch as failed, so btnReload retries getDevice with the same
                // GroupCarId.
                apiError = 1;
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else {
                    viewFragment.setVisibility(View.GONE);
                    llOptionCar.setVisibility(View.GONE);
                    llOptionDate.setVisibility(View.GONE);
                    llerror.setVisibility(View.VISIBLE);
                    btnReload.setVisibility(View.VISIBLE);
                    if (active) {
                        tvErrorNotify.setText(Html.fromHtml(getString(R.string.map_taidulieu)));
                    }
                }
            }
        });
    }

    /**
     * Wires every option control. It needs the views that addControl found, so it runs after it.
     */
    private void addEvent() {
        // Retries whichever request failed last, as recorded in apiError.
        btnReload.setOnClickListener(v -> {
            if (apiError == 0) {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            } else if (apiError == 1) {
                checkClickGroupCar = true;
                getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
            }

        });
        // Company picker. It is built once, on the first tap, from FeatureActivity1.mListCompany;
        // later taps toggle that same dialog.
        llCompanyname.setOnClickListener(v -> {

            if (alertCompany == null) {
                companySearches.clear();
                AlertDialog.Builder dialogCompanies = new AlertDialog.Builder(TabBaoCaoNhienLieuActivity.this);
                @SuppressLint("InflateParams")
                View convertView = getLayoutInflater().inflate(R.layout.custom_company_dialog, null);

                final EditText edtSearch = (EditText) convertView.findViewById(R.id.edtSearch);
                RecyclerView lvOption = (RecyclerView) convertView.findViewById(R.id.lvOption);
                LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), 0.1f);
                lvOption.setLayoutManager(linearLayoutManager);
                lvOption.addItemDecoration(new DividerItemDecoration(lvOption.getContext(), linearLayoutManager.getOrientation()));
                ImageView imgClose = (ImageView) convertView.findViewById(R.id.imgCloseDialog);


                dialogCompanies.setView(convertView);
                // Clearing the search text on cancel also resets the adapter filter through the
                // TextWatcher below.
                dialogCompanies.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        hideKeyboard(edtSearch);
                    }
                });
                // Each entry stores its index in mListCompany, and a click later uses that index
                // to read mListCompany back. The list order must therefore stay the same while the
                // dialog exists.
                if (FeatureActivity1.mListCompany != null){
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        companySearches.add(new CompanySearch(i, FeatureActivity1.mListCompany.get(i).getId() + "-" + FeatureActivity1.mListCompany.get(i).getName(), FeatureActivity1.mListCompany.get(i).getId()));
                    }
                }

                // Records where the selected company sits in the list. If ids repeat, the last
                // match wins.
                if (FeatureActivity1.companySelected != null && FeatureActivity1.mListCompany != null){
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        if (FeatureActivity1.companySelected.getId() == FeatureActivity1.mListCompany.get(i).getId()) {
                            FeatureActivity1.CompanyPosition = i;
                        }
                    }
                }
                companyAdapter = new RecyclerCompanyApdapter(TabBaoCaoNhienLieuActivity.this, companySearches);
                lvOption.setAdapter(companyAdapter);
                alertCompany = dialogCompanies.create();
                alertCompany.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertCompany.show();
                imgClose.setOnClickListener(view -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                    if (alertCompany.isShowing()) {
                        alertCompany.dismiss();
                    }
                });
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        companyAdapter.getFilter().filter(charSequence);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // Picking a different company switches the selection, saves it under
                // "company_selected", relabels the row and blanks the visible report. Picking the
                // same company skips that part, but both cases reset the group to "all" and
                // refetch groups.
                companyAdapter.setOnItemClickListener((view, company, position) -> {
                    if (FeatureActivity1.companySelected.getId() != company.getCompanyId()) {

                        FeatureActivity1.CompanyPosition = company.getCompanyPosition();
                        // Relies on getCompanyPosition being the mListCompany index stored when
                        // the entries were built.
                        FeatureActivity1.companySelected = FeatureActivity1.mListCompany.get(FeatureActivity1.CompanyPosition);
                        SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                        tvCompanyName.setText(String.format("%d-%s",
                                FeatureActivity1.companySelected.getId(),
                                FeatureActivity1.companySelected.getName()
                        ));
                        // On the table tab it shows the notice and hides the table; on the chart
                        // tab hideTab2 blanks the chart.
                        if (TabSelected == 1) {
                            FuelReportViewFragment.tvThongBao.setVisibility(View.VISIBLE);
                            FuelReportViewFragment.recyclerFuel.setVisibility(View.GONE);
                        } else {
                            hideTab2();
                        }
                        hideKeyboard(edtSearch);
                        checkReportChart = true;
                    }

                    // Reset before the fetch, so setUpCallData labels the "all groups" entry and
                    // loads every fuel device.
                    GroupCarId = 0;
                    getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                    llOptions.setVisibility(View.VISIBLE);
                    alertCompany.dismiss();
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                });


            } else {
                if (alertCompany.isShowing()) {
                    alertCompany.dismiss();
                } else {
                    alertCompany.show();
                }
            }
        });

        // Group picker, rebuilt on every tap from the current groupCarSearches.
        llGroupCarName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogGroupCar = new AlertDialog.Builder(TabBaoCaoNhienLieuActivity.this);
                @SuppressLint("InflateParams")
                View convertView = getLayoutInflater().inflate(R.layout.custom_groupcar_dialog, null);
                final EditText edtSearch = (EditText) convertView.findViewById(R.id.edtSearch);
                final ListView lvOption = (ListView) convertView.findViewById(R.id.lvOption);
                ImageView imgClose = (ImageView) convertView.findViewById(R.id.imgCloseDialog);


                dialogGroupCar.setView(convertView);
                dialogGroupCar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                    }
                });
                groupCarAdapter = new GroupCarAdapter(TabBaoCaoNhienLieuActivity.this, groupCarSearches);
                lvOption.setAdapter(groupCarAdapter);
                alertCarGroup = dialogGroupCar.create();
                alertCarGroup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // More than one entry means at least one real group besides "all". Otherwise the
                // dialog is created but never shown.
                if (groupCarSearches.size() > 1) {
                    alertCarGroup.show();
                }
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        hideKeyboard(edtSearch);
                        if (alertCarGroup.isShowing()) {
                            alertCarGroup.dismiss();
                        }
                    }
                });
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        groupCarAdapter.getFilter().filter(charSequence);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                lvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        checkClickGroupCar = true;
                        // getItem reads the adapter, so the position refers to the filtered list
                        // shown, not to groupCarSearches.
                        GroupCarSearch groupCarSearch = (GroupCarSearch) groupCarAdapter.getItem(i);
                        // The new group id drives the device reload below. checkClickGroupCar was
                        // set above to mark that reload.
                        GroupCarId = groupCarSearch.getId();
                        if (TabSelected == 1) {
                            FuelReportViewFragment.tvThongBao.setVisibility(View.VISIBLE);
                            FuelReportViewFragment.recyclerFuel.setVisibility(View.GONE);
                        } else {
                            hideTab2();
                        }
                        tvGroupCarName.setText(groupCarSearch.getGroupCarName());
                        getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
                        llOptions.setVisibility(View.VISIBLE);
                        checkReportChart = true;
                        alertCarGroup.dismiss();
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        hideKeyboard(edtSearch);

                    }
                });
            }
        });

        // Vehicle picker over mDevices, rebuilt on each accepted tap.
        tvCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps that come within one second of the last accepted tap on any picker.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                View layout = getLayoutInflater().inflate(R.layout.custom_dialog_car_v3, null, false);
                RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.lvOption);
                LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(TabBaoCaoNhienLieuActivity.this,0.5f);
                recyclerView.setLayoutManager(linearLayoutManager);
                int orientation = linearLayoutManager.getOrientation();
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), orientation));
                final EditText edittext = (EditText) layout.findViewById(R.id.edtSearch);
                ImageView imgClose = (ImageView) layout.findViewById(R.id.imgCloseDialog);
                TextView thongbao = (TextView) layout.findViewById(R.id.tvthongbao);
                // Shows the "no vehicle" notice when the list is empty.
                if (mDevices.size() > 0) {
                    thongbao.setVisibility(View.GONE);
                } else {
                    thongbao.setVisibility(View.VISIBLE);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(TabBaoCaoNhienLieuActivity.this, R.style.default_dialog_style);
                builder.setView(layout);
                // Back does not close it; only the close icon or picking a vehicle does.
                builder.setCancelable(false);
                final AlertDialog dialogxe = builder.create();
                dialogxe.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogxe.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialogxe.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialogxe.getWindow().setStatusBarColor(Color.BLACK);
                dialogxe.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                edittext.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The static adapter can be null after onDestroy, so the filter call is
                        // skipped then.
                        if (recyclerVehicleAdapter != null) {
                            recyclerVehicleAdapter.getFilter().filter(charSequence);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                imgClose.setOnClickListener(v -> {
                    edittext.clearFocus();
                    edittext.setText("");
                    hideKeyboard(edittext);
                    if (dialogxe.isShowing()) {
                        dialogxe.dismiss();
                    }
                });


                // A new adapter is made over mDevices itself. Filtering rewrites mDevices to the
                // matching plates until the search text is cleared, and clearing restores the
                // snapshot taken here.
                recyclerVehicleAdapter = new RecyclerVehicleAdapter(TabBaoCaoNhienLieuActivity.this, mDevices, new DanhSachXeItemListener() {
                    @Override
                    public void onClick(View view, Device device, int position) {
                        // Vehicles are compared by plate. Only a different plate clears the
                        // report, reloads the current tab's fragment and sets checkReportChart.
                        if (!deviceClick.getBs().equals(device.getBs())) {
                            // Drops the kept report of the previous vehicle so it is not shown under the new plate.
                            listNhienLieuReport.clear();
                            if (TabSelected == 1) {
                                // loadFragment replaces the container only if the passed fragment
                                // is not already added.
                                loadFragment(FuelReportViewFragment.getInstance("", ""));

                            } else if (TabSelected == 2) {
                                loadFragment(FuelReportChartFragment.getInstance("", ""));
                            }
                            checkReportChart = true;
                        }
                        llOptions.setVisibility(View.VISIBLE);

                        // The choice and its filter value are refreshed even for the same plate.
                        deviceClick = device;
                        filterFuelConfigByDevice = getFilterValue(deviceClick);
                        tvCar.setText(deviceClick.getBs());
                        // Clearing the text after dismissing runs an empty filter, which puts the
                        // full vehicle list back into mDevices.
                        dialogxe.dismiss();
                        edittext.clearFocus();
                        edittext.setText("");
                        hideKeyboard(edittext);
                        // A second keyboard hide runs 200 ms later on btnXem's window, after the
                        // dialog window has gone.
                        new Handler().postDelayed(() -> {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(btnXem.getWindowToken(), 0);
                            }

                        }, 200);
                    }

                    @Override
                    public void onClick(View view, DeviceStatus deviceStatus, int position) {

                    }
                });
                recyclerView.setAdapter(recyclerVehicleAdapter);
                dialogxe.show();
            }
        });

        // Start-date picker. It opens on the date parsed from the current label.
        tvDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                String date = tvDateFrom.getText().toString();
                Date dateFrom = FeatureActivity1.convertStringToDate(date);
                Utils.showDatePicker(TabBaoCaoNhienLieuActivity.this, tvDateFrom, dateFrom, new SublimeListenerAdapter() {
                    @Override
                    public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int i, int i1, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                        // Only single-day picks are applied; range selections are ignored.
                        if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                            Date dateStartTo = selectedDate.getStartDate().getTime();
                            // The picked hour and minute from the picker are applied to the picked
                            // day.
                            Date newDate = Utils.adjustTime(dateStartTo, i, i1, 0);
                            WarningDialog warningDialog = new WarningDialog(TabBaoCaoNhienLieuActivity.this);
                            // Nothing changes if the result equals the text already shown.
                            if (!tvDateFrom.getText().toString().equals(FeatureActivity1.convertDateToStringDisplay(newDate))) {
                                // The display form is "HH:mm dd/MM/yyyy", so part 0 is the time
                                // and part 1 is the date.
                                String s = FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[0];
                                // A notice appears when the time is not midnight and either
                                // whole-day mode is on or the chart tab is shown. The chart tab
                                // uses the datetime_bcth text with the screen title; otherwise
                                // notice_nl3 is used, or an empty message in time mode.
                                if (!s.equals("00:00") && (!choseByTime || TabSelected == 2)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(TabBaoCaoNhienLieuActivity.this);
                                    builder.setTitle(getString(R.string.title_thongbao));
                                    String messing = "";
                                    if (!choseByTime) {
                                        messing = Utils.getStringResourceById(R.string.notice_nl3);
                                    }
                                    builder.setMessage(Html.fromHtml(TabSelected == 2 ? String.format("" + getString(R.string.datetime_bcth), "<i><b>" + getString(R.string.title_activity_bao_cao_nhien_lieu) + "</b></i>") : messing));
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Pressing OK snaps the start to midnight of the
                                            // picked day.
                                            tvDateFrom.setText("00:00 " + FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[1]);
                                            String string = FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[1];
                                            // Turns "dd/MM/yyyy" into "yyyy-MM-dd" by reversing
                                            // the three slash-separated parts.
                                            String strTime = string.split("/")[2] + "-" + string.split("/")[1] + "-" + string.split("/")[0];
                                            dateTimeFrom = strTime + " 00:00:00";
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                                // Whole-day mode snaps to 00:00 at once, whether or not the notice
                                // was shown. Time mode keeps the picked time, so on the chart tab
                                // the time stays unless OK is pressed.
                                if (!choseByTime) {
                                    tvDateFrom.setText("00:00 " + FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[1]);
                                    String string = FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[1];
                                    String strTime = string.split("/")[2] + "-" + string.split("/")[1] + "-" + string.split("/")[0];
                                    dateTimeFrom = strTime + " 00:00:00";
                                } else {
                                    Log.d("TimeToClick", FeatureActivity1.convertDateToStringDisplay(newDate));
                                    tvDateFrom.setText(FeatureActivity1.convertDateToStringDisplay(newDate));
                                    // The server string in time mode comes from
                                    // WatchVideoDownload.convertDateToString.
                                    dateTimeFrom = WatchVideoDownload.convertDateToString(newDate);
                                }
                                // Any date change hides the shown result behind the notice until
                                // the report is loaded again.
                                if (TabSelected == 1) {
                                    FuelReportViewFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    FuelReportViewFragment.recyclerFuel.setVisibility(View.GONE);
                                } else if (TabSelected == 2) {
                                    FuelReportChartFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    FuelReportChartFragment.detailChart.setVisibility(View.GONE);
                                    FuelReportChartFragment.llRadio.setVisibility(View.GONE);
                                    // The chart tab views are null-checked here before they are
                                    // hidden.
                                    if (FuelReportChartFragment.tab1 != null) {
                                        FuelReportChartFragment.tab1.setVisibility(View.GONE);
                                    }
                                    if (FuelReportChartFragment.tab2 != null) {
                                        FuelReportChartFragment.tab2.setVisibility(View.GONE);
                                    }

                                }
                                checkReportChart = true;
                            }

                        }
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }
        });
        // End-date picker. It mirrors the start picker but snaps to 23:59 on screen and 23:59:59
        // for the server.
        tvDateTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                String dateTO = tvDateTo.getText().toString();
                Date dateTomodel = FeatureActivity1.convertStringToDate(dateTO);
                Utils.showDatePicker(TabBaoCaoNhienLieuActivity.this, tvDateTo, dateTomodel, new SublimeListenerAdapter() {
                    @Override
                    public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int i, int i1, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                        if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                            Date dateStartTo = selectedDate.getStartDate().getTime();
                            Date newDate = Utils.adjustTime(dateStartTo, i, i1, 0);
                            if (!tvDateTo.getText().toString().equals(FeatureActivity1.convertDateToStringDisplay(newDate))) {
                                Log.d("RenderData", "Dữ liệu: " + FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[0]);
                                String s = FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[0];
                                // The notice condition uses 23:59 as the expected end-of-day time.
                                if (!s.equals("23:59") && (!choseByTime || TabSelected == 2)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(TabBaoCaoNhienLieuActivity.this);
                                    builder.setTitle(getString(R.string.title_thongbao));
                                    String messing = "";
                                    if (!choseByTime) {
                                        messing = Utils.getStringResourceById(R.string.notice_nl3);
                                    }
                                    builder.setMessage(Html.fromHtml(TabSelected == 2 ? String.format("" + getString(R.string.datetime_bcth), "<i><b>" + getString(R.string.title_activity_bao_cao_nhien_lieu) + "</b></i>") : messing));
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            tvDateTo.setText("23:59 " + FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[1]);
                                            String string = FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[1];
                                            String strTime = string.split("/")[2] + "-" + string.split("/")[1] + "-" + string.split("/")[0];
                                            dateTimeTo = strTime + " 23:59:59";
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                                if (!choseByTime) {
                                    tvDateTo.setText("23:59 " + FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[1]);
                                    String string = FeatureActivity1.convertDateToStringDisplay(newDate).split(" ")[1];
                                    String strTime = string.split("/")[2] + "-" + string.split("/")[1] + "-" + string.split("/")[0];
                                    dateTimeTo = strTime + " 23:59:59";
                                } else {
                                    tvDateTo.setText(FeatureActivity1.convertDateToStringDisplay(newDate));
                                    // The server string in time mode comes from
                                    // FeatureActivity1.convertDateToStringFTN.
                                    dateTimeTo = FeatureActivity1.convertDateToStringFTN(newDate);
                                }

                                if (TabSelected == 1) {
                                    FuelReportViewFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    FuelReportViewFragment.recyclerFuel.setVisibility(View.GONE);
                                } else if (TabSelected == 2) {
                                    FuelReportChartFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    FuelReportChartFragment.detailChart.setVisibility(View.GONE);
                                    FuelReportChartFragment.llRadio.setVisibility(View.GONE);
                                    if (FuelReportChartFragment.tab1 != null) {
                                        FuelReportChartFragment.tab1.setVisibility(View.GONE);
                                    }
                                    if (FuelReportChartFragment.tab2 != null) {
                                        FuelReportChartFragment.tab2.setVisibility(View.GONE);
                                    }
                                }
                                checkReportChart = true;
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        });
        // Checking the box turns on time mode at once. Unchecking asks for confirmation: OK snaps
        // both dates to whole days, while Cancel or Back re-checks the box and keeps time mode.
        cbSeeByTime.setOnCheckedChangeListener((compoundButton, b) -> {
            cbSeeByTime.setChecked(b);
            choseByTime = b;
            if (!b) {
                new AlertDialog.Builder(this)
                        .setTitle(Utils.getStringResourceById(R.string.title_thongbao))
                        .setMessage(Utils.getStringResourceById(R.string.notice_nl2))
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cbSeeByTime.setChecked(false);
                                choseByTime = false;
                                // Relies on the label still being in "HH:mm dd/MM/yyyy" form; part
                                // 1 is the date kept.
                                tvDateFrom.setText("00:00 " + tvDateFrom.getText().toString().split(" ")[1]);
                                String string = tvDateFrom.getText().toString().split(" ")[1];
                                String strTime = string.split("/")[2] + "-" + string.split("/")[1] + "-" + string.split("/")[0];
                                dateTimeFrom = strTime + " 00:00:00";

                                tvDateTo.setText("23:59 " + tvDateTo.getText().toString().split(" ")[1]);
                                String string2 = tvDateTo.getText().toString().split(" ")[1];
                                String strTime2 = string2.split("/")[2] + "-" + string2.split("/")[1] + "-" + string2.split("/")[0];
                                dateTimeTo = strTime2 + " 23:59:59"; // no trailing space goes to the server
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Re-checking fires this listener again with true, which only sets
                                // choseByTime.
                                cbSeeByTime.setChecked(true);
                                choseByTime = true;
                            }
                        })
                        .setNegativeButton(Utils.getStringResourceById(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cbSeeByTime.setChecked(true);
                                choseByTime = true;
                            }
                        })
                        .show();
            }

        });
    }

    /**
     * Hides the keyboard for the focused view of an activity. When nothing has focus it uses a
     * new, unattached View for the window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Recomputed each time deviceClick changes. It is null when there is no device or no config
     * matches.
     */
    public Integer filterFuelConfigByDevice = null;

    // looks up the fuel filter value configured for the device's company and group
    private Integer getFilterValue(Device device) {
        // With no device there is nothing to match, so the result is null.
        if (device == null) {
            return null;
        }
        // The JSON list is parsed again on each call and the first matching config wins. An empty
        // config string or a missing config gives null.
        if (AppConfigs.getInstance().getConfig() != null) {
            String configJson = AppConfigs.getInstance().getConfig().getString("filter_fuel_config_key");
            if (!configJson.isEmpty()) {
                List<FilterFuelConfig> configs = new Gson().fromJson(configJson, new TypeToken<ArrayList<FilterFuelConfig>>() {
                }.getType());
                if (configs != null) {
                    for (FilterFuelConfig config : configs) {
                        if (config.contains(device.getCompanyId(), device.getGroupId())) {
                            return config.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the chart tab to its notice state. The chart fragment's static views must already
     * exist when this runs.
     */
    private void hideTab2() {
        FuelReportChartFragment.tvThongBao.setVisibility(View.VISIBLE);

        FuelReportChartFragment.detailChart.setVisibility(View.GONE);
        FuelReportChartFragment.llRadio.setVisibility(View.GONE);

        FuelReportChartFragment.tab1.setVisibility(View.GONE);
        FuelReportChartFragment.tab2.setVisibility(View.GONE);
    }

    /**
     * Handles the bottom tabs. Reselecting the current tab does nothing but returns true.
     */
    private NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener
            = new NavigationBarView.OnItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.idReport:
                    // The table tab shows the "see by time" row again.
                    if (TabSelected != 1) {
                        loadFragment(FuelReportViewFragment.getInstance("", ""));
                        TabSelected = 1;
                        llOptions.setVisibility(View.VISIBLE);
                        llSeeByTime.setVisibility(View.VISIBLE);
                    }
                    return true;
                case R.id.idChart:
                    if (TabSelected != 2) {
                        loadFragment(FuelReportChartFragment.getInstance("", ""));
                        TabSelected = 2;
                        // The chart tab does not use time mode. If time mode is on, both dates are
                        // snapped to whole days here, while choseByTime itself stays true.
                        if (choseByTime) {
                            tvDateFrom.setText("00:00 " + tvDateFrom.getText().toString().split(" ")[1]);
                            String string = tvDateFrom.getText().toString().split(" ")[1];
                            String strTime = string.split("/")[2] + "-" + string.split("/")[1] + "-" + string.split("/")[0];
                            dateTimeFrom = strTime + " 00:00:00";

                            tvDateTo.setText("23:59 " + tvDateTo.getText().toString().split(" ")[1]);
                            String string2 = tvDateTo.getText().toString().split(" ")[1];
                            String strTime2 = string2.split("/")[2] + "-" + string2.split("/")[1] + "-" + string2.split("/")[0];
                            dateTimeTo = strTime2 + " 23:59:59"; // no trailing space goes to the server
                        }
                        llOptions.setVisibility(View.VISIBLE);
                        llSeeByTime.setVisibility(View.GONE);
                    }
                    return true;
            }
            // Ids not handled here return false, so the item is not selected.
            return false;
        }
    };


    /**
     * Runs the layout poll from onCreate; onDestroy removes its pending callbacks.
     */
    private android.os.Handler handler;


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Marks the screen active and asks MyApp to check the session token each time the screen
     * becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        MyApp.getInstance().checkToken();
        Log.d("CheckStart", "TabBCNL: checkToken");
    }


    /**
     * Checks the token with the login service. A status other than 1 closes the screen only while
     * it is active; failures are only logged.
     */
    private void checkToken() {
        API.getAPILoginService().checktoken(MyApp.token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    int status = response.body().getStatus();
                    if (status != 1 && active) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());
            }
        });
    }

    /**
     * Hides the keyboard using the view's application window token.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

    }

    /**
     * Resets the sort state and finds the views. The first tab's fragment is loaded at the end.
     */
    private void addControl() {
        sortChecks.clear();
        sortCheck = true;
        sortChecks.add(new SortCheck(0, true));
        sortChecks.add(new SortCheck(1, false));
        tbReport = (Toolbar) findViewById(R.id.tbreport);
        tvTitle = findViewById(R.id.tvTitle);

        llCompanyname = (LinearLayout) findViewById(R.id.llCompanyname);
        llGroupCarName = (LinearLayout) findViewById(R.id.llGroupCarName);
        llerror = (LinearLayout) findViewById(R.id.llerror);

        tvCompanyName = (TextView) findViewById(R.id.txtCompanyName);
        tvGroupCarName = (TextView) findViewById(R.id.txtGroupCarName);
        llSeeByTime = (LinearLayout) findViewById(R.id.llSeeByTime);
        tvCar = (TextView) findViewById(R.id.tvCar);
        tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) findViewById(R.id.tvDateTo);
        llOptions = findViewById(R.id.llOptions);
        btnXem = findViewById(R.id.btnXem);
        // Forwards the view button to the visible fragment: the table runs handleGetFuel and the
        // chart runs btnViewOnClick. With no visible fragment it does nothing.
        btnXem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    if (currentFragment instanceof FuelReportViewFragment) {
                        FuelReportViewFragment fuelReportViewFragment = (FuelReportViewFragment) currentFragment;
                        fuelReportViewFragment.handleGetFuel();
                    } else if (currentFragment instanceof FuelReportChartFragment) {
                        FuelReportChartFragment reportChartFragment = (FuelReportChartFragment) currentFragment;
                        reportChartFragment.btnViewOnClick();
                    }
                }
            }
        });

        imgSort = (ImageView) findViewById(R.id.imgSort);

        tvDateFrom = (TextView) findViewById(R.id.tvDateFrom);
        tvDateTo = (TextView) findViewById(R.id.tvDateTo);
        // Needs tvDateFrom and tvDateTo found above, because it writes their labels.
        setDefaultDateValue();

        tvErrorNotify = (TextView) findViewById(R.id.tvErrorNotify);
        tvLuuY = (TextView) findViewById(R.id.tvLuuY);
        // The notice_nl text is formatted with " & " as its argument.
        tvLuuY.setText(String.format(Utils.getStringResourceById(R.string.notice_nl), " & "));
        tvLuuY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show the whole note for two seconds
                tvLuuY.setMaxLines(3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvLuuY.setMaxLines(2);
                    }
                }, 2000);
            }
        });
        cbSeeByTime = findViewById(R.id.cbSeeByTime);
        // sortCheck was set to true at the top of this method, so the icon gets the green tint
        // here.
        if (sortCheck) {
            imgSort.setColorFilter(getResources().getColor(R.color.green_dark));
        } else {
            imgSort.setColorFilter(Color.BLUE);
        }


        viewFragment = (RelativeLayout) findViewById(R.id.viewFragment);
        llOptionCar = findViewById(R.id.llOptionCar);
        llOptionDate = findViewById(R.id.llOptionDate);
        btnReload = findViewById(R.id.btnReload);
        llerror = findViewById(R.id.llerror);

        // TabSelected starts at 1, so the table fragment is loaded when the screen opens.
        if (TabSelected == 1) {
            loadFragment(FuelReportViewFragment.getInstance("", ""));
        }
    }


    /**
     * The end defaults to the role's getDefaultTo. The start is chuanHoaNgay applied to
     * adjustTime(end, 0, 0, 0). Each bound is stored in server form "yyyy-MM-dd HH:mm:ss" and
     * shown as "HH:mm dd/MM/yyyy".
     */
    private void setDefaultDateValue() {
        Date dateTo = MyApp.getInstance().getRole().getDefaultTo();
        Date dateFrom = MyApp.getInstance().getRole().chuanHoaNgay(Utils.adjustTime(dateTo, 0, 0, 0));

        dateTimeFrom = Utils.dateToString(dateFrom, "yyyy-MM-dd HH:mm:ss");
        String dateFromDisplay = Utils.dateToString(dateFrom, "HH:mm dd/MM/yyyy");
        tvDateFrom.setText(dateFromDisplay);

        dateTimeTo = Utils.dateToString(dateTo, "yyyy-MM-dd HH:mm:ss");
        String dateToDisplay = Utils.dateToString(dateTo, "HH:mm dd/MM/yyyy");
        tvDateTo.setText(dateToDisplay);

    }


    /**
     * Resets the static selection state so the next screen starts with all groups and no report.
     * It also removes pending handler posts so the layout poll cannot run after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabSelect = 0;
        GroupCarId = 0;
        checkReportChart = true;
        listNhienLieuReport.clear();
        active = false;
        recyclerVehicleAdapter = null;
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * A fragment that is already added is skipped, so passing the one on screen changes nothing.
     */
    private void loadFragment(Fragment fragment) {
        // load fragment
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, fragment);
            transaction.commit();
        }

    }

    /**
     * Returns the container's fragment only while it is visible; otherwise null.
     */
    private Fragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment != null) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The chosen vehicle. The adapter reads it to bold the matching plate.
     */
    public static Device deviceClick;

    /**
     * Replaced each time the vehicle picker opens and set to null in onDestroy.
     */
    public static RecyclerVehicleAdapter recyclerVehicleAdapter;
    /**
     * The fuel devices of the current company and group. It is refilled by getDevice and rewritten
     * in place by the adapter filter.
     */
    private final List<Device> mDevices = new ArrayList<>();


    /**
     * Lists vehicles by plate, highlights deviceClick, and filters by plate text through
     * getFilter.
     */
    public static class RecyclerVehicleAdapter extends RecyclerView.Adapter<RecyclerVehicleAdapter.RecyclerViewHolder> implements Filterable {


        private final Context context;
        private final List<Device> devices;
        private final List<Device> listfull;
        private final DanhSachXeItemListener listener;

        public RecyclerVehicleAdapter(Context context, List<Device> lst, DanhSachXeItemListener listener) {
            this.context = context;
            // Keeps the caller's list itself, not a copy, so publishResults changes that list.
            this.devices = lst;
            this.listener = listener;
            // Snapshot taken at construction. Filtering always starts from it, so devices added
            // later do not appear here.
            listfull = new ArrayList<>(devices);
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_car, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
            // Holders are recycled, so the normal icon and typeface are set before the selected
            // row is marked.
            holder.imgcar.setImageResource(R.drawable.ic_xe);
            holder.txtBienSo.setTypeface(null, Typeface.NORMAL);
            if (deviceClick != null) {
                // Matching is by plate, as in the click handler of the picker.
                if (deviceClick.getBs().equals(devices.get(position).getBs())) {
                    holder.imgcar.setImageResource(R.drawable.ic_car_color);
                    holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
                }
            }

            holder.txtBienSo.setText(devices.get(position).getBs());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Marks the tapped row at once, before the listener closes the dialog.
                        holder.imgcar.setImageResource(R.drawable.ic_car_color);
                        holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
                        listener.onClick(v, devices.get(position), position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matches a case-insensitive substring of the plate. For example, "ab" keeps
                // "XAB-12" and drops "XY-34".
                List<Device> listfilltered = new ArrayList<>();
                // An empty or null search returns the whole snapshot.
                if (constraint == null || constraint.length() == 0) {
                    listfilltered.addAll(listfull);
                } else {
                    // Lower-cases and trims the search, so "  Ab " searches for "ab".
                    String filterpattern = constraint.toString().toLowerCase().trim();
                    for (Device device : listfull) {
                        if (device.getBs().toLowerCase().contains(filterpattern)) {
                            listfilltered.add(device);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = listfilltered;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the contents of the shared device list, then redraws all rows.
                devices.clear();
                devices.addAll((ArrayList) results.values);
                notifyDataSetChanged();

            }
        };

        /**
         * Holds the plate text, the car icon and a star icon for one row.
         */
        public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView txtBienSo;
            ImageView imgcar;
            ImageView ic_star;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                txtBienSo = itemView.findViewById(R.id.txtBienSo);
                imgcar = itemView.findViewById(R.id.imgcar);
                ic_star = itemView.findViewById(R.id.ic_star);
            }
        }

    }
}
