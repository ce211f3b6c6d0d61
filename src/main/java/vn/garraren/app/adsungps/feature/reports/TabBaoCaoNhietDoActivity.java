/*
 * Runs a report screen where the user picks a company, a vehicle group, one vehicle and a start
 * and end time, and shows the result in one of two fragments switched by a bottom navigation bar.
 * On start, onCreate binds views and default dates, attaches listeners, and then either reuses the
 * group list cached in FeatureActivity1 or fetches it; each group load ends in getDevice, which
 * fills mDevices and preselects the first vehicle. Selection state lives in static fields
 * (GroupCarId, deviceClick, dateTimeFrom, dateTimeTo, sortCheck) and in FeatureActivity1's static
 * company fields, so other screens and later instances see the same values. Changing any choice
 * reloads the fragment for the current tab, and a failed call records which request to retry in
 * apiError for the reload button.
 */
package vn.garraren.app.adsungps.feature.reports;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CompanyClickListener;
import vn.garraren.app.adsungps.adapter.DanhSachXeItemListener;
import vn.garraren.app.adsungps.adapter.GroupCarAdapter;
import vn.garraren.app.adsungps.adapter.RecyclerCompanyApdapter;
import vn.garraren.app.adsungps.dialog.LoadingDialog;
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
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Holds the picker dialogs and their adapters, and shares its current choices through static
 * fields. The fragments receive the activity's view button and sort icon when they are created.
 */
public class TabBaoCaoNhietDoActivity extends BaseActivity {
    private Toolbar tbReport; //toolbar hiển thị dữ liệu

    /**
     * A value of 1 means the report list fragment and 2 means the chart fragment. The navigation
     * listener and each picker compare against this value, so reselecting the active tab does not
     * rebuild its fragment.
     */
    private int TabSelected = 1; //Tab đang chọn
    private RecyclerVehicleAdapter recyclerVehicleAdapter;
    private RecyclerCompanyApdapter companyAdapter;
    private GroupCarAdapter groupCarAdapter; // adapter cho SelecsDialog mỗi khi click vào đơn vị/tổ/nhóm ở xe
    /**
     * Rebuilt from FeatureActivity1.mListCompany each time the company dialog opens, so the
     * entries always match the current cached company list.
     */
    private final ArrayList<CompanySearch> companySearches = new ArrayList<>();  // list đơn vị
    /**
     * After setUpCallData runs, this list starts with an "all" entry whose id is 0, followed by
     * one entry per group with ids 1, 2, 3 in list order.
     */
    private final ArrayList<GroupCarSearch> groupCarSearches = new ArrayList<>(); // list nhóm/tổ xe
    //TextView
    private TextView tvTitle, tvCompanyName, tvGroupCarName, tvCar, tvDateFrom, tvDateTo, tvErrorNotify;

    //Option 1
    private LinearLayout llerror, llCompanyname, llGroupCarName, llOptions, llOptionCar, llOptionDate;
    //option 2
    private ImageView imgSort;
    private Button btnReload;

    //option 3
    private Button btnXem;
    /**
     * Reset to true in addControl on every new instance, even though the field is static and would
     * otherwise keep the last screen's value.
     */
    public static boolean sortCheck = true; // true: gần, false: xa

    /**
     * addControl clears and refills this list with exactly two entries, id 0 with true and id 1
     * with false. Without the clear, the static list would gain two more entries each time the
     * screen opens.
     */
    public static List<SortCheck> sortChecks = new ArrayList<>();  // list sắp xếp lựa chọn gần/xa
    /**
     * These hold the request form "yyyy-MM-dd HH:mm:ss" set by setDefaultDateValue, while
     * tvDateFrom and tvDateTo show "HH:mm dd/MM/yyyy". The date pickers overwrite both forms
     * together, so they stay in step.
     */
    public static String dateTimeFrom = "", dateTimeTo = "";

    /**
     * Static so code outside this class can reach it. The group and device callbacks show or hide
     * it depending on whether there is data to report.
     */
    public static BottomNavigationView navigationView;
    private RelativeLayout viewFragment;  // view hiển thị nội dung chính của màn hình

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The loading dialogs exist before addControl, whose reload button can
        // start calls. Listeners are attached after the views are bound. setUpGUIOption runs last
        // because it and its callbacks change navigationView's visibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_bao_cao_nhiet_do);
        // Group and device calls each own a dialog, so one call finishing cannot dismiss the
        // other's spinner while it is still loading.
        loadingGroupCar = new LoadingDialog(this);
        loadingDevice = new LoadingDialog(this);

