/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps, not served here).
 * Only what TravelBuddy calls: the map keeps its markers and shows them as plain text; it draws no tiles.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
