// Stand-in de Google Maps (com.google.android.gms.maps.SupportMapFragment): el fragmento del mapa.
// Su vista es un panel liso; los toques sobre ella llegan al GoogleMap (click, pulsacion larga).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mapa = new GoogleMap();
    private float toqueX = -1, toqueY = -1;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = new View(inflater.getContext());
        vista.setBackgroundColor(GoogleMap.COLOR_FONDO);
        vista.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toqueX = event.getX();
                    toqueY = event.getY();
                }
                return false;
            }
        });
        vista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapa.Pulsar(toqueX, toqueY, false);
                toqueX = toqueY = -1;
            }
        });
        vista.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mapa.Pulsar(toqueX, toqueY, true);
                toqueX = toqueY = -1;
                return true;
            }
        });
        mapa.vista = vista;
        return vista;
    }

    /** Como el real: onMapReady llega despues, en el hilo principal; siempre el mismo GoogleMap. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }
}
