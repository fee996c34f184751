/*
 * Drives the detail screen of one point of interest inside a host activity: it reads IDPOI,
 * Id_Area and Id_Region from the extras it is given and exposes onResume, onDestroy and
 * ClickOpcionToolBar for that activity to call. MontarOpcionActual sets up the toolbar and views,
 * loads the POI, its likes, favourite state, actions and extra images on a worker thread, and then
 * fills the screen on the UI thread: image pager, description with a read-more toggle, map
 * preview, action buttons and promotions. Like and favourite taps call the online service on
 * worker threads and repaint through runOnUiThread, with the MeGusta and Favorito fields holding
 * the button state between calls. Action taps are routed by type to dialing, mail, maps, web pages
 * or audio. Audio streams a URL, plays a local clip through the MediaPlayer, or falls back to
 * text-to-speech, and onDestroy releases both players.
 */
package elrito;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import fenvevik.ControlClasesGenerales;
import fenvevik.ControlClasesGenerales.Area;
import fenvevik.ControlClasesGenerales.EstadoAnalitycs;
import fenvevik.ControlClasesGenerales.ImagenesExtras;
import fenvevik.ControlClasesGenerales.MeGustaPoi;
import fenvevik.ControlClasesGenerales.POIAction;
import fenvevik.ControlClasesGenerales.POIs;
import fenvevik.ControlClasesGenerales.PantallaIntentoLogin;
import fenvevik.ControlClasesGenerales.Promocion;
import fenvevik.ControlClasesGenerales.SiNo;
import fenvevik.ControlClasesGenerales.TipoActividad;
import fenvevik.ControlClasesGenerales.TipoAnalitycs;
import fenvevik.ControlMetodosGenerales;
import fenvevik.EntornoOvt;
import fenvevik.ItemBotonInterface;
import fenvevik.ItemMultiPaginaInterface;
import fenvevik.ItemPromocionInterface;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

import guicontrol.CirclePageIndicator;
import guicontrol.ItemBotonAdapter;
import guicontrol.ItemMultiPagina;
import guicontrol.Item_Boton;
import guicontrol.Item_Promocion;
import guicontrol.MultiPaginaAdapter;
import guicontrol.MultiPromocionPaginaAdapter;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Clase base para el control de la pantalla que muestra los datos de un POI
 * con toda sus información con su imagen principal
 * texto, posicion en el mapa, audio, lista de acciones, listado de iamgenes extras,
 * botón de me gusta, botón de favorito.
 */

