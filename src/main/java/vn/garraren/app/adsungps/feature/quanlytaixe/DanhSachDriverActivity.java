/*
 * Shows the selected company's drivers, lets the user narrow the list by car group, add, edit or
 * delete a driver, and write one driver's details to a card through a chosen vehicle's device.
 * Loading runs as a chain: onCreate calls addControl, which calls setUpGUIOption; that takes the
 * group list from FeatureActivity1.mListCarGroup or fetches it, setUpCallData builds the picker
 * entries and calls getDanhSachTaiXe, and each successful driver response ends in setUpViewtaiXe,
 * which builds a new adapter. State is shared through static fields of FeatureActivity1
 * (companySelected, mListCompany, mListCarGroup, changeCompany, CompanyPosition) and this class's
 * own statics (GroupCarId, groupCarSearches, mListBienSo, autoSuggestAdapter). Most requests read
 * FeatureActivity1.companySelected, so it must be set before they run. Tapping a row stores it in
 * taiXeDuocChon, which the edit, delete and card-writing actions then read.
 */
package vn.garraren.app.adsungps.feature.quanlytaixe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.CompanyClickListener;
import vn.garraren.app.adsungps.adapter.CustomTaiXeListener;
import vn.garraren.app.adsungps.adapter.GroupCarAdapter;
import vn.garraren.app.adsungps.adapter.RecyclerCompanyApdapter;
import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;
import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.LinearLayoutManagerWithSmoothScroller;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DriversListResponse;
import vn.garraren.app.adsungps.network.model.GeneralResponse;
import vn.garraren.app.adsungps.network.model.GhiTheInfoRequest;
import vn.garraren.app.adsungps.network.model.LSetupModel;
import vn.garraren.app.adsungps.network.model.TaiXeInfo;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.util.AutoSuggestAdapter;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;

public class DanhSachDriverActivity extends BaseActivity {

    /**
     * Group picker entries, held in a public static list so they outlive this activity. Entry 0 is
     * the "all" choice. The list is cleared before each rebuild because setUpCallData only appends
     * to it.
     */
    public static ArrayList<GroupCarSearch> groupCarSearches = new ArrayList<>();
    private LinearLayout llCompanyname, llGroupCarName;
    private RecyclerCompanyApdapter companyAdapter;
    GroupCarAdapter groupCarAdapter;


    private RecyclerView recyclerTaiXe;

    private TextView toolbar_title, txtCompanyName, txtGroupCarName;


    private final ArrayList<CompanySearch> companySearches = new ArrayList<>();

    private Toolbar tbdanhsachtaixe;

    /**
     * Static, and replaced each time the card form is opened. onDestroy sets it back to null.
     */
    private static AutoSuggestAdapter autoSuggestAdapter;

    /**
     * PARAM_ADD and PARAM_EDIT are the two values addOrEdit takes once the form is opened. They
     * choose between the add request and the edit request when the form is saved.
     */
    private final static int PARAM_ADD = 1;
    private final static int PARAM_EDIT = 2;
    int ngayChon = 0;
    private LinearLayout ll_error;
    private ImageView imgCreate, imgCloseCreate, imgSave, form_ghithe_close_view;
    private EditText formInputTenTX, formInputGplx, formInputSdt, formInputMnv, formInputNgayCap, formInputHetHan, edtDSX;
    private TextView tvNotify, formInputName, tvClose, tvApply;
    private Button btnReload;
    private LinearLayout layout_form_input, layout_form_ghithe;
    private Context mContext;
    /**
     * 0 means all groups; any other value is the id of the chosen group. Because it is static, it
     * keeps its value when the activity is recreated, until a company change resets it.
     */
    private static int GroupCarId = 0;

    /**
     * The driver last tapped in the list. The edit, delete and card-writing actions all read it.
     * It is set back to null after a delete and whenever the company or group changes.
     */
    private TaiXeInfo taiXeDuocChon;
    private DatePickerDialog mDatePicker;
    /**
     * Hold the licence dates as yyyy-MM-dd text. They are filled when the edit form is opened and
     * again when the form is saved.
     */
    String ngayCap = "", ngayHetHan = "";
    private DriverAdapter driverAdapter;
    private AutoCompleteTextView tvChoseCar;

    /**
     * Plate strings offered as card-writing suggestions. The list is static and final: getDevice
     * clears and refills it in place and never assigns a new list.
     */
    private static final List<String> mListBienSo = new ArrayList<>();

    /**
     * Stays 0 until the create button or the edit action opens the form. While it is 0, the save
     * button's switch matches neither case, so saving sends no request.
     */
    private int addOrEdit = 0;

    /**
     * Device objects from the latest successful device response. The apply button searches them
     * for the typed plate to get the device serial.
     */
    private List<Device> mListDeviceStatus = new ArrayList<>();

    String bienSoXe = "";

    /**
     * True between onStart and onStop. The empty or error notice is shown only while this is true,
     * and the token check finishes the activity only while it is true.
     */
    boolean active = false;

    /**
     * Time of the last accepted tap on either picker. The company picker and the group picker
     * share it, so any tap within 1000 ms of an accepted tap on either one is ignored.
     */
    private long mLastClickTime = 0;

