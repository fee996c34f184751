package com.ovtbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

//Una incidencia en cuatro pasos (foto, lugar, tipo, datos) hasta el servidor, y el lector QR
public class IncidenciasTest extends PruebaApp {

    static final String INCIDENCIAS = "SELECT Id_TipoInci, lat, lon, Imagen, Nombre, EMail, Telefono, Descripcion FROM srv.Incidencias";

    @BeforeClass
    public static void Servicio() throws Exception {
        ArrancarServidor();
    }

    //El menu lateral abierto, con sus entradas
    static View Cajon(OVirtual_Menu menu) {
        ((DrawerLayout) menu.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        Esperar();
        return menu.findViewById(R.id.ListaMenu);
    }

    GoogleMap mapa;

    static String Oficina(String campo) throws Exception {
        return (String) Servidor.Leer("SELECT " + campo + " FROM OficinasVirtuales").get(0).get(campo);
    }

    //Del menu al paso de los datos (con el GPS en 43.4635, -5.0590): foto de la galeria, lugar (con una pulsacion
    //larga en el mapa) y tipo
    OVirtual_Incidencias HastaLosDatos(String tipo) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(43.4635);
        aqui.setLongitude(-5.0590);
        aqui.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(aqui);
        Pulsar(Cajon(Menu()), Oficina("NombreIncidencias"));
        OVirtual_Incidencias foto = Abrir(OVirtual_Incidencias.class);
        foto.findViewById(R.id.Bt_Existente).performClick();
        ShadowActivity.IntentForResult galeria = shadowOf(foto).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, galeria.intent.getAction());
        Uri imagen = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(imagen, app.getResources().openRawResource(R.mipmap.icon_1));
        ImageView imagenFoto = foto.findViewById(R.id.Img_FotoIncidencia);
        Drawable vacia = imagenFoto.getDrawable();
        shadowOf(foto).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(imagen));
        assertNotSame(vacia, imagenFoto.getDrawable());
        Siguiente(foto);

        OVirtual_Incidencias lugar = Abrir(OVirtual_Incidencias.class);
        SupportMapFragment fragmento = (SupportMapFragment) lugar.getSupportFragmentManager().findFragmentById(R.id.map);
        fragmento.getMapAsync(m -> mapa = m);
        Esperar();
        List<Marker> marcas = mapa.getMarcadores();
        assertEquals(1, marcas.size());
        assertEquals(app.getString(R.string.UbiActual), marcas.get(0).getTitle());
        assertEquals(new LatLng(43.4635, -5.0590), marcas.get(0).getPosition());
        //pulsacion larga arriba a la izquierda del mapa
        View vista = fragmento.getView();
        long t = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 40, 40, 0));
        Esperar();
        lugar.findViewById(R.id.Bt_Siguiente).performClick();

        RecyclerView tipos = Abrir(OVirtual_Incidencias.class).findViewById(R.id.ListaOpciones);
        assertEquals("Limpieza\nAlumbrado\nMobiliario urbano\n", Textos(tipos));
        for (int i = 0; i < tipos.getChildCount(); i++) {
            ImageView icono = tipos.getChildAt(i).findViewById(R.id.imageViewDrawerItemIcon);
            for (int n = 0; n < 20 && icono.getDrawable() == null; n++)
                Esperar();
            assertNotNull("sin imagen el tipo " + i, icono.getDrawable());
        }
        Pulsar(tipos, tipo);
        return Abrir(OVirtual_Incidencias.class);
    }

    //"Siguiente" en los pasos que trabajan en un hilo (foto, envio): espera a que la app abra la pantalla siguiente
    void Siguiente(Activity paso) {
        Lanzadas();
        paso.findViewById(R.id.Bt_Siguiente).performClick();
        for (int i = 0; i < 30 && shadowOf(app).peekNextStartedActivity() == null; i++)
            Esperar();
    }

    static void Escribir(Activity pantalla, int campo, String texto) {
        ((EditText) pantalla.findViewById(campo)).setText(texto);
    }

    @Test
    public void UnaIncidenciaEnCuatroPasosLlegaAlServidor() throws Exception {
        int antes = Servidor.Leer(INCIDENCIAS).size();

        OVirtual_Incidencias datos = HastaLosDatos("Alumbrado");
        LatLng lugar = mapa.getMarcadores().get(0).getPosition();
        assertEquals(1, mapa.getMarcadores().size());
        assertTrue(lugar.latitude > 43.4635 && lugar.longitude < -5.0590); // arriba a la izquierda de la posicion
        Escribir(datos, R.id.Ed_Nombre, "Luis Pérez");
        Escribir(datos, R.id.Ed_Mail, "luis@correo.example");
        Escribir(datos, R.id.Ed_Telefono, "600111222");
        Escribir(datos, R.id.Ed_Descripcion, "Farola apagada");
        Siguiente(datos);
        assertEquals(Oficina("MensajeIncidencia"), ShadowToast.getTextOfLatestToast());
        Abrir(OVirtual_Menu.class);

        List<Map<String, Object>> guardadas = Servidor.Leer(INCIDENCIAS);
        assertEquals(antes + 1, guardadas.size());
        Map<String, Object> inc = guardadas.get(guardadas.size() - 1);
        assertEquals(2, inc.get("Id_TipoInci"));
        assertEquals(lugar.latitude, (Double) inc.get("lat"), 1e-9);
        assertEquals(lugar.longitude, (Double) inc.get("lon"), 1e-9);
        assertFalse(((String) inc.get("Imagen")).isEmpty());
        assertEquals("Luis Pérez|luis@correo.example|600111222|Farola apagada",
                inc.get("Nombre") + "|" + inc.get("EMail") + "|" + inc.get("Telefono") + "|" + inc.get("Descripcion"));
    }

    @Test
    public void SinNombreYLuegoSinDescripcionNoSeEnvia() throws Exception {
        int antes = Servidor.Leer(INCIDENCIAS).size();
        OVirtual_Incidencias datos = HastaLosDatos("Limpieza");
        datos.findViewById(R.id.Bt_Siguiente).performClick();
        assertEquals(app.getString(R.string.NombreNoValido), ShadowToast.getTextOfLatestToast());
        Escribir(datos, R.id.Ed_Nombre, "Luis Pérez");
        datos.findViewById(R.id.Bt_Siguiente).performClick();
        assertEquals(app.getString(R.string.DescripcionNoValida), ShadowToast.getTextOfLatestToast());
        Esperar();
        assertEquals(antes, Servidor.Leer(INCIDENCIAS).size());
        assertFalse(Lanzadas().contains(OVirtual_Menu.class.getName()));
    }

    //La camara se abre solo si se dan el almacenamiento y la camara que pide "Hacer foto"
    @Test
    public void SinPermisoDeCamaraNoSeAbreLaCamara() throws Exception {
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new ActivityInfo();
        camara.activityInfo.packageName = "camara.example";
        camara.activityInfo.name = "camara.example.Camara";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
        Pulsar(Cajon(Menu()), Oficina("NombreIncidencias"));
        OVirtual_Incidencias foto = Abrir(OVirtual_Incidencias.class);
        foto.findViewById(R.id.Bt_HacerFoto).performClick();
        ShadowActivity.PermissionsRequest pedido = shadowOf(foto).getLastRequestedPermission();
        Lanzadas();
        int si = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
        foto.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{si, si, no});
        assertEquals("[]", Lanzadas().toString());
        foto.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{si, si, si});
        assertEquals("[" + MediaStore.ACTION_IMAGE_CAPTURE + " null]", Lanzadas().toString());
    }

    //Sin foto elegida, "Siguiente" lleva al lugar con la imagen de la pantalla
    @Test
    public void SinFotoSiguienteLlevaAlLugar() throws Exception {
        Pulsar(Cajon(Menu()), Oficina("NombreIncidencias"));
        Siguiente(Abrir(OVirtual_Incidencias.class));
        assertEquals("[" + OVirtual_Incidencias.class.getName() + "]", Lanzadas().toString());
    }

    //Lo que la app acaba de lanzar (pantallas, escaner, peticiones de permiso), vaciando la cola
    List<String> Lanzadas() {
        List<String> lanzadas = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity())
            lanzadas.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString());
        return lanzadas;
    }

    //El escaner de zxing, si es lo ultimo que la app lanzo (la cola da primero lo mas reciente)
    Intent Escaner() {
        Intent escaner = shadowOf(app).getNextStartedActivity();
        Lanzadas();
        assertNotNull("no se abrio el escaner", escaner);
        assertEquals(Intents.Scan.ACTION, escaner.getAction());
        assertEquals(CaptureActivity.class.getName(), escaner.getComponent().getClassName());
        return escaner;
    }

    @Test
    public void ElLectorQRPideLaCamaraYAbreElEscaner() {
        OVirtual_Menu menu = Menu();
        Lanzadas();
        Pulsar(Cajon(menu), app.getString(R.string.LectorQR));
        assertFalse(Lanzadas().contains(CaptureActivity.class.getName()));
        ShadowActivity.PermissionsRequest pedido = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, pedido.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        menu.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Escaner();
        //con el permiso dado, el boton QR del submenu abre el escaner directamente
        menu.findViewById(R.id.Bt_SubMenu_Opc2).performClick();
        Escaner();
    }

    //Lee un codigo con el escaner lanzado desde el submenu
    void Leer(OVirtual_Menu menu, String codigo) {
        menu.findViewById(R.id.Bt_SubMenu_Opc2).performClick();
        shadowOf(menu).receiveResult(Escaner(), Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, codigo));
        Esperar();
    }

    @Test
    public void ElCodigoLeidoAbreSuPoiSuWebOAvisaQueNoExiste() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        OVirtual_Menu menu = Menu();
        Leer(menu, "204");
        assertTrue(Textos(Abrir(OVirtual_MasInfo.class).getWindow().getDecorView()).contains("Old town"));

        Leer(menu, "http://127.0.0.1:18089/web/elpuerto.html");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1:18089/web/elpuerto.html", web.getDataString());

        Leer(menu, "9999");
        assertEquals("[]", Lanzadas().toString());
        assertTrue(Textos(menu.getWindow().getDecorView()).contains(app.getString(R.string.PuntoNoEcontrado)));
    }
}
