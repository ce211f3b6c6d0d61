// Stand-in for FlipBLE (not served here): the callback of a characteristic write.
package cn.bingerz.flipble.peripheral.callback;

import cn.bingerz.flipble.exception.BLEException;

public interface WriteCallback {
    void onWriteSuccess();

    void onWriteFailure(BLEException exception);
}
