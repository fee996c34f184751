// Stand-in de Google Maps (com.google.android.gms.maps.model): icono de un marcador (el recurso).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int recurso;

    BitmapDescriptor(int recurso) {
        this.recurso = recurso;
    }
}
