/*
 * Drives an offline map screen for a host activity: it reads the selected POI, area, region and
 * detail mode from a Bundle, builds the area filter list, copies a mapsforge map file out of the
 * app assets on first use and renders it. It then loads POIs, keeps those with coordinates in
 * PoisConLocalizacion, and builds three views from that one list: a two-column grid, a pager of
 * cards and one marker per POI. Pager page i, grid item i and PoisConLocalizacion element i are
 * the same POI, and markers are matched back to them by title. MontarPaginaActual has to run
 * first, because it creates the map and the pager that the later handlers use. While resumed, a
 * timer moves the user's position marker every few seconds and raises a notification for POIs that
 * have newly come within range.
 */
package elrito;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import fenvevik.ControlClasesGenerales;
import fenvevik.ControlPush;
import fenvevik.EntornoOvt;
import fenvevik.ItemOpcionInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

import guicontrol.ItemOpcionAdapter;
import guicontrol.Item_Opcion;
import guicontrol.MultiPoisPaginaAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

/**
 * Views are always looked up through actividad, not through this object. This object also listens
 * for pager page changes and for card clicks.
 */
public class OVirtual_MapaBaseOffLine extends AppCompatActivity implements ViewPager.OnPageChangeListener, ItemOpcionInterface.OnOpcionItemClickListener {

    /**
     * Shared app environment that gives colours, the office id, lookup helpers and page launchers.
     */
    public EntornoOvt Entorno=null;
    public AppCompatActivity actividad;

    /**
     * Selected POI id. A value of 0 means no POI is selected. onPageSelected overwrites it as the
     * user pages through the cards.
     */
    public int ID_Poi;
    /**
     * A negative value switches the screen to favourites, both in ObtenerPOISMapa and in
     * CreateOptionsMenu.
     */
    public int Id_Area;
    public int Id_SubArea;
    public int Id_Region;
    public Class<?> clase;

    /**
     * When nonzero, no toolbar items are added, and the value is passed on to the POI search.
     */
    int MaestroDetalle;

    private Toolbar toolbar;
    MapView mMap;
    TileCache mTileCache;
    /**
     * Cancelled in OnPause and replaced in OnResume, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer autoUpdate = new Timer();
    /**
     * Latitude and longitude stay 0 until the GPS has given a fix.
     */
    double lat = 0;
    double lon = 0;
    /**
     * Zoom used when the map is centred on the POI of a newly selected page.
     */
    int zoom = 15;
    /**
     * Marker highlighted last, so its icon can be reset when another page is selected.
     */
    Marker PreviousMarker = null;

    /**
     * Markers currently on the map layer. POIs outside the proximity limit get no marker, so
     * indexes here need not match PoisConLocalizacion.
     */
    private List<MyMarker> ListaMarkers = new ArrayList<>();
    /**
     * POIs that have nonzero Lat and Lon, in the same order as the grid and the pager items.
     */
    List<ControlClasesGenerales.POIsResumido> PoisConLocalizacion = new ArrayList<>();
    private RecyclerView recycler;

    ViewPager visor;
    private ArrayList<Item_Opcion> ItemsOpcionesLista;

    MyMarker MarcaPosicionActual;
    /**
     * Holds a SiNo code. The toolbar item with id 3 toggles it, and nearby-POI notifications are
     * only checked while it is Si.
     */
    int PopUpMaps;
    double DistanciaPopUpsMaps;
    /**
     * Recomputed in every MontarPOisMapa. When true, markers show numbered icons and page changes
     * do not swap icons.
     */
    boolean EsModoRuta = false;
    int ModoRuta = ControlClasesGenerales.ModoRuta.Automatica.code;
    int MetodoRuta = ControlClasesGenerales.MetodosRuta.Coche.code;
    String WayPointsManual = "";

    /**
     * Area ids. They are turned into a string for the search call and for the filter page.
     */
    List<Integer> FiltrosActuales = new ArrayList<Integer>();
    /**
     * Last search result. It is null when the search failed.
     */
    List<ControlClasesGenerales.POIsResumido> POIS;

    /**
     * Set while markers are being rebuilt, so onPageSelected leaves marker icons alone during that
     * time.
     */
    boolean Actualizando = false;
    /**
     * Ids of POIs already notified while they are in range. An id is removed once its POI is out
     * of range, so coming back notifies again.
     */
    List<Integer> IDPoisNotificadosPopUps = new ArrayList<>();


