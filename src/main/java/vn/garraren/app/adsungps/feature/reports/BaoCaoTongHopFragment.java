/*
 * Fetches a per-day summary report for one selected device over a chosen date range and shows it
 * as a list that ends with a totals row. The view button checks the range against a 31-day limit,
 * and getGeneralReport then requests the data through Retrofit. A non-empty reply goes to
 * handleGeneralReport, which adjusts the rows, sorts them by day and appends an empty
 * GeneralReport as the totals marker before attaching the adapter. The adapter binds ordinary rows
 * directly and sums the data rows itself when it reaches the marker. Selection, date range, sort
 * order and the top sheet are shared with TabBaoCaoActivity through its static fields, and
 * onCreateView must run before any click because it creates the dialog, views and API service.
 */
package vn.garraren.app.adsungps.feature.reports;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.net.UnknownHostException;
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
import vn.garraren.app.adsungps.network.model.GeneralReport;
import vn.garraren.app.adsungps.network.model.GeneralReportResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Chức năng: Tổng hợp
 */
public class BaoCaoTongHopFragment extends Fragment {

    /**
     * Static, so the static forceStopRecyclerViewScroll caller and the callbacks reach the same
     * list view; addControl replaces it on every onCreateView.
     */
    public static RecyclerView recyclerView;
    public static TextView tvThongBao;
    /**
     * Static list shared by the sort sheet, the network callback and the adapter; onResponse swaps
     * in the server's list, and the last entry is the totals marker whenever the list is
     * non-empty.
     */
    private static List<GeneralReport> mListGeneralReports = new ArrayList<>();
    private ApiMainService apiMainService;
    private BaoCaoTongHopAdapter baoCaoTongHopAdapter;
    private AlertDialog loadReport;
    /**
     * Views owned by the hosting screen and passed in; with the no-argument constructor both stay
     * null and addEvent wires no click handlers.
     */
    private final Button btnXem;
    private final ImageView imgSort;
    /**
     * True between onCreateView and onStop; the network callbacks check it before calling
     * getString to set the message text.
     */
    boolean active = false;
    /**
     * Last vertical delta reported by onScrolled; a positive value means the list was moving
     * toward its end when a fling started.
     */
    private int scrollY = 0;
    private BottomSheetSort bottomSheetSort;
    /**
     * Time of the last accepted view-button click, from elapsedRealtime, used for a one-second
     * debounce.
     */
    private long mLastClickTime = 0;

    public BaoCaoTongHopFragment() {
        btnXem = null;
        imgSort = null;
    }

    public BaoCaoTongHopFragment(Button btnXem, ImageView imgSort) {
        super();
        this.btnXem = btnXem;
        this.imgSort = imgSort;
    }

    /**
     * Must run before showLoadReport, which dereferences loadReport without a null check.
     */
    private void createLoadDialog() {
        loadReport = new LoadingAlertDialog().createLoadingDialog(getActivity());
    }

    //hiện dialog loading report
    private void showLoadReport() {
        // This toggles the dialog, so calls must come in pairs. getGeneralReport opens it before
        // the request, and the callback's single call closes it. Once the fragment is detached it
        // does nothing.
        if (!isAdded()) return;
        if (loadReport.isShowing())
            loadReport.dismiss();
        else
            loadReport.show();
    }

    public static BaoCaoTongHopFragment getInstance(Button btnXem, ImageView imgSort) {
        return new BaoCaoTongHopFragment(btnXem, imgSort);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: addControl assigns recyclerView before addEvent attaches a scroll
        // listener to it, and apiMainService is only needed later when the button is clicked.
        View view = inflater.inflate(R.layout.fragment_bao_cao_tong_hop, container, false);
        active = true;
        createLoadDialog();
        addControl(view);
        addEvent();
        apiMainService = API.getAPIMainService();//khai bao apimainservice
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared here so callbacks that arrive while the screen is stopped skip the getString
        // calls.
        active = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if a request is still in flight when the fragment is
        // destroyed, so the dialog is not left on screen.
        if (loadReport != null && loadReport.isShowing()) loadReport.dismiss();
    }

