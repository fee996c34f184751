package com.ovtbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fenvevik.ControlClasesGenerales;
import guicontrol.ItemOpcionSimpleAdapter;
import guicontrol.Item_OpcionSimple;

//La lista de un area (sub-areas, filtro, rutas), la busqueda global y las promociones (lista y pantalla)
public class OpcionTest extends PruebaApp {

    @BeforeClass
    public static void Servicio() throws Exception {
        ArrancarServidor();
    }

    //Escribe en la caja de busqueda de la barra (action_search) y espera a que la lista ensene el texto esperado
    static String Buscar(OVirtual_Opcion opcion, String texto, String esperado) {
        Toolbar barra = opcion.findViewById(R.id.toolbar);
        ((SearchView) barra.getMenu().findItem(R.id.action_search).getActionView()).setQuery(texto, false);
        return EsperarTexto(opcion.findViewById(R.id.ListaOpciones), esperado);
    }

    static String EsperarTexto(View vista, String texto) {
        for (int i = 0; i < 30 && !Textos(vista).contains(texto); i++)
            Esperar();
        return Textos(vista);
    }

    List<Map<String, Object>> EsperarFilas(String sql) throws Exception {
        List<Map<String, Object>> filas = Servidor.Leer(sql);
        for (int i = 0; i < 30 && filas.isEmpty(); i++) {
            Esperar();
            filas = Servidor.Leer(sql);
        }
        return filas;
    }

    @Test
    public void UnAreaAbreConSusPoisYSubAreas() {
        OVirtual_Opcion opcion = AbrirArea(Menu(), "WHERE TO EAT");
        String todas = app.getString(R.string.Todas).toUpperCase();
        assertEquals(todas + "\nRestaurants\nCider houses\n", Textos(opcion.findViewById(R.id.ListaSubAreas)));
        assertEquals(todas, ((TextView) opcion.findViewById(R.id.Ed_InfoSubAreaSelected)).getText().toString());
        String pois = Textos(opcion.findViewById(R.id.ListaOpciones));
        assertTrue(pois, pois.contains("El Puerto Restaurant") && pois.contains("La Ribera Cider House"));
        assertFalse(pois, pois.contains("La Playa Restaurant"));

        Pulsar(opcion.findViewById(R.id.ListaSubAreas), "Cider houses");
        EsperarCarga();
        assertEquals("Cider houses", ((TextView) opcion.findViewById(R.id.Ed_InfoSubAreaSelected)).getText().toString());
        pois = Textos(opcion.findViewById(R.id.ListaOpciones));
        assertTrue(pois, pois.contains("La Ribera Cider House") && !pois.contains("El Puerto Restaurant"));
    }

    @Test
    public void UnAreaCalendarioAbreEnElMesActual() {
        OVirtual_Opcion opcion = AbrirArea(Menu(), "FESTIVITIES");
        int mes = Calendar.getInstance().get(Calendar.MONTH);
        String meses = Textos(opcion.findViewById(R.id.ListaSubAreas));
        assertTrue(meses, meses.startsWith(app.getString(R.string.Todas).toUpperCase() + "\nJanuary\n"));
        assertEquals(new DateFormatSymbols(Locale.ENGLISH).getMonths()[mes],
                ((TextView) opcion.findViewById(R.id.Ed_InfoSubAreaSelected)).getText().toString());
        String pois = Textos(opcion.findViewById(R.id.ListaOpciones));
        assertEquals(pois, mes == Calendar.DECEMBER, pois.contains("Christmas Fair"));
        assertEquals(pois, mes == Calendar.JULY, pois.contains("Carmen Festival"));

        Pulsar(opcion.findViewById(R.id.ListaSubAreas), app.getString(R.string.Todas).toUpperCase());
        EsperarCarga();
        pois = Textos(opcion.findViewById(R.id.ListaOpciones));
        assertTrue(pois, pois.contains("Carmen Festival") && pois.contains("Christmas Fair"));
    }

    @Test
    public void LaCajaDeBusquedaFiltraLaLista() {
        OVirtual_Opcion opcion = AbrirArea(Menu(), "WHERE TO EAT");
        String pois = Buscar(opcion, "ribera", "La Ribera Cider House");
        assertFalse(pois, pois.contains("El Puerto Restaurant"));
        pois = Buscar(opcion, "", "El Puerto Restaurant");
        assertTrue(pois, pois.contains("La Ribera Cider House"));
    }

