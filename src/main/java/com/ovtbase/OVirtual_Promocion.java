package com.ovtbase;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_PreCargaBase;
import elrito.OVirtual_PromocionBase;
import fenvevik.EntornoOvt;

public class OVirtual_Promocion extends AppCompatActivity {

    EntornoOvt Entorno;
    OVirtual_PromocionBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        setContentView(R.layout.pg_promocion);
        Base = new OVirtual_PromocionBase(Entorno, this, OVirtual_Promocion.class, getIntent().getExtras());
        Base.MontarPromocionActual();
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
