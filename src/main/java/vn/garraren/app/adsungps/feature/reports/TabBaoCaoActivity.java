/*
 * Runs the report screen. A top sheet holds pickers for company, car group, vehicle and date
 * range, and below it a tabbed area shows one of three report fragments. On creation it binds the
 * views and sets default dates. It then gets the company's groups, either from
 * FeatureActivity1.mListCarGroup or from getGroupByCompany, and builds the group choices. Next it
 * fetches the company's devices, filters them by the chosen group, makes the first device current
 * and loads the fragment for tabIndex. The current device, the range strings and the sort flags
 * live in public static fields, and apiError records which request btnReload repeats.
 */
package vn.garraren.app.adsungps.feature.reports;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.androidbolts.topsheet.TopSheetBehavior;
import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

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
import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;
import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

/**
 * State is split between static fields, which other classes can reach and which outlast a single
 * instance, and instance fields tied to this screen's views and dialogs.
 */
public class TabBaoCaoActivity extends BaseActivity {

    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    /**
     * Id of the chosen car group, where 0 means all groups. It is static, and it is reset to 0 in
     * onDestroy, when a company is picked in the dialog and when FeatureActivity1.changeCompany is
     * set.
     */
    private static int GroupCarId = 0;
    public static Button btnReload;
    public static LinearLayout llerror;
    public static TextView tvErrorNotify;
    public static AppBarLayout bar;
    public static TopSheetBehavior topSheetBehavior;
    /**
     * Devices offered in the vehicle picker: the whole company list when the group is 0, otherwise
     * only those whose group id matches. Each device response replaces it. The vehicle adapter
     * receives this same list and its filter clears and refills it in place, so a search in the
     * picker also changes what this list holds until the next response.
     */
    private static List<Device> mDevices = new ArrayList<>();
    /**
     * The device the report is for. After each device load with results it is the first device,
     * after a pick in the vehicle dialog it is the picked row, and it is null when the chosen
     * group has no devices.
     */
    public static Device deviceClick = null;
    public static LinearLayout llOptions;
    /**
     * Range start and end as request strings. setDefaultDateValue writes them as yyyy-MM-dd
     * HH:mm:ss, and the tab-0 pickers build the same form by hand; the tvDateFrom and tvDateTo
     * labels show them as HH:mm dd/MM/yyyy.
     */
    public static String dateTimeFrom = "";
    public static String dateTimeTo = "";
    /**
     * Sort state. addControl resets sortCheck to true and sortChecks to two entries, 0 checked and
     * 1 unchecked. imgSort is tinted green_dark when sortCheck is true and blue otherwise.
     */
    public static boolean sortCheck = true;
    public static List<SortCheck> sortChecks = new ArrayList<>();
    /**
     * Smallest top padding for the fragment area: the option row height plus 85dp. For example,
     * with 85dp at 170px and the row at 120px, peekHeight is 290. It stays 0 until the delayed layout
     * check below has run.
     */
    public static int peekHeight = 0;
    /**
     * Entries for the company dialog, built from FeatureActivity1.mListCompany the first time the
     * dialog opens. Each entry keeps its index in that list, so a pick can look the company up
     * again by position.
     */
    private final ArrayList<CompanySearch> companySearches = new ArrayList<>();
    /**
     * Group choices. Entry 0 is group_all for group id 0, followed by one entry per CarGroup in
     * list order. setUpCallData only appends, so every caller clears this list first.
     */
    private final ArrayList<GroupCarSearch> groupCarSearches = new ArrayList<>();
    /**
     * Key into CacheMemory. onResume compares the company id stored under this key with the
     * selected company.
     */
    private final String TAG_TRANFERS = "linkTabBaoCaoActivity";
    /**
     * Index of the shown report tab, from 0 to 2. It starts from the tabSelect extra (default 0)
     * and is then set by the tab listener. It decides which fragment is loaded, which fragment a
     * filter change resets and which date rules the pickers use.
     */
    int tabIndex;
    boolean checkState = false;
    private Toolbar tbReport;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private RelativeLayout viewFragment;
    private RecyclerCompanyApdapter companyAdapter;
    private GroupCarAdapter groupCarAdapter;
    private LinearLayout llOptionCar, llOptionDate ,llCompanyname ,llGroupCarName;
    private TextView tvDateFrom, tvDateTo;
    private AlertDialog alertCompany, alertGroupCar;
    private AlertDialog loadingGroupCar, loadingDevice;
    private TextView tvCar;
    private RecyclerVehicleAdapter recyclerVehicleAdapter;
    private ImageView imgSort;
    private Button btnXem;
    private TextView tvCompanyName, tvGroupCarName;
    private ApiMainService apiMainService;
    /**
     * Row the vehicle dialog scrolls to when it opens. A tapped row sets it, and a company or
     * group change puts it back to 0.
     */
    private int positionSelected = 0;
    /**
     * Which request btnReload repeats: 0 repeats the group request and 1 the device request. Each
     * request's failure handler sets it to its own value.
     */
    private int apiError = 0;
    /**
     * Set true when a group is picked or devices are reloaded by the button, and set false when
     * the device request ends, whether it succeeds or fails.
     */
    private boolean checkClickGroupCar = false;
    /**
     * Shared by the vehicle picker and both date pickers. A tap on any of them within 1000ms of
     * the last accepted tap is dropped.
     */
    private long mLastClickTime = 0;
    /**
     * True between onStart and onStop. The failure handlers change the layout only while it is
     * true.
     */
    boolean active = false;
    private Handler handler;