        //Ánh xạ
        addControl();
        // addEvent sets listeners on views that addControl has just looked up, so swapping these
        // two calls would fail on unbound views.
        addEvent();
        setSupportActionBar(tbReport);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_bao_cao_nhiet_do)); //Tiêu đề màn hình
        }
        // Copies the title set just above into the custom title view. The built-in title is then
        // hidden, so only one title shows.
        tvTitle.setText(tbReport.getTitle());

        getSupportActionBar().setDisplayShowTitleEnabled(false);  //Tắt tiêu đề mặc định của ActionBar

        getSupportActionBar().setDisplayShowHomeEnabled(true); // enable logo home

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Bật mũi tên trở về

        // This view must be assigned before setUpGUIOption runs, because that method and the API
        // callbacks set its visibility.
        navigationView = findViewById(R.id.tabLayout);
        navigationView.setOnItemSelectedListener(mOnNavigationItemSelectedListener); // lắng nghe sự kiện click vào tab
        setUpGUIOption();
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains
        // search fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    //////////////////////////////////////// GUI OPTION CHỌN CÔNG TY, ĐƠN VỊ, BIỂN SỐ XE  ////////////////////////////////////////
    private static int GroupCarId = 0;

    //GUI IMPLEMENTS DỮ LIỆU OPTION
    private void setUpGUIOption() {
        //lấy công ty đã chọn
        if (FeatureActivity1.companySelected != null) {
            // The flag is consumed only once. The old group id belongs to the previous company, so
            // it returns to "all", and the flag is cleared so later openings keep the chosen
            // group.
            if (FeatureActivity1.changeCompany) {
                GroupCarId = 0;
                FeatureActivity1.changeCompany = false;
            }
            // Company label format is "id-name", for example "12-Depot". The company dialog builds
            // its entries with the same format.
            tvCompanyName.setText(FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName());
            // The cached groups are reused only when they are non-empty and the first one belongs
            // to the selected company. For example, a list cached for company 12 while 15 is
            // selected triggers a fetch for 15. An empty cache also triggers a fetch. When no
            // company is selected, nothing loads.
            if (FeatureActivity1.mListCarGroup.size() > 0 && FeatureActivity1.mListCarGroup.get(0).getCompanyId() == FeatureActivity1.companySelected.getId()) {
                viewFragment.setVisibility(View.VISIBLE);
                llOptionCar.setVisibility(View.VISIBLE);
                navigationView.setVisibility(View.VISIBLE);
                llOptionDate.setVisibility(View.VISIBLE);
                btnReload.setVisibility(View.VISIBLE);
                llerror.setVisibility(View.GONE);
                // Cleared first because setUpCallData appends to the list; without this, reopening
                // would duplicate every entry.
                groupCarSearches.clear();
                setUpCallData(FeatureActivity1.mListCarGroup);
            } else {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId()); // lấy đơn vị trực thuộc
            }
        }
    }

    /**
     * Static current vehicle. getDevice sets it to the first device when one is found and to null
     * when none is; the vehicle adapter bolds the row whose plate matches it.
     */
    public static Device deviceClick = null;


    private LoadingDialog loadingGroupCar,loadingDevice;


    //CALL API TỔ/ĐƠN VỊ THEO COMPANYID
    private void getAllGroupByCompanyId(int companyId) {
        // Cleared before the request so a late or failed response never leaves the previous
        // company's groups in the list.
        groupCarSearches.clear();
        loadingGroupCar.startLoadingAlertDialog();
        // The request is asynchronous, and Retrofit on Android delivers both callbacks on the main
        // thread, so they can change views directly.
        API.getAPIMainService().getGroupByCompany(MyApp.token,companyId).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                if(response.isSuccessful()){
                    // Only status 1 updates the screen. Any other status just dismisses the
                    // spinner below and leaves the views and cache as they were.
                    if (response.body().getStatus() == 1) {
                        viewFragment.setVisibility(View.VISIBLE);
                        llOptionCar.setVisibility(View.VISIBLE);
                        navigationView.setVisibility(View.VISIBLE);
                        llOptionDate.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);

                        List<CarGroup> groupList = response.body().getGroupList();
                        // Caches the groups so the next time this screen opens with the same
                        // company, setUpGUIOption skips the call.
                        FeatureActivity1.mListCarGroup = response.body().getGroupList();
                        setUpCallData(groupList);
                    }
                }else {
                    // A 401 means the session is no longer accepted, so the screen closes instead
                    // of showing an error.
                    if(response.code() == 401){
                        finish();
                    }
                }
                // Runs after both success and HTTP-error paths, so the spinner always closes once
                // a response arrives.
                loadingGroupCar.dissmissDialog();
            }

            @Override
            public void onFailure(Call<CarGroupResponse> call, Throwable t) {
                loadingGroupCar.dissmissDialog();
                // Records that the group call failed, so btnReload retries getAllGroupByCompanyId
                // rather than getDevice.
                apiError = 0;
                // A host lookup failure is treated as lost connectivity and gets its own dialog.
                // Any other failure hides the option rows and shows the load error with the reload
                // button.
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                }else{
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
     * Builds the group choices and then loads vehicles. For example, groups A (server id 40) and B
     * (server id 41) become (0, all, 0), (1, A, 40), (2, B, 41). The first value is the id
     * compared with GroupCarId, and the third keeps the server id.
     */
    private void setUpCallData(List<CarGroup> listCarGroup) {
        groupCarSearches.add(new GroupCarSearch(0, getString(R.string.group_all), 0));
        for (int i = 0; i < listCarGroup.size(); i++) {
            groupCarSearches.add(new GroupCarSearch(i + 1, listCarGroup.get(i).getName(), listCarGroup.get(i).getId()));
        }
        for (GroupCarSearch groupCarSearch : groupCarSearches) {
            // Matches GroupCarId against the position-based ids built above and shows that entry's
            // name. With no match, the label keeps its previous text.
            if (groupCarSearch.getId() == GroupCarId) {
                tvGroupCarName.setText(groupCarSearch.getGroupCarName());
            }
        }
        // Every group load ends in a device load for the selected company and current GroupCarId.
        getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Xử lý sự kiện ở Icon Back của Toolbar
    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar's up arrow through the same back handling as the system back key.
        // Returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    /**
     * True from onStart until onDestroy. checkToken finishes the activity only while this is true.
     */
    boolean active = false;

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        // Asks the application object to check the token on every start, including a return from
        // the background.
        MyApp.getInstance().checkToken();
        Log.d("CheckStart", "TabBaoCaoND: checkToken");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    //check token
    private void checkToken() {
        // A successful response whose status is not 1 closes the screen while it is active. A
        // network failure is only logged and leaves the screen open.
        API.getAPILoginService().checktoken(MyApp.token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() != 1) {
                        if (active)
                            finish();

                    }
                    Log.d("RUNTIME", "Check token: " + response.body().getStatus() + "/" + response.body().getDesription());
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());
            }
        });

    }

    //////////////////////////////////////// CÁC NÚT BẤM MENU BOTTOM NAVIGATION  ////////////////////////////////////////
    private NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener = new NavigationBarView.OnItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int itemId = item.getItemId();
            // Both known items return true so the bar marks them selected. The fragment is rebuilt
            // only when the tab actually changes.
            if (itemId == R.id.idReport) {
                // xứ lý tab 1
                if (TabSelected != 1) {
                    loadFragment(NhietDoReportViewFragment.getInstance(btnXem, imgSort));
                    TabSelected = 1;
                    llOptions.setVisibility(View.VISIBLE);
                }
                return true;
            } else if (itemId == R.id.idChart) {
                // xứ lý tab 2
                if (TabSelected != 2) {
                    loadFragment(NhietDoReportChartFragment.getInstance(btnXem, imgSort));
                    TabSelected = 2;
                    llOptions.setVisibility(View.VISIBLE);
                }
                return true;
            }

            // Any other menu item returns false, so the bar does not move its selection to it.
            return false;
        }

    };
    /**
     * thay fragment hiển thị nội dung cho tab đang chọn
     */

    private void loadFragment(Fragment fragment) {
        //bắt đầu transaction
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        //thay đổi fragment
        fragmentTransaction.replace(R.id.frame_container, fragment);

        //hoàn tất transaction
        fragmentTransaction.commit();
    }


    //Xử lý xự kiện cho các view
    private void addEvent() {

        //Sự kiện chọn Đơn vị
        llCompanyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the list even when the click is then ignored by the debounce; the list is
                // rebuilt below when the dialog does open.
                companySearches.clear();
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // mLastClickTime is shared by all five pickers, so a tap on any of them within
                // 1000 ms of another is ignored. For example, a company tap at 5000 ms followed by
                // a date tap at 5600 ms drops the date tap, since 600 < 1000.
                mLastClickTime = SystemClock.elapsedRealtime();
                AlertDialog.Builder builder = new AlertDialog.Builder(TabBaoCaoNhietDoActivity.this);

                View view = getLayoutInflater().inflate(R.layout.custom_company_dialog, null);
                final EditText edtSearch = view.findViewById(R.id.edtSearch);
                RecyclerView lstOption = view.findViewById(R.id.lvOption);
                LinearLayoutManagerWithSmoothScroller llm = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(),0.1f);
                lstOption.setLayoutManager(llm);
                lstOption.addItemDecoration(new DividerItemDecoration(lstOption.getContext(), llm.getOrientation()));
                ImageView imgClose = view.findViewById(R.id.imgCloseDialog);
                builder.setView(view);
                // Back or an outside tap cancels the dialog. This clears the search and hides the
                // keyboard so it does not stay up over the screen.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        hideKeyboard(edtSearch);

                    }
                });

                if (FeatureActivity1.mListCompany != null) {
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        // Each entry holds its index in mListCompany, the "id-name" label and the
                        // company id. The item click later uses that index to read the full
                        // company back from mListCompany.
                        companySearches.add(new CompanySearch(i, FeatureActivity1.mListCompany.get(i).getId() + "-" + FeatureActivity1.mListCompany.get(i).getName(), FeatureActivity1.mListCompany.get(i).getId()));
                    }
                }

                if (FeatureActivity1.companySelected != null) {
                    //set up danh sách SelectDialog
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        // Finds the index of the selected company. If it is not in the list,
                        // CompanyPosition keeps its earlier value.
                        if (FeatureActivity1.companySelected.getId() == FeatureActivity1.mListCompany.get(i).getId()) {
                            FeatureActivity1.CompanyPosition = i;
                        }
                    }
                }

                // A fresh adapter over the rebuilt list is created on each opening, so filter
                // state from an earlier dialog does not carry over.
                companyAdapter = new RecyclerCompanyApdapter(TabBaoCaoNhietDoActivity.this, companySearches);
                lstOption.setAdapter(companyAdapter);
                final AlertDialog dialog = builder.create();
                // A transparent window background lets the inflated layout's own shape and corners
                // show instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        hideKeyboard(edtSearch);
                        if (dialog.isShowing() && dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });



                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                        // Filters on every keystroke; clearing the text restores the full company
                        // list.
                        companyAdapter.getFilter().filter(text);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                companyAdapter.setOnItemClickListener(new CompanyClickListener() {
                    @Override
                    public void onClick(View view, CompanySearch itemClick, int position) {
                        // Work happens only when a different company is picked. The choice is
                        // stored in SharedPrefs under "company_selected", the current tab's
                        // fragment is rebuilt, GroupCarId returns to all, and groups are fetched,
                        // which then fetch devices. Picking the same company just closes the
                        // dialog.
                        if (FeatureActivity1.companySelected.getId() != itemClick.getCompanyId()) {
                            // The stored position, not the adapter row, indexes mListCompany, so
                            // this stays correct when the list is filtered.
                            FeatureActivity1.CompanyPosition = itemClick.getCompanyPosition();
                            FeatureActivity1.companySelected = FeatureActivity1.mListCompany.get(FeatureActivity1.CompanyPosition);
                            SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                            tvCompanyName.setText(FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName());
                            if(TabSelected == 1) {
                                loadFragment(NhietDoReportViewFragment.getInstance(btnXem, imgSort));
                            }else if(TabSelected == 2){
                                loadFragment(NhietDoReportChartFragment.getInstance(btnXem, imgSort));
                            }

                            hideKeyboard(edtSearch);
                            GroupCarId = 0;
                            getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());

                        }
                        llOptions.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        hideKeyboard(edtSearch);
                    }
                });

            }
        });
        //Sự kiện chọn nhóm xe
        llGroupCarName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the company list here as well, before the debounce check.
                companySearches.clear();
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                AlertDialog.Builder builder = new AlertDialog.Builder(TabBaoCaoNhietDoActivity.this);

                View view = getLayoutInflater().inflate(R.layout.custom_groupcar_dialog, null);
                final EditText edtSearch = view.findViewById(R.id.edtSearch);
                ListView lstOption = view.findViewById(R.id.lvOption);
                ImageView imgClose = view.findViewById(R.id.imgCloseDialog);
                builder.setView(view);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                    }
                });

                // Both the adapter and groupCarSearches are rebuilt on each opening. The search
                // box filters through this adapter.
                groupCarAdapter = new GroupCarAdapter(TabBaoCaoNhietDoActivity.this, groupCarSearches);
                lstOption.setAdapter(groupCarAdapter);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // The dialog is shown only when at least one real group exists besides "all". With
                // only "all", the tap opens nothing.
                if (groupCarSearches.size() > 1) {
                    dialog.show();
                }
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        hideKeyboard(edtSearch);
                        if (dialog.isShowing() && dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                        groupCarAdapter.getFilter().filter(text);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                lstOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the item through the adapter, so the position refers to the
                        // filtered list rather than groupCarSearches.
                        GroupCarSearch groupCarSearch = (GroupCarSearch) groupCarAdapter.getItem(position);
                        // Stores the entry's position-based id (0 for all, i + 1 for group i),
                        // which both the label lookup and getDevice then use.
                        GroupCarId = groupCarSearch.getId(); // luu vi tri
                        tvGroupCarName.setText(groupCarSearch.getGroupCarName());
                        // Reloads vehicles for the chosen group before the tab's fragment is
                        // rebuilt.
                        getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
                        llOptions.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        if(TabSelected == 1) {
                            loadFragment(NhietDoReportViewFragment.getInstance(btnXem, imgSort));
                        }else if(TabSelected == 2){
                            loadFragment(NhietDoReportChartFragment.getInstance(btnXem, imgSort));
                        }
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        hideKeyboard(edtSearch);

                    }
                });

            }
        });


        tvCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Lấy layout cho dialog chọn xe
                View dLayout = getLayoutInflater().inflate(R.layout.custom_dialog_car_v3, null, false);
                RecyclerView lstOption = dLayout.findViewById(R.id.lvOption);

                LinearLayoutManagerWithSmoothScroller llm = new LinearLayoutManagerWithSmoothScroller(TabBaoCaoNhietDoActivity.this, 0.5f);
                lstOption.setLayoutManager(llm);
                lstOption.addItemDecoration(new DividerItemDecoration(lstOption.getContext(), llm.getOrientation()));
                final EditText edtCar = dLayout.findViewById(R.id.edtSearch);
                ImageView imgClose = dLayout.findViewById(R.id.imgCloseDialog);
                TextView tvthongbao = dLayout.findViewById(R.id.tvthongbao);
                // The "no vehicles" notice depends on mDevices at the moment the dialog opens.
                if (mDevices.size() > 0) {
                    tvthongbao.setVisibility(View.GONE);
                } else {
                    tvthongbao.setVisibility(View.VISIBLE);
                }
                // The dialog is not cancelable, so only the close icon or choosing a vehicle
                // dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(TabBaoCaoNhietDoActivity.this, R.style.default_dialog_style);
                builder.setView(dLayout);
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                // The no-title window feature is requested before the dialog is shown, which
                // window features require.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().setStatusBarColor(Color.BLACK);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edtCar.clearFocus();
                        edtCar.setText("");
                        hideKeyboard(edtCar);
                        if (dialog.isShowing() && dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });


                edtCar.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence text, int d, int i, int i1) {
                        // The adapter is created further down this method, so it may still be null
                        // for text-change events that arrive first.
                        if (recyclerVehicleAdapter != null) {
                            recyclerVehicleAdapter.getFilter().filter(text);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                // The adapter receives mDevices itself rather than a copy. Filtering therefore
                // rewrites mDevices in place, and the full list survives only in the adapter's
                // listfull.
                recyclerVehicleAdapter = new RecyclerVehicleAdapter(TabBaoCaoNhietDoActivity.this, mDevices, new DanhSachXeItemListener() {
                    @Override
                    public void onClick(View view, Device device, int position) {


                        // Vehicles are compared by plate text. The fragment is rebuilt only when
                        // the plate differs from the current deviceClick; the selection and label
                        // are updated either way.
                        if (!deviceClick.getBs().equals(device.getBs())) {
                            if(TabSelected == 1) {
                                loadFragment(NhietDoReportViewFragment.getInstance(btnXem, imgSort));
                            }else if(TabSelected == 2){
                                loadFragment(NhietDoReportChartFragment.getInstance(btnXem, imgSort));
                            }
                            hideKeyboard(edtCar);
                        }
                        llOptions.setVisibility(View.VISIBLE);
                        deviceClick = device;
                        tvCar.setText(deviceClick.getBs());
                        dialog.dismiss();
                        edtCar.clearFocus();
                        edtCar.setText("");
                        Log.d("RenderData", "Chọn xe này quá hay");
                        hideKeyboard(edtCar);
                    }

                    @Override
                    public void onClick(View view, DeviceStatus device, int position) {

                    }
                });
                lstOption.setAdapter(recyclerVehicleAdapter);
                dialog.show();
            }
        });

        tvDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The picker opens at the time currently shown, which is parsed back from the
                // label text.
                Utils.showDatePicker(TabBaoCaoNhietDoActivity.this, tvDateFrom, FeatureActivity1.convertStringToDate(tvDateFrom.getText().toString()), new SublimeListenerAdapter() {
                    @Override
                    public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                        // Only a single selected date is handled; range selections from the picker
                        // are ignored.
                        if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                            Date date = selectedDate.getStartDate().getTime();
                            // Replaces the date's time with the picked hour and minute and sets
                            // seconds to 0. For example, 08:30 becomes 08:30:00.
                            Date dateConvert = Utils.adjustTime(date, hourOfDay, minute, 0);
                            // Nothing changes when the picked time shows the same text as before.
                            // Otherwise the list tab is told to show its notice and hide the old
                            // rows, and the chart tab's fragment is rebuilt.
                            if (!tvDateFrom.getText().toString().equals(FeatureActivity1.convertDateToStringDisplay(dateConvert))) {
                                tvDateFrom.setText(FeatureActivity1.convertDateToStringDisplay(dateConvert));
                                if(TabSelected == 1) {
                                    // Uses the list fragment's static views directly, so they must
                                    // already have been created by an earlier load of that
                                    // fragment.
                                    NhietDoReportViewFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    NhietDoReportViewFragment.recyclerNhietDo.setVisibility(View.GONE);
                                }else if(TabSelected == 2){
                                    loadFragment(NhietDoReportChartFragment.getInstance(btnXem, imgSort));
                                }
                                // The start time is written with convertDateToString, while the
                                // end time picker uses convertDateToStringFTN.
                                dateTimeFrom = FeatureActivity1.convertDateToString(dateConvert);
                            }

                        }
                    }

                    @Override
                    public void onCancelled() {

                    }
                });

            }
        });

        tvDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Mirrors the start-time picker, but writes tvDateTo and dateTimeTo.
                Utils.showDatePicker(TabBaoCaoNhietDoActivity.this, tvDateTo, FeatureActivity1.convertStringToDate(tvDateTo.getText().toString()), new SublimeListenerAdapter() {
                    @Override
                    public void onDateTimeRecurrenceSet(SublimePicker sublimePicker, SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                        if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                            Date date = selectedDate.getStartDate().getTime();
                            Date dateConvert = Utils.adjustTime(date, hourOfDay, minute, 0);
                            if (!tvDateTo.getText().toString().equals(FeatureActivity1.convertDateToStringDisplay(dateConvert))) {
                                tvDateTo.setText(FeatureActivity1.convertDateToStringDisplay(dateConvert));
                                if(TabSelected == 1) {
                                    NhietDoReportViewFragment.tvThongBao.setVisibility(View.VISIBLE);
                                    NhietDoReportViewFragment.recyclerNhietDo.setVisibility(View.GONE);
                                }else if(TabSelected == 2){
                                    loadFragment(NhietDoReportChartFragment.getInstance(btnXem, imgSort));
                                }
                                // Uses a different converter from the start time, so the two
                                // request strings may be formatted differently.
                                dateTimeTo = FeatureActivity1.convertDateToStringFTN(dateConvert);
                            }

                        }
                    }

                    @Override
                    public void onCancelled() {

                    }
                });

            }
        });

    }

    /**
     * Đặt lại nhóm xe đã chọn khi Activity bị destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GroupCarId is static. Resetting it stops the next instance from starting on this
        // one's group.
        GroupCarId = 0;
        // From now on checkToken's callback no longer finishes this instance.
        active = false;
    }

    //CALL API LẤY TOÀN BỘ THIẾT BỊ THUỘC COMPANY
    private void getDevice(int companyId, int groupID) {
        // Cleared before the call so the list never mixes two companies' vehicles. The adapter
        // shares this list, so an open vehicle dialog sees the change too.
        mDevices.clear();
        loadingDevice.startLoadingAlertDialog();
        API.getAPIMainService().getDeviceByCompany(MyApp.token,companyId).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                if(response.isSuccessful()){
                    // The server returns every device of the company; filtering by group happens
                    // here. A group id of 0 keeps all devices, and any other value keeps those
                    // whose getGroupId equals it.
                    if (groupID == 0) {
                        for (int i = 0; i < response.body().getDeviceList().size(); i++) {
                            mDevices.add(response.body().getDeviceList().get(i));
                        }

                    } else {
                        for (int i = 0; i < response.body().getDeviceList().size(); i++) {
                            if (response.body().getDeviceList().get(i).getGroupId() == groupID) {
                                mDevices.add(response.body().getDeviceList().get(i));
                            }

                        }
                    }
                    // With at least one device, the option rows show and the first device becomes
                    // the current vehicle. With none, the current vehicle becomes null, the report
                    // area and reload button hide, and a "not found" message shows.
                    if (mDevices.size() > 0) {
                        viewFragment.setVisibility(View.VISIBLE);
                        navigationView.setVisibility(View.VISIBLE);
                        llOptionCar.setVisibility(View.VISIBLE);
                        llOptionDate.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);
                        btnReload.setVisibility(View.VISIBLE);
                        deviceClick = mDevices.get(0);
                        tvCar.setText(deviceClick.getBs());
                    } else {
                        deviceClick = null;
                        viewFragment.setVisibility(View.GONE);
                        navigationView.setVisibility(View.GONE);
                        llOptionCar.setVisibility(View.GONE);
                        llOptionDate.setVisibility(View.GONE);
                        llerror.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.GONE);
                        tvErrorNotify.setText(Html.fromHtml(getString(R.string.device_not_found)));


                    }
                }else {
                    // A 401 closes the screen, matching the group call.
                    if (response.code() == 401) {
                        finish();
                    }
                }
                checkClickGroupCar = false;
                loadingDevice.dissmissDialog();
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                loadingDevice.dissmissDialog();
                checkClickGroupCar = false;
                // Records that the device call failed, so btnReload retries getDevice with the
                // current group.
                apiError = 1;
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                }else{
                    viewFragment.setVisibility(View.GONE);
                    llOptionCar.setVisibility(View.GONE);
                    llOptionDate.setVisibility(View.GONE);
                    llerror.setVisibility(View.VISIBLE);
                    btnReload.setVisibility(View.VISIBLE);
                    tvErrorNotify.setText(Html.fromHtml(getString(R.string.map_taidulieu)));
                }

            }
        });
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the given view. Flag 0 closes the keyboard
        // whether it was shown explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    //Khai báo và ánh xạ view
    private void addControl() {
        // The static list is cleared first so it does not keep growing each time the screen opens.
        sortChecks.clear();  // lựa chọn gần/xa
        sortCheck = true;
        sortChecks.add(new SortCheck(0, true));
        sortChecks.add(new SortCheck(1, false));
        tbReport = findViewById(R.id.tbreport);
        tvTitle = findViewById(R.id.tvTitle);
        llCompanyname = findViewById(R.id.llCompanyname);
        llGroupCarName = findViewById(R.id.llGroupCarName);
        llerror = findViewById(R.id.llerror);
        btnXem = findViewById(R.id.btnXem);
        imgSort = findViewById(R.id.imgSort);
        tvDateFrom = findViewById(R.id.tvDateFrom);
        tvDateTo = findViewById(R.id.tvDateTo);
        // Must run after tvDateFrom and tvDateTo are looked up, because it writes their text.
        setDefaultDateValue();
        tvCompanyName = findViewById(R.id.txtCompanyName);
        tvGroupCarName = findViewById(R.id.txtGroupCarName);
        tvCar = findViewById(R.id.tvCar);
        tvErrorNotify = findViewById(R.id.tvErrorNotify);
        llOptions = findViewById(R.id.llOptions);
        // set màu cho icon
        if (sortCheck) {
            // sortCheck was set to true a few lines above, so this branch is always the one taken
            // in addControl.
            imgSort.setColorFilter(getResources().getColor(R.color.green_dark));
        } else {
            imgSort.setColorFilter(Color.BLUE);
        }

        //option
        viewFragment = findViewById(R.id.viewFragment);
        //LinearLayout
        llOptionCar = findViewById(R.id.llOptionCar);
        llOptionDate = findViewById(R.id.llOptionDate);
        btnReload = findViewById(R.id.btnReload);
        // Reload retries what failed, as the other report screens do.
        btnReload.setOnClickListener(view -> {
            if (apiError == 1) {
                // The retry follows whichever call last failed. apiError starts at 0, so a group
                // fetch is the default.
                getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
            } else {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            }
        });
        llerror = findViewById(R.id.llerror);
        //load tab
        if (TabSelected == 1) {

            // A new instance has TabSelected equal to 1, so the list fragment always loads here
            // before any API call returns.
            loadFragment(NhietDoReportViewFragment.getInstance(btnXem, imgSort));
        }
    }


    //////////////////////////////////////// CÁC HÀM SỬ DỤNG CHUNG  ////////////////////////////////////////
    //GÁN GIÁ TRỊ NGÀY MẶC ĐỊNH CHO TEXTVIEW NGÀY BẮT ĐẦU VÀ KẾT THÚC
    private void setDefaultDateValue() {
        // The default end time comes from the role object. The start is that same day at 00:00,
        // passed through chuanHoaNgay. For example, an end of 14:35 gives a start of 00:00 that
        // day, as adjusted by chuanHoaNgay.
        Date dateTimeZero = MyApp.getInstance().getRole().getDefaultTo();
        Date date = MyApp.getInstance().getRole().chuanHoaNgay(Utils.adjustTime(dateTimeZero, 0, 0, 0));
        // Each bound is written twice: a request form kept in the static field, and a display form
        // placed in the text view.
        dateTimeFrom = Utils.dateToString(date, "yyyy-MM-dd HH:mm:ss");
        String strDateFrom = Utils.dateToString(date, "HH:mm dd/MM/yyyy");
        tvDateFrom.setText(strDateFrom);
        dateTimeTo = Utils.dateToString(dateTimeZero, "yyyy-MM-dd HH:mm:ss");
        String strDateTo = Utils.dateToString(dateTimeZero, "HH:mm dd/MM/yyyy");
        tvDateTo.setText(strDateTo);
    }


    /**
     * Shared by getDevice, the vehicle dialog and RecyclerVehicleAdapter. The adapter's filter
     * clears and refills this list in place.
     */
    private List<Device> mDevices = new ArrayList<>();
    /**
     * A value of 0 means the group call should be retried and 1 means the device call should; only
     * the onFailure callbacks change it.
     */
    private int apiError = 0;

    private boolean checkClickGroupCar = false;


    /**
     * Parses the display form using "kk", whose hours run from 1 to 24. Returns null after
     * printing the stack trace when the text does not match the pattern.
     */
    public Date convertStringToDate1(String dateTime) {
        String oldstring = dateTime;
        String pattern = "kk:mm dd/MM/yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = formatter.parse(oldstring);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * A single timestamp debounces all pickers together, so it is intentionally not kept per view.
     */
    private long mLastClickTime = 0;

    /**
     * Shows vehicle plates and filters them by text. It works on the caller's list directly and
     * keeps a snapshot taken at construction for the filter.
     */
    public class RecyclerVehicleAdapter extends RecyclerView.Adapter<RecyclerVehicleAdapter.RecyclerViewHolder> implements Filterable {
        private Context context;
        private List<Device> devices;
        private List<Device> listfull;
        private DanhSachXeItemListener listener;

        public RecyclerVehicleAdapter(Context context, List<Device> devices, DanhSachXeItemListener listener) {
            this.context = context;
            this.devices = devices;
            this.listener = listener;
            // The snapshot is the source for every filter pass, so devices added to the shared
            // list after construction never appear in filter results.
            listfull = new ArrayList<>(devices);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_car, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            // Holders are recycled, so the icon and typeface are reset on each bind before the
            // current vehicle is highlighted again.
            holder.imgcar.setImageResource(R.drawable.ic_xe);

            //set màu cho xe đang chọn
            holder.txtBienSo.setTypeface(null, Typeface.NORMAL);
            if (deviceClick != null) {
                // The row is highlighted when its plate equals deviceClick's plate. With
                // deviceClick null, no row is highlighted.
                if (deviceClick.getBs().equals(devices.get(position).getBs())) {
                    holder.imgcar.setImageResource(R.drawable.ic_car_color);
                    holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
                }
            }
            holder.txtBienSo.setText(devices.get(position).getBs());
            //xử lý sự kiện khi click vào xe
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Highlights the tapped row right away, before the listener closes the
                        // dialog.
                        holder.imgcar.setImageResource(R.drawable.ic_car_color);
                        holder.txtBienSo.setTypeface(holder.txtBienSo.getTypeface(), Typeface.BOLD);
                        listener.onClick(v, devices.get(position), position);

                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            // Counts the list as it stands after the most recent filter, not the full snapshot.
            return devices.size();
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView txtBienSo;
            ImageView imgcar, ic_star;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                txtBienSo = itemView.findViewById(R.id.txtBienSo);
                imgcar = itemView.findViewById(R.id.imgcar);
                ic_star = itemView.findViewById(R.id.ic_star);
            }
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * An empty query returns the full snapshot. Otherwise a row matches when its lower-cased
         * plate contains the trimmed, lower-cased query; for example, " 51a" matches "51A-123.45".
         * This method runs off the main thread, so it reads only the snapshot.
         */
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Device> filterList = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filterList.addAll(listfull);
                } else {
                    String filterParttern = constraint.toString().toLowerCase().trim();
                    for (Device item : listfull) {
                        if (item.getBs().toLowerCase().contains(filterParttern)) {
                            filterList.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filterList;
                return results;
            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. The shared list is cleared and refilled in place, so
                // mDevices in the activity changes along with the rows.
                devices.clear();
                devices.addAll((Collection<? extends Device>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
