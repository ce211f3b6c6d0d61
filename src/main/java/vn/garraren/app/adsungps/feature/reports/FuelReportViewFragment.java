/*
 * Fetches report rows for one device over a chosen range and shows them in a RecyclerView, as
 * either a daily list that ends in a totals row or a per-time list. handleGetFuel checks the range
 * and calls layNhienLieu or layNhienLieuTheoGio. These enqueue a Retrofit request, store the
 * result in TabBaoCaoNhienLieuActivity.listNhienLieuReport and pass it to
 * handleNhienLieuReportView. That method copies, adjusts and sorts the rows into
 * mListNhienLieuReport and binds a FuelAdapter over that list. Most settings are static fields of
 * TabBaoCaoNhienLieuActivity: the selected device, the range strings, choseByTime, sortCheck and
 * the top sheet behavior, so this fragment depends on that activity being its host.
 */
package vn.garraren.app.adsungps.feature.reports;

import static vn.garraren.app.adsungps.feature.FeatureActivity1.convertStringToDateFormatApi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.net.UnknownHostException;
import java.text.DecimalFormat;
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
import vn.garraren.app.adsungps.feature.reports.model.FuelMode;
import vn.garraren.app.adsungps.network.model.TongHopNLTranfer;
import vn.garraren.app.adsungps.network.model.TongHopNLTranferResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Utils;

/**
 * The annotation covers every adapter below, because each one refreshes its whole list with
 * notifyDataSetChanged. The host activity must be TabBaoCaoNhienLieuActivity, since getButtonSort
 * and FuelModeAdapter cast getActivity() to that type.
 */
@SuppressLint("NotifyDataSetChanged")
public class FuelReportViewFragment extends Fragment {
    /**
     * Bundle key under which getInstance stores its first string argument.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key under which getInstance stores its second string argument.
     */
    private static final String ARG_PARAM2 = "param2";


    /**
     * Set in onCreateView and cleared in onStop. showLoadView reads it, so a request that finishes
     * after the fragment stops can close the dialog but cannot open it again.
     */
    boolean active = false;
    private String mParam1;
    private String mParam2;
    private ListView lvFuelEvent;
    private AlertDialog loadingView;
    /**
     * Static, so it always holds the list from the most recently created view. addControl sets it,
     * and the network callbacks and handleGetFuel use it without a null check.
     */
    public static RecyclerView recyclerFuel;
    /**
     * Static message view. It shows the prompt from addControl, the not-found text, or the
     * load-failure text, and is hidden once rows are shown.
     */
    public static TextView tvThongBao;
    private SwipeRefreshLayout swipeContainer;
    private boolean load;
    private FuelAdapter fuelAdapter;
    private BottomSheetSort bottomSheetSort;
    private NhienLieuAdapter mNhienLieuAdapter;
    /**
     * Shared by the sort button and handleGetFuel. A tap on either one within 1000 ms of the last
     * accepted tap on either is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * The dy of the most recent onScrolled call. The scroll listener reads it when a fling starts
     * to tell the direction: positive means the content moved up.
     */
    int scrollY = 0;

    /**
     * Builds the fragment and stores both strings in its arguments bundle under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static FuelReportViewFragment getInstance(String param1, String param2) {
        FuelReportViewFragment fragment = new FuelReportViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before the first showLoadView call, because showLoadView dereferences loadingView.
     * onCreateView calls it before setUpLoadData for this reason.
     */
    private void createLoad() {
        loadingView = new LoadingAlertDialog().createLoadingDialog(getActivity());
    }

