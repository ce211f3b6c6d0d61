/*
 * Wraps one device's status snapshot from DeviceStatus and turns its raw flags into a single
 * status code, and from that into labels, list icons, map icon resource names, detail rows and row
 * colors. getStatusType is the hub: almost every display method calls it again, so a change to its
 * order of checks changes all of them. The label used for comparing, searching and cache keys
 * comes from getBSOrSh, which switches between plate and ID on the global MyApp.isBienSo flag. A
 * saved pause interval, set and cleared by the caller, lets compareTo treat a paused vehicle whose
 * pause minutes have moved on as changed.
 */
package vn.garraren.app.adsungps.network.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.adapter.model.Detail;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.feature.bando.DeviceAndDriverFragment;
import vn.garraren.app.adsungps.model.DeviceVersion;
import vn.garraren.app.adsungps.util.Log;
import vn.garraren.app.adsungps.util.Pair;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.tableview.model.RowHeader;

public class DeviceStatusModel extends DeviceStatus implements Comparable, Cloneable, Utils.Predicate<String> {

    /**
     * Status codes returned by getStatusType; the string, icon and map icon methods all switch on
     * these values.
     */
    public static final int LOST_GSM = 1;
    public static final int LOST_GPS = 2;
    public static final int ENGINE_OFF = 3;
    public static final int OVER_SPEED = 4;
    public static final int MOVING = 5;
    public static final int STOPED = 6;
    public static final int FUEL_CAR = 7;
    public static final int TEMP_CAR = 8;
    /**
     * Format string that wraps its argument in a red bold font tag; the result is markup, so it
     * only shows colored where the text is rendered as HTML.
     */
    public static final String htmlColor2G = "<font color='#F44336'><b>%s</b></font>";
    /**
     * Values of the "remember_display_icon_map" preference read in getStatusTypeIconMap; only
     * ICON_TYPE_BOTH keeps the ship direction prefix and the per-vehicle icon type.
     */
    public static final int ICON_TYPE_BOTH = 0;
    public static final int ICON_TYPE_ONLY_CAR = 1;
    public static final int ICON_TYPE_ONLY_TRUCK = 2;
    public static String TAG = "DeviceStatusModel";

    public Long getIntervalTimePause() {
        return intervalTimePause;
    }

    /**
     * Snapshot of timeAgoInMin taken by updateIntervalTimePauseDisplay; null when never set or
     * cleared, in which case compareTo skips the pause check.
     */
    private Long intervalTimePause = null;

    public void setIntervalTimePause(Long intervalTimePause) {
        this.intervalTimePause = intervalTimePause;
    }

    /**
     * Passes every getter of the source into the superclass constructor in that constructor's
     * parameter order, so a new DeviceStatus field must be added here at the matching position.
     * intervalTimePause and saveBSOrSh start as null.
     */
    public DeviceStatusModel(DeviceStatus deviceStatus){
        super(deviceStatus.getSerial(),deviceStatus.getId(),deviceStatus.getBs(),deviceStatus.getLostgsm(),deviceStatus.getAngle(),
                deviceStatus.getLocation(),deviceStatus.getMucSong(),deviceStatus.getMucXang(),deviceStatus.getSpeed(),deviceStatus.getDienAp()
                ,deviceStatus.getNhietDo(),deviceStatus.getStatusGps(),deviceStatus.getCuaXe(),deviceStatus.getDungDo(),deviceStatus.getTrangThaiMay(),
                deviceStatus.getTrangThaiMayLanh(),deviceStatus.getGplx(),deviceStatus.getNameDriver(),deviceStatus.getTglxtn(),deviceStatus.getTglxlt()
                ,deviceStatus.getQtgtn(),deviceStatus.getQtglt(),deviceStatus.getKmCuoc(),deviceStatus.getTimeUpdate(),deviceStatus.getIsOverSpeed(),
                deviceStatus.getCanhBaoNhienLieu(),deviceStatus.getSoGtvt(),deviceStatus.getTypeValue(),deviceStatus.getSheat(),deviceStatus.getPlusmemory()
                ,deviceStatus.getModeltype(),deviceStatus.getPhone(),deviceStatus.getMoney(),deviceStatus.getVin(),deviceStatus.getOverspeedcount()
                ,deviceStatus.getOpendoorcount(),deviceStatus.getPausecount(),deviceStatus.getType(),deviceStatus.getGroupId(),deviceStatus.getGroup(),
                deviceStatus.getCompanyId(),deviceStatus.getCompanyName(),deviceStatus.getCreateTime(),deviceStatus.getEndTime(),deviceStatus.getLastUpdate(),
                deviceStatus.getVersion(),deviceStatus.getKmNgay(),deviceStatus.getMessageAlert(),deviceStatus.getTimePause(),deviceStatus.getPauseValue(),
                deviceStatus.getIsGiaViTri(),deviceStatus.getIsSos(),deviceStatus.getNhietDo2(),deviceStatus.getDriverPhoneNumber(),deviceStatus.getSdtChuXe(),
                deviceStatus.getQuaNhietDo(),deviceStatus.getDeviceType(),deviceStatus.getServicePack(),deviceStatus.getCameraUsing(),deviceStatus.isJustUpdate(),
                deviceStatus.isNhienLieu(),deviceStatus.getDungTichBinh());
    }

