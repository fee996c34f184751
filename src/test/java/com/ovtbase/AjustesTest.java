package com.ovtbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;

import java.net.URLEncoder;
import java.util.Map;

import fenvevik.EntornoOvt;

//Ajustes (idioma, notificaciones), "Acerca de" y el navegador de la app (mis archivos, check-in),
//desde el menu lateral del menu principal
public class AjustesTest extends PruebaApp {

    @Before
    public void Servidor() throws Exception {
        ArrancarServidor();
    }

    private <T extends android.app.Activity> T Lateral(OVirtual_Menu menu, int entrada, Class<T> pantalla) {
        Pulsar(menu.findViewById(R.id.ListaMenu), app.getString(entrada));
        return Abrir(pantalla);
    }

    private boolean DispositivoAlta(String token) throws Exception {
        return !Servidor.Leer("SELECT 1 FROM DispositivosPush WHERE KeyDispositivo = ? AND Id_Oficina = 100", token).isEmpty();
    }

    @Test
    public void OtroIdiomaRecargaElMenuConSusAreas() {
        OVirtual_Menu menu = Menu();
        assertTrue(Textos(menu.findViewById(R.id.ListaOpcionesAreas)).contains("FESTIVITIES"));
        Spinner idiomas = Lateral(menu, R.string.Ajustes, OVirtual_Settings.class).findViewById(R.id.SpinnerSettingsIdioma);
        assertEquals(app.getString(R.string.en), idiomas.getSelectedItem());
        idiomas.setSelection(0);
        Esperar();
        assertEquals(app.getString(R.string.es), idiomas.getSelectedItem());
        String areas = Textos(Abrir(OVirtual_Menu.class).findViewById(R.id.ListaOpcionesAreas));
        assertTrue(areas, areas.contains("FIESTAS") && areas.contains("AGENDA"));
        assertFalse(areas.contains("FESTIVITIES"));
    }

    //Con un idioma que la oficina no tiene, abrir ajustes no elige otro ni reinicia la app
    @Test
    public void AjustesSinElIdiomaActualNoLoCambian() throws Exception {
        Servidor.Cambiar("UPDATE Idiomas SET Id_Oficina = 0 WHERE Idioma = 'es'");
        try {
            app.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit().putString("IdiomaActual", "es").commit();
            OVirtual_Settings ajustes = Lateral(ArrancarApp(), R.string.Ajustes, OVirtual_Settings.class);
            assertFalse(ajustes.isFinishing());
            assertEquals("es", Entorno().ControlIdioma.IdiomaActual);
        } finally {
            Servidor.Cambiar("UPDATE Idiomas SET Id_Oficina = 100 WHERE Idioma = 'es'");
        }
    }

    @Test
    public void NotificacionesDanDeAltaYDeBajaElDispositivo() throws Exception {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        Switch notificaciones = Lateral(ArrancarApp(), R.string.Ajustes, OVirtual_Settings.class).findViewById(R.id.Sw_Notificaciones);
        assertTrue(notificaciones.isEnabled() && !notificaciones.isChecked());
        notificaciones.performClick();
        for (int i = 0; i < 50 && !token.equals(Entorno().getFCM_CurrentToken()); i++)
            Esperar();
        assertTrue(DispositivoAlta(token));
        assertEquals(token, Entorno().getFCM_CurrentToken());
        notificaciones.performClick();
        for (int i = 0; i < 50 && DispositivoAlta(token); i++)
            Esperar();
        assertFalse(DispositivoAlta(token));
        for (int i = 0; i < 50 && !Entorno().getFCM_CurrentToken().isEmpty(); i++)
            Esperar();
        assertEquals("", Entorno().getFCM_CurrentToken());
    }

    @Test
    public void SinConexionNoSePuedenActivarLasNotificaciones() {
        OVirtual_Menu menu = ArrancarApp();
        Pulsar(menu.findViewById(R.id.ListaMenu), app.getString(R.string.ModoOffline));
        menu = Abrir(OVirtual_Menu.class);
        assertFalse(Entorno().ModoOnLine);
        Switch notificaciones = Lateral(menu, R.string.Ajustes, OVirtual_Settings.class).findViewById(R.id.Sw_Notificaciones);
        assertFalse(notificaciones.isEnabled());
    }

