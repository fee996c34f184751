package com.ovtbase;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import elrito.OVirtual_PreCargaBase;
import fenvevik.EntornoOvt;

// Indice de "Acerca de": aviso legal, equipo y agradecimientos (cada uno en la pantalla InfoUso).
public class OVirtual_About extends AppCompatActivity {

    EntornoOvt Entorno;
    int ID_RegionSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Entorno = OVirtual_PreCargaBase.Entorno;
        ID_RegionSelected = getIntent().getIntExtra("Id_Region", 0);
        setContentView(R.layout.pg_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.AcercaDe);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Entorno.DarkBackColorApp));
        }

        MontarOpcion(R.id.Bt_AvisoLegal, "0");
        MontarOpcion(R.id.Bt_Equipo, "1");
        MontarOpcion(R.id.Bt_Agradecimientos, "2");
    }

    private void MontarOpcion(int Id, final String Opc) {
        findViewById(Id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Entorno.ControlMetodos.ShowPageInfoUso(OVirtual_About.this, Entorno.ClaseInfoUso, ID_RegionSelected, Opc);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inicio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.InicirApp) {
            Entorno.ControlMetodos.ShowPageInicial(this, ID_RegionSelected, 0, true);
        }
        return true;
    }
}
