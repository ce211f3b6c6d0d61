/*
 * Runs a form that sends a device serial from a source company to a receiving company and
 * registers the vehicle that carries it, either under a newly generated account or added to an
 * existing account. Each spinner is filled from a network call, from the static company state in
 * FeatureActivity1, or from a bundled JSON asset, and its selection listener stores the choice in
 * a field. Picking a source company loads its serials, and picking a receiving company loads its
 * teams and the vehicle types. Confirm checks the inputs locally, then runs a chain of requests:
 * plate lookup, number/plate duplicate check, account create or update, and the final request with
 * both company ids and the vehicle details. Each step starts only from the success callback of the
 * step before it, and a finished final request resets the form.
 */
package vn.garraren.app.adsungps.feature.taomoixe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.LoadingDialog;
import vn.garraren.app.adsungps.dialog.modaldialog.GroupCarSearch;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.LoaiHinhKinhDoanh;
import vn.garraren.app.adsungps.model.SGTVTvaLHKDJson;
import vn.garraren.app.adsungps.model.SoGTVT;
import vn.garraren.app.adsungps.network.AsyncTask.ChangeCompanyDeviceStateStart;
import vn.garraren.app.adsungps.network.AsyncTask.ChangeCompanyDeviceStateStartCallback;
import vn.garraren.app.adsungps.network.AsyncTask.CheckDoublicateIdBs;
import vn.garraren.app.adsungps.network.AsyncTask.CheckDoublicateIdBsCallback;
import vn.garraren.app.adsungps.network.AsyncTask.CreateUser;
import vn.garraren.app.adsungps.network.AsyncTask.CreateUserCallback;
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
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.CompanyInfo;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranferResponse;
import vn.garraren.app.adsungps.network.model.DeviceModel;
import vn.garraren.app.adsungps.network.model.DeviceModelResponse;
import vn.garraren.app.adsungps.network.model.GeneralResponse;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.network.retrofit2.ApiMainService;
import vn.garraren.app.adsungps.util.SharedPrefs;

public class KhaiBaoThietBiActivity extends BaseActivity {
    private SearchableSpinner spChonCongTy, ssChonDoi, ssChonTaiKhoan;
    private ApiMainService apiMainService;
    private LoadingDialog loadingGroupCar;
    private ArrayAdapter<String> spinnerArrayAdapter, chonTaiKhoanAdapter, congTyNhanAdapter, groupCarArrayAdapter, listDeviceAdapter;
    /**
     * mCongTyChuyenSelected is written only by the source-company listener and read by the confirm
     * check and the final request. It stays null until that spinner reports a selection.
     */
    private CompanyInfo mCongTyChuyenSelected, mCongTyNhanThietBi;
    private CarGroup mDoiNhanThietBi;

    private SearchableSpinner spCongTyChuyenThietBi;
    private SearchableSpinner ssSerialTaoXe;
    private EditText etBsTaoXe;
    private EditText etSoHieuTaoXe;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private View viewChonTaiKhoan;


    /**
     * Set only by the team spinner listener. changeCompanyDeviceStateStart reads it, so a team
     * list must have loaded and reported a selection before the final request.
     */
    private GroupCarSearch GroupCarSelected;
    private String mSerialSelected;

    private Button btXacNhan;
    private String mBienSo, mSoHieuXe;
    /**
     * Read in checkTrungIdSoHieuXe to choose between createUser and updateUser. The starting value
     * matches the account picker being hidden in addControl.
     */
    int radioSelected = TAO_TAI_KHOAN_LE;
    public static final int TAO_TAI_KHOAN_LE = 0;
    public static final int THEM_XE_VAO_TAI_KHOAN = 1;
    /**
     * Static, so it belongs to the class and not to one screen. It keeps the account last picked
     * in any instance until another pick overwrites it.
     */
    private static AccountTranfer mTaiKhoanSelected;
    private Toolbar tbkhaibao;
    private TextView tvTitle;
    private EditText etNote;
    private ImageView imgHuongDan;

    private boolean active = false;


    /**
     * Rebuilt on each successful group response. Positions in ssChonDoi index directly into this
     * list.
     */
    private List<GroupCarSearch> groupCarSearches = new ArrayList<>();

    private ArrayAdapter<String> chonloaiXeAdapter, lhkdAdapter, gtvtAdapter;
    private List<String> listGroupCarName = new ArrayList<>();
    private int GroupCarId = 0;

    private String mSoGTVTSelected;
    private LoaiHinhKinhDoanh mLoaiHinhKDSelected;
    private SearchableSpinner ssLHKD, ssSGTVT, ssChonLoaiXe;
    private String mLoaiXeSelected;

    private String mSoDTChuXe;
    private EditText etSoDTChuXe;

