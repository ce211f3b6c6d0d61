// Stand-in for Google Maps' OnMapReadyCallback (no Play services here): the members this app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
