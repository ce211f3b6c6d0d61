/*
 * Shows one tab of a parent StorageFragmentNew screen as a grid or single-column list of camera
 * video clips, with the tab picked by the page number in the fragment's arguments. The parent
 * pushes clip lists through onData; the fragment copies each list and hands it to
 * GridVideoAdapter, which diffs it against the previous one with DiffUtilCallback, keyed by each
 * clip's interval begin time. A cell either plays or uploads its clip or, while an upload runs,
 * shows its progress. The option menu shares a clip's link or saves it to the device through
 * DownloadFile, which then shows the result in a floating view. setStorageFragment must be called
 * before the view is created, because refresh, scrolling, binding and getCamera all go through the
 * parent without a null check.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.Manifest;
import android.animation.Animator;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.library.GroupStructure;
import vn.garraren.app.adsungps.model.CloudVideoModel;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.PlayBackData;
import vn.garraren.app.adsungps.network.model.PlayBackResponse;
import vn.garraren.app.adsungps.util.MyRecyclerScroll;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.CommonErrorView;
import vn.garraren.app.adsungps.widget.CustomImageWithTimeView;
import vn.garraren.app.adsungps.widget.GridAutofitLayoutManager;
import vn.garraren.app.adsungps.widget.floatingview.FloatingMagnetView;
import vn.garraren.app.adsungps.widget.floatingview.FloatingView;
import vn.garraren.app.adsungps.widget.floatingview.MagnetViewListener;

/**
 * Fragment hosted inside a view stub; its views exist only after onCreateViewAfterViewStubInflated
 * runs, so every view field is null before that.
 */
public class ListCloudVideoFragment extends BaseViewStubFragment {
    //UI
    private CommonErrorView errorView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    public static final String TAG = "ListCloudVideoFragment";
    /**
     * The fragment's own copy of the latest list, replaced on every onData call so that later
     * changes to the caller's list do not reach the adapter.
     */
    private List<CloudVideoModel> cloudVideoModels;
    private PlayBackData playBackData;
    private int gridCount;
    /**
     * Cell width in pixels handed to GridAutofitLayoutManager; in list mode it equals the
     * RecyclerView's full width, so each row holds one cell.
     */
    private int itemSize;
    /**
     * Static, so one value is shared by every instance of this fragment; written after each
     * deferred layout setup.
     */
    private static int firstVisibleInListview;

    /**
     * True while the parent's option bar is animating; the scroll callbacks check it so a new show
     * or hide never starts over a running one.
     */
    private boolean isAnimate;

    private Call<PlayBackResponse> listPlayBackCall, allCall;
    private Bitmap bitmap;

    private String mParam2;
    private int pageNumber;

    /**
     * Parent screen that owns the camera, the option bar llOption, the reload methods, the upload
     * request and the permission launcher.
     */
    private StorageFragmentNew storageFragment;

    public void setStorageFragment(StorageFragmentNew storageFragment) {
        this.storageFragment = storageFragment;
    }

