/*
 * Exposes a set of named service operations as blocking Java methods, each returning a typed
 * object, a list, a number or a fixed failure value. Each method takes the same path. It checks
 * the connection with GetURLConexionServicio and puts its named arguments into an
 * insertion-ordered map. GetRequestXml turns that map into request XML, and this object then runs
 * as an AsyncTask on the thread pool with the operation name and the XML. get() waits for the
 * reply, which every method except RecordarPassUsuario converts through GetResponseHttp. Shared
 * inputs come from Entorno and the static EntornoOvt.UserContected. An AsyncTask instance runs
 * only once, so one ServiceDevice serves one request.
 */
package fenvevik;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import fenvevik.ControlClasesGenerales.Analytics;
import fenvevik.ControlClasesGenerales.Area;
import fenvevik.ControlClasesGenerales.CResultado;
import fenvevik.ControlClasesGenerales.EstadoAnalitycs;
import fenvevik.ControlClasesGenerales.Idiomas;
import fenvevik.ControlClasesGenerales.ImagenesExtras;
import fenvevik.ControlClasesGenerales.Incidencia;
import fenvevik.ControlClasesGenerales.Item_Busqueda;
import fenvevik.ControlClasesGenerales.MeGustaPoi;
import fenvevik.ControlClasesGenerales.OficinasVirtuales;
import fenvevik.ControlClasesGenerales.POIAction;
import fenvevik.ControlClasesGenerales.POIs;
import fenvevik.ControlClasesGenerales.POIsResumido;
import fenvevik.ControlClasesGenerales.Promocion;
import fenvevik.ControlClasesGenerales.Regiones;
import fenvevik.ControlClasesGenerales.SubAreas;
import fenvevik.ControlClasesGenerales.TipoAnalitycs;
import fenvevik.ControlClasesGenerales.TipoIncidencia;
import fenvevik.ControlClasesGenerales.Usuarios;
import fenvevik.ControlClasesGenerales.Version;

/**
 * This object is itself the task that carries a request: every method calls executeOnExecutor on
 * this and passes the operation name and the XML as the two task parameters. The background step
 * that produces the String reply is inherited from ServiceDeviceApp or above. Results come back
 * through get(), so the thread that calls any method here stays blocked until the task finishes,
 * fails or is interrupted. A second call on the same instance throws IllegalStateException inside
 * that method's try, and the method returns its failure value.
 */
public class ServiceDevice extends ServiceDeviceApp {

    /**
     * The environment, service selector and callback go straight to ServiceDeviceApp. Nothing else
     * is set here, so every request method relies on state held by the superclass.
     */
    public ServiceDevice(EntornoOvt EntornoApp, ControlServicios.Servicios servicio, AsyncTaskCompleteListener<Object> callback) {
        super(EntornoApp, servicio, callback);
    }

    /**
     * Sends Usuario and Pass and returns the reply as a String, because GetResponseHttp gets an
     * empty-string template and its result is cast to String. There are three outcomes. The caller
     * gets the converted reply, or "" when GetRequestXml yields null and nothing is sent. It gets
     * "-1" when the connection check returns 0 or less or any step throws, including an
     * interrupted or failed get(). Callers therefore cannot tell a real "-1" reply from a failure.
     */
    public String LoginUsuario(String usuario,String pass) {
        AsyncTask<Object,Integer,String> task=null;
        try {

            // Uses the boolean overload of the connection check, as do GetImagenesExtras and
            // GetMeGusta. Every other method calls the form without arguments.
            int resultado = GetURLConexionServicio(true);
            if (resultado > 0) {

                String xml=null;
                // LinkedHashMap keeps insertion order, so the order of the put calls is the order
                // in which GetRequestXml iterates the parameters. Add new keys where the operation
                // wants them, not at random.
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Usuario", usuario);
                params.put("Pass", pass);

                String METHOD_NAME = "LoginUsuario";
                xml =  GetRequestXml(METHOD_NAME,params);

                if (xml != null) {
                    // THREAD_POOL_EXECUTOR lets requests made through different ServiceDevice
                    // objects run at the same time, instead of queueing one after another as on
                    // the serial executor. The immediate get() still makes this particular call
                    // synchronous for its caller.
                    task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                    String responde = task.get();

                    // The template's type matches the cast that follows. Passing a different
                    // template here would make the String cast throw ClassCastException, which the
                    // catch turns into "-1".
                    responde = (String)GetResponseHttp(METHOD_NAME, "", responde);
                    return responde;
                }
                return "";
            }
        } catch (Exception ex) {
        }
        return "-1";
    }


