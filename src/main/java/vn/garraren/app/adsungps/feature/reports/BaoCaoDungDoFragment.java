/*
 * Loads the stop log of the device chosen in TabBaoCaoActivity for a date range and shows it as a
 * list grouped by day. A click on btnXem checks that the range runs from zero to two days and
 * calls getDevicePauseBySerial. Its callback replaces the shared static mDevicePause and hands it
 * to handleDevicePause, which adds one header entry per day, sorts by end time and builds a new
 * DevicePauseApdater. The sort button re-sorts the same list in place and moves the header times
 * so each header stays at the top of its day. The views and the sort direction live in static
 * fields shared with TabBaoCaoActivity, and onCreateView must build the views before any listener
 * that uses them is added.
 */
package vn.garraren.app.adsungps.feature.reports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import vn.garraren.app.adsungps.network.getAddressFromLatLng;
import vn.garraren.app.adsungps.network.model.DevicePause;
import vn.garraren.app.adsungps.network.model.DevicePauseResponse;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;

/**
 * Takes btnXem and imgSort from the host screen. With the no-argument constructor both are null,
 * and addEvent then adds no click handlers, only the scroll listener.
 */
public class BaoCaoDungDoFragment extends Fragment {
    private BottomSheetSort bottomSheetSort ;
    private AlertDialog loadReport;
    /**
     * Holds both stop entries and day-header entries (empty beginTime). It is static, and the
     * adapter built by handleDevicePause holds this same list object, so in-place sorts show up
     * after notifyDataSetChanged.
     */
    private static List<DevicePause> mDevicePause = new ArrayList<>();
    private ApiMainService apiMainService2;
    /**
     * Both views are static and are set in addControl, so they always point to the views of the
     * fragment whose onCreateView ran last.
     */
    public static TextView tvThongBao;
    public static RecyclerView recyclerView;
    private BaoCaoDungDoAdapter devicePauseApdater2;
    private DevicePauseApdater devicePauseApdater;
    @SuppressLint("StaticFieldLeak")
    private final Button btnXem;
    @SuppressLint("StaticFieldLeak")
    private final ImageView imgSort;
    /**
     * True from onCreateView until onDestroy. Network callbacks check it before toggling the
     * dialog or reading string resources.
     */
    boolean active = false;
    /**
     * Holds the dy of the latest onScrolled call. The scroll-state listener reads it to decide the
     * sheet's direction.
     */
    private int scrollY = 0;
    /**
     * Time of the last accepted btnXem click, in elapsedRealtime milliseconds. It is used for the
     * one-second debounce.
     */
    private long mLastClickTime = 0;

    public BaoCaoDungDoFragment(Button btnXem, ImageView imgSort) {
        this.btnXem = btnXem;
        this.imgSort = imgSort;
    }

    public BaoCaoDungDoFragment() {
        btnXem = null;
        imgSort = null;
    }

    public static BaoCaoDungDoFragment getInstance(Button btnXem, ImageView imgSort) {
        return new BaoCaoDungDoFragment(btnXem, imgSort);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("BaoCaoFragment", "Dung do");


    }

    /**
     * Must run before showLoadReport, which dereferences loadReport without a null check.
     */
    private void createLoadDialog() {
        loadReport = new LoadingAlertDialog().createLoadingDialog(getActivity());
    }

    // Toggles the loading dialog: shows it if hidden, dismisses it if shown
    private void showLoadReport() {
        // getDevicePauseBySerial calls this once before the request and once in each callback, so
        // the dialog opens and then closes. When inactive, neither call has any effect.
        if (!active) return;
        if (loadReport.isShowing()) {
            loadReport.dismiss();
        } else {
            loadReport.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops requests that finish later from toggling the dialog or setting
        // text.
        active = false;
        if (loadReport != null && loadReport.isShowing()) loadReport.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bao_cao_dung_do, container, false);
        // active is set before the dialog is made and the request can start. addControl must come
        // before addEvent, because addEvent adds a listener to the static recyclerView that
        // addControl assigns.
        active = true;
        createLoadDialog();
        addControl(view);
        addEvent();
        apiMainService2 = API.getAPIMainService();

        return view;
    }

