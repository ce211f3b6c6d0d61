package vn.garraren.app.adsungps.feature.stream;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.videolan.libvlc.MediaPlayer;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.adapter.CustomTimeLineInterface;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.VLC.IntervalChart;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.Interval;
import vn.garraren.app.adsungps.util.CacheMemory;

public class PlayBackFragment extends Fragment {
    private static int cameraClick;
    /**
     * True means no recording is in progress. While it is false, timeline jumps, stopping
     * playback, choosing a car and changing the date are all refused with a message.
     */
    public static boolean recordPlayBack = true;
    /**
     * This is the chart x value of the current playback position. The stop and replay buttons turn
     * it back into a time of day and join it with choseDate to restart from the same spot.
     */
    private static float centerRealtime = 0.0F;
    /**
     * These fields are static, so their values are shared by every instance of this fragment and
     * outlive any single instance.
     */
    private static List<IntervalChart> intervalChart = new ArrayList<>();

    private RelativeLayout viewFragment;
    private TextView tvDate, tvDateLine, tvGoiCuoc;
    private LineChart lineChart;
    private TextureView ttvPlayBack;
    private String choseDate = "";
    private int apiError = 0;
    private List<Cam> ds = new ArrayList<>();
    private ImageView fullscreen, imgbtExitPopUp, imgStop, imgPlay, snapshot, record, imgReplay, imgShowTime, portrait, recordhorizontal, snapshothorizontal;
    private ImageView stop;
    private LinearLayout llerror, llDisplayNoticeVideo, loading, ll_BienSo, llTaiDuLieu;
    private LinearLayout llControllhorizontal;
    private RelativeLayout rControl, rLoading, rEnableLinechart, rOption, rVideo, rViewChart, rControlFull, rBackgroundControl;
    private BottomSheetGoiCuoc bottomSheetGoiCuoc;
    private Button btnReload, btnTranfer, btnTaiDuLieu;

    private LoadingAlertDialog loadingAlertDialog, loadingAlerDialogStop;

    private MediaPlayer mMediaPlayer;