    private String saveBSOrSh;

    /**
     * Falls back to the live label when no override was stored, so the result follows
     * MyApp.isBienSo until setSaveBSOrSh is called with a non-null value.
     */
    public String getSaveBSOrSh() {
        return saveBSOrSh == null ? getBSOrSh() : saveBSOrSh;
    }

    public void setSaveBSOrSh(String saveBSOrSh) {
        this.saveBSOrSh = saveBSOrSh;
    }

    // Returns 0 when the other model shows the same device, update time and pause interval
    @Override
    public int compareTo(Object o) {
        // Any object that is not a DeviceStatusModel throws ClassCastException. The result is only
        // 0 or 1, never negative, so it works as a change test and not as a sort order.
        DeviceStatusModel other = (DeviceStatusModel) o;
        Long newInterval = other.timeAgoInMin();
        // The other model's update time must be non-null, or this throws NullPointerException.
        boolean compaTime = other.getTimeUpdate().equals(getTimeUpdate());
        String bsNew = other.getBSOrSh();
        String bsOld = getBSOrSh();
        // Null-safe, case-insensitive label match; two null labels count as equal.
        boolean compaBS = bsNew == null ? bsOld == null : bsNew.equalsIgnoreCase(bsOld);
        boolean compaPause = true;
        // Fails only when both minute values exist and differ. Example: saved 12, other now 13, so
        // the result is 1 and a minute tick on a paused vehicle counts as a change; a moving
        // vehicle yields null and passes.
        if (intervalTimePause != null && newInterval != null && !intervalTimePause.equals(newInterval)) {
            compaPause = false;
        }
        boolean result = (compaBS && compaTime && compaPause);

        Log.d(TAG, String.format("dang so sanh compaBS = %s, bsNew = %s, bsOld = %s, compaTime = %s, compaPause = %s, timeSave = %s, interval = %s, ket qua = %s",
                String.valueOf(compaBS),
                bsNew,
                bsOld,
                String.valueOf(compaTime),
                String.valueOf(compaPause),
                "" + intervalTimePause,
                "" + timeAgoInMin(),
                String.valueOf(result)));

        if (result) return 0;
        return 1;
    }

    public HashMap<String, Double> dungTichBinhCache = new HashMap<>();

