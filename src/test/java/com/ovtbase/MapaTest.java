package com.ovtbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import elrito.OVirtual_MapaBase;
import elrito.OVirtual_MapaBaseOffLine.MyMarker;
import guicontrol.Item_Opcion;

//El mapa (mapsforge) desde el menu, un area y la ficha de un POI; lista, fichas, filtros y aviso de cercania
public class MapaTest extends PruebaApp {

    static final String TITULOS_MAPA = "SELECT p.Title FROM POI p JOIN Areas a ON a.Id_Area = p.Id_Area WHERE p.Idioma = 'en'"
            + " AND a.TipoArea = 0 AND p.Id_Maestro = 0 AND p.Id_Region = 1 AND p.Lat <> '0' ORDER BY p.Title";

    //Una oficina sin lector QR: su boton del submenu es el del mapa. Un servicio nuevo en cada prueba
    @Before
    public void OficinaSinQR() throws Exception {
        ArrancarServidor();
        Servidor.Cambiar("UPDATE OficinasVirtuales SET ConLectorQR = 0");
    }

    @After
    public void PararServicio() {
        PararServidor();
    }

    //Abre el mapa que la app acaba de pedir y lo deja pintado una vez, como en pantalla
    OVirtual_MapaBase AbrirMapa() {
        OVirtual_MapaBase mapa = Abrir(OVirtual_MapaBase.class);
        MapView vista = mapa.findViewById(R.id.map);
        Canvas lienzo = new Canvas(Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40 && vista.getModel().frameBufferModel.getMapPosition() == null; i++) {
            Esperar();
            vista.draw(lienzo);
        }
        assertNotNull("el mapa no se pinto", vista.getModel().frameBufferModel.getMapPosition());
        return mapa;
    }

    //Las marcas de los POIs en el mapa (titulo -> icono), en su orden; la de la posicion actual aparte
    static Map<String, String> Marcas(OVirtual_MapaBase mapa) {
        Map<String, String> marcas = new LinkedHashMap<>();
        for (MyMarker marca : MarcasPoi(mapa)) {
            String icono = shadowOf(AndroidGraphicFactory.getBitmap(marca.getBitmap())).getDescription();
            marcas.put(marca.Title, icono.substring(icono.lastIndexOf('/') + 1));
        }
        return marcas;
    }

    static List<MyMarker> MarcasPoi(OVirtual_MapaBase mapa) {
        List<MyMarker> marcas = new ArrayList<>();
        for (Layer capa : ((MapView) mapa.findViewById(R.id.map)).getLayerManager().getLayers())
            if (capa instanceof MyMarker && !((MyMarker) capa).Title.equals(mapa.getString(R.string.UbiActual)))
                marcas.add((MyMarker) capa);
        return marcas;
    }

    static MyMarker Marca(OVirtual_MapaBase mapa, String titulo) {
        for (Layer capa : ((MapView) mapa.findViewById(R.id.map)).getLayerManager().getLayers())
            if (capa instanceof MyMarker && ((MyMarker) capa).Title.equals(titulo))
                return (MyMarker) capa;
        throw new AssertionError("no hay marca de " + titulo);
    }

    static List<String> Titulos() throws Exception {
        List<String> titulos = new ArrayList<>();
        for (Map<String, Object> fila : Servidor.Leer(TITULOS_MAPA))
            titulos.add((String) fila.get("Title"));
        return titulos;
    }

    //Pulsa una opcion de la barra del mapa (listampa, 2 filtrar, 3 notificaciones)
    static void Opcion(OVirtual_MapaBase mapa, int id) {
        assertTrue(((Toolbar) mapa.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        Esperar();
    }

    //Un toque del dedo sobre la marca (el mapa lo confirma pasado el tiempo del doble toque)
    static void Tocar(OVirtual_MapaBase mapa, String titulo) {
        MapView vista = mapa.findViewById(R.id.map);
        Point p = vista.getMapViewProjection().toPixels(Marca(mapa, titulo).getLatLong());
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) p.x, (float) p.y, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) p.x, (float) p.y, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Esperar();
    }

