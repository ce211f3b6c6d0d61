package vn.garraren.app.adsungps.model;

/**
 * One entry of the remote config value "list_showcase_main_menu_config". No caller reads a value
 * from it yet, so no field is mapped.
 */
public class ShowcaseMenuConfig {
}
