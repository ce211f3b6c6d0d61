package vn.garraren.app.adsungps.feature.stream;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.ybq.android.spinkit.SpinKitView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.videolan.libvlc.MediaPlayer;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.VLC.IntervalChart;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.CameraLog;

public class PlayBackFragment extends Fragment {
    private MediaPlayer mMediaPlayer;

    private RelativeLayout rControl;

    private boolean checkReloadError = false;

    private SpinKitView skLoadingVideo;

    private LinearLayout llDisplayNoticeVideo;
    private TextView tvVideoNotify;

    private ImageView imgReplay;
    private ImageView imgStop;
    private ImageView stop;

    private String choseDate = "";
    private int timeStamp = 0;

    /**
     * These static fields are shared by all instances and outlive the fragment, so the chart
     * position and data carry over when it is recreated.
     */
    private static ArrayList<CameraLog> mArrayImageByCamera = new ArrayList<>();

    private LineChart lineChart;
    private TextView tvDateLine;
    private static List<IntervalChart> intervalChart = new ArrayList<>();
    private static float center = 0f, centerRealtime = 0f;
    /**
     * Minutes are not wrapped at 60. For example, 3,725,000 ms gives "62:05".
     */
    public String getDurationTimer(long milliseconds) {
        long second = (milliseconds / 1000) % 60;
        long minute = (milliseconds / 1000) / 60;
        return String.format("%02d:%02d", minute, second);
    }
    /**
     * Four points in STEPPED mode trace a box from y 2 up to 3.5 between start and end. With the
     * fill line at 2 and the y axis fixed at 1..4, that box is drawn as a solid bar.
     */
    private ArrayList<Entry> dataValue(float start, float end) {
        ArrayList<Entry> dataVals = new ArrayList<Entry>();
        dataVals.add(new Entry(start, 2));
        dataVals.add(new Entry(start, 3.5f));
        dataVals.add(new Entry(end, 3.5f));
        dataVals.add(new Entry(end, 2));
        return dataVals;
    }
    private String convertIntegerToDate(Integer date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        // Multiplying by a long keeps seconds × 1000 from overflowing int. A null Integer throws
        // on unboxing.
        long timestamp = date * 1000L;
        String formateDate = sdf.format(new Date(timestamp));
        return formateDate;
    }
    public String convertIntegerToDateFull(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        // Times are always shown in GMT+7, whatever the device zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        long timestamp = date * 1000L;
        String formateDate = sdf.format(new Date(timestamp));
        return formateDate;
    }
    public String convertInttoDate(Integer value) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        long timestamp = value * 1000L;
        int hour, minute, second;
        String time = sdf.format(new Date(timestamp));
        String chuoi1 = time.split(" ")[0];

        hour = Integer.valueOf(chuoi1.split(":")[0]);
        minute = Integer.valueOf(chuoi1.split(":")[1]);
        second = Integer.valueOf(chuoi1.split(":")[2]);
        // Round up to the next whole minute
        if(second > 0) {
            minute++;
            if(minute == 60) {
                hour++;
                minute = 0;
            }
        }

        String hourStr = "";

        if (hour < 10)
            hourStr = "0" + hour;
        else
            hourStr = String.valueOf(hour);
        String minuteStr = "";

        if (minute < 10)
            minuteStr = "0" + minute;
        else
            minuteStr = String.valueOf(minute);
        String secStr;

        secStr = "00";