    /**
     * Sends a synthetic ACTION_CANCEL touch at (0,0), which makes the RecyclerView stop any fling
     * in progress before the list is reloaded.
     */
    public static void forceStopRecyclerViewScroll(RecyclerView recy) {
        recy.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    private void addEvent() {
        //Sự kiện click btn xem
        if (btnXem != null) {
            btnXem.setOnClickListener(v -> {
                // Debounce: clicks at 5000 ms and 5600 ms give a gap of 600 ms, below 1000, so the
                // second click is ignored.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                forceStopRecyclerViewScroll(recyclerView);
                if (TabBaoCaoActivity.deviceClick != null) {
                    // Range length in days as a double: a 60-hour span is 216,000,000 ms divided
                    // by 86,400,000, giving 2.5.
                    double checkTime = (FeatureActivity1.convertStringToDateFormatApi(TabBaoCaoActivity.dateTimeTo).getTime() - FeatureActivity1.convertStringToDateFormatApi(TabBaoCaoActivity.dateTimeFrom).getTime()) / (1000 * 60 * 60 * 24.0);
                    WarningDialog warningDialog = new WarningDialog(getActivity());
                    // Up to 31 days is accepted, so 31.0 passes and 31.5 triggers the limit
                    // warning; a negative value means the end is before the start.
                    if (checkTime <= 31) {
                        TabBaoCaoActivity.llOptions.setVisibility(View.VISIBLE);
                        if (checkTime < 0) {
                            warningDialog.startLoadingAlertDialog();
                            warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                            warningDialog.setContent(getString(R.string.time_warning1));
                            warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                            // This early return skips hiding the keyboard and expanding the top
                            // sheet, whereas the over-31-day branch still falls through to both.
                            return;
                        }
                        // The space between date and time is replaced with "T" in both bounds
                        // before they are sent to the API.
                        getGeneralReport(FeatureActivity1.companySelected.getId(), TabBaoCaoActivity.deviceClick.getSerial(), TabBaoCaoActivity.dateTimeFrom.replace(" ", "T"), TabBaoCaoActivity.dateTimeTo.replace(" ", "T"));
                    } else {
                        warningDialog.startLoadingAlertDialog();
                        warningDialog.setTitle(String.format(getString(R.string.dialog_invalid_time)));
                        warningDialog.setContent(String.format(getString(R.string.only_view_31_ngay)));
                        warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                    }
                }
                if (getActivity() != null) {
                    // The keyboard is hidden for both a valid range and a range over 31 days,
                    // using the button's window token.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(btnXem.getWindowToken(), 0);
                    }
                }
                // Expands the top sheet after every accepted click except the negative-range case,
                // which returns earlier.
                TabBaoCaoActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });
        }

        //Recyclerview scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only the latest delta is kept; onScrollStateChanged reads it when a fling
                // begins.
                scrollY = dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Applies only when the list holds more than three entries, counting the totals
                // row. When a fling starts, a positive last delta collapses the top sheet to the
                // activity's peek height, and anything else expands it.
                if (mListGeneralReports.size() > 3) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (scrollY > 0) {
                            Log.d("TabBaoCaoPro", "flag " + scrollY);
                            TabBaoCaoActivity.topSheetBehavior.setPeekHeight(TabBaoCaoActivity.peekHeight);
                            TabBaoCaoActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        } else {
                            Log.d("TabBaoCaoPro", "flag " + scrollY);
                            TabBaoCaoActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                }
            }
        });

        //Sự kiện click lọc Sort
        if (imgSort != null) {
            imgSort.setOnClickListener(view -> {
                //Lọc Sort
                if (bottomSheetSort == null || !bottomSheetSort.isAdded()) {
                    bottomSheetSort = new BottomSheetSort(getContext(), TabBaoCaoActivity.sortChecks, (view1, check) -> {
                        // Removes the first row that has both a null serial and a null
                        // ThoiGianXeChay, which is the totals marker, then stops. The sort
                        // therefore sees only data rows, and the marker is re-added afterwards.
                        for (int i = 0; i < mListGeneralReports.size(); i++)//Loại bỏ đối tượng null trong mảng
                            if (mListGeneralReports.get(i).getSerial() == null && mListGeneralReports.get(i).getThoiGianXeChay() == null) {
                                mListGeneralReports.remove(i);
                                break;
                            }
                        //sort với check.getStt()=0 thì sort tăng dần từ cũ đến mới, check.getStt() khác 0 thì sort giảm dần từ mới đến cũ
                        if (check.getStt() == 0) {
                            // Ascending order: each comparator takes the date part before "T",
                            // parses it, and compares the two times in seconds, so rows from the
                            // same day compare equal.
                            Collections.sort(mListGeneralReports, new Comparator<GeneralReport>() {
                                @Override
                                public int compare(GeneralReport lhs, GeneralReport rhs) {
                                    String lhsstring = lhs.getDateTime();
                                    String lhsstring1 = lhsstring.split("T")[0];
                                    Date date1 = FeatureActivity1.convertStringToDateOriginal(lhsstring1);

                                    String rhsstring = rhs.getDateTime();
                                    String rhsstring1 = rhsstring.split("T")[0];
                                    Date date2 = FeatureActivity1.convertStringToDateOriginal(rhsstring1);
                                    return (int) (date1.getTime() / 1000) - (int) (date2.getTime() / 1000);
                                }
                            });
                            // Stored on the activity so that handleGeneralReport applies the same
                            // order to the next fetched report.
                            TabBaoCaoActivity.sortCheck = true;
                            if (getContext() != null)
                                imgSort.setColorFilter(getContext().getResources().getColor(R.color.green_dark));
                        } else {
                            Collections.sort(mListGeneralReports, new Comparator<GeneralReport>() {
                                @Override
                                public int compare(GeneralReport lhs, GeneralReport rhs) {
                                    String rhsstring = rhs.getDateTime();
                                    String rhsstring1 = rhsstring.split("T")[0];
                                    Date date2 = FeatureActivity1.convertStringToDateOriginal(rhsstring1);

                                    String lhsstring = lhs.getDateTime();
                                    String lhsstring1 = lhsstring.split("T")[0];
                                    Date date1 = FeatureActivity1.convertStringToDateOriginal(lhsstring1);
                                    return (int) (date2.getTime() / 1000) - (int) (date1.getTime() / 1000);
                                }
                            });
                            TabBaoCaoActivity.sortCheck = false;
                            imgSort.setColorFilter(Color.BLUE);
                        }
                        // The marker is re-added only for a non-empty list, so an empty list stays
                        // empty with no totals row.
                        if (mListGeneralReports.size() > 0) {  //Thêm row cuối cùng là tính toán
                            mListGeneralReports.add(new GeneralReport(null, null));
                        }
                        if (baoCaoTongHopAdapter != null) {
                            // The adapter holds the same list object, so a notify is enough to
                            // show the new order.
                            baoCaoTongHopAdapter.notifyDataSetChanged();
                        }
                        bottomSheetSort.dismiss();
                    });
                    bottomSheetSort.show(getChildFragmentManager(), "TAG");
                    bottomSheetSort.setOnDissmissListener(view1 -> bottomSheetSort.dismiss());
                }
            });
        }
    }

    private void addControl(View view) {
        // Opens the top sheet and options bar as soon as the view is built, and shows the hint
        // text parsed from an HTML string resource.
        TabBaoCaoActivity.topSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        TabBaoCaoActivity.llOptions.setVisibility(View.VISIBLE);
        tvThongBao = view.findViewById(R.id.tvThongBao);
        if (getActivity() != null) {
            tvThongBao.setText(Html.fromHtml(getActivity().getString(R.string.report_chart_click_view)));
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A vertical LinearLayoutManager is set here, while the adapter is attached only after
        // data arrives in handleGeneralReport.
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void getGeneralReport(int companyid, String serial, String timeFrom, String timeTo) {
        Log.d("BaoCaoFragment", "Thời gian: " + timeFrom + "/" + timeTo);
        // Opens the loading dialog; the single showLoadReport call in each callback branch closes
        // it again.
        showLoadReport();
        // Clearing and notifying empties the list on screen while the new request runs, because
        // the current adapter points at this same list object.
        mListGeneralReports.clear(); //clear lại mảng mListGeneralReports.
        if (baoCaoTongHopAdapter != null)
            baoCaoTongHopAdapter.notifyDataSetChanged();
        // The endpoint takes an array of device IDs, so the one selected serial is wrapped in a
        // one-element array.
        String[] allDeviceID = {serial};
        apiMainService.getGeneralReportBySerial(MyApp.token, allDeviceID, companyid, timeFrom, timeTo).enqueue(new Callback<GeneralReportResponse>() {
            @Override
            public void onResponse(Call<GeneralReportResponse> call, Response<GeneralReportResponse> response) {
                // A request that reaches the server can end three ways without data: an HTTP error
                // or empty body, a status other than 1, or an empty list. All three hide the list
                // and show the not_data message.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {//Nếu trạng thái trả về là 1
                        int size = response.body().getGeneralReportList().size();//Kích thước
                        if (size > 0) {//Nếu lớn hơn 0
                            tvThongBao.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The field is replaced by the server's list here, and
                            // handleGeneralReport then builds a new adapter over it.
                            mListGeneralReports = response.body().getGeneralReportList();
                            Log.d("BaoCaoFragment", "Độ dài: " + mListGeneralReports.size());
                            handleGeneralReport(mListGeneralReports);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvThongBao.setVisibility(View.VISIBLE);
                            if (active)
                                tvThongBao.setText(getString(R.string.not_data));
                        }
                    } else {
                        Log.d("GeneralReport", response.body().getDescription());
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
                // Closes the dialog after any of the response branches.
                showLoadReport();
            }

            @Override
            public void onFailure(Call<GeneralReportResponse> call, Throwable t) {
                // Closes the dialog first. An UnknownHostException shows the host activity's
                // lost-connection dialog and leaves the views as they are, while any other failure
                // shows the load-error message in place of the list.
                showLoadReport();
                if (t instanceof UnknownHostException) {
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvThongBao.setVisibility(View.VISIBLE);
                    if (active) {
                        tvThongBao.setText(getString(R.string.map_taidulieu));
                    }
                }
            }
        });
    }

    /**
     * Displays the report rows. Any row whose serial or ThoiGianXeChay is null is drawn as the
     * totals row and computed from the other rows at bind time.
     */
    private static class BaoCaoTongHopAdapter extends RecyclerView.Adapter<BaoCaoTongHopAdapter.RecyclerViewHolder> {

        private List<GeneralReport> mGeneralReport;
        private final Context context;

        public BaoCaoTongHopAdapter(Context context, List<GeneralReport> mGeneralReport) {
            this.context = context;
            this.mGeneralReport = mGeneralReport;
        }

        /**
         * Replaces only the reference and does not notify, so the caller must refresh the adapter
         * afterwards.
         */
        public void setListReport(List<GeneralReport> mGeneralReport) {
            this.mGeneralReport = mGeneralReport;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_general_report_v1, parent, false);
            return new RecyclerViewHolder(view);
        }

        @SuppressLint({"SetTextI18n", "DefaultLocale"})
        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            GeneralReport report = mGeneralReport.get(position);
            // Ordinary data row: both fields are present, so it uses normal styling and the row's
            // own values.
            if (report.getSerial() != null && report.getThoiGianXeChay() != null) {
                holder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.tvDate.setTextColor(context.getResources().getColor(R.color.black));
                String dateTime = report.getDateTime().split("T")[0];
                // The date part is split on "-" and its three fields are written in reverse order
                // with "/", so a-b-c becomes c/b/a.
                holder.tvDate.setText((dateTime.split("-")[2] + "/" + dateTime.split("-")[1] + "/" + dateTime.split("-")[0]));

                // Working time is treated as minutes: 135 gives 2 hours and 15 minutes, shown as
                // "02:15:00".
                int hours = report.getThoiGianLamViec() / 60;
                int minute = report.getThoiGianLamViec() % 60;
                String input = "%02d:%02d:00";
                String thoiGianLamViec = String.format(input, hours, minute);
                holder.tvTGLamViec.setText(thoiGianLamViec);
                //Dầu cấp , nhiên liêu tiêu thụ
                holder.tvDMNLieu.setText(String.format("%.1f %s", report.getFuelUse(), context.getString(R.string.str_unit_lit)));
                holder.tvNLieu.setText(String.format("%.1f %s", report.getNhienLieuTieuThu(), context.getString(R.string.str_unit_lit)));

                holder.tvQuangDuong.setText(String.format("%.1f km", report.getDistance()));
                holder.tvSLViPhamQuaThoiGianLaiXe.setText(String.format("%d %s", report.getRun4hSum(), context.getResources().getString(R.string.str_unit_lan)));
                holder.tvSLViPhamQuaThoiGianTrongNgay.setText(String.format("%d %s", report.getRun10hSum(), context.getResources().getString(R.string.str_unit_lan)));
                // Run time for a data row is the server's RunTimeSpan string as given, while the
                // totals row formats the summed ThoiGianXeChay minutes instead.
                holder.tvTGXeChay.setText(report.getRunTimeSpan() + "");//Thời gian xe chạy
                holder.tvDungDo.setText(String.format("%d %s", report.getPauseSum(), context.getResources().getString(R.string.str_unit_lan)));
                holder.tvMoCua.setText(String.format("%d %s", report.getOpenDoorSum(), context.getResources().getString(R.string.str_unit_lan)));
                holder.tvqtd.setText(String.format("%d %s", report.getOverSpeedSum(), context.getResources().getString(R.string.str_unit_lan)));
                holder.backgroundlayout.setBackgroundColor(Color.WHITE);
            } else { //Nếu là tổng cộng
                holder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                // The count in the label is size minus one, excluding the marker row itself, so
                // nine days plus the marker shows 9.
                holder.tvDate.setText(String.format("%s (" + (mGeneralReport.size() - 1) + ")", context.getString(R.string.tong1)));
                //--tô đùm màu xanh tô hàng tổng
                holder.tvDate.setTextColor(context.getResources().getColor(R.color.option_color_dark));
                holder.backgroundlayout.setBackgroundColor(context.getResources().getColor(R.color.option_color));
                float nhienlieu = 0, dauconghi = 0, quangduong = 0;
                int tgXeChay = 0, tgLamViec = 0, lanvphamgioupto4 = 0, lanvphamto10 = 0;
                int dungdo = 0, mocua = 0, qtd = 0;
                //Kiểm tra xem list có tồn tại xe chạy đúng thời gian ko
                for (int i = 0; i < mGeneralReport.size(); i++) {
                    // Uses the same test as the branch above, so only data rows are added and the
                    // marker row never counts itself.
                    if (mGeneralReport.get(i).getSerial() != null && mGeneralReport.get(i).getThoiGianXeChay() != null) { //Chỉ cộng các row dữ liệu, bỏ qua row tổng cộng
                        nhienlieu += mGeneralReport.get(i).getNhienLieuTieuThu();
                        dauconghi += mGeneralReport.get(i).getFuelUse();


                        quangduong += mGeneralReport.get(i).getDistance();


                        lanvphamgioupto4 += mGeneralReport.get(i).getRun4hSum();
                        lanvphamto10 += mGeneralReport.get(i).getRun10hSum();
                        dungdo += mGeneralReport.get(i).getPauseSum();
                        mocua += mGeneralReport.get(i).getOpenDoorSum();
                        qtd += mGeneralReport.get(i).getOverSpeedSum();
                        tgXeChay += mGeneralReport.get(i).getThoiGianXeChay();
                        tgLamViec += mGeneralReport.get(i).getThoiGianLamViec();
                    }
                }

                //Thời gian làm việc
                int houra = tgLamViec / 60;
                // Summed working minutes become hours and minutes. Under 24 hours the format is
                // "HH:MM:00". From 24 hours up the days are split out: 1570 minutes gives 26 hours
                // and 10 minutes, shown as "1 <day unit> 02:10:00".
                int minutea = tgLamViec % 60;
                String thoiGianLV;
                if (houra < 24) {
                    String input = "%02d:%02d:00";
                    thoiGianLV = String.format(input, houra, minutea);
                } else {
                    int ngaylv = houra / 24;
                    int hourlv = houra % 24;
                    String input = "%01d %s %02d:%02d:00";
                    thoiGianLV = String.format(input, ngaylv, Utils.getStringResourceById(R.string.str_unit_day), hourlv, minutea);
                }

                holder.tvTGLamViec.setText(thoiGianLV);
                //nhiên liêu
                String str = String.format("%.1f %s", nhienlieu, context.getString(R.string.str_unit_lit));
                holder.tvNLieu.setText(str);
                //Dầu cấp nhiên liêu
                str = String.format("%.1f %s", dauconghi, context.getString(R.string.str_unit_lit));
                holder.tvDMNLieu.setText(str);
                //Quãng đường
                holder.tvQuangDuong.setText(String.format("%.1f km", quangduong));
                //Số lần vượt quá thời gian lái xe
                str = lanvphamgioupto4 + " " + context.getResources().getString(R.string.str_unit_lan);
                holder.tvSLViPhamQuaThoiGianLaiXe.setText(str);
                //Quá 10 h lái xe
                str = lanvphamto10 + " " + context.getResources().getString(R.string.str_unit_lan);
                holder.tvSLViPhamQuaThoiGianTrongNgay.setText(str);

                //đừng đổ
                holder.tvDungDo.setText(String.format("%d %s", dungdo, context.getResources().getString(R.string.str_unit_lan)));
                //Mở cửa
                holder.tvMoCua.setText(String.format("%d %s", mocua, context.getResources().getString(R.string.str_unit_lan)));
                //Quá tốc độ
                holder.tvqtd.setText(String.format("%d %s", qtd, context.getResources().getString(R.string.str_unit_lan)));
                //Thời gian xe chạy

                int hourb = tgXeChay / 60;
                int minuteb = tgXeChay % 60;
                String thoiGianXC;
                // Run time is totalled the same way: 95 minutes shows "01:35:00", and 1500 minutes
                // (25 hours) shows 1 day, 01:00:00, with the day word written literally in the
                // format.
                if (hourb < 24) {
                    String input = "%02d:%02d:00";
                    thoiGianXC = String.format(input, hourb, minuteb);
                } else {
                    int ngay = hourb / 24;
                    int hour2 = hourb % 24;
                    String input = "%01d ngày %02d:%02d:00";
                    thoiGianXC = String.format(input, ngay, hour2, minuteb);
                }
                holder.tvTGXeChay.setText(thoiGianXC);
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the totals marker, so a non-empty report shows one more row than
            // there are days.
            return mGeneralReport.size();
        }

        /**
         * Holds the row's text views and background layout so binding does not repeat findViewById
         * lookups.
         */
        public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvDate;
            private final TextView tvTGLamViec;
            private final TextView tvTGXeChay;
            private final TextView tvSLViPhamQuaThoiGianLaiXe;
            private final TextView tvSLViPhamQuaThoiGianTrongNgay;
            private final TextView tvNLieu;
            private final TextView tvQuangDuong;
            private final TextView tvMoCua;
            private final TextView tvDungDo;
            private final TextView tvqtd;
            private final LinearLayout backgroundlayout;
            private final TextView tvDMNLieu;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvTGLamViec = itemView.findViewById(R.id.tvTGLamViec);
                tvTGXeChay = itemView.findViewById(R.id.tvTGXeChay);
                tvSLViPhamQuaThoiGianLaiXe = itemView.findViewById(R.id.tvSLViPhamQuaThoiGianLaiXe);
                tvSLViPhamQuaThoiGianTrongNgay = itemView.findViewById(R.id.tvSLViPhamQuaThoiGianTrongNgay);
                tvNLieu = itemView.findViewById(R.id.tvNLieu);
                tvQuangDuong = itemView.findViewById(R.id.tvQuangDuong);
                tvMoCua = itemView.findViewById(R.id.tvMoCua);
                tvDungDo = itemView.findViewById(R.id.tvDungDo);
                tvqtd = itemView.findViewById(R.id.tvqtd);
                backgroundlayout = itemView.findViewById(R.id.backgroundlayout);
                tvDMNLieu = itemView.findViewById(R.id.tvDMNLieu);
            }
        }
    }

    /**
     * Builds a GeneralReport whose counters, distances, fuel and working time are sums over all
     * rows, with run time summed in seconds, and appends it. It then removes every row whose date
     * is null, raises working time to at least run time, sorts by day in the stored direction,
     * appends the empty totals marker and attaches a new adapter.
     */
    private void handleGeneralReport(List<GeneralReport> mListGeneralReports) { //Xứ lý tổng cộng
        GeneralReport generalReport = new GeneralReport();
        float total = 0;
        long total1 = 0;
        float totalFuelUse = 0;
        float nhienLieuTieuThu = 0;

        int totalPauseSum = 0;
        int totalOverSpeedSum = 0;
        int totalOpenDoorSum = 0;
        int totalMayLanhCount = 0;
        int totalMayLanh = 0;
        int totalRun4hSum = 0;
        int totalRun10hSum = 0;

        int totalThoiGianLamViec = 0;

        for (GeneralReport report : mListGeneralReports) {
            totalPauseSum += report.getPauseSum();
            total += report.getDistance();

            totalOverSpeedSum += report.getOverSpeedSum();
            totalOpenDoorSum += report.getOpenDoorSum();
            totalMayLanhCount += report.getMayLanhCount();
            totalMayLanh += report.getTotalMoMayLanh();
            //Số lần chạy quá thời gian lái xe
            totalRun4hSum += report.getRun4hSum();
            //Số lần chạy quá 10 h
            totalRun10hSum += report.getRun10hSum();
            //Dầu cấp
            totalFuelUse += report.getFuelUse();
            //Thời gian xe chạy
            try {
                // RunTimeSpan is parsed as "h:m:s". A value that fails to parse is logged and adds
                // nothing to the total, and the loop carries on.
                total1 += convertStringtoseconds(report.getRunTimeSpan());
                Log.e("TimeRUN", report.getRunTimeSpan() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Nhiên liêu tiêu thụ
            nhienLieuTieuThu += report.getNhienLieuTieuThu();
            //Thời gian làm việc
            totalThoiGianLamViec += report.getThoiGianLamViec();
        }
        generalReport.setPauseSum(totalPauseSum);
        generalReport.setDistance(total);
        generalReport.setOverSpeedSum(totalOverSpeedSum);
        generalReport.setOpenDoorSum(totalOpenDoorSum);
        generalReport.setMayLanhCount(totalMayLanhCount);
        generalReport.setTotalMoMayLanh(totalMayLanh);
        generalReport.setRun4hSum(totalRun4hSum);
        generalReport.setRun10hSum(totalRun10hSum);
        generalReport.setFuelUse(totalFuelUse);
        generalReport.setNhienLieuTieuThu(nhienLieuTieuThu);
        generalReport.setThoiGianLamViec(totalThoiGianLamViec);
        // Total seconds are split into hours, minutes and seconds: 9005 s gives 2 h, (9005 % 3600)
        // / 60 = 30 min and 9005 % 60 = 5 s, shown as "02:30:05".
        int time2 = (int) total1;
        int gio = time2 / 3600;
        int phut = (int) (total1 % 3600L) / 60;
        int giay = time2 % 60;
        generalReport.setRunTimeSpan(String.format("%02d:%02d:%02d", gio, phut, giay));//Thời gian xe chạy
        mListGeneralReports.add(generalReport);   //Thêm row cuối cùng là tính toán

        //Xóa các row không có ngày (row tổng cộng)
        for (int position = 0; position < mListGeneralReports.size(); position++) {
            if (mListGeneralReports.get(position).getDateTime() == null) {
                mListGeneralReports.remove(mListGeneralReports.get(position));
                position--;
            }
        }
        //Thời gian làm việc phải lớn hơn hoặc bằng thời gian xe chạy
        for (int x = 0; x < mListGeneralReports.size(); x++) {
            if (mListGeneralReports.get(x).getThoiGianLamViec().intValue() < mListGeneralReports.get(x).getThoiGianXeChay().intValue()) {
                mListGeneralReports.get(x).setThoiGianLamViec(mListGeneralReports.get(x).getThoiGianXeChay().intValue());
            }
        }

        // sortCheck true sorts oldest day first and false sorts newest first, matching the last
        // choice made in the sort sheet.
        if (TabBaoCaoActivity.sortCheck)
            Collections.sort(mListGeneralReports, new Comparator<GeneralReport>() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public int compare(GeneralReport lhs, GeneralReport rhs) {
                    String lhsstring = lhs.getDateTime();
                    String lhsstring1 = lhsstring.split("T")[0];
                    Date date1 = FeatureActivity1.convertStringToDateOriginal(lhsstring1);

                    String rhsstring = rhs.getDateTime();
                    String rhsstring1 = rhsstring.split("T")[0];
                    Date date2 = FeatureActivity1.convertStringToDateOriginal(rhsstring1);

                    // Each date is converted to whole seconds and subtracted, so an earlier lhs
                    // gives a negative result and ascends.
                    return (int) (date1.getTime() / 1000) - (int) (date2.getTime() / 1000);
                }
            });
        else
            Collections.sort(mListGeneralReports, new Comparator<GeneralReport>() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public int compare(GeneralReport lhs, GeneralReport rhs) {
                    String rhsstring = rhs.getDateTime();
                    String rhsstring1 = rhsstring.split("T")[0];
                    Date date2 = FeatureActivity1.convertStringToDateOriginal(rhsstring1);

                    String lhsstring = lhs.getDateTime();
                    String lhsstring1 = lhsstring.split("T")[0];
                    Date date1 = FeatureActivity1.convertStringToDateOriginal(lhsstring1);

                    return (int) (date2.getTime() / 1000) - (int) (date1.getTime() / 1000);
                }
            });

        //Thêm row cuối cùng là tính toán
        if (mListGeneralReports.size() > 0) {
            mListGeneralReports.add(new GeneralReport(null, null));
        }
        if (getActivity() != null) {
            // A fresh adapter is built on every successful load over the current list object and
            // replaces the previous one on the RecyclerView.
            baoCaoTongHopAdapter = new BaoCaoTongHopAdapter(getContext(), mListGeneralReports);
            recyclerView.setAdapter(baoCaoTongHopAdapter);
        }
    }

    /**
     * Splits on ":" and reads the first three parts as hours, minutes and seconds, so "01:02:03"
     * gives 3600 + 120 + 3 = 3723. Fewer than three parts or a non-numeric part throws, and the
     * caller catches it.
     */
    private long convertStringtoseconds(String duration) {
        long seconds;
        String delims = ":";
        String[] tokens = duration.split(delims);
        int hours = Integer.parseInt(tokens[0]);
        int minutes = Integer.parseInt(tokens[1]);
        seconds = Integer.parseInt(tokens[2]);
        seconds = (3600L * hours) + (60L * minutes) + seconds;
        return seconds;
    }
}
