package com.ovtbase;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import elrito.OVirtual_InfoUsoBase;
import elrito.OVirtual_PreCargaBase;
import fenvevik.EntornoOvt;

import java.sql.SQLException;

public class OVirtual_InfoUso extends AppCompatActivity {

    EntornoOvt Entorno;
    OVirtual_InfoUsoBase Base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        setContentView(R.layout.pg_infouso);
        Base = new OVirtual_InfoUsoBase(Entorno, this, OVirtual_InfoUso.class, getIntent().getExtras());
        try {
            Base.MontarInfoUso();
        } catch (SQLException e) {
            e.printStackTrace();
        }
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