public class  OVirtual_MasInfoBase implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        TextToSpeech.OnInitListener,
        ItemBotonInterface.OnItemBotonClickListener,
        ItemMultiPaginaInterface.OnItemMultiPaginaItemClickListener,
        OnMapReadyCallback,ItemPromocionInterface.OnPromocionItemClickListener {

    /**
     * The views, dialogs, intents and runOnUiThread calls of this class all go through this
     * activity.
     */
    public AppCompatActivity actividad; // Actividad de la pantalla
    public Class<?> clase; // Clase de la pantalla

    /**
     * Shared environment that supplies colours, language, online mode, service access, local
     * queries and the navigation helpers used throughout this class.
     */
    public EntornoOvt Entorno = null; // Variable global de la aplicación
    public int ID_RegionSelected; // Identificador de la región cargada
    int ID_Poi; // Identificador del POI seleccionado
    int Id_Area = 0; // Identificador del area del POI seleccionado

    /**
     * Static, so every instance shares it. MontarImagenesPOIActual points it at a new list on each
     * call rather than clearing the old one.
     */
    public static List<ItemMultiPagina> itemsImagens = new ArrayList<>(); // Listado de imagenes del POI.
    /**
     * Rebuilt by MontarListadeAcciones. Its size decides whether the button strip is shown.
     */
    private ArrayList<Item_Boton> ItemsBotonesAccion; // Listado de acciones del POI.

    /**
     * Looked up from EntornoOvt.AreasApp by Id_Area. When it is null the area label keeps its
     * layout text, and the like button is made visible.
     */
    Area Area = null; // Datos del area del POI
    /**
     * Written on the loader thread and read on the UI thread once loading finishes. It stays null
     * if the query throws.
     */
    List<POIAction> POISACCIONES = null; // Listado de acciones del POI

    /**
     * Null until the loader thread finishes. A null value after loading sends the screen to its
     * not-found branch, and onResume skips the image remount.
     */
    public POIs POI = null; // Variable con todos los datos del POI
    List<ImagenesExtras> ExtrasImg; // Listado con las imagenes extas del POI

    private Toolbar toolbar; // Barra de arriba de la pantalla Toolbar

    /**
     * Set to the tapped action's icon by GestionClickBotonAudio so that the player callbacks can
     * swap the play and stop images. It is null until the first audio tap.
     */
    ImageView boton; // Referencia al boton VoZ del POI

    private RecyclerView recyclerbotones; // Variable para montar el listado tipo RecyclerView con todos los botones de la aplicación
    ViewPager visorpromos; // Variable para montar las promociones del POI
    /**
     * Checked by onResume together with LoginSucess before the promotions are remounted.
     */
    Promocion Promo = null;
    /**
     * Result of the like query during loading. Its Gusta and Total values seed the like button.
     */
    MeGustaPoi opinion = null; // Opiniones de me gusta del POI
    TextView Ed_Area, // Caja de texto del area
            Descrip,
            btleermas ; // Caja de texto con la descripción
/**
 * Replaced by a newly created player when a local clip is played, so listeners set on the old
 * instance do not carry over to the new one.
 */
MediaPlayer mp = new MediaPlayer(); // Control del audio del POI
    TextToSpeech tts;   // Control de Texto a Voz del POI
    /**
     * onInit clears this flag when the engine fails or the language lacks data.
     * GestionClickBotonAudio then shows the not-available message instead of speaking.
     */
    boolean EnableTextoAVoz = true; // Habilitado el texto a voz
    /**
     * Static flag that onResume reads and clears once a promotion is pending.
     */
    public static boolean LoginSucess = false; // Login realizado con exito.
    public OVirtual_MasInfoBase(EntornoOvt entorno, AppCompatActivity activity, Class<?> claseActividad,
                                Bundle Extras) {
        try {
            this.Entorno = entorno;
            this.actividad = activity; // Actividad de la aplicación
            this.clase = claseActividad;// Clase de la aplicación
            // Bundle.getInt returns 0 for a missing key, so an absent IDPOI, Id_Area or Id_Region
            // becomes 0 in the later lookups.
            ID_Poi = Extras.getInt("IDPOI"); // Identificador del POI Seleccionado
            Id_Area = Extras.getInt("Id_Area"); // Identificador del area del POI Seleccionado
            ID_RegionSelected = Extras.getInt("Id_Region"); // Identificador de la región cargada.

            // The engine starts asynchronously and reports to onInit. The language is set here,
            // and onInit sets it again once the engine is ready.
            tts = new TextToSpeech(activity, this);
            Locale locIdioma = new Locale(this.Entorno.ControlIdioma.IdiomaActual);
            tts.setLanguage(locIdioma);

            try {
                // Window.setStatusBarColor exists from API 21, hence the version check. A colour
                // string that parseColor rejects is swallowed by the empty catch.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(Color.parseColor(this.Entorno.DarkBackColorApp));
                }

            } catch (Exception ex) {
            }

             // Fetched here so that the loader's visibility step has a reference before
             // SetEstadoMeGusta fetches the view again.
             Bt_opinion = (RelativeLayout) activity.findViewById(R.id.Bt_MeGusta);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Assigned outside the try so that the final field is definitely set on every path, as
        // Java requires.
        rating=(RatingBar) activity.findViewById(R.id.rating) ;
    }

    /**
     * Evento que se lanza cuando pasa a primer plano la aplicación.
     */
    public void onResume() {

        try {

            // Remounts the image pager when the static Visitado flag is set. The flag is cleared
            // before remounting, so a later resume does not remount again.
            if (POI != null && OVirtual_FullScreenBase. Visitado) {
                    OVirtual_FullScreenBase. Visitado = false;
                    MontarImagenesPOIActual(POI);// Montamos las imagenes del POI
            }

        } catch (Exception e) {

        }

        // Si estamos identificado y
        // había una promoción seleccionada.
        if (LoginSucess && Promo != null) {
            // Cleared before remounting, so the promotions are rebuilt once per successful login
            // while a promotion is held.
            LoginSucess = false;
            MontarPromocionAsoaciada(ID_Poi);
        }


    }

    /**
     * Evento que se lanza cuando se cierra la pantalla.
     */
    public void onDestroy() {

        // Only an active player is stopped and reset. Release then frees it on every path, and the
        // player must not be used afterwards.
        if (mp.isPlaying()) {

            mp.stop();
            mp.reset();

        }
        mp.release();

        if (tts.isSpeaking()) {

            tts.stop();

        }

        // After shutdown the speech engine cannot speak again, so this must be the last use of
        // tts.
        tts.shutdown();

    }

    /**
     * Evento que se lanza cuando se inicia la pantalla.
     */
    public void OnStart() {


    }

    /**
     * Evento que se lanza cuando se cierra por completo la pantalla.
     */
    public void OnStop() {

    }

    /**
     * Evento lanzado durante la carga del audio del POI
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int arg1) {

    }

    /**
     * Montamos los datos del POI con todos la información de sus datos.
     */
    public void MontarOpcionActual() {

        // Must run on the UI thread, since it touches views before it starts the loader thread.
        // The area is resolved first because the label and the like-button rule below depend on
        // it.
        Area = Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp, Id_Area);

        // Referenciamos el componente de la barra de arriba.
        toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);

        // Montamos la barra superior
        actividad.setSupportActionBar(toolbar);
        // The toolbar is installed as the action bar first so the up arrow has a bar to attach to.
        // ClickOpcionToolBar handles the resulting home id.
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) actividad.findViewById(R.id.viewpager);


        Ed_Area = (TextView) actividad.findViewById(R.id.Ed_MasInfoArea);

        if (Area != null) {
            if (Area.Cod_Area != null)
                Ed_Area.setText(Area.Cod_Area);
        }


        final CollapsingToolbarLayout collapser = (CollapsingToolbarLayout) actividad.findViewById(R.id.collapser);
        // The scrim shown when the bar collapses uses the app background colour. The expanded
        // title is transparent and the title is blanked until the POI title arrives from the
        // loader.
        collapser.setContentScrimColor(Color.parseColor(Entorno.BackColorApp));
        collapser.setTitle(actividad.getString(R.string.app_name));
        collapser.setExpandedTitleColor(Color.TRANSPARENT);
        collapser.setTitle("");

        final TextView Texto = (TextView) actividad.findViewById(R.id.Ed_MasInfoTitulo);

        Descrip = (TextView) actividad.findViewById(R.id.Ed_MasInfoDescrip);

        btleermas = (TextView) actividad.findViewById(R.id.btleermas);



        btleermas.setTextColor(Color.parseColor(Entorno.SecundarioColorApp));




        final NestedScrollView scro = (NestedScrollView) actividad.findViewById(R.id.scrollView1);

        // Each tap flips abiertoleermas and redraws the description. Collapsed, it shows at most
        // 400 characters; expanded, it shows the whole text.
        btleermas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                abiertoleermas = !abiertoleermas;

                SetDescripcionlarga();

            }
        });


        // Only when the office id equals 370, these labels get the app typeface, and the three
        // section labels also get the fixed colorfdmi colour. Other offices keep the layout
        // defaults.
        if (EntornoOvt.oficina.Id_Oficina == 370) {


            ControlMetodosGenerales.SetTipoLetraApp(actividad,
                    Texto);
            ControlMetodosGenerales.SetTipoLetraApp(actividad,
                    Ed_Area);
            ControlMetodosGenerales.SetTipoLetraApp(actividad,
                    Descrip);
            ControlMetodosGenerales.SetTipoLetraApp(actividad,
                    btleermas);

            ControlMetodosGenerales.SetTipoLetraApp(actividad,
                    (TextView) actividad.findViewById(R.id.Ed_MasInfoDireccion));

            ControlMetodosGenerales.SetTipoLetraAppColorDefinido(actividad,
                    (TextView) actividad.findViewById(R.id.Lb_InfoPoi),R.color.colorfdmi);
            ControlMetodosGenerales.SetTipoLetraAppColorDefinido(actividad,
                    (TextView) actividad.findViewById(R.id.Lb_Ubicacion),R.color.colorfdmi);
            ControlMetodosGenerales.SetTipoLetraAppColorDefinido(actividad,
                    (TextView) actividad.findViewById(R.id.Lb_InfoPoi),R.color.colorfdmi);


        }

        // From Android P, the scroll view gets a negative top margin equal to the status bar
        // height, which pulls it up under the bar. For example, a 63 px status bar gives a top
        // margin of -63.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            try {

                //al menos en Android P

                int resourceId = actividad.getResources().getIdentifier("status_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the dimension does not exist, in which case the
                // margin is left unchanged.
                if (resourceId > 0) {


                    int heigt = actividad.getResources().getDimensionPixelSize(resourceId);

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scro
                            .getLayoutParams();
                    params.setMargins(0, -heigt, 0, 0);
                    scro.setLayoutParams(params);

                }
            } catch (Exception ex) {
            }

        }
        // The waiting dialog stays up until the UI-thread step below dismisses it, which happens
        // in both the found and the not-found branch.
        final Dialog Waiting = Entorno.ControlMetodos.ShowDialogWaiting(actividad);

        // Database and service calls run off the UI thread. Their results reach the UI step
        // through the fields POI, opinion, Favorito, POISACCIONES and ExtrasImg, which the UI step
        // reads only after this thread has written them.
        new Thread(new Runnable() {
            public void run() {

                try {

                    // A SQLException leaves POI null, so nothing else is loaded and the UI step
                    // takes the not-found branch.
                    POI = Entorno.ControlOfi.GetPOI(ID_Poi);

                } catch (SQLException e1) {

                    e1.printStackTrace();

                }

                if (POI != null) {

                    // Likes and favourite state are fetched only in online mode, and the favourite
                    // query also needs a logged-in user. The like query identifies the device with
                    // GetPuestoMac.
                    if (Entorno.ModoOnLine) {
                        opinion = Entorno.ServicioOvt().GetMeGusta(Entorno.TokenConexion, Entorno.ID_Oficina, ID_Poi,
                                Entorno.GetPuestoMac());

                        if (EntornoOvt.UserContected != null) {

                            // The raw service result is stored here. The UI step treats a negative
                            // value as a failure: it shows ErrorFavorito and resets the value to
                            // 0.
                            Favorito = Entorno.ServicioOvt().AccionFavorito(Entorno.TokenConexion, Entorno.ID_Oficina, ID_Poi,
                                    EntornoOvt.UserContected.Id_Usuario, 2);

                        }

                    }

                    try {

                        // If this query throws, the list stays null and no action buttons are
                        // built.
                        POISACCIONES = Entorno.ControlOfi.GetAccionesPOI(ID_Poi);

                    } catch (SQLException e) {

                        e.printStackTrace();

                    }

                    try {

                        // If this query throws, ExtrasImg keeps its previous value, and the pager
                        // then shows only the main image or the placeholder.
                        ExtrasImg = Entorno.ControlOfi.GetImagenesExtras(POI.Id_Poi);

                    } catch (SQLException e) {

                        e.printStackTrace();

                    }

                }

                // Completamos los datos de la pantalla

                actividad.runOnUiThread(new Runnable() {
                    // All view updates from the load happen in this runnable, after the worker
                    // thread has finished writing the fields.
                    public void run() {

                        if (POI != null) {

                            // Reported once per successful load, before any view is filled.
                            EnviarTrackAnalitycs();


                            collapser.setTitle((!POI.Title.isEmpty()) ? POI.Title : "");


                            // The literal text "NULL" counts as a missing category. Only star
                            // counts from 1 to 5 are drawn. For example, a category rated 3 shows
                            // three stars, while 0 or 6 hides the bar.
                            if (POI.Categoria != null &&
                                    !POI.Categoria.isEmpty() && ! POI.Categoria.equals("NULL")) {

                                int estrellas = Entorno.ControlMetodos.GetRatingEstrellas(POI.Categoria);
                                if (estrellas > 0 && estrellas < 6)
                                    rating.setRating(estrellas);
                                else
                                    rating.setVisibility(View.GONE);
                            } else {
                                rating.setVisibility(View.GONE);
                            }


                            if (Entorno.ModoOnLine) {

                                // Traced by case: a non-null Area whose PermiteOpiniones equals
                                // SiNo.Si.code gives true; a non-null Area with any other value
                                // gives false; a null Area gives true, because the first operand
                                // is false and the ternary yields true.
                                Boolean OpinarPoi = Area != null
                                        && (Area == null || Area.PermiteOpiniones != SiNo.Si.code) ? false :
                                        true;

                                // INVISIBLE hides the button but keeps its space in the layout.
                                if (Bt_opinion != null)
                                    Bt_opinion
                                            .setVisibility((OpinarPoi) ? View.VISIBLE : View.INVISIBLE);

                                // Without a like result, the button is painted with a total of 0
                                // and the current MeGusta value.
                                if (opinion != null) {
                                    MeGusta = opinion.Gusta;
                                    SetEstadoMeGusta(opinion.Total);
                                } else {
                                    SetEstadoMeGusta(0);

                                }


                                if (EntornoOvt.UserContected != null) {

                                    // A negative favourite result shows ErrorFavorito and is then
                                    // treated as not favourite.
                                    if (Favorito < 0) {

                                        Snackbar.make(actividad.findViewById(R.id.Bt_Favoritos),
                                                R.string.ErrorFavorito, Snackbar.LENGTH_SHORT).show();
                                        Favorito = 0;

                                    }

                                    // Both branches paint the button and attach its listener. A
                                    // guest's tap then leads to the registration dialog.
                                    SetEstadoFavorito();


                                } else {

                                    SetEstadoFavorito();


                                }


                            } else {

                                // Offline, zero likes and the stored favourite state are painted.
                                // The listeners still get attached and answer taps with
                                // AccionNoAvilable.
                                SetEstadoMeGusta(0);
                                SetEstadoFavorito();

                            }

                            // Runs after ExtrasImg was loaded above, so the extra images become
                            // pager pages.
                            MontarImagenesPOIActual(POI);


                            Texto.setText(POI.Title);

                            // The description starts collapsed because abiertoleermas is still
                            // false at this point.
                            SetDescripcionlarga();

                            setUpMapIfNeeded();

                            MontarListadeAcciones();


                            // Promotions come from the app-wide EntornoOvt.PromocionesApp list,
                            // not from this load.
                            MontarPromocionAsoaciada(ID_Poi);


                        } else { // No se ha encontrado el POI.


                            // When the POI is not found, the rating, title and the whole scroll
                            // view are hidden, leaving only the toolbar and header.
                            rating.setVisibility(View.GONE);
                            collapser.setTitle("");
                            Texto.setVisibility(View.GONE);
                            Texto.setText("");

                            if (scro != null)
                                scro.setVisibility(View.GONE);


                        }


                        Waiting.dismiss();

                    }
                });

            }
        }).start();


    }

    /**
     * Renders POI.DescripcionLarga into Descrip with each "<br>" turned into a line break. When
     * the text is collapsed and longer than 400 characters, the first 400 plus "..." are shown and
     * read-more is visible. For example, 1000 characters show as 403, and a tap shows all 1000 and
     * hides the button.
     */
    private void SetDescripcionlarga() {

        if (POI != null) {

            if (POI.DescripcionLarga != null &&
                    !POI.DescripcionLarga.isEmpty()) {

                // The replacement runs before the length check, so the 400-character limit counts
                // the converted text, where each "<br>" becomes the two characters \r\n.
                String DescripTotal = POI.DescripcionLarga.replace("<br>", "\r\n");

                if (!abiertoleermas && DescripTotal.length() > 400) {

                    DescripTotal =
                            DescripTotal.substring(0, 400)
                                    + "...";

                    btleermas.setVisibility(View.VISIBLE);


                } else {



                    btleermas.setVisibility(View.GONE);

                }

                Descrip.setText(DescripTotal);


            } else {

                // A null or empty description shows SinInformacion and hides read-more.
                btleermas.setVisibility(View.GONE);

                Descrip.setText(actividad
                        .getString(R.string.SinInformacion));
            }

        }


    }

    /**
     * Evento que se ejecuta para reportar que se ha visto un poi.
     */
    private void EnviarTrackAnalitycs() {

        try {

            // Logs a "Ficha" event with the app name, office id, POI id and title. The ATM
            // analytics call also runs only when the office has AnalyticsATM set to Si. Any
            // exception is swallowed so that the screen fill continues.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(actividad);
            Bundle bundle = new Bundle();
            bundle.putString("App",  actividad.getString(R.string.app_name));
            bundle.putString("Id_Oficina", String.valueOf(POI.Id_Oficina));
            bundle.putString("Id_Poi", String.valueOf(POI.Id_Poi));
            bundle.putString("POI", POI.Title);
            mFirebaseAnalytics.logEvent("Ficha", bundle);
            if (EntornoOvt.oficina != null &&
                    EntornoOvt.oficina.AnalyticsATM == SiNo.Si.code)
                Entorno.EnviarAnalyticsATM(POI.Id_Poi, TipoAnalitycs.Poi, EstadoAnalitycs.Abierto, "Ficha", ID_Poi, POI.Title);

        } catch (Exception e) {
        }

    }

    /**
     * Extraemos y montamos las distintas imagenes del POI en un visor paginado.
     */
    private void MontarImagenesPOIActual(POIs po) {

        // The static field is pointed at a fresh list on each call. Earlier holders of the old
        // list keep that old list.
        itemsImagens = new ArrayList<ItemMultiPagina>();

        // Page order is the big main image first, then the extras in query order. For example, a
        // main image plus two extras makes three pages.
        if (po.ImageUrlBig != null && !po.ImageUrlBig.isEmpty())
            itemsImagens.add(new ItemMultiPagina(po.ImageUrlBig, false));


        if (ExtrasImg != null && ExtrasImg.size() > 0) {

            for (ImagenesExtras img : ExtrasImg) {
                itemsImagens.add(new ItemMultiPagina(img.ImageUrl, false));

            }
        }

        // With no images at all, a single placeholder page is added, built with true as its flag.
        if (itemsImagens.size() == 0)
            itemsImagens.add(new ItemMultiPagina("/img_default.png", true));



        ViewPager viewPager =   (ViewPager) actividad.findViewById(R.id.viewpager);

        // This instance is passed as the click listener, so page taps reach
        // onMultiPaginaItemClick.
        MultiPaginaAdapter mAdapter = new MultiPaginaAdapter(Entorno, actividad,
                itemsImagens, this,false);
        viewPager.setAdapter(mAdapter);


        CirclePageIndicator mIndicator = (CirclePageIndicator)
                actividad.findViewById(R.id.circlePageIndicator1);

        // The indicator is bound after the adapter is set, so it reflects the new page count.
        mIndicator.setViewPager(viewPager);

    }

    /**
     * Obtenemos las promociones relacionadas con el POI seleccionado y las mostramos
     * en un visor paginado.
     */
    private void MontarPromocionAsoaciada(int id_poi) {

        // Filters the app-wide promotion list by POI id. Each match becomes one card, with 0 as
        // its second constructor argument.
        List<Promocion> ListPromos = Entorno.ControlOfi.GetPromocionPoiEnLista(EntornoOvt.PromocionesApp, id_poi);


        LinearLayout Promospoi = (LinearLayout) actividad.findViewById(R.id.promospoi);

        if (ListPromos != null && ListPromos.size() > 0) {

            List<Item_Promocion> ItemsPromos = new ArrayList<Item_Promocion>();
Item_Promocion PromocionItem;
            for (Promocion Pro : ListPromos) {

                PromocionItem = new Item_Promocion(Pro.Id_Poi, 0, Pro.Id_Promocion,
                        Pro.UrlImgPoi, Pro.NombrePoi, Pro.Promo,
                        Pro.ImageUrlPromo, Pro.UrlExterna, Pro.CodigoAuto,
                        Pro.FechValido);

                ItemsPromos.add(PromocionItem);

            }


            Promospoi.setVisibility(View.VISIBLE);

            visorpromos = (ViewPager) actividad.findViewById(R.id.viewpagerpromos);
            visorpromos.setClipToPadding(false);
            // With 20 px side padding, clipToPadding off and a -20 page margin, the edges of the
            // neighbouring promotion cards show beside the current one.
            visorpromos.setPadding(20, 0, 20, 0);
            visorpromos.setPageMargin(-20);

            // Keeps up to three pages on each side of the current one built.
            visorpromos.setOffscreenPageLimit(3);

            MultiPromocionPaginaAdapter promoAdapter = new MultiPromocionPaginaAdapter(Entorno,
                    actividad, ItemsPromos, this);
            // Card taps reach onPromocionItemClick through this instance.
            visorpromos.setAdapter(promoAdapter);


        } else {

            Promospoi.setVisibility(View.GONE);

        }

    }

    /**
     * Montamos el listado de acciones que tiene el POI.
     */
    private void MontarListadeAcciones() {

        // When the layout has no such list, the recycler setup is skipped and ItemsBotonesAccion
        // keeps its previous value for the visibility check below.
        recyclerbotones = (RecyclerView) actividad

                .findViewById(R.id.ListaBotones);
        if (recyclerbotones != null) {

            ItemsBotonesAccion = new ArrayList<>();

            if (POISACCIONES != null) {

                for (int k = 0; k < POISACCIONES.size(); k++) {

                    POIAction Pa = POISACCIONES.get(k);

                    // Each action keeps its id, resolved icon resource, activity type, uri and
                    // label. The type later selects the tap behaviour in onItemBotonClick.
                    Item_Boton Bt = new Item_Boton(Pa.Id_PoiAction,
                            GetImagenActividad(Pa.ActivityType), Pa.ActivityType, Pa.Uri, Pa.Label);

                    ItemsBotonesAccion.add(Bt);

                }

            }

            ItemBotonAdapter ibotonAdapter = new ItemBotonAdapter(actividad, ItemsBotonesAccion,
                    Entorno,this);

            recyclerbotones.setHasFixedSize(true);

            LinearLayoutManager layoutManagerRe = new LinearLayoutManager(actividad);
            // Horizontal layout, so the actions form a single scrolling row.
            layoutManagerRe.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerbotones.setItemAnimator(new DefaultItemAnimator());
            recyclerbotones.setLayoutManager(layoutManagerRe);

            recyclerbotones.setAdapter(ibotonAdapter);

        }

        LinearLayout linearLayaoutBotones = (LinearLayout) actividad
                .findViewById(R.id.linearLayaoutBotones);

        if (linearLayaoutBotones != null) {

            // The strip is shown only when at least one action was built, and is hidden otherwise.
            if (ItemsBotonesAccion != null
                    && ItemsBotonesAccion.size() > 0)
                linearLayaoutBotones.setVisibility(View.VISIBLE);
            else
                linearLayaoutBotones.setVisibility(View.GONE);
        }
    }

    /**
     * Obtenemos la imagen que representa al tipo de acción.
     */
    private int GetImagenActividad(int id_ActivityType) {

        // Stays -1 when the activity-type query throws.
        int Resource = -1;

        try {

            TipoActividad TA = Entorno.ControlOfi.GetTipoActividad(id_ActivityType);

            if (TA != null) {

                // A non-empty IconoActivo is resolved by name through the drawable manager.
                // Otherwise the type's default image for its own Id_Actividad is used.
                if (TA.IconoActivo != null &&
                        !TA.IconoActivo.isEmpty())
                    Resource = Entorno.drawablemanager.GetImagenAcciones(actividad, TA.IconoActivo);
                else
                    Resource = TA.GetImagenDefault(TA.Id_Actividad);

            } else {

                // Unknown type: the default image of a freshly built TipoActividad is used, keyed
                // by whatever Id_Actividad it starts with.
                TipoActividad TAV = new TipoActividad();

                Resource = TAV.GetImagenDefault(TAV.Id_Actividad);

            }

        } catch (SQLException e) {

            e.printStackTrace();

        }

        return Resource;

    }

    /**
     * Control del Mapa.
     */
    private void setUpMapIfNeeded() {


        // Coordinates count only when both Lat and Lon are non-zero. For example, Lat 40.4 with
        // Lon 0.0 is treated as having no location.
        boolean tienegps = (POI != null &&
                POI.Lat != 0 && POI.Lon != 0);

        // The map block is hidden only when there is neither a location nor footnote text. With a
        // footnote alone, the container shows with the map hidden and the address visible. In
        // every case the map fragment is then asked for its map, and onMapReady finishes the
        // setup.
        if (!tienegps &&
                (POI.FootNote == null ||
                        (POI.FootNote != null &&
                                POI.FootNote.isEmpty()))) {

            actividad.findViewById(R.id.ContendorMapa).setVisibility(View.GONE);

        } else {


            actividad.findViewById(R.id.ContendorMapa).setVisibility(View.VISIBLE);

            if (tienegps) {


                actividad.findViewById(R.id.map).setVisibility(View.VISIBLE);

                ImageView Bt_GotoMaps = (ImageView) actividad
                        .findViewById(R.id.Bt_GotoMaps);


                if (Bt_GotoMaps != null) {
                    Bt_GotoMaps.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // Directions run from the device's GPS fix in EntornoOvt.mGps to the
                            // POI, and the link is opened with ACTION_VIEW through ShowGenerica.
                            String urlMaps = "http://maps.google.com/maps?saddr="
                                    + EntornoOvt.mGps.getLatitude() + ","
                                    + EntornoOvt.mGps.getLongitude() + "&daddr="
                                    + POI.Lat + "," + POI.Lon;

                            Entorno.ControlMetodos.ShowGenerica(actividad,
                                    android.content.Intent.ACTION_VIEW,
                                    Uri.parse(urlMaps));

                        }
                    });
                }
                ImageView Bt_ZoomMap = (ImageView) actividad

                        .findViewById(R.id.Bt_ZoomMap);
                if (Bt_ZoomMap != null) {

                    Bt_ZoomMap
                            .setOnClickListener(new View.OnClickListener() {

                                public void onClick(View view) {

                                    // Opens the full map page for this POI with its area, region,
                                    // sub-area and master ids. Map and marker taps in onMapReady
                                    // do the same.
                                    Entorno.ControlMetodos.ShowPageMapa(actividad, ID_Poi, Id_Area,
                                            ID_RegionSelected, POI.Id_SubArea, POI.Id_Maestro);
                                }
                            });

                }

                // For office 370 the two map icons are tinted with colorfdmi.
                if (EntornoOvt.oficina.Id_Oficina == 370){

                    ControlMetodosGenerales.SetColorIconoAppDefinido(actividad,
                            Bt_GotoMaps,R.color.colorfdmi);
                    ControlMetodosGenerales.SetColorIconoAppDefinido(actividad,
                            Bt_ZoomMap,R.color.colorfdmi);

                }

            } else {
                actividad.findViewById(R.id.map).setVisibility(View.GONE);
            }

            // The condition reduces to FootNote being non-null and non-empty.
            if (POI.FootNote != null &&
                    (POI.FootNote == null ||
                            (POI.FootNote != null &&
                                    !POI.FootNote.isEmpty()))) {


                TextView direccion = (TextView) actividad

                        .findViewById(R.id.Ed_MasInfoDireccion);
                direccion.setText(POI.FootNote);

            } else {
                actividad.findViewById(R.id.Ed_MasInfoDireccion).setVisibility(View.GONE);
            }

        }

                ((SupportMapFragment) actividad.getSupportFragmentManager()
                        .findFragmentById(R.id.map)).getMapAsync(this);


    }

    /**
     * Evento lanzado al dar al botón desde la lista de acciones horizontal.
     */
    @Override
    public void onItemBotonClick(View view, final Item_Boton itemBoton) {

        // Routes by action type. Type 4 asks for confirmation before dialing, 5 opens mail, 38
        // opens the option page with PantallaMasInfo as the login origin, 39 builds directions,
        // and 2 handles audio. Types 13, 16 and 19 and any other type open the uri with
        // ACTION_VIEW.
        if (itemBoton.tipo == 4) { // Llamar por teléfono

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(actividad);
            alertDialogBuilder
                    .setMessage("¿Esta seguro de querer llamar?")
                    .setTitle(POI.Title).setCancelable(true)
                    .setNegativeButton("Cancelar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).setPositiveButton("Llamar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call there.
                    Entorno.ControlMetodos.ShowGenerica(actividad,
                            android.content.Intent.ACTION_DIAL,
                            Uri.parse(itemBoton.uri));
                }
            });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        } else if (itemBoton.tipo == 5) { // correo
            Entorno.ControlMetodos.ShowMail(actividad, itemBoton.uri);
        } else if (itemBoton.tipo == 38) {

            Entorno.ControlMetodos.ShowPageOpcion(actividad,
                    Entorno.ClaseOpcion, Id_Area, 0, 0, ID_Poi,
                    "", PantallaIntentoLogin.PantallaMasInfo.code);

        } else if (itemBoton.tipo == 39) { // Cómo llegar


            // Unlike the map button, the start point here is the literal Current+Location, not the
            // device's GPS fix.
            final String map = "https://maps.google.com?saddr=Current+Location&daddr="
                    + POI.Lat + "," + POI.Lon;

            Entorno.ControlMetodos.ShowGenerica(actividad,
                    Intent.ACTION_VIEW, Uri.parse(map));


        } else if (itemBoton.tipo == 2) {// Audio vozguia.

          GestionClickBotonAudio(view, itemBoton);



        } else if (itemBoton.tipo == 13 || itemBoton.tipo == 16 || itemBoton.tipo == 19) {

            // These types get the same ACTION_VIEW handling as the default branch.
            Entorno.ControlMetodos.ShowGenerica(actividad,
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse(itemBoton.uri));


        } else { // Cualquier otro tipo.

            Entorno.ControlMetodos.ShowGenerica(actividad,
                    Intent.ACTION_VIEW, Uri.parse(itemBoton.uri));
        }

    }

    /**
     * Evento lanzado al dar en una promoción del visor de promociones de la parte superior de la
     * pantalla.
     */
    @Override
    public void onPromocionItemClick(Item_Promocion itemPromo) {

        // Opens the promotion page with the region, this POI id and the tapped card's id_aux.
        Entorno.ControlMetodos.ShowPagePromocion(actividad,
                Entorno.ClasePromocion,
                ID_RegionSelected, this.ID_Poi , itemPromo.id_aux);

    }


    /**
     * Ponemos el Estado al botón de me gusta del POI
     */
    int MeGusta = 0;

    /**
     * Has two modes. With a Total of 0 or more, it shows the total with the Me_Gusta text,
     * reattaches the listener and picks the filled or outline heart from MeGusta. With a negative
     * Total, it only flips MeGusta and repaints nothing. For example, a Total of 12 with MeGusta 1
     * shows 12 and a filled heart.
     */
    private void SetEstadoMeGusta(int Total) {

        if (Total >= 0) {

            TextView Ed_SumaOpiniones = (TextView) actividad
                    .findViewById(R.id.Ed_MasInfoSumaOpiniones);


            Ed_SumaOpiniones.setText(Total + " " + actividad.getString(R.string.Me_Gusta));

            // Looked up and wired on every paint, so the listener is attached even if the
            // constructor lookup found nothing.
            Bt_opinion = (RelativeLayout) actividad
                    .findViewById(R.id.Bt_MeGusta);
            Bt_opinion.setOnClickListener(BotonMeGusta_OnClick);

            ImageView Img_ItemBotonMeGusta = (ImageView) actividad
                    .findViewById(R.id.Img_ItemBotonMeGusta);

            if (EntornoOvt.oficina.Id_Oficina == 370){


                ControlMetodosGenerales.SetTipoLetraAppColorDefinido(actividad,
                        Ed_SumaOpiniones,R.color.colorfdmi);
                ControlMetodosGenerales.SetColorIconoAppDefinido(actividad,
                        Img_ItemBotonMeGusta,R.color.colorfdmi);
            }


            if (MeGusta == 1) {


                Img_ItemBotonMeGusta.setImageResource(R.mipmap.ic_favorite_white_48dp);

            } else {

                // Any value other than 1 is normalised to 0 here.
                MeGusta = 0;
                Img_ItemBotonMeGusta.setImageResource(R.mipmap.ic_favorite_outline_white_48dp);

            }

        } else {

            // Negative-total branch: the flag flips and the views stay as they are.
            if (MeGusta == 0)
                MeGusta = 1;
            else
                MeGusta = 0;

        }

    }

    /**
     * Evento lanzado al dar el afavotiro
     */
    int Favorito = 0;


    /**
     * Online with a logged-in user, a tap flips Favorito and sends the new value on a worker
     * thread. A result above 0 repaints the button; otherwise the value is restored and
     * ErrorFavorito is shown. Without a user the registration dialog opens, and offline
     * AccionNoAvilable is shown.
     */
    View.OnClickListener BotonFavorito_OnClick = new View.OnClickListener() {

        public void onClick(View v) {

            if (Entorno.ModoOnLine) {

                if (EntornoOvt.UserContected != null) {


                    if (Favorito == 0)
                        Favorito = 1;
                    else
                        Favorito = 0;

                    // Copied into a final local so the worker thread sends the value chosen at tap
                    // time and the UI step can restore the opposite value.
                    final int Accion = Favorito;

                    // La llamada al servicio en un hilo; el estado se pinta de vuelta en el hilo principal
                    new Thread(new Runnable() {
                        public void run() {
                            final int Resultado = Entorno.ServicioOvt().AccionFavorito(Entorno.TokenConexion, Entorno.ID_Oficina, ID_Poi,
                                    EntornoOvt.UserContected.Id_Usuario, Accion);

                            actividad.runOnUiThread(new Runnable() {
                                public void run() {

                                    if (Resultado > 0) {

                                        SetEstadoFavorito();

                                    } else {

                                        Favorito = Accion == 0 ? 1 : 0; // el servidor no lo cambio: sigue como estaba
                                        Snackbar.make(actividad.findViewById(R.id.Bt_Favoritos), R.string.ErrorFavorito,
                                                Snackbar.LENGTH_SHORT).show();

                                    }
                                }
                            });
                        }
                    }).start();

                } else {

                    MontarDialogRegistrarse();

                }

            } else {
                Snackbar.make(actividad.findViewById(R.id.Bt_Favoritos), R.string.AccionNoAvilable,
                        Snackbar.LENGTH_SHORT).show();
            }

        }

    };

    /**
     * Asks the user to log in. Si opens the login page tagged with PantallaMasInfo as the origin
     * screen, and No only closes the dialog.
     */
    private void MontarDialogRegistrarse() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(actividad);
        alertDialogBuilder
                .setMessage(
                        actividad
                                .getString(R.string.QuestionRegistrarse))
                .setTitle(actividad
                        .getString(R.string.FavoritoLogarse))
                .setCancelable(true)
                .setNegativeButton(actividad.getString(R.string.No),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {


                                dialog.cancel();
                            }
                        })
                .setPositiveButton(actividad.getString(R.string.Si),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                Entorno.ControlMetodos
                                        .ShowPageLogin(actividad,
                                                Entorno.ClaseLogin, ID_RegionSelected,
                                                PantallaIntentoLogin.PantallaMasInfo.code);

                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();


    }

    /**
     * Paints the bookmark from Favorito: 1 gives the filled icon with the Favorito text, and any
     * other value gives the outline icon with AnadirAFavoritos. It also attaches the click
     * listener, which is why every load path calls it.
     */
    private void SetEstadoFavorito() {

        RelativeLayout Bt_Favoritos = (RelativeLayout) actividad
                .findViewById(R.id.Bt_Favoritos);
        TextView Lb_Boton = (TextView) actividad
                .findViewById(R.id.Lb_Boton);

        Bt_Favoritos.setOnClickListener(BotonFavorito_OnClick);

        ImageView Img_ItemBotonFavorito = (ImageView) actividad
                .findViewById(R.id.Img_ItemBotonFavorito);

        if (EntornoOvt.oficina.Id_Oficina == 370){

            ControlMetodosGenerales.SetTipoLetraAppColorDefinido(actividad,
                    Lb_Boton,R.color.colorfdmi);

            ControlMetodosGenerales.SetColorIconoAppDefinido(actividad,
                    Img_ItemBotonFavorito,R.color.colorfdmi);


        }


        if (Favorito == 1) {

            Img_ItemBotonFavorito
                    .setImageResource(R.mipmap.ic_bookmark_white_48dp);
            Lb_Boton.setText(actividad.getString(R.string.Favorito));


        } else {

            Img_ItemBotonFavorito
                    .setImageResource(R.mipmap.ic_bookmark_border_white_48dp);
            Lb_Boton.setText(actividad.getString(R.string.AnadirAFavoritos));

        }


    }

    /**
     * Found in the constructor and hidden by the loader when the category is missing or out of
     * range.
     */
    private final RatingBar rating;
    /**
     * Like-button container. The constructor and SetEstadoMeGusta look it up, and the loader
     * toggles its visibility.
     */
    RelativeLayout Bt_opinion;
    /**
     * False means collapsed. The read-more tap flips it before redrawing the description.
     */
    boolean abiertoleermas = false;

    /**
     * Copies the current map rendering as a bitmap into the transparent_image overlay.
     * GoogleMap.snapshot delivers the bitmap later through the callback.
     */
    private void takeSnapshot(GoogleMap map) {
        // Callback is called from the main thread, so we can modify the ImageView safely.
        final ImageView transparentImageView = (ImageView) actividad.findViewById(R.id.transparent_image);
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {


                transparentImageView.setImageBitmap(snapshot);

            }
        };
        map.snapshot(callback);


    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // The first snapshot is taken at once, before the marker and camera move.
        takeSnapshot(googleMap);
        final UiSettings settings = googleMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setRotateGesturesEnabled(false);
        // With gestures turned off the map acts as a static preview, while taps still reach the
        // click listeners set below.
        settings.setAllGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
        settings.setScrollGesturesEnabled(false);

        googleMap.setPadding(0, 5, 0, 0);

        // Listeners and the marker are added only when both coordinates are non-zero, the same
        // rule setUpMapIfNeeded uses to show the map.
        if (POI.Lat != 0 && POI.Lon != 0) {

            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng arg0) {

                    Entorno.ControlMetodos.ShowPageMapa(actividad, ID_Poi, Id_Area,
                            ID_RegionSelected, POI.Id_SubArea, POI.Id_Maestro);

                }
            });

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker arg0) {

                    Entorno.ControlMetodos.ShowPageMapa(actividad, ID_Poi, Id_Area,
                            ID_RegionSelected, POI.Id_SubArea, POI.Id_Maestro);

                    // Returning false lets the map also run its default marker handling after
                    // opening the map page.
                    return false;
                }
            });

            // The marker uses icon_noselected, and the camera animates to zoom 17 centred on this
            // point.
            LatLng Locat = new LatLng(POI.Lat, POI.Lon);

            // create marker

            googleMap.addMarker(
                    new MarkerOptions().position(Locat
                    ).icon( BitmapDescriptorFactory.fromResource(R.mipmap.icon_noselected)));

            // Zoom in, animating the camera.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(Locat)
                            .zoom(17).build()),  new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {

                    // If the animation is cancelled, no snapshot follows, since onCancel is empty.
                    takeSnapshot(googleMap);

                    // Nueva captura pasado un tiempo para recoger el mapa ya dibujado
                    CountDownTimer Timer = new CountDownTimer(1500, 1) {
                        // The 1 ms interval only drives this empty onTick. Only onFinish does
                        // work, after 1500 ms.
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {

                            takeSnapshot(googleMap);
                        }
                    };
                    Timer.start();

                }
                @Override
                public void onCancel() {}
            });

        }
    }

    /**
     * Lo lanzamos al haber iniciado el servicio.
     */
    @Override
    public void onInit(int status) {
        // Runs once the engine is ready. A failed start, missing language data or an unsupported
        // language turns speech off; any other result turns it on.
        if (status == TextToSpeech.SUCCESS) {


            int result = tts.setLanguage(new Locale(Entorno.ControlIdioma.IdiomaActual));

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                EnableTextoAVoz = false;

            } else {
                EnableTextoAVoz = true;
            }


        } else {
            EnableTextoAVoz = false;

        }

    }

    /**
     * Control del audio.
     */
    @Override
    public void onPrepared(final MediaPlayer mp1) {

        // Listener for streamed audio after prepareAsync. It starts the field player only when it
        // is not already playing and switches the icon to stop.
        if (!mp.isPlaying()) {

            mp.start();
            if (boton != null)
                boton.setImageResource(R.mipmap.icon_stop_audio);

        }
    }

    /**
     * Fin de la reproducción del audio.
     */
    @Override
    public void onCompletion(final MediaPlayer mp1) {

        // Reset returns the player to idle, so the next audio tap can set a new data source. The
        // icon returns to the audio image.
        mp1.reset();

        if (boton != null)
            boton.setImageResource(R.mipmap.icon_audioguia);

    }

    /**
     * Online, a tap flips MeGusta and sends the new value with the device id from GetPuestoMac on
     * a worker thread. The returned total is painted on the UI thread. Offline, AccionNoAvilable
     * is shown.
     */
    View.OnClickListener BotonMeGusta_OnClick = new View.OnClickListener() {
        public void onClick(View v) {


            if (Entorno.ModoOnLine) {

                if (MeGusta == 0) {

                    MeGusta = 1;

                } else {

                    MeGusta = 0;
                }

                final int Gusta = MeGusta;

                // La llamada al servicio en un hilo; el total se pinta de vuelta en el hilo principal
                new Thread(new Runnable() {
                    public void run() {
                        final int Iopiniones = Entorno.ServicioOvt().GrabarMeGusta(Entorno.TokenConexion,
                                Entorno.ID_Oficina, ID_Poi, Entorno.GetPuestoMac(), Gusta);

                        actividad.runOnUiThread(new Runnable() {
                            public void run() {
                                // On a negative result, the flag is set back to its value before
                                // the tap. SetEstadoMeGusta is then called with that negative
                                // total, which takes its flip-only branch.
                                if (Iopiniones < 0)
                                    MeGusta = Gusta == 0 ? 1 : 0; // el servidor no lo cambio: sigue como estaba
                                SetEstadoMeGusta(Iopiniones);
                            }
                        });
                    }
                }).start();

            } else {

                Snackbar.make(actividad.findViewById(R.id.Bt_MeGusta), R.string.AccionNoAvilable,
                        Snackbar.LENGTH_SHORT).show();

            }

        }

    };

    /**
     * Gestionamos del tipo que es el botón seleccionado.
     */

    private void GestionClickBotonAudio(View view,final Item_Boton itemBoton) {


        // The icon of the tapped button. It is stored in boton so the player callbacks can swap
        // its image later.
        boton = (ImageView) view.findViewById(R.id.Img_ItemBoton);

        int IdLrecurso = 0;
        // True only for a non-null, non-empty uri.
        boolean HayUrl =itemBoton != null
                && itemBoton.uri != null &&
                !itemBoton.uri.isEmpty() ? true : false;


        // Offline, the uri is looked up as a local clip. A value above 0 means a clip was found.
        if (HayUrl && !Entorno.ModoOnLine)
            IdLrecurso = Entorno.ControlMetodos.GetLocucionLocal(actividad, itemBoton.uri);

        // Plays when a uri exists and either the app is online with a network or a local clip was
        // found. For example, offline with a uri but no local clip leaves IdLrecurso at 0 and
        // falls through to speech, as does online without a network.
        if ((HayUrl && Entorno.isNetworkAvailable() && Entorno.ModoOnLine) ||
                (HayUrl && IdLrecurso > 0)
        ) {


            // The same button toggles: a tap while the player is playing stops it.
            if (!mp.isPlaying()) {

                if (IdLrecurso == 0) { // Online una cadena de texto

                    try {

                        // setDataSource needs an idle player. The reset in onCompletion and in the
                        // stop branch restores that state. Playback begins in onPrepared.
                        mp.setDataSource(itemBoton.uri);
                        mp.setOnBufferingUpdateListener(OVirtual_MasInfoBase.this);
                        mp.setOnPreparedListener(OVirtual_MasInfoBase.this);
                        mp.setOnCompletionListener(OVirtual_MasInfoBase.this);
                        mp.prepareAsync(); // prepare async to not block main thread

                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (SecurityException e1) {
                        e1.printStackTrace();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {

                        e1.printStackTrace();
                    }
                } else { // Local


                    // The old player is released first. MediaPlayer.create returns an already
                    // prepared player, so start can be called at once.
                    mp.release();
                    mp = MediaPlayer.create(actividad, IdLrecurso);
                    mp.start();
                    boton.setImageResource(R.mipmap.icon_stop_audio);

                    mp.setOnCompletionListener(OVirtual_MasInfoBase.this);

                }

            } else {

                // Stop followed by reset returns the player to idle for the next data source.
                mp.stop();

                mp.reset();

                boton.setImageResource(R.mipmap.icon_audioguia);

            }


        } else if (EnableTextoAVoz) {

            // Speech fallback, which also toggles: a tap while speaking stops the speech.
            if (!tts.isSpeaking()) {

                if (POI.DescripcionLarga != null &&
                        !POI.DescripcionLarga.isEmpty()) {


                    int status = 0;

                    // Texts of 4000 characters or more are cut to their first 3999, below the
                    // engine's input limit; for example, a 5000-character text speaks 3999.
                    // QUEUE_FLUSH drops any pending utterance.
                    if (POI.DescripcionLarga.length() < 4000) {

                        status = tts.speak(POI.DescripcionLarga, TextToSpeech.QUEUE_FLUSH, null);

                    } else {

                        status = tts.speak(POI.DescripcionLarga.substring(0, 3999), TextToSpeech.QUEUE_FLUSH, null);

                    }


                    // The icon switches to stop only when the engine accepted the text.
                    if (status != TextToSpeech.ERROR) {


                        boton.setImageResource(R.mipmap.icon_stop_audio);


                    } else {



                        Snackbar.make(boton, actividad.getString(R.string.AudioNoDispo),
                                Snackbar.LENGTH_SHORT).show();

                    }

                } else {


                    Snackbar.make(boton, actividad.getString(R.string.AudioNoDispo),
                            Snackbar.LENGTH_SHORT).show();

                }


            } else { // Paramos generacion de audio

                    tts.stop();

                    boton.setImageResource(R.mipmap.icon_audioguia);


            }

        } else {


            // Reached when there is neither playable audio nor working speech.
            Snackbar.make(boton, actividad.getString(R.string.AudioNoDispo),
                    Snackbar.LENGTH_SHORT).show();

        }

    }

    /**
     * Returns true for every item, so the caller treats the menu event as handled. Home closes the
     * activity, and InicirApp opens the initial page for the loaded region.
     */
    public boolean ClickOpcionToolBar(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            actividad.finish();
        } else if (itemId == R.id.InicirApp) {
            Entorno.ControlMetodos.ShowPageInicial(actividad,
                    ID_RegionSelected, 0,true);
        }

        return true;
    }

    /**
     * Evento recibido desde el visor paginado de imagenes
     * Mostrarmos la imagen en pantalla compela
     *
     * @param item elemento tocado.
     */
    @Override
    public void onMultiPaginaItemClick(ItemMultiPagina item) {

        // Opens the full-screen viewer for this POI whichever page was tapped. The title is empty
        // when the POI has not loaded.
        Entorno.ControlMetodos.ShowPageFullScreen(actividad, Entorno.ClaseFullScreen,
                ID_Poi, POI != null ? POI.Title : "");
    }


}
