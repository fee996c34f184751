// Stand-in de Google Maps (com.google.android.gms.maps): el mapa real solo se dibuja a traves de
// la app Google Play services, que estas maquinas no tienen. Solo los miembros que usa la aplicacion.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
