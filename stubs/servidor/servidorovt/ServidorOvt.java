/*
 * SUSTITUTO del servicio web SOAP de la oficina virtual (POST /WebServiceOVT.asmx, espacio http://tempuri.org/),
 * el que llama fenvevik.ServiceDevice. Responde cada metodo con <MetodoResult> en el XML que lee
 * ServiceDeviceApp.GetResponseHttp (sin espacios entre elementos, campos con el nombre publico de
 * ControlClasesGenerales, fechas yyyy-MM-dd'T'HH:mm:ss). Escucha solo en 127.0.0.1.
 * Almacen real en SQLite (sqlite-jdbc): la oficina se carga de src/main/sql/oficina.sql (la misma fuente que la
 * BD de la app, esquema main) y lo que solo guarda un servidor va en el esquema srv (TABLAS_SERVIDOR).
 * Ademas: GET /bdversiones/bdnew/<fichero> = BD de la oficina (esquema main) para la actualizacion offline,
 * GET /imagenes/<x> = PNG de un solo color, GET /audio/<x> = el audio en blanco de la app, GET /web/<x> = pagina sencilla.
 * Uso: ServidorOvt.arrancar(puerto) devuelve el servidor, parar() lo cierra; AnadirPoi(...) cambia la oficina.
 * main [puerto] arranca (18089 por defecto) y espera; main --bd <fichero> genera la BD de la app (ovt.db).
 */
package servidorovt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.sqlite.SQLiteConfig;

public class ServidorOvt {

    public static final int PUERTO = 18089;
    static final String FICHERO_SQL = System.getProperty("ovt.sql", "src/main/sql/oficina.sql");
    static final List<String> SIN_TOKEN = Arrays.asList("PruebaConexion", "LoginUsuario", "RecordarPassUsuario", "GetInfoUsuario");

    //Lo que solo guarda el servidor (la cuenta de servicio es la de res/values/ajustes.xml)
    static final String TABLAS_SERVIDOR = ""
            + "CREATE TABLE srv.Usuarios (Id_Usuario INTEGER PRIMARY KEY, Nombre TEXT, Apellido TEXT, Usuario TEXT, EMail TEXT, Pass TEXT, UrlImagen TEXT);\n"
            + "INSERT INTO srv.Usuarios VALUES (1, 'Servicio', 'App', 'app_villamar', 'app@villamar.example', 'ovt-2024', ''),"
            + " (2, 'Ana', 'García', 'ana@villamar.example', 'ana@villamar.example', 'ana1234', 'http://127.0.0.1:18089/imagenes/usuario2.png');\n"
            + "CREATE TABLE srv.Tokens (Token TEXT PRIMARY KEY, Id_Usuario INTEGER, Fecha TEXT);\n"
            + "CREATE TABLE srv.Favoritos (Id_Usuario INTEGER, Id_Oficina INTEGER, Id_Poi INTEGER, PRIMARY KEY (Id_Usuario, Id_Poi));\n"
            + "CREATE TABLE srv.MeGusta (Id_Oficina INTEGER, Id_Poi INTEGER, MacDispositivo TEXT, PRIMARY KEY (Id_Poi, MacDispositivo));\n"
            + "CREATE TABLE srv.Incidencias (Id_Incidencia INTEGER PRIMARY KEY, Id_Oficina INTEGER, Id_TipoInci INTEGER, lat REAL, lon REAL,"
            + " Imagen TEXT, Nombre TEXT, NIF TEXT, EMail TEXT, Telefono TEXT, Descripcion TEXT, Fecha TEXT);\n"
            + "CREATE TABLE srv.Analiticas (Id_Analytics INTEGER PRIMARY KEY, Id INTEGER, Id_Oficina INTEGER, Tipo INTEGER, Estado INTEGER,"
            + " Id_Poi INTEGER, Codigo TEXT, MacDispositivo TEXT, TipoDispositivo TEXT, InfoAdd TEXT, Fecha TEXT);\n"
            + "CREATE TABLE srv.DispositivosPush (KeyDispositivo TEXT PRIMARY KEY, Id_Oficina INTEGER, TipoAlta INTEGER, Fecha TEXT);\n"
            + "CREATE TABLE srv.CodigosCliente (Codigo TEXT PRIMARY KEY, Id_Oficina INTEGER, Id_Usuario INTEGER);\n"
            + "INSERT INTO srv.CodigosCliente VALUES ('VILLA-001', 100, NULL), ('VILLA-002', 100, NULL);\n"
            + "CREATE TABLE srv.RecordatoriosPass (EMail TEXT, Existe INTEGER, Fecha TEXT);\n"
            + "CREATE TABLE srv.TiposIncidencia (Id_TipoInci INTEGER PRIMARY KEY, Id_Oficina INTEGER, Tipo TEXT, Image TEXT);\n"
            + "INSERT INTO srv.TiposIncidencia VALUES (1, 100, 'Limpieza', 'inci_limpieza.png'), (2, 100, 'Alumbrado', 'inci_alumbrado.png'),"
            + " (3, 100, 'Mobiliario urbano', 'inci_mobiliario.png');\n"
            + "CREATE TABLE srv.Promociones (Id_Promocion INTEGER PRIMARY KEY, Id_Oficina INTEGER, Id_Poi INTEGER, Promo TEXT, ImageUrlPromo TEXT,"
            + " UrlExterna TEXT, CodigoPromo TEXT, CodigoAuto INTEGER, PinCupon TEXT, InfoAdd TEXT, FechValido TEXT, Activada TEXT);\n"
            + "INSERT INTO srv.Promociones VALUES"
            + " (3, 100, 201, '10% off the set menu', 'promo1.png', '', 'PUERTO10', 0, '1234', 'Show the code when ordering.', '2030-12-31T23:59:59', 'S'),"
            + " (4, 100, 202, 'Free bottle of cider with dinner', '', 'http://127.0.0.1:18089/web/ribera.html', '', 1, '', 'Code generated on the spot.', '2026-06-30T23:59:59', 'S'),"
            + " (5, 100, 103, 'Promoción caducada', '', '', 'OLD', 0, '', '', '2020-01-01T00:00:00', 'N');\n";

