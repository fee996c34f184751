/*
 * Sends SOAP requests to a configured web service on a background thread and maps the XML replies
 * onto plain objects by reflection. GetURLConexionServicio must run first, since it fills the URL
 * field that doInBackground opens. GetRequestXml builds the envelope from a method name and
 * ordered parameters, and execute receives the method name and the envelope. doInBackground then
 * posts them over HTTP or HTTPS, and GetResponseHttp finds the method's Result element and fills
 * public fields whose names match child elements, recursing through arrays, lists and nested
 * objects. PruebaConexion runs this whole sequence for a call without parameters.
 */
package fenvevik;

import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Base64;
import android.widget.Toast;

import com.ovtbase.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ServiceDeviceApp extends AsyncTask<Object,Integer,String> {


    /**
     * Endpoint address written by GetURLConexionServicio and read by doInBackground; it stays ""
     * until that method succeeds and is reset to "" when it fails, and an empty value makes new
     * URL throw, so doInBackground returns null.
     */
    private String URL = "";
    /**
     * Prefix of the SOAPAction header; doInBackground appends the method name, so method
     * PruebaConexion is sent as the tempuri.org base followed by PruebaConexion.
     */
    private final static String SOAP_ACTIONBASE    = "http://tempuri.org/";
    private final static String NAMESPACE = "http://tempuri.org/";
    private AsyncTaskCompleteListener<Object> callback;

    /**
     * Supplies the network check and the Context used for the no-connection toast in
     * GetURLConexionServicio.
     */
    protected EntornoOvt Entorno=null;
    /**
     * Connection settings read by this class: host, both ports, the SSL switch, the Basic
     * credentials and the certificate flag used by ConexionSeguraSSL.
     */
    ControlServicios.Servicios serviceconected = null;

    /**
     * Holds the method name of the latest call as text, set before the connection is opened.
     */
    public String PruebaMetodoEjecutado="";

    public ServiceDeviceApp(EntornoOvt ent, ControlServicios.Servicios servicioconector,AsyncTaskCompleteListener<Object> cb){
        Entorno = ent;
        this.serviceconected = servicioconector;
        this.callback=cb;
    }

    public void setcallback(AsyncTaskCompleteListener<Object> cb){
        this.callback=cb;
    }

    /**
     * Expects exactly two parameters, the method name and the complete envelope text; any other
     * count skips the call and returns "". The scheme is chosen by looking for "https" in the URL
     * text, which GetURLConexionServicio writes when SSL is on. An exception here, such as the one
     * from an empty URL, makes the result null, while the two connection helpers return null
     * themselves for their own failures.
     */
    @Override
    protected String doInBackground(Object... params) {
        String result="";

        if (params.length == 2) {

            String body = (String)params[1];

            try {
                String SOAP_ACTION = SOAP_ACTIONBASE + params[0];
                PruebaMetodoEjecutado = String.valueOf(params[0]);

                URL url = new URL(URL);

                if (URL.contains("https")  )
                    result = ConexionSeguraSSL(SOAP_ACTION, url, body);
                else
                    result = ConexionNormal(SOAP_ACTION, url, body);

            }catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return result;
    }

    /**
     * Posts the envelope over plain HTTP and returns the whole response body as text, or null if
     * any step throws, including an error status that makes getInputStream throw.
     */
    private String ConexionNormal(String SOAP_ACTION, URL url, String body) {

        HttpURLConnection conn;
        OutputStream os;
        BufferedReader isr;
        String response = null;
        try
        {
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");

            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", SOAP_ACTION);
            conn.setRequestProperty("User-Agent", "null");


            // Must be set before getOutputStream; without it that call throws instead of opening a
            // request body for the POST.
            conn.setDoOutput(true);

            // Write SOAP message
            os = conn.getOutputStream();
            os.write(body.getBytes());

            StringBuilder sb = new StringBuilder();

            // The body is read in 4096-char chunks until read returns -1 at end of stream; only
            // the chars actually read are appended, so a short last chunk adds no leftover buffer
            // content.
            char[] buffer = new char[4096];

            int read=-1;

            isr = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            do
            {
                read = isr.read(buffer, 0, buffer.length);
                if (read != -1)
                    sb.append(buffer, 0, read);

            }while (read != -1);

            response = sb.toString();

            isr.close();
            os.close();

        }catch (IOException ex)
        {
            ex.printStackTrace();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return response;

    }



    /**
     * Same POST as ConexionNormal but over HTTPS with Basic authentication from the service's user
     * and password. Returns the response text, the literal "SSl Error" when the peer cannot be
     * verified, and null for other failures; a FileNotFoundException yields null without even a
     * stack trace.
     */
    private String ConexionSeguraSSL(String SOAP_ACTION, URL url,String body)
    {
        TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers(){return null;}
            public void checkClientTrusted(X509Certificate[] certs, String authType){}
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }
        }
        };

        HostnameVerifier verificador = null;
        if (serviceconected.IgnorarCertificado) {
            verificador = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
        }

        HttpsURLConnection conn = null;
        OutputStream os;
        BufferedReader  isr;
        String response=null;

        // FileNotFoundException, ProtocolException and SSLPeerUnverifiedException are each a kind
        // of IOException, so the language requires them to be caught before IOException; moving
        // that catch up would not compile.
        try
        {
            // Joined as user:password and Base64-encoded below for the Authorization header, e.g.
            // user u and password p give "basic dTpw".
            String loginPassword = serviceconected.UsuarioSSL + ":" + serviceconected.PasswordSSL;
            // With a null trust manager array, init falls back to the platform's default trust
            // managers; a fresh context is built for every call.
            SSLContext sc = SSLContext.getInstance("TLS");
            // Certificates are only left unchecked when the service is set to ignore them
            sc.init(null, serviceconected.IgnorarCertificado ? trustAllCerts : null, new SecureRandom());
            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sc.getSocketFactory());
            if (verificador != null)
                conn.setHostnameVerifier(verificador);

            // NO_WRAP keeps the encoded value on one line; a line break inside a header value
            // would corrupt the request.
            String encodeString = "basic " +  Base64.encodeToString(loginPassword.getBytes(), Base64.NO_WRAP);

            conn.setRequestProperty ("Authorization",encodeString);
            conn.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", SOAP_ACTION);
            conn.setRequestProperty("User-Agent", "null");

            conn.setDoOutput(true);
            conn.setDoInput(true);

            conn.setRequestMethod("POST");

            // Write SOAP message
            os = conn.getOutputStream();
            os.write(body.getBytes());

            StringBuilder sb = new StringBuilder();

            char[] buffer = new char[4096];

            int read=-1;

            isr = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            do
            {
                read = isr.read(buffer, 0, buffer.length);
                if (read != -1)
                    sb.append(buffer, 0, read);

            }while (read != -1);

            response = sb.toString();

            isr.close();
            os.close();

        }catch (FileNotFoundException ex)
        {
        }
        catch (KeyManagementException e) {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (ProtocolException e)
        {
            e.printStackTrace();
        }
        catch (SSLPeerUnverifiedException unv)
        {
            response="SSl Error";
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values){


    }

    @Override
    protected void onPostExecute(String result) {

    }

    public int GetURLConexionServicio(boolean silent)
    {
        if (serviceconected != null && Entorno.isNetworkAvailable()) {

            if (serviceconected.SSL) {
                URL = "https://" + serviceconected.IP + ":" + serviceconected.PuertoSSL + "/WebServiceOVT.asmx";
            } else {
                URL = "http://" + serviceconected.IP + ":" + serviceconected.Puerto + "/WebServiceOVT.asmx";
            }
            return 1;
        }

        if (!Entorno.isNetworkAvailable() && !silent){
            Toast.makeText(Entorno.Contexto,Entorno.Contexto.getString(R.string.sinconexioninternet), Toast.LENGTH_LONG).show();
        }

        URL = "";
        return -1;
    }

    /**
     * Non-silent form, so a missing network is reported to the user with a toast.
     */
    public int GetURLConexionServicio()
    {
        return GetURLConexionServicio(false);
    }

    /**
     * Returns the public fields of the class, inherited ones included, in the order used for
     * serialization: sorted by name, with synthetic fields and serialVersionUID dropped, and
     * fields whose DataMember sets LlevarAlfinal moved after all others. Both groups keep name
     * order, so fields Zeta, Alfa (marked) and Beta come out as Beta, Zeta, Alfa.
     */
    public Field[] GetFieldsOrdenados(Class<?> claseType)
    {
        List<Field> TodosCampos= new ArrayList<Field>();
        List<Field> Llevaralfinal= new ArrayList<Field>();
        Field[] Fields;
        Fields = claseType.getFields();
        List<Field> listadecampos = new ArrayList<Field>(Arrays.asList(Fields));

        Collections.sort(listadecampos, new FieldComparator());

        for (Field CampoActual : listadecampos)  {

            if (CampoActual.isSynthetic()) continue;
            if (CampoActual.getName().equals("serialVersionUID")) continue;

            if (!CampoActual.isAnnotationPresent(DataMember.class))
                TodosCampos.add(CampoActual);
            else {
                DataMember dm = CampoActual.getAnnotation(DataMember.class);

                if (dm != null)
                {
                    if (dm.LlevarAlfinal())
                        Llevaralfinal.add(CampoActual);
                    else
                        TodosCampos.add(CampoActual);
                }
            }
        }

        TodosCampos.addAll(Llevaralfinal);

        Field CamposResult[] = new Field[TodosCampos.size()];

        TodosCampos.toArray(CamposResult);

        return CamposResult;
    }

    //Los valores van como texto en el XML de la peticion: &, < y > escapados
    private static String EscaparXml(String texto) {
        // & is replaced first so the ampersands introduced by the later replacements are not
        // escaped again; "a<b" becomes "a&lt;b" rather than "a&amp;lt;b".
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds the full SOAP envelope for a call: the method element in the tempuri namespace wraps
     * one element per map entry, in the map's insertion order. A null or empty map gives an empty
     * method element, as PruebaConexion uses.
     */
    public String GetRequestXml(String MetodoName,LinkedHashMap Values)
    {
        StringBuffer buff = new StringBuffer();

        buff.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>");
        buff.append("<" + MetodoName + " xmlns=\"http://tempuri.org/\">");

        if (Values !=null && Values.size() > 0)
        {
            StringBuffer buffParametros = new StringBuffer();

            for (String NombreKey : (Set<String>) Values.keySet())
            {
                Object Valor=Values.get(NombreKey);
                // The value's runtime class picks the branch and supplies the contract namespace,
                // so every value in the map must be non-null.
                Class TipoDeDato = Valor.getClass();

                StringBuffer buffValores = new StringBuffer();

                if ( OvtBaseExtensions.IsPrimitive(Valor) == false)
                {
                    buffValores.append("<" + NombreKey);
                    String namespace="";

                    if (TipoDeDato.isAnnotationPresent(DataContrato.class))
                    {
                        DataContrato datacon =  (DataContrato) TipoDeDato.getAnnotation(DataContrato.class);
                        namespace = datacon.NameSpace();
                    }
                    // Nested fields are written with prefix a, so a is declared here even when no
                    // contract namespace exists; i is declared so null members below can carry
                    // i:nil.
                    buffValores.append(" xmlns:a=\"" + namespace + "\"");
                    buffValores.append(" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"");

                    buffValores.append(">");

                    // Each public field becomes a child element through GetValuesXml, starting
                    // from prefix a; a field whose read throws is sent as null, that is as an
                    // i:nil element.
                    Field[] campos = GetFieldsOrdenados(TipoDeDato);

                    for (Field campo : campos) {

                        Object ObjetoCampo = null;

                        try
                        {
                            ObjetoCampo = campo.get(Valor);

                        }catch (Exception ex){}

                        StringBuffer buffs  = GetValuesXml(ObjetoCampo,campo.getDeclaringClass().getClass(),campo.getName(),'a');

                        buffValores.append(buffs.toString());
                    }

                    buffValores.append("</" + NombreKey + ">");
                }
                else
                {
                    buffValores.append("<" + NombreKey + ">");

                    String strvalue="";
                    if (TipoDeDato== java.util.Date.class)
                    {
                        // Dates are formatted as text here; any other simple value goes through
                        // String.valueOf and escaping, so key Cantidad with value 5 gives
                        // <Cantidad>5</Cantidad>.
                        strvalue = DateFormat.format("yyyy-MM-ddTHH:mm:ss", (Date)Valor).toString();
                    }else
                    strvalue = EscaparXml(String.valueOf(Valor));

                    buffValores.append( strvalue );
                    buffValores.append("</" + NombreKey + ">");
                }

                buffParametros.append(buffValores.toString());
            }

            buff.append(buffParametros.toString());
        }

        buff.append("</" + MetodoName+ ">");
        buff.append("</s:Body></s:Envelope>");

        return buff.toString();
    }

    /**
     * Serializes one value as an element named NombreCampo with prefix inicialcharnamespace and
     * returns it, or null if anything throws. When the value's class carries a namespace, the next
     * letter is declared on this element and its children use it, so a contract type under prefix
     * a is written with b inside. A DataMember namespace is used verbatim, while a DataContrato
     * name is appended to the datacontract.org base.
     */
    private StringBuffer GetValuesXml(Object obj,Class tipo, String NombreCampo,char inicialcharnamespace)
    {
        DataMember dtm = null;
        String namespacecontrato ="";
        String pasonamespace="";
        int iAscii = inicialcharnamespace;
        char NombreNamespace= 0;

        StringBuffer buff = new StringBuffer();

        try {

            if (obj != null) {

                if (obj.getClass().isAnnotationPresent(DataMember.class)) {
                    dtm = obj.getClass().getAnnotation(DataMember.class);
                }

                if (dtm != null &&  !dtm.NameSpace().isEmpty() ) {
                    namespacecontrato = dtm.NameSpace();
                } else if (obj.getClass().isAnnotationPresent(DataContrato.class)) {
                    DataContrato datcontr = obj.getClass().getAnnotation(DataContrato.class);

                    if (datcontr != null) {
                        namespacecontrato = datcontr.NameSpace();
                    }
                }
            }

            // Moving to the next letter keeps a new declaration from rebinding the parent's
            // prefix; 'a' (97) becomes 'b' (98).
            if (!namespacecontrato.isEmpty()) {

                iAscii++;

                NombreNamespace = (char) iAscii;

                if (dtm != null)
                    pasonamespace = " xmlns:" + NombreNamespace + "=\"" + namespacecontrato + "\"";
                else
                    pasonamespace = " xmlns:" + NombreNamespace + "=\"http://schemas.datacontract.org/2004/07/" + namespacecontrato + "\"";
            }

            if (obj != null) {
                Class typelist = obj.getClass();

                // isInstance is true only when the runtime class is ArrayList itself or one of its
                // supertypes, so a LinkedList does not take this branch.
                if (typelist.isArray() || typelist.isInstance(new java.util.ArrayList<Object>())) {

                    List<Object> Lista = null;

                    if (pasonamespace.isEmpty()) {
                        if (typelist.isArray()) {
                            // An array without a contract namespace gets a new prefix bound to the
                            // serialization Arrays namespace, and its items are written with it;
                            // from prefix a, an Integer[] field Ids produces an a:Ids element
                            // declaring b, with b-prefixed items.
                            iAscii = iAscii + 1;
                            char namespace = (char) iAscii;

                            buff.append("<" + inicialcharnamespace + ":" + NombreCampo + " xmlns:" + namespace + "=\"http://schemas.microsoft.com/2003/10/Serialization/Arrays\">");
                        } else {
                            buff.append("<" + inicialcharnamespace + ":" + NombreCampo + ">");
                        }
                    } else
                        buff.append("<" + inicialcharnamespace + ":" + NombreCampo + pasonamespace + ">");

                    if (typelist.isArray()) {
                        for (int indice = 0; indice < Array.getLength(obj); indice++) {
                            Object elemento;

                            elemento = Array.get(obj, indice);

                            // Each item is named after its class's simple name and written with
                            // the current prefix, which is the new letter when one was declared
                            // above.
                            StringBuffer buffElemento = GetValuesXml(elemento, elemento.getClass(), elemento.getClass().getSimpleName(), (char) iAscii);

                            buff.append(buffElemento);
                        }

                    } else {

                        Lista = (java.util.ArrayList<Object>) obj;

                        for (Object objl : Lista) {

                            StringBuffer buffElemento = GetValuesXml(objl, objl.getClass(), objl.getClass().getSimpleName(), (char) iAscii);

                            buff.append(buffElemento);
                        }
                    }

                    buff.append("</" + inicialcharnamespace + ":" + NombreCampo + ">");

                } else {
                    if (!OvtBaseExtensions.IsPrimitive(obj)) {
                        if (pasonamespace.isEmpty())
                            buff.append("<" + inicialcharnamespace + ":" + NombreCampo + ">");
                        else
                            buff.append("<" + inicialcharnamespace + ":" + NombreCampo + pasonamespace + ">");

                        // Nested objects recurse field by field in GetFieldsOrdenados order,
                        // passing on the current prefix.
                        Field[] campos = GetFieldsOrdenados(obj.getClass());

                        for (Field campo : campos) {

                            Object ObjetoCampo = null;

                            try {
                                ObjetoCampo = campo.get(obj);

                            } catch (Exception ex) {
                            }

                            StringBuffer buffs = GetValuesXml(ObjetoCampo, campo.getDeclaringClass().getClass(), campo.getName(), (char) iAscii);

                            buff.append(buffs.toString());

                        }

                        buff.append("</" + inicialcharnamespace + ":" + NombreCampo + ">");
                    } else {

                        String strvalue = "";
                        if (typelist == java.util.Date.class)
                            strvalue = DateFormat.format("yyyy-MM-ddTHH:mm:ss", (java.util.Date) obj).toString();
                        else
                            strvalue = EscaparXml(String.valueOf(obj));

                        // A boxed Integer item, which the array and list branches name Integer, is
                        // renamed int, so an item 5 is written as <b:int>5</b:int>.
                        if (typelist == Integer.class && NombreCampo.equals("Integer"))
                            NombreCampo ="int";

                        buff.append("<" + inicialcharnamespace + ":" + NombreCampo + ">" + strvalue + "</" + inicialcharnamespace + ":" + NombreCampo + ">");
                    }
                }
            } else {
                // Null values become a self-closing element with i:nil="true"; the i prefix is
                // bound by the declaration GetRequestXml writes on the enclosing parameter
                // element.
                buff.append("<" + inicialcharnamespace + ":" + NombreCampo + " i:nil=\"true\"" + pasonamespace + "/>");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }

        return buff;
    }

    /**
     * Parses XML text into a DOM document, returning null on any parse or configuration error.
     */
    public Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Rejects DOCTYPE declarations when the parser supports the feature; the exception is
            // ignored so parsers without it still work.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // parser without support for this feature
        }
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        // return DOM
        return doc;
    }

    /**
     * Returns the value of the first direct text child, or "" when the node is null, has no
     * children or has no text child; <a:Nombre>abc</a:Nombre> gives abc.
     */
    public final static String getElementValue(Node elem) {
        Node kid;

        if (elem != null){
            if (elem.hasChildNodes()){
                for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
                    if( kid.getNodeType() == Node.TEXT_NODE  ){
                        return kid.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same parsing as getDomElement, used by GetResponseHttp; returns null when the text is not
     * well-formed XML, such as the "SSl Error" string.
     */
    public Document GetDocumento(String strRespuesta) {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // parser without support for this feature
        }

        DocumentBuilder builder = null;

        try {
            builder = factory.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(strRespuesta));

            Document doc = builder.parse(is);

            return doc;

        } catch (ParserConfigurationException e1) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

    }

    public Object GetResponseHttp(String MetodoName,Object ObjectoDevolver,String SoapResponse)
    {
        return GetResponseHttp(MetodoName,ObjectoDevolver,null,SoapResponse);
    }

    /**
     * Finds the first element named after the method plus Result, e.g. PruebaConexionResult, and
     * converts it according to ObjectoDevolver. A simple default is replaced by the single child's
     * text converted to its class; an array default or a non-null typelista turns each child into
     * a new filled instance; any other object is filled in place, or becomes null when the Result
     * element is empty. Without a Result element, or on any exception, ObjectoDevolver is returned
     * without replacement.
     */
    public Object GetResponseHttp(String MetodoName,Object ObjectoDevolver,Class<?> typelista,String SoapResponse)
    {
        if (SoapResponse !=null && !SoapResponse.isEmpty())
        {
            try {
                Document doc = GetDocumento(SoapResponse);

                Element Respuesta = doc.getDocumentElement();

                NodeList nlsResultado = Respuesta.getElementsByTagName(MetodoName + "Result");

                if (nlsResultado.getLength() > 0) {
                    Node Resultado = nlsResultado.item(0);

                    if (ObjectoDevolver !=null && OvtBaseExtensions.IsPrimitive(ObjectoDevolver))
                    {
                        if (EsNodoSimple(Resultado))
                        {
                            ObjectoDevolver = GetValueNodoSimple(Resultado,ObjectoDevolver.getClass());
                        }

                    }else {


                        if (ObjectoDevolver.getClass().isArray() || typelista != null) {

                            List<Object> Lista = new ArrayList<Object>();
                            // Without typelista the item type comes from the array's component
                            // type, e.g. Detalle[] gives Detalle; each item class needs a public
                            // no-argument constructor for newInstance.
                            if (typelista == null)
                                typelista = ObjectoDevolver.getClass().getComponentType();

                            for (int iNodoLista = 0; iNodoLista < Resultado.getChildNodes().getLength(); iNodoLista++) {
                                Object ObjLista = null;
                                Node NodoDeLista = Resultado.getChildNodes().item(iNodoLista);

                                ObjLista = typelista.newInstance();

                                ObjLista = GetMontaNodo(NodoDeLista, ObjLista);

                                Lista.add(ObjLista);
                            }

                            // Array.newInstance gives an array of the item type, so a Detalle[]
                            // default comes back as Detalle[] rather than Object[]; otherwise the
                            // List itself is returned.
                            ObjectoDevolver = ObjectoDevolver.getClass().isArray() ? Lista.toArray((Object[]) Array.newInstance(typelista, Lista.size())) : Lista;

                        } else {
                            if (Resultado.getChildNodes().getLength() > 0)
                                ObjectoDevolver = GetMontaNodo(Resultado, ObjectoDevolver);
                            else
                                ObjectoDevolver = null;

                        }
                    }
                }


            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return ObjectoDevolver;
    }

    /**
     * Drops a namespace prefix: in "a:Nombre" the colon is at 1, so "Nombre" is returned; names
     * without a colon, or starting with one, are returned as they are.
     */
    private String GetNombreRealNodo(String nombre)
    {
        int posicion = nombre.indexOf(':');

        if (posicion >0)
        {
            int iNamespace=0;
            iNamespace = (char) nombre.substring(0, posicion).length();
            nombre = nombre.substring(iNamespace+1);
        }

        return nombre;
    }

    /**
     * Looks up a public field, inherited ones included, on the object's runtime class; null for
     * unknown names, so elements without a matching field are skipped.
     */
    private Field GetCampo(Object Classchild,String NameField)
    {
        Field Campo = null;

        try
        {
            Campo =  Classchild.getClass().getField(NameField);

        }catch(Exception ex)
        {
            return null;
        }

        return Campo;
    }

    /**
     * True for exactly one child node, such as the single text child of <a:Edad>30</a:Edad>.
     */
    private boolean EsNodoSimple(Node nodo)
    {


        return (nodo.hasChildNodes() && nodo.getChildNodes().getLength()==1);

    }

    private boolean EsNodoPrimitivo(Class classfiedl)
    {
        return (classfiedl.isPrimitive() || classfiedl.equals(Object.class) || classfiedl.equals(String.class) || (classfiedl.equals(int.class) && !classfiedl.isArray()));

    }

    /**
     * True for any interface type that is not an array, because newInstance on an interface always
     * throws; a List<Detalle> field therefore takes the list branch in GetValuesNodo.
     */
    private boolean EsTipoLista(Class TipoVariable)
    {
        if (!TipoVariable.isArray())
            if (TipoVariable.isInterface()) {
                try {
                    TipoVariable.newInstance();
                }catch (Exception nn){
                    return true;
                }

            }

        return false;
    }

    /**
     * Returns the first type argument of the field's declared generic type, e.g. Detalle for
     * List<Detalle>; the field must be declared with type arguments for the cast to succeed.
     */
    private Class GetClaseBaseLista(Field ClaseLista)
    {
        ParameterizedType listType = (ParameterizedType) ClaseLista.getGenericType();
        Class<?> ClaseGenIntance = (Class<?>) listType.getActualTypeArguments()[0];

        return ClaseGenIntance;
    }

    /**
     * Fills the object's public fields from the node's child elements, matched by name without
     * prefix, and returns the same object. Children that have no children of their own, such as
     * i:nil elements, leave the field untouched, and a failed conversion or assignment skips only
     * that field.
     */
    private Object GetMontaNodo(Node Child,Object Classchild)
    {
        for (int iNodoActual=0;iNodoActual < Child.getChildNodes().getLength();iNodoActual++)
        {
            Node Nodo = Child.getChildNodes().item(iNodoActual);

            String NombreSimple = GetNombreRealNodo(Nodo.getNodeName());

            Field Campo = GetCampo(Classchild,NombreSimple);

            if (Campo !=null)
            {
                if (Nodo.hasChildNodes())
                {
                    Class TipoCampo = Campo.getType();
                    Object objreturn = null;

                    try
                    {
                        objreturn = GetValuesNodo(Nodo,TipoCampo,Campo);
                        Campo.set(Classchild, objreturn);

                    }catch(Exception ex){
                    }
                }
            }
        }

        return Classchild;
    }

    /**
     * Converts a node to a value of TipoCampo: arrays get one slot per child, each converted to
     * the component type; interface types become an ArrayList of new instances of the field's type
     * argument; a single-child node is read as a simple value; anything else becomes a new
     * instance filled by GetMontaNodo, or null if it cannot be created. A node without children
     * gives null.
     */
    private Object GetValuesNodo(Node NodoResult,Class TipoCampo,Field Campo)
    {
        Object objreturn=null;

        if (NodoResult.hasChildNodes()) {

            if (TipoCampo.isArray())
            {
                NodeList Nodos = NodoResult.getChildNodes();

                Object valores = null;
                Class typearray = TipoCampo.getComponentType();

                // The array length equals the child count; slots whose conversion returns null
                // keep the array's default value.
                valores = Array.newInstance(typearray, NodoResult.getChildNodes().getLength());

                for (int iNodoArray=0;iNodoArray < NodoResult.getChildNodes().getLength();iNodoArray++)
                {
                    Object Valor=null;
                    Node NodoArray = Nodos.item(iNodoArray);
                    Valor = GetValuesNodo(NodoArray,typearray,null);

                    if (Valor != null) {
                        Array.set(valores, iNodoArray, Valor);
                    }
                }

                objreturn=valores;
            }
            else if (EsTipoLista(TipoCampo)) {

                List<Object> Lista = new ArrayList<Object>();

                Class TipoGen = GetClaseBaseLista(Campo);

                for (int iNodoLista = 0; iNodoLista < NodoResult.getChildNodes().getLength(); iNodoLista++) {
                    Object ObjLista = null;
                    Node NodoDeLista = NodoResult.getChildNodes().item(iNodoLista);

                    try {
                        ObjLista = TipoGen.newInstance();
                        ObjLista = GetMontaNodo(NodoDeLista, ObjLista);
                        Lista.add(ObjLista);

                    } catch (Exception ex) {

                    }
                }

                objreturn = Lista;
            }else{

                if (EsNodoSimple(NodoResult)) {
                    objreturn = GetValueNodoSimple(NodoResult, TipoCampo);
                } else {

                    try {
                        Object nuevocampo = TipoCampo.newInstance();
                        objreturn = GetMontaNodo(NodoResult, nuevocampo);
                    } catch (Exception ex) {
                        objreturn = null;
                    }
                }
            }
        }

        return objreturn;
    }

    /**
     * Converts the text of a single-child node: int or Integer, double, Date or Calendar parsed
     * with the yyyy-MM-dd'T'HH:mm:ss pattern, otherwise the raw text. An unparsable date yields
     * null, while an unparsable number throws NumberFormatException to the caller.
     */
    private Object GetValueNodoSimple(Node Nodo,Class classfiedl)
    {
        Object objlvalue=null;

        if (EsNodoSimple(Nodo)) {

            if (classfiedl == int.class || classfiedl == Integer.class)
                objlvalue = Integer.valueOf(getElementValue(Nodo));
            else if (classfiedl == double.class)
                objlvalue = Double.valueOf(getElementValue(Nodo));
            else if (classfiedl == Calendar.class || classfiedl == java.util.Date.class){

                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                try {

                    objlvalue = simple.parse(getElementValue(Nodo));

                } catch (ParseException e) {
                    objlvalue=null;
                }

            }else
                objlvalue= getElementValue(Nodo);
        }

        return objlvalue;
    }

    /**
     * Runs a parameterless PruebaConexion call on this task and returns the Result text, or null
     * when no endpoint can be built, the transport returns null or any exception occurs. Because
     * the default passed is an empty String, a reply without a readable Result gives "". An
     * AsyncTask instance runs only once, so this call uses up the instance.
     */
    public String PruebaConexion()
    {
        String RespuestaSoap =null;

        try
        {
            if (GetURLConexionServicio() > 0) {

                LinkedHashMap valorespruebaconexionpadre = new LinkedHashMap();
                String RequestXmML = GetRequestXml("PruebaConexion",valorespruebaconexionpadre);

                // get blocks the calling thread until doInBackground returns.
                AsyncTask<Object, Integer, String> execut = execute("PruebaConexion", RequestXmML);
                String resultado = execut.get();

                if (resultado !=null)
                    RespuestaSoap = (String)GetResponseHttp("PruebaConexion", new String(), resultado);

            }
        }catch (Exception ex)
        {
        }

        return RespuestaSoap;
    }

    /**
     * Orders fields by name with String.compareTo, which is case-sensitive, so Zona sorts before
     * apellido.
     */
    public class FieldComparator implements Comparator<Field> {
        @Override
        public int compare(Field o1, Field o2) {
            return o1.getName().compareTo(o2.getName());
        }

    }

}
