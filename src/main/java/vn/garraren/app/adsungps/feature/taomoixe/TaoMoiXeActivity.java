/*
 * Registers a vehicle with a tracking device, either as a new standalone account or by adding the
 * device to an existing account. Setup loads the companies (cached in
 * FeatureActivity1.mListCompany), the chosen company's device serials, the transport-department
 * and business-type pickers from a bundled JSON asset, and then the accounts followed by the
 * vehicle types. Pressing the confirm button checks the fields locally, then chains three server
 * calls: a plate lookup, a duplicate check on plate and vehicle code, and finally account creation
 * or update. Each network task reports back through a callback, and the next step starts only from
 * inside the previous step's success branch.
 */
package vn.garraren.app.adsungps.feature.taomoixe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.toptoche.searchablespinnerlibrary.SearchableListDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.model.LoaiHinhKinhDoanh;
import vn.garraren.app.adsungps.model.SGTVTvaLHKDJson;
import vn.garraren.app.adsungps.model.SoGTVT;
import vn.garraren.app.adsungps.network.AsyncTask.CheckDoublicateIdBs;
import vn.garraren.app.adsungps.network.AsyncTask.CheckDoublicateIdBsCallback;
import vn.garraren.app.adsungps.network.AsyncTask.CreateUser;
import vn.garraren.app.adsungps.network.AsyncTask.CreateUserCallback;
import vn.garraren.app.adsungps.network.AsyncTask.GetAllCompany;
import vn.garraren.app.adsungps.network.AsyncTask.GetAllCompanyCallBack;
import vn.garraren.app.adsungps.network.AsyncTask.GetAllLoaiXe;
import vn.garraren.app.adsungps.network.AsyncTask.GetAllLoaiXeCallback;
import vn.garraren.app.adsungps.network.AsyncTask.GetAllUser;
import vn.garraren.app.adsungps.network.AsyncTask.GetAllUserCallback;
import vn.garraren.app.adsungps.network.AsyncTask.GetDeviceStateStart;
import vn.garraren.app.adsungps.network.AsyncTask.GetDeviceStateStartCallback;
import vn.garraren.app.adsungps.network.AsyncTask.SearchDeviceLambda;
import vn.garraren.app.adsungps.network.AsyncTask.SearchDeviceLambdaCallback;
import vn.garraren.app.adsungps.network.AsyncTask.UpdateUser;
import vn.garraren.app.adsungps.network.AsyncTask.UpdateUserCallback;
import vn.garraren.app.adsungps.network.model.AccountTranfer;
import vn.garraren.app.adsungps.network.model.AccountTranferResponse;
import vn.garraren.app.adsungps.network.model.BsSerial;
import vn.garraren.app.adsungps.network.model.BsSerialResponse;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.CompanyInfoResponse;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranferResponse;
import vn.garraren.app.adsungps.network.model.DeviceModel;
import vn.garraren.app.adsungps.network.model.DeviceModelResponse;
import vn.garraren.app.adsungps.network.model.GeneralResponse;
import vn.garraren.app.adsungps.util.AutoSuggestAdapter;

/**
 * Holds the form's widgets and the current picker choices as fields, because the asynchronous
 * callbacks run after the method that started them has returned and must read these values later.
 */
public class TaoMoiXeActivity extends BaseActivity {

