/*
 * Drives one list screen for an activity it does not extend: it reads an area id, region,
 * sub-area, search text and master-detail flag from a Bundle, then MontarOpcionActual resolves the
 * area and builds the toolbar, the sub-menu buttons and one of several lists (a horizontal
 * sub-area strip with a POI grid, a sub-area image grid, promotions, or global search). POI and
 * promotion data are loaded on a background thread and then bound to the shared recyclerOpciones
 * on the UI thread behind a waiting dialog. Taps on list items, sub-menu buttons and toolbar
 * entries come back through the implemented listener interfaces and open other pages through
 * Entorno.ControlMetodos. Area, ID_SubAreaShowed and recyclerOpciones are set while the screen is
 * built, so MontarOpcionActual has to run before the click and search callbacks use them. The
 * lifecycle methods are plain methods that take effect only when the owning activity calls them.
 */
package elrito;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import fenvevik.BotonSubMenuInterface;
import fenvevik.ControlClasesGenerales;
import fenvevik.ControlMetodosGenerales;
import fenvevik.EntornoOvt;
import fenvevik.ItemBusquedaInterface;
import fenvevik.ItemOpcionInterface;
import fenvevik.ItemOpcionSimpleInterface;
import fenvevik.ItemPromocionInterface;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

import guicontrol.DividerItemDecoration;
import guicontrol.ItemBusquedaAdapter;
import guicontrol.ItemOpcionAdapter;
import guicontrol.ItemOpcionSimpleAdapter;
import guicontrol.ItemPromocionAdapter;
import guicontrol.Item_Opcion;
import guicontrol.Item_OpcionSimple;
import guicontrol.Item_Promocion;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the item, promotion, search, sub-menu and page-change listener interfaces so that the
 * adapters and buttons it creates can pass `this` and call back into it.
 */
public class OVirtual_OpcionBase implements ItemOpcionInterface.OnOpcionItemClickListener, ItemOpcionSimpleInterface.OnOpcionItemSimpleClickListener, ItemPromocionInterface.OnPromocionItemClickListener, ItemBusquedaInterface.OnBusquedaItemClickListener, BotonSubMenuInterface.OnBotonSubMenuClickListener, ViewPager.OnPageChangeListener {
    /**
     * Static, so its value is shared by every instance. onResume reads it, sets it back to false
     * and rebuilds the screen, so one true value triggers exactly one rebuild.
     */
    public static boolean LoginSucess = false;
    public EntornoOvt Entorno = null;
    /**
     * A nonzero value turns off the sub-area strip, the image-list mode and the default sub-area
     * choice. The value is also passed on to the POI query and to the map and option pages.
     */
    int MaestroDetalle;
    /**
     * Written only by onPageSelected with the ViewPager's current page index.
     */
    int mCurrentPosition;
    public int ID_RegionSelected;
    /**
     * Sub-area whose POIs are listed; 0 means all sub-areas. MontarListadePOis overwrites it, and
     * the map button passes it on.
     */
    public int ID_SubAreaShowed;
    RecyclerView recyclerOpciones;
    /**
     * Zero or above is looked up as a real area. The favourites, promotions and global-search
     * codes are only matched in the negative branch of MontarOpcionActual.
     */
    int Id_Area = 0;
    /**
     * Null until MontarOpcionActual runs; almost every later method dereferences it.
     */
    ControlClasesGenerales.Area Area = null;
    /**
     * Read from the Bundle and sent as the text filter of the POI query. A missing key leaves it
     * null.
     */
    String TextoBusqueda = "";
    ViewPager visor;
    private Toolbar toolbar;
    private SearchView searchView;

    public AppCompatActivity actividad;
    public Class<?> clase;
    private ArrayList<Item_Opcion> ItemsOpcionesLista;
    private ArrayList<Item_OpcionSimple> ItemsOpcionesListaSimple;

