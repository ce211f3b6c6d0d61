// Stand-in for FlipBLE (not served here): the callback of a characteristic notification.
package cn.bingerz.flipble.peripheral.callback;

import cn.bingerz.flipble.exception.BLEException;

public interface NotifyCallback {
    void onNotifySuccess();

    void onNotifyFailure(BLEException exception);

    void onCharacteristicChanged(byte[] data);
}
