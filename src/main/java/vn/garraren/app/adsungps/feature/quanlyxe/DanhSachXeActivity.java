/*
 * Shows the vehicles of the selected company in a status list or a details table, with status
 * filters, four sort orders, search and a detail dialog. setUpGUIOption fills the group picker
 * through setUpCallData, which then loads the view in front with getDeviceStatus or getDevice.
 * Status data passes through getTheNumberOfCars, setUpSocket and setUpListCarView, which sorts,
 * filters and binds RecylerDanhSachXeAdapter. Device data goes to setUpTableView, which builds a
 * string grid for TableAdapter. Live pushes patch mDeviceStatus and listDeviceStatusShow in place
 * and refresh an open detail dialog. GroupCarId, positionFilter and the counters are static, so
 * they outlive an instance.
 */
package vn.garraren.app.adsungps.feature.quanlyxe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.BottomSheetItemDSX;
import vn.garraren.app.adsungps.adapter.DanhSachXeItemListener;
import vn.garraren.app.adsungps.adapter.DetailCarAdapter;
import vn.garraren.app.adsungps.adapter.GroupCarAdapter;
import vn.garraren.app.adsungps.adapter.RecyclerCompanyApdapter;
import vn.garraren.app.adsungps.adapter.model.Detail;
import vn.garraren.app.adsungps.dialog.BottomSheetGoiCuoc;
import vn.garraren.app.adsungps.dialog.BottomSheetSortDSX;
import vn.garraren.app.adsungps.dialog.LoadingAlertDialog;
import vn.garraren.app.adsungps.dialog.WarningDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;
import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;
import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.bando.BanDoActivity;
import vn.garraren.app.adsungps.feature.camera.XemHinhAnhActivity;
import vn.garraren.app.adsungps.feature.lotrinh.DrawHanhTrinhActivity;
import vn.garraren.app.adsungps.feature.stream.stream2.CameraND10Acitivity;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.model.DeviceVersion;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.CameraUsing;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.model.DeviceStatusResponse;
import vn.garraren.app.adsungps.network.model.DeviceTranferResponse;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.model.ServicePack;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.network.retrofit2.DeviceStatusListCallback;
import vn.garraren.app.adsungps.network.retrofit2.SignalRHubConnectionCallback;
import vn.garraren.app.adsungps.util.CacheMemory;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.widget.tableview.tablefixheaders.TableFixHeaders;

public class DanhSachXeActivity extends BaseActivity {
    /**
     * Number of cells in every row of the grid built by setUpTableView, counting column 0, which
     * holds the row number. The header switch there fills cases 0 to 33 and the data switch the
     * same cases, so a new column needs this value raised and a case added in both switches.
     */
    static final int HEADER_LENGH_TABLE = 34;
    private Toolbar tbdanhsachxe;
    private TextView toolbar_title, tvnumber;
    private FloatingActionButton fab_sotai;
    private RecyclerView recyclerDanhSachXe;
    /**
     * Entries for the company picker. They are rebuilt only when alertCompany is first created.
     * After that the dialog is reused, so later changes to FeatureActivity1.mListCompany show only
     * once onStart sets alertCompany back to null.
     */
    private final ArrayList<CompanySearch> companySearches = new ArrayList<>();
    /**
     * Entries for the group picker, shared by all instances because the field is static.
     * setUpCallData appends to it, so every caller clears it first. Entry 0 is the all-groups row,
     * and the group dialog opens only when the list holds more than that one row.
     */
    public static ArrayList<GroupCarSearch> groupCarSearches = new ArrayList<>();
    /**
     * Selected group filter, where 0 means every group. It is static, so a new instance starts
     * with the last value unless onDestroy reset it or setUpGUIOption sees
     * FeatureActivity1.changeCompany. Picking a company also sets it back to 0.
     */
    private static int GroupCarId = 0;
    /**
     * The group id last matched when switching views. The list/table toggle reloads the other view
     * when this differs from GroupCarId.
     */
    private static int GroupCarTranfer = 0;
    private ApiMainService apiMainService;
    /**
     * Adapter of the detail dialog. It exists only once a detail has been opened, and both the
     * Firebase version callback and updateDetailDeviceStatus skip their work while it is null.
     */
    private DetailCarAdapter detailCarAdapter;
    private GroupCarAdapter groupCarAdapter;
    /**
     * alertDialog is the full-screen detail dialog; live updates refresh its rows only while it is
     * showing. alertCompany is built on the first tap and only shown or hidden afterwards.
     * alertCarGroup is rebuilt on every tap of the group row.
     */
    private AlertDialog alertDialog, alertCompany, alertCarGroup;
    /**
     * One loading dialog per request kind. Each is driven by its own showLoad method, which
     * toggles it, so every call that shows a dialog must be matched by exactly one more call on
     * the response or failure path.
     */
    private AlertDialog loadingDeviceStatus, loadingDevice, loadingGroupCar;
    /**
     * Firebase listener on the VersionDevice node. It is kept so it can be removed before the next
     * detail adds a new one, and again in onDestroy.
     */
    private ValueEventListener versionListener;
    private RecylerDanhSachXeAdapter recylerDanhSachXeAdapter;
    private BottomSheetItemDSX bottomSheetItemDSX;
    private RecyclerCompanyApdapter companyAdapter;
    private BottomSheetGoiCuoc bottomSheetGoiCuoc;

    private LinearLayout llmatlienlac;
    private LinearLayout lldungdo;
    private LinearLayout llxechay;
    private LinearLayout lltatmay;
    private LinearLayout llmatgps;
    private LinearLayout llquatocdo;
    private LinearLayout lltatca;
    private LinearLayout llCompanyname;
    private LinearLayout llGroupCarName;

    /**
     * Counters shown in the filter drawer and in the badge: one per status filter, plus the total
     * in tatCa. getTheNumberOfCars recomputes all of them from the status list. They are static,
     * so a new instance shows the old values until its first load finishes.
     */
    private static int matLienLac = 0;
    private static int dungDo = 0;
    private static int xeChay = 0;
    private static int tatMay = 0;
    private static int matGPS = 0;
    private static int quaTocDo = 0;
    private static int tatCa = 0;
    /**
     * Active status filter: 0 for all, otherwise one of the DeviceStatusModel filter constants. It
     * drives filterDeviceList, changeColor and the badge text in getTheNumberOfCars.
     */
    private static int positionFilter = 0;
    /**
     * Texts for the service-pack sheet. searchSevice resets them before each request, so a device
     * without a pack shows empty fields rather than the previous device's values.
     */
    private static String tenGoiCuoc = "";
    private static String moTa = "";
    private static String dungLuong = "";
    private static String thoiGianDaXem = "";
    private static String thoiGianConLai = "";

    private TextView tvmatlienlac;
    private TextView tvdungdo;
    private TextView tvxechay;
    private TextView tvtatmay;
    private TextView tvmatgps;
    private TextView tvquatocdo;
    private TextView tvtatca;
    private TextView txtCompanyName;
    private TextView txtGroupCarName;

    private DrawerLayout activity_main_drawer;
    private LinearLayout ll_error;
    private ImageView imgFilter, imgBack, imgTable, imgSort, imgclosesearch;
    private EditText edtDSX;
    private BottomSheetSortDSX bottomSheetSortDSX;
    private TableFixHeaders table;

    private final List<SortCheck> sortChecks = new ArrayList<>();
    /**
     * Sort order 0 to 3 used by sortData. Orders 0 and 1 sort by plate or by id, ascending and
     * descending, depending on MyApp.isBienSo. Orders 2 and 3 sort by the part of the plate after
     * its last letter. The value is restored from SharedPrefs at start and saved there on each
     * choice.
     */
    private int sortSelected = 0;

    /**
     * Status rows behind the list view. Each fetch replaces the list and the socket callback
     * patches its rows in place. The company id of its first row tells onStart and the view toggle
     * whether the cache still matches the selected company.
     */
    private List<DeviceStatus> mDeviceStatus = new ArrayList<>();
    /**
     * Rows behind the table view. They serve as the table's cache in the same way mDeviceStatus
     * does for the list, and getDevice replaces them on every response.
     */
    private List<Device> mDevices = new ArrayList<>();

    /**
     * Feeds TableFixHeaders from a string grid whose row 0 holds the column titles and whose
     * column 0 holds the row numbers. The table asks for its fixed header and first column with
     * index -1, so every lookup adds 1. getCellString(-1, -1) reads mDeviceList[0][0], and
     * getCellString(0, 0) reads the first vehicle's row number. mRowColor has one entry per grid
     * row and picks the layout of each data row.
     */
    public static class TableAdapter extends SampleTableAdapter {
        private String[][] mDeviceList;
        private final int[] mRowColor;
        private final int width;
        private final int height;
        private final int unit;
        private final int heightHeader;

        /**
         * Reads the pixel sizes from dimension resources once, so every column has the same width
         * and every data row the same height. mRowColor must be at least as long as mDeviceList;
         * setUpTableView builds both from the same list, so their lengths are equal.
         */
        public TableAdapter(Context context, String[][] mDeviceList, int[] mRowColor) {
            super(context);
            this.mDeviceList = mDeviceList;
            this.mRowColor = mRowColor;
            final Resources res = context.getResources();
            width = res.getDimensionPixelSize(R.dimen.table_width);
            unit = res.getDimensionPixelSize(R.dimen.table_unit);
            height = res.getDimensionPixelSize(R.dimen.table_height);
            heightHeader = res.getDimensionPixelOffset(R.dimen.table_height_header);
        }

        /**
         * Replaces the grid only. mRowColor stays as given to the constructor, so the new grid
         * must not have more rows than that array.
         */
        public void setmDeviceList(String[][] mDeviceList) {
            this.mDeviceList = mDeviceList;
        }


        @Override
        public int getRowCount() {
            // One less than the grid length, because row 0 is the header, which the table requests
            // as row -1. The grid always contains that header row, so an empty vehicle list gives
            // 0 rows rather than a negative count.
            return mDeviceList.length - 1;
        }

        @Override
        public int getColumnCount() {
            // Takes the length of row 0, which setUpTableView sets to HEADER_LENGH_TABLE like
            // every other row, and subtracts the numbering column served as column -1. That gives
            // 34 - 1 = 33 scrolling columns.
            return mDeviceList[0].length - 1;
        }


        @Override
        public int getWidth(int column) {
            return width;

        }

        @Override
        public int getHeight(int row) {
            // row -1 is the header row
            return row == -1 ? heightHeader : height;
        }

        @Override
        public String getCellString(int row, int column) {
            // Both indexes shift by one, so row -1 lands on the titles and column -1 on the
            // numbering column. Cells that setUpTableView left unset come back as null.
            return mDeviceList[row + 1][column + 1];
        }

        @Override
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            // View types 0 to 3 map to the four item layouts, and getViewTypeCount must stay at 4
            // to match. The default case is not reached while getItemViewType returns only these
            // values.
            switch (getItemViewType(row, column)) {
                case 0:
                    layoutResource = R.layout.item_table1_header;
                    break;
                case 1:
                    layoutResource = R.layout.item_table1;
                    break;
                case 2:
                    layoutResource = R.layout.item_table2;
                    break;
                case 3:
                    layoutResource = R.layout.item_table3;
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }
            return layoutResource;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Any negative row is the header row, whatever the column, so the whole header shares
            // one layout.
            if (row < 0) {
                return 0;
            }
            // Colors 2 and 3 pick their own layouts. Every other stored value, including the 0
            // that setUpTableView writes for ordinary rows, falls through to layout 1.
            if (mRowColor[row + 1] == 2) {
                return 2;
            } else if (mRowColor[row + 1] == 3) {
                return 3;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }


    }

