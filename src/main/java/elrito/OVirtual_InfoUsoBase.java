/*
 * Drives an information screen for a hosting activity. The constructor reads the region id and the
 * option code from the bundle, tints the status bar and logs one "InfoUso" analytics event.
 * MontarInfoUso then sets up the toolbar and fills one text view with the current office's legal,
 * team or thanks text. It must run after the activity has set its layout, because every view is
 * found with findViewById. ClickOpcionToolBar handles the toolbar buttons, and the empty onStart
 * and onStop keep the same lifecycle hooks as the other screens.
 */
package elrito;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fenvevik.ControlClasesGenerales;
import fenvevik.ControlMetodosGenerales;
import fenvevik.EntornoOvt;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

import java.sql.SQLException;

public class OVirtual_InfoUsoBase
{
    private Toolbar toolbar;

    public EntornoOvt Entorno=null;
    String opc;
    int ID_RegionSelected;
    public AppCompatActivity actividad;
    public Class<?> clase;

    public OVirtual_InfoUsoBase(EntornoOvt entorno, AppCompatActivity context, Class<?> clase , Bundle BundleParam)
    {
        this.Entorno=entorno;
        this.actividad=context;
        this.clase=clase;
        // If a key is missing, getInt returns 0. Opc must be present, because MontarInfoUso calls
        // equals on it.
        ID_RegionSelected = BundleParam.getInt("Id_Region");
        opc = BundleParam.getString("Opc");


        try
        {
            // setStatusBarColor exists only from Lollipop on. A bad colour string makes parseColor
            // throw, and the catch drops that error so the screen still opens with the default
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actividad.getWindow().setStatusBarColor(Color.parseColor(Entorno.DarkBackColorApp));
            }
        } catch (Exception ex) {}

        // One event is sent each time this helper is built, so reopening the screen logs it again.
        EnviarTrackAnalitycs();
    }

    // region EnviarTrackAnalitycs

    private void EnviarTrackAnalitycs()
    {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(actividad);
            Bundle params = new Bundle();
            params.putString("App",actividad.getString(R.string.app_name));
            params.putString("Id_Oficina",String.valueOf(Entorno.ID_Oficina));
            mFirebaseAnalytics.logEvent("InfoUso", params);

            // Enviamos estadisticas a oficinas virtuales.
            if (EntornoOvt.oficina != null && EntornoOvt.oficina.AnalyticsATM == ControlClasesGenerales.SiNo.Si.code) {
                Entorno.EnviarAnalyticsATM(Entorno.ID_Oficina,
                        ControlClasesGenerales.TipoAnalitycs.Oficina, ControlClasesGenerales.EstadoAnalitycs.Abierto,
                        "InfoUso", 0, "");
            }
        } catch (Exception ex) { }
    }

    // endregion

    // region ClickOpcionToolBar
    public boolean ClickOpcionToolBar(MenuItem item)
    {
        int id = item.getItemId();

        // The home arrow closes the screen, and InicirApp jumps to the start page for the stored
        // region. Every item returns true, so any item is reported as handled.
        if (id == android.R.id.home)
        {
            actividad.finish();
        }
        else if (id == R.id.InicirApp)
        {
            Entorno.ControlMetodos.ShowPageInicial( actividad,ID_RegionSelected,0,true);
        }
        return true;
    }
    // endregion

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    // region MontarInfoUso
    public void MontarInfoUso() throws SQLException
    {
        // Montamos la barra de herramientas.
        this.toolbar = (Toolbar)actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String texto="";

        // texto
        TextView Ed_AboutDescrip = (TextView)actividad.findViewById(R.id.Ed_AboutDescrip);
        // Only office id 370 gets the app's custom typeface on this view.
        if (EntornoOvt.oficina.Id_Oficina == 370) { ControlMetodosGenerales.SetTipoLetraApp(actividad, Ed_AboutDescrip); }

        if (Entorno.EsUnaTablet) {
            Ed_AboutDescrip.setTextSize(14);
        }


        ControlClasesGenerales.OficinasVirtuales oficina = EntornoOvt.oficina;

        // The option code picks the title and the text: "0" is the legal notice, "1" the team and
        // "2" the thanks. Any other code leaves the title unchanged and the text empty. A null
        // field also leaves the text as "".
        if (opc.equals("0"))
        {
            actividad.getSupportActionBar().setTitle(R.string.avisolegal);
            if (oficina.About!=null) { texto=oficina.About; }
        }
        else if (opc.equals("1"))
        {
            actividad.getSupportActionBar().setTitle(R.string.Equipo);
            if (oficina.Equipo!=null) { texto=oficina.Equipo; }
        }
        else if (opc.equals("2"))
        {
            actividad.getSupportActionBar().setTitle(R.string.Agradecimientos);
            if (oficina.Agradecimientos!=null) { texto=oficina.Agradecimientos; }
        }

        // Stored line breaks are turned into CRLF for the plain TextView. For example, "A<br>B"
        // shows as two lines. Other tags stay as literal text.
        texto = texto.replace("<br>", "\r\n");
        Ed_AboutDescrip.setText(texto);
    }
    // endregion
}