    /**
     * savedInstanceState must not be null because it is read directly. Bundle.getInt returns 0 for
     * a missing key, so an absent Id_SubArea or MaestroDetalle means "all sub-areas" and "not
     * master-detail".
     */
    public OVirtual_OpcionBase(EntornoOvt contexto, AppCompatActivity act, Class<?> cl, Bundle savedInstanceState) {
        super();
        this.Entorno = contexto;
        this.actividad = act;
        this.clase = cl;
        this.Id_Area = savedInstanceState.getInt("Id_Area");
        this.TextoBusqueda = savedInstanceState.getString("TextoBusqueda");
        this.ID_RegionSelected = savedInstanceState.getInt("Id_Region");
        this.MaestroDetalle = savedInstanceState.getInt("MaestroDetalle");
        this.ID_SubAreaShowed = savedInstanceState.getInt("Id_SubArea");

        try {
            // Window.setStatusBarColor exists only from API 21, hence the version guard. A colour
            // string that fails to parse, or a GPS setup failure, is printed and construction
            // still completes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                act.getWindow().setStatusBarColor(Color.parseColor(contexto.DarkBackColorApp));

            // Location modes are switched on here, turned off in onPause and onDestroy, and
            // switched on again in onResume.
            EntornoOvt.mGps.SetModosGeoPosicionamiento();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onStart() {
    }

    public void onStop() {
    }


    public void onPause() {
        // Stops location updates while the screen is not in the foreground; onResume turns them
        // back on.
        EntornoOvt.mGps.stopUsingGPS();
    }

    public void onDestroy() {
        EntornoOvt.mGps.stopUsingGPS();
    }

    /**
     * Turns location back on and, if a login succeeded while this screen was hidden, rebuilds the
     * current option so that content that depends on login is refreshed.
     */
    public void onResume() {
        EntornoOvt.mGps.SetModosGeoPosicionamiento();

        if ( LoginSucess  ) {
            LoginSucess = false;
            MontarOpcionActual();
        }
    }

    /**
     * True only for a route area (EsRuta is Si) that has at least one sub-area; a null Area gives
     * false. In that case the main list shows the sub-areas, and tapping one opens the map.
     */
    public boolean EsAreaConSubRutas(){
        if ((Area != null) && (Area.EsRuta == ControlClasesGenerales.SiNo.Si.code) && (Area.SubAreas != null) && (Area.SubAreas.size() > 0))
            return true;
        else
            return false;
    }

    /**
     * True for an area with the image-list interface, at least one sub-area and MaestroDetalle 0.
     * In that mode the sub-areas are shown as an image grid until a specific sub-area is chosen.
     */
    public boolean EsAreaConSubAreasModoListaImagen(){
        if ((Area != null) && (Area.Id_Interfaz == ControlClasesGenerales.TiposIntefazArea.ListaImagen.code) && (Area.SubAreas != null) && (Area.SubAreas.size() > 0)  && (MaestroDetalle ==0))
            return true;
        else
            return false;
    }

    /**
     * Builds the whole screen from Id_Area. Example: if Id_Area equals the favourites code, a new
     * Area is created with that id and the localized "my favourites" title, and it later falls
     * through to MontarListadePOis(0), which loads the favourites. A negative id that matches none
     * of the three codes leaves Area as it was, and on a first call the later dereferences throw
     * into the catch below.
     */
    public void MontarOpcionActual() {
        try {
            if ( Id_Area >= 0 ){
                // Looks the area up in the global EntornoOvt.AreasApp list loaded elsewhere. If it
                // is not found, the result may be null, and then the steps that follow fail into
                // the catch.
                Area = Entorno.ControlOfi.GetAreaEnLista ( EntornoOvt.AreasApp, Id_Area   );
            }else {
                if ( Id_Area ==  ControlClasesGenerales.ID_OpcionesGlobales.ID_FAVORITOS.code ) {
                    Area = new ControlClasesGenerales.Area();
                    Area.Id_Area = ControlClasesGenerales.ID_OpcionesGlobales.ID_FAVORITOS.code;
                    Area.Cod_Area =  actividad.getString(R.string.MisFavoritos);
                } else if ( Id_Area ==  ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code ) {
                    Area = new ControlClasesGenerales.Area();
                    Area.Id_Area = ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code;
                    Area.Cod_Area =  actividad.getString(R.string.Promociones);;
                } else if ( Id_Area ==  ControlClasesGenerales.ID_OpcionesGlobales.ID_BUSQUEDAGLOBAL.code ) {
                    Area = new ControlClasesGenerales.Area();
                    Area.Id_Area = ControlClasesGenerales.ID_OpcionesGlobales.ID_BUSQUEDAGLOBAL.code;
                    Area.Cod_Area =  actividad.getString(R.string.Busqueda);
                }
            }

            // Runs after Area is resolved because the analytics event reads its id, office and
            // name.
            EnviarTrackAnalitycs();

            // The toolbar is kept in a field because onOpcionItemClick anchors its Snackbar on it.
            toolbar = actividad.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));

            actividad.setSupportActionBar(toolbar);
            // Title priority: the description of the shown sub-area if that id resolves in
            // Area.SubAreas, otherwise the area name.
            if ( ID_SubAreaShowed != 0 ) {
                ControlClasesGenerales.SubAreas subarea = Entorno.ControlOfi.GetSubAreaEnLista(this.Area.SubAreas, this.ID_SubAreaShowed);

                if (subarea != null)
                    actividad.getSupportActionBar().setTitle(subarea.Descripcion);
                else
                    actividad.getSupportActionBar().setTitle(this.Area.Cod_Area);
            }
            else
                actividad.getSupportActionBar().setTitle(this.Area.Cod_Area);

            actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            LinearLayout BotonesAccionesSubMenu;
            BotonesAccionesSubMenu = actividad.findViewById(R.id.BotonesAccionesSubMenu);
            // The sub-menu bar is optional in the layout, so it is only tinted when it exists.
            if ( BotonesAccionesSubMenu != null ) {
                BotonesAccionesSubMenu.setBackgroundColor(Color.parseColor(this.Entorno.BackColorApp));
                }

            MontarBotonesOpcionesSubMenu();

            // Three layouts are possible: route areas list their sub-areas; image-list areas list
            // their sub-areas until one is picked; every other area shows the horizontal sub-area
            // strip and then promotions, global search or a POI grid.
            if (EsAreaConSubRutas()){
                MontarListaSubAreasEsRutaInterfazLista();
            }else if (EsAreaConSubAreasModoListaImagen()){
                // ID_SubAreaShowed is 0 on the first level, so the sub-area image grid is shown.
                // Tapping a sub-area opens a new option page with that id, and on that page the
                // strip is hidden and only that sub-area's POIs are listed.
                if ( ID_SubAreaShowed == 0 ) {
                    MontarListaSubAreasEsRutaInterfazLista();
                }else {
                    OcultarZonaSubAreasIncrustadas();
                    MontarListadePOis( ID_SubAreaShowed );
                }
            }else {
                // Builds the strip first, because its return value picks the default sub-area for
                // calendar areas.
                int SubAreaMesActual = MontarListaSubAreas();

                if ( Id_Area ==  ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code ) {
                    MontarListaPromociones();
                }else if ( Id_Area ==  ControlClasesGenerales.ID_OpcionesGlobales.ID_BUSQUEDAGLOBAL.code ) {
                    MontarListaBusquedaGlobal();
                }else {
                        // Default sub-area choice: the current month's sub-area wins; otherwise
                        // the first sub-area is used when there is no "all" option, or 0 (all)
                        // when there is one. Example: a calendar area in March with a sub-area
                        // whose OrdenVisual is 3 and whose id is 57 lists the POIs of 57.
                        if ((Area.SubAreas != null) && (Area.SubAreas.size() > 0) && (MaestroDetalle == 0)) {
                            if ( SubAreaMesActual  > 0 )
                                MontarListadePOis(SubAreaMesActual);
                            else
                            if (Area.TieneOpcionTodas == ControlClasesGenerales.SiNo.No.code)
                                MontarListadePOis(Area.SubAreas.get(0).Id_SubArea);
                            else
                                MontarListadePOis(0);
                        } else
                            MontarListadePOis( 0 );
                    }
                }
        }
        catch (Exception ex) {
            // Any failure while building is printed and the screen is left as far as it got.
            ex.printStackTrace();
        }

    }

