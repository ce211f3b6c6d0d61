// Stand-in for FlipBLE (not served here): the callback of an MTU change.
package cn.bingerz.flipble.peripheral.callback;

import cn.bingerz.flipble.exception.BLEException;

public interface MtuChangedCallback {
    void onSetMTUFailure(BLEException exception);

    void onMtuChanged(int mtu);
}