    /**
     * Parses a label in the kk:mm dd/MM/yyyy form the date labels use. On text that does not fit,
     * it logs the stack trace and returns null, and the date pickers pass that value straight on
     * to Utils.showDatePicker as the preset.
     */
    public Date convertStringToDate(String dateInString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("kk:mm dd/MM/yyyy");
        try {
            return simpleDateFormat.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending top sheet check so it cannot touch views after the activity is gone.
        // GroupCarId goes back to 0, so the next report screen starts on all groups.
        handler.removeCallbacksAndMessages(null);
        GroupCarId = 0;
    }

    /**
     * Both loading dialogs are built once and reused. They are shown and hidden only through the
     * toggles below.
     */
    private void createLoadDialog() {
        loadingGroupCar = new LoadingAlertDialog().createLoadingDialog(this);
        loadingDevice = new LoadingAlertDialog().createLoadingDialog(this);
    }

    /**
     * Toggles the group loading dialog: it shows the dialog when hidden and dismisses it when
     * shown. Calls must come in pairs, one before the group request and one when it ends, or the
     * dialog is left open or closed at the wrong time.
     */
    private void showGroupCar() {
        if (!loadingGroupCar.isShowing()) {
            loadingGroupCar.show();
        } else {
            loadingGroupCar.dismiss();
        }
    }

    /**
     * The same toggle for the device loading dialog. getDevice calls it once before the request
     * and once in whichever callback runs.
     */
    private void showLoadDevice() {
        if (!loadingDevice.isShowing()) {
            loadingDevice.show();
        } else {
            loadingDevice.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_bao_cao);
        createLoadDialog();
        handler = new Handler();
        // addControl must run before addEvent, because addEvent sets listeners on views that
        // addControl finds. Both must run before setUpGUIOption, which fills those views and may
        // start network requests.
        addControl();
        addEvent();
        // The title is set on the action bar, copied into the custom tvTitle view, and then hidden
        // on the bar itself, so only tvTitle shows it.
        setSupportActionBar(tbReport);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.report));
        }
        tvTitle.setText(tbReport.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // apiMainService must be assigned before setUpGUIOption, because that method can call
        // getAllGroupByCompanyId, which uses it.
        apiMainService = API.getAPIMainService();
        setUpGUIOption();
        final View top_sheet = findViewById(R.id.top_sheet);
        topSheetBehavior = TopSheetBehavior.from(top_sheet);
        // The sheet starts expanded, so every option row is visible when the screen opens.
        topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);

        // Wait until the top sheet has been laid out, then pad the fragment area below it
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Height is 0 until the first layout pass. The check runs after 200ms, then every
                // 500ms until the sheet is measured. peekHeight is computed here too, since llOptionCar
                // is measured by then.
                if (top_sheet.getHeight() > 0) {
                    viewFragment.setPadding(0, top_sheet.getHeight(), 0, 0);
                    peekHeight = llOptionCar.getHeight() + (int) convertDpToPx(85);
                } else {
                    handler.postDelayed(this, 500);
                }
            }
        }, 200);

        topSheetBehavior.setTopSheetCallback(new TopSheetBehavior.TopSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset, Boolean open) {
                // Padding follows the visible part of the sheet but never drops below peekHeight, so the
                // option row is never covered. With height 600: offset 0.5 gives 300 and is used;
                // offset 0.4 gives 240, which is below a peekHeight of 290, so 290 is used.
                int height = bottomSheet.getHeight();
                final int kq = (int) (slideOffset * height);
                if (kq > peekHeight) {
                    viewFragment.setPadding(0, kq, 0, 0);
                } else {
                    viewFragment.setPadding(0, peekHeight, 0, 0);
                }
            }
        });
        // Keeps the soft keyboard hidden when the window first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Converts dp to pixels using the display density. For example, 85dp at density 2.0 gives
     * 170.0, and the result is truncated to int where it is used.
     */
    public float convertDpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Does nothing when no company is selected. It reuses FeatureActivity1.mListCarGroup only when
     * that list's first group belongs to the selected company. An empty list, or one from another
     * company, triggers a fresh group request. Either way setUpCallData then fetches the devices.
     */
    private void setUpGUIOption() {
        if (FeatureActivity1.companySelected != null) {
            if (FeatureActivity1.changeCompany) {
                GroupCarId = 0;
                FeatureActivity1.changeCompany = false;
            }
            // The label shows id and name joined by a dash, the same form the company dialog
            // lists.
            String companyName = FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName();
            tvCompanyName.setText(companyName);
            if (FeatureActivity1.mListCarGroup.size() > 0) {
                if (FeatureActivity1.mListCarGroup.get(0).getCompanyId() == FeatureActivity1.companySelected.getId()) {
                    groupCarSearches.clear();
                    viewFragment.setVisibility(View.VISIBLE);
                    // With one allowed report the tab bar stays hidden.
                    tabLayout.setVisibility(FeatureActivity1.listBC.size() == 1 ? View.GONE : View.VISIBLE);
                    llOptionCar.setVisibility(View.VISIBLE);
                    llOptionDate.setVisibility(View.VISIBLE);
                    btnReload.setVisibility(View.VISIBLE);
                    llerror.setVisibility(View.GONE);
                    // The cached groups are used with no request, so the choices are those from
                    // the last group load for this company.
                    setUpCallData(FeatureActivity1.mListCarGroup);
                } else {
                    getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                }
            } else {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            }
        }
    }

    /**
     * Requests one company's groups with MyApp.token. On status 1 it shows the report layout,
     * stores the groups in FeatureActivity1.mListCarGroup for later visits and builds the choices.
     * A 401 closes the screen, and any other status leaves the layout unchanged. The loading
     * toggle is called once before the request and once in each callback.
     */
    private void getAllGroupByCompanyId(int id) {
        // Cleared before the request. If the request fails, the list stays empty and the group
        // dialog will not open, because it needs more than one entry.
        groupCarSearches.clear();
        showGroupCar();
        apiMainService.getGroupByCompany(MyApp.token, id).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        viewFragment.setVisibility(View.VISIBLE);
                        // With one allowed report the tab bar stays hidden.
                        tabLayout.setVisibility(FeatureActivity1.listBC.size() == 1 ? View.GONE : View.VISIBLE);
                        llOptionCar.setVisibility(View.VISIBLE);
                        llOptionDate.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);
                        List<CarGroup> mListCarGroup = new ArrayList<>();
                        mListCarGroup = response.body().getGroupList();
                        // Saved in FeatureActivity1, so setUpGUIOption can skip the request next
                        // time as long as the company has not changed.
                        FeatureActivity1.mListCarGroup = response.body().getGroupList();
                        setUpCallData(mListCarGroup);
                    }
                } else if (response.code() == 401) {
                    // An HTTP 401 closes this screen instead of showing the error row.
                    finish();
                }
                showGroupCar();
            }

            @Override
            public void onFailure(Call<CarGroupResponse> call, Throwable t) {
                showGroupCar();
                // apiError 0 makes btnReload repeat the group request, which then reloads the
                // devices.
                apiError = 0;
                // An unknown host is reported with the lost-connection dialog. Other failures hide
                // the form and show the error row with a reload button, but only while the screen
                // is visible.
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else if (active) {
                    viewFragment.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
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
     * Appends the all-groups entry and then one entry per group, numbered from 1 and carrying the
     * group's id; the all-groups entry uses 0 for both. It then fetches devices for the current
     * GroupCarId.
     */
    private void setUpCallData(List<CarGroup> mListCarGroup) {
        groupCarSearches.add(new GroupCarSearch(0, getString(R.string.group_all), 0));
        for (int i = 0; i < mListCarGroup.size(); i++) {
            groupCarSearches.add(new GroupCarSearch(i + 1, mListCarGroup.get(i).getName(), mListCarGroup.get(i).getId()));
        }

        // If no entry matches GroupCarId, the group label keeps its previous text.
        for (GroupCarSearch groupCarSearch : groupCarSearches) {
            if (groupCarSearch.getId() == GroupCarId) {
                tvGroupCarName.setText(groupCarSearch.getGroupCarName());
            }
        }
        // Devices are always requested for the whole company, and getDevice applies GroupCarId
        // afterwards.
        getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
    }

    /**
     * Fetches every device of the company and keeps those whose group id equals groupId, or all of
     * them when groupId is 0. For example, with groupId 5 and devices in groups 5, 7 and 5, the
     * first and third are kept. With results it shows the form, makes the first device current and
     * loads the tab's fragment. With none it clears deviceClick and shows device_not_found.
     */
    private void getDevice(int company_id, final int groupId) {
        showLoadDevice();
        API.getAPIMainService().getDeviceByCompany(MyApp.token, company_id).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeviceResponse> call, @NonNull Response<DeviceResponse> response) {
                // Starts as a new empty list, so an unsuccessful response leaves no devices and
                // the vehicle dialog shows its empty notice.
                mDevices = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null) {
                    if (groupId == 0) {
                        mDevices = response.body().getDeviceList();
                    } else {
                        for (int i = 0; i < response.body().getDeviceList().size(); i++) {
                            if (response.body().getDeviceList().get(i).getGroupId() == groupId) {
                                mDevices.add(response.body().getDeviceList().get(i));
                            }
                        }
                    }
                    if (mDevices.size() > 0) {
                        viewFragment.setVisibility(View.VISIBLE);
                        // With one allowed report the tab bar stays hidden.
                        tabLayout.setVisibility(FeatureActivity1.listBC.size() == 1 ? View.GONE : View.VISIBLE);
                        llOptionCar.setVisibility(View.VISIBLE);
                        llOptionDate.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);
                        btnReload.setVisibility(View.VISIBLE);
                        // The first device in response order becomes the default, and its getBs
                        // text goes into the vehicle label.
                        deviceClick = mDevices.get(0);
                        tvCar.setText(deviceClick.getBs());
                        // tab.select() runs the tab listener only when it changes the selection.
                        // The explicit load that follows covers the case where this tab was
                        // already selected.
                        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
                        if (tab != null) {
                            tab.select();
                        }
                        if (tabIndex == 0) {
                            loadFragment(BaoCaoTongHopFragment.getInstance(btnXem, imgSort));
                        } else if (tabIndex == 1) {
                            loadFragment(BaoCaoCuocXeFragment.getInstance(btnXem, imgSort));
                        } else if (tabIndex == 2) {
                            loadFragment(BaoCaoDungDoFragment.getInstance(btnXem, imgSort));
                        }
                    } else {
                        deviceClick = null;
                        viewFragment.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);
                        llOptionCar.setVisibility(View.GONE);
                        llOptionDate.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        // The reload button is hidden here: an empty group is a valid result, and
                        // repeating the request would return the same empty list.
                        btnReload.setVisibility(View.GONE);
                        tvErrorNotify.setText(Html.fromHtml(getString(R.string.device_not_found)));
                    }
                } else if (response.code() == 401) {
                    // This dialog comes from an inherited method. The layout is left as it was.
                    showDialogSessionConnect(TabBaoCaoActivity.this);

                }
                showLoadDevice();
                checkClickGroupCar = false;
            }

            @Override
            public void onFailure(@NonNull Call<DeviceResponse> call, @NonNull Throwable t) {
                showLoadDevice();
                checkClickGroupCar = false;
                // apiError 1 makes btnReload repeat only the device request and keep the groups
                // already loaded.
                apiError = 1;
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else if (active) {
                    viewFragment.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    llOptionCar.setVisibility(View.GONE);
                    llOptionDate.setVisibility(View.GONE);
                    llerror.setVisibility(View.VISIBLE);
                    btnReload.setVisibility(View.VISIBLE);
                    if (tvErrorNotify != null) {
                        tvErrorNotify.setText(Html.fromHtml(getString(R.string.map_taidulieu)));
                    }
                }
            }
        });
    }

    private void addEvent() {
        // Repeats the request that failed last. checkClickGroupCar is raised before the device
        // reload, in the same way a group pick raises it.
        btnReload.setOnClickListener(view -> {
            if (apiError == 0) {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            } else if (apiError == 1) {
                checkClickGroupCar = true;
                getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
            }
        });
        // The company dialog is built on the first tap and then kept. Later taps only show or
        // dismiss it, so its entries reflect FeatureActivity1.mListCompany as it was at that first
        // tap.
        llCompanyname.setOnClickListener(v -> {
            if (alertCompany == null) {
                companySearches.clear();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.custom_company_dialog, null);
                final EditText edtSearch = (EditText) view.findViewById(R.id.edtSearch);
                RecyclerView lv = (RecyclerView) view.findViewById(R.id.lvOption);
                LinearLayoutManagerWithSmoothScroller layoutManager
                        = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), 0.1f);
                lv.setLayoutManager(layoutManager);
                lv.addItemDecoration(new DividerItemDecoration(lv.getContext(), layoutManager.getOrientation()));
                ImageView imgcancel = (ImageView) view.findViewById(R.id.imgCloseDialog);
                builder.setView(view);
                builder.setOnCancelListener(dialog -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                });
                // Each entry stores its index i, which the pick handler uses to read the company
                // back from mListCompany.
                if (FeatureActivity1.mListCompany != null) {
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        companySearches.add(new CompanySearch(
                                i
                                , FeatureActivity1.mListCompany.get(i).getId() + "-" + FeatureActivity1.mListCompany.get(i).getName()
                                , FeatureActivity1.mListCompany.get(i).getId()
                        ));
                    }
                }
                // Sets CompanyPosition to the index of the selected company in mListCompany. If no
                // id matches, CompanyPosition keeps its old value.
                if (FeatureActivity1.companySelected != null && FeatureActivity1.mListCompany != null) {
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        if (FeatureActivity1.companySelected.getId() == FeatureActivity1.mListCompany.get(i).getId()) {
                            FeatureActivity1.CompanyPosition = i;
                            break;
                        }
                    }
                }
                companyAdapter = new RecyclerCompanyApdapter(this, companySearches);
                lv.setAdapter(companyAdapter);
                alertCompany = builder.create();
                // A transparent window background lets the dialog layout's own shape show.
                alertCompany.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertCompany.show();
                imgcancel.setOnClickListener(view2 -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                    if (alertCompany.isShowing()) {
                        alertCompany.dismiss();
                    }
                });
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every keystroke filters the company entries with the text typed so far.
                        companyAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // The entry's stored index is mapped back into mListCompany, and the company is
                // saved under company_selected in SharedPrefs. The group is reset to all and the
                // groups are requested again, which in turn reloads the devices.
                companyAdapter.setOnItemClickListener((view2, companySearch, position) -> {
                    FeatureActivity1.CompanyPosition = companySearch.getCompanyPosition();
                    FeatureActivity1.companySelected = FeatureActivity1.mListCompany.get(FeatureActivity1.CompanyPosition);
                    SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                    String CompanyName = FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName();
                    tvCompanyName.setText(CompanyName);
                    hideKeyboard(edtSearch);
                    GroupCarId = 0;
                    getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                    positionSelected = 0;
                    llOptions.setVisibility(View.VISIBLE);
                    alertCompany.dismiss();
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                });
            } else if (!alertCompany.isShowing()) {
                alertCompany.show();
            } else {
                alertCompany.dismiss();
            }
        });

        // The group dialog is rebuilt on every tap from groupCarSearches. It is shown only when
        // there is more than the all-groups entry, so a company whose groups have not loaded gets
        // no dialog.
        llGroupCarName.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.custom_groupcar_dialog, null);
            final EditText edtSearch = (EditText) view.findViewById(R.id.edtSearch);
            ListView lv = (ListView) view.findViewById(R.id.lvOption);
            ImageView imgcancel = (ImageView) view.findViewById(R.id.imgCloseDialog);
            builder.setView(view);
            builder.setOnCancelListener(dialog -> {
                edtSearch.setText("");
                edtSearch.clearFocus();
                hideKeyboard(edtSearch);
            });

            groupCarAdapter = new GroupCarAdapter(this, groupCarSearches);
            lv.setAdapter(groupCarAdapter);
            alertGroupCar = builder.create();
            alertGroupCar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (groupCarSearches.size() > 1) {
                alertGroupCar.show();
            }
            imgcancel.setOnClickListener(view2 -> {
                edtSearch.setText("");
                edtSearch.clearFocus();
                hideKeyboard(edtSearch);
                if (alertGroupCar.isShowing()) {
                    alertGroupCar.dismiss();
                }
            });
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    groupCarAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The picked entry's id becomes GroupCarId, positionSelected goes back to 0, and
            // devices are fetched again for that group.
            lv.setOnItemClickListener((parent, view1, position, id) -> {
                checkClickGroupCar = true;
                positionSelected = 0;
                GroupCarSearch item = (GroupCarSearch) groupCarAdapter.getItem(position);
                GroupCarId = item.getId();
                tvGroupCarName.setText(item.getGroupCarName());
                getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
                llOptions.setVisibility(View.VISIBLE);
                alertGroupCar.dismiss();
                edtSearch.setText("");
                edtSearch.clearFocus();
                hideKeyboard(edtSearch);
            });
        });
        // A new vehicle dialog is built on each tap over mDevices. It is not cancelable, so back
        // or an outside tap does not close it; it closes only on a pick or through the close icon.
        tvCar.setOnClickListener(v -> {
            // Example: a tap 600ms after an accepted one is dropped, while a tap 1000ms or more
            // after it is accepted and becomes the new mark.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            View view = getLayoutInflater().inflate(R.layout.custom_dialog_car_v3, null, false);
            RecyclerView lv = (RecyclerView) view.findViewById(R.id.lvOption);
            LinearLayoutManagerWithSmoothScroller layoutManager
                    = new LinearLayoutManagerWithSmoothScroller(this, 0.5f);
            lv.setLayoutManager(layoutManager);
            lv.addItemDecoration(new DividerItemDecoration(lv.getContext(), layoutManager.getOrientation()));

            final EditText edtCar = (EditText) view.findViewById(R.id.edtSearch);
            ImageView imgcancel = (ImageView) view.findViewById(R.id.imgCloseDialog);
            TextView tvthongbao = (TextView) view.findViewById(R.id.tvthongbao);
            // The notice shows in place of the list when there are no devices to offer.
            if (mDevices.size() > 0) {
                tvthongbao.setVisibility(View.GONE);
            } else {
                tvthongbao.setVisibility(View.VISIBLE);
            }
            // Window settings must be applied to the created dialog before show(). The title
            // feature is requested before the dialog's content is set up.
            AlertDialog.Builder builderAlert = new AlertDialog.Builder(TabBaoCaoActivity.this, R.style.default_dialog_style);
            builderAlert.setView(view);
            builderAlert.setCancelable(false);
            final AlertDialog dialog = builderAlert.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setStatusBarColor(Color.BLACK);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            recyclerVehicleAdapter = new RecyclerVehicleAdapter(TabBaoCaoActivity.this, mDevices, new DanhSachXeItemListener() {
                @Override
                public void onClick(View view, Device _device, int key) {
                    // Vehicles are compared by their getBs text, not by object identity.
                    if (!deviceClick.getBs().equals(_device.getBs())) {
                        if (tabIndex == 0) {
                            BaoCaoTongHopFragment.recyclerView.setVisibility(View.GONE);
                            BaoCaoTongHopFragment.tvThongBao.setVisibility(View.VISIBLE);
                            BaoCaoTongHopFragment.tvThongBao.setText(getString(R.string.report_chart_click_view));
                        } else if (tabIndex == 1) {
                            BaoCaoCuocXeFragment.recyclerView.setVisibility(View.GONE);
                            BaoCaoCuocXeFragment.tvThongBao.setVisibility(View.VISIBLE);
                            BaoCaoCuocXeFragment.tvThongBao.setText(getString(R.string.report_chart_click_view));
                        } else if (tabIndex == 2) {
                            BaoCaoDungDoFragment.recyclerView.setVisibility(View.GONE);
                            BaoCaoDungDoFragment.tvThongBao.setVisibility(View.VISIBLE);
                            BaoCaoDungDoFragment.tvThongBao.setText(getString(R.string.report_chart_click_view));
                        }
                    }
                    llOptions.setVisibility(View.VISIBLE);
                    deviceClick = _device;
                    tvCar.setText(deviceClick.getBs());
                    edtCar.setText("");
                    edtCar.clearFocus();
                    dialog.dismiss();
                }

                @Override
                public void onClick(View view, DeviceStatus deviceStatus, int key) {
                }

            });
            lv.setAdapter(recyclerVehicleAdapter);

            imgcancel.setOnClickListener(view2 -> {
                edtCar.clearFocus();
                edtCar.setText("");
                hideKeyboard(edtCar);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            edtCar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke filters the vehicle rows by getBs text.
                    if (recyclerVehicleAdapter != null) {
                        recyclerVehicleAdapter.getFilter().filter(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Scrolls to the last tapped row, which is 0 after a company or group change.
            if (deviceClick != null) {
                lv.smoothScrollToPosition(positionSelected);
            }
            dialog.show();
        });

        // A new start time that differs from the label resets the current tab's report view. On
        // tab 0 the start is forced to 00:00 of the chosen day, with a notice when another time
        // was picked. Tabs 1 and 2 keep the chosen time.
        tvDateFrom.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // The label text is parsed back into a Date so the picker opens on the current start.
            Utils.showDatePicker(this, tvDateFrom, convertStringToDate(tvDateFrom.getText().toString()), new SublimeListenerAdapter() {
                @Override
                public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                    // Only single-date selections are acted on, and any other selection type is
                    // ignored.
                    if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                        Date dateSelected = selectedDate.getStartDate().getTime();
                        // Seconds are set to 0 for the start of the range, while the end picker
                        // uses 59.
                        dateSelected = Utils.adjustTime(dateSelected, hourOfDay, minute, 0);
                        // Nothing happens when the picked value's display form equals the label,
                        // so picking the same minute again keeps the shown report.
                        if (!tvDateFrom.getText().toString().equals(FeatureActivity1.convertDateToStringDisplay(dateSelected))) {
                            if (tabIndex == 0) {
                                if(BaoCaoTongHopFragment.recyclerView!=null && BaoCaoTongHopFragment.tvThongBao!=null) {
                                    BaoCaoTongHopFragment.recyclerView.setVisibility(View.GONE);
                                    BaoCaoTongHopFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    BaoCaoTongHopFragment.tvThongBao.setText(getString(R.string.report_chart_click_view));
                                }
                                // In the display string, split(" ")[0] is the time part and [1] is
                                // the date part, the same layout the labels use.
                                if (!FeatureActivity1.convertDateToStringDisplay(dateSelected).split(" ")[0].equals("00:00")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(TabBaoCaoActivity.this);
                                    builder.setTitle(getString(R.string.title_thongbao));
                                    builder.setMessage(Html.fromHtml(String.format(getString(R.string.datetime_bcth), "<i><b>" + getString(R.string.title_activity_bao_cao_tong_hop) + "</b></i>")));
                                    builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                                    builder.create().show();
                                }
                                tvDateFrom.setText("00:00 " + FeatureActivity1.convertDateToStringDisplay(dateSelected).split(" ")[1]);
                                String dateValue = FeatureActivity1.convertDateToStringDisplay(dateSelected).split(" ")[1];
                                // The dd/MM/yyyy parts [0], [1] and [2] are joined as [2]-[1]-[0],
                                // giving yyyy-MM-dd, and then the fixed 00:00:00 is appended.
                                dateTimeFrom = dateValue.split("/")[2] + "-" + dateValue.split("/")[1] + "-" + dateValue.split("/")[0];
                                dateTimeFrom = dateTimeFrom + " 00:00:00";
                            } else if (tabIndex == 1) {
                                if(BaoCaoCuocXeFragment.recyclerView!=null && BaoCaoCuocXeFragment.tvThongBao!=null) {
                                    BaoCaoCuocXeFragment.recyclerView.setVisibility(View.GONE);
                                    BaoCaoCuocXeFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    BaoCaoCuocXeFragment.tvThongBao.setText(getString(R.string.report_chart_click_view));
                                }
                                tvDateFrom.setText(FeatureActivity1.convertDateToStringDisplay(dateSelected));
                                // Tabs 1 and 2 store the exact chosen start through
                                // FeatureActivity1.convertDateToString.
                                dateTimeFrom = FeatureActivity1.convertDateToString(dateSelected);
                            } else if (tabIndex == 2) {
                                if(BaoCaoDungDoFragment.recyclerView!=null && BaoCaoDungDoFragment.tvThongBao!=null) {
                                    BaoCaoDungDoFragment.recyclerView.setVisibility(View.GONE);
                                    BaoCaoDungDoFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    BaoCaoDungDoFragment.tvThongBao.setText(getString(R.string.report_chart_click_view));
                                }
                                tvDateFrom.setText(FeatureActivity1.convertDateToStringDisplay(dateSelected));
                                dateTimeFrom = FeatureActivity1.convertDateToString(dateSelected);
                            }
                        }
                    }
                }

                @Override
                public void onCancelled() {

                }
            });
        });

        // Mirrors the start picker. Tab 0 forces 23:59 of the chosen day and stores 23:59:59,
        // warning when another time was picked. Tabs 1 and 2 keep the chosen time and store it
        // through convertDateToStringFTN.
        tvDateTo.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Utils.showDatePicker(this, tvDateTo, convertStringToDate(tvDateTo.getText().toString()), new SublimeListenerAdapter() {
                @Override
                public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                    if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                        Date dateSelected = selectedDate.getStartDate().getTime();
                        // Seconds are set to 59, so the end covers the whole chosen minute.
                        dateSelected = Utils.adjustTime(dateSelected, hourOfDay, minute, 59);
                        if (!tvDateTo.getText().toString().equals(FeatureActivity1.convertDateToStringDisplay(dateSelected))) {
                            if (tabIndex == 0) {
                                if(BaoCaoTongHopFragment.recyclerView!=null && BaoCaoTongHopFragment.tvThongBao!=null) {
                                    BaoCaoTongHopFragment.recyclerView.setVisibility(View.GONE);
                                    BaoCaoTongHopFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    BaoCaoTongHopFragment.tvThongBao.setText(getString(R.string.report_chart_click_view));
                                }

                                if (!FeatureActivity1.convertDateToStringDisplay(dateSelected).split(" ")[0].equals("23:59")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(TabBaoCaoActivity.this);
                                    builder.setTitle(getString(R.string.title_thongbao));
                                    builder.setMessage(Html.fromHtml(String.format(getString(R.string.datetime_bcth), "<i><b>" + getString(R.string.title_activity_bao_cao_tong_hop) + "</b></i>")));
                                    builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                                    builder.create().show();
                                }
                                String toDateTime = "23:59 " + FeatureActivity1.convertDateToStringDisplay(dateSelected).split(" ")[1];
                                tvDateTo.setText(toDateTime);
                                String dateValue = FeatureActivity1.convertDateToStringDisplay(dateSelected).split(" ")[1];
                                // The same reordering as for the start: dd/MM/yyyy becomes
                                // yyyy-MM-dd, followed by the fixed 23:59:59.
                                dateTimeTo = dateValue.split("/")[2] + "-" + dateValue.split("/")[1] + "-" + dateValue.split("/")[0];
                                dateTimeTo = dateTimeTo + " 23:59:59";
                            } else if (tabIndex == 1) {
                                if(BaoCaoCuocXeFragment.recyclerView!=null && BaoCaoCuocXeFragment.tvThongBao!=null) {
                                    BaoCaoCuocXeFragment.recyclerView.setVisibility(View.GONE);
                                    BaoCaoCuocXeFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    BaoCaoCuocXeFragment.tvThongBao.setText(getString(R.string.report_chart_click_view));
                                }
                                tvDateTo.setText(FeatureActivity1.convertDateToStringDisplay(dateSelected));
                                dateTimeTo = FeatureActivity1.convertDateToStringFTN(dateSelected);
                            } else if (tabIndex == 2) {
                                if(BaoCaoDungDoFragment.recyclerView!=null && BaoCaoDungDoFragment.tvThongBao!=null) {
                                    BaoCaoDungDoFragment.recyclerView.setVisibility(View.GONE);
                                    BaoCaoDungDoFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    BaoCaoDungDoFragment.tvThongBao.setText(getString(R.string.report_chart_click_view));
                                }
                                tvDateTo.setText(FeatureActivity1.convertDateToStringDisplay(dateSelected));
                                dateTimeTo = FeatureActivity1.convertDateToStringFTN(dateSelected);
                            }
                        }
                    }
                }

                @Override
                public void onCancelled() {

                }
            });
        });
        // Setting a listener, even an empty one, makes the options row clickable, so taps on it do
        // not fall through to views beneath.
        llOptions.setOnClickListener(v -> {

        });
    }

    /**
     * Hides the keyboard using the window token of the given field.
     */
    private void hideKeyboard(EditText edtSearch) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearch.getApplicationWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        // This calls MyApp's token check, not the private checkToken of this class.
        MyApp.getInstance().checkToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FeatureActivity1.companySelected != null) {
            // If the company id cached under TAG_TRANFERS differs from the selected company, the
            // entry is cleared and the activity restarts itself with the same intent and no
            // transition, so the screen is rebuilt for the new company.
            if (CacheMemory.getInstance().getCacheTranfer(TAG_TRANFERS) != null) {
                if (CacheMemory.getInstance().getCacheTranfer(TAG_TRANFERS).getCompanyId() != FeatureActivity1.companySelected.getId()) {
                    CacheMemory.getInstance().putCacheTranfer(TAG_TRANFERS, null);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Asks the login service whether MyApp.token is still valid. A status other than 1 closes the
     * screen if it is visible, and failures are only logged.
     */
    private void checkToken() {
        API.getAPILoginService().checktoken(MyApp.token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() != 1) {
                        if (active) {
                            finish();
                        }
                    }
                    Log.d("RUNTIME", "Check token: " + response.body().getStatus() + "/" + response.body().getDesription());
                }
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());
            }
        });

    }

    /**
     * Hands result code 123 and the launching intent, with one extra added, back to the caller,
     * and then leaves the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = getIntent();
        intent.putExtra("test", "test");
        setResult(123, intent);
        onBackPressed();
        finish();
        return true;
    }

    /**
     * Resets the sort state, finds the views, sets the default dates and then hides tabs for
     * reports missing from FeatureActivity1.listBC. With a single allowed report the whole tab bar
     * is hidden instead. The tab listener is added last, after every view it uses has been found.
     */
    private void addControl() {
        sortChecks.clear();
        sortCheck = true;
        sortChecks.add(new SortCheck(0, true));
        sortChecks.add(new SortCheck(1, false));
        bar = findViewById(R.id.bar);
        tbReport = findViewById(R.id.tbreport);
        tvTitle = findViewById(R.id.tvTitle);
        tvDateFrom = findViewById(R.id.tvDateFrom);
        tvDateTo = findViewById(R.id.tvDateTo);
        // setDefaultDateValue needs tvDateFrom and tvDateTo, which are found just above it.
        setDefaultDateValue();
        Log.d("CuocXefragment", dateTimeFrom + "/" + dateTimeTo);
        llerror = findViewById(R.id.llerror);
        tabLayout = findViewById(R.id.tabLayout);
        if (FeatureActivity1.listBC.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // A tab's view is hidden, not removed, so tab positions 0 to 2 still match the three
            // fragments in the listener below.
            if (!checkReportRole("bcth")) {
                Objects.requireNonNull(tabLayout.getTabAt(0)).view.setVisibility(View.GONE);
                Log.d("RoleMen", "bcth");
            }
            if (!checkReportRole("bcct")) {
                Objects.requireNonNull(tabLayout.getTabAt(1)).view.setVisibility(View.GONE);
                Log.d("RoleMen", "bcct");
            }
            if (!checkReportRole("bcdd")) {
                Objects.requireNonNull(tabLayout.getTabAt(2)).view.setVisibility(View.GONE);
                Log.d("RoleMen", "bcdd");
            }
        }
        tvCompanyName = findViewById(R.id.txtCompanyName);
        tvGroupCarName = findViewById(R.id.txtGroupCarName);
        llCompanyname = findViewById(R.id.llCompanyname);
        llGroupCarName = findViewById(R.id.llGroupCarName);
        tvErrorNotify = findViewById(R.id.tvErrorNotify);
        viewFragment = findViewById(R.id.viewFragment);
        imgSort = findViewById(R.id.imgSort);
        if (sortCheck) {
            imgSort.setColorFilter(getResources().getColor(R.color.green_dark));
        } else {
            imgSort.setColorFilter(Color.BLUE);
        }
        llOptionCar = findViewById(R.id.llOptionCar);
        llOptionDate = findViewById(R.id.llOptionDate);
        llOptions = findViewById(R.id.llOptions);
        tvCar = findViewById(R.id.tvCar);
        btnReload = findViewById(R.id.btnReload);
        btnXem = findViewById(R.id.btnXem);
        tabIndex = getIntent().getIntExtra("tabSelect", 0);
        // Each tab selection loads that tab's fragment and resets the date range, so dates chosen
        // on one tab do not carry over to another.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        loadFragment(BaoCaoTongHopFragment.getInstance(btnXem, imgSort));
                        tabIndex = 0;
                        setDefaultDateValue();
                        break;
                    case 1:
                        loadFragment(BaoCaoCuocXeFragment.getInstance(btnXem, imgSort));
                        tabIndex = 1;
                        setDefaultDateValue();
                        break;
                    case 2:
                        loadFragment(BaoCaoDungDoFragment.getInstance(btnXem, imgSort));
                        tabIndex = 2;
                        setDefaultDateValue();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The range end is the role's default end date. The start is that same date at 00:00:00,
     * passed through the role's chuanHoaNgay. Both are stored for requests as yyyy-MM-dd HH:mm:ss
     * and shown in the labels as HH:mm dd/MM/yyyy.
     */
    private void setDefaultDateValue() {
        Date dateNow = MyApp.getInstance().getRole().getDefaultTo();
        Date beforeDay = MyApp.getInstance().getRole().chuanHoaNgay(Utils.adjustTime(dateNow, 0, 0, 0));
        dateTimeFrom = Utils.dateToString(beforeDay, "yyyy-MM-dd HH:mm:ss");
        String dateFrom = Utils.dateToString(beforeDay, "HH:mm dd/MM/yyyy");
        tvDateFrom.setText(dateFrom);
        dateTimeTo = Utils.dateToString(dateNow, "yyyy-MM-dd HH:mm:ss");
        String dateTo = Utils.dateToString(dateNow, "HH:mm dd/MM/yyyy");
        tvDateTo.setText(dateTo);
    }

    /**
     * A plain membership test of the report code in listBC; addControl checks bcth, bcct and bcdd
     * for tabs 0, 1 and 2.
     */
    public boolean checkReportRole(String report) {
        return FeatureActivity1.listBC.contains(report);
    }

    /**
     * Replaces whatever is in frame_container, but skips a fragment that is already added.
     * commit() is asynchronous, so isAdded can still be false right after an earlier call with the
     * same instance.
     */
    private void loadFragment(Fragment fragment) {
        if (!fragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Vehicle rows for the picker. devices is the list handed in; it is both shown and rewritten
     * in place by the filter. listfull is a copy taken at construction, and every filter pass
     * searches it.
     */
    public class RecyclerVehicleAdapter extends RecyclerView.Adapter<RecyclerVehicleAdapter.RecyclerViewHolder> implements Filterable {
        private final Context context;
        private final List<Device> devices;
        private final DanhSachXeItemListener listener;
        private final List<Device> listfull;

        public RecyclerVehicleAdapter(Context ctx, List<Device> devices, DanhSachXeItemListener listener) {
            this.context = ctx;
            this.devices = devices;
            this.listener = listener;
            listfull = new ArrayList<>(devices);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View dataview = LayoutInflater.from(context).inflate(R.layout.list_item_car, parent, false);
            return new RecyclerViewHolder(dataview);
        }

        /**
         * The icon and typeface are reset first because holders are reused. The row whose getBs
         * matches deviceClick is then shown bold with the coloured icon.
         */
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            holder.imgcar.setImageResource(R.drawable.ic_xe);
            holder.txtBienSo.setTypeface(null, Typeface.NORMAL);
            if (deviceClick != null) {
                if (deviceClick.getBs().equals(devices.get(position).getBs())) {
                    holder.imgcar.setImageResource(R.drawable.ic_car_color);
                    holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
                }
            }

            holder.txtBienSo.setText(devices.get(position).getBs());

            // The click captures the position at bind time and stores it in positionSelected. That
            // position is an index into the list as currently shown, which may be filtered.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    positionSelected = position;
                    holder.imgcar.setImageResource(R.drawable.ic_car_color);
                    holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
                    listener.onClick(view, devices.get(position), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows devices, so it shrinks and grows with each filter result.
            return devices.size();
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Matches getBs as a case-insensitive substring of the trimmed text, and empty or null
         * text restores all of listfull. Example: " AB " becomes "ab" and keeps every vehicle
         * whose getBs contains ab in any case.
         */
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Device> filteredDevices = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filteredDevices.addAll(listfull);
                } else {
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    for (Device obj : listfull) {
                        if (obj.getBs().toLowerCase().contains(filterPattern)) {
                            filteredDevices.add(obj);
                        }
                    }
                }
                FilterResults result = new FilterResults();
                result.values = filteredDevices;
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults result) {
                // The list is cleared and refilled in place, so the adapter and any other holder
                // of the same list see the filtered rows.
                devices.clear();
                devices.addAll((ArrayList<Device>) result.values);
                notifyDataSetChanged();
            }
        };

        /**
         * Holds the views from list_item_car that onBindViewHolder fills for one row.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView txtBienSo;
            ImageView imgcar;
            ImageView ic_star;

            public RecyclerViewHolder(View dataview) {
                super(dataview);
                txtBienSo = (TextView) dataview.findViewById(R.id.txtBienSo);
                imgcar = (ImageView) dataview.findViewById(R.id.imgcar);
                ic_star = (ImageView) dataview.findViewById(R.id.ic_star);
            }
        }
    }

}
