package com.ovtbase;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_FiltrosBase;
import elrito.OVirtual_PreCargaBase;

/**
 * Pantalla de filtros del mapa: aloja OVirtual_FiltrosBase.
 */
public class OVirtual_Filtros extends AppCompatActivity {

    OVirtual_FiltrosBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_filtros);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Base = new OVirtual_FiltrosBase(OVirtual_PreCargaBase.Entorno, this, OVirtual_Filtros.class, extras);
        Base.MontarPaginaActual();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Base.ClickOpcionToolBar(item);
    }
}
