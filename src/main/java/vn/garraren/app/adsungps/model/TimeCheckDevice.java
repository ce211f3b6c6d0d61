package vn.garraren.app.adsungps.model;

/**
 * Time window entry of a zone ("TimeCheckDevice" in the server JSON). The app reads none of its
 * values, so no field is mapped.
 */
public class TimeCheckDevice {
}