    /**
     * Logs a Firebase "Listado" event with the app name, office, area id and area name. If the
     * office has ATM analytics enabled, it also sends an "opened area" record through Entorno.
     * Every exception is swallowed so that analytics problems do not stop the screen from being
     * built.
     */
    private void EnviarTrackAnalitycs(){
        try {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(actividad);

            //Llamada para estadisticas Firebase.
            Bundle bundleFirebase = new Bundle();
            bundleFirebase.putString("App",  actividad.getString(R.string.app_name));
            bundleFirebase.putString("Id_Oficina",  String.valueOf(this.Area.Id_Oficina));
            bundleFirebase.putString("Id_Area",  String.valueOf( this.Area.Id_Area));
            bundleFirebase.putString("Area", this.Area.Cod_Area);

            mFirebaseAnalytics.logEvent( "Listado", bundleFirebase);

            // EntornoOvt.oficina is static and may be null, so it is checked before its flag is
            // read.
            if  ((EntornoOvt.oficina != null) && (EntornoOvt.oficina.AnalyticsATM == ControlClasesGenerales.SiNo.Si.code)){
                Entorno.EnviarAnalyticsATM( this.Area.Id_Area, ControlClasesGenerales.TipoAnalitycs.Area, ControlClasesGenerales.EstadoAnalitycs.Abierto, "Listado", 0, this.Area.Cod_Area);
            }
        }
        catch (Exception ex) {   }
    }

    private void MontarBotonesOpcionesSubMenu() {
        // The second argument is true for ordinary areas and false on the global-search and
        // promotions screens.
        this.Entorno.ControlMetodos.MontarSubMenuOficina(false, ((this.Id_Area != ControlClasesGenerales.ID_OpcionesGlobales.ID_BUSQUEDAGLOBAL.code) && (this.Id_Area != ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code)), this.actividad, this);
    }

