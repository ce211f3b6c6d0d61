// Stand-in for FlipBLE (not served here): the Bluetooth LE link to the vehicle device of stubs/ble-device.json, which it answers as.
package cn.bingerz.flipble.peripheral;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import cn.bingerz.flipble.exception.BLEException;
import cn.bingerz.flipble.peripheral.callback.MtuChangedCallback;
import cn.bingerz.flipble.peripheral.callback.NotifyCallback;
import cn.bingerz.flipble.peripheral.callback.WriteCallback;

/**
 * A Peripheral of the device's address is connected: notifications on RX (6E400003) are taken, and "&GPS_INFO!\r\n"
 * written to TX (6E400002) is answered on RX with the device's state as &-fields ending "\r\n", in notifications of
 * at most 20 bytes (the payload of the default MTU). A Peripheral of another address is not connected: every call
 * fails.
 */
public class Peripheral {
    private static final String DEVICE_FILE = "stubs/ble-device.json";
    private static final String SERVICE = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String TX = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String RX = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String GPS_INFO = "&GPS_INFO!\r\n";
    private static final int PAYLOAD = 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String name;
    private final String address;
    /** The device's record when this is its address, else null. */
    private final JsonObject device;
    private NotifyCallback rx;

    public Peripheral(String name, String address) {
        this.name = name;
        this.address = address;
        JsonObject record = null;
        // No radio link is made: the connection here is only the record read from DEVICE_FILE, and
        // an unreadable file or another address leaves every call failing as not connected,
        // whereas a real peripheral is reached over Bluetooth LE.
        try (Reader in = Files.newBufferedReader(Paths.get(DEVICE_FILE), StandardCharsets.UTF_8)) {
            record = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        device = record != null && record.get("Address").getAsString().equalsIgnoreCase(address) ? record : null;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void notify(String serviceUuid, String characteristicUuid, NotifyCallback callback) {
        BLEException error = check(serviceUuid, characteristicUuid, RX);
        if (error != null) {
            mainHandler.post(() -> callback.onNotifyFailure(error));
            return;
        }
        rx = callback;
        mainHandler.post(callback::onNotifySuccess);
    }

    public void write(String serviceUuid, String characteristicUuid, byte[] data, WriteCallback callback) {
        BLEException error = check(serviceUuid, characteristicUuid, TX);
        if (error != null) {
            mainHandler.post(() -> callback.onWriteFailure(error));
            return;
        }
        mainHandler.post(callback::onWriteSuccess);
        NotifyCallback listener = rx;
        if (listener != null && GPS_INFO.equals(new String(data, StandardCharsets.UTF_8))) {
            byte[] reply = gpsInfo().getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < reply.length; i += PAYLOAD) {
                byte[] chunk = Arrays.copyOfRange(reply, i, Math.min(reply.length, i + PAYLOAD));
                mainHandler.post(() -> listener.onCharacteristicChanged(chunk));
            }
        }
    }

    /**
     * The requested mtu is reported back as granted without any exchange, and write keeps
     * splitting replies into 20-byte PAYLOAD chunks afterwards; in a real BLE MTU exchange the
     * value the two sides agree on is reported, and a notification can then carry up to that MTU
     * less 3 bytes.
     */
    public void setMtu(int mtu, MtuChangedCallback callback) {
        if (device == null) {
            mainHandler.post(() -> callback.onSetMTUFailure(notConnected()));
        } else {
            mainHandler.post(() -> callback.onMtuChanged(mtu));
        }
    }

    private BLEException check(String serviceUuid, String characteristicUuid, String expected) {
        if (device == null) return notConnected();
        if (!SERVICE.equalsIgnoreCase(serviceUuid) || !expected.equalsIgnoreCase(characteristicUuid)) {
            return new BLEException("Device " + address + " has no characteristic " + characteristicUuid);
        }
        return null;
    }

    private BLEException notConnected() {
        return new BLEException("Device " + address + " is not connected");
    }

    /**
     * The answer to &GPS_INFO!: SN=serial;plate, G=fix;lng*1e6;lat*1e6;speed*1000;satellites,
     * GSM=connected;sim jack;sim;level, MMC=card, V=volts*10, F=sensor and its 8 figures, S=state bits (0 key,
     * 1 air conditioning, 3 door, 7 SOS, 16 loaded), T2= (or T=) value;high;low per sensor, H=driver;licence,
     * MDS=model, Time=ssmmHHddMMyy of the device's clock.
     */
    private String gpsInfo() {
        JsonObject gps = device.getAsJsonObject("Gps");
        JsonObject gsm = device.getAsJsonObject("Gsm");
        JsonObject fuel = device.getAsJsonObject("Fuel");
        JsonObject states = device.getAsJsonObject("States");
        JsonObject driver = device.getAsJsonObject("Driver");
        JsonArray temperatures = device.getAsJsonArray("Temperatures");
        int signal = bit(states, "Key", 0) | bit(states, "AirCon", 1) | bit(states, "Door", 3) | bit(states, "Sos", 7)
                | bit(states, "Loaded", 16);
        StringBuilder temps = new StringBuilder(temperatures.size() > 1 ? "&T2=" : "&T=");
        for (int i = 0; i < temperatures.size(); i++) {
            JsonObject t = temperatures.get(i).getAsJsonObject();
            temps.append(i > 0 ? ";" : "").append(t.get("Value").getAsString()).append(';')
                    .append(t.get("High").getAsString()).append(';').append(t.get("Low").getAsString());
        }
        return "&SN=" + text(device, "Serial") + ";" + text(device, "Plate")
                + "&G=" + flag(gps, "Fix") + ";" + Math.round(gps.get("Lng").getAsDouble() * 1e6) + ";"
                + Math.round(gps.get("Lat").getAsDouble() * 1e6) + ";" + Math.round(gps.get("SpeedKmh").getAsDouble() * 1000)
                + ";" + text(gps, "Satellites")
                + "&GSM=" + flag(gsm, "Connected") + ";" + flag(gsm, "SimJack") + ";" + flag(gsm, "Sim") + ";" + text(gsm, "Level")
                + "&MMC=" + flag(device, "MemoryCard")
                + "&V=" + Math.round(device.get("BatteryVolts").getAsDouble() * 10)
                + "&F=" + String.join(";", text(fuel, "Sensor"), text(fuel, "LitrePulse"), text(fuel, "Pulse"),
                text(fuel, "Frequency"), text(fuel, "FuelFrequency"), text(fuel, "StandardFrequency"),
                text(fuel, "MaxFrequency"), text(fuel, "MinFrequency"), text(fuel, "Serial"))
                + "&S=" + signal
                + temps
                + "&H=" + text(driver, "Name") + ";" + text(driver, "Licence")
                + "&MDS=" + text(device, "Model")
                + "&Time=" + new SimpleDateFormat("ssmmHHddMMyy", Locale.US).format(new Date())
                + "\r\n";
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int flag(JsonObject o, String key) {
        return o.get(key).getAsBoolean() ? 1 : 0;
    }

    private static int bit(JsonObject o, String key, int position) {
        return flag(o, key) << position;
    }
}
