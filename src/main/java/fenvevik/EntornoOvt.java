/*
 * Central environment object that one app builds once and hands to its helper controllers. The
 * constructor stores the context, database path and names, then Inicializar creates the
 * controllers, the database helper and the image loader, and loads saved colors. State is split
 * between instance fields and static fields, so static values such as the database path, helper,
 * logged-in user and cached lists are shared by every instance. Settings live in the private
 * "CommonPrefs" preferences file as strings. Server calls go through ServicioOvt, and blocking
 * work (database update, Facebook profile login, analytics) runs on new threads that post screen
 * changes back to the main thread.
 */
package fenvevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.ovtbase.R;

import imagenes.ImageLoader;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.List;
import java.util.Random;

import elrito.OVirtual_LoginBase;
import elrito.OVirtual_MasInfoBase;
import elrito.OVirtual_MenuBase;
import elrito.OVirtual_OpcionBase;

public class EntornoOvt implements AsyncTaskCompleteListener<Object> {

    /**
     * These three Facebook objects stay null until InicializarFacebookLogin runs.
     */
    public AccessTokenTracker accessTokenTracker;
    public ProfileTracker profileTracker;
    public  CallbackManager callbackManager;


    //region PROPIEDADES
    public static String DB_PATH = "";
    /**
     * Holds the name passed to the constructor for the offline map.
     */
    public  String MAP_NAME = "";
    public static String SENDER_ID = "YOUR_SENDER_ID";

    public  OVirtual_LoginBase OLogin;
    /**
     * Inicializar sets this to the environment itself, so every ServiceDevice built by ServicioOvt
     * reports completion to onTaskComplete here.
     */
    protected AsyncTaskCompleteListener<Object> ActualCallBack ;
    public  int ID_Oficina ;
    /**
     * Starts at -1. ExisteActualizacionBDLocal only offers a database update once this holds a
     * positive server version.
     */
    public  int ID_VersionONLine = -1 ;
    /**
     * Token from the service login in InicializacionConexionServidor. "-1" or an empty string
     * means the login failed. It is also sent when registering Facebook users and when recording
     * analytics.
     */
    public  String TokenConexion ;
    public  DrawableManager drawablemanager ;
    public  ImageLoader imageLoader;
    /**
     * Several methods both read and write this flag: InicializacionConexionServidor,
     * SaveModoOnline and GetModoOnLineActual all assign it. Update checks and analytics are
     * skipped while it is false.
     */
    public  boolean ModoOnLine ;
    public  boolean EsUnaTablet ;

    public ControlMetodosGenerales ControlMetodos ;
    public ControlPush ControlPushGCM ;
    public ControlServicios Servicio ;
    public  ControlOficinasVirtuales ControlOfi ;
    public  ControlIdiomas ControlIdioma ;


    /**
     * Static, so the user built by the Facebook profile flow is visible to every instance and
     * screen. It stays null until a profile login or registration succeeds.
     */
    public  static ControlClasesGenerales.Usuarios UserContected ;
    public  static ControlClasesGenerales.OficinasVirtuales oficina;
    /**
     * Static helper, replaced each time Inicializar runs, so the most recently initialised
     * instance decides which database file all instances use.
     */
    static DataBaseHelper BDHelper ;
    /**
     * Inicializar overwrites this with the R.string.UrlActualizacionBD resource before any update
     * can use it.
     */
    String urlstringBds = "http://www.updates-host.example/bdversiones/bdnew/" ;

    public  Context Contexto ;
    public  String NAME = "" ;
    String DB_NAME = "";
    public static GPSTracker mGps ;
    public  OVirtual_MenuBase OMenu ;

    /**
     * Shared static caches. Each one starts as null, so readers must handle null as well as an
     * empty list.
     */
    public  static List<ControlClasesGenerales.Promocion> PromocionesApp = null;
    public  static List<ControlClasesGenerales.POIsResumido> POISLASTREQUEST = null;
    public  static List<ControlClasesGenerales.POIsResumido> POIsAreaAgenda = null;
    public  static List<ControlClasesGenerales.Area> AreasApp = null;
    public  static List<ControlClasesGenerales.Regiones> RegionesApp = null;
    public  static List<ControlClasesGenerales.TipoIncidencia> TiposIncidenciasApp = null;
    public  static List<ControlClasesGenerales.Idiomas> IdiomasApp = null;


