/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps, not served here).
 * Only what TravelBuddy calls: the map keeps its markers and shows them as plain text; it draws no tiles.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    // how the map's view lists it: position, then title where there is one
    @Override
    public String toString() {
        return options.title == null ? String.valueOf(options.position) : options.position + "  " + options.title;
    }
}