    public ListCloudVideoFragment() {
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";



    /**
     * param1 is the page number, matched against StorageFragmentNew.ALL, UPLOADING and UPLOADED
     * when the user pulls to refresh; param2 is stored in mParam2.
     */
    public static ListCloudVideoFragment newInstance(int param1, String param2) {
        ListCloudVideoFragment fragment = new ListCloudVideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void onCreateViewAfterViewStubInflated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        // Without arguments pageNumber stays 0 and mParam2 stays null.
        if (getArguments() != null) {
            pageNumber = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        errorView = rootView.findViewById(R.id.errorView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Lay out once the RecyclerView has been measured, so its width is known
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                setupLayout();
                // setupLayout has just attached a layout manager, so this records the first
                // visible position for the new layout.
                if (recyclerView.getLayoutManager() != null)
                    firstVisibleInListview = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        });
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Thực hiện công việc tải lại dữ liệu
                        switch (pageNumber) {
                            case StorageFragmentNew.ALL:
                                storageFragment.getListPlayBack(true);
                                swipeRefreshLayout.setRefreshing(false);
                                break;
                            case StorageFragmentNew.UPLOADING:
                                storageFragment.checkVideoUpLoad(true);
                                swipeRefreshLayout.setRefreshing(false);
                                break;
                            case StorageFragmentNew.UPLOADED:
                                storageFragment.getListVideoLog(true);
                                swipeRefreshLayout.setRefreshing(false);
                                break;
                        }
                    }
                }
        );
        // Attaches scrollListener so scrolling hides or shows the parent's option bar.
        showHideWhenScroll();
    }

    /**
     * Picks grid or list from the stored preference; a value of 0 asks getsizeAndCount for a cell
     * size and column count based on the current width, any other value uses the full width as the
     * cell size. In list mode a width of 1080 gives an itemSize of 1080.
     */
    private void setupLayout() {
        //Kiểm tra loại hiển thị grid
        int type = SharedPrefs.getInstance().get("layout_list_cloud_video_key", Integer.class);
        // Reset so a size left over from the previous mode is never reused.
        itemSize = 0;
        if (type == 0) {
            Pair<Integer, Integer> sizeAndCount = getsizeAndCount(getActivity(), recyclerView.getWidth());
            itemSize = sizeAndCount.first;
            gridCount = sizeAndCount.second;
        } else
            itemSize = recyclerView.getWidth();

        GridAutofitLayoutManager gridLayoutManager = new GridAutofitLayoutManager(getActivity(), itemSize);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Setting the same adapter again makes RecyclerView drop its existing cells and rebind
        // them all under the new layout manager.
        recyclerView.setAdapter(recyclerView.getAdapter());
    }

    /**
     * MyRecyclerScroll decides from the scroll movement when show or hide is called; this listener
     * only forwards those calls to the animations.
     */
    private final RecyclerView.OnScrollListener scrollListener = new MyRecyclerScroll() {
        @Override
        public void show() {
            if (!isAnimate)
                showViews();
        }

        @Override
        public void hide() {
            if (!isAnimate)
                hideViews();
        }
    };

    /**
     * Lets other code attach the same listener, so it shares the isAnimate guard.
     */
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void onLoading(String title, String des, View.OnClickListener callback) {
        super.onLoading(title, des, callback);
        errorView.setLoading(title, des, callback);
    }

    @Override
    public void onError(Integer iconError, String title, View.OnClickListener buttonCallback) {
        super.onError(iconError, title, buttonCallback);
        errorView.setError(iconError, title, buttonCallback);
    }

    @Override
    public void onData(List<CloudVideoModel> cloudVideoModels) {
        super.onData(cloudVideoModels);
        this.cloudVideoModels = new ArrayList<>();
        this.cloudVideoModels.addAll(cloudVideoModels);
        if (getCamera().getSerial() != null)
            updateAll();
    }

    @Override
    public void onPlaybackData(PlayBackData playBackData) {
        super.onPlaybackData(playBackData);
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void dismissError() {
        super.dismissError();
        errorView.dismiss();
    }

    private void showHideWhenScroll() {
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected Integer getViewStubLayoutResource() {
        return R.layout.fragment_list_cloud_video;
    }

    /**
     * The camera comes from the parent on every call, so a camera switch there is seen at the next
     * bind.
     */
    private Camera getCamera() {
            return storageFragment.getCamera();
    }

    /**
     * The first list creates the adapter; later lists go through update, so only the cells that
     * differ are rebound.
     */
    private void updateAll() {
        if (getCamera() != null) {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(new GridVideoAdapter(cloudVideoModels));
            } else {
                ((GridVideoAdapter) recyclerView.getAdapter()).update(cloudVideoModels);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        switch (id) {
            case R.id.btnChangeLayout:
                setupLayout();
                break;
        }
    }

    /**
     * Fades the parent's option bar in and slides it back to translation 0; it is made visible at
     * the start so it can be seen while it animates.
     */
    private void showViews() {
        storageFragment.llOption.animate()
                .alpha(1.0f).translationY(0).setInterpolator(new DecelerateInterpolator(1.4f)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimate = true;
                storageFragment.llOption.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimate = false;
                storageFragment.llOption.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    /**
     * Fades the bar out and moves it down by its own height; it is set to GONE only when the
     * animation ends, so the fade stays visible.
     */
    private void hideViews() {
        storageFragment.llOption.animate()
                .alpha(0.0f).translationY(storageFragment.llOption.getHeight()).setInterpolator(new AccelerateInterpolator(1.4f)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimate = false;
                storageFragment.llOption.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    enum TypeDisplay {
        all,
        uploading,
        uploaded
    }

    /**
     * Keeps its own copy of the clip list and picks one of two cell layouts per clip: a progress
     * cell for clips being uploaded, a normal cell for all others.
     */
    public class GridVideoAdapter extends RecyclerView.Adapter<GridVideoAdapter.RecyclerViewHolder> {

        private ArrayList<GroupStructure> mStructures = new ArrayList<>();
        private List<CloudVideoModel> cloudVideoModels;
        public final static int ITEM_VIEW_TYPE_NORMAL = 0;
        public final static int ITEM_VIEW_TYPE_UPLOADING = 1;
        public final static int ITEM_VIEW_TYPE_UPLOADED = 2;

        public GridVideoAdapter(List<CloudVideoModel> list) {
            super();
            this.cloudVideoModels = new ArrayList<>();
            this.cloudVideoModels.addAll(list);
        }

        /**
         * The diff is worked out against the old list before the field is replaced, and the
         * updates are dispatched afterwards, so that when RecyclerView rebinds cells, getItemCount
         * and onBindViewHolder already see the new list.
         */
        public void update(List<CloudVideoModel> list) {
            final ListCloudVideoFragment.DiffUtilCallback callback = new ListCloudVideoFragment.DiffUtilCallback(list, cloudVideoModels);

            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
            this.cloudVideoModels = new ArrayList<>();
            this.cloudVideoModels.addAll(list);
            result.dispatchUpdatesTo(this);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            Log.d(TAG, "dang khoi tao item = " + viewType);
            if (viewType == ITEM_VIEW_TYPE_UPLOADING) {
                return new RecyclerUploadingViewHolder(inflater.inflate(R.layout.grid_cloud_video_uploading_item, parent, false));
            } else {
                return new RecyclerViewHolder(inflater.inflate(R.layout.grid_cloud_video_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Without a camera nothing is bound, so the cell keeps whatever it showed before.
            if (getCamera() != null) {
                CloudVideoModel cloudVideoModel = cloudVideoModels.get(position);
                // Both branches reach the uploading holder's override through dynamic dispatch;
                // the cast only makes the type explicit.
                if (holder instanceof RecyclerUploadingViewHolder)
                    ((RecyclerUploadingViewHolder) holder).updateData(cloudVideoModel, position);
                else
                    holder.updateData(cloudVideoModel, position);
            }
        }

        @Override
        public int getItemCount() {
            return cloudVideoModels.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type depends only on the clip's isUploading flag.
            CloudVideoModel cloudVideoModel = cloudVideoModels.get(position);
            if (cloudVideoModel.isUploading())
                return ITEM_VIEW_TYPE_UPLOADING;
            else {
                return ITEM_VIEW_TYPE_NORMAL;
            }
        }

        /**
         * Normal cell: thumbnail, start time, camera number, action button with its label, and an
         * option button.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            public CustomImageWithTimeView camera_image;
            public TextView tvCameraNameAndTime;
            public ImageView btnAction, btnOption;
            public TextView txtCameraName, txtActionWord;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                camera_image = itemView.findViewById(R.id.camera_image);
                tvCameraNameAndTime = itemView.findViewById(R.id.tvCameraNameAndTime);
                btnAction = itemView.findViewById(R.id.btnAction);
                btnOption = itemView.findViewById(R.id.btnOption);
                txtCameraName = itemView.findViewById(R.id.txtCameraName);
                txtActionWord = itemView.findViewById(R.id.txtActionWord);

            }

            /**
             * The interval begin is in seconds and is multiplied by 1000 for Date, so a begin of
             * 60 becomes 60000 ms before it is formatted as HH:mm:ss. Camera numbers are
             * zero-based and shown plus one, so index 0 is displayed as "1".
             */
            public void updateData(CloudVideoModel cloudVideoModel, int position) {
                if (getCamera().getSerial() != null) {
                    String time = "";
                    if (cloudVideoModel.getInterval().getBegin() != null) {
                        Date date = new Date((cloudVideoModel.getInterval().getBegin() * 1000L));
                        time = Utils.dateToString(date, "HH:mm:ss");
                    }
                    tvCameraNameAndTime.setText(time);

                    // Clips that are not uploaded carry their camera in the interval, uploaded
                    // clips in camNumber; in both cases the number shows only when
                    // selectedCameraNumber() returns -1.
                    if (!cloudVideoModel.isUploaded()) {
                        if (storageFragment.selectedCameraNumber() == -1) {
                            txtCameraName.setVisibility(View.VISIBLE);
                            txtCameraName.setText(String.valueOf(cloudVideoModel.getInterval().getCamera() + 1));
                        } else {
                            txtCameraName.setVisibility(View.GONE);
                        }
                    } else {
                        txtCameraName.setVisibility(View.VISIBLE);
                        txtCameraName.setText(String.valueOf(cloudVideoModel.getCamNumber() + 1));
                        if (storageFragment.selectedCameraNumber() != -1) {
                            txtCameraName.setVisibility(View.GONE);
                        }
                    }
                    // The thumbnail uses the same camera choice as the label, plus one, together
                    // with the begin time in milliseconds and the camera serial.
                    camera_image.updateImage(cloudVideoModel.getInterval().getBegin() * 1000L, getCamera().getSerial(), (cloudVideoModel.isUploaded() ? cloudVideoModel.getCamNumber() : cloudVideoModel.getInterval().getCamera()) + 1);
                    // Uploaded clips get a play icon and label, the others an upload icon and
                    // label.
                    btnAction.setImageResource(cloudVideoModel.isUploaded() ? R.drawable.play_button : R.drawable.upload);
                    txtActionWord.setText(cloudVideoModel.isUploaded() ? R.string.camlive_word_play : R.string.camlive_word_upload);
                    ((View) btnOption.getParent()).setVisibility(cloudVideoModel.isUploaded() ? View.VISIBLE : View.GONE);
                    // Effectively final copy of the formatted time, so the click listener below
                    // can use it.
                    String timeStr = time;
                    btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uploaded clips open VideoDownLoadPlayer with the relative file URL
                            // and an empty title.
                            if (cloudVideoModel.isUploaded()) {
                                String path = Url.URL_STORAGE + cloudVideoModel.getFileUrl();
                                Log.d(TAG,"path file = "+path);
                                Intent intent = new Intent(getActivity(), VideoDownLoadPlayer.class);
                                intent.putExtra("Url", cloudVideoModel.getFileUrl());
                                intent.putExtra("Title", "");
                                startActivity(intent);
                            } else {
                                // Other clips ask for confirmation first, with the title "Camera N
                                // - time"; only the positive button asks the parent to upload the
                                // interval starting at that begin for the zero-based camera.
                                int cam = cloudVideoModel.getInterval().getCamera();
                                Utils.showDialogNotice(getActivity(), -1, "Camera " + (cam + 1) + " - " + timeStr, "Bạn muốn tải lên video từ thiết bị", "OK", "Hủy", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                storageFragment.uploadFileToServerRequest(cloudVideoModel.getInterval().getBegin(), cam);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
                    btnOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu choice is matched by its displayed text, so the labels
                            // passed to showPopupMenu and the strings compared in onSelect must
                            // stay identical.
                            int cam = cloudVideoModel.getInterval().getCamera();
                            Utils.showPopupMenu(getActivity(), btnOption, Arrays.asList("Lưu về máy", Utils.getStringResourceById(R.string.share)), false, "", new Utils.PopupMenuCallback() {
                                @Override
                                public void onSelect(String text) {
                                    if (text.equals(Utils.getStringResourceById(R.string.share))) {
                                        // Sharing sends the full storage URL as plain text through
                                        // the system chooser.
                                        new ShareCompat.IntentBuilder(getActivity())
                                                .setType("text/plain")
                                                .setChooserTitle("Share trip")
                                                .setText(Url.URL_STORAGE + cloudVideoModel.getFileUrl())
                                                .startChooser();
                                    } else if (text.equals("Lưu về máy")) {
                                        // Without write permission the parent's launcher asks for
                                        // it, and the save is not retried here, so the user has to
                                        // pick the entry again.
                                        if (Utils.hasWriteStoragePermission(getActivity())) {
                                            // The time pattern uses quoted underscores, so the
                                            // file name gets underscores instead of colons or
                                            // slashes; a null begin leaves the time part empty.
                                            String time = cloudVideoModel.getInterval().getBegin() != null ? Utils.dateToString(new Date(cloudVideoModel.getInterval().getBegin() * 1000L), "HH'_'mm'_'ss'_'dd'_'MM'_'yyyy") : "";

                                            // The loading indicator key "DownloadFileMp4" must
                                            // match the key in DownloadFile.onPostExecute, or the
                                            // indicator is not dismissed.
                                            MyApp.getInstance().showLoading(getActivity(), "DownloadFileMp4");
                                            // The file is named Upload_, then the camera's bs
                                            // value, then Camera with the one-based number, then
                                            // the time, for example Upload_<bs>_Camera2_<time> for
                                            // camera index 1; DownloadFile appends ".mp4".
                                            new ListCloudVideoFragment.DownloadFile().execute(Url.URL_STORAGE + cloudVideoModel.getFileUrl(), "Upload_" + storageFragment.getCamera().getBs() + "_Camera" + (cam + 1) + "_" + time);

                                        } else {
                                            storageFragment.requestPermissionSaveLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

        /**
         * Uploading cell; its updateData replaces the parent version completely, showing the time,
         * thumbnail and upload percentage but no action or option handlers.
         */
        public class RecyclerUploadingViewHolder extends ListCloudVideoFragment.GridVideoAdapter.RecyclerViewHolder {
            public ProgressBar progressBar;
            public TextView txtPercent;

            public RecyclerUploadingViewHolder(@NonNull View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progress);
                txtPercent = itemView.findViewById(R.id.txtPercent);
            }

            @Override
            public void updateData(CloudVideoModel cloudVideoModel, int position) {
                String time = "";
                if (cloudVideoModel.getInterval().getBegin() != null) {
                    Date date = new Date((cloudVideoModel.getInterval().getBegin() * 1000L));
                    time = Utils.dateToString(date, "HH:mm:ss");
                }
                tvCameraNameAndTime.setText(time);
                camera_image.updateImage(cloudVideoModel.getInterval().getBegin() * 1000L, getCamera().getSerial(), cloudVideoModel.getInterval().getCamera() + 1);
                // The same percentage drives the progress bar and the text, which for example
                // reads "40%" for a value of 40.
                progressBar.setProgress(cloudVideoModel.getPercent());
                txtPercent.setText(cloudVideoModel.getPercent() + "%");

            }
        }
    }

    /**
     * Tells DiffUtil that two clips are the same item when their interval begin times match, and
     * that their contents are unchanged when compareTo returns 0.
     */
    public static class DiffUtilCallback extends DiffUtil.Callback {

        List<CloudVideoModel> newList, oldList;

        public DiffUtilCallback(List<CloudVideoModel> newList, List<CloudVideoModel> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {

            Log.d("Filter_Adapter", "getOldListSize() = " + oldList.size());

            return oldList.size();
        }

        @Override
        public int getNewListSize() {

            Log.d("Filter_Adapter", "getNewListSize() = " + newList.size());

            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // getBegin values are unboxed to int here, so == compares numbers rather than Integer
            // references.
            int nTime = newList.get(newItemPosition).getInterval().getBegin();
            int oTime = oldList.get(oldItemPosition).getInterval().getBegin();
            boolean same = nTime == oTime;
            Utils.compare(nTime, oTime);
            if (oTime == 1683482842 || nTime == 1683482842){
                Log.d("fdf","dfdfdfd");
            }
            return same;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            CloudVideoModel n = newList.get(newItemPosition);
            CloudVideoModel o = oldList.get(oldItemPosition);
            if (n.getInterval().getBegin()==1683482842|| o.getInterval().getBegin()==1683482842){
                Log.d("fdf","dfdfdfd");
            }
            // A non-zero result makes DiffUtil rebind that cell and logs both clips as JSON.
            int result = n.compareTo(o);
            if (result != 0) {
                if(n.getInterval().getBegin() != null){
                    Date date = new Date((n.getInterval().getBegin() * 1000L));
                    Utils.dateToString(date, "HH:mm:ss");
                }
                Log.d(TAG, "Cap nhat lại new = " + new Gson().toJson(n) + "old = " + new Gson().toJson(o));
            }
            return result == 0;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    /**
     * Takes two arguments, the full URL and a file name without extension, and returns a pair:
     * (uri, null) when saved through MediaStore, (null, path) when saved to a plain file, or null
     * on failure.
     */
    class DownloadFile extends AsyncTask<String, Integer, Pair<Uri,String>> {


        public DownloadFile() {

        }

        @Override
        protected Pair<Uri, String> doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                String fileName = strings[1];
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                //create a new file, specifying the path, and the filename which we want to save the file as.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File folder = new File(StreamItemView.recordPath);
                    if (!folder.exists()) {
                        //if directory doesn't exists, create it
                        folder.mkdir();
                    }
                    File file = new File(StreamItemView.recordPath, fileName + ".mp4");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fileOutput = new FileOutputStream(file);
                    Utils.copyAndClose(urlConnection, fileOutput);
                    return new Pair<>(null, file.getPath());
                } else {
                    // From API 29 on, the video gets a new MediaStore entry and is written through
                    // the content resolver, so there is no file path to return.
                    Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName + ".mp4");
                    contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    Uri uri = getActivity().getContentResolver().insert(contentUri, contentValues);
                    if (uri != null) {
                        OutputStream fileOutput = getActivity().getContentResolver().openOutputStream(uri);
                        Utils.copyAndClose(urlConnection, fileOutput);
                        MediaScannerConnection.scanFile(getActivity(), new String[]{uri.getPath()}, null, null);
                        return new Pair<>(uri, null);
                    }
                    // A failed insert returns null, which onPostExecute reports as a failed
                    // download.
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Looks up a MediaStore uri's DATA column to get a file path; returns null when the query
         * gives no cursor.
         */
        public String getPath(Uri uri) {
            String[] projection = {MediaStore.Video.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) return null;
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            String s = cursor.getString(column_index);
            cursor.close();
            return s;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Pair<Uri,String> file) {
            super.onPostExecute(file);
            MyApp.getInstance().dismissLoading(getActivity(), "DownloadFileMp4");
            if (file != null) {
                Toast.makeText(getActivity(), "Lưu video thành công!", Toast.LENGTH_LONG).show();
                // A MediaStore result is turned into a file path through getPath, while a
                // plain-file result already holds its path.
                String path = file.first != null ? getPath(file.first) : file.second;
                Bitmap bm;
                // From API 29 the thumbnail comes from the uri through Utils.getThumbVideo,
                // otherwise from the path; a null thumbnail falls back to the placeholder image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && file.first != null) {
                    bm = Utils.getThumbVideo(getActivity(), file.first);
                } else {
                    bm = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                }
                if (bm == null)
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.image_placeholder);
                // The floating view is attached and added before its listener is set, and removing
                // it detaches it from this activity again.
                FloatingView.get().attach(getActivity());
                FloatingView.get().add();
                FloatingView.get().listener(new MagnetViewListener() {
                    @Override
                    public void onRemove(FloatingMagnetView magnetView) {
                        FloatingView.get().detach(getActivity());
                    }

                    @Override
                    public void onClick(FloatingMagnetView magnetView) {
                    }
                });
                FloatingView.get().updateImage(bm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btnPlay:
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Play shares the file through FileProvider with read permission;
                                // the authority string must match a provider declared for the app,
                                // or getUriForFile throws.
                                intent.setDataAndType(FileProvider.getUriForFile(getContext(), "vn.garraren.app.adsungpsnew.provider", new File(path)), "video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                                break;
                            case R.id.btnShare:
                                Utils.shareVideo(getActivity(), path);
                                break;
                            case R.id.btnDelete:
                                // Delete detaches the floating view only if the file exists, and
                                // shows the success toast only when the deletion succeeds.
                                File f = new File(path);
                                if (f.exists()) {
                                    FloatingView.get().detach(getActivity());
                                    if (f.delete()) {
                                        Toast toast = Toast.makeText(getActivity(), "Xóa thành công", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }
                                break;
                        }
                    }
                });

            } else {
                // Shown for a null result, meaning an I/O error or a failed MediaStore insert.
                Toast.makeText(getActivity(), "Tải về thất bại!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
