/*
 * Builds and drives the main menu screen of an Android app for a host AppCompatActivity, from the
 * shared EntornoOvt environment: toolbar and side drawer, signed-in user header, area grid, agenda
 * and promotion carousels, region picker and an intro video or popup panel. The host creates the
 * object, calls MontarPaginaActual once its state is ready, and forwards lifecycle, options-menu,
 * permission and activity-result callbacks to the matching public methods. Clicks from every list
 * adapter and sub-menu button come back through the listener methods and end in
 * GestionClickOpcion, which opens other pages or acts in place. State is shared through the static
 * fields of EntornoOvt (office, areas, regions, promotions, connected user, GPS tracker) and
 * through ID_RegionSelected, which filters the lists and is passed to each page opened from here.
 */
package elrito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenvevik.BotonSubMenuInterface;
import fenvevik.ControlClasesGenerales;
import fenvevik.ControlMetodosGenerales;
import fenvevik.EntornoOvt;
import fenvevik.GPSTracker;
import fenvevik.ItemNavegadorInterface;
import fenvevik.ItemOpcionInterface;
import fenvevik.ItemOpcionSimpleInterface;
import fenvevik.ItemPromocionInterface;
import fenvevik.ItemRegionInterface;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ovtbase.R;

import guicontrol.DividerItemDecoration;
import guicontrol.ItemNavegador;
import guicontrol.ItemNavegadorAdapter;
import guicontrol.ItemOpcionAdapter;
import guicontrol.ItemOpcionSimpleAdapter;
import guicontrol.ItemPromocionAdapter;
import guicontrol.ItemRegion;
import guicontrol.ItemRegionAdapter;
import guicontrol.Item_Opcion;
import guicontrol.Item_OpcionSimple;
import guicontrol.Item_Promocion;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One instance acts as the click listener for all the adapters it builds (navigation, simple
 * options, regions, agenda items, promotions, sub-menu buttons), so each adapter receives this
 * object rather than an anonymous listener.
 */