    static final String LATLON = "CAST(REPLACE(POI.Lat, ',', '.') AS REAL) AS Lat, CAST(REPLACE(POI.Lon, ',', '.') AS REAL) AS Lon";
    static final String COLS_POI = "POI.Id_Oficina, POI.Id_Poi, POI.Id_Area, POI.Id_Region, POI.Id_SubArea, POI.Id_Maestro, POI.OrdenVisual,"
            + " POI.Afiliado, POI.Notificacion, POI.Alt, POI.Idioma, POI.Title, POI.Description, POI.DescripcionLarga, POI.FootNote,"
            + " POI.ImageUrl, POI.ImageUrlBig, POI.Categoria, " + LATLON;
    static final String COLS_RESUMIDO = "POI.Id_Poi, POI.Id_Area, POI.Id_SubArea, POI.Afiliado, POI.Title, POI.Description, POI.FootNote,"
            + " POI.ImageUrl, POI.ImageUrlBig, POI.Categoria, POI.FNotificacion, " + LATLON
            + ", (SELECT count(*) FROM MeGusta m WHERE m.Id_Poi = POI.Id_Poi) AS MeGusta";

    static ServidorOvt Activo = null;
    final Map<String, Integer> NumLlamadas = new LinkedHashMap<>();
    final Map<String, Integer> OrdenImagenes = new LinkedHashMap<>();

    HttpServer Http;
    Connection Bd;

    public static synchronized ServidorOvt arrancar(int puerto) throws Exception {
        if (Activo != null)
            return Activo;

        ServidorOvt servidor = new ServidorOvt();
        servidor.Bd = CargarOficina();
        Ejecutar(servidor.Bd, "ATTACH DATABASE ':memory:' AS srv");
        Ejecutar(servidor.Bd, TABLAS_SERVIDOR);

        servidor.Http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.Http.createContext("/", servidor::Atender);
        servidor.Http.start();
        Activo = servidor;
        return servidor;
    }