    //Pulsar una fila justo tras cambiar el filtro, antes de que la lista se redistribuya, no hace nada
    @Test
    public void PulsarUnaFilaRecienFiltradaNoCierraLaApp() {
        OVirtual_Opcion opcion = AbrirArea(Menu(), "WHERE TO EAT");
        ViewGroup lista = opcion.findViewById(R.id.ListaOpciones);
        Textos(lista);
        shadowOf(app).clearNextStartedActivities();
        Toolbar barra = opcion.findViewById(R.id.toolbar);
        ((SearchView) barra.getMenu().findItem(R.id.action_search).getActionView()).setQuery("ribera", false);
        lista.getChildAt(0).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    //Una fila reciclada para una sub-area sin imagen auxiliar no ensena la de la anterior
    @Test
    public void LaFilaRecicladaSinImagenAuxiliarNoEnsenaLaDeOtra() {
        ArrancarApp();
        ItemOpcionSimpleAdapter adaptador = new ItemOpcionSimpleAdapter(app, Arrays.asList(
                new Item_OpcionSimple(1, "", "ic_menu.png", "Con imagen", 0, 0), new Item_OpcionSimple(2, "", "", "Sin imagen", 0, 0)),
                Entorno(), null, ControlClasesGenerales.TipoItemOpcionSimple.simple_img);
        ItemOpcionSimpleAdapter.ItemOpcionSimpleViewHolder fila = adaptador.createViewHolder(new FrameLayout(app), 0);
        adaptador.bindViewHolder(fila, 0);
        assertNotNull(fila.imgIconImage.getDrawable());
        adaptador.bindViewHolder(fila, 1);
        assertNull(fila.imgIconImage.getDrawable());
    }

    //Una fila reciclada no ensena la imagen de la anterior: ni sin imagen, ni mientras carga la suya, ni si no la consigue
    @Test
    public void UnaFilaRecicladaNoEnsenaLaImagenDeOtra() {
        OVirtual_Menu menu = ArrancarApp();
        ImageView imagen = new ImageView(app);
        imagen.setImageResource(R.mipmap.ic_menu);
        Entorno().imageLoader.DisplayImage("", imagen);
        assertNull(imagen.getDrawable());
        imagen.setImageResource(R.mipmap.ic_menu);
        Entorno().imageLoader.DisplayImage("http://127.0.0.1:18089/noesta.png", imagen);
        assertNull(imagen.getDrawable());
        Esperar();
        assertNull(imagen.getDrawable());
        //las filas de los POIs de un area cargan la suya con el DrawableManager
        imagen.setImageResource(R.mipmap.ic_menu);
        Entorno().drawablemanager.fetchDrawableOnThread("", imagen, menu);
        assertNull(imagen.getDrawable());
    }

    @Test
    public void LaSubAreaDeUnaRutaAbreElMapa() {
        OVirtual_Opcion opcion = AbrirArea(Menu(), "TRAILS");
        String tramos = Textos(opcion.findViewById(R.id.ListaOpciones));
        assertTrue(tramos, tramos.contains("River trail") && tramos.contains("Cliff trail"));
        Pulsar(opcion.findViewById(R.id.ListaOpciones), "Cliff trail");
        //El mapa del tramo con sus POIs (los de la region elegida)
        assertEquals("[Cliff cave]", MapaTest.Marcas(Abrir(elrito.OVirtual_MapaBase.class)).keySet().toString());
    }

    @Test
    public void LaBusquedaGlobalEncuentraPoisMientrasSeEscribeYAbreUno() {
        Menu().findViewById(R.id.Bt_SubMenu_Opc1).performClick();
        OVirtual_Opcion busqueda = Abrir(OVirtual_Opcion.class);
        assertEquals(app.getString(R.string.Busqueda), busqueda.getSupportActionBar().getTitle());
        assertEquals("", Textos(busqueda.findViewById(R.id.ListaOpciones)));
        String hallados = Buscar(busqueda, "Cider", "La Ribera Cider House");
        assertFalse(hallados, hallados.contains("El Puerto Restaurant"));
        hallados = Buscar(busqueda, "Restaurant", "El Puerto Restaurant");
        assertFalse(hallados, hallados.contains("La Ribera Cider House"));

        Pulsar(busqueda.findViewById(R.id.ListaOpciones), "El Puerto Restaurant");
        OVirtual_MasInfo ficha = Abrir(OVirtual_MasInfo.class);
        EsperarCarga();
        assertEquals("El Puerto Restaurant", ((TextView) ficha.findViewById(R.id.Ed_MasInfoTitulo)).getText().toString());
    }

    @Test
    public void LasPromocionesSoloRegistradosPidenEntrarAntesDeVerse() throws Exception {
        //Con ConPromoSoloRegistrados = 0 la lista se abre sin sesion (ver AbrirPromocion)
        Servidor.Cambiar("UPDATE OficinasVirtuales SET ConPromoSoloRegistrados = 1");
        try {
            OVirtual_Menu menu = Menu();
            menu.findViewById(R.id.Bt_VerPromociones).performClick();
            OVirtual_Login login = Abrir(OVirtual_Login.class);
            ((EditText) login.findViewById(R.id.Ed_LoginName)).setText("ana@villamar.example");
            ((EditText) login.findViewById(R.id.Ed_LoginPass)).setText("ana1234");
            login.findViewById(R.id.Bt_Continuar).performClick();
            Esperar();
            assertTrue(login.isFinishing());
            Volver(menu);
            String promos = Textos(Promociones(menu).findViewById(R.id.ListaOpciones));
            //Sin las desactivadas ni las caducadas (la de la sidra valia hasta el 30/06/2026)
            assertTrue(promos, promos.contains("10% off the set menu") && !promos.contains("Free bottle of cider with dinner"));
            assertFalse(promos, promos.contains("Promoción caducada"));
        } finally {
            Servidor.Cambiar("UPDATE OficinasVirtuales SET ConPromoSoloRegistrados = 0");
        }
    }

    //La lista de promociones (boton "ver promociones" del menu)
    OVirtual_Opcion Promociones(OVirtual_Menu menu) {
        menu.findViewById(R.id.Bt_VerPromociones).performClick();
        OVirtual_Opcion lista = Abrir(OVirtual_Opcion.class);
        EsperarCarga();
        return lista;
    }

    //De la lista de promociones a la ficha del POI y de su promocion a la pantalla de la promocion
    OVirtual_Promocion AbrirPromocion(String promo) {
        Pulsar(Promociones(Menu()).findViewById(R.id.ListaOpciones), promo);
        OVirtual_MasInfo ficha = Abrir(OVirtual_MasInfo.class);
        EsperarCarga();
        Pulsar(ficha.findViewById(R.id.viewpagerpromos), promo);
        OVirtual_Promocion promocion = Abrir(OVirtual_Promocion.class);
        assertEquals(promo, ((TextView) promocion.findViewById(R.id.Ed_Promocion)).getText().toString());
        return promocion;
    }

    @Test
    public void ElCuponSeGeneraYSeCanjeaConSuPin() throws Exception {
        OVirtual_Promocion promocion = AbrirPromocion("10% off the set menu");
        promocion.findViewById(R.id.Bt_GeneraCupon).performClick();
        Dialog cupon = ShadowDialog.getLatestDialog();
        assertEquals("PUERTO10", ((TextView) cupon.findViewById(R.id.Ed_Codigo)).getText().toString());
        String cuponGenerado = "SELECT Estado FROM Analiticas WHERE Tipo = 5 AND Id = 3 AND Codigo = 'PUERTO10'";
        assertEquals(1, EsperarFilas(cuponGenerado).get(0).get("Estado"));

        int canjes = Servidor.Llamadas("SetEstadoAnalyticsCanjeado");
        cupon.findViewById(R.id.Bt_Canjear).performClick();
        assertEquals(View.VISIBLE, cupon.findViewById(R.id.PanelPin).getVisibility());
        ((EditText) cupon.findViewById(R.id.Ed_Pin)).setText("9999");
        cupon.findViewById(R.id.Bt_PinOk).performClick();
        Esperar();
        assertTrue(cupon.isShowing());
        assertTrue(Textos(cupon.getWindow().getDecorView()).contains(app.getString(R.string.PinNoValido)));
        assertEquals(canjes, Servidor.Llamadas("SetEstadoAnalyticsCanjeado"));

        ((EditText) cupon.findViewById(R.id.Ed_Pin)).setText("1234");
        cupon.findViewById(R.id.Bt_PinOk).performClick();
        assertFalse(cupon.isShowing());
        assertEquals(2, EsperarFilas(cuponGenerado + " AND Estado = 2").get(0).get("Estado"));
    }

    @Test
    public void ElCuponAutomaticoSinPinSeCanjeaAlMomentoYLaPromocionAbreSuEnlace() throws Exception {
        Servidor.Cambiar("UPDATE Promociones SET FechValido = '2030-06-30T23:59:59' WHERE Id_Promocion = 4");
        try {
            OVirtual_Promocion promocion = AbrirPromocion("Free bottle of cider with dinner");
            promocion.findViewById(R.id.Bt_GeneraCupon).performClick();
            Dialog cupon = ShadowDialog.getLatestDialog();
            String codigo = ((TextView) cupon.findViewById(R.id.Ed_Codigo)).getText().toString();
            assertEquals(8, codigo.length());
            cupon.findViewById(R.id.Bt_Canjear).performClick();
            assertFalse(cupon.isShowing());
            assertEquals(1, EsperarFilas("SELECT 1 FROM Analiticas WHERE Tipo = 5 AND Estado = 2 AND Id = 4 AND Codigo = '" + codigo + "'").size());

            promocion.findViewById(R.id.Bt_UrlExterna).performClick();
            Intent enlace = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, enlace.getAction());
            assertEquals("http://127.0.0.1:18089/web/ribera.html", enlace.getDataString());
        } finally {
            Servidor.Cambiar("UPDATE Promociones SET FechValido = '2026-06-30T23:59:59' WHERE Id_Promocion = 4");
        }
    }
}
