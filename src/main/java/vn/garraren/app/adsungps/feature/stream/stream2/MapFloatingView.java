/*
 * Drives a draggable floating map card inside the stream screen, showing one vehicle's position as
 * a marker. show makes the card visible, fetches the GoogleMap from the child SupportMapFragment
 * asynchronously, sets the map up, places the marker through updateStatus and installs a drag
 * handler on the move button. The touch handler records start positions on down, follows the
 * finger on move and snaps the card to the nearer side edge on release through MoveAnimator.
 * Button tags hold the view state: btnExpand 0 is half width and 1 is full width, and btnFocus 1
 * means the camera follows the marker, which a user pan turns off. Later updateStatus calls move
 * the marker once the map is ready.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.util.DrawBitmapAsync;

/**
 * Not a View itself: it controls the CardView passed in, whose parent must be a RelativeLayout
 * because updateLayoutParams installs RelativeLayout params.
 */
public class MapFloatingView {
    private CardView cardView;
    private WatchStreamFragmentNew fragment;
    private FloatingActionButton btnExpand;
    private FloatingActionButton btnFocus;
    private GoogleMap googleMap;
    private Marker marker;
    /**
     * Gap in pixels from the side edge in collapsed mode, used both as the left margin and as the
     * snap offset.
     */
    public static final int MARGIN_EDGE = 13;
    /**
     * Card position and raw finger position at touch down; each move offsets from these.
     */
    private float mOriginalX;
    private float mOriginalY;
    private float mOriginalRawX;
    private float mOriginalRawY;
    /**
     * Cached result of the last isNearestLeft call.
     */
    private boolean isNearestLeft = true;
    private static final int TOUCH_TIME_THRESHOLD = 150;
    private long mLastTouchDownTime;
    /**
     * Parent height, refreshed by updateSize; mScreenWidth below is parent width minus card width,
     * the largest x the card's left edge may take.
     */
    private int mScreenHeight;
    protected int mScreenWidth;
    protected MoveAnimator mMoveAnimator;
    /**
     * A stored y used instead of the current y by a non-animated moveToEdge when non-zero, then
     * cleared.
     */
    private float mPortraitY;
    private DeviceStatusModel statusModel;
    /**
     * Lower bound for y while dragging.
     */
    private int mStatusBarHeight;
    private FragmentActivity activity;

    /**
     * The card must contain btnExpand, btnClose, btnTypeMap and btnFocus, since initialize wires
     * them at once.
     */
    public MapFloatingView(CardView cardView, WatchStreamFragmentNew watchStreamFragment) {
        this.cardView = cardView;
        this.fragment = watchStreamFragment;
        initialize();
    }

