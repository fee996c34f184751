// Stand-in de Google Maps (com.google.android.gms.maps): movimiento de camara (la posicion a la que ir).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition posicion;

    CameraUpdate(CameraPosition posicion) {
        this.posicion = posicion;
    }
}
