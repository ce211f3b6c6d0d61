package vn.garraren.app.adsungps.feature.bando;

import com.google.android.gms.maps.SupportMapFragment;

/** The map fragment the direction sheet embeds (layout fragment_direction, R.id.directionMap). */
public class MySupportMapFragment extends SupportMapFragment {
}
