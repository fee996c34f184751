package com.ovtbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import elrito.OVirtual_FullScreenBase;
import elrito.OVirtual_MasInfoBase;

//La ficha de un POI (OVirtual_MasInfoBase) abierta desde la lista de su area
public class MasInfoTest extends PruebaApp {

    @BeforeClass
    public static void Servicio() throws Exception {
        ArrancarServidor();
    }

    OVirtual_Opcion AbrirArea(String area) {
        return AbrirArea(Menu(), area);
    }

    OVirtual_MasInfo Ficha(OVirtual_Opcion lista, String poi) {
        EsperarCarga();
        Pulsar(lista.findViewById(R.id.ListaOpciones), poi);
        OVirtual_MasInfo ficha = Abrir(OVirtual_MasInfo.class);
        EsperarCarga();
        return ficha;
    }

    static String Texto(android.app.Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    Intent Siguiente() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void LaFichaEnsenaTituloEstrellasAreaYDescripcionConLeerMas() throws Exception {
        OVirtual_MasInfo ficha = Ficha(AbrirArea("WHERE TO EAT"), "El Puerto Restaurant");
        assertEquals("El Puerto Restaurant", Texto(ficha, R.id.Ed_MasInfoTitulo));
        assertEquals(3f, ((RatingBar) ficha.findViewById(R.id.rating)).getRating(), 0);
        assertEquals("WHERE TO EAT", Texto(ficha, R.id.Ed_MasInfoArea));

        String larga = (String) Servidor.Leer("SELECT DescripcionLarga FROM POI WHERE Id_Poi = 201").get(0).get("DescripcionLarga");
        assertTrue(larga.length() > 400);
        assertEquals(larga.substring(0, 400) + "...", Texto(ficha, R.id.Ed_MasInfoDescrip));
        View leerMas = ficha.findViewById(R.id.btleermas);
        assertEquals(View.VISIBLE, leerMas.getVisibility());
        leerMas.performClick();
        assertEquals(larga, Texto(ficha, R.id.Ed_MasInfoDescrip));
        assertEquals(View.GONE, leerMas.getVisibility());
    }

    @Test
    public void LasImagenesSeAbrenAPantallaCompleta() {
        OVirtual_MasInfo ficha = Ficha(AbrirArea("WHERE TO EAT"), "El Puerto Restaurant");
        ViewPager imagenes = ficha.findViewById(R.id.viewpager);
        assertEquals(3, imagenes.getAdapter().getCount());
        ImageView imagen = imagenes.getChildAt(0).findViewById(R.id.Img_ItemMultiPagina);
        for (int i = 0; i < 30 && imagen.getDrawable() == null; i++)
            Esperar();
        assertNotNull(imagen.getDrawable());

        imagen.performClick();
        OVirtual_FullScreen completa = Abrir(OVirtual_FullScreen.class);
        assertEquals("El Puerto Restaurant", completa.getSupportActionBar().getTitle());
        assertEquals(3, ((ViewPager) completa.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(OVirtual_FullScreenBase.Visitado);

        //Al volver, la ficha monta otra vez sus imagenes
        PagerAdapter antes = imagenes.getAdapter();
        Volver(ficha);
        assertFalse(OVirtual_FullScreenBase.Visitado);
        assertNotSame(antes, imagenes.getAdapter());
        assertEquals(3, imagenes.getAdapter().getCount());
    }

    //Con la pagina siguiente ya montada, el zoom con dos dedos amplia la imagen que se toca, cada una con su propio zoom
    @Test
    public void ElZoomAmpliaLaImagenQueSeToca() {
        OVirtual_MasInfo ficha = Ficha(AbrirArea("WHERE TO EAT"), "El Puerto Restaurant");
        ((ViewPager) ficha.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.Img_ItemMultiPagina).performClick();
        ViewPager paginas = Abrir(OVirtual_FullScreen.class).findViewById(R.id.viewpager);
        assertEquals(2, paginas.getChildCount());
        ImageView vista = paginas.getChildAt(0).findViewById(R.id.Img_ItemMultiPagina);
        ImageView otra = paginas.getChildAt(1).findViewById(R.id.Img_ItemMultiPagina);
        if (!vista.getTag().equals(OVirtual_MasInfoBase.itemsImagens.get(paginas.getCurrentItem()).UrlNombreImagen)) {
            vista = otra;
            otra = paginas.getChildAt(0).findViewById(R.id.Img_ItemMultiPagina);
        }
        Pellizcar(vista);
        assertEquals(1.5f, vista.getScaleX(), 0.01f);
        assertEquals(1f, otra.getScaleX(), 0);
        Pellizcar(otra);
        assertEquals(1.5f, otra.getScaleX(), 0.01f);
    }

    //Dos dedos que se separan de 200 a 600 y a 900 px
    static void Pellizcar(View imagen) {
        int[][] pasos = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300},
                {MotionEvent.ACTION_MOVE, 0, 600}, {MotionEvent.ACTION_MOVE, 0, 900}};
        for (int[] paso : pasos) {
            MotionEvent.PointerProperties[] dedos = new MotionEvent.PointerProperties[paso.length - 1];
            MotionEvent.PointerCoords[] puntos = new MotionEvent.PointerCoords[paso.length - 1];
            for (int i = 0; i < dedos.length; i++) {
                dedos[i] = new MotionEvent.PointerProperties();
                dedos[i].id = i;
                puntos[i] = new MotionEvent.PointerCoords();
                puntos[i].x = paso[i + 1];
                puntos[i].y = 300;
            }
            imagen.dispatchTouchEvent(MotionEvent.obtain(0, 0, paso[0], dedos.length, dedos, puntos, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void LasAccionesLlamanTrasPreguntarYAbrenCorreoWebYComoLlegar() {
        OVirtual_MasInfo ficha = Ficha(AbrirArea("WHERE TO EAT"), "El Puerto Restaurant");
        View acciones = ficha.findViewById(R.id.ListaBotones);
        shadowOf(app).clearNextStartedActivities();
        Pulsar(acciones, "Call");
        assertNull(Siguiente());
        AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("El Puerto Restaurant", shadowOf(pregunta).getTitle());
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Esperar();
        Intent llamada = Siguiente();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:+34985000101", llamada.getDataString());

        Pulsar(acciones, "E-mail");
        Intent correo = Siguiente().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertArrayEquals(new String[]{"elpuerto@villamar.example"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Pulsar(acciones, "Web");
        Intent web = Siguiente();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1:18089/web/elpuerto.html", web.getDataString());

        Pulsar(acciones, "Directions");
        Intent camino = Siguiente();
        assertEquals(Intent.ACTION_VIEW, camino.getAction());
        assertEquals("https://maps.google.com?saddr=Current+Location&daddr=43.4632,-5.0598", camino.getDataString());
    }

    @Test
    public void ElMeGustaCambiaElTotalDelServidorYSeConservaAlVolver() throws Exception {
        OVirtual_Opcion lista = AbrirArea("WHERE TO EAT");
        OVirtual_MasInfo ficha = Ficha(lista, "El Puerto Restaurant");
        String meGusta = " " + app.getString(R.string.Me_Gusta);
        assertEquals("0" + meGusta, Texto(ficha, R.id.Ed_MasInfoSumaOpiniones));
        //El servicio se llama fuera del hilo principal: la pulsacion no espera su respuesta
        ficha.findViewById(R.id.Bt_MeGusta).performClick();
        assertEquals("0" + meGusta, Texto(ficha, R.id.Ed_MasInfoSumaOpiniones));
        Esperar();
        assertEquals("1" + meGusta, Texto(ficha, R.id.Ed_MasInfoSumaOpiniones));
        assertEquals(1, Servidor.Leer("SELECT 1 FROM MeGusta WHERE Id_Poi = 201").size());

        ficha = Ficha(lista, "El Puerto Restaurant");
        assertEquals("1" + meGusta, Texto(ficha, R.id.Ed_MasInfoSumaOpiniones));
        assertEquals(R.mipmap.ic_favorite_white_48dp,
                shadowOf(((ImageView) ficha.findViewById(R.id.Img_ItemBotonMeGusta)).getDrawable()).getCreatedFromResId());
        ficha.findViewById(R.id.Bt_MeGusta).performClick();
        Esperar();
        assertEquals("0" + meGusta, Texto(ficha, R.id.Ed_MasInfoSumaOpiniones));
        assertEquals(0, Servidor.Leer("SELECT 1 FROM MeGusta WHERE Id_Poi = 201").size());
    }

    @Test
    public void ElFavoritoPideEntrarYLuegoSaleEnMisFavoritos() throws Exception {
        OVirtual_Menu menu = Menu();
        OVirtual_MasInfo ficha = Ficha(AbrirArea(menu, "WHERE TO EAT"), "El Puerto Restaurant");
        ficha.findViewById(R.id.Bt_Favoritos).performClick();
        AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.QuestionRegistrarse), shadowOf(pregunta).getMessage().toString());
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OVirtual_Login login = Abrir(OVirtual_Login.class);
        ((EditText) login.findViewById(R.id.Ed_LoginName)).setText("ana@villamar.example");
        ((EditText) login.findViewById(R.id.Ed_LoginPass)).setText("ana1234");
        login.findViewById(R.id.Bt_Continuar).performClick();
        Esperar();
        assertTrue(login.isFinishing());
        Volver(ficha);

        //El favorito se guarda fuera del hilo principal: la pulsacion no espera al servicio
        ficha.findViewById(R.id.Bt_Favoritos).performClick();
        assertEquals(app.getString(R.string.AnadirAFavoritos), Texto(ficha, R.id.Lb_Boton));
        Esperar();
        assertEquals(app.getString(R.string.Favorito), Texto(ficha, R.id.Lb_Boton));
        assertEquals(1, Servidor.Leer("SELECT 1 FROM Favoritos WHERE Id_Usuario = 2 AND Id_Poi = 201").size());

        Volver(menu);
        Pulsar(menu.findViewById(R.id.ListaMenu), app.getString(R.string.MisFavoritos));
        OVirtual_Opcion favoritos = Abrir(OVirtual_Opcion.class);
        EsperarCarga();
        assertEquals(app.getString(R.string.MisFavoritos), favoritos.getSupportActionBar().getTitle());
        assertTrue(Textos(favoritos.findViewById(R.id.ListaOpciones)).contains("El Puerto Restaurant"));
    }

    @Test
    public void LasPromocionesDeLaFichaAbrenLaPantallaDeLaPromocion() {
        OVirtual_MasInfo ficha = Ficha(AbrirArea("WHERE TO EAT"), "El Puerto Restaurant");
        assertEquals(View.VISIBLE, ficha.findViewById(R.id.promospoi).getVisibility());
        Pulsar(ficha.findViewById(R.id.viewpagerpromos), "10% off the set menu");
        OVirtual_Promocion promocion = Abrir(OVirtual_Promocion.class);
        assertEquals("El Puerto Restaurant", promocion.getSupportActionBar().getTitle());
        assertEquals("10% off the set menu", Texto(promocion, R.id.Ed_Promocion));
        assertEquals(app.getString(R.string.ofertvalidahasta) + " 31/12/2030", Texto(promocion, R.id.Ed_PromocionFechCaducidad));
    }

    @Test
    public void LaAudioguiaSuenaPorSuUrlOSuRecursoOLeeLaDescripcion() {
        List<ShadowMediaPlayer> reproductores = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> reproductores.add(sombra));

        //En linea: el audio de la accion por su URL
        OVirtual_Opcion lista = AbrirArea("SIGHTSEEING");
        Pulsar(Ficha(lista, "Old town").findViewById(R.id.ListaBotones), "Audio guide");
        ShadowMediaPlayer audio = reproductores.get(reproductores.size() - 1);
        assertEquals(DataSource.toDataSource("http://127.0.0.1:18089/audio/audio_casco.mp3"), audio.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, audio.getState());

        //Accion de audio sin fichero: se lee la descripcion larga
        Pulsar(Ficha(lista, "Lighthouse Viewpoint").findViewById(R.id.ListaBotones), "Audio guide");
        assertEquals("Viewpoint over the cliffs, next to the lighthouse.",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        //Sin conexion (menu lateral, modo offline): el recurso raw que lleva la app con el nombre del fichero
        OVirtual_Menu menu = ArrancarApp();
        Pulsar(menu.findViewById(R.id.ListaMenu), app.getString(R.string.ModoOffline));
        menu = Abrir(OVirtual_Menu.class);
        Pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.ListaRegiones), "Villamar");
        assertFalse(Entorno().ModoOnLine);
        Pulsar(Ficha(AbrirArea(menu, "SIGHTSEEING"), "Old town").findViewById(R.id.ListaBotones), "Audio guide");
        audio = reproductores.get(reproductores.size() - 1);
        assertEquals(R.raw.audio_casco, audio.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, audio.getState());
    }
}
