package vn.garraren.app.adsungps.util;

import android.graphics.Bitmap;

import java.util.HashMap;

import vn.garraren.app.adsungps.network.model.CameraLog;
import vn.garraren.app.adsungps.network.model.Device;

/**
 * In-memory caches shared by the screens for the life of the process: addresses by coordinate key,
 * small integers by name (view sizes, stream flags), the device handed to another screen, cloud
 * images by key and the marker bitmaps of the map.
 */
public class CacheMemory {
    private static CacheMemory mInstance;

    private final HashMap<String, String> toaDoHashMap = new HashMap<>();
    private final HashMap<String, Integer> vitriHashMap = new HashMap<>();
    private final HashMap<String, Device> tranferHashMap = new HashMap<>();
    private final HashMap<String, CameraLog> cloudImageHashMap = new HashMap<>();
    private HashMap<String, Bitmap> cacheBitmapOnMap = new HashMap<>();

    private CacheMemory() {
    }

    public static synchronized CacheMemory getInstance() {
        if (mInstance == null) {
            mInstance = new CacheMemory();
        }
        return mInstance;
    }

    /**
     * Null when no address is stored under the key.
     */
    public synchronized String getToaDoHashMap(String key) {
        return toaDoHashMap.get(key);
    }

    public synchronized void addToaDoHashMap(String key, String address) {
        toaDoHashMap.put(key, address);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public synchronized Integer getCacheMemoryVitri(String key) {
        return vitriHashMap.get(key);
    }

    public synchronized void addCameMeroryVitri(String key, int value) {
        vitriHashMap.put(key, value);
    }

    public synchronized void removeCacheMemoryVitri(String key) {
        vitriHashMap.remove(key);
    }

    /**
     * Drops the entry under the key from the integer store, the device store and the image store.
     */
    public synchronized void removeCacheMemoryCar(String key) {
        vitriHashMap.remove(key);
        tranferHashMap.remove(key);
        cloudImageHashMap.remove(key);
    }

    /**
     * The device a screen left for the screen it opened, null when there is none.
     */
    public synchronized Device getCacheTranfer(String key) {
        return tranferHashMap.get(key);
    }

    /**
     * A null device removes the entry.
     */
    public synchronized void putCacheTranfer(String key, Device device) {
        if (device == null) {
            tranferHashMap.remove(key);
        } else {
            tranferHashMap.put(key, device);
        }
    }

    public synchronized void putCloudImage(String key, CameraLog cameraLog) {
        cloudImageHashMap.put(key, cameraLog);
    }

    /**
     * Replaces the marker bitmap store, e.g. with an empty map when the company changes.
     */
    public synchronized void setCacheBitmapOnMap(HashMap<String, Bitmap> cacheBitmapOnMap) {
        this.cacheBitmapOnMap = cacheBitmapOnMap == null ? new HashMap<>() : cacheBitmapOnMap;
    }
}