public class OVirtual_MenuBase implements  ItemNavegadorInterface.OnNavegadorItemClickListener, ItemOpcionSimpleInterface.OnOpcionItemSimpleClickListener, ItemRegionInterface.OnRegionItemClickListener,
        ItemOpcionInterface.OnOpcionItemClickListener,ItemPromocionInterface.OnPromocionItemClickListener, BotonSubMenuInterface.OnBotonSubMenuClickListener
{
    /**
     * Request code passed to requestPermissions for the camera and matched again in
     * onRequestPermissionsResult before the QR scan starts.
     */
    public static final int REQUEST_CAMERA = 1;

    /**
     * Host activity; every view lookup, dialog, page launch and resource string goes through it,
     * so it must already hold the menu layout before any Montar method runs.
     */
    public AppCompatActivity actividad;
    public EntornoOvt Entorno = null;
    /**
     * Stored as given by the constructor; nothing in this class reads it.
     */
    public Class<?> clase;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private Dialog dialogRegiones;
    /**
     * Region chosen by the user, where 0 means none yet; it filters the area list, picks the
     * heading text and is handed to each page opened from the menu.
     */
    public int ID_RegionSelected;
    /**
     * Assigned in MontarBotonesGenerales and read again in MontarListaAgenda, which stores the
     * agenda area id in its tag and may hide it.
     */
    LinearLayout Bt_VerTodaAgenda;
    LinearLayout Bt_VerTodaPromo;
    /**
     * Kept so the "view contents" drawer option can trigger the same scroll as tapping this image.
     */
    ImageView panelopencontennidos;
    /**
     * POI id restored from the saved state bundle; when above zero, TratarArranquePorPushGCM opens
     * that POI on page build.
     */
    int Id_Poi;
    private Dialog dialogActivarCliente;
    /**
     * Static flag that outlives the menu instance; onResume checks it, clears it and rebuilds the
     * parts of the screen that depend on the signed-in user.
     */
    public static boolean LoginSucess;

    /**
     * Prepares the environment before any view exists: it initialises the office controller if
     * needed, syncs the app colours with the office record, restores region and POI ids, tints the
     * status bar, starts GPS tracking, logs the Home analytics event and restores the signed-in
     * user. It does not build the screen; MontarPaginaActual does that afterwards.
     */
    public OVirtual_MenuBase ( EntornoOvt Ovt, AppCompatActivity pactividad, Class<?> pclase, Bundle savedInstanceState  )
    {
        Entorno = Ovt;
        actividad = pactividad;
        clase = pclase;

        // Inicializar is only run when ControlOfi is missing, so an environment already set up by
        // an earlier screen is reused as it is.
        if (Ovt.ControlOfi == null)
        {
            Ovt.Inicializar();
        }

        ControlClasesGenerales.OficinasVirtuales oficinaVirtual = Ovt.ControlOfi.GetOficinaVirtual();
        if (oficinaVirtual != null) {
            // Each of the three colour checks runs only online; the stored colour is updated in
            // memory only when the save reports a result above zero, so a failed save leaves the
            // previous colour in use.
            if (Ovt.ModoOnLine) {
                if (HayCambioColor(EntornoOvt.oficina.BackColor, Ovt.BackColorApp)){
                    int resultado = Ovt.SaveNewBackColorApp(EntornoOvt.oficina.BackColor);
                    if (resultado > 0)
                        Ovt.BackColorApp = EntornoOvt.oficina.BackColor;
                }
            }
            if (Ovt.ModoOnLine) {
                if (HayCambioColor(EntornoOvt.oficina.DarkBackColor, Ovt.DarkBackColorApp)){
                    int resultado = Ovt.SaveNewDarkBackColorApp(EntornoOvt.oficina.DarkBackColor);
                    if (resultado > 0)
                        Ovt.DarkBackColorApp = EntornoOvt.oficina.DarkBackColor;
                }
            }
            if (Ovt.ModoOnLine) {
                if (HayCambioColor(EntornoOvt.oficina.Id_Analitycs, Ovt.SecundarioColorApp)){
                    int resultado = Ovt.SaveNewSecundarioColorApp(EntornoOvt.oficina.Id_Analitycs);
                    if (resultado > 0)
                        Ovt.SecundarioColorApp = EntornoOvt.oficina.Id_Analitycs;
                }
            }
        }

        // The region id defaults to 0 when the bundle lacks it; Id_Poi is only read when its key
        // is present and otherwise keeps its field default of 0.
        if (savedInstanceState != null) {
            ID_RegionSelected = savedInstanceState.getInt("Id_Region",0);
            if (savedInstanceState.containsKey("Id_Poi"))
                Id_Poi = savedInstanceState.getInt("Id_Poi",0);
        }
        else
            ID_RegionSelected = 0;

        try {
            // setStatusBarColor needs API 21 or later; Color.parseColor throws
            // IllegalArgumentException on a malformed colour string, which the empty catch absorbs
            // so construction goes on with the default bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = pactividad.getWindow();
                window.setStatusBarColor(Color.parseColor(Ovt.DarkBackColorApp));
            }
        }
        catch (Exception ex){

        }

        // Replaces the static tracker, so onPause, onDestroy and onResume act on the tracker
        // created here, not on one from an earlier screen.
        EntornoOvt.mGps =  new GPSTracker(pactividad);

        EnviarTrackAnalitycs(Ovt.ID_Oficina);

        InicializarUsuarioConectado();

        InicializaciarPushGCM(Ovt, pactividad);

    }

    /**
     * True when a non-empty new colour differs from the current one, or when the new colour is
     * null or empty while the current one is not. For example "#112233" against "#445566" gives
     * true, null against "" gives false, and "" against "#445566" gives true. ColorActual is
     * dereferenced in both branches, so it must not be null.
     */
    private  boolean  HayCambioColor (String ColorNuevo, String ColorActual){
        return ((ColorNuevo != null && !ColorNuevo.isEmpty() && !ColorActual.equals(ColorNuevo)) || ((ColorNuevo == null || ColorNuevo.isEmpty()) && !ColorActual.isEmpty()));
    }

    /**
     * Sends a Firebase "Home" event carrying app name, office id, language and online flag, then,
     * only when the office record exists and has ATM analytics set to Si, a second event through
     * the environment with the same language and online data packed into one pipe-separated
     * string. Any exception is swallowed so analytics can never stop the screen from opening.
     */
    private void EnviarTrackAnalitycs(int pIdOficina)
    {
        try {
            //[START MEDIR]
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(actividad);
            Bundle bundleTrack = new Bundle();
            bundleTrack.putString("App", actividad.getString(R.string.app_name));
            bundleTrack.putString("Id_Oficina", String.valueOf(pIdOficina));
            bundleTrack.putString("Idioma", Entorno.ControlIdioma.IdiomaActual);
            bundleTrack.putString("OnLine", Entorno.ModoOnLine ? "true" : "false");
            mFirebaseAnalytics.logEvent("Home", bundleTrack);
            //[END MEDIR]

            if (EntornoOvt.oficina != null) {
                // An office with AnalyticsATM set to No sends only the Firebase event above.
                if (EntornoOvt.oficina.AnalyticsATM == ControlClasesGenerales.SiNo.Si.code) {
                    // [START MEDIR ATM]
                    String textoanalitycs = "Idioma:" + Entorno.ControlIdioma.IdiomaActual + "|OnLine:" + (Entorno.ModoOnLine ? "true" : "false");
                    Entorno.EnviarAnalyticsATM(pIdOficina, ControlClasesGenerales.TipoAnalitycs.Oficina, ControlClasesGenerales.EstadoAnalitycs.Abierto, "Home", 0, textoanalitycs);
                    // [END MEDIR ATM]
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * The host must forward its lifecycle calls here; pausing and destroying both stop GPS updates
     * through the shared static tracker.
     */
    public void onPause() {

        EntornoOvt.mGps.stopUsingGPS();
    }

    public void onDestroy() {
        EntornoOvt.mGps.stopUsingGPS();
    }

    /**
     * Re-enables positioning modes on return to the screen. When a login finished while the screen
     * was hidden, the flag is cleared first so the rebuild happens once per login, then the drawer
     * items and promotions are rebuilt because both depend on the connected user.
     */
    public void onResume(){

        EntornoOvt.mGps.SetModosGeoPosicionamiento();
        if (LoginSucess) {
            LoginSucess = false;
            MontarBarraNavegacion();
            MontarListaPromociones();
        }
    }

    /**
     * Stops the access token and profile trackers held by the environment; onStart restarts them,
     * so the two calls must stay paired with the host's onStart and onStop.
     */
    public void onStop() {
        Entorno.accessTokenTracker.stopTracking();
        Entorno.profileTracker.stopTracking();

    }

    public void onStart(){

        Entorno.accessTokenTracker.startTracking();
        Entorno.profileTracker.startTracking();

    }

    /**
     * Inflates the toolbar menu into the menu given by the host; the host decides what to return
     * from its own onCreateOptionsMenu.
     */
    public void onCreateOptionsMenu(Menu menu) {
         actividad.getMenuInflater().inflate(R.menu.menu_pg_menu, menu);
    }

    /**
     * Handles the toolbar home button and returns true for it; any other item returns false so the
     * host can process it.
     */
    public boolean ClickOpcionToolBar (MenuItem item){

        switch (item.getItemId()) {
            case android.R.id.home: {
                // For office 318 the drawer only opens once a region has been chosen; for every
                // other office it always opens. The home tap is consumed either way.
                if ((Entorno.ID_Oficina == 318 && ID_RegionSelected != 0) || (Entorno.ID_Oficina != 318))
                    drawerLayout.openDrawer(GravityCompat.START);
                return true;
            }
            default:{
                break;
            }
        }

        return  false;
    }

    /**
     * Sets up Facebook login, then, when online with no user in memory but a saved token, restores
     * the user. A current Facebook profile is preferred; otherwise the user is fetched from the
     * service with the token. GetUsuarioToken's result is dereferenced, so it must not return
     * null.
     */
    private void InicializarUsuarioConectado(){

        Entorno.InicializarFacebookLogin(actividad);

        if (Entorno.ModoOnLine){
            String Token = Entorno.GetUsuarioToken();

            if ((EntornoOvt.UserContected == null) && (!Token.isEmpty())) {
                Profile profile = Profile.getCurrentProfile();
                if (profile != null)
                    Entorno.getProfileInformationFacebook(profile, false, 0);
                else
                    EntornoOvt.UserContected = Entorno.ServicioOvt().GetInfoUsuario(Token);
            }
        }
    }


    /**
     * Opens the details page of the POI whose id came in the saved state, looking it up by office
     * and id on the service; when the id is 0 or the lookup returns null nothing happens.
     */
    public void TratarArranquePorPushGCM(){

        if (Id_Poi > 0) {
            ControlClasesGenerales.POIs poi =  Entorno.ServicioOvt().GetPOI(Entorno.ID_Oficina,Id_Poi);
            if (poi != null) {
                Entorno.ControlMetodos.ShowPageMasInfo (actividad, Entorno.ClaseMasInfo,poi.Id_Area,poi.Id_Region, poi.Id_Poi);
            }
        }
    }


    /**
     * Returns the menu layout whatever interface id is passed.
     */
    public int GetVistaUsar(int Id_Interfaz){

        return R.layout.pg_menu;
    }


    /**
     * Builds the whole screen in a fixed order: setContentView must come first because every later
     * step finds views in that layout. The language is applied before texts are set so that later
     * getString calls use it, and the toolbar must exist before the drawer and menus. The video
     * and popup panels come last, and the popup step's exit listener replaces the one set by the
     * video step.
     */
    public void MontarPaginaActual() {

        actividad.setContentView(GetVistaUsar(EntornoOvt.oficina.Id_Interfaz));
        MontarItemCerrarSesion();
        CambiarAIdiomaActual(Entorno.ControlIdioma.IdiomaActual);
        MontarTextosIconosVisibles(EntornoOvt.oficina.Id_Interfaz);
        MontarToolBar();
        MontarBarraNavegacion();
        MontarMenusSegunInterfaz(false,EntornoOvt.oficina.Id_Interfaz);
        // Goes through the instance held in Entorno.OMenu rather than this object, so that field
        // must already point to the current menu when this runs.
        Entorno.OMenu.TratarArranquePorPushGCM();
        Entorno.MontarDialogActualizarApp(actividad, Id_Poi);
        MontarVideoApp();
        MontarPopUpApp();
    }

    /**
     * Installs the toolbar as the action bar with an empty title and the menu icon as the home
     * indicator; drawerLayout is stored here because ClickOpcionToolBar and the "view contents"
     * option open and close it later.
     */
    private void MontarToolBar(){

        toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) actividad.findViewById(R.id.drawer_layout);
        actividad.setSupportActionBar (toolbar);
        actividad.getSupportActionBar ().setTitle("");
        actividad.getSupportActionBar ().setHomeAsUpIndicator(R.mipmap.ic_menu);
        actividad.getSupportActionBar ().setHomeActionContentDescription(R.string.MenuLateral);
        actividad.getSupportActionBar ().setDisplayHomeAsUpEnabled(true);
        // The sub-menu button bar only exists in some layouts, so it is tinted only when found.
        LinearLayout BotonAcciones = (LinearLayout) actividad.findViewById(R.id.BotonesAccionesSubMenu);
        if (BotonAcciones != null)
            BotonAcciones.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
    }

    /**
     * Plays the next bundled intro video inside the shared player panel when the videos resource
     * count is above zero, rotating through them across launches. The exit button hides the panel
     * and stops playback. When there are no videos and no popup either, the panel is hidden. Any
     * exception is logged and the screen carries on.
     */
    private void MontarVideoApp(){

        final RelativeLayout PanelReproductor = (RelativeLayout) actividad.findViewById(R.id.PanelReproductor);
        final TextView botonSalir = (TextView) actividad.findViewById(R.id.Bt_SalirVideo);
        final VideoView videoView = (VideoView) actividad.findViewById(R.id.ReproductorVideos);
        ImageView ImgPopUp = (ImageView) actividad.findViewById(R.id.ImgPopUp);
        if (botonSalir != null)
        {
            // This listener is later replaced by the one set in MontarPopUpApp, which only hides
            // the panel.
            botonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PanelReproductor.setVisibility(View.GONE);
                    if ((videoView != null) && (videoView.isPlaying()))
                        videoView.stopPlayback();
                }
            });
        }

        try
        {
            // Number of videos packaged with the app, taken from an integer resource; the raw
            // resources must be named video1 up to that count.
            int NumVideos = actividad.getResources().getInteger(R.integer.videos);
            if (NumVideos > 0) {
                ImgPopUp.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                PanelReproductor.setVisibility(View.VISIBLE);
                // Cycles through the videos by the number last shown. With 3 videos and video 3
                // shown last, NumVideo becomes 4, which is over the count and wraps to 1; a first
                // launch that reads 0 plays video 1.
                int NumVideo =  Entorno.GetLastVideoShowedApp() + 1;
                if (NumVideo > NumVideos)
                    NumVideo = 1;

                // Builds an android.resource URI to the raw resource videoN of this package, for
                // example ".../raw/video2" when NumVideo is 2.
                videoView.setVideoURI(Uri.parse("android.resource://" + actividad.getPackageName() + "/raw/video" + NumVideo));
                videoView.start();

                // Hides the panel when playback ends, so the menu shows without a tap on the exit
                // button.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        PanelReproductor.setVisibility(View.GONE);
                    }
                });

                // Saved right after playback starts, so the next launch moves on to the following
                // video even if this one is closed early.
                Entorno.SetLastVideoShowedApp(NumVideo);
            }
            else
            {
                // With no videos, the panel is hidden only when no popup is configured either,
                // because MontarPopUpApp reuses the same panel.
                if (actividad.getResources().getInteger(R.integer.popup) == 0)
                    PanelReproductor.setVisibility(View.GONE);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the popup image inside the shared player panel when the popup resource is above zero,
     * hiding the video view; otherwise the panel is hidden only if there are no videos either.
     * When both resources are set, this runs after MontarVideoApp and switches the panel to the
     * image.
     */
    private void MontarPopUpApp(){
        final RelativeLayout PanelReproductor = (RelativeLayout) actividad.findViewById(R.id.PanelReproductor);
        ImageView ImgPopUp = (ImageView) actividad.findViewById(R.id.ImgPopUp);
        final TextView  botonSalir = (TextView) actividad.findViewById(R.id.Bt_SalirVideo);
        final VideoView videoView = (VideoView) actividad.findViewById(R.id.ReproductorVideos);

        if (botonSalir != null)
        {
            // Replaces the exit listener set by MontarVideoApp; from here on the button only hides
            // the panel.
            botonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PanelReproductor.setVisibility(View.GONE);
                }
            });
        }

        try
        {
            int Popup = actividad.getResources().getInteger(R.integer.popup);
            if (Popup > 0)
            {

                videoView.setVisibility(View.GONE);
                ImgPopUp.setVisibility(View.VISIBLE);
                PanelReproductor.setVisibility(View.VISIBLE);
            }
            else
            {
                // Mirrors the check in MontarVideoApp so that neither method hides the panel while
                // the other one still needs it.
                if (actividad.getResources().getInteger(R.integer.videos) == 0)
                    PanelReproductor.setVisibility(View.GONE);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a lower secondary icon only when the app ships a mipmap named "iconoinferior", then
     * refreshes the discover heading. The interface id is not used.
     */
    private void MontarTextosIconosVisibles(int Id_Interfaz){

        ImageView  iconoSecundario =(ImageView) actividad.findViewById(R.id.ImgIconoSecundario);
        // getIdentifier returns 0 when no resource of that name and type exists, which is taken as
        // "no icon" and hides the image view.
        int  IconoInferior = actividad.getResources().getIdentifier("iconoinferior", "mipmap", actividad.getPackageName());
        if (IconoInferior == 0)
        {
            iconoSecundario.setVisibility(View.GONE);
        }
        else {
            iconoSecundario.setVisibility(View.VISIBLE);
            iconoSecundario.setImageResource(IconoInferior);
        }

        SetEditDescubre();
    }

    /**
     * Sets the discover heading to the app name while no region is chosen, or to the chosen
     * region's name when it is found in RegionesApp, falling back to the app name otherwise. For
     * office 318 it also sets the menu title and the background image from the region. It is
     * called again each time a region is chosen, so it must work on an already built screen.
     */
    public void SetEditDescubre(){

        ControlClasesGenerales.Regiones region;
        TextView  edDescubre = (TextView) actividad.findViewById(R.id.Ed_Descubre);

        if (EntornoOvt.oficina.Id_Oficina == 370)
        {
            ControlMetodosGenerales.SetTipoLetraAppColorWhite(actividad,edDescubre);
        }

        // Region 0 means no choice yet, so the heading reads the "descubre" string, a space and
        // the app name.
        if (ID_RegionSelected == 0)
            edDescubre.setText(actividad.getString(R.string.descubre) + " " + actividad.getString(R.string.app_name));
        else {
            region = Entorno.ControlOfi.GetRegionEnLista(EntornoOvt.RegionesApp, ID_RegionSelected);
            if (region != null)
                edDescubre.setText(actividad.getString(R.string.descubre) + " " + region.NombreRegion);
            else
                edDescubre.setText(actividad.getString(R.string.descubre) + " " + actividad.getString(R.string.app_name));

            // The office-specific title and background are only updated once a region is set; with
            // region 0 this block is never reached.
            if (Entorno.ID_Oficina == 318)
            {

                TextView  edMenuOficina =(TextView) actividad.findViewById(R.id.Ed_MenuOficina);
                RelativeLayout  fondo =(RelativeLayout) actividad.findViewById(R.id.fondocontenidomenu);
                if (region != null) {
                    edMenuOficina.setText(region.NombreRegion);
                    // Region 37 gets its own background, any other found region gets the second
                    // one, and a region missing from the list gets the default background and the
                    // app name as title.
                    if (region.Id_Region == 37)
                        fondo.setBackgroundResource(R.drawable.fondobarracart768x1024);
                    else
                        fondo.setBackgroundResource(R.drawable.fondomontana768x1024);
                }
                else
                {
                    edMenuOficina.setText(actividad.getString(R.string.app_name));
                    fondo.setBackgroundResource(R.drawable.fondo768x1024);
                }
            }
        }
    }

    /**
     * Labels the drawer footer as the sign-out item and wires it. The footer's visibility is
     * managed by MontarInfoUsuarioSegunConexion, which shows it only while a user is connected and
     * online.
     */
    private void  MontarItemCerrarSesion(){
        TextView     TextoTitulo = (TextView) actividad.findViewById(R.id.textViewDrawerItemTitle);
        ImageView icono = (ImageView) actividad.findViewById(R.id.imageViewDrawerItemIcon);
        TextoTitulo.setText(R.string.CerrarSesion);
        icono.setImageResource(R.mipmap.ic_exit_to_app_white_48dp);

        actividad.findViewById(R.id.ZonaInferior).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sign-out needs both online mode and a live network; otherwise only a snackbar is
                // shown and the user stays signed in.
                if (Entorno.ModoOnLine && Entorno.isNetworkAvailable()) {
                    // Clears the saved token, the in-memory user and the Facebook session, then
                    // rebuilds the drawer so the user-only items disappear, and hides the
                    // promotions when the office state no longer allows them.
                    Entorno.setUsuarioToken("");
                    EntornoOvt.UserContected = null;
                    LoginManager.getInstance().logOut();

                    MontarBarraNavegacion();
                    OcultarZonaPromocionesSegunOficina();

                } else
                    Snackbar.make(v, actividad.getString(R.string.sinconexioninternet), Snackbar.LENGTH_LONG).show();


            }
        });

    }

    /**
     * Rebuilds the drawer: the user header first, then the item list, where each entry carries a
     * global option id that onNavegadorMenuItemClick passes to GestionClickOpcion. "View
     * contents", the online/offline toggle and settings are always present; favourites, files,
     * client activation, incidents, check-in, QR and about depend on the connected user, online
     * mode and office flags. Nothing is listed when the layout has no ListaMenu.
     */
    public void MontarBarraNavegacion(){

        List<ItemNavegador> ListaNavegacion;
        ItemNavegador item;

        // The header is refreshed before the list so both reflect the same user and mode.
        MontarInfoUsuarioSegunConexion();

        RecyclerView ListaMenu = (RecyclerView) actividad.findViewById(R.id.ListaMenu);
        if (ListaMenu != null) {

            if (EntornoOvt.oficina.Id_Oficina == 370)
            {
                ControlMetodosGenerales.SetBackgroundColorApp(actividad,ListaMenu);
            }


            // A new list and adapter are built on each call, so calling this again after login or
            // logout replaces the old items.
            ListaNavegacion = new ArrayList<>();

            //region CONTENIDOS
            item = new ItemNavegador();
            item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_VERCONTENIDOS.code;
            item.label = actividad.getResources().getString(R.string.VerContenidos);
            item.icon = actividad.getResources().getDrawable(R.mipmap.sala_prensa_blanco);
            ListaNavegacion.add(item);
            //endregion

            //region FAVORITOS
            if ((EntornoOvt.UserContected != null)  &&  (Entorno.ModoOnLine)) {
                // Favourites need a connected user in online mode; files and client activation
                // below also need the office's private area flag.
                item = new ItemNavegador();
                item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_FAVORITOS.code;
                item.label = actividad.getResources().getString(R.string.MisFavoritos);
                item.icon = actividad.getResources().getDrawable(R.mipmap.ic_bookmark_white_48dp);
                ListaNavegacion.add(item);
            }
            // endregion

            //region ARCHIVOS
            if ((EntornoOvt.UserContected != null)  &&  (Entorno.ModoOnLine) && (EntornoOvt.oficina.AreaPrivada == ControlClasesGenerales.SiNo.Si.code)) {
                item = new ItemNavegador();
                item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_MISARCHIVOS.code;
                item.label = actividad.getResources().getString(R.string.MisArchivos);
                item.icon = actividad.getResources().getDrawable(R.mipmap.baseline_ballot_white_48);
                ListaNavegacion.add(item);
            }
            //endregion

            //region ACTIVACION CLIENTE
            if ((EntornoOvt.UserContected       != null)  &&  (Entorno.ModoOnLine) && (EntornoOvt.oficina.AreaPrivada == ControlClasesGenerales.SiNo.Si.code)) {
                item = new ItemNavegador();
                item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_CODCLIENTE.code;
                item.label = actividad.getResources().getString(R.string.ActivacionCliente);
                item.icon = actividad.getResources().getDrawable(R.mipmap.baseline_touch_app_white_48);
                ListaNavegacion.add(item);
            }
            //endregion

            //region INCIDENCIAS
            if ( (Entorno.ModoOnLine)  && (EntornoOvt.oficina.Incidencias == ControlClasesGenerales.SiNo.Si.code)) {
                // Incidents only need online mode and the office flag; the label uses the office's
                // own name for them when set, otherwise the default string.
                item = new ItemNavegador();
                item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_INCIDENCIAS.code;
                // Se cambia el nombre de la opcion del menu por el configurado para la oficina
                item.label =  ((EntornoOvt.oficina.NombreIncidencias != null) && (!EntornoOvt.oficina.NombreIncidencias.isEmpty())) ?
                        EntornoOvt.oficina.NombreIncidencias : actividad.getResources().getString(R.string.Incidencias);
                item.icon = actividad.getResources().getDrawable(R.mipmap.ic_assignment_late_grey600_48dp);
                ListaNavegacion.add(item);
            }
            // endregion

            //region CHECKIN
            if ((Entorno.ModoOnLine)  && (EntornoOvt.oficina.Checkin == ControlClasesGenerales.SiNo.Si.code)) {
                item = new ItemNavegador();
                item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_CHECKINN.code;
                 item.label =  actividad.getResources().getString(R.string.Checkin);
                item.icon = actividad.getResources().getDrawable(R.mipmap.ic_assignment_white_48dp);
                ListaNavegacion.add(item);
            }
            // endregion

            //region QR
            if ((EntornoOvt.oficina.ConLectorQR == ControlClasesGenerales.SiNo.Si.code)) {
                // The QR reader depends only on the office flag, so it is listed offline as well.
                item = new ItemNavegador();
                item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_QR.code;
                item.label =  actividad.getResources().getString(R.string.LectorQR);
                item.icon = actividad.getResources().getDrawable(R.mipmap.qr);
                ListaNavegacion.add(item);
            }
            // endregion

            //region MODO OFFLINE
            item = new ItemNavegador();
            // The toggle always shows the mode it would switch to: online shows the "offline"
            // label with the Wi-Fi off icon, offline shows the "online" label with the full signal
            // icon.
            item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_OFFLINE.code;

            if (Entorno.ModoOnLine) {
                item.icon = actividad.getResources().getDrawable(R.mipmap.ic_signal_wifi_off_white_48dp);
                item.label =  actividad.getResources().getString(R.string.ModoOffline);
            }
            else {
                item.icon = actividad.getResources().getDrawable(R.mipmap.ic_signal_wifi_4_bar_white_48dp);
                item.label =  actividad.getResources().getString(R.string.ModoOnline);

            }
            ListaNavegacion.add(item);
            // endregion

            //region AJUSTES
            item = new ItemNavegador();
            item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_AJUSTES.code;
            item.label = actividad.getResources().getString(R.string.Ajustes);
            item.icon = actividad.getResources().getDrawable(R.mipmap.ic_settings_white_48dp);
            ListaNavegacion.add(item);
            // endregion

            //region ACERCA DE
            if ((EntornoOvt.oficina.ConAcercaDe == ControlClasesGenerales.SiNo.Si.code)) {
                // "About" gets a trailing ellipsis, for example "About...".
                item = new ItemNavegador();
                item.id = ControlClasesGenerales.ID_OpcionesGlobales.ID_ACERCADE.code;
                item.label = actividad.getResources().getString(R.string.AcercaDe) + "...";
                item.icon = actividad.getResources().getDrawable(R.mipmap.acerca_de);
                ListaNavegacion.add(item);
            }
            // endregion

            ItemNavegadorAdapter adapter = new ItemNavegadorAdapter(actividad, ListaNavegacion,Entorno, this);
            // Vertical linear layout; the adapter gets this object as its click listener.
            ListaMenu.setHasFixedSize(true);
            ListaMenu.setLayoutManager(new LinearLayoutManager(actividad));
            ListaMenu.setAdapter(adapter);
        }
    }


    /**
     * Fills the drawer header from the connected user. With a user in online mode it shows name,
     * email, avatar and the sign-out footer and hides the login button; otherwise it shows a
     * welcome text and the default avatar, offers the login button only while online with a
     * network, and hides the footer.
     */
    public void  MontarInfoUsuarioSegunConexion(){

        TextView Username = (TextView) actividad.findViewById(R.id.username);
        TextView Mail     = (TextView) actividad.findViewById(R.id.email);
        TextView  BotonLogin =(TextView) actividad.findViewById(R.id.Bt_Login);
        final ImageView imageView = (ImageView) actividad.findViewById(R.id.circle_image);

        if (EntornoOvt.oficina.Id_Oficina == 370)
        {
            ControlMetodosGenerales.SetTipoLetraAppColorWhite(actividad,Username);
            ControlMetodosGenerales.SetTipoLetraAppColorWhite(actividad,BotonLogin);
        }

        // The login button is wired on every call, but its click acts only while no user is
        // connected, and only online with a network; otherwise a snackbar reports there is no
        // connection.
        if (BotonLogin != null) {
            BotonLogin.setText(R.string.EntraORegistrate);
            BotonLogin.setBackgroundColor(Color.parseColor(Entorno.SecundarioColorApp));
            BotonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlClasesGenerales.Usuarios usuario = EntornoOvt.UserContected;
                    if (usuario == null) {
                        if (Entorno.ModoOnLine && Entorno.isNetworkAvailable()) {
                            Entorno.ControlMetodos.ShowPageLogin(actividad, Entorno.ClaseLogin, ID_RegionSelected, ControlClasesGenerales.PantallaIntentoLogin.PantallaMain.code);
                        }
                        else {
                            Snackbar.make(Mail, actividad.getString(R.string.sinconexioninternet), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        // Re-read here, separate from the value captured in the click listener, which reads the
        // user again at click time.
        ControlClasesGenerales.Usuarios usuario = EntornoOvt.UserContected;
        if ( (usuario != null) && (Entorno.ModoOnLine)){

            BotonLogin.setVisibility(View.GONE);
            // A null first or last name becomes an empty string, so a user with only a first name
            // shows that name followed by a space.
            Username.setText((usuario.Nombre != null ? usuario.Nombre : "") + " " + (usuario.Apellido != null ? usuario.Apellido : ""));
                if (usuario.UrlImagen != null && !usuario.UrlImagen.isEmpty()) {
                    // The avatar is downloaded on a background thread because network access is
                    // not allowed on the main thread; the decoded bitmap is posted back with
                    // runOnUiThread since views may only be changed there. Download errors are
                    // only logged and the previous image stays.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                InputStream imagen = new URL(EntornoOvt.UserContected.UrlImagen).openConnection().getInputStream();
                                final Bitmap mIcon1 = BitmapFactory.decodeStream(imagen);
                                imagen.close();
                                actividad.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(mIcon1);
                                    }
                                });
                            } catch (MalformedURLException e1) {
                                e1.printStackTrace();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }).start();
                }
                else
                    imageView.setImageResource(R.drawable.icon_person1);



                // A missing or empty email hides the email line instead of leaving a blank row.
                if ((usuario.EMail != null) && (!usuario.EMail.isEmpty())) {
                    Mail.setText(usuario.EMail);
                    Mail.setVisibility(View.VISIBLE);
                }
                else {
                    Mail.setText("");
                    Mail.setVisibility(View.GONE);
                }

            actividad.findViewById(R.id.ZonaInferior).setVisibility(View.VISIBLE);
        }
        else {

            // Office 318 shows the welcome string alone; other offices append "a" and the office
            // name, or the app name when there is no office record.
            if (Entorno.ID_Oficina == 318)
                Username.setText(actividad.getString(R.string.Bienvenido));
            else
                Username.setText(actividad.getString(R.string.Bienvenido) + " " +  actividad.getString(R.string.a) + " " + (EntornoOvt.oficina == null ? actividad.getString(R.string.app_name) : EntornoOvt.oficina.NombreOficina));

            imageView.setImageResource(R.drawable.icon_person1);
            // The login button is offered only when signing in could work, that is online mode
            // with a live network.
            if ((Entorno.ModoOnLine)  && (Entorno.isNetworkAvailable())) {
                BotonLogin.setVisibility(View.VISIBLE);
                Mail.setVisibility(View.GONE);
            }
            else {
                BotonLogin.setVisibility(View.GONE);
                Mail.setVisibility(View.GONE);
            }
            actividad.findViewById(R.id.ZonaInferior).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the menu body in a fixed order: the general buttons first, because MontarListaAgenda
     * uses the agenda button field they assign, then the lists, then the sub-menu buttons. Both
     * parameters are unused.
     */
    public void MontarMenusSegunInterfaz(boolean cargalistasimages,int Id_Interfaz){


            MontarBotonesGenerales ();
            MontarListaOpciones ();
            MontarBotonesOpcionesSubMenu();
    }


    /**
     * Wires the "see whole agenda" and "see promotions" buttons and the separator image that
     * scrolls to the content, and applies white styling for office 370. Each view is optional in
     * the layout and is skipped when missing.
     */
    private void  MontarBotonesGenerales (){

        // Boton ver  agenda
        Bt_VerTodaAgenda = (LinearLayout) actividad.findViewById(R.id.Bt_VerAgenda);
        // The click reads the area id that MontarListaAgenda stores in the tag; a tag never set
        // makes the int cast throw, which the empty catch turns into a no-op, and an id of 0 or
        // less opens nothing.
        if (Bt_VerTodaAgenda != null) {
            Bt_VerTodaAgenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int Id_Area = (int) (Bt_VerTodaAgenda.getTag());
                        if (Id_Area > 0)
                            Entorno.ControlMetodos.ShowPageOpcion(actividad, Entorno.ClaseOpcion,Id_Area, 0,ID_RegionSelected,0,"", ControlClasesGenerales.PantallaIntentoLogin.PantallaMain.code);
                    }
                    catch (Exception ex){

                    }
                }
            });
        }

        Bt_VerTodaPromo = (LinearLayout) actividad.findViewById(R.id.Bt_VerPromociones);
        if (Bt_VerTodaPromo != null) {
            Bt_VerTodaPromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Goes through the shared dispatcher, so it opens the same promotions page as
                    // any other entry point to that option.
                    GestionClickOpcion( ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code);
                }
            });

            if (EntornoOvt.oficina.Id_Oficina == 370)
            {
                ImageView  Icono =(ImageView) actividad.findViewById(R.id.Icono_VerPromociones);
                TextView  Texto =(TextView) actividad.findViewById(R.id.Ed_VerPromociones);
                ControlMetodosGenerales.SetColorIconoAppWhite(actividad,Icono);
                ControlMetodosGenerales.SetTipoLetraAppColorWhite(actividad,Texto);
            }
        }

        // Kept in a field so the "view contents" drawer option can call its click handler.
        panelopencontennidos = (ImageView) actividad.findViewById(R.id.PanelSeparacion);
        if (panelopencontennidos != null) {
            panelopencontennidos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls the main scroll view to its bottom edge, where the content lists
                    // sit.
                    NestedScrollView scrollView = (NestedScrollView) actividad.findViewById(R.id.scrollView1);
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });

            if (EntornoOvt.oficina.Id_Oficina == 370)
            {
                ControlMetodosGenerales.SetBackgroundColorApp(actividad,panelopencontennidos);
            }
        }

        // Extra styling for office 370 only: the content panel gets a semi-opaque colour from
        // resources.
        if (EntornoOvt.oficina.Id_Oficina == 370)
        {
            View  PanelNR = actividad.findViewById(R.id.PanelContenidoAreasPromoNews);
            ControlMetodosGenerales.SetBackgroundColorAppDefinido(actividad,PanelNR,R.color.colorwhiteOpacidad2fdmi);
        }

    }

    /**
     * Delegates the sub-menu button bar to the shared helper and passes this object so its buttons
     * report back through onBotonSubMenuClick.
     */
    private void  MontarBotonesOpcionesSubMenu (){
        Entorno.ControlMetodos.MontarSubMenuOficina(true,false,actividad,this);
    }


    /**
     * Rebuilds all region-dependent content; it is called again whenever a region is chosen. The
     * combo runs first so the region list is loaded before the other lists filter on it.
     */
    private void  MontarListaOpciones (){

        MontarComboRegiones ();
        MontarListaAgenda();
        MontarListaPromociones();
        MontarListaAreas();
    }


    /**
     * Fills a two-column grid with the office's areas that pass the region filter, then appends an
     * incidents entry when online and enabled for the office. Only a SQLException is caught, and
     * it is only logged.
     */
    private void  MontarListaAreas (){

            RecyclerView ListaAreas;
            List<Item_OpcionSimple> ListaOpciones;
            ControlClasesGenerales.Area area;
            Item_OpcionSimple item;
            ControlClasesGenerales.OficinasVirtuales oficinaVirtual;

            try {
                oficinaVirtual = Entorno.ControlOfi.GetOficinaVirtual();
                // Loads areas for the current language into the shared AreasApp list read just
                // below; the returned value is not used.
                Entorno.ControlOfi.GetAreas(Entorno.ControlIdioma.IdiomaActual,0);
                ListaAreas = (RecyclerView) actividad.findViewById(R.id.ListaOpcionesAreas);
                if (ListaAreas != null) {
                    ListaOpciones = new ArrayList<>();
                    if (EntornoOvt.AreasApp != null && EntornoOvt.AreasApp.size() > 0) {
                        for (int i = 0; i < EntornoOvt.AreasApp.size(); i++) {
                            // With no regions and featured agenda on, an Agenda-type area is left
                            // out because the carousel already shows it. With regions and region 5
                            // chosen, an area of region 5 with 3 POIs is kept, one of region 5
                            // with 0 POIs is dropped, and one with region 0 is always kept.
                            area = EntornoOvt.AreasApp.get(i);
                            // Sin regiones: todas salvo la agenda destacada; con regiones: las de la region seleccionada o las generales
                            if (
                                    ((EntornoOvt.RegionesApp == null || EntornoOvt.RegionesApp.size() == 0) &&
                                            ((area.TipoArea != ControlClasesGenerales.TiposArea.Agenda.code) || (oficinaVirtual.ConAgendaDestacada == ControlClasesGenerales.SiNo.No.code)))
                                            ||
                                            ((EntornoOvt.RegionesApp != null && EntornoOvt.RegionesApp.size() > 0) &&
                                            (((area.NumPois > 0) && (area.Id_Region == ID_RegionSelected)) || (area.Id_Region == 0))))
                            {
                                item = new Item_OpcionSimple(area.Id_Area,area.Image,area.ImageAux,area.Cod_Area,ControlClasesGenerales.TiposListaShowed.TipoArea.code,0);
                                ListaOpciones.add(item);
                            }
                        }
                    }

                    // INCIDENCIAS
                    if ( (Entorno.ModoOnLine)  && (EntornoOvt.oficina.Incidencias == ControlClasesGenerales.SiNo.Si.code)) {
                        // Se cambia el nombre de la opcion del menu por el configurado para la oficina
                        String NombreIncidencias =  ((EntornoOvt.oficina.NombreIncidencias != null) && (!EntornoOvt.oficina.NombreIncidencias.isEmpty())) ?
                                EntornoOvt.oficina.NombreIncidencias : actividad.getResources().getString(R.string.Incidencias);

                        // Uses the incidents global option id as the item id, so a tap goes
                        // through the global option branch of GestionClickOpcion rather than the
                        // area lookup.
                        item = new Item_OpcionSimple(ControlClasesGenerales.ID_OpcionesGlobales.ID_INCIDENCIAS.code,"ic_assignment_late_grey600_48dp.jpg","",NombreIncidencias,ControlClasesGenerales.TiposListaShowed.TipoArea.code,0);
                        ListaOpciones.add(item);
                    }

                    // The items are shown with the "siempe_circle" style and this object as click
                    // listener; taps arrive in onOpcionItemSimpleClick.
                    ItemOpcionSimpleAdapter adapter = new ItemOpcionSimpleAdapter(actividad, ListaOpciones,Entorno, this, ControlClasesGenerales.TipoItemOpcionSimple.siempe_circle);
                    ListaAreas.setHasFixedSize(true);
                    ListaAreas.setLayoutManager(new GridLayoutManager(actividad, 2));
                    ListaAreas.setAdapter(adapter);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

    }

    /**
     * Shows the featured promotions carousel and its "see all" button only when the layout has the
     * list, the office record exists, featured promotions are on, the promotion list is non-empty
     * and the office state allows promotions; every other case hides both. Exceptions are only
     * logged.
     */
    private void  MontarListaPromociones (){

        RecyclerView ListaPromociones;
        List<Item_Promocion> ListaOpcionesPromocion;
        Item_Promocion itemPromocion;
        ControlClasesGenerales.Promocion promocion;

        try {
            ControlClasesGenerales.OficinasVirtuales oficinaVirtual = Entorno.ControlOfi.GetOficinaVirtual();
            // Refreshes the shared PromocionesApp list read below; the return value is not used.
            Entorno.ControlOfi.GetPromociones(false);

            ListaPromociones = (RecyclerView) actividad.findViewById(R.id.ListaOpcionesPromociones);

            // With no list view, only the button is hidden, and findViewById for that button is
            // dereferenced directly, so this branch expects the button to be in the layout.
            if (ListaPromociones == null || oficinaVirtual == null) {
                if (ListaPromociones != null)
                    ListaPromociones.setVisibility(View.GONE);
                actividad.findViewById(R.id.Bt_VerPromociones).setVisibility(View.GONE);
            } else if (oficinaVirtual.ConPromosDestacada == ControlClasesGenerales.SiNo.Si.code) {
                ListaOpcionesPromocion = new ArrayList<>();
                // Every promotion in the list becomes one card, in list order, with no cap on the
                // count.
                if (EntornoOvt.PromocionesApp != null && EntornoOvt.PromocionesApp.size() > 0 && Entorno.ControlMetodos.GetMostrarPromocionesSegunEstadoOficina()) {

                    for (int i = 0; i < EntornoOvt.PromocionesApp.size(); i++) {
                        promocion = EntornoOvt.PromocionesApp.get(i);

                        itemPromocion = new Item_Promocion(promocion.Id_Poi, 0, promocion.Id_Promocion, promocion.UrlImgPoi, promocion.NombrePoi, promocion.Promo, promocion.ImageUrlPromo, promocion.UrlExterna,promocion.CodigoAuto,promocion.FechValido);
                        ListaOpcionesPromocion.add(itemPromocion);
                    }
                    ItemPromocionAdapter adapter = new ItemPromocionAdapter(actividad, ListaOpcionesPromocion, Entorno, this,1);
                    ListaPromociones.setHasFixedSize(true);
                    ListaPromociones.setItemAnimator(new DefaultItemAnimator());
                    // Horizontal layout so the promotions scroll sideways as a carousel; taps
                    // arrive in onPromocionItemClick.
                    ListaPromociones.setLayoutManager(new LinearLayoutManager(actividad, RecyclerView.HORIZONTAL, false));
                    ListaPromociones.setAdapter(adapter);

                    ListaPromociones.setVisibility(View.VISIBLE);
                    actividad.findViewById(R.id.Bt_VerPromociones).setVisibility(View.VISIBLE);
                }
                else {
                    ListaPromociones.setVisibility(View.GONE);
                    actividad.findViewById(R.id.Bt_VerPromociones).setVisibility(View.GONE);
                }

            }
            else
            {
                ListaPromociones.setVisibility(View.GONE);
                actividad.findViewById(R.id.Bt_VerPromociones).setVisibility(View.GONE);
            }



        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used after sign-out: hides the promotions list and its button when the office state no
     * longer allows them, and leaves them alone otherwise.
     */
    private void OcultarZonaPromocionesSegunOficina(){
        RecyclerView ListaPromociones;
        if (!Entorno.ControlMetodos.GetMostrarPromocionesSegunEstadoOficina()) {
            ListaPromociones = (RecyclerView) actividad.findViewById(R.id.ListaOpcionesPromociones);
            if (ListaPromociones != null)
                ListaPromociones.setVisibility(View.GONE);
            actividad.findViewById(R.id.Bt_VerPromociones).setVisibility(View.GONE);
        }
    }


    /**
     * Shows up to ten items of the agenda area as a horizontal carousel, labelled with the area's
     * name and icon, when featured agenda is on and the agenda has POIs. The "see whole agenda"
     * button learns the area id through its tag. In every other case the list is collapsed and the
     * button hidden. Exceptions are only logged.
     */
    private void  MontarListaAgenda (){

        RecyclerView ListaAgenda;
        List<Item_Opcion> ListaOpcionesAgenda;
        Item_Opcion itemAgenda;
        ControlClasesGenerales.POIsResumido POis;

        try {
            ControlClasesGenerales.OficinasVirtuales oficinaVirtual = Entorno.ControlOfi.GetOficinaVirtual();
            // Fills the shared POIsAreaAgenda list read below.
            Entorno.ControlOfi.BuscarPOISAgenda();
            ListaAgenda = (RecyclerView) actividad.findViewById(R.id.ListaOpcionesNoticias);
            if (oficinaVirtual == null || ListaAgenda == null) {
                if (ListaAgenda != null) {
                    // The list is collapsed to a height of 10 pixels rather than set to GONE,
                    // unlike the promotions list.
                    ViewGroup.LayoutParams params = ListaAgenda.getLayoutParams();
                    params.height = 10;
                    ListaAgenda.setLayoutParams(params);
                }

                if (Bt_VerTodaAgenda != null)
                    Bt_VerTodaAgenda.setVisibility(View.GONE);
            }
            else if (oficinaVirtual.ConAgendaDestacada == ControlClasesGenerales.SiNo.Si.code) {
                ListaOpcionesAgenda = new ArrayList<>();

                if (EntornoOvt.POIsAreaAgenda != null && EntornoOvt.POIsAreaAgenda.size() > 0) {

                    // The first POI's area is taken as the agenda area for the whole list; the
                    // button's click handler reads it back from the tag.
                    Bt_VerTodaAgenda.setTag(EntornoOvt.POIsAreaAgenda.get(0).Id_Area);

                    ControlClasesGenerales.Area area = Entorno.ControlOfi.GetArea(EntornoOvt.POIsAreaAgenda.get(0).Id_Area);
                    if (area != null)
                    {
                        TextView edCodArea = (TextView) actividad.findViewById(R.id.Ed_AreaAgenda);
                        if (EntornoOvt.oficina.Id_Oficina == 370)
                        {
                            ControlMetodosGenerales.SetTipoLetraAppColorWhite(actividad,edCodArea);
                        }

                        if (edCodArea != null) {
                            // Keeps the first character as stored and lowercases the rest, so
                            // "AGENDA" becomes "Agenda"; an empty code would throw inside
                            // substring and jump to the catch below.
                            edCodArea.setText(area.Cod_Area.substring(0, 1) + area.Cod_Area.substring(1).toLowerCase());
                        }

                        ImageView ImgArea = (ImageView) actividad.findViewById(R.id.Img_AreaAgenda);
                        if (ImgArea != null)
                        {
                            if (area.Image != null && !area.Image.isEmpty()) {
                                Entorno.imageLoader.DisplayImage(area.Image,  ImgArea);
                                if (EntornoOvt.oficina.Id_Oficina == 370)
                                {
                                    ControlMetodosGenerales.SetColorIconoAppWhite(actividad,ImgArea);
                                }
                            }
                            else
                                ImgArea.setImageResource(R.mipmap.icono);
                        }
                    }

                    for (int i = 0; i < EntornoOvt.POIsAreaAgenda.size(); i++) {
                        POis = EntornoOvt.POIsAreaAgenda.get(i);

                        String FechaNotificacion= "";

                        // Caps the carousel at ten items; later POIs are ignored.
                        if (ListaOpcionesAgenda.size() >= 10)
                            break;

                        if (POis.FNotificacion != null) {
                            // The notification date, when present, is shown as day/month/year, for
                            // example "07/03/2021"; a null date leaves the text empty.
                            SimpleDateFormat SFormat  = new SimpleDateFormat("dd/MM/yyyy");
                            Calendar calFNotificacion = Calendar.getInstance();
                            calFNotificacion.setTime(POis.FNotificacion);
                            FechaNotificacion = SFormat.format(calFNotificacion.getTime());
                        }


                       itemAgenda = new Item_Opcion(POis.Id_Poi, POis.ImageUrl, POis.Title, POis.FootNote, POis.Description,POis.Afiliado,POis.Categoria,POis.Distance,"",POis.MeGusta,POis.Id_Area,"", FechaNotificacion);
                        ListaOpcionesAgenda.add(itemAgenda);
                    }

                    // Whether a current position is known is passed to the adapter; the list uses
                    // the Agenda type and this object as click listener.
                    ItemOpcionAdapter adapter = new ItemOpcionAdapter(actividad, ListaOpcionesAgenda, Entorno,  EntornoOvt.mGps.HayGeoPoscionNow(),this, ControlClasesGenerales.TiposArea.Agenda.code,1,true);
                    ListaAgenda.setHasFixedSize(true);
                    ListaAgenda.setItemAnimator(new DefaultItemAnimator());
                    ListaAgenda.setLayoutManager(new LinearLayoutManager(actividad, RecyclerView.HORIZONTAL, false));
                    ListaAgenda.setAdapter(adapter);

                }
                else
                {
                    // Agenda on but no POIs: the list is collapsed and the button hidden, as in
                    // the other empty cases.
                    ViewGroup.LayoutParams params = ListaAgenda.getLayoutParams();
                    params.height = 10;
                    ListaAgenda.setLayoutParams(params);

                    if (Bt_VerTodaAgenda != null)
                        Bt_VerTodaAgenda.setVisibility(View.GONE);
                }

            }
            else
            {
                ViewGroup.LayoutParams params = ListaAgenda.getLayoutParams();
                params.height = 10;
                ListaAgenda.setLayoutParams(params);

                if (Bt_VerTodaAgenda != null)
                    Bt_VerTodaAgenda.setVisibility(View.GONE);
            }



        }
        catch (Exception e) {
            e.printStackTrace();
        }




    }

    /**
     * Loads the office's regions and, when there are any, shows the region selector with
     * office-specific text. Without a chosen region it opens the picker at once; with one it only
     * refreshes the heading. Without regions the selector is hidden.
     */
    private void  MontarComboRegiones (){

        // Fills the shared RegionesApp list that this method and the area filter read.
        Entorno.ControlOfi.GetRegionesOficina();

        TextView edRegiones  = (TextView) actividad.findViewById(R.id.Bt_SeleccionRegion);
        if (EntornoOvt.RegionesApp != null && EntornoOvt.RegionesApp.size() > 0) {
            edRegiones.setVisibility(View.VISIBLE);
            if (Entorno.ID_Oficina == 318) {
                edRegiones.setText(R.string.IrEstablecimiento);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    edRegiones.setBackgroundTintList(ColorStateList.valueOf( Color.parseColor(Entorno.BackColorApp)));
            }
            else
            if (Entorno.ID_Oficina == 368)
                edRegiones.setText(R.string.ciudades);
            // Opening the picker when no region is set forces a choice before the lists are
            // meaningful, since the area filter keeps only general areas for region 0.
            if (ID_RegionSelected > 0) {
                SetEditDescubre();
            }
            else
                MontarDialogRegiones(false,null);


            // Tapping the selector always reopens the picker, so the user can change region later.
            edRegiones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        MontarDialogRegiones(false,null);
                    }
            });
        }
        else
            if (edRegiones != null)
                edRegiones.setVisibility(View.GONE);
    }

    /**
     * Opens the client code dialog for the connected user; with no user it returns before building
     * anything. An empty code only shows a snackbar; otherwise the code is sent to the service, a
     * negative result shows a connection error and keeps the dialog open, and any other result
     * closes it.
     */
    public void  MontarOpcionesActivarCliente(){

        if (EntornoOvt.UserContected == null)
            return;

        dialogActivarCliente = new Dialog(actividad);
        dialogActivarCliente.requestWindowFeature(Window.FEATURE_NO_TITLE);
       // Creamos el dialog a partir de su xml
        dialogActivarCliente.setContentView(R.layout.dialog_codigocliente);

        final Button  BotonFinalizar=(Button) dialogActivarCliente.findViewById(R.id.Bt_Finalizar);
        BotonFinalizar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        TextView  edTitle = (TextView) dialogActivarCliente.findViewById(R.id.Lb_Title);
        edTitle.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));

        BotonFinalizar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText Ed_CodigoCliente=(EditText) dialogActivarCliente.findViewById(R.id.Ed_CodigoCliente);
                // Empty input is rejected locally without a service call.
                if (Ed_CodigoCliente.getText().toString().isEmpty())
                    Snackbar.make(BotonFinalizar, actividad.getString(R.string.CodigoClienteNoValido), Snackbar.LENGTH_LONG).show();
                else {
                    int Resultado = Entorno.ServicioOvt().ActualizaCodigoClienteUsuario(Entorno.TokenConexion,Ed_CodigoCliente.getText().toString(),EntornoOvt.UserContected.Id_Usuario);
                    // Only a negative result counts as failure; zero and positive results both
                    // close the dialog.
                    if (Resultado < 0)
                        Snackbar.make(BotonFinalizar, actividad.getString(R.string.ErrorConexion), Snackbar.LENGTH_LONG).show();
                    else
                        dialogActivarCliente.dismiss();
                }
            }
        });
        dialogActivarCliente.show();

    }

    /**
     * Shows the region picker. For offices other than 318 it builds a dialog listing the regions
     * whose Visible field is 0; for office 318 it shows an in-layout bar with two areas that each
     * set a fixed region. Both paths end in MontarListaOpciones through onRegionItemClick or the
     * bar's handlers. Nothing happens when there are no regions.
     */
    private void MontarDialogRegiones(boolean OpenAuto,MenuItem itemmenu){

        if (EntornoOvt.RegionesApp != null && EntornoOvt.RegionesApp.size() > 0)
        {
            // A new dialog is built on every call and stored in the field that onRegionItemClick
            // dismisses.
            if (Entorno.ID_Oficina != 318) {

                dialogRegiones = new Dialog(actividad);

                dialogRegiones.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Creamos el dialog a partir de su xml
                dialogRegiones.setContentView(R.layout.dialog_region);
                // Not cancelable, so back or an outside tap cannot close it; only choosing a
                // region does.
                dialogRegiones.setCancelable(false);

                TextView Lb_Title = (TextView) dialogRegiones.findViewById(R.id.Lb_Title);
                Lb_Title.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));

                RecyclerView ListaRegiones = (RecyclerView) dialogRegiones.findViewById(R.id.ListaRegiones);
                if (ListaRegiones != null) {
                    List<ItemRegion> ListaOpciones = new ArrayList<>();
                    ControlClasesGenerales.Regiones region;

                    for (int i = 0; i < EntornoOvt.RegionesApp.size(); i++) {
                        region = EntornoOvt.RegionesApp.get(i);
                        // Only regions with Visible equal to 0 are listed; others are skipped.
                        if (region.Visible == 0) {
                            ItemRegion itenRegion = new ItemRegion();
                            itenRegion.id = region.Id_Region;
                            itenRegion.descripcion = region.NombreRegion;
                            // The open-auto flag and menu item are stored on every item for the
                            // adapter.
                            itenRegion.openauto = OpenAuto;
                            itenRegion.itemmenu = itemmenu;
                            ListaOpciones.add(itenRegion);
                        }
                    }

                    ItemRegionAdapter adapter = new ItemRegionAdapter(actividad, ListaOpciones,Entorno, this);
                    ListaRegiones.setHasFixedSize(true);
                    ListaRegiones.setLayoutManager(new LinearLayoutManager(actividad));
                    ListaRegiones.addItemDecoration( new DividerItemDecoration(actividad,LinearLayoutManager.VERTICAL));
                    ListaRegiones.setAdapter(adapter);

                    dialogRegiones.show();
                }
            }
            else
            {
                // Office 318 uses two tappable halves of an in-layout bar instead of a dialog;
                // each sets its region, rebuilds the lists and hides the bar.
                final View viewbarralayout = (View)actividad.findViewById(R.id.barralayaout);
                viewbarralayout.setVisibility(View.VISIBLE);

                View baracartSuperior = (View)actividad.findViewById(R.id.baracartSuperior);
                View baracartInferior = (View)actividad.findViewById(R.id.baracartInferior);

                baracartSuperior.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The top area selects region 38 and the bottom area selects region 37.
                        ID_RegionSelected = 38;
                        MontarListaOpciones ();
                        viewbarralayout.setVisibility(View.GONE);
                    }
                });

                baracartInferior.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ID_RegionSelected = 37;
                        MontarListaOpciones ();
                        viewbarralayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * True when the office has no regions or a region has been chosen, so callers can block
     * opening content until a choice is made when regions exist.
     */
    public boolean ComprobarPermitirOpenPorRegiones(){

      return (EntornoOvt.RegionesApp == null
            || (EntornoOvt.RegionesApp != null  && EntornoOvt.RegionesApp.size() == 0)
            || (EntornoOvt.RegionesApp != null  && EntornoOvt.RegionesApp.size() > 0 && ID_RegionSelected > 0));
    }

    /**
     * Drawer taps forward the item's option id to the shared dispatcher; a null item is ignored.
     */
    @Override
    public void onNavegadorMenuItemClick(ItemNavegador pitem) {

        int Id_Opcion;
        if (pitem != null)
        {
            Id_Opcion = pitem.id;
            GestionClickOpcion(Id_Opcion);
        }

    }

    /**
     * Area items go to the shared dispatcher, region items only update the chosen region; other
     * types and null items are ignored.
     */
    @Override
    public void onOpcionItemSimpleClick(Item_OpcionSimple item) {
        if (item != null) {

            if (item.Tipo == ControlClasesGenerales.TiposListaShowed.TipoArea.code)
                GestionClickOpcion(item.id);
            else if (item.Tipo == ControlClasesGenerales.TiposListaShowed.TipoRegion.code)
                GestionClickRegion(item);
        }
    }

    /**
     * Only stores the region id; the lists are not rebuilt here, unlike onRegionItemClick.
     */
    private void GestionClickRegion(Item_OpcionSimple Item){

        ID_RegionSelected = Item.id;
    }


    /**
     * Central dispatcher for every menu click. Ids above zero are looked up as areas and opened by
     * area type: phone after a confirmation, web, external and WhatsApp links by intent, routes
     * without sub-areas on the map, anything else on the options page. Any other id is matched
     * against the global option codes, and an unmatched code does nothing.
     */
    private void GestionClickOpcion(int Id_Opcion){

        ControlClasesGenerales.Area area;
        // Area ids and global option codes share one int; positive values are treated as area ids
        // and never reach the global branch.
        if (Id_Opcion > 0) {
            // Only areas in the loaded AreasApp list are found; an id missing from it does
            // nothing.
            area = Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp, Id_Opcion);
            if (area != null) {

                // Phone areas ask for confirmation first; "Call" opens the dialer with the area
                // URL, "Cancel" closes the dialog.
                if (area.TipoArea == ControlClasesGenerales.TiposArea.Telefono.code)
                {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(actividad);
                    builder1.setMessage("¿Esta seguro de querer llamar?");
                            builder1.setTitle(area.Cod_Area);
                    builder1.setCancelable(true);

                    builder1.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    builder1.setPositiveButton("Llamar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Entorno.ControlMetodos.ShowGenerica(actividad, Intent.ACTION_DIAL, Uri.parse(area.Url));
                        }
                    });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();

                }
                else  if ((area.TipoArea == ControlClasesGenerales.TiposArea.Web.code) || (area.TipoArea == ControlClasesGenerales.TiposArea.Externo.code) || (area.TipoArea == ControlClasesGenerales.TiposArea.Whastapp.code)) {
                    // External and WhatsApp areas open their URL without checking it; plain web
                    // areas need a non-empty URL and otherwise show "action not available".
                    if (((area.TipoArea == ControlClasesGenerales.TiposArea.Externo.code)) || (area.TipoArea == ControlClasesGenerales.TiposArea.Whastapp.code))
                        Entorno.ControlMetodos.ShowGenerica(actividad,Intent.ACTION_VIEW , Uri.parse(area.Url));
                    else if (area.TipoArea != ControlClasesGenerales.TiposArea.Tiempo.code){
                        // Reached only for web-type areas, so the Tiempo check just above always
                        // passes here.
                        if ((area.Url != null) && (!area.Url.isEmpty()))
                            Entorno.ControlMetodos.ShowGenerica(actividad,Intent.ACTION_VIEW , Uri.parse(area.Url));
                        else
                            Snackbar.make(actividad.findViewById(R.id.PanelNavegador), actividad.getString(R.string.AccionNoAvilable), Snackbar.LENGTH_LONG).show();
                    }
                }
                else  if ((area.EsRuta == ControlClasesGenerales.SiNo.Si.code) &&  ((area.SubAreas == null) || ((area.SubAreas != null) && (area.SubAreas.size() == 0)))) {
                    // A route area with no sub-areas opens straight on the map; one with sub-areas
                    // goes to the options page like any other area.
                    Entorno.ControlMetodos.ShowPageMapa(actividad,0,area.Id_Area,0, 0, 0);
                } else {
                    Entorno.ControlMetodos.ShowPageOpcion(actividad, Entorno.ClaseOpcion, area.Id_Area, 0,ID_RegionSelected,0,"", ControlClasesGenerales.PantallaIntentoLogin.PantallaMain.code);
                 }
            }
        }
        else{
            // Each global option opens its page with the chosen region passed along, so the target
            // screen can keep the same filter.
            if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_MAPA.code) {
                Entorno.ControlMetodos.ShowPageMapa(actividad,0,0,ID_RegionSelected,0, 0);
            }
              else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_ACERCADE.code) {
                Entorno.ControlMetodos.ShowPageIndexAcercaDeInfoUso(actividad,Entorno.ClaseAbout, ID_RegionSelected);
            }
            else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_AJUSTES.code) {
                Entorno.ControlMetodos.ShowPageSettings(actividad, Entorno.ClaseSettings,ID_RegionSelected);
            }
                else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_QR.code) {


                    // The camera permission is checked at run time; when granted the scan starts
                    // at once, otherwise a rationale toast may appear and the system prompt is
                    // shown, with the scan continuing in onRequestPermissionsResult.
                    if (actividad.checkSelfPermission(android.Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        new IntentIntegrator(actividad).initiateScan();
                    } else {
                        if (actividad.shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                            Toast.makeText(actividad, "Your Permission is needed to get access the camera", Toast.LENGTH_LONG).show();
                        }
                        actividad.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }

                }
                else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_FAVORITOS.code) {
                    Entorno.ControlMetodos.ShowPageOpcion(actividad, Entorno.ClaseOpcion, ControlClasesGenerales.ID_OpcionesGlobales.ID_FAVORITOS.code,0,ID_RegionSelected,0,"", ControlClasesGenerales.PantallaIntentoLogin.PantallaMain.code);
                } else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_MISARCHIVOS.code) {

                    String Post = "";
                    // The email is preferred as the user identifier, with the user name when the
                    // email is missing or empty. The connected user is dereferenced here, and the
                    // drawer only lists this option while one exists.
                    String Usuario =  (EntornoOvt.UserContected.EMail != null && !EntornoOvt.UserContected.EMail.isEmpty()) ?  EntornoOvt.UserContected.EMail :  EntornoOvt.UserContected.Usuario;
                    Log.e("HIDEEM","USUARIO:" + EntornoOvt.UserContected.Usuario);
                    Log.e("HIDEEM","USUARIO FINAL:" + EntornoOvt.UserContected.Usuario);
                    Log.e("HIDEEM","EMail:" + EntornoOvt.UserContected.EMail);

                    try {
                        // Token and user are URL-encoded as form fields so characters such as "@"
                        // or "&" survive in the POST body; if encoding failed the body stays
                        // empty.
                        Post = "token=" + URLEncoder.encode(EntornoOvt.UserContected.Token,"UTF-8") + "&usuario=" + URLEncoder.encode(Usuario,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Entorno.ControlMetodos.ShowPageBrowserControlado(actividad, Entorno.ClaseBrowser,ID_RegionSelected,"https://gestor.portal.example/api/Data/AccesoMisArchivos",actividad.getString(R.string.MisArchivos),Post);
                }
                else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_CODCLIENTE.code) {
                    MontarOpcionesActivarCliente();
                }
                else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_CHECKINN.code) {

                   // Check-in opens only when the office has a check-in address, which is appended
                   // to the page URL; otherwise a snackbar reports it is not available.
                   if ((EntornoOvt.oficina != null) && (!EntornoOvt.oficina.Mail_Checkin.isEmpty()))
                       Entorno.ControlMetodos.ShowPageBrowserControlado(actividad, Entorno.ClaseBrowser,ID_RegionSelected,"http://portal.example/checkin/checkin.php?envio=" + EntornoOvt.oficina.Mail_Checkin,actividad.getString(R.string.Checkin),"");
                   else
                       Snackbar.make(actividad.findViewById(R.id.PanelNavegador), actividad.getString(R.string.CheckinNodisponible), Snackbar.LENGTH_LONG).show();
                }
                else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_INCIDENCIAS.code) {
                    Entorno.ControlMetodos.ShowPageIncidencias(actividad, Entorno.ClaseIncidencias,ID_RegionSelected, 0);
                }
                else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_OFFLINE.code) {

                    // Switching is refused only when offline with no network. Going online with no
                    // usable token ("-1" or empty) reconnects to the server; otherwise the mode is
                    // simply flipped. The mode is then persisted and the start page reopened so
                    // every screen rebuilds for it.
                    if ((!Entorno.ModoOnLine) && (!Entorno.isNetworkAvailable()))
                        Snackbar.make(actividad.findViewById(R.id.PanelNavegador), actividad.getString(R.string.sinconexioninternet), Snackbar.LENGTH_LONG).show();
                    else {
                        if (!Entorno.ModoOnLine && (Entorno.TokenConexion.equals("-1") || Entorno.TokenConexion.equals(""))) {
                            Entorno.SaveModoOnline(true);
                            Entorno.InicializacionConexionServidor();
                        }
                        else
                            Entorno.ModoOnLine = !Entorno.ModoOnLine;

                        Entorno.SaveModoOnline(Entorno.ModoOnLine);
                        Entorno.ControlMetodos.ShowPageInicial(actividad, ID_RegionSelected,0,true);
                    }
                }
                else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code) {
                    Entorno.ControlMetodos.ShowPageOpcion(actividad,Entorno.ClaseOpcion,ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code,0,ID_RegionSelected,0,"", ControlClasesGenerales.PantallaIntentoLogin.PantallaMain.code);
                }
                else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_BUSQUEDAGLOBAL.code) {
                    Entorno.ControlMetodos.ShowPageOpcion(actividad,Entorno.ClaseOpcion,ControlClasesGenerales.ID_OpcionesGlobales.ID_BUSQUEDAGLOBAL.code,0,ID_RegionSelected,0,"", ControlClasesGenerales.PantallaIntentoLogin.PantallaMain.code);
                }
                else if (Id_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_VERCONTENIDOS.code) {
                    // Reuses the separator's click handler to scroll to the content, then closes
                    // the drawer so the content is visible.
                    panelopencontennidos.callOnClick();
                    drawerLayout.closeDrawer(GravityCompat.START);
                }

        }

    }


    /**
     * The host must forward its permission results here; only the camera request code is handled,
     * and the scan starts only when the first result is granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new IntentIntegrator(actividad).initiateScan();
                }
                break;
        }
    }

    /**
     * The host must forward its activity results here. After a successful scan, text containing
     * "http" is opened as a link; other text is read as a POI id and opens that POI's details. An
     * unknown id shows "point not found", and non-numeric text shows "Could not parse" followed by
     * the text.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored without parsing.
        if (resultCode == Activity.RESULT_OK)
        {
            // parseActivityResult returns null for results that did not come from the scanner, so
            // those results are skipped.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null)
            {
                 String text = scanResult.getContents();

                if ((text != null) && (text.contains("http")))
                    Entorno.ControlMetodos.ShowGenerica(actividad,Intent.ACTION_VIEW , Uri.parse(text));
                else if (text != null) {
                    try {
                        // For example "1234" opens POI 1234 of the current office, while "12a"
                        // throws NumberFormatException and only the snackbar is shown.
                        int Id_Poi = Integer.parseInt(text);
                        ControlClasesGenerales.POIs poi =  Entorno.ServicioOvt().GetPOI(Entorno.ID_Oficina,Id_Poi);
                        if (poi != null) {
                            Entorno.ControlMetodos.ShowPageMasInfo (actividad, Entorno.ClaseMasInfo,poi.Id_Area,poi.Id_Region, poi.Id_Poi);
                        }
                        else
                            Snackbar.make(actividad.findViewById(R.id.ListaMenu), R.string.PuntoNoEcontrado, Snackbar.LENGTH_LONG).show();
                    }
                    catch (NumberFormatException ex){
                        Snackbar.make(actividad.findViewById(R.id.ListaMenu), "Could not parse " + text, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Switches the app language by setting the default Locale and updating the base context's
     * resources, so later getString calls return the new language's strings.
     */
    public void  CambiarAIdiomaActual(String Idioma){

        // An empty language code leaves the current configuration unchanged.
        if (Idioma.equalsIgnoreCase(""))
            return;
        Locale locale = new Locale(Idioma);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        actividad.getBaseContext().getResources().updateConfiguration(config, actividad.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * A region with an id above zero becomes the chosen one and all region-dependent lists are
     * rebuilt; the dialog is dismissed in every case, including a null item.
     */
    @Override
    public void onRegionItemClick(ItemRegion item) {

        if (item != null)
        {
            if (item.id > 0) {
                ID_RegionSelected = item.id;
                MontarListaOpciones();

            }

        }
        if (dialogRegiones != null)
            dialogRegiones.dismiss();
    }

    /**
     * Looks up the tapped agenda POI on the service and opens its details page; an id of zero or
     * less, or a failed lookup, does nothing.
     */
    @Override
    public void onOpcionItemClick(Item_Opcion item) {

        if (item.id > 0) {
            ControlClasesGenerales.POIs poi =  Entorno.ServicioOvt().GetPOI(Entorno.ID_Oficina,item.id);
            if (poi != null) {
                Entorno.ControlMetodos.ShowPageMasInfo (actividad, Entorno.ClaseMasInfo,poi.Id_Area,poi.Id_Region, poi.Id_Poi);
            }
        }
    }

    /**
     * Promotions are opened by the POI they belong to, looked up the same way as agenda items.
     */
    @Override
    public void onPromocionItemClick(Item_Promocion item) {

        if (item.id > 0) {
            ControlClasesGenerales.POIs poi =  Entorno.ServicioOvt().GetPOI(Entorno.ID_Oficina,item.id);
            if (poi != null) {
                Entorno.ControlMetodos.ShowPageMasInfo (actividad, Entorno.ClaseMasInfo,poi.Id_Area,poi.Id_Region, poi.Id_Poi);
            }
        }
    }

    /**
     * Sub-menu buttons share the dispatcher with the drawer and lists, so one option id always
     * opens the same page.
     */
    @Override
    public void onBotonSubMenuClick(View view, int idOpcion) {
        GestionClickOpcion(idOpcion);
    }

    /**
     * Always returns true whatever the screen state; the host decides how to use the value.
     */
    public boolean onBackPressed (){
        return  true;
    }

    private void InicializaciarPushGCM(EntornoOvt ovt, Activity activity){
    }

}
