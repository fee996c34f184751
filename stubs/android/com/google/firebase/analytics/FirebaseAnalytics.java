// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics from firebase-analytics),
// which is not served here. Only the members the app calls: getInstance(Context) and logEvent(String, Bundle).
// Events are kept in memory, in order, and GetEventos() lets a test read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    //Un evento registrado: su nombre y una copia de sus parametros
    public static final class Evento {
        public final String Nombre;
        public final Bundle Parametros;

        Evento(String nombre, Bundle parametros) {
            Nombre = nombre;
            Parametros = parametros;
        }
    }

    private static final List<Evento> Eventos = new ArrayList<>();
    private static FirebaseAnalytics instancia;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instancia == null)
            instancia = new FirebaseAnalytics();
        return instancia;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (Eventos) {
            Eventos.add(new Evento(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    //Los eventos registrados hasta ahora
    public static List<Evento> GetEventos() {
        synchronized (Eventos) {
            return new ArrayList<>(Eventos);
        }
    }

    public static void BorrarEventos() {
        synchronized (Eventos) {
            Eventos.clear();
        }
    }
}
