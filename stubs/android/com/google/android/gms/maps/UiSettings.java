// Stand-in de Google Maps (com.google.android.gms.maps): ajustes de la interfaz del mapa (solo se guardan).
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControls = true, mapToolbar = true, rotateGestures = true, tiltGestures = true, scrollGestures = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }

    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }

    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGestures = tiltGestures = scrollGestures = enabled;
    }
}
