package vn.garraren.app.adsungps.model;

/**
 * The "slantedConfig" object of a main menu entry in the remote config. No caller reads a value
 * from it yet, so no field is mapped.
 */
public class SlantedConfig {
}