    /**
     * Returns the superclass copy cast back; because the class implements Cloneable the catch is
     * not expected to run, and it is turned into an AssertionError instead of a checked exception.
     */
    public DeviceStatusModel clone() {
        try {
            return (DeviceStatusModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    /**
     * Only STOPED and ENGINE_OFF vehicles have a pause age; any other status, or a pause time that
     * fails to parse, gives null.
     */
    public Long timeAgoInMin() {
        if (getStatusType() == STOPED || getStatusType() == ENGINE_OFF) {
            Date date = Utils.stringToDate(getTimePause(), null);
            if (date != null) {
                // Both dates go through the same Utils.adjustTime call before subtraction. The
                // difference is rounded to whole minutes, so 90 seconds gives 2. A pause time
                // later than now gives a negative value, which getTimeAgoString hides.
                Date startDate = Utils.adjustTime(date, -1, -1, 0);
                Date nowDate = Utils.adjustTime(new Date(), -1, -1, 0);
                return Math.round((nowDate.getTime() - startDate.getTime()) / (1000d * 60));
            }
        }
        return null;
    }

    /**
     * Checked in priority order. Lost GSM wins, then lost GPS. A stopped vehicle (getDungDo) then
     * gives STOPED when the engine flag is on and ENGINE_OFF when it is off. A vehicle that is not
     * stopped gives OVER_SPEED when flagged, else MOVING.
     */
    public int getStatusType() {
        if (this.getLostgsm()) return LOST_GSM;
        if (!this.getStatusGps()) return LOST_GPS;
        if (this.getDungDo() || this.getLostgsm()) {
            if (this.getTrangThaiMay() || this.getLostgsm()) {
                if (this.getDungDo() && !this.getLostgsm()) {
                    return STOPED;
                }
                if (this.getDungTichBinh() != null && (this.getDungTichBinh() > 0)) {
                    return FUEL_CAR;
                }
                if (this.isInstallTemp()) {
                    return TEMP_CAR;
                }
                return ENGINE_OFF;
            }
            return ENGINE_OFF;
        } else if (this.getIsOverSpeed()) {
            return OVER_SPEED;
        }
        return MOVING;
    }

    /**
     * Maps the status code to its localized filter label; a code outside the switch yields an
     * empty string.
     */
    public String getStatusTypeString() {
        switch (getStatusType()) {
            case MOVING:
                return Utils.getStringResourceById(R.string.filter_xe_chay);
            case STOPED:
                return Utils.getStringResourceById(R.string.filter_xe_dung_do);
            case ENGINE_OFF:
                return Utils.getStringResourceById(R.string.filter_xe_tat_may);
            case OVER_SPEED:
                return Utils.getStringResourceById(R.string.filter_xe_qua_toc_do);
            case LOST_GPS:
                return Utils.getStringResourceById(R.string.filter_xe_mat_gps);
            case LOST_GSM:
                return Utils.getStringResourceById(R.string.filter_mat_lien_lac);
            case FUEL_CAR:
                return Utils.getStringResourceById(R.string.filter_fuel_car);
            case TEMP_CAR:
                return Utils.getStringResourceById(R.string.filter_temp_car);
            default:
                return "";
        }
    }

    /**
     * Returns -1 for statuses without an icon here, FUEL_CAR and TEMP_CAR included.
     */
    public int getStatusTypeIcon() {
        switch (getStatusType()) {
            case MOVING:
                return R.drawable.ic_runcar_new1;
            case STOPED:
                return R.drawable.ic_stopcar_new1;
            case ENGINE_OFF:
                return R.drawable.ic_triplock_new1;
            case OVER_SPEED:
                return R.drawable.ic_overspeed_new1;
            case LOST_GPS:
                return R.drawable.ic_lostgps_new1;
            case LOST_GSM:
                return R.drawable.ic_breakcar_new1;
            default:
                return -1;
        }
    }

    /**
     * Builds a drawable name as direction + type + "_" + status + "_map" and looks it up with
     * Utils.getResId. Example: a moving truck with the preference unset gives "truck_moving_map".
     */
    public int getStatusTypeIconMap() {
        String directionIcon = "";
        String typeIcon = "car";
        String statusIcon = "";
        // Turns the heading around by half a turn and wraps negatives. Example: 90 becomes -90,
        // then 270.
        int angleConvert = getAngle() - 180;
        if (angleConvert < 0) {
            angleConvert += 360;
        }
        // A ship needs type value 1 and a model type in the app's ship list; the mixer list is
        // checked only when the ship test fails.
        if (getTypeValue() != null && getTypeValue() == 1 && MyApp.getInstance().listTextDetectShipIcon.contains(getModeltype())) {
            // ships only face left or right, picked from the heading
            angleConvert = Math.abs(angleConvert);
            // Example: heading 270 converts to 90, which gives "left_", and the second test leaves
            // it. Heading 90 converts to 270, which gives "right_" in both tests.
            if (angleConvert >= 0 && angleConvert < 180 || (angleConvert >= 360 && angleConvert < 540)) {
                if (getAngle() >= 0) {
                    directionIcon = "left_";
                } else {
                    directionIcon = "right_";
                }
            } else {
                directionIcon = "right_";
            }
            if (angleConvert >= 180 && angleConvert < 360 || (angleConvert >= 540 && angleConvert < 720)) {
                if (getAngle() >= 0) {
                    directionIcon = "right_";
                } else {
                    directionIcon = "left_";
                }
            }
            typeIcon = "ship";
        } else if (getTypeValue() != null && getTypeValue() == 1 && MyApp.getInstance().listTextDetectXeBon.contains(getModeltype())) {
            directionIcon = "";
            typeIcon = "mixer";
        } else {
            directionIcon = "";
            // Outside the ship and mixer cases, a null or 0 type value means car and any other
            // value means truck.
            if (getTypeValue() == null) {
                typeIcon = "car";
            } else {
                typeIcon = getTypeValue() == 0 ? "car" : "truck";
            }
        }

        // A missing preference reads as -1 and is treated as ICON_TYPE_BOTH. Any other stored
        // value drops the direction prefix, and the car or truck choice then overrides ship and
        // mixer.
        int displayCarIcon = SharedPrefs.getInstance().get("remember_display_icon_map", Integer.class, -1);
        if (displayCarIcon < 0) {
            //khong luu
            displayCarIcon = ICON_TYPE_BOTH;
        }
        if (displayCarIcon != ICON_TYPE_BOTH) {
            directionIcon = "";
        }
        if (displayCarIcon == ICON_TYPE_ONLY_CAR) {
            typeIcon = "car";
        } else if (displayCarIcon == ICON_TYPE_ONLY_TRUCK) {
            typeIcon = "truck";
        }
        // Codes without a case here, such as FUEL_CAR and TEMP_CAR, leave the status part empty,
        // giving names like "car__map".
        switch (this.getStatusType()) {
            case MOVING:
                statusIcon = "moving";
                break;
            case STOPED:
                statusIcon = "stop";
                break;
            case ENGINE_OFF:
                statusIcon = "turnoff";
                break;
            case OVER_SPEED:
                statusIcon = "over_speed";
                break;
            case LOST_GPS:
                statusIcon = "lost_gps";
                break;
            case LOST_GSM:
                statusIcon = "lost_gsm";
                break;
        }
        String iconName = directionIcon + typeIcon + "_" + statusIcon+"_map";
        return Utils.getResId(iconName, R.drawable.class);
    }

    /**
     * Converts the minute count to seconds for Utils.timeConversion and adds a trailing ", " for
     * joining. A null or negative age gives an empty string.
     */
    public String getTimeAgoString() {
        Long time = timeAgoInMin();

        if (time == null || time < 0) {
            return "";
        }
        return Utils.timeConversion(time * 60, false) + ", ";
    }

    /**
     * A stopped vehicle gets the pause label with its age and pause time instead of the plain
     * status. A moving one gets its continuous driving time, stored in minutes and multiplied by
     * 60. The stopped test reads getDungDo directly, so it applies even when the code is LOST_GSM
     * or LOST_GPS.
     */
    public String getStatusTypeStringDetail() {
        String statusString = getStatusTypeString();
        if (this.getDungDo()) {
            statusString = Utils.getStringResourceById(R.string.hanhtrinh_title_pause) + ": " + getTimeAgoString() + " " + Utils.getStringResourceById(R.string.str_at) + " " + Utils.serverTimeToDisplayTime(this.getTimePause());
        }
        if (getStatusType() == MOVING) {
            statusString = Utils.getStringResourceById(R.string.table_driving) + ": " + Utils.timeConversion(getTglxlt() * 60, false);
        }
        return statusString;
    }

    /**
     * The global MyApp.isBienSo flag picks the plate or the ID; compareTo, search, predicate
     * display and cache keys all go through this.
     */
    public String getBSOrSh() {
        return MyApp.isBienSo ? this.getBs() : this.getId();
    }

    /**
     * Appends the red 2G marker markup for 2G devices; a null label becomes the text "null" before
     * the marker.
     */
    public String getBSOrShSub2G() {
        String bsOrSh = MyApp.isBienSo ? this.getBs() : this.getId();
        if (this.is2GDevice()) {
            bsOrSh = bsOrSh + String.format(htmlColor2G, "(Thiết bị 2G)");
        }
        return bsOrSh;
    }

    /**
     * A null query throws NullPointerException. The query is lowercased and passed through
     * removeAccent. Plate and driver name go through removeAccent on the field side too; serial,
     * phones, ID and group are only lowercased. The first field that contains the query returns
     * true.
     */
    public boolean containsString(String name) {
        String nameQuery = Utils.removeAccent(name.toLowerCase());
        if (getBs() != null && Utils.removeAccent(getBs()).toLowerCase().contains(nameQuery)) return true;
        if (getSerial() != null && getSerial().toLowerCase().contains(nameQuery)) return true;
        if (getNameDriver() != null && Utils.removeAccent(getNameDriver()).toLowerCase().contains(nameQuery))
            return true;
        if (getDriverPhoneNumber() != null && getDriverPhoneNumber().toLowerCase().contains(nameQuery))
            return true;
        if (getPhone() != null && getPhone().toLowerCase().contains(nameQuery)) return true;
        if (getId() != null && getId().toLowerCase().contains(nameQuery)) return true;
        if (getGroup() != null && getGroup().toLowerCase().contains(nameQuery)) return true;
        return false;
    }

    /**
     * Predicate hook for Utils filtering; it delegates to containsString, and toPredicateString
     * supplies the label shown for a match.
     */
    @Override
    public boolean contains(String name) {
        return containsString(name);
    }

    public String toPredicateString() {
        return getBSOrSh();
    }

    /**
     * True for ENGINE_OFF, or when the engine flag is off and the vehicle is not MOVING. Example:
     * lost GPS with the engine off gives true; moving with the engine flag off gives false.
     */
    public boolean isEngineStop() {
        return getStatusType() == ENGINE_OFF || (!getTrangThaiMay() && !(getStatusType() == MOVING));
    }


    /**
     * Builds the ordered rows for the device detail view: device info, then an optional camera
     * block for device type 2, then driver, current status and sensors, and finally daily
     * statistics. Location must be non-null, and the km values must be non-null.
     */
    public List<Detail> toDetail(DeviceVersion[] listVersion) {
        List<Detail> details = new ArrayList<>();
        details.add(new Detail(Utils.getStringResourceById(R.string.infomation), null, true, null, 0));
        details.add(new Detail(Utils.getStringResourceById(R.string.find_xe_bs), getBs(), true, R.drawable.icon_bien_so));
        details.add(new Detail(Utils.getStringResourceById(R.string.option_so_tai), getId(), true, R.drawable.ic_id_detail));
        details.add(new Detail("Serial", getSerial(), true, R.drawable.ic_serial));

        String deviceVersion = is2GDevice() ? Utils.getTypeByVersion(listVersion, getVersion()) + String.format(htmlColor2G, "(2G)") : Utils.getTypeByVersion(listVersion, getVersion());
        details.add(new Detail(Utils.getStringResourceById(R.string.table_device_type), deviceVersion, true, R.drawable.ic_loaithietbi));

        details.add(new Detail(Utils.getStringResourceById(R.string.table_loai_xe), getModeltype(), true, R.drawable.icon_loai_xe));
        details.add(new Detail("VIN", getVin(), true, R.drawable.icon_barcode));
        details.add(new Detail(Utils.getStringResourceById(R.string.table_gtvt), getSoGtvt(), true, R.drawable.icon_house));
        details.add(new Detail(Utils.getStringResourceById(R.string.table_device_phone), getPhone(), true, R.drawable.icon_phone));
        details.add(new Detail(Utils.getStringResourceById(R.string.table_date_het_phi), Utils.serverTimeToDisplayTime(getEndTime(), "dd/MM/yyyy"), true, R.drawable.icon_expry_date));
        details.add(new Detail(Utils.getStringResourceById(R.string.table_ngay_tao), Utils.serverTimeToDisplayTime(getCreateTime(), "dd/MM/yyyy"), true, R.drawable.icon_create_time));
        details.add(new Detail(Utils.getStringResourceById(R.string.table_text_change_date), Utils.serverTimeToDisplayTime(getCreateTime(), "dd/MM/yyyy"), true, R.drawable.icon_create_time));
        // The owner phone row is added only when the app setting allows showing it.
        boolean isShowDisplay = MyApp.getInstance().isShowDisplayThongTinSdt();
        if (isShowDisplay) {
            details.add(new Detail(Utils.getStringResourceById(R.string.table_sdt_khach_hang), getSdtChuXe(), false, R.drawable.icon_phone));
        }
        if (getDeviceType() != null && getDeviceType().getType() == 2) {
            details.add(new Detail("Thông tin cam NĐ10", null, true, null, 0));
            details.add(new Detail("Số lượng cam", getDeviceType().getCameraCount() + "", true, R.drawable.ic_loaithietbi));

            // The memory card row needs both the hardware info and its capacity to be present.
            if (getHardwareInfo() != null && getHardwareInfo().getMemoryCapacity() != null) {
                details.add(new Detail("Dung lượng thẻ nhớ", getHardwareInfo().getMemoryCapacity() + "GB", true, R.drawable.icon_sd_card));
            }

            if (getServicePack() != null) {
                details.add(new Detail(Utils.getStringResourceById(R.string.goicuoc), getServicePack().getName(), true, R.drawable.icon_camera_detail));
            }
            details.add(new Detail(Utils.getStringResourceById(R.string.string_last_time_update_image), "Đang cập nhật", true, R.drawable.stopwatch));
        }

        details.add(new Detail(Utils.getStringResourceById(R.string.driver_infomation), null, true, null, 0));
        details.add(new Detail(Utils.getStringResourceById(R.string.table_driver), getNameDriver(), true, R.drawable.icon_driver));
        details.add(new Detail(Utils.getStringResourceById(R.string.sdt_driver), getDriverPhoneNumber(), false, R.drawable.icon_phone));
        details.add(new Detail(Utils.getStringResourceById(R.string.ds_tx_giay_phep_lai_xe), getGplx(), true, R.drawable.icon_gplx));
        int valueTGLXLT = getTglxlt();
        String timeLXLT = "" + Utils.timeConversion(valueTGLXLT * 60L, false);


        details.add(new Detail(Utils.getStringResourceById(R.string.time_lai_xe_lien_tuc), "" + Utils.timeConversion(valueTGLXLT * 60L, false), true, R.drawable.icon_tglxlt));
        details.add(new Detail(36, Utils.getStringResourceById(R.string.time_lai_xe_trong_ngay), "" + Utils.timeConversion(getTglxtn() * 60L, false), true, R.drawable.delivery));
        // The weekly driving row is left out when the driver's licence is in the logout list.
        if (!isDriverLogout()) {
            details.add(new Detail(Utils.getStringResourceById(R.string.string_thoi_gian_lai_xe_trong_tuan), timeLXLT, true, R.drawable.icon_tglxlt));
        }

        details.add(new Detail(Utils.getStringResourceById(R.string.status), getStatusTypeStringDetail(), true, null, 0));

        details.add(new Detail(Utils.getStringResourceById(R.string.str_fuel_report_label_address), Utils.getStringResourceById(R.string.placeholder_find_address), true, R.drawable.icon_diachi));
        details.add(new Detail(Utils.getStringResourceById(R.string.table_toado), "" + getLocation().getLat() + "; " + getLocation().getLng(), true, R.drawable.icon_toado));
        details.add(new Detail(Utils.getStringResourceById(R.string.table_device_updatetime), Utils.serverTimeToDisplayTime(getTimeUpdate()), true, R.drawable.stopwatch));
        details.add(new Detail(Utils.getStringResourceById(R.string.lo_trinh_van_toc), "" + getSpeed() + " Km/h", true, R.drawable.icon_speed));

        String gpsString = "" + Utils.getStringResourceById(getStatusGps() ? R.string.infowindow_gps_good : R.string.infowindow_gps_fail);
        details.add(new Detail("GPS", gpsString, true, R.drawable.icon_gps));

        // Signal thresholds: 15 or below is low, 16 to 20 is good, above 20 is very good. Example:
        // 18 gives good.
        String gsmString = getMucSong() <= 15 ? Utils.getStringResourceById(R.string.low)
                : (getMucSong() > 15 && getMucSong() <= 20 ? Utils.getStringResourceById(R.string.good) : Utils.getStringResourceById(R.string.verygood));
        details.add(new Detail("GSM/LTE", gsmString, true, R.drawable.icon_gsm));

        details.add(new Detail(Utils.getStringResourceById(R.string.dien_ap), "" + getDienAp() + " V", true, R.drawable.icon_battery));
        String memoryString = "" + Utils.getStringResourceById(getPlusmemory() ? R.string.detail_car_memory_good : R.string.detail_car_memory_error);
        details.add(new Detail(Utils.getStringResourceById(R.string.the_nho), memoryString, true, R.drawable.icon_sd_card));


        String engineString = "" + (getTrangThaiMay() ? Utils.getStringResourceById(R.string.infowindow_machine_on) : Utils.getStringResourceById(R.string.infowindow_machine_off));
        details.add(new Detail(Utils.getStringResourceById(R.string.may), engineString, true, R.drawable.icon_machine));

        String mayLanhString = "" + (getTrangThaiMayLanh() ? Utils.getStringResourceById(R.string.infowindow_machine_on) : Utils.getStringResourceById(R.string.infowindow_machine_off));
        details.add(new Detail(Utils.getStringResourceById(R.string.may_lanh), mayLanhString, true, R.drawable.icon_air_condition));
        // A null or zero tank capacity shows the not-installed text. Without
        // FeatureActivity1.fuelRight it shows the no-permission text. Otherwise it shows level
        // over capacity with no decimals, for example 45.6 and 100 give "46/100 L"; a null level
        // shows "0.0 L".
        String nhienLieuString = (getDungTichBinh() != null && (getDungTichBinh() == null || getDungTichBinh() != 0)) ? (FeatureActivity1.fuelRight ? (getMucXang() != null ? String.format(Locale.US, "%02.0f/%02.0f L", getMucXang(), getDungTichBinh()) : "0.0 L") : Utils.getStringResourceById(R.string.no_permission_fuel_value)) : Utils.getStringResourceById(R.string.chua_lap_nl);
        // A true door flag shows the closed text.
        String cuaString = "" + (getCuaXe() ? Utils.getStringResourceById(R.string.infowindow_door_close) : Utils.getStringResourceById(R.string.infowindow_door_open));
        details.add(new Detail(Utils.getStringResourceById(R.string.cardoor), cuaString, true, R.drawable.icon_car_door));
        details.add(new Detail(Utils.getStringResourceById(R.string.fuel_value), nhienLieuString, true, R.drawable.ic_nhienlieu_ct));
        details.add(new Detail(Utils.getStringResourceById(R.string.str_nhiet_do), getTextTemp(true), true, R.drawable.icon_thermometer));
        details.add(new Detail(Utils.getStringResourceById(R.string.statistics), null, true, null, 0));
        // The value is truncated to an int, divided by 1000 and shown with one decimal, so 12345
        // gives "12.3 km".
        String kmString = String.format(Locale.US, "%.1f km", getKmCuoc().intValue() / 1000f);
        details.add(new Detail(Utils.getStringResourceById(R.string.km_cuoc), kmString, true, R.drawable.icon_hanhtrinhxe));

        // The counter labels have their ":" replaced by a space before use as row titles.
        String slDungString = Utils.getStringResourceById(R.string.device_detail_label_sl_dung_do);
        details.add(new Detail(slDungString.replace(":", " "), getPausecount()
                + " " + Utils.getStringResourceById(R.string.str_unit_lan), true, R.drawable.icon_pause_count));

        String slMoString = Utils.getStringResourceById(R.string.device_detail_label_sl_mo_cua);
        details.add(new Detail(slMoString.replace(":", " "), getOpendoorcount()
                + " " + Utils.getStringResourceById(R.string.str_unit_lan), true, R.drawable.icon_car_door));

        String slQuaString = Utils.getStringResourceById(R.string.device_detail_label_sl_qua_toc_do);
        details.add(new Detail(slQuaString.replace(":", " "), getOverspeedcount()
                + " " + Utils.getStringResourceById(R.string.str_unit_lan), true, R.drawable.icon_over_speed));

        // Same scaling as the km row above, but truncated through longValue, so large daily values
        // are not cut to int range.
        String kmNgayString = String.format(Locale.US, "%.1f km", getKmNgay().longValue() / 1000f);
        details.add(new Detail(37, Utils.getStringResourceById(R.string.km_trongngay), kmNgayString, true, R.drawable.icon_distance_day));
        return details;
    }

    /**
     * A null list gives an empty result; the plate is used for both header values whatever
     * MyApp.isBienSo says.
     */
    public static List<RowHeader> listDeviceToListBS(List<DeviceStatusModel> listData) {
        List<RowHeader> result = new ArrayList<>();
        if (listData != null) {
            for (DeviceStatusModel item : listData) {
                result.add(new RowHeader(item.getBs(), item.getBs()));
            }
        }
        return result;
    }

    /**
     * Returns a background and text color pair, using driving minutes. The first matching test
     * wins: continuous over 240, daily over 600, then near-limit continuous over 230 and daily
     * over 590. Example: continuous 235 and daily 605 give the daily violation color, because that
     * test runs first.
     */
    public Pair<Integer, Integer> bgColorListDeviceInMap(boolean isSearch) {
        if (getTglxlt() > 240)
            return new Pair<Integer, Integer>(R.color.background_cell_vipham_tglxlt, R.color.md_white_1000);
        if (getTglxtn() > 600)
            return new Pair<Integer, Integer>(R.color.background_cell_vipham_tglxtn, R.color.md_white_1000);
        if (getTglxlt() > 230)
            return new Pair<Integer, Integer>(R.color.background_cell_gan_tglxlt, R.color.md_white_1000);
        if (getTglxtn() > 590)
            return new Pair<Integer, Integer>(R.color.background_cell_gan_tglxtn, R.color.md_white_1000);
        // Rows with no driving warning get an orange tint in search results and white otherwise,
        // both with grey text.
        if (isSearch) return new Pair<>(R.color.md_orange_50, R.color.md_grey_800);
        return new Pair<Integer, Integer>(R.color.md_white_1000, R.color.md_grey_800);

    }

    /**
     * A null version gives false, and any version containing "cam" gives false. Any other version
     * counts as 2G unless it contains "4g". Example: "V3-4G" gives false and "V3" gives true.
     */
    public boolean is2GDevice() {
        if (this.getVersion()==null) return false;
        if (this.getVersion().toLowerCase().contains("cam")) return false;
        return !this.getVersion().toLowerCase().contains("4g");
    }

    /**
     * True only for a non-null, non-zero tank capacity, the same test the fuel row in toDetail
     * uses.
     */
    public boolean isFuelValid() {
        return (getDungTichBinh() != null && (getDungTichBinh() == null || getDungTichBinh() != 0));
    }

    /**
     * Call this when the pause age is first displayed, so that a later compareTo against a fresher
     * model notices the minute change.
     */
    public void updateIntervalTimePauseDisplay() {
        this.intervalTimePause = timeAgoInMin();
        Log.d(TAG, String.format(String.format("updateIntervalTimePauseDisplay bs = %s interval = %s", getBSOrSh(), "" + intervalTimePause)));
    }

    /**
     * After clearing, compareTo ignores pause minutes until the next update call.
     */
    public void clearIntervalTimePauseDisplay() {
        this.intervalTimePause = null;
        Log.d(TAG, String.format(String.format("clearIntervalTimePauseDisplay bs = %s interval = %s", getBSOrSh(), "" + intervalTimePause)));
    }

    /**
     * Cache key for a map marker. Any change in label, status code, name flag or heading gives a
     * new key, for example "ABC;5;true;90".
     */
    public String getNameCache(boolean showName) {
        return getBSOrSh() + ";" + this.getStatusType() + ";" + showName + ";" + getAngle();
    }

    /**
     * True only when the licence is non-empty and appears in the logout list from
     * DeviceAndDriverFragment; a null list gives false.
     */
    public boolean isDriverLogout() {
        if (getGplx() != null && !getGplx().isEmpty()) {
            List<String> listLogOut = DeviceAndDriverFragment.getDetectLogoutConfig();
            if (listLogOut != null) {
                return listLogOut.contains(getGplx());
            }
        }
        return false;
    }
}
