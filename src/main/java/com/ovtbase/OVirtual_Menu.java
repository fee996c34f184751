package com.ovtbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_MenuBase;
import elrito.OVirtual_PreCargaBase;
import fenvevik.EntornoOvt;

public class OVirtual_Menu extends AppCompatActivity {

    EntornoOvt Entorno;
    OVirtual_MenuBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        Base = new OVirtual_MenuBase(Entorno, this, OVirtual_Menu.class, getIntent().getExtras());
        Entorno.OMenu = Base;
        Base.MontarPaginaActual();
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
    protected void onDestroy() {
        super.onDestroy();
        Base.onDestroy();
        if (Entorno.OMenu == Base) Entorno.OMenu = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Base.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Base.ClickOpcionToolBar(item) || super.onOptionsItemSelected(item);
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

    @Override
    public void onBackPressed() {
        if (Base.onBackPressed())
            Entorno.ControlMetodos.ExitApp(this);
        else
            super.onBackPressed();
    }
}
