/*
 * Runs a four-step incident-report wizard inside a host activity: photo, map location, incident
 * type, then contact details and description. The "Paso" extra picks both the layout and the
 * listeners wired for it. Each step moves on by asking ShowPageIncidencias to open the page again
 * with the next step number. Data for the report travels between those pages in the static
 * incidencia, which step 0 creates and later steps fill in before step 3 sends it from a worker
 * thread. The host activity must call MontarIncidenciasBase after building this object and must
 * forward its lifecycle, menu, permission and activity-result callbacks here.
 */
package elrito;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;
import fenvevik.ItemNavegadorInterface;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

import guicontrol.ItemNavegador;
import guicontrol.ItemNavegadorAdapter;
import guicontrol.Item_OpcionSimple;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the type list in step 2 and as the map callback for step 1, so
 * both callbacks land on this instance.
 */
public class OVirtual_IncidenciasBase implements ItemNavegadorInterface.OnNavegadorItemClickListener,OnMapReadyCallback
{

    /**
     * Static so that it outlives each page instance: every step builds a new object, but they all
     * read and write this one report. Only step 0 replaces it.
     */
    public static ControlClasesGenerales.Incidencia incidencia;
    /**
     * Request codes shared by startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult tell the sources apart by these values.
     */
    public static final int SELECT_FILE = 0;
    public static final int REQUEST_CAMERA = 1;
    public EntornoOvt Entorno =null;

    public AppCompatActivity actividad;
    public Class<?> clase;

    int ID_RegionSelected;
    /**
     * Read from the extras. Values outside 0 to 3 get the photo layout from GetViewIncidenciaPaso,
     * but MontarComponenteSegunOpcion wires no listeners for them.
     */
    private int Paso; // 0->Foto; 1->Mapa; 2->Tipo; 3->Información
    ImageView imagenfoto;

    double lat=0;
    double lon=0;
    /**
     * The chosen incident point, starting at 0,0. It is set from GPS when the map opens or by a
     * long press, and copied into incidencia when step 1 moves on.
     */
    double latinci=0;
    double loninci=0;
    EditText nombre;
    EditText nif;
    EditText mail;
    EditText telefono;
    EditText descripcion;
    private GoogleMap mMap;
    private RecyclerView recycler;
    private ArrayList<Item_OpcionSimple> ItemsOpcionesListaSimple;

    private Toolbar toolbar;
    TextView protecinciden;


