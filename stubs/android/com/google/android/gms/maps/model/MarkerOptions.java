// Stand-in de Google Maps (com.google.android.gms.maps.model): datos de un marcador nuevo.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng posicion;
    private String titulo;
    private BitmapDescriptor icono;

    public MarkerOptions position(LatLng latLng) { posicion = latLng; return this; }

    public MarkerOptions title(String title) { titulo = title; return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { icono = icon; return this; }

    public LatLng getPosition() { return posicion; }

    public String getTitle() { return titulo; }

    public BitmapDescriptor getIcon() { return icono; }
}
