/*
 * Shows a device's recorded video for one chosen date in three pager tabs: all playback segments,
 * the upload in progress, and finished uploads. Choosing a device sets `camera`, choosing a camera
 * number stores it as the tag of `txtCamera`, and `startGetData` then sends three independent
 * requests: playback intervals, current upload state, and upload logs. Each answer is stored in
 * its own field (`playBackData`, `videoUpload`, `videoLogs`) and then `updateDataAllTab` runs
 * `MergeData` off the main thread to build one list per tab and hand each list to the pager's
 * fragments. A main-thread handler repeats the upload and log checks every 5 seconds in sync mode.
 * It also re-polls playback while the server reports it is still preparing. Changing company,
 * group or device list cancels the calls and timers and clears the shared fields.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.ButtonInterface;
import vn.garraren.app.adsungps.feature.stream.stream2.adapter.PagerFragmentAdapter;
import vn.garraren.app.adsungps.model.CloudVideoModel;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.Interval;
import vn.garraren.app.adsungps.network.model.PlayBackData;
import vn.garraren.app.adsungps.network.model.PlayBackResponse;
import vn.garraren.app.adsungps.network.model.Upload;
import vn.garraren.app.adsungps.network.model.UploadFileResponse;
import vn.garraren.app.adsungps.network.model.UploadResponse;
import vn.garraren.app.adsungps.network.model.VideoLog;
import vn.garraren.app.adsungps.network.model.VideoLogResponse;
import vn.garraren.app.adsungps.network.retrofit.ApiClient2;
import vn.garraren.app.adsungps.util.MyRecyclerScroll;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.CommonErrorView;
import vn.garraren.app.adsungps.widget.CustomRangeDateHeaderView;

public class StorageFragmentNew extends BaseCameraFragment {
    /**
     * Tab indexes, used in three ways: as pager positions for `getFragment`, as tab indexes in
     * `TabLayout`, and as keys of the map that `MergeData` returns.
     */
    public final static int ALL =0 , UPLOADING = 1, UPLOADED = 2;


    private View rootView;
    private TextView txtCamera; // tên camera
    private TextView txtDate; // ngày trên header
    private ImageView btnSort,btnChangeLayout;
    /**
     * Latest playback answer that had status 1. It is null until loaded or after a reset, and
     * while it is null `updateDataAllTab` leaves the ALL tab untouched.
     */
    private PlayBackData playBackData;
    private ButtonInterface but;

    private TextView txtBienSo;//tên xe
    private Camera camera;// camera đang xem
    /**
     * The playback request in flight. It is cancelled before each new request and on reset, so
     * only the newest answer reaches the ALL tab.
     */
    private Call<PlayBackResponse> listPlayBackCall;

    /**
     * Latest upload state. A sync check compares it with the next answer to notice that an upload
     * has ended, and shows a toast when it has.
     */
    private Upload videoUpload;
    private CommonErrorView errorView;
    /**
     * Runs the playback retry and the 5-second upload/log poll on the main thread. `onDestroyView`
     * clears every pending runnable on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Preference keys. They are read again at each use instead of being cached, so a change
     * applies to the next merge or click.
     */
    public static final String SORT_CLOUD_VIDEO_KEY = "sort_cloud_video_key";
    public static final String LAYOUT_LIST_CLOUD_VIDEO_KEY = "layout_list_cloud_video_key";

    ActivityResultLauncher<String> requestPermissionCaptureLauncher;
    public ActivityResultLauncher<String> requestPermissionSaveLauncher;

    public Camera getCamera() {
        return camera;
    }

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    public LinearLayout llOption;
    public static StorageFragmentNew newInstance() {
        return new StorageFragmentNew();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_storage_new, container, false);
        llOption = rootView.findViewById(R.id.llOption);
        txtDate = rootView.findViewById(R.id.txtDate);
        // Defaults to today. `selectedDate` parses this text back with the same pattern, so the
        // label text is where the selected date is kept.
        txtDate.setText(Utils.dateToString(new Date(),"dd/MM/yyyy"));
        txtCamera = rootView.findViewById(R.id.txtCamNumber);
        errorView = rootView.findViewById(R.id.errorView);
        txtBienSo = rootView.findViewById(R.id.txtBienSo);
        int layoutList = SharedPrefs.getInstance().get(LAYOUT_LIST_CLOUD_VIDEO_KEY, Integer.class);
        // 0 normal, 1 layout grid
        btnChangeLayout = rootView.findViewById(R.id.btnChangeLayout);
        btnChangeLayout.setImageResource(layoutList == 1 ? R.drawable.grid : R.drawable.ic_baseline_dehaze_24);

        btnSort = rootView.findViewById(R.id.btnSort);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sortType = SharedPrefs.getInstance().get(SORT_CLOUD_VIDEO_KEY, Integer.class); //1 mới nhất, 0 cũ nhất
                String textFrom = sortType == 0 ? Utils.getStringResourceById(R.string.text_oldest) :  Utils.getStringResourceById(R.string.text_latest);
                List<String> list = Arrays.asList(Utils.getStringResourceById(R.string.text_latest), Utils.getStringResourceById(R.string.text_oldest));
                Utils.showPopupMenu(getActivity(), btnSort, list, true, textFrom, new Utils.PopupMenuCallback() {
                    @Override
                    public void onSelect(String text) {
                        // `sortAfter` starts from the stored value, so text that matches neither
                        // option leaves it as it is. Only a real change writes the preference and
                        // rebuilds the tabs.
                        int sortAfter = sortType;
                        if (text.equals(Utils.getStringResourceById(R.string.text_latest))) {
                            sortAfter = 1;
                        } else if (text.equals(Utils.getStringResourceById(R.string.text_oldest))) {
                            sortAfter = 0;
                        }
                        if (sortAfter != sortType) {
                            SharedPrefs.getInstance().put(SORT_CLOUD_VIDEO_KEY, sortAfter);
                            updateDataAllTab();
                        }
                    }
                });
            }
        });
        btnChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = SharedPrefs.getInstance().get(LAYOUT_LIST_CLOUD_VIDEO_KEY, Integer.class);
                // Flips the stored layout between 0 and 1. The shared `onClickListener` then
                // forwards this click to every created tab fragment.
                int after = current == 0 ? 1 : 0;
                SharedPrefs.getInstance().put(LAYOUT_LIST_CLOUD_VIDEO_KEY, after);
                btnChangeLayout.setImageResource(current == 0 ? R.drawable.grid : R.drawable.ic_baseline_dehaze_24);
                onClickListener.onClick(v);
            }
        });
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today at 23:59:59 is passed to the picker as its date argument. After a change,
                // `checkValidDevice` clears the camera choice and restarts polling for the new
                // day.
                Date startTime = Utils.adjustTime(new Date(), 23, 59, 59);
                Utils.showPicker(getActivity(), startTime, txtDate, "dd/MM/yyyy", new CustomRangeDateHeaderView.DateTimeCallback() {
                    @Override
                    public boolean onDateTimeChange(Date date, int index) {
                        checkValidDevice();
                        return true;
                    }
                });
            }
        });
        txtBienSo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((CameraND10Acitivity) getActivity()).openListDevice();
                }
            }
        });
        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupCameras();
            }
        });
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        // The adapter keeps each created page fragment in its `hashMap`, keyed by position, and
        // `getFragment` reads from there.
        PagerFragmentAdapter pagerFragmentAdapter = new PagerFragmentAdapter(getActivity(), this);

        viewPager.setAdapter(pagerFragmentAdapter);
        // With only three tabs, a limit of 3 keeps every created page attached while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(3);


        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                // The newly shown page gets `setState(true)` on its scroll listener, the same call
                // that `resetAllData` makes for the current page.
                ListCloudVideoFragment listCloudVideoFragment = (ListCloudVideoFragment) getFragment(position);
                MyRecyclerScroll myRecyclerScroll = (MyRecyclerScroll) listCloudVideoFragment.getScrollListener();
                myRecyclerScroll.setState(true);
            }
        });
        // Gives each tab its base title. `updateDataAllTab` later rewrites the titles with a count
        // appended, for example "(5)".
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            switch (position){
                case ALL:
                    tab.setText(Utils.getStringResourceById(R.string.all));
                    break;
                case UPLOADING:
                    tab.setText(Utils.getStringResourceById(R.string.loading));
                    break;
                case UPLOADED:
                    tab.setText(Utils.getStringResourceById(R.string.cloud_loaded));
                    break;
            }
        }).attach();

        // The camera list is requested only when a company is selected and the activity flag is
        // still false. The flag is set right after the request, so later view creations skip it.
        if (FeatureActivity1.companySelected != null && !getCameraActivity().isStreamOrStoreGetCameraByGroupId) {
            getCameraActivity().getCameraByGroupId();
            getCameraActivity().isStreamOrStoreGetCameraByGroupId = true;
        }
        registerPermission();
        return rootView;
    }
    public PagerFragmentAdapter getPagerAdapter() {
        return (PagerFragmentAdapter) viewPager.getAdapter();
    }
    @Override
    public void onChangeCompany() {
        super.onChangeCompany();
        resetAllData();
    }

    @Override
    public void onChangeGroup(int groupId) {
        super.onChangeGroup(groupId);
        resetAllData();
    }

    /**
     * Returns the screen to its "nothing selected" state. It drops the camera, stops both timers,
     * cancels the three calls and puts the prompt texts back on both labels.
     */
    private void resetAllData(){
        camera = null;
        resetDataByCamera();
        handler.removeCallbacks(checkUploadingAndUploadedRunnable);
        handler.removeCallbacks(getPlaybackRunnable);
        if(listPlayBackCall != null){
            listPlayBackCall.cancel();
            // The ALL tab's error is dismissed only if a playback call had ever been made.
            getFragment(ALL).dismissError();
        }
        if (checkVideoUpLoadCall != null){
            checkVideoUpLoadCall.cancel();
        }
        if (listVideoLogCall != null){
            listVideoLogCall.cancel();
        }
        txtBienSo.setText(Utils.getStringResourceById(R.string.select_device));
        txtCamera.setText(Utils.getStringResourceById(R.string.select_camera));
        ListCloudVideoFragment listCloudVideoFragment = (ListCloudVideoFragment) getFragment(viewPager.getCurrentItem());
        MyRecyclerScroll myRecyclerScroll = (MyRecyclerScroll) listCloudVideoFragment.getScrollListener();
        myRecyclerScroll.setState(true);
    }
    /**
     * Clears the three data sources before a new camera or device is loaded. The merge that
     * follows only refreshes tabs whose field is non-null when it finishes, because the callback
     * reads the fields at that moment.
     */
    private void resetDataByCamera(){
        videoUpload = null;
        videoLogs = null;
        playBackData = null;
        updateDataAllTab();
    }
    /**
     * `true` resets the playback retry counter. `false` for the other two makes them show their
     * loading state and clear their old data.
     */
    private void startGetData(){
        getListPlayBack(true);
        checkVideoUpLoad(false);
        getListVideoLog(false);
    }
    /**
     * Number of 5-second retries made while the server answers status 2. It resets on a new load
     * and on any other status, and at 20 the load gives up.
     */
    private int numberWaitGetLink = 0;
    public void getListPlayBack(boolean isNews){
        if (isNews) {
            numberWaitGetLink = 0;
        }
        Camera camera = getCamera();
        Date date = selectedDate();
        // Without a date, a camera or a serial, no request is made and the tabs stay as they were.
        if(date != null && camera != null && camera.getSerial() != null){
            String dateStart = Utils.dateToString(date, "yyyy-MM-dd");
            String serial = camera.getSerial();
            getListPlayBack(serial, dateStart);
        }
    }

    private void getListPlayBack(String serial, String dateStart) {
        if (listPlayBackCall != null) {
            listPlayBackCall.cancel();
        }
        // Cancelling the old call and removing the pending retry keeps a single playback poll
        // running at a time.
        handler.removeCallbacks(getPlaybackRunnable);
        String text, btn;
        btn = Utils.getStringResourceById(R.string.cancel);
        // -1 means the "All" entry was picked or no camera is selected yet, so a generic loading
        // text is shown instead of one naming a camera.
        int camera = selectedCameraNumber();
        if (camera == -1) {
            text = Utils.getStringResourceById(R.string.loading_video_from_camera);
        } else {
            String cameraFormat = "Camera " + camera;
            text = String.format(Utils.getStringResourceById(R.string.loading_video_from_device_1), cameraFormat);
        }
        // The cancel button stops both the call and any pending retry. It then shows an error
        // whose retry starts a fresh load with the counter reset.
        getFragment(ALL).onLoading(text, btn, v -> {
            if (listPlayBackCall != null) {
                handler.removeCallbacks(getPlaybackRunnable);
                listPlayBackCall.cancel();
                getFragment(ALL).onError(null, String.format("Đã huỷ tải xe %s", getCamera().getBs()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListPlayBack(true);
                    }
                });
            }
        });
        listPlayBackCall = ApiClient2.getPlayback().getListPlayback(MyApp.token, serial, dateStart);
        listPlayBackCall.enqueue(new Callback<PlayBackResponse>() {
            @Override
            public void onResponse(Call<PlayBackResponse> call1, Response<PlayBackResponse> response1) {
                if (response1.body() != null) {
                    PlayBackResponse playBackResponse = response1.body();
                    int status = playBackResponse.getStatus();
                    // Status 1 means data is ready, 2 means the device is still preparing it, and
                    // anything else is shown as the server's description.
                    if (status != 2) {
                        numberWaitGetLink = 0;
                    }
                    if (status == 1) {
                        playBackData = playBackResponse.getData();
                        // A status-1 answer can still be empty, and then the ALL tab shows a
                        // no-data message naming the selected camera number.
                        if (playBackResponse.getData().isExistData()) {
                            getFragment(ALL).dismissError();
                            getFragment(ALL).onPlaybackData(playBackData);
                        } else {
                            getFragment(ALL).onError(null, String.format("Xe %s không có dữ liệu xem lại \"Camera %s\" trong ngày đã chọn", getCamera().getBs(), "" + selectedCameraNumber()), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getListPlayBack(true);
                                }
                            });
                        }
                        // Merging after every status-1 answer lets the ALL entries pick up
                        // matching upload and log state.
                        updateDataAllTab();
                    } else if (status == 2) {
                        // Example: the first status-2 answer arrives with the counter at 0, so a
                        // retry is posted and the counter becomes 1. The 21st status-2 answer
                        // finds 20 and shows the error, after roughly 100 seconds of retries.
                        if (numberWaitGetLink >= 20) {
                            String mess = String.format("Không thể kết nối đến thiết bị %s vui lòng thử lại sau", getCamera().getBs());
                            getFragment(ALL).onError(null, mess, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getListPlayBack(true);
                                }
                            });
                        } else {
                            // The runnable calls `getListPlayBack(false)`, which keeps the
                            // counter, so repeated retries add up toward the limit.
                            handler.postDelayed(getPlaybackRunnable, 5000);
                            numberWaitGetLink++;
                        }
                    } else {
                        // The server's description is used as the format string, with the device
                        // name as its argument.
                        String mess = response1.body().getDescription();
                        getFragment(ALL).onError(null, String.format(mess, getCamera().getBs()), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getListPlayBack(true);
                            }
                        });
                    }
                }
            }
            @Override
            public void onFailure(Call<PlayBackResponse> call, Throwable t1) {
                // Cancelled calls also land here and leave the ALL tab as the canceller set it.
                if (call.isCanceled()) {
                    return;
                }
                // Any other failure shows the generic load error, with a retry that starts over.
                getFragment(ALL).onError(null, Utils.getStringResourceById(R.string.map_taidulieu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListPlayBack(true);
                    }
                });
            }
        });
    }

    private final Runnable getPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            getListPlayBack(false);
        }
    };

    /**
     * The upload-state request in flight. It is cancelled before each new check.
     */
    Call<UploadResponse> checkVideoUpLoadCall;
    public void checkVideoUpLoad(boolean isSync){
        checkVideoUpLoad(getCamera(),isSync);
    }
    /**
     * With `isSync` false (a visible load), the old state is cleared and the UPLOADING tab shows
     * loading. With `isSync` true (the background poll), the old state is kept so an upload's end
     * can be detected, and failures stay silent. `camera` must be non-null because its serial is
     * read without a check.
     */
    private void checkVideoUpLoad(Camera camera,boolean isSync){
        if(!isSync){
            videoUpload = null;
        }
        if(getFragment(UPLOADING) != null && !isSync){
            String btn,text;
            btn = Utils.getStringResourceById(R.string.cancel);
            int cam = selectedCameraNumber();
            if (cam == -1) {
                text = Utils.getStringResourceById(R.string.loading_video_from_device);
            }else{
                String cameraFormat = ""+cam;
                text = String.format(Utils.getStringResourceById(R.string.loading_video_from_device_1),cameraFormat);
            }
            // The cancel button's click handler is empty.
            getFragment(UPLOADING).onLoading(text, btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        if (checkVideoUpLoadCall != null){
            checkVideoUpLoadCall.cancel();
        }
        checkVideoUpLoadCall = ApiClient2.getPlayback().checkVideoUpload(MyApp.token, camera.getSerial());
        checkVideoUpLoadCall.enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                if(response.isSuccessful() && response.body() != null){
                    int status = response.body().getStatus();
                    if(status == 1){
                        Upload upload = response.body().getUpload();
                        // An upload counts as finished when the previous state had the same start
                        // time and was uploading, and the new one is not. Percent 100 gives the
                        // success toast, anything else the failure toast. The time is in seconds,
                        // so 3600 becomes 3600000 ms for `Date`.
                        if(videoUpload != null
                                && videoUpload.getTime() == upload.getTime()
                                && videoUpload.isUploadingFile()
                                && !upload.isUploadingFile()){
                            String time = Utils.dateToString(new Date(upload.getTime() * 1000L), "HH:mm:ss");
                            if(upload.getPercent() == 100){
                                Toast.makeText(getActivity()
                                        , String.format("Tải lên video %s thành công",time), Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(getActivity()
                                        , String.format("Tải lên video %s thất bại vui lòng thử lại sau",time), Toast.LENGTH_LONG).show();
                            }
                        }
                        videoUpload = upload;
                        // Right after the assignment this field is null only if the server sent no
                        // upload object. Whenever nothing is uploading, the tab shows the "no
                        // upload" message with code -1 and a retry.
                        if(StorageFragmentNew.this.videoUpload == null || !videoUpload.isUploadingFile()){
                            String str;
                            int cam = selectedCameraNumber();
                            if (cam == -1) {
                                str =Utils.getStringResourceById(R.string.no_loading_video_from_camera) ;
                            }else{
                                str = String.format(Utils.getStringResourceById(R.string.no_loading_video_from_camera_1),""+cam);
                            }
                            getFragment(UPLOADING).onError(-1, str, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkVideoUpLoad(camera, false);
                                }
                            });
                        }else {
                            getFragment(UPLOADING).dismissError();
                        }
                        updateDataAllTab();
                    }
                } else if (response.code() == 401) {
                    if(getActivity() != null){
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                // Only visible, uncancelled loads report a failure. A failed sync poll leaves the
                // tab as it is.
                if (!isSync && !call.isCanceled() && getFragment(UPLOADING) != null) {
                    getFragment(UPLOADING).onError(null, Utils.getStringResourceById(R.string.map_taidulieu), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkVideoUpLoad(camera, false);
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing every pending runnable stops both the playback retry and the 5-second poll
        // together with the view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces any running poll. With a camera and a date, it makes one visible load of upload
     * state and logs, then schedules the sync poll.
     */
    private void startCheckVideoUploadingAndUpLoad(){
        handler.removeCallbacks(checkUploadingAndUploadedRunnable);
        if(camera != null && selectedDate() != null) {
            checkVideoUpLoad(false);
            getListVideoLog(false);
            handler.postDelayed(checkUploadingAndUploadedRunnable, 5000);
        }
    }
    /**
     * Posts itself again after each run, so the poll continues until `resetAllData`, the next
     * `startCheckVideoUploadingAndUpLoad` or `onDestroyView` removes it.
     */
    private final Runnable checkUploadingAndUploadedRunnable = new Runnable() {
        @Override
        public void run() {
            checkVideoUpLoad(true);
            getListVideoLog(true);
            handler.postDelayed(this, 5000);
        }
    };
    private void updateDataAllTab(){
        List<Interval> itervals = null;
        if(playBackData != null){
            // Camera numbers are 1-based in the UI and 0-based in the playback data, so Camera 2
            // reads index 1.
            itervals = playBackData.getIntervalByCam(selectedCameraNumber() - 1);
        }

        int sortType = SharedPrefs.getInstance().get(SORT_CLOUD_VIDEO_KEY, Integer.class); //1 mới nhất, 0 cũ nhất
        // `videoUpload` may be null inside the singleton list, and `MergeData` skips null uploads.
        // The sort order is read at the moment of each merge.
        MergeData mergeData = new MergeData(itervals, Collections.singletonList(videoUpload), videoLogs, new MergeCallback() {
            @Override
            public void onData(HashMap<Integer, List<CloudVideoModel>> map) {
                // Each tab is refreshed only if its source field is non-null when the merge
                // finishes, and the entry count is added to its title.
                if(playBackData != null) {
                    List<CloudVideoModel> temp = map.get(ALL);
                    getFragment(ALL).onData(temp);
                    tabLayout.getTabAt(ALL).setText(String.format(Utils.getStringResourceById(R.string.all)+"(%s)", "" + temp.size()));

                }
                if(videoUpload != null) {
                    List<CloudVideoModel> temp = map.get(UPLOADING);
                    getFragment(UPLOADING).onData(temp);
                    tabLayout.getTabAt(UPLOADING).setText(String.format(Utils.getStringResourceById(R.string.loading)+"(%s)", "" + temp.size()));
                }
                if(videoLogs != null) {
                    List<CloudVideoModel> temp = map.get(UPLOADED);
                    getFragment(UPLOADED).onData(temp);
                    tabLayout.getTabAt(UPLOADED).setText(String.format(Utils.getStringResourceById(R.string.cloud_loaded)+"(%s)", "" + temp.size()));
                }
            }
        });
        mergeData.execute(sortType);
    }
    /**
     * Returns null when the adapter has stored no fragment for that position yet. Some callers
     * check for this before using the result.
     */
    private BaseViewStubFragment getFragment(int position){
        PagerFragmentAdapter pagerFragmentAdapter = getPagerAdapter();
        return (BaseViewStubFragment) pagerFragmentAdapter.hashMap.get(position);
    }

    private void registerPermission() {
        // Stores the launcher in a public field. The result callback does nothing.
        requestPermissionSaveLauncher = Utils.registerPermission(this, "Quyền Bộ nhớ", new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {

            }
        });
    }


    /**
     * Asks the device to upload the segment that starts at `setime` on channel `nChn`. The answer
     * is shown as a centred toast, and a transport failure shows nothing.
     */
    private void uploadFileToServerRequest(String serial, int setime, int nChn) {
        Call<UploadFileResponse> uploadFileCall = ApiClient2.getPlayback().uploadFileToServerRequest(MyApp.token, serial, setime, nChn, 60);
        uploadFileCall.enqueue(new Callback<UploadFileResponse>() {
            @Override
            public void onResponse(Call<UploadFileResponse> call, Response<UploadFileResponse> response) {
                String str = "Tải video lên thất bại";
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    str = "Thiết bị đang tải lên video";
                }
                Toast toast = Toast.makeText(getActivity(), str, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            @Override
            public void onFailure(Call<UploadFileResponse> call, Throwable t) {
            }
        });
   }
    /**
     * Public entry point. It uses the current camera's serial and puts the arguments in the
     * private method's order: serial, time, channel.
     */
    public void uploadFileToServerRequest(int cam, int setime){
        uploadFileToServerRequest(camera.getSerial(),setime, cam);
    }

    Call<VideoLogResponse> listVideoLogCall;
    public void getListVideoLog(boolean isSyn) {
        // The day window runs from 00:00:00 to 23:59:59 of the selected date, sent as
        // `...T00:00:00` and `...T23:59:59`.
        Date date1 = Utils.adjustTime(selectedDate(),0,0,0);
        String start = Utils.dateToString(date1, "yyyy-MM-dd'T'HH:mm:ss");
        Date date2 = Utils.adjustTime(selectedDate(),23,59,59);
        String end = Utils.dateToString(date2, "yyyy-MM-dd'T'HH:mm:ss");
        getListVideoLog(getCamera().getSerial(), selectedCameraNumber(), start, end, isSyn);
    }

    /**
     * State of the "all cameras" round. `countVideoList` counts per-camera answers in the current
     * round, `videoLogRound` numbers the rounds, and `pendingVideoLogs` collects their logs until
     * the round ends.
     */
    int countVideoList = 0;
    private boolean videoLogRoundActive = false;
    private int videoLogRound = 0;
    List<VideoLog> pendingVideoLogs = new ArrayList<>();
    /**
     * A non-sync load clears the logs first, so the UPLOADED tab is not refreshed from stale data
     * until the new list arrives. It also starts a new "all" round, so answers of an earlier
     * round are ignored.
     */
    private void getListVideoLog(String serial, int cam, String startTime, String endTime, boolean isSync) {
        if(!isSync){
            videoLogs = null;
            videoLogRound++;
            videoLogRoundActive = false;
            countVideoList = 0;
            pendingVideoLogs = new ArrayList<>();
        }
        if(getFragment(UPLOADED) != null && !isSync){
            String header;
            int cameraCurrent = selectedCameraNumber();
            if (cameraCurrent == -1) {
                header = "Đang tải danh sách video đã tải lên";
            } else {
                header = "Đang tải danh sách video đã tải lên Camera " + selectedCameraNumber();
            }
            String btn = Utils.getStringResourceById(R.string.cancel);
            getFragment(UPLOADED).onLoading(header, btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (listVideoLogCall != null){
            listVideoLogCall.cancel();
        }
        // A single selected camera needs one request, with the 0-based index `cam - 1`.
        if(selectedCameraNumber() != -1) {
            listVideoLogCall = ApiClient2.getPlayback().getVideoLog(MyApp.token, serial, (cam - 1), startTime, endTime);
            listVideoLogCall.enqueue(new Callback<VideoLogResponse>() {
                @Override
                public void onResponse(Call<VideoLogResponse> call, Response<VideoLogResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        int status = response.body().getStatus();
                        if (status == 1) {
                            videoLogs = response.body().getVideoLogList();
                            // A non-empty list clears the tab's error. An empty list shows the "no
                            // uploaded video" message, but only on a visible load.
                            if(videoLogs.size() > 0){
                                getFragment(UPLOADED).dismissError();
                            }else {
                                if(getFragment(UPLOADED) != null && !isSync) {
                                    String mess;
                                    int cameraCurrent = selectedCameraNumber();
                                    if (cameraCurrent == -1) {
                                        mess = Utils.getStringResourceById(R.string.no_loaded_video_from_camera) ;
                                    } else {
                                        mess = String.format(Utils.getStringResourceById(R.string.no_loaded_video_from_camera_1),""+selectedCameraNumber());
                                    }
                                    getFragment(UPLOADED).onError(-1, mess, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getListVideoLog(serial, cam, startTime, endTime, false);
                                        }
                                    });
                                }
                            }
                            // The merge runs after every status-1 answer, empty or not, so the
                            // UPLOADED tab's count is updated.
                            updateDataAllTab();
                        }
                    }
                }

                @Override
                public void onFailure(Call<VideoLogResponse> call, Throwable t) {
                    if (!isSync && !call.isCanceled() && getFragment(UPLOADED) != null) {
                        getFragment(UPLOADED).onError(null, Utils.getStringResourceById(R.string.map_taidulieu), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getListVideoLog(serial, cam, startTime, endTime, false);
                            }
                        });
                    }
                }
            });
        }else{
            // One request is sent per camera, and only if no round is active. Each answer,
            // successful or failed, counts toward the round only if its round number is still
            // current. `listVideoLogCall` ends up holding only the last request, so a later
            // `cancel()` reaches that one, and the round check discards the others.
            if (!videoLogRoundActive){
                videoLogRoundActive = true;
                final int round = videoLogRound;
                for(int i : getCamera().toListCameraFull()){
                    listVideoLogCall = ApiClient2.getPlayback().getVideoLog(MyApp.token, serial, (i - 1), startTime, endTime);
                    listVideoLogCall.enqueue(new Callback<VideoLogResponse>() {
                        @Override
                        public void onResponse(Call<VideoLogResponse> call, Response<VideoLogResponse> response) {
                            if (round != videoLogRound) return;
                            if (response.isSuccessful() && response.body() != null) {
                                int status = response.body().getStatus();
                                if (status == 1) {
                                    List<VideoLog> temp = response.body().getVideoLogList();
                                    if(temp.size() > 0){
                                        pendingVideoLogs.addAll(temp);
                                    }
                                }
                            }
                            countVideoList++;
                        }

                        @Override
                        public void onFailure(Call<VideoLogResponse> call, Throwable t) {
                            if (round != videoLogRound) return;
                            countVideoList++;
                        }
                    });
                }
            }
            // This check runs in the same call that sends the requests, not in their callbacks.
            // The collected logs are therefore published by a later call, such as the 5-second
            // sync poll, once every camera has answered. Example: with 4 cameras, the first call
            // after the 4th answer publishes the logs.
            if(countVideoList == getCamera().toListCameraFull().size()){
                videoLogs = pendingVideoLogs;
                if(videoLogs.size() > 0){
                    getFragment(UPLOADED).dismissError();
                    updateDataAllTab();
                }else{
                    String mess = "";
                    int cameraCurrent = selectedCameraNumber();
                    if (cameraCurrent == -1) {
                        mess = Utils.getStringResourceById(R.string.no_loaded_video_from_camera);
                    } else {
                        mess = String.format(Utils.getStringResourceById(R.string.no_loaded_video_from_camera_1),""+selectedCameraNumber());
                    }
                    getFragment(UPLOADED).onError(-1, mess, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for(int i : getCamera().toListCameraFull()){
                                getListVideoLog(serial, i - 1,startTime, endTime, true);
                            }
                        }
                    });
                    updateDataAllTab();
                }
                // Clearing the counter, the collection and the active flag lets the next call
                // start a new round.
                countVideoList = 0;
                pendingVideoLogs = new ArrayList<>();
                videoLogRoundActive = false;
            }
        }


    }

    /**
     * Parses the header date text back into a `Date` at 00:00:00.
     */
    public Date selectedDate(){
        Date date = null;
        if (txtCamera.getText() != null){
            date = Utils.adjustTime(Utils.stringToDate(txtDate.getText().toString(),"dd/MM/yyyy"),0,0,0);
        }
        return date;
    }

    /**
     * The tag holds the number chosen in the camera popup, -1 for the "All" entry. A missing tag
     * (cleared by `checkValidDevice`) also gives -1.
     */
    public int selectedCameraNumber(){
        int number = -1;
        if (txtCamera.getTag() != null){
            number = (int)txtCamera.getTag();
        }
        return number;
    }

    /**
     * Forwards a click to every tab fragment the adapter has created, skipping positions that have
     * none yet.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int size = getPagerAdapter().getItemCount();
            PagerFragmentAdapter pagerFragmentAdapter = getPagerAdapter();
            for(int i = 0; i < size; i++){
                BaseViewStubFragment fragment = (BaseViewStubFragment) pagerFragmentAdapter.hashMap.get(i);
                if (fragment != null)
                    fragment.onClick(v);
            }
        }
    };

    /**
     * Merged upload logs. `null` means not loaded yet (a visible load sets it to null), and the
     * UPLOADED tab is then not refreshed.
     */
    private List<VideoLog> videoLogs = new ArrayList<>();
    /**
     * Builds the three tab lists on a background thread from the lists it is given, and passes the
     * result to the callback once done.
     */
    class MergeData extends AsyncTask<Integer, Void, HashMap<Integer, List<CloudVideoModel>>> {

        private final List<Interval> intervals;
        private final List<Upload> uploads;
        private final List<VideoLog> videoLogs;
        private final MergeCallback callback;

        public MergeData(List<Interval> intervals, List<Upload> uploads, List<VideoLog> videoLogs, MergeCallback callback) {
            this.intervals = intervals;
            this.uploads = uploads;
            this.videoLogs = videoLogs;
            this.callback = callback;
        }

        /**
         * Sorts in place by interval start: ascending for 0, descending otherwise. Example: starts
         * 10, 30, 20 with sort type 1 become 30, 20, 10.
         */
        private List<CloudVideoModel> sortList(List<CloudVideoModel> list, int sortType) {
            Collections.sort(list, new Comparator<CloudVideoModel>() {
                @Override
                public int compare(CloudVideoModel o1, CloudVideoModel o2) {
                    int value = o1.getInterval().getBegin().compareTo(o2.getInterval().getBegin());
                    if (sortType != 0) {
                        value *= -1;
                    }
                    return value;
                }
            });
            return list;
        }

        /**
         * Logs are converted first, then the upload, then playback intervals, because each later
         * step looks up matches in the earlier lists.
         */
        @Override
        protected HashMap<Integer, List<CloudVideoModel>> doInBackground(Integer... sorts) {
            int sortType = sorts[0];
            List<CloudVideoModel> all = new ArrayList<>();
            List<CloudVideoModel> uploading = new ArrayList<>();
            List<CloudVideoModel> uploaded = new ArrayList<>();
            if (videoLogs != null) {
                for (VideoLog videoLog : videoLogs) {
                    if (videoLog != null) {
                        CloudVideoModel model = new CloudVideoModel(videoLog);
                        model.getInterval().setCamera(videoLog.getCameraIndex());
                        uploaded.add(model);
                    }
                }
            }
            if (uploads != null) {
                for (Upload upload : uploads) {
                    // The upload goes to the UPLOADING list only while it is still uploading and
                    // no log already has the same time and camera, so a finished video does not
                    // appear in both tabs.
                    if (upload != null && CloudVideoModel.getByTime(uploaded, upload.getTime(), upload.getCamera()) == null && upload.isUploadingFile()) {
                        CloudVideoModel model = new CloudVideoModel(upload);
                        model.getInterval().setCamera(upload.getCamera());
                        uploading.add(model);
                    }
                }
            }
            if (intervals != null && intervals.size() > 0) {
                for (Interval interval : intervals) {
                    // For each playback interval, a matching uploading entry wins, then a matching
                    // uploaded one, and otherwise a plain entry is made. A matched model is the
                    // same object as in the other list, so its updated end time shows in both
                    // tabs.
                    CloudVideoModel model = CloudVideoModel.getByTime(uploading, interval.getBegin(), interval.getCamera());
                    if (model != null && model.getCamNumber() == interval.getCamera()) {
                        model.getInterval().setEnd(interval.getEnd());
                        model.getInterval().setCamera(interval.getCamera());
                        all.add(model);
                    } else {
                        model = CloudVideoModel.getByTime(uploaded, interval.getBegin(),interval.getCamera());
                        if (model != null && model.getCamNumber() == interval.getCamera()) {
                            model.getInterval().setCamera(interval.getCamera());
                            model.getInterval().setEnd(interval.getEnd());
                            all.add(model);
                        } else {
                            // A plain entry is tagged with the camera number selected when the
                            // merge runs.
                            all.add(new CloudVideoModel(interval, selectedCameraNumber()));
                        }
                    }
                }
            }
            // The map keys match the tab constants, so the callback reads each tab's list by its
            // index.
            HashMap<Integer, List<CloudVideoModel>> result = new HashMap<>();
            result.put(ALL, sortList(all, sortType));
            result.put(UPLOADING, sortList(uploading, sortType));
            result.put(UPLOADED, sortList(uploaded, sortType));
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<CloudVideoModel>> result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.onData(result);
            }
        }
    }
    /**
     * Receives the merged lists keyed by `ALL`, `UPLOADING` and `UPLOADED`.
     */
    interface MergeCallback {
        void onData(HashMap<Integer, List<CloudVideoModel>> map);
    }

    /**
     * Looks up the serial in the activity's camera list. On a match it resets the two upload tab
     * titles, stores the camera, shows its name and asks for a camera choice. An unknown serial
     * shows a toast, and a null list does nothing.
     */
    @Override
    public void onSelectedDevice(String serial) {
        List<Camera> listCam = getCameraActivity().getListCameraStream();
        if(listCam != null) {
            Camera camera =Camera.getCameraBySerial(listCam,serial);
            if (camera != null) {
                tabLayout.getTabAt(UPLOADING).setText("Đang tải");
                tabLayout.getTabAt(UPLOADED).setText("Đã tải");
                this.camera = camera;
                txtBienSo.setText(camera.getBs());
                checkValidDevice();
            } else {
                Toast.makeText(getActivity(), "Thiết bị đã chọn không tồn tại vui lòng chọn lại", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each label "Camera n" maps to its number. The " All " entry (-1) is added only when there is
     * more than one camera. Its leading space sorts before "C", so it comes first. The sort is by
     * text, so "Camera 10" comes before "Camera 2".
     */
    private void showPopupCameras(){
        if(camera != null) {
            List<Integer> list = camera.toListCameraFull();
            final HashMap<String, Integer> hashMap = new HashMap<>();
            for (int i : list) {
                String key = "Camera " + i;
                hashMap.put(key, i);
            }
            if (list.size() > 1) {
                String key = " " + Utils.getStringResourceById(R.string.all) + " ";
                hashMap.put(key, -1);
            }
            ArrayList<String> cameraLabels = new ArrayList<>(hashMap.keySet());
            Collections.sort(cameraLabels, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return a.compareTo(b);
                }
            });
            Utils.showPopupMenu(getActivity(), txtCamera, cameraLabels, false, "", new Utils.PopupMenuCallback() {
                @Override
                public void onSelect(String text) {
                    // Picking an entry resets the tab titles, stores the label and number, clears
                    // the old data and starts all three loads for that camera.
                    tabLayout.getTabAt(UPLOADING).setText(Utils.getStringResourceById(R.string.loading));
                    tabLayout.getTabAt(UPLOADED).setText(Utils.getStringResourceById(R.string.cloud_loaded));
                    txtCamera.setText(text);
                    txtCamera.setTag(hashMap.get(text));
                    errorView.dismiss();
                    resetDataByCamera();
                    startGetData();
                }
            });
        }
    }

    /**
     * A new device list always resets everything first. Then it auto-selects the serial the
     * activity was opened with, if any. A non-empty list asks for a device or camera. An empty
     * list shows "device not found" and a null list shows the load error, both with a retry that
     * fetches devices for the current company and group.
     */
    @Override
    public void onListCameraDevice(List<Camera> listCam) {
        super.onListCameraDevice(listCam);
        resetAllData();
        errorView.dismiss();
        if(listCam != null){
            if(getCameraActivity().serialInit != null && !getCameraActivity().serialInit.isEmpty()){
                onSelectedDevice(getCameraActivity().serialInit);
            }
            if(listCam.size() > 0){
                checkValidDevice();
            } else {
                errorView.setError(null, Utils.getStringResourceById(R.string.device_not_found),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getCameraActivity().getDevice(FeatureActivity1.companySelected.getId(),
                                        ((CameraND10Acitivity) (getActivity())).getSelectedGroupId(), null);
                            }
                        });
            }
        }else {
            errorView.setError(null, Utils.getStringResourceById(R.string.map_taidulieu),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCameraActivity().getDevice(FeatureActivity1.companySelected.getId(),
                                    ((CameraND10Acitivity) (getActivity())).getSelectedGroupId(), null);
                        }
                    });
        }
    }

    /**
     * Without a camera, it asks the user to pick a device. With one, it clears the camera choice
     * and asks the user to pick a camera, so a date change also requires a new camera pick. In
     * both cases it restarts the poll, which does nothing while `camera` is null.
     */
    private void checkValidDevice(){
        if(camera == null){

            errorView.setError(-1, Utils.getStringResourceById(R.string.please_choose_a_vehihle),
                    Utils.getStringResourceById(R.string.bao_cao_hint_chon_xe),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CameraND10Acitivity) (getActivity())).openListDevice();
                        }
                    });
        }else {
            errorView.dismiss();
            txtCamera.setText(Utils.getStringResourceById(R.string.select_camera));
            txtCamera.setTag(null);
            errorView.setError(-1, Utils.getStringResourceById(R.string.select_camera_2),
                    Utils.getStringResourceById(R.string.select_camera),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupCameras();
                        }
                    });
        }
        startCheckVideoUploadingAndUpLoad();
    }

}
