/*
 * Shows the vehicles of the selected company on a Google map as one marker each, drawn from the
 * filtered list the base activity returns. onCreate wires the views, reads the intent extras and
 * requests device status; onMapReady and onListFiler both call drawMarkers, which does nothing
 * until the map exists, so the map and the data may arrive in either order. The status chips, the
 * search box and the display settings store positionFilter, searchText or the icon preference and
 * then call updateFilter; counts and the filtered list come back through onListFiler. deviceShow
 * is the vehicle whose detail is open, and socket pushes both refresh it and go to registered
 * temperature dialog listeners.
 */
package vn.garraren.app.adsungps.feature.bando;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vn.garraren.app.adsungps.BaseListAndMapActivity;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.dialog.CanhBaoNhietDoDialogFragment;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.quanlyxe.TableDeviceFragment;
import vn.garraren.app.adsungps.network.model.CarGroup;
import vn.garraren.app.adsungps.network.model.DeviceStatus;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.dialog.SettingDisplayMapDialog;

/**
 * Map monitoring: the vehicles of the chosen company and group as markers with their live status,
 * filtered by status and search text, sorted, with the detail dialog on a marker tap, the display
 * settings, the devices and drivers sheet, directions and the temperature warning list.
 * Extras (from the vehicle list): "BienSo" centres that vehicle, "GroupCarPosition" a group id,
 * "FilterPosition" a status filter.
 */
public class BanDoActivityNew extends BaseListAndMapActivity implements OnMapReadyCallback {
    public static final List<String> permissionKeys = Collections.singletonList("carsmanage.listcars");
    /** Status filters shown as chips: 0 is every vehicle, the others DeviceStatusModel status types. */
    private static final int[] FILTERS = {0, DeviceStatusModel.MOVING, DeviceStatusModel.STOPED, DeviceStatusModel.ENGINE_OFF,
            DeviceStatusModel.OVER_SPEED, DeviceStatusModel.LOST_GPS, DeviceStatusModel.LOST_GSM};
    /**
     * Parallel to FILTERS by index: buildFilters and getTheNumberOfCars use the same i for both
     * arrays, so a new filter needs an entry at the same position in each.
     */
    private static final int[] FILTER_NAMES = {R.string.map_filter_all, R.string.filter_xe_chay, R.string.filter_xe_dung_do,
            R.string.filter_xe_tat_may, R.string.filter_xe_qua_toc_do, R.string.filter_xe_mat_gps, R.string.filter_mat_lien_lac};
    /**
     * SharedPrefs key for the chosen marker icon kind, written by the settings sheet.
     */
    private static final String ICON_TYPE_KEY = "remember_display_icon_map";
    /**
     * A single vehicle is shown at zoom 15, closer than the company-wide zoom of 11.
     */
    private static final float ZOOM_VEHICLE = 15f;
    private static final float ZOOM_COMPANY = 11f;

