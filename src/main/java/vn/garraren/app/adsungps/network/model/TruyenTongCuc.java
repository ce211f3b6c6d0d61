package vn.garraren.app.adsungps.network.model;

/**
 * One entry of the "TruyenTongCuc" list of the summary reports (data passed on to the transport
 * authority). No caller reads its fields, so none is mapped.
 */
public class TruyenTongCuc {
}
