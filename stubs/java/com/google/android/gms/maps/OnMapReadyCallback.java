// Stand-in for Google Play services maps (com.google.android.gms.maps.OnMapReadyCallback): Play
// services cannot run under Robolectric.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