    /**
     * Sends a synthetic ACTION_CANCEL at (0,0) with the current uptime, so the list ends the
     * current touch or scroll before new data arrives.
     */
    public static void forceStopRecyclerViewScroll(RecyclerView recyclerView) {
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    @SuppressLint({"NotifyDataSetChanged", "SimpleDateFormat"})
    private void addEvent() {
        if (btnXem != null) {
            btnXem.setOnClickListener(v -> {
                // Ignores clicks less than 1000 ms after the last accepted one. For example,
                // clicks at 5000 ms and 5600 ms of elapsed time keep only the first.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                forceStopRecyclerViewScroll(recyclerView);
                // With no device selected, no request is made, but the keyboard is still hidden
                // and the sheet is still expanded.
                if (TabBaoCaoActivity.deviceClick != null) {
                    // Lấy ngày
                    long todate = FeatureActivity1.convertStringToDateFormatApi(TabBaoCaoActivity.dateTimeTo).getTime();

                    long fromdate = FeatureActivity1.convertStringToDateFormatApi(TabBaoCaoActivity.dateTimeFrom).getTime();
                    // Range length in days as a double. A gap of 172,800,000 ms gives 2.0 and is
                    // accepted. A gap of 180,000,000 ms gives about 2.08 and gets the 48-hour
                    // warning. A negative gap gets the invalid-time warning.
                    double difference = (todate - fromdate) / (1000 * 60 * 60 * 24d);

                    WarningDialog warningDialog = new WarningDialog(getActivity());
                    if (difference <= 2) {
                        if (difference >=0) {
                            Log.d("RenderData", "Dữ liệu này " + TabBaoCaoActivity.dateTimeFrom + "/" + TabBaoCaoActivity.dateTimeTo);
                            getDevicePauseBySerial(FeatureActivity1.companySelected.getId(), TabBaoCaoActivity.deviceClick.getSerial(), TabBaoCaoActivity.dateTimeFrom, TabBaoCaoActivity.dateTimeTo);
                        } else {
                            warningDialog.startLoadingAlertDialog();
                            warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                            warningDialog.setContent(getString(R.string.time_warning1));
                            warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                            // This return skips the keyboard and sheet steps below. The
                            // over-two-days branch has no return, so it still runs them.
                            return;
                        }

                    } else {
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                        warningDialog.setContent(getString(R.string.only_view_bao_cao_48_gio));
                        warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                    }
                }

                if (getActivity() != null) {
                    // Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                        imm.hideSoftInputFromWindow(btnXem.getWindowToken(), 0);
                }
                // Opens the top sheet so the results area is visible after every accepted click.
                TabBaoCaoActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });
        }
        if (imgSort != null) {
            imgSort.setOnClickListener(v -> {
                // Option stt 0 sorts oldest first, and any other option sorts newest first. Both
                // sort mDevicePause in place, and the adapter shares that list.
                bottomSheetSort = new BottomSheetSort(getContext(), TabBaoCaoActivity.sortChecks, (view, check) -> {
                    if (check.getStt() == 0) {
                        for (int i = 0; i < mDevicePause.size(); i++) {
                            // Header entries are found by their empty beginTime. Their endTime
                            // moves to midnight of the same day, for example "…T23:59:59" becomes
                            // "…T00:00:00", so an oldest-first sort places each header ahead of
                            // that day's stops.
                            if (mDevicePause.get(i).getBeginTime().equals("")) {
                                mDevicePause.get(i).setEndTime(mDevicePause.get(i).getEndTime().split("T")[0] + "T00:00:00");
                            }
                        }
                        Collections.sort(mDevicePause, new Comparator<DevicePause>() {
                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public int compare(DevicePause o1, DevicePause o2) {
                                // Each end time is parsed with "T" replaced by a space and turned
                                // into whole seconds as int. The difference of the two values
                                // orders entries from earliest to latest.
                                return (int) (FeatureActivity1.convertStringToDateFormatApi(o1.getEndTime().replace("T", " ")).getTime() / 1000)
                                        - (int) (FeatureActivity1.convertStringToDateFormatApi(o2.getEndTime().replace("T", " ")).getTime() / 1000);
                            }
                        });
                        // The chosen direction is stored on TabBaoCaoActivity, so the next fetch
                        // in handleDevicePause sorts and dates its headers the same way.
                        TabBaoCaoActivity.sortCheck = true;
                        if (getContext() != null)
                            imgSort.setColorFilter(getContext().getResources().getColor(R.color.green_dark));
                    } else {
                        for (int i = 0; i < mDevicePause.size(); i++) {
                            // For newest-first, headers move to 23:59:59 of their day, so they
                            // still come before that day's stops once the order is reversed.
                            if (mDevicePause.get(i).getBeginTime().equals("")) {
                                mDevicePause.get(i).setEndTime(mDevicePause.get(i).getEndTime().split("T")[0] + "T23:59:59");
                            }
                        }
                        Collections.sort(mDevicePause, new Comparator<DevicePause>() {
                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public int compare(DevicePause o1, DevicePause o2) {
                                // The operands are swapped compared with the ascending comparator,
                                // which gives latest-first order.
                                return (int) (FeatureActivity1.convertStringToDateFormatApi(o2.getEndTime().replace("T", " ")).getTime() / 1000)
                                        - (int) (FeatureActivity1.convertStringToDateFormatApi(o1.getEndTime().replace("T", " ")).getTime() / 1000);
                            }
                        });
                        TabBaoCaoActivity.sortCheck = false;
                        imgSort.setColorFilter(Color.BLUE);
                    }

                    // Redraws from the re-sorted shared list. The check covers a sort chosen
                    // before any data was loaded.
                    if (devicePauseApdater != null)
                        devicePauseApdater.notifyDataSetChanged();
                    bottomSheetSort.dismiss();
                });
                bottomSheetSort.show(getChildFragmentManager(), "TAG");
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only the latest dy is kept. A positive value means the content moved toward the
                // end of the list.
                scrollY = dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only lists with more than 8 rows move the sheet. When a fling starts (SETTLING),
                // a positive last dy (scrolling down the list) collapses the sheet to
                // TabBaoCaoActivity.peekHeight. Any other dy expands it.
                if (mDevicePause.size() > 8 && newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (scrollY > 0) {
                        TabBaoCaoActivity.topSheetBehavior.setPeekHeight(TabBaoCaoActivity.peekHeight);
                        TabBaoCaoActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        TabBaoCaoActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                }
            }
        });
    }

    /**
     * Toggles the loading dialog on, then empties the shared list and refreshes the adapter so old
     * rows vanish while the request runs. The Retrofit callbacks run on the main thread and toggle
     * the dialog off at the end.
     */
    private void getDevicePauseBySerial(int companyId, String serial, String dateTimefrom, String dateTimeto) {
        showLoadReport();
        mDevicePause.clear();
        if (devicePauseApdater != null)
            devicePauseApdater.notifyDataSetChanged();
        // MyApp.token is sent with each call. Company, serial and both date strings are passed
        // exactly as the report screen holds them.
        apiMainService2.getDevicePauseBySerial(MyApp.token, companyId, serial, dateTimefrom, dateTimeto).enqueue(new Callback<DevicePauseResponse>() {
            @Override
            public void onResponse(@NonNull Call<DevicePauseResponse> call, @NonNull Response<DevicePauseResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A list is rendered only when the response succeeds, its body is present,
                    // status equals 1 and the list is not empty. Each other case hides the list
                    // and shows the not_data text.
                    if (response.body().getStatus() == 1) {
                        if (response.body().getDevicePauseLogList().size() > 0) {
                            tvThongBao.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Replaces the static reference with the response's list. From here
                            // on, this object is the one that the headers, the sort and the
                            // adapter all share.
                            mDevicePause = response.body().getDevicePauseLogList();
                            handleDevicePause(mDevicePause);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvThongBao.setVisibility(View.VISIBLE);
                            // getString is called only while active, so a callback arriving after
                            // onDestroy changes only visibility.
                            if (active)
                                tvThongBao.setText(getString(R.string.not_data));
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tvThongBao.setVisibility(View.VISIBLE);
                        if (active)
                            tvThongBao.setText(getString(R.string.not_data));
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvThongBao.setVisibility(View.VISIBLE);
                    if (active)
                        tvThongBao.setText(getString(R.string.not_data));
                }
                showLoadReport();
            }

            @Override
            public void onFailure(@NonNull Call<DevicePauseResponse> call, @NonNull Throwable t) {
                // An unknown host leads to the host activity's lost-connection dialog, and the
                // list stays as cleared. Any other failure shows the map_taidulieu text instead.
                if (t instanceof UnknownHostException) {
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvThongBao.setVisibility(View.VISIBLE);
                    if (active)
                        tvThongBao.setText(getString(R.string.map_taidulieu));
                }
                showLoadReport();
            }
        });
    }

    /**
     * handleSetDate appends headers to mDevicePause, not to the argument. The only caller passes
     * mDevicePause itself, so the headers end up in the list sorted here.
     */
    private void handleDevicePause(List<DevicePause> devicePauses) {
        handleSetDate();
        // Uses the same comparators as the sort sheet. sortCheck true sorts by ascending end time,
        // and false sorts by descending end time.
        if (TabBaoCaoActivity.sortCheck) {
            Collections.sort(devicePauses, new Comparator<DevicePause>() {
                @Override
                public int compare(DevicePause o1, DevicePause o2) {
                    return (int) (FeatureActivity1.convertStringToDateFormatApi(o1.getEndTime().replace("T", " ")).getTime() / 1000) - (int) (FeatureActivity1.convertStringToDateFormatApi(o2.getEndTime().replace("T", " ")).getTime() / 1000);
                }
            });
        } else {
            Collections.sort(devicePauses, new Comparator<DevicePause>() {
                @Override
                public int compare(DevicePause o1, DevicePause o2) {
                    return (int) (FeatureActivity1.convertStringToDateFormatApi(o2.getEndTime().replace("T", " ")).getTime() / 1000) - (int) (FeatureActivity1.convertStringToDateFormatApi(o1.getEndTime().replace("T", " ")).getTime() / 1000);
                }
            });
        }
        // The adapter is built only while the fragment has an activity, because it needs a Context
        // to inflate rows.
        if (getActivity() != null) {
            devicePauseApdater = new DevicePauseApdater(getContext(), devicePauses);
            recyclerView.setAdapter(devicePauseApdater);
        }

    }

    /**
     * Collects each distinct day prefix (the text before "T") of the end times, then appends one
     * header entry per day. For example, stops ending D1T10:00:00, D1T14:00:00 and D2T08:00:00
     * yield two headers, five rows in all. Days are gathered first so the loop does not grow the
     * list it is reading.
     */
    private void handleSetDate() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < mDevicePause.size(); i++) {
            if (!strings.contains(mDevicePause.get(i).getEndTime().split("T")[0]))
                strings.add(mDevicePause.get(i).getEndTime().split("T")[0]);
        }
        for (String s : strings) {
            // The header time follows the current direction, for the same reason as in the sort
            // sheet: midnight for oldest-first, 23:59:59 for newest-first.
            if (TabBaoCaoActivity.sortCheck) {
                mDevicePause.add(new DevicePause("", s + "T" + "00:00:00")); // Tạo ra ngày để phân biệt các ngày
            } else {
                mDevicePause.add(new DevicePause("", s + "T" + "23:59:59"));
            }
        }
    }


    private void addControl(View view) {
        // Uses TabBaoCaoActivity's static sheet behaviour and options layout, so the host must set
        // them before this fragment's view is created.
        TabBaoCaoActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        TabBaoCaoActivity.llOptions.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        tvThongBao = view.findViewById(R.id.tvThongBao);
        // The initial hint text is parsed from HTML so markup in the string resource is rendered.
        if (getActivity() != null)
            tvThongBao.setText(Html.fromHtml(getActivity().getString(R.string.report_chart_click_view)));

    }

    /**
     * Fills tvDiaChi asynchronously from the geocoding service. On failure it shows a "searching
     * for address" text, and on an unsuccessful response it leaves the view unchanged.
     */
    public static void getToaDo(double latitude, double longitude, TextView tvDiaChi) {
        API.getAPIGeoService().getAddressByCoodinate(latitude, longitude).enqueue(new Callback<GeocodeResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeocodeResponse> call, @NonNull Response<GeocodeResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("SocketProData", "Thay đổi tọa độ: " + response.body().getAddress());
                    tvDiaChi.setText(response.body().getAddress());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeocodeResponse> call, @NonNull Throwable t) {
                tvDiaChi.setText("Đang tìm địa chỉ...");
            }
        });


    }

    /**
     * This is an inner class. onBindViewHolder reads the fragment's static mDevicePause, while
     * getItemCount uses devicePauses. handleDevicePause builds it with that same list object.
     */
    public class DevicePauseApdater extends RecyclerView.Adapter {
        private final List<DevicePause> devicePauses;
        private final Context context;

        public DevicePauseApdater(Context context, List<DevicePause> devicePauses) {
            this.context = context;
            this.devicePauses = devicePauses;
        }

        @Override
        public int getItemViewType(int position) {
            // Entries with an empty beginTime are day headers and get view type 1. Stop entries
            // keep the default type.
            if (devicePauses.get(position).getBeginTime().equals("")) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view;
            // Type 1 uses the header layout and RecyclerViewHolder2. Every other type uses the
            // stop-row layout and RecyclerViewHolder1.
            if (viewType == 1) {
                view = inflater.inflate(R.layout.list_cuocxe_item2, parent, false);
                return new RecyclerViewHolder2(view);
            } else {
                view = inflater.inflate(R.layout.list_pausepoint_itemv1, parent, false);
                return new RecyclerViewHolder1(view);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DevicePause devicePause = mDevicePause.get(position);
            if (getItemViewType(position) == 1) {
                RecyclerViewHolder2 recyclerViewHolder2 = (RecyclerViewHolder2) holder;
                String endDate = devicePause.getEndTime().split("T")[0];
                // Reverses the three dash-separated parts of the date prefix, so year-month-day
                // becomes day/month/year for the header.
                String date = endDate.split("-")[2] + "/" + endDate.split("-")[1] + "/" + endDate.split("-")[0]; // Đảo lại ngày
                recyclerViewHolder2.tvTest.setText(date);
            } else {
                RecyclerViewHolder1 recyclerViewHolder1 = (RecyclerViewHolder1) holder;
                // Latitude and longitude pass through float before they build the LatLng that is
                // used for the address lookup.
                LatLng currentPosition = new LatLng(devicePause.getPoint().getLat().floatValue(), devicePause.getPoint().getLng().floatValue());
                String address = devicePause.getPoint().getAddress();
                // An address that is null or shorter than 5 characters counts as missing. The
                // fallback text is shown and replaced when the lookup returns, if the row still
                // shows the same entry. If the lookup fails, the fallback text is kept.
                TextView tvDiaChi = recyclerViewHolder1.tvDiaChi;
                tvDiaChi.setTag(devicePause);
                if (address == null || address.length() < 5) {
                    address = "Không xác định được vị trí";
                    API.getAPIGeoService().getAddressByCoodinate(currentPosition.latitude, currentPosition.longitude).enqueue(new Callback<GeocodeResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<GeocodeResponse> call, @NonNull Response<GeocodeResponse> response) {
                            if (response.isSuccessful() && response.body() != null && tvDiaChi.getTag() == devicePause)
                                tvDiaChi.setText(response.body().getAddress());
                        }

                        @Override
                        public void onFailure(@NonNull Call<GeocodeResponse> call, @NonNull Throwable t) {
                            // Address not found
                        }
                    });
                }
                // Runs before any lookup reply, because replies arrive later on the main thread. A
                // reply for the same entry then replaces this text.
                recyclerViewHolder1.tvDiaChi.setText(address);
                recyclerViewHolder1.tvTime.setText(devicePause.getPauseTime());
                // Begin and end show as "time date": part [1] after "T" is the clock time, and
                // part [0] is reordered to day/month/year. Header rows never reach this branch.
                String date1 = devicePause.getBeginTime().split("T")[0];
                String date2 = date1.split("-")[2] + "/" + date1.split("-")[1] + "/" + date1.split("-")[0];
                recyclerViewHolder1.tvTimeFrom.setText(devicePause.getBeginTime().split("T")[1] + " " + date2);


                String date3 = devicePause.getEndTime().split("T")[0];
                String date4 = date3.split("-")[2] + "/" + date3.split("-")[1] + "/" + date3.split("-")[0];
                recyclerViewHolder1.tvTimeTo.setText(devicePause.getEndTime().split("T")[1] + " " + date4);
            }

        }

        @Override
        public int getItemCount() {
            // The count includes header rows, so it is the number of stops plus the number of
            // distinct end days.
            return devicePauses.size();
        }

        /**
         * Holder for a stop row: start and end time, pause length and address.
         */
        public class RecyclerViewHolder1 extends RecyclerView.ViewHolder {
            private final TextView tvTimeFrom, tvTimeTo, tvTime, tvDiaChi;

            public RecyclerViewHolder1(@NonNull View itemView) {
                super(itemView);
                tvTimeFrom = itemView.findViewById(R.id.tvTimeFrom);
                tvTimeTo = itemView.findViewById(R.id.tvTimeTo);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvDiaChi = itemView.findViewById(R.id.tvDiaChi);
            }
        }

        /**
         * Holder for a day-header row, which shows only the formatted date in tvTest.
         */
        public class RecyclerViewHolder2 extends RecyclerView.ViewHolder {
            private final TextView tvTest;

            public RecyclerViewHolder2(@NonNull View itemView) {
                super(itemView);
                tvTest = itemView.findViewById(R.id.tvTest);
            }
        }
    }


    /**
     * Single-type adapter over stop entries with no header rows. Each bind starts a getToaDo
     * lookup for the row's address.
     */
    private static class BaoCaoDungDoAdapter extends RecyclerView.Adapter<BaoCaoDungDoAdapter.RecyclerViewHolder> {
        private final List<DevicePause> mDevicePause;
        private final Context context;

        public BaoCaoDungDoAdapter(Context context, List<DevicePause> mDevicePause) {
            this.context = context;
            this.mDevicePause = mDevicePause;
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_pausepoint_itemv1, parent, false);
            return new RecyclerViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            DevicePause devicePause = mDevicePause.get(position);

            // The lookup is started on every bind, even if the entry already has an address, and
            // the reply writes straight into this holder's tvDiaChi.
            getToaDo(devicePause.getPoint().getLat().floatValue(), devicePause.getPoint().getLng().floatValue(), holder.tvDiaChi);
            holder.tvTime.setText(devicePause.getPauseTime());
            String date1 = devicePause.getBeginTime().split("T")[0];
            String date2 = date1.split("-")[2] + "/" + date1.split("-")[1] + "/" + date1.split("-")[0];
            holder.tvTimeFrom.setText(devicePause.getBeginTime().split("T")[1] + " " + date2);


            String date3 = devicePause.getEndTime().split("T")[0];
            String date4 = date3.split("-")[2] + "/" + date3.split("-")[1] + "/" + date3.split("-")[0];
            holder.tvTimeTo.setText(devicePause.getEndTime().split("T")[1] + " " + date4);
        }

        @Override
        public int getItemCount() {
            // Both branches return the list size. An empty list yields zero rows.
            if (mDevicePause.size() > 0) {
                return mDevicePause.size();
            } else {
                return 0;
            }
        }

        public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvTimeFrom, tvTimeTo, tvTime, tvDiaChi;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTimeFrom = itemView.findViewById(R.id.tvTimeFrom);
                tvTimeTo = itemView.findViewById(R.id.tvTimeTo);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvDiaChi = itemView.findViewById(R.id.tvDiaChi);
            }
        }
    }
}