    /**
     * Both company spinners build their adapters over this same list object. Refilling it for one
     * spinner therefore refills the rows backing the other.
     */
    private List<String> listCompanyName = new ArrayList<>();
    /**
     * Backs the serial adapter. It is cleared and refilled in place on each serial response, so
     * the listener's get(i) always reads the current rows.
     */
    final List<String> listStringSerial = new ArrayList<>();


    boolean valid = false;

    /**
     * newUser and newPass are set in createUser just before the request.
     * showDialogTaoUserThanhCong displays them and then blanks them.
     */
    private String newUser;
    String newPass = "";

    /**
     * The alphabet has 24 upper-case letters, 25 lower-case letters and 8 digits, 57 characters in
     * all. It contains no I, O, l, 0 or 1.
     */
    private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    private static final int PASSWORD_LENGTH = 8;


    /**
     * Type codes for showDialog_TrangThaiKetQua. Only SUCCESS selects the success icon, and any
     * other value selects the failure icon.
     */
    public int SUCCESS = 1;
    public int FAILURE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khai_bao_thiet_bi);
        // The API service and the loading dialog must exist before the spinner setup below. The
        // receiving-company listener can call getAllGroupByCompanyId, which uses both.
        apiMainService = API.getAPIMainService();
        loadingGroupCar = new LoadingDialog(this);
        // Views are bound before addEvent and the spinner setup, because both dereference the
        // fields that addControl assigns.
        addControl();
        addEvent();
        setUpCongTyChuyenThietBiGUI();
        setUpCongTyNhanThietBiGUI();
        setViewSoGTVT();
        setViewLHKD();
        getAllUser();

    }

    /**
     * Rebuilds every spinner after a declaration, the same way onCreate does, and clears the four
     * text inputs and their cached values. The radio choice and the static account pick are left
     * as they are. Serials, teams and vehicle types are reloaded only through the company
     * spinners' selection listeners.
     */
    private void resetView() {
        setUpCongTyChuyenThietBiGUI();
        setUpCongTyNhanThietBiGUI();
        setViewSoGTVT();
        setViewLHKD();
        getAllUser();
        etBsTaoXe.setText("");
        mBienSo = "";
        etSoHieuTaoXe.setText("");
        mSoHieuXe = "";
        etSoDTChuXe.setText("");
        mSoDTChuXe = "";
        etNote.setText("");
    }

    ///Set data cho spiner loai xe
    private void setDataLoaiXe() {
        // Any status other than 1 leaves the vehicle-type spinner with its previous adapter.
        // mLoaiXeSelected then keeps its previous value.
        new GetAllLoaiXe(this, new GetAllLoaiXeCallback() {
            @Override
            public void onSuccess(DeviceModelResponse deviceModelResponse) {
                if (deviceModelResponse.getStatus() == 1) {
                    setViewSSChonLoaiXe(deviceModelResponse.getDeviceModelList());
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(KhaiBaoThietBiActivity.this, "Không thể kết nối với server. Vui lòng thử lại... ", Toast.LENGTH_LONG).show();

            }
        }).execute();
    }

    private void setViewSSChonLoaiXe(List<DeviceModel> listLoaiXe) {
        final List<String> listStrLoaiXe = new ArrayList<>();

        for (DeviceModel model : listLoaiXe) {
            listStrLoaiXe.add(model.getName());
        }

        // List position i maps one-to-one to DeviceModel i, because the names are added in
        // response order.
        chonloaiXeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listStrLoaiXe);
        ssChonLoaiXe.setAdapter(chonloaiXeAdapter);

        ssChonLoaiXe.setTitle("Chọn loại xe");
        ssChonLoaiXe.setPositiveButton(getString(R.string.close_dialog));

        ssChonLoaiXe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
     * Fills the existing-account picker. A non-1 status or a failure keeps the previous adapter
     * and mTaiKhoanSelected unchanged.
     */
    private void getAllUser() {
        new GetAllUser(this, new GetAllUserCallback() {
            @Override
            public void onSuccess(AccountTranferResponse accountTranferResponse) {
                if (accountTranferResponse.getStatus() == 1) {
                    setViewChonTaiKhoanDaCo(accountTranferResponse.getAccountTranfers());
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(KhaiBaoThietBiActivity.this, "Không thể truy xuất được dữ liệu từ server. Vui lòng thử lại... ", Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    private void setViewChonTaiKhoanDaCo(final List<AccountTranfer> listTaiKhoan) {
        List<String> listTenTaiKhoan = new ArrayList<>();
        listTenTaiKhoan.clear();
        for (AccountTranfer taiKhoan : listTaiKhoan) {
            listTenTaiKhoan.add(taiKhoan.getUsername());
        }
        chonTaiKhoanAdapter = new ArrayAdapter<>(KhaiBaoThietBiActivity.this, android.R.layout.simple_spinner_dropdown_item, listTenTaiKhoan);
        ssChonTaiKhoan.setAdapter(chonTaiKhoanAdapter);


        ssChonTaiKhoan.setTitle("Chọn tài khoản");
        ssChonTaiKhoan.setPositiveButton(getString(R.string.close_dialog));
        ssChonTaiKhoan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener keeps the full AccountTranfer object, not just the name. updateUser
                // later needs its password and device ids.
                mTaiKhoanSelected = listTaiKhoan.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    ///Set data cho spiner cong ty
    private void setUpCongTyNhanThietBiGUI() {
        // Labels take the form "id - name", for example "12 - Name". The list comes from
        // FeatureActivity1.mListCompany, which the enhanced for loop requires to be non-null.
        listCompanyName.clear();
        List<CompanyInfo> listCompany = FeatureActivity1.mListCompany;
        for (CompanyInfo companyInfo : listCompany) {
            listCompanyName.add(companyInfo.getId() + " - " + companyInfo.getName());
        }
        congTyNhanAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listCompanyName);
        spChonCongTy.setAdapter(congTyNhanAdapter);
        ///Set vi tri
        if (FeatureActivity1.companySelected != null) {

            // Looks up the row of the remembered company by id. If there is no match,
            // CompanyPosition keeps the value it already had. If ids repeat, the last matching row
            // wins.
            for (int i = 0; i < FeatureActivity1.mListCompany.size(); i++) {
                if (FeatureActivity1.companySelected.getId() == FeatureActivity1.mListCompany.get(i).getId()) {
                    FeatureActivity1.CompanyPosition = i;
                }
            }
        }
        spChonCongTy.setTitle("Công ty nhận thiết bị");
        spChonCongTy.setPositiveButton(getString(R.string.close_dialog));
        spChonCongTy.setSelection(FeatureActivity1.CompanyPosition);
        spChonCongTy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Besides setting this form's receiving company, the listener overwrites the
                // shared FeatureActivity1 selection and persists it under "company_selected". The
                // choice therefore carries over to other screens that read that state.
                if (FeatureActivity1.mListCompany != null && FeatureActivity1.mListCompany.size() > 0) {
                    FeatureActivity1.CompanyPosition = spChonCongTy.getSelectedItemPosition();
                    FeatureActivity1.companySelected = FeatureActivity1.mListCompany.get(position);
                    mCongTyNhanThietBi = FeatureActivity1.mListCompany.get(position);
                    SharedPrefs.getInstance().put("company_selected", FeatureActivity1.companySelected);
                    // Vehicle types are reloaded on every company change even though the request
                    // takes no company id. Teams are reloaded for the new company.
                    setDataLoaiXe();
                    getAllGroupByCompanyId(FeatureActivity1.companySelected.getId());
                    Log.d("TaoMoiXeActivity", "Công ty nhận thiết bị: " + mCongTyNhanThietBi.getName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    ///Get danh sách group car theo id company
    private void getAllGroupByCompanyId(final int companyId) {
        // The loading dialog is closed in both response branches and in onFailure. On failure, only an
        // unknown-host error shows the lost-connection dialog.
        loadingGroupCar.startLoadingAlertDialog();
        apiMainService.getGroupByCompany(MyApp.token, companyId).enqueue(new Callback<CarGroupResponse>() {
            @Override
            public void onResponse(Call<CarGroupResponse> call, Response<CarGroupResponse> response) {
                if (response.isSuccessful()) {
                    List<CarGroup> listGroupCar = new ArrayList<>();
                    listGroupCar = response.body().getGroupList();
                    // The placeholder takes index 0 with id 0, and real groups are shifted by one.
                    // Spinner position therefore equals the index into groupCarSearches.
                    // Cleared here, not before the request: the group spinner still shows the old
                    // list until setUpCarGroupGUI, and its selection indexes this list, which must
                    // not be empty when the form is reset after a declaration.
                    groupCarSearches.clear();
                    groupCarSearches.add(new GroupCarSearch(0, "Không chọn đội", 0));
                    for (int i = 0; i < listGroupCar.size(); i++) {
                        groupCarSearches.add(new GroupCarSearch(i + 1, listGroupCar.get(i).getName(), listGroupCar.get(i).getId()));
                    }
                    setUpCarGroupGUI();
                    loadingGroupCar.dissmissDialog();
                } else {
                    loadingGroupCar.dissmissDialog();
                    Toast.makeText(KhaiBaoThietBiActivity.this, "Không thể truy xuất được dữ liệu từ server. Vui lòng thử lại... ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CarGroupResponse> call, Throwable t) {
                loadingGroupCar.dissmissDialog();
                if (t instanceof UnknownHostException) {
                    showDialogLostConnect();
                }
            }
        });
    }

    ///Set data cho spiner group car
    private void setUpCarGroupGUI() {
        // Names are copied in groupCarSearches order, so adapter position p and
        // groupCarSearches.get(p) describe the same team.
        listGroupCarName.clear();
        for (GroupCarSearch groupCarSearch : groupCarSearches) {
            listGroupCarName.add(groupCarSearch.getGroupCarName());
        }
        groupCarArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listGroupCarName);
        ssChonDoi.setAdapter(groupCarArrayAdapter);
        ssChonDoi.setTitle("Chọn đội");
        ssChonDoi.setPositiveButton(getString(R.string.close_dialog));

        ssChonDoi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("TaoMoiXeActivity", "Đội xe: " + groupCarSearches.get(ssChonDoi.getSelectedItemPosition()).getGroupCarName());
                // Uses the spinner's current position, which equals i here. The entry at position
                // 0 is the "Không chọn đội" placeholder.
                GroupCarSelected = groupCarSearches.get(ssChonDoi.getSelectedItemPosition());
                Log.d("TaoMoiXeActivity", "Id doi xe: " + String.valueOf(GroupCarSelected.getId() == 0 ? -1 : GroupCarSelected.getId()) + "/ Username: ");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setViewSoGTVT() {
        // Each call re-reads and re-parses the asset; setViewLHKD parses it again separately. A
        // failed read returns null, and that null is dereferenced at once.
        List<SoGTVT> listSoGTVT = loadJSONFromAsset().getSourceSoGTVT();
        final List<String> listStrSoGTVT = new ArrayList<>();
        listStrSoGTVT.clear();
        for (SoGTVT soGTVT : listSoGTVT) {
            listStrSoGTVT.add(soGTVT.getName());
        }
        gtvtAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listStrSoGTVT);
        ssSGTVT.setAdapter(gtvtAdapter);
        ssSGTVT.setTitle("Sở giao thông vận tải");
        ssSGTVT.setPositiveButton(getString(R.string.close_dialog));
        ssSGTVT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the department's display name is kept. That string is what the final
                // request sends.
                mSoGTVTSelected = listStrSoGTVT.get(i);
                Log.d("TaoMoiXeActivity", "GTVT: " + mSoGTVTSelected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    private void setViewLHKD() {
        final List<LoaiHinhKinhDoanh> listLoaiHinhKD = loadJSONFromAsset().getSourceLoaiHinhKinhDoanh();
        List<String> listStrLoaiHinhKD = new ArrayList<>();
        listStrLoaiHinhKD.clear();
        for (LoaiHinhKinhDoanh loaiHinhKinhDoanh : listLoaiHinhKD) {
            listStrLoaiHinhKD.add(loaiHinhKinhDoanh.getText());
        }
        lhkdAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listStrLoaiHinhKD);
        ssLHKD.setAdapter(lhkdAdapter);
        ssLHKD.setTitle("Loại hình kinh doanh");
        ssLHKD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The whole object is kept because the final request sends its getType(), not the
                // label shown in the spinner.
                mLoaiHinhKDSelected = listLoaiHinhKD.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    ///Set data cho spiner cong ty chuyen thiet bi
    private void setUpCongTyChuyenThietBiGUI() {
        // Rebuilds the shared company-name list for the source spinner. It uses the same labels
        // and order as the receiving spinner, so row i is mListCompany.get(i) in both.
        listCompanyName.clear();
        List<CompanyInfo> listCompany = FeatureActivity1.mListCompany;
        for (CompanyInfo companyInfo : listCompany) {
            listCompanyName.add(companyInfo.getId() + " - " + companyInfo.getName());
        }
        spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listCompanyName);
        spCongTyChuyenThietBi.setAdapter(spinnerArrayAdapter);
        spCongTyChuyenThietBi.setTitle("Công ty chuyển thiêt bị");
        spCongTyChuyenThietBi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("TaoMoiXeActivity", "Công ty chuyển thiết bị: " + FeatureActivity1.mListCompany.get(i).getId());
                mCongTyChuyenSelected = FeatureActivity1.mListCompany.get(i);
                // Each source-company pick starts a new serial request for that company, keyed by
                // its id as a string.
                getDeviceStateStart(mCongTyChuyenSelected.getId()+"");//Set view cho spiner Serial
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // active is true between onStart and onStop, while the screen is visible.
        active = true;
        MyApp.getInstance().checkToken();
        Log.d("CheckStart", "KhaiBaoTB: checkToken");
    }

    private void checkToken(String token) {
        API.getAPILoginService().checktoken(token).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                if (response.isSuccessful() && response.body().getStatus() != 1) {
                    if (!active) {
                        return;
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    ///Lay serial tuong ung voi tung cong ty
    private void getDeviceStateStart(String companyId) {
        new GetDeviceStateStart(this, new GetDeviceStateStartCallback() {
            @Override
            public void onSuccess(BsSerialResponse bsSerialResponse) {

                List<BsSerial> listSerial = new ArrayList<>();
                // Status 0, status 1 with no devices, and a failure each produce one "Không tìm
                // thấy" placeholder row. Any other status produces an empty list, which leaves the
                // serial spinner with no selected item.
                if(bsSerialResponse.getStatus()==0) {
                    listSerial.add(new BsSerial("Không tìm thấy"));
                } else if(bsSerialResponse.getStatus()==1) {
                    if(bsSerialResponse.getListDevice().size()>0) {
                        listSerial.addAll(bsSerialResponse.getListDevice());
                    }else {
                        listSerial.add(new BsSerial("Không tìm thấy"));
                    }
                }
                setUI_SerialListBySS(listSerial);
            }

            @Override
            public void onFailure(Exception e) {
                List<BsSerial> listSerial = new ArrayList<>();
                listSerial.add(new BsSerial("Không tìm thấy"));
                setUI_SerialListBySS(listSerial);
            }
        }).execute(companyId);
    }

    /**
     * Refills the serial spinner and resets the listener that stores mSerialSelected. The confirm
     * check and the duplicate and create requests read the spinner's selected item directly, while
     * the final request uses mSerialSelected.
     */
    private void setUI_SerialListBySS(List<BsSerial> bsSerials) {
        listStringSerial.clear();
        for (BsSerial serialItem : bsSerials) {
            listStringSerial.add(serialItem.getSerial());
        }
        listDeviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, listStringSerial);
        ssSerialTaoXe.setAdapter(listDeviceAdapter);
        ssSerialTaoXe.setTitle("Chọn Serial");
        ssSerialTaoXe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSerialSelected = listStringSerial.get(i);
                Log.d("TaoMoiXeActivity", "Serial được chọn " + mSerialSelected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    private void addEvent() {
        imgHuongDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens HelpActivity; no data is passed.
                Intent intent = new Intent(getBaseContext(), HelpActivity.class);
                startActivity(intent);
            }
        });
        btXacNhan.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {

                                             // Only the plate is upper-cased and trimmed for later
                                             // requests. The number and phone are cached exactly
                                             // as typed, and the emptiness checks below use the
                                             // raw field text.
                                             mBienSo = etBsTaoXe.getText().toString().toUpperCase().trim();
                                             mSoHieuXe = etSoHieuTaoXe.getText().toString();
                                             mSoDTChuXe = etSoDTChuXe.getText().toString();

                                             // The checks stop at the first failure, in this
                                             // order: plate empty, number empty, number not
                                             // alphanumeric, phone empty, phone invalid, no usable
                                             // serial, same source and receiving company. Only
                                             // when all pass does the request chain start.
                                             if (etBsTaoXe.getText().toString().equals("") || etBsTaoXe.getText().toString().length() < 1) {
                                                 etBsTaoXe.requestFocus();
                                                 etBsTaoXe.setError(Html.fromHtml("<font color='white'>Vui lòng nhập biển số xe</font>"));
                                                 valid = false;
                                             } else if (etSoHieuTaoXe.getText().toString().equals("") || etSoHieuTaoXe.getText().toString().length() < 1) {
                                                 etSoHieuTaoXe.requestFocus();
                                                 etSoHieuTaoXe.setError(Html.fromHtml("<font color='white'>Vui lòng nhập số hiệu xe</font>"));
                                                 valid = false;
                                             } else if (!isValidWord(etSoHieuTaoXe.getText().toString())) {
                                                 etSoHieuTaoXe.requestFocus();
                                                 etSoHieuTaoXe.setError(Html.fromHtml("<font color='white'>Không được chứa khoảng trắng và ký tự đặc biệt</font>"));
                                                 valid = false;
                                             } else if (etSoDTChuXe.getText().toString().equals("") || etSoDTChuXe.getText().toString().length() < 1) {
                                                 etSoDTChuXe.requestFocus();
                                                 etSoDTChuXe.setError(Html.fromHtml("<font color='white'>Vui lòng nhập số điện thoại</font>"));
                                                 valid = false;
                                             } else if (!isValidPhone(etSoDTChuXe.getText().toString())) {
                                                 etSoDTChuXe.requestFocus();
                                                 etSoDTChuXe.setError(Html.fromHtml("<font color='white'>Số điện thoại không hợp lệ</font>"));
                                                 valid = false;
                                             }
                                             else if (ssSerialTaoXe.getSelectedItem() == null || ssSerialTaoXe.getSelectedItem().toString().equals("Không tìm thấy")) {
                                                 showToastinCenter("Không có serial thiết bị để chuyển");
                                             } else if (mCongTyChuyenSelected.getId() == FeatureActivity1.companySelected.getId()) {
                                                 showToastinCenter("Công ty nhận thiết bị không thể trùng công ty chuyển ");
                                             } else {
                                                 checkBienSo();
                                             }
                                     }

                                 });

        }

    /**
     * First request in the chain, looked up by the cleaned plate. Only status 1 with an empty
     * result goes on to the duplicate check. A non-empty result shows a toast, and any other
     * status does nothing.
     */
    private void checkBienSo() {
        new SearchDeviceLambda(this, new SearchDeviceLambdaCallback() {
            @Override
            public void onSuccess(DeviceLambdaTranferResponse deviceLambdaTranferResponse) {
                if (deviceLambdaTranferResponse.getStatus() == 1) {
                    if (deviceLambdaTranferResponse.getDeviceLambdaTranfers().size() == 0) {
                        checkTrungIdSoHieuXe();
                    } else if (deviceLambdaTranferResponse.getDeviceLambdaTranfers().size() > 0) {
                        Toast.makeText(KhaiBaoThietBiActivity.this, "Biển số này đã tồn tại.", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(KhaiBaoThietBiActivity.this, "Không thể kết nối với server. Vui lòng thử lại... ", Toast.LENGTH_LONG).show();
            }
        }).execute(mBienSo);
    }


    //Check duplicate So hieu xe va bien so
    private void checkTrungIdSoHieuXe() {
        // Sends the receiving company id, the selected serial, the number and the raw plate text,
        // in that order. Only the exact message "ID, BS hợp lệ" continues the chain; other
        // messages either show a toast or are ignored.
        new CheckDoublicateIdBs(this, new CheckDoublicateIdBsCallback() {
            @Override
            public void onSuccess(GeneralResponse generalResponse) {
                if (generalResponse.getStatus() == 1) {
                    if (generalResponse.getMessage().equals("ID, BS hợp lệ")) {
                        if (radioSelected == TAO_TAI_KHOAN_LE) {
                            // createUser registers a new account holding this serial. updateUser
                            // adds the serial to the account picked in ssChonTaiKhoan.
                            createUser();
                        } else if (radioSelected == THEM_XE_VAO_TAI_KHOAN) {
                            updateUser();
                        }
                    } else if (generalResponse.getMessage().equals("TRUNG_BS")) {
                        showToastinCenter("Trùng biển số.\n\rXin vui lòng thử lại");
                    } else if (generalResponse.getMessage().equals("TRUNG_ID")) {
                        showToastinCenter("Trùng Số hiệu.\n\rXin vui lòng thử lại");
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(KhaiBaoThietBiActivity.this, "LỖi! Xin vui lòng thử lại.", Toast.LENGTH_LONG).show();
            }
        }).execute(String.valueOf(FeatureActivity1.companySelected.getId()), ssSerialTaoXe.getSelectedItem().toString(), etSoHieuTaoXe.getText().toString(), etBsTaoXe.getText().toString());
    }

    ///Tao moi user
    private void createUser() {
        CreateUser createUser = new CreateUser(this, new CreateUserCallback() {
            @Override
            public void onSuccess(GeneralResponse generalResponse) {
                if (generalResponse.getStatus() == 1) {
                    // "TRUNG_USER" arrives with status 1, so it has to be checked before the
                    // success branch.
                    if (generalResponse.getMessage().equals("TRUNG_USER")) {
                        Toast.makeText(KhaiBaoThietBiActivity.this, "Trùng " + generalResponse.getMessage(), Toast.LENGTH_LONG).show();
                        showDialog_TrangThaiKetQua(FAILURE, "Tên tài khoản đã tồn tại. Vui lòng kiểm tra lại... ");
                    } else {
                        ///Tao user thanh cong
                        changeCompanyDeviceStateStart();
                        Toast.makeText(KhaiBaoThietBiActivity.this, "Tạo user thành công!", Toast.LENGTH_LONG).show();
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

        // The username is "Xe" followed by the receiving company id and the number, for example
        // company 12 and number "A01" give "Xe12A01". The password is a new random 8-character
        // string. Both are stored in fields so the success dialog can show them.
        newUser = "Xe" + FeatureActivity1.companySelected.getId() + mSoHieuXe;
        newPass = generatePassword();
        createUser.execute(newUser, newPass, FeatureActivity1.companySelected.getId() + ""
                , ssSerialTaoXe.getSelectedItem().toString());
    }

    ///Chuyen cong ty
    private void changeCompanyDeviceStateStart() {
        // Both non-failure outcomes show a result dialog, reset the form and show the server's
        // message. A failure shows only the failure dialog and keeps the form as it is.
        new ChangeCompanyDeviceStateStart(this, new ChangeCompanyDeviceStateStartCallback() {
            @Override
            public void onSuccess(GeneralResponse generalResponse) {
                if (generalResponse.getStatus() == 1) {
                    showDialog_TrangThaiKetQua(SUCCESS, "Khai báo thiết bị thành công!");
                } else {
                    showDialog_TrangThaiKetQua(FAILURE, "Khai báo thiết bị Thất bại");
                }
                resetView();
                showToastinCenter(generalResponse.getMessage());
            }

            @Override
            public void onFailure(Exception e) {
                showDialog_TrangThaiKetQua(FAILURE, "Khai báo thiết bị Thất bại");
            }

        }).execute(String.valueOf(mCongTyChuyenSelected.getId()), mSerialSelected, String.valueOf(FeatureActivity1.companySelected.getId()),
                mSoHieuXe, mBienSo, String.valueOf(GroupCarSelected.getId() == 0 ? -1 : GroupCarSelected.getId()),
                mSoGTVTSelected, mLoaiHinhKDSelected.getType(), mLoaiXeSelected, mSoDTChuXe,
                MyApp.getInstance().getRole().getDisplayName() != null ? MyApp.getInstance().getRole().getDisplayName() : "", etNote.getText().toString()
        );
    }

    ///Them moi xe vao tai khoan
    private void updateUser(){
        UpdateUser updateUser = new UpdateUser(this, new UpdateUserCallback() {
            @Override
            public void onSuccess(GeneralResponse generalResponse) {
                if (generalResponse.getStatus() == 1) {
                    // The final request is started here as well, so updating the account leads to
                    // the same transfer and form reset as creating one.
                    changeCompanyDeviceStateStart();
                    Toast.makeText(KhaiBaoThietBiActivity.this, "Update user thành công!", Toast.LENGTH_LONG).show();
                    showDialog_TrangThaiKetQua(SUCCESS, "Cập nhật tài khoản thành khoản. ");
                } else {
                    showDialog_TrangThaiKetQua(FAILURE, "Cập nhật tài khoản thất bại.");
                }
            }

            @Override
            public void onFailure(Exception e) {
                showDialog_TrangThaiKetQua(FAILURE, "Cập nhật tài khoản thất bại.");
            }
        });

        // Requires an account to have been picked in ssChonTaiKhoan. The selected serial is
        // appended to a copy of that account's device ids and the whole list is sent as a JSON array, e.g.
        // ["S1","S2"] plus S3 gives ["S1","S2","S3"].
        String user = mTaiKhoanSelected.getUsername();
        String password = mTaiKhoanSelected.getPwd();
        List<String> deviceIds = new ArrayList<>(mTaiKhoanSelected.getDeviceIds());
        deviceIds.add(ssSerialTaoXe.getSelectedItem().toString());
        String listDeviceIds =  new Gson().toJson(deviceIds);
        Log.e("testData", "Data Device ID: "+ listDeviceIds+ " "+user);

        // Sends the existing username and password unchanged, the receiving company id and the
        // extended device-id JSON.
        updateUser.execute(user, password, FeatureActivity1.companySelected.getId() + "", listDeviceIds);
    }

    public void showToastinCenter(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        // Centres the text by reaching into the toast's view and taking its first child as the
        // TextView.
        // A text toast has no view on newer hosts (getView() is null), so it is centred only if it has one.
        if (toast.getView() instanceof ViewGroup) {
            TextView v = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
            v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            v.setTextSize(20);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private String generatePassword() {
        // Each of the 8 positions draws independently from the 57 characters through nextInt(57),
        // which gives an index from 0 to 56.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(PASSWORD_LENGTH);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            sb.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return sb.toString();
    }

    public boolean isValidWord(String word) {
        // matches() must cover the whole string. "AB12" passes, while "AB 12" and "AB-12" fail. An
        // empty string would match, but empty input is rejected before this check runs.
        String regex = "[A-Za-z0-9]*";
        return word.matches(regex);
    }

    public boolean isValidPhone(String phone) {
        // Two accepted forms: 0 then 1 or 2 then nine digits (11 in total), or 0 then 3, 5, 7, 8
        // or 9 then eight digits (10 in total). For example "0912345678" passes. "0123456789"
        // fails because after "01" only eight digits remain. The ^ and $ anchors make find() test
        // the whole string.
        String regex = "^((([0][12])([0-9]{9}))|(([0][35789])([0-9]{8})))$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        return m.find();
    }

    private void addControl() {
        tbkhaibao = (Toolbar) findViewById(R.id.tbkhaibao);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        setSupportActionBar(tbkhaibao);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitle.setText(R.string.create_new_car_label_title);
        imgHuongDan = (ImageView) findViewById(R.id.imgHuongDan);
        etNote = (EditText) findViewById(R.id.et_note_taoxe);

        viewChonTaiKhoan = (View) findViewById(R.id.view_chon_taikhoan);
        // The account picker starts hidden to match the default radioSelected. The radio listener
        // shows it only for THEM_XE_VAO_TAI_KHOAN.
        viewChonTaiKhoan.setVisibility(View.GONE);

        radioGroup = (RadioGroup) findViewById(R.id.rdi_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selected) {
                // Any id other than the two known buttons falls back to creating a new account,
                // but leaves the picker's visibility unchanged.
                switch (selected) {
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
                }
            }
        });

        spCongTyChuyenThietBi = (SearchableSpinner) findViewById(R.id.sp_congty_chuyen_device);
        ssSerialTaoXe = (SearchableSpinner) findViewById(R.id.ss_serial_taoxe);

        etBsTaoXe = (EditText) findViewById(R.id.et_bs_taoxe);
        etSoHieuTaoXe = (EditText) findViewById(R.id.et_sohieuxe_taoxe);
        etSoDTChuXe = (EditText) findViewById(R.id.et_sodt_chuxe_taoxe);
        btXacNhan = (Button) findViewById(R.id.btXacNhan);

        spChonCongTy = (SearchableSpinner) findViewById(R.id.sp_congty_nhan_device);
        ssChonDoi = (SearchableSpinner) findViewById(R.id.sp_chondoi_congty_nhan_device);
        ssSGTVT = (SearchableSpinner) findViewById(R.id.sp_sogtvt_congty_nhan_device);
        ssLHKD = (SearchableSpinner) findViewById(R.id.sp_lhkd_congty_nhan_device);

        ssChonTaiKhoan = (SearchableSpinner) findViewById(R.id.sp_chon_taikhoan);

        ssChonLoaiXe = (SearchableSpinner) findViewById(R.id.ss_loaixe);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public SGTVTvaLHKDJson loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("loaihinhkd_sgtvt_data.json");

            // available() is taken as the full file size, and a single read() fills the buffer.
            // The bytes are then decoded as UTF-8 and parsed with Gson.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // On a read error the stack trace is printed and null is returned, not an empty
            // object.
            return null;
        }
        SGTVTvaLHKDJson sgtvTvaLHKDJson = new SGTVTvaLHKDJson();

        return new Gson().fromJson(json, SGTVTvaLHKDJson.class);
    }

    private void showDialog_TrangThaiKetQua(int type, String message) {
        View viewDialog = getLayoutInflater().inflate(R.layout.dialog_trangthai_ketqua_layout, null);
        // A new dialog is built on each call, so back-to-back results stack one dialog on top of
        // another.
        Dialog mDialog = new Dialog(this, R.style.MaterialDialogListCarType);
        ImageView imgTrangThai = (ImageView) viewDialog.findViewById(R.id.img_trangthai);
        TextView tvMessage = (TextView) viewDialog.findViewById(R.id.tv_message);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvMessage.setText(message);
        if (type == SUCCESS) {
            imgTrangThai.setImageDrawable(getResources().getDrawable(R.drawable.icon_success));
        } else {
            imgTrangThai.setImageDrawable(getResources().getDrawable(R.drawable.icon_failure));
        }

        // Tapping the status icon closes the dialog. Because it is cancelable, back or an outside
        // tap closes it too.
        imgTrangThai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void showDialogTaoUserThanhCong() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_thongtin_new_user_layout, null);

        TextView tvNewUser = (TextView) viewDialog.findViewById(R.id.tv_usr);
        // The credentials are copied into the view first, then the fields are blanked. Only the
        // dialog still holds them after this point.
        tvNewUser.setText(newUser);
        TextView tvNewPass = (TextView) viewDialog.findViewById(R.id.tv_pwd);
        tvNewPass.setText(newPass);
        newUser = "";
        newPass = "";
        // The empty handler needs no code, because an AlertDialog positive button dismisses the
        // dialog by itself.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The button exists only once the dialog is shown, which is why the layout tweaks
                // run in onShow. The cast assumes the button's parent lays it out with
                // LinearLayout parameters.
                final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setPadding(50, 0, 50, 0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.setMargins(5, 5, 5, 5);
                button.setLayoutParams(layoutParams);
            }
        });
        dialog.setView(viewDialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }


}
