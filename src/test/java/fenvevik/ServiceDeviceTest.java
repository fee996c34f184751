package fenvevik;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.ovtbase.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Document;

import fenvevik.ControlClasesGenerales.*;
import servidorovt.ServidorOvt;

//La app habla con el servicio sustituto a traves de los metodos de ServiceDevice, como un visitante
@RunWith(RobolectricTestRunner.class)
public class ServiceDeviceTest {

    static final int OFICINA = 100;
    static ServidorOvt Servidor;
    EntornoOvt Entorno;

    @BeforeClass
    public static void Arrancar() throws Exception {
        Servidor = ServidorOvt.arrancar(ServidorOvt.PUERTO);
    }

    @AfterClass
    public static void Parar() {
        Servidor.parar();
    }

    @Before
    public void CrearEntorno() {
        Context ctx = RuntimeEnvironment.getApplication();
        Entorno = new EntornoOvt(ctx, ctx.getDatabasePath("x").getParent() + "/", "ovt.db", ctx.getString(R.string.NombreOficina), "ovt.map");
        EntornoOvt.UserContected = null;
        assertTrue(Entorno.InicializacionConexionServidor());
    }

    String Login(String usuario, String pass) {
        String token = Entorno.ServicioOvt().LoginUsuario(usuario, pass);
        EntornoOvt.UserContected = Entorno.ServicioOvt().GetInfoUsuario(token);
        return token;
    }

    @Test
    public void LoginDaTokenYUsuario() {
        assertEquals("-1", Entorno.ServicioOvt().LoginUsuario("ana@villamar.example", "mala"));
        String token = Login("ana@villamar.example", "ana1234");
        assertEquals("Ana", EntornoOvt.UserContected.Nombre);
        assertEquals(token, EntornoOvt.UserContected.Token);
        assertEquals(EntornoOvt.UserContected.Id_Usuario, Entorno.ServicioOvt().GetIdUsuarioApp(token));
    }

    @Test
    public void LeeLaOficina() {
        assertEquals("Villamar Turismo", Entorno.ServicioOvt().GetOficinaVirtual(OFICINA).NombreOficina);
        assertEquals(1, Entorno.ServicioOvt().GetVersionOficina(OFICINA).NumVersion);
        assertEquals(2, Entorno.ServicioOvt().GetIdiomas(OFICINA).size());
        assertEquals("Costa", Entorno.ServicioOvt().GetRegionesOficina(OFICINA).get(1).NombreRegion);
        Area comer = Entorno.ServicioOvt().GetAreas(OFICINA, "en", 1).get(0);
        assertEquals("WHERE TO EAT", comer.Cod_Area);
        assertEquals("Cider houses", comer.SubAreas.get(1).Descripcion);
        assertEquals(12, Entorno.ServicioOvt().GetSubAreas(OFICINA, 14).size());
        assertEquals("1234", Entorno.ServicioOvt().GetPromociones(OFICINA).get(0).PinCupon);
    }

    @Test
    public void BuscaPois() {
        List<POIsResumido> pois = Entorno.ServicioOvt().BuscarPOIsResumido(OFICINA, 0, "Ribera", 0, 0, 43.4632, -5.0598, 0, 2, "en", 0, "");
        assertEquals(1, pois.size());
        assertEquals(0.18, pois.get(0).Distance, 0.01);
        POIs poi = Entorno.ServicioOvt().GetPOI(OFICINA, pois.get(0).Id_Poi);
        assertEquals(43.4621, poi.Lat, 1e-6);
        assertEquals(3, Entorno.ServicioOvt().BuscarPOIsResumido(OFICINA, 11, "", 0, 0, 0, 0, 0, 1, "en", 0, "").size());
        assertEquals(2, Entorno.ServicioOvt().BuscarPOIs(OFICINA, 12, "", 0, 0, 0, 0, 204, 1, "en").size());
        assertEquals(4, Entorno.ServicioOvt().GetAccionesPOI(OFICINA, 201, 0, "en").size());
        assertEquals(2, Entorno.ServicioOvt().GetImagenesExtras(OFICINA, 201).size());
        assertEquals("Old town", Entorno.ServicioOvt().GetItemsBusqueda("", OFICINA, "Old", "en", 0).get(0).Title);
    }

    @Test
    public void GuardaYLeeFavorito() {
        Login("ana@villamar.example", "ana1234");
        int usuario = EntornoOvt.UserContected.Id_Usuario;
        assertEquals(0, Entorno.ServicioOvt().AccionFavorito(Entorno.TokenConexion, OFICINA, 204, usuario, 2));
        assertEquals(1, Entorno.ServicioOvt().AccionFavorito(Entorno.TokenConexion, OFICINA, 204, usuario, 1));
        assertEquals(1, Entorno.ServicioOvt().AccionFavorito(Entorno.TokenConexion, OFICINA, 204, usuario, 2));
        assertEquals("Old town", Entorno.ServicioOvt().GetFavoritos(OFICINA).get(0).Title);
        assertEquals(1, Entorno.ServicioOvt().AccionFavorito(Entorno.TokenConexion, OFICINA, 204, usuario, 0));
        assertEquals(0, Entorno.ServicioOvt().GetFavoritos(OFICINA).size());
    }

