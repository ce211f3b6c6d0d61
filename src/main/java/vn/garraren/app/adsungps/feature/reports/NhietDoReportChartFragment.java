/*
 * Shows a line chart of one device's two temperature readings over a chosen span of at most one
 * day. A click on the host screen's view button checks the span held in TabBaoCaoNhietDoActivity,
 * then getDeviceTrip fetches the trips through Retrofit. The response is split per sensor by
 * filterNhietDoCombo, turned into entries by drawDoThi, styled by initChartView and loaded by
 * setDataNhietDo. Entry x values are offsets from xTimeBase, which the x-axis formatter adds back,
 * so each draw must set the base before labels render. Tapping a point puts a CustomMarkerView
 * with that point's stored text on the chart.
 */
package vn.garraren.app.adsungps.feature.reports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.LoadingDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.DeviceTrip;
import vn.garraren.app.adsungps.network.model.DeviceTripResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.LogUtils;
import vn.garraren.app.adsungps.util.Pair;

/**
 * The fragment also handles chart point selection, so it registers itself as the chart's
 * value-selection listener.
 */
@SuppressLint("ValidFragment")
public class NhietDoReportChartFragment extends Fragment implements OnChartValueSelectedListener {

    /**
     * Elapsed-realtime of the last accepted click on the view button; clicks less than 1000 ms
     * after it are dropped, and dropped clicks do not move it.
     */
    private long mLastClickTime = 0;

    /**
     * Status text shown instead of the chart: the starting prompt, the no-data message or the
     * load-error message.
     */
    private TextView tvThongBao;
    /**
     * Static, so each new view of this fragment overwrites the one shared container; the response
     * callbacks switch it between shown and hidden.
     */
    public static RelativeLayout rViewChart;
    private LineChart lineChart;
    /**
     * Created anew in each onCreateView; shown when a request starts and dismissed in both
     * callbacks.
     */
    private LoadingDialog loadChart;
    /**
     * Epoch milliseconds of the first point drawn. Entries hold their time as an offset from it,
     * which a float keeps to the millisecond.
     */
    private long xTimeBase;

    /**
     * Host-screen button passed in by the two-argument constructor, or looked up in onCreateView
     * when that constructor was not used.
     */
    @SuppressLint("ValidFragment")
    private Button btnXem;

    /**
     * Host-screen sort icon; only its parent is used, and addControl hides it.
     */
    @SuppressLint("ValidFragment")
    private ImageView imgSort;

    /**
     * Used when the system recreates the fragment; onCreateView then takes the buttons from the
     * host screen.
     */
    public NhietDoReportChartFragment() {
    }

    /**
     * Keeps references to host views so the fragment can wire its click handler without looking
     * them up.
     */
    @SuppressLint("ValidFragment")
    public NhietDoReportChartFragment(Button btnXem, ImageView imgSort) {
        this.btnXem = btnXem;
        this.imgSort = imgSort;
    }

    /**
     * Factory that passes the host views straight to the two-argument constructor.
     */
    public static NhietDoReportChartFragment getInstance(Button btnXem, ImageView imgSort) {
        return new NhietDoReportChartFragment(btnXem, imgSort);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadChart = new LoadingDialog(getActivity());
        View view = inflater.inflate(R.layout.fragment_nhiet_do_report_chart, container, false);
        // A null button means the no-argument constructor ran, so both host views are found in the
        // activity; addControl and addEvent dereference them and need them set.
        if (btnXem == null) {
            btnXem = requireActivity().findViewById(R.id.btnXem);
            imgSort = requireActivity().findViewById(R.id.imgSort);
        }
        // Must run before any drawing, since it binds lineChart, rViewChart and tvThongBao.
        addControl(view);
        addEvent();
        return view;
    }

