/*
 * Shows a vehicle's trip report for the device and time range chosen in the hosting
 * TabBaoCaoActivity, and reads and writes that activity's static fields (selected device, range
 * strings, sort flag, top sheet). A click on the host's view button checks the range, then
 * getDeviceSessionReport fetches the trips. handleSessionReport then adds one date header row per
 * end date, sorts by end time in the direction held in sortCheck, appends a total row and binds
 * DeviceSessionAdapter. The sort icon re-sorts that same static list in place. Trip rows open a
 * bottom sheet that can start DrawHanhTrinhActivity, and missing addresses are filled in by
 * getToaDo.
 */
package vn.garraren.app.adsungps.feature.reports;

import static vn.garraren.app.adsungps.feature.FeatureActivity1.companySelected;
import static vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity.dateTimeFrom;
import static vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity.dateTimeTo;
import static vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity.deviceClick;
import static vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity.peekHeight;
import static vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity.llOptions;
import static vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity.sortCheck;
import static vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity.sortChecks;
import static vn.garraren.app.adsungps.feature.reports.TabBaoCaoActivity.topSheetBehavior;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.BottomSheetSort;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.lotrinh.DrawHanhTrinhActivity;
import vn.garraren.app.adsungps.feature.reports.model.BottomSheetCuocXe;
import vn.garraren.app.adsungps.feature.reports.model.OnClickCX;
import vn.garraren.app.adsungps.network.getAddressFromLatLng;
import vn.garraren.app.adsungps.network.model.DeviceSession;
import vn.garraren.app.adsungps.network.model.DeviceSessionResponse;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Built through getInstance with the host's view button and sort icon. The no-arg constructor
 * leaves both null, and then addEvent attaches neither click listener.
 */
public class BaoCaoCuocXeFragment extends Fragment {
    /**
     * Assigned in onCreateView after addEvent, which is enough because it is only read once a
     * view-button click starts a request.
     */
    private ApiMainService apiMainService;
    /**
     * Static and reassigned in addControl, so it always points at the list of the most recently
     * created view of this fragment.
     */
    public static RecyclerView recyclerView;
    private BaoCaoCuocXeAdapter baoCaoCuocXeAdapter;
    /**
     * Static like recyclerView. It shows the initial prompt, the "not_data" text or the load-error
     * text, and is hidden while the list is shown.
     */
    public static TextView tvThongBao;

    /**
     * A new sort sheet is built on every click of the sort icon; this field keeps the latest one
     * so its callback can dismiss it.
     */
    private BottomSheetSort bottomSheetSort;
    /**
     * Final and set only by the two-argument constructor; null means no sort icon is wired up.
     */
    private final ImageView imgSort;
    /**
     * Final and set only by the two-argument constructor; null means no request can be started
     * from this fragment.
     */
    private final Button btnXem;

    public static BaoCaoCuocXeFragment getInstance(Button btnXem, ImageView imgSort) {
        return new BaoCaoCuocXeFragment(btnXem, imgSort);
    }


    public BaoCaoCuocXeFragment() {
        imgSort = null;
        btnXem = null;
    }

    public BaoCaoCuocXeFragment(Button btnXem, ImageView imgSort) {
        this.imgSort = imgSort;
        this.btnXem = btnXem;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("BaoCaoFragment", "Cuốc xe");
    }

    /**
     * Created once per view in onCreateView, shown and hidden by showLoadReport, and closed in
     * onDestroy if still visible.
     */
    private AlertDialog loadReport;

    private void createLoadDialog() {
        // Must run before any showLoadReport call, because showLoadReport dereferences loadReport
        // without a null check.
        loadReport = new LoadingAlertDialog().createLoadingDialog(getActivity());
    }

