package com.ovtbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Profile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fenvevik.EntornoOvt;

//Cuentas (OVirtual_LoginBase): crear cuenta, entrar, recordar contrasena, Facebook, cerrar sesion y codigo de
//cliente, desde el boton "Entra o registrate" y el menu lateral, contra el servicio sustituto
public class CuentasTest extends PruebaApp {

    @Before
    public void Servidor() throws Exception {
        ArrancarServidor();
    }

    private OVirtual_Login AbrirLogin(OVirtual_Menu menu) {
        menu.findViewById(R.id.Bt_Login).performClick();
        return Abrir(OVirtual_Login.class);
    }

    //Abre el dialogo que pide el boton y lo devuelve
    private static Dialog Dialogo(OVirtual_Login login, int boton) {
        login.findViewById(boton).performClick();
        Esperar();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        return dialogo;
    }

    private static void Escribir(Dialog dialogo, String nombre, String apellidos, String email, String pass) {
        ((EditText) dialogo.findViewById(R.id.Ed_Nombre)).setText(nombre);
        ((EditText) dialogo.findViewById(R.id.Ed_Apellidos)).setText(apellidos);
        ((EditText) dialogo.findViewById(R.id.Ed_Email)).setText(email);
        ((EditText) dialogo.findViewById(R.id.Ed_Pass)).setText(pass);
    }

    //Pulsa el boton y devuelve lo que ensena entonces la ventana (el aviso incluido)
    private static String Pulsar(Dialog dialogo, int boton) {
        dialogo.findViewById(boton).performClick();
        Esperar();
        return Textos(dialogo.getWindow().getDecorView());
    }

    private String Nombre(OVirtual_Menu menu) {
        return ((TextView) menu.findViewById(R.id.username)).getText().toString();
    }

    @Test
    public void CreaUnaCuentaNueva() throws Exception {
        Dialog dialogo = Dialogo(AbrirLogin(ArrancarApp()), R.id.Bt_CrearCuenta);
        Escribir(dialogo, "Marta", "Ruiz", "marta@correo.example", "marta99");
        ((CheckBox) dialogo.findViewById(R.id.ChkAceptoCondiciones)).setChecked(true);
        Pulsar(dialogo, R.id.Bt_Finalizar);
        assertFalse(dialogo.isShowing());
        assertEquals(1, Servidor.Leer("SELECT 1 FROM Usuarios WHERE EMail = ? AND Pass = ? AND Nombre = ?",
                "marta@correo.example", "marta99", "Marta").size());
    }

    @Test
    public void CrearCuentaRechazaCondicionesSinAceptarCampoVacioYEmailUsado() throws Exception {
        Dialog dialogo = Dialogo(AbrirLogin(ArrancarApp()), R.id.Bt_CrearCuenta);
        Escribir(dialogo, "Ana", "García", "ana@villamar.example", "otra");
        assertTrue(Pulsar(dialogo, R.id.Bt_Finalizar).contains(app.getString(R.string.ErrorAceptacionCondicionUso)));
        ((CheckBox) dialogo.findViewById(R.id.ChkAceptoCondiciones)).setChecked(true);
        ((EditText) dialogo.findViewById(R.id.Ed_Apellidos)).setText("");
        assertTrue(Pulsar(dialogo, R.id.Bt_Finalizar).contains(app.getString(R.string.RelleneTodosLosDatos)));
        ((EditText) dialogo.findViewById(R.id.Ed_Apellidos)).setText("García");
        assertTrue(Pulsar(dialogo, R.id.Bt_Finalizar).contains(app.getString(R.string.EmailYaResgitrado)));
        assertTrue(dialogo.isShowing());
        assertEquals(1, Servidor.Leer("SELECT 1 FROM Usuarios WHERE EMail = 'ana@villamar.example'").size());
    }

    @Test
    public void EntraYElMenuEnsenaSuNombreYSusEntradas() throws Exception {
        OVirtual_Menu menu = ArrancarApp();
        Entrar(menu, "ana@villamar.example", "ana1234");
        assertEquals("Ana García", Nombre(menu));
        String lateral = Textos(menu.findViewById(R.id.ListaMenu));
        for (int entrada : new int[] {R.string.MisFavoritos, R.string.MisArchivos, R.string.ActivacionCliente})
            assertTrue(lateral.contains(app.getString(entrada)));
        assertFalse(Entorno().GetUsuarioToken().isEmpty());
    }

