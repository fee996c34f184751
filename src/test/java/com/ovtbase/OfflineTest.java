package com.ovtbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fenvevik.ControlOficinasVirtuales_SQL;

//Los datos offline (BD de la app), el cambio online/offline y la actualizacion de la BD offline
public class OfflineTest extends PruebaApp {

    //El menu lateral ensena la entrada para pasar al otro modo
    static String Cajon(OVirtual_Menu menu) {
        return Textos(menu.findViewById(R.id.ListaMenu));
    }

    @Test
    public void SinServicioArrancaOfflineConLosDatosDeLaApp() {
        PararServidor();
        OVirtual_Menu menu = ArrancarApp();
        assertFalse(Entorno().ModoOnLine);
        String pantalla = Textos(menu.getWindow().getDecorView());
        assertTrue(pantalla.contains("Bienvenido a Villamar Turismo"));
        assertTrue(pantalla.contains("Concert in the square"));
        assertTrue(Cajon(menu).contains(menu.getString(R.string.ModoOnline)));

        Pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.ListaRegiones), "Villamar");
        Pulsar(menu.findViewById(R.id.ListaOpcionesAreas), "SIGHTSEEING");
        OVirtual_Opcion area = Abrir(OVirtual_Opcion.class);
        assertTrue(Ensena(area.findViewById(R.id.ListaOpciones), "Lighthouse Viewpoint"));
        String lista = Textos(area.findViewById(R.id.ListaOpciones));
        assertTrue(lista, lista.contains("Old town"));
        assertFalse(lista, lista.contains("Santa Marina Beach"));

        Pulsar(area.findViewById(R.id.ListaOpciones), "Lighthouse Viewpoint");
        OVirtual_MasInfo ficha = Abrir(OVirtual_MasInfo.class);
        assertTrue(Ensena(ficha.getWindow().getDecorView(), "Viewpoint over the cliffs, next to the lighthouse."));
    }

    @Test
    public void ElMenuLateralPasaAOfflineLoGuardaYVuelveOnline() throws Exception {
        ArrancarServidor();
        OVirtual_Menu menu = ArrancarApp();
        assertNull("sin version nueva no se ofrece actualizar", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Textos(menu.findViewById(R.id.ListaOpcionesPromociones)).contains("10% off the set menu"));

        Pulsar(menu.findViewById(R.id.ListaMenu), menu.getString(R.string.ModoOffline));
        menu = Abrir(OVirtual_Menu.class);
        assertFalse(Entorno().ModoOnLine);
        assertTrue(Cajon(menu).contains(menu.getString(R.string.ModoOnline)));
        assertEquals("", Textos(menu.findViewById(R.id.ListaOpcionesPromociones)));

        //El modo queda guardado: el siguiente arranque sigue offline aunque el servicio responda
        menu = ArrancarApp();
        assertFalse(Entorno().ModoOnLine);

        //Arrancada sin servicio (sin token): cuando vuelve, una sola pulsacion pasa a online
        PararServidor();
        menu = ArrancarApp();
        assertEquals("", Entorno().TokenConexion);
        ArrancarServidor();
        Pulsar(menu.findViewById(R.id.ListaMenu), menu.getString(R.string.ModoOnline));
        menu = Abrir(OVirtual_Menu.class);
        assertTrue(Entorno().ModoOnLine);
        assertTrue(Cajon(menu).contains(menu.getString(R.string.ModoOffline)));
        assertTrue(Textos(menu.findViewById(R.id.ListaOpcionesPromociones)).contains("10% off the set menu"));
    }

    @Test
    public void LaActualizacionDescargaLaBDNuevaYLaBusquedaOfflineEncuentraElPoi() throws Exception {
        ArrancarServidor();
        Servidor.AnadirPoi(12, "Maritime Museum", 43.4635, -5.0593);
        OVirtual_Menu menu = ArrancarApp();

        AlertDialog actualizar = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(actualizar.isShowing());
        assertEquals(menu.getString(R.string.ActualizarAplicacionOffline), shadowOf(actualizar).getMessage().toString());
        actualizar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog espera = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && espera.isShowing(); i++)
            Esperar();
        assertFalse(espera.isShowing());
        PararServidor();

        Pulsar(menu.findViewById(R.id.ListaMenu), menu.getString(R.string.ModoOffline));
        menu = Abrir(OVirtual_Menu.class);
        menu.findViewById(R.id.Bt_SubMenu_Opc1).performClick();
        OVirtual_Opcion busqueda = Abrir(OVirtual_Opcion.class);
        Toolbar toolbar = busqueda.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Museum", false);
        assertTrue(Ensena(busqueda.findViewById(R.id.ListaOpciones), "Maritime Museum"));
    }

    //Offline las promociones no estan: lo avisa aunque ninguna vista de la pantalla tenga el foco
    @Test
    public void OfflineLasPromocionesAvisanQueNoEstan() {
        PararServidor();
        OVirtual_Menu menu = ArrancarApp();
        menu.findViewById(R.id.Bt_VerPromociones).performClick();
        Esperar();
        assertTrue(Textos(menu.getWindow().getDecorView()).contains(menu.getString(R.string.OpcionNoDispoOFFLINE)));
    }

    //Una BD local sin oficina no ofrece la actualizacion (y no se cae)
    @Test
    public void SinOficinaEnLaBDLocalNoOfreceActualizar() throws Exception {
        ArrancarServidor();
        OVirtual_Menu menu = ArrancarApp();
        SQLiteDatabase bd = SQLiteDatabase.openDatabase(app.getDatabasePath("ovt.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        bd.execSQL("DELETE FROM OficinasVirtuales");
        bd.close();
        Entorno().MontarDialogActualizarApp(menu, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    //Un idioma vacio hecho en ejecucion (no el literal "") no filtra por idioma, como ""
    @Test
    public void IdiomaVacioNoFiltraLosPois() throws Exception {
        PararServidor();
        ArrancarApp();
        ControlOficinasVirtuales_SQL sql = new ControlOficinasVirtuales_SQL(Entorno());
        int todos = sql.GetPOIs(0, 0, 0, 0, 0, 0, 0, "").size();
        assertTrue(todos > 0);
        assertEquals(todos, sql.GetPOIs(0, 0, 0, 0, 0, 0, 0, new String("")).size());
    }

    @Test
    public void IdiomaVacioNoFiltraLasAreasNiLaBusqueda() throws Exception {
        PararServidor();
        ArrancarApp();
        ControlOficinasVirtuales_SQL sql = new ControlOficinasVirtuales_SQL(Entorno());
        String vacio = new String("");
        assertEquals(sql.GetAreas("", 0).size(), sql.GetAreas(vacio, 0).size());
        assertEquals(sql.BuscarPOIs(0, "a", 0, 0, 0, 0, 0, 0, "").size(), sql.BuscarPOIs(0, "a", 0, 0, 0, 0, 0, 0, vacio).size());
        assertEquals(sql.BuscarPOIsResumido(0, "", 0, 0, 0, 0, 0, 0, "", 0, "").size(),
                sql.BuscarPOIsResumido(0, "", 0, 0, 0, 0, 0, 0, vacio, 0, "").size());
    }
}
