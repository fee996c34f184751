package com.ovtbase;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_PreCargaBase;
import elrito.OVirtual_WebBrowserBase;
import fenvevik.EntornoOvt;

public class OVirtual_WebBrowser extends AppCompatActivity {

    EntornoOvt Entorno;
    OVirtual_WebBrowserBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        setContentView(R.layout.pg_webbrowser);
        Base = new OVirtual_WebBrowserBase(Entorno, this, OVirtual_WebBrowser.class, getIntent().getExtras());
        Base.MontarBrowserActual();
    }

    @Override
    protected void onStart() { super.onStart(); Base.onStart(); }

    @Override
    protected void onStop() { super.onStop(); Base.onStop(); }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return Base.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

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
