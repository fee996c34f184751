package fenvevik;

import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

//Alta o baja de este dispositivo en el servidor para recibir notificaciones push
public class TareaRegistroFCM {

    EntornoOvt Entorno;

    public TareaRegistroFCM(EntornoOvt entorno) {
        Entorno = entorno;
    }

    //Activar: registra el token del dispositivo en el servidor y lo guarda; si no, lo da de baja y lo borra.
    //Se hace en un hilo aparte (se llama desde la interfaz).
    public void GestionarTokenAppFCM(final boolean Activar) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (Activar) {
                        String Token = Tasks.await(FirebaseMessaging.getInstance().getToken());
                        Integer Resultado = Entorno.ServicioOvt().AltaDispositivoPush(Entorno.TokenConexion, Entorno.ID_Oficina, Token);
                        if (Resultado != null && Resultado >= 0)
                            Entorno.setFCM_CurrentToken(Token);
                    } else {
                        String Token = Entorno.getFCM_CurrentToken();
                        Integer Resultado = Token.isEmpty() ? 0
                                : Entorno.ServicioOvt().BajaDispositivoPush(Entorno.TokenConexion, Entorno.ID_Oficina, Token);
                        if (Resultado != null && Resultado >= 0)
                            Entorno.setFCM_CurrentToken("");
                    }
                } catch (Exception e) {
                    Log.d("TareaRegistroFCM", "Error gestionando el token FCM: " + e);
                }
            }
        }).start();
    }
}
