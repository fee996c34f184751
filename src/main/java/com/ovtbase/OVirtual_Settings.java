package com.ovtbase;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_PreCargaBase;
import elrito.OVirtual_SettingsBase;
import fenvevik.EntornoOvt;

public class OVirtual_Settings extends AppCompatActivity {

    EntornoOvt Entorno;
    OVirtual_SettingsBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        setContentView(R.layout.pg_settings);
        Base = new OVirtual_SettingsBase(Entorno, this, OVirtual_Settings.class, getIntent().getExtras());
        Base.MontarOpcionActual();
    }

    @Override
    protected void onStart() { super.onStart(); Base.onStart(); }

    @Override
    protected void onStop() { super.onStop(); Base.onStop(); }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inicio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Base.ClickOpcionToolBar(item);
    }
}
