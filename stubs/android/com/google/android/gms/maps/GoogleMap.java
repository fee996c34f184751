// Stand-in de Google Maps (com.google.android.gms.maps.GoogleMap): no dibuja nada. Guarda los marcadores,
// la camara y los listeners; un toque en la vista del fragmento se traduce (proyeccion Mercator) en un
// click de marcador, de mapa o una pulsacion larga; la captura (snapshot) es un bitmap en blanco.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }

    public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface CancelableCallback { void onFinish(); void onCancel(); }

    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    static final int COLOR_FONDO = Color.rgb(229, 227, 223);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> marcadores = new ArrayList<>();
    private final UiSettings ajustes = new UiSettings();
    private CameraPosition camara = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMarkerClickListener markerClickListener;
    View vista; // la vista del SupportMapFragment

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        marcadores.add(m);
        return m;
    }

    public void clear() { marcadores.clear(); }

    /** Solo del stand-in (no existe en la API real): los marcadores puestos. */
    public List<Marker> getMarcadores() { return new ArrayList<>(marcadores); }

    public UiSettings getUiSettings() { return ajustes; }

    public void setPadding(int left, int top, int right, int bottom) {
        // nada que desplazar: el stand-in no dibuja el mapa
    }

    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) { longClickListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public CameraPosition getCameraPosition() { return camara; }

    public void animateCamera(CameraUpdate update) { animateCamera(update, null); }

    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        camara = update.posicion;
        if (callback != null)
            handler.post(new Runnable() { public void run() { callback.onFinish(); } });
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                int ancho = vista != null && vista.getWidth() > 0 ? vista.getWidth() : 1;
                int alto = vista != null && vista.getHeight() > 0 ? vista.getHeight() : 1;
                Bitmap b = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
                b.eraseColor(COLOR_FONDO);
                callback.onSnapshotReady(b);
            }
        });
    }

    // region Toques sobre la vista (x, y en pixeles; negativos = centro de la vista)

    void Pulsar(float x, float y, boolean largo) {
        double[] centro = Mundo(camara.target);
        double ancho = vista != null ? vista.getWidth() : 0, alto = vista != null ? vista.getHeight() : 0;
        double px = centro[0] + (x < 0 ? 0 : x - ancho / 2), py = centro[1] + (y < 0 ? 0 : y - alto / 2);
        LatLng punto = x < 0 ? camara.target : DeMundo(px, py);

        if (largo) {
            if (longClickListener != null) longClickListener.onMapLongClick(punto);
            return;
        }
        double radio = 24 * Densidad();
        for (int i = marcadores.size() - 1; i >= 0; i--) {
            double[] p = Mundo(marcadores.get(i).getPosition());
            if (Math.hypot(p[0] - px, p[1] - py) <= radio) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marcadores.get(i)))
                    camara = new CameraPosition(marcadores.get(i).getPosition(), camara.zoom); // por defecto centra el marcador
                return;
            }
        }
        if (clickListener != null) clickListener.onMapClick(punto);
    }

    private float Densidad() {
        return vista != null ? vista.getResources().getDisplayMetrics().density : 1;
    }

    private double TamMundo() {
        return 256 * Math.pow(2, camara.zoom) * Densidad();
    }

    private double[] Mundo(LatLng ll) {
        double s = TamMundo(), lat = Math.toRadians(ll.latitude);
        return new double[]{(ll.longitude + 180) / 360 * s,
                (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * s};
    }

    private LatLng DeMundo(double x, double y) {
        double s = TamMundo();
        double n = Math.PI - 2 * Math.PI * y / s;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / s * 360 - 180);
    }

    // endregion
}
