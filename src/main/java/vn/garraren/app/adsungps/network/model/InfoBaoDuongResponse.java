package vn.garraren.app.adsungps.network.model;

/**
 * Answer of /api/DeviceFollower/QuaHanBaoDuongByCompanyId. Nothing calls that endpoint or reads
 * the answer yet, so no field is mapped.
 */
public class InfoBaoDuongResponse {
}
