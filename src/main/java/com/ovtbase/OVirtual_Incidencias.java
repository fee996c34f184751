package com.ovtbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_IncidenciasBase;
import elrito.OVirtual_PreCargaBase;
import fenvevik.EntornoOvt;

public class OVirtual_Incidencias extends AppCompatActivity {

    EntornoOvt Entorno;
    OVirtual_IncidenciasBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        // La base pone el layout de cada paso.
        Base = new OVirtual_IncidenciasBase(Entorno, this, OVirtual_Incidencias.class, getIntent().getExtras());
        Base.MontarIncidenciasBase();
    }

    @Override
    protected void onStart() { super.onStart(); Base.OnStart(); }

    @Override
    protected void onStop() { super.onStop(); Base.OnStop(); }

    @Override
    protected void onResume() { super.onResume(); Base.OnResume(); }

    @Override
    protected void onPause() { super.onPause(); Base.OnPause(); }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Base.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Base.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
