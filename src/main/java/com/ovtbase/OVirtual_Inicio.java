package com.ovtbase;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

import elrito.OVirtual_MapaBase;
import elrito.OVirtual_PreCargaBase;
import fenvevik.EntornoOvt;

// Arranque de la app: crea el entorno, carga la oficina y abre el menu principal.
public class OVirtual_Inicio extends AppCompatActivity {

    public static final int VERSION_APP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AndroidGraphicFactory.createInstance(getApplication());

        EntornoOvt Entorno = new EntornoOvt(getApplicationContext(), getDatabasePath("ovt.db").getParent() + "/", "ovt.db",
                getString(R.string.NombreOficina), "ovt.map");
        Entorno.SetClasesOficina(OVirtual_Menu.class, OVirtual_Settings.class, OVirtual_WebBrowser.class, OVirtual_About.class,
                OVirtual_InfoUso.class, OVirtual_Opcion.class, OVirtual_MasInfo.class, OVirtual_MapaBase.class,
                OVirtual_Promocion.class, OVirtual_Login.class, OVirtual_FullScreen.class, OVirtual_Incidencias.class,
                OVirtual_Filtros.class, OVirtual_MapaBase.class);
        Entorno.IniciarBDLocal(VERSION_APP);
        Entorno.InicializacionConexionServidor();
        new OVirtual_PreCargaBase(Entorno).GetDatosPrincipalesOficina();

        // Arranque desde una notificacion: abrimos el POI.
        int Id_Poi = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.get("Id_Poi") != null) {
            try {
                Id_Poi = Integer.parseInt(String.valueOf(extras.get("Id_Poi")));
            } catch (NumberFormatException ex) { }
        }
        Entorno.ControlMetodos.ShowPageInicial(this, 0, Id_Poi, false);
        finish();
    }
}
