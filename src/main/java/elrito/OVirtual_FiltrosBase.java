package elrito;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;

import guicontrol.Item_Filtro;

import com.ovtbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filtro por areas del mapa: una fila por area. Al aceptar deja el resultado en
 * FiltroResult y marca Modificado (OVirtual_MapaBaseOffLine lo recoge en OnResume).
 */
public class OVirtual_FiltrosBase {

    public static boolean Modificado = false;
    public static List<Integer> FiltroResult = new ArrayList<Integer>();

    public EntornoOvt Entorno = null;
    public AppCompatActivity actividad;
    public Class<?> clase;
    private Toolbar toolbar;
    int ID_RegionSelected;
    List<Integer> FiltrosSeleccionados;
    List<Item_Filtro> ItemsFiltro = new ArrayList<>();

    public OVirtual_FiltrosBase(EntornoOvt EntornoApp, AppCompatActivity actividadActual, Class<?> claseActividad, Bundle bundle) {
        this.Entorno = EntornoApp;
        this.actividad = actividadActual;
        this.clase = claseActividad;
        this.ID_RegionSelected = bundle.getInt("Id_Region");
        this.FiltrosSeleccionados = Entorno.ControlMetodos.GetFiltrosSelected(bundle.getString("Filtros"));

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
        actividad.getSupportActionBar().setTitle(R.string.Filtrar);
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MontarListaFiltros();

        actividad.findViewById(R.id.Bt_Aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AceptarFiltros();
            }
        });
    }

    /**
     * Una fila por area principal de la region (las marcadas vienen en el extra "Filtros").
     */
    private void MontarListaFiltros() {

        LinearLayout lista = (LinearLayout) actividad.findViewById(R.id.ListaFiltros);
        lista.removeAllViews();
        ItemsFiltro = new ArrayList<>();

        if (EntornoOvt.AreasApp == null) return;

        boolean hayRegiones = EntornoOvt.RegionesApp != null && EntornoOvt.RegionesApp.size() > 0;

        List<Integer> Anadidas = new ArrayList<Integer>();
        for (ControlClasesGenerales.Area area : EntornoOvt.AreasApp) {

            if (Anadidas.contains(area.Id_Area))
                continue; // el area viene una vez por region
            boolean marcado = FiltrosSeleccionados.contains(area.Id_Area);
            boolean valida = area.TipoArea == ControlClasesGenerales.TiposArea.Principal.code
                    && (!hayRegiones || (area.NumPois > 0 && (ID_RegionSelected == 0 || area.Id_Region == ID_RegionSelected)));
            if (!marcado && !valida)
                continue;

            final Item_Filtro item = new Item_Filtro(area.Id_Area,
                    marcado ? ControlClasesGenerales.SiNo.Si.code : ControlClasesGenerales.SiNo.No.code, area.Cod_Area);
            ItemsFiltro.add(item);
            Anadidas.add(area.Id_Area);

            View fila = actividad.getLayoutInflater().inflate(R.layout.item_filtro, lista, false);
            CheckBox check = (CheckBox) fila.findViewById(R.id.Chk_Filtro);
            check.setText(item.label);
            check.setChecked(marcado);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.checked = isChecked ? ControlClasesGenerales.SiNo.Si.code : ControlClasesGenerales.SiNo.No.code;
                }
            });
            lista.addView(fila);
        }
    }

    private void AceptarFiltros() {
        List<Integer> resultado = new ArrayList<Integer>();
        for (Item_Filtro item : ItemsFiltro) {
            if (item.checked == ControlClasesGenerales.SiNo.Si.code)
                resultado.add(item.id);
        }
        FiltroResult = resultado;
        Modificado = true;
        actividad.finish();
    }

    public boolean ClickOpcionToolBar(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            actividad.finish(); // volver sin aplicar
        }
        return true;
    }
}
