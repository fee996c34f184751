/*
 * Builds a settings screen inside a host activity, with a language spinner and a notifications
 * switch. MontarOpcionActual styles the toolbar, fills both controls and then logs an analytics
 * event. Choosing a different language saves it, clears the cached areas and restarts from the
 * start page. Toggling notifications hands the new state to TareaRegistroFCM, but only while
 * online.
 */
package elrito;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;
import fenvevik.TareaRegistroFCM;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

import java.sql.SQLException;
import java.util.List;

public class OVirtual_SettingsBase {
    public EntornoOvt Entorno = null;
    public AppCompatActivity actividad = null;
    public Class<?> clase = null;
    public int ID_RegionSelected = 0;
    List<ControlClasesGenerales.Idiomas> Idiomas;
    /**
     * Display names parallel to Idiomas. Entry j names Idiomas.get(j), and the spinner listener
     * relies on that match.
     */
    String[] ListaIdiomas;
    private Toolbar toolbar;
    Switch switchNotificaciones;

    public OVirtual_SettingsBase(EntornoOvt ovt, AppCompatActivity actividad,
                                 Class<?> clase, Bundle savedInstanceState) {
        this.Entorno = ovt;
        this.actividad = actividad;
        this.clase = clase;
        // Region defaults to 0 when the bundle has no Id_Region; it is passed to the start page
        // when leaving.
        ID_RegionSelected = savedInstanceState.getInt("Id_Region", 0);
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void MontarOpcionActual() {
        toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        actividad.getSupportActionBar().setTitle(R.string.Ajustes);
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // The status bar colour needs API 21. A failure here, such as a colour that cannot be
            // parsed, is ignored so the rest of the screen is still built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actividad.getWindow().setStatusBarColor(Color.parseColor(Entorno.DarkBackColorApp));
            }
        } catch (Exception e) {
        }
        MontarIdiomas();
        MontarNotificaciones();
        EnviarTrackAnalitycs();
    }

    /**
     * Logs a Firebase "Settings" event with the app name and office id. When AnalyticsATM is Si,
     * it also sends ATM analytics for the office. Errors are swallowed.
     */
    private void EnviarTrackAnalitycs() {
        //Enviamos el track a analytics de ajustes abiertos.
        try {
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(actividad);
            Bundle bundle = new Bundle();
            bundle.putString("App", actividad.getString(R.string.app_name));
            bundle.putString("Id_Oficina", String.valueOf(Entorno.ID_Oficina));
            instance.logEvent("Settings", bundle);
            if (EntornoOvt.oficina != null && EntornoOvt.oficina.AnalyticsATM == ControlClasesGenerales.SiNo.Si.code) {
                //Enviamos el analytics de modo atm
                Entorno.EnviarAnalyticsATM(Entorno.ID_Oficina, ControlClasesGenerales.TipoAnalitycs.Oficina, ControlClasesGenerales.EstadoAnalitycs.Abierto, "Settings", 0, "");
            }
        } catch (Exception e) {
        }
    }

    private void MontarNotificaciones() {
        switchNotificaciones = (Switch) actividad.findViewById(R.id.Sw_Notificaciones);
        //Debemos de montar el status del switch en función de si sobre el token de la aplicación tengo notificaciones activas!
        //Sino no tiene ni conexión a internet no permitimos activar el switch
        if (Entorno.ModoOnLine == true && Entorno.isNetworkAvailable()) {
            switchNotificaciones.setEnabled(true);
            // On means a current FCM token exists. A null or empty token shows the switch as off,
            // since TextUtils.isEmpty treats both as empty.
            boolean NotificacionesActivadas = (TextUtils.isEmpty(Entorno.getFCM_CurrentToken()) == false);
            switchNotificaciones.setChecked(NotificacionesActivadas);
            switchNotificaciones.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //Activamos o desactivamos las notificaciones con el nuevo estado
                    //Cuando la activamos, desde la gestión se garantiza que sobre el token actual si no está registrado también lo registramos al cliente.
                    if (Entorno.ModoOnLine == true && Entorno.isNetworkAvailable()) {
                        TareaRegistroFCM RegistroFCM = new TareaRegistroFCM(Entorno);
                        RegistroFCM.GestionarTokenAppFCM(isChecked);
                    } else {
                        Snackbar.make(switchNotificaciones, actividad.getString(R.string.sinconexioninternet), Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            switchNotificaciones.setEnabled(false);
        }
    }

    /**
     * Fills the spinner with the office languages and preselects the current one. Nothing is set
     * up when the list is null or empty. Only SQLException is caught.
     */
    public void MontarIdiomas() {
        try {
            Idiomas = Entorno.ControlOfi.GetIdiomas();
            Spinner spinnerIdiomas = (Spinner) actividad.findViewById(R.id.SpinnerSettingsIdioma);
            if (Idiomas != null && Idiomas.size() >= 1) {
                spinnerIdiomas.setVisibility(View.VISIBLE);
                int indexIdiomaSelected = -1;
                ListaIdiomas = new String[Idiomas.size()];
                for (int j = 0; j < Idiomas.size(); j++) {
                    ControlClasesGenerales.Idiomas IdiomaActual = Idiomas.get(j);
                    // Each language code is the name of a string resource holding its display
                    // text; for example, code "en" reads R.string.en.
                    int IdiomaAppID = actividad.getResources().getIdentifier(IdiomaActual.Idioma, "string", actividad.getPackageName());
                    ListaIdiomas[j] = actividad.getString(IdiomaAppID);
                    // Finds the position of the current language so the spinner opens on it; if
                    // codes repeat, the last match wins.
                    if (!Entorno.ControlIdioma.IdiomaActual.isEmpty()) {
                        if (IdiomaActual.Idioma.equals(Entorno.ControlIdioma.IdiomaActual)) {
                            indexIdiomaSelected = j;
                        }
                    }
                }
                ArrayAdapter<String> aaIdiomas = new ArrayAdapter<String>(actividad, android.R.layout.simple_spinner_item, ListaIdiomas);
                aaIdiomas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerIdiomas.setAdapter(aaIdiomas);
                if (!Entorno.ControlIdioma.IdiomaActual.isEmpty()) {
                    spinnerIdiomas.setSelection(indexIdiomaSelected);
                }
                spinnerIdiomas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    //La primera llamada es la seleccion inicial del spinner, no una eleccion del usuario
                    boolean SeleccionInicial = true;

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The flag skips the first callback, which is the spinner's own initial
                        // selection, so opening settings does not restart the app. ArrayAdapter
                        // reports an item id equal to its position, so id indexes Idiomas.
                        if (SeleccionInicial)
                            SeleccionInicial = false;
                        else if (!Idiomas.get((int) id).Idioma.equals(Entorno.ControlIdioma.IdiomaActual)) {
                            Entorno.ControlIdioma.SaveIdiomaActual(Idiomas.get((int) id).Idioma);
                            // Cached areas are dropped along with the language change, so the
                            // start page does not get the previous language's areas from
                            // EntornoOvt.AreasApp.
                            EntornoOvt.AreasApp = null;
                            Entorno.ControlMetodos.ShowPageInicial(actividad, ID_RegionSelected, 0, true);
                            actividad.finish();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Home closes this screen; InicirApp opens the start page for ID_RegionSelected. It returns
     * true for every item, so all menu selections count as handled.
     */
    public boolean ClickOpcionToolBar(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            actividad.finish();
        } else if (id == R.id.InicirApp) {
            Entorno.ControlMetodos.ShowPageInicial(actividad, ID_RegionSelected, 0, true);
        }
        return true;
    }

}
