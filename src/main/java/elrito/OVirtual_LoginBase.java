/*
 * Runs the login screen for a hosting activity. The constructor reads the region, the POI id and
 * the screen that asked for the login, then tints the status bar. MontarLogin sets up the toolbar
 * and wires four things: the create-account dialog, the forgot-password dialog, the
 * username/password button and the Facebook button. After that it logs a "Login" event. A
 * successful login stores the token and the user in shared EntornoOvt state and sets static
 * LoginSucess flags on other screen classes so they refresh, then closes the activity. The host
 * must forward onStart, onStop and onActivityResult, so that the Facebook trackers and callback
 * run.
 */
package elrito;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fenvevik.ControlClasesGenerales;
import fenvevik.ControlMetodosGenerales;
import fenvevik.EntornoOvt;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

public class OVirtual_LoginBase
{
    private SignInButton signinButton;
    private com.facebook.login.widget.LoginButton loginButton;

    private Toolbar toolbar;
    public EntornoOvt Entorno=null;
    private Dialog dialogCrearCuenta;
    private TextView OlvidadaCuenta;
    private Button CrearCuenta;
    private Button LoginUsuario;
    int PantallaLogin;
    public AppCompatActivity actividad;
    int ID_RegionSelected;
    public Class<?> clase;
    int ID_Poi;

