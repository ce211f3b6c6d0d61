package vn.garraren.app.adsungps.feature.stream;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.videolan.libvlc.MediaPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CameraItemCLick;
import vn.garraren.app.adsungps.adapter.CustomDialogInterface;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.CameraUsing;
import vn.garraren.app.adsungps.network.model.DeviceTranferResponse;
import vn.garraren.app.adsungps.network.model.ServicePack;
import vn.garraren.app.adsungps.network.model.StopStreamResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;

public class PlayBackFragment extends Fragment {

    private TextureView ttvPlayBack;

    private TextView tvGoiCuoc;
    /**
     * These are static, so their values outlive any one fragment instance and are shared between
     * instances.
     */
    private static String tenGoiCuoc = "", moTa = "", dungLuong = "", thoiGianDaXem = "", thoiGianConLai = "";
    private static int cameraClick, positionSelected;
    private static CameraAdapter cameraAdapter;

    /**
     * This is shared across instances. True means the next record tap starts recording, and false
     * means it stops.
     */
    public static boolean recordPlayBack = true;
    private ImageView stop,record;
    private RelativeLayout rViewChart, rOption, rControlFull, rVideo, rControl, rEnableLinechart, rBackgroundControl;

    private MediaPlayer mMediaPlayer;

    private BottomSheetGoiCuoc bottomSheetGoiCuoc;

    private boolean isFullscreen = true, isPortrait = true;
    private boolean checkReloadError = false;
    private long mLastClickTime = 0L;

    /**
     * These two Handlers bind to the looper of the thread that constructs the fragment. The others
     * are pinned to the main looper.
     */
    private Handler handlerError = new Handler();
    private Handler handlerStop = new Handler();
    private Handler handleListPlayBack = new Handler(Looper.getMainLooper());
    private Handler handleMaintain = new Handler(Looper.getMainLooper());
    private Handler handlerReloadPlayBack = new Handler(Looper.getMainLooper());
    private Handler handleDeplayPlayBack = new Handler(Looper.getMainLooper());