    private void initialize() {
        btnExpand = cardView.findViewById(R.id.btnExpand);
        // Starts collapsed (tag 0).
        btnExpand.setTag(0);
        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between 0 and 1, then rebuilds size, icon and label.
                btnExpand.setTag(((int) btnExpand.getTag()) == 1 ? 0 : 1);
                updateLayoutParams();
            }
        });

        FloatingActionButton btnClose = cardView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        FloatingActionButton btnTypeMap = cardView.findViewById(R.id.btnTypeMap);
        // Normal switches to hybrid, and any other type goes back to normal; ignored until the map
        // is ready.
        btnTypeMap.setOnClickListener(view -> {
            if (googleMap != null) {
                if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                else
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        btnFocus = cardView.findViewById(R.id.btnFocus);
        // Starts in follow mode; a press toggles it, and zoomToTarget only moves the camera when
        // the new tag is 1.
        btnFocus.setTag(1);
        btnFocus.setOnClickListener(view -> {
            btnFocus.setTag(((int) btnFocus.getTag()) == 1 ? 0 : 1);
            zoomToTarget();
        });
    }

    /**
     * Half the root's height but at least 400 px; e.g. 1200 gives 600 and 600 gives 400.
     */
    private int defaultHeight() {
        return Math.max(fragment.getLlRoot().getHeight() / 2, 400);
    }


    /**
     * The icon and label show the action the next press performs, and width is half or all of the
     * parent.
     */
    private void updateLayoutParams() {
        btnExpand.setImageResource((int) btnExpand.getTag() == 0 ? R.drawable.ic_fullsmall : R.drawable.ic_exit_fs);
        ((TextView) cardView.findViewById(R.id.txtExpandWord)).setText((int) btnExpand.getTag() == 0 ? R.string.camlive_word_expand : R.string.camlive_word_shrink);
        ViewGroup viewGroup = (ViewGroup) cardView.getParent();
        int width = 0;
        int expandMode = (int) btnExpand.getTag();
        if (expandMode == 0) {
            width = viewGroup.getWidth() / 2;
        } else {
            width = viewGroup.getWidth();
        }
        // New params replace the old ones, so any rules or margins set elsewhere are dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, defaultHeight());
        int margin = MARGIN_EDGE;
        if ((int) btnExpand.getTag() != 0) {
            margin = 0;
        }
        // Left margin only in collapsed mode; bottom is forced to 0.
        params.setMargins(margin, params.topMargin, params.rightMargin, 0);
        cardView.setLayoutParams(params);

        // Measured now from the card's old size; the delayed pass below measures again after the
        // new params take effect, then snaps to an edge.
        updateSize();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearPortraitY();
                updateSize();
                moveToEdge();
            }
        }, 500l);
    }

    public void show(DeviceStatusModel statusModel) {
        this.statusModel = statusModel;
        mMoveAnimator = new MoveAnimator();
        cardView.setVisibility(View.VISIBLE);
        FragmentManager fm = fragment.getChildFragmentManager();
        // This local shadows the fragment field; it is the map fragment, not the stream fragment.
        SupportMapFragment fragment = (SupportMapFragment) fm.findFragmentById(R.id.floatingMapFragment);

        if (fragment != null) {
            // googleMap stays null until this callback, so updateStatus and zoomToTarget do
            // nothing before it.
            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    MapFloatingView.this.googleMap = googleMap;
                    UiSettings uiSettings = googleMap.getUiSettings();
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setMyLocationButtonEnabled(true);
                    uiSettings.setScrollGesturesEnabled(true);
                    uiSettings.setZoomGesturesEnabled(true);
                    uiSettings.setTiltGesturesEnabled(true);
                    uiSettings.setRotateGesturesEnabled(false);
                    uiSettings.setCompassEnabled(true);
                    uiSettings.setMapToolbarEnabled(false);
                    // Uses the status captured by show, placing the marker as soon as the map
                    // exists.
                    updateStatus(statusModel);
                    googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                        @Override
                        public void onCameraMoveStarted(int reason) {
                            // Only user gestures switch follow mode off; camera moves started by
                            // animateCamera have other reasons.
                            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                                btnFocus.setTag(0);
                            }
                        }
                    });
                }
            });
        }

        cardView.findViewById(R.id.fab_move).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event == null) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the start, refreshes bounds and stops any running snap so it
                        // does not fight the finger.
                        changeOriginalTouchParams(event);
                        updateSize();
                        mMoveAnimator.stop();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the card snaps to whichever side its left edge is nearer.
                        clearPortraitY();
                        moveToEdge();
                        break;
                }
                // Consuming every event keeps MOVE and UP coming to this listener.
                return true;
            }
        });
        updateLayoutParams();
    }

    /**
     * Does nothing unless the card is visible and the map is ready; the marker is made once and
     * then only moved, handed with the status to DrawBitmapAsync, and followed when focus is on.
     */
    public void updateStatus(DeviceStatusModel statusModel) {
        if (isShowing() && googleMap != null) {
            if (marker == null) {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(statusModel.getLocation().getLat(), statusModel.getLocation().getLng()));
                options.anchor(0.5f, 0.5f);
                marker = this.googleMap.addMarker(options);
            }
            marker.setPosition(new LatLng(statusModel.getLocation().getLat(), statusModel.getLocation().getLng()));

            DrawBitmapAsync bitmapAsync = new DrawBitmapAsync(statusModel, true, marker, null);
            bitmapAsync.execute();
            zoomToTarget();
        }
    }

    private void zoomToTarget() {
        // Centres on the marker at zoom 16, only in follow mode.
        if ((int) btnFocus.getTag() == 1 && googleMap != null && marker != null) {
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), 16));
        }
    }

    /**
     * Only hides the card; map, marker and listeners remain and are reused by the next show.
     */
    public void dismiss() {
        cardView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return cardView.getVisibility() == View.VISIBLE;
    }

    /**
     * x follows the finger freely while y is clamped between mStatusBarHeight and parent height
     * minus card height; e.g. a 1000 px parent and a 400 px card keep y at most 600.
     */
    private void updateViewPosition(MotionEvent event) {
        cardView.setX(mOriginalX + event.getRawX() - mOriginalRawX);
        float desty = mOriginalY + event.getRawY() - mOriginalRawY;
        if (desty < mStatusBarHeight) {
            desty = mStatusBarHeight;
        }
        if (desty > mScreenHeight - cardView.getHeight()) {
            desty = mScreenHeight - cardView.getHeight();
        }
        cardView.setY(desty);
    }

    private void changeOriginalTouchParams(MotionEvent event) {
        mOriginalX = cardView.getX();
        mOriginalY = cardView.getY();
        mOriginalRawX = event.getRawX();
        mOriginalRawY = event.getRawY();
        mLastTouchDownTime = System.currentTimeMillis();
    }

    /**
     * Keeps the old bounds when the card is detached from any parent.
     */
    protected void updateSize() {
        ViewGroup parent = (ViewGroup) cardView.getParent();
        if (parent != null) {
            mScreenWidth = parent.getWidth() - cardView.getWidth();
            mScreenHeight = parent.getHeight();
        }
    }

    public void moveToEdge() {
        moveToEdge(isNearestLeft(), false);
    }

    /**
     * Left targets MARGIN_EDGE in collapsed mode or 0 when expanded; right targets mScreenWidth
     * minus that, e.g. a 1080 px parent and a 540 px collapsed card give 527. Both cases animate;
     * the flag only decides whether mPortraitY is used.
     */
    public void moveToEdge(boolean isLeft, boolean isAnimation) {
        // the edge margin applies only in the collapsed mode
        final float moveDistance = isLeft ? ((int) btnExpand.getTag() == 0 ? MARGIN_EDGE : 0) : mScreenWidth - ((int) btnExpand.getTag() == 0 ? MARGIN_EDGE : 0);
        float y = cardView.getY();
        if (!isAnimation && mPortraitY != 0) {
            y = mPortraitY;
            clearPortraitY();
        }
        // y is clamped to 0 through parent height minus card height; mMoveAnimator exists only
        // after show.
        mMoveAnimator.start(moveDistance, Math.min(Math.max(0, y), mScreenHeight - cardView.getHeight()));
    }

    private void clearPortraitY() {
        mPortraitY = 0;
    }

    //return true if view is closer to left edge than right
    protected boolean isNearestLeft() {
        // Compares the left edge with half the free range; e.g. mScreenWidth 540 gives 270, so x
        // 200 counts as left.
        int middle = mScreenWidth / 2;
        isNearestLeft = cardView.getX() < middle;
        return isNearestLeft;
    }

    //animate move view
    protected class MoveAnimator implements Runnable {

        /**
         * Main looper, so every frame changes the view on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        /**
         * Restarting resets the clock, so each start takes a new 400 ms run.
         */
        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Progress runs from 0 to 1 over 400 ms and each frame covers that fraction of the
            // remaining distance, e.g. at 200 ms a card at 0 aiming at 100 moves to 50; at 1 it
            // lands exactly.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - cardView.getX()) * progress;
            float deltaY = (destinationY - cardView.getY()) * progress;
            move(deltaX, deltaY);
            // Reposts itself each frame until the 400 ms have passed.
            if (progress < 1) {
                handler.post(this);
            }
        }


        /**
         * Removes any queued frame, leaving the card where it is.
         */
        private void stop() {
            handler.removeCallbacks(this);
        }
    }

    private void move(float deltaX, float deltaY) {
        cardView.setX(cardView.getX() + deltaX);
        cardView.setY(cardView.getY() + deltaY);
    }
}