    /**
     * This toggles the dialog instead of setting it, so calls must come in pairs: one before a
     * request and one when its callback runs. While active is false, that is, after onStop, it
     * only dismisses a dialog that is showing.
     */
    private void showLoadView() {
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        } else if (active) {
            loadingView.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fuel_report_view, container, false);
        // Set before createLoad and setUpLoadData, so a request started during view creation can
        // show its dialog.
        active = true;
        createLoad();
        addControl(view);
        addEvent();
        // Each new view opens the top sheet fully. The scroll listener in addControl may collapse
        // it later.
        TabBaoCaoNhienLieuActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Cached rows are shown again in daily mode, and in per-time mode only while
        // checkReportChart is false. Otherwise the view keeps the prompt text set in addControl
        // until handleGetFuel runs.
        if (!TabBaoCaoNhienLieuActivity.choseByTime) {
            setUpLoadData();
        } else {
            if (!TabBaoCaoNhienLieuActivity.checkReportChart) {
                setUpLoadData();
            }
        }
        return view;
    }

    /**
     * Clearing active keeps showLoadView from showing the dialog.
     */
    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still open at this point is closed, so it does not outlive the fragment. The
        // null check covers a fragment destroyed before onCreateView built the dialog.
        if (loadingView != null && loadingView.isShowing()) loadingView.dismiss();
    }

    /**
     * Reuses the activity's cached rows without a request, but only when a device is selected, it
     * belongs to the currently selected company, and the cache is not empty. Otherwise nothing
     * changes.
     */
    private void setUpLoadData() {
        if (TabBaoCaoNhienLieuActivity.deviceClick != null && TabBaoCaoNhienLieuActivity.deviceClick.getCompanyId() == FeatureActivity1.companySelected.getId()) {
            if (TabBaoCaoNhienLieuActivity.listNhienLieuReport.size() > 0) {
                handleNhienLieuReportView(TabBaoCaoNhienLieuActivity.listNhienLieuReport);
                tvThongBao.setVisibility(View.GONE);
            }
        }
    }


    @SuppressLint("LongLogTag")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * A synthetic ACTION_CANCEL makes the RecyclerView drop any drag or fling in progress, so the
     * list stops moving before new rows arrive. The coordinates are 0,0 because a cancel carries
     * no position.
     */
    public static void forceStopRecyclerViewScroll(RecyclerView rv) {
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0)
        );
    }

    /**
     * Wires the sort button of the host activity. Each accepted tap opens a new BottomSheetSort
     * that reuses TabBaoCaoNhienLieuActivity.sortChecks, and the chosen option re-sorts
     * mListNhienLieuReport in place.
     */
    private void addEvent() {
        getButtonSort().setOnClickListener(view -> {
            // Debounce: a tap within 1000 ms of the last accepted tap, counted on the
            // elapsed-realtime clock, does nothing.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // The callback receives the chosen option as check. An stt of 0 means oldest first,
            // and any other value means newest first.
            bottomSheetSort = new BottomSheetSort(getContext(), TabBaoCaoNhienLieuActivity.sortChecks, (view1, check) -> {
                // Removes the first placeholder row, the one with both serial and date null,
                // before sorting, because the comparators call getDateTime on every row. The loop
                // stops after one removal, so only one placeholder is expected.
                for (int i = 0; i < mListNhienLieuReport.size(); i++) {
                    if (mListNhienLieuReport.get(i).getSerial() == null && mListNhienLieuReport.get(i).getDateTime() == null) {
                        mListNhienLieuReport.remove(i);
                        break;
                    }
                }
                if (check.getStt() == 0) {
                    Collections.sort(mListNhienLieuReport, new Comparator<TongHopNLTranfer>() {
                        @Override
                        public int compare(TongHopNLTranfer t1, TongHopNLTranfer t2) {
                            // Compares the two rows as whole seconds since the epoch, after
                            // replacing 'T' with a space so convertStringToDateFormatApi can parse
                            // the string. For example, rows at 1000 s and 1060 s give -60, so the
                            // first row sorts first.
                            return ((int) (convertStringToDateFormatApi(t1.getDateTime().replace("T", " ")).getTime() / 1000)) - ((int) (convertStringToDateFormatApi(t2.getDateTime().replace("T", " ")).getTime() / 1000));
                        }
                    });
                    // Kept on the activity so handleNhienLieuReportView applies the same order to
                    // rows loaded later.
                    TabBaoCaoNhienLieuActivity.sortCheck = true;
                    if (getContext() != null) {
                        // A green tint marks oldest-first order. The context check skips the tint
                        // when the fragment is detached.
                        getButtonSort().setColorFilter(getContext().getResources().getColor(R.color.green_dark));
                    }
                } else {
                    Collections.sort(mListNhienLieuReport, new Comparator<TongHopNLTranfer>() {
                        @Override
                        public int compare(TongHopNLTranfer t1, TongHopNLTranfer t2) {
                            // The operands are swapped, so later rows come first. Rows at 1000 s
                            // and 1060 s give 60, which puts the 1060 s row first.
                            return ((int) (convertStringToDateFormatApi(t2.getDateTime().replace("T", " ")).getTime() / 1000)) - ((int) (convertStringToDateFormatApi(t1.getDateTime().replace("T", " ")).getTime() / 1000));
                        }
                    });
                    TabBaoCaoNhienLieuActivity.sortCheck = false;
                    // A blue tint marks newest-first order.
                    getButtonSort().setColorFilter(Color.BLUE);
                }
                // Puts the totals placeholder back at the end, under the same rules as
                // handleNhienLieuReportView: daily mode only, and only when there is at least one
                // row.
                if (!TabBaoCaoNhienLieuActivity.choseByTime) {
                    if (mListNhienLieuReport.size() > 0) {
                        TongHopNLTranfer tongCong = new TongHopNLTranfer(null, null);
                        mListNhienLieuReport.add(tongCong);
                    }


                }

                // FuelAdapter holds this same list instance, so a notify is enough to show the new
                // order without building a new adapter.
                if (fuelAdapter != null) {
                    fuelAdapter.notifyDataSetChanged();
                }

                bottomSheetSort.dismiss();
            });

            bottomSheetSort.show(getChildFragmentManager(), "TAG");
            // Dismissing through the sheet's own dismiss listener closes it without applying a
            // sort.
            bottomSheetSort.setOnDissmissListener(view12 -> bottomSheetSort.dismiss());
        });
    }

    /**
     * Casts the host to TabBaoCaoNhienLieuActivity. It fails if the fragment is detached or hosted
     * by another activity.
     */
    private ImageView getButtonSort() {
        return ((TabBaoCaoNhienLieuActivity) getActivity()).getImgSort();
    }

    /**
     * Public entry point for loading. It debounces, stops any scroll, checks the range against the
     * mode's limit, then requests data or shows a warning. Afterwards it hides the keyboard and
     * expands the top sheet.
     */
    public void handleGetFuel() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        forceStopRecyclerViewScroll(recyclerFuel);


        // With no device selected, no request or warning happens, but the keyboard and sheet steps
        // below still run.
        if (TabBaoCaoNhienLieuActivity.deviceClick != null) {
            // The range length in milliseconds, turned into fractional days. For example, a
            // 36-hour range gives 1.5 days.
            long diff = convertStringToDateFormatApi(TabBaoCaoNhienLieuActivity.dateTimeTo).getTime() - convertStringToDateFormatApi(TabBaoCaoNhienLieuActivity.dateTimeFrom).getTime();
            double days = diff / (double) (1000 * 60 * 60 * 24);
            WarningDialog warningDialog = new WarningDialog(getActivity());
            // Daily mode accepts up to 31 days and per-time mode up to 3. A negative range gets
            // its own warning and returns early, which skips the keyboard and sheet steps. An
            // over-limit range warns and then still runs those steps.
            if (!TabBaoCaoNhienLieuActivity.choseByTime) {
                // The limit is inclusive of fractions: 31.0 days passes and 31.5 days shows the
                // 31-day warning.
                if (days <= 31) {
                    if (days < 0) {
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                        warningDialog.setContent(getString(R.string.time_warning1));
                        warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                        return;
                    }
                    layNhienLieu(FeatureActivity1.companySelected.getId(), TabBaoCaoNhienLieuActivity.deviceClick.getSerial(), TabBaoCaoNhienLieuActivity.dateTimeFrom, TabBaoCaoNhienLieuActivity.dateTimeTo);
                } else {
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                    warningDialog.setContent(getString(R.string.only_view_31_ngay));
                    warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                }
            } else {
                // Per-time mode: 3.0 days passes, 3.2 days shows the 3-day warning, and a negative
                // value shows the invalid-time warning.
                if (days <= 3) {
                    if (days < 0) {
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                        warningDialog.setContent(getString(R.string.time_warning1));
                        warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                        return;
                    }
                    layNhienLieuTheoGio(FeatureActivity1.companySelected.getId(), TabBaoCaoNhienLieuActivity.deviceClick.getSerial(), TabBaoCaoNhienLieuActivity.dateTimeFrom, TabBaoCaoNhienLieuActivity.dateTimeTo);
                } else {
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                    warningDialog.setContent(getString(R.string.only_view_3_ngay_by_time));
                    warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                }
            }
        }

        // Hides the soft keyboard using the sort button's window token. This needs an attached
        // activity, which the null check covers.
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getButtonSort().getWindowToken(), 0);
            }
        }

        // The sheet is opened fully again after a load request, whatever the scroll listener did
        // before.
        TabBaoCaoNhienLieuActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Binds the views, shows the initial prompt, and installs a scroll listener that collapses or
     * expands the activity's top sheet after a fling.
     */
    private void addControl(View view) {
        tvThongBao = view.findViewById(R.id.tvThongBao);
        tvThongBao.setVisibility(View.VISIBLE);
        // The prompt string is parsed as HTML, so markup in the resource is shown as formatting.
        tvThongBao.setText(Html.fromHtml(getString(R.string.report_chart_click_view)));
        lvFuelEvent = view.findViewById(R.id.lvFuelEvent);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        recyclerFuel = view.findViewById(R.id.recyclerFuel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerFuel.getContext());
        recyclerFuel.setLayoutManager(linearLayoutManager);
        // Reacts only when scrolling settles into a fling, using the sign of the last dy from
        // onScrolled as the direction.
        recyclerFuel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Short lists of three rows or fewer, the totals row included, never move the
                // sheet.
                if (mListNhienLieuReport.size() > 3) {
                    // SETTLING is the state after the finger lifts during a fling. Plain drags
                    // that stop without a fling are ignored.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {

                        // scrollY holds the last dy from onScrolled. A positive value collapses the
                        // sheet to its peek height; zero or negative expands it.
                        if (scrollY > 0) {
                            TabBaoCaoNhienLieuActivity.topSheetBehavior.setPeekHeight(TabBaoCaoNhienLieuActivity.peekHeight);
                            TabBaoCaoNhienLieuActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            Log.d("TabBaoCaoPro", "flag là: " + TabBaoCaoNhienLieuActivity.peekHeight);
                        } else {
                            TabBaoCaoNhienLieuActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only the latest delta is kept; the deltas are not added up.
                scrollY = dy;
            }
        });

    }


    /**
     * Walks the tree depth first and clears the touch and click listeners on leaf views only.
     * ViewGroups in the tree keep their own listeners.
     */
    public void disableChildsOnTouch(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int k = 0; k < childCount; ++k) {
            View view = viewGroup.getChildAt(k);
            if (view instanceof ViewGroup) {
                disableChildsOnTouch((ViewGroup) view);
            } else {
                view.setOnTouchListener(null);
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * Copies the given rows into the field list, so the adapter keeps one stable list even when
     * the caller passes the activity cache. The copy holds the same row objects, so the changes
     * below also show in the cache.
     */
    private void handleNhienLieuReportView(List<TongHopNLTranfer> tongHopNLTranfers) {
        mListNhienLieuReport.clear();
        mListNhienLieuReport.addAll(tongHopNLTranfers);

        // Raises a positive work time to the run time when it is smaller. For example, 30 with a
        // run time of 45 becomes 45. A work time of zero is left as is.
        for (int i = 0; i < mListNhienLieuReport.size(); i++) {
            if (mListNhienLieuReport.get(i).getThoiGianLamViec() > 0 && mListNhienLieuReport.get(i).getThoiGianLamViec() < mListNhienLieuReport.get(i).getOverTimeInday()) {
                mListNhienLieuReport.get(i).setThoiGianLamViec(mListNhienLieuReport.get(i).getOverTimeInday());
            }
        }
        // Uses the order last chosen with the sort button: true means oldest first. The
        // comparators call getDateTime, so every row here must have a date.
        if (TabBaoCaoNhienLieuActivity.sortCheck) {
            Collections.sort(mListNhienLieuReport, new Comparator<TongHopNLTranfer>() {
                public int compare(TongHopNLTranfer r1, TongHopNLTranfer r2) {

                    return ((int) (convertStringToDateFormatApi(r1.getDateTime().replace("T", " ")).getTime() / 1000)) - ((int) (convertStringToDateFormatApi(r2.getDateTime().replace("T", " ")).getTime() / 1000));
                }
            });

        } else {
            Collections.sort(mListNhienLieuReport, new Comparator<TongHopNLTranfer>() {
                public int compare(TongHopNLTranfer r1, TongHopNLTranfer r2) {

                    return ((int) (convertStringToDateFormatApi(r2.getDateTime().replace("T", " ")).getTime() / 1000)) - ((int) (convertStringToDateFormatApi(r1.getDateTime().replace("T", " ")).getTime() / 1000));
                }
            });
        }
        // In daily mode a row with null serial and null date is appended. FuelAdapter draws that
        // row as the totals row. An empty list gets no placeholder.
        if (!TabBaoCaoNhienLieuActivity.choseByTime) {
            if (mListNhienLieuReport.size() > 0) {
                TongHopNLTranfer tongCong = new TongHopNLTranfer(null, null);
                mListNhienLieuReport.add(tongCong);
            }

        }


        // A new adapter is built on every call, over the same mListNhienLieuReport instance.
        fuelAdapter = new FuelAdapter(getContext(), mListNhienLieuReport);
        recyclerFuel.setAdapter(fuelAdapter);

    }

    /**
     * Requests daily rows for one device serial. It calls showLoadView once here and once in each
     * callback, which is the pair that opens and then closes the dialog.
     */
    public void layNhienLieu(int companyId, String deviceSerial, String start, String end) {
        showLoadView();
        // The cache is cleared before the request, so after a failure or a reply with no list it
        // stays empty.
        TabBaoCaoNhienLieuActivity.listNhienLieuReport.clear();
        List<String> mDeviceSerials = new ArrayList<>();
        mDeviceSerials.add(deviceSerial);
        // The service takes a list of serials; here it holds only this device's serial.
        API.getAPIMainService().getNhienLieuLog(MyApp.token, companyId, mDeviceSerials, start, end)
                .enqueue(new Callback<TongHopNLTranferResponse>() {
                    @Override
                    public void onResponse(Call<TongHopNLTranferResponse> call, Response<TongHopNLTranferResponse> response) {
                        // There are three outcomes. An HTTP success with status 1 renders the
                        // rows. An HTTP success with any other status or an empty body shows the
                        // not-found text. An HTTP 401 closes the host activity, and other HTTP
                        // errors leave the view unchanged.
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().getStatus() == 1) {
                                // The cache is replaced by the response list when one is sent;
                                // otherwise it stays empty.
                                if (response.body().getTongHopNlTranfers() != null) {
                                    TabBaoCaoNhienLieuActivity.listNhienLieuReport = response.body().getTongHopNlTranfers();
                                }

                                // A status-1 reply whose list is missing or empty also ends in the
                                // not-found text.
                                if (TabBaoCaoNhienLieuActivity.listNhienLieuReport != null && TabBaoCaoNhienLieuActivity.listNhienLieuReport.size() > 0) {
                                    handleNhienLieuReportView(TabBaoCaoNhienLieuActivity.listNhienLieuReport);
                                    recyclerFuel.setVisibility(View.VISIBLE);
                                    tvThongBao.setVisibility(View.GONE);
                                } else {
                                    recyclerFuel.setVisibility(View.GONE);
                                    tvThongBao.setVisibility(View.VISIBLE);
                                    tvThongBao.setText(tvThongBao.getContext().getString(R.string.not_found_data));
                                }
                            } else {
                                recyclerFuel.setVisibility(View.GONE);
                                tvThongBao.setVisibility(View.VISIBLE);
                                tvThongBao.setText(tvThongBao.getContext().getString(R.string.not_found_data));
                            }
                        } else if (response.code() == 401 && getActivity() != null) {
                            getActivity().finish();
                        }
                        // Second half of the showLoadView pair. It runs for every response, the
                        // 401 case included.
                        showLoadView();
                    }

                    @Override
                    public void onFailure(Call<TongHopNLTranferResponse> call, Throwable t) {
                        // Closes the dialog first, then reports the failure.
                        showLoadView();
                        // A DNS lookup failure shows the host's lost-connection dialog. Any other
                        // failure shows the load-failure text in place of the list.
                        if (t instanceof UnknownHostException) {
                            if (getActivity() != null)
                                ((BaseActivity) getActivity()).showDialogLostConnect();
                        } else {
                            recyclerFuel.setVisibility(View.GONE);
                            tvThongBao.setVisibility(View.VISIBLE);
                            tvThongBao.setText(tvThongBao.getContext().getString(R.string.map_taidulieu));
                        }
                    }
                });
    }

    /**
     * Requests per-time rows through getNhienLieuLogTheoGio. Everything after the call works as in
     * layNhienLieu: the cache is replaced, the same three outcomes apply, and showLoadView is
     * paired the same way.
     */
    public void layNhienLieuTheoGio(int companyId, String deviceSerial, String start, String end) {
        showLoadView();
        TabBaoCaoNhienLieuActivity.listNhienLieuReport.clear();
        List<String> mDeviceSerials = new ArrayList<>();
        mDeviceSerials.add(deviceSerial);
        API.getAPIMainService().getNhienLieuLogTheoGio(MyApp.token, companyId, mDeviceSerials, start, end)
                .enqueue(new Callback<TongHopNLTranferResponse>() {
                    @Override
                    public void onResponse(Call<TongHopNLTranferResponse> call, Response<TongHopNLTranferResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().getStatus() == 1) {
                                if (response.body().getTongHopNlTranfers() != null) {
                                    TabBaoCaoNhienLieuActivity.listNhienLieuReport = response.body().getTongHopNlTranfers();
                                }
                                if (TabBaoCaoNhienLieuActivity.listNhienLieuReport != null && TabBaoCaoNhienLieuActivity.listNhienLieuReport.size() > 0) {
                                    handleNhienLieuReportView(TabBaoCaoNhienLieuActivity.listNhienLieuReport);
                                    recyclerFuel.setVisibility(View.VISIBLE);
                                    tvThongBao.setVisibility(View.GONE);
                                } else {
                                    recyclerFuel.setVisibility(View.GONE);
                                    tvThongBao.setVisibility(View.VISIBLE);
                                    tvThongBao.setText(tvThongBao.getContext().getString(R.string.not_found_data));
                                }
                            } else {
                                recyclerFuel.setVisibility(View.GONE);
                                tvThongBao.setVisibility(View.VISIBLE);
                                tvThongBao.setText(tvThongBao.getContext().getString(R.string.not_found_data));
                            }
                        } else if (response.code() == 401 && getActivity() != null) {
                            getActivity().finish();
                        }
                        showLoadView();
                    }

                    @Override
                    public void onFailure(Call<TongHopNLTranferResponse> call, Throwable t) {
                        showLoadView();
                        if (t instanceof UnknownHostException) {
                            if (getActivity() != null)
                                ((BaseActivity) getActivity()).showDialogLostConnect();
                        } else {
                            recyclerFuel.setVisibility(View.GONE);
                            tvThongBao.setVisibility(View.VISIBLE);
                            tvThongBao.setText(tvThongBao.getContext().getString(R.string.map_taidulieu));
                        }
                    }
                });
    }

    /**
     * Formats a number of seconds as hours:minutes:seconds, with hours not wrapped at 24. For
     * example, 3725 gives 01:02:05 and 90000 gives 25:00:00. The cast to int applies before the
     * arithmetic.
     */
    public String timeConversion(long totalSeconds) {
        final int MINUTES_IN_AN_HOUR = 60;
        final int SECONDS_IN_A_MINUTE = 60;

        int seconds = (int) totalSeconds % SECONDS_IN_A_MINUTE;
        int totalMinutes = (int) totalSeconds / SECONDS_IN_A_MINUTE;
        int minutes = totalMinutes % MINUTES_IN_AN_HOUR;
        int hours = totalMinutes / MINUTES_IN_AN_HOUR;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }


    /**
     * The single list behind FuelAdapter. It is final so the adapter's reference stays valid, and
     * its contents are replaced or reordered in place.
     */
    private final List<TongHopNLTranfer> mListNhienLieuReport = new ArrayList<>();
    /**
     * Event counts per row, indexed by list position, that NhienLieuAdapter turns into the
     * event-list height. Like mFuelEventAdapter, it has 30 slots, so position 30 or higher throws
     * inside NhienLieuAdapter.getView's try block.
     */
    private int[] countEventInfo = new int[30];
    /**
     * One FuelEventAdapter per row position, rebuilt each time that row is bound.
     */
    private FuelEventAdapter[] mFuelEventAdapter = new FuelEventAdapter[30];
    /**
     * The tallest event row measured so far, in pixels. FuelEventAdapter only ever raises it, and
     * NhienLieuAdapter uses it once it exceeds 50.
     */
    private int eventInfoHeight = 0;
    /**
     * Per-row event lists, indexed by list position. NhienLieuAdapter reads them for the event
     * adapters and for the positive-value sum.
     */
    private ArrayList<ArrayList<EventInfoModel>> group = new ArrayList();

    /**
     * ListView adapter for rows that each contain a nested event list. The nested list is sized
     * from countEventInfo and eventInfoHeight because it does not scroll inside its parent.
     */
    public class NhienLieuAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemLongClickListener {
        private final Context mContext;
        private final List<TongHopNLTranfer> mData;
        private LayoutInflater mInflater = null;
        private TongHopNLTranfer tempValues = null;

        public NhienLieuAdapter(Context context, List<TongHopNLTranfer> mDatas) {
            this.mContext = context;
            this.mData = mDatas;
            this.mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Returns the number of rows in mData.
         */
        @Override
        public int getCount() {
            if (mData.size() < 0) {
                return 1;
            } else {
                return mData.size();
            }
        }

        /**
         * Returns the position itself rather than the row object; getItemId does the same.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final ViewHolder holder;
            // Standard holder reuse: views are looked up once per inflated row and stored in its
            // tag.
            if (convertView == null) {
                vi = mInflater.inflate(R.layout.list_nhienlieu_item, null);
                holder = new ViewHolder();
                holder.tvDateTime = vi.findViewById(R.id.tvDateTime);
                holder.tvRunTime = vi.findViewById(R.id.tvRunTime);
                holder.tvFuelBefore = vi.findViewById(R.id.tvFuelBefore);
                holder.tvFuelUse = vi.findViewById(R.id.tvFuelUse);
                holder.tvFuelRemaining = vi.findViewById(R.id.tvFuelRest);
                holder.tvKmGps = vi.findViewById(R.id.tvKmGps);
                holder.tvKmCo = vi.findViewById(R.id.tvKmCo);

                holder.lloNoEvent = vi.findViewById(R.id.lloNoEvent);

                holder.lloListEventTitle = vi.findViewById(R.id.lloListEventTitle);
                holder.lloEventList = vi.findViewById(R.id.lloEventList);
                // The nested event list is made non-interactive by clearing leaf listeners and
                // turning off click and long click, so touches on it do not act on its items.
                disableChildsOnTouch(holder.lloEventList);
                holder.lvFuelEvent = vi.findViewById(R.id.lvFuelEvent);
                holder.lvFuelEvent.setChoiceMode(ListView.CHOICE_MODE_NONE);
                holder.lvFuelEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    }
                });
                holder.lvFuelEvent.setClickable(false);
                holder.lvFuelEvent.setLongClickable(false);

                disableChildsOnTouch(holder.lvFuelEvent);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // Everything below runs in a try block. Any exception leaves the row with whatever the
            // recycled view showed before.
            if (mData.size() > 0) {
                try {
                    tempValues = null;
                    tempValues = mData.get(position);
                    Log.d("NhienLieuAdapter", String.format(" %d", tempValues.getOverTimeInday()));
                    // Splits the run time in minutes into whole hours and leftover minutes. For
                    // example, 135 gives " 2 h " and " 15 " followed by the minute unit.
                    String hours = String.format(String.format(" %d h ", (int) Math.floor(tempValues.getOverTimeInday() / 60)));
                    Log.d("NhienLieuAdapter", " " + hours);
                    String minutes = String.format(String.format(" %d %s", (int) tempValues.getOverTimeInday() % 60, mContext.getResources().getString(R.string.str_unit_min)));
                    Log.d("NhienLieuAdapter", " " + minutes);
                    holder.tvRunTime.setText(hours + ":" + minutes);
                    // Shows only the date part, the text before 'T'.
                    holder.tvDateTime.setText(tempValues.getDateTime().split("T")[0]);
                    holder.tvFuelBefore.setText(String.format("%d %s", Math.round(tempValues.getNhienLieuDauNgay()), mContext.getResources().getString(R.string.str_unit_lit)));
                    holder.tvFuelUse.setText(String.format("%d %s", Math.round(tempValues.getNhienLieuTieuThu()), mContext.getResources().getString(R.string.str_unit_lit)));
                    // doDau adds only the positive event values for this row; negative values are
                    // skipped. If a value fails to parse, the loop stops and the partial sum is
                    // kept. For example, a start of 50, consumption of 20 and events "+30" and
                    // "-5" give 50 - 20 + 30 = 60.
                    double doDau = 0.0;
                    try {
                        if (group.get(position).size() > 0) {
                            for (int i = 0; i < group.get(position).size(); i++) {
                                if (Double.parseDouble(group.get(position).get(i).getEventInfoValue()) > 0) {
                                    doDau += Double.parseDouble(group.get(position).get(i).getEventInfoValue());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("ex", ex.getMessage());
                    }
                    double remaining = tempValues.getNhienLieuDauNgay() - tempValues.getNhienLieuTieuThu() + doDau;
                    Log.e("Fuel", String.valueOf(remaining));
                    holder.tvFuelRemaining.setText(String.format("%d %s", (int) Math.round(remaining), mContext.getResources().getString(R.string.str_unit_lit)));
                    DecimalFormat df = new DecimalFormat("#.#");
                    // Distances arrive in meters. GPS km keeps one decimal, so 12345 shows as
                    // 12.3. The other distance is rounded to whole km, so 12500 shows as 13.
                    holder.tvKmGps.setText(df.format(tempValues.getKmGps() / 1000.0) + " km");
                    holder.tvKmCo.setText(String.format("%d km", (int) Math.round(tempValues.getKmCo() / 1000.0)));

                    //eventinfo
                    Log.d("ArrayStatusLength", " " + tempValues.getDeviceStatusType());
                    // The slot is cleared first, so every bind builds a new FuelEventAdapter over
                    // group.get(position) and attaches it to the nested list.
                    if (tempValues.getDeviceStatusType() != null) {
                        mFuelEventAdapter[position] = null;
                        if (mFuelEventAdapter[position] == null) {
                            mFuelEventAdapter[position] = new FuelEventAdapter(mContext, group.get(position));
                            holder.lvFuelEvent.setAdapter(mFuelEventAdapter[position]);
                        } else {
                            mFuelEventAdapter[position].notifyDataSetChanged();
                        }

                        int countEvents = 0;
                        countEvents = countEventInfo[position];
                        // The first estimate is 100 dp per event. With 2 events and density 2.0
                        // that is 400 px. Once a row has been measured taller than 50 px, the
                        // height becomes the count times that measurement, so 2 events at 120 px
                        // give 240 px.
                        float density = getResources().getDisplayMetrics().density;
                        int height1 = (int) (countEvents * 100 * density);
                        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                height1
                        );
                        holder.lloEventList.setLayoutParams(param1);
                        if (eventInfoHeight > 50) {
                            int height2 = (int) (countEvents * (eventInfoHeight));
                            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    height2);
                            holder.lloEventList.setLayoutParams(param2);
                        }

                        // With no events the title is hidden, the no-event view is shown and the
                        // list height is set to zero.
                        if (countEvents > 0) {
                            holder.lloNoEvent.setVisibility(View.GONE);
                            holder.lloListEventTitle.setVisibility(View.VISIBLE);
                        } else {
                            holder.lloNoEvent.setVisibility(View.VISIBLE);
                            holder.lloListEventTitle.setVisibility(View.GONE);
                            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    0);
                            holder.lloEventList.setLayoutParams(param3);
                        }
                    } else {
                        // A row with no device status type is drawn as having no events, whatever
                        // group holds for it.
                        holder.lloNoEvent.setVisibility(View.VISIBLE);
                        holder.lloListEventTitle.setVisibility(View.GONE);
                        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                0);
                        holder.lloEventList.setLayoutParams(param4);
                    }
                } catch (Exception e) {

                }

            }


            return vi;
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            return false;
        }

        /**
         * Caches the row's views so getView does not search the layout again on reuse.
         */
        public class ViewHolder {
            public TextView tvDateTime, tvRunTime, tvFuelBefore, tvFuelUse, tvFuelRemaining, tvKmGps, tvKmCo;
            public LinearLayout lloNoEvent, lloListEventTitle, lloEventList;
            public ListView lvFuelEvent;

        }

        private class OnItemClickListener implements View.OnClickListener {
            private int mPosition;

            OnItemClickListener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View arg0) {

            }
        }
    }

    /**
     * ListView adapter for the events of one row. Its raw list is cast to EventInfoModel per item.
     * After each row is laid out, it reports that row's height back through eventInfoHeight.
     */
    public class FuelEventAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemLongClickListener {
        private Context mContext;
        private List data;
        private LayoutInflater inflater = null;
        private EventInfoModel tempValues = null;
        private OnItemClickListener mOnItemClickListener;
        int i = 0;

        public FuelEventAdapter(Context c, List data) {
            mContext = c;
            this.data = data;
            inflater = LayoutInflater.from(mContext);
        }

        /**
         * Returns the number of events in data.
         */
        public int getCount() {
            if (this.data.size() < 0) {
                return 1;
            } else {
                return this.data.size();
            }
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder1 holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.list_sukiennhienlieu_item, null);

                holder = new ViewHolder1();

                holder.tvFuelEventTime = vi.findViewById(R.id.tvFuelEventTime);
                holder.tvFuelEventType = vi.findViewById(R.id.tvFuelEventType);
                holder.tvFuelEventValue = vi.findViewById(R.id.tvFuelEventValue);
                holder.tvFuelEventAddress = vi.findViewById(R.id.tvFuelEventAddress);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder1) vi.getTag();
            }

            if(data.size() > 0) {
                try{
                    tempValues = null;
                    tempValues = (EventInfoModel) data.get(position);

                    // The time text has 'T' replaced by a space for display.
                    holder.tvFuelEventTime.setText(tempValues.getEventInfoTime().replace("T", " "));
                    holder.tvFuelEventType.setText(tempValues.getEventInfoType());
                    Log.e("test_fuel", tempValues.getEventInfoType());

                    // Sign handling: a leading '-' is shown as is in orange, a leading '+' is
                    // shown as is, and a value with no sign gets a '+' added. An empty value
                    // throws at charAt(0), and the catch logs the failure.
                    if (tempValues.getEventInfoValue().trim().charAt(0) == '-') {
                        holder.tvFuelEventValue.setText(tempValues.getEventInfoValue());
                        holder.tvFuelEventValue.setTextColor(getResources().getColor(R.color.orange));
                    } else if (tempValues.getEventInfoValue().trim().charAt(0) != '+') {
                        holder.tvFuelEventValue.setText("+" + tempValues.getEventInfoValue());
                        holder.tvFuelEventValue.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    } else {
                        holder.tvFuelEventValue.setText(tempValues.getEventInfoValue());
                        holder.tvFuelEventValue.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    }

                    holder.tvFuelEventAddress.setText(tempValues.getEventInfoAddress());

                    Log.d("FuelEventAdapter get view: ", "success!");
                }catch(Exception e){
                    Log.e("FuelEventAdapter get view: ", "fail!");

                }
            }

            // A one-shot layout listener, removed on its first call, reads the row's real height.
            // A taller row raises eventInfoHeight and refreshes the parent adapter so parent rows
            // resize. Because the value only grows, the refreshes stop once the tallest row has
            // been seen.
            final View myView = vi;
            ViewTreeObserver vto = myView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    myView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = myView.getHeight();

                    if(eventInfoHeight < height) {
                        eventInfoHeight = height;
                        Log.d("FuelEventAdapter get view: ", " eventInfoHeight = " + eventInfoHeight);
                        mNhienLieuAdapter.notifyDataSetChanged();
                        Log.e("Refresh view"," by mCustomsAdapter6.notifyDataSetChanged");
                    }
                }
            });

            return vi;
        }

        public void onClick(View v) {

        }

        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

            return false;
        }

        private class OnItemClickListener implements View.OnClickListener {
            private int mPosition;

            OnItemClickListener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View arg0) {

            }
        }

        public class ViewHolder1 {
            public TextView tvFuelEventTime, tvFuelEventType, tvFuelEventValue, tvFuelEventAddress;

        }
    }

    /**
     * Holds the four strings for one event. The value string is parsed as a double in
     * NhienLieuAdapter and checked for a leading sign in FuelEventAdapter.
     */
    public class EventInfoModel {

        private String EventInfoTime;
        private String EventInfoType;
        private String EventInfoValue;
        private String EventInfoAddress;

        public String getEventInfoTime() {
            return EventInfoTime;
        }

        public String getEventInfoType() {
            return EventInfoType;
        }

        public String getEventInfoValue() {
            return EventInfoValue;
        }

        public String getEventInfoAddress() {
            return EventInfoAddress;
        }

        public void setEventInfoTime(String eventInfoTime) {
            this.EventInfoTime = eventInfoTime;
        }

        public void setEventInfoType(String eventInfoType) {
            this.EventInfoType = eventInfoType;
        }

        public void setEventInfoValue(String eventInfoValue) {
            this.EventInfoValue = eventInfoValue;
        }

        public void setEventInfoAddress(String eventInfoAddress) {
            this.EventInfoAddress = eventInfoAddress;
        }
    }

    /**
     * Holds four parallel string lists for time, type, value and address, meant to be read by
     * matching index. It has getters and setters and no logic.
     */
    public class DetailFuel {
        private ArrayList<String> eventInfoTime;
        private ArrayList<String> eventInfoType;
        private ArrayList<String> eventInfoValue;
        private ArrayList<String> eventInfoAddress;

        public DetailFuel(ArrayList<String> eventInfoTime, ArrayList<String> eventInfoType, ArrayList<String> eventInfoValue, ArrayList<String> eventInfoAddress) {
            this.eventInfoTime = eventInfoTime;
            this.eventInfoType = eventInfoType;
            this.eventInfoValue = eventInfoValue;
            this.eventInfoAddress = eventInfoAddress;
        }

        public DetailFuel() {
        }

        public ArrayList<String> getEventInfoTime() {
            return eventInfoTime;
        }

        public void setEventInfoTime(ArrayList<String> eventInfoTime) {
            this.eventInfoTime = eventInfoTime;
        }

        public ArrayList<String> getEventInfoType() {
            return eventInfoType;
        }

        public void setEventInfoType(ArrayList<String> eventInfoType) {
            this.eventInfoType = eventInfoType;
        }

        public ArrayList<String> getEventInfoValue() {
            return eventInfoValue;
        }

        public void setEventInfoValue(ArrayList<String> eventInfoValue) {
            this.eventInfoValue = eventInfoValue;
        }

        public ArrayList<String> getEventInfoAddress() {
            return eventInfoAddress;
        }

        public void setEventInfoAddress(ArrayList<String> eventInfoAddress) {
            this.eventInfoAddress = eventInfoAddress;
        }
    }

    /**
     * RecyclerView adapter for the report rows. A row with a null serial or null date is drawn as
     * a totals row over all the other rows, and every other row is drawn as one entry with its own
     * table of fuel events.
     */
    public class FuelAdapter extends RecyclerView.Adapter<FuelAdapter.RecyclerViewHolder> {
        private final Context context;
        private final List<TongHopNLTranfer> tongHopNLTranfers;

        public FuelAdapter(Context context, List<TongHopNLTranfer> tongHopNLTranfers) {
            this.context = context;
            this.tongHopNLTranfers = tongHopNLTranfers;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_fuel_report, parent, false);
            return new RecyclerViewHolder(view);
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            TongHopNLTranfer tongHopNLTranfer = tongHopNLTranfers.get(position);
            // Either null field marks the totals row, which matches the placeholder added by
            // handleNhienLieuReportView and the sort callback.
            if (tongHopNLTranfer.getSerial() == null || tongHopNLTranfer.getDateTime() == null) {
                holder.rTable.setVisibility(View.GONE);
                holder.llbackground.setBackgroundColor(context.getResources().getColor(R.color.option_color));
                holder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                // The count excludes the placeholder itself. For example, 5 list entries show
                // "(4)".
                holder.tvDate.setText(String.format("%s (" + (tongHopNLTranfers.size() - 1) + ")", context.getString(R.string.tong1)));
                holder.tvDate.setTextColor(context.getResources().getColor(R.color.option_color_dark));
                // Tính tổng
                double gps = 0.0;
                int co = 0;
                int nhienLieuTieuThu = 0;
                int thoiGianLamViec = 0;
                int overTimeInDay = 0;
                // Sums only real rows. Each row's distance is rounded before it is added, so the
                // total other-km can differ from rounding the raw sum. Times are added as minutes.
                for (int i = 0; i < tongHopNLTranfers.size(); i++) {
                    if (tongHopNLTranfers.get(i).getSerial() != null && tongHopNLTranfers.get(i).getDateTime() != null) {
                        co = co + (int) Math.round(tongHopNLTranfers.get(i).getKmCo() / 1000.0);
                        gps = gps + Utils.roundAvoid(tongHopNLTranfers.get(i).getKmGps() / 1000.0, 1);
                        overTimeInDay = overTimeInDay + tongHopNLTranfers.get(i).getOverTimeInday();
                        thoiGianLamViec = thoiGianLamViec + tongHopNLTranfers.get(i).getThoiGianLamViec();
                        nhienLieuTieuThu = nhienLieuTieuThu + Math.round(tongHopNLTranfers.get(i).getNhienLieuTieuThu());
                    }
                }
                holder.tvKmCo.setText(String.format("%s km", "" + co));
                holder.tvKmGps.setText(Utils.lamTrong1DonVi(gps) + " km");
                holder.tvNLieuTieuThu.setText(String.format("%s %s", "" + nhienLieuTieuThu, context.getResources().getString(R.string.str_unit_lit)));
                holder.tvNLieuTruocKhiChay.setText("");
                holder.tvNLieuConlai.setText("");
                // thoi gian lam viec
                String thoiGianLamViecStr;
                // Work minutes become hh:mm:00, and a day count is added from 24 hours up. For
                // example, 135 gives 02:15:00, and 1500 gives 1, the day unit, then 01:00:00.
                int hour = thoiGianLamViec / 60;
                int minute = thoiGianLamViec % 60;

                if (hour < 24) {
                    thoiGianLamViecStr = String.format("%02d:%02d:00", hour, minute);
                } else {
                    int day = hour / 24;
                    int hourOfDay = hour % 24;
                    thoiGianLamViecStr = String.format("%01d %s %02d:%02d:00", day, Utils.getStringResourceById(R.string.str_unit_day), hourOfDay, minute);
                }
                holder.tvTGLamViec.setText(thoiGianLamViecStr);
                // thoi gian chay xe
                String thoiGianXeChayStr;
                // Same day-aware formatting for the summed run minutes. For example, 1500 gives 1,
                // the day unit, then 01:00:00.
                int hour2 = overTimeInDay / 60;
                int minute2 = overTimeInDay % 60;
                if (hour2 < 24) {
                    thoiGianXeChayStr = String.format("%02d:%02d:00", hour2, minute2);
                } else {
                    int day = hour2 / 24;
                    int hourOfDay = hour2 % 24;
                    thoiGianXeChayStr = String.format("%01d %s %02d:%02d:00", day, Utils.getStringResourceById(R.string.str_unit_day), hourOfDay, minute2);
                }
                holder.tvTGXeChay.setText(thoiGianXeChayStr);

            } else {
                holder.llbackground.setBackgroundColor(Color.WHITE);
                holder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.tvDate.setTextColor(context.getResources().getColor(R.color.black));
                // Assumes a date of the form yyyy-MM-dd before 'T'. The date is shown reordered as
                // dd/MM/yyyy.
                String date = tongHopNLTranfers.get(position).getDateTime().split("T")[0];
                ArrayList<String> diffs = new ArrayList<>();
                ArrayList<String> times = new ArrayList<>();
                ArrayList<String> locations = new ArrayList<>();
                ArrayList<FuelMode> fuelModes = new ArrayList<>();


                double haoHut = 0;
                double doDau = 0;
                String[] tachNgay = date.split("-");
                holder.tvDate.setText(tachNgay[2] + "/" + tachNgay[1] + "/" + tachNgay[0]);

                // The event table is built only when the value, time and location strings are all
                // present. Each holds entries separated by ';' that pair up by index.
                if(tongHopNLTranfers.get(position).getActionLocation() != null
                        && tongHopNLTranfers.get(position).getFuelValue() != null
                        && tongHopNLTranfers.get(position).getThayDoiNlTime() != null) {

                    holder.rTable.setVisibility(View.VISIBLE);

                    // Splits on ';' and trims, so "+30; -5" gives "+30" and "-5".
                    String txtKhoiLuong = tongHopNLTranfers.get(position).getFuelValue().toString();
                    int soKhoiLuong = txtKhoiLuong.split(";").length;
                    for (int i = 0; i < soKhoiLuong; i++) {
                        diffs.add(txtKhoiLuong.split(";")[i].trim());
                    }

                    for (int j = 0; j < diffs.size(); j++) {
                        // Events are numbered from 1. Time and location start empty and are filled
                        // from the matching entries below.
                        fuelModes.add(new FuelMode(j + 1, "", diffs.get(j), ""));
                    }

                    String txtNgay = tongHopNLTranfers.get(position).getThayDoiNlTime().toString();
                    int soThoiGian = txtNgay.split(";").length;
                    for (int i = 0; i < soThoiGian; i++) {
                        times.add(txtNgay.split(";")[i].trim());
                    }

                    String txtDiaChi = tongHopNLTranfers.get(position).getActionLocation().toString();
                    int soDiaChi = txtDiaChi.split(";").length;
                    for (int i = 0; i < soDiaChi; i++) {
                        locations.add(txtDiaChi.split(";")[i].trim());

                    }

                    // times and locations must each have at least as many entries as diffs, because
                    // entries are paired by index.
                    for (int j = 0; j < fuelModes.size(); j++) {
                        fuelModes.get(j).setTime(times.get(j));
                        fuelModes.get(j).setLocation(locations.get(j));
                    }

                    // Adds up the positive values into doDau. For each event, it also takes the
                    // next time entry, if any, as an end time to look for a pair that cancels out.
                    if (diffs.size() > 0) {
                        for (int i = 0; i < diffs.size(); i++) {
                            if (Double.parseDouble(diffs.get(i)) > 0) {
                                doDau = doDau + Double.parseDouble(diffs.get(i));
                            }

                            // Builds a full timestamp from the row's date and this event's time.
                            // Utils.stringToDate may return null, which skips the pair check.
                            Date startTime = Utils.stringToDate(date + " " + times.get(i), "yyyy-MM-dd HH:mm:ss");
                            Date endTime;
                            // The last time entry has no successor, so it never starts a pair.
                            if ((i + 1 < soThoiGian)) {
                                endTime = Utils.stringToDate(date + " " + times.get(i + 1), "yyyy-MM-dd HH:mm:ss");
                            } else {
                                endTime = null;
                            }

                            if (startTime != null && endTime != null) {
                                long timeRe = endTime.getTime() - startTime.getTime();
                                // Two events less than 30 minutes apart with opposite signs and
                                // sizes within 15 of each other count as a pair, and the negative
                                // one is added to haoHut. For example, -20 then +25 ten minutes
                                // later differ by 5, so haoHut gains -20.
                                if (timeRe < (30 * 60 * 1000) && (i + 1) < diffs.size()) {

                                    double vol1 = Double.parseDouble(diffs.get(i));
                                    double vol2 = Double.parseDouble(diffs.get((i + 1)));
                                    if (vol1 * vol2 < 0 && Math.abs(Math.abs(vol1) - Math.abs(vol2)) < 15) {
                                        if (vol1 < 0) {
                                            haoHut = haoHut + vol1;
                                        } else {
                                            haoHut = haoHut + vol2;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // FuelModeAdapter filters the events and then sets rTable's visibility again,
                    // so a table whose events are all filtered out is hidden.
                    holder.recycler.setAdapter(new FuelModeAdapter(context, fuelModes, holder.rTable));
                } else {
                    holder.rTable.setVisibility(View.GONE);
                    holder.tvNLieuConlai.setText("0L");
                }

                int nhienLieuTruocKhiChay = Math.round(tongHopNLTranfer.getNhienLieuDauNgay());
                int nhienLieuTieuThu = Math.round(tongHopNLTranfer.getNhienLieuTieuThu());

                // The remaining amount is the start amount minus consumption plus doDau plus
                // haoHut, rounded, shown over the rounded getDungTichBinh value. For example, 50 -
                // 20 + 25 - 20 gives 35.
                holder.tvNLieuConlai.setText(String.format("%s %s/%s %s", "" + (int) Math.round( nhienLieuTruocKhiChay - nhienLieuTieuThu + doDau + haoHut), context.getResources().getString(R.string.str_unit_lit), "" + Math.round(tongHopNLTranfer.getDungTichBinh()), context.getResources().getString(R.string.str_unit_lit)));
                double onlineKm = tongHopNLTranfer.getKmGps() / 1000.0;
                int offlineKm = (int) Math.round(tongHopNLTranfer.getKmCo() / 1000.0);

                // Times are stored in minutes and timeConversion takes seconds. For example, 135
                // minutes becomes 8100 seconds and shows as 02:15:00.
                holder.tvTGLamViec.setText(timeConversion((long) tongHopNLTranfer.getThoiGianLamViec() * 60));
                holder.tvTGXeChay.setText(timeConversion((long) tongHopNLTranfer.getOverTimeInday() * 60));
                holder.tvNLieuTruocKhiChay.setText(String.format("%s %s", "" + nhienLieuTruocKhiChay, context.getResources().getString(R.string.str_unit_lit)));
                holder.tvNLieuTieuThu.setText(String.format("%s %s", "" + nhienLieuTieuThu, context.getResources().getString(R.string.str_unit_lit)));
                holder.tvKmGps.setText(Utils.lamTrong1DonVi(onlineKm) + " km");
                holder.tvKmCo.setText(String.format("%s km", "" + offlineKm));
            }
            // Per-time mode hides both time rows on every row, the totals row included.
            if (TabBaoCaoNhienLieuActivity.choseByTime) {
                holder.rTGChayXe.setVisibility(View.GONE);
                holder.rTGLamViec.setVisibility(View.GONE);
            } else {
                holder.rTGChayXe.setVisibility(View.VISIBLE);
                holder.rTGLamViec.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows.
            if (tongHopNLTranfers != null) {
                return tongHopNLTranfers.size();
            }
            return 0;
        }

        /**
         * Looks up all views of one report row once. The nested event list gets its own layout
         * manager here, so each bind only has to set an adapter.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvDate;
            private final TextView tvTGXeChay;
            private final TextView tvTGLamViec;
            private final TextView tvNLieuTruocKhiChay;
            private final TextView tvNLieuTieuThu;
            private final TextView tvNLieuConlai;
            private final TextView tvKmGps;
            private final TextView tvKmCo;
            private SwipeRevealLayout swipeRevealLayout;
            private ImageView addChart;
            private final LinearLayout llbackground;
            private final RelativeLayout rTable;
            private final RecyclerView recycler;
            private  RelativeLayout rTGChayXe;
            private  RelativeLayout rTGLamViec;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);

                rTGChayXe = itemView.findViewById(R.id.rTGChayXe);
                rTGLamViec = itemView.findViewById(R.id.rTGLamViec);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvTGXeChay = itemView.findViewById(R.id.tvTGXeChay);
                tvTGLamViec = itemView.findViewById(R.id.tvTGLamViec);
                tvNLieuTruocKhiChay = itemView.findViewById(R.id.tvNLieuTruocKhiChay);
                tvNLieuTieuThu = itemView.findViewById(R.id.tvNLieuTieuThu);
                tvNLieuConlai = itemView.findViewById(R.id.tvNLieuConlai);
                tvKmGps = itemView.findViewById(R.id.tvKmGps);
                tvKmCo = itemView.findViewById(R.id.tvKmCo);
                llbackground = itemView.findViewById(R.id.llbackground);
                rTable = itemView.findViewById(R.id.rTable);
                TextView tvFuelValue = itemView.findViewById(R.id.tvFuelValue);
                TextView tvActionLocation = itemView.findViewById(R.id.tvActionLocation);
                TextView tvThayDoiNlTime = itemView.findViewById(R.id.tvThayDoiNlTime);
                recycler = itemView.findViewById(R.id.recycler);

                recycler.setLayoutManager(new LinearLayoutManager(context));
            }
        }
    }

    /**
     * Adapter for the event table inside one report row. It drops events below the activity's
     * per-device minimum before showing them.
     */
    public class FuelModeAdapter extends RecyclerView.Adapter<FuelModeAdapter.RecyclerViewHolder> {
        private final Context context;
        private final List<FuelMode> fuelModes;

        public FuelModeAdapter(Context context, List<FuelMode> fuelModes, RelativeLayout rTable) {
            this.context = context;
            // The minimum comes from the host activity's filterFuelConfigByDevice. The table is
            // shown only if at least one event passes.
            this.fuelModes = filterEventByValue(fuelModes, ((TabBaoCaoNhienLieuActivity) getActivity()).filterFuelConfigByDevice);
            rTable.setVisibility(this.fuelModes.size() > 0 ? View.VISIBLE : View.GONE);
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_fuel_mode, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            FuelMode fuelModel = fuelModes.get(position);
            holder.tvTime.setText(fuelModel.getTime());
            String diff = fuelModel.getDiff();
            // A value containing '-', or exactly "0", gets a red down arrow. Anything else gets a
            // dark green up arrow with a '+' put in front of the value.
            if (diff.contains("-")) {
                holder.tvNLTD.setText(Html.fromHtml("<font color='" + "red" + "'><b>&#8595; " + fuelModel.getDiff() + "</b></font>"));
            } else if (diff.equals("0")) {
                holder.tvNLTD.setText(Html.fromHtml("<font color='" + "red" + "'><b>&#8595; " + fuelModel.getDiff() + "</b></font>"));
            } else
                holder.tvNLTD.setText(Html.fromHtml("<font color='" + "#006400" + "'><b>&#8593; +" + fuelModel.getDiff() + "</b></font>"));
            holder.tvDiaChi.setText(fuelModel.getLocation());
        }

        @Override
        public int getItemCount() {
            return fuelModes.size();
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTime, tvNLTD, tvDiaChi;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvNLTD = itemView.findViewById(R.id.tvNLTD);
                tvDiaChi = itemView.findViewById(R.id.tvDiaChi);

            }
        }

        /**
         * With a null minimum the input list is returned unchanged. Otherwise the signs are
         * stripped and the value is parsed as an int, and events at or above the minimum are kept.
         * With a minimum of 10, "+30" is kept, "-5" is dropped, and "12.5" is dropped because it
         * fails to parse.
         */
        private List<FuelMode> filterEventByValue(List<FuelMode> fuelModes, Integer min) {
            if (min != null) {
                List<FuelMode> filteredList = new ArrayList<>();
                for (FuelMode fuelMode : fuelModes) {
                    String output = fuelMode.getDiff().replace("+", "").replace("-", "");
                    try {
                        int number = Integer.valueOf(output);
                        if (number >= min) {
                            filteredList.add(fuelMode);
                        } else Log.d("filterEventByValue", "loc bo nhien lieu" + number);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return filteredList;
            }
            return fuelModes;
        }
    }


}
