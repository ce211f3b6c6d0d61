/*
 * Shows a bottom sheet where the user picks a start and an end, each as a vehicle, a saved point,
 * a zone or a map coordinate, and then opens driving directions between the two in an external
 * maps app. onCreateView wires the two type dropdowns to addEvent. addEvent clears the matching
 * field and attaches either a pick-from-list dialog or map-driven coordinate input. Check points
 * and zones arrive by two asynchronous requests into fields that the dialogs and getLocation read
 * later, and vehicles come from setDevices. onMapReady installs camera listeners that write the
 * map centre into a focused coordinate field, and the direction button turns both fields back into
 * LatLng values through getLocation.
 */
package vn.garraren.app.adsungps.feature.bando;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.model.CheckZone;
import vn.garraren.app.adsungps.model.GpsCheckPointTranfer;
import vn.garraren.app.adsungps.model.Point;
import vn.garraren.app.adsungps.model.ResCheckZone;
import vn.garraren.app.adsungps.model.ResGpsCheckPointTranfer;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.DisableFocusEdittext;
import vn.garraren.app.adsungps.widget.DropdownButton;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DirectionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DirectionFragment extends BottomSheetDialogFragment implements OnMapReadyCallback {
    /**
     * Bundle keys shared by newInstance and onCreate; only these two strings link the factory to
     * the fields read back.
     */
    private static final String ARG_START_TYPE = "param1";
    private static final String ARG_START_VALUE = "param2";
    /**
     * The order of these labels is relied on elsewhere: getLocation, addEvent and the camera
     * listeners switch on the index (0 vehicle, 1 point, 2 zone, 3 coordinates). The mStartType
     * preselection looks a label up by exact text, so renaming or reordering one changes which
     * branch runs.
     */
    public static final List<String> TYPES = Arrays.asList("Xe", "Điểm", "Vùng", "Tọa độ");

    /**
     * Optional preselection for the start side, read in onCreate and applied at the end of
     * onCreateView only when both values are non-empty.
     */
    private String               mStartType;
    private String               mStartValue;
    private DropdownButton       btnStartType;
    private DropdownButton       btnEndType;
    /**
     * The start field is tagged 0 and the end field 1 in onCreateView; addEvent reads the tag to
     * pick which dropdown's position applies.
     */
    private DisableFocusEdittext edtStart;
    private DisableFocusEdittext edtEnd;
    private View                 rootView;
    /**
     * Starts as an empty list, so the vehicle picker and vehicle lookup see nothing until
     * setDevices replaces the reference.
     */
    private List<DeviceStatusModel> devices = new ArrayList<>();
    /**
     * Kept so a second selection dialog is not opened while one is still showing.
     */
    private AlertDialog             selectDialog;
    /**
     * Both stay null until their request completes, then hold the server list or an empty list on
     * any failure, so null means the request is still pending.
     */
    private List<CheckZone>         checkZones;
    private List<GpsCheckPointTranfer> checkPoints;
    private GoogleMap mMap;
    private MySupportMapFragment mapFragment;
    private ImageView btnExchange;


    public DirectionFragment() {
        // Required empty public constructor
    }

    /**
     * By onStart the dialog and the inflated view both exist, which setFullHeight needs for its
     * lookups.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Chỉnh full chiều cao
        setFullHeight();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param startType the start type, one of TYPES.
     * @param startValue the start value shown in the start field.
     * @return A new instance of fragment DirectionFragment.
     */
    public static DirectionFragment newInstance(String startType, String startValue) {
        DirectionFragment fragment = new DirectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_START_TYPE, startType);
        args.putString(ARG_START_VALUE, startValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStartType = getArguments().getString(ARG_START_TYPE);
            mStartValue = getArguments().getString(ARG_START_VALUE);
        }
        // Set in onCreate because the style must be in place before onCreateDialog builds the
        // dialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    /**
     * Stores the caller's list reference as is; vehicle plates in the picker and the vehicle
     * lookup in getLocation both read this list.
     */
    public void setDevices(List<DeviceStatusModel> devices) {
        this.devices = devices;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_direction, container, false);
        rootView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnStartType = rootView.findViewById(R.id.btnStartType);
        // gán tag để xác định edittext
        edtStart = rootView.findViewById(R.id.edtStart);
        // Tags are read as int in addEvent, so they must stay Integer values 0 and 1.
        edtStart.setTag(0);
        edtEnd = rootView.findViewById(R.id.edtEnd);
        edtEnd.setTag(1);

        List<String> types = DirectionFragment.TYPES;
        btnStartType.setOptions(types);
        rootView.findViewById(R.id.mapFragment).setVisibility(View.VISIBLE);

        // nếu thay đổi điểm đi thì gọi hàm sự kiện -> reset text và thêm sự kiện click hiện dialog để chọn
        btnStartType.setListener(new DropdownButton.OnChangeTextListener() {
            @Override
            public void onChange(String text) {
                // Passing true opens the picker right after a type change, so choosing a type
                // leads straight to choosing a value.
                addEvent(edtStart, true);
            }
        });

        btnEndType = rootView.findViewById(R.id.btnEndType);
        btnEndType.setOptions(types);
        // nếu thay đổi điểm đến thì gọi hàm sự kiện -> reset text và thêm sự kiện click hiện dialog để chọn
        btnEndType.setListener(new DropdownButton.OnChangeTextListener() {
            @Override
            public void onChange(String text) {
                addEvent(edtEnd, true);
            }
        });


        // nút đảo điểm đi và điểm đến
        btnExchange = rootView.findViewById(R.id.btnExchange);
        // Swaps both the types and the values: types are exchanged first, then the texts are
        // saved, because addEvent clears each field before the saved texts are written back
        // crosswise. For example, start vehicle "A" with end coordinate "10.5;106.7" becomes start
        // coordinate "10.5;106.7" with end vehicle "A".
        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtStart.clearFocus();
                edtEnd.clearFocus();
                int posStart = btnStartType.currentPosition();
                int posEnd   = btnEndType.currentPosition();
                btnEndType.setPosition(posStart);
                btnStartType.setPosition(posEnd);
                String valueStart = edtStart.getText().toString();
                String valueEnd = edtEnd.getText().toString();
                // False here installs the listeners for the new types without popping a dialog for
                // each side.
                addEvent(edtStart, false);
                addEvent(edtEnd, false);
                edtStart.setText(valueEnd);
                edtEnd.setText(valueStart);
            }
        });

        // set chức năng cho các điểm đến và đi
        getPointAndZoneByCompany();

        // The map is attached only when Play services are available; otherwise mMap stays null and
        // coordinates can only be typed by hand.
        if(BaseMapActivity.checkGooglePlayServicesAvailable(getActivity())) {
            mapFragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.directionMap);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }

        AppCompatButton btnDirection = rootView.findViewById(R.id.btnDirection);
        btnDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position means no type has been chosen yet in the dropdown.
                if(btnStartType.currentPosition() < 0 || edtStart.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Vui lòng chọn điểm đi", Toast.LENGTH_LONG).show();
                    return ;
                }
                if(btnEndType.currentPosition() < 0 || edtEnd.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Vui lòng chọn điểm đến", Toast.LENGTH_LONG).show();
                    return ;
                }
                // Each side resolves through its own type index; getLocation yields null when a
                // name is not found or coordinate text does not parse.
                LatLng startLatLng = getLocation(btnStartType, edtStart);
                LatLng endLatLng   = getLocation(btnEndType, edtEnd);

                if(Objects.equals(startLatLng, endLatLng)){
                    Toast.makeText(getActivity(), "Điểm đi và điểm đến quá gần nhau vui lòng chọn lại", Toast.LENGTH_LONG).show();
                    return ;
                }
                // when only one endpoint resolved, .latitude below would throw on the null one
                if(startLatLng == null || endLatLng == null){
                    Toast.makeText(getActivity(), startLatLng == null ? "Vui lòng chọn điểm đi" : "Vui lòng chọn điểm đến", Toast.LENGTH_LONG).show();
                    return ;
                }

                // Builds a Google Maps directions URL with the maps/dir path, api=1, origin and
                // destination as "lat,lng", and travelmode=driving; appendQueryParameter
                // percent-encodes the values, including the comma. The empty path segment adds the
                // trailing slash after dir.
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https")
                        .authority("www.google.com")
                        .appendPath("maps")
                        .appendPath("dir")
                        .appendPath("")
                        .appendQueryParameter("api", "1")
                        .appendQueryParameter("origin", startLatLng.latitude+","+startLatLng.longitude)
                        .appendQueryParameter("destination", endLatLng.latitude+","+endLatLng.longitude)
                        .appendQueryParameter("travelmode", "driving");
                String uri = builder.build().toString();
                Log.d("Directions", uri);

                // An ACTION_VIEW intent with an https URI lets the system pick an app, such as a
                // maps app or a browser, to show the route.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                mapIntent.setData(Uri.parse(uri));
                startActivity(mapIntent);
                Toast.makeText(getActivity(), "Vui lòng xem chỉ đường trên ứng dụng \"Bản đồ\"", Toast.LENGTH_LONG).show();
            }
        });
        // Both fields stay disabled until a type is chosen, because addEvent is what enables a
        // field and gives it a click behaviour.
        edtStart.setEnabled(false);
        edtEnd.setEnabled(false);
        // A start type that is not in TYPES gives index -1, so the dropdown is left as is while
        // the start text is still filled in and enabled.
        if(mStartType != null && !mStartType.isEmpty() && mStartValue != null && !mStartValue.isEmpty()){
            int index = TYPES.indexOf(mStartType);
            if(index >= 0)
                btnStartType.setPosition(index);
            edtStart.setText(mStartValue);
            edtStart.setEnabled(true);
        }
        return rootView;
    }

    // vị trí trong TYPES: 0 xe, 1 điểm, 2 vùng, 3 tọa độ
    private LatLng getLocation(DropdownButton btn, EditText edt){
        // The value is resolved by type index. Type 0 looks up a device by the field's text
        // through Utils.getStatusDeviceByBS, and type 1 looks up a check point by name. Type 2
        // uses the centre of a zone's bounding box, not its centroid: points (10,106), (10,107)
        // and (11,106) give (10.5,106.5). Type 3 parses text in the "lat;lng" form that
        // onCameraIdle writes.
        int currentPosition = btn.currentPosition();
        switch (currentPosition){
            case 0: {
                DeviceStatusModel mStatusDevice = Utils.getStatusDeviceByBS(devices, edt.getText().toString());
                if(mStatusDevice != null){
                    return new LatLng(mStatusDevice.getLocation().getLat(), mStatusDevice.getLocation().getLng());
                }
                break;
            }
            case 1: {
                GpsCheckPointTranfer mPoint = GpsCheckPointTranfer.getPointByName(checkPoints, edt.getText().toString());
                if(mPoint != null){
                    return new LatLng(mPoint.getLocation().getLat(), mPoint.getLocation().getLng());
                }
                break;
            }
            case 2: {
                CheckZone mZone = CheckZone.getZoneByName(checkZones, edt.getText().toString());
                if(mZone != null){
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for(Point p: mZone.getPoints()){
                        builder.include(new LatLng(p.getLat(), p.getLng()));
                    }
                    return builder.build().getCenter();
                }
                break;
            }
            case 3: {
                // Only the first two parts are used, so "10.5;106.7;x" still parses while "10.5"
                // alone falls through to null. LatLng clamps latitude to ±90 and wraps longitude
                // into the -180 to 180 range.
                String[] values = edt.getText().toString().split(";");
                if(values.length >= 2){
                    try {
                        return new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                break;
            }
        }
        // Also reached for position -1 and for any name that matched nothing.
        return null;
    }

    /**
     * Sets the peek height to 85% of the screen height and opens the sheet fully expanded.
     */
    private void setupRatio(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setPeekHeight(getBottomSheetDialogDefaultHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private int getBottomSheetDialogDefaultHeight() {
        // Multiplying before dividing keeps integer precision: a 2000 px screen gives 2000*85/100
        // = 1700.
        return getWindowHeight() * 85 / 100;
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Clears the field, enables it and reads its tag to find the matching dropdown. For types 0 to
     * 2 it installs a custom click that opens a selection dialog. For type 3 it removes that click
     * and relies on focus, so the camera listeners in onMapReady fill the field.
     */
    private void addEvent(final DisableFocusEdittext edt, boolean click) {
        int currentPosition = -1;
        edt.setText("");
        edt.setEnabled(true);
        if((int) edt.getTag() == 0){
            currentPosition = btnStartType.currentPosition();
        }
        else{
            currentPosition = btnEndType.currentPosition();
        }
        if(currentPosition != 3) {
            rootView.findViewById(R.id.mapFragment).setVisibility(View.VISIBLE);
            final int finalType = currentPosition;
            edt.setOnCustomClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps while the dialog is open do nothing.
                    if(selectDialog != null && selectDialog.isShowing()){
                        return ;
                    }
                    String title = "";
                    List<String> list = new ArrayList<>();
                    // The option list is built at tap time, not at install time, so points and
                    // zones that load after addEvent still show; a list that is still null shows
                    // as empty.
                    switch (finalType) {
                        case 0: {
                            title = "Chọn xe";
                            List<String> mList = new ArrayList<>();
                            for (DeviceStatusModel s : devices) {
                                mList.add(s.getBs());
                            }
                            edt.setHint("Nhấn vào đây để chọn xe");
                            list = new ArrayList<>(mList);
                            break;
                        }
                        case 1: {
                            title = "Chọn điểm";
                            list = checkPoints == null ? new ArrayList<String>() : new ArrayList<>(toListNamePoint(checkPoints));
                            edt.setHint("Nhấn vào đây để chọn điểm");
                            break;
                        }
                        case 2: {
                            title = "Chọn vùng";
                            list = checkZones == null ? new ArrayList<String>() : new ArrayList<>(toListNameZone(checkZones));
                            edt.setHint("Nhấn vào đây để chọn vùng");
                            break;
                        }
                        case 3:
                            edt.setHint("Kéo bản đồ để chọn tọa độ");
                            break;
                    }
                    // The current text is passed as the preselected entry, and the chosen string
                    // is written back as the field text, which getLocation later matches by name.
                    selectDialog = Utils.showDialogGroup(getActivity(), title, list, edt.getText().toString(), new Utils.SelectedCallback() {
                        @Override
                        public void onSelected(String s) {
                            edt.setText(s);
                        }
                    });
                }
            });
            // Only the dropdown listeners pass true; the exchange button passes false so that it
            // opens no dialogs.
            if(click)
                edt.callOnClick();
        }
        else{
            // Clearing the custom click stops a picker set up for an earlier list type from
            // opening on the coordinate field.
            edt.setOnCustomClickListener(null);
            rootView.findViewById(R.id.mapFragment).setVisibility(View.VISIBLE);
            edt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.mapFragment).setVisibility(View.VISIBLE);
                    // A tap turns on the soft keyboard so a "lat;lng" value can also be typed by
                    // hand.
                    edt.setShowSoftInputOnFocus(true);

                }
            });
            edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        rootView.findViewById(R.id.mapFragment).setVisibility(View.VISIBLE);
                    }

                }
            });

            // Focus is needed because the camera listeners only write into a type-3 field that has
            // focus; the keyboard is then hidden so the map can be dragged.
            edt.requestFocus();
            hideKeyboardFrom(getActivity(), edt);
        }
    }


    /**
     * Hides the keyboard through the view's window token, and only when the input method reports
     * it is active.
     */
    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm.isActive())
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Stretches the sheet container to full height and makes the dialog non-cancelable, so back or
     * an outside tap does not close it and only the close button dismisses it. The posted block
     * runs after layout, when the measured height is known. Using that height as peek height opens
     * the sheet at full size, and the sheet's parent background is made transparent.
     */
    private void setFullHeight() {
        Dialog dialog = getDialog();
        View bottomSheet = null;
        if (dialog != null) {
            bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.setCancelable(false);
        }

        View view = getView();

        final View finalBottomSheet = bottomSheet;
        view.post(() -> {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
            behavior.setPeekHeight(view.getMeasuredHeight());

            ((View) finalBottomSheet.getParent()).setBackgroundColor(Color.TRANSPARENT);
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The white navigation-bar background is applied only on API 27 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }
        return dialog;
    }

    /**
     * Sets a two-layer window background: an uncolored first layer and a white rectangle inset
     * from the top by the full display height. Only the area below the display height, where the
     * navigation bar sits, is painted white.
     */
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = new Drawable[2];
            layers[0] = dimDrawable;
            layers[1] = navigationBarDrawable;

            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    private void getCheckPoint(){
        // Uses the session token and the selected company's id. Only a successful body with status
        // 1 stores the server list, and every other outcome stores an empty list.
        API.getAPIMainService().getGpsCheckPoint(MyApp.token, FeatureActivity1.companySelected.getId()).enqueue(new Callback<ResGpsCheckPointTranfer>() {
            @Override
            public void onResponse(Call<ResGpsCheckPointTranfer> call, Response<ResGpsCheckPointTranfer> response) {
                if(response.isSuccessful() && response.body() != null){
                    ResGpsCheckPointTranfer res = response.body();
                    if(res.getStatus() == 1){
                        checkPoints = res.getGpsCheckPointTranfers();
                        return;
                    }
                }
                checkPoints = new ArrayList<>();
            }

            @Override
            public void onFailure(Call<ResGpsCheckPointTranfer> call, Throwable t) {
                checkPoints = new ArrayList<>();
            }

        });
    }

    /**
     * Same pattern as getCheckPoint: status 1 stores the zone list, and any other response or
     * failure stores an empty list.
     */
    private void getCheckZone(){
        API.getAPIMainService().getCheckZone(MyApp.token, FeatureActivity1.companySelected.getId()).enqueue(new Callback<ResCheckZone>() {
            @Override
            public void onResponse(Call<ResCheckZone> call, Response<ResCheckZone> response) {
                if(response.isSuccessful() && response.body() != null){
                    ResCheckZone res = response.body();
                    if(res.getStatus() == 1){
                        checkZones = res.getCheckZoneList();
                        return;
                    }
                }
                checkZones = new ArrayList<>();
            }

            @Override
            public void onFailure(Call<ResCheckZone> call, Throwable t) {
                checkZones = new ArrayList<>();
            }

        });
    }

    /**
     * The two requests run in parallel with no ordering between their callbacks.
     */
    private void getPointAndZoneByCompany(){
        getCheckZone();
        getCheckPoint();
    }

    /**
     * Maps each check point to its name, keeping list order; callers guard against a null list
     * before calling.
     */
    public static List<String> toListNamePoint(List<GpsCheckPointTranfer> list){
        List<String> mList = new ArrayList<>();
        for(GpsCheckPointTranfer obj: list){
            mList.add(obj.getName());
        }
        return mList;
    }

    /**
     * Zone names in list order, used as the options of the zone picker.
     */
    public static List<String> toListNameZone(List<CheckZone> list){
        List<String> mList = new ArrayList<>();
        for(CheckZone obj: list){
            mList.add(obj.getName());
        }
        return mList;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // Gestures allow scroll, zoom and tilt but not rotation, so the map target stays a plain
        // drag position.
        mMap = googleMap;

        UiSettings settings = mMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);
        settings.setTiltGesturesEnabled(true);
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(true);
        settings.setMapToolbarEnabled(false);

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Formats with Locale.ENGLISH and six decimals so the separator is always '.',
                // matching Double.parseDouble in getLocation; a target of (10.76262, 106.66)
                // becomes "10.762620;106.660000". Each side is checked on its own, so only a
                // focused type-3 field receives the value.
                final String value = String.format(Locale.ENGLISH, "%.6f", mMap.getCameraPosition().target.latitude) + ";" + String.format(Locale.ENGLISH, "%.6f", mMap.getCameraPosition().target.longitude);
                if (btnStartType.currentPosition() == 3 && edtStart.hasFocus()) {
                    edtStart.setText(value);
                }
                if (btnEndType.currentPosition() == 3 && edtEnd.hasFocus()) {
                    edtEnd.setText(value);
                }
            }
        });

        // The camera moves to the selected company's location at zoom 16 only when both
        // coordinates are present; otherwise the map keeps its default camera.
        if(FeatureActivity1.companySelected != null && FeatureActivity1.companySelected.getLocation() != null && FeatureActivity1.companySelected.getLocation().getLat() != null && FeatureActivity1.companySelected.getLocation().getLng() != null){
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(FeatureActivity1.companySelected.getLocation().getLat(), FeatureActivity1.companySelected.getLocation().getLng()), 16.0f));
        }

        // Hides the keyboard as soon as a drag starts on a focused coordinate field, so the map
        // stays visible while it is being moved.
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                if (btnStartType.currentPosition() == 3 && edtStart.hasFocus()) {
                    hideKeyboardFrom(getActivity(), edtStart);
                }
                if (btnEndType.currentPosition() == 3 && edtEnd.hasFocus()) {
                    hideKeyboardFrom(getActivity(), edtEnd);
                }
            }
        });
    }
}
