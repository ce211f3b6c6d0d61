/*
 * A bottom-sheet dialog loads a company's vehicle devices from the server and shows them in a
 * table whose header row and first column stay fixed. A search box narrows the rows, and a group
 * picker reloads them for one car group. onStart sizes the sheet and calls getDevice, which
 * enqueues one Retrofit call: company-wide when selectedGroup is -1, group-scoped otherwise. A
 * successful response installs a fresh DeviceListTableAdapter. Each search edit then runs that
 * adapter's Filter, and its results swap between the table and a message with a retry button
 * through showError. companyId and selectedGroup are shared by onStart, the retry button and the
 * group picker, so every reload uses the current choice.
 */
package vn.garraren.app.adsungps.feature.quanlyxe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.LoadingDialog;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.tableview.tablefixheaders.TableFixHeaders;
import vn.garraren.app.adsungps.widget.tableview.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Dragging is blocked and the dialog is made non-cancelable in setFullHeight, so the sheet closes
 * only through the close icon, which calls dismiss.
 */
public class TableDeviceFragment extends BottomSheetDialogFragment {
    public static final String TAG = "TableDeviceFragment";

    /**
     * Bundle keys for newInstance; the int under ARG_PARAM1 becomes companyId in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Company whose devices are requested; it stays 0 when the fragment was created without
     * arguments.
     */
    private int companyId;
    private String mParam2;
    /**
     * Group id passed to getDevice; -1 means no group filter, so the company-wide endpoint is
     * used.
     */
    private int selectedGroup = -1;
    /**
     * List from the last successful response; the adapter reads it as its unfiltered source and
     * keeps a separate copy for the visible rows.
     */
    private List<Device> devices;
    private TextView txtNothing;
    private LinearLayout llGroup;

    private TextView txtGroup;
    private EditText edtSearch;
    private AppCompatButton btnTry;
    private TableFixHeaders tableFixHeaders;

    /**
     * Created lazily by setStateLoading on first use and reused for every later load.
     */
    private LoadingDialog loadingDialog;

