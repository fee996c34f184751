package com.ovtbase;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_OpcionBase;
import elrito.OVirtual_PreCargaBase;
import fenvevik.EntornoOvt;

public class OVirtual_Opcion extends AppCompatActivity {

    EntornoOvt Entorno;
    OVirtual_OpcionBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        setContentView(R.layout.pg_opcion);
        Base = new OVirtual_OpcionBase(Entorno, this, OVirtual_Opcion.class, getIntent().getExtras());
        Base.MontarOpcionActual();
    }

    @Override
    protected void onStart() { super.onStart(); Base.onStart(); }

    @Override
    protected void onStop() { super.onStop(); Base.onStop(); }

    @Override
    protected void onResume() { super.onResume(); Base.onResume(); }

    @Override
    protected void onPause() { super.onPause(); Base.onPause(); }

    @Override
    protected void onDestroy() { super.onDestroy(); Base.onDestroy(); }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pg_opcion, menu);
        Base.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Base.ClickOpcionToolBar(item);
    }
}