    private void addEvent() {
        btnXem.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Without a selected device the click does nothing.
            if (TabBaoCaoNhietDoActivity.deviceClick != null) {
                Date myDateTo = FeatureActivity1.convertStringToDateFormatApi(TabBaoCaoNhietDoActivity.dateTimeTo);
                Date myDateFrom = FeatureActivity1.convertStringToDateFormatApi(TabBaoCaoNhietDoActivity.dateTimeFrom);
                // Span in days, milliseconds divided by 86,400,000. From 08:00 to 20:00 the same
                // day gives 0.5 and is fetched; exactly 24 hours gives 1.0 and is still fetched;
                // 26 hours gives about 1.08 and gets the 24-hour warning; a start after the end
                // gives a negative value and the invalid-time warning.
                double diff = (myDateTo.getTime() - myDateFrom.getTime()) / (1000 * 60 * 60 * 24.0);
                final WarningDialog dialog = new WarningDialog(getActivity());
                if (diff <= 1) {
                    if (diff < 0) {
                        dialog.startLoadingAlertDialog();
                        dialog.setTitle(getString(R.string.dialog_invalid_time));
                        dialog.setContent(getString(R.string.time_warning1));
                        dialog.setPisitiveButton(getString(R.string.ok), dialog1 -> dialog.dissmissDialog());
                    } else {
                        getDeviceTrip(FeatureActivity1.companySelected.getId(), TabBaoCaoNhietDoActivity.deviceClick.getSerial(), TabBaoCaoNhietDoActivity.dateTimeFrom, TabBaoCaoNhietDoActivity.dateTimeTo);
                    }
                } else {
                    dialog.startLoadingAlertDialog();
                    dialog.setTitle(getString(R.string.dialog_invalid_time));
                    dialog.setContent(getString(R.string.only_bao_cao_24_gio));
                    dialog.setPisitiveButton(getString(R.string.ok), dialog12 -> dialog.dissmissDialog());
                }
            }
        });
    }


    /**
     * Shows the loading dialog and queues the trip request; the result arrives in the callback,
     * which updates the status text and the chart.
     */
    public void getDeviceTrip(int companyID, String serial, String dateTimeFrom, String dateTimeTo) {
        loadChart.startLoadingAlertDialog();
        API.getAPIMainService().getDeviceTripBySerial(MyApp.token, companyID, serial, dateTimeFrom, dateTimeTo).enqueue(new Callback<DeviceTripResponse>() {
            @Override
            public void onResponse(Call<DeviceTripResponse> call, Response<DeviceTripResponse> response) {
                // The callback can arrive after the fragment has left its activity; getString and
                // the views need it attached, so the result is dropped then.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Pair<List<DeviceTrip>, List<DeviceTrip>> dataFilter = filterNhietDoCombo(response.body().getDeviceTripList());
                        // Both lists empty means no reading passed the 2000 cut for either sensor.
                        if (dataFilter.a.size() <= 0 && dataFilter.b.size() <= 0) {
                            tvThongBao.setVisibility(View.VISIBLE);
                            tvThongBao.setText(getString(R.string.not_found_data));
                            rViewChart.setVisibility(View.GONE);
                        } else {
                            if (lineChart != null) {
                                // Removes the previous request's data before the new data sets are
                                // added.
                                lineChart.clear();
                                drawDoThi(dataFilter);
                            }
                            tvThongBao.setVisibility(View.GONE);
                        }
                    }
                } else if (response.code() == 401) {
                    // An unauthorized reply closes the host activity instead of showing a message.
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).finish();
                }
                // Reached for every response that found the fragment attached, success or not, so
                // the dialog closes in each of those cases.
                loadChart.dissmissDialog();
            }

            @Override
            public void onFailure(Call<DeviceTripResponse> call, Throwable t) {
                if (!isAdded()) return;
                // Hides any earlier chart so it does not stay on screen next to the error.
                rViewChart.setVisibility(View.GONE);
                loadChart.dissmissDialog();
                // A host lookup failure is shown as a lost-connection dialog; any other failure
                // shows the load-error text.
                if (t instanceof UnknownHostException) {
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    tvThongBao.setVisibility(View.VISIBLE);
                    tvThongBao.setText(getString(R.string.map_taidulieu));
                }
            }
        });
    }

    private List<DeviceTrip> filterNhietDo(List<DeviceTrip> lTrip) {
        List<DeviceTrip> deviceTripList = new ArrayList<>();
        for (int k = 0; k < lTrip.size(); k++) {
            DeviceTrip dt = lTrip.get(k);
            if (dt.getTemperature() < 2000) {
                deviceTripList.add(lTrip.get(k));
            }
        }
        return deviceTripList;
    }

    /**
     * Splits one trip list into two per-sensor lists in server order: a gets trips whose first
     * temperature is below 2000, b those whose second is. A trip can land in both, one or neither,
     * so the lists can differ in length.
     */
    private Pair<List<DeviceTrip>, List<DeviceTrip>> filterNhietDoCombo(List<DeviceTrip> lTrip) {
        List<DeviceTrip> listA = new ArrayList<>();
        List<DeviceTrip> listB = new ArrayList<>();
        for (int i = 0; i < lTrip.size(); i++) {
            double temperature = lTrip.get(i).getTemperature();
            if (temperature < 2000) {
                listA.add(lTrip.get(i));
            }
            double temperature1 = lTrip.get(i).getTemperature2();
            if (temperature1 < 2000) {
                listB.add(lTrip.get(i));
            }
        }
        return new Pair<>(listA, listB);
    }

    /**
     * Expects at least one non-empty list, which the caller ensures. Each trip becomes an Entry
     * whose x is its time offset from xTimeBase, whose y is the raw reading divided by 10, and
     * whose data is the marker text.
     */
    private void drawDoThi(Pair<List<DeviceTrip>, List<DeviceTrip>> lData) {
        rViewChart.setVisibility(View.VISIBLE);

        ArrayList<Entry> lEntryND = new ArrayList<>();
        ArrayList<Entry> lEntryND1 = new ArrayList<>();
        // The base is the first trip of list a, or of list b when a is empty, so that list's first
        // point sits at x = 0.
        xTimeBase = (lData.a.isEmpty() ? lData.b : lData.a).get(0).getxTime();

        for (DeviceTrip dt : lData.a) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
            LogUtils.error("NhietDo", "TD: " + dt.getTemperature());

            long milliSeconds = TimeUnit.MILLISECONDS.toMillis(dt.getxTime());
            String result = dateFormat.format(new Date(milliSeconds));
            // The part before the semicolon becomes the marker's temperature line, the part after
            // it the time line. A raw reading of 253 gives y = 25.3 and text "25℃", as
            // Math.round(25.3f) is 25; a reading of -55 gives y = -5.5 and text "-5℃", since
            // Math.round rounds halves upward.
            String content = String.format("Nhiệt độ 1: %s;Th. gian: %s", Math.round((float) dt.getTemperature() / 10) + "℃", result);
            lEntryND.add(new Entry(dt.getxTime() - xTimeBase, (float) dt.getTemperature() / 10, content));
        }
        for (DeviceTrip dt : lData.b) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
            long milliSeconds = TimeUnit.MILLISECONDS.toMillis(dt.getxTime());
            String result = dateFormat.format(new Date(milliSeconds));
            // Same text layout as the first sensor, but built from getTemperature2 and labelled as
            // sensor 2.
            String content = String.format("Nhiệt độ 2: %s;Th. gian: %s", Math.round((float) dt.getTemperature2() / 10) + "℃", result);
            lEntryND1.add(new Entry(dt.getxTime() - xTimeBase, (float) dt.getTemperature2() / 10, content));
        }

        // Axis setup runs after xTimeBase is set, so the label formatter turns offsets back into
        // times for this data.
        initChartView();
        setDataNhietDo(lEntryND, lEntryND1);
    }

    public void initChartView() {
        //set background
        lineChart.setDrawGridBackground(true);
        //legend
        Legend l = lineChart.getLegend();
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        l.setForm(Legend.LegendForm.LINE);

        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        //set các giá trị ở trục x XAxis
        XAxis xAxisX = lineChart.getXAxis();
        xAxisX.setDrawGridLines(true);
        xAxisX.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisX.setTextColor(Color.rgb(255, 192, 56));
        xAxisX.setEnabled(true);
        // X values are milliseconds, so the minimum label step of 36,000 is 36 seconds.
        xAxisX.setGranularity(3600 * 10);
        xAxisX.setGranularityEnabled(true);
        xAxisX.setLabelCount(6);
        xAxisX.setValueFormatter(new IAxisValueFormatter() {
            private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Reads the field xTimeBase at each call, so labels follow the base of the latest
                // draw. An offset of 1,800,000 from a base at 09:00 prints "09:30".
                long milliSeconds = TimeUnit.MILLISECONDS.toMillis(xTimeBase + (long) value);
                Log.e("ReportChartTime", " ->  value: " + value);
                return mFormat.format(new Date(milliSeconds));
            }
        });

        YAxis leftAxis = lineChart.getAxisLeft();
        // The left axis is fixed at -50 to 100 degrees and does not stretch to fit readings
        // outside that range.
        leftAxis.setAxisMinimum(-50f);
        leftAxis.setAxisMaximum(100f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(true);
        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis shows values.
        rightAxis.setEnabled(false);
        lineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        lineChart.invalidate();
    }

    /**
     * Adds a data set only for a non-empty list, so the chart holds one or two lines; sensor 1 is
     * drawn blue and sensor 2 red, without point circles or value labels.
     */
    private void setDataNhietDo(ArrayList<Entry> lEntryND, ArrayList<Entry> lEntryND1) {
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        LineDataSet lineDataSet;
        if (!lEntryND.isEmpty()) {
            lineDataSet = new LineDataSet(lEntryND, getString(R.string.fuel_nhiet_do_theo_thoi_gian));
            lineDataSet.setColor(Color.parseColor("#64A0E8"));
            lineDataSet.setCircleColor(Color.parseColor("#64A0E8"));
            lineDataSet.setLineWidth(2f);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setFillAlpha(65);
            lineDataSets.add(lineDataSet);
        }
        if (!lEntryND1.isEmpty()) {
            lineDataSet = new LineDataSet(lEntryND1, getString(R.string.fuel_nhiet_do_theo_thoi_gian2));
            lineDataSet.setColor(Color.parseColor("#BB1C1B"));
            lineDataSet.setCircleColor(Color.parseColor("#BB1C1B"));
            lineDataSet.setLineWidth(2f);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setFillAlpha(65);
            lineDataSets.add(lineDataSet);
        }
        LineData lineData = new LineData(lineDataSets);
        lineChart.setData(lineData);
        // Registers this fragment so a tap on a point reaches onValueSelected.
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setHighlightPerTapEnabled(true);
    }

    /**
     * Hides the sort icon's parent with INVISIBLE, which keeps its space in the layout, and starts
     * with the prompt showing and the chart hidden until data arrives.
     */
    private void addControl(View view) {
        ((View) imgSort.getParent()).setVisibility(View.INVISIBLE);
        tvThongBao = view.findViewById(R.id.tvThongBao);
        tvThongBao.setVisibility(View.VISIBLE);
        tvThongBao.setText(Html.fromHtml(getString(R.string.report_chart_click_view1)));

        lineChart = view.findViewById(R.id.lineChart);
        rViewChart = view.findViewById(R.id.rViewChart);
        rViewChart.setVisibility(View.GONE);
    }

    //customMarker

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // A null entry leaves the current marker in place.
        if (e == null)
            return;

        // The data is the marker text set in drawDoThi, with a semicolon between its two lines.
        String result = (String) e.getData();

        Log.e("showtest", "Data: " + result);

        String content = String.format(Locale.ENGLISH, "%s", result);

        // A new marker is built on each selection, carrying that entry's text.
        CustomMarkerView mv = new CustomMarkerView(getContext(), content, R.layout.marker_chart_nhiet_do);
        lineChart.setMarker(mv);
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Marker that shows a point's stored text as two lines: temperature, then time.
     */
    @SuppressLint("ViewConstructor")
    public static class CustomMarkerView extends MarkerView {

        private final TextView tvND;
        private final TextView tvTG;
        private final String mContent;

        public CustomMarkerView(Context context, String mContent, int resID_layout) {
            super(context, resID_layout);
            tvND = (TextView) findViewById(R.id.tvND);
            tvTG = (TextView) findViewById(R.id.tvTG);

            this.mContent = mContent;
        }

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Splits the text given to the constructor, not the entry passed here; that text must
            // hold a semicolon or index 1 is out of bounds.
            tvND.setText(mContent.split(";")[0]);
            tvTG.setText(mContent.split(";")[1]);
            super.refreshContent(e, highlight);
        }

        /**
         * Moves the marker left by half its width plus 100 pixels and up by its full height, so it
         * sits above and left of the point. A width of 300 gives an x offset of -250.
         */
        @Override
        public MPPointF getOffset() {
            return new MPPointF(-(getWidth() / 2) - 100, -getHeight());
        }
    }
}