    private Spinner spSoGTVT, spLoaiHinhKD, spLoaiXe, spChonDoi, spChonCongTy, spTaiKhoan, spCongTyChuyenThietBi;
    private ArrayAdapter<String> spinnerArrayAdapter, spinnerLHKDAdapter, spinnerSoGTVTAdapter, spinnerGroupAdapter, spinnerLoaiXeAdapter, spinnerTaiKhoanAdapter, spinnerCongTyChuyenThietBiAdapter;
    private SearchableSpinner ssChonLoaiXe;
    private AutoCompleteTextView atTimxe;
    private AutoSuggestAdapter atTimxeAdapter2;
    /**
     * mBienSo, mSoHieuXe and mSoDTChuXe are copied from the text fields on each confirm press, and
     * mBienSo is the only one that is upper-cased and trimmed; the other Selected fields are
     * written by the spinner listeners.
     */
    private String mSoHieuXe, mSerialSelected, mBienSo, mLoaiXeSelected, mSoDTChuXe, mSoGTVTSelected;
    private LoaiHinhKinhDoanh mLoaiHinhKDSelected;
    private CarGroup mDoiNhanThietBi;
    private CompanyInfo mCongTyNhanThietBi, mCongTyChuyenSelected;
    private boolean isLoading = false;
    EditText etBsTaoXe, etSoHieuTaoXe;
    Spinner spSerialTaoXe;
    SearchableSpinner ssSerialTaoXe;
    Button btXacNhan;
    private EditText etSoDTChuXe, etNote;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    View viewChonTaiKhoan;
    /**
     * Mirrors the radio group so that validation and the duplicate-check callback can tell which
     * save path to take, without querying the view again.
     */
    int radioSelected = TAO_TAI_KHOAN_LE;
    /**
     * Recomputed from true on every confirm press; any failed check clears it, and it gates the
     * start of the server chain.
     */
    boolean valid = false;
    Context mContext;
    /**
     * Values stored in radioSelected: 0 creates a new account for the vehicle, 1 appends the
     * serial to the account chosen in spTaiKhoan.
     */
    public static final int TAO_TAI_KHOAN_LE = 0, THEM_XE_VAO_TAI_KHOAN = 1;
    /**
     * Reused across calls: setUpCongTyChuyenDeviceGUI clears it before refilling, so its positions
     * stay aligned with FeatureActivity1.mListCompany.
     */
    List<String> listCompanyName = new ArrayList<String>();
    List<String> listGroup = new ArrayList<>();
    private String newUser;
    /**
     * createUser replaces this starting value with generatePassword() before the request is sent,
     * and showDialogTaoUserThanhCong empties it once it has been displayed.
     */
    String newPass = "12345";
    /**
     * Static, so the choice belongs to the class rather than to one screen instance; validation
     * requires it to be non-null when adding a vehicle to an existing account.
     */
    private static AccountTranfer mTaiKhoanSelected;
    private Dialog loadingDialog;
    /**
     * A single shared SecureRandom feeds every generated password.
     */
    private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();
    private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    /**
     * Stands in as the only entry of the serial picker when a company has no devices or the
     * request fails; the confirm handler rejects a selection equal to it.
     */
    private static final String SERIAL_KHONG_TIM_THAY = "Không tìm thấy ";

