/*
 * Shows one promotion of a point of interest inside a host activity and handles making and
 * redeeming its coupon. The constructor reads the point, region and promotion ids from the launch
 * extras. MontarPromocionActual then looks up the point and the promotion, logs analytics and
 * fills the views. The coupon button opens the dialog built by MontarCodigoCliente, which records
 * the redemption on a background thread, after a PIN check when the promotion has a PIN. The POI
 * and Promo fields set in MontarPromocionActual are read by the later click handlers and analytics
 * calls, so that method must run first.
 */
package elrito;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;

public class OVirtual_PromocionBase {

    public EntornoOvt Entorno = null;
    public AppCompatActivity actividad = null;
    public Class<?> clase = null;
    /**
     * Built anew on each MontarCodigoCliente call; the click handlers dismiss whichever dialog was
     * built last.
     */
    Dialog dialogCodigoCliente;
    ControlClasesGenerales.POIs POI = null;
    ControlClasesGenerales.Promocion Promo = null;
    /**
     * Region passed back to the start page from the toolbar menu.
     */
    public int ID_RegionSelected = 0;
    int ID_Poi;
    public int Id_Promocion;
    private Toolbar toolbar;

    public OVirtual_PromocionBase(EntornoOvt ovt, AppCompatActivity actividad,
                                  Class<?> clase, Bundle extras) {
        this.Entorno = ovt;
        this.actividad = actividad;
        this.clase = clase;
        // Bundle.getInt returns 0 for a missing key, so any absent extra becomes id 0.
        ID_Poi = extras.getInt("IDPOI");
        ID_RegionSelected = extras.getInt("Id_Region");
        Id_Promocion = extras.getInt("Id_Promocion");
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actividad.getWindow().setStatusBarColor(Color.parseColor(ovt.DarkBackColorApp));
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Builds the screen for Id_Promocion. If the promotion is not in EntornoOvt.PromocionesApp,
     * only a snackbar on the toolbar is shown, and no views are filled and no listeners are set.
     * Only SQLException is caught here.
     */
    public void MontarPromocionActual() {
        try {
            toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
            actividad.setSupportActionBar(toolbar);
            actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            POI = Entorno.ControlOfi.GetPOI(ID_Poi);
            Promo = Entorno.ControlOfi.GetPromocionEnLista(EntornoOvt.PromocionesApp, Id_Promocion);
            if (Promo != null) {
                // Analytics is sent before the views are filled. Its own errors are swallowed
                // inside it, so they cannot stop the screen from being built.
                EnviarTrackAnalitycs();
                actividad.getSupportActionBar().setTitle(POI.Title);
                ImageView Img_Promocion = (ImageView) actividad.findViewById(R.id.Img_Promocion);
                TextView Ed_Promocion = (TextView) actividad.findViewById(R.id.Ed_Promocion);
                TextView Ed_PromocionFechCaducidad = (TextView) actividad.findViewById(R.id.Ed_PromocionFechCaducidad);
                TextView Ed_PromocionMasDetalles = (TextView) actividad.findViewById(R.id.Ed_PromocionMasDetalles);
                TextView Bt_UrlExterna = (TextView) actividad.findViewById(R.id.Bt_UrlExterna);
                TextView Bt_GeneraCupon = (TextView) actividad.findViewById(R.id.Bt_GeneraCupon);
                TextView Ed_PromocionCodigo = (TextView) actividad.findViewById(R.id.Ed_PromocionCodigo);
                Bt_GeneraCupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String Codigo;

                        // Auto-code promotions get a fresh code on every press from
                        // EntornoOvt.randomPromo with length 8; the others reuse the fixed
                        // CodigoPromo. A null or empty code opens no dialog and sends no
                        // analytics.
                        if (Promo.CodigoAuto == ControlClasesGenerales.SiNo.Si.code) {
                            Codigo = EntornoOvt.randomPromo(8);
                        } else {
                            Codigo = Promo.CodigoPromo;
                        }
                        if (Codigo != null && !Codigo.isEmpty()) {
                            MontarCodigoCliente(Codigo);
                            //Le enviamos al AnalyticsATM la informacion del cupón generado.
                            Entorno.EnviarAnalyticsATM(Promo.Id_Promocion, ControlClasesGenerales.TipoAnalitycs.CuponPromocion,
                                    ControlClasesGenerales.EstadoAnalitycs.Abierto, Codigo, ID_Poi, "");
                        }
                    }
                });
                Bt_UrlExterna.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Entorno.ControlMetodos.ShowGenerica(actividad, Intent.ACTION_VIEW, Uri.parse(Promo.UrlExterna));
                    }
                });
                // Picks the image. It uses the promotion image if there is one, otherwise the
                // point's big image, otherwise the view stays as laid out.
                if (Img_Promocion != null) {
                    if (Promo.ImageUrlPromo == null || Promo.ImageUrlPromo.isEmpty()) {
                        if (POI.ImageUrlBig != null && !POI.ImageUrlBig.isEmpty()) {
                            Entorno.imageLoader.DisplayImage(POI.ImageUrlBig, Img_Promocion);
                        }
                    } else {
                        Entorno.imageLoader.DisplayImage(Promo.ImageUrlPromo, Img_Promocion);
                    }
                }
                Ed_Promocion.setText(Promo.Promo);
                if (Promo.FechValido != null) {
                    // The expiry date is shown as two-digit day, two-digit month and four-digit
                    // year, after the ofertvalidahasta string. With no date, the line is hidden.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String Caducidad = dateFormat.format(Promo.FechValido);
                    Ed_PromocionFechCaducidad.setText(actividad.getString(R.string.ofertvalidahasta) + " " + Caducidad);
                    Ed_PromocionFechCaducidad.setVisibility(View.VISIBLE);
                } else {
                    Ed_PromocionFechCaducidad.setVisibility(View.GONE);
                }
                // The link button is hidden when there is no URL, so its click handler fires only
                // with a non-empty UrlExterna.
                if (Promo.UrlExterna != null && !Promo.UrlExterna.isEmpty()) {
                    Bt_UrlExterna.setVisibility(View.VISIBLE);
                } else {
                    Bt_UrlExterna.setVisibility(View.GONE);
                }
                Ed_PromocionMasDetalles.setText(Promo.InfoAdd);

            } else {
                Snackbar.make(toolbar, "Se ha perdido la promocion, intentelo mas tarde", Snackbar.LENGTH_LONG).show();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports the redemption with the Id_Promocion field, the shown code and the point's id. It
     * runs on a new thread so the UI thread does not wait on the service; failures are only
     * printed.
     */
    private void SetEstadoAnalyticsCanjeado(ControlClasesGenerales.Promocion Promo, final String CodigoPromo) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Entorno.ServicioOvt().SetEstadoAnalyticsCanjeado(Id_Promocion, CodigoPromo, POI.Id_Poi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();// spawn thread
    }


    /**
     * Shows the coupon code in a dialog. On redeem, a promotion without a PIN records the
     * redemption and closes; one with a PIN reveals PanelPin and waits for Bt_PinOk. Cerrar closes
     * without recording anything.
     */
    public void MontarCodigoCliente(final String Codigo) {
        dialogCodigoCliente = new Dialog(actividad);
        dialogCodigoCliente.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCodigoCliente.setContentView(R.layout.dialog_codigopromocion);
        final Button Cerrar = (Button) dialogCodigoCliente.findViewById(R.id.Bt_Finalizar);
        Cerrar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        final Button Bt_Canjear = (Button) dialogCodigoCliente.findViewById(R.id.Bt_Canjear);
        final Button Bt_PinOk = (Button) dialogCodigoCliente.findViewById(R.id.Bt_PinOk);
        final EditText Ed_Pin = (EditText) dialogCodigoCliente.findViewById(R.id.Ed_Pin);
        final LinearLayout PanelPin = (LinearLayout) dialogCodigoCliente.findViewById(R.id.PanelPin);
        TextView Ed_Codigo = (TextView) dialogCodigoCliente.findViewById(R.id.Ed_Codigo);
        Ed_Codigo.setText(Codigo);
        Bt_Canjear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Promo.PinCupon != null && !Promo.PinCupon.isEmpty()) {
                    PanelPin.setVisibility(View.VISIBLE);
                } else {
                    SetEstadoAnalyticsCanjeado(Promo, Codigo);
                    dialogCodigoCliente.dismiss();
                }
            }
        });
        Bt_PinOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Continuar = true;
                String Pin = Ed_Pin.getText().toString();
                // The typed text must equal PinCupon exactly, case and spaces included. For
                // example, PIN "1234" with input "1234 " fails and shows the PinNoValido snackbar.
                // When the promotion has no PIN, Continuar stays true and the redemption goes
                // through.
                if (Promo.PinCupon != null && !Promo.PinCupon.isEmpty()) {
                    Continuar = true;
                    if (Promo.PinCupon.isEmpty() || !Promo.PinCupon.equals(Pin)) {
                        Continuar = false;
                    }
                }
                if (Continuar) {
                    SetEstadoAnalyticsCanjeado(Promo, Codigo);
                    dialogCodigoCliente.dismiss();
                } else {
                    //Se muestra un mensaje avisando del error!.
                    Snackbar.make(Cerrar, actividad.getString(R.string.PinNoValido), Snackbar.LENGTH_LONG).show();
                }
            }
        });
        Cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCodigoCliente.dismiss();
            }
        });
        dialogCodigoCliente.show();
    }

    /**
     * Logs a Firebase "Promos" event with the app name, office, point and promotion ids and the
     * promotion code. It also sends ATM analytics first when the office has AnalyticsATM set to
     * Si. Any exception, such as one from a null POI, is swallowed, and the Firebase event is then
     * not logged.
     */
    private void EnviarTrackAnalitycs() {
        //Enviamos el track a analytics de promocion abierta.
        try {
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(actividad);
            Bundle bundle = new Bundle();
            bundle.putString("App", actividad.getString(R.string.app_name));
            bundle.putString("Id_Oficina", String.valueOf(POI.Id_Oficina));
            bundle.putString("Id_Poi", String.valueOf(POI.Id_Poi));
            bundle.putString("Id_Promocion", String.valueOf(Id_Promocion));
            if (Promo != null) {
                bundle.putString("Promo", Promo.CodigoPromo);
            }
            if (EntornoOvt.oficina != null && EntornoOvt.oficina.AnalyticsATM == ControlClasesGenerales.SiNo.Si.code) {
                //Enviamos el analytics de modo atm
                Entorno.EnviarAnalyticsATM(Id_Promocion, ControlClasesGenerales.TipoAnalitycs.Promocion, ControlClasesGenerales.EstadoAnalitycs.Abierto,
                        "Promo", POI.Id_Poi, (Promo != null) ? Promo.CodigoPromo : "");
            }
            instance.logEvent("Promos", bundle);
        } catch (Exception e) {
        }
    }

    /**
     * Home closes this screen; InicirApp opens the start page for ID_RegionSelected. It returns
     * true for every item, so all menu selections count as handled.
     */
    public boolean ClickOpcionToolBar(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            actividad.finish();
        } else if (id == R.id.InicirApp) {
            Entorno.ControlMetodos.ShowPageInicial(actividad, ID_RegionSelected, 0, true);
        }
        return true;
    }
}
