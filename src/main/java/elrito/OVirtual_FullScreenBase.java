package elrito;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import fenvevik.EntornoOvt;
import fenvevik.ItemMultiPaginaInterface;

import guicontrol.ItemMultiPagina;
import guicontrol.MultiPaginaAdapter;

import com.ovtbase.R;

/**
 * Imagenes del POI (OVirtual_MasInfoBase.itemsImagens) a pantalla completa, con zoom.
 */
public class OVirtual_FullScreenBase implements ItemMultiPaginaInterface.OnItemMultiPaginaItemClickListener {

    public static boolean Visitado = false; // al volver, MasInfo vuelve a montar sus imagenes

    public EntornoOvt Entorno = null;
    public AppCompatActivity actividad;
    public Class<?> clase;
    private Toolbar toolbar;
    int ID_Poi;
    String Titulo;

    public OVirtual_FullScreenBase(EntornoOvt EntornoApp, AppCompatActivity actividadActual, Class<?> claseActividad, Bundle bundle) {
        this.Entorno = EntornoApp;
        this.actividad = actividadActual;
        this.clase = claseActividad;
        this.ID_Poi = bundle.getInt("Id_Poi");
        this.Titulo = bundle.getString("Title");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actividad.getWindow().setStatusBarColor(Color.parseColor(Entorno.DarkBackColorApp));
            }
        } catch (Exception ex) {
        }
    }

    public void MontarPaginaActual() {

        toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        actividad.getSupportActionBar().setTitle(Titulo != null ? Titulo : "");
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // visor de imagenes a pantalla completa (el adaptador hace el zoom con dos dedos)
        ViewPager viewPager = (ViewPager) actividad.findViewById(R.id.viewpager);
        MultiPaginaAdapter mAdapter = new MultiPaginaAdapter(Entorno, actividad,
                OVirtual_MasInfoBase.itemsImagens, this, true);
        viewPager.setAdapter(mAdapter);

        Visitado = true;
    }

    public boolean ClickOpcionToolBar(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            actividad.finish();
        }
        return true;
    }

    /**
     * Tocar la imagen muestra u oculta la barra de herramientas.
     */
    @Override
    public void onMultiPaginaItemClick(ItemMultiPagina item) {
        toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
