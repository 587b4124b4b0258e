/*
 * Stand-in for the Google Maps library (stubs/, not the real library): a marker that stays on its
 * map's list until removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> markers;
    private final LatLng position;

    public Marker(List<Marker> markers, LatLng position) {
        this.markers = markers;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        markers.remove(this);
    }
}
