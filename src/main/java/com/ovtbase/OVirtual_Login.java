package com.ovtbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_LoginBase;
import elrito.OVirtual_PreCargaBase;
import fenvevik.EntornoOvt;

public class OVirtual_Login extends AppCompatActivity {

    EntornoOvt Entorno;
    OVirtual_LoginBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        setContentView(R.layout.pg_login);
        Base = new OVirtual_LoginBase(Entorno, this, OVirtual_Login.class, getIntent().getExtras());
        Entorno.OLogin = Base;
        Base.MontarLogin();
    }

    @Override
    protected void onStart() { super.onStart(); Base.onStart(); }

    @Override
    protected void onStop() { super.onStop(); Base.onStop(); }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Entorno.OLogin == Base) Entorno.OLogin = null;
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

    // Facebook: el resultado va a su CallbackManager.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Base.onActivityResult(requestCode, resultCode, data);
    }
}
