/*
 * Shows a bottom sheet with a grid of camera log images, grouped by day under header rows and
 * ordered latest-first or oldest-first from a stored preference. The caller passes the device
 * title through newInstance and must hand over the log list with setCameraLogs before the view is
 * laid out. onCreateView wires the close, sort and sheet-drag behaviour, then posts a task that
 * picks the column count from the measured width and builds the adapter through updateAll.
 * updateAll groups and flattens the logs and rebuilds one GroupStructure per day. Tapping an image
 * opens FullScreenImageViewActivity at that log's index in the full list.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.LoadingDialog;
import vn.garraren.app.adsungps.feature.stream.OnSwipeTouchListener;
import vn.garraren.app.adsungps.library.GroupStructure;
import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

public class GridImageFragment extends BottomSheetDialogFragment {

    public static final String TAG = "GridImageFragment";
    /**
     * Argument key under which newInstance stores the device string that becomes the sheet title.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Preference key holding CameraLog.LATEST or CameraLog.OLDEST; it lives in SharedPrefs, so the
     * chosen order is kept for later openings of the sheet.
     */
    private static final String SORT_IMAGE_KEY = "SortImageKey";

    private RecyclerView recyclerView;
    /**
     * Both values are set only inside the task posted to the recycler view, after it has a
     * measured width.
     */
    private int itemSize;
    private int gridCount;
    private String device;

    private LoadingDialog loadingDialog;
    private TextView txtNothing;
    private AppCompatButton btnTry;

    /**
     * Must be set before the posted layout task runs, because updateAll groups this list; the
     * click handler also looks up indexes in it.
     */
    private List<CameraLog> cameraLogs;

    public GridImageFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the single parameter under ARG_PARAM2; onCreateView reads it back as the title.
     */
    public static GridImageFragment newInstance(String param1) {
        GridImageFragment fragment = new GridImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, param1);

        fragment.setArguments(args);
        return fragment;
    }

    public void setCameraLogs(List<CameraLog> cameraLogs) {
        this.cameraLogs = cameraLogs;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the theme is in place before onCreateDialog builds the dialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme1);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_grid_image, container, false);

        if (getArguments() != null) {
            // Falls back to an empty title when the argument is missing.
            device = getArguments().getString(ARG_PARAM2, "");
        }

        // For a dialog fragment the dialog is created before onCreateView, so getDialog is
        // available here.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        BottomSheetBehavior behavior = dialog.getBehavior();
        // Forces the sheet back to expanded as soon as a drag starts, so the user cannot drag it
        // into collapsed or hidden states; closing goes through the close button, a downward swipe
        // or the back key.
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        txtNothing = inflate.findViewById(R.id.txtNothing);
        btnTry = inflate.findViewById(R.id.btnTry);
        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The swipe listener lets both a tap and a downward swipe on the close button dismiss the
        // sheet.
        inflate.findViewById(R.id.btnClose).setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onClick(float x, float y) {
                super.onClick(x, y);
                dismiss();
            }

            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                dismiss();
            }
        });

        recyclerView = inflate.findViewById(R.id.recyclerView);
        // Posted so it runs after layout; in onCreateView the recycler view still has zero width,
        // and getsizeAndCount divides that width.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, Integer> sizeAndCount = getsizeAndCount();
                itemSize = sizeAndCount.first;
                gridCount = sizeAndCount.second;
                GridLayoutManager manager = new GridLayoutManager(getContext(), gridCount);
                recyclerView.setLayoutManager(manager);

                // The adapter is set here, before the span lookup is installed, so the lookup
                // always finds a GridImageAdapter when the grid is laid out.
                updateAll();

                // A header occupies every column, so each day starts on a fresh row; an image
                // takes one column.
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        GridImageAdapter adapter = (GridImageAdapter) recyclerView.getAdapter();
                        return adapter.isHeader(position) ? manager.getSpanCount() : 1;
                    }
                });
            }
        });

        TextView txtTitle = (TextView) inflate.findViewById(R.id.txtTitle);
        txtTitle.setText(device);

        ImageView btnSort = inflate.findViewById(R.id.btnSort);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored order so the popup can mark the matching label as selected.
                int sortType = SharedPrefs.getInstance().get(SORT_IMAGE_KEY, Integer.class);

                String text = (sortType == CameraLog.OLDEST) ? Utils.getStringResourceById(R.string.text_oldest) : Utils.getStringResourceById(R.string.text_latest);
                Utils.showPopupMenu(getActivity(), btnSort, Arrays.asList(Utils.getStringResourceById(R.string.text_latest), Utils.getStringResourceById(R.string.text_oldest)), true, text, new Utils.PopupMenuCallback() {
                    @Override
                    public void onSelect(String text) {

                        // Starts from the current order, so a selection matching neither label
                        // leaves it unchanged.
                        int sortValue = sortType;

                        if (text.equals(Utils.getStringResourceById(R.string.text_latest))) {
                            sortValue = CameraLog.LATEST;

                        } else if (text.equals(Utils.getStringResourceById(R.string.text_oldest))) {
                            sortValue = CameraLog.OLDEST;
                        }

                        // Picking the already active order does nothing; only a real change is
                        // saved and triggers a rebuild.
                        if (sortValue != sortType) {
                            SharedPrefs.getInstance().put(SORT_IMAGE_KEY, sortValue);

                            updateAll();
                        }
                    }
                });
            }
        });

        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, when the dialog exists; setFullHeight makes the dialog non-cancelable,
        // so this handler is how the back key closes the sheet.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the grid: groups the logs by day with the stored order, flattens them into a list
     * with header entries, and derives one GroupStructure per day for the adapter.
     */
    private void updateAll() {

        int sortType = SharedPrefs.getInstance().get(SORT_IMAGE_KEY, Integer.class);
        HashMap<String, List<CameraLog>> groupImages = CameraLog.grouptingByDay(cameraLogs, sortType);
        List<CameraLog> dataList = CameraLog.toListAndHeader(groupImages, sortType);

        ArrayList<GroupStructure> groups = new ArrayList<>();
        // The day keys are parsed as dd/MM/yyyy dates and ordered by
        // CameraLog.handleCompareWithSort with the same sort type, so the group list is built in
        // date order.
        List<String> keys = new ArrayList(groupImages.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                Date key1 = Utils.stringToDate(o1, "dd/MM/yyyy");
                Date key2 = Utils.stringToDate(o2, "dd/MM/yyyy");

                return CameraLog.handleCompareWithSort(key1, key2, sortType);
            }
        });

        for (String key : keys) {
            List<CameraLog> imageList = groupImages.get(key);

            // Guards against a key mapped to a null list; such a day adds no GroupStructure.
            if (imageList != null) {
                groups.add(new GroupStructure(true, false, imageList.size()));
            }
        }

        // The first call creates the adapter; later calls reuse it and swap both lists through
        // update.
        if (recyclerView.getAdapter() == null) {
            GridImageAdapter adapter = new GridImageAdapter(dataList, groups);
            recyclerView.setAdapter(adapter);

        } else {
            GridImageAdapter adapter = (GridImageAdapter) recyclerView.getAdapter();
            adapter.update(dataList, groups);
        }
    }

    /**
     * da dc chia ra 2 loai kich co o, 400px va 200px
     *
     * @return kich thuoc moi o va so cot
     */
    private Pair<Integer, Integer> getsizeAndCount() {
        //khoang cach giua hai cot
        double calWidth = recyclerView.getWidth() - (Utils.dpToPx(getActivity(), 5) * 2);

        // Example: width 1080 px with 5 dp = 15 px gives calWidth 1050, so gridCount1 = 2 and
        // gridCount2 = 5; neither branch applies and the default gives 3 columns of 350 px. At
        // calWidth 470 gridCount2 = 2, giving 2 columns of 235 px; at 1970 gridCount1 = 4, giving
        // 4 columns of 492 px.
        double largeCellWidth = 400;
        double smallCellWidth = 200;
        int gridCount1 = (int) (calWidth / largeCellWidth);
        int gridCount2 = (int) (calWidth / smallCellWidth);

        //thể loại kích cỡ 200px
        if (gridCount2 < 3) {
            return new Pair<Integer, Integer>((int) (calWidth / gridCount2), gridCount2);
        }

        //the loại kích cỡ 400px
        if (gridCount1 > 3) {
            return new Pair<Integer, Integer>((int) (calWidth / gridCount1), gridCount1);
        }

        //tính ra size mặc định
        return new Pair<Integer, Integer>((int) (calWidth / 3.0), 3);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called from onStart, when the dialog's bottom-sheet view and this fragment's view both
        // exist.
        setFullHeight();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(TAG, "onCancel");
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The white navigation-bar background is only applied from API 27 (O_MR1) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.sharp_custom_bottomsheet_dsx);

        return dialog;
    }

    /**
     * Builds a two-layer window background: an empty gradient that draws nothing on top, and a
     * white rectangle inset from the top by the full display height, so only the area below the
     * display height is painted white.
     */
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Creates the loading dialog lazily on first use; hiding only dismisses it when it is
     * currently showing.
     */
    private void setStateLoading(boolean flag) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());
        if (flag) {
            loadingDialog.startLoadingAlertDialog();
            loadingDialog.setBackground(android.R.color.transparent);
        } else if (loadingDialog.isShowing()) {
            loadingDialog.dissmissDialog();
        }
    }

    /**
     * A non-empty message shows the text and the retry button; null or empty hides both.
     */
    private void showError(String errMsg) {
        if(errMsg != null && !errMsg.isEmpty()) {
            txtNothing.setText(errMsg);
            txtNothing.setVisibility(View.VISIBLE);
            btnTry.setVisibility(View.VISIBLE);
        } else {
            txtNothing.setVisibility(View.GONE);
            btnTry.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the sheet fill the screen height and non-cancelable, then after layout sets the peek
     * height to the content's measured height so the whole content shows, and clears the
     * background of the sheet's parent.
     */
    private void setFullHeight() {
        Dialog sheetDialog = this.getDialog();
        View bottomSheet = null;
        if(sheetDialog != null) {
            bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            sheetDialog.setCancelable(false);
        }

        View finalBottomSheet = bottomSheet;
        View finalView = this.getView();
        finalView.post(() -> {
            View parent = (View) finalView.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
            BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) params.getBehavior();
            behavior.setPeekHeight(finalView.getMeasuredHeight());

            ((View) finalBottomSheet.getParent()).setBackgroundColor(
                    Color.TRANSPARENT); // make it transparent, so you wont see a big box around the sheet
        });
    }

    /**
     * Binds a flat list in which day headers are placeholder CameraLog entries mixed with image
     * entries; mStructures records header, child and footer counts per group for the position
     * helpers.
     */
    public class GridImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<CameraLog> logs;
        private ArrayList<GroupStructure> mStructures = new ArrayList<>();

        private static final int ITEM_VIEW_TYPE_HEADER = 0;
        private static final int ITEM_VIEW_TYPE_ITEM = 1;

        /**
         * Leaves the group list empty, so the group position helpers return -1 or 0 until update
         * supplies structures.
         */
        public GridImageAdapter(List<CameraLog> logs) {
            this.logs = logs;
        }

        public GridImageAdapter(List<CameraLog> logs, ArrayList<GroupStructure> structures) {
            this.logs = logs;
            this.mStructures = structures;
        }

        /**
         * Replaces both lists and redraws every row, since no finer change notification is
         * computed.
         */
        public void update(List<CameraLog> logs, ArrayList<GroupStructure> structures) {
            this.logs = logs;
            this.mStructures = structures;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            Log.d(TAG, "dang khoi tao item = " + viewType);
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                return new HeaderViewHolder(layoutInflater.inflate(R.layout.grid_camera_image_header, parent, false));
            }

            return new RecyclerViewHolder(layoutInflater.inflate(R.layout.grid_camera_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A header's title text comes from the placeholder entry's serial field.
            CameraLog log = logs.get(position);
            if (isHeader(position)) {
                ((HeaderViewHolder) holder).updateData(log.getSerial());
            } else {
                ((RecyclerViewHolder) holder).updateData(log);
            }
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }

        @Override
        public int getItemViewType(int position) {
            return !isHeader(position) ? ITEM_VIEW_TYPE_ITEM : ITEM_VIEW_TYPE_HEADER;
        }

        /**
         * An entry counts as a header when both its update time and id are null; real image
         * entries are expected to carry at least one of them.
         */
        public boolean isHeader(int position) {
            CameraLog log = logs.get(position);
            return (log.getTimeUpdate() == null && log.getId() == null);
        }

        /**
         * Returns the flat position of a group's header by counting all rows of the groups before
         * it; -1 for an out-of-range group or one without a header. Example: groups of 1 header +
         * 3 images and 1 header + 5 images put group 1's header at position 4.
         */
        public int getPositionForGroupHeader(int group) {

            if (group < 0 || group >= mStructures.size()) {
                return -1;
            }

            GroupStructure groupStructure = mStructures.get(group);

            if (!groupStructure.hasHeader()) {
                return -1;
            }


            return countGroupRangeItem(0, group);
        }

        /**
         * The second argument is a number of groups, not an end index; counting stops early at the
         * last group. countGroupRangeItem(0, g) therefore counts the rows of groups 0 to g-1.
         */
        public int countGroupRangeItem(int groupStart, int groupRange) {
            int count = 0;
            for (int p = groupStart, n = mStructures.size(); p < n && p < groupStart + groupRange; p++) {
                count += countGroupItem(p);
            }
            return count;
        }

        /**
         * Rows in one group: header (0 or 1) plus children plus footer (0 or 1); an invalid group
         * counts 0.
         */
        public int countGroupItem(int group) {
            int count = 0;
            if (group >= 0 && group < mStructures.size()) {
                GroupStructure groupStructure = mStructures.get(group);
                count += (groupStructure.hasHeader() ? 1 : 0) + groupStructure.getChildrenCount();
                if (groupStructure.hasFooter()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Walks a running total of group sizes and returns the first group whose end lies past the
         * position. Example: sizes 4 and 6 give totals 4 then 10, so position 4 maps to group 1;
         * positions from 10 return -1.
         */
        public int getGroupPositionForPosition(int position) {
            int groupStart = 0;
            for (int group = 0, n = mStructures.size(); group < n; group++) {
                groupStart += countGroupItem(group);
                if (position < groupStart) {
                    return group;
                }
            }
            return -1;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            private TextView txtTitle;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);

                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            }

            public void updateData(String title) {
                txtTitle.setText(title);
            }
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView camera_image;
            private final TextView tvCameraNameAndTime, tvCameraDate, txtCamNumber;

            public RecyclerViewHolder(View v) {
                super(v);
                camera_image = (ImageView) v.findViewById(R.id.camera_image);
                tvCameraNameAndTime = (TextView) v.findViewById(R.id.tvCameraNameAndTime);
                tvCameraDate = (TextView) v.findViewById(R.id.tvCameraDate);
                txtCamNumber = (TextView) v.findViewById(R.id.txtCamNumber);
            }

            public void updateData(CameraLog log) {

                //luon ve lai giao dien
                camera_image.layout(0, 0, 0, 0);

                if (log != null) {

                    // Cancels any load still running for this recycled view, so an image from a
                    // previously bound log cannot land in it.
                    Glide.with(getActivity()).clear(camera_image);
                    Glide
                            .with(getActivity())
                            .load(log.getImagePreviewUrl())
                            .placeholder(R.drawable.image_placeholder)
                            .transition(DrawableTransitionOptions.with(new TransitionFactory<Drawable>() {
                                @Override
                                public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {

                                    Log.d("updateData", "Anh lay tu " + dataSource.name());

                                    // Images from the disk or memory cache get no transition and
                                    // appear at once; other sources fade in over 500 ms.
                                    if (dataSource == DataSource.RESOURCE_DISK_CACHE || dataSource == DataSource.MEMORY_CACHE)
                                        return null;

                                    return new DrawableCrossFadeFactory.Builder(500).build().build(dataSource, isFirstResource);
                                }
                            }))
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    // Returning false from both callbacks lets Glide carry on with
                                    // its normal handling of the result.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(camera_image);

                    // The update time is shown as HH:mm:ss in one view and dd/MM/yyyy in the
                    // other; a null time leaves both empty.
                    String timeCameraUpdate = (log.getTimeUpdate() != null) ? Utils.dateToString(Utils.stringToDate(log.getTimeUpdate(), null), "HH:mm:ss") : "";
                    tvCameraNameAndTime.setText(timeCameraUpdate);

                    String dateCameraUpdate = (log.getTimeUpdate() != null) ? Utils.dateToString(Utils.stringToDate(log.getTimeUpdate(), null), "dd/MM/yyyy") : "";
                    tvCameraDate.setText(dateCameraUpdate);

                    txtCamNumber.setText(String.valueOf(log.getCameraLocation()));
                }

                // Makes the image square by copying its layout width into its height.
                camera_image.getLayoutParams().height = camera_image.getLayoutParams().width;

                itemView.setOnClickListener(view -> {
                    Log.d("dfdfdfd", logs.size() + "");
                    // The index is looked up in the fragment's full log list, not the flattened
                    // adapter list with headers, so it is the position the full-screen viewer
                    // needs; a log not found there (-1) opens nothing.
                    int idx = cameraLogs.indexOf(log);

                    if (idx >= 0) {
                        // The whole list goes to the viewer through a static field, and only the
                        // starting index travels in the intent.
                        FullScreenImageViewActivity.cameraLogs = cameraLogs;

                        Intent intent = new Intent(getActivity(), FullScreenImageViewActivity.class);
                        intent.putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", idx);
                        getActivity().startActivity(intent);
                    }
                });
            }
        }
    }

}
