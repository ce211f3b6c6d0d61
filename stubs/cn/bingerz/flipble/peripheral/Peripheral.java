// Stand-in for FlipBLE (not served here): a Bluetooth LE device that is never connected, so every operation fails.
package cn.bingerz.flipble.peripheral;

import android.os.Handler;
import android.os.Looper;

import cn.bingerz.flipble.exception.BLEException;
import cn.bingerz.flipble.peripheral.callback.MtuChangedCallback;
import cn.bingerz.flipble.peripheral.callback.NotifyCallback;
import cn.bingerz.flipble.peripheral.callback.WriteCallback;

public class Peripheral {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String name;
    private final String address;

    public Peripheral(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void notify(String serviceUuid, String characteristicUuid, NotifyCallback callback) {
        mainHandler.post(() -> callback.onNotifyFailure(notConnected()));
    }

    public void write(String serviceUuid, String characteristicUuid, byte[] data, WriteCallback callback) {
        mainHandler.post(() -> callback.onWriteFailure(notConnected()));
    }

    public void setMtu(int mtu, MtuChangedCallback callback) {
        mainHandler.post(() -> callback.onSetMTUFailure(notConnected()));
    }

    private BLEException notConnected() {
        return new BLEException("Device " + address + " is not connected");
    }
}