    /**
     * Puts the values in the arguments Bundle rather than in fields, so Android can restore them
     * when it recreates the fragment.
     */
    public static TableDeviceFragment newInstance(int param1, String param2) {
        TableDeviceFragment fragment = new TableDeviceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, so companyId stays 0 and that is what
        // getDevice sends.
        if (getArguments() != null) {
            companyId = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_table_device, container, false);

        tableFixHeaders = view.findViewById(R.id.table);

        // BottomSheetDialogFragment creates its dialog in onCreateDialog before onCreateView runs,
        // so getDialog is already a BottomSheetDialog here.
        BottomSheetDialog dialog = ((BottomSheetDialog) getDialog());
        BottomSheetBehavior behavior = dialog.getBehavior();

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // When the user starts dragging, the state is forced straight back to expanded, so
                // the sheet cannot be swiped closed.
                if (i == BottomSheetBehavior.STATE_DRAGGING) {
                    //block dragging the sheet down
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        view.findViewById(R.id.imgTableClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Portrait is restored before dismissing, so a landscape request made through the
                // toolbar does not outlive the table in the host activity.
                if (requireActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                dismiss();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toggles the host activity between the two orientations. Any requested
                // orientation other than landscape, including unspecified, switches to landscape.
                // Returning true marks the item as handled; other items return false.
                if (item.getItemId() == R.id.orientation) {
                    if (requireActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    return true;
                }
                return false;
            }
        });

        toolbar.setTitle(Utils.getStringResourceById(R.string.title_activity_danh_sach_xe));

        llGroup = (LinearLayout) view.findViewById(R.id.llGroupCarName);
        txtGroup = (TextView) view.findViewById(R.id.txtGroupCarName);
        txtNothing = view.findViewById(R.id.txtNothing);
        // The label starts at the "all" entry, which matches the initial selectedGroup of -1.
        txtGroup.setText(getString(R.string.group_all));

        btnTry = view.findViewById(R.id.btnTry);
        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the load with the current company and group, after showError has
                // shown a failure message.
                getDevice(companyId, selectedGroup);
            }
        });

        edtSearch = view.findViewById(R.id.edtDSX);
        final ImageView clearText = view.findViewById(R.id.imgclosesearch);
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEdt();
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon's parent is made INVISIBLE rather than GONE, so it keeps its
                // layout space and the search field does not shift as text appears.
                if (charSequence.length() > 0) {
                    ((View) clearText.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) clearText.getParent()).setVisibility(View.INVISIBLE);
                }
                // Every text change, including the setText("") calls in clearEdt and the group
                // picker, goes to the adapter's Filter. The filtering itself finishes
                // asynchronously in publishResults.
                updateTable(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The picker list always starts with the "all" label, followed by the names in
        // FeatureActivity1.mListCarGroup. When that list is null, only "all" is offered.
        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //sự kiện click vào group car name
                List<String> groupName = new ArrayList<>();
                groupName.add(getString(R.string.group_all));

                if (FeatureActivity1.mListCarGroup != null) {
                    for (CarGroup i : FeatureActivity1.mListCarGroup) {
                        groupName.add(i.getName());
                    }
                }

                String currentGroupName = txtGroup.getText().toString();
                Utils.showDialogGroup(getActivity(), getString(R.string.choosegroupcar),
                        groupName, currentGroupName, new Utils.SelectedCallback() {
                            @Override
                            public void onSelected(String value) {
                                Log.d(TAG, "chọn item" + value);
                                txtGroup.setText(value);

                                // The group is looked up by the chosen display name; a null result
                                // falls back to -1, the value for no group filter.
                                CarGroup itemSelected = Utils.getGroupByName(FeatureActivity1.mListCarGroup, value);

                                int groupSelected;
                                if (itemSelected != null) {
                                    groupSelected = itemSelected.getId();
                                } else {
                                    groupSelected = -1;
                                }

                                // Choosing the group that is already selected only rewrites the
                                // label and triggers no reload.
                                if (groupSelected != selectedGroup) {
                                    selectedGroup = groupSelected;

                                    //reset search text
                                    edtSearch.setText("");//xóa trước khi load device

                                    getDevice(companyId, selectedGroup);//load lại device

                                }
                            }
                        });
            }
        });

        return view;
    }

    /**
     * The adapter is null until the first successful load, so typing before then does nothing. The
     * cast relies on getDevice being the only place that sets an adapter on the table.
     */
    private void updateTable(String text) {
        DeviceListTableAdapter deviceListTableAdapter = (DeviceListTableAdapter) tableFixHeaders.getAdapter();
        if (deviceListTableAdapter != null) {
            deviceListTableAdapter.getFilter().filter(text);
        }
    }

    /**
     * onStart runs each time the dialog becomes visible again, so the device list is refetched
     * every time, not only on first creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        //dialog in full height
        setFullHeight();

        getDevice(companyId, selectedGroup);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * setText("") fires the TextWatcher, which hides the clear icon and resets the filter to all
     * rows. Clearing focus before hiding the keyboard keeps the field from holding input focus.
     */
    public void clearEdt() {
        edtSearch.clearFocus();
        edtSearch.setText("");
        Utils.hideKeyboard(edtSearch);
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
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(TAG, "onCancel");
    }

    /**
     * On API level 27 (O_MR1) and above, the dialog window gets the white bottom layer built by
     * setWhiteNavigationBar.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }

        return dialog;
    }

    //called from onCreateDialog
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        // Builds a two-layer window background. The first layer is a GradientDrawable with no
        // color, so it paints nothing. The white second layer is inset from the top by the display
        // height from getMetrics, so it covers only window area below that height, such as behind
        // a navigation bar. For example, with heightPixels 1920, white starts at y=1920.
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
     * true shows the dialog with a transparent background on each call. false dismisses it only if
     * it is showing, so calling false twice is harmless.
     */
    private void setStateLoading(boolean state) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        if (state) {
            loadingDialog.startLoadingAlertDialog();
            loadingDialog.setBackground(android.R.color.transparent);
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dissmissDialog();
            }
        }
    }

    /**
     * A null or empty message means success: the table is shown and the message and retry button
     * are hidden. Any other text replaces the table with that message and the retry button.
     */
    private void showError(String s) {
        if (s == null || s.isEmpty()) {
            tableFixHeaders.setVisibility(View.VISIBLE);
            txtNothing.setVisibility(View.GONE);
            btnTry.setVisibility(View.GONE);
        } else {
            txtNothing.setText(s);
            tableFixHeaders.setVisibility(View.GONE);
            txtNothing.setVisibility(View.VISIBLE);
            btnTry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stretches the sheet to MATCH_PARENT and makes the dialog non-cancelable, so back and outside
     * taps do not close it. The posted block runs after layout, when getMeasuredHeight is known.
     * It sets the peek height to the full content height, so the collapsed position still shows
     * the whole content.
     */
    private void setFullHeight() {
        Dialog dialog = getDialog();
        View sheet = null;
        if (dialog != null) {
            sheet = dialog.findViewById(R.id.design_bottom_sheet);
            sheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.setCancelable(false);
        }
        View contentView = getView();
        final View finalSheet = sheet;
        contentView.post(() -> {
            View parent = (View) contentView.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
            BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) params.getBehavior();
            behavior.setPeekHeight(contentView.getMeasuredHeight());

            //transparent background behind the sheet
            ((View) finalSheet.getParent()).setBackgroundColor(Color.TRANSPARENT);
        });
    }

    /**
     * Shows the loading dialog and then enqueues one of the two calls. callAllDevice is enqueued
     * only when groupId is -1; otherwise the group-scoped call is enqueued. Both responses are
     * handled by the same callback.
     */
    public void getDevice(final int companyId, int groupId) {

        setStateLoading(true);//start

        Call<DeviceResponse> callAllDevice = API.getAPIMainService().getDeviceByCompanyMoreInfo(MyApp.token, companyId);
        Call<DeviceResponse> responseCall;

        if (groupId != -1) {
            responseCall = API.getAPIMainService().getDeviceByGroupMoreInfo(MyApp.token, companyId, groupId);
        } else {
            responseCall = callAllDevice;
        }

        responseCall.enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                // The loading dialog is hidden before the isAdded check, so it closes even when
                // the fragment has already been detached. After that check, no view is touched
                // once the fragment is gone.
                setStateLoading(false);//finish
                if (!isAdded()) return;

                // An unsuccessful HTTP code or a null body changes nothing on screen apart from
                // hiding the loading dialog.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A body status of 1 means success. Any other status shows the server's
                        // description text in place of the table.
                        if (response.body().getStatus() == 1) {
                            showError(null);//thành công thì xóa hết lỗi

                            devices = response.body().getDeviceList();
                            // A new adapter per response resets any previous filter state. Its
                            // visible rows start as the full list, whatever text the search box
                            // holds.
                            tableFixHeaders.setAdapter(new DeviceListTableAdapter(getActivity(), devices));
                        } else {
                            showError(response.body().getDescription());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                setStateLoading(false);//finish
                if (!isAdded()) return;
                // A network or parsing failure shows the load-failed message together with the
                // retry button.
                showError(getString(R.string.map_taidulieu));
            }
        });
    }

    /**
     * Maps the device list onto the fixed-header table. Row -1 is the header row and column -1 is
     * the combo column holding the row number and plate. Rows come from devices, the filtered
     * copy, while devicesFull stays the unfiltered source for the Filter.
     */
    public class DeviceListTableAdapter extends BaseTableAdapter implements Filterable {
        /**
         * The constants are the table's column index plus one, so table column 0 is COLUMN_SERIAL
         * and the combo column -1 is COLUMN_BS. updateData applies this +1 shift in both of its
         * switch statements.
         */
        public static final int COLUMN_BS = 0;
        public static final int COLUMN_SERIAL = 1;
        public static final int COLUMN_ID = 2;
        public static final int COLUMN_VIN = 3;
        public static final int COLUMN_DMNL = 4;
        public static final int COLUMN_LHKD = 5;
        public static final int COLUMN_GTVT = 6;
        public static final int COLUMN_GROUP = 7;
        public static final int COLUMN_SDTTB = 8;
        public static final int COLUMN_SDTKH = 9;
        public static final int COLUMN_TYPE = 10;
        public static final int COLUMN_SEAT = 11;
        public static final int COLUMN_MAX_SPEED = 12;
        public static final int COLUMN_TIME_UPDATE = 13;
        public static final int COLUMN_CREATE_TIME = 14;
        public static final int COLUMN_CHANGE_DEVICE_TIME = 15;
        public static final int COLUMN_FEE_TIME = 16;
        public static final int COLUMN_END_TIME = 17;
        public static final int COLUMN_THBH = 18;
        public static final int COLUMN_THKD = 19;
        public static final int COLUMN_THPH = 20;
        public static final int COLUMN_CAMERA = 21;
        public static final int COLUMN_CBNL = 22;
        public static final int COLUMN_SERIAL_FUEL = 23;
        public static final int COLUMN_CCNL = 24;
        public static final int COLUMN_NTNL = 25;
        public static final int COLUMN_TCDB = 26;
        public static final int COLUMN_LTB = 27;
        public static final int COLUMN_SLCAM = 28;
        public static final int COLUMN_GC = 29;
        public static final int COLUMN_TGCL = 30;

        /**
         * Type id
         */
        public static final int COMBO_HEADER = 0;
        public static final int COMBO_TEXT = 1;
        public static final int NORMAL_HEADER = 2;
        public static final int NORMAL_TEXT = 3;

        private final Context context;
        final private LayoutInflater inflater;

        private final List<Device> devices;
        private final List<Device> devicesFull;

        private final int width, height, heightHeader;
        private final int headerBackgroundColor = Color.parseColor("#ffffff");
        public final String TAG = "TableDeviceFragment";

        /**
         * devicesFull keeps the list passed in, while devices is a new ArrayList holding the same
         * elements. Filtering therefore rewrites only devices and can always rebuild from
         * devicesFull. The header height uses getDimensionPixelOffset, which truncates to whole
         * pixels.
         */
        public DeviceListTableAdapter(Context context, List<Device> devices) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.devicesFull = devices;
            this.devices = new ArrayList<>();
            this.devices.addAll(devices);

            Resources resources = context.getResources();
            width = resources.getDimensionPixelSize(R.dimen.table_width);
            height = resources.getDimensionPixelSize(R.dimen.table_height);
            heightHeader = resources.getDimensionPixelOffset(R.dimen.table_height_header_list_car);
        }

        public Context getContext() {
            return context;
        }

        public LayoutInflater getInflater() {
            return inflater;
        }

        /**
         * Besides returning the visible row count, which excludes the header row, each call
         * refreshes the empty-state message through checkViewByRowCount.
         */
        @Override
        public int getRowCount() {
            Log.d(TAG, "so dong = " + devices.size());
            checkViewByRowCount();
            return devices.size();
        }

        /**
         * With no visible rows, a non-empty search box produces the "no car matches the filter"
         * text. An empty box produces the group-has-no-device text. Either way the table is hidden
         * and retry is shown, and any rows bring the table back.
         */
        private void checkViewByRowCount() {
            if (devices.size() == 0) {
                if (!edtSearch.getText().toString().isEmpty()) {
                    //nếu không thấy xe với dữ liệu tìm kiếm
                    showError("Không tìm thấy xe thỏa yêu cầu bộ lọc");
                } else {
                    //nếu curr group= no car
                    showError(getString(R.string.device_not_found));
                }
            } else {
                showError(null);//bỏ hết
            }
        }

        /**
         * Table columns 0 to 28 reach constants 1 to 29 through the +1 shift used in updateData.
         */
        @Override
        public int getColumnCount() {
            return 29;
        }

        @Override
        public int getWidth(int column) {
            // The combo column is 1.2 times the normal width, rounded. For example, a 100 px width
            // gives 120 px.
            if (column < 0) {//-1 is the combo column with STT and BS
                return (int) Math.round(width * 1.2);
            }

            //column 8 is hidden when phone info is not shown
            if (!MyApp.getInstance().isShowDisplayThongTinSdt() && column == 8) {
                return 0;
            }

            return width;
        }

        @Override
        public int getHeight(int row) {
            if (row == -1)//header row
                return heightHeader;

            return height;
        }

        /**
         * After the shift, the header row and combo column both become index 0. For example,
         * (-1,-1) gives COMBO_HEADER, (-1,3) gives NORMAL_HEADER, (5,-1) gives COMBO_TEXT and
         * (5,3) gives NORMAL_TEXT.
         */
        @Override
        public int getItemViewType(int row, int column) {
            ++row;      // Get given +1 in order to treat every "row" is a header, even first row

            ++column;

            if (row == 0 && column == 0)
                return COMBO_HEADER;
            else if (row == 0)
                return NORMAL_HEADER;
            else if (column == 0)
                return COMBO_TEXT;

            return NORMAL_TEXT;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * A view is inflated only when none is recycled; the table hands back recycled views of
         * the same view type. updateData rewrites text, colors and background on every call, so a
         * reused cell shows nothing from its previous position.
         */
        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(getLayoutResource(row, column), parent, false);
            }
            updateData(view, row, column);
            return view;
        }

        private void setText(View view, String text) {
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(text);
        }

        /**
         * The combo header and combo data cells share one layout, and updateData fills them
         * differently. Any type outside the four ids maps to 0.
         */
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            int itemViewType = getItemViewType(row, column);
            switch (itemViewType) {
                case COMBO_HEADER:
                case COMBO_TEXT:
                    layoutResource = R.layout.item_table1_header_combo;
                    break;
                case NORMAL_HEADER:
                    layoutResource = R.layout.item_header_table_list_car;
                    break;
                case NORMAL_TEXT:
                    layoutResource = R.layout.item_text_table_list_car;
                    break;
                default:
                    layoutResource = 0;
                    break;
            }
            return layoutResource;
        }

        /**
         * Dispatches on the cell's view type. The header branches use fixed labels, while the data
         * branches read devices.get(row), so row must be within the filtered list.
         */
        public void updateData(View view, int row, int column) {
            int itemViewType = getItemViewType(row, column);
            switch (itemViewType) {
                case COMBO_HEADER:
                    TextView txtStt = view.findViewById(R.id.txtStt);
                    txtStt.setText(Utils.getStringResourceById(R.string.table_stt));

                    TextView txtBienSo = view.findViewById(R.id.txtBienSo);
                    txtBienSo.setText(Utils.getStringResourceById(R.string.table_bs));

                    view.setBackgroundResource(R.drawable.xml_white_color_bg);
                    break;
                case COMBO_TEXT:
                    // The number shown is row + 1 within the filtered list, so row 0 shows "1".
                    // Numbering restarts from 1 whenever the filter changes.
                    Device item = devices.get(row);
                    ((TextView) view.findViewById(R.id.txtStt)).setText(row + 1 + "");
                    ((TextView) view.findViewById(R.id.txtBienSo)).setText(item.getBs());
                    ((TextView) view.findViewById(R.id.txtStt)).setTextColor(Utils.getTextColorInTable(item));
                    ((TextView) view.findViewById(R.id.txtBienSo)).setTextColor(Utils.getTextColorInTable(item));
                    ((RelativeLayout) view).setBackgroundResource(Utils.getBackgroundColorInTable(item));
                    break;
                case NORMAL_HEADER:
                    String headerText = "";
                    // A header column with no matching case keeps the empty headerText.
                    ++column;               // Get given +1 in order to eliminate the first header column
                    switch (column) {
                        case COLUMN_SERIAL:
                            headerText = getString(R.string.table_serial);
                            break;
                        case COLUMN_ID:
                            headerText = getString(R.string.table_so_hieu);
                            break;
                        case COLUMN_VIN:
                            headerText = "VIN";
                            break;
                        case COLUMN_DMNL:
                            headerText = getString(R.string.table_dinh_muc_fuel);
                            break;
                        case COLUMN_LHKD:
                            // Some labels are reused from form strings, so their colon is stripped
                            // for use as column headers.
                            headerText = getString(R.string.create_new_car_label_loai_hinh_kd).replace(":", "");
                            break;
                        case COLUMN_GTVT:
                            headerText = getString(R.string.table_gtvt);
                            break;
                        case COLUMN_GROUP:
                            headerText = getString(R.string.table_doi);
                            break;
                        case COLUMN_SDTTB:
                            headerText = getString(R.string.item_search_label_sdt_tb).replace(":", "");
                            break;
                        case COLUMN_SDTKH:
                            headerText = getString(R.string.table_sdt_khach_hang);
                            break;
                        case COLUMN_TYPE:
                            headerText = getString(R.string.table_loai_xe);
                            break;
                        case COLUMN_SEAT:
                            headerText = getString(R.string.table_weight);
                            break;
                        case COLUMN_MAX_SPEED:
                            headerText = getString(R.string.table_limit_speed);
                            break;
                        case COLUMN_TIME_UPDATE:
                            headerText = getString(R.string.table_device_updatetime);
                            break;
                        case COLUMN_CREATE_TIME:
                            headerText = getString(R.string.table_ngay_tao);
                            break;
                        case COLUMN_CHANGE_DEVICE_TIME:
                            headerText = getString(R.string.table_text_change_date);
                            break;
                        case COLUMN_FEE_TIME:
                            headerText = getString(R.string.item_search_value_day_dong_phi);
                            break;
                        case COLUMN_END_TIME:
                            headerText = getString(R.string.ds_tx_ngay_het_han);
                            break;
                        case COLUMN_THBH:
                            headerText = getString(R.string.table_duration_of_insurance);
                            break;
                        case COLUMN_THKD:
                            headerText = getString(R.string.table_thoihan_kiemdinh);
                            break;
                        case COLUMN_THPH:
                            headerText = getString(R.string.table_thoihan_phuhieu);
                            break;
                        case COLUMN_CAMERA:
                            headerText = "Camera";
                            break;
                        case COLUMN_CBNL:
                            headerText = getString(R.string.table_cam_bien_fuel);
                            break;
                        case COLUMN_SERIAL_FUEL:
                            headerText = getString(R.string.table_serial_fuel);
                            break;
                        case COLUMN_CCNL:
                            headerText = getString(R.string.fuel_height);
                            break;
                        case COLUMN_NTNL:
                            headerText = getString(R.string.table_ngay_tao) + " NL";
                            break;
                        case COLUMN_TCDB:
                            headerText = getString(R.string.data_transmiting);
                            break;
                        case COLUMN_LTB:
                            headerText = getString(R.string.table_device_type);
                            break;
                        case COLUMN_SLCAM:
                            headerText = getString(R.string.number_of_cameras);
                            break;
                        case COLUMN_GC:
                            headerText = getString(R.string.goicuoc);
                            break;
                        case COLUMN_TGCL:
                            headerText = getString(R.string.using_time);
                            break;
                    }
                    TextView textView2 = (TextView) view.findViewById(android.R.id.text1);
                    textView2.setText(headerText);
                    textView2.setTypeface(Typeface.DEFAULT_BOLD);
                    RelativeLayout relativeLayout2 = (RelativeLayout) view;
                    relativeLayout2.setBackgroundResource(R.drawable.xml_white_color_bg);
                    ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.parseColor("#000000"));
                    break;
                case NORMAL_TEXT:
                    Device device = devices.get(row);
                    String valueText = "";
                    // Uses the same +1 shift as the header branch, so each value lines up with its
                    // header text.
                    switch (column + 1) {
                        case COLUMN_SERIAL:
                            valueText = device.getSerial();
                            break;
                        case COLUMN_ID:
                            valueText = device.getId();
                            break;
                        case COLUMN_VIN:
                            valueText = String.valueOf(device.getVinSerial());
                            break;
                        case COLUMN_DMNL:
                            valueText = String.valueOf(device.getFuelPer100Km());
                            break;
                        case COLUMN_LHKD:
                            // Maps the server's type code to a display label; any code not listed
                            // falls to the default label.
                            switch (device.getType()) {
                                case "Taxi":
                                    valueText = "Taxi";
                                    break;
                                case "Car":
                                    valueText = "Xe khách có tuyến cố định";
                                    break;
                                case "XeTai":
                                    valueText = "Xe tải";
                                    break;
                                case "TaxiTai":
                                    valueText = "Taxi tải";
                                    break;
                                case "XeDauKeo":
                                    valueText = "Xe đầu kéo";
                                    break;
                                case "VanTaiKhach":
                                    valueText = "Vận tải hành khách theo hợp đồng";
                                    break;
                                case "VanTaiBus":
                                    valueText = "Vận tải hành khách bằng xe bus";
                                    break;
                                case "VanChuyenKhach":
                                    valueText = "Vận chuyển khách du lịch bằng ô tô";
                                    break;
                                case "VanChuyenHang":
                                    valueText = "Vận tải hàng hóa bằng container";
                                    break;
                                default:
                                    valueText = "Không xác định";
                                    break;
                            }
                            break;
                        case COLUMN_GTVT:
                            valueText = String.valueOf(device.getSgtvt());
                            break;
                        case COLUMN_GROUP:
                            valueText = device.getGroupName();
                            break;
                        case COLUMN_SDTTB:
                            valueText = device.getPhoneOfDevice();
                            break;
                        case COLUMN_SDTKH:
                            valueText = String.valueOf(device.getOwnerPhone());
                            break;
                        case COLUMN_TYPE:
                            valueText = String.valueOf(device.getModelName());
                            break;
                        case COLUMN_SEAT:
                            valueText = String.valueOf(device.getSeat());
                            break;
                        case COLUMN_MAX_SPEED:
                            valueText = String.valueOf(device.getLimitSpeed());
                            break;
                        case COLUMN_TIME_UPDATE://date time
                            // Each date column parses the server string and reformats it, and the
                            // cell stays blank when parsing gives null.
                            Date date111 = Utils.stringToDate(device.getThoiGianPhatGanNhat(), null);
                            if (date111 != null) {
                                valueText = Utils.dateToString(date111, null);
                            }
                            break;
                        case COLUMN_CREATE_TIME:
                            Date date222 = Utils.stringToDate(device.getCreateTime(), null);
                            if (date222 != null) {
                                valueText = Utils.dateToString(date222, null);
                                // Keeps only the second space-separated token of the formatted
                                // text. The 01/01/2000 comparison in COLUMN_NTNL shows this token
                                // is the dd/MM/yyyy date.
                                valueText = valueText.split(" ")[1];
                            }
                            break;
                        case COLUMN_CHANGE_DEVICE_TIME:
                            String deviceChangeDate = device.getDeviceChangeDate();
                            if (deviceChangeDate != null && !deviceChangeDate.isEmpty()) {
                                // The change date is converted straight to dd/MM/yyyy, and a null
                                // or empty value leaves the cell blank.
                                valueText = Utils.serverTimeToDisplayTime(deviceChangeDate, "dd/MM/yyyy");
                            }
                            break;
                        case COLUMN_FEE_TIME:
                            Date date333 = Utils.stringToDate(device.getMoneyTime(), null);
                            if (date333 != null) {
                                valueText = Utils.dateToString(date333, null);
                                valueText = valueText.split(" ")[1];
                            }
                            break;
                        case COLUMN_END_TIME:
                            Date date444 = Utils.stringToDate(device.getEndTime(), null);
                            if (date444 != null) {
                                valueText = Utils.dateToString(date444, null);
                                valueText = valueText.split(" ")[1];
                            }
                            break;
                        case COLUMN_THBH:
                            Date date555 = Utils.stringToDate((String) device.getThoiHanBaoHiem(), null);
                            if (date555 != null) {
                                valueText = Utils.dateToString(date555, null);
                                valueText = valueText.split(" ")[1];
                            }
                            break;
                        case COLUMN_THKD:
                            Date date666 = Utils.stringToDate((String) device.getThoiHanDangKiem(), null);
                            if (date666 != null) {
                                valueText = Utils.dateToString(date666, null);
                                valueText = valueText.split(" ")[1];
                            }
                            break;
                        case COLUMN_THPH:
                            Date date777 = Utils.stringToDate((String) device.getThoiHanPhuHieu(), null);
                            if (date777 != null) {
                                valueText = Utils.dateToString(date777, null);
                                valueText = valueText.split(" ")[1];
                            }
                            break;
                        case COLUMN_CAMERA:
                            if (device.isCamera()) {
                                valueText = getString(R.string.status_true);
                            } else {
                                valueText = getString(R.string.status_false);
                            }
                            break;
                        case COLUMN_CBNL:
                            if (device.isNhienLieu()) {
                                valueText = getString(R.string.status_true);
                            } else {
                                valueText = getString(R.string.status_false);
                            }
                            break;
                        case COLUMN_SERIAL_FUEL:
                            valueText = String.valueOf(device.getFuelSerial());
                            break;
                        case COLUMN_CCNL:
                            valueText = String.valueOf(device.getFuelHeight());
                            break;
                        case COLUMN_NTNL:
                            Date date888 = Utils.stringToDate(device.getFuelCreateTime(), null);
                            if (date888 != null) {
                                valueText = Utils.dateToString(date888, null);
                                valueText = valueText.split(" ")[1];
                                // A fuel-sensor creation date of 01/01/2000 is shown as blank
                                // rather than as a real date.
                                if (valueText.equals("01/01/2000")) {
                                    valueText = "";
                                }
                            }
                            break;
                        case COLUMN_TCDB:
                            if (device.isBgtTranport()) {
                                valueText = getString(R.string.status_true);
                            } else {
                                valueText = getString(R.string.status_false);
                            }
                            break;
                        case COLUMN_LTB:
                            // Device type 0 and 1 get their own labels, and every other value gets
                            // the third label.
                            if (device.getDeviceType().getType() == 0) {
                                valueText = "Định vị thường";
                            } else if (device.getDeviceType().getType() == 1) {
                                valueText = "Định vị có camera";
                            } else {
                                valueText = "Camera nghị định 10";
                            }
                            break;
                        case COLUMN_SLCAM:
                            valueText = String.valueOf(device.getDeviceType().getCameraCount());
                            break;
                        case COLUMN_GC:
                            if (device.getServicePack() != null) {
                                valueText = device.getServicePack().getName();
                            }
                            break;
                        case COLUMN_TGCL:
                            if (device.getCameraUsing() != null) {
                                valueText = device.getCameraUsing().getRemain() / 60 + " " + getString(R.string.minute);
                            }
                            break;
                    }
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setText(valueText);
                    textView.setTypeface(Typeface.DEFAULT);
                    RelativeLayout relativeLayout = (RelativeLayout) view;
                    // Every cell in a row takes its background and text color from the same
                    // device, so a row is colored as a whole. Gravity is set explicitly because
                    // recycled views may come from other columns.
                    relativeLayout.setBackgroundResource(Utils.getBackgroundColorInTable(device));
                    ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Utils.getTextColorInTable(device));
                    ((TextView) view.findViewById(android.R.id.text1)).setGravity(Gravity.LEFT);
                    break;
            }
        }

        /**
         * performFiltering runs on the Filter's worker thread and builds a new list only from
         * devicesFull. An empty constraint copies every device. Otherwise the lowercased, trimmed
         * text goes to Utils.filterDevice, so input of only spaces is passed on as an empty
         * pattern.
         */
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Device> filteredList = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(devicesFull);
                } else {
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    filteredList = Utils.filterDevice(devicesFull, filterPattern);
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The final devices list is refilled in place because getRowCount and updateData
                // read that same instance. The empty-state message is updated before the table
                // redraws.
                devices.clear();
                devices.addAll((List) results.values);
                checkViewByRowCount();
                notifyDataSetChanged();
            }
        };

        /**
         * Always returns the same Filter, so every search from the TextWatcher goes through one
         * filter instance per adapter.
         */
        @Override
        public Filter getFilter() {
            return mFilter;
        }
    }
}