    /**
     * True while the list view is in front, false while the table is. Reload, group selection,
     * search and setUpCallData all branch on it to load or filter the view that matches.
     */
    private boolean isShowTable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated, so the strings inflated with it
        // come out in the chosen language.
        LanguageUtils.loadLocale();
        setContentView(R.layout.activity_danh_sach_xe);
        apiMainService = API.getAPIMainService();
        // The loading dialogs must exist before setUpGUIOption, because that call can start a
        // request whose first step toggles one of them.
        createLoadDialog();
        // addControl binds the views and addEvent wires them. Both must run before setUpGUIOption,
        // which writes txtCompanyName and txtGroupCarName and may start loads that read edtDSX and
        // the list views.
        addControl();
        addEvent();
        setUpGUIOption();
        setSupportActionBar(tbdanhsachxe);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_danh_sach_xe));
        }
        // The toolbar title is copied into the custom toolbar_title view and the built-in title is
        // turned off, so the text appears only once.
        toolbar_title.setText(tbdanhsachxe.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // mContext is read only by the display-mode dialog and its toasts, which run later from a
        // click, so setting it after setUpGUIOption is enough.
        mContext = this;

        activity_main_drawer = findViewById(R.id.activity_main_drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, activity_main_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        activity_main_drawer.addDrawerListener(toggle);
        // Swiping cannot open the drawer; imgFilter below is the only control that opens and
        // closes the filter panel at the END edge.
        activity_main_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toggle.syncState();

        imgFilter.setOnClickListener(v -> {
            if (activity_main_drawer.isDrawerOpen(GravityCompat.END)) {
                activity_main_drawer.closeDrawer(GravityCompat.END);
            } else {
                activity_main_drawer.openDrawer(GravityCompat.END);
            }
        });


        // The search hint follows the display mode: the plate hint when MyApp.isBienSo is true,
        // otherwise the id hint. onRestart and the mode dialog set it the same way.
        if (MyApp.isBienSo) {
            edtDSX.setHint(getString(R.string.dsx_fine_car));
        } else {
            edtDSX.setHint(getString(R.string.ds_xe_hint_nhap_so_tai));
        }
    }

    /**
     * Returns the characters after the last letter of a plate and serves as the key for sort
     * orders 2 and 3. It scans from the end one character at a time until patternRegex reports a
     * letter. For "51A12345" the scan stops at 'A' at index 2, and the result is "12345". A plate
     * that ends in a letter gives an empty string.
     */
    private String getBienSoPhanSau(String bienSo) {//abc 123xyz
        int i = bienSo.length() - 1;
        while (i >= 0) {
            if (patternRegex(String.valueOf(bienSo.charAt(i)))) {
                break;
            }
            i--;
        }
        if (i < 0) {
            i = 0;
        }
        return bienSo.substring(i + 1);
    }

    /**
     * True when s consists of ASCII letters only. It is called with single characters, so digits,
     * spaces, dashes and letters carrying diacritics all count as non-letters.
     */
    private boolean patternRegex(String s) {
        return Pattern.matches("[a-zA-Z]+", s);
    }

    /**
     * Counts the company's vehicles returned by getByExpireDate with argument 1 and stores the
     * count in FeatureActivity1.countExpireCar. The count is set to 0 before the request, so it
     * stays 0 when the request fails or the status is not 1.
     */
    public void getExpireCar(String companyId) {
        FeatureActivity1.countExpireCar = 0;
        apiMainService.getByExpireDate(MyApp.token, companyId, 1).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        FeatureActivity1.countExpireCar = response.body().getDeviceList().size();
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Marks the chosen filter's drawer row with gray_mo_hon and paints the other six white. For a
     * status filter it also shows that filter's counter in the tvnumber badge, on a background
     * drawable chosen per filter. Filter 0 hides the badge and clears its background. The number
     * comes from the static counters, so it reflects the last getTheNumberOfCars run. A value that
     * matches no branch changes nothing.
     */
    public void changeColor(int positionFilter) {
        if (positionFilter == 0) {
            tvnumber.setVisibility(View.GONE);
            relativeDisplayFilter.setBackgroundColor(0);
            lltatca.setBackgroundResource(R.color.gray_mo_hon);
            llxechay.setBackgroundColor(Color.WHITE);
            lltatmay.setBackgroundColor(Color.WHITE);
            llmatgps.setBackgroundColor(Color.WHITE);
            lldungdo.setBackgroundColor(Color.WHITE);
            llquatocdo.setBackgroundColor(Color.WHITE);
            llmatlienlac.setBackgroundColor(Color.WHITE);
        } else if (positionFilter == DeviceStatusModel.LOST_GSM) {
            tvnumber.setVisibility(View.VISIBLE);
            tvnumber.setText(matLienLac + "");
            tvnumber.setTextColor(Color.WHITE);
            relativeDisplayFilter.setBackgroundResource(R.drawable.sharp_item_count2);
            lltatca.setBackgroundColor(Color.WHITE);
            llxechay.setBackgroundColor(Color.WHITE);
            lltatmay.setBackgroundColor(Color.WHITE);
            llmatgps.setBackgroundColor(Color.WHITE);
            lldungdo.setBackgroundColor(Color.WHITE);
            llquatocdo.setBackgroundColor(Color.WHITE);
            llmatlienlac.setBackgroundResource(R.color.gray_mo_hon);
        } else if (positionFilter == DeviceStatusModel.LOST_GPS) {
            tvnumber.setVisibility(View.VISIBLE);
            tvnumber.setText(matGPS + "");
            tvnumber.setTextColor(Color.WHITE);
            relativeDisplayFilter.setBackgroundResource(R.drawable.sharp_item_count3);
            lltatca.setBackgroundColor(Color.WHITE);
            llxechay.setBackgroundColor(Color.WHITE);
            lltatmay.setBackgroundColor(Color.WHITE);
            llmatgps.setBackgroundResource(R.color.gray_mo_hon);
            lldungdo.setBackgroundColor(Color.WHITE);
            llquatocdo.setBackgroundColor(Color.WHITE);
            llmatlienlac.setBackgroundColor(Color.WHITE);
        } else if (positionFilter == DeviceStatusModel.ENGINE_OFF) {
            tvnumber.setVisibility(View.VISIBLE);
            tvnumber.setText(tatMay + "");
            tvnumber.setTextColor(Color.WHITE);
            relativeDisplayFilter.setBackgroundResource(R.drawable.sharp_item_count5);
            lltatca.setBackgroundColor(Color.WHITE);
            llxechay.setBackgroundColor(Color.WHITE);
            lltatmay.setBackgroundResource(R.color.gray_mo_hon);
            llmatgps.setBackgroundColor(Color.WHITE);
            lldungdo.setBackgroundColor(Color.WHITE);
            llquatocdo.setBackgroundColor(Color.WHITE);
            llmatlienlac.setBackgroundColor(Color.WHITE);
        } else if (positionFilter == DeviceStatusModel.OVER_SPEED) {
            tvnumber.setVisibility(View.VISIBLE);
            tvnumber.setText(quaTocDo + "");
            // The over-speed badge uses black text while the other filters use white.
            // getTheNumberOfCars keeps the same colors when it refreshes the badge.
            tvnumber.setTextColor(Color.BLACK);
            relativeDisplayFilter.setBackgroundResource(R.drawable.sharp_item_count4);
            lltatca.setBackgroundColor(Color.WHITE);
            llxechay.setBackgroundColor(Color.WHITE);
            lltatmay.setBackgroundColor(Color.WHITE);
            llmatgps.setBackgroundColor(Color.WHITE);
            lldungdo.setBackgroundColor(Color.WHITE);
            llquatocdo.setBackgroundResource(R.color.gray_mo_hon);
            llmatlienlac.setBackgroundColor(Color.WHITE);
        } else if (positionFilter == DeviceStatusModel.MOVING) {
            tvnumber.setVisibility(View.VISIBLE);
            tvnumber.setText(xeChay + "");
            tvnumber.setTextColor(Color.WHITE);
            relativeDisplayFilter.setBackgroundResource(R.drawable.sharp_item_count1);
            lltatca.setBackgroundColor(Color.WHITE);
            llxechay.setBackgroundResource(R.color.gray_mo_hon);
            lltatmay.setBackgroundColor(Color.WHITE);
            llmatgps.setBackgroundColor(Color.WHITE);
            lldungdo.setBackgroundColor(Color.WHITE);
            llquatocdo.setBackgroundColor(Color.WHITE);
            llmatlienlac.setBackgroundColor(Color.WHITE);
        } else if (positionFilter == DeviceStatusModel.STOPED) {
            tvnumber.setVisibility(View.VISIBLE);
            tvnumber.setText(dungDo + "");
            tvnumber.setTextColor(Color.WHITE);
            relativeDisplayFilter.setBackgroundResource(R.drawable.sharp_item_count);
            lltatca.setBackgroundColor(Color.WHITE);
            llxechay.setBackgroundColor(Color.WHITE);
            lltatmay.setBackgroundColor(Color.WHITE);
            llmatgps.setBackgroundColor(Color.WHITE);
            lldungdo.setBackgroundResource(R.color.gray_mo_hon);
            llquatocdo.setBackgroundColor(Color.WHITE);
            llmatlienlac.setBackgroundColor(Color.WHITE);
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Lets the user choose whether vehicles are shown and searched by plate or by id. The choice
     * is stored in MyApp.isBienSo and in SharedPrefs under remember_bienso_sotai, updates the
     * search hint and is confirmed with a toast. The list is then resorted, because orders 0 and 1
     * pick their key from the same flag, and the rows rebind with the new label.
     */
    private void dialogHienThiBienSovaSoTai() {
        final Dialog dialog = new Dialog(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_chon_bienso_sotai, null);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        RadioButton rbBienSo = view.findViewById(R.id.rbBienSo);
        RadioButton rbSoTai = view.findViewById(R.id.rbSoTai);
        // The current mode is checked before the listener is attached, so this setChecked call
        // does not fire the listener or show a toast.
        if (MyApp.isBienSo) {
            rbBienSo.setChecked(true);
        } else {
            rbSoTai.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (group.getCheckedRadioButtonId() == R.id.rbBienSo) {
                MyApp.isBienSo = true;
                SharedPrefs.getInstance().put("remember_bienso_sotai", true);
                edtDSX.setHint(getString(R.string.dsx_fine_car));
                Toast.makeText(mContext, getString(R.string.hien_thi_thong_tin_theo_bien_so), Toast.LENGTH_SHORT).show();
            } else {
                MyApp.isBienSo = false;
                SharedPrefs.getInstance().put("remember_bienso_sotai", false);
                edtDSX.setHint(getString(R.string.ds_xe_hint_nhap_so_tai));
                Toast.makeText(mContext, getString(R.string.hien_thi_thong_tin_theo_so_tai), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
            // Before the first list load the adapter is null and there is nothing to resort.
            // Otherwise listDeviceStatusShow is sorted in place and handed back to the adapter as
            // its list.
            if (recylerDanhSachXeAdapter != null) {
                sortData(listDeviceStatusShow);
                recylerDanhSachXeAdapter.updateListCar(listDeviceStatusShow);
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void addEvent() {
        imgSort.setOnClickListener(v -> {
            // A second tap while the sheet is still attached is ignored, so only one sort sheet is
            // shown at a time.
            if (bottomSheetSortDSX != null && bottomSheetSortDSX.isAdded()) {
                return;
            }
            // The options are given their titles and icons (plain SortCheck(stt, check) rows show empty).
            String typeName = MyApp.isBienSo ? getString(R.string.find_xe_bs) : getString(R.string.so_hieu);
            // Options 0 and 1 carry the current mode's label, plate or id, because sortData picks
            // their key from MyApp.isBienSo. Options 2 and 3 sort by the plate tail whatever the
            // mode.
            List<SortCheck> titled = new ArrayList<>();
            titled.add(new SortCheck(0, typeName + " " + getString(R.string.increasing) + " A->Z", R.drawable.sortaz));
            titled.add(new SortCheck(1, typeName + " " + getString(R.string.decreasing) + " Z->A", R.drawable.sortza));
            titled.add(new SortCheck(2, getString(R.string.find_car_hint_bien_so) + " A->Z", R.drawable.sortaz));
            titled.add(new SortCheck(3, getString(R.string.find_car_hint_bien_so) + " Z->A", R.drawable.sortza));
            // The callback maps the chosen option's stt straight to sortSelected, saves it,
            // resorts listDeviceStatusShow in place, rebinds the adapter and closes the sheet.
            bottomSheetSortDSX = new BottomSheetSortDSX(this, titled, sortSelected, (view, model) -> {
                switch (model.getStt()) {
                    case 0:
                        sortSelected = 0;
                        break;
                    case 1:
                        sortSelected = 1;
                        break;
                    case 2:
                        sortSelected = 2;
                        break;
                    case 3:
                        sortSelected = 3;
                        break;
                }
                // KEYSORT holds "KEY_SORT", the same key setSortCheckFirst reads, so the chosen
                // order is restored on the next start.
                SharedPrefs.getInstance().put(KEYSORT, sortSelected);
                sortData(listDeviceStatusShow);
                if (recylerDanhSachXeAdapter != null) recylerDanhSachXeAdapter.setList(listDeviceStatusShow); // null before the first load
                bottomSheetSortDSX.dismiss();
            });
            bottomSheetSortDSX.show(this.getSupportFragmentManager(), "TAG");
            bottomSheetSortDSX.setOnDissmissListener(view -> {
                bottomSheetSortDSX.dismiss();
            });

        });
        fab_sotai.setOnClickListener(v -> {
            dialogHienThiBienSovaSoTai();
        });
        // Reloads whichever view is in front for the selected company and the current group.
        // Without a selected company the button does nothing.
        btnReload.setOnClickListener(v -> {
            if (FeatureActivity1.companySelected != null) {
                if (isShowTable) {
                    getDeviceStatus(FeatureActivity1.companySelected.getId(), GroupCarId);
                } else {
                    getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
                }
            }
        });
        // Switches between list and table. Each view keeps its own cache, mDeviceStatus or
        // mDevices. A cache is reused only when its first row belongs to the selected company and
        // GroupCarId still equals GroupCarTranfer; otherwise the data is fetched again.
        // companySelected must be non-null here.
        imgTable.setOnClickListener(v -> {
            if (isShowTable) {
                // clearEdt runs while isShowTable is still true, so the text change it causes
                // resets the list adapter's filter instead of building the table.
                clearEdt();
                relativeFilter.setVisibility(View.GONE);
                ll_error.setVisibility(View.GONE);
                imgTable.setImageResource(R.drawable.ic_table);
                recyclerDanhSachXe.setVisibility(View.GONE);
                table.setVisibility(View.VISIBLE);
                isShowTable = false;
                ((View) fab_sotai.getParent()).setVisibility(View.GONE);
                if (mDevices != null && mDevices.size() > 0) {
                    if (mDevices.get(0).getCompanyId() == FeatureActivity1.companySelected.getId()) {
                        if (GroupCarId == GroupCarTranfer) {
                            clearEdt();
                            setUpTableView(mDevices, edtDSX.getText().toString());
                        } else {
                            GroupCarTranfer = GroupCarId;
                            getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
                        }
                    } else {
                        getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
                    }
                } else {
                    getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
                }
            } else {
                // Every branch below clears the search box, either directly or inside
                // getDeviceStatus, so the list comes back unfiltered by text.
                relativeFilter.setVisibility(View.VISIBLE);
                imgTable.setImageResource(R.drawable.ic_table_list);
                table.setVisibility(View.GONE);
                recyclerDanhSachXe.setVisibility(View.VISIBLE);
                isShowTable = true;
                ((View) fab_sotai.getParent()).setVisibility(View.VISIBLE);
                if (mDeviceStatus != null && mDeviceStatus.size() > 0) {
                    if (mDeviceStatus.get(0).getCompanyId() == FeatureActivity1.companySelected.getId()) {
                        if (GroupCarId == GroupCarTranfer) {
                            clearEdt();
                            setUpListCarView(mDeviceStatus);
                        } else {
                            GroupCarTranfer = GroupCarId;
                            getDeviceStatus(FeatureActivity1.companySelected.getId(), GroupCarId);
                        }
                    } else {
                        getDeviceStatus(FeatureActivity1.companySelected.getId(), GroupCarId);
                    }
                } else {
                    getDeviceStatus(FeatureActivity1.companySelected.getId(), GroupCarId);
                }
            }
        });
        // In table mode the grid is rebuilt without a search first. clearEdt then empties the box,
        // and the text watcher applies that empty text to the current view as well.
        imgclosesearch.setOnClickListener(v -> {
            if (!isShowTable) {
                setUpTableView(mDevices, "");
            }
            clearEdt();
        });
        // Each drawer row sets positionFilter, repaints the drawer and the badge, rebuilds the
        // list from the full mDeviceStatus so the filter applies to every vehicle, and closes the
        // drawer. The rebuild creates a new adapter, whose search snapshot is the newly filtered
        // list.
        lltatca.setOnClickListener(v -> {
            positionFilter = 0;
            changeColor(positionFilter);
            setUpListCarView(mDeviceStatus);
            activity_main_drawer.closeDrawers();
        });

        llxechay.setOnClickListener(v -> {
            positionFilter = DeviceStatusModel.MOVING;
            changeColor(positionFilter);
            setUpListCarView(mDeviceStatus);
            activity_main_drawer.closeDrawers();
        });
        llmatlienlac.setOnClickListener(v -> {
            positionFilter = DeviceStatusModel.LOST_GSM;
            changeColor(positionFilter);
            setUpListCarView(mDeviceStatus);
            activity_main_drawer.closeDrawers();
        });
        llquatocdo.setOnClickListener(v -> {
            positionFilter = DeviceStatusModel.OVER_SPEED;
            changeColor(positionFilter);
            setUpListCarView(mDeviceStatus);
            activity_main_drawer.closeDrawers();
        });
        lltatmay.setOnClickListener(v -> {
            positionFilter = DeviceStatusModel.ENGINE_OFF;
            changeColor(positionFilter);
            setUpListCarView(mDeviceStatus);
            activity_main_drawer.closeDrawers();
        });
        llmatgps.setOnClickListener(v -> {
            positionFilter = DeviceStatusModel.LOST_GPS;
            changeColor(positionFilter);
            setUpListCarView(mDeviceStatus);
            activity_main_drawer.closeDrawers();
        });
        lldungdo.setOnClickListener(v -> {
            positionFilter = DeviceStatusModel.STOPED;
            changeColor(positionFilter);
            setUpListCarView(mDeviceStatus);
            activity_main_drawer.closeDrawers();
        });
        imgBack.setOnClickListener(v -> finish());
        // Search runs on every keystroke. In list mode it goes through the adapter's Filter, which
        // searches the rows the adapter was built with. In table mode the whole grid is rebuilt
        // from mDevices with the current text.
        edtDSX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The close icon's parent is visible only while there is text. INVISIBLE, unlike
                // GONE, keeps the icon's layout space.
                if (s.length() > 0) {
                    ((View) imgclosesearch.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) imgclosesearch.getParent()).setVisibility(View.INVISIBLE);
                }
                if (isShowTable) {
                    if (recylerDanhSachXeAdapter != null) {
                        recylerDanhSachXeAdapter.getFilter().filter(s);
                    }
                } else {
                    setUpTableView(mDevices, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first tap builds the dialog and its entries from FeatureActivity1.mListCompany.
        // Later taps only show or hide that same dialog, so the entries stay as built until
        // onStart sets alertCompany back to null.
        llCompanyname.setOnClickListener(v -> {
            if (alertCompany == null) {
                companySearches.clear();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View subView = getLayoutInflater().inflate(R.layout.custom_company_dialog, null);
                EditText edtSearch = subView.findViewById(R.id.edtSearch);
                RecyclerView lvOption = subView.findViewById(R.id.lvOption);
                LinearLayoutManagerWithSmoothScroller ll = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), 0.1f);
                lvOption.setLayoutManager(ll);
                lvOption.addItemDecoration(new DividerItemDecoration(lvOption.getContext(), ll.getOrientation()));
                ImageView imgClose = subView.findViewById(R.id.imgCloseDialog);
                builder.setView(subView);
                builder.setOnCancelListener(dialog -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                });
                if (FeatureActivity1.mListCompany != null) {
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        // Each entry reads "id-name", the same text txtCompanyName shows, and
                        // keeps its index into mListCompany so a click still finds the right
                        // company after the list is filtered.
                        String companyName = FeatureActivity1.mListCompany.get(i).getId() + "-" +
                                FeatureActivity1.mListCompany.get(i).getName();
                        companySearches.add(new CompanySearch(i, companyName, FeatureActivity1.mListCompany.get(i).getId()));
                    }
                }
                // Stores the index of the selected company in FeatureActivity1.CompanyPosition.
                // When ids repeat, the last match wins.
                if (FeatureActivity1.companySelected != null && FeatureActivity1.mListCompany != null) {
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        if (FeatureActivity1.companySelected.getId() == FeatureActivity1.mListCompany.get(i).getId()) {
                            FeatureActivity1.CompanyPosition = i;
                        }
                    }
                }
                companyAdapter = new RecyclerCompanyApdapter(this, companySearches);
                lvOption.setAdapter(companyAdapter);

                alertCompany = builder.create();
                // ColorDrawable(0) is fully transparent, so only the custom layout's own
                // background is visible around the dialog.
                alertCompany.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                alertCompany.show();
                imgClose.setOnClickListener(v1 -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                    if (alertCompany.isShowing()) {
                        alertCompany.dismiss();
                    }
                });
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        companyAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                // Picking a company makes it the selection and saves it to SharedPrefs. It also
                // resets the group to all and the timeout retry count, and sets
                // FeatureActivity1.changeCompany. getAllGroupByCompanyId then reloads the groups
                // and, through setUpCallData, the data of the view in front, while getExpireCar
                // refreshes the expiry count alongside.
                companyAdapter.setOnItemClickListener((view, model, position) -> {
                    // model.getCompanyPosition() is the index stored when the entry was built, not
                    // the adapter position, which shifts while the list is filtered.
                    FeatureActivity1.CompanyPosition = model.getCompanyPosition();
                    FeatureActivity1.companySelected = FeatureActivity1.mListCompany.get(FeatureActivity1.CompanyPosition);
                    timeDeviceStatus = 0;
                    SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                    String companyName = FeatureActivity1.companySelected.getId() + "-" +
                            FeatureActivity1.companySelected.getName();
                    txtCompanyName.setText(companyName);
                    FeatureActivity1.changeCompany = true;
                    GroupCarId = 0;
                    getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                    getExpireCar(String.valueOf(FeatureActivity1.companySelected.getId()));
                    hideKeyboard(edtSearch);
                    alertCompany.dismiss();
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                });
            } else {
                if (!alertCompany.isShowing()) {
                    alertCompany.show();
                } else {
                    alertCompany.dismiss();
                }
            }
        });


        // The dialog is built anew on every tap from groupCarSearches, so it always shows the
        // groups of the latest load. When there is only the all-groups entry, or none, the dialog
        // is created but not shown.
        llGroupCarName.setOnClickListener(v -> {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            View subView = getLayoutInflater().inflate(R.layout.custom_groupcar_dialog, null);
            EditText edtSearch = subView.findViewById(R.id.edtSearch);
            ListView lvOption = subView.findViewById(R.id.lvOption);
            ImageView imgClose = subView.findViewById(R.id.imgCloseDialog);
            alertDialog.setView(subView);
            alertDialog.setOnCancelListener(dialog -> {
                edtSearch.setText("");
                edtSearch.clearFocus();
                hideKeyboard(edtSearch);
            });
            groupCarAdapter = new GroupCarAdapter(this, groupCarSearches);
            lvOption.setAdapter(groupCarAdapter);
            alertCarGroup = alertDialog.create();
            alertCarGroup.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            if (groupCarSearches.size() > 1) {
                alertCarGroup.show();
            }
            imgClose.setOnClickListener(v1 -> {
                edtSearch.setText("");
                edtSearch.clearFocus();
                hideKeyboard(edtSearch);
                if (alertCarGroup.isShowing()) {
                    alertCarGroup.dismiss();
                }
            });
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When user changed the Text
                    groupCarAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // position comes from groupCarAdapter, so it refers to the filtered list while a
            // search is active. The chosen id becomes GroupCarId and the view in front is reloaded
            // for it. timeDeviceStatus is reset so the new request gets its own three timeout
            // retries.
            lvOption.setOnItemClickListener((parent, view1, position, id) -> {
                GroupCarSearch selectedItem = (GroupCarSearch) groupCarAdapter.getItem(position);
                GroupCarId = selectedItem.getId(); // get groupcar id
                timeDeviceStatus = 0;
                txtGroupCarName.setText(selectedItem.getGroupCarName());
                if (isShowTable) {
                    getDeviceStatus(FeatureActivity1.companySelected.getId(), GroupCarId);
                } else {
                    getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
                }
                edtSearch.setText("");
                edtSearch.clearFocus();
                hideKeyboard(edtSearch);
                alertCarGroup.dismiss();
            });
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // closeSocket2 is the counterpart of setUpSocket2 used in setUpSocket. On return, onStart
        // fetches the list again and calls setUpSocket once more through getDeviceStatusOnrestart.
        closeSocket2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeSocket2();
        if (versionListener != null) {
            // Removing the listener stops Firebase from writing version names into this instance's
            // details list after it is destroyed.
            FirebaseDatabase.getInstance().getReference("VersionDevice").removeEventListener(versionListener);
        }
        // GroupCarId is static and reset so the next instance starts at all groups.
        // positionFilter and the badge counters are not reset and carry over.
        GroupCarId = 0;
        mDeviceStatus.clear();
        mDevices.clear();
        sortChecks.clear();
        detailCarAdapter = null;
    }

    /**
     * Returns a new list holding the rows of mDevices that match the filter, in their original
     * order; the input list is not changed. Only LOST_GSM keeps rows whose getLostgsm() is true;
     * every other status filter excludes them. An unknown filter value yields an empty list. The
     * parameter hides the field of the same name, which holds Device rows for the table.
     */
    public List<DeviceStatus> filterDeviceList(List<DeviceStatus> mDevices, int positionFilter) {
        List<DeviceStatus> filtered = new ArrayList<>();
        switch (positionFilter) {
            case 0:
                for (DeviceStatus deviceStatus : mDevices) {
                    filtered.add(deviceStatus);
                }
                break;
            case DeviceStatusModel.LOST_GSM:
                // Mat Lien Lac
                for (DeviceStatus deviceStatus : mDevices) {
                    if (deviceStatus.getLostgsm()) {
                        filtered.add(deviceStatus);
                    }
                }
                break;
            case DeviceStatusModel.LOST_GPS:
                // Mat GPS
                for (DeviceStatus deviceStatus : mDevices) {
                    // Lost GPS here means GPS is down while GSM is still up.
                    if (!deviceStatus.getLostgsm() && !deviceStatus.getStatusGps()) {
                        filtered.add(deviceStatus);
                    }
                }
                break;
            case DeviceStatusModel.ENGINE_OFF:
                // Tat may
                for (DeviceStatus deviceStatus : mDevices) {
                    // Engine off requires a stopped vehicle with GSM and GPS both up. A stopped
                    // vehicle with the engine running falls only under STOPED.
                    if (!deviceStatus.getLostgsm() && !deviceStatus.getTrangThaiMay() && deviceStatus.getDungDo() && deviceStatus.getStatusGps()) {
                        filtered.add(deviceStatus);
                    }
                }
                break;
            case DeviceStatusModel.OVER_SPEED:
                // Qua toc do
                for (DeviceStatus deviceStatus : mDevices) {
                    // Float.compare(speed, 0) > 0 holds only for a positive speed. Rows that pass
                    // this test also pass the MOVING test below, so over-speed vehicles appear
                    // under both filters.
                    if (!deviceStatus.getLostgsm() && deviceStatus.getStatusGps() && !deviceStatus.getDungDo() && Float.compare(deviceStatus.getSpeed(), 0) > 0 && deviceStatus.getIsOverSpeed()) {
                        filtered.add(deviceStatus);
                    }
                }
                break;
            case DeviceStatusModel.MOVING:
                // Xe chay
                for (DeviceStatus deviceStatus : mDevices) {
                    if (!deviceStatus.getLostgsm() && !deviceStatus.getDungDo() && deviceStatus.getStatusGps() && deviceStatus.getSpeed() > 0) {
                        filtered.add(deviceStatus);
                    }
                }
                break;
            case DeviceStatusModel.STOPED:
                // Dung do
                for (DeviceStatus deviceStatus : mDevices) {
                    // STOPED tests only the stop flag and GSM, not GPS. A stopped vehicle without
                    // GPS therefore appears under both STOPED and LOST_GPS.
                    if (deviceStatus.getDungDo() && !deviceStatus.getLostgsm()) {
                        filtered.add(deviceStatus);
                    }
                }
                break;
        }
        return filtered;
    }

    /**
     * Loads the table data for a company. GroupCarId here is the parameter: 0 keeps every
     * device, and any other value keeps devices whose group id equals it. mDevices becomes a new
     * empty list on every response, before the body is checked; onFailure leaves it unchanged.
     */
    public void getDevice(int companyId, int GroupCarId) {
        // The first showLoadDevice call shows the dialog, and each path below calls it once more
        // to hide it. clearEdt resets the search; in table mode that rebuilds the grid from the
        // old mDevices until the response arrives.
        showLoadDevice();
        clearEdt();
        API.getAPIMainService().getDeviceByCompany(MyApp.token, companyId).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeviceResponse> call, @NonNull Response<DeviceResponse> response) {
                mDevices = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null) {
                    // A status other than 1 leaves mDevices empty and hides the error panel, so
                    // the table then shows only its header row.
                    if (response.body().getStatus() == 1) {
                        table.setVisibility(View.VISIBLE);
                        if (GroupCarId == 0) {
                            mDevices = response.body().getDeviceList();
                        } else {
                            for (int i = 0; i < response.body().getDeviceList().size(); i++) {
                                if (response.body().getDeviceList().get(i).getGroupId() == GroupCarId) {
                                    mDevices.add(response.body().getDeviceList().get(i));
                                }
                            }
                        }
                        if (mDevices.size() > 0) {
                            ll_error.setVisibility(View.GONE);
                        } else {
                            ll_error.setVisibility(View.VISIBLE);
                            tvErrorNotify.setText(getString(R.string.not_found_data));
                        }
                    } else {
                        ll_error.setVisibility(View.GONE);
                    }
                    // setUpSocket receives mDeviceStatus, the list view's rows, not mDevices. Live
                    // pushes therefore patch the status list even while the table is shown.
                    setUpSocket(companyId, GroupCarId, mDeviceStatus);
                    // The grid is built with whatever the search box holds now. The box was
                    // cleared when the request started, but the user may have typed while waiting.
                    setUpTableView(mDevices, edtDSX.getText().toString());

                }
                // This second call hides the loading dialog. An unsuccessful response or one
                // without a body changes nothing else apart from mDevices becoming empty.
                showLoadDevice();
            }

            @Override
            public void onFailure(@NonNull Call<DeviceResponse> call, Throwable t) {
                showLoadDevice();
                // Only a failure whose message is exactly "timeout" hides the table and shows the
                // reload panel. An unknown host opens the lost-connection dialog, and any other
                // failure only hides the loading dialog.
                if (t.getMessage() != null && t.getMessage().equals("timeout")) {
                    table.setVisibility(View.GONE);
                    ll_error.setVisibility(View.VISIBLE);
                    tvErrorNotify.setText(getString(R.string.map_taidulieu));
                } else if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                }
            }
        });
    }

    /**
     * Empties and unfocuses the search box, then hides the keyboard three ways: through the
     * activity's focused view, through the box's application window token, and through its window
     * token while the input method is active. Setting the text fires the text watcher, so the
     * current view's search is reset as a side effect.
     */
    public void clearEdt() {
        edtDSX.clearFocus();
        edtDSX.setText("");
        hideKeyboard(this);
        hideKeyboard(edtDSX);
        hideKeyboardFrom(this, edtDSX);
    }

    public void getDeviceStatus(int companyId, int GroupCarId) {
        showLoadDeviceStatus();
        clearEdt();
        // The list is replaced before the request is sent. If the response has status other than
        // 1, the counters, socket and list below are built from this empty list.
        mDeviceStatus = new ArrayList<>();
        API.getAPIMainService().getDeviceStatusByCompany(MyApp.token, companyId).enqueue(new Callback<DeviceStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeviceStatusResponse> call, @NonNull Response<DeviceStatusResponse> response) {
                // On any successful response the counters, the live connection and the list are
                // rebuilt, even when the status check above failed.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        recyclerDanhSachXe.setVisibility(View.VISIBLE);
                        if (GroupCarId == 0) {
                            mDeviceStatus = response.body().getDatas();
                        } else {
                            for (int i = 0; i < response.body().getDatas().size(); i++) {
                                // Rows without a group id are skipped. The null check is needed
                                // because the comparison below unboxes the group id into an int.
                                if (response.body().getDatas().get(i).getGroupId() != null) {
                                    if (response.body().getDatas().get(i).getGroupId() == GroupCarId) {
                                        mDeviceStatus.add(response.body().getDatas().get(i));
                                    }
                                }
                            }
                        }

                        if (mDeviceStatus.size() > 0) {
                            ll_error.setVisibility(View.GONE);
                        } else {
                            tvErrorNotify.setText(getString(R.string.device_not_found));
                            ll_error.setVisibility(View.VISIBLE);
                        }

                    }
                    getTheNumberOfCars(mDeviceStatus);
                    setUpSocket(companyId, GroupCarId, mDeviceStatus);
                    setUpListCarView(mDeviceStatus);
                } else if (response.code() == 401) {
                    finish();
                }
                showLoadDeviceStatus();
                // timeDeviceStatus is reset on every response, so a later timeout starts a fresh
                // count of three retries.
                timeDeviceStatus = 0;
            }

            @Override
            public void onFailure(@NonNull Call<DeviceStatusResponse> call, Throwable t) {
                showLoadDeviceStatus();
                if (t.getMessage() != null && t.getMessage().equals("timeout")) {
                    // A timeout retries up to three times with the selected company and the static
                    // GroupCarId, not with this call's parameters. Each retry shows the loading
                    // dialog again right after this path hid it, so the toggling stays paired.
                    // After the third retry the list is hidden and the reload panel appears.
                    if (timeDeviceStatus < 3) {
                        Log.d("TestThuThietBi", "Load lại device status " + DanhSachXeActivity.GroupCarId);
                        getDeviceStatus(FeatureActivity1.companySelected.getId(), DanhSachXeActivity.GroupCarId);
                        timeDeviceStatus++;
                    } else {
                        recyclerDanhSachXe.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                        tvErrorNotify.setText(getString(R.string.map_taidulieu));
                    }
                } else if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                }
            }
        });
    }

    /**
     * Refreshes the list quietly when the activity returns to the front. It shows no loading
     * dialog and does not clear the search; the existing adapter gets the new rows through
     * setList. When the result is empty only mDeviceStatus changes, and the shown list, the
     * counters and the adapter keep their earlier data. While the detail dialog is open,
     * deviceClick is swapped for the fresh row with the same plate and its rows are refreshed.
     */
    public void getDeviceStatusOnrestart(int companyId, int GroupCarId) {
        API.getAPIMainService().getDeviceStatusByCompany(MyApp.token, companyId).enqueue(new Callback<DeviceStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeviceStatusResponse> call, @NonNull Response<DeviceStatusResponse> response) {
                mDeviceStatus = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        if (GroupCarId == 0) {
                            mDeviceStatus = response.body().getDatas();
                        } else {
                            for (int i = 0; i < response.body().getDatas().size(); i++) {
                                if (response.body().getDatas().get(i).getGroupId() != null) {
                                    if (response.body().getDatas().get(i).getGroupId() == GroupCarId) {
                                        mDeviceStatus.add(response.body().getDatas().get(i));
                                    }
                                }
                            }
                        }
                        if (mDeviceStatus.size() > 0) {
                            // The group filter above used the parameter, while setUpSocket gets
                            // the static GroupCarId. onStart passes that same static value, so the
                            // two agree there.
                            setUpSocket(companyId, DanhSachXeActivity.GroupCarId, mDeviceStatus);
                            getTheNumberOfCars(mDeviceStatus);
                            listDeviceStatusShow.clear();
                            // The copy is sorted, so mDeviceStatus keeps server order.
                            // listDeviceStatusShow becomes the filtered copy, and the adapter and
                            // live updates then share that list.
                            List<DeviceStatus> list2 = new ArrayList<>(mDeviceStatus);
                            sortData(list2);
                            listDeviceStatusShow = filterDeviceList(list2, positionFilter);
                            if (recylerDanhSachXeAdapter != null) {
                                recylerDanhSachXeAdapter.setList(listDeviceStatusShow);
                            }
                            if (deviceClick != null && alertDialog != null && alertDialog.isShowing()) {
                                for (DeviceStatus d : mDeviceStatus) {
                                    if (deviceClick.getBs().equals(d.getBs())) {
                                        deviceClick = d;
                                        break;
                                    }
                                }
                                updateDetailDeviceStatus(deviceClick);
                            }
                            Log.d("DanhSachXepro", "Lấy lại danh sách");
                        }
                    }

                } else if (response.code() == 401) {
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeviceStatusResponse> call, Throwable t) {
                if (t.getMessage() != null && t.getMessage().equals("timeout")) {
                    // A timeout sends the same request again for the current selection. Other
                    // failures leave the list unchanged.
                    getDeviceStatusOnrestart(FeatureActivity1.companySelected.getId(), DanhSachXeActivity.GroupCarId);
                }
            }
        });
    }

    /**
     * Builds the whole table grid from list and the search text s, then gives the table a new
     * TableAdapter. Row 0 is a placeholder Device in listTranfer and the title row in the grid.
     * With text, only devices whose plate contains it, ignoring case, are kept, and listIndex
     * records each kept device's 1-based position in list. Each data row also gets a color from
     * its end date.
     */
    public void setUpTableView(List<Device> list, CharSequence s) {
        List<Integer> listIndex = new ArrayList<>();
        List<Device> listTranfer = new ArrayList<>();
        if (s.length() > 0) {
            // listIndex gets a 0 at index 0 for the header, so listIndex.get(i) lines up with grid
            // row i. For example, searching "12" in [29A-123, 30B-456, 51C-129] keeps the first
            // and third plates, and their number cells read "1" and "3".
            listIndex.add(0, 0);
            listTranfer.add(0, new Device());
            for (int i = 0; i < list.size(); i++) {
                // The text is lowercased and trimmed for each device. Only plates are searched,
                // never ids, whatever MyApp.isBienSo says.
                String text = s.toString().toLowerCase().trim();
                if (list.get(i).getBs() != null) {
                    if (list.get(i).getBs().toLowerCase().contains(text)) {
                        Log.e("LoiNayKhoQua", list.get(i).getBs());
                        listTranfer.add(list.get(i));
                        listIndex.add(i + 1);
                    }
                }
            }
        } else {
            listTranfer.add(0, new Device());
            listTranfer.addAll(list);
        }
        Log.e("LoiNayKhoQua", "Row: " + listTranfer.size() + "/" + list.size());
        // Every row, header included, has HEADER_LENGH_TABLE cells. A cell whose source value is
        // absent stays null.
        String[][] list2D = new String[listTranfer.size()][HEADER_LENGH_TABLE];
        int[] listRowColor = new int[listTranfer.size()];
        for (int i = 0; i < listTranfer.size(); i++) {
            long daystamp = 0;
            if (i > 0) {
                try {
                    Date dateCurrent = new Date(); // Thời gian hiện tại
                    // The end time must match yyyy-MM-dd'T'HH:mm:ss and is read in the device's
                    // default time zone. If it does not parse, the stack trace is printed,
                    // daystamp stays 0 and the row gets color 0.
                    SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); // có cấu trúc này
                    Date date = sm.parse(listTranfer.get(i).getEndTime());
                    if (date != null) {
                        long diff = date.getTime() - dateCurrent.getTime();
                        // Whole days come from integer division, which drops the fraction toward
                        // zero. 36 hours ahead gives 129600000 / 86400000 = 1 day, while 12 hours
                        // in the past gives -43200000 / 86400000 = 0.
                        daystamp = diff / 86400000;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A negative day count gives color 3. A count from 1 to 29 gives color 2. Zero,
                // and 30 or more, give color 0, which TableAdapter draws with the plain layout.
                if (daystamp < 0) {
                    listRowColor[i] = 3;
                } else if (daystamp > 0 && daystamp < 30) {
                    listRowColor[i] = 2;
                } else {
                    listRowColor[i] = 0;
                }
            }
            for (int u = 0; u < HEADER_LENGH_TABLE; u++) {
                if (i == 0) {
                    // Titles come from string resources except for a few fixed texts. Cases 6 and
                    // 9 strip the colon those label strings carry. Each case number here must
                    // match the data case of the same number below.
                    switch (u) {
                        case 0:
                            list2D[i][u] = getString(R.string.table_stt);
                            break;
                        case 1:
                            list2D[i][u] = getString(R.string.table_bs);
                            break;
                        case 2:
                            list2D[i][u] = getString(R.string.table_serial);
                            break;
                        case 3:
                            list2D[i][u] = getString(R.string.table_so_hieu);
                            break;
                        case 4:
                            list2D[i][u] = "VIN";
                            break;
                        case 5:
                            list2D[i][u] = getString(R.string.table_dinh_muc_fuel);
                            break;
                        case 6:
                            list2D[i][u] = getString(R.string.create_new_car_label_loai_hinh_kd).replace(":", "");
                            break;
                        case 7:
                            list2D[i][u] = getString(R.string.table_gtvt);
                            break;
                        case 8:
                            list2D[i][u] = getString(R.string.table_doi);
                            break;
                        case 9:
                            list2D[i][u] = getString(R.string.item_search_label_sdt_tb).replace(":", "");
                            break;
                        case 10:
                            list2D[i][u] = getString(R.string.table_sdt_khach_hang);
                            break;
                        case 11:
                            list2D[i][u] = getString(R.string.table_loai_xe);
                            break;
                        case 12:
                            list2D[i][u] = getString(R.string.table_weight);
                            break;
                        case 13:
                            list2D[i][u] = getString(R.string.table_limit_speed);
                            break;
                        case 14:
                            list2D[i][u] = getString(R.string.table_device_updatetime);
                            break;
                        case 15:
                            list2D[i][u] = getString(R.string.table_ngay_tao) + " ĐV";
                            break;
                        case 16:
                            list2D[i][u] = getString(R.string.item_search_value_day_dong_phi) + " ĐV";
                            break;
                        case 17:
                            list2D[i][u] = getString(R.string.ds_tx_ngay_het_han) + " ĐV";
                            break;
                        case 18:
                            list2D[i][u] = getString(R.string.table_ngay_tao) + " CameraNĐ10";
                            break;
                        case 19:
                            list2D[i][u] = getString(R.string.item_search_value_day_dong_phi) + " CameraNĐ10";
                            break;
                        case 20:
                            list2D[i][u] = getString(R.string.ds_tx_ngay_het_han) + " CameraNĐ10";
                            break;
                        case 21:
                            list2D[i][u] = getString(R.string.table_duration_of_insurance);
                            break;
                        case 22:
                            list2D[i][u] = getString(R.string.table_thoihan_kiemdinh);
                            break;
                        case 23:
                            list2D[i][u] = getString(R.string.table_thoihan_phuhieu);
                            break;
                        case 24:
                            list2D[i][u] = "Camera";
                            break;
                        case 25:
                            list2D[i][u] = getString(R.string.table_cam_bien_fuel);
                            break;
                        case 26:
                            list2D[i][u] = getString(R.string.table_serial_fuel);
                            break;
                        case 27:
                            list2D[i][u] = getString(R.string.fuel_height);
                            break;
                        case 28:
                            list2D[i][u] = getString(R.string.table_ngay_tao) + " NL";
                            break;
                        case 29:
                            list2D[i][u] = "Truyền TCĐB";
                            break;
                        case 30:
                            list2D[i][u] = getString(R.string.table_device_type);
                            break;
                        case 31:
                            list2D[i][u] = getString(R.string.number_of_cameras);
                            break;
                        case 32:
                            list2D[i][u] = getString(R.string.goicuoc);
                            break;
                        case 33:
                            list2D[i][u] = "Thời gian còn lại";
                            break;
                    }
                } else {
                    switch (u) {
                        case 0:
                            // With a search, the number is the device's position in the unfiltered
                            // list, taken from listIndex. Without one it is the row index, which
                            // is 1-based because row 0 is the header.
                            if (s.length() > 0) {
                                list2D[i][u] = String.valueOf(listIndex.get(i));
                            } else {
                                list2D[i][u] = String.valueOf(i);
                            }
                            break;
                        case 1:
                            list2D[i][u] = listTranfer.get(i).getBs();
                            break;
                        case 2:
                            list2D[i][u] = listTranfer.get(i).getSerial();
                            break;
                        case 3:
                            list2D[i][u] = listTranfer.get(i).getId();
                            break;
                        case 4:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getVinSerial());
                            break;
                        case 5:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getFuelPer100Km());
                            break;
                        case 6:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getType());
                            break;
                        case 7:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getSgtvt());
                            break;
                        case 8:
                            list2D[i][u] = listTranfer.get(i).getGroupName();
                            break;
                        case 9:
                            list2D[i][u] = listTranfer.get(i).getPhoneOfDevice();
                            break;
                        case 10:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getOwnerPhone());
                            break;
                        case 11:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getModelName());
                            break;
                        case 12:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getSeat());
                            break;
                        case 13:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getLimitSpeed());
                            break;
                        case 14:
                            // Date-time cells are reformatted by splitting on "T" and "-": the
                            // date part yyyy-MM-dd becomes dd-MM-yyyy. This column puts the time
                            // above the date on two lines.
                            String updatetime = String.valueOf(listTranfer.get(i).getThoiGianPhatGanNhat());
                            String date = updatetime.split("T")[0].split("-")[2] + "-" +
                                    updatetime.split("T")[0].split("-")[1] + "-" +
                                    updatetime.split("T")[0].split("-")[0];
                            String hour = updatetime.split("T")[1];
                            list2D[i][u] = hour + "\n" + date;
                            break;
                        case 15:
                            // The create, payment and end dates of the device are split without a
                            // check, so these three fields must be present on every device; only
                            // the date part is kept.
                            String createtimeVin = listTranfer.get(i).getCreateTime().split("T")[0].split("-")[2] + "-"
                                    + listTranfer.get(i).getCreateTime().split("T")[0].split("-")[1] + "-"
                                    + listTranfer.get(i).getCreateTime().split("T")[0].split("-")[0];
                            list2D[i][u] = createtimeVin;
                            break;
                        case 16:
                            String moneytimeVin = listTranfer.get(i).getMoneyTime().split("T")[0].split("-")[2] + "-"
                                    + listTranfer.get(i).getMoneyTime().split("T")[0].split("-")[1] + "-"
                                    + listTranfer.get(i).getMoneyTime().split("T")[0].split("-")[0];
                            list2D[i][u] = moneytimeVin;
                            break;
                        case 17:
                            String endtimeVin = listTranfer.get(i).getEndTime().split("T")[0].split("-")[2] + "-"
                                    + listTranfer.get(i).getEndTime().split("T")[0].split("-")[1] + "-"
                                    + listTranfer.get(i).getEndTime().split("T")[0].split("-")[0];
                            list2D[i][u] = endtimeVin;
                            break;
                        case 18:
                            String createTimeCam = "";
                            // Only a present camera date is reformatted; a null or empty one, which
                            // would fail at split("-")[2], leaves the cell empty.
                            if (listTranfer.get(i).getDeviceType().getCreateTimeCamera() != null && !listTranfer.get(i).getDeviceType().getCreateTimeCamera().equals("")) {
                                createTimeCam = listTranfer.get(i).getDeviceType().getCreateTimeCamera();
                                createTimeCam = createTimeCam.split("T")[0].split("-")[2] + "-"
                                        + createTimeCam.split("T")[0].split("-")[1] + "-"
                                        + createTimeCam.split("T")[0].split("-")[0];
                            }
                            list2D[i][u] = createTimeCam;
                            break;
                        case 19:
                            // The camera payment and end dates exist only when the device has a
                            // CameraUsing. Without one the cell stays null.
                            if (listTranfer.get(i).getCameraUsing() != null) {
                                String moneyTime = listTranfer.get(i).getCameraUsing().getLastPaymentTime();
                                moneyTime = moneyTime.split("T")[0];
                                moneyTime = moneyTime.split("-")[2] + "-" + moneyTime.split("-")[1] + "-" + moneyTime.split("-")[0];
                                list2D[i][u] = moneyTime;
                            }
                            break;
                        case 20:
                            if (listTranfer.get(i).getCameraUsing() != null) {
                                String endTimeCam = listTranfer.get(i).getCameraUsing().getEndTime();
                                endTimeCam = endTimeCam.split("T")[0];
                                endTimeCam = endTimeCam.split("-")[2] + "-" + endTimeCam.split("-")[1] + "-" + endTimeCam.split("-")[0];
                                list2D[i][u] = endTimeCam;
                            }
                            break;
                        case 21:
                            // These three deadlines are optional. A null value leaves the cell
                            // null; otherwise the date part is reversed like the other dates.
                            if (listTranfer.get(i).getThoiHanBaoHiem() != null) {
                                list2D[i][u] = String.valueOf(listTranfer.get(i).getThoiHanBaoHiem()).split("T")[0].split("-")[2] + "-"
                                        + String.valueOf(listTranfer.get(i).getThoiHanBaoHiem()).split("T")[0].split("-")[1] + "-"
                                        + String.valueOf(listTranfer.get(i).getThoiHanBaoHiem()).split("T")[0].split("-")[0];
                            }
                            break;
                        case 22:
                            if (listTranfer.get(i).getThoiHanDangKiem() != null) {
                                list2D[i][u] = String.valueOf(listTranfer.get(i).getThoiHanDangKiem()).split("T")[0].split("-")[2] + "-"
                                        + String.valueOf(listTranfer.get(i).getThoiHanDangKiem()).split("T")[0].split("-")[1] + "-"
                                        + String.valueOf(listTranfer.get(i).getThoiHanDangKiem()).split("T")[0].split("-")[0];
                            }
                            break;
                        case 23:
                            if (listTranfer.get(i).getThoiHanPhuHieu() != null) {
                                list2D[i][u] = String.valueOf(listTranfer.get(i).getThoiHanPhuHieu()).split("T")[0].split("-")[2] + "-"
                                        + String.valueOf(listTranfer.get(i).getThoiHanPhuHieu()).split("T")[0].split("-")[1] + "-"
                                        + String.valueOf(listTranfer.get(i).getThoiHanPhuHieu()).split("T")[0].split("-")[0];
                            }
                            break;
                        case 24:
                            // Boolean columns show the localized true or false string resources.
                            if (listTranfer.get(i).isCamera()) {
                                list2D[i][u] = getString(R.string.status_true);
                            } else {
                                list2D[i][u] = getString(R.string.status_false);
                            }
                            break;
                        case 25:
                            if (listTranfer.get(i).isNhienLieu()) {
                                list2D[i][u] = getString(R.string.status_true);
                            } else {
                                list2D[i][u] = getString(R.string.status_false);
                            }
                            break;
                        case 26:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getFuelSerial());
                            break;
                        case 27:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getFuelHeight());
                            break;
                        case 28:
                            // The fuel create date is reformatted like the other dates and must be
                            // present on every device.
                            String createtimeFl = listTranfer.get(i).getFuelCreateTime().split("T")[0].split("-")[2] + "-"
                                    + listTranfer.get(i).getFuelCreateTime().split("T")[0].split("-")[1] + "-"
                                    + listTranfer.get(i).getFuelCreateTime().split("T")[0].split("-")[0];
                            list2D[i][u] = createtimeFl;
                            break;
                        case 29:
                            list2D[i][u] = listTranfer.get(i).isBgtTranport() ? getString(R.string.status_true) : getString(R.string.status_false);
                            break;
                        case 30:
                            // Types 0 and 1 have their own labels. Every other value, not only 2,
                            // gets the third label.
                            list2D[i][u] = listTranfer.get(i).getDeviceType().getType() == 0 ? "Định vị thường" : listTranfer.get(i).getDeviceType().getType() == 1 ? "Định vị có camera" : "Camera nghị định 10";
                            break;
                        case 31:
                            list2D[i][u] = String.valueOf(listTranfer.get(i).getDeviceType().getCameraCount());
                            break;
                        case 32:
                            if (listTranfer.get(i).getServicePack() != null) {
                                list2D[i][u] = listTranfer.get(i).getServicePack().getName();
                            }
                            break;
                        case 33:
                            if (listTranfer.get(i).getCameraUsing() != null) {
                                // getRemain() is divided by 60 with integer division and followed
                                // by the minute unit, so a value of 150 shows "2".
                                list2D[i][u] = listTranfer.get(i).getCameraUsing().getRemain() / 60 + " " + getString(R.string.minute);
                            }
                            break;
                    }
                }
            }
        }
        // A new adapter is set each time, so the table rebuilds from the new grid and the new
        // color array together.
        table.setAdapter(new TableAdapter(this, list2D, listRowColor));
    }

    /**
     * Sorts the given list in place by the order in sortSelected. Orders 0 and 1 compare plates
     * when MyApp.isBienSo is true and ids otherwise, using String.compareTo, so "10" sorts before
     * "9" and uppercase before lowercase. Orders 2 and 3 compare the tail from getBienSoPhanSau in
     * both modes. Any other value leaves the order unchanged.
     */
    private void sortData(List<DeviceStatus> listDeviceStatusShow) {
        switch (sortSelected) {
            case 0:
                if (MyApp.isBienSo) {
                    Collections.sort(listDeviceStatusShow, new Comparator<DeviceStatus>() {
                        public int compare(DeviceStatus m1, DeviceStatus m2) {
                            return m1.getBs().compareTo(m2.getBs());
                        }
                    });
                } else {
                    Collections.sort(listDeviceStatusShow, new Comparator<DeviceStatus>() {
                        public int compare(DeviceStatus m1, DeviceStatus m2) {
                            return m1.getId().compareTo(m2.getId());
                        }
                    });
                }
                break;
            case 1:
                if (MyApp.isBienSo) {
                    Collections.sort(listDeviceStatusShow, new Comparator<DeviceStatus>() {
                        // The parameters are declared in swapped order, so m1 is the second
                        // argument and the comparison runs descending. The id branch below uses
                        // the same trick.
                        public int compare(DeviceStatus m2, DeviceStatus m1) {
                            return m1.getBs().compareTo(m2.getBs());
                        }
                    });
                } else {
                    Collections.sort(listDeviceStatusShow, new Comparator<DeviceStatus>() {
                        public int compare(DeviceStatus m2, DeviceStatus m1) {
                            return m1.getId().compareTo(m2.getId());
                        }
                    });
                }
                break;
            case 2:
                Collections.sort(listDeviceStatusShow, new Comparator<DeviceStatus>() {
                    public int compare(DeviceStatus m1, DeviceStatus m2) {
                        return getBienSoPhanSau(m1.getBs()).compareTo(getBienSoPhanSau(m2.getBs()));
                    }
                });
                break;

            case 3:
                Collections.sort(listDeviceStatusShow, new Comparator<DeviceStatus>() {
                    public int compare(DeviceStatus m1, DeviceStatus m2) {
                        // Descending order, because the second element's tail is the receiver of
                        // compareTo.
                        return getBienSoPhanSau(m2.getBs()).compareTo(getBienSoPhanSau(m1.getBs()));
                    }
                });
                break;
        }
    }

    private final String KEYSORT = "KEY_SORT";

    /**
     * Rows currently bound to the list, sorted and then filtered by the active filter.
     * setUpListCarView, getDeviceStatusOnrestart and updateFilter replace it. The adapter usually
     * holds this same list object, so patches made in updateFilter show up on notifyItemChanged.
     */
    private List<DeviceStatus> listDeviceStatusShow = new ArrayList<>();
    /**
     * Vehicle whose detail dialog was opened last. Live pushes and the resume refresh swap it for
     * the fresh row with the same plate.
     */
    private DeviceStatus deviceClick = null;


    /**
     * Rebuilds the list from list: the rows are copied, the copy is sorted, filtered by
     * positionFilter and bound to a new adapter. Because the adapter is new, its search snapshot
     * is this filtered list. A row click opens a bottom sheet with five actions: map, route,
     * detail, camera and stream.
     */
    public void setUpListCarView(List<DeviceStatus> list) {
        listDeviceStatusShow.clear();
        List<DeviceStatus> list2 = new ArrayList<>(list);
        sortData(list2);
        listDeviceStatusShow = filterDeviceList(list2, positionFilter);
        recylerDanhSachXeAdapter = new RecylerDanhSachXeAdapter(this, listDeviceStatusShow, new DanhSachXeItemListener() {
            @Override
            public void onClick(View v, DeviceStatus model, int position) {
                // The sheet reads the status as a DeviceStatusModel, which the list's rows are not.
                bottomSheetItemDSX = new BottomSheetItemDSX(DanhSachXeActivity.this, new DeviceStatusModel(model), (mapView) -> { //map
                    Intent intent = new Intent(DanhSachXeActivity.this, BanDoActivity.class);
                    Bundle trip = new Bundle();
                    trip.putString("BienSo", model.getBs());
                    // The map and route screens receive the plate and the current static group id;
                    // the map also gets filter position 0.
                    trip.putInt("GroupCarPosition", DanhSachXeActivity.GroupCarId);
                    trip.putInt("FilterPosition", 0);
                    intent.putExtras(trip);
                    startActivity(intent);
                    bottomSheetItemDSX.dismiss();
                }
                        , (mapView1) -> { //Route
                    Intent intent = new Intent(DanhSachXeActivity.this, DrawHanhTrinhActivity.class);
                    Bundle trip = new Bundle();
                    trip.putString("BienSo", model.getBs());
                    trip.putInt("GroupCarPosition", DanhSachXeActivity.GroupCarId);
                    intent.putExtras(trip);
                    startActivity(intent);
                    bottomSheetItemDSX.dismiss();
                }
                        , (mapView2) -> { //Infomation
                    // deviceClick is set before the dialog is built, because live pushes compare
                    // against it to decide whether to refresh this dialog.
                    deviceClick = model;
                    View detail = getLayoutInflater().inflate(R.layout.custom_list_detail, null, false);
                    RecyclerView recyclerView = detail.findViewById(R.id.recyclerDetail);
                    ImageView imgClose = detail.findViewById(R.id.imgCloseDialog);
                    LinearLayoutManagerWithSmoothScroller ll = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), (float) 0.5);
                    recyclerView.setLayoutManager(ll);
                    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), ll.getOrientation()));
                    // The dialog uses a full-screen light theme. The full-screen flag is then
                    // cleared and the status bar painted black, so the status bar stays visible
                    // above the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(DanhSachXeActivity.this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                    builder.setView(detail);
                    alertDialog = builder.create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    alertDialog.getWindow().setStatusBarColor(Color.BLACK);
                    // details is either empty or holds the full set from setUpDetailDeviceStatus,
                    // which is at least 37 rows. Index 3 therefore exists once size is above 0.
                    // When the check passes, the old rows are reused and only row 1 is relabelled
                    // for plate or id mode.
                    if (details.size() > 0) {
                        // The serial is row 3 (row 2 is the vehicle number).
                        if (details.get(3).getDescription().equals(deviceClick.getSerial())) {
                            if (MyApp.isBienSo) {
                                details.get(1).setName(getString(R.string.find_xe_bs));
                                details.get(1).setDescription(model.getBs());
                            } else {
                                details.get(1).setName(getString(R.string.option_so_tai));
                                details.get(1).setDescription(model.getId());
                            }
                            // The reused list keeps its earlier rows, including any refreshes from
                            // updateDetailDeviceStatus, so only row 1 is changed for the current
                            // mode.
                            detailCarAdapter = new DetailCarAdapter(DanhSachXeActivity.this, details, model);
                            recyclerView.setAdapter(detailCarAdapter);
                        } else {
                            // A different vehicle gets a full rebuild, which also replaces the
                            // Firebase version listener.
                            setUpDetailDeviceStatus(deviceClick, recyclerView);
                            Log.d("BanDoChiTiet", "Tạo data mới");
                        }
                    } else {
                        setUpDetailDeviceStatus(deviceClick, recyclerView);
                        Log.d("BanDoChiTiet", "Tạo data mới");
                    }
                    imgClose.setOnClickListener(v1 -> {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    bottomSheetItemDSX.dismiss();
                }, (mapView3) -> { //Camera
                    Intent intent = new Intent(DanhSachXeActivity.this, CameraND10Acitivity.class);
                    Bundle trip = new Bundle();
                    // CameraND10Acitivity reads a tab's menu id and the serial under its own keys, not
                    // TabCamerand10Activity's "tabNd10Select"/"BienSoCamera"; R.id.livestream is the live view.
                    trip.putInt(CameraND10Acitivity.BOTTOM_TAB_LINK_KEY, R.id.livestream);
                    trip.putString(CameraND10Acitivity.SERIAL_LINK_KEY, model.getSerial());
                    // The camera screen also receives the vehicle's latitude and longitude as
                    // floats, under "lat" and "lng".
                    trip.putFloat("lat", model.getLocation().getLat());
                    trip.putFloat("lng", model.getLocation().getLng());
                    intent.putExtras(trip);
                    startActivity(intent);
                    bottomSheetItemDSX.dismiss();
                }, (mapView4) -> { //Stream
                    Log.d("DSXActivity", String.valueOf(model.getDeviceType().getType()));
                    // Stream opens the camera screen on its camera tab if the user holds the
                    // stream permissions, otherwise the picture screen if they hold its
                    // permissions. With neither, the sheet just closes.
                    if (FeatureActivity1.checkRoleBottom(DanhSachXeActivity.this, CameraND10Acitivity.permissionKeysStream)) {
                        Intent intent1 = new Intent(DanhSachXeActivity.this, CameraND10Acitivity.class);
                        Bundle trip = new Bundle();
                        trip.putInt(CameraND10Acitivity.BOTTOM_TAB_LINK_KEY, R.id.camera); // CameraND10Acitivity's own keys, as above
                        trip.putString(CameraND10Acitivity.SERIAL_LINK_KEY, model.getSerial());
                        intent1.putExtras(trip);
                        startActivity(intent1);
                    } else if (FeatureActivity1.checkRoleBottom(DanhSachXeActivity.this, XemHinhAnhActivity.permissionKeys)) {
                        Intent intent1 = new Intent(DanhSachXeActivity.this, XemHinhAnhActivity.class);
                        Bundle trip = new Bundle();
                        trip.putString("BienSoCamera", model.getBs());
                        intent1.putExtras(trip);
                        startActivity(intent1);
                    }
                    bottomSheetItemDSX.dismiss();
                });
                bottomSheetItemDSX.show(DanhSachXeActivity.this.getSupportFragmentManager(), "TAG");
            }

            @Override
            public void onClick(View v, Device model, int position) {

            }
        });
        recyclerDanhSachXe.setAdapter(recylerDanhSachXeAdapter);
    }

    /**
     * Rows of the detail dialog, addressed by fixed position. setUpDetailDeviceStatus fills them,
     * and updateDetailDeviceStatus overwrites their positions, shifted by one when the optional
     * service-pack row was inserted at 15.
     */
    List<Detail> details = new ArrayList<>();

    /**
     * Parses a "kk:mm:ss dd/MM/yyyy" text in the default time zone and returns whole seconds since
     * the epoch as an int. Text that does not parse returns 0.
     */
    private int convertDateTimeToInteger(String time) {
        SimpleDateFormat format = new SimpleDateFormat("kk:mm:ss dd/MM/yyyy");
        long timeMiliseconds = 0;
        try {
            Date date = format.parse(time);
            if (date != null) {
                timeMiliseconds = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) (timeMiliseconds / 1000L);
    }

    /**
     * Fills details with the rows of the detail dialog for model and binds a new DetailCarAdapter
     * to recyclerView. Rows 0 to 14 are fixed. A service pack with non-zero data inserts row 15
     * and sets checkGoiCuoc, which shifts every later row by one; updateDetailDeviceStatus must
     * use the same offset. The method then starts the Firebase lookup of the model name and hooks
     * the adapter's item click to the service-pack request.
     */
    private void setUpDetailDeviceStatus(DeviceStatus model, RecyclerView recyclerView) {
        details.clear();
        checkGoiCuoc = false;
        details.add(new Detail(0, getString(R.string.infomation), "", true, null));
        details.add(new Detail(1, getString(R.string.find_xe_bs), model.getBs(), true, R.drawable.icon_bien_so));
        details.add(new Detail(2, getString(R.string.option_so_tai), model.getId(), true, R.drawable.ic_id_detail));
        details.add(new Detail(3, "Serial", model.getSerial(), true, R.drawable.ic_serial));
        // Row 4 starts with a fixed model text, which the Firebase version listener may replace
        // with a matching model name.
        details.add(new Detail(4, getString(R.string.table_device_type), "TMS-T89", true, R.drawable.ic_loaithietbi));
        details.add(new Detail(5, getString(R.string.table_loai_xe), model.getModeltype(), true, R.drawable.icon_loai_xe));
        details.add(new Detail(6, "VIN", model.getVin(), true, R.drawable.icon_barcode));
        details.add(new Detail(7, getString(R.string.table_gtvt), model.getSoGtvt(), true, R.drawable.icon_house));
        details.add(new Detail(8, getString(R.string.table_driver), model.getNameDriver(), true, R.drawable.icon_driver));
        details.add(new Detail(9, getString(R.string.sdt_driver), model.getDriverPhoneNumber(), false, R.drawable.icon_phone));
        details.add(new Detail(10, getString(R.string.ds_tx_giay_phep_lai_xe), model.getGplx(), true, R.drawable.icon_gplx));
        details.add(new Detail(11, getString(R.string.table_device_phone), model.getPhone(), true, R.drawable.icon_phone));
        // The end and create times are turned from yyyy-MM-ddTHH:mm:ss into dd/MM/yyyy, so both
        // must be present.
        String endTime = model.getEndTime().replace("T", " ");
        String endTimeStr = endTime.split(" ")[0].split("-")[2] + "/" + endTime.split(" ")[0].split("-")[1] + "/" + endTime.split(" ")[0].split("-")[0];
        details.add(new Detail(12, getString(R.string.table_date_het_phi), endTimeStr, true, R.drawable.icon_expry_date));
        String createTime = model.getCreateTime().replace("T", " ");
        String createTimeStr = createTime.split(" ")[0].split("-")[2] + "/" + createTime.split(" ")[0].split("-")[1] + "/" + createTime.split(" ")[0].split("-")[0];
        details.add(new Detail(13, getString(R.string.table_ngay_tao), createTimeStr, true, R.drawable.icon_create_time));
        details.add(new Detail(14, getString(R.string.table_sdt_khach_hang), model.getSdtChuXe(), false, R.drawable.icon_phone));
        if (model.getServicePack() != null) {
            if (model.getServicePack().getData() != 0) {
                details.add(new Detail(15, getString(R.string.goicuoc), model.getServicePack().getName(), true, R.drawable.icon_camera_detail));
                checkGoiCuoc = true;
            }
        }
        String trangthaiStr;
        // A moving vehicle shows its driving time from getTglxlt() through getDurationTimer. A
        // stopped one shows how long ago the pause began. The pause time "00:00:00 01/01/2000"
        // counts as no pause and shows 0 minutes.
        if (model.getSpeed() > 0) {
            trangthaiStr = getString(R.string.table_driving) + ": " + getDurationTimer(model.getTglxlt());
        } else {
            String time = model.getTimePause().split("T")[1] + " "
                    + model.getTimePause().split("T")[0].split("-")[2] + "/" +
                    model.getTimePause().split("T")[0].split("-")[1] + "/" +
                    model.getTimePause().split("T")[0].split("-")[0];
            if (!time.equals("00:00:00 01/01/2000")) {
                long now = new Date().getTime();
                // The difference is in seconds. For a pause 5400 seconds ago,
                // getDurationDate(5400) gives 1 hour and 30 minutes in the resource units.
                long diff = (now / 1000) - convertDateTimeToInteger(time);
                trangthaiStr = getString(R.string.item_gen_label_dung_do) + " " + getDurationDate((int) diff) + ", " + getString(R.string.str_at) + time;
            } else {
                trangthaiStr = getString(R.string.item_gen_label_dung_do) + " 0 " + getString(R.string.minute);
            }
        }
        details.add(new Detail(16, getString(R.string.status), trangthaiStr, true, null));
        details.add(new Detail(17, getString(R.string.str_fuel_report_label_address), getString(R.string.placeholder_find_address), true, R.drawable.icon_diachi));
        details.add(new Detail(18, getString(R.string.table_toado), model.getLocation().getLat() + "; " + model.getLocation().getLng(), true, R.drawable.icon_toado));
        String update = model.getTimeUpdate().replace("T", " ");
        String updateTimeStr = update.split(" ")[1] + " "
                + update.split(" ")[0].split("-")[2] + "/" +
                update.split(" ")[0].split("-")[1] + "/" +
                update.split(" ")[0].split("-")[0];
        details.add(new Detail(19, getString(R.string.table_device_updatetime), updateTimeStr, true, R.drawable.stopwatch));
        details.add(new Detail(20, getString(R.string.lo_trinh_van_toc), model.getSpeed() + " Km/h", true, R.drawable.icon_speed));
        String gpsStr = "" + (model.getStatusGps() == true ? getString(R.string.infowindow_gps_good) : getString(R.string.infowindow_gps_fail));
        details.add(new Detail(21, "GPS", gpsStr, true, R.drawable.icon_gps));
        // A signal level up to 15 gets the first label, 16 to 20 the second and above 20 the
        // third. This build uses fixed texts, while updateDetailDeviceStatus takes the labels from
        // string resources.
        String gsmStr = model.getMucSong() <= 15 ? "Yếu" : (model.getMucSong() > 15 && model.getMucSong() <= 20 ? "Tốt" : "Rất tốt");
        details.add(new Detail(22, "GSM/LTE", gsmStr, true, R.drawable.icon_gsm));
        details.add(new Detail(23, getString(R.string.dien_ap), model.getDienAp() + " V", true, R.drawable.icon_battery));
        String plusMemoryStr = "" + (model.getPlusmemory() == true ? getString(R.string.detail_car_memory_good) : getString(R.string.detail_car_memory_error));
        details.add(new Detail(24, getString(R.string.the_nho), plusMemoryStr, true, R.drawable.icon_sd_card));
        String trangthaimayStr = "" + (model.getTrangThaiMay() == true ? getString(R.string.infowindow_machine_on) : getString(R.string.infowindow_machine_off));
        details.add(new Detail(25, getString(R.string.may), trangthaimayStr, true, R.drawable.icon_machine));
        String mayLanhStr = "" + (model.getTrangThaiMayLanh() == true ? getString(R.string.infowindow_machine_on) : getString(R.string.infowindow_machine_off));
        details.add(new Detail(26, getString(R.string.may_lanh), mayLanhStr, true, R.drawable.icon_air_condition));
        // %02.0f rounds the fuel level to a whole number padded to two digits, so 7.6 shows as "08
        // L". The live update formats with %.2f instead.
        String fuelStr = (model.getMucXang() != null) ? String.format("%02.0f L", model.getMucXang()) : "0.0 L";
        details.add(new Detail(27, getString(R.string.fuel_value), fuelStr, true, R.drawable.ic_nhienlieu_ct));
        String cuaStr = "" + (model.getCuaXe() == true ? getString(R.string.infowindow_door_close) : getString(R.string.infowindow_door_open));
        details.add(new Detail(28, getString(R.string.cardoor), cuaStr, true, R.drawable.icon_car_door));
        // The temperature is divided by 10 and rounded, so 253 shows 25. A null value or exactly
        // 2000 shows "XXX" instead.
        String nhietDoStr = (model.getNhietDo2() != null) ? Math.round(model.getNhietDo2() / 10) + " ℃" : "";
        nhietDoStr = (model.getNhietDo2() == null || model.getNhietDo2() == 2000) ? "XXX" : nhietDoStr;
        details.add(new Detail(29, getString(R.string.str_nhiet_do), nhietDoStr, true, R.drawable.icon_thermometer));
        details.add(new Detail(30, getString(R.string.statistics), "", true, null));
        // getKmCuoc() is divided by 1000 and printed with one decimal, so 12345 becomes "12.3 km".
        String distanceStr = String.format("%.1f km", model.getKmCuoc() / 1000f);
        details.add(new Detail(31, getString(R.string.km_cuoc), distanceStr, true, R.drawable.icon_hanhtrinhxe));
        String slDungDoStr = getString(R.string.device_detail_label_sl_dung_do);
        details.add(new Detail(32, slDungDoStr.replace(":", " "), model.getPausecount() + " " + getString(R.string.str_unit_lan), true, R.drawable.icon_pause_count));
        String slMoCuaStr = getString(R.string.device_detail_label_sl_mo_cua);
        details.add(new Detail(33, slMoCuaStr.replace(":", " "), model.getOpendoorcount() + " " + getString(R.string.str_unit_lan), true, R.drawable.icon_car_door));
        String slQuaTocDoStr = getString(R.string.device_detail_label_sl_qua_toc_do);
        details.add(new Detail(34, slQuaTocDoStr.replace(":", " "), model.getOverspeedcount() + " " + getString(R.string.str_unit_lan), true, R.drawable.icon_over_speed));
        // Values up to 60 print as minutes only; larger values print as hours plus the remaining
        // minutes, so 135 gives 2 hours and 15 minutes in the resource units.
        String tgLiContinueStr = "" + (model.getTglxlt() <= 60 ? model.getTglxlt() + " " + getString(R.string.str_unit_min) : model.getTglxlt() / 60 + " " + getString(R.string.hour) + " " + model.getTglxlt() % 60 + " " + getString(R.string.str_unit_min));
        details.add(new Detail(35, getString(R.string.time_lai_xe_lien_tuc), tgLiContinueStr, true, R.drawable.icon_tglxlt));
        String totalTimeStr = "" + (model.getTglxtn() <= 60 ? model.getTglxtn() + " " + getString(R.string.str_unit_min) : model.getTglxtn() / 60 + " " + getString(R.string.hour) + " " + model.getTglxtn() % 60 + " " + getString(R.string.str_unit_min));
        details.add(new Detail(36, getString(R.string.time_lai_xe_trong_ngay), totalTimeStr, true, R.drawable.delivery));
        String totalDistanceStr = String.format("%.1f km", model.getKmNgay() / 1000f);
        details.add(new Detail(37, getString(R.string.km_trongngay), totalDistanceStr, true, R.drawable.icon_distance_day));
        detailCarAdapter = new DetailCarAdapter(this, details, model);
        recyclerView.setAdapter(detailCarAdapter);
        setUpDeviceVesion(model);
        // Taps are debounced through mLastClickTime to at most one per second. Each accepted tap
        // requests the service pack for deviceClick's serial.
        detailCarAdapter.setItemClick(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            searchSevice(deviceClick.getSerial());
        });
    }

    private void setUpDeviceVesion(DeviceStatus deviceStatus) {
        // addValueEventListener keeps listening. The callback runs once now and again on every
        // change of the node; the listener of the previous detail is removed first.
        if (versionListener != null) {
            FirebaseDatabase.getInstance().getReference("VersionDevice").removeEventListener(versionListener);
        }
        versionListener = FirebaseDatabase.getInstance().getReference("VersionDevice").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String data = dataSnapshot.getValue(String.class);
                Gson gson = new Gson();
                // The node holds a JSON array of DeviceVersion entries as a string. Each key of
                // each entry is checked against the device's version text; on the first key it
                // contains, row 4 gets that entry's model name and the inner loop stops. The outer
                // loop repeats the same check once per key, and a later matching entry overwrites
                // the name, so the last match wins.
                DeviceVersion[] versions = gson.fromJson(data, DeviceVersion[].class);
                for (DeviceVersion deviceVersion : versions) {
                    for (int i = 0; i < deviceVersion.getKeys().size(); i++) {
                        List<String> listKey = deviceVersion.getKeys();
                        String model = deviceVersion.getModel();
                        for (int u = 0; u < listKey.size(); u++) {
                            if (deviceStatus.getVersion() != null) {
                                if (deviceStatus.getVersion().contains(listKey.get(u))) {
                                    Log.d("CameraND10Vip2", model + "/" + listKey.get(u));
                                    if (detailCarAdapter != null) {
                                        details.get(4).setDescription(model);
                                        detailCarAdapter.notifyItemChanged(4);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Fetches the device by serial and opens the service-pack sheet when the result carries camera
     * usage. The five texts are reset first, so a device without a pack shows empty name, note and
     * amounts. Amounts are whole hours from convertMinute.
     */
    private void searchSevice(String serial) {
        tenGoiCuoc = "";
        moTa = "";
        dungLuong = "";
        thoiGianDaXem = "";
        thoiGianConLai = "";
        API.getAPIMainService().searchDevice(MyApp.token, serial).enqueue(new Callback<DeviceTranferResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeviceTranferResponse> call, Response<DeviceTranferResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ServicePack servicePack = response.body().getDeviceTranfer().getServicePack();
                    CameraUsing cameraUsing = response.body().getDeviceTranfer().getCameraUsing();
                    if (servicePack == null) {
                        Log.d("DSXPromax", "ABC");
                    } else {
                        tenGoiCuoc = servicePack.getName();
                        moTa = servicePack.getNote();
                        dungLuong = convertMinute(servicePack.getData()) + " phút";
                        if (cameraUsing != null) {
                            // Used time is the pack's rounded hours minus the rounded remaining
                            // hours. With data 600 and remain 150, that is 10 - 3 = 7.
                            thoiGianDaXem = convertMinute(servicePack.getData()) - convertMinute(cameraUsing.getRemain()) + " phút";
                            thoiGianConLai = convertMinute(cameraUsing.getRemain()) + " phút";
                        } else {
                            thoiGianDaXem = "";
                            thoiGianConLai = "";
                        }
                    }
                    if (cameraUsing != null) {
                        bottomSheetGoiCuoc = new BottomSheetGoiCuoc(tenGoiCuoc, moTa, dungLuong, thoiGianDaXem, thoiGianConLai, cameraUsing, v -> {
                            bottomSheetGoiCuoc.dismiss();
                        });
                        bottomSheetGoiCuoc.show(getSupportFragmentManager(), "TAG");
                    }
                } else {
                    Log.d("DSXPromax", "ABC");
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeviceTranferResponse> call, @NonNull Throwable t) {
                Log.d("GoiCuoc", serial + " fail: " + t.getMessage());
            }
        });
    }

    /**
     * Turns a minute count into whole hours, rounding half up: 89 gives 1, 90 gives 2 and 150
     * gives 3. Negative input returns 0.
     */
    private int convertMinute(int minute) {
        if (minute < 0) {
            return 0;
        }
        int hour = minute / 60;
        int rooduphut = minute % 60;
        int hour2 = 0;
        if (rooduphut >= 30) {
            hour2 = hour + 1;
        } else {
            hour2 = hour;
        }
        return hour2;
    }

    /**
     * Rewrites the changing rows of the open detail dialog from model and leaves the identity rows
     * 0 to 14 and the optional pack row alone. posGoiCuoc is 1 when setUpDetailDeviceStatus
     * inserted the pack row, so the status row lands at 15 or 16 and the rest follow. The address
     * row and the statistics header keep their earlier content. Nothing happens before a detail
     * adapter exists.
     */
    private void updateDetailDeviceStatus(DeviceStatus model) {
        int posGoiCuoc = checkGoiCuoc == true ? 1 : 0;
        if (detailCarAdapter != null) {
            String trangthaiStr;
            if (model.getSpeed() > 0) {
                trangthaiStr = getString(R.string.table_driving) + ": " + getDurationTimer(model.getTglxlt());
            } else {
                String time = model.getTimePause().split("T")[1] + " "
                        + model.getTimePause().split("T")[0].split("-")[2] + "/" +
                        model.getTimePause().split("T")[0].split("-")[1] + "/" +
                        model.getTimePause().split("T")[0].split("-")[0];
                if (!time.equals("00:00:00 01/01/2000")) {
                    long now = new Date().getTime();
                    long diff = (now / 1000) - convertDateTimeToInteger(time);
                    trangthaiStr = getString(R.string.item_gen_label_dung_do) + " " + getDurationDate((int) diff) + ", " + getString(R.string.str_at) + time;
                } else {
                    trangthaiStr = getString(R.string.item_gen_label_dung_do) + " 0 " + getString(R.string.minute);
                }
            }
            details.set(15 + posGoiCuoc, new Detail(16, getString(R.string.status), trangthaiStr, true, null));
            details.set(17 + posGoiCuoc, new Detail(18, getString(R.string.table_toado), model.getLocation().getLat() + "; " + model.getLocation().getLng(), true, R.drawable.icon_toado));
            String update = model.getTimeUpdate().replace("T", " ");
            String updateTimeStr = update.split(" ")[1] + " "
                    + update.split(" ")[0].split("-")[2] + "/" +
                    update.split(" ")[0].split("-")[1] + "/" +
                    update.split(" ")[0].split("-")[0];
            details.set(18 + posGoiCuoc, new Detail(19, getString(R.string.table_device_updatetime), updateTimeStr, true, R.drawable.stopwatch));
            details.set(19 + posGoiCuoc, new Detail(20, getString(R.string.lo_trinh_van_toc), model.getSpeed() + " Km/h", true, R.drawable.icon_speed));
            String gpsStr = "" + (model.getStatusGps() == true ? getString(R.string.infowindow_gps_good) : getString(R.string.infowindow_gps_fail));
            details.set(20 + posGoiCuoc, new Detail(21, "GPS", gpsStr, true, R.drawable.icon_gps));
            // The labels here come from string resources. Like the first build, the signal level
            // is split at 15 and 20.
            String gsmStr = model.getMucSong() <= 15 ? getString(R.string.low) : (model.getMucSong() > 15 && model.getMucSong() <= 20 ? getString(R.string.good) : getString(R.string.verygood));
            details.set(21 + posGoiCuoc, new Detail(22, "GSM/LTE", gsmStr, true, R.drawable.icon_gsm));
            details.set(22 + posGoiCuoc, new Detail(23, getString(R.string.dien_ap), model.getDienAp() + " V", true, R.drawable.icon_battery));
            String plusMemoryStr = "" + (model.getPlusmemory() == true ? getString(R.string.detail_car_memory_good) : getString(R.string.detail_car_memory_error));
            details.set(23 + posGoiCuoc, new Detail(24, getString(R.string.the_nho), plusMemoryStr, true, R.drawable.icon_sd_card));
            String trangthaimayStr = "" + (model.getTrangThaiMay() == true ? getString(R.string.infowindow_machine_on) : getString(R.string.infowindow_machine_off));
            details.set(24 + posGoiCuoc, new Detail(25, getString(R.string.may), trangthaimayStr, true, R.drawable.icon_machine));
            String mayLanhStr = "" + (model.getTrangThaiMayLanh() == true ? getString(R.string.infowindow_machine_on) : getString(R.string.infowindow_machine_off));
            details.set(25 + posGoiCuoc, new Detail(26, getString(R.string.may_lanh), mayLanhStr, true, R.drawable.icon_air_condition));
            // %.2f keeps two decimals, so 7.6 shows as "7.60 L" once an update arrives.
            String fuelStr = (model.getMucXang() != null) ? String.format("%.2f L", model.getMucXang()) : "0.0 L";
            details.set(26 + posGoiCuoc, new Detail(27, getString(R.string.fuel_value), fuelStr, true, R.drawable.ic_nhienlieu_ct));
            String cuaStr = "" + (model.getCuaXe() == true ? getString(R.string.infowindow_door_close) : getString(R.string.infowindow_door_open));
            details.set(27 + posGoiCuoc, new Detail(28, getString(R.string.cardoor), cuaStr, true, R.drawable.icon_car_door));
            String nhietDoStr = (model.getNhietDo2() != null) ? Math.round(model.getNhietDo2() / 10) + " ℃" : "";
            nhietDoStr = (model.getNhietDo2() == null || model.getNhietDo2() == 2000) ? "XXX" : nhietDoStr;
            details.set(28 + posGoiCuoc, new Detail(29, getString(R.string.str_nhiet_do), nhietDoStr, true, R.drawable.icon_thermometer));
            String distanceStr = String.format("%.1f km", model.getKmCuoc() / 1000f);
            details.set(30 + posGoiCuoc, new Detail(31, getString(R.string.km_cuoc), distanceStr, true, R.drawable.icon_hanhtrinhxe));
            String slDungDoStr = getString(R.string.device_detail_label_sl_dung_do);
            details.set(31 + posGoiCuoc, new Detail(32, slDungDoStr.replace(":", " "), model.getPausecount() + " " + getString(R.string.str_unit_lan), true, R.drawable.icon_pause_count));
            String slMoCuaStr = getString(R.string.device_detail_label_sl_mo_cua);
            details.set(32 + posGoiCuoc, new Detail(33, slMoCuaStr.replace(":", " "), model.getOpendoorcount() + " " + getString(R.string.str_unit_lan), true, R.drawable.icon_car_door));
            String slQuaTocDoStr = getString(R.string.device_detail_label_sl_qua_toc_do);
            details.set(33 + posGoiCuoc, new Detail(34, slQuaTocDoStr.replace(":", " "), model.getOverspeedcount() + " " + getString(R.string.str_unit_lan), true, R.drawable.icon_over_speed));
            String tgLiContinueStr = "" + (model.getTglxlt() <= 60 ? model.getTglxlt() + " " + getString(R.string.str_unit_min) : model.getTglxlt() / 60 + " " + getString(R.string.hour) + " " + model.getTglxlt() % 60 + " " + getString(R.string.str_unit_min));
            details.set(34 + posGoiCuoc, new Detail(35, getString(R.string.time_lai_xe_lien_tuc), tgLiContinueStr, true, R.drawable.icon_tglxlt));
            String totalTimeStr = "" + (model.getTglxtn() <= 60 ? model.getTglxtn() + " " + getString(R.string.str_unit_min) : model.getTglxtn() / 60 + " " + getString(R.string.hour) + " " + model.getTglxtn() % 60 + " " + getString(R.string.str_unit_min));
            details.set(35 + posGoiCuoc, new Detail(36, getString(R.string.time_lai_xe_trong_ngay), totalTimeStr, true, R.drawable.delivery));
            String totalDistanceStr = String.format("%.1f km", model.getKmNgay() / 1000f);
            details.set(36 + posGoiCuoc, new Detail(37, getString(R.string.km_trongngay), totalDistanceStr, true, R.drawable.icon_distance_day));
            detailCarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits a second count into days, hours and minutes with their resource units, leaving out
     * any part that is zero and dropping leftover seconds. 93780 gives 1 day, 2 hours and 3
     * minutes, each followed by a space. Anything under 60 gives an empty string.
     */
    public String getDurationDate(int s) {
        int day = s / 86400;
        s = s % 86400;
        int hour = s / 3600;
        s = s % 3600;
        int minute = s / 60;
        return ((day > 0 ? day + " " + getString(R.string.str_unit_day) + " " : "") + (hour > 0 ? hour + " " + getString(R.string.hour) + " " : "") + (minute > 0 ? minute + " " + getString(R.string.minute) + " " : ""));
    }

    /**
     * Splits the value by 60 into hours and a remainder of minutes: 135 gives 2 hours and 15
     * minutes, 120 gives only 2 hours, and 45 gives only 45 minutes.
     */
    public String getDurationTimer(int secondTransport) {
        long hour = secondTransport / 60;
        int minute = secondTransport % 60;
        return hour == 0 ? minute + " " + getString(R.string.minute) : (minute == 0 ? hour + " " + getString(R.string.hour) : hour + " " + getString(R.string.hour) + " " + minute + " " + getString(R.string.minute));
    }

    /**
     * Time of the last accepted detail tap, in elapsedRealtime milliseconds, used for the
     * one-second debounce.
     */
    private long mLastClickTime = 0;
    private Button btnReload;
    private TextView tvErrorNotify;
    /**
     * True when the current details include the service-pack row. It shifts the indexes used by
     * updateDetailDeviceStatus by one.
     */
    boolean checkGoiCuoc = false;

    Context mContext;
    /**
     * Timeout retries used by getDeviceStatus. It is reset on any response and on a new company or
     * group choice.
     */
    private int timeDeviceStatus = 0;

    private void createLoadDialog() {
        loadingGroupCar = new LoadingAlertDialog().createLoadingDialog(this);
        loadingDeviceStatus = new LoadingAlertDialog().createLoadingDialog(this);
        loadingDevice = new LoadingAlertDialog().createLoadingDialog(this);
    }

    /**
     * Toggles rather than only showing: one call shows the dialog and the next dismisses it.
     * Callers call it once when a request starts and once when it ends, so an extra or missing
     * call leaves the dialog in the opposite state. The two methods below work the same way.
     */
    private void showLoadGroupCar() {
        if (!loadingGroupCar.isShowing()) {
            loadingGroupCar.show();
        } else {
            loadingGroupCar.dismiss();
        }
    }

    private void showLoadDeviceStatus() {
        if (!loadingDeviceStatus.isShowing()) {
            loadingDeviceStatus.show();
        } else {
            loadingDeviceStatus.dismiss();
        }
    }

    private void showLoadDevice() {
        if (!loadingDevice.isShowing()) {
            loadingDevice.show();
        } else {
            loadingDevice.dismiss();
        }
    }

    /**
     * Clears the group entries, loads the company's groups and stores them in
     * FeatureActivity1.mListCarGroup. setUpCallData then rebuilds the picker and loads the view in
     * front. Because the entries are cleared before the request, the picker stays empty while it
     * runs.
     */
    public void getAllGroupByCompanyId(int companyId) {
        groupCarSearches.clear();
        showLoadGroupCar();
        apiMainService.getGroupByCompany(MyApp.token, companyId).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(@NonNull Call<CarGroupResponse> call, @NonNull Response<CarGroupResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<CarGroup> listGroup = response.body().getGroupList();
                    FeatureActivity1.mListCarGroup = response.body().getGroupList();
                    setUpCallData(listGroup);
                } else if (response.code() == 401) {
                    finish();
                }
                showLoadGroupCar();
                // retryCount is reset on every response, successful or not.
                retryCount = 0;
            }

            @Override
            public void onFailure(@NonNull Call<CarGroupResponse> call, @NonNull Throwable t) {
                showLoadGroupCar();
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else if (t instanceof SocketTimeoutException) {
                    // Up to three retries on a socket timeout or a "timeout" message, sharing
                    // retryCount; after that a dialog offers reload or exit. retryCount resets only
                    // when a response arrives.
                    if (retryCount < 3) {
                        retryCount++;
                        getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                    } else {
                        showDialogTimeoutGroup();
                    }
                } else if (t.getMessage() != null && t.getMessage().equals("timeout")) {
                    if (retryCount < 3) {
                        retryCount++;
                        getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                    } else {
                        showDialogTimeoutGroup();
                    }
                } else {
                    // Any other failure is handled like a lost connection.
                    showDialogLostConnect();
                }
            }
        });
    }

    private int retryCount = 0;

    private void showDialogTimeoutGroup() {
        WarningDialog warningDialog = new WarningDialog(this);
        warningDialog.startLoadingAlertDialog();
        warningDialog.setEnable(false);
        warningDialog.setTitle(getString(R.string.detail_car_memory_error));
        warningDialog.setContent(getString(R.string.server_connection_timeout));
        // Reload makes one more attempt. retryCount is still 3, so another timeout goes straight
        // back to this dialog.
        warningDialog.setPisitiveButton(getString(R.string.reload), v -> {
            getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            warningDialog.dissmissDialog();
        });
        // The warning is dismissed before finish, so it does not stay attached to the finishing
        // activity.
        warningDialog.setNegativeButton(getString(R.string.exit), v -> {
            warningDialog.dissmissDialog();
            finish();
        });
    }

    /**
     * Appends, so callers clear groupCarSearches first. Entry 0 is all groups with id 0, which
     * matches GroupCarId 0. Then it loads data for the view currently shown.
     */
    private void setUpCallData(List<CarGroup> listGroup) {
        groupCarSearches.add(new GroupCarSearch(0, getString(R.string.group_all), 0));
        for (int i = 0; i < listGroup.size(); i++) {
            groupCarSearches.add(new GroupCarSearch(i + 1, listGroup.get(i).getName(), listGroup.get(i).getId()));
        }
        // The group label follows the current GroupCarId. If no group has that id, the label keeps
        // its previous text while the data is still loaded for that id.
        for (GroupCarSearch ml : groupCarSearches) {
            if (ml.getId() == GroupCarId) {
                txtGroupCarName.setText(ml.getGroupCarName());
            }
        }
        if (isShowTable) {
            getDeviceStatus(FeatureActivity1.companySelected.getId(), GroupCarId);
        } else {
            getDevice(FeatureActivity1.companySelected.getId(), GroupCarId);
        }
    }

    /**
     * Overload for a view, used for edtDSX and for the search boxes inside the company and group
     * dialogs.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Restores sortSelected from SharedPrefs key KEY_SORT and builds four check rows, with only
     * the saved order checked. Without a saved value the order stays 0. A saved value outside 0 to
     * 3 still becomes sortSelected but adds no rows.
     */
    private void setSortCheckFirst() {
        sortChecks.clear();
        if (SharedPrefs.getInstance().get("KEY_SORT", Integer.class) != null) {
            sortSelected = SharedPrefs.getInstance().get("KEY_SORT", Integer.class);
            switch (sortSelected) {
                case 0:
                    sortChecks.add(new SortCheck(0, true));
                    sortChecks.add(new SortCheck(1, false));
                    sortChecks.add(new SortCheck(2, false));
                    sortChecks.add(new SortCheck(3, false));
                    break;
                case 1:
                    sortChecks.add(new SortCheck(0, false));
                    sortChecks.add(new SortCheck(1, true));
                    sortChecks.add(new SortCheck(2, false));
                    sortChecks.add(new SortCheck(3, false));
                    break;
                case 2:
                    sortChecks.add(new SortCheck(0, false));
                    sortChecks.add(new SortCheck(1, false));
                    sortChecks.add(new SortCheck(2, true));
                    sortChecks.add(new SortCheck(3, false));
                    break;
                case 3:
                    sortChecks.add(new SortCheck(0, false));
                    sortChecks.add(new SortCheck(1, false));
                    sortChecks.add(new SortCheck(2, false));
                    sortChecks.add(new SortCheck(3, true));
                    break;
            }
        } else {
            sortChecks.add(new SortCheck(0, true));
            sortChecks.add(new SortCheck(1, false));
            sortChecks.add(new SortCheck(2, false));
            sortChecks.add(new SortCheck(3, false));
        }
    }

    private RelativeLayout relativeFilter;
    private RelativeLayout relativeDisplayFilter;

    private void addControl() {
        // setSortCheckFirst runs first, so sortSelected is restored before any list is sorted.
        setSortCheckFirst();
        tbdanhsachxe = findViewById(R.id.tbdanhsachxe);
        toolbar_title = findViewById(R.id.toolbar_title);
        txtCompanyName = findViewById(R.id.txtCompanyName);
        llCompanyname = findViewById(R.id.llCompanyname);
        txtGroupCarName = findViewById(R.id.txtGroupCarName);
        llGroupCarName = findViewById(R.id.llGroupCarName);
        tvnumber = findViewById(R.id.tvnumber);
        fab_sotai = findViewById(R.id.fab_sotai);
        ll_error = findViewById(R.id.ll_error);
        recyclerDanhSachXe = findViewById(R.id.recyclerDanhSachXe);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        recyclerDanhSachXe.setLayoutManager(ll);
        recyclerDanhSachXe.addItemDecoration(new DividerItemDecoration(recyclerDanhSachXe.getContext(), ll.getOrientation()));
        // Only logs the range of fully visible items while scrolling; the list is not changed
        // here.
        recyclerDanhSachXe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int first = ll.findFirstCompletelyVisibleItemPosition();
                int last = ll.findLastCompletelyVisibleItemPosition();
                Log.d("LogStream", "Vị trí: " + first + "/" + last);
            }
        });
        table = findViewById(R.id.table);
        edtDSX = findViewById(R.id.edtDSX);
        hideKeyboard(edtDSX);
        imgFilter = findViewById(R.id.imgFilter);
        imgBack = findViewById(R.id.imgback);
        imgclosesearch = findViewById(R.id.imgclosesearch);
        imgTable = findViewById(R.id.imgTable);
        imgSort = findViewById(R.id.imgSort);
        relativeFilter = findViewById(R.id.relativeFilter);
        relativeDisplayFilter = findViewById(R.id.relativeDisplayFilter);
        llmatlienlac = findViewById(R.id.llmatlienlac);
        lldungdo = findViewById(R.id.lldungdo);
        llxechay = findViewById(R.id.llxechay);
        lltatmay = findViewById(R.id.lltatmay);
        llmatgps = findViewById(R.id.llmatgps);
        llquatocdo = findViewById(R.id.llquatocdo);
        lltatca = findViewById(R.id.lltatca);
        tvmatlienlac = findViewById(R.id.tvmatlienlac);
        tvdungdo = findViewById(R.id.tvdungdo);
        tvxechay = findViewById(R.id.tvxechay);
        tvtatmay = findViewById(R.id.tvtatmay);
        tvmatgps = findViewById(R.id.tvmatgps);
        tvquatocdo = findViewById(R.id.tvquatocdo);
        tvtatca = findViewById(R.id.tvTatCa);
        tvErrorNotify = findViewById(R.id.tvErrorNotify);
        btnReload = findViewById(R.id.btnReload);
    }

    /**
     * Runs once from onCreate. With a selected company it shows the company name and loads data;
     * without one nothing is loaded. Cached groups in FeatureActivity1.mListCarGroup are reused
     * when their first entry belongs to the selected company, which skips the group request.
     * Otherwise the groups are fetched.
     */
    private void setUpGUIOption() {
        if (FeatureActivity1.companySelected != null) {
            // A company pick sets changeCompany. Here the flag resets the group to all and is then
            // cleared, so the reset happens only once per change.
            if (FeatureActivity1.changeCompany == true) {
                Log.d("PlayBackPro", "changeCompany:" + FeatureActivity1.changeCompany);
                GroupCarId = 0;
                FeatureActivity1.changeCompany = false;
            }
            String companyName = FeatureActivity1.companySelected.getId() + "-" +
                    FeatureActivity1.companySelected.getName();
            txtCompanyName.setText(companyName);


            // mListCarGroup must be non-null at this point, because its size is read without a
            // check.
            if (FeatureActivity1.mListCarGroup.size() > 0) {
                if (FeatureActivity1.mListCarGroup.get(0).getCompanyId() == FeatureActivity1.companySelected.getId()) {
                    Log.d("OOOOOOKE", "Danh sách car group có sắn");
                    groupCarSearches.clear();
                    setUpCallData(FeatureActivity1.mListCarGroup);
                } else {
                    getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                }
            } else {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the drawer and the badge from the static filter, which may still hold a value
        // from an earlier instance.
        changeColor(positionFilter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // MyApp.isBienSo is global, so the hint is set again from it when the activity comes back.
        if (MyApp.isBienSo) {
            edtDSX.setHint(getString(R.string.dsx_fine_car));
        } else {
            edtDSX.setHint(getString(R.string.ds_xe_hint_nhap_so_tai));
        }
    }

    /**
     * Closes the activity when the login service reports a token status other than 1. A failed
     * request is only logged.
     */
    private void checkToken(String token) {
        API.getAPILoginService().checktoken(token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatus() != 1) {
                        finish();
                    }
                    Log.d("Feature1", "Check token: " + response.body().getStatus() + "/" + response.body().getDesription());
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With list data already present, a different selected company causes the pickers to be
        // rebuilt and the groups reloaded, while the same company only refreshes the rows quietly
        // through getDeviceStatusOnrestart. Without list data, as on the first start, only the
        // token is checked, since setUpGUIOption in onCreate has already started loading.
        if (mDeviceStatus != null && mDeviceStatus.size() > 0 && FeatureActivity1.companySelected != null) {
            if (mDeviceStatus.get(0).getCompanyId() != FeatureActivity1.companySelected.getId()) {
                // Setting both dialogs to null makes the next tap on each picker build it afresh
                // from the new company's data.
                alertCarGroup = null;
                alertCompany = null;
                String companyName = FeatureActivity1.companySelected.getId() + "-" +
                        FeatureActivity1.companySelected.getName();
                txtCompanyName.setText(companyName);
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
            } else {
                getDeviceStatusOnrestart(FeatureActivity1.companySelected.getId(), GroupCarId);
            }
            Log.d("CheckStart", "DSX :Đã có danh sách không cần load lại");
        } else {
            checkToken(MyApp.token);
            Log.d("CheckStart", "DSX :Không có danh sách check token");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, action_about is consumed with no action, and any
        // other item goes to the superclass.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId != R.id.action_about) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Counts each status category over the whole list, writes the counts into the drawer and
     * refreshes the badge for the active filter. The categories overlap and are counted
     * independently. A car with GSM up, not stopped, with positive speed, over speed and GPS down
     * adds 1 to the MOVING, LOST_GPS and OVER_SPEED counts at once.
     */
    public void getTheNumberOfCars(List<DeviceStatus> listDeviceStatus) {
        matLienLac = 0;
        matGPS = 0;
        dungDo = 0;
        xeChay = 0;
        tatMay = 0;
        quaTocDo = 0;
        tatCa = listDeviceStatus.size();
        for (DeviceStatus m : listDeviceStatus) {
            if (m.getDungDo() && !m.getLostgsm()) {
                dungDo++;
            }
            if (!m.getTrangThaiMay() && !m.getLostgsm()) {
                tatMay++;
            }
            if (!m.getDungDo() && !m.getLostgsm()) {
                xeChay++;
            }
            if (m.getLostgsm()) {
                matLienLac++;
            }
            if (!m.getStatusGps()) {
                matGPS++;
            }
            if (m.getIsOverSpeed() && !m.getLostgsm() && m.getSpeed() > 0) {
                quaTocDo++;
            }
        }
        tvmatlienlac.setText(String.valueOf(matLienLac));
        tvmatgps.setText(String.valueOf(matGPS));
        tvtatmay.setText(String.valueOf(tatMay));
        tvquatocdo.setText(String.valueOf(quaTocDo));
        tvxechay.setText(String.valueOf(xeChay));
        tvdungdo.setText(String.valueOf(dungDo));
        tvtatca.setText(String.valueOf(tatCa));

        // Only the badge's text and color change here; changeColor sets its visibility and
        // background.
        switch (positionFilter) {
            case 0:
                break;
            case DeviceStatusModel.LOST_GSM:
                tvnumber.setTextColor(Color.WHITE);
                tvnumber.setText(String.valueOf(matLienLac));
                break;
            case DeviceStatusModel.LOST_GPS:
                tvnumber.setTextColor(Color.WHITE);
                tvnumber.setText(String.valueOf(matGPS));
                break;
            case DeviceStatusModel.ENGINE_OFF:
                tvnumber.setTextColor(Color.WHITE);
                tvnumber.setText(String.valueOf(tatMay));
                break;
            case DeviceStatusModel.OVER_SPEED:
                tvnumber.setTextColor(Color.BLACK);
                tvnumber.setText(String.valueOf(quaTocDo));
                break;
            case DeviceStatusModel.MOVING:
                tvnumber.setTextColor(Color.WHITE);
                tvnumber.setText(String.valueOf(xeChay));
                break;
            case DeviceStatusModel.STOPED:
                tvnumber.setTextColor(Color.WHITE);
                tvnumber.setText(String.valueOf(dungDo));
                break;
        }
    }

    /**
     * Runs for every live push that matches a row in list. With a status filter active and an
     * empty search box, it rebuilds the shown list when the filtered count of the full list
     * differs from what the adapter shows, because a push can move a vehicle into or out of the
     * filter. It then patches the shown row with the same plate and redraws it. With filter 0,
     * only the patch runs.
     */
    public void updateFilter(DeviceStatus deviceStatus, List<DeviceStatus> list) {
        List<DeviceStatus> mlist = new ArrayList<>(list);
        // recylerDanhSachXeAdapter must already exist: both this log line and the count check
        // below read it without a null check.
        Log.d("LoiNayKhoQua", list.size() + "/" + filterDeviceList(mlist, positionFilter).size() + "/" + recylerDanhSachXeAdapter.getItemCount() + "/" + listDeviceStatusShow.size());
        if (positionFilter != 0) {
            if (filterDeviceList(mlist, positionFilter).size() != recylerDanhSachXeAdapter.getItemCount()) {
                if (edtDSX.getText().toString().length() <= 0 || edtDSX.getText().toString().equals("")) {
                    listDeviceStatusShow.clear();
                    listDeviceStatusShow = filterDeviceList(mlist, positionFilter);
                    sortData(listDeviceStatusShow);
                    recylerDanhSachXeAdapter.setList(listDeviceStatusShow);
                }
            }
        }

        // When listDeviceStatusShow was built by filterDeviceList, its rows are the same objects
        // as in mDeviceStatus, so this copy repeats values the socket callback has already set
        // there.
        for (int i = 0; i < listDeviceStatusShow.size(); i++) {
            if (deviceStatus.getBs().equals(listDeviceStatusShow.get(i).getBs())) {
                listDeviceStatusShow.get(i).setLastUpdate(deviceStatus.getLastUpdate());
                listDeviceStatusShow.get(i).setTrangThaiMay(deviceStatus.getTrangThaiMay());
                listDeviceStatusShow.get(i).setCuaXe(deviceStatus.getCuaXe());
                listDeviceStatusShow.get(i).setSpeed(deviceStatus.getSpeed());
                listDeviceStatusShow.get(i).setTrangThaiMayLanh(deviceStatus.getTrangThaiMayLanh());
                listDeviceStatusShow.get(i).setStatusGps(deviceStatus.getStatusGps());
                listDeviceStatusShow.get(i).setLostgsm(deviceStatus.getLostgsm());
                listDeviceStatusShow.get(i).setTimeUpdate(deviceStatus.getTimeUpdate());
                listDeviceStatusShow.get(i).setEndTime(deviceStatus.getEndTime());
                listDeviceStatusShow.get(i).setKmNgay(deviceStatus.getKmNgay());
                listDeviceStatusShow.get(i).setLocation(deviceStatus.getLocation());
                listDeviceStatusShow.get(i).setMucXang(deviceStatus.getMucXang());
                listDeviceStatusShow.get(i).setAngle(deviceStatus.getAngle());
                listDeviceStatusShow.get(i).setIsOverSpeed(deviceStatus.getIsOverSpeed());
                listDeviceStatusShow.get(i).setNhietDo2(deviceStatus.getNhietDo2());
                listDeviceStatusShow.get(i).setNhietDo(deviceStatus.getNhietDo());
                listDeviceStatusShow.get(i).setKmCuoc(deviceStatus.getKmCuoc());
                listDeviceStatusShow.get(i).setPausecount(deviceStatus.getPausecount());
                listDeviceStatusShow.get(i).setOpendoorcount(deviceStatus.getOpendoorcount());
                listDeviceStatusShow.get(i).setOverspeedcount(deviceStatus.getOverspeedcount());
                listDeviceStatusShow.get(i).setTglxlt(deviceStatus.getTglxlt());
                listDeviceStatusShow.get(i).setTglxtn(deviceStatus.getTglxtn());
                listDeviceStatusShow.get(i).setDungDo(deviceStatus.getDungDo());
                listDeviceStatusShow.get(i).setTimePause(deviceStatus.getTimePause());
                if (recylerDanhSachXeAdapter != null) {
                    Log.d("CapNhatLienTucBienSo", "Cập nhật liên tục: " + recylerDanhSachXeAdapter.getList().get(i).getBs() + "/" + listDeviceStatusShow.size());
                    recylerDanhSachXeAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Without a token no connection is set up, and the list changes only on the next fetch.
     */
    private void setUpSocket(int companyId, int groupId, List<DeviceStatus> mDeviceStatus) {
        if (MyApp.token == null) {
            return;
        }
        // Each pushed model is applied on the UI thread to the list passed in, matched by plate;
        // that list is the mDeviceStatus of the fetch that opened the connection. For a match, the
        // counters and the shown list are refreshed through getTheNumberOfCars and updateFilter.
        setUpSocket2(MyApp.token, companyId, groupId, new SignalRHubConnectionCallback() {
            @Override
            public void onSuccess(DeviceStatusModel deviceStatus) {

                runOnUiThread(() -> {
                    for (int i = 0; i < mDeviceStatus.size(); i++) {
                        if (deviceStatus.getBs().equals(mDeviceStatus.get(i).getBs())) {
                            mDeviceStatus.get(i).setLastUpdate(deviceStatus.getLastUpdate());
                            mDeviceStatus.get(i).setTimeUpdate(deviceStatus.getTimeUpdate());
                            mDeviceStatus.get(i).setTrangThaiMay(deviceStatus.getTrangThaiMay());
                            mDeviceStatus.get(i).setCuaXe(deviceStatus.getCuaXe());
                            mDeviceStatus.get(i).setSpeed(deviceStatus.getSpeed());
                            mDeviceStatus.get(i).setTrangThaiMayLanh(deviceStatus.getTrangThaiMayLanh());
                            mDeviceStatus.get(i).setStatusGps(deviceStatus.getStatusGps());
                            mDeviceStatus.get(i).setLostgsm(deviceStatus.getLostgsm());
                            mDeviceStatus.get(i).setEndTime(deviceStatus.getEndTime());
                            mDeviceStatus.get(i).setKmNgay(deviceStatus.getKmNgay());
                            mDeviceStatus.get(i).setLocation(deviceStatus.getLocation());
                            mDeviceStatus.get(i).setMucXang(deviceStatus.getMucXang());
                            mDeviceStatus.get(i).setAngle(deviceStatus.getAngle());
                            mDeviceStatus.get(i).setIsOverSpeed(deviceStatus.getIsOverSpeed());
                            mDeviceStatus.get(i).setPauseValue(deviceStatus.getPauseValue());
                            mDeviceStatus.get(i).setMucSong(deviceStatus.getMucSong());
                            mDeviceStatus.get(i).setPlusmemory(deviceStatus.getPlusmemory());
                            mDeviceStatus.get(i).setTglxlt(deviceStatus.getTglxlt());
                            mDeviceStatus.get(i).setTglxtn(deviceStatus.getTglxtn());
                            mDeviceStatus.get(i).setKmCuoc(deviceStatus.getKmCuoc());
                            mDeviceStatus.get(i).setOverspeedcount(deviceStatus.getOverspeedcount());
                            mDeviceStatus.get(i).setOpendoorcount(deviceStatus.getOpendoorcount());
                            mDeviceStatus.get(i).setNhietDo2(deviceStatus.getNhietDo2());
                            mDeviceStatus.get(i).setDungDo(deviceStatus.getDungDo());
                            mDeviceStatus.get(i).setPausecount(deviceStatus.getPausecount());
                            mDeviceStatus.get(i).setTimePause(deviceStatus.getTimePause());
                            getTheNumberOfCars(mDeviceStatus);
                            updateFilter(deviceStatus, mDeviceStatus);
                        }
                    }
                    // deviceClick is replaced by the pushed model whenever the plate matches, but
                    // the detail rows are rewritten only while the dialog is showing.
                    if (deviceClick != null) {
                        if (deviceClick.getBs().equals(deviceStatus.getBs())) {
                            deviceClick = deviceStatus;
                            if (alertDialog != null && alertDialog.isShowing()) {
                                updateDetailDeviceStatus(deviceClick);
                            } else {
                                Log.d("DSXPromax", "Không update bừa " + deviceClick.getBs());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable errorMessage) {

            }
        }, new DeviceStatusListCallback() {
            // The list callback is empty; only single-vehicle pushes change the screen.
            @Override
            public void onSuccess(List<DeviceStatus> list) {
            }

            @Override
            public void onFailure(Exception errorMessage) {

            }
        });
    }

    /**
     * Shows the address of a coordinate, taken from the cache when it is there.
     *
     * @param lat
     * @param lng
     * @param tvAddress
     */
    public void getToaDo1(double lat, double lng, TextView tvAddress) {
        // The cache key is lat and lng joined by an underscore in Double's text form, so
        // coordinates differing in any digit are stored separately. A failed request shows the
        // placeholder, while an unsuccessful response leaves the text unchanged.
        // The view is tagged with its key, so a reply is shown only if the view still shows this
        // coordinate.
        tvAddress.setTag(lat + "_" + lng);
        if (CacheMemory.getInstance().getToaDoHashMap(lat + "_" + lng) != null) {
            tvAddress.setText(CacheMemory.getInstance().getToaDoHashMap(lat + "_" + lng));
        } else {
            tvAddress.setText(getString(R.string.placeholder_find_address));
            API.getAPIGeoService().getAddressByCoodinate(lat, lng).enqueue(new Callback<GeocodeResponse>() {
                @Override
                public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Log.d("SocketProData", "Thay đổi tọa độ: " + response.body().getAddress());
                        // The address is cached before the tag check, so even a reply for a view
                        // that has moved on serves the next bind of that coordinate.
                        CacheMemory.getInstance().addToaDoHashMap(lat + "_" + lng, response.body().getAddress());
                        if ((lat + "_" + lng).equals(tvAddress.getTag())) {
                            tvAddress.setText(response.body().getAddress());
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeocodeResponse> call, Throwable t) {
                    if ((lat + "_" + lng).equals(tvAddress.getTag())) {
                        tvAddress.setText(getString(R.string.placeholder_find_address));
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * List adapter that binds status rows and filters them by plate or id. listfull is a snapshot
     * taken at construction, so a search always runs over the rows the adapter was created with,
     * while setList and updateListCar only change what is shown. publishResults writes the matches
     * into list itself, which is often listDeviceStatusShow, so a search also narrows that shared
     * list.
     */
    public class RecylerDanhSachXeAdapter extends RecyclerView.Adapter<RecylerDanhSachXeAdapter.RecyclerViewHolder> implements Filterable {
        private final Context context;
        private List<DeviceStatus> list;
        private final DanhSachXeItemListener listener;
        private final List<DeviceStatus> listfull;


        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView txtBienSo, txtTenTaiXe, txtLoaiXe, txtDiaChi, txtTrangThai, txtVanToc, txtUpdateTime, tvKmTrongNgay, tvTgDungDo;
            ImageView imgIcon, imgVT;
            LinearLayout llItem;


            public RecyclerViewHolder(View itemView) {
                super(itemView);
                txtBienSo = itemView.findViewById(R.id.txtBienSo);
                txtTenTaiXe = itemView.findViewById(R.id.txtTenTaiXe);
                txtLoaiXe = itemView.findViewById(R.id.txtLoaiXe);
                txtDiaChi = itemView.findViewById(R.id.txtDiaChi);
                txtTrangThai = itemView.findViewById(R.id.txtTrangThai);
                txtVanToc = itemView.findViewById(R.id.txtVanToc);
                txtUpdateTime = itemView.findViewById(R.id.txtUpdateTime);
                imgIcon = itemView.findViewById(R.id.imgIcon);
                llItem = itemView.findViewById(R.id.llItem);

                tvTgDungDo = itemView.findViewById(R.id.tvTgDungDo);
                tvKmTrongNgay = itemView.findViewById(R.id.tvKmTrongNgay);
                imgVT = itemView.findViewById(R.id.imgVT);
            }

        }

        public RecylerDanhSachXeAdapter(Context mContext, List<DeviceStatus> mList, DanhSachXeItemListener listener) {
            this.context = mContext;
            this.list = mList;
            // listfull is a separate copy, so clearing list during a search does not lose any
            // rows.
            listfull = new ArrayList<>(mList);
            this.listener = listener;
        }

        public void updateListCar(List<DeviceStatus> listCar) {
            this.list = listCar;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.custom_item_danhsachxe, viewGroup, false);
            return new RecyclerViewHolder(v);
        }

        /**
         * The label shows the plate or the id, following MyApp.isBienSo. The status is chosen by
         * the first matching rule: GPS lost, engine off, moving or over speed, stopped, then lost
         * GSM. A row with GPS lost shows that status even when GSM is lost as well.
         */
        @Override
        public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
            DeviceStatus deviceStatus = list.get(position);
            if (MyApp.isBienSo) {
                viewHolder.txtBienSo.setText(list.get(position).getBs());
            } else {
                viewHolder.txtBienSo.setText(list.get(position).getId());
            }
            // An empty driver name shows a fixed placeholder text instead.
            if (deviceStatus.getNameDriver().equals("")) {
                viewHolder.txtTenTaiXe.setText("Không có");
            } else {
                viewHolder.txtTenTaiXe.setText(list.get(position).getNameDriver());
            }
            viewHolder.txtLoaiXe.setText(list.get(position).getModeltype());
            String speed = list.get(position).getSpeed() + " Km/h";
            viewHolder.txtVanToc.setText(speed);
            viewHolder.txtUpdateTime.setText(FeatureActivity1.convertUpdateTime(list.get(position).getTimeUpdate()));
            String kmTrongNgay = String.format("%.1f km", list.get(position).getKmNgay() / 1000f);
            viewHolder.tvKmTrongNgay.setText(kmTrongNgay);

            long timeDungDo = 0;

            // Only a speed below 1 computes a stop duration, from the pause time reformatted to
            // kk:mm:ss dd/MM/yyyy. Moving vehicles and the no-pause date show timeConversion(0).
            if (list.get(position).getSpeed() < 1) {
                String time = deviceStatus.getTimePause().split("T")[1] + " "
                        + deviceStatus.getTimePause().split("T")[0].split("-")[2] + "/" +
                        deviceStatus.getTimePause().split("T")[0].split("-")[1] + "/" +
                        deviceStatus.getTimePause().split("T")[0].split("-")[0];
                if (!time.equals("00:00:00 01/01/2000")) {
                    Date date2 = new Date();
                    // convertStringToTime returns the current time when parsing fails, which makes
                    // the duration close to 0.
                    Date date1 = convertStringToTime(time);
                    timeDungDo = (date2.getTime() - date1.getTime()) / 1000;
                }
            }
            viewHolder.tvTgDungDo.setText(timeConversion(timeDungDo) + "");
            if (list.get(position).getStatusGps() == false) {
                viewHolder.txtTrangThai.setText(getString(R.string.filter_xe_mat_gps));
                viewHolder.imgIcon.setImageResource(R.mipmap.ic_lostgps_new);
                viewHolder.txtVanToc.setVisibility(View.VISIBLE);
                viewHolder.tvTgDungDo.setVisibility(View.GONE);
                viewHolder.imgVT.setImageResource(R.drawable.ic_vantoc_dsx);
            } else if (list.get(position).getTrangThaiMay() == false && list.get(position).getLostgsm() == false) {
                viewHolder.txtTrangThai.setText(getString(R.string.filter_xe_tat_may));
                viewHolder.imgIcon.setImageResource(R.mipmap.ic_triplock_new);
                viewHolder.txtVanToc.setVisibility(View.GONE);
                viewHolder.tvTgDungDo.setVisibility(View.VISIBLE);
                viewHolder.imgVT.setImageResource(R.drawable.parking);
            } else if (list.get(position).getDungDo() == false && list.get(position).getLostgsm() == false) {
                if (list.get(position).getIsOverSpeed() == true) {
                    viewHolder.txtTrangThai.setText(getString(R.string.filter_xe_qua_toc_do));
                    viewHolder.imgIcon.setImageResource(R.mipmap.ic_overspeed_new);
                } else {
                    viewHolder.txtTrangThai.setText(getString(R.string.filter_xe_chay));
                    viewHolder.imgIcon.setImageResource(R.mipmap.ic_runcar_new);
                }
                viewHolder.txtVanToc.setVisibility(View.VISIBLE);
                viewHolder.tvTgDungDo.setVisibility(View.GONE);
                viewHolder.imgVT.setImageResource(R.drawable.ic_vantoc_dsx);
            } else if (list.get(position).getDungDo() == true && list.get(position).getLostgsm() == false) {
                viewHolder.txtTrangThai.setText(getString(R.string.filter_xe_dung_do));
                viewHolder.imgIcon.setImageResource(R.mipmap.ic_stopcar_new);
                viewHolder.txtVanToc.setVisibility(View.GONE);
                viewHolder.tvTgDungDo.setVisibility(View.VISIBLE);
                viewHolder.imgVT.setImageResource(R.drawable.parking);
            } else if (list.get(position).getLostgsm() == true) {
                viewHolder.txtTrangThai.setText(getString(R.string.filter_mat_lien_lac));
                viewHolder.imgIcon.setImageResource(R.mipmap.ic_breakcar_new);
                viewHolder.txtVanToc.setVisibility(View.VISIBLE);
                viewHolder.tvTgDungDo.setVisibility(View.GONE);
                viewHolder.imgVT.setImageResource(R.drawable.ic_vantoc_dsx);
            }
            // The address is looked up on every bind. getToaDo1 tags the view, so a recycled row
            // ignores a late reply meant for its previous vehicle.
            getToaDo1(list.get(position).getLocation().getLat(), list.get(position).getLocation().getLng(), viewHolder.txtDiaChi);
            // The listener looks up the row at click time, using the position from this bind.
            viewHolder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(view, list.get(position), position);
                }
            });
        }

        /**
         * Formats a second count. Under a minute it shows seconds; under an hour, minutes; under a
         * day, hours and two-digit minutes; beyond that, days, hours and minutes. 3725 gives hour
         * 1 and minutes 02, and 90000 gives 1 day, 01 hour and 00 minutes.
         */
        public String timeConversion(long seconds) {
            String timeConverted = "";
            int totalSeconds = (int) seconds;
            //Seconds
            int s = totalSeconds % 60;

            //Minutes
            int m = (totalSeconds / 60) % 60;

            //Hours
            int h = (totalSeconds / (60 * 60));

            if (h > 0) {
                if (h < 24) {
                    timeConverted = String.format("%s giờ %02d phút", h + "", m);
                } else {
                    int day = h / 24;
                    h = h % 24;

                    timeConverted = String.format("%s ngày %02d giờ %02d phút", day + "", h, m);
                }
            } else {
                if (h == 0 && m == 0) {
                    timeConverted = String.format("%s giây", s + "");
                } else if (s != 0) {
                    timeConverted = String.format("%s phút", m + "");
                } else {
                    timeConverted = String.format("%s phút", m + "");
                }
            }
            return timeConverted;
        }

        /**
         * Parses the "kk:mm:ss dd/MM/yyyy" text built in onBindViewHolder and falls back to the
         * current time if it does not parse.
         */
        private Date convertStringToTime(String time) {
            SimpleDateFormat format = new SimpleDateFormat("kk:mm:ss dd/MM/yyyy");
            Date date;
            try {
                date = format.parse(time);
            } catch (ParseException e) {
                date = new Date();
            }
            return date;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void setList(List<DeviceStatus> listDeviceStatusShow) {
            this.list = listDeviceStatusShow;
            notifyDataSetChanged();
        }

        public List<DeviceStatus> getList() {
            return list;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Matches case-insensitively on the plate or the id, depending on MyApp.isBienSo at filter
         * time; empty text restores every row of listfull. As with android.widget.Filter in
         * general, performFiltering runs on a worker thread and publishResults on the UI thread.
         */
        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<DeviceStatus> listFilter = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    listFilter.addAll(listfull);
                } else {
                    String text = constraint.toString().toLowerCase().trim();
                    for (DeviceStatus d : listfull) {
                        if (MyApp.isBienSo == true) {
                            if (d.getBs().toLowerCase().contains(text)) {
                                listFilter.add(d);
                            }
                        } else {
                            if (d.getId().toLowerCase().contains(text)) {
                                listFilter.add(d);
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = listFilter;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // The matches are copied into list rather than replacing it, so the list object
                // shared with the activity stays the same.
                list.clear();
                list.addAll(((ArrayList<DeviceStatus>) filterResults.values));
                notifyDataSetChanged();
            }
        };

    }


}