    /**
     * Fills a Usuarios from the reply. Here the caller's tokenuser goes in as Token, not
     * Entorno.TokenConexion. A new empty Usuarios comes back when GetRequestXml yields null. null
     * comes back when the connection check fails or a step throws, so callers must tell an empty
     * object apart from null.
     */
    public Usuarios GetInfoUsuario(String tokenuser) {

        Usuarios user=new Usuarios();
        AsyncTask<Object,Integer,String> task=null;
        try {

            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token", tokenuser);

                String METHOD_NAME = "GetInfoUsuario";
                xml =  GetRequestXml(METHOD_NAME,params);

                if (xml != null) {
                    task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                    String responde = task.get();

                    user = (Usuarios) GetResponseHttp(METHOD_NAME, user, responde);

                    return user;
                }
                return user;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Sends EMail and returns 1 once get() finishes without throwing. The value therefore tells
     * only that the request completed, not what the reply said. It returns -1 when the connection
     * check fails, when GetRequestXml yields null (control drops out of the if to the last
     * return), or when a step throws.
     */
    public int RecordarPassUsuario(String email) {

        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {
                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("EMail", email);

                String METHOD_NAME = "RecordarPassUsuario";
                xml =  GetRequestXml(METHOD_NAME,params);

                if (xml != null) {
                    task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                    String responde = task.get();

                    return 1;
                }
            }
        } catch (Exception ex) {
        }
        return -1;
    }

    /**
     * Sends Token and Id_Oficina and returns a Version built from the reply with a fresh Version
     * as template. It returns null when the connection check fails, the reply text is null, or any
     * step throws.
     */
    public Version GetVersionOficina(int id_oficina) {
        Version version=null;
        AsyncTask<Object,Integer,String> task=null;
        try {

            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                // Ids travel as decimal text: id_oficina 7 becomes "7", and -1 becomes "-1".
                params.put("Id_Oficina",String.valueOf(id_oficina));

                String METHOD_NAME = "GetVersionOficina";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if (responde != null) {
                    version = (Version)GetResponseHttp(METHOD_NAME, new Version(), responde);
                }
            }
        } catch (Exception ex) {
        }
        return version;
    }

    /**
     * Follows the same path as GetVersionOficina, but the office key is spelled ID_Oficina. Key
     * casing differs from method to method in this class and each key is handed to GetRequestXml
     * exactly as written, so copy the key from the method being changed. Returns null on any
     * failure.
     */
    public OficinasVirtuales GetOficinaVirtual(int id_oficina) {
        OficinasVirtuales oficina=null;
        AsyncTask<Object,Integer,String> task=null;
        try {

            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));

