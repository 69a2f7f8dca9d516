/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps, not served here).
 * Only what TravelBuddy calls: the map keeps its markers and shows them as plain text; it draws no tiles.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
