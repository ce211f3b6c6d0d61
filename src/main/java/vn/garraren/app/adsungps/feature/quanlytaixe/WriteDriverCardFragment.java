/*
 * A bottom-sheet fragment holding a driver form that runs in one of two modes, chosen by the first
 * argument. When that argument is not "dialog", the fragment is embedded rather than shown as a
 * dialog: the user picks a vehicle from a device list loaded in the background, and a valid form
 * sends a card-write request to that device's serial. In that same mode the driver record is
 * quietly created, or updated when an existing driver with the same GPLX is found. With "dialog",
 * the form creates, shows or edits a driver record, depending on whether initTaixe is set and on
 * isEdit. setInitTaixe may be called before or after the view exists; the form picks up the driver
 * either way.
 */
package vn.garraren.app.adsungps.feature.quanlytaixe;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.BaseActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.GeneralResponse;
import vn.garraren.app.adsungps.network.model.GhiTheInfoRequest;
import vn.garraren.app.adsungps.network.model.LSetupModel;
import vn.garraren.app.adsungps.network.model.TaiXeInfo;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.DisableFocusTextField;

/**
 * Use the {@link WriteDriverCardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WriteDriverCardFragment extends BottomSheetDialogFragment {

    /**
     * Bundle keys for the two factory arguments read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * "dialog" selects dialog mode; any other value selects write mode (see isWriteMode).
     */
    private String mParam1;
    /**
     * Whether the form fields are enabled. onCreate forces it false when the second argument is
     * "detail", and the confirm button can switch it on later.
     */
    private boolean isEdit = true;
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    private String mParam2;
    private DisableFocusTextField edtBienSo, edtCreateDate, edtEndDate;
    private TextInputEditText edtName, edtGPLX, edtMNV, edtPlace, edtCCCD, edtPhone, edtBirth, edtBirthplace;
    /**
     * Filled asynchronously by getDevice and stays null until the first response arrives. It
     * becomes an empty list on network failure, and is left unchanged when the server returns a
     * status other than 1.
     */
    private List<Device> deviceList;

    private AppCompatButton btnMore;
    private View rootView;
    /**
     * Driver shown in the form. In dialog mode, null means create mode, and its id is copied into
     * every form built by getCurrentInfoForm.
     */
    private TaiXeInfo initTaixe;
    private LinearLayout llMore;
    private TextInputLayout tilPlace;

    public WriteDriverCardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WriteDriverCardFragment.
     */
    public static WriteDriverCardFragment newInstance(String param1, String param2) {
        // The arguments go into a Bundle, so the fragment can be recreated later through the empty
        // constructor and still get them back in onCreate.
        WriteDriverCardFragment fragment = new WriteDriverCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are read here and then compared directly, so callers are expected to go
        // through newInstance with non-null values.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // In write mode the fragment is placed as ordinary content instead of popping up as a
        // bottom-sheet dialog.
        if(!mParam1.equals("dialog")){
            setShowsDialog(false);
        }
        if(mParam2.equals("detail")){
            isEdit = false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_write_driver_card, container, false);
        // The extra section starts collapsed; initView then sets its real state through
        // showMore(!isWriteMode()).
        llMore = rootView.findViewById(R.id.llMore);
        llMore.setVisibility(View.GONE);
        btnMore = rootView.findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the section: when it is currently hidden it is shown, and the other way
                // round.
                showMore(llMore.getVisibility() == View.GONE);
            }
        });
        // The device fetch starts before the listeners exist; the vehicle picker reads deviceList
        // only when clicked, so it offers whatever has arrived by then.
        getDevice(FeatureActivity1.companySelected.getId(), -1);
        initView();
        return rootView;
    }
    private void initView(){
        edtBienSo = rootView.findViewById(R.id.edtBS);
        edtName = rootView.findViewById(R.id.edtName);
        edtGPLX = rootView.findViewById(R.id.edtGPLX);
        edtMNV = rootView.findViewById(R.id.edtMNV);
        edtCreateDate = rootView.findViewById(R.id.edtCreateDate);
        edtEndDate = rootView.findViewById(R.id.edtEndDate);
        tilPlace = rootView.findViewById(R.id.tilPlace);
        // (no comment)
        edtMNV = rootView.findViewById(R.id.edtMNV);
        edtPlace = rootView.findViewById(R.id.edtPlace);
        edtCCCD = rootView.findViewById(R.id.edtCCCD);
        edtPhone = rootView.findViewById(R.id.edtPhone);
        edtBirth = rootView.findViewById(R.id.edtBirth);
        edtBirthplace = rootView.findViewById(R.id.edtBirthplace);

        edtBienSo.setOnCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choices are built from the current device list, and the field's present text
                // is passed in as the current selection.
                List<String> list = Utils.listDeviceToListBS(deviceList);
                Utils.showDialogGroup(getActivity(), "Chọn xe cần ghi thẻ", list, edtBienSo.getText().toString(), new Utils.SelectedCallback() {
                    @Override
                    public void onSelected(String item) {
                        edtBienSo.setText(item);
                    }
                });
            }
        });
        edtCreateDate.setOnCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the date already typed. When the text is empty or cannot be
                // parsed as dd/MM/yyyy, it falls back to today.
                Date date = Utils.stringToDate(edtCreateDate.getText().toString(), "dd/MM/yyyy");
                if(date == null){
                    date = new Date();
                }
                Utils.showDatePicker(getActivity(), edtCreateDate, date, new Utils.SelectDateCallback() {
                    @Override
                    public void onDate(Date date) {
                        edtCreateDate.setText(Utils.dateToString(date, "dd/MM/yyyy"));
                    }
                });
            }
        });

        edtEndDate.setOnCustomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same fallback as the issue-date picker: unparsable text opens the picker at
                // today.
                Date date = Utils.stringToDate(edtEndDate.getText().toString(), "dd/MM/yyyy");
                if(date == null){
                    date = new Date();
                }
                Utils.showDatePicker(getActivity(), edtEndDate, date, new Utils.SelectDateCallback() {
                    @Override
                    public void onDate(Date date) {
                        edtEndDate.setText(Utils.dateToString(date, "dd/MM/yyyy"));
                    }
                });
            }
        });
        AppCompatButton buttonView = rootView.findViewById(R.id.btnWrite);
        setComfirmButtonTitle();
        // This hint row is visible only in write mode.
        rootView.findViewById(R.id.txtComment).setVisibility(isWriteMode()?View.VISIBLE:View.GONE);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation errors are shown before anything is sent, and nothing happens
                // when any check fails.
                if(validForm()){
                    if(isWriteMode()){
                        // Record built from only the name and GPLX, with id 0; it is used both for
                        // the card payload and for merging into an existing driver.
                        TaiXeInfo taiXeInfoForm = new TaiXeInfo(0, edtName.getText().toString(), edtGPLX.getText().toString(), "");
                        // The vehicle is looked up by its plate text. If no device matches,
                        // neither the card write nor the driver save happens.
                        Device deviceSelect = Utils.getDeviceByBS(deviceList, edtBienSo.getText().toString());
                        if (deviceSelect != null) {
                            // The card write and the driver save below are started one after the
                            // other and run concurrently; neither waits for the other's result.
                            writeCardRFID(deviceSelect.getSerial(), new TaiXeInfo(0, taiXeInfoForm.getName(), taiXeInfoForm.getGplx(), taiXeInfoForm.getPhone1()));

                            // In write mode the host is cast to ListDriverActivity, and slot 2 is
                            // checked for the driver list so an existing driver can be found.
                            ListDriverActivity activity = (ListDriverActivity) getActivity();
                            Fragment fragment = activity.getFragment(2);
                            if(fragment instanceof ListDriverFragment){
                                ListDriverFragment listDriverFragment = (ListDriverFragment) fragment;
                                // A driver in the loaded list with the same GPLX gets the form's
                                // values merged in and is edited. Otherwise a new driver is
                                // created from the full form. Both saves pass false, so they show
                                // no result dialog.
                                TaiXeInfo taiXeForEdit = Utils.getDriverByGPLX(listDriverFragment.rootDrivers, edtGPLX.getText().toString());
                                if(taiXeForEdit != null){
                                    taiXeForEdit.merger(taiXeInfoForm);
                                    createOrEditTaixe(false, taiXeForEdit, false);
                                }else {
                                    createOrEditTaixe(true, getCurrentInfoForm(), false);
                                }
                            }else {
                                createOrEditTaixe(true, getCurrentInfoForm(), false);
                            }
                        }


                    }else {
                        // In dialog mode an editable form is submitted, as a create when no
                        // initTaixe is set and as an edit otherwise, with a result dialog.
                        if(isEdit){
                            createOrEditTaixe(isCreateMode(), getCurrentInfoForm(), true);
                        }else {
                            // A read-only form is not submitted. The first press only switches to
                            // edit mode, then relabels the button and title and enables the
                            // fields.
                            isEdit = !isEdit;
                            setComfirmButtonTitle();
                            setTitle();
                            setEditView(isEdit);
                        }

                    }
                }
            }
        });

        rootView.findViewById(R.id.btnReset).setLongClickable(true);
        rootView.findViewById(R.id.btnReset).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Passing null clears every field, including the vehicle.
                setDataToView(null);
                Toast.makeText(getActivity(), "Đặt lại thành công", Toast.LENGTH_LONG).show();
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
        // Write mode starts with the extra section hidden, shows the vehicle field and hides the
        // top bar; dialog mode does the opposite.
        showMore(!isWriteMode());
        edtBienSo.setVisibility(isWriteMode()?View.VISIBLE: View.GONE);
        // Applies a driver that setInitTaixe stored before the views existed.
        if(initTaixe != null){
            setDataToView(initTaixe);
        }
        rootView.findViewById(R.id.rlTop).setVisibility(isWriteMode()?View.GONE: View.VISIBLE);
        setTitle();
        rootView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Applied last, so a read-only detail view disables the fields that were just filled.
        setEditView(isEdit);
    }

    private void setComfirmButtonTitle(){
        AppCompatButton buttonView = rootView.findViewById(R.id.btnWrite);
        // Example: dialog mode with initTaixe set and isEdit false gives "chỉnh sửa", the label
        // offering to switch into edit mode.
        String title = isWriteMode()?"Ghi thẻ tài xế":(isCreateMode()?"Thêm mới tài xế":(isEdit?"Cập nhật tài xế":"chỉnh sửa"));
        buttonView.setText(title);
    }
    private void setTitle() {
        // Same choice as the button label, except that the read-only case shows "Chi tiết tài xế".
        String title = isWriteMode()?"Ghi thẻ tài xế":(isCreateMode()?"Thêm mới tài xế":(isEdit?"Cập nhật tài xế":"Chi tiết tài xế"));
        TextView txtTitle = rootView.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
    }

    /**
     * Null clears the form. edtBienSo is cleared only in that case, so loading a driver keeps the
     * vehicle already chosen.
     */
    private void setDataToView(TaiXeInfo taiXe){
        edtName.setText(taiXe != null?taiXe.getName():"");
        edtGPLX.setText(taiXe != null?taiXe.getGplx():"");
        edtPlace.setText(taiXe != null?taiXe.getAddressOfGplx():"");
        edtCreateDate.setText(taiXe != null?taiXe.getCreateDateOfGplxDisplay():"");
        edtEndDate.setText(taiXe != null?taiXe.getEndDateOfGplxDisplay():"");
        edtMNV.setText(taiXe != null?taiXe.getMnv():"");
        edtCCCD.setText(taiXe != null?taiXe.getCmnd():"");
        edtPhone.setText(taiXe != null?taiXe.getPhone1():"");
        edtBirth.setText(taiXe != null?taiXe.getBorn():"");
        edtBirthplace.setText(taiXe != null?taiXe.getAddress():"");
        if(taiXe == null){
            edtBienSo.setText("");
        }
    }
    /**
     * The vehicle field is not toggled here. The reset button is hidden when the form is
     * read-only, and the name field gets focus when it becomes editable.
     */
    private void setEditView(boolean isEdit) {
        edtName.setEnabled(isEdit);
        edtGPLX.setEnabled(isEdit);
        edtPlace.setEnabled(isEdit);
        edtCreateDate.setEnabled(isEdit);
        edtEndDate.setEnabled(isEdit);
        edtMNV.setEnabled(isEdit);
        edtCCCD.setEnabled(isEdit);
        edtPhone.setEnabled(isEdit);
        edtBirth.setEnabled(isEdit);
        edtBirthplace.setEnabled(isEdit);
        rootView.findViewById(R.id.btnReset).setVisibility(isEdit?View.VISIBLE: View.GONE);
        if(isEdit){
            edtName.requestFocus();
        }
    }
    /**
     * edtName is null until initView has run. Until then the driver is only stored, and initView
     * applies it. Once the view exists, the form is refilled at once, and in write mode a non-null
     * driver also opens the vehicle picker.
     */
    public  void setInitTaixe(TaiXeInfo taixe){
        initTaixe = taixe;
        if(edtName != null){
            setDataToView(initTaixe);
            if(initTaixe != null && isWriteMode()){
                edtBienSo.callOnClick();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    /**
     * True for any first argument other than "dialog", such as the value passed by the embedding
     * screen.
     */
    public boolean isWriteMode(){
        return !mParam1.equals("dialog");
    }


    /**
     * Create mode exists only in dialog mode with no driver set; write mode is never create mode.
     */
    public boolean isCreateMode() {
        return !isWriteMode() && initTaixe == null;
    }
    /**
     * The place field and the speGplx view always take the same visibility as llMore, and the
     * button label follows it.
     */
    private void showMore(boolean isShow){
        llMore.setVisibility(isShow?View.VISIBLE: View.GONE);
        tilPlace.setVisibility(llMore.getVisibility());
        btnMore.setText(llMore.getVisibility() == View.GONE?"Hiển thị thêm":"Ẩn bớt");
        rootView.findViewById(R.id.speGplx).setVisibility(llMore.getVisibility());
    }

    /**
     * Each check runs even after an earlier one fails, so every invalid field shows its error
     * together. The result is false when any check fails.
     */
    private boolean validForm() {
        boolean check = true;
        if(isWriteMode() && edtBienSo.getText().toString().isEmpty()){
            edtBienSo.setError("Vui lòng chọn xe cần ghi");
            check = false;
        }
        // validGPLX is evaluated twice, once to test and once to fetch the message; both calls
        // read the same text.
        if(validGPLX() != null){
            edtGPLX.setError(validGPLX());
            check = false;
        }

        if(edtName.getText().toString().isEmpty()){
            edtName.setError("Tên tài xế là bắt buộc");
            check = false;
        }
        // Names longer than 24 characters are rejected; a 25-character name fails here.
        if(edtName.getText() != null && edtName.getText().length() > 24){
            edtName.setError("Tên tài xế tối đa 24 ký tự");
            check = false;
        }
        // The remaining checks apply only in dialog mode. Write mode needs only the vehicle, the
        // GPLX and the name.
        if(!isWriteMode()){
            if(edtMNV.getText().toString().isEmpty()){
                edtMNV.setError("Mã nhân viên là bắt buộc");
                check = false;
            }
            if(edtCreateDate.getText().toString().isEmpty()){
                edtCreateDate.setError("Ngày cấp là bắt buộc");
                check = false;
            }
            if(edtEndDate.getText().toString().isEmpty()){
                edtEndDate.setError("Ngày hết hạn là bắt buộc");
                check = false;
            }
            // The date checks run only when the text parses. Empty dates were already flagged
            // above, and unparsable text silently skips these comparisons.
            Date createDate = getCurrentCreateDate();
            if(createDate != null){
                if (createDate.getTime() > new Date().getTime()) {
                    edtCreateDate.setError("Ngày cấp phải nhỏ hơn ngày hiện tại");
                    check = false;
                }
            }

            Date endDate = getCurrentEndDate();
            if(createDate != null && endDate != null){
                // The end date must be strictly later than the issue date. Example: both set to
                // 01/02/2020 give equal times, so the form fails.
                if (endDate.getTime() <= createDate.getTime()) {
                    edtEndDate.setError("Ngày hết hạn phải lớn hơn ngày cấp");
                    check = false;
                }
            }

            // The phone number is optional; it is checked against the pattern only when something
            // has been typed.
            if(!edtPhone.getText().toString().isEmpty()){
                if(!Utils.phoneValidRegex(edtPhone.getText().toString()) ){
                    edtPhone.setError(Utils.getStringResourceById(R.string.valid_phone_number));
                    check = false;
                }
            }

        }

        return check;
    }

    /**
     * Returns null when the GPLX is acceptable, otherwise an error message. Example: "AB12" has
     * length 4 and fails the length rule; "AB-12345" passes the length rule but fails the
     * letters-and-digits pattern.
     */
    private String validGPLX() {
        String message = null;
        if (edtGPLX.getText() == null || edtGPLX.getText().length() < 5 || edtGPLX.getText().length() > 16) {
            return "GPLX có tối thiểu 5 ký tự và tối đa 16 ký tự";
        } else if (!edtGPLX.getText().toString().matches("^[a-zA-Z0-9]+$")) {
            message = "GPLX chỉ chứa chữ, số không dấu";
        }

        return message;
    }
    private Date getCurrentCreateDate(){
        return Utils.stringToDate(edtCreateDate.getText().toString(), "dd/MM/yyyy");
    }

    private Date getCurrentEndDate() {
        return Utils.stringToDate(edtEndDate.getText().toString(), "dd/MM/yyyy");
    }

    /**
     * Dates are converted from the dd/MM/yyyy display format to yyyy-MM-dd'T'HH:mm:ss for the
     * server. A date that cannot be parsed is left unset rather than sent as text.
     */
    private TaiXeInfo getCurrentInfoForm(){
        TaiXeInfo taiXeInfo = new TaiXeInfo();
        taiXeInfo.setName(edtName.getText().toString());
        taiXeInfo.setGplx(edtGPLX.getText().toString());
        taiXeInfo.setAddressOfGplx(edtPlace.getText().toString());
        Date createDate = getCurrentCreateDate();
        if(createDate != null){
            taiXeInfo.setCreateDateOfGplx(Utils.dateToString(createDate,"yyyy-MM-dd'T'HH:mm:ss"));
        }

        Date endDate = getCurrentEndDate();
        if(endDate != null){
            taiXeInfo.setEndDateOfGplx(Utils.dateToString(endDate,"yyyy-MM-dd'T'HH:mm:ss"));
        }
        taiXeInfo.setMnv(edtMNV.getText().toString());
        taiXeInfo.setCmnd(edtCCCD.getText().toString());
        taiXeInfo.setPhone1(edtPhone.getText().toString());
        taiXeInfo.setBorn(edtBirth.getText().toString());
        taiXeInfo.setAddress(edtBirthplace.getText().toString());
        if(initTaixe != null){
            taiXeInfo.setId(initTaixe.getId());
        }

        return taiXeInfo;
    }
    /**
     * A groupID of -1 selects the whole-company endpoint. Any other value replaces that call with
     * the group call before anything is enqueued.
     */
    public void getDevice(int companyID, int groupID){
        Call<DeviceResponse> call = API.getAPIMainService().getDeviceByCompany(MyApp.token, companyID);
        if(groupID != -1){
            call = API.getAPIMainService().getDeviceByGroup(MyApp.token, companyID, groupID);
        }
        call.enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {

                // Only a successful response with status 1 replaces the list; any other response
                // keeps the previous list.
                if(response.isSuccessful() && response.body() != null){
                    if(response.body().getStatus() == 1){
                        deviceList = response.body().getDeviceList();
                    }
                }
            }
            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                deviceList = new ArrayList<Device>();
            }
        });
    }

    /**
     * Reloads the devices for the new company and clears the form through setInitTaixe(null),
     * which empties the fields only if the view already exists.
     */
    public void notifyChangeCompany(int companyID){
        getDevice(companyID, -1);
        setInitTaixe(null);
    }

    /**
     * The single driver is wrapped as the only entry of an LSetupModel drivers list inside a
     * GhiTheInfoRequest. It is then sent to ghiThe with the selected company id and the device
     * serial.
     */
    private void writeCardRFID(String serial, TaiXeInfo taiXeInfo) {
        LSetupModel lSetupModel = new LSetupModel();
        List<TaiXeInfo> taiXeInfos = new ArrayList<>();
        taiXeInfos.add(taiXeInfo);
        lSetupModel.setDrivers(taiXeInfos);
        GhiTheInfoRequest ghiTheInfoRequest = new GhiTheInfoRequest();
        ghiTheInfoRequest.setLSetup(lSetupModel);

        // The same tag is used when the loading indicator is dismissed, in both the response and
        // failure callbacks.
        MyApp.getInstance().showLoading(getActivity(), "writeCardRFID");
        API.getAPIMainService().ghiThe(MyApp.token, FeatureActivity1.companySelected.getId(), serial, ghiTheInfoRequest).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                MyApp.getInstance().dismissLoading(getActivity(), "writeCardRFID");
                String messNoti = Utils.getStringResourceById(R.string.common_error);

                // Status 1 is the only success. Any other status shows the server's message, or
                // the common error when that message is null or empty.
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        Utils.showDialogSuccessOrFail(getActivity(), true, "Ghi thẻ thành công");
                        return;
                    } else {
                        messNoti = response.body().getMessage();
                        if (messNoti == null || messNoti.isEmpty()) {
                            messNoti = Utils.getStringResourceById(R.string.common_error);
                        } else {
                            messNoti = response.body().getMessage();
                        }
                    }

                }
                if(!messNoti.isEmpty()){
                    Utils.showDialogSuccessOrFail(getActivity(), false, messNoti);
                }

            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                MyApp.getInstance().dismissLoading(getActivity(), "writeCardRFID");
                // An UnknownHostException shows the host activity's lost-connection dialog; any
                // other failure shows the common error.
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    Utils.showDialogSuccessOrFail(getActivity(), false, Utils.getStringResourceById(R.string.common_error));
                }
            }
        });
    }

    /**
     * isCreateNew picks addTaixe instead of editTaiXe. isShowNotiResult controls the loading
     * indicator and the result dialogs.
     */
    private void createOrEditTaixe(boolean isCreateNew, TaiXeInfo taiXeInfo, boolean isShowNotiResult){
        Call<GeneralResponse> call = API.getAPIMainService().editTaiXe(MyApp.token, taiXeInfo);
        if(isCreateNew){
            call = API.getAPIMainService().addTaixe(MyApp.token, taiXeInfo);
        }
        // Company and group are set on the payload object here, after the call object was built
        // and before it is enqueued; the group is always -1.
        taiXeInfo.setCompanyId(FeatureActivity1.companySelected.getId());
        taiXeInfo.setGroupId(-1);
        if(isShowNotiResult){
            MyApp.getInstance().showLoading(getActivity(), "createOrEditTaixe");
        }

        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // Dismiss always runs with this tag, even for silent saves that never showed the
                // indicator.
                MyApp.getInstance().dismissLoading(getActivity(), "createOrEditTaixe");
                String messNoti = Utils.getStringResourceById(R.string.common_error);
                if(response.isSuccessful() && response.body() != null){
                    GeneralResponse generalResponse = response.body();
                    if(generalResponse.getStatus() == 1){
                        // On success the driver list in slot 2 is refreshed for the selected
                        // company. The instanceof checks skip this when the host or fragment is of
                        // another type.
                        ListDriverActivity activity = getActivity() instanceof ListDriverActivity ? (ListDriverActivity) getActivity() : null;
                        Fragment fragment = activity != null ? activity.getFragment(2) : null;
                        if(fragment instanceof ListDriverFragment){
                            ((ListDriverFragment) fragment).fetchData(FeatureActivity1.companySelected.getId());
                        }
                        if(isShowNotiResult){
                            Utils.showDialogSuccessOrFail(getActivity(), true, isCreateNew?"Tạo tài xế thành công":"Cập nhật tài xế thành công");
                        }
                        return;
                    }else {
                        // A non-empty server message replaces the common error text; otherwise the
                        // common error is shown.
                        if(generalResponse.getMessage() != null && !generalResponse.getMessage().isEmpty()){
                            messNoti = generalResponse.getMessage();
                        }
                    }
                }
                if(!messNoti.isEmpty()){
                    if(isShowNotiResult){
                        Utils.showDialogSuccessOrFail(getActivity(), false, messNoti);
                    }
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                MyApp.getInstance().dismissLoading(getActivity(), "createOrEditTaixe");
                // The lost-connection dialog appears even for silent saves. Other failures are
                // reported only when isShowNotiResult is true.
                if (t instanceof UnknownHostException) {
                    ((BaseActivity) getActivity()).showDialogLostConnect();
                } else {
                    if(isShowNotiResult){
                        Utils.showDialogSuccessOrFail(getActivity(), false, Utils.getStringResourceById(R.string.common_error));
                    }
                }
            }
        });
    }
}