    @Test
    public void AcercaDeEnsenaLosTresTextosDeLaOficina() throws Exception {
        OVirtual_About indice = Lateral(ArrancarApp(), R.string.AcercaDe, OVirtual_About.class);
        Map<String, Object> oficina = Servidor.Leer("SELECT About, Equipo, Agradecimientos FROM OficinasVirtuales WHERE Id_Oficina = 100").get(0);
        int[] botones = {R.id.Bt_AvisoLegal, R.id.Bt_Equipo, R.id.Bt_Agradecimientos};
        String[] campos = {"About", "Equipo", "Agradecimientos"};
        for (int i = 0; i < 3; i++) {
            indice.findViewById(botones[i]).performClick();
            OVirtual_InfoUso info = Abrir(OVirtual_InfoUso.class);
            assertEquals(String.valueOf(i), info.getIntent().getStringExtra("Opc"));
            assertEquals(oficina.get(campos[i]), ((TextView) info.findViewById(R.id.Ed_AboutDescrip)).getText().toString());
        }
    }

    @Test
    public void MisArchivosAbreElNavegadorEnviandoElTokenDelUsuario() throws Exception {
        OVirtual_Menu menu = ArrancarApp();
        Entrar(menu, "ana@villamar.example", "ana1234");
        OVirtual_WebBrowser navegador = Lateral(menu, R.string.MisArchivos, OVirtual_WebBrowser.class);
        String token = EntornoOvt.UserContected.Token;
        assertEquals(1, Servidor.Leer("SELECT 1 FROM Tokens WHERE Token = ? AND Id_Usuario = 2", token).size());
        assertEquals("token=" + URLEncoder.encode(token, "UTF-8") + "&usuario=ana%40villamar.example",
                navegador.getIntent().getStringExtra("PostData"));
        //Se envia por POST: no se carga con GET
        assertNull(shadowOf((WebView) navegador.findViewById(R.id.Navegador)).getLastLoadedUrl());
        assertTrue(Textos(navegador.getWindow().getDecorView()).contains(app.getString(R.string.MisArchivos)));
    }

    @Test
    public void CheckinAbreSuPagina() {
        OVirtual_WebBrowser navegador = Lateral(ArrancarApp(), R.string.Checkin, OVirtual_WebBrowser.class);
        assertEquals("http://portal.example/checkin/checkin.php?envio=checkin@villamar.example",
                shadowOf((WebView) navegador.findViewById(R.id.Navegador)).getLastLoadedUrl());
    }

    //Una oficina sin correo de check-in (el servicio lo manda vacio) avisa de que no esta disponible
    @Test
    public void CheckinSinCorreoNoEstaDisponible() throws Exception {
        Servidor.Cambiar("UPDATE OficinasVirtuales SET Mail_Checkin = ''");
        try {
            OVirtual_Menu menu = ArrancarApp();
            Pulsar(menu.findViewById(R.id.ListaMenu), app.getString(R.string.Checkin));
            assertTrue(Textos(menu.getWindow().getDecorView()).contains(app.getString(R.string.CheckinNodisponible)));
        } finally {
            Servidor.Cambiar("UPDATE OficinasVirtuales SET Mail_Checkin = 'checkin@villamar.example'");
        }
    }

    @Test
    public void UnPdfSeAbreFueraDelNavegador() {
        OVirtual_WebBrowser navegador = Lateral(ArrancarApp(), R.string.Checkin, OVirtual_WebBrowser.class);
        WebView web = navegador.findViewById(R.id.Navegador);
        String pdf = "http://127.0.0.1:18089/web/guia.pdf";
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18089/web/ribera.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pdf));
        Intent fuera = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fuera.getAction());
        assertEquals(pdf, fuera.getDataString());
        //Sin una app que abra el tipo, la app sigue en el navegador
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pdf));
    }
}
