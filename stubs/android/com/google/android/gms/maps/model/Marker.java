// Stand-in de Google Maps (com.google.android.gms.maps.model): un marcador puesto en el mapa.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng posicion;
    private final String titulo;

    public Marker(MarkerOptions opciones) {
        this.posicion = opciones.getPosition();
        this.titulo = opciones.getTitle();
    }

    public LatLng getPosition() { return posicion; }

    public String getTitle() { return titulo; }
}
