package fenvevik;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ovtbase.R;

//Notificaciones de la app (la de POIs cercanos del mapa)
public class ControlPush {

    public static final String CANAL_NOTIFICACIONES = "ovt_notificaciones";

    EntornoOvt Entorno;

    public ControlPush(EntornoOvt entorno) {
        Entorno = entorno;
    }

    //Muestra una notificacion que al pulsarla abre ClaseDestino con el extra int "Id_Poi"
    public static void MontarNotification(Context contexto, String Titulo, String SubTitulo, String Texto, String IdPoi,
                                          int IconoPeque, Class<?> ClaseDestino) {
        NotificationManager notificationManager = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CANAL_NOTIFICACIONES,
                    contexto.getString(R.string.Notificaciones), NotificationManager.IMPORTANCE_DEFAULT));

        int Id_Poi = 0;
        try {
            Id_Poi = Integer.parseInt(IdPoi.trim());
        } catch (Exception e) {
        }

        Intent Pantalla = new Intent(contexto, ClaseDestino);
        Pantalla.putExtra("Id_Poi", Id_Poi);
        Pantalla.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(contexto, Id_Poi, Pantalla,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(contexto, CANAL_NOTIFICACIONES)
                .setSmallIcon(IconoPeque)
                .setContentTitle(Titulo)
                .setSubText(SubTitulo)
                .setContentText(Texto)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Texto))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(Id_Poi, builder.build());
    }
}
