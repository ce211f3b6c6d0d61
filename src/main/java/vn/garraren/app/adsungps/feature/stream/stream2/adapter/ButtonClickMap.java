/*
 * Single-method callback carrying an action code, a close-visibility int and a shutdown flag.
 */
package vn.garraren.app.adsungps.feature.stream.stream2.adapter;

public interface ButtonClickMap {
    void handleMap(int actionCode, int visiableClose, boolean isShutDown);

}