    public OVirtual_LoginBase(EntornoOvt entorno, AppCompatActivity context, Class<?> clase, Bundle BundleParam)
    {
        this.Entorno=entorno;
        this.actividad=context;
        this.clase=clase;
        ID_RegionSelected = BundleParam.getInt("Id_Region");
        // Missing keys give 0. PantallaLogin is later compared with the PantallaIntentoLogin codes
        // to decide which screens are flagged after a successful login.
        ID_Poi = BundleParam.getInt("ID_Poi");
        PantallaLogin = BundleParam.getInt("PantallaLogin");

        try
        {
            // setStatusBarColor exists only from Lollipop on. If the colour string fails to parse,
            // the error is dropped and the default bar stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actividad.getWindow().setStatusBarColor(Color.parseColor(Entorno.DarkBackColorApp));
            }
        } catch (Exception ex) {}
    }

    // region MontarLogin

    public void MontarLogin()
    {
        // Montamos la barra de herramientas.
        this.toolbar = (Toolbar)actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actividad.getSupportActionBar().setTitle(R.string.Registrate);

        // 1.Montamos las opciones de crear cuenta
        MontarOpcionesCrearCuenta();

        // 2. Montamos las opciones generales
        MontarOpcionesGenerales();


        // Logged after the views are wired, once per MontarLogin call.
        EnviarTrackAnalitycs();
    }

    // endregion

    private void EnviarTrackAnalitycs()
    {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(actividad);
            Bundle params = new Bundle();
            params.putString("App",actividad.getString(R.string.app_name));
            params.putString("Id_Oficina",String.valueOf(Entorno.ID_Oficina));
            mFirebaseAnalytics.logEvent("Login", params);

            // Enviamos estadisticas a oficinas virtuales.
            if (EntornoOvt.oficina != null && EntornoOvt.oficina.AnalyticsATM == ControlClasesGenerales.SiNo.Si.code) { Entorno.EnviarAnalyticsATM(Entorno.ID_Oficina, ControlClasesGenerales.TipoAnalitycs.Oficina, ControlClasesGenerales.EstadoAnalitycs.Abierto, "Login",0,""); }
        } catch (Exception ex) { }
    }

    // region MontarOpcionesGenerales
    private void MontarOpcionesGenerales()
    {
        OlvidadaCuenta = (TextView)actividad.findViewById(R.id.lbOlvidadaPass);
        // Only office id 370 gets the custom typeface. The same check repeats for every view
        // styled below.
        if (EntornoOvt.oficina.Id_Oficina == 370) { ControlMetodosGenerales.SetTipoLetraApp(actividad, OlvidadaCuenta); }

        OlvidadaCuenta.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // CREAMOS EL DIALOG DE RECORDAR CONTRASEÑA.
                final Dialog dialogrecuerdaPass = new Dialog(actividad);
                dialogrecuerdaPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogrecuerdaPass.setContentView(R.layout.dialog_recordarcuenta);
                final Button FinalizarUsuario = (Button)dialogrecuerdaPass.findViewById(R.id.Bt_Finalizar);
                TextView Lb_Title = (TextView)dialogrecuerdaPass.findViewById(R.id.Lb_Title);
                Lb_Title.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
                Button Bt_Finalizar = (Button)dialogrecuerdaPass.findViewById(R.id.Bt_Finalizar);
                Bt_Finalizar.setBackgroundColor(Color.parseColor(Entorno.SecundarioColorApp));

                if (EntornoOvt.oficina.Id_Oficina == 370)
                {
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,Lb_Title);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,Bt_Finalizar);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,(TextView)dialogrecuerdaPass.findViewById(R.id.Ed_Email));
                }

                FinalizarUsuario.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        EditText Ed_Email = (EditText)dialogrecuerdaPass.findViewById(R.id.Ed_Email);
                        // Only emptiness is checked, not the address format. An empty field shows
                        // MailNotValid and keeps the dialog open. Otherwise the request is sent
                        // and the dialog closes at once.
                        if (!Ed_Email.getText().toString().isEmpty())
                        {
                            Entorno.ServicioOvt().RecordarPassUsuario(Ed_Email.getText().toString());
                            dialogrecuerdaPass.dismiss();
                        }
                        else
                        {
                            Snackbar.make(FinalizarUsuario,actividad.getString(R.string.MailNotValid), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
                dialogrecuerdaPass.show();
            }
        });

        // Fetched once and captured by the login listener, so the keyboard can be hidden after
        // every attempt.
        final InputMethodManager imm = (InputMethodManager) actividad.getSystemService(Context.INPUT_METHOD_SERVICE);

        // BOTON LOGIN USUARIO
        LoginUsuario = (Button)actividad.findViewById(R.id.Bt_Continuar);
        if (EntornoOvt.oficina.Id_Oficina == 370) { ControlMetodosGenerales.SetTipoLetraApp(actividad, LoginUsuario);  }
        LoginUsuario.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        LoginUsuario.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The fields are looked up again on each click rather than cached.
                EditText Ed_LoginName = (EditText)actividad.findViewById(R.id.Ed_LoginName);
                EditText Ed_LoginPass = (EditText)actividad.findViewById(R.id.Ed_LoginPass);

                if (EntornoOvt.oficina.Id_Oficina == 370)
                {

                    ControlMetodosGenerales.SetTipoLetraApp(actividad, Ed_LoginName);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad, Ed_LoginPass);
                }

                // SI SE RELLENE EL USUARIO CONTINUAR.
                if (Ed_LoginName.getText()!=null && Ed_LoginPass.getText()!=null && Ed_LoginName.getText().toString().isEmpty() && Ed_LoginPass.getText().toString().isEmpty())
                {
                    Snackbar.make(LoginUsuario,actividad.getString(R.string.RelleneUserPass), Snackbar.LENGTH_LONG).show();
                }
                else
                {
                    // 1E.Hacemos Login de usuario.
                    String ResultadoLogin = Entorno.ServicioOvt().LoginUsuario(Ed_LoginName.getText().toString(), Ed_LoginPass.getText().toString());
                    if (ResultadoLogin.isEmpty() )
                    {
                        Snackbar.make(LoginUsuario,actividad.getString(R.string.ErrorLogin), Snackbar.LENGTH_LONG).show();
                    }
                    else if (ResultadoLogin.equals("-1") )
                    {
                        Snackbar.make(LoginUsuario,actividad.getString(R.string.RelleneUserPass), Snackbar.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Indicamos que el usuario ha iniciado sesion en OVT.
                        Entorno.setUsuarioToken(ResultadoLogin);
                        EntornoOvt.UserContected = Entorno.ServicioOvt().GetInfoUsuario(ResultadoLogin);


                        // 3E.Cerramos esta ventana y marcamos las diferentes pantallas para que se actualicen.
                        OVirtual_MenuBase.LoginSucess = true;
                        if ((PantallaLogin == ControlClasesGenerales.PantallaIntentoLogin.PantallaOpcion.code))
                        {
                            OVirtual_OpcionBase.LoginSucess = true;
                        }
                        if ((PantallaLogin == ControlClasesGenerales.PantallaIntentoLogin.PantallaMasInfo.code))
                        {
                            OVirtual_OpcionBase.LoginSucess = true;
                            OVirtual_MasInfoBase.LoginSucess = true;
                        }
                        // The activity closes only on success, after the flags are set, so the
                        // screens behind it see them when they resume.
                        actividad.finish();
                    }
                }

                // This runs after every attempt, successful or not. getCurrentFocus can return
                // null when no view has focus, and the resulting exception is swallowed, so hiding
                // the keyboard is best effort.
                try {
                    imm.hideSoftInputFromWindow(actividad.getCurrentFocus().getWindowToken(), 0);
                }catch (Exception ex){}

            }
        });


        // REDES SOCIALES
        loginButton = (com.facebook.login.widget.LoginButton)actividad.findViewById(R.id.login_button);
        // Only the email permission is requested from Facebook.
        loginButton.setReadPermissions("email");

        // Callback registration
        loginButton.registerCallback(Entorno.callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                // If the SDK has no current Profile yet, the shared profile tracker is started so
                // the profile arrives later through EntornoOvt. Otherwise the profile and
                // PantallaLogin go straight to getProfileInformationFacebook.
                if (Profile.getCurrentProfile()== null)
                {
                    Entorno.profileTracker.startTracking();
                }
                else
                {
                    Profile profile = Profile.getCurrentProfile();
                Entorno.getProfileInformationFacebook(profile,true,PantallaLogin);
                }
            }

            @Override
            public void onCancel() {}

            @Override
            public void onError(FacebookException exception)
            {
                // The exception text is shown as a long toast, and the screen stays open.
                Toast.makeText(actividad, exception.toString(), Toast.LENGTH_LONG).show();
            }

        });
    }
    // endregion

    // region MontarOpcionesCrearCuenta
    public void MontarOpcionesCrearCuenta()
    {
        // BOTON CREAR CUENTA
        CrearCuenta = (Button)actividad.findViewById(R.id.Bt_CrearCuenta);
        if (EntornoOvt.oficina.Id_Oficina == 370) { ControlMetodosGenerales.SetTipoLetraApp(actividad, CrearCuenta);  }
        CrearCuenta.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // CREAMOS EL DIALOG.
                dialogCrearCuenta = new Dialog(actividad);
                dialogCrearCuenta.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCrearCuenta.setContentView(R.layout.dialog_crearcuenta);
                final CheckBox ChkAceptoCondiciones = (CheckBox)dialogCrearCuenta.findViewById(R.id.ChkAceptoCondiciones);

                final TextView lbCondicionesUso = (TextView)dialogCrearCuenta.findViewById(R.id.lbCondicionesUso);
                final Button Bt_Finalizar = (Button)dialogCrearCuenta.findViewById(R.id.Bt_Finalizar);
                Bt_Finalizar.setBackgroundColor(Color.parseColor(Entorno.SecundarioColorApp));
                TextView Lb_Title = (TextView)dialogCrearCuenta.findViewById(R.id.Lb_Title);
                Lb_Title.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));

                final EditText Ed_Nombre = (EditText)dialogCrearCuenta.findViewById(R.id.Ed_Nombre);
                final EditText Ed_Apellidos = (EditText)dialogCrearCuenta.findViewById(R.id.Ed_Apellidos);
                final EditText Ed_Email = (EditText)dialogCrearCuenta.findViewById(R.id.Ed_Email);
                final EditText Ed_Pass = (EditText)dialogCrearCuenta.findViewById(R.id.Ed_Pass);

                if (EntornoOvt.oficina.Id_Oficina == 370)
                {
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,Lb_Title);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,Bt_Finalizar);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,ChkAceptoCondiciones);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,lbCondicionesUso);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,Ed_Nombre);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,Ed_Apellidos);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,Ed_Email);
                    ControlMetodosGenerales.SetTipoLetraApp(actividad,Ed_Pass);
                }

                // Condiciones
                String Texto = actividad.getString(R.string.AceptoCondicionesUso);
                // The whole label is underlined so it reads as a link. Tapping it opens the
                // privacy page through an ACTION_VIEW intent.
                SpannableString s = new SpannableString(Texto);
                s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
                lbCondicionesUso.setText(s);
                lbCondicionesUso.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Entorno.ControlMetodos.ShowGenerica(actividad, android.content.Intent.ACTION_VIEW, Uri.parse("http://empresa-app.example/privacidad/privacidad.htm")  );
                    }
                });

                Bt_Finalizar.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                     // 1.comprobamos q se ha acemtado la condicion de uso.
                     if (!ChkAceptoCondiciones.isChecked())
                     {
                         Snackbar.make(Bt_Finalizar,actividad.getString(R.string.ErrorAceptacionCondicionUso), Snackbar.LENGTH_LONG).show();
                     }
                     // 2.comprobamos q se ha rellena tod conlos parametros
                     else if (Ed_Nombre.getText().toString().isEmpty() || Ed_Apellidos.getText().toString().isEmpty() || Ed_Email.getText().toString().isEmpty() || Ed_Pass.getText().toString().isEmpty())
                     {
                         Snackbar.make(Bt_Finalizar,actividad.getString(R.string.RelleneTodosLosDatos), Snackbar.LENGTH_LONG).show();
                     }
                     else
                     {
                        // 3.Registramos el usuario en el servicio
                         ControlClasesGenerales.Usuarios usuario = new ControlClasesGenerales.Usuarios();
                         usuario.Nombre = Ed_Nombre.getText().toString();
                         usuario.Apellido = Ed_Apellidos.getText().toString();
                         // The email is used both as the login name and as the address.
                         usuario.Usuario = Ed_Email.getText().toString();
                         usuario.EMail = Ed_Email.getText().toString();
                         usuario.Pass = Ed_Pass.getText().toString();

                         // The registration result picks the outcome. A negative value means a
                         // connection error, and 0 means the email is already registered. A
                         // positive value counts as success: a NuevaCuenta report is sent and the
                         // dialog closes. For example, a result of 0 shows EmailYaResgitrado and
                         // leaves the dialog open. Registering does not log the user in.
                         int ResultadoRegistro = Entorno.ServicioOvt().GrabarUsuarioApp(Entorno.TokenConexion, usuario);
                         if (ResultadoRegistro<0)
                         {
                            Snackbar.make(Bt_Finalizar,actividad.getString(R.string.ErrorConexion), Snackbar.LENGTH_LONG).show();
                         }
                         else if (ResultadoRegistro==0)
                         {
                            Snackbar.make(Bt_Finalizar,actividad.getString(R.string.EmailYaResgitrado), Snackbar.LENGTH_LONG).show();
                         }
                         else
                         {
                            // enviamos esta consulta a oficinas virtuales.
                            Entorno.EnviarAnalyticsATM(Entorno.ID_Oficina, ControlClasesGenerales.TipoAnalitycs.NuevaCuenta, ControlClasesGenerales.EstadoAnalitycs.Abierto,"NuevaCuenta",0,"");


                            dialogCrearCuenta.dismiss();
                         }
                     }
                    }
                });

                dialogCrearCuenta.show();
            }
        });
    }
    // endregion

    public void onStop()
    {
        // Stops both Facebook trackers. It pairs with onStart, and the host must call it from its
        // own onStop.
        Entorno.accessTokenTracker.stopTracking();
        Entorno.profileTracker.stopTracking();
    }

    public void onStart()
    {
        // LOGIN FACE
        Entorno.accessTokenTracker.startTracking();
        Entorno.profileTracker.startTracking();
    }

    // region ClickOpcionToolBar
    public boolean ClickOpcionToolBar(MenuItem item)
    {
        int id = item.getItemId();

        // The home arrow closes the screen, and InicirApp opens the start page for the stored
        // region. Every item returns true, so any item counts as handled.
        if (id == android.R.id.home)
        {
            actividad.finish();
        }
        else if (id == R.id.InicirApp)
        {
            Entorno.ControlMetodos.ShowPageInicial( actividad,ID_RegionSelected,0,true);
        }
        return true;
    }
    // endregion

    // region onActivityResult
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // FACEBOOK
        Entorno.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    // endregion
}
