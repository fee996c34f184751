package com.ovtbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import elrito.OVirtual_MenuBase;
import fenvevik.EntornoOvt;

//El menu principal (el arranque lo prueba ArranqueTest): regiones, menu lateral, arranque desde una
//notificacion y analitica
public class MenuTest extends PruebaApp {

    @BeforeClass
    public static void Servicio() throws Exception {
        ArrancarServidor();
    }

    //Pulsa una fila del menu lateral y devuelve la pantalla que pide abrir, comprobando su clase
    Intent Opcion(OVirtual_Menu menu, int texto, Class<?> clase) {
        Pulsar(menu.findViewById(R.id.ListaMenu), menu.getString(texto));
        Intent siguiente = shadowOf(app).getNextStartedActivity();
        assertNotNull(menu.getString(texto) + " no abre nada", siguiente);
        assertEquals(clase.getName(), siguiente.getComponent().getClassName());
        return siguiente;
    }

    @Test
    public void LaRegionElegidaCambiaLasAreas() {
        OVirtual_Menu menu = ArrancarApp();
        View areas = menu.findViewById(R.id.ListaOpcionesAreas);
        //Sin region solo las areas generales (POIs de la region 0)
        String lista = Textos(areas);
        assertTrue(lista, lista.contains("COASTAL WALK") && !lista.contains("WHERE TO EAT") && !lista.contains("WHAT'S ON"));
        //La agenda destacada solo trae los POIs del idioma actual
        String agenda = Textos(menu.findViewById(R.id.ListaOpcionesNoticias));
        assertTrue(agenda, agenda.contains("Concert in the square") && !agenda.contains("Concierto en la plaza"));

        //El dialogo de regiones se abre solo al arrancar sin region
        Dialog regiones = ShadowDialog.getLatestDialog();
        Pulsar(regiones.findViewById(R.id.ListaRegiones), "Costa");
        assertFalse(regiones.isShowing());
        lista = Textos(areas);
        assertTrue(lista, lista.contains("WHERE TO EAT") && lista.contains("SIGHTSEEING") && lista.contains("COASTAL WALK"));
        //Las areas con POIs solo en Villamar no salen en Costa
        assertFalse(lista, lista.contains("WHAT'S ON") || lista.contains("FESTIVITIES") || lista.contains("TRAILS"));
        assertEquals("Descubre Costa", Textos(menu.findViewById(R.id.Ed_Descubre)).trim());
    }

    @Test
    public void CadaEntradaDelMenuLateralAbreLoSuyo() {
        OVirtual_Menu menu = ArrancarApp();
        Entrar(menu, "ana@villamar.example", "ana1234");
        DrawerLayout cajon = menu.findViewById(R.id.drawer_layout);

        cajon.openDrawer(GravityCompat.START);
        Esperar();
        Pulsar(menu.findViewById(R.id.ListaMenu), menu.getString(R.string.VerContenidos));
        assertFalse(cajon.isDrawerOpen(GravityCompat.START));

        assertEquals(-2, Opcion(menu, R.string.MisFavoritos, OVirtual_Opcion.class).getIntExtra("Id_Area", 0));
        assertTrue(Opcion(menu, R.string.MisArchivos, OVirtual_WebBrowser.class).getStringExtra("PostData")
                .startsWith("token=" + Entorno().GetUsuarioToken()));
        Pulsar(menu.findViewById(R.id.ListaMenu), menu.getString(R.string.ActivacionCliente));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.Ed_CodigoCliente));
        Pulsar(menu.findViewById(R.id.ListaMenu), "Avisos");
        assertEquals(OVirtual_Incidencias.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Opcion(menu, R.string.Checkin, OVirtual_WebBrowser.class).getStringExtra("Url").endsWith("checkin@villamar.example"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Pulsar(menu.findViewById(R.id.ListaMenu), menu.getString(R.string.LectorQR));
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(app).getNextStartedActivity().getAction());

        Opcion(menu, R.string.Ajustes, OVirtual_Settings.class);
        Opcion(menu, R.string.AcercaDe, OVirtual_About.class);
        Opcion(menu, R.string.ModoOffline, OVirtual_Menu.class);
        assertFalse(Entorno().ModoOnLine);
    }

    //Si la oficina no llega del servicio (aqui, con el token caducado), la base del menu se construye igual
    @Test
    public void LaBaseDelMenuSeConstruyeSinOficina() {
        OVirtual_Menu menu = ArrancarApp();
        Entorno().TokenConexion = "caducado";
        EntornoOvt.oficina = null;
        new OVirtual_MenuBase(Entorno(), menu, OVirtual_Menu.class, null);
        assertNull(EntornoOvt.oficina);
    }

    @Test
    public void ArrancarDesdeUnaNotificacionAbreElPoi() {
        //Las notificaciones traen el id como texto
        ArrancarApp(new Intent(app, OVirtual_Inicio.class).putExtra("Id_Poi", "207"));
        OVirtual_MasInfo ficha = Abrir(OVirtual_MasInfo.class);
        assertEquals(207, ficha.getIntent().getIntExtra("IDPOI", 0));
        assertTrue(Ensena(ficha.getWindow().getDecorView(), "Lighthouse Viewpoint"));
    }

    @Test
    public void LaPortadaSeApuntaEnFirebaseYEnElServidor() throws Exception {
        String analiticas = "SELECT * FROM Analiticas WHERE Tipo = 1 AND Codigo = 'Home'";
        int antes = Servidor.Leer(analiticas).size();
        FirebaseAnalytics.BorrarEventos();
        ArrancarApp();

        FirebaseAnalytics.Evento home = null;
        for (FirebaseAnalytics.Evento evento : FirebaseAnalytics.GetEventos())
            if (evento.Nombre.equals("Home"))
                home = evento;
        assertNotNull("sin evento Home", home);
        assertEquals("100", home.Parametros.getString("Id_Oficina"));
        assertEquals("en", home.Parametros.getString("Idioma"));
        assertEquals("true", home.Parametros.getString("OnLine"));

        //AnalyticsATM esta activo en la oficina de ejemplo: la app la envia al servidor desde otro hilo
        for (int i = 0; i < 50 && Servidor.Leer(analiticas).size() == antes; i++)
            Esperar();
        Map<String, Object> fila = Servidor.Leer(analiticas).get(antes);
        assertEquals(100, ((Number) fila.get("Id")).intValue());
        assertEquals(1, ((Number) fila.get("Estado")).intValue());
        assertEquals("Idioma:en|OnLine:true", fila.get("InfoAdd"));
    }
}
