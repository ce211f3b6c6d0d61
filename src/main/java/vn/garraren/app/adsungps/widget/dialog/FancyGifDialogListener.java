/*
 * Declares a callback with a single no-argument click method for a dialog.
 */
package vn.garraren.app.adsungps.widget.dialog;

public interface FancyGifDialogListener {
    void OnClick();
}
