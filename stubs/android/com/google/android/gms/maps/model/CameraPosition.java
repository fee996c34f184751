// Stand-in de Google Maps (com.google.android.gms.maps.model): posicion de la camara.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom;

        public Builder target(LatLng location) { target = location; return this; }

        public Builder zoom(float zoom) { this.zoom = zoom; return this; }

        public CameraPosition build() { return new CameraPosition(target, zoom); }
    }
}
