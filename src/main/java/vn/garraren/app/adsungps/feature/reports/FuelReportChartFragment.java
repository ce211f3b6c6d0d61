/*
 * Shows a vehicle's fuel report for a chosen period as two line charts: fuel against rounded
 * distance, and fuel and speed against time, with start, remaining and consumed fuel beside them.
 * A tap on view checks that the period spans zero to one day, opens the loading dialog and fetches
 * chart points after a two-second delay. A non-empty reply is sorted, turned into series on a
 * worker thread and drawn on the UI thread, and then a second request fetches the summary rows
 * used for the consumption figure. Points, built series, tank size and time base live in static
 * fields. Together with state read from TabBaoCaoNhienLieuActivity, they let a new view or a tab
 * switch redraw without fetching. The reloadchart flags record which series are already built, and
 * because the dialog helper toggles, each request opens the dialog once and closes it once.
 */
package vn.garraren.app.adsungps.feature.reports;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.androidbolts.topsheet.TopSheetBehavior;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.BcNhienLieuTranfer;
import vn.garraren.app.adsungps.network.model.BcNhienLieuTranferResponse;
import vn.garraren.app.adsungps.network.model.TongHopNLTranfer;
import vn.garraren.app.adsungps.network.model.TongHopNLTranferResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;

/**
 * Registered as the tap listener on both charts, so a selected point's tagged text can be shown in
 * a marker.
 */
public class FuelReportChartFragment extends Fragment implements OnChartValueSelectedListener {

    /**
     * Keys for the argument bundle filled by getInstance.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LineChart lineChart1, lineChart2;
    private TextView tvNLTruocKhiChay, tvNLConLai, tvNLTieuThu;
    /**
     * Set from view creation or onStart until onDestroy; showLoadChart and the no-data text only
     * act while it is true.
     */
    boolean active = false;
    private String mParam1;
    private String mParam2;
    public static TextView tvThongBao;
    /**
     * Last fetched chart points, static so a recreated view and the tab listener can reuse them;
     * each successful fetch replaces the reference rather than refilling the list.
     */
    public static List<BcNhienLieuTranfer> listNhienLieuReportByChart = new ArrayList<>();
    /**
     * Tank size from the chart reply; when above zero both charts cap their left axis at this plus
     * 100, e.g. 200 gives a maximum of 300.
     */
    private static int dungTichBinh = 0;
    public static RelativeLayout detailChart;
    public static LinearLayout llRadio;
    public static LinearLayout tab1, tab2;
    /**
     * elapsedRealtime of the last accepted tap, for the one-second guard in btnViewOnClick.
     */
    private long mLastClickTime = 0;
    /**
     * True while a fetch is queued or in flight, so a second tap cannot start another; every
     * callback path and every refused range clears it.
     */
    boolean click = false;
    private SegmentedButtonGroup segQuangDuong;
    private RadioButton radQuangDuong;
    /**
     * Built series: yVals for the distance chart, yNlieuVals and yVtocVals for fuel and speed on
     * the time chart; worker threads write them and the UI thread reads them inside runOnUiThread.
     */
    public static ArrayList<Entry> yVals = new ArrayList<>();
    public static ArrayList<Entry> yNlieuVals = new ArrayList<>();
    public static ArrayList<Entry> yVtocVals = new ArrayList<>();
    /**
     * First point's getxTime, subtracted from every time-chart x and added back by the axis
     * formatter. A float holding a raw value near 2^40 ms would move in steps of 2^17 ms, about
     * two minutes, while offsets within one day stay below 2^27 and keep steps of a few ms.
     */
    private static long xTimeBase = 0;
    /**
     * Each is true once its series is built for the current points; a new fetch clears both, and a
     * false flag makes handleNhienLieuReportChart rebuild that series.
     */
    public static boolean reloadchart1, reloadchart2;
    private AlertDialog loadingChart;

    public FuelReportChartFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the two strings in the argument bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static FuelReportChartFragment getInstance(String param1, String param2) {
        FuelReportChartFragment fuelFragment = new FuelReportChartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fuelFragment.setArguments(args);
        return fuelFragment;
    }

    /**
     * Must run before any showLoadChart call, which dereferences loadingChart.
     */
    private void createLoad() {
        loadingChart = new LoadingAlertDialog().createLoadingDialog(getActivity());
    }

