/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps, not served here).
 * Only what TravelBuddy calls: the map keeps its markers and shows them as plain text; it draws no tiles.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private TextView view;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show(view);
        return marker;
    }

    // the map's view: one line a marker
    void show(TextView view) {
        this.view = view;
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers) {
            text.append(marker).append('\n');
        }
        view.setText(text);
    }
}
