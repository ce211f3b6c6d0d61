// Stand-in backend's journey data (see BackendServer): the GPS points that journey playback loads.
package server;

import com.google.gson.JsonElement;

/**
 * Journey playback (DrawHanhTrinhActivity) loads a vehicle's points with GET /api/Device/GetDeviceTripBySerial
 * (companyId, serial, beginTime, endTime), an endpoint ReportsRoutes already answers from its list
 * reportTemperatureTrack, filtered by company, serial and the time range (TimeUpdate). One path has one
 * answer, so this adds the trips of data-journey.json (journeyTrips) to that list instead of a second route.
 * The camera images screen (XemHinhAnhActivity) uses CameraRoutes' endpoints as they are.
 */
public final class JourneyRoutes {
    private JourneyRoutes() {
    }

    public static void register(BackendServer s, Store store) {
        if (store.array("journeyTrips").size() == 0) return;
        if (store.array("reportTemperatureTrack").size() == 0) {
            System.out.println("journey points not served: no reportTemperatureTrack list in the data");
            return;
        }
        for (JsonElement point : store.array("journeyTrips")) store.array("reportTemperatureTrack").add(point);
    }
}