    //La ficha del visor que ensena el POI (el visor esta a la vista y su pagina actual es la del POI)
    static View Ficha(OVirtual_MapaBase mapa, String titulo) {
        ViewPager visor = mapa.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, visor.getVisibility());
        List<String> orden = new ArrayList<>(Marcas(mapa).keySet());
        assertEquals(orden.indexOf(titulo), visor.getCurrentItem());
        for (int i = 0; i < visor.getChildCount(); i++)
            if (((Item_Opcion) visor.getChildAt(i).getTag()).title.equals(titulo))
                return visor.getChildAt(i);
        throw new AssertionError("no hay ficha de " + titulo);
    }

    @Test
    public void DesdeElMenuUnaMarcaPorPoiConCoordenadas() throws Exception {
        Servidor.Cambiar("UPDATE POI SET Lat = '0', Lon = '0' WHERE Title = 'Lighthouse Viewpoint'");
        Menu().findViewById(R.id.Bt_SubMenu_Opc2).performClick();
        Map<String, String> marcas = Marcas(AbrirMapa());
        assertEquals(Titulos(), new ArrayList<>(new TreeSet<>(marcas.keySet())));
        assertTrue(marcas.toString(), marcas.containsKey("Old town") && !marcas.containsKey("Lighthouse Viewpoint"));
        assertFalse(marcas.containsValue("icon_selected"));
    }

    //Con lector QR el segundo boton del menu es el lector, pero el de un area sigue siendo el mapa
    @Test
    public void DesdeUnAreaSoloSusPois() throws Exception {
        Servidor.Cambiar("UPDATE OficinasVirtuales SET ConLectorQR = 1");
        Pulsar(Menu().findViewById(R.id.ListaOpcionesAreas), "SIGHTSEEING");
        Abrir(OVirtual_Opcion.class).findViewById(R.id.Bt_SubMenu_Opc2).performClick();
        assertEquals("[Old town, Lighthouse Viewpoint]", Marcas(AbrirMapa()).keySet().toString());
    }

    @Test
    public void UnaRutaDelMenuConIconosNumerados() {
        Pulsar(Menu().findViewById(R.id.ListaOpcionesAreas), "COASTAL WALK");
        assertEquals("{Start: the harbour=icon_1, Santa Marina promenade=icon_2, Finish: the lighthouse=icon_3}",
                Marcas(AbrirMapa()).toString());
    }

    @Test
    public void ElZoomDeUnPoiLoSeleccionaYEnsenaSuFicha() {
        Pulsar(Menu().findViewById(R.id.ListaOpcionesAreas), "SIGHTSEEING");
        Pulsar(Abrir(OVirtual_Opcion.class).findViewById(R.id.ListaOpciones), "Lighthouse Viewpoint");
        Abrir(OVirtual_MasInfo.class).findViewById(R.id.Bt_ZoomMap).performClick();
        OVirtual_MapaBase mapa = AbrirMapa();
        assertEquals("{Old town=icon_noselected, Lighthouse Viewpoint=icon_selected}", Marcas(mapa).toString());
        assertTrue(Textos(Ficha(mapa, "Lighthouse Viewpoint")).contains("Views of the coast."));
    }

    @Test
    public void LaListaSeMuestraYSeOculta() throws Exception {
        Menu().findViewById(R.id.Bt_SubMenu_Opc2).performClick();
        OVirtual_MapaBase mapa = AbrirMapa();
        View lista = mapa.findViewById(R.id.MapaListItems);
        assertEquals("", Textos(lista));
        Opcion(mapa, R.id.listampa);
        for (String titulo : Titulos())
            assertTrue(titulo, Textos(lista).contains(titulo));
        Opcion(mapa, R.id.listampa);
        assertEquals(View.GONE, lista.getVisibility());
    }

    @Test
    public void UnaMarcaEnsenaSuFichaYLaFichaAbreElPoi() {
        Menu().findViewById(R.id.Bt_SubMenu_Opc2).performClick();
        OVirtual_MapaBase mapa = AbrirMapa();
        assertEquals(View.GONE, mapa.findViewById(R.id.viewpager).getVisibility());
        Tocar(mapa, "Old town");
        Ficha(mapa, "Old town").performClick();
        OVirtual_MasInfo ficha = Abrir(OVirtual_MasInfo.class);
        assertTrue(Textos(ficha.getWindow().getDecorView()).contains("Old town"));
    }

    @Test
    public void LosFiltrosDejanLasMarcasDeLasAreasMarcadas() {
        Menu().findViewById(R.id.Bt_SubMenu_Opc2).performClick();
        OVirtual_MapaBase mapa = AbrirMapa();
        Opcion(mapa, 2);
        OVirtual_Filtros filtros = Abrir(OVirtual_Filtros.class);
        LinearLayout areas = filtros.findViewById(R.id.ListaFiltros);
        assertEquals("WHERE TO EAT\nSIGHTSEEING\nTRAILS\n", Textos(areas));
        ((CheckBox) areas.getChildAt(0).findViewById(R.id.Chk_Filtro)).performClick();
        filtros.findViewById(R.id.Bt_Aceptar).performClick();
        assertTrue(filtros.isFinishing());
        Volver(mapa);
        assertEquals("[Old town, Cliff cave, Lighthouse Viewpoint, River mill]", Marcas(mapa).keySet().toString());
    }

    //Al volver de los filtros, que tapan el mapa, la posicion actual sigue al GPS con una sola marca
    @Test
    public void TrasLosFiltrosLaPosicionSigueAlGpsConUnaSolaMarca() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Posicion(gps, 43.4610, -5.0640);
        Menu().findViewById(R.id.Bt_SubMenu_Opc2).performClick();
        OVirtual_MapaBase mapa = AbrirMapa();
        Opcion(mapa, 2);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mapa);
        OVirtual_Filtros filtros = Abrir(OVirtual_Filtros.class);
        ((LinearLayout) filtros.findViewById(R.id.ListaFiltros)).getChildAt(0).findViewById(R.id.Chk_Filtro).performClick();
        filtros.findViewById(R.id.Bt_Aceptar).performClick();
        Posicion(gps, 43.4700, -5.0500);
        Volver(mapa);
        List<LatLong> posiciones = new ArrayList<>();
        for (Layer capa : ((MapView) mapa.findViewById(R.id.map)).getLayerManager().getLayers())
            if (capa instanceof MyMarker && ((MyMarker) capa).Title.equals(mapa.getString(R.string.UbiActual)))
                posiciones.add(((MyMarker) capa).getLatLong());
        assertEquals(List.of(new LatLong(43.4700, -5.0500)), posiciones);
    }

    @Test
    public void CercaDeUnPoiUnAvisoYNingunoConLosAvisosApagados() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Posicion(gps, 43.4610, -5.0640); // a unos 400 m de la salida de la ruta
        Pulsar(Menu().findViewById(R.id.ListaOpcionesAreas), "COASTAL WALK");
        OVirtual_MapaBase mapa = AbrirMapa();
        NotificationManager avisos = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(avisos).size());

        Posicion(gps, 43.4633, -5.0600); // a 33 m de "Start: the harbour"
        for (int i = 0; i < 40 && shadowOf(avisos).size() == 0; i++)
            Esperar();
        assertEquals(1, shadowOf(avisos).size());
        Notification aviso = shadowOf(avisos).getAllNotifications().get(0);
        assertTrue(String.valueOf(aviso.extras), String.valueOf(aviso.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Start: the harbour"));
        assertEquals(OVirtual_MapaBase.class.getName(),
                shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());

        Opcion(mapa, 3); // avisos apagados
        avisos.cancelAll();
        Posicion(gps, 43.4593, -5.0680); // a 33 m de "Santa Marina promenade"
        LatLong aqui = new LatLong(43.4593, -5.0680);
        for (int i = 0; i < 40 && !Marca(mapa, mapa.getString(R.string.UbiActual)).getLatLong().equals(aqui); i++)
            Esperar();
        assertEquals(aqui, Marca(mapa, mapa.getString(R.string.UbiActual)).getLatLong());
        assertEquals(0, shadowOf(avisos).size());
    }

    static void Posicion(LocationManager gps, double lat, double lon) {
        Location donde = new Location(LocationManager.GPS_PROVIDER);
        donde.setLatitude(lat);
        donde.setLongitude(lon);
        donde.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(donde);
    }
}