    /**
     * Toggles rather than sets. Each request needs one call to show the dialog and one to hide it.
     * Once the fragment is detached it does nothing.
     */
    private void showLoadReport() {
        if (!isAdded()) return;
        // Because it flips the current state, a dialog closed some other way between the two calls
        // of a request would be shown again by the second call.
        if (loadReport.isShowing()) loadReport.dismiss();
        else loadReport.show();
    }
    /**
     * Time from SystemClock.elapsedRealtime() of the last accepted view-button click. It is only
     * updated after a click passes the 1000 ms check, so rapid repeated taps stay blocked relative
     * to the first accepted one.
     */
    private long mLastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // addControl must run before addEvent: addEvent attaches the scroll listener to the static
        // recyclerView, which addControl assigns from this view.
        View view = inflater.inflate(R.layout.fragment_bao_cao_cuoc_xe, container, false);
        createLoadDialog();
        addControl(view);
        addEvent();
        apiMainService = API.getAPIMainService();
        return view;
    }

    /**
     * Sends a synthetic ACTION_CANCEL event, with the current uptime as both down and event time
     * at coordinates 0,0, so any touch gesture in progress on the list is ended before its data is
     * replaced.
     */
    public static void forceStopRecyclerViewScroll(@NonNull RecyclerView recyclerView) {
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    /**
     * dy from the most recent onScrolled call; positive means the content moved up, that is, the
     * user scrolled toward later rows.
     */
    private int scrollY = 0;

    @SuppressLint("MissingPermission")
    private void addEvent() {
        // Without a host button there is no way to load the report from this fragment.
        if (btnXem != null)
            btnXem.setOnClickListener(v -> {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Stops any ongoing scroll before the list is cleared and reloaded by the request
                // below.
                forceStopRecyclerViewScroll(recyclerView);
                // With no device selected no request is made, but the keyboard is still hidden and
                // the top sheet still expanded below.
                if (deviceClick != null) {
                    // Both range strings come from TabBaoCaoActivity and must convert to non-null
                    // dates; the asserts only state this precondition.
                    Date date1 = FeatureActivity1.convertStringToDateFormatApi(dateTimeTo);
                    assert date1 != null;
                    Date date2 = FeatureActivity1.convertStringToDateFormatApi(dateTimeFrom);
                    assert date2 != null;

                    // Span in days as a fraction. For example, 36 hours gives 36 × 3,600,000 /
                    // 86,400,000 = 1.5 and is accepted, while 49 hours gives about 2.04 and is
                    // rejected with the 48-hour message.
                    double differenceBetweenTwoDates = (date1.getTime() - date2.getTime()) / (24.0 * 60 * 60 * 1000);
                    WarningDialog dialog = new WarningDialog(getActivity());
                    // Only a span from 0 to 2 days inclusive requests data. A negative span shows
                    // the invalid-time dialog and returns early; a span above 2 shows the 48-hour
                    // dialog but falls through to the keyboard and sheet steps.
                    if (differenceBetweenTwoDates <= 2) {
                        if (differenceBetweenTwoDates < 0) {
                            dialog.startLoadingAlertDialog();
                            dialog.setTitle(getString(R.string.dialog_invalid_time));
                            dialog.setContent(getString(R.string.time_warning1));
                            dialog.setPisitiveButton(getString(R.string.ok), view -> dialog.dissmissDialog());
                            // Leaves the listener here, so for a reversed range the keyboard is
                            // not hidden and the top sheet is not expanded.
                            return;
                        } else {
                            // Uses the company chosen in FeatureActivity1 and the serial of the
                            // device selected in the tab activity; the range strings are passed
                            // exactly as stored.
                            getDeviceSessionReport(companySelected.getId(), deviceClick.getSerial(), dateTimeFrom, dateTimeTo);
                        }
                    } else {
                        dialog.startLoadingAlertDialog();
                        dialog.setTitle(getString(R.string.dialog_invalid_time));
                        dialog.setContent(getString(R.string.only_view_bao_cao_48_gio));
                        dialog.setPisitiveButton(getString(R.string.ok), view -> dialog.dissmissDialog());
                    }
                }
                if (getActivity() != null) {
                    // Hides the soft keyboard with the button's window token so any range field
                    // loses its keyboard once the report is requested.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive())
                        inputMethodManager.hideSoftInputFromWindow(btnXem.getWindowToken(), 0);
                }
                // Runs for every accepted click except a reversed range, so the options sheet is
                // fully shown while the new report loads.
                topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            });

        // The top sheet follows the scroll direction only when there are more than 8 rows. When a
        // fling starts settling after a downward scroll, the sheet collapses to its peek height
        // (peekHeight). Otherwise the sheet expands.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView1, int newState) {
                super.onScrollStateChanged(recyclerView1, newState);
                // The count includes date header rows and the total row, so a report with a few
                // trips spread over several days can still pass the 8-row threshold.
                if (mDeviceSession.size() > 8)
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (scrollY > 0) {
                            // The peek height is set again before each collapse, so the sheet uses
                            // the host's current peekHeight value.
                            topSheetBehavior.setPeekHeight(peekHeight);
                            topSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        } else
                            topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView1, int dx, int dy) {
                // Only the last delta is kept; the settling check reads its sign to decide the
                // direction.
                scrollY = dy;
            }
        });

        if (imgSort != null)
            imgSort.setOnClickListener(v -> {
                // The sheet shares sortChecks with the tab activity. Its callback receives the
                // chosen option, and an option whose getStt() is 0 means ascending by end time
                // while any other value means descending.
                bottomSheetSort = new BottomSheetSort(getContext(), sortChecks, (v1, check) -> {
                    // The total row is taken out before sorting so it cannot end up between trips;
                    // only the first total row found is removed.
                    if (mDeviceSession.size() > 0)
                        for (int i = 0; i < mDeviceSession.size(); i++) {
                            if (mDeviceSession.get(i).getBeginTime().equals("Tổng") && mDeviceSession.get(i).getEndTime().equals("Tổng")) {
                                mDeviceSession.remove(i);
                                break;
                            }
                        }

                    // Header rows (empty begin time) are moved to the start of their day for
                    // ascending order, so they sort ahead of that day's trips. For example, a
                    // header at T00:00:00 comes before a trip ending at T08:15:00 on the same
                    // date.
                    if (check.getStt() == 0) {
                        for (int i = 0; i < mDeviceSession.size(); i++) {
                            if (mDeviceSession.get(i).getBeginTime().equals(""))
                                mDeviceSession.get(i).setEndTime(mDeviceSession.get(i).getEndTime().split("T")[0] + "T00:00:00");
                        }

                        // sortCheck is static in TabBaoCaoActivity and is read by
                        // handleSessionReport and handleSetDate, so later reports keep the order
                        // chosen here.
                        sortCheck = true;
                        if (getContext() != null)
                            imgSort.setColorFilter(getContext().getResources().getColor(R.color.green_dark));
                        // Collections.sort is stable, so rows with equal end times keep their
                        // previous relative order.
                        Collections.sort(mDeviceSession, new Comparator<DeviceSession>() {
                            @Override
                            public int compare(DeviceSession s1, DeviceSession s2) {

                                // End times have their "T" replaced by a space before conversion
                                // and are compared in whole seconds.
                                Date timeBegin1 = FeatureActivity1.convertStringToDateFormatApi(s1.getEndTime().replace("T", " "));
                                Date timeBegin2 = FeatureActivity1.convertStringToDateFormatApi(s2.getEndTime().replace("T", " "));
                                assert timeBegin1 != null;
                                assert timeBegin2 != null;
                                long unixTime1 = timeBegin1.getTime() / 1000;
                                long unixTime2 = timeBegin2.getTime() / 1000;
                                // The sign of the difference orders s1 before s2 when s1 ends
                                // earlier, giving ascending order.
                                return (int) unixTime1 - (int) unixTime2;
                            }
                        });
                    } else {
                        // For descending order, headers get the end of their day (T23:59:59) so
                        // each still precedes that day's trips when the newest come first.
                        for (int i = 0; i < mDeviceSession.size(); i++) {
                            if (mDeviceSession.get(i).getBeginTime().equals(""))
                                mDeviceSession.get(i).setEndTime(mDeviceSession.get(i).getEndTime().split("T")[0] + "T23:59:59");
                        }

                        sortCheck = false;
                        // Unlike the ascending branch, this tint is applied without checking
                        // getContext().
                        imgSort.setColorFilter(Color.BLUE);
                        Collections.sort(mDeviceSession, new Comparator<DeviceSession>() {
                            @Override
                            public int compare(DeviceSession s1, DeviceSession s2) {
                                // s1 and s2 are swapped relative to the ascending comparator,
                                // which reverses the order to newest end time first.
                                Date timeBegin1 = FeatureActivity1.convertStringToDateFormatApi(s2.getEndTime().replace("T", " "));
                                Date timeBegin2 = FeatureActivity1.convertStringToDateFormatApi(s1.getEndTime().replace("T", " "));
                                assert timeBegin1 != null;
                                assert timeBegin2 != null;
                                long unixTime1 = timeBegin1.getTime() / 1000;
                                long unixTime2 = timeBegin2.getTime() / 1000;
                                return (int) unixTime1 - (int) unixTime2;
                            }
                        });
                    }
                    // Kiểm tra list bảo cáo cuốc xe lớn hơn 0
                    if (mDeviceSession.size() > 0)
                        mDeviceSession.add(new DeviceSession("Tổng", "Tổng"));

                    // The adapter built in handleSessionReport holds this same list object, so the
                    // in-place removals, edits and sort become visible after this notification.
                    if (deviceSessionAdapter != null)
                        deviceSessionAdapter.notifyDataSetChanged();
                    bottomSheetSort.dismiss();
                });

                // Shown through the child fragment manager so the sheet is tied to this fragment's
                // lifecycle.
                bottomSheetSort.show(getChildFragmentManager(), "TAG");
            });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog left open by a pending request. A callback arriving later calls
        // showLoadReport, which returns early once the fragment is no longer added.
        if (loadReport != null && loadReport.isShowing()) loadReport.dismiss();
    }


    @SuppressLint("SetTextI18n")
    private void addControl(View view) {

        // Each new view expands the shared top sheet and shows the options row of the tab
        // activity.
        TabBaoCaoActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        llOptions.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvThongBao = view.findViewById(R.id.tvThongBao);
        // Until a report is requested, the list area shows the prompt telling the user to press
        // the view button.
        if (getActivity() != null)
            tvThongBao.setText(
                    getActivity().getString(R.string.report_chart_click_view)
            );
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
    }


    /**
     * Rebuilt for every successful non-empty response and null before the first one; the sort
     * callback and the request notify it.
     */
    private DeviceSessionAdapter deviceSessionAdapter;

    /**
     * Static list shared by all instances. It holds trip rows, date header rows (empty begin time)
     * and one trailing total row (both times "Tổng"), and it is replaced by the response's list on
     * each successful load.
     */
    private static List<DeviceSession> mDeviceSession = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    private void getDeviceSessionReport(int companyID, String serial, String beginTime, String endTime) {
        // The current adapter holds this same list, so clearing it and notifying empties the
        // screen while the new request is pending.
        mDeviceSession.clear();
        if (deviceSessionAdapter != null)
            deviceSessionAdapter.notifyDataSetChanged();

        // First of the two showLoadReport calls per request; each callback below makes the
        // matching second call.
        showLoadReport();
        // Retrofit delivers these callbacks on the main thread, so the views can be updated
        // directly inside them.
        apiMainService.getDeviceSessionLog(MyApp.token, companyID, serial, beginTime, endTime).enqueue(new Callback<DeviceSessionResponse>() {
            @Override
            public void onResponse(Call<DeviceSessionResponse> call, Response<DeviceSessionResponse> response) {
                // The list is shown only for a successful HTTP response with a body, status 1 and
                // at least one trip; every other outcome shows the "not_data" text.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        if (response.body().getDeviceSessionLogList().size() > 0) {
                            tvThongBao.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // From here on, mDeviceSession is the response's own list, and
                            // handleSetDate inserts its header rows into it.
                            mDeviceSession = response.body().getDeviceSessionLogList();
                            handleSessionReport(mDeviceSession);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvThongBao.setVisibility(View.VISIBLE);
                            tvThongBao.setText(tvThongBao.getContext().getString(R.string.not_data));
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tvThongBao.setVisibility(View.VISIBLE);
                        tvThongBao.setText(tvThongBao.getContext().getString(R.string.not_data));
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvThongBao.setVisibility(View.VISIBLE);
                    tvThongBao.setText(tvThongBao.getContext().getString(R.string.not_data));
                }
                // Closes the loading dialog after the views have been updated, whichever branch
                // ran.
                showLoadReport();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFailure(Call<DeviceSessionResponse> call, Throwable t) {
                Log.d("BaoCaoFragment", "error: " + t.getMessage());
                // Closes the loading dialog before any connection dialog or error text is shown.
                showLoadReport();
                // An unknown host is treated as lost connectivity and handled by the host
                // activity's dialog, which assumes the host is a BaseActivity. The list and
                // message views are left as they were.
                if (t instanceof java.net.UnknownHostException) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showDialogLostConnect();
                    }
                }else {
                    recyclerView.setVisibility(View.GONE);
                    tvThongBao.setVisibility(View.VISIBLE);
                    // Any other failure hides the list and shows a fixed error message in place of
                    // the report.
                    tvThongBao.setText("Đã có lỗi xảy ra trong quá trình tải báo cáo. \nVui lòng thử lại!");
                }
            }
        });
    }

    /**
     * Called with mDeviceSession itself, which handleSetDate relies on because it edits
     * mDeviceSession directly. For example, three trips, two ending on day A and one on a later
     * day B, sorted descending become header B, trip B, header A, the two A trips newest first,
     * then the total row: six rows.
     */
    private void handleSessionReport(List<DeviceSession> deviceSessionList) {
        // Drops a total row left from an earlier pass so only one exists after the append below.
        if (deviceSessionList.size() > 0)
            for (int i = 0; i < deviceSessionList.size(); i++) {
                if (deviceSessionList.get(i).getBeginTime().equals("Tổng") && deviceSessionList.get(i).getEndTime().equals("Tổng")) {
                    deviceSessionList.remove(i);
                    break;
                }
            }
        // Adds the date header rows before sorting, so each header moves into place next to its
        // day's trips.
        handleSetDate();
        if (sortCheck)
            Collections.sort(deviceSessionList, new Comparator<DeviceSession>() {
                @Override
                public int compare(DeviceSession s1, DeviceSession s2) {

                    Date timeBegin1 = FeatureActivity1.convertStringToDateFormatApi(s1.getEndTime().replace("T", " "));
                    Date timeBegin2 = FeatureActivity1.convertStringToDateFormatApi(s2.getEndTime().replace("T", " "));
                    assert timeBegin1 != null;
                    assert timeBegin2 != null;
                    long unixTime1 = timeBegin1.getTime() / 1000;
                    long unixTime2 = timeBegin2.getTime() / 1000;
                    return (int) unixTime1 - (int) unixTime2;
                }
            });
        else
            Collections.sort(deviceSessionList, new Comparator<DeviceSession>() {
                @Override
                public int compare(DeviceSession s1, DeviceSession s2) {
                    Date timeBegin1 = FeatureActivity1.convertStringToDateFormatApi(s2.getEndTime().replace("T", " "));
                    Date timeBegin2 = FeatureActivity1.convertStringToDateFormatApi(s1.getEndTime().replace("T", " "));
                    assert timeBegin1 != null;
                    assert timeBegin2 != null;
                    long unixTime1 = timeBegin1.getTime() / 1000;
                    long unixTime2 = timeBegin2.getTime() / 1000;
                    return (int) unixTime1 - (int) unixTime2;
                }
            });

        // Appended after sorting so the total row stays last and is not compared with trips.
        if (deviceSessionList.size() > 0)
            deviceSessionList.add(new DeviceSession("Tổng", "Tổng"));

        // With the activity gone or finishing, the list is prepared but no adapter is attached.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // A fresh adapter over this list replaces the previous one, which still held the old,
        // cleared list.
        deviceSessionAdapter = new DeviceSessionAdapter(getContext(), deviceSessionList);
        recyclerView.setAdapter(deviceSessionAdapter);
    }

    /**
     * Collects the distinct date parts (text before "T") of every end time in first-seen order and
     * adds one header row per date. A trip that crosses midnight is grouped under the day it
     * ended.
     */
    private void handleSetDate() {
        List<String> date = new ArrayList<>();
        for (int i = 0; i < mDeviceSession.size(); i++) {
            if (!date.contains(mDeviceSession.get(i).getEndTime().split("T")[0]))
                date.add(mDeviceSession.get(i).getEndTime().split("T")[0]);

        }

        for (String s : date) {
            // The header's end time depends on the current direction, matching the times the sort
            // callback assigns: start of the day for ascending, end of the day for descending.
            if (sortCheck)
                mDeviceSession.add(new DeviceSession("", s + "T00:00:00"));
            else mDeviceSession.add(new DeviceSession("", s + "T23:59:59"));
        }
    }

    /**
     * Renders three row kinds from one list: trips, date headers and the single total row.
     */
    public class DeviceSessionAdapter extends RecyclerView.Adapter {

        private final Context context;
        /**
         * Not final; setList swaps it without notifying, so the caller must call a notify method
         * afterwards.
         */
        private List<DeviceSession> deviceSessions;

        public DeviceSessionAdapter(Context context, List<DeviceSession> deviceSessions) {
            this.context = context;
            this.deviceSessions = deviceSessions;
        }

        public void setList(List<DeviceSession> deviceSessions) {
            this.deviceSessions = deviceSessions;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for a trip (non-empty begin time and no "Tổng" marker), 2 for the total
            // row (both times "Tổng"), and 1 for anything else, which covers the date header rows.
            if (!deviceSessions.get(position).getBeginTime().equals("") && !deviceSessions.get(position).getBeginTime().equals(
                    "Tổng") && !deviceSessions.get(position).getEndTime().equals("Tổng"))
                return 0;
            else if (deviceSessions.get(position).getBeginTime().equals(
                    "Tổng") && deviceSessions.get(position).getEndTime().equals("Tổng"))
                return 2;
            else return 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            LayoutInflater inflater = LayoutInflater.from(context);

            // Each view type gets its own layout and holder, and onBindViewHolder casts the holder
            // using the same tests that getItemViewType uses.
            if (viewType == 0) {
                itemView = inflater.inflate(R.layout.list_cuocxe_item1, parent, false);
                return new RecyclerViewHolder1(itemView);
            } else if (viewType == 2) {
                itemView = inflater.inflate(R.layout.list_cuocxe_item3, parent, false);
                return new RecyclerViewHolder3(itemView);
            } else {
                itemView = inflater.inflate(R.layout.list_cuocxe_item2, parent, false);
                return new RecyclerViewHolder2(itemView);
            }
        }

        /**
         * The most recently opened trip sheet; its callbacks dismiss it through this field.
         */
        BottomSheetCuocXe bottomSheetCuocXe;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The branches below repeat getItemViewType's conditions, so each cast matches the
            // holder created for that row.
            final DeviceSession deviceSession = deviceSessions.get(position);

            if (!deviceSession.getBeginTime().equals("") && !deviceSession.getBeginTime().equals(
                    "Tổng") && !deviceSession.getEndTime().equals("Tổng")) {
                ((RecyclerViewHolder1) holder).tvQuangDuong.setText(String.format("%.2f km", deviceSession.getDistanceGps() / 1000.0));

                LatLng latLngBegin = new LatLng(deviceSession.getBeginLocation().getLat(), deviceSession.getBeginLocation().getLng());
                String diaChiXe = deviceSession.getBeginLocation().getAddress();

                String adddressBegin = "Không xác định được vị trí";
                // A stored address that is null or shorter than 5 characters is treated as missing
                // and looked up from the coordinates in the background. Until the lookup answers,
                // the "Không xác định được vị trí" text is shown. A lookup answers only into a row
                // that still shows the same trip.
                ((RecyclerViewHolder1) holder).tvDiaChiDi.setTag(null);
                ((RecyclerViewHolder1) holder).tvDiaChiDen.setTag(null);
                // Both tags were cleared just above, so a lookup still pending from a previous
                // trip bound to this recycled holder no longer matches, even when this trip has a
                // stored address and starts no lookup of its own.
                if (diaChiXe == null || diaChiXe.length() < 5)
                    getToaDo(latLngBegin.latitude, latLngBegin.longitude, ((RecyclerViewHolder1) holder).tvDiaChiDi);
                else adddressBegin = diaChiXe;
                ((RecyclerViewHolder1) holder).tvDiaChiDi.setText(adddressBegin);

                LatLng latLngEnd = new LatLng(deviceSession.getEndLocation().getLat(), deviceSession.getEndLocation().getLng());

                String diaChiDen = deviceSession.getEndLocation().getAddress();
                String adddressEnd = "Không xác định được vị trí";
                // The end address follows the same rule as the start address, using the
                // destination view's own tag.
                if (diaChiDen == null || diaChiDen.length() < 5)
                    getToaDo(latLngEnd.latitude, latLngEnd.longitude, ((RecyclerViewHolder1) holder).tvDiaChiDen);
                else adddressEnd = diaChiDen;
                ((RecyclerViewHolder1) holder).tvDiaChiDen.setText(adddressEnd);


                ((RecyclerViewHolder1) holder).tvThoiGianXeChay.setText(deviceSession.getOverTime());

                // The part before "T" is split on "-" and reversed, so a time of the form
                // YYYY-MM-DDThh:mm:ss is displayed as "hh:mm:ss DD/MM/YYYY".
                @SuppressLint("DefaultLocale") String timeActivity_BeginTime = deviceSession.getBeginTime().split("T")[0];
                String timeBegin = timeActivity_BeginTime.split("-")[2] + "/" + timeActivity_BeginTime.split("-")[1] + "/" + timeActivity_BeginTime.split("-")[0];


                String timeActivity_EndTime = deviceSession.getEndTime().split("T")[0];
                String timeEnd = timeActivity_EndTime.split("-")[2] + "/" + timeActivity_EndTime.split("-")[1] + "/" + timeActivity_EndTime.split("-")[0];
                // Final because the click listener below passes these display strings on to the
                // route screen.
                final String dtBegin = deviceSession.getBeginTime().split("T")[1] + " " + timeBegin;
                final String dtEnd = deviceSession.getEndTime().split("T")[1] + " " + timeEnd;

                ((RecyclerViewHolder1) holder).tvTimeFrom.setText(dtBegin);
                ((RecyclerViewHolder1) holder).tvTimeTo.setText(dtEnd);

                ((RecyclerViewHolder1) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new sheet is created on every tap. Cancel only closes it, and the
                        // other action opens the route screen when the user has the journey role.
                        bottomSheetCuocXe = BottomSheetCuocXe.newInstance(context, new OnClickCX() {
                            @Override
                            public void onCancel() {
                                bottomSheetCuocXe.dismiss();

                            }

                            @Override
                            public void onXHT() {

                                // Checks the journey role first. Without it, a toast is shown and
                                // the sheet is closed.
                                if (MyApp.getInstance().getCheckRoleJourney()) {
                                    // Saves the selected device together with "TabBaoCaoActivity"
                                    // before leaving this screen.
                                    Utils.saveInfoTranferActivity(deviceClick, "TabBaoCaoActivity");
                                    Intent intent = new Intent(context, DrawHanhTrinhActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The route screen receives the plate from getBs and the begin
                                    // and end times in the "hh:mm:ss DD/MM/YYYY" display form
                                    // built above.
                                    bundle.putString("BienSo", deviceSession.getBs());
                                    bundle.putString("timeBegin", dtBegin);
                                    bundle.putString("timeEnd", dtEnd);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    bottomSheetCuocXe.dismiss();
                                } else {
                                    Toast.makeText(context, Utils.getStringResourceById(R.string.no_permission_fuel_value), Toast.LENGTH_SHORT).show();
                                    bottomSheetCuocXe.dismiss();
                                }

                            }
                        });

                        // Shown through the fragment's child manager, the same way as the sort
                        // sheet.
                        bottomSheetCuocXe.show(getChildFragmentManager(), "TAG");
                    }
                });
            } else if (deviceSession.getBeginTime().equals(
                    "Tổng") && deviceSession.getEndTime().equals("Tổng")) {
                // The totals are recomputed over every row each time the total row is bound; rows
                // with a null distance or null time add nothing.
                double tongQuangDuong = 0;
                int tongThoiGian = 0;
                for (int i = 0; i < deviceSessions.size(); i++) {
                    if (deviceSessions.get(i).getDistanceGps() != null) {
                        tongQuangDuong += deviceSessions.get(i).getDistanceGps();
                    }
                    if (deviceSessions.get(i).getTongThoiGian() != null) {
                        tongThoiGian += deviceSessions.get(i).getTongThoiGian();
                    }
                }
                ((RecyclerViewHolder3) holder).tvQuangDuong.setText(String.format("%.2f km", tongQuangDuong / 1000.0));
                ((RecyclerViewHolder3) holder).tvThoiGianXeChay.setText(Utils.timeConversion1(tongThoiGian));
            } else {

                // Date header rows carry their day only in the end time, so the label is built
                // from the end time's date part as DD/MM/YYYY.
                @SuppressLint("DefaultLocale") String timeActivity_BeginTime = deviceSession.getEndTime().split("T")[0];
                String timeBegin = timeActivity_BeginTime.split("-")[2] + "/" + timeActivity_BeginTime.split("-")[1] + "/" + timeActivity_BeginTime.split("-")[0];
                ((RecyclerViewHolder2) holder).tvTest.setText(timeBegin);
            }
        }

        @Override
        public int getItemCount() {
            // Counts every row, including headers and the total row.
            return deviceSessions.size();
        }

        /**
         * Holds the six text views of a trip row: distance, running time, both times and both
         * addresses.
         */
        public class RecyclerViewHolder1 extends RecyclerView.ViewHolder {
            private final TextView tvQuangDuong;
            private final TextView tvThoiGianXeChay;
            private final TextView tvTimeFrom;
            private final TextView tvTimeTo;
            private final TextView tvDiaChiDi;
            private final TextView tvDiaChiDen;

            public RecyclerViewHolder1(@NonNull View itemView) {
                super(itemView);
                tvQuangDuong = itemView.findViewById(R.id.tvQuangDuong);
                tvThoiGianXeChay = itemView.findViewById(R.id.tvThoiGianXeChay);
                tvTimeFrom = itemView.findViewById(R.id.tvTimeFrom);
                tvTimeTo = itemView.findViewById(R.id.tvTimeTo);
                tvDiaChiDi = itemView.findViewById(R.id.tvDiaChiDi);
                tvDiaChiDen = itemView.findViewById(R.id.tvDiaChiDen);

            }
        }

        /**
         * Holds the single text view of a date header row.
         */
        public class RecyclerViewHolder2 extends RecyclerView.ViewHolder {

            private final TextView tvTest;

            public RecyclerViewHolder2(@NonNull View itemView) {
                super(itemView);
                tvTest = itemView.findViewById(R.id.tvTest);
            }
        }

        /**
         * Holds the total distance and total time views of the summary row.
         */
        public class RecyclerViewHolder3 extends RecyclerView.ViewHolder {

            private final TextView tvQuangDuong;
            private final TextView tvThoiGianXeChay;

            public RecyclerViewHolder3(@NonNull View itemView) {
                super(itemView);
                tvQuangDuong = itemView.findViewById(R.id.tvQuangDuong);
                tvThoiGianXeChay = itemView.findViewById(R.id.tvThoiGianXeChay);
            }
        }

    }

    /**
     * Looks up the address for the coordinates asynchronously and writes it into the given view
     * when the response arrives. A failed call shows "Đang tìm địa chỉ..." instead. A successful
     * response with no body leaves the view unchanged, and so does any answer once the view's tag
     * has changed since the call (the row was bound again).
     */
    public static void getToaDo(double lat, double lng, TextView tvDiaChi) {
        // A fresh object stored as the view's tag marks this call. Identity comparison in the
        // callbacks lets a later bind, which sets a new tag or null, silence this answer.
        Object lookup = new Object();
        tvDiaChi.setTag(lookup);

        // Retrofit runs the request in the background and calls back on the main thread, where the
        // view can be updated directly.
        API.getAPIGeoService().getAddressByCoodinate(lat, lng)
                .enqueue(new Callback<GeocodeResponse>() {
                    @Override
                    public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                        // A success is written only when the tag still holds this call's marker.
                        if (response.isSuccessful() && tvDiaChi.getTag() == lookup) {
                            if (response.body() != null) {
                                Log.d("SocketProData", "Thay đổi tọa độ: " + response.body().getAddress());
                                tvDiaChi.setText(response.body().getAddress());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                        // A failure shows the searching text, again only while the tag still
                        // matches.
                        if (tvDiaChi.getTag() == lookup)
                            tvDiaChi.setText("Đang tìm địa chỉ...");
                    }
                });
    }


    /**
     * Simpler adapter that binds every row as a trip using list_cuocxe_item1. It always looks up
     * both addresses by coordinates, ignoring any stored address, and sets no click handler.
     */
    private static class BaoCaoCuocXeAdapter extends RecyclerView.Adapter<BaoCaoCuocXeAdapter.RecyclerViewHolder> {

        private final Context context;
        private final List<DeviceSession> deviceSessions;

        public BaoCaoCuocXeAdapter(Context context, List<DeviceSession> deviceSessions) {
            this.context = context;
            this.deviceSessions = deviceSessions;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_cuocxe_item1, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            final DeviceSession deviceSession = deviceSessions.get(position);
            holder.tvQuangDuong.setText(String.format("%.2f km", deviceSession.getDistanceGps() / 1000.0));

            LatLng latLngBegin = new LatLng(deviceSession.getBeginLocation().getLat(), deviceSession.getBeginLocation().getLng());

            getToaDo(latLngBegin.latitude, latLngBegin.longitude, holder.tvDiaChiDi);

            LatLng latLngEnd = new LatLng(deviceSession.getEndLocation().getLat(), deviceSession.getEndLocation().getLng());
            getToaDo(latLngEnd.latitude, latLngEnd.longitude, holder.tvDiaChiDen);

            holder.tvThoiGianXeChay.setText(deviceSession.getOverTime());

            @SuppressLint("DefaultLocale") String timeActivity_BeginTime = deviceSession.getBeginTime().split("T")[0];
            String timeBegin = timeActivity_BeginTime.split("-")[2] + "/" + timeActivity_BeginTime.split("-")[1] + "/" + timeActivity_BeginTime.split("-")[0];

            String timeActivity_EndTime = deviceSession.getEndTime().split("T")[0];
            String timeEnd = timeActivity_EndTime.split("-")[2] + "/" + timeActivity_EndTime.split("-")[1] + "/" + timeActivity_EndTime.split("-")[0];
            String dtBegin = deviceSession.getBeginTime().split("T")[1] + " " + timeBegin;
            String dtEnd = deviceSession.getEndTime().split("T")[1] + " " + timeEnd;
            holder.tvTimeFrom.setText(dtBegin);
            holder.tvTimeTo.setText(dtEnd);

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return deviceSessions != null ? deviceSessions.size() : 0;
        }

        /**
         * Same six text views as RecyclerViewHolder1, for the single-type adapter.
         */
        public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvQuangDuong;
            private final TextView tvThoiGianXeChay;
            private final TextView tvTimeFrom;
            private final TextView tvTimeTo;
            private final TextView tvDiaChiDi;
            private final TextView tvDiaChiDen;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                tvQuangDuong = itemView.findViewById(R.id.tvQuangDuong);
                tvThoiGianXeChay = itemView.findViewById(R.id.tvThoiGianXeChay);
                tvTimeFrom = itemView.findViewById(R.id.tvTimeFrom);
                tvTimeTo = itemView.findViewById(R.id.tvTimeTo);
                tvDiaChiDi = itemView.findViewById(R.id.tvDiaChiDi);
                tvDiaChiDen = itemView.findViewById(R.id.tvDiaChiDen);

            }
        }

    }
}
