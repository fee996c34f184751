package com.ovtbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import elrito.OVirtual_PreCargaBase;
import fenvevik.EntornoOvt;
import servidorovt.ServidorOvt;

//Base de las pruebas de la app: un dispositivo nuevo, el servicio sustituto en marcha (o no) y la app arrancada
//desde su lanzador, siguiendo sus propios intents
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    protected static ServidorOvt Servidor;
    protected Application app;
    private final List<ActivityController<?>> Abiertas = new ArrayList<>();

    @Before
    public void DispositivoNuevo() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        //Los servidores de Facebook no estan aqui: su SDK no lanza sus peticiones en segundo plano
        FacebookSdk.setExecutor(tarea -> { });
        //La app guarda su estado en estaticos: cada prueba empieza como un arranque en frio
        EntornoOvt.UserContected = null;
        EntornoOvt.oficina = null;
        EntornoOvt.AreasApp = null;
        EntornoOvt.IdiomasApp = null;
        EntornoOvt.RegionesApp = null;
        EntornoOvt.POIsAreaAgenda = null;
        EntornoOvt.POISLASTREQUEST = null;
        EntornoOvt.PromocionesApp = null;
        EntornoOvt.TiposIncidenciasApp = null;
    }

    protected static void ArrancarServidor() throws Exception {
        Servidor = ServidorOvt.arrancar(ServidorOvt.PUERTO);
    }

    //Al acabar, la app pasa a segundo plano: sus pantallas se pausan (el mapa para su temporizador de posicion y
    //el GPS), como en un dispositivo; si no, siguen vivas en las pruebas siguientes
    @After
    public void SegundoPlano() {
        for (ActivityController<?> pantalla : Abiertas)
            try {
                pantalla.pause();
            } catch (RuntimeException e) {
            }
    }

    @AfterClass
    public static void PararServidor() {
        if (Servidor != null)
            Servidor.parar();
        Servidor = null;
    }

    protected EntornoOvt Entorno() {
        return OVirtual_PreCargaBase.Entorno;
    }

    //Lanza la app como lo hace el sistema y abre la pantalla a la que lleva (el menu principal)
    protected OVirtual_Menu ArrancarApp() {
        return ArrancarApp(new Intent(app, OVirtual_Inicio.class));
    }

    protected OVirtual_Menu ArrancarApp(Intent lanzador) {
        Robolectric.buildActivity(OVirtual_Inicio.class, lanzador).setup();
        return Abrir(OVirtual_Menu.class);
    }

    //Abre la actividad que la app acaba de pedir, comprobando que es la esperada
    protected <T extends Activity> T Abrir(Class<T> clase) {
        Esperar();
        Intent siguiente = shadowOf(app).getNextStartedActivity();
        assertNotNull("la app no abrio ninguna pantalla", siguiente);
        assertEquals(clase.getName(), siguiente.getComponent().getClassName());
        ActivityController<T> pantalla = Robolectric.buildActivity(clase, siguiente).setup();
        Abiertas.add(pantalla);
        T actividad = pantalla.get();
        Esperar();
        return actividad;
    }

    //Arranca la app, elige la region Villamar en el dialogo del menu y devuelve el menu
    protected OVirtual_Menu Menu() {
        OVirtual_Menu menu = ArrancarApp();
        Pulsar(ShadowDialog.getLatestDialog().findViewById(R.id.ListaRegiones), "Villamar");
        return menu;
    }

    //Abre un area del menu; las areas generales (POIs de la region 0) se abren sin elegir region
    protected OVirtual_Opcion AbrirArea(OVirtual_Menu menu, String area) {
        Pulsar(menu.findViewById(R.id.ListaOpcionesAreas), area);
        OVirtual_Opcion opcion = Abrir(OVirtual_Opcion.class);
        EsperarCarga();
        return opcion;
    }

    //La lista se carga en un hilo con el dialogo de espera abierto
    protected static void EsperarCarga() {
        Dialog espera = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 30 && espera != null && espera.isShowing(); i++)
            Esperar();
    }

    //Entra con una cuenta desde el boton "Entra o registrate" del menu y vuelve al menu
    protected void Entrar(OVirtual_Menu menu, String usuario, String pass) {
        menu.findViewById(R.id.Bt_Login).performClick();
        OVirtual_Login login = Abrir(OVirtual_Login.class);
        ((EditText) login.findViewById(R.id.Ed_LoginName)).setText(usuario);
        ((EditText) login.findViewById(R.id.Ed_LoginPass)).setText(pass);
        login.findViewById(R.id.Bt_Continuar).performClick();
        Esperar();
        assertTrue("no entro con " + usuario, login.isFinishing());
        Volver(menu);
    }

    //La pantalla vuelve al frente al cerrarse la que se abrio encima
    protected static void Volver(Activity actividad) {
        Instrumentation instrumentacion = InstrumentationRegistry.getInstrumentation();
        instrumentacion.callActivityOnPause(actividad);
        instrumentacion.callActivityOnResume(actividad);
        Esperar();
    }

    //Pulsa la fila de una lista (p. ej. el menu lateral ListaMenu) que ensena el texto dado
    static void Pulsar(View lista, String texto) {
        Textos(lista);
        for (int i = 0; i < ((ViewGroup) lista).getChildCount(); i++) {
            View fila = ((ViewGroup) lista).getChildAt(i);
            if (Textos(fila).contains(texto)) {
                fila.performClick();
                Esperar();
                return;
            }
        }
        fail("ninguna fila ensena " + texto);
    }

    //Si la vista ensena el texto, esperando (acotado) a lo que la app carga en otro hilo
    protected static boolean Ensena(View vista, String texto) {
        for (int i = 0; i < 20 && !Textos(vista).contains(texto); i++)
            Esperar();
        return Textos(vista).contains(texto);
    }

    //Lo que la pantalla ensena: los textos visibles, en orden, con las filas de sus listas
    protected static String Textos(View vista) {
        StringBuilder sb = new StringBuilder();
        if (vista.getVisibility() == View.GONE)
            return "";
        if (vista instanceof RecyclerView) {
            vista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            vista.layout(0, 0, 1080, 20000);
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
            sb.append(((TextView) vista).getText()).append('\n');
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                sb.append(Textos(((ViewGroup) vista).getChildAt(i)));
        return sb.toString();
    }

    //Deja terminar los hilos de la app (imagenes, servicio) y lo que estos devuelven al hilo principal
    protected static void Esperar() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
