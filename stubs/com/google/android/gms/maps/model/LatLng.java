/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps, not served here).
 * Only what TravelBuddy calls: the map keeps its markers and shows them as plain text; it draws no tiles.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}
