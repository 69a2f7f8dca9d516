/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps, not served here).
 * Only what TravelBuddy calls: the map keeps its markers and shows them as plain text; it draws no tiles.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