                String METHOD_NAME = "GetOficinaVirtual";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";

                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                if (responde != null) {
                    oficina = (OficinasVirtuales)GetResponseHttp(METHOD_NAME, new OficinasVirtuales(), responde);
                }
            }
        } catch (Exception ex) {
        }
        return oficina;
    }

    /**
     * Uses the four-argument GetResponseHttp, which gets an empty ArrayList plus Regiones.class so
     * the entries of the reply can be built as Regiones. The cast to ArrayList<Regiones> is
     * unchecked. null means the connection check failed, the reply was null, or a step threw.
     */
    public List<Regiones> GetRegionesOficina(int id_oficina) {

        ArrayList<Regiones> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                // Region is always sent as an empty string, and callers have no way to set it
                // through this method.
                params.put("Region","");

                String METHOD_NAME = "GetRegionesOficina";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";

                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                if (responde != null) {
                    array=(ArrayList<Regiones>)GetResponseHttp(METHOD_NAME,new ArrayList<Regiones>(),Regiones.class,responde);

                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * Sends the office, the language text, an empty Cod_Area and the region, and returns the Area
     * list built from the reply. Returns null on failure.
     */
    public List<Area> GetAreas(int id_oficina, String idioma, int id_region) {

        ArrayList<Area> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                params.put("Idioma",idioma);
                params.put("Cod_Area","");
                // id_region is boxed to an Integer rather than turned into text with
                // String.valueOf as the other ids are. GetRequestXml therefore receives an Integer
                // object for this key.
                params.put("ID_Region",id_region);

                String METHOD_NAME = "GetAreas";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";

                task = this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                if (responde != null) {
                    array = (ArrayList<Area>) GetResponseHttp(METHOD_NAME, new ArrayList<Area>(),Area.class, responde);

                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * Returns the Idiomas list for one office. Returns null if the connection check fails, the
     * reply is null, or a step throws.
     */
    public List<Idiomas> GetIdiomas(int id_oficina) {

        ArrayList<Idiomas> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));

                String METHOD_NAME = "GetIdiomas";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if (responde != null) {
                    array = (ArrayList<Idiomas>)GetResponseHttp(METHOD_NAME,new ArrayList<Idiomas>(),Idiomas.class,responde);
                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * Fetches a single Area by office and area id through the three-argument GetResponseHttp, with
     * a new Area as template. Returns null on any failure.
     */
    public Area GetArea(int id_oficina, int id_area) {
        Area area = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("Id_Oficina",String.valueOf(id_oficina));
                params.put("Id_Area",String.valueOf(id_area));

                String METHOD_NAME = "GetArea";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                if (responde != null) {

                    area = (Area)GetResponseHttp(METHOD_NAME, new Area(), responde);

                    return area;
                }
            }
        } catch (Exception ex) {
        }
        return area;
    }

    /**
     * Returns the SubAreas of one area, always sending SubArea as an empty string. Returns null on
     * failure.
     */
    public List<SubAreas> GetSubAreas(int id_oficina, int id_area) {

        ArrayList<SubAreas> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                params.put("ID_Area",String.valueOf(id_area));
                params.put("SubArea","");

                String METHOD_NAME = "GetSubAreas";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if (responde != null) {
                    array = (ArrayList<SubAreas>)GetResponseHttp(METHOD_NAME,new ArrayList<SubAreas>(),SubAreas.class,responde);

                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * Sends eleven parameters in a fixed order, Token first and Idioma last, and returns the full
     * POIs list. Returns null on failure. The visual argument travels under the key OrdenPorVisual
     * and maestro_detalle under MaestroDetalle. Both are sent as decimal text.
     */
    public List<POIs> BuscarPOIs(int id_oficina, int id_area, String textobusqueda, int id_region, int id_subarea, double latitud, double longitud, int maestro_detalle, int visual, String idioma) {

        ArrayList<POIs> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<String,Object>();
                params.put("Token",Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                params.put("Id_Area",String.valueOf(id_area));
                params.put("TextoBusqueda",textobusqueda);
                params.put("Id_Region",String.valueOf(id_region));
                params.put("ID_SubArea",String.valueOf(id_subarea));
                // String.valueOf(double) controls the coordinate text. 40.4168 becomes "40.4168"
                // and 0.0 becomes "0.0", but 0.0001 becomes "1.0E-4" and NaN becomes "NaN". Values
                // very close to zero are therefore sent in exponent form.
                params.put("lat",String.valueOf(latitud));
                params.put("lon",String.valueOf(longitud));
                params.put("MaestroDetalle",String.valueOf(maestro_detalle));
                params.put("OrdenPorVisual",String.valueOf(visual));
                params.put("Idioma",idioma);

                String METHOD_NAME = "BuscarPOIs";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";

                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                if (responde != null) {
                    array = (ArrayList<POIs>)GetResponseHttp(METHOD_NAME,new ArrayList<POIs>(),POIs.class,responde);

                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * Sends the same eleven parameters as BuscarPOIs in the same order, then appends TipoArea and
     * FiltrosAreas, thirteen keys in all. It returns the POIsResumido list, or null on failure.
     * textobusqueda and filtrosAreas go into the map as given, null included.
     */
    public List<POIsResumido> BuscarPOIsResumido(int id_oficina, int id_area, String textobusqueda, int id_region, int id_subarea, double latitud, double longitud, int maestro_detalle, int visual, String idioma, int tipo_area, String filtrosAreas) {

        ArrayList<POIsResumido> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<String,Object>();
                params.put("Token",Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                params.put("Id_Area",String.valueOf(id_area));
                params.put("TextoBusqueda",textobusqueda);
                params.put("Id_Region",String.valueOf(id_region));
                params.put("ID_SubArea",String.valueOf(id_subarea));
                params.put("lat",String.valueOf(latitud));
                params.put("lon",String.valueOf(longitud));
                params.put("MaestroDetalle",String.valueOf(maestro_detalle));
                params.put("OrdenPorVisual",String.valueOf(visual));
                params.put("Idioma",idioma);
                params.put("TipoArea",String.valueOf(tipo_area));
                params.put("FiltrosAreas",filtrosAreas);

                String METHOD_NAME = "BuscarPOIsResumido";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";

                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                if (responde != null) {
                    array = (ArrayList<POIsResumido>)GetResponseHttp(METHOD_NAME,new ArrayList<POIsResumido>(),POIsResumido.class,responde);
                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * Sends the office, search text, language and region, and returns the Item_Busqueda list built
     * from the reply. Returns null on failure.
     */
    public List<Item_Busqueda> GetItemsBusqueda(String tokenUser, int id_oficina, String textoBusqueda, String idioma, int id_region) {
        ArrayList<Item_Busqueda> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<String,Object>();
                params.put("Token",Entorno.TokenConexion);
                params.put("Id_Oficina",String.valueOf(id_oficina));
                params.put("TextoBusqueda",textoBusqueda);
                params.put("Idioma",idioma);
                params.put("Id_Region",String.valueOf(id_region));

                String METHOD_NAME = "GetItemsBusqueda";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";

                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                if (responde != null) {
                    array = (ArrayList<Item_Busqueda>)GetResponseHttp(METHOD_NAME,new ArrayList<Item_Busqueda>(),Item_Busqueda.class,responde);
                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * Fetches one POIs by office and Id_Poi, using a new POIs as template. Returns null on any
     * failure.
     */
    public POIs GetPOI(int id_oficina, int id_poi) {
        POIs poi = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                params.put("Id_Poi",String.valueOf(id_poi));

                String METHOD_NAME = "GetPOI";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if (responde != null) {
                    poi = (POIs)GetResponseHttp(METHOD_NAME,new POIs(),responde);
                    return poi;
                }
            }
        } catch (Exception ex) {
        }
        return poi;
    }

    /**
     * Uses the boolean connection check, as LoginUsuario does. Returns the ImagenesExtras list for
     * one point, or null when the check fails, the reply is null, or a step throws.
     */
    public List<ImagenesExtras> GetImagenesExtras(int id_oficina, int id_poi) {

        List<ImagenesExtras> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio(true);
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                params.put("Id_Poi",String.valueOf(id_poi));

                String METHOD_NAME = "GetImagenesExtras";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if (responde != null) {
                    array = (ArrayList<ImagenesExtras>)GetResponseHttp(METHOD_NAME, new ArrayList<ImagenesExtras>(),ImagenesExtras.class,responde);
                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * tipoactividad travels under the key ActivityType and idioma under Label. Returns the
     * POIAction list, or null on failure.
     */
    public List<POIAction> GetAccionesPOI(int id_oficina, int id_poi, int tipoactividad, String idioma) {

        List<POIAction> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token", Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                params.put("Id_Poi",String.valueOf(id_poi));
                params.put("ActivityType",String.valueOf(tipoactividad));
                params.put("Label",idioma);

                String METHOD_NAME = "GetAccionesPOI";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if (responde != null) {

                    array = (ArrayList<POIAction>)GetResponseHttp(METHOD_NAME,new ArrayList<POIAction>(),POIAction.class,responde);

                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * Only the office id comes from the caller. Id_Poi "0", CodigoPromo "" and Activada "S" are
     * the same in every request. Returns the Promocion list, or null on failure.
     */
    public List<Promocion> GetPromociones(int id_oficina) {

        List<Promocion> array = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token", Entorno.TokenConexion);
                params.put("Id_Oficina",String.valueOf(id_oficina));
                params.put("Id_Poi","0");
                params.put("CodigoPromo","");
                params.put("Activada","S");

                String METHOD_NAME = "GetPromociones";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if (responde != null) {

                    array = (ArrayList<Promocion>)GetResponseHttp(METHOD_NAME,new ArrayList<Promocion>(),Promocion.class,responde);

                    return array;
                }
            }
        } catch (Exception ex) {
        }
        return array;
    }

    /**
     * Sends KeyDispositivo with a fixed TipoAlta "0". It returns what GetResponseHttp makes of the
     * reply, with a boxed -1 as template. The reply is handed on without a null check. The return
     * type is Integer, so a null from GetResponseHttp reaches the caller as null, not as -1. A
     * failed connection check or any exception gives -1.
     */
    public Integer AltaDispositivoPush(String tokenUser, int id_oficina, String token) {

        Integer result=-1;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token", Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                params.put("KeyDispositivo",token);
                params.put("TipoAlta","0");

                String METHOD_NAME = "AltaDispositivoPush";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                return (Integer)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text "null", so Log.d is
            // never given a null message.
            Log.d("AltaDispositivoPush", String.valueOf(ex.getMessage()));
        }
        return -1;
    }

    /**
     * Same as AltaDispositivoPush, but without the TipoAlta key. Returns -1 on a failed check or
     * an exception, and failures are logged under the method name.
     */
    public Integer BajaDispositivoPush(String tokenUser, int id_oficina, String token) {

        Integer result=-1;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token", Entorno.TokenConexion);
                params.put("ID_Oficina",String.valueOf(id_oficina));
                params.put("KeyDispositivo",token);

                String METHOD_NAME = "BajaDispositivoPush";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                return (Integer)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            Log.d("BajaDispositivoPush", String.valueOf(ex.getMessage()));
        }
        return -1;
    }

    /**
     * Uses the boolean connection check and sends the point with MacDispositivo. Returns a
     * MeGustaPoi built from the reply, or null when the check fails, the reply is null, or a step
     * throws.
     */
    public MeGustaPoi GetMeGusta(String TokenUser, int id_oficina, int id_poi, String macaddres) {
        MeGustaPoi like = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio(true);
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("Id_Oficina",String.valueOf(id_oficina));
                params.put("Id_Poi",String.valueOf(id_poi));
                params.put("MacDispositivo",macaddres);

                String METHOD_NAME = "GetMeGusta";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if (responde != null) {
                    like = (MeGustaPoi)GetResponseHttp(METHOD_NAME,new MeGustaPoi(),responde);
                    return like;
                }
            }
        } catch (Exception ex) {
        }
        return like;
    }

    /**
     * megusta is sent as decimal text, so 1 becomes "1". The declared return type is int, so the
     * Integer from GetResponseHttp is unboxed on return.
     */
    public int GrabarMeGusta(String TokenUser, int id_oficina, int id_poi, String macaddres, int megusta) {

        Integer result=-1;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("Id_Oficina",String.valueOf(id_oficina));
                params.put("Id_Poi",String.valueOf(id_poi));
                params.put("MacDispositivo",macaddres);
                params.put("MeGusta",String.valueOf(megusta));

                String METHOD_NAME = "GrabarMeGusta";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                // A null result from GetResponseHttp throws NullPointerException during unboxing.
                // The catch logs it and the method returns -1, just as for a failed connection
                // check.
                return (Integer)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            Log.d("GrabarMeGusta", String.valueOf(ex.getMessage()));
        }
        return -1;
    }

    /**
     * Fetches a Usuarios by Id_Usuario, using a new Usuarios as template. Returns null when the
     * check fails, the reply is null, or a step throws.
     */
    public Usuarios GetUsuario(String TokenUser, int id_usuario) {
        Usuarios usuario = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("Id_Usuario",String.valueOf(id_usuario));

                String METHOD_NAME = "GetUsuario";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if(responde != null) {
                    usuario = (Usuarios)GetResponseHttp(METHOD_NAME,new Usuarios(),responde);
                    return usuario;
                }
            }
        } catch (Exception ex) {
        }
        return usuario;
    }

    /**
     * Places the Usuarios object itself in the map, so GetRequestXml receives an object for this
     * key rather than text. The int return follows the same unboxing rule as GrabarMeGusta, and
     * any failure ends as -1.
     */
    public int GrabarUsuarioApp(String TokenUser, Usuarios usuario) {

        Integer result=-1;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("Usuario",usuario);

                String METHOD_NAME = "GrabarUsuarioApp";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                return (Integer)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            Log.d("GrabarUsuarioApp", String.valueOf(ex.getMessage()));
        }
        return -1;
    }

    /**
     * The operation name sent is GetTipoIncidencias, not the Java method's name. That string goes
     * to both GetRequestXml and the task. Returns the TipoIncidencia list, or null on failure.
     */
    public List<TipoIncidencia> GetTiposIncidencias(int id_oficina) {

        List<TipoIncidencia> lista = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("Id_Oficina",String.valueOf(id_oficina));

                String METHOD_NAME = "GetTipoIncidencias";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";

                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                if (responde != null) {
                    lista = (ArrayList<TipoIncidencia>)GetResponseHttp(METHOD_NAME,new ArrayList<TipoIncidencia>(),TipoIncidencia.class,responde);
                    return lista;
                }
            }
        } catch (Exception ex) {
        }
        return lista;
    }

    /**
     * Passes the Incidencia object as a map value. The CResultado template is created only after
     * the connection check succeeds. Returns null when the check fails, when the reply is null, or
     * when a step throws, and in the last case the exception message is logged.
     */
    public CResultado GrabarIncidencia(Incidencia incidencia) {

        CResultado result=null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                result=new CResultado();
                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("Incidencia",incidencia);

                String METHOD_NAME = "GrabarIncidencia";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                if (responde != null)
                    return (CResultado)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            Log.d("GrabarIncidencia", String.valueOf(ex.getMessage()));
        }
        return null;
    }

    /**
     * Sends office, point, user and accion as decimal text. The Integer result is unboxed to int,
     * so a null conversion result becomes NullPointerException, gets logged and ends as -1.
     */
    public int AccionFavorito(String TokenUser, int id_oficina, int id_poi, int id_usuario, int accion) {
        int result=-1;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("Id_Oficina",String.valueOf(id_oficina));
                params.put("Id_Poi",String.valueOf(id_poi));
                params.put("Id_Usuario",String.valueOf(id_usuario));
                params.put("Accion",String.valueOf(accion));

                String METHOD_NAME = "AccionFavorito";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                return (Integer)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            Log.d("AccionFavorito", String.valueOf(ex.getMessage()));
        }
        return -1;
    }

    /**
     * Returns the POIsResumido list of favourites, or null on failure.
     */
    public List<POIsResumido> GetFavoritos(int id_oficina) {

        List<POIsResumido> lista = null;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                // The user id is read from the static EntornoOvt.UserContected, so a user must be
                // set before this call. If UserContected is null, the read throws
                // NullPointerException inside the try and the method returns null.
                params.put("Id_Usuario",String.valueOf(EntornoOvt.UserContected.Id_Usuario));
                params.put("Id_Oficina",String.valueOf(id_oficina));

                String METHOD_NAME = "GetFavoritos";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                if (responde != null) {

                    lista = (ArrayList<POIsResumido>)GetResponseHttp(METHOD_NAME,new ArrayList<POIsResumido>(),POIsResumido.class,responde);
                    return lista;
                }
            }
        } catch (Exception ex) {
        }
        return lista;
    }

    /**
     * Sends the caller's tokenuser as TokenUser alongside the connection token. The Integer result
     * is unboxed to int, so a null result or any exception gives -1.
     */
    public int GetIdUsuarioApp(String tokenuser) {

        int result=-1;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("TokenUser",tokenuser);

                String METHOD_NAME = "GetIdUsuarioApp";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                return (Integer)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            Log.d("GetIdUsuarioApp", String.valueOf(ex.getMessage()));
        }
        return -1;
    }

    /**
     * Sends CodigoCliente and Id_Usuario and returns the unboxed result, or -1. Failures are
     * logged under the tag ActualizaCodigoCliente, which differs from the method name; search the
     * log for that tag.
     */
    public int ActualizaCodigoClienteUsuario(String tokenuser, String codigocliente, int id_usuario) {

        int result=-1;
        AsyncTask<Object,Integer,String> task=null;
        try {
            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("CodigoCliente",codigocliente);
                params.put("Id_Usuario",String.valueOf(id_usuario));

                String METHOD_NAME = "ActualizaCodigoClienteUsuario";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();

                return (Integer)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            Log.d("ActualizaCodigoCliente", String.valueOf(ex.getMessage()));
        }
        return -1;
    }

    /**
     * Fills an Analytics record before the connection check. A null tipo or estado therefore
     * throws NullPointerException at .code, gets logged and returns -1 before any request is made.
     * Unlike most methods here, Token carries the caller's tokenuser, not Entorno.TokenConexion.
     * The record itself goes into the map, and the int result follows the usual unboxing rule.
     */
    public int GrabarAnalytics(String tokenuser, int id_user, TipoAnalitycs tipo, EstadoAnalitycs estado,
                               String codigo, int id_poi, String infoadd) {

        int result=-1;
        Analytics data;
        AsyncTask<Object,Integer,String> task=null;
        try {
            data=new Analytics();
            data.Id_Analytics=0;
            data.Id=id_user;
            data.Id_Oficina=Entorno.ID_Oficina;
            data.Codigo=codigo;
            data.Tipo=tipo.code;
            data.Estado=estado.code;
            data.Id_Poi=id_poi;
            data.MacDispositivo=Entorno.GetPuestoMac();
            // TipoDispositivo is always "Android", and Id_Analytics is always 0 on the record this
            // method builds.
            data.TipoDispositivo="Android";
            data.InfoAdd=infoadd;

            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",tokenuser);
                params.put("analytics",data);

                String METHOD_NAME = "GrabarAnalytics";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                return (Integer)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            Log.d("GrabarAnalytics", String.valueOf(ex.getMessage()));
        }
        return -1;
    }
    /**
     * Builds the same kind of Analytics record as GrabarAnalytics. Tipo is fixed to
     * CuponPromocion.code and Estado to Canjeado.code. InfoAdd is not set, so it keeps whatever
     * default Analytics gives it. Token comes from Entorno.TokenConexion. Returns the unboxed
     * Integer, or -1.
     */
    public int SetEstadoAnalyticsCanjeado(int id, String codigo, int idpoi) {

        int result=-1;
        Analytics data;
        AsyncTask<Object,Integer,String> task=null;
        try {
            data=new Analytics();
            data.Id_Analytics=0;
            data.Id=id;
            data.Id_Oficina=Entorno.ID_Oficina;
            data.Codigo=codigo;
            data.Tipo=TipoAnalitycs.CuponPromocion.code;
            data.Estado=EstadoAnalitycs.Canjeado.code;
            data.Id_Poi=idpoi;
            data.MacDispositivo=Entorno.GetPuestoMac();
            data.TipoDispositivo="Android";

            int resultado = GetURLConexionServicio();
            if (resultado > 0) {

                String xml=null;
                LinkedHashMap<String,Object> params=new LinkedHashMap<>();
                params.put("Token",Entorno.TokenConexion);
                params.put("analytics",data);

                String METHOD_NAME = "SetEstadoAnalyticsCanjeado";
                xml =  GetRequestXml(METHOD_NAME,params);

                String responde = "";
                task=this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, METHOD_NAME, xml);
                responde = task.get();
                return (Integer)GetResponseHttp(METHOD_NAME,result,responde);
            }
        } catch (Exception ex) {
            // Failures here are logged under the tag SetEstadoCupon, not the method name.
            Log.d("SetEstadoCupon", String.valueOf(ex.getMessage()));
        }
        return -1;
    }
}
