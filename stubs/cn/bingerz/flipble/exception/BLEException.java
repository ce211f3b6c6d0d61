// Stand-in for FlipBLE (not served here): the error a Bluetooth LE operation reports.
package cn.bingerz.flipble.exception;

public class BLEException extends Exception {
    public BLEException(String message) {
        super(message);
    }
}