    @Test
    public void MeGustaPorDispositivo() {
        //Robolectric no trae ANDROID_ID, del que sale el identificador del dispositivo
        Settings.Secure.putString(Entorno.Contexto.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        String mac = Entorno.GetPuestoMac();
        assertEquals(1, Entorno.ServicioOvt().GrabarMeGusta(Entorno.TokenConexion, OFICINA, 207, mac, 1));
        assertEquals(2, Entorno.ServicioOvt().GrabarMeGusta(Entorno.TokenConexion, OFICINA, 207, "otro-dispositivo", 1));
        MeGustaPoi like = Entorno.ServicioOvt().GetMeGusta(Entorno.TokenConexion, OFICINA, 207, mac);
        assertEquals(1, like.Gusta);
        assertEquals(2, like.Total);
        assertEquals(1, Entorno.ServicioOvt().GrabarMeGusta(Entorno.TokenConexion, OFICINA, 207, mac, 0));
    }

    @Test
    public void CreaUsuarioNuevo() {
        Usuarios nuevo = new Usuarios();
        nuevo.Nombre = "Luis";
        nuevo.Apellido = "Pérez";
        nuevo.Usuario = nuevo.EMail = "luis@correo.example";
        nuevo.Pass = "clave&1";
        int id = Entorno.ServicioOvt().GrabarUsuarioApp(Entorno.TokenConexion, nuevo);
        assertTrue(id > 0);
        assertEquals(0, Entorno.ServicioOvt().GrabarUsuarioApp(Entorno.TokenConexion, nuevo));
        Login("luis@correo.example", "clave&1");
        assertEquals(id, EntornoOvt.UserContected.Id_Usuario);
        assertEquals("Pérez", Entorno.ServicioOvt().GetUsuario(Entorno.TokenConexion, id).Apellido);
    }

    @Test
    public void EnviaIncidencia() {
        List<TipoIncidencia> tipos = Entorno.ServicioOvt().GetTiposIncidencias(OFICINA);
        assertEquals("Alumbrado", tipos.get(1).Tipo);
        Incidencia inc = new Incidencia();
        inc.Id_Oficina = OFICINA;
        inc.Id_TipoInci = tipos.get(1).Id_TipoInci;
        inc.lat = 43.4639;
        inc.lon = -5.0587;
        inc.byteimagen = "iVBORw0KGgo=";
        inc.Nombre = "Ana";
        inc.EMail = "ana@villamar.example";
        inc.Descripcion = "Farola apagada en la plaza";
        CResultado res = Entorno.ServicioOvt().GrabarIncidencia(inc);
        assertNotNull(res);
        assertTrue(res.Resultado > 0);
    }

    //Ignorar el certificado del servicio no cambia las conexiones seguras del resto de la app
    @Test
    public void IgnorarCertificadoNoCambiaLasConexionesSegurasDeLaApp() {
        SSLSocketFactory fabrica = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostnameVerifier verificador = HttpsURLConnection.getDefaultHostnameVerifier();
        ControlServicios.Servicios servicio = Entorno.Servicio.GetServicio();
        servicio.SSL = servicio.IgnorarCertificado = true;
        Entorno.ServicioOvt().LoginUsuario("ana@villamar.example", "ana1234");
        assertSame(fabrica, HttpsURLConnection.getDefaultSSLSocketFactory());
        assertSame(verificador, HttpsURLConnection.getDefaultHostnameVerifier());
    }

    @Test
    public void LaPeticionEscapaLosValores() {
        Usuarios nuevo = new Usuarios();
        nuevo.Pass = "clave&1<2";
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("TextoBusqueda", "Sidra & queso");
        params.put("Usuario", nuevo);
        ServiceDevice servicio = Entorno.ServicioOvt();
        Document doc = servicio.GetDocumento(servicio.GetRequestXml("GrabarUsuarioApp", params));
        assertEquals("Sidra & queso", doc.getElementsByTagName("TextoBusqueda").item(0).getTextContent());
        assertEquals("clave&1<2", doc.getElementsByTagName("a:Pass").item(0).getTextContent());
    }

    @Test
    public void LeeUnaListaEnUnArray() {
        String xml = "<r><GetIdiomasResult><Idiomas><Idioma>es</Idioma></Idiomas><Idiomas><Idioma>en</Idioma></Idiomas></GetIdiomasResult></r>";
        Idiomas[] idiomas = (Idiomas[]) Entorno.ServicioOvt().GetResponseHttp("GetIdiomas", new Idiomas[0], xml);
        assertEquals("en", idiomas[1].Idioma);
    }

    public static class ConEtiquetas {
        public String[] Etiquetas;
    }

    @Test
    public void LeeUnCampoArray() {
        String xml = "<r><XResult><Etiquetas><string>playa</string><string>sidra</string></Etiquetas></XResult></r>";
        ConEtiquetas leido = (ConEtiquetas) Entorno.ServicioOvt().GetResponseHttp("X", new ConEtiquetas(), xml);
        assertArrayEquals(new String[] {"playa", "sidra"}, leido.Etiquetas);
    }

    //Dos servicios a la vez: cada uno llama a su direccion
    @Test
    public void CadaServicioLlamaASuDireccion() {
        ControlServicios.Servicios otro = new ControlServicios.Servicios();
        otro.IP = "127.0.0.1";
        otro.Puerto = ServidorOvt.PUERTO + 1;
        ServiceDevice oficina = Entorno.ServicioOvt();
        oficina.GetURLConexionServicio();
        new ServiceDevice(Entorno, otro, null).GetURLConexionServicio();
        assertNotNull(oficina.doInBackground("PruebaConexion", oficina.GetRequestXml("PruebaConexion", null)));
    }

    @Test
    public void IncidenciaSinRespuestaNoSeDaPorGrabada() {
        Entorno.Servicio.GetServicio().Puerto = ServidorOvt.PUERTO + 1;
        assertNull(Entorno.ServicioOvt().GrabarIncidencia(new Incidencia()));
    }
}
