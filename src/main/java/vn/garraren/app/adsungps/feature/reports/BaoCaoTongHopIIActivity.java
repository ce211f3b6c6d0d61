/*
 * Shows a per-day summary report for one vehicle over a chosen date range, with a collapsible top
 * sheet of company, group, vehicle and date choices above a list. onCreate binds views in
 * addControl, attaches listeners in addEvent, then loads groups and devices for the company held
 * in FeatureActivity1's static fields; picking a company or group reloads the device list, whose
 * first plate is preselected. The view button checks that the range is 0 to 31 days and calls
 * getGeneralReport, whose rows handleGeneralReport sorts by date and ends with a sum row before
 * passing them to the nested adapter. State shared by these steps lives in fields: dateTimeFrom
 * and dateTimeTo in API form, the device list, the report list, the sort direction and one click
 * timestamp that debounces several controls.
 */
package vn.garraren.app.adsungps.feature.reports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidbolts.topsheet.TopSheetBehavior;
import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.BottomSheetSort;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.GeneralReportII;
import vn.garraren.app.adsungps.network.model.GeneralReportIIResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

public class BaoCaoTongHopIIActivity extends BaseActivity {

    public static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    /**
     * Created on the first report and reused afterwards; handleGeneralReport swaps its list
     * instead of building a new adapter.
     */
    private BaoCaoTongHopIIAdapter baoCaoTongHopIIAdapter;
    /**
     * Devices of the current company or group, replaced by each getDevice response; the vehicle
     * dialog lists their plates and getSelectDevice searches them by plate.
     */
    private List<Device> mDevices = new ArrayList<>();

    private TextView tvCompanyName;
    private TextView tvGroupCarName;
    private TextView tvCar;
    private TextView tvDateFrom;
    private TextView tvDateTo;
    private Button btnXem;
    private RecyclerView recyclerView;
    private Handler handler;
    private LinearLayout llOptions;
    private ImageView imgSort;
    private LinearLayout llCompanyname, llGroupCarName;

    private LinearLayout llOptionCar, llOptionDate;

    private RelativeLayout viewFragment;
    public TopSheetBehavior topSheetBehavior;

    private LinearLayout top_sheet;

    /**
     * Two sort options built in addControl; the one with stt 0 stands for ascending date order.
     */
    public List<SortCheck> sortChecks = new ArrayList<>();
    private BottomSheetSort bottomSheetSort;

    /**
     * Range bounds in 'yyyy-MM-dd HH:mm:ss' form, set by setDefaultDateValue and the date pickers;
     * btnXem swaps the space for 'T' before sending them.
     */
    public String dateTimeFrom = "";
    public String dateTimeTo = "";

    /**
     * Timeout retries used so far by the report request; reset only when a response with status 1
     * arrives.
     */
    private int retryCount = 0;

    /**
     * Last report rows from the server in server order; the sum row is added only to the adapter's
     * copy, not to this list.
     */
    private List<GeneralReportII> mListGeneralReports = new ArrayList<>();

    /**
     * True between onStart and onStop.
     */
    boolean active = false;

    /**
     * One timestamp shared by the vehicle, both date and view controls, so a tap on any of them
     * blocks taps on all of them for 1000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Vertical delta of the latest onScrolled call; positive while scrolling toward the end of the
     * list.
     */
    private int scrollDy = 0;