        return hourStr + ":" + minuteStr + ":" + secStr + " " + time.split(" ")[1];
    }
    private void setUpLineChart(ArrayList<Entry> x) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet value = new LineDataSet(x, "");
        value.setMode(LineDataSet.Mode.STEPPED);
        value.setFillColor(Color.parseColor("#BB0000"));
        value.setDrawFilled(true);
        value.setFillAlpha(255);
        value.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // Must match the base y (2) used in dataValue, or the fill would extend below the
                // bar.
                return 2f;
            }
        });
        value.setDrawValues(false);
        value.setLineWidth(0.5f);
        value.setDrawCircles(false);
        value.setColor(Color.TRANSPARENT);
        dataSets.add(value);

        LineData datas = new LineData(dataSets);
        lineChart.setData(datas);
        lineChart.invalidate();
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        lineChart.getDescription().setText("");
        lineChart.setHorizontalScrollBarEnabled(true);
        lineChart.setScrollContainer(true);
        lineChart.setHardwareAccelerationEnabled(false);
        lineChart.getAxisRight().setLabelCount(2);
        lineChart.getAxisRight().setAxisMinimum(1f);
        lineChart.getAxisRight().setAxisMaximum(4f);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawLabels(false);
        lineChart.getAxisLeft().setLabelCount(2);
        lineChart.getAxisLeft().setAxisMinimum(1f);
        lineChart.getAxisLeft().setAxisMaximum(4f);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawLabels(false);
        lineChart.getXAxis().setValueFormatter(new MyXAxisValueFormater());
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        // The day spans x 0 to 192 (24 h × 8 units), so these limits leave about 8.75 units, a
        // little over an hour, of margin beyond midnight on each side.
        lineChart.getXAxis().setAxisMaximum(200.75f);
        lineChart.getXAxis().setAxisMinimum(-8.75f);
        lineChart.getXAxis().setGranularityEnabled(true);
        lineChart.getXAxis().setGranularity(1);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getLegend().setEnabled(false);
        // A minimum x zoom of 12 keeps roughly 209.5 / 12 ≈ 17.5 units, about 2.2 hours, visible
        // at once.
        lineChart.setScaleMinima(12f, 0);
        lineChart.getXAxis().setLabelCount(10);
        // Restores the position kept in the static center, instead of always starting at 0.
        lineChart.centerViewTo(center, 0f, YAxis.AxisDependency.RIGHT);
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                center = (lineChart.getHighestVisibleX() + lineChart.getLowestVisibleX()) / 2;
                // Turns chart units into hours (÷ 8), rounded to 4 decimals. For example, center
                // 108 gives 13.5.
                centerRealtime = (float) Math.round((center / 8) * 10000) / 10000;
                setUpTooltip(true);
                imgStop.setVisibility(View.GONE);
                rControl.setVisibility(View.GONE);
                llDisplayNoticeVideo.setVisibility(View.VISIBLE);
                skLoadingVideo.setVisibility(View.GONE);
                tvVideoNotify.setText("Thả ra để bắt đầu video");
                imgReplay.setVisibility(View.GONE);
                // Clearing all three handlers cancels any playback still waiting from an earlier
                // release, so a new drag within the 3 s delay starts nothing stale.
                handleDeplayPlayBack.removeCallbacksAndMessages(null);
                handlerReloadPlayBack.removeCallbacksAndMessages(null);
                handleMaintain.removeCallbacksAndMessages(null);
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    // The reload-error flag is reset together with the stopped player, so the next
                    // playback starts from a clean state.
                    checkReloadError = false;
                }
                timeStamp = 0;
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

                center = (lineChart.getHighestVisibleX() + lineChart.getLowestVisibleX()) / 2;
                centerRealtime = (float) Math.round((center / 8) * 10000) / 10000;
                tooltip.dismiss();
                tvVideoNotify.setText("Đang kết nối thiết bị ...");
                skLoadingVideo.setVisibility(View.VISIBLE);
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        playVideoPlayBack();
                    }
                };
                // Playback starts 3 s after release. Any new drag before then removes this
                // runnable again in onChartGestureStart.
                handleDeplayPlayBack.postDelayed(mRunnable, 3000);
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                center = (lineChart.getHighestVisibleX() + lineChart.getLowestVisibleX()) / 2;
                centerRealtime = (float) Math.round((center / 8) * 10000) / 10000;
                // Only this path clamps to 0..24 h. The start and end callbacks store the raw
                // centre, which may fall outside the day because of the axis margins.
                if (centerRealtime <= 0f) {
                    centerRealtime = 0f;
                } else if (centerRealtime >= 24f) {
                    centerRealtime = 24f;
                }

                tvDateLine.setText(convertFloatToTime(centerRealtime) + " " + choseDate);
                if (tooltip.isShowing()) {
                    tvtimelinetooltip.setText(convertFloatToTime(centerRealtime));
                }

                boolean isHide = false;
                for (int i = 0; i < intervalChart.size(); i++) {
                    String begin = convertIntegerToDate(intervalChart.get(i).getBegin()).split(" ")[0];
                    String end = convertIntegerToDate(intervalChart.get(i).getEnd()).split(" ")[0];
                    // From the second interval on, an end that reads earlier than its begin has
                    // wrapped past midnight, so it is clamped to 24:00:00 (x = 192). The first
                    // interval is not clamped.
                    if (i != 0) {
                        if (convertValueX(end) < convertValueX(begin)) {
                            end = "24:00:00";
                        }
                    }

                    float chieuDaiX = convertValueX(begin);
                    float chieuRongX = convertValueX(end);
                    Log.d("VanDeVeHinh", chieuDaiX + "/" + chieuRongX);
                    // Both sides are in hours here, and both bounds are inclusive.
                    if (centerRealtime >= chieuDaiX / 8 && centerRealtime <= chieuRongX / 8) {
                        isHide = true;
                    }
                }
                if (isHide == false) {
                    imgthumbnail.setVisibility(View.INVISIBLE);
                    tvtimelinetooltip.setVisibility(View.INVISIBLE);
                    lltooltip.setBackgroundResource(R.drawable.bg_tooltip1);
                } else {
                    lltooltip.setBackgroundResource(R.drawable.bg_tooltip);
                    imgthumbnail.setVisibility(View.VISIBLE);
                    tvtimelinetooltip.setVisibility(View.VISIBLE);
                    // Matching is on "HHmm". For example, centre 13:31 becomes "1331" and is
                    // compared with hour and minute taken after the "T" of getTimeUpdate().
                    String timeRC = convertFloatToTime(centerRealtime).replace(":", "");
                    if (mArrayImageByCamera.size() > 0) {
                        for (int i = 0; i < mArrayImageByCamera.size(); i++) {
                            String splitTime = mArrayImageByCamera.get(i).getTimeUpdate().split("T")[1];
                            String timeDtb = splitTime.split(":")[0] + splitTime.split(":")[1];
                            String urlImg = String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(getContext()), FeatureActivity1.companySelected.getId(), mArrayImageByCamera.get(i).getImagePath(), MyApp.token);
                            if (timeRC.equals(timeDtb)) {
                                Glide.with(getContext())
                                        .load(urlImg)
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                return false;
                                            }
                                        }).centerCrop().into(imgthumbnail);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * All handlers run on the main looper because their callbacks update views.
     */
    private Handler handleMaintain = new Handler(Looper.getMainLooper());

    private Handler handlerReloadPlayBack = new Handler(Looper.getMainLooper());

    private Handler handleDeplayPlayBack = new Handler(Looper.getMainLooper());

    private void playVideoPlayBack() {
        // Playback is requested only when the centre falls inside a recorded interval. The same
        // interval test is used in onChartTranslate.
        boolean isHide = false;
        for (int i = 0; i < intervalChart.size(); i++) {
            String begin = convertIntegerToDate(intervalChart.get(i).getBegin()).split(" ")[0];
            String end = convertIntegerToDate(intervalChart.get(i).getEnd()).split(" ")[0];
            if (i != 0) {
                if (convertValueX(end) < convertValueX(begin)) {
                    end = "24:00:00";
                }
            }

            float chieuDaiX = convertValueX(begin);
            float chieuRongX = convertValueX(end);
            if (centerRealtime >= chieuDaiX / 8 && centerRealtime <= chieuRongX / 8) {
                isHide = true;
            }
        }
        if (isHide == false) {
            llDisplayNoticeVideo.setVisibility(View.VISIBLE);
            skLoadingVideo.setVisibility(View.GONE);
            tvVideoNotify.setText("Không có video trong thời gian đã chọn!");
        } else {
            // Uses the minute-rounded centre time together with the chosen date.
            getPlayBack(0, convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + choseDate));
        }
    }
    // Converts "HH:mm:ss" to a chart x position (8 units per hour)
    private float convertValueX(String time) {
        int hour = 0, minute = 0, second = 0;
        try {
            hour = Integer.valueOf(time.split(":")[0]);
            minute = Integer.valueOf(time.split(":")[1]);
            second = Integer.valueOf(time.split(":")[2]);
        } catch (Exception e) {
            return 0f;
        }

        float x = hour + (minute * 1.0f) / 60 + (second * 1.0f) / 3600;
        return x * 8;
    }
    private String convertFloatToTimeNo(float hour) {
        int iHour = (int) hour;
        float fMinute = (hour - iHour) * 60;
        int iMinute = (int) fMinute;
        float fSecond = (fMinute - iMinute) * 60;
        int iSecond = (int) fSecond;
        return String.format("%02d:%02d:%02d", iHour, iMinute, iSecond);
    }
    /**
     * Returns "HH:mm" with any partial minute rounded up. For example, 13.51 h is 13:30:36, which
     * gives "13:31". This also lifts a float result sitting just under a whole minute back onto
     * that minute. 23.999 h gives "24:00".
     */
    private String convertFloatToTime(float hour) {
        int iHour = (int) hour;
        float fMinute = (hour - iHour) * 60;
        int iMinute = (int) fMinute;
        float fSecond = (fMinute - iMinute) * 60;
        int iSecond = (int) fSecond;
        if (iSecond > 0) {
            iMinute++;
            if (iMinute == 60) {
                iHour++;
                iMinute = 0;
            }
        }

        // The (int) cast truncates toward zero, so only values of -1 or below reach the unpadded
        // branch.
        if (iHour >= 0)
            return String.format("%02d:%02d", iHour, iMinute);
        else
            return iHour + ":" + iMinute;
    }
    SimpleTooltip tooltip;
    private TextView tvtimelinetooltip;
    private LinearLayout lltooltip;
    private ImageView imgthumbnail;

}