    public void parar() {
        synchronized (ServidorOvt.class) {
            Http.stop(0);
            try {
                Bd.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (Activo == this)
                Activo = null;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("--bd")) {
            Connection bd = CargarOficina();
            ExportarOficina(bd, new File(args[1]));
            bd.close();
            return;
        }
        int puerto = (args.length > 0) ? Integer.parseInt(args[0]) : PUERTO;
        arrancar(puerto);
        System.out.println("Servicio OVT en http://127.0.0.1:" + puerto + "/WebServiceOVT.asmx");
        Thread.currentThread().join();
    }

    //Una nueva ficha en la oficina y una version mas de su BD (para probar la actualizacion offline)
    public synchronized int AnadirPoi(int idArea, String titulo, double lat, double lon) throws SQLException {
        Map<String, Object> area = Uno("SELECT Id_Oficina, Idioma FROM Areas WHERE Id_Area = ?", idArea);
        int id = Insertar("INSERT INTO POI VALUES (NULL, ?, ?, ?, ?, ?, '', '', '', '', ?, ?, 0, 0, 0, 0, 0, 99, '', 1, NULL)",
                area.get("Id_Oficina"), idArea, area.get("Idioma"), titulo, titulo, String.valueOf(lat), String.valueOf(lon));
        Actualizar("UPDATE Version SET NumVersion = NumVersion + 1 WHERE Id_Oficina = ?", area.get("Id_Oficina"));
        return id;
    }

    //Lecturas para las pruebas: filas del almacen (esquemas main y srv) y llamadas recibidas por metodo
    public synchronized List<Map<String, Object>> Leer(String sql, Object... args) throws SQLException {
        return Consulta(sql, args);
    }

    public synchronized int Llamadas(String metodo) {
        return NumLlamadas.getOrDefault(metodo, 0);
    }

    //Cambios de la oficina para las pruebas (p. ej. una oficina sin lector QR)
    public synchronized int Cambiar(String sql, Object... args) throws SQLException {
        return Actualizar(sql, args);
    }

    //region BD
    static Connection CargarOficina() throws Exception {
        Connection bd = new SQLiteConfig().createConnection("jdbc:sqlite::memory:");
        Ejecutar(bd, new String(Files.readAllBytes(new File(FICHERO_SQL).toPath()), StandardCharsets.UTF_8));
        return bd;
    }

    static void ExportarOficina(Connection bd, File destino) throws SQLException {
        destino.delete();
        Ejecutar(bd, "VACUUM main INTO '" + destino.getAbsolutePath().replace("'", "''") + "'");
    }

    //Ejecuta un guion de sentencias separadas por ';' a final de linea
    static void Ejecutar(Connection bd, String guion) throws SQLException {
        try (Statement st = bd.createStatement()) {
            for (String sentencia : guion.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!sentencia.trim().isEmpty())
                    st.executeUpdate(sentencia);
            }
        }
    }