    boolean active = false;
    private boolean checkReloadError = false;
    /**
     * One timestamp is shared by every control, so a click on any button ignores clicks on all the
     * others for the next 1000 ms, not just repeats of the same button.
     */
    private long mLastClickTime = 0;
    /**
     * This is true while the normal layout is shown. The fullscreen button sets it to false, and
     * the portrait, exit and horizontal-control logic act only while it is false.
     */
    private boolean isFullscreen = true;
    /**
     * This flips on every portrait button press and chooses the next requested orientation.
     */
    private boolean isPortrait = true;
    private Handler handlerPlay = new Handler();
    /**
     * A value of 1 reloads the playback list directly. A value of 2 stops the streams and then
     * polls until the list appears. A value of 0 ends the polling.
     */
    private int PARAM_TRANFERS = 0;
    /**
     * This counts polls during a transfer with PARAM_TRANFERS set to 2, and it is checked against
     * 15.
     */
    private int timeCount = 0;
    private Handler handlerStop = new Handler();
    /**
     * This holds the date the picker opens on.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private final ImageView imgTabCar;

    // Wires the click listeners of the playback controls; every click is ignored within 1 s of the previous one.
    private void addEvent() {
            imgShowTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores this click when it comes within 1000 ms of the previous accepted
                    // click on any control.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
                    bottomSheetDialog.setContentView(R.layout.custom_time_playback);
                    setupFullHeight(bottomSheetDialog);
                    bottomSheetDialog.show();

                    RecyclerView recyclerView = bottomSheetDialog.findViewById(R.id.recyclerTimeLine);
                    // The layout manager is created from the RecyclerView's own context and set
                    // before the adapter is attached.
                    LinearLayoutManagerWithSmoothScroller linearLayoutManagerWithSmoothScroller = new LinearLayoutManagerWithSmoothScroller(recyclerView.getContext(), 0.5f);
                    recyclerView.setLayoutManager(linearLayoutManagerWithSmoothScroller);

                    TextView soluongkc = bottomSheetDialog.findViewById(R.id.tvsoluongkc);
                    // The count shown is the size of the whole shared interval list, not of the
                    // filtered results.
                    soluongkc.setText(intervalChart.size() + "");

                    // The total is the sum of end minus begin over all intervals; an empty list
                    // gives 0. For example, intervals [100, 160] and [200, 230] give 60 + 30 = 90.
                    // Overlapping intervals are counted in full each time.
                    int sumTime = 0;
                    TextView tongthoigian = bottomSheetDialog.findViewById(R.id.tvtongthoigian);
                    for (int i = 0; i < intervalChart.size(); i++) {
                        sumTime += (intervalChart.get(i).getEnd() - intervalChart.get(i).getBegin());
                    }

                    // An empty interval list shows a total converted from 0.
                    tongthoigian.setText(timeConversion(sumTime));

                    TextView titledate = bottomSheetDialog.findViewById(R.id.tvtitledate);
                    titledate.setText(tvDate.getText().toString());
                    ImageView imgForm = bottomSheetDialog.findViewById(R.id.img_close);
                    EditText edtSearch = bottomSheetDialog.findViewById(R.id.edtSearch);
                    TimeLineAdapter timeLineAdapter = new TimeLineAdapter(getContext(), intervalChart, new CustomTimeLineInterface() {
                        @Override
                        public void onClick(View view, String timeCurrent) {
                            if (recordPlayBack) {
                                // Only the first space-separated token of timeCurrent, the time
                                // part, is mapped to a chart x value. The full string is converted
                                // separately for the playback request.
                                float i = convertValueX(timeCurrent.split(" ")[0]);
                                // This is stored before playback starts, so later replay and stop
                                // clicks restart from this selected position.
                                centerRealtime = i;
                                tvDateLine.setText(timeCurrent);
                                lineChart.centerViewTo(i, 0f, YAxis.AxisDependency.RIGHT);
                                // The running stream is stopped and checkReloadError is cleared
                                // before the new position is requested. A pause alone would leave
                                // checkReloadError set.
                                if (mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.stop();
                                    checkReloadError = false;
                                }
                                getPlayBack(0, convertDatetimeToInt(timeCurrent));
                            } else {
                                Toast.makeText(getContext(), "Vui lòng tắt ghi hình trước khi chuyển video.", Toast.LENGTH_SHORT).show();
                            }

                            // The sheet is dismissed whether or not the jump was allowed.
                            bottomSheetDialog.dismiss();

                        }

                        @Override
                        public void onClick(View view, Interval interval) {

                        }
                    });

                    recyclerView.setAdapter(timeLineAdapter);
                    imgForm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the text fires the watcher below, which filters the adapter
                            // with an empty query before the sheet closes.
                            edtSearch.clearFocus();
                            edtSearch.setText("");
                            hideKeyboard(edtSearch);
                            bottomSheetDialog.dismiss();
                        }
                    });

                    edtSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // The adapter is filtered again on every keystroke, using the whole
                            // current text.
                            timeLineAdapter.getFilter().filter(charSequence);
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            });

        btnTranfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Without a selected camera the button does nothing, whatever PARAM_TRANFERS
                // holds.
                if (TabCamerand10Activity.cameraPlayBackClick != null) {
                    if (PARAM_TRANFERS == 1) {
                        // For a value of 1, the fragment view is hidden and the loading state is
                        // shown before the list is requested again.
                        viewFragment.setVisibility(View.GONE);
                        rLoading.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.VISIBLE);
                        llerror.setVisibility(View.GONE);
                        llTaiDuLieu.setVisibility(View.GONE);
                        getListPlayBack(TabCamerand10Activity.cameraPlayBackClick.getSerial(), convertDate(choseDate));
                    } else if (PARAM_TRANFERS == 2) {
                            // The counter is reset on every transfer click, so each transfer gets
                            // the full number of polls.
                            timeCount = 0;
                            showLoadDialog();
                            loadingAlertDialog.setContent(getString(R.string.transfering));
                            // Every entry in ds is stopped for the selected serial before polling
                            // begins.
                            for (int i = 0; i < ds.size(); i++) {
                                stopStream(TabCamerand10Activity.cameraPlayBackClick.getSerial(), ds.get(i).getCamera());
                            }
                            Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Any value other than 2 ends the chain, because this branch
                                    // never posts the runnable again. Setting PARAM_TRANFERS
                                    // elsewhere therefore stops the polling at the next tick.
                                    if (PARAM_TRANFERS == 2) {
                                        // The counter starts at 0 and is checked before it is
                                        // incremented, so there are 16 polls. They run at 1 s, 4 s
                                        // and so on up to 46 s. The 17th run, at 49 s, gives up
                                        // and resets PARAM_TRANFERS to 0.
                                        if (timeCount <= 15) {
                                            timeCount += 1;
                                            Log.d("PlayBackPro", "Còn load lại");
                                            if (TabCamerand10Activity.cameraPlayBackClick != null) {
                                                getListPlayBackSupport(TabCamerand10Activity.cameraPlayBackClick.getSerial(), convertDate(choseDate));
                                                getImageTooltip();
                                            }

                                            handler.postDelayed(this, 3000);
                                        } else {
                                            PARAM_TRANFERS = 0;
                                            showLoadDialog();
                                            Toast.makeText(getContext(), "Chuyển Xem lại thất bại", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        showLoadDialog();
                                        handler.removeCallbacks(this::run);
                                    }
                                }
                            };
                            // The first poll runs 1 s after the click and later polls run every 3
                            // s.
                            handler.postDelayed(runnable, 1000);

                    }
                }
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // When apiError equals 30, the camera list of the selected group is fetched again.
                // Any other value only refreshes the tooltip images, and only if a camera is
                // selected.
                if (apiError == 30) {
                    getCameraByGroupId(FeatureActivity1.companySelected.getId(), TabCamerand10Activity.GroupCarPosition);
                } else {
                    if (TabCamerand10Activity.cameraPlayBackClick != null) {
                        getImageTooltip();
                    }
                }

            }
        });
        // Registering a listener makes this view clickable, so taps on it are consumed here
        // instead of reaching the views behind it.
        rEnableLinechart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        imgStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The stop icon is hidden before playback restarts at the position saved in
                // centerRealtime.
                imgStop.setVisibility(View.GONE);
                int time = convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + choseDate);
                getPlayBack(0, time);
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // While recording, stopping playback is refused, and the dialog only informs the
                // user.
                if (!recordPlayBack) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.record))
                            .setMessage("Bạn đang thực hiện ghi hình. Vui lòng tắt trước khi chuyển video")
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })


                            .show();

                } else {
                    // A stop is offered only when a player exists and is currently playing. Both
                    // other cases show the same toast.
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {

                            WarningDialog warningDialog = new WarningDialog(getActivity());
                            warningDialog.startLoadingAlertDialog();
                            warningDialog.setTitle(getString(R.string.tab_playback));
                            // cameraPlayBackClick is read here without a null check. The plate
                            // text is inserted into HTML so that it renders in bold.
                            warningDialog.setContent(Html.fromHtml("Bạn có muốn tắt xem lại xe <b>" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "</b>"));
                            warningDialog.setPisitiveButton(getString(R.string.status_true), new CustomDialogInterface() {
                                @Override
                                public void onClick(View view) {
                                    showLoadingStop();
                                    // The shutting-down text is set only while active is true. The
                                    // loading dialog is shown either way.
                                    if (active) {
                                        loadingAlerDialogStop.setContent(getString(R.string.shuttingdown));
                                    }

                                    // Every entry in ds is stopped using the same cameraClick
                                    // value.
                                    for (int i = 0; i < ds.size(); i++) {
                                        stopPlayBack(ds.get(i).getDevice(), ds.get(i).getCamera(), cameraClick);
                                    }

                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoadingStop();
                                        }
                                    };
                                    // showLoadingStop is called again 5 s after the stop requests
                                    // were sent, whatever their outcome.
                                    handlerStop.postDelayed(runnable, 5000);
                                    warningDialog.dissmissDialog();
                                }
                            });
                            warningDialog.setNegativeButton(getString(R.string.status_false), new CustomDialogInterface() {
                                @Override
                                public void onClick(View view) {
                                    warningDialog.dissmissDialog();
                                }
                            });

                        } else {
                            Toast.makeText(getContext(), "Đảm bảo camera hoạt động trước khi tắt xem lại", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "Đảm bảo camera hoạt động trước khi tắt xem lại", Toast.LENGTH_SHORT).show();

                    }
                }
            }


        });


        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Orientation toggling works only after the fullscreen button has set isFullscreen
                // to false.
                if (!isFullscreen) {
                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    // The metrics are read before the orientation request, so they describe the
                    // current orientation. The landscape branch swaps width and height to fit the
                    // rotated screen.
                    wm.getDefaultDisplay().getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    if (isPortrait) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ttvPlayBack.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        ttvPlayBack.setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isPortrait = false;
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ttvPlayBack.getLayoutParams();
                        params.width = height;
                        params.height = width;
                        ttvPlayBack.setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        isPortrait = true;
                    }
                }

            }
        });
        tvGoiCuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                bottomSheetGoiCuoc.show(getChildFragmentManager(), "TAG");
            }
        });
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This log runs before the debounce check, so it also records clicks that are
                // ignored.
                Log.d("PlayBackPro", "" + recordPlayBack);
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        imgPlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                        rControl.setVisibility(View.VISIBLE);
                        // This cancels the pending auto-hide runnables posted on handlerPlay by
                        // the background tap. Without it, the controls would disappear while
                        // playback is paused.
                        handlerPlay.removeCallbacksAndMessages(null);

                    } else {
                        rControl.setVisibility(View.GONE);
                        imgPlay.setImageResource(R.drawable.ic_baseline_pause);
                        // The controls are hidden before play resumes. A later background tap
                        // shows them again.
                        mMediaPlayer.play();

                    }
                }

            }


        });

        imgbtExitPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Exiting only has an effect while fullscreen is active.
                if (!isFullscreen) {
                    restoreFullscreen();
                }

            }
        });


        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (mMediaPlayer != null) {
                    // The notice layout must be gone, which means the video has started, before
                    // fullscreen is allowed. Otherwise only a toast is shown.
                    if (llDisplayNoticeVideo.getVisibility() == View.GONE) {
                        imgbtExitPopUp.setVisibility(View.VISIBLE);
                        rControl.setVisibility(View.GONE);
                        TabCamerand10Activity.bar.setVisibility(View.GONE);
                        TabCamerand10Activity.navigationView.setVisibility(View.GONE);
                        TabCamerand10Activity.llOption.setVisibility(View.GONE);
                        rOption.setVisibility(View.GONE);
                        rViewChart.setVisibility(View.GONE);
                        ll_BienSo.setVisibility(View.GONE);
                        rControlFull.setVisibility(View.GONE);

                        // The current size of the background container is recorded before the
                        // weight changes below alter it.
                        CacheMemory.getInstance().addCameMeroryVitri("width", rBackgroundControl.getWidth());
                        CacheMemory.getInstance().addCameMeroryVitri("height", rBackgroundControl.getHeight());
                        // Full view video
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) rVideo.getLayoutParams();
                        layoutParams1.weight = 100;
                        rVideo.setLayoutParams(layoutParams1);

                        LinearLayout.LayoutParams layoutParamsBackground = (LinearLayout.LayoutParams) rBackgroundControl.getLayoutParams();
                        layoutParamsBackground.weight = 100;
                        rBackgroundControl.setLayoutParams(layoutParamsBackground);

                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels;
                        int height = displayMetrics.heightPixels;

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ttvPlayBack.getLayoutParams();
                        // Width and height are swapped because the landscape request below rotates
                        // the screen after these metrics were read.
                        params.width = height;
                        params.height = width;
                        ttvPlayBack.setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // This is set only after the layout and orientation changes, so the
                        // portrait and exit buttons act on a fully applied fullscreen state.
                        isFullscreen = false;
                    } else {
                        Toast.makeText(getContext(), "Video chưa khởi động hoặc đang tải.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Chưa chưa khởi dộng.", Toast.LENGTH_SHORT).show();

                }


            }
        });
        imgReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Replay asks for one unit past the saved position, while the stop icon uses the
                // position itself.
                int i = convertDateTimeToInteger(convertFloatToTime(centerRealtime) + " " + choseDate);
                getPlayBack(0, i + 1);
            }
        });

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                setRecord();
            }
        });

        // The horizontal record button shares setRecord and the 1 s debounce with the normal
        // record button.
        recordhorizontal.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            setRecord();
        });

        snapshot.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            snapShot();

        });

        // The horizontal snapshot button shares snapShot and the 1 s debounce with the normal
        // snapshot button.
        snapshothorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                snapShot();
            }
        });

        // In this tab, the shared eye button only reports that the feature does not apply.
        TabCamerand10Activity.imgEyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Tính năng không áp dụng", Toast.LENGTH_SHORT).show();

            }
        });
        // Unlike the other controls, this listener has no 1 s debounce. It refuses car selection
        // while recording.
        imgTabCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                if (recordPlayBack) {

                    showCar();
                } else {
                    Toast.makeText(getContext(), "Vui lòng tắt ghi hình trước khi chọn xe", Toast.LENGTH_SHORT).show();

                }

            }
        });


        btnTaiDuLieu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This flag is set before the debounce check, so even a click that is ignored
                // within the 1 s window still sets it.
                TabCamerand10Activity.checkAutoLoad = true;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The loading state replaces both the error view and the download prompt before
                // the request is made.
                rLoading.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                llerror.setVisibility(View.GONE);
                llTaiDuLieu.setVisibility(View.GONE);
                if (TabCamerand10Activity.cameraPlayBackClick != null) {
                    getImageTooltip();
                }

            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordPlayBack) {
                    // The picker opens on the date held in myCalendar, and it is refused while
                    // recording.
                    DatePickerDialog date_picker = new DatePickerDialog(getContext(), date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    // The picker cannot select a date later than the current moment.
                    date_picker.getDatePicker().setMaxDate(new Date().getTime());
                    date_picker.show();
                } else {
                    Toast.makeText(getContext(), "Vui lòng tắt ghi hình trước khi chuyển ngày.", Toast.LENGTH_SHORT).show();

                }
            }
        });
        rBackgroundControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Transition transition = new Fade();
                transition.setDuration(150);
                transition.addTarget(rControl);
                // The fade targets only rControl, with the tapped view as the scene root, so other
                // children change without animation.
                TransitionManager.beginDelayedTransition((ViewGroup) v, transition);
                // The horizontal control row is shown only in fullscreen mode and hidden in the
                // normal layout.
                if (!isFullscreen) {
                    llControllhorizontal.setVisibility(View.VISIBLE);
                } else {
                    llControllhorizontal.setVisibility(View.GONE);
                }

                if (mMediaPlayer != null) {
                    // While the notice layout is visible, the controls stay hidden so they cannot
                    // act on a player that is not ready.
                    if (llDisplayNoticeVideo.getVisibility() == View.GONE) {
                        if (mMediaPlayer.isPlaying()) {
                            imgPlay.setImageResource(R.drawable.ic_baseline_pause);
                        } else {
                            imgPlay.setImageResource(R.drawable.ic_baseline_play_arrow);
                        }
                        // The controls are shown only once video is visible. Each tap posts
                        // another hide that fires 4000 ms later.
                        rControl.setVisibility(View.VISIBLE);
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Transition transition = new Fade();
                                transition.setDuration(150);
                                transition.addTarget(rControl);
                                TransitionManager.beginDelayedTransition((ViewGroup) v, transition);
                                rControl.setVisibility(View.GONE);
                            }
                        };
                        // Posting on handlerPlay lets a pause cancel this hide.
                        handlerPlay.postDelayed(runnable, 4000);
                    } else {
                        rControl.setVisibility(View.GONE);
                    }
                }
            }

        });
    }
}