    private void showCar() {

        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();


        LayoutInflater li = getLayoutInflater();
        final View dialogView = li.inflate(R.layout.custom_dialog_car_v3, null, false);

        RecyclerView lvOption = dialogView.findViewById(R.id.lvOption);
        LinearLayoutManagerWithSmoothScroller linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), 0.5f);
        lvOption.setLayoutManager(linearLayoutManager);
        lvOption.addItemDecoration(new DividerItemDecoration(lvOption.getContext(), linearLayoutManager.getOrientation()));

        EditText edtCar = (EditText) dialogView.findViewById(R.id.edtSearch);
        ImageView closeImage = dialogView.findViewById(R.id.imgCloseDialog);
        TextView tvNotice = (TextView) dialogView.findViewById(R.id.tvthongbao);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        AlertDialog alertDialog = dialogBuilder.create();


        // This must run before show(), because requesting a window feature after the dialog's
        // content is installed throws.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Clearing the fullscreen flag keeps the status bar visible over the fullscreen theme, and
        // the bar is painted black.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setStatusBarColor(Color.BLACK);
        // The adapter is kept in a static field, so the search watcher below filters whichever
        // list the most recent dialog created.
        cameraAdapter = new CameraAdapter(getContext(), TabCamerand10Activity.mListCamera, TabCamerand10Activity.mDeviceStatus);
        lvOption.setAdapter(cameraAdapter);
        cameraAdapter.setOnItemClick(new CameraItemCLick() {
            @Override
            public void onClick(View view, Camera cameraPlayBackClick, int position) {

                // Playback is stopped and every pending delayed task is cancelled before the new
                // camera is applied. This keeps reload, error or maintenance callbacks queued for
                // the old camera from running against the new selection. handlerStop is not
                // cleared here.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    checkReloadError = false;
                }

                handleMaintain.removeCallbacksAndMessages(null);
                handlerError.removeCallbacksAndMessages(null);
                handlerReloadPlayBack.removeCallbacksAndMessages(null);
                handleDeplayPlayBack.removeCallbacksAndMessages(null);
                handleListPlayBack.removeCallbacksAndMessages(null);

                // The selection is stored in the activity's shared field before setUpSpinnerCamera
                // reads it.
                positionSelected = position;
                TabCamerand10Activity.cameraPlayBackClick = cameraPlayBackClick;
                setUpSpinnerCamera(TabCamerand10Activity.cameraPlayBackClick);


                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                edtCar.clearFocus();
                edtCar.setText("");
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtCar.clearFocus();
                edtCar.setText("");
                hideKeyboard(edtCar);

                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        edtCar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (cameraAdapter != null) {
                    cameraAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The dialog is shown only when there is at least one camera.
        if (TabCamerand10Activity.mListCamera != null && TabCamerand10Activity.mListCamera.size() > 0) {
            alertDialog.show();
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }
    }



    private void searchSevice(String bienSo) {
        // The shared strings are cleared before the request, so an unsuccessful or failed call
        // leaves them empty instead of holding the previous plate's values.
        tenGoiCuoc = "";
        moTa = "";
        dungLuong = "";
        thoiGianDaXem = "";
        thoiGianConLai = "";
        API.getAPIMainService().searchDevice(MyApp.token, bienSo).enqueue(new Callback<DeviceTranferResponse>() {
            @Override
            public void onResponse(Call<DeviceTranferResponse> call, Response<DeviceTranferResponse> response) {
                if(response.isSuccessful()){

                    ServicePack servicePack = response.body().getDeviceTranfer().getServicePack();
                    CameraUsing cameraUsing = response.body().getDeviceTranfer().getCameraUsing();

                    // Without a service pack the label is disabled and blanked, and the shared
                    // strings stay empty.
                    if(servicePack == null){
                        tvGoiCuoc.setEnabled(false);
                        tvGoiCuoc.setText("");

                    }else{
                        tvGoiCuoc.setEnabled(true);
                        tvGoiCuoc.setText(servicePack.getName());
                        tenGoiCuoc = servicePack.getName();
                        moTa = servicePack.getNote();
                        dungLuong = convertMinute(servicePack.getData()) + " phút";

                        if(cameraUsing != null){
                            // Java evaluates this left to right, so the two minute counts are
                            // subtracted as ints before " phút" is appended. Each term is rounded
                            // on its own. For example, data of 3600 s gives 60, and remain of 1530
                            // s gives 26 (25 min 30 s rounds up), so the text is "34 phút".
                            thoiGianDaXem = convertMinute(servicePack.getData()) - convertMinute(cameraUsing.getRemain()) + " phút";
                            thoiGianConLai = convertMinute(cameraUsing.getRemain()) + " phút";
                        }else {
                            thoiGianDaXem = "";
                            thoiGianConLai = "";
                        }

                    }
                    // The sheet is rebuilt only when usage data came back. Otherwise
                    // bottomSheetGoiCuoc keeps whatever instance it held before.
                    if(cameraUsing != null){
                        bottomSheetGoiCuoc = new BottomSheetGoiCuoc(tenGoiCuoc, moTa, dungLuong, thoiGianDaXem, thoiGianConLai, cameraUsing, new CustomDialogInterface() {
                            @Override
                            public void onClick(View view) {
                                bottomSheetGoiCuoc.dismiss();
                            }
                        });
                    }

                }else {
                    tvGoiCuoc.setEnabled(false);
                    tvGoiCuoc.setText("");
                }
            }

            @Override
            public void onFailure(Call<DeviceTranferResponse> call, Throwable t) {
                Log.d("GoiCuoc", bienSo + " fail: " + t.getMessage());
                tvGoiCuoc.setEnabled(false);
                tvGoiCuoc.setText("");

            }
        });
    }

    // Seconds to minutes, rounding half a minute up; negative input gives 0
    private int convertMinute(int second){
        if(second < 0){
            return 0;
        }
        // For example, 89 s gives 1 minute because 29 s are left over, and 90 s gives 2 because 30
        // s left over rounds up.
        int minute = (second / 60 );
        int secondConvert = second % 60;
        if(secondConvert >= 30){
            minute += 1;
        }
        return minute;
    }
    private int convertDateTimeToInteger(String dateString){
        // "kk" is the 1–24 hour field, so "24:00" parses as the start of that day. Parsing uses
        // the default time zone. A parse failure returns 0, and the cast to int wraps any second
        // count above Integer.MAX_VALUE.
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm dd-MM-yyyy");
        try {
           long seconds = sdf.parse(dateString).getTime() / 1000;
            return  (int) seconds;
        } catch (ParseException e) {
            e.printStackTrace();
            return  0;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // recordPlayBack is static, so it is reset to true (not recording) here. Otherwise a new
        // instance would start in the recording state. Pending delayed tasks are dropped so none
        // of them runs after the fragment is gone.
        checkReloadError = false;
        recordPlayBack = true;
        handleListPlayBack.removeCallbacksAndMessages(null);
        handleDeplayPlayBack.removeCallbacksAndMessages(null);
        handlerReloadPlayBack.removeCallbacksAndMessages(null);
        handleMaintain.removeCallbacksAndMessages(null);
        handlerStop.removeCallbacksAndMessages(null);

    }
    private void restoreFullscreen(){

        rControl.setVisibility(View.GONE);
        TabCamerand10Activity.bar.setVisibility(View.VISIBLE);
        TabCamerand10Activity.navigationView.setVisibility(View.VISIBLE);
        TabCamerand10Activity.llOption.setVisibility(View.VISIBLE);
        rOption.setVisibility(View.VISIBLE);
        rViewChart.setVisibility(View.VISIBLE);
        ll_BienSo.setVisibility(View.VISIBLE);
        rControlFull.setVisibility(View.VISIBLE);
        imgbtExitPopUp.setVisibility(View.GONE);

        // This restores the portrait weights, 57 for the video and 90 for the control background.
        // The video size comes from the values saved in CacheMemory under "width" and "height".
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rVideo.getLayoutParams();
        param.weight = 57;
        rVideo.setLayoutParams(param);

        LinearLayout.LayoutParams paramControl = (LinearLayout.LayoutParams) rBackgroundControl.getLayoutParams();
        paramControl.weight = 90;
        rBackgroundControl.setLayoutParams(paramControl);

        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) ttvPlayBack.getLayoutParams();
        param1.width = CacheMemory.getInstance().getCacheMemoryVitri("width");
        param1.height = CacheMemory.getInstance().getCacheMemoryVitri("height");
        ttvPlayBack.setLayoutParams(param1);


        // Passing 0 clears all system UI flags, so the status and navigation bars return.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both flags go back to their declared initial value of true.
        isFullscreen = true;
        isPortrait = true;
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * This is built once per instance from the external storage root. Snapshots and recordings
     * both go here.
     */
    String downloadPath = Environment.getExternalStorageDirectory()+"/DCIM/Camera";

    private void snapShot(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (mMediaPlayer != null) {
                if (llDisplayNoticeVideo.getVisibility() == ttvPlayBack.GONE){

                    File theFolder = new File(downloadPath);
                    if (!theFolder.exists()) {
                        theFolder.mkdirs();
                    }

                    // Spaces, dashes and colons are stripped so the timestamp can sit inside a
                    // file name.
                    String timeStamp = FeatureActivity1.convertDateToString(new Date())
                            .replace(" ","")
                            .replace("-", "")
                            .replace(":", "");

                    // The plate comes from the activity's current playback camera, so a camera
                    // must have been selected before a snapshot.
                    String nameFile = "Cam"+ cameraClick + "_" + TabCamerand10Activity.cameraPlayBackClick.getBs() + "_" + timeStamp + ".jpg";

                    File pictureFile = new File(downloadPath, nameFile);
                    Bitmap bitmap = ttvPlayBack.getBitmap();
                    OutputStream out = null;
                    try
                    {
                        out = new FileOutputStream(pictureFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();

                        Toast.makeText(getContext(), "Hình ảnh đã lưu ở thư mục: DCIM/Camera", Toast.LENGTH_SHORT).show();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Thất bại. Vui lòng kiểm tra lại bộ nhớ!", Toast.LENGTH_SHORT).show();

                    }
                }else {
                    Toast.makeText(getContext(), "Video chưa khởi động hoặc đang tải", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getContext(), "Chưa chưa khởi dộng.", Toast.LENGTH_SHORT).show();
            }
        } else {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    private void setRecord() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (mMediaPlayer != null) {
                if (llDisplayNoticeVideo.getVisibility() == ttvPlayBack.GONE){

                    if(mMediaPlayer.isPlaying()){
                        // libVLC records into the given directory while a path is set, and
                        // record(null) ends the recording.
                        if(recordPlayBack){
                            rEnableLinechart.setVisibility(View.VISIBLE);
                            mMediaPlayer.record(downloadPath);
                            record.setColorFilter(Color.RED);
                            recordhorizontal.setColorFilter(Color.RED);
                            spinkitRecord.setVisibility(View.VISIBLE);
                            Log.d("PlayBackPro", "Click record " + recordPlayBack);
                            recordPlayBack = false;
                        }else {
                            rEnableLinechart.setVisibility(View.GONE);
                            mMediaPlayer.record(null);
                            record.setColorFilter(Color.WHITE);
                            recordhorizontal.setColorFilter(Color.WHITE);
                            spinkitRecord.setVisibility(View.GONE);
                            Log.d("PlayBackPro", "Click hủy record " + recordPlayBack);
                            recordPlayBack = true;


                            Toast.makeText(getContext(), "Video đã lưu ở thư mục: DCIM/Camera", Toast.LENGTH_SHORT).show();

                        }

                    }else {
                        Toast.makeText(getContext(), "Video chưa khởi động hoặc đang tải.", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    // When the notice layout is visible or the player is missing, the state is
                    // forced back to not recording, so the next tap starts a new recording.
                    Toast.makeText(getContext(), "Video chưa khởi động hoặc đang tải.", Toast.LENGTH_SHORT).show();
                    recordPlayBack = true;
                    record.setColorFilter(Color.WHITE);
                    spinkitRecord.setVisibility(View.GONE);
                }

            }else{
                recordPlayBack = true;
                record.setColorFilter(Color.WHITE);
                spinkitRecord.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Chưa chưa khởi dộng.", Toast.LENGTH_SHORT).show();
            }



        } else {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    public  int convertDatetimeToInt(String dateString){
        // This follows the same rules as convertDateTimeToInteger, but the pattern also requires
        // seconds. Input without seconds fails to parse and returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss dd-MM-yyyy");
        try {
            long seconds = sdf.parse(dateString).getTime() / 1000;
            return  (int) seconds;
        } catch (ParseException e) {
            e.printStackTrace();
            return  0;
        }
    }

    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // This returns 0 when the platform has no status_bar_height dimension.
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void stopStream(String streamId, int channel) {
        ApiClient2.getPlayback().stopStream(MyApp.token, streamId, channel).enqueue(new Callback<StopStreamResponse>() {
            @Override
            public void onResponse(Call<StopStreamResponse> call, Response<StopStreamResponse> response) {
                // The call is fire and forget: neither the returned status nor a network failure
                // changes any state.
                if (response.isSuccessful() && response.body().getStatus() != 1) {
                    response.body().getStatus();
                }
            }

            @Override
            public void onFailure(Call<StopStreamResponse> call, Throwable t) {

            }
        });
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        // The sheet is sized to the full display height and expanded, so it opens fully rather
        // than partly. Null layout params are passed back unchanged.
        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private int getWindowHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * The launcher is registered as a field initializer because registerForActivityResult must be
     * called before the fragment is created. The result is only logged, so the user has to tap
     * again once access is granted.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    Log.d("Granted", "is granted");
                } else {
                    Log.d("Granted", "no granted");
                }
            });


    private LinearLayout llDisplayNoticeVideo;

    private LinearLayout ll_BienSo;



    private ImageView imgbtExitPopUp, recordhorizontal;
    private SpinKitView spinkitRecord;

}