    /**
     * Bundle.getInt returns 0 for a missing key, so absent ids mean "none" or "all".
     */
    public OVirtual_MapaBaseOffLine(EntornoOvt Entorno, AppCompatActivity actividad, Class<?> clase, Bundle BundleE) {

        this.Entorno = Entorno;
        this.actividad = actividad;
        this.clase = clase;

        this.ID_Poi = BundleE.getInt("IDPOI");
        this.Id_Area = BundleE.getInt("Id_Area");
        this.Id_SubArea = BundleE.getInt("Id_SubArea");
        this.Id_Region = BundleE.getInt("Id_Region");
        this.MaestroDetalle = BundleE.getInt("MaestroDetalle");
        this.Id_SubArea=BundleE.getInt("Id_SubArea");

        FiltrosActuales = new ArrayList<>();
        PopUpMaps = ControlClasesGenerales.SiNo.Si.code;
        DistanciaPopUpsMaps = 0.1; // 100 metros
        // A negative favourites id also lands here as the only filter.
        if (Id_Area != 0) // viene filtrado por el area
        {
            FiltrosActuales.add(Id_Area);

        } else {
            // saco todas las areas principales
            if (EntornoOvt.AreasApp != null && EntornoOvt.AreasApp.size() > 0) {
                // With no regions, Web and Agenda areas are skipped. With regions, areas that have
                // no POIs are skipped, as are areas of another region unless Id_Region is 0. Of
                // what is left, only Principal areas become filters.
                for (ControlClasesGenerales.Area area : EntornoOvt.AreasApp) {

                    if (EntornoOvt.RegionesApp == null || EntornoOvt.RegionesApp.size() == 0) {
                        if (area.TipoArea == ControlClasesGenerales.TiposArea.Web.code || area.TipoArea == ControlClasesGenerales.TiposArea.Agenda.code) {
                            continue; // no puede estar en el maestro detalle
                        }
                    } else {
                        if (EntornoOvt.RegionesApp != null && EntornoOvt.RegionesApp.size() > 0) {
                            if (area.NumPois <= 0 || (area.Id_Region != Id_Region && Id_Region != 0))
                                continue; // sin pois, o de una region distinta a la actual
                        }
                    }

                    if (area.TipoArea == ControlClasesGenerales.TiposArea.Principal.code)
                        FiltrosActuales.add(area.Id_Area);
                }
            }
        }

        // Color.parseColor throws on a string it cannot read. The catch then leaves the default
        // status bar colour in place.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actividad.getWindow().setStatusBarColor(Color.parseColor(Entorno.DarkBackColorApp));
            }
        } catch (Exception ex) {
        }

        // Sets the positioning modes before any getLocation call made later by this screen.
        EntornoOvt.mGps.SetModosGeoPosicionamiento();

        EnviarTrackAnalitycs();
    }

    /**
     * Logs one "MapaOffLine" event with the app name, office, area and POI as strings. Any failure
     * is swallowed, so analytics cannot stop the screen from opening.
     */
    private void EnviarTrackAnalitycs()
    {
        try
        {
            FirebaseAnalytics mFirebaseAnalytics =FirebaseAnalytics.getInstance(actividad);
            Bundle bundle = new Bundle();
            bundle.putString("App", actividad.getString(R.string.app_name));
            bundle.putString("Id_Oficina", String.valueOf(Entorno.ID_Oficina));
            bundle.putString("Id_Area", String.valueOf(Id_Area));
            bundle.putString("ID_Poi", String.valueOf(ID_Poi));
            mFirebaseAnalytics.logEvent("MapaOffLine", bundle);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Ids 2 and 3 are the ones given to menu.add in CreateOptionsMenu. Every item is reported as
     * handled.
     */
    public boolean ClickOpcionToolBar(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            actividad.finish();
        } else if (id == R.id.listampa) {


            // The pager is hidden first, so at most one of the two overlays is shown.
            actividad.findViewById(R.id.viewpager).setVisibility(View.GONE);

            if (actividad.findViewById(R.id.MapaListItems).getVisibility() == View.VISIBLE) {
                actividad.findViewById(R.id.MapaListItems).setVisibility(View.GONE);
            } else {
                actividad.findViewById(R.id.MapaListItems).setVisibility(View.VISIBLE);
            }

        } else if (id == 2) {
            // The filter page reports back through the static OVirtual_FiltrosBase fields, which
            // OnResume reads.
            Entorno.ControlMetodos.ShowPageFiltro(actividad, Entorno.ClaseFiltros, Id_Region, Entorno.ControlMetodos.GetFiltrosToString(FiltrosActuales));
        } else if (id == 3) {

            PopUpMaps = PopUpMaps == ControlClasesGenerales.SiNo.Si.code ? ControlClasesGenerales.SiNo.No.code : ControlClasesGenerales.SiNo.Si.code;
            // Rebuilds the menu so that CreateOptionsMenu draws the bell icon that matches the new
            // PopUpMaps value.
            actividad.invalidateOptionsMenu();

        }

        return true;
    }


    /**
     * The null check covers a screen whose map was never set up by MontarPaginaActual.
     */
    @Override
    public void onDestroy() {
        EntornoOvt.mGps.stopUsingGPS();
        if (mMap != null)
            mMap.destroyAll(); // capas, cache de teselas y fichero del mapa
    }

    /**
     * Stops GPS and the refresh timer while the screen is not visible. OnResume starts both again.
     */
    public void OnPause() {
        EntornoOvt.mGps.stopUsingGPS();
        autoUpdate.cancel();
    }

    public void OnResume() {

        // The flag is cleared here, so the returned filters cause only one reload. The subarea is
        // reset because the new filters replace it.
        if (OVirtual_FiltrosBase.Modificado) {
            FiltrosActuales = OVirtual_FiltrosBase.FiltroResult;
            OVirtual_FiltrosBase.Modificado = false;
            Id_SubArea = 0;
            // vivenmos de filtros ponemos subarea a 0
            ObtenerPOISMapa();

        }// la opcion filtro se ha venido con un acep y tenemos que refrescar

        // con filtros nuevos o sin ellos vuelven el GPS y el temporizador que OnPause paro
        EntornoOvt.mGps.SetModosGeoPosicionamiento();

        // A new Timer is needed because the previous one may have been cancelled, and scheduling
        // on it would throw IllegalStateException.
        autoUpdate = new Timer();
        // A delay of 0 makes the first position update happen at once on resume.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's thread, so the position and marker work is passed
                // to runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Actualizaposicion();
                    }
                });
            }
        }, 0, 8000); // refresh every 8000 milliseconds (8 seconds)
    }

    public void OnStart() {

    }

    public void OnStop() {

    }


    /**
     * Nothing is added for favourites (negative Id_Area) or in detail mode. The filter item
     * appears for "all areas" (Id_Area 0) or for a known area that is not of the Agenda type.
     */
    public void CreateOptionsMenu(Menu menu) {

        if (Id_Area >= 0 && MaestroDetalle == 0) {
            ControlClasesGenerales.Area area=Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp, Id_Area);
            if( Id_Area==0 ||( area!=null && area.TipoArea!=ControlClasesGenerales.TiposArea.Agenda.code)) {

                MenuItem searchItem = menu.add(2, 2, 100, R.string.Filtrar);

                searchItem.setIcon(R.mipmap.ic_tune_white_48dp);
                searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            }


            MenuItem notiItem = menu.add(3, 3, 100, R.string.Notificaciones);
                // The bell icon shows the current PopUpMaps state. ClickOpcionToolBar refreshes it
                // after each toggle.
                notiItem.setIcon(PopUpMaps == ControlClasesGenerales.SiNo.Si.code ? R.mipmap.baseline_notifications_white_48 : R.mipmap.baseline_notifications_off_white_48);
                notiItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);


        }
    }

    public void MontarPaginaActual() {

        toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        actividad.getSupportActionBar().setTitle(R.string.Mapa);
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Asks for a position early so that ObtenerPOISMapa below may already see a fix.
        EntornoOvt.mGps.getLocation();
        // cargo el mapa
        actividad.findViewById(R.id.viewpager).setVisibility(View.GONE);
        actividad.findViewById(R.id.MapaListItems).setVisibility(View.GONE);

        // The map must exist before ObtenerPOISMapa. Otherwise markers are kept in ListaMarkers
        // but never added to a layer.
        setUpMapIfNeeded();

        ObtenerPOISMapa();

    }

    /**
     * Coordinates are refreshed only when the GPS can give them. Otherwise the last values,
     * initially 0,0, are passed to the search.
     */
    private void ObtenerPOISMapa() {

        // genero los pois ahora en el mapa

        if (EntornoOvt.mGps.canGetLocation()) {
            lat = EntornoOvt.mGps.getLatitude();
            lon = EntornoOvt.mGps.getLongitude();
        }

        if(Id_Area<0) {// si es favoritos
            POIS= Entorno.ControlOfi.GetFavoritos();
        }
        else {
            // The sort order is taken from the area only when exactly one filter is active.
            // Otherwise 0 is used.
            int Ordenadopor = 0;
            if (FiltrosActuales != null && FiltrosActuales.size() == 1) {
                ControlClasesGenerales.Area a = Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp, FiltrosActuales.get(0));
                if (a != null)
                    Ordenadopor = a.OrdenadoPor;
            }

            try {
                POIS=Entorno.ControlOfi.BuscarPOIsResumido(0,"",Id_Region,Id_SubArea,lat,lon,MaestroDetalle,Ordenadopor,Entorno.ControlIdioma.IdiomaActual,0,Entorno.ControlMetodos.GetFiltrosToString(FiltrosActuales));
            } catch (Exception e) {
                e.printStackTrace();
                POIS = null; // no se ensenan los de la busqueda anterior
            }
        }

        // genero los pins del mapa
        MontarListaPois();
        MontarPOisMapa(0); // todos los pins


    }


    /**
     * Copies the map file from the assets into EntornoOvt.DB_PATH only when it is not there yet.
     * The File for that path is returned whether or not the copy worked, and errors are handled
     * inside rather than thrown.
     */
    public File copyMapaOffLineToPath() throws IOException {

        File mapaoffFile;
        String pathdb = EntornoOvt.DB_PATH + Entorno.MAP_NAME;
        mapaoffFile = new File(pathdb);
        File mapafile = new File(pathdb);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!mapafile.exists()) {
                in = actividad.getAssets().open(Entorno.MAP_NAME);

                out = new FileOutputStream(pathdb);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.flush();
                out.close();

                in.close();
            }
        } catch (Exception e) {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException ex) {
            }
            mapafile.delete(); // copia a medias: se copia otra vez la proxima vez
        }
        return mapaoffFile;
    }


    /**
     * Runs once. Later calls see mMap set and do nothing.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMap = (MapView) actividad.findViewById(R.id.map);

            mMap.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mMap.setClickable(true);
            mMap.setBuiltInZoomControls(true);
            mMap.getMapScaleBar().setVisible(true);
            // A tile cache named "mapcache", sized from the map's tile size and overdraw factor.
            mTileCache = AndroidUtil.createTileCache(actividad, "mapcache",
                    mMap.getModel().displayModel.getTileSize(), 1f, mMap.getModel().frameBufferModel.getOverdrawFactor());

            // Starts at zoom 15, and the zoom controls are limited to levels 13 through 20.
            mMap.getModel().mapViewPosition.setZoomLevel((byte) 15);
            mMap.getMapZoomControls().setZoomLevelMin((byte) 13);
            mMap.getMapZoomControls().setZoomLevelMax((byte) 20);

            mMap.getMapZoomControls().setVisibility(View.VISIBLE);

            ///// mapa offline
            File mapaoffLineFile = null;
            try {
                mapaoffLineFile = copyMapaOffLineToPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            MapFile mf = new MapFile(mapaoffLineFile);
            // create a tile renderer layer using the provided tile cache
            TileRendererLayer tileRendererLayer = AndroidUtil.createTileRendererLayer(mTileCache,
                    mMap.getModel().mapViewPosition, mf, InternalRenderTheme.DEFAULT);

            // Added before any marker, so markers appended later are drawn above the tiles.
            mMap.getLayerManager().getLayers().add(tileRendererLayer);
            mMap.getMapZoomControls().setVisibility(View.VISIBLE);

            // al pulsar en el mapa se ocultan el visor y la lista de pois
            mMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actividad.findViewById(R.id.viewpager).setVisibility(View.GONE);
                    actividad.findViewById(R.id.MapaListItems).setVisibility(View.GONE);
                }
            });

        }

    }

    /**
     * Takes all old markers off the layer, recreates the position marker, then adds one marker per
     * located POI. The camera is positioned only when index is 0.
     */
    private void MontarPOisMapa(int index) {

        Actualizando = true;

        if (ListaMarkers == null)
            ListaMarkers = new ArrayList<>();
        else {
            if (mMap != null) {
                for (MyMarker m : ListaMarkers) {
                    mMap.getLayerManager().getLayers().remove(m);
                }
            }
        }
        ListaMarkers.clear();

        // The position marker is removed and set to null, so AddUpdatePoscionActual creates a new
        // one above the new tiles. That call also runs the nearby-POI check.
        if (mMap != null && MarcaPosicionActual != null)
            mMap.getLayerManager().getLayers().remove(MarcaPosicionActual);
        MarcaPosicionActual=null;
        AddUpdatePoscionActual();

        // añado todos los pois
        if (PoisConLocalizacion != null) {
            // si es modo ruta pintamos los numeros
            EsModoRuta = false;
            // Route mode is on only when the single active filter is an area marked EsRuta.
            if (FiltrosActuales != null && FiltrosActuales.size() == 1) {
                ControlClasesGenerales.Area a = Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp, FiltrosActuales.get(0));
                if (a != null && a.EsRuta == ControlClasesGenerales.SiNo.Si.code)
                    EsModoRuta = true;
            }


            for (int i = 0; i < PoisConLocalizacion.size(); i++) {
                ControlClasesGenerales.POIsResumido POI = PoisConLocalizacion.get(i);

                if (POI.Lat != 0 && POI.Lon != 0) {

                        // The selected POI always gets a marker. Other POIs get one when there is
                        // no limit (0) or when their Distance is within the office limit.
                        if(POI.Id_Poi == this.ID_Poi ||EntornoOvt.oficina.LimiteProximidad==0 || POI.Distance<=EntornoOvt.oficina.LimiteProximidad) {



                            LatLong ll = new LatLong(POI.Lat, POI.Lon);

                            int Icono = 0;

                            if (EsModoRuta) {
                                // The number comes from the POI's index in PoisConLocalizacion,
                                // not from the count of markers shown. A POI skipped by the limit
                                // still uses up its number.
                                Icono = getIconoRuta(i);

                            } else {

                                Icono = POI.Id_Poi == this.ID_Poi ? R.mipmap.icon_selected : R.mipmap.icon_noselected;

                            }
                            Drawable dr = actividad.getResources().getDrawable(Icono);

                            MyMarker myMarker = new MyMarker(actividad, POI.Title, ll, AndroidGraphicFactory.convertToBitmap(dr),  0, 0);
                            if (mMap != null)
                                mMap.getLayerManager().getLayers().add(myMarker);

                            ListaMarkers.add(myMarker);

                    }
                }
            }

        }

        // ID_Poi 0, or a positive id that was not found, centres on the first located POI at zoom
        // 16, or on the user at 0,0 if there are none. A found PoiInicial centres at zoom 18 and
        // opens its card. For a negative id with no PoiInicial, camposicion keeps its previous
        // value.
        if (PoisConLocalizacion != null && index == 0) {
            zoom = 16;
            if (ID_Poi != 0 && (ID_Poi <= 0 || PoiInicial != null)) {
                if (PoiInicial != null) {
                    camposicion = new LatLong(PoiInicial.Lat, PoiInicial.Lon);
                    ShowPoiOnClickMarker(PoiInicial.Title);
                    zoom=18;
                }
            } else {
                if (PoisConLocalizacion.size() == 0) {
                    camposicion = new LatLong(lat, lon);
                } else {
                    ControlClasesGenerales.POIsResumido POI = PoisConLocalizacion.get(0);
                    camposicion = new LatLong(POI.Lat, POI.Lon);
                    zoom = 16;
                }
            }

           if(mMap!=null)
           {
               mMap.getModel().mapViewPosition.setCenter(camposicion);
               mMap.getModel().mapViewPosition.setZoomLevel((byte) zoom);
           }

        }
        Actualizando = false;

    }

    /**
     * Index 0 gives icon_1 through index 25 giving icon_26. For example, i = 30 falls through to
     * icon_empty.
     */
    private int getIconoRuta(int i) {
        int Icono;
        if (i == 0)
            Icono = R.mipmap.icon_1;
        else if (i == 1)
            Icono = R.mipmap.icon_2;
        else if (i == 2)
            Icono = R.mipmap.icon_3;
        else if (i == 3)
            Icono = R.mipmap.icon_4;
        else if (i == 4)
            Icono = R.mipmap.icon_5;
        else if (i == 5)
            Icono = R.mipmap.icon_6;
        else if (i == 6)
            Icono = R.mipmap.icon_7;
        else if (i == 7)
            Icono = R.mipmap.icon_8;
        else if (i == 8)
            Icono = R.mipmap.icon_9;
        else if (i == 9)
            Icono = R.mipmap.icon_10;
        else if (i == 10)
            Icono = R.mipmap.icon_11;
        else if (i == 11)
            Icono = R.mipmap.icon_12;
        else if (i == 12)
            Icono = R.mipmap.icon_13;
        else if (i == 13)
            Icono = R.mipmap.icon_14;
        else if (i == 14)
            Icono = R.mipmap.icon_15;
        else if (i == 15)
            Icono = R.mipmap.icon_16;
        else if (i == 16)
            Icono = R.mipmap.icon_17;
        else if (i == 17)
            Icono = R.mipmap.icon_18;
        else if (i == 18)
            Icono = R.mipmap.icon_19;
        else if (i == 19)
            Icono = R.mipmap.icon_20;
        else if (i == 20)
            Icono = R.mipmap.icon_21;
        else if (i == 21)
            Icono = R.mipmap.icon_22;
        else if (i == 22)
            Icono = R.mipmap.icon_23;
        else if (i == 23)
            Icono = R.mipmap.icon_24;
        else if (i == 24)
            Icono = R.mipmap.icon_25;
        else if (i == 25)
            Icono = R.mipmap.icon_26;
        else
            Icono = R.mipmap.icon_empty;
        return Icono;
    }

    /**
     * Does nothing without a ListaOpciones view. In that case PoisConLocalizacion keeps its old
     * contents and the pager is never assigned.
     */
    private void MontarListaPois() {

        recycler = (RecyclerView) actividad.findViewById(R.id.ListaOpciones);
        if (recycler != null) // lo tenemos en la activity
        {
            ItemsOpcionesLista = new ArrayList<Item_Opcion>();
            if (PoisConLocalizacion == null)
                PoisConLocalizacion = new ArrayList<ControlClasesGenerales.POIsResumido>();
            else
                PoisConLocalizacion.clear();

            if (POIS != null) {
                for (ControlClasesGenerales.POIsResumido POI : POIS) {

                        // The grid items and PoisConLocalizacion are filled together from here, so
                        // item i and POI i are the same.
                        if (POI.Lat != 0 && POI.Lon != 0) // si no tiene localizacion no entra
                        {


                            PoisConLocalizacion.add(POI);
                            if (POI.Id_Poi == ID_Poi)
                                PoiInicial = POI;

                            String Cod_AreaSubArea = "";
                            int MostrarMeGusta = 1; // por defecto salen los megustas exepto si el area lo tiene desactivado

                            ControlClasesGenerales.Area area = Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp, POI.Id_Area);
                            if (area != null) {
                                // The label is the subarea description when that subarea is found,
                                // and otherwise the area code.
                                if (POI.Id_SubArea > 0) {

                                    ControlClasesGenerales.SubAreas subarea = Entorno.ControlOfi.GetSubAreaEnLista(area.SubAreas, POI.Id_SubArea);
                                    if (subarea != null)
                                        Cod_AreaSubArea = subarea.Descripcion;
                                    else
                                        Cod_AreaSubArea = area.Cod_Area;
                                } else {
                                    Cod_AreaSubArea = area.Cod_Area;
                                }

                                if (area.PermiteOpiniones == ControlClasesGenerales.SiNo.No.code)
                                    MostrarMeGusta = 0;

                            }

                            String Promocion = "";

                            List<ControlClasesGenerales.Promocion> Promos = Entorno.ControlOfi.GetPromocionPoiEnLista(EntornoOvt.PromocionesApp, POI.Id_Poi);
                            if (Promos != null && Promos.size() > 0) {
                                // Only the first promotion found for the POI is shown.
                                Promocion = Promos.get(0).Promo;
                            }


                            Item_Opcion opcion;

                            // A like count of -1 is passed when the area does not allow opinions.
                            opcion = new Item_Opcion(POI.Id_Poi, POI.ImageUrl, POI.Title, POI.FootNote, POI.Description, POI.Afiliado, POI.Categoria, POI.Distance, Promocion,
                                    MostrarMeGusta != 0 ? POI.MeGusta : -1, POI.Id_Area, Cod_AreaSubArea, "");

                            ItemsOpcionesLista.add(opcion);

                        }

                }

            }

            ItemOpcionAdapter adapter = new ItemOpcionAdapter(actividad, ItemsOpcionesLista, Entorno, EntornoOvt.mGps.HayGeoPoscionNow(), this, -1,0,false);

            recycler.setHasFixedSize(true);
            recycler.setItemAnimator(new DefaultItemAnimator());
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(actividad, 2);
            recycler.setLayoutManager(mLayoutManager);
            recycler.setAdapter(adapter);

            visor = (ViewPager) actividad.findViewById(R.id.viewpager);
            visor.setClipToPadding(false);
            // The value is passed to setPadding as pixels. With clipToPadding off and a negative
            // page margin, the neighbouring cards show at the edges.
            int dpToPx = 20;
            visor.setPadding(dpToPx, 0, dpToPx, 0);
            visor.setPageMargin(-dpToPx);
            visor.setOffscreenPageLimit(3);//DATOS VISTA PRELIMINAR
            // Page changes go to onPageSelected below, which moves the map and the highlight.
            visor.addOnPageChangeListener(this);

            MultiPoisPaginaAdapter pagadapter = new MultiPoisPaginaAdapter(Entorno, actividad, ItemsOpcionesLista, this);
            visor.setAdapter(pagadapter);
        }

    }


    /**
     * Creates the position marker on first use and moves it after that. Every call, whether from a
     * timer tick or a rebuild, also runs the nearby-POI check.
     */
    private void AddUpdatePoscionActual()
    {

        if(MarcaPosicionActual==null) {
            LatLong ll = new LatLong(lat, lon);
            Drawable dr = actividad.getResources().getDrawable(R.mipmap.icon_miubicacion);

            MarcaPosicionActual = new MyMarker(actividad, actividad.getString(R.string.UbiActual), ll, AndroidGraphicFactory.convertToBitmap(dr),  0, 0);
            if (mMap != null)
                mMap.getLayerManager().getLayers().add(MarcaPosicionActual);
        }else
        {
            MarcaPosicionActual.setLatLong(new LatLong(lat,lon));
        }

        // comprobamos si hay algun pop up a mostrar
        ComprobarPopUpCercaPoi(); // siempre y cuando los popup esten activos


    }

    /**
     * For example, with DistanciaPopUpsMaps at 0.1 km, a POI 0.08 km away that has not been
     * notified is collected, and a notified POI now 0.3 km away is removed from the notified list.
     * A distance of exactly 0 is ignored. Any exception is swallowed.
     */
    private void ComprobarPopUpCercaPoi() {
        try {
            if (PopUpMaps == ControlClasesGenerales.SiNo.Si.code) {
                // tengo posicion actual
                LatLong position = MarcaPosicionActual.getPosition();

                if (position != null) {
                    // ahora se cuando tengo que mostrar un popup y el id el poi seria busco las coordenadas de los todos y los comparo.
                    if (PoisConLocalizacion != null && PoisConLocalizacion.size() > 0) {
                        List<ControlClasesGenerales.POIsResumido> PoisCerca = new ArrayList<>();
                        double distanciamin = 1000000;
                        int Id_PoiDistanciaMin = 0;
                        for (ControlClasesGenerales.POIsResumido poi : PoisConLocalizacion) {
                            double distancia = Entorno.DistanceKm(position.latitude, position.longitude, poi.Lat, poi.Lon);

                            if (distancia > 0) {
                                if (distancia < DistanciaPopUpsMaps) // esta en un radio de 100 metros por defecto
                                {
                                    if (IDPoisNotificadosPopUps.indexOf(poi.Id_Poi) < 0) {
                                        PoisCerca.add(poi);
                                        if (distancia < distanciamin) {
                                            Id_PoiDistanciaMin = poi.Id_Poi;
                                            distanciamin = distancia;
                                        }
                                    }
                                } else {
                                    // si esta en la lista de notificados y ha cambiado la distancia se quita para volverlo a notificar
                                    if (IDPoisNotificadosPopUps.indexOf(poi.Id_Poi) >= 0)
                                        IDPoisNotificadosPopUps.remove(IDPoisNotificadosPopUps.indexOf(poi.Id_Poi));
                                }
                            }
                        }


                        // Titles are joined with a trailing comma, so "A" and "B" become "A,B,".
                        // The nearest titled POI also gets its card opened.
                        if (PoisCerca.size() > 0) // se muestra un POP UP con una lista de todos los nombres separados por coma
                        {
                            String Titulo = "";
                            String TituloPopUp = "";
                            for (ControlClasesGenerales.POIsResumido poi : PoisCerca) {
                                if (poi.Title != null && !poi.Title.isEmpty()) {
                                    Titulo += poi.Title + ",";
                                    if (poi.Id_Poi == Id_PoiDistanciaMin)
                                        TituloPopUp = poi.Title;
                                }
                                // lo meto en la lista
                                IDPoisNotificadosPopUps.add(poi.Id_Poi);
                            }

                            // genero la notificacion
                            ControlPush.MontarNotification(actividad, actividad.getString(R.string.app_name), actividad.getString(R.string.poiscercanos), Titulo, "0", R.mipmap.icon_facebook, OVirtual_MapaBase.class);
                            if (TituloPopUp != null && !TituloPopUp.isEmpty())
                                ShowPoiOnClickMarker(TituloPopUp);

                        }
                    }

                }

            }
        } catch (Exception ex) {
        }

    }


    /**
     * If reading the GPS throws, the previous coordinates stay and the marker is redrawn at them.
     */
    public void Actualizaposicion() {


        try {

            EntornoOvt.mGps.getLocation();
            lat = EntornoOvt.mGps.getLatitude();
            lon = EntornoOvt.mGps.getLongitude();
        }
        catch (Exception E) {

        }
        AddUpdatePoscionActual();


    }


    /**
     * Last camera centre chosen by MontarPOisMapa.
     */
    LatLong camposicion;
    /**
     * POI whose id matched ID_Poi during the last list build. It is not cleared when a later list
     * lacks that POI.
     */
    ControlClasesGenerales.POIsResumido PoiInicial;
    /**
     * Keeps the POI title, which is the only link from a marker back to its card.
     */
    public class MyMarker extends Marker {
        private Context ctx;
        public String Title;

        public MyMarker(Context ctx, String Title, LatLong latlng, Bitmap bmp, int x, int y) {
            super(latlng, bmp, x, y);
            this.ctx = ctx;
            this.Title = Title;
        }

        @Override
        public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
            // The tap is consumed only when it falls on this marker's bitmap. Otherwise it is
            // passed on.
            if (contains(layerXY, tapXY)) {
                ShowPoiOnClickMarker(Title);

                return true;
            }
            return super.onTap(tapLatLong, layerXY, tapXY);
        }

    }




    /**
     * Returns the first index whose title matches, so duplicate titles always resolve to the first
     * POI. A null Title throws inside the try and yields -1.
     */
    private int GetPOiSegunTittle(String Title) {

        try {
            if (PoisConLocalizacion != null && PoisConLocalizacion.size() > 0) {
                for (int i = 0; i < PoisConLocalizacion.size(); i++) {
                    if (Title.equals(PoisConLocalizacion.get(i).Title))
                        return i;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }


    /**
     * Matches by title and returns the first marker found, the same rule GetPOiSegunTittle uses
     * for the list.
     */
    private Marker GetMarkerSegunPOISelected(ControlClasesGenerales.POIsResumido POI) {


        if (ListaMarkers != null && ListaMarkers.size() > 0) {
            for (MyMarker marker : ListaMarkers) {

                if (marker.Title.equals(POI.Title))
                    return marker;


            }
        }

        return null;
    }


    /**
     * The list index is also the pager page, because the two are built together. setCurrentItem
     * then triggers onPageSelected when the page changes.
     */
    private void ShowPoiOnClickMarker(String Title) {

        int index = GetPOiSegunTittle(Title);
        if (index >= 0) {
            actividad.findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
            actividad.findViewById(R.id.MapaListItems).setVisibility(View.GONE);
            visor.setCurrentItem(index);
        }

    }

    /**
     * Opens the detail page for the tapped card, passing its ID_aux and id fields.
     */
    @Override
    public void onOpcionItemClick(Item_Opcion opcion) {

        Entorno.ControlMetodos.ShowPageMasInfo(actividad, Entorno.ClaseMasInfo, opcion.ID_aux, 0, opcion.id);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Centres the map on the page's POI at the current zoom and records it as ID_Poi. Outside
     * route mode, it moves the selected icon from the previous marker to this one.
     */
    @Override
    public void onPageSelected(int position) {

        if (PoisConLocalizacion != null && PoisConLocalizacion.size() > 0) {
            ControlClasesGenerales.POIsResumido POI = PoisConLocalizacion.get(position);
            if (POI != null && POI.Lat != 0 && POI.Lon != 0) // si no tiene localizacion no entra
            {

                ID_Poi = POI.Id_Poi;
                if (mMap != null) {
                    mMap.getModel().mapViewPosition.setCenter(new LatLong(POI.Lat, POI.Lon));
                    mMap.getModel().mapViewPosition.setZoomLevel((byte) zoom);
                }

                Marker marker=GetMarkerSegunPOISelected(POI);


                if (marker != null) {
                    try {

                        if (!EsModoRuta) {
                            // The previous marker may come from an earlier rebuild, so it is only
                            // reset when a current marker sits at the same position.
                            if (PreviousMarker != null && !Actualizando) { // si es modo ruta no quitamos los iconos
                                if (EstaMarkerEnLista(PreviousMarker)) {

                                    try {
                                        //cambiamos el anterior seleccionado  por el no seleccionado
                        				Drawable dr = actividad.getResources().getDrawable(R.mipmap.icon_noselected);

                                        PreviousMarker.setBitmap(AndroidGraphicFactory.convertToBitmap(dr));
                                    } catch (Exception ex) {

                                    }

                                }
                            }

                            try {
                                if (!Actualizando && EstaMarkerEnLista(marker)) {
                    				Drawable dr = actividad.getResources().getDrawable(R.mipmap.icon_selected);
                                    marker.setBitmap(AndroidGraphicFactory.convertToBitmap(dr));

                                }
                            } catch (Exception ex) {

                            }
                        }

                        // Recorded even in route mode, so the next selection knows which marker
                        // was last.
                        PreviousMarker = marker;

                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    /**
     * Compares positions rather than identity, so a marker kept from before a rebuild still
     * matches a current marker at the same LatLong.
     */
    boolean EstaMarkerEnLista(Marker marker) {
        if (ListaMarkers != null && ListaMarkers.size() > 0) {
            for (Marker m : ListaMarkers) {
                if (marker.getPosition().equals(m.getPosition()))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