    /**
     * Fallback colors, used whenever a stored color is missing, empty or cannot be parsed by
     * Color.parseColor.
     */
    public String DefaultBackColorApp = "#10284f";
    public String DefaultDarkBackColorApp = "#10264a";
    public String DefaultSecundarioColorApp = "#00838F";

    /**
     * Hold the defaults only until Inicializar replaces them with the values read back from
     * preferences.
     */
    public String BackColorApp = DefaultBackColorApp;
    public String DarkBackColorApp = DefaultDarkBackColorApp;
    public String SecundarioColorApp = DefaultSecundarioColorApp;


    //region CLASES
    public Class<?> ClaseMenu ;
    public Class<?> ClaseSettings ;
    public Class<?> ClaseBrowser ;
    public Class<?> ClaseAbout ;
    public Class<?> ClaseInfoUso ;
    public Class<?> ClaseOpcion ;
    public Class<?> ClaseMasInfo ;
    public Class<?> ClaseMapa ;
    public Class<?> ClasePromocion ;
    public Class<?> ClaseLogin ;
    public Class<?> ClaseFullScreen ;
    public Class<?> ClaseIncidencias ;
    public Class<?> ClaseFiltros ;
    public Class<?> ClaseMapaOffLine ;
    //endregion

    //endregion



    //constructor Normal
    public EntornoOvt(Context contexto,String path,String NombreDB,String NombreOficina,String NombreMapaOffLine){
    // Fields are assigned before Inicializar, because Inicializar builds the database helper from
    // DB_PATH and DB_NAME and reads preferences through Contexto.
    Contexto= contexto;
    // DB_PATH is static, so each new instance overwrites the path used by all the others.
    DB_PATH= path;
    DB_NAME = NombreDB;
    NAME = NombreOficina;
    MAP_NAME = NombreMapaOffLine;
    Inicializar();
    }

    public void Inicializar(){

        // Set first, so that any ServiceDevice created while the controllers below are built
        // already has a callback.
        ActualCallBack =this;
        urlstringBds = Contexto.getString(R.string.UrlActualizacionBD);

        ControlMetodos = new ControlMetodosGenerales(this) ;

        ControlPushGCM = new ControlPush(this) ;

        Servicio= new ControlServicios(this) ;

        // Replaces the shared static helper with one bound to this instance's path and database
        // name.
        BDHelper = new DataBaseHelper(Contexto,DB_PATH,DB_NAME );


        ControlOfi = new ControlOficinasVirtuales(this) ;

        ControlIdioma = new ControlIdiomas(this) ;


        drawablemanager = new DrawableManager(this) ;

        imageLoader = new ImageLoader(Contexto,this);


        // Needs ControlMetodos, so it must stay after the line that creates it.
        EsUnaTablet = ControlMetodos.isTablet(Contexto);

        // Each getter falls back to its default if the stored value is empty or invalid, so these
        // fields always hold a color string that Color.parseColor accepts.
        BackColorApp = GetBackColorApp();
        DarkBackColorApp = GetDarkBackColorApp();
        SecundarioColorApp = GetSecuandarioColorApp();

    }

    /**
     * Stores the concrete Class for each screen role. Every Clase field is null until this runs,
     * so it must be called before anything reads them.
     */
    public void SetClasesOficina(Class<?> claseMenu,Class<?> claseSettings,Class<?> claseBrowser,Class<?> claseAbout
            ,Class<?> claseInfoUso,Class<?> claseOpcion,Class<?> claseMasInfo,Class<?> claseMapa
            ,Class<?> clasePromocion,Class<?> claseLogin,Class<?> claseFullScreen,Class<?> claseIncidencias
            ,Class<?> claseFiltros,Class<?> claseMapaOffLine){

        ClaseMenu = claseMenu ;
        ClaseSettings = claseSettings ;
        ClaseBrowser = claseBrowser ;
        ClaseAbout = claseAbout ;
        ClaseInfoUso = claseInfoUso ;
        ClaseOpcion = claseOpcion ;
        ClaseMasInfo = claseMasInfo ;
        ClaseMapa = claseMapa ;
        ClasePromocion = clasePromocion ;
        ClaseLogin = claseLogin ;
        ClaseFullScreen = claseFullScreen ;
        ClaseIncidencias = claseIncidencias ;
        ClaseFiltros = claseFiltros ;
        ClaseMapaOffLine = claseMapaOffLine ;

    }