    /**
     * True for ascending date order, false for descending; read by the comparator in
     * handleGeneralReport.
     */
    private boolean sortCheck = true;
    /**
     * Parses 'kk:mm dd/MM/yyyy', where kk is the hour of day counted 1 to 24, and returns null
     * after printing the stack trace when the text does not match.
     */
    public Date convertStringToDate1(String dateInString) {
        SimpleDateFormat formatter = new SimpleDateFormat("kk:mm dd/MM/yyyy");

        try {
            return formatter.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable on the handler, including the layout poll posted in
        // onCreate, so none runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_cao_tong_hop_iiactivity);
        handler = new Handler();
        // addControl must run first: addEvent and setUpGUIOption use the views it binds.
        addControl();
        addEvent();
        setUpGUIOption();

        View top_sheet = findViewById(R.id.top_sheet);

        topSheetBehavior = TopSheetBehavior.from(top_sheet);
        // The sheet starts expanded so every option is visible.
        topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);

        // Wait until the top sheet is laid out, then pad the content below it
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("LogStream","Độ cao: " + top_sheet.getHeight());
                if (top_sheet.getHeight() > 0) {
                    viewFragment.setPadding(0, top_sheet.getHeight(), 0, 0);
                    // Collapsed strip height is the vehicle row height plus 85 dp, stored in the
                    // static peekHeight that onSlide and the scroll listener use as the minimum.
                    peekHeight = llOptionCar.getHeight() + (int) convertDpToPx(85);
                } else {
                    // Not laid out yet; the poll runs at 200 ms and then every 500 ms until the
                    // height is positive.
                    handler.postDelayed(this, 500);
                }
            }
        }, 200);

        topSheetBehavior.setTopSheetCallback(new TopSheetBehavior.TopSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset, Boolean isOpen) {
                // The padding follows the sheet while it slides but never drops below peekHeight. For
                // example, an offset of 0.5 on a 600 px sheet gives 300, which is above 290.
                int toTop = (int) (slideOffset * bottomSheet.getHeight());
                viewFragment.setPadding(0, Math.max(toTop, peekHeight), 0, 0);
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }
        });
        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    /**
     * Requests the per-day report for one serial and date range and routes every outcome into the
     * list or the error panel; each retry, from a timeout or a reload button, calls this method
     * again with the same arguments.
     */
    private void getGeneralReport(int companyId, String serial, String from, String to) {
        setStateLoadingStatus(true);
        // Cleared before the call, so an empty or failed result leaves no old rows for the sort
        // button to reuse.
        mListGeneralReports.clear();
        // The endpoint takes an array of serials; a single vehicle goes in as a one-element array.
        String[] serials = {serial};
        API.getAPIMainService().getGeneralReportIIBySerial(MyApp.token, serials, companyId, from, to).enqueue(new Callback<GeneralReportIIResponse>() {
            @Override
            public void onResponse(Call<GeneralReportIIResponse> call, Response<GeneralReportIIResponse> response) {
                setStateLoadingStatus(false);
                if (response.isSuccessful() && response.body() != null) {
                    // Status 1 is the server's success flag; any other status shows the server's
                    // description with a reload button.
                    if (response.body().getStatus() == 1) {
                        if (response.body().getGeneralCompanyReportList().size() > 0) {
                            mListGeneralReports = response.body().getGeneralCompanyReportList();
                            handleGeneralReport(mListGeneralReports);
                            recyclerView.setVisibility(View.VISIBLE);
                            // An icon of -1 with null text hides the error panel (see setError).
                            setError(-1, null, null);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            setError(null, getString(R.string.not_data), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getGeneralReport(companyId, serial, from, to);
                                }
                            });
                        }
                        retryCount = 0;
                    } else {
                        setError(null, response.body().getDescription(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getGeneralReport(companyId, serial, from, to);
                            }
                        });
                    }
                } else if (response.code() == 401) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GeneralReportIIResponse> call, Throwable t) {
                setStateLoadingStatus(false);
                // Only failures whose message is exactly "timeout" are retried, up to 2 more times
                // and so 3 calls in all. Other failures, and the last timeout, hide the list and
                // show the error panel.
                if (t.getMessage() != null && t.getMessage().equals("timeout") && retryCount < 2) {
                    retryCount++;
                    getGeneralReport(companyId, serial, from, to);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    setError(null, getString(R.string.map_taidulieu), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getGeneralReport(companyId, serial, from, to);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows or hides the error panel. A null icon becomes ic_nothing; the panel appears when the
     * icon is positive or text is given, so (-1, text, null) shows the text alone with no image
     * and no reload button, while (-1, null, null) hides it.
     */
    public void setError(Integer icon, String text, View.OnClickListener listener) {
        if (icon == null) {
            icon = R.drawable.ic_nothing;
        }
        if (icon > 0 || text != null) {
            findViewById(R.id.llerror).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvErrorNotify)).setText(text);

            ((ImageView) findViewById(R.id.imgNothing)).setVisibility(icon > 0 ? View.VISIBLE : View.GONE);
            if (icon > 0) {
                ((ImageView) findViewById(R.id.imgNothing)).setBackgroundResource(icon);
            }

            Button btnReload = findViewById(R.id.btnReload);

            btnReload.setVisibility(listener != null ? View.VISIBLE : View.GONE);

            // Setting a null listener also clears any reload action left from an earlier call.
            btnReload.setOnClickListener(listener);
        } else {
            findViewById(R.id.llerror).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the displayed rows, a sorted copy of the reports followed by one sum row, and hands
     * them to the adapter. The copy keeps mListGeneralReports in server order, so changing the
     * sort direction re-sorts from the same source. An empty input yields an empty list with no
     * sum row.
     */
    private void handleGeneralReport(List<GeneralReportII> generalReports) {
        List<GeneralReportII> subList = new ArrayList<GeneralReportII>(generalReports);
        if (subList.size() > 0) {
            // The sum is taken from the input before sorting; its position is fixed by appending
            // it after the sort.
            GeneralReportII generalSum = GeneralReportII.getSum(generalReports);
            Collections.sort(subList, new Comparator<GeneralReportII>() {
                @Override
                public int compare(GeneralReportII o1, GeneralReportII o2) {
                    // Rows whose date cannot be parsed compare as equal (0) to any other row.
                    Date date1 = Utils.stringToDate(o1.getDateTime(), null);
                    Date date2 = Utils.stringToDate(o2.getDateTime(), null);
                    if (date1 != null && date2 != null) {
                        // For example, rows dated day 2 and day 1 come out as day 1, day 2 when
                        // ascending and day 2, day 1 when descending.
                        return sortCheck ? Long.compare(date1.getTime(), date2.getTime())
                                : Long.compare(date2.getTime(), date1.getTime());
                    }
                    return 0;
                }
            });
            // The sum row goes last; the adapter relies on that to show size - 1 as the day count.
            subList.add(generalSum);
        }

        // The adapter is created once, so later calls only replace its list.
        if (baoCaoTongHopIIAdapter == null) {
            baoCaoTongHopIIAdapter = new BaoCaoTongHopIIAdapter(this, subList);
            recyclerView.setAdapter(baoCaoTongHopIIAdapter);
        } else {
            baoCaoTongHopIIAdapter.setmGeneralReports(subList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }
    /**
     * Static, so it is shared by every instance of this activity; 0 until the layout poll in
     * onCreate sets it.
     */
    public static int peekHeight;

    /**
     * Converts dp to pixels with the screen density, e.g. 85 dp on a density of 2.0 gives 170 px.
     */
    public float convertDpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setUpGUIOption() {
        // Runs only when a company is already selected; loads its groups and, with group -1, all
        // of its devices.
        if (FeatureActivity1.companySelected != null) {
            tvCompanyName.setText(FeatureActivity1.companySelected.getIdAndName());
            getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            getDevice(FeatureActivity1.companySelected.getId(), -1);
        }
    }

    /**
     * Loads the groups of a company into FeatureActivity1.mListCarGroup, which the group dialog
     * and getSelectedGroupId read; the group label is reset to the 'all' entry before the request.
     */
    private void getAllGroupByCompanyId(int companyId) {
        tvGroupCarName.setText(getString(R.string.group_all));
        API.getAPIMainService().getGroupByCompany(MyApp.token, companyId).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // The option panels appear only after a status-1 group response.
                        viewFragment.setVisibility(View.VISIBLE);
                        llOptionCar.setVisibility(View.VISIBLE);
                        llOptionDate.setVisibility(View.VISIBLE);

                        FeatureActivity1.mListCarGroup = response.body().getGroupList();
                    }
                } else if (response.code() == 401) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CarGroupResponse> call, Throwable t) {
                // A host that cannot be resolved means no connection and shows the lost-connection
                // dialog; other failures offer reloading or closing the screen.
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaoCaoTongHopIIActivity.this)
                            .setTitle(getString(R.string.detail_car_memory_error))
                            .setMessage("Đã có lỗi xảy ra trong qua trình tải dữ liệu. Vui lòng thử lại!")
                            .setPositiveButton(getString(R.string.reload), (dialog, which) -> {
                                // Reload uses the company selected at the time of the tap, not the
                                // companyId of the failed call.
                                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                            })
                            .setNegativeButton(getString(R.string.close_dialog), (dialog, which) -> {
                                finish();
                            });
                    builder.show();
                }
            }
        });
    }


    private void addEvent() {
        // chon doanh nghiep
        llCompanyname.setOnClickListener(view -> {
            // Labels use getIdAndName so the picked text can be matched back to a CompanyInfo.
            List<String> mItems = new ArrayList<>();
            for (CompanyInfo companyInfo : FeatureActivity1.mListCompany) {
                mItems.add(companyInfo.getIdAndName());
            }
            String companyNameSelected = tvCompanyName.getText().toString();
            Utils.showDialogGroup(BaoCaoTongHopIIActivity.this, getString(R.string.choosecompany), mItems, companyNameSelected, new Utils.SelectedCallback() {
                @Override
                public void onSelected(String selected) {
                    Log.d("TableDeviceFragment", "chọn item" + selected);
                    // Picking the company already shown does nothing.
                    if (!selected.equals(tvCompanyName.getText().toString())) {
                        // A change replaces the shown report with the prompt, empties the bitmap
                        // cache and runs closeSocket2 before switching.
                        setError(-1, getString(R.string.report_chart_click_view), null);
                        tvGroupCarName.setText(selected);
                        CacheMemory.getInstance().setCacheBitmapOnMap(new HashMap<>());
                        CompanyInfo companyInfo = Utils.getCompanyByIdAndName(FeatureActivity1.mListCompany, selected);
                        closeSocket2();
                        if (companyInfo != null) {
                            FeatureActivity1.companySelected = companyInfo;
                            // The selection is stored in shared preferences and in the shared
                            // static, then groups and devices are reloaded for the new company.
                            SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                            tvCompanyName.setText(companyInfo.getIdAndName());
                            getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                            getDevice(companyInfo.getId(), getSelectedGroupId());
                        }
                    }
                }
            });
        });

        // chon group dieu
        llGroupCarName.setOnClickListener(view -> {
            List<String> mListGroups = new ArrayList<>();
            // The first entry is the 'all' label; when the picked name matches no group, groupId
            // stays -1 and getDevice asks for every device of the company.
            mListGroups.add(getString(R.string.group_all));
            if (FeatureActivity1.mListCarGroup != null) {
                for (CarGroup mCarGroup : FeatureActivity1.mListCarGroup) {
                    mListGroups.add(mCarGroup.getName());
                }
            }
            String groupNameSelected = tvGroupCarName.getText().toString();
            Utils.showDialogGroup(BaoCaoTongHopIIActivity.this, getString(R.string.choosegroupcar), mListGroups, groupNameSelected, new Utils.SelectedCallback() {
                @Override
                public void onSelected(String selected) {
                    Log.d("TableDeviceFragment", "chọn item" + selected);
                    // Everything below runs only when the group actually changes.
                    if (!selected.equals(tvGroupCarName.getText().toString())) {
                        setError(-1, getString(R.string.report_chart_click_view), null);

                    tvGroupCarName.setText(selected);
                    CarGroup carGroup = Utils.getGroupByName(FeatureActivity1.mListCarGroup, selected);
                    closeSocket2();
                    int groupId = -1;
                    if (carGroup != null) {
                        groupId = carGroup.getId();
                    }
                    if (FeatureActivity1.companySelected != null) {
                        getDevice(FeatureActivity1.companySelected.getId(), groupId);
                    }
                }
                }
            });
        });

        // chon xe
        tvCar.setOnClickListener(view -> {
            // Ignores taps within 1000 ms of the last tap on any debounced control.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            List<String> mItems = new ArrayList<>();
            for (Device device : mDevices) {
                mItems.add(device.getBs());
            }
            Utils.showDialogGroup(BaoCaoTongHopIIActivity.this, getString(R.string.chose_vehicle), mItems, this.tvCar.getText().toString() != null ? this.tvCar.getText().toString() : "", new Utils.SelectedCallback() {
                @Override
                public void onSelected(String selected) {
                    if (!selected.equals(tvCar.getText().toString() != null ? tvCar.getText().toString() : "")) {
                        // Picking a different plate shows the options row and replaces the old
                        // report with the prompt.
                        llOptions.setVisibility(View.VISIBLE);
                        tvCar.setText(selected);
                        setError(-1, getString(R.string.report_chart_click_view), null);
                    }
                }
            });
        });

        //time picker begin date
        tvDateFrom.setOnClickListener(view -> {

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // The picker opens at the label's current value; convertStringToDate gives
                    // null if the label does not parse.
                    Utils.showDatePicker(BaoCaoTongHopIIActivity.this, tvDateFrom, convertStringToDate(tvDateFrom.getText().toString()), new SublimeListenerAdapter() {
                        @Override
                        public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker, SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                            // Only single-date selections are handled; other types leave the label
                            // and dateTimeFrom unchanged.
                            if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                                Date beginDate = Utils.adjustTime(selectedDate.getStartDate().getTime(), hourOfDay, minute, 0); // hour and minutes

                                // The display text splits on the space into a time part [0] and a
                                // date part [1]; a start time other than 00:00 shows a notice, and
                                // the start is forced to 00:00 either way.
                                if(!FeatureActivity1.convertDateToStringDisplay(beginDate).split(" ")[0].equals("00:00")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BaoCaoTongHopIIActivity.this);
                                    builder.setTitle(getString(R.string.title_thongbao));
                                    builder.setMessage(Html.fromHtml(String.format("" + getString(R.string.datetime_bcth), "<i><b>" + getString(R.string.title_activity_bao_cao_tong_hop) + "</b></i>")));
                                    builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                                    builder.create().show();

                                }
                                // The label becomes '00:00 ' followed by the picked date.
                                String sliptTimeFrom = FeatureActivity1.convertDateToStringDisplay(beginDate).split(" ")[1];
                                sliptTimeFrom = "00:00" + " " + sliptTimeFrom;
                                tvDateFrom.setText(sliptTimeFrom);

                                String sliptDateFrom = FeatureActivity1.convertDateToStringDisplay(beginDate).split(" ")[1];
                                // The dd/MM/yyyy part is split on '/' and rejoined as yyyy-MM-dd,
                                // the form kept in dateTimeFrom.
                                String dateFrom = sliptDateFrom.split("/")[2] + "-" + sliptDateFrom.split("/")[1] + "-" + sliptDateFrom.split("/")[0];
                                dateTimeFrom = dateFrom + " 00:00:00";
                            }
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                }
        );

        //time picker end date
        tvDateTo.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Utils.showDatePicker(BaoCaoTongHopIIActivity.this, tvDateTo, convertStringToDate(tvDateTo.getText().toString()), new SublimeListenerAdapter() {
                @Override
                public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker, SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                    if (selectedDate.getType() == SelectedDate.Type.SINGLE) {
                        Date endDate = Utils.adjustTime(selectedDate.getStartDate().getTime(), hourOfDay, minute, 0); // hour and minutes

                        // The end is forced to 23:59 for the label and 23:59:59 for the request;
                        // any other picked time shows the same notice first.
                        if(!FeatureActivity1.convertDateToStringDisplay(endDate).split(" ")[0].equals("23:59")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(BaoCaoTongHopIIActivity.this);
                            builder.setTitle(getString(R.string.title_thongbao));
                            builder.setMessage(Html.fromHtml(String.format("" + getString(R.string.datetime_bcth), "<i><b>" + getString(R.string.title_activity_bao_cao_tong_hop) + "</b></i>")));
                            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                            builder.create().show();
                        }

                        String sliptTimeTo = FeatureActivity1.convertDateToStringDisplay(endDate).split(" ")[1];
                        sliptTimeTo = "23:59" + " " + sliptTimeTo;
                        tvDateTo.setText(sliptTimeTo);

                        String sliptDateTo = FeatureActivity1.convertDateToStringDisplay(endDate).split(" ")[1];
                        // Same reordering as the start date: day/month/year becomes
                        // year-month-day.
                        String dateTo = sliptDateTo.split("/")[2] + "-" + sliptDateTo.split("/")[1] + "-" + sliptDateTo.split("/")[0];
                        dateTimeTo = dateTo + " 23:59:59";
                    }
                }

                @Override
                public void onCancelled() {

                }
            });
        });

        btnXem.setOnClickListener(v -> {
            // Runs before the debounce check, so even an ignored tap sends the cancel to the list.
            forceStopRecyclerViewScroll(recyclerView);
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Nothing is requested unless the vehicle label matches a loaded device.
            Device device = getSelectDevice();
            if (device != null) {
                Date currentDateTo = FeatureActivity1.convertStringToDateFormatApi(dateTimeTo);
                Date currentDateFrom = FeatureActivity1.convertStringToDateFormatApi(dateTimeFrom);
                // Range length in days as a fraction, e.g. 00:00:00 on one day to 23:59:59 thirty
                // days later is about 30.99999 days and passes, while 31 days and one second would
                // not.
                double limitTime = (currentDateTo.getTime() - currentDateFrom.getTime()) / (1.0 * 24 * 60 * 60 * 1000);
                WarningDialog warningDialog = new WarningDialog(BaoCaoTongHopIIActivity.this);

                if (limitTime <= 31) {
                    llOptions.setVisibility(View.VISIBLE);
                    // An end before the start shows the invalid-time dialog and returns, which
                    // also skips expanding the sheet.
                    if (limitTime < 0) {
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                        warningDialog.setContent(getString(R.string.time_warning1));
                        warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                        return;
                    }

                    // companySelected is read here, so a company must be set before viewing; the
                    // space in each date-time becomes 'T' for the API.
                    getGeneralReport(FeatureActivity1.companySelected.getId(), device.getSerial(), dateTimeFrom.replace(" ", "T"), dateTimeTo.replace(" ", "T"));
                } else {
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(String.format(getString(R.string.dialog_invalid_time)));
                    warningDialog.setContent(String.format(getString(R.string.only_view_31_ngay)));
                    warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                }
            }
            // Reached on every tap past the debounce except a negative range, and expands the
            // sheet again.
            topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The sheet moves only when there are more than 3 rows; shorter lists leave it as
                // it is.
                if (mListGeneralReports.size() > 3) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        // A positive last delta collapses the sheet to the peekHeight strip. Zero or
                        // negative reopens it.
                        if (scrollDy > 0) {
                            // peekHeight is applied on each collapse because it is known only
                            // after the layout poll.
                            topSheetBehavior.setPeekHeight(peekHeight);
                            topSheetBehavior.setState(TopSheetBehavior.STATE_COLLAPSED);
                        } else {
                            topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the latest delta is kept; onScrollStateChanged reads it when the list
                // starts settling.
                scrollDy = dy;
            }
        });
    }

    /**
     * Parses 'kk:mm dd/MM/yyyy' like convertStringToDate1, with null on a mismatch; the date
     * pickers use it to seed their start value.
     */
    public Date convertStringToDate(String dateInString) {
        SimpleDateFormat formatter = new SimpleDateFormat("kk:mm dd/MM/yyyy");

        try {
            return formatter.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearEdt() {
        // Empties the vehicle label, so getSelectDevice returns null until a plate is set again.
        tvCar.clearFocus();
        tvCar.setText("");
    }

    /**
     * Opens a range picker seeded from the labels, falling back to today at 00:00 when a label
     * gives no date, widens the choice to whole days and accepts at most 31 days.
     */
    private void showSelectDate() {
        Date defaultFrom = Utils.adjustTime(new Date(), 0, 0, 0);
        Date beginTime = getBeginTime();
        beginTime = beginTime != null ? beginTime : defaultFrom;
        Date defaultTo = Utils.adjustTime(new Date(), 0, 0, 0);
        Date endTime = getEndTime();
        endTime = endTime != null ? endTime : defaultTo;
        Utils.showSelectRangeDate(this, new Date(), beginTime, endTime, new Utils.CallbackSelectedRangeDate() {

            @Override
            public void onDate(Date startDate, Date endDate) {
                startDate = Utils.adjustTime(startDate, 0, 0, 0);
                endDate = Utils.adjustTime(endDate, 23, 59, 59);

                // The cast makes the limit a long, 2,678,400,000 ms, which int arithmetic would
                // overflow past 2,147,483,647; 00:00:00 to 23:59:59 thirty days on is under it,
                // thirty-one days on exceeds it.
                if (endDate.getTime() - startDate.getTime() > (long) 31 * 24 * 60 * 60 * 1000) {
                    Utils.showDialogNotice(BaoCaoTongHopIIActivity.this, -1, getString(R.string.dialog_invalid_time), getString(R.string.only_view_31_ngay), "OK", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                }

                tvDateFrom.setText(Utils.dateToString(startDate, "HH:mm dd/MM/yyyy"));
                tvDateTo.setText(Utils.dateToString(endDate, "HH:mm dd/MM/yyyy"));
                // A new range clears the shown report and prompts for the view button.
                setError(-1, getString(R.string.report_chart_click_view), null);

            }
        });
    }

    /**
     * Start label as a Date; null when the label is empty.
     */
    private Date getBeginTime() {
        Date date = null;
        String text = tvDateFrom.getText().toString();
        if (!text.isEmpty()) {
            date = Utils.stringToDate(text, "HH:mm dd/MM/yyyy");
        }
        return date;
    }

    /**
     * Returns null while no group list is loaded, -1 when the label names no group (such as the
     * 'all' entry), otherwise the matching group's id.
     */
    public Integer getSelectedGroupId() {
        Integer res = null;
        String groupName = tvGroupCarName.getText().toString();
        if (FeatureActivity1.mListCarGroup != null) {
            CarGroup group = Utils.getGroupByName(FeatureActivity1.mListCarGroup, groupName);
            res = group != null ? group.getId() : -1;
        }
        return res;
    }

    /**
     * End label as a Date; null when the label is empty.
     */
    private Date getEndTime() {
        Date date = null;
        String text = tvDateTo.getText().toString();
        if (!text.isEmpty()) {
            date = Utils.stringToDate(text, "HH:mm dd/MM/yyyy");
        }
        return date;
    }

    /**
     * Looks the vehicle label up among mDevices by plate; null when the label is empty or no
     * device matches.
     */
    private Device getSelectDevice() {
        Device device = null;
        String plateNumber = tvCar.getText().toString();
        if (!plateNumber.isEmpty()) {
            device = Utils.getDeviceByBS(mDevices, plateNumber);
        }
        return device;
    }

    /**
     * Falls back to a fresh View when nothing has focus so there is still a view to take a window
     * token from.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentView = activity.getCurrentFocus();
        if (currentView == null) {
            currentView = new View(activity);
        }
        in.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    /**
     * Sends the list a synthetic ACTION_CANCEL at (0,0) with down time and event time both set to
     * now, so RecyclerView treats the current touch gesture as ended.
     */
    public static void forceStopRecyclerViewScroll(RecyclerView recyclerView) {

        long now = SystemClock.uptimeMillis();

        MotionEvent cancel = MotionEvent.obtain(
                now,
                now,
                MotionEvent.ACTION_CANCEL,
                0, 0, 0);

        recyclerView.dispatchTouchEvent(cancel);

    }


    /**
     * Loads the devices of a company, or of one group when groupId is 0 or more, then preselects
     * the first plate; only the chosen Call is enqueued, so the unused company-wide Call sends
     * nothing.
     */
    private void getDevice(int companyId, int groupId) {
        setStateLoadingStatus(true);
        Call<DeviceResponse> call1 = API.getAPIMainService().getDeviceByCompany(MyApp.token, companyId);
        Call<DeviceResponse> call = groupId >= 0 ? API.getAPIMainService().getDeviceByGroup(MyApp.token, companyId, groupId) : call1;
        call.enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                setStateLoadingStatus(false);
                // Reset before the success check; on an unsuccessful response the list stays
                // empty.
                mDevices = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null) {
                    // On success the label is cleared first, so it stays empty when the device
                    // list has no entries.
                    clearEdt();
                    mDevices = response.body().getDeviceList();
                    if (mDevices.size() > 0) {
                        tvCar.setText(mDevices.get(0).getBs());
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                setStateLoadingStatus(false);
                // Failures go to the app-wide handler; mDevices and the label are not touched
                // here.
                MyApp.getInstance().handlerThrowable(BaoCaoTongHopIIActivity.this, t);
            }
        });
    }

    /**
     * Binds views and sets the starting state: ascending sort with matching options, the toolbar,
     * the prompt panel, default dates, the list layout and the sort button.
     */
    private void addControl() {
        sortChecks.clear();
        sortCheck = true;
        // stt 0 starts checked, matching sortCheck = true, ascending.
        sortChecks.add(new SortCheck(0, true));
        sortChecks.add(new SortCheck(1, false));

        Toolbar toolbar = findViewById(R.id.tbreportII);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_bao_cao_tong_hop_2));
        }
        // The toolbar's own title is hidden; tvTitle shows the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setError(-1, getString(R.string.report_chart_click_view), null);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.title_activity_bao_cao_tong_hop_2));
        //anh xa
        tvDateFrom = findViewById(R.id.tvDateFrom);// date from
        // Both date labels must be bound before setDefaultDateValue writes to them.
        tvDateTo = findViewById(R.id.tvDateTo); // date to
        // gán giá trị mặc định;
        setDefaultDateValue();

        tvCar = findViewById(R.id.tvCar);

        top_sheet = findViewById(R.id.top_sheet);
        // An empty listener makes the sheet consume taps so they do not reach the views under it.
        top_sheet.setOnClickListener(view -> {
        });
        viewFragment = findViewById(R.id.viewFragment);
        llOptionCar = findViewById(R.id.llOptionCar);
        llOptionDate = findViewById(R.id.llOptionDate);

        tvCompanyName = findViewById(R.id.txtCompanyName);
        tvGroupCarName = findViewById(R.id.txtGroupCarName);

        llCompanyname = findViewById(R.id.llCompanyname);
        llGroupCarName = findViewById(R.id.llGroupCarName);
        btnXem = findViewById(R.id.btnXem);
        imgSort = findViewById(R.id.imgSort);

        // sortCheck was just set to true, so the green tint applies at start.
        if (sortCheck) {
            imgSort.setColorFilter(getResources().getColor(R.color.green_dark));
        } else {
            imgSort.setColorFilter(Color.BLUE);
        }
        llOptions = findViewById(R.id.llOptions);
        llOptions.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        imgSort.setOnClickListener(v -> {
            if (bottomSheetSort != null && bottomSheetSort.isAdded()) {
                return;
            }
            // Removes at most one stored row that has neither serial nor running time before the
            // sheet opens.
            for (int i = 0; i < mListGeneralReports.size(); i++) {
                if (mListGeneralReports.get(i).getSerial() == null && mListGeneralReports.get(i).getThoiGianXeChay() == null) {
                    mListGeneralReports.remove(i);
                    break;
                }
            }

            bottomSheetSort = new BottomSheetSort(MyApp.getContext(), sortChecks, (view, sortCheck1) -> {

                // Option stt 0 means ascending; the list is rebuilt only when the direction
                // actually changes.
                boolean isCheck = (sortCheck1.getStt() == 0);
                if (isCheck != sortCheck) {
                    this.sortCheck = isCheck;
                    imgSort.setColorFilter(MyApp.getContext().getResources().getColor(sortCheck ? R.color.md_green_500 : R.color.md_blue_500));
                    handleGeneralReport(mListGeneralReports);
                }

                bottomSheetSort.dismiss();
            });
            bottomSheetSort.show(getSupportFragmentManager(), "TAG");
            bottomSheetSort.setOnDissmissListener(view -> {
                bottomSheetSort.dismiss();
            });
        });


    }

    /**
     * The end defaults to the role's getDefaultTo; the start is the same day at 00:00 passed
     * through chuanHoaNgay. Each bound is kept twice: API form in the fields and display form in
     * the labels.
     */
    private void setDefaultDateValue() {
        Date toDate = MyApp.getInstance().getRole().getDefaultTo();
        Date fromDate = MyApp.getInstance().getRole().chuanHoaNgay(Utils.adjustTime(toDate, 0, 0, 0));

        this.dateTimeFrom = Utils.dateToString(fromDate, "yyyy-MM-dd HH:mm:ss");
        String textDateFrom = Utils.dateToString(fromDate, "HH:mm dd/MM/yyyy");
        tvDateFrom.setText(textDateFrom);

        this.dateTimeTo = Utils.dateToString(toDate, "yyyy-MM-dd HH:mm:ss");
        String textDateTo = Utils.dateToString(toDate, "HH:mm dd/MM/yyyy");
        tvDateTo.setText(textDateTo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one row per day plus the final sum row; it keeps the list it is given instead of
     * copying it.
     */
    private static class BaoCaoTongHopIIAdapter extends RecyclerView.Adapter<BaoCaoTongHopIIAdapter.RecyclerViewHolder> {
        private final Context context;
        private List<GeneralReportII> mGeneralReports;

        public List<GeneralReportII> getmGeneralReports() {
            return mGeneralReports;
        }

        public void setmGeneralReports(List<GeneralReportII> mGeneralReportIIS) {
            // Swaps the list and redraws every row.
            this.mGeneralReports = mGeneralReportIIS;
            this.notifyDataSetChanged();
        }

        public BaoCaoTongHopIIAdapter(Context context, List<GeneralReportII> mGeneralReports) {
            this.context = context;
            this.mGeneralReports = mGeneralReports;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_general_report_v2, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            GeneralReportII data = mGeneralReports.get(position);
            // The last item is the sum row, so size - 1 is the number of day rows, shown in the
            // sum row's label.
            int totalItem = mGeneralReports.size() - 1;
            holder.updateData(data, totalItem);
        }

        @Override
        public int getItemCount() {
            return mGeneralReports.size();
        }

        public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTGNoMay;
            private final TextView tvTGCoTai;
            private final TextView tvTGChoViec;
            private final TextView tvSLCoTai;
            private final TextView tvSLViPhamQuaThoiGianLaiXe;
            private final TextView tvSLViPhamQuaThoiGianTrongNgay;
            private final TextView tvDMNLieu;
            private final TextView tvNLieuTieuThu;
            private final TextView tvQuangDuong;
            private final TextView tvDungDo;
            private final TextView tvMoCua;
            private final TextView tvqtd;
            private final TextView tvDate;
            private final LinearLayout backgroundlayout;
            private final TextView tvTGXeChay;
            private final TextView txtMayLanhCount;
            private final TextView txtMayLanhTime;

            public RecyclerViewHolder(View view) {
                super(view);

                tvTGNoMay = view.findViewById(R.id.tvTGNoMay);
                tvTGCoTai = view.findViewById(R.id.tvTGCoTai);
                tvTGChoViec = view.findViewById(R.id.tvTGChoViec);

                tvSLCoTai = view.findViewById(R.id.tvSLCoTai);
                tvSLViPhamQuaThoiGianLaiXe = view.findViewById(R.id.tvSLViPhamQuaThoiGianLaiXe);
                tvSLViPhamQuaThoiGianTrongNgay = view.findViewById(R.id.tvSLViPhamQuaThoiGianTrongNgay);
                tvDMNLieu = view.findViewById(R.id.tvDMNLieu);
                tvNLieuTieuThu = view.findViewById(R.id.tvNLieu);
                tvQuangDuong = view.findViewById(R.id.tvQuangDuong);
                tvDungDo = view.findViewById(R.id.tvDungDo);
                tvMoCua = view.findViewById(R.id.tvMoCua);
                tvqtd = view.findViewById(R.id.tvqtd);
                tvDate = view.findViewById(R.id.tvDate);
                backgroundlayout = view.findViewById(R.id.backgroundlayout);
                tvTGXeChay = view.findViewById(R.id.tvTGXeChay);
                txtMayLanhCount = view.findViewById(R.id.tvSLMayLanh);
                txtMayLanhTime = view.findViewById(R.id.tvTGMayLanh);
            }

            /**
             * Fills one row; each styled property is set on both branches because a recycled
             * holder would otherwise keep the sum row's size, colour and background.
             */
            public void updateData(GeneralReportII data, int total) {
                Context context = itemView.getContext();

                // The sum row has neither plate number nor serial
                boolean isTotalRow = data.getBs() == null && data.getSerial() == null;

                if (isTotalRow) {
                    tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    // For example, 7 day rows give the total label followed by ' (7)'.
                    tvDate.setText(String.format("%s (" + total + ")", context.getString(R.string.tong1)));
                    tvDate.setTextColor(context.getResources().getColor(R.color.md_red_500));
                } else {
                    tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tvDate.setTextColor(context.getResources().getColor(R.color.black));
                    tvDate.setText(Utils.serverTimeToDisplayTime(data.getDateTime(), "dd/MM/yyyy"));
                }

                // Duration fields are multiplied by 60 before timeConversion, e.g. 90 becomes
                // 5400.
                tvTGNoMay.setText(data.getThoiGianLamViec() != null ? Utils.timeConversion(data.getThoiGianLamViecFit().intValue() * 60, false) : "");

                // Fuel values are rounded to one decimal and followed by the litre unit string.
                tvDMNLieu.setText(data.getFuelUse() != null ? String.format("%.1f %s", data.getFuelUse(), context.getString(R.string.str_unit_lit)) : "");
                tvNLieuTieuThu.setText(data.getNhienLieuTieuThu() != null ? String.format("%.1f %s", data.getNhienLieuTieuThu(), context.getString(R.string.str_unit_lit)) : "");

                tvQuangDuong.setText(data.getDistance() != null ? String.format("%.1f km", data.getDistance()) : "");

                tvSLViPhamQuaThoiGianLaiXe.setText(String.format("%d %s", data.getRun4hSum(), context.getResources().getString(R.string.str_unit_lan)));

                // The null check is on the 10 h count, the one shown here.
                tvSLViPhamQuaThoiGianTrongNgay.setText(data.getRun10hSum() != null ? String.format("%d %s", data.getRun10hSum(), context.getResources().getString(R.string.str_unit_lan)) : "");
                tvSLCoTai.setText(data.getLoadedCount() != null ? String.format("%d %s", data.getLoadedCount(), context.getResources().getString(R.string.str_unit_lan)) : "");

                // Running time falls back to the server's span text when the numeric value is
                // missing.
                tvTGXeChay.setText(data.getThoiGianXeChay() != null ? Utils.timeConversion((long) (data.getThoiGianXeChay().doubleValue() * 60.0), false) : data.getRunTimeSpan());

                txtMayLanhCount.setText(data.getMayLanhCount() != null ? String.format("%d %s", data.getMayLanhCount(), context.getResources().getString(R.string.str_unit_lan)) : "");

                tvTGCoTai.setText(data.getTotalLoaded() != null ? Utils.timeConversion(data.getTotalLoaded().intValue() * 60, false) : "");
                txtMayLanhTime.setText(data.getTotalMoMayLanh() != null ? Utils.timeConversion(data.getTotalMoMayLanh().intValue() * 60, false) : "");

                tvDungDo.setText(data.getPauseSum() != null ? String.format("%d %s", data.getPauseSum(), context.getResources().getString(R.string.str_unit_lan)) : "");

                tvMoCua.setText(data.getOpenDoorSum() != null ? String.format("%d %s", data.getOpenDoorSum(), context.getResources().getString(R.string.str_unit_lan)) : "");

                tvqtd.setText(data.getOverSpeedSum() != null ? String.format("%d %s", data.getOverSpeedSum(), context.getResources().getString(R.string.str_unit_lan)) : "");

                // Waiting time comes from the sum field on the sum row and from the per-day field
                // on other rows; the background colour tells the two apart.
                if (isTotalRow) {
                    tvTGChoViec.setText(data.getSumChoViec() != null ? Utils.timeConversion(data.getSumChoViec().intValue() * 60, false) : "");
                    backgroundlayout.setBackgroundColor(context.getResources().getColor(R.color.md_red_50));
                } else {
                    tvTGChoViec.setText(data.getThoiGianChoViec() != null ? Utils.timeConversion(data.getThoiGianChoViec().intValue() * 60, false) : "");
                    backgroundlayout.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

}