    @Test
    public void EntrarRechazaContrasenaMalaYCampoVacio() throws Exception {
        OVirtual_Login login = AbrirLogin(ArrancarApp());
        EditText nombre = login.findViewById(R.id.Ed_LoginName), pass = login.findViewById(R.id.Ed_LoginPass);
        nombre.setText("ana@villamar.example");
        pass.setText("mala");
        login.findViewById(R.id.Bt_Continuar).performClick();
        Esperar();
        assertFalse(login.isFinishing());
        assertNull(EntornoOvt.UserContected);
        //Con la contrasena vacia pregunta al servidor, que lo rechaza, y la app pide rellenar los dos campos
        int llamadas = Servidor.Llamadas("LoginUsuario");
        pass.setText("");
        login.findViewById(R.id.Bt_Continuar).performClick();
        Esperar();
        assertEquals(llamadas + 1, Servidor.Llamadas("LoginUsuario"));
        assertTrue(Textos(login.getWindow().getDecorView()).contains(app.getString(R.string.RelleneUserPass)));
        assertNull(EntornoOvt.UserContected);
        //Con los dos vacios avisa sin preguntar al servidor
        nombre.setText("");
        login.findViewById(R.id.Bt_Continuar).performClick();
        Esperar();
        assertEquals(llamadas + 1, Servidor.Llamadas("LoginUsuario"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void RecordarContrasenaPideEmailYLlegaAlServidor() throws Exception {
        Dialog dialogo = Dialogo(AbrirLogin(ArrancarApp()), R.id.lbOlvidadaPass);
        assertTrue(Pulsar(dialogo, R.id.Bt_Finalizar).contains(app.getString(R.string.MailNotValid)));
        assertTrue(dialogo.isShowing());
        ((EditText) dialogo.findViewById(R.id.Ed_Email)).setText("ana@villamar.example");
        Pulsar(dialogo, R.id.Bt_Finalizar);
        assertFalse(dialogo.isShowing());
        for (int i = 0; i < 50 && Servidor.Leer("SELECT 1 FROM RecordatoriosPass").isEmpty(); i++)
            Esperar();
        assertEquals(1, Servidor.Leer("SELECT 1 FROM RecordatoriosPass WHERE EMail = 'ana@villamar.example' AND Existe = 1").size());
    }

    //Quita el perfil de Facebook y espera a que acaben las entradas con el servicio que este lanzo (en su hilo)
    private static void SinPerfil() {
        Profile.setCurrentProfile(null);
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(h -> h.getName().equals("PerfilFacebook")); i++)
            Esperar();
    }

    @Test
    public void FacebookRegistraYEntraASuUsuario() throws Exception {
        OVirtual_Login login = AbrirLogin(ArrancarApp());
        try {
            //El SDK de Facebook entrega el perfil al terminar su inicio de sesion
            Profile.setCurrentProfile(new Profile("1000123", "Lucía", null, "Pérez", "Lucía Pérez", Uri.parse("http://127.0.0.1:18089/web/lucia.html")));
            for (int i = 0; i < 50 && !login.isFinishing(); i++)
                Esperar();
            assertTrue(login.isFinishing());
            assertEquals("Lucía", EntornoOvt.UserContected.Nombre);
            assertEquals(1, Servidor.Leer("SELECT 1 FROM Usuarios u JOIN Tokens t ON t.Id_Usuario = u.Id_Usuario"
                    + " WHERE u.EMail = '1000123@facebook.com' AND t.Token = ?", Entorno().GetUsuarioToken()).size());
        } finally {
            SinPerfil();
        }
    }

    @Test
    public void CerrarSesionVuelveAlSaludo() throws Exception {
        OVirtual_Menu menu = ArrancarApp();
        Entrar(menu, "ana@villamar.example", "ana1234");
        menu.findViewById(R.id.ZonaInferior).performClick();
        Esperar();
        assertEquals("Bienvenido a Villamar Turismo", Nombre(menu));
        assertFalse(Textos(menu.findViewById(R.id.ListaMenu)).contains(app.getString(R.string.MisArchivos)));
        assertTrue(Entorno().GetUsuarioToken().isEmpty());
    }

    @Test
    public void GuardaElCodigoDeCliente() throws Exception {
        OVirtual_Menu menu = ArrancarApp();
        Entrar(menu, "ana@villamar.example", "ana1234");
        Pulsar(menu.findViewById(R.id.ListaMenu), app.getString(R.string.ActivacionCliente));
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.Ed_CodigoCliente)).setText("VILLA-002");
        Pulsar(dialogo, R.id.Bt_Finalizar);
        assertFalse(dialogo.isShowing());
        assertEquals(1, Servidor.Leer("SELECT 1 FROM CodigosCliente WHERE Codigo = 'VILLA-002' AND Id_Usuario = 2").size());
    }

    //Con el servicio lento, el perfil de Facebook no bloquea la pantalla: entra en otro hilo y despues la cierra
    @Test
    public void FacebookEntraSinBloquearLaPantalla() throws Exception {
        OVirtual_Login login = AbrirLogin(ArrancarApp());
        CountDownLatch ocupado = new CountDownLatch(1), libre = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (Servidor) {
                ocupado.countDown();
                try {
                    libre.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        }).start();
        try {
            ocupado.await();
            long inicio = System.currentTimeMillis();
            Profile.setCurrentProfile(new Profile("1000456", "Pablo", null, "Díaz", "Pablo Díaz", null));
            ShadowLooper.idleMainLooper();
            long bloqueada = System.currentTimeMillis() - inicio;
            libre.countDown();
            assertTrue("pantalla bloqueada " + bloqueada + " ms", bloqueada < 3000);
            for (int i = 0; i < 50 && !login.isFinishing(); i++)
                Esperar();
            assertTrue(login.isFinishing());
            assertEquals("Pablo", EntornoOvt.UserContected.Nombre);
        } finally {
            libre.countDown();
            SinPerfil();
        }
    }
}
