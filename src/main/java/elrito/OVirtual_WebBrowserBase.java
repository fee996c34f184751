/*
 * Shows a web page inside the given activity. The constructor reads the address, header text,
 * optional POST body and region id from the bundle, logs the visit and tints the status bar.
 * MontarBrowserActual must run once the activity's layout holds the toolbar and WebView, because
 * it looks both up, sets the title, configures the WebView and loads the page. The activity then
 * forwards the back key to onKeyDown and toolbar taps to ClickOpcionToolBar, and both of those use
 * the vista field that MontarBrowserActual sets.
 */
package elrito;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

public class OVirtual_WebBrowserBase {

	WebView vista;
	public EntornoOvt Entorno=null;
	public AppCompatActivity actividad;
	public Class<?> clase;
	private Toolbar toolbar;
	int ID_RegionSelected;
	String Url;
	String TextoCabecero;
	String PostData;

	public OVirtual_WebBrowserBase(EntornoOvt EntornoApp,
								   AppCompatActivity actividadActual, Class<?> claseActividad,
								   Bundle bundle) {
		this.Entorno = EntornoApp;
		this.actividad  = actividadActual;
		this.clase= claseActividad;
		// The region id is only read later, by the start-page toolbar action.
		this.ID_RegionSelected = bundle.getInt("Id_Region");
		this.Url = bundle.getString("Url");
		this.TextoCabecero = bundle.getString("TextoCabecero");
		try {
			this.PostData = bundle.getString("PostData");
		} catch (Exception err) {

		}

		// Enviamos Visita usuario a estadisticas
		EnviarTrackAnalitycs(this.Url);

		// Status bar colouring needs Lollipop or later; a colour string that fails to parse is
		// ignored, so the default colour stays.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				actividadActual.getWindow().setStatusBarColor(Color.parseColor(EntornoApp.DarkBackColorApp));
			}
		}
		catch (Exception err){ }
	}

	/**
	 * Always logs a Firebase "Navegador" event with the app name, office id and address. An
	 * office-level event is also sent only when the static office record exists and its
	 * AnalyticsATM flag equals the Si code. Exceptions are swallowed so tracking never stops the
	 * screen from opening.
	 */
	private void EnviarTrackAnalitycs(String Url){
		try {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(actividad);
			Bundle bundle = new Bundle();
			bundle.putString("App",actividad.getString(R.string.app_name));
			bundle.putString("Id_Oficina",String.valueOf(Entorno.ID_Oficina));
			bundle.putString("Url",Url);
			firebaseAnalytics.logEvent("Navegador",bundle);
			//
			// Analytics de la oficina
			//
			if (EntornoOvt.oficina!=null)
			if (EntornoOvt.oficina.AnalyticsATM== ControlClasesGenerales.SiNo.Si.code)
			{
				// A null address is sent as an empty string.
				Entorno.EnviarAnalyticsATM(Entorno.ID_Oficina, ControlClasesGenerales.TipoAnalitycs.Oficina, ControlClasesGenerales.EstadoAnalitycs.Abierto,  "Navegador", 0, Url == null ? "" : Url);
			}

		} catch (Exception e) {

		}

	}

	public void MontarBrowserActual() {
		toolbar = (Toolbar) actividad.findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
		actividad.setSupportActionBar(toolbar);
		// An empty header text falls back to the generic Navegador string resource.
		if (this.TextoCabecero.isEmpty())
			actividad.getSupportActionBar().setTitle(R.string.Navegador);
		else
			actividad.getSupportActionBar().setTitle(this.TextoCabecero);
		actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		vista = (WebView) actividad.findViewById(R.id.Navegador);
		vista.getSettings().setJavaScriptEnabled(true);
		vista.getSettings().setBuiltInZoomControls(true);
		vista.getSettings().setLoadWithOverviewMode(true);
		vista.getSettings().setUseWideViewPort(true);

		// With no POST body the page is fetched with a plain GET; otherwise the string's bytes in
		// the platform default charset become the POST body.
		if (this.PostData == null || this.PostData.isEmpty())
			vista.loadUrl(this.Url);
		else
			vista.postUrl(this.Url, PostData.getBytes());

		// Links stay in the WebView; documents and media open in an external app
		vista.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The test checks the end of the whole URL, so "a/file.pdf" goes to another app,
				// but "a/file.pdf?x=1" does not match and loads in the WebView.
				if (url.endsWith(".pdf") || url.endsWith(".mp3")
						|| url.endsWith(".mp4") || url.endsWith(".3gp")
						|| url.endsWith("theater") || url.endsWith(".doc")
						|| url.endsWith(".docx") || url.endsWith(".xls")
						|| url.endsWith(".xlsx") || url.endsWith(".zip")
						|| url.endsWith(".rar")) {

					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						actividad.startActivity(i);
					} catch (ActivityNotFoundException err) {
						// ninguna app abre ese tipo: se queda en el navegador
					}

					// Returning true cancels the WebView load even if no app could open the link;
					// returning false lets the WebView load it.
					return true;
				} else {
					return false;
				}
			}

		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			// Returning true consumes the back key after stepping back in the page history.
			boolean atras = vista.canGoBack();
			if (atras) {
				vista.goBack();
			}
			return atras; // sin historial, la pantalla se cierra

		} else
			return false;
	}

	public boolean ClickOpcionToolBar(MenuItem item) {
		// Tratamos eventos de los botones del ToolBar
		int itemId = item.getItemId();
		// Returns true for every item, including ones it does not recognise.
		if (itemId == android.R.id.home) {
			// Ir el seccion anterior
			actividad.finish();
		} else if (itemId == R.id.InicirApp) {
			Entorno.ControlMetodos.ShowPageInicial(actividad,this.ID_RegionSelected, 0, true);
		}

		return true;
	}

	public void onStart() {

	}

	public void onStop() {

	}



}