    /**
     * Bundle.getInt returns 0 for a missing key, so extras without "Paso" open the photo step. Any
     * error while setting the status bar colour, such as a colour string that will not parse, is
     * swallowed so the page still builds.
     */
    public OVirtual_IncidenciasBase(EntornoOvt entorno, AppCompatActivity activi, Class<?> clase, Bundle extras)
    {
        this.Entorno=entorno;
        this.actividad=activi;
        this.clase = clase;
        this.ID_RegionSelected=extras.getInt("Id_Region");
        this.Paso=extras.getInt("Paso");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {actividad.getWindow().setStatusBarColor(Color.parseColor(entorno.DarkBackColorApp));}}catch (Exception e){}
        EntornoOvt.mGps.SetModosGeoPosicionamiento();
        EnviarTrackAnalitycs();
    }

    /**
     * Logs an "Incidencias" event with the app name and office id. A second ATM analytics call is
     * made only when the loaded office has AnalyticsATM set to Si. Every exception is swallowed so
     * analytics can never stop the page from opening.
     */
    private void EnviarTrackAnalitycs()
    {
        try
        {
            FirebaseAnalytics mFirebaseAnalytics= FirebaseAnalytics.getInstance(actividad);
            Bundle params = new Bundle();
            params.putString("App", actividad.getString(R.string.app_name));
            params.putString("Id_Oficina", String.valueOf(Entorno.ID_Oficina));
            mFirebaseAnalytics.logEvent( "Incidencias", params);
            if(EntornoOvt.oficina!=null)
            {
                if(EntornoOvt.oficina.AnalyticsATM==ControlClasesGenerales.SiNo.Si.code)
                {Entorno.EnviarAnalyticsATM(Entorno.ID_Oficina, ControlClasesGenerales.TipoAnalitycs.Oficina, ControlClasesGenerales.EstadoAnalitycs.Abierto,"Incidencias",0,"");}
            }
        }catch (Exception e){}
    }

    public void OnStart()
    {
    }

    /**
     * Releases the GPS when the page is destroyed. Pause and resume only re-apply the positioning
     * modes.
     */
    public void onDestroy()
    {
        EntornoOvt.mGps.stopUsingGPS();
    }

    public void OnStop(){}
    public void OnPause()
    {
        EntornoOvt.mGps.SetModosGeoPosicionamiento();
    }

    public void OnResume()
    {
        EntornoOvt.mGps.SetModosGeoPosicionamiento();
    }


    /**
     * Home closes this page, and InicirApp jumps back to the initial page for the selected region.
     * It returns true for every item, including ones it ignores.
     */
    public boolean ClickOpcionToolBar(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            actividad.finish();
        }
        else if (itemId == R.id.InicirApp)
        {
            Entorno.ControlMetodos.ShowPageInicial(actividad,ID_RegionSelected,0,true);
        }
        return true;
    }

    /**
     * setContentView has to run before any findViewById, so the layout for the step is set first.
     * The title comes from the string resource unless the loaded office has a non-empty
     * NombreIncidencias.
     */
    public void MontarIncidenciasBase()
    {
        actividad.setContentView(GetViewIncidenciaPaso(Paso));
        toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        String titulotoolbar = actividad.getResources().getString(R.string.Incidencias);
        if(EntornoOvt.oficina!=null && EntornoOvt.oficina.NombreIncidencias!=null && !EntornoOvt.oficina.NombreIncidencias.isEmpty())
        {titulotoolbar=    EntornoOvt.oficina.NombreIncidencias;}
        actividad.getSupportActionBar().setTitle(titulotoolbar);
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MontarComponenteSegunOpcion(Paso);
    }


    /**
     * Sets up only the widgets of the current step. Each step's Siguiente button writes its part
     * of incidencia before opening the next step.
     */
    private void MontarComponenteSegunOpcion(int paso)
    {
        if(paso==0) //Foto
        {
            // A fresh report is created here, so any data left from an earlier, unfinished run of
            // the wizard is thrown away.
            incidencia =new ControlClasesGenerales.Incidencia();
            incidencia.byteimagen=null;
            RelativeLayout btnhacerfoto = actividad.findViewById(R.id.Bt_HacerFoto);
            btnhacerfoto.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // On Android 6 and later, the camera opens only if both the camera and
                    // write-storage permissions are already granted. Otherwise all three storage
                    // and camera permissions are requested, and onRequestPermissionsResult opens
                    // the camera once they are allowed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (actividad.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && actividad.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        {
                            IntentCamara();
                        }
                        else
                        {
                            if (actividad.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                            {
                                Toast.makeText(actividad,"Your Permission is needed to get access the camera" , Toast.LENGTH_LONG).show();
                            }
                            actividad.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        }
                    }
                    else
                    {
                        IntentCamara();
                    }
                }
            });
            RelativeLayout btnexistente = actividad.findViewById(R.id.Bt_Existente);
            btnexistente.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    actividad.startActivityForResult(intent, SELECT_FILE);
                }
            });

            RelativeLayout btnsiguiente = actividad.findViewById(R.id.Bt_Siguiente);
            btnsiguiente.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
            btnsiguiente.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The image is compressed off the UI thread, and only the dismissal and
                    // navigation go back to it. JPEG quality is 50, and Base64.DEFAULT inserts
                    // line breaks into the encoded text. It reads whatever bitmap the preview is
                    // currently showing.
                    final Dialog Waiting = Entorno.ControlMetodos.ShowDialogWaiting(actividad);
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            Bitmap btmpimagen=((BitmapDrawable)imagenfoto.getDrawable()).getBitmap();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            btmpimagen.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            byte[] image = baos.toByteArray();
                            incidencia.byteimagen= Base64.encodeToString(image, Base64.DEFAULT);
                            actividad.runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    Waiting.dismiss();
                                    Entorno.ControlMetodos.ShowPageIncidencias(actividad,Entorno.ClaseIncidencias,ID_RegionSelected,1);
                                }
                            }); //Fin RunOnUithread
                        }
                    }).start(); //Fin Hilo
                }
            });

            // Bound after the listeners are set but before any click can happen, so the handlers
            // and the activity-result methods see it.
            imagenfoto = (ImageView)actividad.findViewById(R.id.Img_FotoIncidencia);
        }
        else if(paso==1) //Mapa
        {
            SetMapa();
            RelativeLayout btnsiguiente = actividad.findViewById(R.id.Bt_Siguiente);
            btnsiguiente.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
            btnsiguiente.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // If GPS gave no fix and the user made no long press, these are still 0,0.
                    incidencia.lat=latinci;
                    incidencia.lon=loninci;
                    Entorno.ControlMetodos.ShowPageIncidencias(actividad,Entorno.ClaseIncidencias,ID_RegionSelected,2);
                }
            });
        }
        else if(paso==2)
        {
            // A null list from GetTiposIncidencias leaves the list empty. The adapter gets this
            // object as its listener, so a tap calls onNavegadorMenuItemClick.
            RecyclerView recycler = (RecyclerView) actividad.findViewById(R.id.ListaOpciones);
            if (recycler != null)
            {
                List<ControlClasesGenerales.TipoIncidencia> tipos = Entorno.ControlOfi.GetTiposIncidencias();
                List<ItemNavegador> listatipos =new ArrayList<>();
                if(tipos!=null)
                {
                    for (ControlClasesGenerales.TipoIncidencia tipo : tipos)
                    {
                        ItemNavegador itemtipo =new ItemNavegador();
                        itemtipo.id=tipo.Id_TipoInci;
                        itemtipo.label=tipo.Tipo;
                        itemtipo.UrlIcono=tipo.Image;
                        listatipos.add(itemtipo);
                    }
                }
                ItemNavegadorAdapter adaptertipos = new ItemNavegadorAdapter(actividad,listatipos,Entorno, this,true);
                recycler.setHasFixedSize(true);
                recycler.setLayoutManager(new LinearLayoutManager(actividad));
                recycler.setAdapter(adaptertipos);
            }

        }
        else if(paso==3)
        {
            nombre = (EditText) actividad.findViewById(R.id.Ed_Nombre);
            nif = (EditText) actividad.findViewById(R.id.Ed_NIF);
            mail = (EditText) actividad.findViewById(R.id.Ed_Mail);
            telefono = (EditText) actividad.findViewById(R.id.Ed_Telefono);
            descripcion = (EditText) actividad.findViewById(R.id.Ed_Descripcion);
            // The privacy text is optional in the layout and is filled only when an office is
            // loaded.
            protecinciden= (TextView) actividad.findViewById(R.id.Ed_ProteccionInciden);
            if(protecinciden!=null)
            {
                if(EntornoOvt.oficina!=null)
                { protecinciden.setText(EntornoOvt.oficina.PrivacidadIncidencia); }
            }
            RelativeLayout btnsiguiente = actividad.findViewById(R.id.Bt_Siguiente);
            btnsiguiente.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
            btnsiguiente.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The form values are copied into the report before validation, so a rejected
                    // attempt still leaves them in incidencia.
                    incidencia.Id_Oficina=Entorno.ID_Oficina;
                    incidencia.Nombre=nombre.getText().toString();
                    incidencia.NIF=nif.getText().toString();
                    incidencia.EMail=mail.getText().toString();
                    incidencia.Telefono=telefono.getText().toString();
                    incidencia.Descripcion= descripcion.getText().toString();
                    if(ValidacionCampos(incidencia))
                    {
                        final Dialog Waiting = Entorno.ControlMetodos.ShowDialogWaiting(actividad);
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                // The save call runs on the worker thread. A null result is the
                                // only failure case handled; any non-null result counts as
                                // success.
                                final ControlClasesGenerales.CResultado res =Entorno.ServicioOvt().GrabarIncidencia(incidencia); //Grabar la incidencia
                                actividad.runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        Waiting.dismiss();
                                        if(res!=null)
                                        {
                                            ControlClasesGenerales.OficinasVirtuales oficinavirtual = Entorno.ControlOfi.GetOficinaVirtual();
                                            // The office's own confirmation message is shown if it
                                            // has one; otherwise the generic success string is
                                            // used. Either way the user then goes back to the
                                            // initial page.
                                            if(oficinavirtual!=null && oficinavirtual.MensajeIncidencia!=null && !oficinavirtual.MensajeIncidencia.isEmpty())
                                            {Toast.makeText(actividad,oficinavirtual.MensajeIncidencia,Toast.LENGTH_SHORT).show();}
                                            else
                                            {Toast.makeText(actividad,actividad.getString(R.string.IncidenciaSucess),Toast.LENGTH_SHORT).show();}
                                            Entorno.ControlMetodos.ShowPageInicial(actividad,ID_RegionSelected,0,true);
                                        }
                                        else
                                        {Toast.makeText(actividad,"Error al grabar la incidencia, intentelo mas tarde",Toast.LENGTH_SHORT).show();}
                                    }
                                }); //Fin RunOnUithread
                            }
                        }).start(); //Fin Hilo
                    } //Fin de Validacion de Campos
                }
            });
        }
    }

    /**
     * Only the name and the description are required, and the name is checked first, so just one
     * message shows at a time. isEmpty accepts text made only of spaces. NIF, mail and phone are
     * not checked.
     */
    private boolean ValidacionCampos(ControlClasesGenerales.Incidencia incidencia)
    {
        String mensaje="";
        if(incidencia.Nombre.isEmpty())
        {mensaje=actividad.getString(R.string.NombreNoValido);}
        else if(incidencia.Descripcion.isEmpty())
        {mensaje=actividad.getString(R.string.DescripcionNoValida);}
        if(mensaje.isEmpty())
        {return true;}
        else
        {
            Toast.makeText(actividad,mensaje,Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Without a location fix, nothing is marked, and latinci and loninci keep their earlier values
     * (0,0 on a new page).
     */
    private void addubicacionactual()
    {
        if (EntornoOvt.mGps.canGetLocation())
        {
            latinci=EntornoOvt.mGps.getLatitude();
            loninci=EntornoOvt.mGps.getLongitude();
            String direccionstring = actividad.getString(R.string.UbiActual);
            mMap.addMarker(new MarkerOptions().position(new LatLng(latinci, loninci)).title(direccionstring));
        }
    }

    private void SetMapa()
    {
        // mMap is null on every new page, so the map is always requested asynchronously;
        // onMapReady finishes the setup later.
        if (mMap == null)
        {
            // Try to obtain the map from the SupportMapFragment.
            SupportMapFragment mapFragment = (SupportMapFragment)actividad.getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    private void IntentCamara()
    {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, the tap does nothing and shows no message.
        if (takePicture.resolveActivity(actividad.getPackageManager()) != null)
        {actividad.startActivityForResult(takePicture, REQUEST_CAMERA);}
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == REQUEST_CAMERA)
        {
            // The indexes follow the order of the request: 0 is write storage and 2 is camera,
            // while read storage at index 1 is not needed. The length check covers an interrupted
            // request, which returns empty arrays.
            if(grantResults.length>2 && grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[2]==PackageManager.PERMISSION_GRANTED) //escritura y camara, en el orden pedido
            {IntentCamara();}
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled camera or gallery result is ignored, so the preview keeps its previous
        // image.
        if (resultCode == AppCompatActivity.RESULT_OK)
        {
            if (requestCode == SELECT_FILE)
            { onSelectFromGalleryResult(data); }
            else if (requestCode == REQUEST_CAMERA)
            {onCaptureImageResult(data);}
        }
    }

    /**
     * The "data" extra of a capture intent with no output URI holds only a small thumbnail. A
     * 90-quality JPEG copy is written to the external storage root, named after the current time
     * in milliseconds plus ".jpg". The upload in step 0 does not read this file; it recompresses
     * the preview at quality 50. If the file write fails, the error is printed and the preview is
     * still set.
     */
    @SuppressWarnings("deprecation")
    private void onCaptureImageResult(Intent data)
    {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fo=null;
        try
        {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            try {if(fo!=null){fo.close();}} catch (IOException ex){}
        }
        if(imagenfoto!=null)
        {
            imagenfoto.setImageBitmap(thumbnail);
        }

    }

    /**
     * getBitmap loads the full-size image from the content URI. A null intent or a read error
     * leaves the preview unchanged.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data)
    {
        Bitmap bitmap=null;
        if (data != null)
        {
            try
            {
                bitmap = MediaStore.Images.Media.getBitmap(actividad.getApplicationContext().getContentResolver(), data.getData());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if(imagenfoto!=null && bitmap!=null)
        {
            imagenfoto.setImageBitmap(bitmap);
        }
    }

    /**
     * Maps a step number to its layout; unknown steps fall back to the photo layout.
     */
    private int GetViewIncidenciaPaso(int paso) //Ponemos la vista segun el punto en el que estemos del paso
    {
        if(paso==0)
        {return R.layout.pg_incidencias_foto;}
        else if(paso==1)
        {return R.layout.pg_incidencia_mapa;}
        else if(paso==2)
        {return R.layout.pg_incidencias_tipo;}
        else if(paso==3)
        {return R.layout.pg_incidencia_info;}
        else
        {return R.layout.pg_incidencias_foto;}
    }

    /**
     * Called by the step-2 list adapter. It stores the chosen type id and opens step 3.
     */
    @Override
    public void onNavegadorMenuItemClick(ItemNavegador itemselect)
    {
        incidencia.Id_TipoInci=itemselect.id;
        Entorno.ControlMetodos.ShowPageIncidencias(actividad,Entorno.ClaseIncidencias,ID_RegionSelected,3);
    }

    /**
     * Zoom buttons and the map toolbar are hidden, and a 5 px top padding is added. The current
     * location is marked first, and then the camera is centred on latinci, loninci at zoom 19.
     * With no fix, that centre is 0,0.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap)
    {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setPadding(0,5,0,0);
        addubicacionactual();
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // clear also removes the current-location marker, so only one point is ever marked
                // at a time.
                mMap.clear();
                latinci=latLng.latitude;
                loninci=latLng.longitude;
                // The address is looked up for display only; just the coordinates are stored in
                // the report.
                String dir = EntornoOvt.mGps.GetDireccionLocalizacion(latinci,loninci);
                Toast.makeText(actividad, dir, Toast.LENGTH_LONG).show();
                mMap.addMarker(new MarkerOptions().position(latLng));
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                LatLng geolocalizacion=marker.getPosition();
                String dir = EntornoOvt.mGps.GetDireccionLocalizacion(geolocalizacion.latitude,geolocalizacion.longitude);
                Toast.makeText(actividad, dir, Toast.LENGTH_LONG).show();
                // Returning false keeps the map's default marker behaviour, such as showing the
                // info window, after the address toast.
                return false;
            }
        });

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latinci,loninci))
                .zoom(19)
                .build();
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.animateCamera(cu);
    }



}