    private List<TaiXeInfo> listTaixe = new ArrayList<>();
    /**
     * -1 means no row is highlighted. It is compared with each bound position in
     * DriverAdapter.onBindViewHolder.
     */
    private int positionItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_danh_sach_driver);
        // Must run before setSupportActionBar, because it assigns tbdanhsachtaixe. It also starts
        // the first data load through setUpGUIOption.
        addControl();
        setSupportActionBar(tbdanhsachtaixe);
        getSupportActionBar().setTitle(getString(R.string.title_activity_danh_sach_tai_xe));
        // The title is copied into the layout's own toolbar_title view, and the next line hides
        // the action bar's built-in title so it does not appear twice.
        toolbar_title.setText(tbdanhsachtaixe.getTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        /*
         * Them su kien
         */
        addEvent();
    }

    private void addControl() {
        tbdanhsachtaixe = (Toolbar) findViewById(R.id.tbdanhsachtaixe);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        llCompanyname = findViewById(R.id.llCompanyname);
        llGroupCarName = findViewById(R.id.llGroupCarName);

        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtGroupCarName = findViewById(R.id.txtGroupCarName);

        // Looks up the list, notice and form views the screen uses.
        recyclerTaiXe = findViewById(R.id.recyclerTaiXe);
        recyclerTaiXe.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        ll_error = findViewById(R.id.ll_error);
        tvNotify = findViewById(R.id.tvNotify);
        btnReload = findViewById(R.id.btnReload);
        imgCreate = findViewById(R.id.imgCreate);
        imgCloseCreate = findViewById(R.id.imgCloseCreate);
        imgSave = findViewById(R.id.imgSave);
        form_ghithe_close_view = findViewById(R.id.form_ghithe_close_view);
        formInputTenTX = findViewById(R.id.formInputTenTX);
        formInputGplx = findViewById(R.id.formInputGplx);
        formInputSdt = findViewById(R.id.formInputSdt);
        formInputMnv = findViewById(R.id.formInputMnv);
        formInputNgayCap = findViewById(R.id.formInputNgayCap);
        formInputHetHan = findViewById(R.id.formInputHetHan);
        formInputName = findViewById(R.id.formInputName);
        tvClose = findViewById(R.id.tvClose);
        tvApply = findViewById(R.id.tvApply);
        layout_form_input = findViewById(R.id.layout_form_input);
        layout_form_ghithe = findViewById(R.id.layout_form_ghithe);
        tvChoseCar = findViewById(R.id.tvChoseCar);
        // Called last, because it fills txtCompanyName and txtGroupCarName and starts requests
        // whose callbacks use the views looked up above.
        setUpGUIOption();
    }

    /**
     * Static variant that hides the soft keyboard using the window token of whichever view
     * currently has focus in the given activity.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Parses strict yyyy-MM-dd text with the default locale. A value such as "2020-01-05" gives a
     * Date. Text that does not match the pattern is caught, its stack trace is printed, and null
     * is returned, so callers must handle null.
     */
    public static Date convertStringToDate(String str) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Checks the form fields in a fixed order and stops at the first failure, focusing the field
     * where it can and showing a toast. The name must be 1 to 24 characters and the licence number
     * 4 to 16 characters. The phone number is checked only if it is non-empty, and then only after
     * the name and licence pass. The staff-code and date fields are never checked. Example: a name
     * of "Nam", a licence of "AB12345" (7 characters) and an empty phone number return true.
     */
    public boolean checkValidFormInput() {
        boolean b = true;
        if (formInputTenTX.getText().toString().length() > 0) {
            if (formInputTenTX.getText().toString().length() > 24) {
                formInputTenTX.requestFocus();
                b = false;
                Toast.makeText(mContext, Utils.getStringResourceById(R.string.valid_driver), Toast.LENGTH_SHORT).show();
            } else if (formInputGplx.getText().toString().length() < 4 || formInputGplx.getText().toString().length() > 16) {
                b = false;
                formInputGplx.requestFocus();
                if (formInputGplx.getText().toString().length() == 0) {
                    Toast.makeText(mContext, Utils.getStringResourceById(R.string.valid_gplx), Toast.LENGTH_SHORT).show();
                } else if (formInputGplx.getText().toString().length() < 4) {
                    Toast.makeText(mContext, Utils.getStringResourceById(R.string.valid_gplx_length), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, Utils.getStringResourceById(R.string.valid_gplx_length1), Toast.LENGTH_SHORT).show();
                }
            } else {
                b = true;
                // The phone number is optional, so an empty field passes and b stays true.
                if (formInputSdt.getText().toString().length() > 0) {
                    if (!Utils.phoneValidRegex(formInputSdt.getText().toString())) {
                        b = false;
                        Toast.makeText(mContext, Utils.getStringResourceById(R.string.valid_phone_number), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            b = false;
            formInputTenTX.requestFocus();
            Toast.makeText(mContext, getString(R.string.driver_vui_long_nhap_ten_tx), Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    /**
     * Builds a fresh TaiXeInfo from the form and sends it as an add or an edit, depending on type.
     * The company id always comes from FeatureActivity1.companySelected. On success both branches
     * hide the form, reload the list and clear the fields. On failure the form keeps its contents,
     * so the user can retry.
     */
    private void createOrEditTaixe(int type) {
        TaiXeInfo taiXeInfo = new TaiXeInfo();
        taiXeInfo.setName(formInputTenTX.getText().toString());
        taiXeInfo.setGplx(formInputGplx.getText().toString());
        taiXeInfo.setMnv(formInputMnv.getText().toString());
        taiXeInfo.setPhone1(formInputSdt.getText().toString());
        // A shown value in day/month/year form is turned into year-month-day form, and a midnight
        // time part is appended, giving something like YYYY-MM-DDT00:00:00. An empty field sends
        // an empty string instead of a date.
        if (!formInputNgayCap.getText().toString().equals("")) {
            ngayCap = toIsoDate(formInputNgayCap.getText().toString());
            taiXeInfo.setCreateDateOfGplx(ngayCap + "T00:00:00");
        } else {
            taiXeInfo.setCreateDateOfGplx("");
        }
        if (!formInputHetHan.getText().toString().equals("")) {
            ngayHetHan = toIsoDate(formInputHetHan.getText().toString());
            taiXeInfo.setEndDateOfGplx(ngayHetHan + "T00:00:00");
        } else {
            taiXeInfo.setEndDateOfGplx("");
        }
        // Only an edit carries the id, so taiXeDuocChon must still hold the driver that was opened
        // for editing. An add leaves the id unset.
        if (type == PARAM_EDIT) {//cập nhật
            taiXeInfo.setId(taiXeDuocChon.getId());
        }
        taiXeInfo.setCompanyId(FeatureActivity1.companySelected.getId());
        // Hides the keyboard before the asynchronous call, so the result snackbar, which is
        // anchored to imgSave, is not covered.
        hideKeyboardFrom(mContext, layout_form_input);
        ApiMainService apiMainService = API.getAPIMainService();
        switch (type) {
            case PARAM_ADD:
                apiMainService.addTaixe(MyApp.token, taiXeInfo).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        // A null body shows nothing at all. A body whose status is not 1 shows the
                        // server's message in a toast.
                        if (response.body() != null) {
                            if (response.isSuccessful() && response.body().getStatus() == 1) {
                                layout_form_input.setVisibility(View.GONE);
                                getDanhSachTaiXe();
                                // Runs after getDanhSachTaiXe has only queued its request, so the
                                // fields are cleared before the new list arrives.
                                clearParamFormInput();
                                Snackbar snackbar = Snackbar.make(imgSave, "Thêm mới thành công", Snackbar.LENGTH_LONG);
                                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                                tv.setTextColor(mContext.getResources().getColor(R.color.green_dark));
                                snackbar.show();
                            } else {
                                Toast.makeText(mContext, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        Snackbar snackbar = Snackbar.make(imgSave, "Đã có lỗi xảy ra!", Snackbar.LENGTH_LONG);
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setTextColor(mContext.getResources().getColor(R.color.orange));
                        snackbar.show();
                    }
                });
                break;
            case PARAM_EDIT:
                apiMainService.editTaiXe(MyApp.token, taiXeInfo).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        // Unlike the add branch, any rejection here, including a null body, shows
                        // the same generic orange snackbar.
                        if (response.body() != null && response.isSuccessful() && response.body().getStatus() == 1) {
                            layout_form_input.setVisibility(View.GONE);
                            getDanhSachTaiXe();
                            clearParamFormInput();
                            Snackbar snackbar = Snackbar.make(imgSave, "Chỉnh sửa thành công", Snackbar.LENGTH_LONG);
                            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                            tv.setTextColor(mContext.getResources().getColor(R.color.green_dark));
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(imgSave, "Đã có lỗi xảy ra!", Snackbar.LENGTH_LONG);
                            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                            tv.setTextColor(mContext.getResources().getColor(R.color.orange));
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        Snackbar snackbar = Snackbar.make(imgSave, "Đã có lỗi xảy ra!", Snackbar.LENGTH_LONG);
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setTextColor(mContext.getResources().getColor(R.color.orange));
                        snackbar.show();
                    }
                });
                break;
        }
    }

    /**
     * Empties only the visible fields. addOrEdit, ngayCap, ngayHetHan and taiXeDuocChon keep their
     * values.
     */
    private void clearParamFormInput() {
        formInputTenTX.setText("");
        formInputGplx.setText("");
        formInputMnv.setText("");
        formInputSdt.setText("");
        formInputNgayCap.setText("");
        formInputHetHan.setText("");
    }

    /**
     * Converts the shown dd/MM/yyyy text to yyyy-MM-dd; for example, "05/01/2020" becomes
     * "2020-01-05". SimpleDateFormat is lenient by default, so a day 31 of February rolls over
     * into March instead of failing. Text that cannot be parsed at all is returned unchanged.
     */
    private String toIsoDate(String shown) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(shown));
        } catch (ParseException e) {
            return shown;
        }
    }

    /**
     * GroupCarId is static and outlives this activity. After a company change it is reset to
     * 0 ("all") before any list is loaded. The cached group list is reused only when its first
     * entry belongs to the selected company; otherwise the groups are fetched again.
     */
    private void setUpGUIOption() {
        // With no company selected, nothing is loaded and both labels keep their layout text.
        if (FeatureActivity1.companySelected != null) {

            if (FeatureActivity1.changeCompany) {
                GroupCarId = 0;
                FeatureActivity1.changeCompany = false;
            }

            txtCompanyName.setText(FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName());
            // -1 asks for every device of the company, not just one group's devices. This fills
            // the plate suggestions and mListDeviceStatus used by the card form.
            getDevice(FeatureActivity1.companySelected.getId(), -1);
            if (FeatureActivity1.mListCarGroup.size() > 0 &&
                    FeatureActivity1.mListCarGroup.get(0).getCompanyId() == FeatureActivity1.companySelected.getId()) {
                // Cleared first, because setUpCallData appends its entries to the static list.
                groupCarSearches.clear();
                setUpCallData(FeatureActivity1.mListCarGroup);
            } else {
                getAllGroupByCompanyId(FeatureActivity1.companySelected.getId()); // get all nhóm xe
            }

        }

    }

    /**
     * Fetches the company's car groups, then hands them to setUpCallData, which also triggers the
     * driver reload. The loading indicator is shown and dismissed under the same tag in both
     * callbacks. A failure only dismisses the indicator, so the picker is left empty and the
     * driver list is not reloaded.
     */
    public void getAllGroupByCompanyId(int companyId) {

        MyApp.getInstance().showLoading(DanhSachDriverActivity.this, "getAllGroupByCompanyId");
        // Emptied before the request, so the group picker has nothing to offer until the response
        // arrives.
        groupCarSearches.clear();
        API.getAPIMainService().getGroupByCompany(MyApp.token, companyId)
                .enqueue(new Callback<CarGroupResponse>() {
                    @Override
                    public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                        MyApp.getInstance().dismissLoading(DanhSachDriverActivity.this, "getAllGroupByCompanyId");
                        if (response.isSuccessful()) {
                            List<CarGroup> listGroup = new ArrayList<>();
                            listGroup = response.body().getGroupList();
                            // Cached on FeatureActivity1, so a later setUpGUIOption for the same
                            // company can reuse it without a request.
                            FeatureActivity1.mListCarGroup = response.body().getGroupList();
                            setUpCallData(listGroup);
                        }
                    }

                    @Override
                    public void onFailure(Call<CarGroupResponse> call, Throwable t) {
                        MyApp.getInstance().dismissLoading(DanhSachDriverActivity.this, "getAllGroupByCompanyId");
                    }
                });
    }


    /**
     * Appends the "all" entry and then one entry per group, and ends by reloading the drivers.
     * Each group entry gets its 1-based index and its group id. Example: groups A (id 7) and B (id
     * 9) give the entries (0, all, 0), (1, A, 7) and (2, B, 9).
     */
    private void setUpCallData(List<CarGroup> groups) {

        groupCarSearches.add(new GroupCarSearch(0, getString(R.string.group_all), 0));

        for (int i = 0; i < groups.size(); i++) {
            groupCarSearches.add(new GroupCarSearch(i + 1, groups.get(i).getName(), groups.get(i).getId()));
        }

        // Shows the label of the entry whose getId() equals the remembered GroupCarId. If
        // none matches, the label is left as it was.
        for (GroupCarSearch search : groupCarSearches) {
            if (search.getId() == GroupCarId) {
                txtGroupCarName.setText(search.getGroupCarName());
            }
        }

        //Get data
        getDanhSachTaiXe();

    }

    /**
     * Builds a new DriverAdapter over listTaixe after each successful driver load and attaches it
     * to the RecyclerView. The click handler opens a bottom sheet whose actions edit, delete or
     * write a card for the tapped driver.
     */
    private void setUpViewtaiXe() {

        AnimationUtils.loadAnimation(this, R.anim.slide_up);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        // The adapter keeps this same list object, so its filter changes listTaixe directly.
        driverAdapter = new DriverAdapter(this, listTaixe, new CustomTaiXeListener() {
            @Override
            public void onClick(View view, TaiXeInfo taixe, int position) {
                taiXeDuocChon = taixe;
                positionItem = position;
                // Rebinds every row so that onBindViewHolder moves the grey highlight to the new
                // positionItem.
                driverAdapter.notifyDataSetChanged();


                // A new sheet is built on every tap. Its views are looked up only after
                // setContentView, so the lookups find the item_taixe layout.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(
                        DanhSachDriverActivity.this, R.style.AppBottomSheetDialogTheme);
                bottomSheetDialog.setContentView(R.layout.item_taixe);
                bottomSheetDialog.show();

                TextView tvTenTaiXe = (TextView) bottomSheetDialog.findViewById(R.id.tvTenTaiXe);
                tvTenTaiXe.setText(taixe.getName());


                TextView tvChiTiet = (TextView) bottomSheetDialog.findViewById(R.id.tvChiTiet);
                TextView tvGhiThe = (TextView) bottomSheetDialog.findViewById(R.id.tvGhiThe);
                TextView tvEdit = (TextView) bottomSheetDialog.findViewById(R.id.tvEdit);
                TextView tvDelete = (TextView) bottomSheetDialog.findViewById(R.id.tvDelete);
                TextView tvClose = (TextView) bottomSheetDialog.findViewById(R.id.tvClose);

                // Fills the form from the stored driver and switches it into edit mode. The stored
                // ngayCap and ngayHetHan keep the yyyy-MM-dd parts for the next save.
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        formInputTenTX.setText(taiXeDuocChon.getName());
                        formInputGplx.setText(taiXeDuocChon.getGplx());
                        formInputMnv.setText(taiXeDuocChon.getMnv());
                        formInputSdt.setText(taiXeDuocChon.getPhone1());

                        // Expects both dates as yyyy-MM-ddT... with three dash parts.
                        // "2021-03-15T00:00:00" keeps "2021-03-15" for the request and shows
                        // "15/03/2021". An empty or missing value leaves the field blank; any other
                        // value with fewer than three parts throws ArrayIndexOutOfBoundsException at
                        // index 2.
                        String ngayCap1 = taiXeDuocChon.getCreateDateOfGplx() == null ? "" : taiXeDuocChon.getCreateDateOfGplx().split("T")[0];
                        ngayCap = ngayCap1;
                        formInputNgayCap.setText(ngayCap1.isEmpty() ? "" : ngayCap1.split("-")[2] + "/" + ngayCap1.split("-")[1] + "/" + ngayCap1.split("-")[0]);

                        String ngayCap2 = taiXeDuocChon.getEndDateOfGplx() == null ? "" : taiXeDuocChon.getEndDateOfGplx().split("T")[0];
                        ngayHetHan = ngayCap2;
                        formInputHetHan.setText(ngayCap2.isEmpty() ? "" : ngayCap2.split("-")[2] + "/" + ngayCap2.split("-")[1] + "/" + ngayCap2.split("-")[0]);
                        // Shows the form with the slide_down animation; the close button later
                        // hides it with slide_up.
                        layout_form_input.setVisibility(View.VISIBLE);
                        layout_form_input.startAnimation(animation1);
                        addOrEdit = PARAM_EDIT;
                        formInputName.setText(R.string.ds_tx_title_update_driver);
                        bottomSheetDialog.dismiss();
                    }
                });

                // Deleting needs a confirmation. The confirm button deletes by the stored driver's
                // id and closes the sheet; the negative button only dismisses the alert and leaves
                // the sheet open.
                tvDelete.setOnClickListener(v -> {

                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setTitle(R.string.driver_title_xoa_tai);
                    alert.setMessage(getString(R.string.driver_msg_xoa_tai) + " " + taiXeDuocChon.getName());
                    // The alert cannot be dismissed by back or an outside tap; one of its two
                    // buttons has to be pressed.
                    alert.setCancelable(false);
                    alert.setPositiveButton(getString(R.string.driver_btn_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            xoaTaiXe(taiXeDuocChon.getId());
                            bottomSheetDialog.dismiss();
                        }
                    });
                    alert.setNegativeButton(getString(R.string.status_false), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alert.show();
                });
                // Also empties the plate field of the card form before closing the sheet.
                tvClose.setOnClickListener(v -> {
                    tvChoseCar.setText("");
                    bottomSheetDialog.dismiss();
                });

                // Opens the card form. A new suggestion adapter is attached over the static plate
                // list, whose contents come from the latest getDevice call.
                tvGhiThe.setOnClickListener(v -> {

                    if (taiXeDuocChon != null) {
                        autoSuggestAdapter = new AutoSuggestAdapter(mContext, android.R.layout.simple_dropdown_item_1line, mListBienSo);
                        autoSuggestAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        tvChoseCar.setAdapter(autoSuggestAdapter);

                        // Opens the suggestion list on any touch. Returning false lets the view's
                        // normal touch handling (focus, cursor) carry on.
                        tvChoseCar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                try {
                                    tvChoseCar.showDropDown();
                                } catch (Exception e) {
                                    Log.e("Exception", " " + e.toString());
                                }
                                return false;
                            }
                        });
                        // When a suggestion is selected, the keyboard is hidden three ways: by the
                        // view's application window token, by its window token, and by the
                        // activity's focused view.
                        tvChoseCar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                hideKeyboard(tvChoseCar);
                                hideKeyboardFrom(DanhSachDriverActivity.this, tvChoseCar);
                                hideKeyboard(DanhSachDriverActivity.this);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }

                        });
                        layout_form_ghithe.setVisibility(View.VISIBLE);
                        layout_form_ghithe.startAnimation(animation1);
                        bottomSheetDialog.dismiss();
                    } else {
                        Toast.makeText(DanhSachDriverActivity.this, getString(R.string.driver_vui_long_chon_tx_can_ghi_the), Toast.LENGTH_SHORT).show();
                    }

                });

            }
        });
        recyclerTaiXe.setAdapter(driverAdapter);

    }

    /**
     * Deletes the driver with this id under the selected company. A success reloads the list.
     */
    private void xoaTaiXe(int id) {
        API.getAPIMainService().xoaTaiXe(MyApp.token, FeatureActivity1.companySelected.getId(), id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // On success the deleted driver is no longer selected or highlighted. Only an
                // unknown-host failure shows the lost-connection dialog; any other failure shows
                // an error message.
                if (response.isSuccessful() && response.body().getStatus() == 1) {
                    getDanhSachTaiXe();
                    taiXeDuocChon = null;
                    positionItem = -1;
                    Snackbar snackbar = Snackbar.make(imgSave, "Xóa tài xế thành công.", Snackbar.LENGTH_LONG);
                    TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(mContext.getResources().getColor(R.color.green_dark));
                    snackbar.show();
                } else {
                    Snackbar snackbar = Snackbar.make(imgSave, "Đã có lỗi xảy ra!", Snackbar.LENGTH_LONG);
                    TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(mContext.getResources().getColor(R.color.orange));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                } else {
                    Snackbar snackbar = Snackbar.make(imgSave, "Đã có lỗi xảy ra!", Snackbar.LENGTH_LONG);
                    TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(mContext.getResources().getColor(R.color.orange));
                    snackbar.show();
                }
            }
        });
    }

    /*
     * lay tat ca xe theo cong ty hoac nhom xe
     */
    public void getDevice(int idCompany, int idNhomXe) {
        // Cleared before the request, so the suggestions stay empty until the response is in.
        // idNhomXe -1 uses the company-wide endpoint and any other value uses the group endpoint.
        mListBienSo.clear();
        MyApp.getInstance().showLoading(DanhSachDriverActivity.this, "getDevice");
        Call<DeviceResponse> call = API.getAPIMainService().getDeviceByCompany(MyApp.token, idCompany);
        if (idNhomXe != -1) {
            // Only the call that is finally enqueued sends a request, so the company-wide call
            // built above is dropped without being sent.
            call = API.getAPIMainService().getDeviceByGroup(MyApp.token, idCompany, idNhomXe);
        }

        call.enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                MyApp.getInstance().dismissLoading(DanhSachDriverActivity.this, "getDevice");
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {


                    // Stores the device objects for the serial lookup, and appends their plates
                    // (through Device.toListBs) to the suggestion list.
                    mListDeviceStatus = response.body().getDeviceList();
                    mListBienSo.addAll(Device.toListBs(response.body().getDeviceList()));
                }
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                MyApp.getInstance().dismissLoading(DanhSachDriverActivity.this, "getDevice");
            }
        });
    }

    /**
     * Marks the activity as visible, then asks MyApp to check the session token.
     */
    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        MyApp.getInstance().checkToken();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * After this, failed or empty driver loads no longer show the notice.
     */
    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Clears the static adapter reference when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        autoSuggestAdapter = null;
    }

    /**
     * Asks the login service whether the token is still valid. A status other than 1 finishes this
     * activity, but only while it is started. Failures are only logged.
     */
    private void checkToken() {
        API.getAPILoginService().checktoken(MyApp.token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() != 1) {
                        //Token het hieu luc
                        if (active) {
                            finish();
                        }
                    }
                    Log.d("RUNTIME", "Check token: " + response.body().getStatus() + "/" + response.body().getDesription());
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.d("Feature1", "check token: " + t.getMessage());
            }
        });
    }

    /**
     * Wires every button and picker. slide_down plays when a form is shown and slide_up when one
     * is hidden.
     */
    private void addEvent() {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.slide_down);


        llCompanyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come within one second of the previous accepted tap on either
                // picker, so one tap cannot open two dialogs.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Rebuilt on every open from FeatureActivity1.mListCompany, so a changed company
                // list is picked up.
                companySearches.clear();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(DanhSachDriverActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogs = inflater.inflate(R.layout.custom_company_dialog, null);
                EditText edtSearch = dialogs.findViewById(R.id.edtSearch);
                RecyclerView lvOption = dialogs.findViewById(R.id.lvOption);
                LinearLayoutManagerWithSmoothScroller lln = new LinearLayoutManagerWithSmoothScroller(MyApp.getContext(), 0.1f);
                lvOption.setLayoutManager(lln);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(lvOption.getContext(), lln.getOrientation());
                lvOption.addItemDecoration(dividerItemDecoration);
                ImageView imgCloseDialog = dialogs.findViewById(R.id.imgCloseDialog);
                alertDialog.setView(dialogs);
                // Cancelling the dialog clears the search text, which also resets the adapter's
                // filter through the watcher.
                alertDialog.setOnCancelListener(dialog -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                });
                // Each entry gets its index in mListCompany, an "id-name" label and the company
                // id. Example: index 2 with id 15 and name X gives (2, "15-X", 15).
                if (FeatureActivity1.mListCompany != null) {
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                        companySearches.add(new CompanySearch(i, FeatureActivity1.mListCompany.get(i).getId() + "-" + FeatureActivity1.mListCompany.get(i).getName(), FeatureActivity1.mListCompany.get(i).getId()));
                    }
                }
                // Records the list index of the selected company in
                // FeatureActivity1.CompanyPosition.
                if (FeatureActivity1.companySelected != null) {
                    for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {

                        if (FeatureActivity1.companySelected.getId() == FeatureActivity1.mListCompany.get(i).getId()) {
                            FeatureActivity1.CompanyPosition = i;
                        }
                    }
                }

                companyAdapter = new RecyclerCompanyApdapter(DanhSachDriverActivity.this, companySearches);
                lvOption.setAdapter(companyAdapter);
                AlertDialog dialog = alertDialog.create();
                // A transparent window background, so only the custom layout's own background
                // shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                imgCloseDialog.setOnClickListener(view -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                    dialog.dismiss();
                });
                // Uses the entry's getCompanyPosition() as an index into mListCompany to find the
                // chosen company. It then stores that company, saves it in SharedPrefs under
                // "company_selected" and resets the group and driver selection.
                companyAdapter.setOnItemClickListener(new CompanyClickListener() {
                    @Override
                    public void onClick(View view, CompanySearch companySearch, int position) {
                        FeatureActivity1.CompanyPosition = companySearch.getCompanyPosition();
                        FeatureActivity1.companySelected = FeatureActivity1.mListCompany.get(FeatureActivity1.CompanyPosition);
                        SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                        txtCompanyName.setText(FeatureActivity1.companySelected.getId() + "-" + FeatureActivity1.companySelected.getName());
                        // Tells the next setUpGUIOption, on this or another screen, that the
                        // company changed, so it resets the group id and clears the flag.
                        FeatureActivity1.changeCompany = true;
                        GroupCarId = 0;
                        positionItem = -1;
                        taiXeDuocChon = null;
                        // The group request ends in setUpCallData, which reloads the drivers. The
                        // device request refreshes the plate suggestions for the new company.
                        getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                        getDevice(FeatureActivity1.companySelected.getId(), -1);
                        hideKeyboard(edtSearch);
                        dialog.dismiss();
                        tvChoseCar.setText("");
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        hideKeyboard(edtSearch);
                    }
                });
                // Each text change filters the company adapter by the typed text.
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                        if (companyAdapter != null)
                            companyAdapter.getFilter().filter(text);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });


        // Opens the group picker over the static groupCarSearches list, with a search box that
        // filters the adapter.
        llGroupCarName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(DanhSachDriverActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.custom_groupcar_dialog, null);
                EditText edtSearch = dialogView.findViewById(R.id.edtSearch);
                ListView lvOption = dialogView.findViewById(R.id.lvOption);
                ImageView imgCloseDialog = dialogView.findViewById(R.id.imgCloseDialog);

                alertDialog.setView(dialogView);
                alertDialog.setOnCancelListener(dialog -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                });
                groupCarAdapter = new GroupCarAdapter(DanhSachDriverActivity.this, groupCarSearches);
                lvOption.setAdapter(groupCarAdapter);
                AlertDialog dialog = alertDialog.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dialog is shown only when at least one real group follows the "all" entry.
                // Otherwise the tap does nothing visible.
                if (groupCarSearches.size() > 1) {
                    dialog.show();
                }
                imgCloseDialog.setOnClickListener(v1 -> {
                    edtSearch.setText("");
                    edtSearch.clearFocus();
                    hideKeyboard(edtSearch);
                    dialog.dismiss();
                });
                // Reads the tapped entry from the adapter, so the right entry is used even while
                // the list is filtered. It stores that entry's id as GroupCarId.
                lvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        GroupCarSearch groupCarSearch = (GroupCarSearch) groupCarAdapter.getItem(position);
                        GroupCarId = groupCarSearch.getId();
                        txtGroupCarName.setText(groupCarSearch.getGroupCarName());
                        edtSearch.setText("");
                        edtSearch.clearFocus();
                        tvChoseCar.setText("");
                        hideKeyboard(edtSearch);
                        positionItem = -1;
                        taiXeDuocChon = null;
                        // Reloads the full driver list; getDanhSachTaiXe applies the group filter
                        // on the device.
                        getDanhSachTaiXe();
                        dialog.dismiss();
                    }
                });
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                        if (groupCarAdapter != null)
                            groupCarAdapter.getFilter().filter(text);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });


        // Retries the driver load shown behind the error notice.
        btnReload.setOnClickListener(v -> {
            getDanhSachTaiXe();
        });

        // Opens an empty form in add mode with the add title.
        imgCreate.setOnClickListener(v -> {
            layout_form_input.setVisibility(View.VISIBLE);
            layout_form_input.startAnimation(animation1);
            addOrEdit = PARAM_ADD;
            clearParamFormInput();
            formInputName.setText(R.string.ds_tx_title_add_new_driver);
        });

        // Hides the form without clearing it, so reopening it in edit mode overwrites the fields,
        // while reopening it in add mode clears them.
        imgCloseCreate.setOnClickListener(v -> {
            layout_form_input.setVisibility(View.GONE);
            layout_form_input.startAnimation(animation);
            hideKeyboard(layout_form_input);
        });

        // Closes the card form, empties the plate text and hides the keyboard.
        form_ghithe_close_view.setOnClickListener(v -> {

            tvChoseCar.setText("");
            layout_form_ghithe.setVisibility(View.GONE);
            layout_form_ghithe.startAnimation(animation);
            hideKeyboard(tvChoseCar);
            hideKeyboardFrom(this, tvChoseCar);
            hideKeyboard(this);
        });

        // Validates first. Then addOrEdit picks the request; its initial 0 matches neither case.
        imgSave.setOnClickListener(view -> {
            if (checkValidFormInput()) {
                switch (addOrEdit) {
                    case PARAM_EDIT:
                        createOrEditTaixe(PARAM_EDIT);
                        break;
                    case PARAM_ADD:
                        createOrEditTaixe(PARAM_ADD);
                        break;
                }
            }
        });

        tvClose.setOnClickListener(view -> {
            layout_form_ghithe.setVisibility(View.GONE);
            layout_form_ghithe.startAnimation(animation);
            tvChoseCar.setText("");
            hideKeyboard(tvChoseCar);
            hideKeyboardFrom(this, tvChoseCar);
            hideKeyboard(this);
        });
        // Writes the card only when the typed plate matches a device in mListDeviceStatus, using
        // that device's serial. The form is hidden whenever some text was entered, even if no
        // device matched.
        tvApply.setOnClickListener(view -> {
            if (tvChoseCar != null && tvChoseCar.getText().toString().length() > 0) {
                if (Utils.getDeviceByBS(mListDeviceStatus, tvChoseCar.getText().toString()) != null) {
                    ghiTheRFID(Utils.getDeviceByBS(mListDeviceStatus, tvChoseCar.getText().toString()).getSerial());
                }
                layout_form_ghithe.setVisibility(View.GONE);
            }
            hideKeyboard(tvChoseCar);
            hideKeyboardFrom(this, tvChoseCar);
            hideKeyboard(this);

        });
    }

    /**
     * Sends the selected driver's id, name, licence and phone as a one-driver list inside an
     * LSetupModel. Needs taiXeDuocChon to be set.
     */
    private void ghiTheRFID(String serial) {

        final LSetupModel lSetupModel = new LSetupModel();
        // Tạo tài xế
        List<TaiXeInfo> taiXeInfos = new ArrayList<>(); // ghi từ 1 thẻ
        TaiXeInfo taiXeInfo = new TaiXeInfo(taiXeDuocChon.getId(), taiXeDuocChon.getName(), taiXeDuocChon.getGplx(),
                taiXeDuocChon.getPhone1());
        taiXeInfos.add(taiXeInfo);
        lSetupModel.setDrivers(taiXeInfos);
        GhiTheInfoRequest ghiTheInfoRequest = new GhiTheInfoRequest();
        ghiTheInfoRequest.setLSetup(lSetupModel);

        // The company id and the device serial pick the target device; the request body carries
        // the driver data.
        API.getAPIMainService().ghiThe(MyApp.token, FeatureActivity1.companySelected.getId(), serial, ghiTheInfoRequest)
                .enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() != null) {
                            if (response.isSuccessful() && response.body().getStatus() == 1) {

                                Snackbar snackbar = Snackbar.make(imgSave, getString(R.string.driver_ghi_the_thanh_cong), Snackbar.LENGTH_LONG);
                                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                                tv.setTextColor(mContext.getResources().getColor(R.color.green_dark));
                                snackbar.show();
                                tvChoseCar.setText("");
                                // Reloads the list, so the driver's plate column shows what the
                                // server now returns.
                                getDanhSachTaiXe(); // refresh lại dữ liệu sau khi ghi thẻ
                            } else {
                                Snackbar snackbar = Snackbar.make(imgSave, getString(R.string.driver_ghi_the_that_bai), Snackbar.LENGTH_LONG);
                                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                                tv.setTextColor(mContext.getResources().getColor(R.color.orange));
                                snackbar.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        Snackbar snackbar = Snackbar.make(imgSave, getString(R.string.driver_ghi_the_that_bai), Snackbar.LENGTH_LONG);
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setTextColor(mContext.getResources().getColor(R.color.orange));
                        snackbar.show();
                    }
                });
    }

    /**
     * Hides the keyboard for the given view's window, but only when the input method manager
     * reports that it is active.
     */
    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes the screen; finish is also called explicitly after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * The toolbar's up arrow behaves the same as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Uses the application window token of the view, so it works even when the view itself is not
     * focused.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }


    /**
     * Reloads the driver list for the selected company and rebuilds the adapter around the result.
     * A GroupCarId of 0 keeps every driver; any other value keeps only drivers whose
     * getGroupId() equals it. The empty-list notice is shown only while the activity is started
     * (active).
     */
    private void getDanhSachTaiXe() {
        // Emptied at once; a successful response then replaces it with a new list, and a new
        // adapter is built over that list.
        listTaixe.clear();
        MyApp.getInstance().showLoading(DanhSachDriverActivity.this, "getDanhSachTaiXe");
        API.getAPIMainService().getDanhSachTaiXe(MyApp.token, FeatureActivity1.companySelected.getId())
                .enqueue(new Callback<DriversListResponse>() {
                    @Override
                    public void onResponse(Call<DriversListResponse> call, Response<DriversListResponse> response) {
                        MyApp.getInstance().dismissLoading(DanhSachDriverActivity.this, "getDanhSachTaiXe");
                        if (response.body() != null) {
                            if (response.isSuccessful() && response.body().getStatus() == 1) {
                                // A new list object, so an earlier adapter's list and its filter
                                // snapshot are left untouched.
                                listTaixe = new ArrayList<>();
                                // Example: with GroupCarId 7 and drivers whose group ids are 7, 9
                                // and 7, two drivers are kept.
                                if (GroupCarId == 0) {
                                    listTaixe.addAll(response.body().getDriverList());
                                } else {
                                    for (int i = 0; i < response.body().getDriverList().size(); i++) {
                                        if (response.body().getDriverList().get(i).getGroupId()
                                                == GroupCarId) {
                                            listTaixe.add(response.body().getDriverList().get(i));
                                        }
                                    }
                                }
                                if (listTaixe.size() > 0) {
                                    ll_error.setVisibility(View.GONE);
                                } else {
                                    if (active) {
                                        ll_error.setVisibility(View.VISIBLE);
                                        tvNotify.setText(getString(R.string.driver_taixe_not_found));
                                    }
                                }
                                setUpViewtaiXe();
                            } else if (response.code() == 401) {
                                showDialogLostConnect();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DriversListResponse> call, Throwable t) {
                        MyApp.getInstance().dismissLoading(DanhSachDriverActivity.this, "getDanhSachTaiXe");
                        // An unknown-host error shows the lost-connection dialog. Other errors
                        // show the reload notice, but only while the activity is started.
                        if (t instanceof UnknownHostException) {
                            showDialogLostConnect();
                        } else if (active) {
                            ll_error.setVisibility(View.VISIBLE);
                            tvNotify.setText(getString(R.string.map_taidulieu));
                        }
                    }
                });
    }

    /**
     * Shows drivers as rows, highlights the row at positionItem and passes taps to the listener.
     * It can filter by name: listfull holds the full set, and taiXeInfos is the list being shown.
     */
    public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.RecyclerViewHolder> implements Filterable {
        private Context context;
        private List<TaiXeInfo> taiXeInfos;
        private List<TaiXeInfo> listfull;
        private CustomTaiXeListener customTaiXeListener;

        public DriverAdapter(Context context, List<TaiXeInfo> taiXeInfos, CustomTaiXeListener customTaiXeListener) {
            this.context = context;
            this.taiXeInfos = taiXeInfos;
            // A copy made at construction time. The filter always starts from this snapshot, so
            // earlier filtering never shrinks it.
            this.listfull = new ArrayList<>(taiXeInfos);
            this.customTaiXeListener = customTaiXeListener;
        }

        /**
         * Replaces both lists but does not notify the RecyclerView, so the caller has to trigger
         * the redraw.
         */
        public void updateData(List<TaiXeInfo> taiXeInfos) {
            this.taiXeInfos = taiXeInfos;
            this.listfull = new ArrayList<>(taiXeInfos);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.driversinfo_row, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {

            final TaiXeInfo taiXeInfo = taiXeInfos.get(position);

            holder.di_name.setText(taiXeInfo.getName());
            holder.di_gplx.setText(taiXeInfo.getGplx());
            holder.di_ma_nv.setText(taiXeInfo.getMnv());
            holder.di_so_dt.setText(taiXeInfo.getPhone1());
            holder.di_bienso.setText(taiXeInfo.getBs());

            // Only the row whose position equals positionItem is grey; every other row is reset to
            // transparent, because views are reused.
            if (positionItem == position) {
                holder.backgroundClick.setBackgroundColor(context.getResources().getColor(R.color.gray_mo));
            } else {
                holder.backgroundClick.setBackgroundColor(Color.TRANSPARENT);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customTaiXeListener != null) {
                        // Passes the position that was captured when the row was bound. The click
                        // handler stores it as positionItem.
                        customTaiXeListener.onClick(v, taiXeInfo, position);
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return taiXeInfos.size();
        }


        public class RecyclerViewHolder extends RecyclerView.ViewHolder {

            private TextView di_name;
            private TextView di_gplx;
            private TextView di_ma_nv;
            private TextView di_so_dt;
            private TextView di_bienso;
            private LinearLayout backgroundClick;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                di_name = (TextView) itemView.findViewById(R.id.di_name);
                di_gplx = (TextView) itemView.findViewById(R.id.di_gplx);
                di_ma_nv = (TextView) itemView.findViewById(R.id.di_ma_nv);
                di_so_dt = (TextView) itemView.findViewById(R.id.di_so_dt);
                di_bienso = (TextView) itemView.findViewById(R.id.di_bienso);
                backgroundClick = (LinearLayout) itemView.findViewById(R.id.backgroundClick);
            }
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<TaiXeInfo> filteredList = new ArrayList<>();

                // An empty constraint restores the full snapshot. Otherwise the match is a
                // lowercase, trimmed substring test on the name; for example, "an" matches "Tran
                // An".
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(listfull);
                } else {
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    for (TaiXeInfo laix : listfull) {
                        if (laix.getName().toLowerCase().contains(filterPattern)) {
                            filteredList.add(laix);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clears and refills the shown list in place. When the adapter was built over
                // listTaixe, the activity's list changes with it.
                taiXeInfos.clear();
                taiXeInfos.addAll((ArrayList) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
