package fenvevik;

import android.content.res.Resources;

import com.ovtbase.R;

//Datos de conexion con el servicio web de la oficina, leidos de los ajustes (res/values/ajustes.xml)
public class ControlServicios {

    EntornoOvt Entorno;
    Servicios Servicio = null;

    public ControlServicios(EntornoOvt entorno) {
        this.Entorno = entorno;
    }

    public Servicios GetServicio() {
        if (Servicio == null) {
            Resources res = Entorno.Contexto.getResources();

            Servicio = new Servicios();
            Servicio.IP = res.getString(R.string.ServidorIP);
            Servicio.Puerto = Integer.parseInt(res.getString(R.string.ServidorPuerto));
            Servicio.PuertoSSL = Integer.parseInt(res.getString(R.string.ServidorPuertoSSL));
            Servicio.SSL = res.getBoolean(R.bool.ServidorSSL);
            Servicio.IgnorarCertificado = res.getBoolean(R.bool.ServidorIgnorarCertificado);
            Servicio.usuario = res.getString(R.string.ServidorUsuario);
            Servicio.pass = res.getString(R.string.ServidorPass);
            //La autenticacion basica del canal seguro usa la misma cuenta de servicio
            Servicio.UsuarioSSL = Servicio.usuario;
            Servicio.PasswordSSL = Servicio.pass;
        }
        return Servicio;
    }

    public static class Servicios {
        public String IP;
        public int Puerto;
        public int PuertoSSL;
        public boolean SSL;
        public boolean IgnorarCertificado;
        public String UsuarioSSL;
        public String PasswordSSL;
        public String usuario;
        public String pass;
    }
}