    /**
     * Kept free of duplicates by registerDataUpdateListener.
     */
    private final List<OnUpdateDataForCanhBaoDialog> dataUpdateListeners = new ArrayList<>();
    /**
     * Markers keyed by device serial; each marker's tag holds the same serial, which the marker
     * click listener uses to find the vehicle in rootDeviceStatus.
     */
    private final HashMap<String, Marker> markers = new HashMap<>();
    /** The marker icon kinds of the settings sheet, (icon, name), at the index DeviceStatusModel.ICON_TYPE_* they stand for. */
    private final List<Pair<Integer, String>> iconTypes = new ArrayList<>();
    private GoogleMap mMap;
    private TextView txtCompanyName, txtGroupCarName, txtError;
    private EditText edtSearch;
    private LinearLayout llFilter;
    private View llError, imgTemperature;
    /**
     * Written on the UI thread by the search watcher and read back through textSearch(); volatile
     * so a read from another thread sees the latest text.
     */
    private volatile String searchText = "";
    /**
     * The last filtered list from onListFiler; empty at first, so a drawMarkers call before any
     * data neither adds nor removes markers.
     */
    private List<DeviceStatusModel> shown = new ArrayList<>();
    private DeviceStatusModel deviceShow;
    /**
     * Plate from the "BienSo" extra; it stays set until drawMarkers finds that vehicle with a
     * location, so the centring happens once, and while set it holds off the company centring.
     */
    private String focusPlate;
    /**
     * True once the camera has been moved to a vehicle; cleared by onCompanyChange so the next
     * draw centres on the new company. The company-location move in onMapReady does not set it.
     */
    private boolean cameraPlaced;
    private CanhBaoNhietDoDialogFragment canhBaoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban_do_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Plate-or-number display mode shared through MyApp; defaults to true when never saved,
        // and showSetting updates both the flag and the stored value.
        MyApp.isBienSo = SharedPrefs.getInstance().get("remember_bienso_sotai", Boolean.class, true);
        // Added in this order so the list index (0 both, 1 car, 2 truck) matches the icon kind the
        // settings sheet returns.
        iconTypes.add(new Pair<>(R.drawable.map_icon_both, getString(R.string.map_icon_both)));
        iconTypes.add(new Pair<>(R.drawable.map_icon_car, getString(R.string.map_icon_car)));
        iconTypes.add(new Pair<>(R.drawable.map_icon_truck, getString(R.string.map_icon_truck)));

        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtGroupCarName = findViewById(R.id.txtGroupCarName);
        txtCompanyName.setOnClickListener(v -> clickCompany());
        txtGroupCarName.setOnClickListener(v -> clickGroup());
        txtGroupCarName.setText(R.string.group_all);
        llError = findViewById(R.id.llError);
        txtError = findViewById(R.id.txtError);
        llFilter = findViewById(R.id.llFilter);
        edtSearch = findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored before updateFilter so the filter pass reading textSearch() sees the new
                // text.
                searchText = s.toString();
                updateFilter();
            }
        });
        findViewById(R.id.imgSort).setOnClickListener(v -> showSort());
        findViewById(R.id.imgSetting).setOnClickListener(v -> showSetting());
        findViewById(R.id.imgDriver).setOnClickListener(v -> showDevicesAndDrivers());
        findViewById(R.id.imgTable).setOnClickListener(v -> showTableDevice());
        findViewById(R.id.imgDirection).setOnClickListener(v -> showDirection());
        imgTemperature = findViewById(R.id.imgTemperature);
        imgTemperature.setOnClickListener(v -> showCanhBaoNhietDo());
        buildFilters();

        Bundle extras = getIntent().getExtras();
        // -1 means no group; groupById only accepts positive ids, so 0 or a missing extra also
        // falls back to every group.
        int groupId = -1;
        if (extras != null) {
            focusPlate = extras.getString("BienSo");
            // Compared with FILTERS values by the chips, so it must be a status type, with 0
            // meaning every vehicle.
            positionFilter = extras.getInt("FilterPosition", 0);
            groupId = extras.getInt("GroupCarPosition", -1);
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // onMapReady arrives later, possibly after the first device data.
            mapFragment.getMapAsync(this);
        }
        // Without a selected company the error panel shows the loading text with no reload button
        // and no data is requested; the map still loads because getMapAsync ran above.
        if (FeatureActivity1.companySelected == null) {
            setError(null, getString(R.string.map_taidulieu), null);
            return;
        }
        // An unknown id leaves the label on "all" and passes -1 to the request.
        CarGroup group = groupById(groupId);
        if (group != null) {
            txtGroupCarName.setText(group.getName());
        }
        setupDefaultCompanyAndGroup();
        getDeviceStatus(FeatureActivity1.companySelected.getId(), group != null ? group.getId() : -1, true);
    }

    /**
     * Linear scan; returns null for id 0 or below, a null group list or no match. Example: id 5
     * over groups 3 and 5 returns the second group.
     */
    private static CarGroup groupById(int id) {
        if (id > 0 && FeatureActivity1.mListCarGroup != null) {
            for (CarGroup g : FeatureActivity1.mListCarGroup) {
                if (g.getId() == id) return g;
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // Returning false for a serial no longer in rootDeviceStatus lets the map do its default
        // click handling; true consumes the click after opening the detail.
        mMap.setOnMarkerClickListener(marker -> {
            DeviceStatusModel device = rootDeviceStatus.get((String) marker.getTag());
            if (device == null) return false;
            deviceShow = device;
            showDetail(device);
            return true;
        });
        // Starts the camera at the company's location at zoom 11 only when it has a latitude;
        // otherwise the map keeps its default view.
        if (FeatureActivity1.companySelected != null && FeatureActivity1.companySelected.getLocation() != null
                && FeatureActivity1.companySelected.getLocation().getLat() != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(FeatureActivity1.companySelected.getLocation().getLat(),
                    FeatureActivity1.companySelected.getLocation().getLng()), ZOOM_COMPANY));
        }
        // Draws any filtered list that arrived before the map was ready.
        drawMarkers();
    }

    // ---- live readings for the temperature warning dialog ----

    public void registerDataUpdateListener(OnUpdateDataForCanhBaoDialog listener) {
        // The contains check keeps a listener from receiving each push twice.
        if (!dataUpdateListeners.contains(listener)) dataUpdateListeners.add(listener);
    }

    public void unregisterDataUpdateListener(OnUpdateDataForCanhBaoDialog listener) {
        dataUpdateListeners.remove(listener);
    }

    /** The vehicles whose temperature is out of range (QuaNhietDo 1 too low, other non-zero values too high). */
    private HashMap<String, DeviceStatus> temperatureAlarms() {
        // Keyed by serial, so each vehicle appears once; a vehicle flagged out of range but with
        // no reading is left out.
        HashMap<String, DeviceStatus> alarms = new HashMap<>();
        for (DeviceStatusModel d : rootDeviceStatus.values()) {
            if (d.getQuaNhietDo() != 0 && d.getNhietDo() != null) alarms.put(d.getSerial(), d);
        }
        return alarms;
    }

    private void showCanhBaoNhietDo() {
        HashMap<String, DeviceStatus> alarms = temperatureAlarms();
        // Does nothing when no vehicle is out of range or the dialog is already attached, so taps
        // cannot stack a second copy.
        if (alarms.isEmpty() || (canhBaoDialog != null && canhBaoDialog.isAdded())) return;
        canhBaoDialog = new CanhBaoNhietDoDialogFragment(this, alarms, () -> canhBaoDialog.dismiss());
        canhBaoDialog.show(getSupportFragmentManager(), "CanhBaoNhietDo");
    }

    // ---- sheets ----

    private void showSetting() {
        // The sheet reports a plate-or-number switch and an icon kind through its callback.
        SettingDisplayMapDialog dialog = SettingDisplayMapDialog.newInstance(getString(R.string.map_setting_title), null);
        // the icon kind chosen before (DeviceStatusModel.getStatusTypeIconMap reads it), both kinds when none
        int iconType = Math.max(DeviceStatusModel.ICON_TYPE_BOTH, SharedPrefs.getInstance().get(ICON_TYPE_KEY, Integer.class, -1));
        dialog.setData(iconTypes, iconType);
        dialog.setCallback((type, value) -> {
            // Type 0 carries a Boolean for the plate-or-number mode and is saved and applied only
            // when it differs from the current mode.
            if (type == 0) {
                boolean isBienSo = (Boolean) value;
                if (isBienSo != MyApp.isBienSo) {
                    MyApp.isBienSo = isBienSo;
                    SharedPrefs.getInstance().put("remember_bienso_sotai", isBienSo);
                    onChangeBSOrSh(isBienSo);
                }
            } else if (type == 1 && (Integer) value >= 0) {
                SharedPrefs.getInstance().put(ICON_TYPE_KEY, (Integer) value);
                dialog.setData(iconTypes, (Integer) value);
                updateFilter();
            }
        });
        dialog.show(getSupportFragmentManager(), "SettingDisplayMap");
    }

    private void showDevicesAndDrivers() {
        DeviceAndDriverFragment sheet = DeviceAndDriverFragment.newInstance("", "");
        // A snapshot of the filtered vehicles; later filter passes do not change the sheet's list.
        sheet.setDatas(new ArrayList<>(shown));
        sheet.setCallback(device -> {
            // The sheet closes before the map centres and the detail opens.
            sheet.dismiss();
            focus(device);
        });
        sheet.show(getSupportFragmentManager(), "DeviceAndDriver");
    }

    /** The device table of the company shown. */
    private void showTableDevice() {
        if (FeatureActivity1.companySelected != null) {
            TableDeviceFragment.newInstance(FeatureActivity1.companySelected.getId(), "").show(getSupportFragmentManager(), "TableDevice");
        }
    }

    private void showDirection() {
        // With a vehicle in view the directions sheet opens on its first type preset to that
        // vehicle's plate; otherwise with nothing preset. It always receives every vehicle, not
        // only the filtered ones.
        DirectionFragment sheet = deviceShow != null
                ? DirectionFragment.newInstance(DirectionFragment.TYPES.get(0), deviceShow.getBs())
                : DirectionFragment.newInstance(null, null);
        sheet.setDevices(new ArrayList<>(rootDeviceStatus.values()));
        sheet.show(getSupportFragmentManager(), "Direction");
    }

    /** Centres the map on a vehicle and opens its detail. */
    private void focus(DeviceStatusModel device) {
        deviceShow = device;
        // Without a map or location only the detail opens; setting cameraPlaced keeps drawMarkers
        // from moving the camera back to the company.
        if (mMap != null && device.getLocation() != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position(device), ZOOM_VEHICLE));
            cameraPlaced = true;
        }
        showDetail(device);
    }

    /**
     * Callers must ensure the location and its coordinates are present; drawMarkers checks the
     * latitude and the others check the location.
     */
    private static LatLng position(DeviceStatusModel d) {
        return new LatLng(d.getLocation().getLat(), d.getLocation().getLng());
    }

    // ---- filters and markers ----

    private void buildFilters() {
        // Clearing first keeps repeated calls from duplicating chips; child j must stay the chip
        // for FILTERS[j].
        llFilter.removeAllViews();
        for (int i = 0; i < FILTERS.length; i++) {
            TextView chip = (TextView) LayoutInflater.from(this).inflate(R.layout.map_filter_item, llFilter, false);
            final int filter = FILTERS[i];
            chip.setText(getString(FILTER_NAMES[i]));
            chip.setSelected(filter == positionFilter);
            // Only the chip whose FILTERS value equals the new filter stays selected.
            chip.setOnClickListener(v -> {
                positionFilter = filter;
                for (int j = 0; j < llFilter.getChildCount(); j++) {
                    llFilter.getChildAt(j).setSelected(FILTERS[j] == filter);
                }
                updateFilter();
            });
            llFilter.addView(chip);
        }
    }

    /** Puts one marker per shown vehicle (title plate or number, icon its status), removing the others. */
    private void drawMarkers() {
        // Before the map is ready nothing is drawn; onMapReady calls again.
        if (mMap == null) return;
        // Only vehicles with a location and latitude get markers; two entries with the same serial
        // collapse to the later one.
        HashMap<String, DeviceStatusModel> keep = new HashMap<>();
        for (DeviceStatusModel d : shown) {
            if (d.getLocation() != null && d.getLocation().getLat() != null) keep.put(d.getSerial(), d);
        }
        // The iterator's remove deletes entries while looping, and each dropped marker is also
        // removed from the map.
        Iterator<Map.Entry<String, Marker>> it = markers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Marker> e = it.next();
            if (!keep.containsKey(e.getKey())) {
                e.getValue().remove();
                it.remove();
            }
        }
        // Existing markers are moved and re-iconed rather than recreated; for example a vehicle in
        // both the previous and the new list only gets setPosition, while a new one gets addMarker
        // and its tag.
        for (DeviceStatusModel d : keep.values()) {
            Marker marker = markers.get(d.getSerial());
            if (marker == null) {
                marker = mMap.addMarker(new MarkerOptions().position(position(d)).title(d.getBSOrSh())
                        .icon(BitmapDescriptorFactory.fromResource(d.getStatusTypeIconMap())).anchor(0.5f, 0.5f));
                marker.setTag(d.getSerial());
                markers.put(d.getSerial(), marker);
            } else {
                marker.setPosition(position(d));
                marker.setTitle(d.getBSOrSh());
                marker.setIcon(BitmapDescriptorFactory.fromResource(d.getStatusTypeIconMap()));
            }
        }
        if (focusPlate != null) {
            // Searches every vehicle, not only the filtered ones, so the "BienSo" vehicle is
            // centred even when a filter hides its marker.
            DeviceStatusModel d = Utils.getStatusDeviceByBS(new ArrayList<>(rootDeviceStatus.values()), focusPlate);
            if (d != null && d.getLocation() != null) {
                focusPlate = null;
                deviceShow = d;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position(d), ZOOM_VEHICLE));
                cameraPlaced = true;
            }
        } else if (!cameraPlaced && FeatureActivity1.companySelected != null) {
            // on a vehicle of the shown company: the previous company's pushes may still come in after a change
            for (DeviceStatusModel d : keep.values()) {
                // Integer.valueOf(...).equals returns false for a vehicle whose company id is
                // null, so such vehicles are skipped.
                if (Integer.valueOf(FeatureActivity1.companySelected.getId()).equals(d.getCompanyId())) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position(d), ZOOM_COMPANY));
                    cameraPlaced = true;
                    break;
                }
            }
        }
    }

    // ---- BaseListAndMapActivity ----

    @Override
    public TextView txtGroup() {
        return txtGroupCarName;
    }

    @Override
    public TextView txtCompany() {
        return txtCompanyName;
    }

    @Override
    public void onCompanyChange(vn.garraren.app.adsungps.network.model.CompanyInfo companyInfo) {
        // a new company starts with every group
        txtGroupCarName.setText(R.string.group_all);
        // The next draw centres on the new company, and the old vehicle's detail no longer
        // applies.
        cameraPlaced = false;
        deviceShow = null;
    }

    @Override
    public void clearEdt() {
        // Only clears when there is text, so an empty box does not trigger another filter pass.
        if (edtSearch.getText().length() > 0) edtSearch.setText("");
    }

    @Override
    public void getTheNumberOfCars(HashMap<Integer, Integer> theNumberOfCars) {
        // Stops at the shorter of FILTERS and the chips; a status type missing from the counts
        // shows 0.
        for (int i = 0; i < FILTERS.length && i < llFilter.getChildCount(); i++) {
            Integer count = theNumberOfCars.get(FILTERS[i]);
            ((TextView) llFilter.getChildAt(i)).setText(getString(R.string.map_filter_count, getString(FILTER_NAMES[i]), count == null ? 0 : count));
        }
    }

    @Override
    public void onListDeviceStatus(List<DeviceStatusModel> statusModels, boolean isBack) {
        // markers are drawn from the filtered list (onListFiler)
    }

    @Override
    public void setError(Integer code, String mesenger, View.OnClickListener onClickListener) {
        // Code -1 hides the panel; null or any other code shows the message, with the reload
        // button only when a listener is given.
        if (code != null && code == -1) {
            llError.setVisibility(View.GONE);
            return;
        }
        llError.setVisibility(View.VISIBLE);
        txtError.setText(mesenger);
        View reload = findViewById(R.id.btnReload);
        reload.setVisibility(onClickListener != null ? View.VISIBLE : View.GONE);
        reload.setOnClickListener(onClickListener);
    }

    @Override
    public void onSocketDeviceStatus(DeviceStatusModel mDeviceStatusModel) {
        // Iterates a copy so a listener may unregister during its own update.
        for (OnUpdateDataForCanhBaoDialog listener : new ArrayList<>(dataUpdateListeners)) {
            listener.updateData(mDeviceStatusModel);
        }
        // Only a push for the same serial replaces the vehicle in the detail view.
        if (deviceShow != null && deviceShow.getSerial().equals(mDeviceStatusModel.getSerial())) {
            deviceShow = mDeviceStatusModel;
        }
    }

    @Override
    public void showNeedDeviceStatus(DeviceStatusModel deviceStatusModel) {
        deviceShow = deviceStatusModel;
    }

    @Override
    public boolean isSortListDevice() {
        // Asks the base activity to sort the device list.
        return true;
    }

    @Override
    public boolean isFilterAndSort() {
        // Asks the base activity to apply the status filter and search text.
        return true;
    }

    @Override
    public DeviceStatusModel getDeviceStatusShow() {
        return deviceShow;
    }

    @Override
    public String textSearch() {
        return searchText;
    }

    @Override
    public void onChangeBSOrSh(boolean isBienSo) {
        // The hint follows the mode, then the filter runs again for the new mode.
        edtSearch.setHint(getString(isBienSo ? R.string.dsx_fine_car : R.string.ds_xe_hint_nhap_so_tai));
        updateFilter();
    }

    @Override
    public void onListFiler(vn.garraren.app.adsungps.util.Pair<HashMap<Integer, Integer>, List<DeviceStatusModel>> pairItem) {
        // pairItem.a holds counts per status type and pairItem.b the filtered list; the
        // temperature button's container shows only while some vehicle, filtered or not, is out of
        // range.
        getTheNumberOfCars(pairItem.a);
        shown = pairItem.b;
        drawMarkers();
        ((View) imgTemperature.getParent()).setVisibility(temperatureAlarms().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