    /**
     * Toggles rather than shows: a call while the dialog is open closes it, so the request flow
     * depends on exactly one call to open and one to close. Does nothing once active is false.
     */
    private void showLoadChart() {
        if (active) {
            if (!loadingChart.isShowing()) {
                loadingChart.show();
            } else {
                loadingChart.dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fuel_report_chart, container, false);
        createLoad();
        // addControl has to come before setUpLoadData, which writes to the views it looks up.
        addControl(view);
        TabBaoCaoNhienLieuActivity.topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);
        active = true;
        // Redraws cached points when the view is built again after an earlier fetch.
        setUpLoadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }


    /**
     * Bound to the thread that creates the fragment, normally the main thread, so the worker in
     * handleNhienLieuReportChartbanDau can post the dialog dismissal back to the UI thread.
     */
    private final Handler handlerFu = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingChart != null && loadingChart.isShowing()) {
            loadingChart.dismiss();
        }
        active = false;
        // Drops a fetch still waiting out its two-second delay and any queued dismissal, so
        // neither runs on a destroyed fragment.
        handlerFu.removeCallbacksAndMessages(null);
    }

    /**
     * Acts only when a device is chosen, checkReportChart is false and points are cached. It
     * redraws with redrawOnly true (no rebuild, no animation), takes start and end fuel from the
     * first and last cached points and recomputes consumption from the activity's summary rows.
     * handleNhienLieuReportChart sorts the list first, so first and last follow that order.
     */
    private void setUpLoadData() {
        if (TabBaoCaoNhienLieuActivity.deviceClick != null) {
            if (TabBaoCaoNhienLieuActivity.checkReportChart == false) {
                if (listNhienLieuReportByChart.size() > 0) {
                    detailChart.setVisibility(View.VISIBLE);
                    llRadio.setVisibility(View.VISIBLE);
                    handleNhienLieuReportChart(listNhienLieuReportByChart, true);
                    daungay = 0;
                    cuoingay = 0;
                    daungay = listNhienLieuReportByChart.get(0).getFuel();//fuel start
                    cuoingay = listNhienLieuReportByChart.get(listNhienLieuReportByChart.size() - 1).getFuel();//fuel end
                    // Math.round of a float gives an int to match %d, e.g. 45.6 shows as "46 L".
                    tvNLTruocKhiChay.setText(String.format("%d %s", Math.round(daungay), "L"));
                    tvNLConLai.setText(String.format("%d %s", Math.round(cuoingay), "L"));
                    DetailFuel(TabBaoCaoNhienLieuActivity.listNhienLieuReport);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    public void btnViewOnClick() {
        // Taps within 1000 ms of the last accepted one are dropped before any other check.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000l) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Skipped while a request is pending or no device is chosen; only the keyboard step at the
        // end still runs.
        if (!click && TabBaoCaoNhienLieuActivity.deviceClick != null) {
            click = true;
            long timeFrom = FeatureActivity1.convertStringToDateFormatApi(TabBaoCaoNhienLieuActivity.dateTimeFrom).getTime();
            long timeTo = FeatureActivity1.convertStringToDateFormatApi(TabBaoCaoNhienLieuActivity.dateTimeTo).getTime();
            // Span in fractional days: 08:00 to 20:00 gives 0.5, and 08:00 to 08:00 the next day
            // gives exactly 1, which is still allowed; one more minute gives about 1.0007 and is
            // refused.
            double diffInDays = (double) (timeTo - timeFrom) / (1000 * 60 * 60 * 24);
            WarningDialog warningDialog = new WarningDialog(getActivity());
            if (diffInDays <= 1) {
                // An end before the start gets its own message and never opens the loading dialog.
                if (diffInDays < 0) {
                    warningDialog.startLoadingAlertDialog();
                    warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                    warningDialog.setContent(getString(R.string.time_warning1));
                    warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                    click = false;
                    return;
                } else {
                    // Opens the loading dialog; whichever callback of getNhienLieuReportByChartR
                    // ends the request closes it.
                    showLoadChart();
                    Runnable runnabledelay = new Runnable() {
                        @Override
                        public void run() {
                            getNhienLieuReportByChartR(FeatureActivity1.companySelected.getId(), TabBaoCaoNhienLieuActivity.deviceClick.getSerial(), TabBaoCaoNhienLieuActivity.dateTimeFrom, TabBaoCaoNhienLieuActivity.dateTimeTo);
                            // Cleared once the request is enqueued, so a later onCreateView
                            // redraws the cached points through setUpLoadData.
                            TabBaoCaoNhienLieuActivity.checkReportChart = false;
                        }
                    };
                    // The fetch starts 2000 ms later; onDestroy cancels it if the fragment goes
                    // first.
                    handlerFu.postDelayed(runnabledelay, 2000);
                }

            } else {
                warningDialog.startLoadingAlertDialog();
                warningDialog.setTitle(getString(R.string.dialog_invalid_time));
                // The chart name is set in bold italics inside the warning text through
                // Html.fromHtml.
                warningDialog.setContent(Html.fromHtml(String.format(getString(R.string.fuel_report_chart_warning), "<b><i>" + getString(R.string.fuel_report_chart) + "</i></b>")));
                warningDialog.setPisitiveButton(getString(R.string.ok), view -> warningDialog.dissmissDialog());
                click = false;
            }
        }
        // Runs on every tap that passed the time guard, accepted or not, and hides the soft
        // keyboard.
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

    /**
     * Fetches summary rows for the same device and period and passes them to DetailFuel. The
     * activity's list is emptied first, so after a failure or a status other than 1 it stays empty
     * and DetailFuel does not run.
     */
    private void layNhienLieu(int companyId, String serial, String startTime, String endTime) {
        TabBaoCaoNhienLieuActivity.listNhienLieuReport.clear();
        List<String> listSerials = new ArrayList<>();
        listSerials.add(serial);
        API.getAPIMainService().getNhienLieuLog(MyApp.token, companyId, listSerials,
                startTime, endTime).enqueue(new Callback<TongHopNLTranferResponse>() {
            @Override
            public void onResponse(Call<TongHopNLTranferResponse> call, retrofit2.Response<TongHopNLTranferResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1 && response.body().getTongHopNlTranfers() != null) {
                        // The reply list replaces the shared one instead of being copied into it.
                        TabBaoCaoNhienLieuActivity.listNhienLieuReport = response.body().getTongHopNlTranfers();
                        DetailFuel(TabBaoCaoNhienLieuActivity.listNhienLieuReport);
                    }
                }
            }

            @Override
            public void onFailure(Call<TongHopNLTranferResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Fuel at the first and last sorted chart points; DetailFuel reads them, so both callers set
     * them before it runs.
     */
    float daungay = 0;
    float cuoingay = 0;

    /**
     * Splits each row's getFuelValue text on ';', skips blank pieces, parses the rest as doubles
     * and sums only the positive ones as added fuel. Consumption is start minus end plus that sum:
     * start 80, end 50 and pieces "20;-5;" give 30 + 20 = 50 L. A piece that is not a number makes
     * parseDouble throw NumberFormatException.
     */
    private void DetailFuel(List<TongHopNLTranfer> list) {
        List<Double> yvalue = new ArrayList<>();
        int count = 0;
        for (int x = 0; x < list.size(); x++) {
            // A null value counts as zero pieces, so that row adds nothing.
            count = list.get(x).getFuelValue() != null ? list.get(x).getFuelValue().toString().split(";").length : 0;
            for (int i = 0; i < count; i++) {
                if (!list.get(x).getFuelValue().toString().split(";")[i].trim().equals("")) {
                    yvalue.add(Double.parseDouble(list.get(x).getFuelValue().toString().split(";")[i].trim()));
                }
            }
        }
        double tieuthu = 0;
        double doDau = 0;
        for (int j = 0; j < yvalue.size(); j++) {
            if (yvalue.get(j) > 0) {
                doDau += yvalue.get(j);
            }
        }

        tieuthu = (daungay - cuoingay) + doDau;
        Log.d("DateTime", " " + (daungay - cuoingay) + "/" + doDau);
        // A negative result, such as end fuel above start with no positive pieces, shows as 0 L.
        tvNLTieuThu.setText("" + Math.round(tieuthu < 0 ? 0 : tieuthu) + " L");
    }

    /**
     * Used after a fresh fetch. It builds the distance series and the time series on one worker
     * thread, whichever tab is visible, then draws only the visible tab on the UI thread. The sort
     * runs on the calling thread before the worker starts, so callers that read first and last
     * points right after this call see sorted order. The list must not be empty, because the first
     * point supplies the time base.
     */
    private void handleNhienLieuReportChartbanDau(List<BcNhienLieuTranfer> list, boolean redrawOnly) {
        Collections.sort(list);
        tvThongBao.setVisibility(View.GONE);
        if (segQuangDuong.getPosition() == 0) {
            tab1.setVisibility(View.VISIBLE);
            tab2.setVisibility(View.GONE);
        } else {
            tab1.setVisibility(View.GONE);
            tab2.setVisibility(View.VISIBLE);
        }
        Thread threadFu = new Thread(() -> {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            ArrayList<Entry> vals = new ArrayList<>();
            // The distance series uses the thinned list from filterData; the time series below
            // uses every point.
            List<BcNhienLieuTranfer> listSort = filterData(list);
            for (int i = 0; i < listSort.size(); i++) {
                long time = TimeUnit.MILLISECONDS.toMillis((listSort.get(i).getxTime()));
                String date = formatter.format(new Date(time));
                // Divided by 1000 and rounded to a whole number, e.g. 12499 gives 12 and 12500
                // gives 13; filterData compares the same rounded values.
                float km = Math.round(listSort.get(i).getTichLuyKm() / 1000.0);
                float fuel = Math.round(listSort.get(i).getFuelFollowKm());
                // Tag 0 marks a distance point; CustomMarkerView splits this text on ';' and shows
                // fields 1, 3 and 4. Dividing speed by 1.0 makes it a double for %.1f.
                String data = String.format("0;Nl: %.1f;Vt: %.1f;Km: %.1f;Tg: %s", fuel, listSort.get(i).getSpeed() / 1.0, km, date + "      ");
                vals.add(new Entry(km, fuel, data));
            }
            yVals = vals;
            ArrayList<Entry> nlieuVals = new ArrayList<>();
            ArrayList<Entry> vtocVals = new ArrayList<>();
            long base = list.get(0).getxTime();
            for (int i = 0; i < list.size(); i++) {
                long time = TimeUnit.MILLISECONDS.toMillis((list.get(i).getxTime()));
                String date = formatter.format(new Date(time));
                float km = Math.round(list.get(i).getTichLuyKm() / 1000.0);
                float fuels = Math.round(list.get(i).getFuel());
                String data = String.format(";Nl: %.1f;Vt: %.1f;Km: %.1f;Tg: %s", fuels, list.get(i).getSpeed() / 1.0, km, date + "     ");
                // On the time charts, x is the offset in milliseconds from the first getxTime,
                // which the axis formatter adds back and turns into HH:mm. Both series share the
                // same text after their tag.
                nlieuVals.add(new Entry(list.get(i).getxTime() - base, fuels, "1" + data));
                vtocVals.add(new Entry(list.get(i).getxTime() - base, list.get(i).getSpeed(), "2" + data));
            }
            xTimeBase = base;
            yNlieuVals = nlieuVals;
            yVtocVals = vtocVals;
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (segQuangDuong.getPosition() == 0) {
                        setData(yVals);
                        linechartByDistance(redrawOnly);
                    } else {
                        lineChartViewByTime(redrawOnly);
                        setDataByTime(yNlieuVals, yVtocVals);
                    }
                });
            }
            // Both flags are set after the draw is posted, so a later tab switch only redraws.
            reloadchart1 = true;
            reloadchart2 = true;
            // Closes the dialog opened by btnViewOnClick; the isShowing check stops this from
            // reopening it, which showLoadChart would do.
            handlerFu.post(() -> {
                if (active && loadingChart.isShowing()) {
                    loadingChart.dismiss();
                }
            });
        });
        threadFu.start();
    }

    /**
     * With more than two points, keeps the first point plus both points of every neighbouring pair
     * whose rounded distances differ, in a new list. Rounded km [0,0,0,1] give points 0, 2 and 3,
     * and all-equal distances give only the first point. Lists of two or fewer points come back as
     * the same object.
     */
    public List<BcNhienLieuTranfer> filterData(List<BcNhienLieuTranfer> list) {
        List<BcNhienLieuTranfer> flist = new ArrayList<>();
        if (list.size() > 2) {
            for (int i = 0; i < list.size(); i++) {
                float km1 = Math.round(list.get(i).getTichLuyKm() / 1000.0);
                if (i < list.size() - 1) {
                    float km2 = Math.round(list.get(i + 1).getTichLuyKm() / 1000.0);
                    if (km1 != km2) {
                        flist.add(list.get(i));
                        flist.add(list.get(i + 1));
                    } else if (flist.size() == 0) {
                        flist.add(list.get(i));
                    }
                }
            }
            if (flist.size() > 0) {
                return flist;
            } else {
                return list;
            }
        } else {
            return list;
        }
    }

    /**
     * Looks up the views and puts them in the waiting state: tabs, summary box and radio row
     * hidden, the prompt text shown. The static view fields are overwritten, so they always refer
     * to the latest inflated view.
     */
    private void addControl(View v) {

        tab1 = (LinearLayout) v.findViewById(R.id.tab1);
        tab2 = (LinearLayout) v.findViewById(R.id.tab2);
        tab1.setVisibility(View.GONE);
        tab2.setVisibility(View.GONE);
        //chart1
        lineChart1 = (LineChart) v.findViewById(R.id.linechart);
        lineChart1.setNoDataText("");
        //chart2
        lineChart2 = (LineChart) v.findViewById(R.id.linechart2);
        lineChart2.setNoDataText("");
        tvThongBao = (TextView) v.findViewById(R.id.tvThongBao);
        tvThongBao.setVisibility(View.VISIBLE);
        tvThongBao.setText(Html.fromHtml(getString(R.string.report_chart_click_view)));
        llRadio = (LinearLayout) v.findViewById(R.id.llRadio);
        llRadio.setVisibility(View.GONE);
        tvNLTruocKhiChay = (TextView) v.findViewById(R.id.tvNLTruocKhiChay);
        tvNLConLai = (TextView) v.findViewById(R.id.tvNLConLai);
        tvNLTieuThu = (TextView) v.findViewById(R.id.tvNLTieuThu);
        detailChart = (RelativeLayout) v.findViewById(R.id.detailChart);
        detailChart.setVisibility(View.GONE);
        segQuangDuong = (SegmentedButtonGroup) v.findViewById(R.id.segmentGroup);
        // Starts on the tab stored in the activity's tabSelect, without animation.
        segQuangDuong.setPosition(TabBaoCaoNhienLieuActivity.tabSelect, false);
        segQuangDuong.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                // Switching tabs passes redrawOnly=false. Series already marked ready are only
                // redrawn, and the others are built first.
                if (FuelReportChartFragment.listNhienLieuReportByChart.size() > 0) {
                    handleNhienLieuReportChart(FuelReportChartFragment.listNhienLieuReportByChart, false);
                }
            }
        });
        radQuangDuong = (RadioButton) v.findViewById(R.id.radQuangDuong);

    }

    /**
     * Styles chart 1 with a left axis from 0, no right axis and no description, then redraws it.
     * It animates for a rebuild (redrawOnly false) or when the distance series is not yet marked
     * built; a plain redraw of built data skips the animation.
     */
    private void linechartByDistance(boolean redrawOnly) {
        lineChart1.setDrawGridBackground(false);
        Legend l = lineChart1.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        lineChart1.setTouchEnabled(true);
        lineChart1.setDragEnabled(true);
        lineChart1.setScaleEnabled(true);
        lineChart1.getDescription().setEnabled(false);
        YAxis leftAxis = lineChart1.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinValue(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        lineChart1.getAxisRight().setEnabled(false);
        XAxis xAxis = lineChart1.getXAxis();
        xAxis.setDrawGridLines(false);
        if (redrawOnly == false || reloadchart1 == false) {
            lineChart1.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        }
        lineChart1.invalidate();
    }

    /**
     * Styles chart 2 with HH:mm labels on x, a left axis from 0 and no right axis. Unlike chart 1,
     * its animation depends only on redrawOnly.
     */
    public void lineChartViewByTime(boolean redrawOnly) {
        lineChart2.setDrawGridBackground(true);
        Description description = new Description();
        description.setText("");
        lineChart2.setDescription(description);
        Legend l = lineChart2.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        lineChart2.setTouchEnabled(true);
        lineChart2.setDragEnabled(true);
        lineChart2.setScaleEnabled(true);
        // xAxis
        final XAxis xAxis = lineChart2.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(Color.rgb(255, 192, 56));
        xAxis.setEnabled(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            // Labels use the device's default time zone.
            private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Adds the shared base back to the float offset; an offset of 5,400,000 ms shows
                // the clock time an hour and a half after the first point.
                long milliSeconds = xTimeBase + (long) value;
                long timteMiliseconds = TimeUnit.MILLISECONDS.toMillis(milliSeconds);
                return mFormat.format(new Date(timteMiliseconds));
            }
        });
        // leftAxis
        YAxis leftAxis = lineChart2.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setSpaceMin(50f);
        leftAxis.removeAllLimitLines();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        //righAxis
        lineChart2.getAxisRight().setEnabled(false);
        if (redrawOnly == false) {
            lineChart2.animateX(2500);
        }
        lineChart2.invalidate();
    }

    /**
     * Starts a new chart fetch. Both built flags are cleared and the cached points emptied before
     * the call, so a tab switch during the request finds nothing to draw. A status-1 reply with
     * points shows the views, stores tank size, builds the charts, fills start and end fuel and
     * then chains layNhienLieu. An empty reply shows the no-data state, and another status or an
     * unsuccessful reply only closes the dialog.
     */
    private void getNhienLieuReportByChartR(int companyId, String serial, String startTime, String endTime) {
        reloadchart1 = false;
        reloadchart2 = false;
        listNhienLieuReportByChart.clear();
        List<String> listSerials = new ArrayList<>();
        listSerials.add(serial);
        API.getAPIMainService().getBaoCaoNhienLieuChart(MyApp.token, companyId, listSerials,
                startTime, endTime).enqueue(new Callback<BcNhienLieuTranferResponse>() {
            @Override
            public void onResponse(Call<BcNhienLieuTranferResponse> call, retrofit2.Response<BcNhienLieuTranferResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        listNhienLieuReportByChart = response.body().getBcNhienLieuTranfers();
                        if (listNhienLieuReportByChart.size() > 0) {
                            tab1.setVisibility(View.VISIBLE);
                            tab2.setVisibility(View.VISIBLE);
                            detailChart.setVisibility(View.VISIBLE);
                            llRadio.setVisibility(View.VISIBLE);
                            dungTichBinh = response.body().getDungTichBinh();
                            handleNhienLieuReportChartbanDau(listNhienLieuReportByChart, false);
                            daungay = 0;
                            cuoingay = 0;
                            daungay = listNhienLieuReportByChart.get(0).getFuel();//fuel start
                            cuoingay = listNhienLieuReportByChart.get(listNhienLieuReportByChart.size() - 1).getFuel();//fuel end
                            tvNLTruocKhiChay.setText(String.format("%d %s", Math.round(daungay), "L"));
                            tvNLConLai.setText(String.format("%d %s", Math.round(cuoingay), "L"));
                            // The summary fetch starts only after daungay and cuoingay are set,
                            // because its callback hands rows to DetailFuel, which reads them.
                            layNhienLieu(companyId, serial, startTime, endTime);
                        } else {
                            detailChart.setVisibility(View.GONE);
                            llRadio.setVisibility(View.GONE);
                            tab1.setVisibility(View.GONE);
                            tab2.setVisibility(View.GONE);
                            tvThongBao.setVisibility(View.VISIBLE);
                            if (active)
                                tvThongBao.setText(getString(R.string.not_found_data));
                            // The views are hidden in any case; the no-data text is set only while
                            // active.
                            showLoadChart();
                        }


                    } else {
                        showLoadChart();
                    }

                } else {
                    // A 401 reply finishes the hosting activity before the dialog is toggled.
                    if (response.code() == 401) {
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).finish();
                    }
                    showLoadChart();
                }
                // Every response path resets click and dismisses the dialog shown in
                // btnViewOnClick once.
                click = false;
            }

            @Override
            public void onFailure(Call<BcNhienLieuTranferResponse> call, Throwable t) {
                click = false;
                showLoadChart();
                // A host lookup failure is shown as a lost connection; any other failure puts the
                // views in the no-data state.
                if (t instanceof UnknownHostException) {
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    detailChart.setVisibility(View.GONE);
                    llRadio.setVisibility(View.GONE);
                    tab1.setVisibility(View.GONE);
                    tab2.setVisibility(View.GONE);
                    tvThongBao.setVisibility(View.VISIBLE);
                    if (active)
                        tvThongBao.setText(getString(R.string.not_found_data));
                }
            }
        });
    }

    /**
     * When redrawOnly is true, the series already built are drawn on the UI thread with no rebuild
     * and no animation. When it is false, a worker thread rebuilds them, but only if the matching
     * reloadchart flag is false.
     */
    private void handleNhienLieuReportChart(List<BcNhienLieuTranfer> list, boolean redrawOnly) {
        Collections.sort(list);
        tvThongBao.setVisibility(View.GONE);
        if (segQuangDuong.getPosition() == 0) {
            tab1.setVisibility(View.VISIBLE);
            tab2.setVisibility(View.GONE);
            // The series are built off the UI thread and the drawing is posted back; the tab index
            // is then saved in the activity so a recreated view opens on the same tab.
            if (!redrawOnly) {
                Thread threadFu = new Thread(() -> {
                    if (reloadchart1 == false) {
                        ArrayList<Entry> vals = new ArrayList<>();
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        List<BcNhienLieuTranfer> listSort = filterData(list);
                        for (int i = 0; i < listSort.size(); i++) {
                            long time = TimeUnit.MILLISECONDS.toMillis((listSort.get(i).getxTime()));
                            String date = formatter.format(new Date(time));
                            float km = Math.round(listSort.get(i).getTichLuyKm() / 1000.0);
                            float fuel = Math.round(listSort.get(i).getFuelFollowKm());
                            String data = String.format("0;Nl: %.1f;Vt: %.1f;Km: %.1f;Tg: %s", fuel, listSort.get(i).getSpeed() / 1.0, km, date);
                            vals.add(new Entry(km, fuel, data));
                        }
                        yVals = vals;
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            linechartByDistance(redrawOnly);
                            setData(yVals);
                        });
                    }
                    // Read by addControl when the next view is built.
                    TabBaoCaoNhienLieuActivity.tabSelect = 0;
                });
                threadFu.start();
            } else {
                linechartByDistance(redrawOnly);
                setData(yVals);
            }
        } else {
            tab1.setVisibility(View.GONE);
            tab2.setVisibility(View.VISIBLE);
            if (!redrawOnly) {
                Thread threadFu = new Thread(() -> {
                    if (reloadchart2 == false) {
                        ArrayList<Entry> nlieuVals = new ArrayList<>();
                        ArrayList<Entry> vtocVals = new ArrayList<>();
                        // Needs at least one point; both callers check the list size before
                        // calling.
                        long base = list.get(0).getxTime();
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        for (int i = 0; i < list.size(); i++) {
                            long time = TimeUnit.MILLISECONDS.toMillis((list.get(i).getxTime()));
                            String date = formatter.format(new Date(time));
                            float km = Math.round(list.get(i).getTichLuyKm() / 1000.0);
                            float fuels = Math.round(list.get(i).getFuel());
                            String data = String.format(";Nl: %.1f;Vt: %.1f;Km: %.1f;Tg: %s", fuels, list.get(i).getSpeed() / 1.0, km, date);
                            nlieuVals.add(new Entry(list.get(i).getxTime() - base, fuels, "1" + data));
                            vtocVals.add(new Entry(list.get(i).getxTime() - base, list.get(i).getSpeed(), "2" + data));
                        }
                        xTimeBase = base;
                        yNlieuVals = nlieuVals;
                        yVtocVals = vtocVals;
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            lineChartViewByTime(redrawOnly);
                            setDataByTime(yNlieuVals, yVtocVals);
                        });
                    }
                    TabBaoCaoNhienLieuActivity.tabSelect = 1;
                });
                threadFu.start();
            } else {
                lineChartViewByTime(redrawOnly);
                setDataByTime(yNlieuVals, yVtocVals);
            }
        }
    }

    /**
     * Wraps the distance points in one filled dataset, attaches it to chart 1 and registers this
     * fragment for taps. Marking reloadchart1 here records that the series is drawn, so the next
     * request only redraws.
     */
    private void setData(ArrayList<Entry> values) {
        LineDataSet set1;
        set1 = new LineDataSet(values, getString(R.string.fuel_nl_theo_qduong));
        set1.setColor(getActivity().getResources().getColor(R.color.option_color_dark));
        set1.setCircleColor(Color.BLACK);
        set1.setLineWidth(1.5f);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setFillAlpha(65);
        set1.setDrawFilled(true);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData lineData = new LineData(dataSets);
        lineChart1.setData(lineData);
        lineChart1.setOnChartValueSelectedListener(this);
        lineChart1.setHighlightPerTapEnabled(true);
        if (dungTichBinh > 0) {
            lineChart1.getAxisLeft().setAxisMaximum(dungTichBinh + 100);
        }
        reloadchart1 = true;
    }

    /**
     * Puts fuel (black, unfilled) and speed (red, filled) on chart 2, both against the left axis,
     * so speed shares the fuel scale and the tank-based maximum.
     */
    private void setDataByTime(ArrayList<Entry> values1, ArrayList<Entry> values2) {
        LineDataSet setNLNew;
        setNLNew = new LineDataSet(values1, getString(R.string.fuel_nl_theo_thoi_gian));
        setNLNew.setColor(Color.BLACK);
        setNLNew.setCircleColor(Color.BLACK);
        setNLNew.setLineWidth(1.5f);
        setNLNew.setDrawCircles(false);
        setNLNew.setDrawValues(false);
        setNLNew.setFillAlpha(65);
        ArrayList<ILineDataSet> dataSetsNew = new ArrayList<>();
        dataSetsNew.add(setNLNew);
        LineDataSet setVtocNew;
        setVtocNew = new LineDataSet(values2, getString(R.string.fuel_vtoc_theo_thoi_gian));
        setVtocNew.setColor(Color.RED);
        setVtocNew.setCircleColor(Color.RED);
        setVtocNew.setLineWidth(1.5f);
        setVtocNew.setDrawCircles(false);
        setVtocNew.setDrawValues(false);
        setVtocNew.setFillAlpha(65);
        setVtocNew.setDrawFilled(true);
        dataSetsNew.add(setVtocNew);
        LineData lineData = new LineData(dataSetsNew);
        lineChart2.setData(lineData);
        lineChart2.setOnChartValueSelectedListener(this);
        lineChart2.setHighlightPerTapEnabled(true);
        if (dungTichBinh > 0) {
            lineChart2.getAxisLeft().setAxisMaximum(dungTichBinh + 100);
        }
        reloadchart2 = true;
    }

    /**
     * Builds a marker from the tapped point's tagged text and gives a copy to each chart; only the
     * chart holding the highlight draws it. The tag inside the text, not the chart, decides which
     * fields appear.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        String data = (String) e.getData();
        Log.e("showtest", "Data: " + data);
        String message = String.format(Locale.ENGLISH, "%s", data); // <-- the text you want to display
        CustomMarkerView marker = new CustomMarkerView(getContext(), message, R.layout.marker_chart);

        String message2 = String.format(Locale.ENGLISH, "%s", data); // <-- the text you want to display
        CustomMarkerView marker2 = new CustomMarkerView(getContext(), message2, R.layout.marker_chart);

        lineChart1.setMarkerView(marker);
        lineChart2.setMarkerView(marker2);
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Shows three fields of the ';'-separated text of a chart entry, chosen by the tag in field 0.
     */
    public static class CustomMarkerView extends MarkerView {

        private TextView tvNL, tvQD, tvTG;
        private String mContent;

        public CustomMarkerView(Context context, String content, int layoutResource) {
            super(context, layoutResource);
            tvNL = (TextView) findViewById(R.id.tvNL);
            tvQD = (TextView) findViewById(R.id.tvQD);
            tvTG = (TextView) findViewById(R.id.tvTG);
            mContent = content;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // After the split, field 0 is the tag, 1 fuel, 2 speed, 3 distance and 4 time. Tags 0
            // and 1 put fuel on the first line and tag 2 puts speed there, so "2;Nl: 40.0;Vt:
            // 35.0;Km: 12.0;Tg: 08:15:00" shows "Vt: 35.0". An unknown tag leaves the texts as
            // they were.
            switch (mContent.split(";")[0]) {
                case "0":
                    tvNL.setText(mContent.split(";")[1]);
                    Log.e("showtest", "Thoi gian: " + mContent.split(";")[1]);
                    tvQD.setText(mContent.split(";")[3]);
                    Log.e("showtest", "Thoi gian: " + mContent.split(";")[3]);
                    tvTG.setText(mContent.split(";")[4]);
                    Log.e("showtest", "Thoi gian: " + tvTG.getText());
                    break;
                case "1":
                    tvNL.setText(mContent.split(";")[1]);
                    tvQD.setText(mContent.split(";")[3]);
                    tvTG.setText(mContent.split(";")[4]);
                    break;
                case "2":
                    tvNL.setText(mContent.split(";")[2]);
                    tvQD.setText(mContent.split(";")[3]);
                    tvTG.setText(mContent.split(";")[4]);
                    break;
            }
            super.refreshContent(e, highlight);

        }

        @Override
        public MPPointF getOffset() {

            // Centres the marker on the point, moves it 50 px further left and lines its bottom
            // edge up with the point, so it sits above the tapped value.
            return new MPPointF(-(getWidth() / 2) - 50, -getHeight());
        }
    }
}
