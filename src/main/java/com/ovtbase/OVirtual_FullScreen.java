package com.ovtbase;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_FullScreenBase;
import elrito.OVirtual_PreCargaBase;

/**
 * Pantalla de imagenes a pantalla completa: aloja OVirtual_FullScreenBase.
 */
public class OVirtual_FullScreen extends AppCompatActivity {

    OVirtual_FullScreenBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_fullscreen);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Base = new OVirtual_FullScreenBase(OVirtual_PreCargaBase.Entorno, this, OVirtual_FullScreen.class, extras);
        Base.MontarPaginaActual();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Base.ClickOpcionToolBar(item);
    }
}
