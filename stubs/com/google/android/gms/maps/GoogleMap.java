// Stand-in for Google Maps' GoogleMap (no Play services here): the members this app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that draws no tiles: it keeps its markers, polylines, camera, type, padding and listeners,
 * places the camera with a Web Mercator projection over its view, and shows the info window view
 * of one marker at a time inside that view. Dragging the view pans the camera (REASON_GESTURE);
 * a tap hits a marker within 24 dp or else clicks the map. Camera moves made by the app are
 * applied at once and reported to the camera listeners on the main looper.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * Fixed limits for every map type and place; Google Maps' zoom limits vary with both.
     */
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final int TILE_DP = 256;
    private static final int MARKER_HIT_DP = 24;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private Surface surface;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void remove(Marker marker) {
            hideInfoWindow(marker);
            markers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            GoogleMap.this.hideInfoWindow(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoWindowMarker;
        }
    };

    GoogleMap() {
    }

    View createView(Context context) {
        hideInfoWindow(infoWindowMarker);
        surface = new Surface(context);
        return surface;
    }

    void detachView() {
        hideInfoWindow(infoWindowMarker);
        surface = null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Markers are kept only for taps and info windows and are never drawn, whereas Google Maps
     * renders each one.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerHost);
        markers.add(marker);
        return marker;
    }

    /**
     * Polylines are only kept; nothing draws them, whereas Google Maps renders each line.
     */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        hideInfoWindow(infoWindowMarker);
        markers.clear();
        polylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** Applied at once, like moveCamera: the stand-in has no frames to animate over. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public Projection getProjection() {
        return new Projection(new VisibleRegion(visibleBounds()));
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Only stored; no tiles are drawn for any type, unlike Google Maps.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Returns the argument unchanged; Google Maps returns whether indoor maps could actually be
     * enabled, which can be false.
     */
    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return enabled;
    }

    /**
     * Only stored: no location dot or button appears and no permission is checked, whereas Google
     * Maps throws a SecurityException without a location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        placeInfoWindow();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    // ---- camera ----

    private void applyCamera(CameraUpdate update) {
        if (update.bounds != null) {
            camera = fit(update.bounds, update.padding);
        } else {
            float zoom = Float.isNaN(update.zoom) ? camera.zoom : clampZoom(update.zoom);
            camera = new CameraPosition(update.target, zoom);
        }
        placeInfoWindow();
        handler.post(() -> {
            if (cameraMoveStartedListener != null) {
                cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            }
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    /** The camera that shows the bounds inside the padded view, less padding px on each side. */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        if (surface == null || surface.getWidth() == 0 || surface.getHeight() == 0) {
            throw new IllegalStateException("newLatLngBounds: the map has no size yet (not laid out)");
        }
        double west = mercatorX(bounds.southwest.longitude);
        double east = mercatorX(bounds.northeast.longitude);
        if (east < west) east += 1;
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double tile = TILE_DP * density();
        int width = Math.max(1, surface.getWidth() - paddingLeft - paddingRight - 2 * padding);
        int height = Math.max(1, surface.getHeight() - paddingTop - paddingBottom - 2 * padding);
        double zoomX = east > west ? log2(width / ((east - west) * tile)) : MAX_ZOOM;
        double zoomY = south > north ? log2(height / ((south - north) * tile)) : MAX_ZOOM;
        LatLng target = new LatLng(latitudeOf((north + south) / 2), longitudeOf((west + east) / 2));
        return new CameraPosition(target, clampZoom((float) Math.min(zoomX, zoomY)));
    }

    private LatLngBounds visibleBounds() {
        int width = surface == null ? 0 : surface.getWidth();
        int height = surface == null ? 0 : surface.getHeight();
        LatLng northWest = fromScreen(0, 0);
        LatLng southEast = fromScreen(width, height);
        if (width >= worldSize()) {
            return new LatLngBounds(new LatLng(southEast.latitude, -180), new LatLng(northWest.latitude, 179.999999));
        }
        return new LatLngBounds(new LatLng(southEast.latitude, northWest.longitude),
                new LatLng(northWest.latitude, southEast.longitude));
    }

    // ---- projection: Web Mercator, x and y in [0, 1] across the world ----

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private float density() {
        return surface == null ? 1f : surface.getResources().getDisplayMetrics().density;
    }

    private double worldSize() {
        return TILE_DP * density() * Math.pow(2, camera.zoom);
    }

    private float centerX() {
        int width = surface == null ? 0 : surface.getWidth();
        return paddingLeft + (width - paddingLeft - paddingRight) / 2f;
    }

    private float centerY() {
        int height = surface == null ? 0 : surface.getHeight();
        return paddingTop + (height - paddingTop - paddingBottom) / 2f;
    }

    private PointF toScreen(LatLng point) {
        double dx = mercatorX(point.longitude) - mercatorX(camera.target.longitude);
        if (dx >= 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        double dy = mercatorY(point.latitude) - mercatorY(camera.target.latitude);
        return new PointF((float) (centerX() + dx * worldSize()), (float) (centerY() + dy * worldSize()));
    }

    private LatLng fromScreen(float x, float y) {
        double mx = mercatorX(camera.target.longitude) + (x - centerX()) / worldSize();
        double my = mercatorY(camera.target.latitude) + (y - centerY()) / worldSize();
        return new LatLng(latitudeOf(Math.max(0, Math.min(1, my))), longitudeOf(mx));
    }

    // ---- info window ----

    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible() || surface == null) return;
        hideInfoWindow(infoWindowMarker);
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            // A view from getInfoContents is shown bare, without the default window frame that
            // Google Maps puts around contents.
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker.getTitle() != null) {
            window = defaultWindow(surface.getContext(), marker);
        }
        if (window == null) return;
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindowMarker = marker;
        infoWindowView = window;
        // The window is added as a live view, so its own widgets react to touches; Google Maps
        // draws it as a still image and only reports a click on the whole window.
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
        });
        surface.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void hideInfoWindow(Marker marker) {
        if (marker == null || marker != infoWindowMarker) return;
        if (surface != null) surface.removeView(infoWindowView);
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /** Title over snippet on a white card, for markers the adapter gives no view for. */
    private static View defaultWindow(Context context, Marker marker) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        card.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        card.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            card.addView(snippet);
        }
        return card;
    }

    /** Puts the window just above its marker's point, centred on it. */
    private void placeInfoWindow() {
        if (infoWindowView == null || surface == null) return;
        infoWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PointF point = toScreen(infoWindowMarker.getPosition());
        infoWindowView.setTranslationX(point.x - infoWindowView.getMeasuredWidth() / 2f);
        infoWindowView.setTranslationY(point.y - infoWindowView.getMeasuredHeight());
    }

    // ---- touch ----

    private void panBy(float dx, float dy) {
        camera = new CameraPosition(fromScreen(centerX() + dx, centerY() + dy), camera.zoom);
        placeInfoWindow();
    }

    private void tap(float x, float y) {
        // The hit area is a fixed square of 24 dp on each side of the marker's point, not the
        // drawn icon that Google Maps tests against.
        float hit = MARKER_HIT_DP * density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF point = toScreen(marker.getPosition());
            if (marker.isVisible() && Math.abs(point.x - x) <= hit && Math.abs(point.y - y) <= hit) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    if (markers.contains(marker)) {
                        marker.showInfoWindow();
                        // The camera jumps to the marker at once, where Google Maps animates
                        // there.
                        applyCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                    }
                }
                return;
            }
        }
        hideInfoWindow(infoWindowMarker);
        if (mapClickListener != null) mapClickListener.onMapClick(fromScreen(x, y));
    }

    private final class Surface extends FrameLayout {
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            placeInfoWindow();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only one-finger drags pan the camera; pinch zoom, fling and double-tap zoom, which
            // Google Maps supports, are not handled here.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && uiSettings.scrollGesturesEnabled
                            && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        if (cameraMoveStartedListener != null) {
                            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                        }
                    }
                    if (dragging) {
                        panBy(lastX - event.getX(), lastY - event.getY());
                        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
                    } else {
                        tap(event.getX(), event.getY());
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && cameraIdleListener != null) cameraIdleListener.onCameraIdle();
                    dragging = false;
                    break;
            }
            return true;
        }
    }
}