    /**
     * Builds 8 characters, each picked by nextInt(56) from PASSWORD_CHARS; for example, index 0
     * gives 'A' and index 55 gives '9'.
     */
    private String generatePassword() {
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            sb.append(PASSWORD_CHARS.charAt(PASSWORD_RANDOM.nextInt(PASSWORD_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Result codes passed to showDialog_TrangThaiKetQua: any value other than SUCCESS shows the
     * failure icon.
     */
    public int SUCCESS = 1, FAILURE = 0;

    /**
     * Creates the modal spinner dialog once; it cannot be cancelled by the user, so each network
     * callback dismisses it on its own path.
     */
    private void setUpLoadingDialog() {
        loadingDialog = new Dialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.dialog_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved locale before the layout is inflated, so the inflated strings use it.
        LanguageUtils.loadLocale();
        setContentView(R.layout.activity_tao_moi_xe);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mContext = this;
        // The loading dialog must exist before initView starts the requests, because their
        // callbacks call dismiss on it.
        setUpLoadingDialog();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the help menu; its about item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        // The about item opens HelpActivity, the toolbar's up arrow closes this screen, and every
        // other item goes to the base class; the handled cases return true.
        switch (aItem.getItemId()) {
            case R.id.action_about:
                Intent mIntent = new Intent(this.getBaseContext(), HelpActivity.class);
                startActivity(mIntent);
                break;
            case android.R.id.home:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(aItem);
        }
        return true;
    }

    /**
     * Binds the views, wires the mode radio group and the confirm button, then starts the loaders
     * whose callbacks fill the pickers in this order: companies, then serials; accounts, then
     * vehicle types.
     */
    private void initView() {
        etNote = findViewById(R.id.et_note_taoxe);

        viewChonTaiKhoan = findViewById(R.id.view_chon_taikhoan);
        // Hidden at start because the default mode, creating a standalone account, needs no
        // account picker.
        viewChonTaiKhoan.setVisibility(View.GONE);
        radioGroup = (RadioGroup) findViewById(R.id.rdi_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rdi_taotaikhoan:
                        radioSelected = TAO_TAI_KHOAN_LE;
                        viewChonTaiKhoan.setVisibility(View.GONE);
                        break;
                    case R.id.rdi_themxevaotaikhoan:
                        radioSelected = THEM_XE_VAO_TAI_KHOAN;
                        viewChonTaiKhoan.setVisibility(View.VISIBLE);
                        break;
                    default:
                        radioSelected = TAO_TAI_KHOAN_LE;
                        break;
                }
            }
        });
        spSerialTaoXe = (Spinner) findViewById(R.id.sp_serial_taoxe);
        etBsTaoXe = (EditText) findViewById(R.id.et_bs_taoxe);
        etSoHieuTaoXe = (EditText) findViewById(R.id.et_sohieuxe_taoxe);
        etSoDTChuXe = (EditText) findViewById(R.id.et_sodt_chuxe_taoxe);
        btXacNhan = (Button) findViewById(R.id.btXacNhan);
        btXacNhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured before validation so the later callbacks work on the values present
                // when the button was pressed, even if the fields are edited afterwards.
                mBienSo = etBsTaoXe.getText().toString().toUpperCase().trim();
                mSoHieuXe = etSoHieuTaoXe.getText().toString();
                mSoDTChuXe = etSoDTChuXe.getText().toString();

                valid = true;

                // The checks are nested, so only the first failing field gets focus and an error;
                // for example, an empty plate hides any problem in the phone field until the plate
                // is filled in.
                if (etBsTaoXe.getText().toString().equals("") || etBsTaoXe.getText().toString().length() < 1) {
                    etBsTaoXe.requestFocus();
                    etBsTaoXe.setError(Html.fromHtml("<font color='white'>Vui lòng nhập biển số xe</font>"));
                    valid = false;
                } else {
                    if (etSoHieuTaoXe.getText().toString().equals("") || etSoHieuTaoXe.getText().toString().length() < 1) {
                        etSoHieuTaoXe.requestFocus();
                        etSoHieuTaoXe.setError(Html.fromHtml("<font color='white'>Vui lòng nhập số hiệu xe</font>"));
                        valid = false;
                    } else {
                        // Rejects a vehicle code that contains spaces or symbols, for example
                        // "29B-1", while "29B1" passes.
                        if (!isValidWord(etSoHieuTaoXe.getText().toString())) {
                            etSoHieuTaoXe.requestFocus();
                            etSoHieuTaoXe.setError(Html.fromHtml("<font color='white'>Không được chứa khoảng trắng và ký tự đặc biệt</font>"));
                            valid = false;
                        } else {
                            if (etSoDTChuXe.getText().toString().equals("") || etSoDTChuXe.getText().toString().length() < 1) {
                                etSoDTChuXe.requestFocus();
                                etSoDTChuXe.setError(Html.fromHtml("<font color='white'>Vui lòng nhập số điện thoại</font>"));
                                valid = false;
                            } else {
                                // Runs only when the phone number is non-empty; isValidPhone
                                // defines the accepted formats.
                                if (!isValidPhone(etSoDTChuXe.getText().toString())) {
                                    etSoDTChuXe.requestFocus();
                                    etSoDTChuXe.setError(Html.fromHtml("<font color='white'>Số điện thoại không hợp lệ</font>"));
                                    valid = false;
                                }
                            }
                        }

                    }
                }
                // a device serial must be chosen from a loaded list
                if (valid && (ssSerialTaoXe == null || ssSerialTaoXe.getSelectedItem() == null
                        || SERIAL_KHONG_TIM_THAY.equals(ssSerialTaoXe.getSelectedItem().toString()))) {
                    showToastinCenter("Vui lòng chọn serial thiết bị");
                    valid = false;
                }
                // adding to an existing account needs a real account chosen
                if (valid && radioSelected == THEM_XE_VAO_TAI_KHOAN
                        && (spTaiKhoan == null || spTaiKhoan.getSelectedItemPosition() <= 0 || mTaiKhoanSelected == null)) {
                    showToastinCenter("Vui lòng chọn tài khoản");
                    valid = false;
                }
                // a valid form starts the save chain
                if (valid) checkBienSo();
            }
        });

        //Get all company then get all device state start
        if (FeatureActivity1.mListCompany == null) {
            // On a cold start the companies are fetched first, and setUpCongTyChuyenDeviceGUI runs
            // from that callback; otherwise the cached list is used directly.
            getAllCompany();
        } else {
            setUpCongTyChuyenDeviceGUI();
        }
        // the pickers of the form: Sở GTVT and business type from the asset, then the accounts,
        // whose answer loads the vehicle types
        setViewSoGTVT();
        setViewLoaiHinhKinhDoanh();
        getAllUser();
    }

    /**
     * Fetches every company and, on status 1, replaces the shared cache, defaults the shared
     * selected company to the first entry when none is set, then builds the company picker; any
     * other status leaves the screen unchanged.
     */
    public void getAllCompany() {
        new GetAllCompany(mContext, new GetAllCompanyCallBack() {
            @Override
            public void onSuccess(CompanyInfoResponse rs) {
                if (rs != null && rs.getStatus() == 1) {
                    Log.e("GetRole", "So luong Cong ty: " + rs.getCompanyList().size());
                    FeatureActivity1.mListCompany = new ArrayList<>();
                    FeatureActivity1.mListCompany = rs.getCompanyList();
                    // Only the first load sets the default selection, so a company that was
                    // already chosen elsewhere is kept.
                    if (FeatureActivity1.companySelected == null) {
                        FeatureActivity1.companySelected = FeatureActivity1.mListCompany.get(0);
                        FeatureActivity1.CompanyPosition = 0;
                    }
                    setUpCongTyChuyenDeviceGUI(); // a cold start shows the companies once loaded
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the user is told, and showDialogLostConnect from the base class takes
                // over.
                loadingDialog.dismiss();
                Toast.makeText(mContext, "Không thể kết kối với server. Vui lòng thử lại... ", Toast.LENGTH_LONG).show();
                showDialogLostConnect();
            }
        }).execute();

    }


    /**
     * Rebuilds the company spinner from the cached list, with each row shown as "id - name", for
     * example "15 - name".
     */
    private void setUpCongTyChuyenDeviceGUI() {

        listCompanyName.clear();
        // the list the spinner shows
        for (CompanyInfo companyInfo : FeatureActivity1.mListCompany) listCompanyName.add(companyInfo.getId() + " - " + companyInfo.getName());
        spCongTyChuyenThietBi = (Spinner) findViewById(R.id.sp_congty_chuyen_device);
        spinnerCongTyChuyenThietBiAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, listCompanyName);
        spinnerCongTyChuyenThietBiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCongTyChuyenThietBi.setAdapter(spinnerCongTyChuyenThietBiAdapter);

        // Android also reports the initial selection at position 0, so the first company's serials
        // load without any tap from the user.
        spCongTyChuyenThietBi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("TaoMoiXeActivity", "Coong ty được chọn: " + FeatureActivity1.mListCompany.get(i).getId());
                mCongTyChuyenSelected = FeatureActivity1.mListCompany.get(i);
                // The company id is passed to the task as a string; this selection only drives the
                // serial list, while the save requests send FeatureActivity1.companySelected.
                getDeviceStateStart(FeatureActivity1.mListCompany.get(i).getId() + "");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Loads the device serials for one company into the searchable serial picker; status 0 and
     * network failure both produce the single placeholder row, and any other status leaves the
     * picker untouched.
     */
    private void getDeviceStateStart(String companyID) {
        new GetDeviceStateStart(mContext, new GetDeviceStateStartCallback() {
            @Override
            public void onSuccess(BsSerialResponse response) {
                if (response.getStatus() == 0) {
                    List<BsSerial> listSerial = new ArrayList<>();
                    listSerial.add(new BsSerial(SERIAL_KHONG_TIM_THAY));
                    setUI_SerialListBySS(listSerial);
                } else {
                    if (response.getStatus() == 1) {
                        setUI_SerialListBySS(response.getListDevice());
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                // Besides dismissing the loading dialog, a failure still fills the picker with the
                // placeholder, so the confirm check finds a non-null item and can reject it.
                loadingDialog.dismiss();
                List<BsSerial> listSerial = new ArrayList<>();
                listSerial.add(new BsSerial(SERIAL_KHONG_TIM_THAY));
                setUI_SerialListBySS(listSerial);
                Toast.makeText(mContext, "Không thể kết kối với server. Vui lòng thử lại... ", Toast.LENGTH_LONG).show();
            }
        }).execute(companyID);
    }

    /**
     * Shows serials in the plain spinner spSerialTaoXe and keeps mSerialSelected in step with the
     * list index.
     */
    private void setUI_ListSerial(List<BsSerial> rp) {
        final List<String> listStrSerial = new ArrayList<>();
        listStrSerial.clear();
        for (BsSerial item : rp
        ) {
            listStrSerial.add(item.getSerial());
        }
        spinnerArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, listStrSerial);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSerialTaoXe.setAdapter(spinnerArrayAdapter);
        spSerialTaoXe.setSelection(0);
        spSerialTaoXe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSerialSelected = listStrSerial.get(i);
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Parses the asset again only to write it to the log.
        SGTVTvaLHKDJson json = loadJSONFromAsset();

        Log.e("loadJSONFromAsset", "loadJSONFromAsset: " + json);
    }

    /**
     * Fills the searchable serial picker; the confirm handler and the save requests read
     * ssSerialTaoXe.getSelectedItem() directly, so this field is assigned here and stays null
     * until a serial list has loaded.
     */
    private void setUI_SerialListBySS(List<BsSerial> rp) {
        final List<String> listStrSerial = new ArrayList<>();
        listStrSerial.clear();
        for (BsSerial item : rp
        ) {
            listStrSerial.add(item.getSerial());
        }

        ssSerialTaoXe = (SearchableSpinner) findViewById(R.id.ss_serial_taoxe);
        // Installs a listener that does nothing, so typing in the search dialog only runs the
        // library's own filtering.
        ssSerialTaoXe.setOnSearchTextChangedListener(new SearchableListDialog.OnSearchTextChanged() {
            @Override
            public void onSearchTextChanged(String strText) {
            }
        });
        spinnerArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, listStrSerial);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssSerialTaoXe.setAdapter(spinnerArrayAdapter);
        // Selects the first entry, which is the placeholder when no serials came back.
        ssSerialTaoXe.setSelection(0);
        ssSerialTaoXe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                mSerialSelected = listStrSerial.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SGTVTvaLHKDJson json = loadJSONFromAsset();

        Log.e("loadJSONFromAsset", "loadJSONFromAsset: " + json);
    }

    /**
     * Requests the vehicle types; on status 1 it fills the searchable type picker and dismisses
     * the loading dialog, while any other status leaves the dialog as it is.
     */
    private void setDataLoaiXe() {

        new GetAllLoaiXe(mContext, new GetAllLoaiXeCallback() {
            @Override
            public void onSuccess(DeviceModelResponse response) {
                if (response.getStatus() == 1) {
                    setViewSSChonLoaiXe(response.getDeviceModelList());
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                Toast.makeText(mContext, "Không thể kết kối với server. Vui lòng thử lại... ", Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    /**
     * Plain-spinner version of the vehicle type list, which sets mLoaiXeSelected from the chosen
     * index.
     */
    private void setViewLoaiXe(List<DeviceModel> rp) {
        final List<String> listStrLoaiXe = new ArrayList<>();
        listStrLoaiXe.clear();
        for (DeviceModel item : rp
        ) {
            listStrLoaiXe.add(item.getName());
        }
        spLoaiXe = (Spinner) findViewById(R.id.sp_loaixe_congty_nhan_device);
        spinnerLoaiXeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, listStrLoaiXe);
        spinnerLoaiXeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLoaiXe.setAdapter(spinnerLoaiXeAdapter);
        spLoaiXe.setSelection(0);
        spLoaiXe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mLoaiXeSelected = listStrLoaiXe.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the searchable vehicle type picker and preselects the first name into
     * mLoaiXeSelected, so a form saved without touching the picker still has a type.
     */
    private void setViewSSChonLoaiXe(List<DeviceModel> rp) {

        final List<String> listStrLoaiXe = new ArrayList<>();
        listStrLoaiXe.clear();
        for (DeviceModel item : rp
        ) {
            listStrLoaiXe.add(item.getName());
        }

        ssChonLoaiXe = (SearchableSpinner) findViewById(R.id.ss_loaixe);

        ssChonLoaiXe.setTitle("Chọn loại xe");
        ssChonLoaiXe.setPositiveButton("OK");

        spinnerLoaiXeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, listStrLoaiXe);
        // With an empty list mLoaiXeSelected keeps its earlier value, which stays null if nothing
        // was chosen before.
        if (listStrLoaiXe.size() > 0) {
            mLoaiXeSelected = listStrLoaiXe.get(0);
        }

        ssChonLoaiXe.setAdapter(spinnerLoaiXeAdapter);
        ssChonLoaiXe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Focus moves to the note field only when a different type is chosen; re-picking
                // the same type leaves focus where it was.
                if (!mLoaiXeSelected.equals(listStrLoaiXe.get(i))) {
                    etNote.requestFocus();
                }

                mLoaiXeSelected = listStrLoaiXe.get(i);
                Log.e("ChonLoaiXe", " Xe được chọn: " + listStrLoaiXe.get(i) + ", vị trí: " + i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Offers the vehicle types as suggestions in an autocomplete field that opens its drop-down on
     * any touch; the chosen type is read from the field's text, and the method ends by dismissing
     * the loading dialog.
     */
    private void setViewLoaiXe_Autocom(List<DeviceModel> rp) {
        final List<String> listStrLoaiXe = new ArrayList<>();
        listStrLoaiXe.clear();
        for (DeviceModel item : rp
        ) {
            listStrLoaiXe.add(item.getName());
        }

        atTimxe = (AutoCompleteTextView) findViewById(R.id.atTimxe_taoxe);
        atTimxeAdapter2 = null;
        Log.d("atTimxeAdapter", " null");
        atTimxeAdapter2 = new AutoSuggestAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, listStrLoaiXe);
        atTimxeAdapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        atTimxe.setAdapter(atTimxeAdapter2);

        atTimxe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    // showDropDown can throw while the field is not attached to a window, so the
                    // exception is logged and the touch event is still passed on, because the
                    // method returns false.
                    atTimxe.showDropDown();
                } catch (Exception e) {
                    Log.e("Exception", " " + e.toString());
                }

                return false;
            }
        });

        atTimxe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mLoaiXeSelected = atTimxe.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        loadingDialog.dismiss();
    }

    /**
     * Fills the transport-department picker from the bundled JSON asset, and stores the selected
     * row's name, not an object, in mSoGTVTSelected.
     */
    private void setViewSoGTVT() {
        // Reads the asset synchronously on the UI thread during setup.
        final List<SoGTVT> listSoGTVT = loadJSONFromAsset().getSourceSoGTVT();
        final List<String> listStrSoGTVT = new ArrayList<>();
        listStrSoGTVT.clear();
        for (SoGTVT item : listSoGTVT
        ) {
            listStrSoGTVT.add(item.getName());
        }
        spSoGTVT = (Spinner) findViewById(R.id.sp_sogtvt_congty_nhan_device);
        spinnerSoGTVTAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, listStrSoGTVT);
        spinnerSoGTVTAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSoGTVT.setAdapter(spinnerSoGTVTAdapter);
        spSoGTVT.setSelection(0);
        spSoGTVT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSoGTVTSelected = listStrSoGTVT.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Fills the business-type picker from the same asset, keeping the whole LoaiHinhKinhDoanh
     * object of the selected row.
     */
    private void setViewLoaiHinhKinhDoanh() {
        final List<LoaiHinhKinhDoanh> listLoaiHinhKD = loadJSONFromAsset().getSourceLoaiHinhKinhDoanh();
        final List<String> listStr = new ArrayList<>();
        listStr.clear();
        for (LoaiHinhKinhDoanh item : listLoaiHinhKD
        ) {
            listStr.add(item.getText());
        }
        spLoaiHinhKD = (Spinner) findViewById(R.id.sp_lhkd_congty_nhan_device);
        spinnerLHKDAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, listStr);
        spinnerLHKDAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLoaiHinhKD.setAdapter(spinnerLHKDAdapter);
        spLoaiHinhKD.setSelection(0);
        spLoaiHinhKD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes the source object list directly, which works because listStr was built
                // from it in the same order.
                mLoaiHinhKDSelected = listLoaiHinhKD.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    //Check trước khi tạo hay thêm xe vào tài khoản
    public void checkTrungIdSoHieuXe() {
        // Sends the shared selected company id, the selected serial, the vehicle code and the
        // plate exactly as typed; only an exact success message continues to the save step, the
        // two known duplicate codes show a centred toast, and any other message or status does
        // nothing.
        new CheckDoublicateIdBs(mContext, new CheckDoublicateIdBsCallback() {
            @Override
            public void onSuccess(GeneralResponse rp) {
                if (rp.getStatus() == 1) {
                    //Khi company, biển số, id đã hợp lệ, ko có trùng
                    if (rp.getMessage().equals("ID, BS hợp lệ")) {

                        if (radioSelected == TAO_TAI_KHOAN_LE) {
                            createUser();
                        } else {
                            // Thêm xe vào tài khoản
                            if (radioSelected == THEM_XE_VAO_TAI_KHOAN) {
                                updateUser();
                            }
                        }
                    } else {
                        // The message string is compared exactly, so a code the switch does not
                        // know is ignored silently.
                        if (rp.getMessage().equals("TRUNG_BS")) {
                            showToastinCenter("Trùng biển số.\n\rXin vui lòng thử lại");
                        } else {
                            if (rp.getMessage().equals("TRUNG_ID")) {
                                showToastinCenter("Trùng Số hiệu.\n\rXin vui lòng thử lại");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(mContext, "LỖI! Xin vui lòng thử lại.", Toast.LENGTH_LONG).show();
            }
        }).execute(String.valueOf(FeatureActivity1.companySelected.getId()), ssSerialTaoXe.getSelectedItem().toString(), etSoHieuTaoXe.getText().toString(), etBsTaoXe.getText().toString());

    }

    /**
     * First step of the save chain: searches existing devices by the upper-cased, trimmed plate,
     * and only an empty result on status 1 continues to the duplicate check.
     */
    private void checkBienSo() {
        new SearchDeviceLambda(mContext, new SearchDeviceLambdaCallback() {
            @Override
            public void onSuccess(DeviceLambdaTranferResponse rp) {
                if (rp.getStatus() == 1) {
                    if (rp.getDeviceLambdaTranfers().size() == 0) { //Khi biển số chưa tồn tại
                        checkTrungIdSoHieuXe();
                    } else {
                        // A non-empty result stops the chain with a toast, and any status other
                        // than 1 stops it without telling the user.
                        if (rp.getDeviceLambdaTranfers().size() > 0) { //Khi biển số đã tồn tại
                            Toast.makeText(mContext, "Biển số này đã tồn tại.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(mContext, "Không thể kết kối với server. Vui lòng thử lại... ", Toast.LENGTH_LONG).show();
            }
        }).execute(mBienSo);
    }

    /**
     * Loads the accounts for the existing-account picker; on success the picker setup goes on to
     * request the vehicle types, so a failure here also skips that request.
     */
    public void getAllUser() {
        new GetAllUser(mContext, new GetAllUserCallback() {
            @Override
            public void onSuccess(AccountTranferResponse rp) {
                if (rp.getStatus() == 1) {
                    setViewChonTaiKhoanDaCo(rp.getAccountTranfers());
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                Toast.makeText(mContext, "Không thể truy xuất được dữ liệu từ server. Vui lòng thử lại... ", Toast.LENGTH_LONG).show();
                Log.e("test_request", e.toString());
            }
        }).execute();

    }

    /**
     * Builds the account spinner from the response list after inserting a placeholder account at
     * index 0, so spinner positions match list indexes; for example, position 3 selects rp.get(3),
     * the third real account.
     */
    private void setViewChonTaiKhoanDaCo(List<AccountTranfer> rp) {
        rp.add(0, new AccountTranfer("Chọn tài khoản: "));
        final List<String> listStrTK = new ArrayList<>();
        listStrTK.clear();
        for (AccountTranfer item : rp
        ) {
            listStrTK.add(item.getUsername());
        }
        spTaiKhoan = (Spinner) findViewById(R.id.sp_chon_taikhoan);

        spinnerTaiKhoanAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, listStrTK);
        spinnerTaiKhoanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTaiKhoan.setAdapter(spinnerTaiKhoanAdapter);
        spTaiKhoan.setSelection(0);
        spTaiKhoan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder row stores the placeholder object itself, which is why
                // validation checks the position rather than only whether the value is non-null.
                mTaiKhoanSelected = rp.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs only on success, so the vehicle type request happens after the accounts have
        // arrived.
        loadingDialog.dismiss();
        setDataLoaiXe();

    }


    /**
     * Shows a long toast in the middle of the screen, and makes its message centred and 20sp when
     * the toast exposes a view.
     */
    public void showToastinCenter(String MyMessage) {
        Toast toast = Toast.makeText(mContext, MyMessage, Toast.LENGTH_LONG);
        // a text toast has no view on newer hosts (getView() is null): only a view is centred
        if (toast.getView() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) toast.getView();
            TextView messageTextView = (TextView) group.getChildAt(0);
            messageTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            messageTextView.setTextSize(20f);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Creates a standalone account for the new vehicle, using a generated password and the
     * selected serial.
     */
    private void createUser() {
        CreateUser createUser = new CreateUser(mContext, new CreateUserCallback() {
            @Override
            public void onSuccess(GeneralResponse gr) {
                // Even with status 1, the message "TRUNG_USER" means the account name already
                // exists, so the user sees the failure dialog instead of the credentials.
                if (gr.getStatus() == 1) {

                    if (gr.getMessage().equals("TRUNG_USER")) {
                        Toast.makeText(mContext, "Trùng " + gr.getMessage(), Toast.LENGTH_LONG).show();
                        showDialog_TrangThaiKetQua(FAILURE, "Tên tài khoản đã tồn tại. Vui lòng kiểm tra lại... ");
                    } else {
                        Toast.makeText(mContext, "Tạo user thành công!", Toast.LENGTH_LONG).show();
                        showDialogTaoUserThanhCong();
                    }

                } else {
                    showDialog_TrangThaiKetQua(FAILURE, "Tạo tài khoản thất bại.");
                }

            }

            @Override
            public void onFailure(Exception e) {
                showDialog_TrangThaiKetQua(FAILURE, "Tạo tài khoản thất bại.");
            }
        });
        // The username is "Xe" followed by the company id and the vehicle code; for example,
        // company 15 and code "A12" give "Xe15A12".
        newUser = "Xe" + FeatureActivity1.companySelected.getId() + mSoHieuXe;
        newPass = generatePassword();
        // Arguments are sent in this order: username, password, company id and device serial.
        createUser.execute(newUser, newPass, "" + FeatureActivity1.companySelected.getId(), ssSerialTaoXe.getSelectedItem().toString());
    }

    /**
     * Adds the selected serial to the chosen account's device list and sends the whole list as
     * JSON, together with the account's own username and password.
     */
    private void updateUser() {

        // Captured in a local variable so the failure callback works on the same account, even if
        // the static selection changes while the request is running.
        final AccountTranfer taiKhoan = mTaiKhoanSelected;
        UpdateUser updateUser = new UpdateUser(mContext, new UpdateUserCallback() {
            @Override
            public void onSuccess(GeneralResponse gr) {
                if (gr.getStatus() == 1) {
                    Toast.makeText(mContext, "Update user thành công!", Toast.LENGTH_LONG).show();

                    showDialog_TrangThaiKetQua(SUCCESS, "Cập nhật tài khoản thành khoản. ");
                } else {
                    showDialog_TrangThaiKetQua(FAILURE, "Cập nhật tài khoản thất bại.");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Removes the last entry of getDeviceIds(), the position where the serial was
                // added before the request was sent.
                List<String> ids = taiKhoan.getDeviceIds();
                ids.remove(ids.size() - 1);
                showDialog_TrangThaiKetQua(FAILURE, "Cập nhật tài khoản thất bại.");
            }
        });
        String username = taiKhoan.getUsername();
        String pwd = taiKhoan.getPwd();
        List<String> listDeviceID = taiKhoan.getDeviceIds();
        // Appends the serial from the picker; for example, an account with ["A","B"] is sent as
        // ["A","B","S"].
        listDeviceID.add(ssSerialTaoXe.getSelectedItem().toString());
        Gson gson = new Gson();
        String jsonDeviceID = gson.toJson(listDeviceID);

        Log.e("testData", "Data Device ID: " + jsonDeviceID + " " + username);

        // Sends the shared selected company id, in the same order as createUser.
        updateUser.execute(username, pwd, "" + FeatureActivity1.companySelected.getId(), jsonDeviceID);
    }

    //------Import data JSON
    public SGTVTvaLHKDJson loadJSONFromAsset() {
        // Reads the whole asset into memory, decodes it as UTF-8 and maps it with Gson; an
        // IOException is printed and null is returned.
        String json = null;
        try {
            InputStream is = this.getAssets().open("loaihinhkd_sgtvt_data.json");
            // available() is used as the full length of the asset, and the buffer is filled with a
            // single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return new Gson().fromJson(json, SGTVTvaLHKDJson.class);
    }

    /**
     * Shows a full-width result dialog with a success or failure icon and the given message;
     * tapping the icon or cancelling closes it.
     */
    private void showDialog_TrangThaiKetQua(final int rs, String message) {
        View viewDialog = getLayoutInflater().inflate(R.layout.dialog_trangthai_ketqua_layout, null);
        final Dialog mDialog = new Dialog(mContext, R.style.MaterialDialogListCarType);

        ImageView imgTrangThai = viewDialog.findViewById(R.id.img_trangthai);
        TextView tvMessage = viewDialog.findViewById(R.id.tv_message);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        tvMessage.setText(message);
        // Only an exact match with SUCCESS shows the success icon; FAILURE and any other code show
        // the failure icon.
        if (rs == SUCCESS) {
            imgTrangThai.setImageDrawable(getResources().getDrawable(R.drawable.icon_success));
        } else {
            imgTrangThai.setImageDrawable(getResources().getDrawable(R.drawable.icon_failure));
        }

        imgTrangThai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(viewDialog);
        mDialog.setCancelable(true);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.show();
    }

    /**
     * Shows the new account's username and password once in an alert; the OK button only closes
     * it.
     */
    private void showDialogTaoUserThanhCong() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View thongtin_user_pass = inflater.inflate(R.layout.dialog_thongtin_new_user_layout, null);

        TextView txtUsr = (TextView) thongtin_user_pass.findViewById(R.id.tv_usr);
        TextView txtPwd = (TextView) thongtin_user_pass.findViewById(R.id.tv_pwd);

        txtUsr.setText(newUser);
        txtPwd.setText(newPass);

        // The fields are cleared right after the text has been copied to the views, so the
        // credentials stay only in this dialog.
        newUser = "";
        newPass = "";
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = alertDialog.create();
        // The button can only be adjusted once the dialog is shown, because the positive button
        // does not exist before then; its layout parameters are cast to the LinearLayout type.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setPadding(50, 0, 50, 0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.setMargins(5, 5, 5, 5);
                button.setLayoutParams(layoutParams);
            }
        });
        dialog.setView(thongtin_user_pass);

        // Asks for the soft keyboard to be visible when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Allows only ASCII letters and digits; the pattern also accepts an empty string, which the
     * confirm handler has already rejected.
     */
    public boolean isValidWord(String word) {
        return word.matches("[A-Za-z0-9]*");
    }

    /**
     * matches() requires the whole string to fit: one of the listed prefixes followed by exactly 8
     * digits, so "0912345678" (10 digits) and "01212345678" (11 digits) pass, while "0412345678"
     * fails.
     */
    public boolean isValidPhone(String phonenumber) {
        return phonenumber.matches("(01[2689]|09|03|07|08|05)[0-9]{8}");
    }

}
