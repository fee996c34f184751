package com.ovtbase;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_MasInfoBase;
import elrito.OVirtual_PreCargaBase;
import fenvevik.EntornoOvt;

public class OVirtual_MasInfo extends AppCompatActivity {

    EntornoOvt Entorno;
    OVirtual_MasInfoBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        // La base busca sus vistas en el constructor: antes el layout.
        setContentView(R.layout.pg_masinfo);
        Base = new OVirtual_MasInfoBase(Entorno, this, OVirtual_MasInfo.class, getIntent().getExtras());
        Base.MontarOpcionActual();
    }

    @Override
    protected void onStart() { super.onStart(); Base.OnStart(); }

    @Override
    protected void onStop() { super.onStop(); Base.OnStop(); }

    @Override
    protected void onResume() { super.onResume(); Base.onResume(); }

    @Override
    protected void onDestroy() { super.onDestroy(); Base.onDestroy(); }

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