    //region SERVICIOS OVIRTUAL

    public boolean isNetworkAvailable()
    {
            // Reports only the device's own link state: true when an active network exists and is
            // connected or connecting. It does not check that the server can be reached.
            // getActiveNetworkInfo returns null when there is no network, and that case gives
            // false.
            ConnectivityManager connectivityManager
            = (ConnectivityManager) Contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Builds a new ServiceDevice on every call, using the current service configuration and
     * ActualCallBack, so no service object is shared between calls.
     */
    public ServiceDevice ServicioOvt(){
        return new ServiceDevice(this,Servicio.GetServicio(),ActualCallBack);
    }

    //endregion

    //region Asynctask Callbacks
    @Override
    public void onTaskComplete(Object result)
    {
        // The only reaction to a finished task is a request for garbage collection; the result
        // itself is ignored.
        System.gc();
    }

    //Inicializar Conexion a OVirtual
    //Solicitud de Token Con Usuario y Pass
    public boolean InicializacionConexionServidor(){

        // Logs in with the credentials from the current service configuration. The returned token
        // is kept in TokenConexion for later calls.
        ControlServicios.Servicios Serv = Servicio.GetServicio() ;

        TokenConexion = ServicioOvt().LoginUsuario(Serv.usuario,Serv.pass);

        // Online only when the token is neither "-1" nor empty and the saved online preference is
        // "1". Because && short-circuits, GetModoOnLineActual is read only after a valid token.
        // Its own write to ModoOnLine is then replaced by this combined result.
        ModoOnLine =!TokenConexion.equals("-1") && !TokenConexion.equals("") && GetModoOnLineActual() ;

        return  ModoOnLine ;
    }


    //Iniciar BD local SI existe o la crea con los datos actualizados
    public void IniciarBDLocal (int NVersiApp ){
            // If the database copy throws, SetVersionApp is skipped. The stored version stays old,
            // so the copy is tried again on the next start.
            try {

                // Copies the bundled database when the file is missing or the stored version is
                // lower. Example: stored "3" and NVersiApp 4 gives 3 < 4, so it copies and stores
                // 4. With no stored version GetVersionApp returns 1, so any NVersiApp above 1
                // copies.
                if(! BDHelper.checkDataBase() ||  GetVersionApp(NVersiApp) < NVersiApp) {
                    BDHelper.copyDataBase();
                    SetVersionApp(NVersiApp) ;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The office id always comes from the local database, read after the copy so it
                // reflects the new file. On SQLException ID_Oficina keeps its previous value.
                ID_Oficina  = ControlOfi.GetOficinaVirtualBDLocal().Id_Oficina ;
            } catch (SQLException e) {
                e.printStackTrace();
            }
    }

    /**
     * Shows nothing unless the app is online and ExisteActualizacionBDLocal finds a newer server
     * version. Even when no dialog appears, that check clears the image caches and refreshes
     * ID_Oficina.
     */
    public void MontarDialogActualizarApp(final Activity actividad,int ID_OficinaApp){
        if(ModoOnLine &&   ExisteActualizacionBDLocal(ID_OficinaApp)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
            builder
                    .setMessage(actividad.getString(R.string.ActualizarAplicacionOffline ))
                    .setTitle(actividad.getString(R.string.ActualizarAplicacion ))
                    .setCancelable(true)
                    .setNegativeButton(actividad.getString(R.string.No  ),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                    .setPositiveButton(actividad.getString(R.string.Si),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Starts the background update; the dialog closes at once
                                    // while the waiting dialog stays up.
                                    ActualizarAppOffline(actividad);
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }


    }

    //Mirar si la versión del servidor es superior a la de la BD local
    private boolean ExisteActualizacionBDLocal(int ID_OficinaApp ){
        // Returns true only when all four hold: a local office row exists, ID_OficinaApp is 0,
        // ID_VersionONLine is positive, and the helper reports the server version as newer. Any
        // SQLException gives false.
        try {

            if(ModoOnLine) {
                // Runs on every online check, whatever the result, so cached images are dropped
                // even when no update follows.
                imageLoader.clearCaches();

                ControlClasesGenerales.OficinasVirtuales OficinaVirtualApp = ControlOfi.GetOficinaVirtualBDLocal();

                if (OficinaVirtualApp != null)
                    ID_Oficina = OficinaVirtualApp.Id_Oficina ;

                return   OficinaVirtualApp != null && ID_OficinaApp == 0 && ID_VersionONLine > 0
                && BDHelper.EsVersionServidorSuperiorLocal(ID_VersionONLine) ;
            }


            return false ;
        } catch (SQLException e) {
            e.printStackTrace();
            return false ;
        }
    }


    private void ActualizarAppOffline(final Activity actividad){



        // The waiting dialog is created on the calling UI thread, before the worker thread starts.
        final Dialog Waiting = ControlMetodos.ShowDialogWaitingProgreso(actividad,actividad.getString(R.string.ActualizarAplicacion ),actividad.getString(R.string.EsperePorFavor  ) );

        // The update runs on its own thread so it does not block the screen that started it.
        new Thread(new Runnable() {
            public void run() {

                ActualizarBaseDatosDesdeServidor();

                // Dialogs must be touched on the UI thread, so the dismiss is posted back through
                // runOnUiThread. It runs only after ActualizarBaseDatosDesdeServidor returns.
                actividad.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Waiting.dismiss();
                    }
                });

            }
        }).start();



    }

    private void ActualizarBaseDatosDesdeServidor(){

        BDHelper.ActualizarBaseDatosDesdeServidor(urlstringBds);
    }


    /**
     * Returns the Wi-Fi MAC address string. When Wi-Fi reports the fixed address
     * "02:00:00:00:00:00", it uses the id from GetPuestoId, which has the same colon layout.
     */
    public String GetPuestoMac(){
        WifiManager wimanager =
                (WifiManager) Contexto.getSystemService(
                        Contexto.WIFI_SERVICE);

        String macAddress = wimanager.getConnectionInfo().getMacAddress();
        if(macAddress.equals("02:00:00:00:00:00"))
            macAddress = GetPuestoId() ;

        return macAddress;

    }
    
    /**
     * Builds a MAC-style string from ANDROID_ID. Ids shorter than 12 characters are padded with
     * "0". The first ten characters become five pairs, and everything after that becomes the last
     * group.
     */
    public String GetPuestoId(){

        String macAddress = Settings.Secure.getString(Contexto.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if(macAddress.length()<12)
            for(int i=macAddress.length();i<12;i++)
                macAddress = macAddress.concat("0");

        // Example: "abc123" is padded to "abc123000000" and becomes "ab:c1:23:00:00:00". A
        // 16-character id such as "0123456789abcdef" becomes "01:23:45:67:89:abcdef", so the last
        // group can be longer than two characters.
        macAddress = macAddress.substring(0,2) + ":" + macAddress.substring(2,4) + ":" + macAddress.substring(4,6) + ":"
                + macAddress.substring(6,8) + ":" + macAddress.substring(8,10) + ":" + macAddress.substring(10);

        return macAddress;
    }

    /**
     * The version is stored as a string, and commit writes synchronously before returning.
     */
    private void SetVersionApp(int Version){
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("VersionApp", String.valueOf(Version));
        editor.commit();
    }

    /**
     * Reads "VersionApp" from preferences. A missing, empty or non-numeric value parses as an
     * exception, which is swallowed, so the result falls back to 1.
     */
    public int GetVersionApp(int VersionApp) {

        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

        String strValue = settings.getString("VersionApp", "");

        int hasValue = 1;

        try {
            hasValue = Integer.parseInt(strValue);
        } catch (Exception e) {
        }

        return hasValue;

    }

    /**
     * Updates the in-memory flag and the saved preference together, stored as "1" or "0".
     */
    public void SaveModoOnline(boolean Onlin){
        ModoOnLine = Onlin ;
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("OnLine", Onlin ?  "1" : "0" );
        editor.commit();
    }

    public  boolean GetModoOnLineActual(){
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // A missing preference defaults to "1", so a fresh install counts as online. The field is
        // updated as a side effect of this read.
        ModoOnLine = settings.getString("OnLine", "1").equals("1");
        return ModoOnLine ;
    }

    private void SaveFisrtTime(){
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FirstTime",   "1" );
        editor.commit();
    }

    /**
     * Reads the flag before writing it, so this returns true only on the very first call ever.
     * Example: a fresh install reads "0" and returns true, then stores "1", so every later call
     * returns false.
     */
    public  boolean GetPrimeraVez(){
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String hasValue = settings.getString("FirstTime", "0");
        SaveFisrtTime();
        return hasValue.equals("0") ;
    }

    public boolean get_ActivoNotificaciones(){
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // A missing value defaults to "1", so notifications count as enabled until something
        // stores another value.
        String ActivoFCM = settings.getString("Activo_FCM", "1");
        boolean Rdo = ActivoFCM.equals("1") ;
        return Rdo ;
    }

    private void set_ActivoNotificaciones(){
        try {
            SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("Activo_FCM", "1");
            editor.commit();
        }
        catch (Exception e){}
    }

    /**
     * Returns an empty string when no token has been saved.
     */
    public  String	 getFCM_CurrentToken(){
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        return settings.getString("FcmToken", "" );
    }

    public void	 setFCM_CurrentToken(String Token){
        try {
            SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("FcmToken", Token);
            editor.commit();
        }
        catch (Exception e){}
    }

    /**
     * Returns the saved user token, or an empty string if none has been saved yet.
     */
    public  String	 GetUsuarioToken(){
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

        String RTDO  = settings.getString("UsuarioID", "" );

        return RTDO ;
    }

    public void	 setUsuarioToken(String Token){
        try {
            SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("UsuarioID", Token);
            editor.commit();
        }
        catch (Exception e){}
    }

    //endregion

    //region COLOR DE LA APP
    public String GetBackColorApp() {
        // The stored value is used only if it is non-empty and Color.parseColor accepts it;
        // otherwise the default is returned. Example: "#zz0000" makes parseColor throw, so
        // "#10284f" is returned.
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String hasValue = settings.getString("BackColorApp",DefaultBackColorApp);
        hasValue =  hasValue.isEmpty() ? DefaultBackColorApp  : hasValue ;
        try {
            Color.parseColor(hasValue);
        }
        catch (Exception e){
            hasValue = DefaultBackColorApp ;
        }


        return hasValue;

    }
    /**
     * Returns 1 after saving a color that Color.parseColor accepts. The BackColorApp field only
     * picks up the new value through GetBackColorApp, as in Inicializar. On an invalid color
     * nothing is saved, the field is reset to its default, and -1 is returned.
     */
    public int SaveNewBackColorApp(String BackColor){

        try {
            Color.parseColor(BackColor);
            SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("BackColorApp", BackColor);
            editor.commit();
            return  1 ;
        }
        catch (Exception e){
            BackColorApp = DefaultBackColorApp ;
            return  -1 ;
        }}


    /**
     * Same fallback rules as GetBackColorApp, using the dark background key and its own default.
     */
    public String GetDarkBackColorApp() {
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String hasValue =  settings.getString("DarkBackColorApp", DefaultDarkBackColorApp);
        hasValue = hasValue.isEmpty() ? DefaultDarkBackColorApp  : hasValue ;
        try {
            Color.parseColor(hasValue);
        }
        catch (Exception e){
            hasValue = DefaultDarkBackColorApp ;
        }
        return hasValue;
    }

    /**
     * Same contract as SaveNewBackColorApp: 1 when saved, -1 with the field reset to its default
     * on an invalid color.
     */
    public int SaveNewDarkBackColorApp(String DarkBackColor){
        try {
            Color.parseColor(DarkBackColor);
            SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("DarkBackColorApp", DarkBackColor);
            editor.commit();
            return  1 ;
            }
            catch (Exception e){
                DarkBackColorApp = DefaultDarkBackColorApp ;
                return  -1 ;
            }
    }

    /**
     * Same fallback rules as GetBackColorApp, using the secondary color key and its own default.
     */
    public String GetSecuandarioColorApp() {

        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String hasValue  = settings.getString("SecundarioColorApp", DefaultSecundarioColorApp);
        hasValue =  hasValue.isEmpty() ? DefaultSecundarioColorApp  : hasValue ;
        try {
            Color.parseColor(hasValue);
        }
        catch (Exception e){
            hasValue = DefaultSecundarioColorApp ;
        }
        return hasValue;
    }
    /**
     * Same contract as SaveNewBackColorApp, applied to the secondary color.
     */
    public int SaveNewSecundarioColorApp(String SecundarioColor){
        try {
            Color.parseColor(SecundarioColor);
            SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("SecundarioColorApp", SecundarioColor);
            editor.commit();
            return  1 ;
        }
        catch (Exception e){
            SecundarioColorApp = DefaultSecundarioColorApp ;
            return  -1 ;
        }
    }
    //endregion

    //region FACEBOOK

    public void InicializarFacebookLogin(Context Contexto){
    // The SDK is initialised before the callback manager and trackers are created. The parameter
    // shadows the Contexto field.
    FacebookSdk.sdkInitialize(Contexto);
    callbackManager =CallbackManager.Factory.create();

    // The access token tracker is created but has no reaction; only profile changes drive the
    // login flow.
    accessTokenTracker = new AccessTokenTracker() {
    @Override
    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
    }
};

profileTracker = new ProfileTracker() {

    @Override
    protected void onCurrentProfileChanged(Profile oldProfile, final Profile currentProfile) {
        boolean flagLogin= false;
        int numeroPantalla=0;

        // A login is assumed only on the change from no profile to a profile. A profile update or
        // a logout passes false.
        if (oldProfile ==null && currentProfile!=null ){
            flagLogin= true;
        }
        //El perfil llega en el hilo principal: la entrada en el servicio va en otro hilo, un aviso de perfil tras otro
        final boolean flagLoginPerfil = flagLogin;
        new Thread(new Runnable() {
            public void run() {
                // The lock is on the class, so profile handling is serialised across every
                // EntornoOvt instance, not only this one.
                synchronized (EntornoOvt.class) {
                    getProfileInformationFacebook(currentProfile, flagLoginPerfil  , numeroPantalla);
                }
            }
        }, "PerfilFacebook").start();
    }
};




}

    public void getProfileInformationFacebook(Profile profile,boolean flagLogin , int numeroActividad)
    {
        if(profile!=null)
        {
            String  _Usuarios =profile.getId()+"@facebook.com"  ;
            String  _Pass = "fb_"+profile.getId() ;
            String TokenFace ="";
            TokenFace = ServicioOvt().LoginUsuario(_Usuarios, _Pass);

            // "-1" or an empty token means the account does not exist yet, so it is registered
            // using the app's own TokenConexion.
            if(TokenFace.isEmpty() ||  TokenFace.equals("-1"))
         {
             ControlClasesGenerales.Usuarios Usr = new ControlClasesGenerales.Usuarios();
             Usr.Nombre = profile.getFirstName();
             Usr.Apellido = profile.getLastName();
             Usr.Usuario = _Usuarios;
             Usr.EMail = _Usuarios;
             Usr.Pass = _Pass;

             int ResultRegistro = ServicioOvt().GrabarUsuarioApp(TokenConexion, Usr);
                 // UserContected is replaced only when registration returns a positive result.
                 // Otherwise the previous user stays, but the screen update below still runs.
                 if(ResultRegistro > 0){
                 UserContected = new ControlClasesGenerales.Usuarios();
                 UserContected.Nombre = Usr.Nombre;
                 UserContected.Apellido = Usr.Apellido;
                 UserContected.EMail = "";
                 UserContected.UrlImagen = profile.getProfilePictureUri(80,80).toString();
                 // Logs in again after registering, to get the token used to save the session and
                 // look up the user id.
                 TokenFace= ServicioOvt().LoginUsuario(_Usuarios, _Pass);
                 setUsuarioToken(TokenFace);
                  int idUser = ServicioOvt().GetIdUsuarioApp(TokenFace);
                     UserContected.Id_Usuario= idUser;
                     UserContected.Token = TokenFace;
            }

       }
            else {
                // An existing account: the token is saved and the user is rebuilt from the
                // profile, with the id fetched from the server using that token.
                setUsuarioToken(TokenFace);
                UserContected = new ControlClasesGenerales.Usuarios();
                UserContected.Nombre = profile.getFirstName();
                UserContected.Apellido = profile.getLastName();
                UserContected.Usuario = _Usuarios;
                UserContected.UrlImagen = profile.getProfilePictureUri(80,80).toString();
                int idUser = ServicioOvt().GetIdUsuarioApp(TokenFace);
                UserContected.Id_Usuario= idUser;
                UserContected.Token = TokenFace;
            }
            //Lo que toca las pantallas, en el hilo principal
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // On a fresh login with a login screen present, it raises the static
                    // LoginSucess flags and closes that screen; otherwise it refreshes the menu's
                    // navigation bar, if a menu is set. Example: numeroActividad equal to the
                    // PantallaMasInfo code sets the menu, option and more-info flags; the
                    // PantallaOpcion code sets only the menu and option flags.
                    if(flagLogin && OLogin != null ){
                        OVirtual_MenuBase.LoginSucess = true;
                        if(numeroActividad == ControlClasesGenerales.PantallaIntentoLogin.PantallaOpcion.code || numeroActividad == ControlClasesGenerales.PantallaIntentoLogin.PantallaMasInfo.code){
                            OVirtual_OpcionBase.LoginSucess = true          ;
                        }
                        if(numeroActividad == ControlClasesGenerales.PantallaIntentoLogin.PantallaMasInfo.code){
                            OVirtual_MasInfoBase.LoginSucess =true;
                        }
                        OLogin.actividad.finish();
                    }
                    else if(OMenu != null)
                        OMenu.MontarBarraNavegacion();
                }
            });


        }
    }

    /**
     * Logs one Base64 digest under the tag "KeyHash:" for each signature of the named package. A
     * missing package or digest algorithm is silently ignored.
     */
    public static void showHashKey(Context context, String namePackage) {
        try {
            PackageInfo info = context.getPackageManager().
                    getPackageInfo(
                            namePackage,
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is the SHA-1 algorithm name in MessageDigest. Base64.DEFAULT adds a
                // trailing newline to each logged value.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }


    //endregion

    //region ANALYTICS

    public void SetLastVideoShowedApp(int IdVideo){
        // Stores the video id as a string, following the same pattern as SetVersionApp.
        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LastVideoShowed", String.valueOf(IdVideo));
        editor.commit();
    }

    public int GetLastVideoShowedApp() {

        SharedPreferences settings = Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

        String strValue = settings.getString("LastVideoShowed", "");

        // A missing or unparsable value returns 1, the same fallback as GetVersionApp.
        int hasValue = 1;

        try {
            hasValue = Integer.parseInt(strValue);
        } catch (Exception e) {
        }

        return hasValue;

    }


    /**
     * Builds a string of len characters, each picked from the 72-character alphabet below using
     * java.util.Random. A len of 0 gives an empty string; a negative len makes the StringBuilder
     * constructor throw.
     */
    public static String randomPromo(int len) {

        final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz|!£$%&/=@#";

        Random rnd = new Random();

        StringBuilder sb = new StringBuilder(len);

        // Each pick is independent, so characters can repeat. Example: len 4 draws four indexes in
        // 0..71.
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));

        return sb.toString();

    }

    /**
     * Sends one analytics record on a new thread using TokenConexion. When offline, the event is
     * dropped rather than queued. Any exception from the call is only printed.
     */
    public void EnviarAnalyticsATM(final int ID, final ControlClasesGenerales.TipoAnalitycs Tipo
            ,final  ControlClasesGenerales.EstadoAnalitycs Estado,final  String Codigo
            ,final int ID_Poi,final  String InfoAdicional){


        if(ModoOnLine) {

            new Thread(new Runnable() {
                public void run() {

                    try {

                        ServicioOvt().GrabarAnalytics(TokenConexion,ID,Tipo,Estado,Codigo,ID_Poi,InfoAdicional);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }



    //endregion

    public  double DistanceKm(double lat1, double lng1, double lat2, double lng2) {

        // A latitude of exactly 0.0 on either point is treated as a missing position, so the
        // method returns 0. Longitude has no such check.
        if(lat1 != 0.0 && lat2 != 0.0)
        {
            double earthRadius = 6371; //kilometers

            double Lat1 = Math.toRadians(lat1);
            double Lat2 = Math.toRadians(lat2);

            double comp = (Math.toRadians(lng2 - lng1));

            // Spherical law of cosines; Math.min caps rounding error above 1, which would make
            // acos return NaN. Example: (40,0) to (41,0) gives acos(cos 1°) ≈ 0.017453 rad, times
            // 6371 ≈ 111.2 km.
            double rdo = Math.acos(Math.min(1.0, (Math.sin(Lat1) * Math.sin(Lat2)) + (Math.cos(Lat1) * Math.cos(Lat2) * Math.cos(comp))));

            return (rdo*earthRadius);
        }

        // Also returned for two identical points, whose cosine sum is exactly 1.
        return 0.0 ;
    }
}