    /**
     * Fills the horizontal sub-area strip, with an optional "ALL" entry first (id 0, carrying the
     * area's total POI count), and returns the id of the sub-area for the current month, or 0. It
     * acts only when the ListaSubAreas view exists, and it then expects the OpcionesSubAreas and
     * Panel_SubAreaSelected views to be present too.
     */
    private int MontarListaSubAreas() {
        RelativeLayout OpcionesSubAreas;
        RecyclerView ListaSubAreas;
        LinearLayout Panel_SubAreaSelected;

        int SubAreaMesActual = 0;

        Panel_SubAreaSelected = actividad.findViewById(R.id.Panel_SubAreaSelected);
        OpcionesSubAreas = actividad.findViewById(R.id.OpcionesSubAreas);
        ListaSubAreas = this.actividad.findViewById(R.id.ListaSubAreas);
        visor = actividad.findViewById(R.id.viewpager);
        final ImageView MasSubAreas = this.actividad.findViewById(R.id.ImgMasSubAreas);

        if ( Panel_SubAreaSelected != null )
            Panel_SubAreaSelected.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));

        if (ListaSubAreas != null) {
            // The strip is shown only when the area has sub-areas and is not in master-detail
            // mode; otherwise both of its containers are hidden.
            if ((Area.TieneSubAreas > 0) && (Area.SubAreas != null) && (Area.SubAreas.size() > 0) && (this.MaestroDetalle == 0)) {

                    OpcionesSubAreas.setVisibility(View.VISIBLE);
                    Panel_SubAreaSelected.setVisibility(View.VISIBLE);


                ItemsOpcionesListaSimple = new ArrayList<>();
                if (Area.TieneOpcionTodas == ControlClasesGenerales.SiNo.Si.code)
                    ItemsOpcionesListaSimple.add(new Item_OpcionSimple(0, "", "", this.actividad.getString(R.string.Todas).toUpperCase(), ControlClasesGenerales.TiposListaShowed.TipoSubArea.code, Area.NumPois));//IR A TODAS SUBAREAS

                int MesActual = 0;
                if ( Area.TipoArea == ControlClasesGenerales.TiposArea.Calendario.code ){
                    final Calendar c = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so adding 1 gives 1 for January to 12 for
                    // December, matching OrdenVisual values. For non-calendar areas MesActual
                    // stays 0 and no sub-area matches.
                    MesActual = c.get(Calendar.MONTH) + 1;

                }
                for (ControlClasesGenerales.SubAreas su : Area.SubAreas) {
                    // A sub-area without its own image takes the area image. This writes to the
                    // sub-area objects held by Area, so the fallback also applies in later uses of
                    // the same list.
                    if ((su.Image == null) || ((su.Image != null) && (su.Image.isEmpty()))  )
                        su.Image = Area.Image;

                    // If more than one sub-area has the month's OrdenVisual, the last one in list
                    // order is returned.
                    if (( MesActual  > 0 ) && ( su.OrdenVisual == MesActual ) ) {
                        SubAreaMesActual =  su.Id_SubArea;
                    }

                    ItemsOpcionesListaSimple.add( new Item_OpcionSimple(su.Id_SubArea, su.Image, su.ImageAux, su.Descripcion, ControlClasesGenerales.TiposListaShowed.TipoSubArea.code, su.NumPois));
                }

                ItemOpcionSimpleAdapter adapter = new ItemOpcionSimpleAdapter(actividad, ItemsOpcionesListaSimple, Entorno, this, ControlClasesGenerales.TipoItemOpcionSimple.simple_small );
                ListaSubAreas.setHasFixedSize(true);
                ListaSubAreas.setItemAnimator(new DefaultItemAnimator());
                ListaSubAreas.setLayoutManager(new LinearLayoutManager(actividad, LinearLayoutManager.HORIZONTAL, false));
                ListaSubAreas.setAdapter(adapter);
                // Shows the "more" arrow until the last item is visible. Example: with 8 items,
                // findLastVisibleItemPosition returns 7, plus 1 gives 8, which equals the total,
                // so the arrow is hidden. With no visible item the position is -1, so the sum is 0
                // and the arrow stays visible.
                ListaSubAreas.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int totalItemCount = lm.getItemCount();
                        int lastVisibleItem = lm.findLastVisibleItemPosition() + 1;

                        // Comprobacion si se ha llegado al final del scroll
                        if ((totalItemCount > 0) && (totalItemCount == lastVisibleItem)) {
                            MasSubAreas.setVisibility(View.GONE);
                        } else {
                            MasSubAreas.setVisibility(View.VISIBLE);
                        }
                    }
                });


            } else {
                OpcionesSubAreas.setVisibility(View.GONE);
                Panel_SubAreaSelected.setVisibility(View.GONE);
            }
        }

        return SubAreaMesActual;
    }

    /**
     * Replaces the main list with a two-column image grid of the sub-areas and hides the strip.
     * Its callers reach it only after checking that Area.SubAreas is non-empty, and taps come back
     * through onOpcionItemSimpleClick.
     */
    private void MontarListaSubAreasEsRutaInterfazLista(){
        this.OcultarZonaSubAreasIncrustadas();

            ItemsOpcionesListaSimple = new ArrayList<>();

            this.recyclerOpciones = this.actividad.findViewById(R.id.ListaOpciones);

                for (ControlClasesGenerales.SubAreas su : Area.SubAreas) {
                    if ((su.Image == null) || ((su.Image != null) && (su.Image.isEmpty())))
                        su.Image = Area.Image;

                    ItemsOpcionesListaSimple.add(new Item_OpcionSimple(su.Id_SubArea, su.Image, su.ImageAux, su.Descripcion, ControlClasesGenerales.TiposListaShowed.TipoSubArea.code, su.NumPois));
                }

                ItemOpcionSimpleAdapter adapter = new ItemOpcionSimpleAdapter(this.actividad, this.ItemsOpcionesListaSimple, this.Entorno, this, ControlClasesGenerales.TipoItemOpcionSimple.simple_img );
                this.recyclerOpciones.setHasFixedSize(true);
                this.recyclerOpciones.setItemAnimator(new DefaultItemAnimator());
                this.recyclerOpciones.setLayoutManager(new GridLayoutManager(actividad, 2));
                this.recyclerOpciones.setAdapter(adapter);
       }

    /**
     * Hides both strip containers; both views must exist in the layout, since neither is
     * null-checked.
     */
    private void OcultarZonaSubAreasIncrustadas() {
        RelativeLayout OpcionesSubAreas = actividad.findViewById(R.id.OpcionesSubAreas);
        LinearLayout Panel_SubAreaSelected = actividad.findViewById(R.id.Panel_SubAreaSelected);

        OpcionesSubAreas.setVisibility(View.GONE);
        Panel_SubAreaSelected.setVisibility(View.GONE);
    }

    /**
     * Records the chosen sub-area, updates its label, empties the grid at once so old items
     * disappear, and loads POIs on a worker thread. The result is bound on the UI thread, where
     * the waiting dialog is also closed. The return value is always false and the callers ignore
     * it.
     */
    private boolean MontarListadePOis(int Id_SubArea) {
        this.ID_SubAreaShowed = Id_SubArea;
        TextView Ed_InfoSubAreaSelected = actividad.findViewById(R.id.Ed_InfoSubAreaSelected);

        // For a specific sub-area the label shows its description, or blank if the id does not
        // resolve; for 0 it shows the upper-cased "all" text.
        if ( this.ID_SubAreaShowed > 0 ) {
            Ed_InfoSubAreaSelected = actividad.findViewById(R.id.Ed_InfoSubAreaSelected);
            ControlClasesGenerales.SubAreas subarea = Entorno.ControlOfi.GetSubAreaEnLista(this.Area.SubAreas, this.ID_SubAreaShowed);

            if (subarea != null)
                Ed_InfoSubAreaSelected.setText(subarea.Descripcion);
            else
                Ed_InfoSubAreaSelected.setText( "" );
        } else
            if (Ed_InfoSubAreaSelected != null)
                Ed_InfoSubAreaSelected.setText(actividad.getString(R.string.Todas).toUpperCase());

        if ( EntornoOvt.oficina.Id_Oficina == 370 ) {
            ControlMetodosGenerales.SetTipoLetraApp( actividad, Ed_InfoSubAreaSelected);
        }

        recyclerOpciones = this.actividad.findViewById(R.id.ListaOpciones);
        // A placeholder adapter with an empty list clears the grid while the query runs.
        recyclerOpciones.setAdapter( new ItemOpcionAdapter(this.actividad, new ArrayList<Item_Opcion>(), this.Entorno, EntornoOvt.mGps.HayGeoPoscionNow(), this, this.Area.TipoArea, 0, false ) );
        // The waiting dialog is closed at the end of the UI-thread runnable in every branch.
        final Dialog Waiting = this.Entorno.ControlMetodos.ShowDialogWaiting(this.actividad);

        new Thread(new Runnable() {
            public void run() {
                String IdiomaBusqueda = Entorno.ControlIdioma.IdiomaActual;

                // Agenda areas are queried with an empty language, while other areas use the
                // current interface language.
                if (Area.TipoArea == ControlClasesGenerales.TiposArea.Agenda.code)
                    IdiomaBusqueda = "";

                // Real areas query the database; an SQLException leaves a null result. The
                // favourites pseudo-area reads the stored favourites. Any other id leaves the
                // static POISLASTREQUEST as the previous request left it.
                if ( Area.Id_Area > 0 ) {
                    try {
                        EntornoOvt.POISLASTREQUEST = Entorno.ControlOfi.BuscarPOIsResumido(Id_Area, TextoBusqueda, ID_RegionSelected, ID_SubAreaShowed, EntornoOvt.mGps.getLatitude(), EntornoOvt.mGps.getLongitude(), MaestroDetalle, Area.OrdenadoPor, IdiomaBusqueda, Area.TipoArea, "");
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                        EntornoOvt.POISLASTREQUEST = null;
                    }
                }else if ( Area.Id_Area ==    ControlClasesGenerales.ID_OpcionesGlobales.ID_FAVORITOS.code )
                    EntornoOvt.POISLASTREQUEST = Entorno.ControlOfi.GetFavoritos();

                // Unless opinions are explicitly disabled, each item carries its like count;
                // otherwise -1 is passed in its place.
                final boolean ConOpiniones = (Area.PermiteOpiniones != ControlClasesGenerales.SiNo.No.code) ? true : false;

                actividad.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shortcut: a single result with no sub-area opens its detail page
                        // directly and closes this list.
                        if ((EntornoOvt.POISLASTREQUEST != null) && (EntornoOvt.POISLASTREQUEST.size() == 1) && (EntornoOvt.POISLASTREQUEST.get(0).Id_SubArea == 0) ) {
                            Entorno.ControlMetodos.ShowPageMasInfo(actividad,  Entorno.ClaseMasInfo, EntornoOvt.POISLASTREQUEST.get(0).Id_Area, ID_RegionSelected, EntornoOvt.POISLASTREQUEST.get(0).Id_Poi );
                            actividad.finish();
                        }else {
                            if (recyclerOpciones != null) {
                                ItemsOpcionesLista = new ArrayList<>();

                                if ( EntornoOvt.POISLASTREQUEST != null ) {
                                    for (ControlClasesGenerales.POIsResumido r : EntornoOvt.POISLASTREQUEST) {
                                        // Shows the first promotion of the POI, or a "registered
                                        // users only" message when the office state does not allow
                                        // promotions to be shown.
                                        List<ControlClasesGenerales.Promocion> promo = Entorno.ControlOfi.GetPromocionPoiEnLista(EntornoOvt.PromocionesApp, r.Id_Poi);
                                        String txtPromo = "";

                                        if (promo != null && (promo.size() > 0))
                                            txtPromo = Entorno.ControlMetodos.GetMostrarPromocionesSegunEstadoOficina() ? promo.get(0).Promo : actividad.getString(R.string.PromoSoloUserRegistrados);

                                        String TextoAviso = "";
                                        // For Agenda areas, the notification date is shown as
                                        // day/month/four-digit year separated by slashes.
                                        if ((r.FNotificacion != null )  && (Area.TipoArea == ControlClasesGenerales.TiposArea.Agenda.code )){
                                            SimpleDateFormat dt1 = new SimpleDateFormat("dd/MM/yyyy");
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(r.FNotificacion);

                                            TextoAviso = dt1.format(calendar.getTime());
                                        }

                                        Item_Opcion item = new Item_Opcion(r.Id_Poi, r.ImageUrlBig, r.Title, r.FootNote, r.Description, r.Afiliado, r.Categoria, r.Distance, txtPromo, (ConOpiniones) ? r.MeGusta : -1, r.Id_Area, "", TextoAviso );
                                        ItemsOpcionesLista.add(item);
                                        }
                                }

                                // The filled adapter replaces the placeholder in a two-column
                                // grid; the GPS flag is read again at this moment.
                                ItemOpcionAdapter adapter = new ItemOpcionAdapter(actividad, ItemsOpcionesLista, Entorno, EntornoOvt.mGps.HayGeoPoscionNow(), OVirtual_OpcionBase.this, Area.TipoArea, 0, false );
                                recyclerOpciones.setHasFixedSize(true);
                                recyclerOpciones.setItemAnimator(new DefaultItemAnimator());
                                recyclerOpciones.setLayoutManager(new GridLayoutManager(actividad, 2));
                                recyclerOpciones.setAdapter(adapter);
                            }
                        }

                    Waiting.dismiss();
                    } } );

            }
        }).start();

        return false;
    }

    /**
     * Refreshes promotions on a worker thread, copies EntornoOvt.PromocionesApp into list items,
     * and shows them in a vertical list. The list is filled before runOnUiThread is called, so the
     * UI runnable sees all of its items.
     */
    private void MontarListaPromociones() {
        this.recyclerOpciones = this.actividad.findViewById(R.id.ListaOpciones);

        final Dialog Waiting = Entorno.ControlMetodos.ShowDialogWaiting(this.actividad);
        final List<Item_Promocion> ListaPromociones = new ArrayList<>();

        new Thread(new Runnable() {
            public void run() {
                Entorno.ControlOfi.GetPromociones(true);

                if (EntornoOvt.PromocionesApp != null)
                    for (ControlClasesGenerales.Promocion p : EntornoOvt.PromocionesApp) {
                        ListaPromociones.add( new Item_Promocion( p.Id_Poi, 0, p.Id_Promocion, p.UrlImgPoi, p.NombrePoi, p.Promo, p.ImageUrlPromo, p.UrlExterna, p.CodigoAuto, p.FechValido ) );
                    }

                actividad.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerOpciones != null) {
                            ItemPromocionAdapter adapter = new ItemPromocionAdapter(actividad, ListaPromociones, Entorno, OVirtual_OpcionBase.this, 0);

                            recyclerOpciones.setHasFixedSize(true);
                            recyclerOpciones.setItemAnimator(new DefaultItemAnimator());
                            recyclerOpciones.setLayoutManager(new LinearLayoutManager(actividad));
                            recyclerOpciones.setAdapter(adapter);
                        }

                        Waiting.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Starts with an empty adapter; results appear only through the adapter's filter as the user
     * types into the search view.
     */
    private void MontarListaBusquedaGlobal() {
        this.recyclerOpciones = this.actividad.findViewById(R.id.ListaOpciones);

        if (recyclerOpciones != null) {
            ItemBusquedaAdapter adapter = new ItemBusquedaAdapter(actividad, actividad, new ArrayList<ControlClasesGenerales.Item_Busqueda>(), Entorno, ID_RegionSelected, this);

            this.recyclerOpciones.setHasFixedSize(true);
            this.recyclerOpciones.setItemAnimator(new DefaultItemAnimator());
            this.recyclerOpciones.setLayoutManager(new LinearLayoutManager(this.actividad));
            // The divider is added only when there is none, so rebuilding the screen does not
            // stack extra dividers.
            if (this.recyclerOpciones.getItemDecorationCount() == 0)
                this.recyclerOpciones.addItemDecoration(new DividerItemDecoration(this.actividad, LinearLayoutManager.VERTICAL));
            this.recyclerOpciones.setAdapter(adapter);
        }
    }

    @Override
    public void onOpcionItemClick(Item_Opcion item) {
        // In online mode without a network connection, a Snackbar is shown instead of navigating.
        // Otherwise the detail page opens with ID_aux as the area id and id as the POI.
        if (item != null) {
            if (this.Entorno.ModoOnLine && !this.Entorno.isNetworkAvailable()) {
                Snackbar.make(toolbar, actividad.getString(R.string.sinconexioninternet), Snackbar.LENGTH_LONG).show();
            } else {
                this.Entorno.ControlMetodos.ShowPageMasInfo(this.actividad, this.Entorno.ClaseMasInfo, item.ID_aux, ID_RegionSelected, item.id);
            }
        }
    }

    /**
     * Route areas open the map centred on the tapped sub-area; image-list areas open a new option
     * page for it; areas in strip mode just reload the grid for that sub-area in place.
     */
    @Override
    public void onOpcionItemSimpleClick(Item_OpcionSimple item) {
        if (EsAreaConSubRutas()){
            Entorno.ControlMetodos.ShowPageMapa(actividad, 0, Area.Id_Area, ID_RegionSelected, item.id, MaestroDetalle );
        }else {
            if (EsAreaConSubAreasModoListaImagen())
                Entorno.ControlMetodos.ShowPageOpcion(actividad, Entorno.ClaseOpcion, Area.Id_Area, item.id, ID_RegionSelected, MaestroDetalle, "", ControlClasesGenerales.PantallaIntentoLogin.PantallaOpcion.code);
            else
                MontarListadePOis(item.id);
        }
    }

    @Override
    public void onBusquedaItemClick(ControlClasesGenerales.Item_Busqueda item) {
        if (item != null) {
            // Search results carry their own area id, so the detail page opens in the right area.
            this.Entorno.ControlMetodos.ShowPageMasInfo(this.actividad, this.Entorno.ClaseMasInfo, item.Id_Area, ID_RegionSelected, item.Id_Poi);
        }
    }

    @Override
    public void onPromocionItemClick(Item_Promocion item) {
        if (item != null) {
            // Promotions are opened with area 0, and only the POI id identifies the target.
            this.Entorno.ControlMetodos.ShowPageMasInfo(this.actividad, this.Entorno.ClaseMasInfo, 0, ID_RegionSelected, item.id);
        }
    }

    /**
     * Returns true for every item, so the caller treats every toolbar click as handled.
     */
    public boolean ClickOpcionToolBar(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // getCurrentFocus can be null when nothing has focus; the exception is swallowed so
            // that finish still runs.
            try {
                InputMethodManager imm = (InputMethodManager) actividad.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(actividad.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex ) { }

            actividad.finish();
        }else if (id == R.id.InicirApp) {
            // Opens the start page for the current region.
            Entorno.ControlMetodos.ShowPageInicial(actividad, ID_RegionSelected, 0, true );
        }


        return true;
    }

    /**
     * Sets up the toolbar search box. It opens expanded and focused on the global-search screen,
     * and every text change is sent to the filter of the adapter that is currently shown.
     */
    public void onCreateOptionsMenu(Menu menu) {
        final MenuItem search = menu.findItem(R.id.action_search);
        if (search != null) {
            search.setVisible(true);

            searchView = (SearchView) search.getActionView();
            searchView.setQueryHint(actividad.getText(R.string.Buscar));

            if (Id_Area == ControlClasesGenerales.ID_OpcionesGlobales.ID_BUSQUEDAGLOBAL.code) {
                searchView.setIconifiedByDefault(false);
                searchView.requestFocus();
            }


            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                                                  @Override
                                                  public boolean onQueryTextSubmit(String query) {
                                                      // Submitting clears the text and collapses the box;
                                                      // filtering happens only on text changes.
                                                      searchView.setQuery("", false);
                                                      searchView.setIconified(true);
                                                      return true;
                                                  }

                                                  @Override
                                                  public boolean onQueryTextChange(String newText) {

                                                      // The adapter is chosen by screen type: promotions
                                                      // and global search by Id_Area, otherwise by the
                                                      // runtime adapter class. recyclerOpciones must
                                                      // already be set, which MontarOpcionActual ensures.
                                                      if (Id_Area == ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code) {
                                                          ItemPromocionAdapter adapterTem = (ItemPromocionAdapter) recyclerOpciones.getAdapter();
                                                          adapterTem.setFilter(newText);
                                                      }else if (Id_Area == ControlClasesGenerales.ID_OpcionesGlobales.ID_BUSQUEDAGLOBAL.code) {
                                                          ItemBusquedaAdapter adapterTem = (ItemBusquedaAdapter) recyclerOpciones.getAdapter();
                                                          adapterTem.setFilter(newText);
                                                      } else
                                                          if ( recyclerOpciones.getAdapter() instanceof ItemOpcionSimpleAdapter ) {
                                                              ItemOpcionSimpleAdapter adapterTem = (ItemOpcionSimpleAdapter) recyclerOpciones.getAdapter();
                                                              adapterTem.setFilter(newText);
                                                          } else {
                                                              // During a POI load the placeholder
                                                              // ItemOpcionAdapter is filtered, and the filtered
                                                              // adapter is replaced when the results arrive.
                                                              ItemOpcionAdapter adapterTem = (ItemOpcionAdapter) recyclerOpciones.getAdapter();
                                                              adapterTem.setFilter(newText);
                                                          }

                                                      return true;
                                                    }
                                            }
            );
        }
    }

    /**
     * Map opens with this screen's area, sub-area and master-detail flag; promotions open their
     * own option page. A positive id opens that area by its type: Web and Externo areas open their
     * Url in an external viewer, route areas open the map, and all other areas open a new option
     * page. Ids of zero or below other than these codes do nothing.
     */
    @Override
    public void onBotonSubMenuClick(View view, int Id_Area_Opcion) {
        if (Id_Area_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_MAPA.code) {
            this.Entorno.ControlMetodos.ShowPageMapa(this.actividad, 0, this.Id_Area, ID_RegionSelected, ID_SubAreaShowed, this.MaestroDetalle );
        } else if (Id_Area_Opcion == ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code) {
            this.Entorno.ControlMetodos.ShowPageOpcion(this.actividad, this.Entorno.ClaseOpcion, ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code, 0, ID_RegionSelected, this.MaestroDetalle, "", ControlClasesGenerales.PantallaIntentoLogin.PantallaOpcion.code);
        } else if (Id_Area_Opcion > 0) {
            ControlClasesGenerales.Area area = this.Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp, Id_Area_Opcion);

            // An id missing from AreasApp yields null, and the tap is ignored.
            if (area != null) {
                if ((area.TipoArea == ControlClasesGenerales.TiposArea.Web.code) || (area.TipoArea == ControlClasesGenerales.TiposArea.Externo.code)) {
                    if (area.TipoArea == ControlClasesGenerales.TiposArea.Externo.code) {
                        this.Entorno.ControlMetodos.ShowGenerica(this.actividad, Intent.ACTION_VIEW, Uri.parse(area.Url));
                    } else {
                        this.Entorno.ControlMetodos.ShowGenerica(this.actividad, Intent.ACTION_VIEW, Uri.parse(area.Url));
                    }
                } else if ( area.EsRuta == ControlClasesGenerales.SiNo.Si.code ) {
                    this.Entorno.ControlMetodos.ShowPageMapa(this.actividad, 0, area.Id_Area, ID_RegionSelected, ID_SubAreaShowed, 0);
                } else {
                    this.Entorno.ControlMetodos.ShowPageOpcion(this.actividad, this.Entorno.ClaseOpcion, area.Id_Area, 0, ID_RegionSelected, 0, "", ControlClasesGenerales.PantallaIntentoLogin.PantallaOpcion.code);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only the selected page index is kept; scroll callbacks are no-ops.
        this.mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }


}