    PreparedStatement Preparar(String sql, Object... args) throws SQLException {
        PreparedStatement ps = Bd.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < args.length; i++)
            ps.setObject(i + 1, args[i]);
        return ps;
    }

    List<Map<String, Object>> Consulta(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> filas = new ArrayList<>();
        try (PreparedStatement ps = Preparar(sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> fila = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    fila.put(md.getColumnLabel(i), rs.getObject(i));
                filas.add(fila);
            }
        }
        return filas;
    }

    Map<String, Object> Uno(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> filas = Consulta(sql, args);
        return filas.isEmpty() ? new LinkedHashMap<>() : filas.get(0);
    }

    int Actualizar(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = Preparar(sql, args)) {
            return ps.executeUpdate();
        }
    }

    int Insertar(String sql, Object... args) throws SQLException {
        Actualizar(sql, args);
        return ((Number) Uno("SELECT last_insert_rowid() AS Id").get("Id")).intValue();
    }
    //endregion

    //region HTTP
    synchronized void Atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath();
        byte[] respuesta;
        String tipo = "text/xml; charset=utf-8";
        int estado = 200;

        try {
            if (ex.getRequestMethod().equals("POST") && ruta.endsWith("/WebServiceOVT.asmx")) {
                String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String accion = ex.getRequestHeaders().getFirst("SOAPAction");
                String metodo = (accion != null) ? accion.replace("\"", "").replace("http://tempuri.org/", "") : "";
                String resultado = Metodo(metodo, cuerpo);
                if (resultado == null) {
                    estado = 500;
                    respuesta = Sobre("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Token o metodo no valido: "
                            + Escapar(metodo) + "</faultstring></soap:Fault>");
                } else
                    respuesta = Sobre("<" + metodo + "Response xmlns=\"http://tempuri.org/\"><" + metodo + "Result>" + resultado
                            + "</" + metodo + "Result></" + metodo + "Response>");
            } else if (ruta.startsWith("/bdversiones/bdnew/")) {
                File fichero = File.createTempFile("ovt", ".db");
                ExportarOficina(Bd, fichero);
                respuesta = Files.readAllBytes(fichero.toPath());
                fichero.delete();
                tipo = "application/octet-stream";
            } else if (ruta.startsWith("/imagenes/")) {
                respuesta = Imagen(ruta);
                tipo = "image/png";
            } else if (ruta.startsWith("/audio/")) {
                respuesta = Files.readAllBytes(new File("src/main/res/raw/audio_casco.mp3").toPath());
                tipo = "audio/mpeg";
            } else if (ruta.startsWith("/web/")) {
                respuesta = "<html><body><h1>Villamar</h1></body></html>".getBytes(StandardCharsets.UTF_8);
                tipo = "text/html; charset=utf-8";
            } else {
                estado = 404;
                respuesta = new byte[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            estado = 500;
            respuesta = Sobre("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + Escapar(String.valueOf(e)) + "</faultstring></soap:Fault>");
        }

        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, respuesta.length == 0 ? -1 : respuesta.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(respuesta);
        }
    }

    //Imagen sustituta: un rectangulo de 160x120 de un solo color. Cada imagen nueva gira el tono un angulo aureo, para
    //que las que se piden juntas (las de una lista) se distingan; es oscuro, el texto blanco de algunas filas va encima
    byte[] Imagen(String nombre) throws IOException {
        BufferedImage imagen = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int color = Color.HSBtoRGB(OrdenImagenes.computeIfAbsent(nombre, n -> OrdenImagenes.size()) * 0.381966f, 0.7f, 0.5f);
        for (int y = 0; y < imagen.getHeight(); y++)
            for (int x = 0; x < imagen.getWidth(); x++)
                imagen.setRGB(x, y, color);
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(imagen, "png", salida);
        return salida.toByteArray();
    }

    static byte[] Sobre(String cuerpo) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + cuerpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    //Caracteres especiales y no ASCII como referencias: el cliente lee la respuesta con el juego de caracteres por defecto
    static String Escapar(String texto) {
        StringBuilder sb = new StringBuilder();
        for (char c : texto.toCharArray()) {
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c > 126) sb.append("&#").append((int) c).append(';');
            else sb.append(c);
        }
        return sb.toString();
    }

    static String Xml(Map<String, Object> fila) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> campo : fila.entrySet()) {
            if (campo.getValue() != null)
                sb.append('<').append(campo.getKey()).append('>').append(Escapar(String.valueOf(campo.getValue())))
                        .append("</").append(campo.getKey()).append('>');
        }
        return sb.toString();
    }

    static String Lista(List<Map<String, Object>> filas, String elemento) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> fila : filas)
            sb.append('<').append(elemento).append('>').append(Xml(fila)).append("</").append(elemento).append('>');
        return sb.toString();
    }

    //Valor de un parametro de la peticion (sin prefijo) o de un campo de un objeto serializado (prefijo a:, b:...).
    //La peticion escapa &, < y > en los valores.
    static String Valor(String xml, String nombre) {
        Matcher m = Pattern.compile("<(\\w+:|)" + nombre + "(\\s[^>]*)?(?<!/)>(.*?)</\\1" + nombre + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find())
            return null;
        return m.group(3).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    static String Texto(String xml, String nombre) {
        String valor = Valor(xml, nombre);
        return (valor == null) ? "" : valor;
    }

    static int Entero(String xml, String nombre) {
        try {
            return Integer.parseInt(Texto(xml, nombre).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double Doble(String xml, String nombre) {
        try {
            return Double.parseDouble(Texto(xml, nombre).trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String Ahora() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }
    //endregion

    //region METODOS DEL SERVICIO
    String Metodo(String metodo, String x) throws SQLException {
        NumLlamadas.merge(metodo, 1, Integer::sum);
        String token = Texto(x, "Token");
        if (!SIN_TOKEN.contains(metodo) && Consulta("SELECT 1 FROM Tokens WHERE Token = ?", token).isEmpty())
            return null;

        int oficina = Entero(x, "ID_Oficina") != 0 ? Entero(x, "ID_Oficina") : Entero(x, "Id_Oficina");
        int poi = Entero(x, "Id_Poi");
        int usuario = Entero(x, "Id_Usuario");

        switch (metodo) {
            case "PruebaConexion":
                return "OK";
            case "LoginUsuario": {
                Map<String, Object> u = Uno("SELECT Id_Usuario FROM Usuarios WHERE (Usuario = ? OR EMail = ?) AND Pass = ?",
                        Texto(x, "Usuario"), Texto(x, "Usuario"), Texto(x, "Pass"));
                if (u.isEmpty())
                    return "-1";
                String nuevo = UUID.randomUUID().toString();
                Actualizar("INSERT INTO Tokens VALUES (?, ?, ?)", nuevo, u.get("Id_Usuario"), Ahora());
                return nuevo;
            }
            case "GetInfoUsuario":
                return Xml(Uno("SELECT u.Id_Usuario, Nombre, Apellido, Usuario, EMail, UrlImagen, t.Token FROM Usuarios u"
                        + " JOIN Tokens t ON t.Id_Usuario = u.Id_Usuario WHERE t.Token = ?", token));
            case "GetIdUsuarioApp": {
                Map<String, Object> t = Uno("SELECT Id_Usuario FROM Tokens WHERE Token = ?", Texto(x, "TokenUser"));
                return t.isEmpty() ? "-1" : String.valueOf(t.get("Id_Usuario"));
            }
            case "GetUsuario":
                return Xml(Uno("SELECT Id_Usuario, Nombre, Apellido, Usuario, EMail, UrlImagen FROM Usuarios WHERE Id_Usuario = ?", usuario));
            case "GrabarUsuarioApp": {
                String u = Texto(x, "Usuario");
                String email = Texto(u, "EMail").trim();
                if (email.isEmpty() || Texto(u, "Pass").isEmpty())
                    return "-1";
                if (!Consulta("SELECT 1 FROM Usuarios WHERE EMail = ? OR Usuario = ?", email, email).isEmpty())
                    return "0";
                String login = Texto(u, "Usuario").isEmpty() ? email : Texto(u, "Usuario");
                return String.valueOf(Insertar("INSERT INTO Usuarios VALUES (NULL, ?, ?, ?, ?, ?, ?)", Texto(u, "Nombre"),
                        Texto(u, "Apellido"), login, email, Texto(u, "Pass"), Texto(u, "UrlImagen")));
            }
            case "RecordarPassUsuario": {
                int existe = Consulta("SELECT 1 FROM Usuarios WHERE EMail = ?", Texto(x, "EMail")).isEmpty() ? 0 : 1;
                Actualizar("INSERT INTO RecordatoriosPass VALUES (?, ?, ?)", Texto(x, "EMail"), existe, Ahora());
                return String.valueOf(existe);
            }
            case "ActualizaCodigoClienteUsuario":
                return String.valueOf(Actualizar("UPDATE CodigosCliente SET Id_Usuario = ? WHERE Codigo = ? AND (Id_Usuario IS NULL OR Id_Usuario = ?)",
                        usuario, Texto(x, "CodigoCliente"), usuario));
            case "GetVersionOficina":
                return Xml(Uno("SELECT Id_Oficina, NumVersion FROM Version WHERE Id_Oficina = ?", oficina));
            case "GetOficinaVirtual":
                return Xml(Uno("SELECT * FROM OficinasVirtuales WHERE Id_Oficina = ?", oficina));
            case "GetRegionesOficina":
                return Lista(Consulta("SELECT * FROM Region WHERE Id_Oficina = ? ORDER BY OrdenVisual", oficina), "Regiones");
            case "GetIdiomas":
                return Lista(Consulta("SELECT * FROM Idiomas WHERE Id_Oficina = ?", oficina), "Idiomas");
            case "GetAreas":
                return Areas(oficina, Texto(x, "Idioma"), Entero(x, "ID_Region"));
            case "GetArea":
                return Areas(Consulta("SELECT Areas.*, (SELECT count(*) FROM POI WHERE POI.Id_Area = Areas.Id_Area) AS NumPois,"
                        + " (SELECT count(*) FROM SubArea s WHERE s.Id_Area = Areas.Id_Area) AS TieneSubAreas FROM Areas"
                        + " WHERE Id_Area = ? AND Id_Oficina = ?", Entero(x, "Id_Area"), oficina), null);
            case "GetSubAreas":
                return Lista(SubAreas(Entero(x, "ID_Area")), "SubAreas");
            case "BuscarPOIs":
                return Lista(BuscarPois(x, oficina, COLS_POI), "POIs");
            case "BuscarPOIsResumido":
                return Lista(BuscarPois(x, oficina, COLS_RESUMIDO), "POIsResumido");
            case "GetItemsBusqueda": {
                String sql = "SELECT Id_Poi, Id_Area, Title, ImageUrl, FootNote FROM POI WHERE Id_Poi > 0 AND Id_Oficina = ? AND Title LIKE ?";
                List<Object> args = new ArrayList<>(Arrays.asList(oficina, "%" + Texto(x, "TextoBusqueda") + "%"));
                if (!Texto(x, "Idioma").isEmpty()) {
                    sql += " AND Idioma = ?";
                    args.add(Texto(x, "Idioma"));
                }
                if (Entero(x, "Id_Region") != 0) {
                    sql += " AND Id_Region = ?";
                    args.add(Entero(x, "Id_Region"));
                }
                return Lista(Consulta(sql + " ORDER BY Afiliado DESC, Title", args.toArray()), "Item_Busqueda");
            }
            case "GetPOI":
                return Xml(Uno("SELECT " + COLS_POI + ", 0 AS Distance FROM POI WHERE Id_Poi = ?", poi));
            case "GetImagenesExtras":
                return Lista(Consulta("SELECT Id_Oficina, Id_Poi, Id_Extra_Img, ImageUrl FROM ImagenesExtras WHERE Id_Poi = ?", poi), "ImagenesExtras");
            case "GetAccionesPOI": {
                int actividad = Entero(x, "ActivityType");
                return Lista(Consulta("SELECT * FROM POIAction WHERE Id_Poi = ? AND (? <= 0 OR ActivityType = ?) ORDER BY OrdenVisual",
                        poi, actividad, actividad), "POIAction");
            }
            case "GetPromociones":
                return Lista(Consulta("SELECT pr.Id_Promocion, pr.Id_Poi, pr.CodigoAuto, p.ImageUrl AS UrlImgPoi, p.Title AS NombrePoi,"
                        + " pr.Promo, pr.ImageUrlPromo, pr.UrlExterna, pr.CodigoPromo, pr.InfoAdd, pr.PinCupon, pr.FechValido"
                        + " FROM Promociones pr JOIN POI p ON p.Id_Poi = pr.Id_Poi WHERE pr.Id_Oficina = ? AND (? = 0 OR pr.Id_Poi = ?)"
                        + " AND (? = '' OR pr.CodigoPromo = ?) AND (? <> 'S' OR (pr.Activada = 'S' AND pr.FechValido >= ?))"
                        + " ORDER BY pr.Id_Promocion", oficina, poi, poi, Texto(x, "CodigoPromo"), Texto(x, "CodigoPromo"), Texto(x, "Activada"), Ahora()),
                        "Promocion");
            case "GetTipoIncidencias":
                return Lista(Consulta("SELECT Id_TipoInci, Tipo, Image FROM TiposIncidencia WHERE Id_Oficina = ?", oficina), "TipoIncidencia");
            case "GrabarIncidencia": {
                String inc = Texto(x, "Incidencia");
                return "<Resultado>" + Insertar("INSERT INTO Incidencias VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        Entero(inc, "Id_Oficina"), Entero(inc, "Id_TipoInci"), Doble(inc, "lat"), Doble(inc, "lon"),
                        Texto(inc, "byteimagen"), Texto(inc, "Nombre"), Texto(inc, "NIF"), Texto(inc, "EMail"),
                        Texto(inc, "Telefono"), Texto(inc, "Descripcion"), Ahora()) + "</Resultado>";
            }
            case "GetMeGusta":
                return Xml(Uno("SELECT (SELECT count(*) FROM MeGusta WHERE Id_Poi = ? AND MacDispositivo = ?) AS Gusta,"
                        + " (SELECT count(*) FROM MeGusta WHERE Id_Poi = ?) AS Total", poi, Texto(x, "MacDispositivo"), poi));
            case "GrabarMeGusta":
                if (Entero(x, "MeGusta") == 1)
                    Actualizar("INSERT OR IGNORE INTO MeGusta VALUES (?, ?, ?)", oficina, poi, Texto(x, "MacDispositivo"));
                else
                    Actualizar("DELETE FROM MeGusta WHERE Id_Poi = ? AND MacDispositivo = ?", poi, Texto(x, "MacDispositivo"));
                return String.valueOf(Uno("SELECT count(*) AS Total FROM MeGusta WHERE Id_Poi = ?", poi).get("Total"));
            case "AccionFavorito": {
                //2 pregunta (1 si es favorito), 1 anade, 0 quita; -1 si el usuario no existe
                int accion = Entero(x, "Accion");
                if (Consulta("SELECT 1 FROM Usuarios WHERE Id_Usuario = ?", usuario).isEmpty() || accion < 0 || accion > 2)
                    return "-1";
                if (accion == 2)
                    return Consulta("SELECT 1 FROM Favoritos WHERE Id_Usuario = ? AND Id_Poi = ?", usuario, poi).isEmpty() ? "0" : "1";
                if (accion == 1)
                    Actualizar("INSERT OR IGNORE INTO Favoritos VALUES (?, ?, ?)", usuario, oficina, poi);
                else
                    Actualizar("DELETE FROM Favoritos WHERE Id_Usuario = ? AND Id_Poi = ?", usuario, poi);
                return "1";
            }
            case "GetFavoritos":
                return Lista(Consulta("SELECT " + COLS_RESUMIDO + " FROM POI JOIN Favoritos f ON f.Id_Poi = POI.Id_Poi"
                        + " WHERE f.Id_Usuario = ? AND f.Id_Oficina = ? ORDER BY POI.Title", usuario, oficina), "POIsResumido");
            case "AltaDispositivoPush":
                Actualizar("INSERT OR REPLACE INTO DispositivosPush VALUES (?, ?, ?, ?)", Texto(x, "KeyDispositivo"), oficina,
                        Entero(x, "TipoAlta"), Ahora());
                return "1";
            case "BajaDispositivoPush":
                return String.valueOf(Actualizar("DELETE FROM DispositivosPush WHERE KeyDispositivo = ?", Texto(x, "KeyDispositivo")));
            case "GrabarAnalytics": {
                String a = Texto(x, "analytics");
                return String.valueOf(Insertar("INSERT INTO Analiticas VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Entero(a, "Id"),
                        Entero(a, "Id_Oficina"), Entero(a, "Tipo"), Entero(a, "Estado"), Entero(a, "Id_Poi"), Texto(a, "Codigo"),
                        Texto(a, "MacDispositivo"), Texto(a, "TipoDispositivo"), Texto(a, "InfoAdd"), Ahora()));
            }
            case "SetEstadoAnalyticsCanjeado": {
                String a = Texto(x, "analytics");
                if (Actualizar("UPDATE Analiticas SET Estado = ? WHERE Tipo = ? AND Id = ? AND Codigo = ?", Entero(a, "Estado"),
                        Entero(a, "Tipo"), Entero(a, "Id"), Texto(a, "Codigo")) == 0)
                    Actualizar("INSERT INTO Analiticas VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, '', ?)", Entero(a, "Id"), Entero(a, "Id_Oficina"),
                            Entero(a, "Tipo"), Entero(a, "Estado"), Entero(a, "Id_Poi"), Texto(a, "Codigo"), Texto(a, "MacDispositivo"),
                            Texto(a, "TipoDispositivo"), Ahora());
                return "1";
            }
            default:
                return null;
        }
    }

    //Como ControlOficinasVirtuales_SQL.GetAreas: una fila por area y region con POIs, mas las areas enlace (1, 3, 8)
    String Areas(int oficina, String idioma, int region) throws SQLException {
        boolean conIdioma = !idioma.isEmpty();
        String sql = "SELECT Areas.*, t1.NumPois, t1.Id_Region, (SELECT count(*) FROM SubArea s WHERE s.Id_Area = Areas.Id_Area) AS TieneSubAreas"
                + " FROM Areas, (SELECT Id_Area, IFNULL(NULLIF(Id_Region, ''), 0) AS Id_Region, count(*) AS NumPois FROM POI GROUP BY 1, 2) t1"
                + " WHERE t1.Id_Area = Areas.Id_Area AND Areas.Id_Oficina = ? AND Areas.TipoArea NOT IN (1, 3, 8) AND Visible = 0"
                + " AND (? = 0 OR t1.Id_Region = ?) AND (? = '' OR Areas.Idioma = ?)"
                + " UNION ALL SELECT Areas.*, (SELECT count(*) FROM POI WHERE POI.Id_Area = Areas.Id_Area), 0, 0 FROM Areas"
                + " WHERE Areas.Id_Oficina = ? AND Visible = 0 AND (TipoArea IN (1, 8) OR (TipoArea = 3 AND (? = '' OR Idioma = ?)))"
                + " ORDER BY OrdenVisual";
        return Areas(Consulta(sql, oficina, region, region, idioma, idioma, oficina, idioma, idioma), "Area");
    }

    String Areas(List<Map<String, Object>> areas, String elemento) throws SQLException {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> area : areas) {
            List<Map<String, Object>> subareas = SubAreas(((Number) area.get("Id_Area")).intValue());
            String xml = Xml(area) + (subareas.isEmpty() ? "" : "<SubAreas>" + Lista(subareas, "SubAreas") + "</SubAreas>");
            sb.append(elemento == null ? xml : "<" + elemento + ">" + xml + "</" + elemento + ">");
        }
        return sb.toString();
    }

    List<Map<String, Object>> SubAreas(int area) throws SQLException {
        return Consulta("SELECT s.*, (SELECT count(*) FROM POI p WHERE p.Id_SubArea = s.Id_SubArea AND p.Id_Maestro = 0) AS NumPois"
                + " FROM SubArea s WHERE s.Id_Area = ? ORDER BY OrdenVisual", area);
    }

    //Como ControlOficinasVirtuales_SQL.BuscarPOIsResumido: texto, area, region, subarea, maestro, idioma, tipo de area,
    //filtros "id:id" y orden (1 visual, 2 distancia, otro titulo), con la distancia en km desde lat/lon
    List<Map<String, Object>> BuscarPois(String x, int oficina, String columnas) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT " + columnas + " FROM POI JOIN Areas a ON a.Id_Area = POI.Id_Area"
                + " WHERE POI.Id_Area > 0 AND POI.Id_Oficina = ? AND POI.Title LIKE ? AND POI.Id_Maestro = ?");
        List<Object> args = new ArrayList<>(Arrays.asList(oficina, "%" + Texto(x, "TextoBusqueda") + "%", Entero(x, "MaestroDetalle")));
        String[][] filtros = {{"Id_Area", "POI.Id_Area"}, {"Id_Region", "POI.Id_Region"}, {"ID_SubArea", "POI.Id_SubArea"}, {"TipoArea", "a.TipoArea"}};
        for (String[] filtro : filtros) {
            if (Entero(x, filtro[0]) > 0) {
                sql.append(" AND ").append(filtro[1]).append(" = ?");
                args.add(Entero(x, filtro[0]));
            }
        }
        if (!Texto(x, "Idioma").isEmpty()) {
            sql.append(" AND POI.Idioma = ?");
            args.add(Texto(x, "Idioma"));
        }
        if (!Texto(x, "FiltrosAreas").isEmpty()) {
            StringBuilder ids = new StringBuilder("0");
            for (String id : Texto(x, "FiltrosAreas").split(":"))
                ids.append(',').append(Integer.parseInt(id.trim()));
            sql.append(" AND POI.Id_Area IN (").append(ids).append(')');
        }
        int orden = Entero(x, "OrdenPorVisual");
        sql.append(orden == 1 ? " ORDER BY POI.Afiliado DESC, POI.OrdenVisual" : " ORDER BY POI.Afiliado DESC, POI.Title");

        List<Map<String, Object>> pois = Consulta(sql.toString(), args.toArray());
        double lat = Doble(x, "lat"), lon = Doble(x, "lon");
        for (Map<String, Object> p : pois)
            p.put("Distance", DistanciaKm(lat, lon, ((Number) p.get("Lat")).doubleValue(), ((Number) p.get("Lon")).doubleValue()));
        if (orden == 2)
            pois.sort((a, b) -> Double.compare((Double) a.get("Distance"), (Double) b.get("Distance")));
        return pois;
    }

    //0 cuando falta una de las posiciones, como EntornoOvt.DistanceKm
    static double DistanciaKm(double lat1, double lon1, double lat2, double lon2) {
        if (lat1 == 0 || lat2 == 0)
            return 0;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
    //endregion
}
