package fenvevik;

import com.ovtbase.R;

import java.util.Date;
import java.util.List;

//Clases de datos de la oficina virtual: el servicio las rellena por reflexion (campos publicos por nombre)
//y la BD local por cursor
public class ControlClasesGenerales {

    //region ENUMERADOS
    public enum SiNo {
        No(0),
        Si(1);

        public int code;

        SiNo(int code) {
            this.code = code;
        }
    }

    //Opciones de menu que no son areas: siempre negativas para no chocar con un Id_Area
    public enum ID_OpcionesGlobales {
        ID_VERCONTENIDOS(-1),
        ID_FAVORITOS(-2),
        ID_MISARCHIVOS(-3),
        ID_CODCLIENTE(-4),
        ID_INCIDENCIAS(-5),
        ID_CHECKINN(-6),
        ID_QR(-7),
        ID_OFFLINE(-8),
        ID_AJUSTES(-9),
        ID_ACERCADE(-10),
        ID_MAPA(-11),
        ID_PROMOCIONES(-12),
        ID_BUSQUEDAGLOBAL(-13);

        public int code;

        ID_OpcionesGlobales(int code) {
            this.code = code;
        }
    }

    public enum PantallaIntentoLogin {
        PantallaMain(0),
        PantallaOpcion(1),
        PantallaMasInfo(2);

        public int code;

        PantallaIntentoLogin(int code) {
            this.code = code;
        }
    }

    public enum TipoAnalitycs {
        Oficina(1),
        Area(2),
        Poi(3),
        Promocion(4),
        CuponPromocion(5),
        NuevaCuenta(6);

        public int code;

        TipoAnalitycs(int code) {
            this.code = code;
        }
    }

    public enum EstadoAnalitycs {
        Abierto(1),
        Canjeado(2);

        public int code;

        EstadoAnalitycs(int code) {
            this.code = code;
        }
    }

    public enum TiposListaShowed {
        TipoArea(1),
        TipoRegion(2),
        TipoSubArea(3);

        public int code;

        TiposListaShowed(int code) {
            this.code = code;
        }
    }

    public enum TipoItemOpcionSimple {
        simple(0),
        simple_img(1),
        simple_cardview(2),
        simple_small(3),
        siempe_circle(4);

        public int code;

        TipoItemOpcionSimple(int code) {
            this.code = code;
        }
    }

    public enum TiposIntefazArea {
        ListaImagen(1);

        public int code;

        TiposIntefazArea(int code) {
            this.code = code;
        }
    }

    //Valores de Areas.TipoArea en la BD (1, 3 y 8 son areas enlace, sin POIs)
    public enum TiposArea {
        Principal(0),
        Web(1),
        Agenda(2),
        Externo(3),
        Calendario(4),
        Whastapp(5),
        Tiempo(6),
        Telefono(8);

        public int code;

        TiposArea(int code) {
            this.code = code;
        }
    }

    public enum ModoRuta {
        Automatica(0);

        public int code;

        ModoRuta(int code) {
            this.code = code;
        }
    }

    public enum MetodosRuta {
        Coche(0);

        public int code;

        MetodosRuta(int code) {
            this.code = code;
        }
    }
    //endregion

    //region CLASES DE DATOS
    public static class OficinasVirtuales {
        public int Id_Oficina;
        public String NombreOficina;
        public String Descripcion;
        public String UrlWeb;
        public String EMail;
        public String Telefono;
        public String About;
        public String Equipo;
        public String Agradecimientos;
        public String googleplay;
        public String applestore;
        public String storedefault;
        public int Id_Interfaz;
        public int ConMapa;
        public int ConAcercaDe;
        public int ConLectorQR;
        public int LimiteProximidad;
        public int TipoOfi;
        public String Id_Analitycs;
        public String BackColor;
        public String DarkBackColor;
        public String ImagePatrocinador;
        public int QuickBt1;
        public int QuickBt2;
        public int QuickBt3;
        public int QuickBt4;
        public int ConAgendaDestacada;
        public int ConPromosDestacada;
        public int ConQuickPromo;
        public String PrivacidadIncidencia;
        public int AnalyticsATM;
        public int ConPromoSoloRegistrados;
        public int AreaPrivada;
        public int Incidencias;
        public int Checkin;
        public String NombreIncidencias = "";
        public String MensajeIncidencia = "";
        public String Mail_Checkin = "";
    }

    public static class Area {
        public int Id_Area;
        public String Cod_Area;
        public String Descripcion;
        public int Id_Oficina;
        public int OrdenadoPor;
        public String Idioma;
        public String Image;
        public String ImageAux;
        public int EsRuta;
        public int TipoArea;
        public int OrdenVisual;
        public int PermiteOpiniones;
        public String Url;
        public int TieneOpcionTodas;
        public int Id_Region;
        public int NumPois;
        public int TieneSubAreas;
        public int Id_Interfaz;
        public List<SubAreas> SubAreas;
    }

    public static class SubAreas {
        public int Id_SubArea;
        public int Id_Area;
        public int Id_Oficina;
        public String Descripcion;
        public String Image;
        public String ImageAux;
        public int OrdenVisual;
        public int NumPois;
    }

    public static class POIs {
        public int Id_Oficina;
        public int Id_Poi;
        public int Id_Area;
        public int Id_Region;
        public int Id_SubArea;
        public int Id_Maestro;
        public int OrdenVisual;
        public int Afiliado;
        public int Notificacion;
        public int Alt;
        public String Idioma;
        public String Title;
        public String Description;
        public String DescripcionLarga;
        public String FootNote;
        public String ImageUrl;
        public String ImageUrlBig;
        public String Categoria;
        public double Lat;
        public double Lon;
        public double Distance;
    }

    public static class POIsResumido {
        public int Id_Poi;
        public int Id_Area;
        public int Id_SubArea;
        public int Afiliado;
        public int MeGusta;
        public String Title;
        public String Description;
        public String FootNote;
        public String ImageUrl;
        public String ImageUrlBig;
        public String Categoria;
        public double Lat;
        public double Lon;
        public double Distance;
        public Date FNotificacion;
    }

    public static class Regiones {
        public int Id_Region;
        public int Id_Oficina;
        public int OrdenVisual;
        public int Visible;
        public String NombreRegion;
        public String Image;
        public String ImageAux;
    }

    public static class Idiomas {
        public int Id_Oficina;
        public String Idioma;
        public String Descripcion;
        public String Image;
    }

    public static class Promocion {
        public int Id_Poi;
        public int Id_Promocion;
        public int CodigoAuto;
        public String UrlImgPoi;
        public String NombrePoi;
        public String Promo;
        public String ImageUrlPromo;
        public String UrlExterna;
        public String CodigoPromo;
        public String InfoAdd;
        public String PinCupon;
        public Date FechValido;
    }

    public static class Usuarios {
        public int Id_Usuario;
        public String Nombre;
        public String Apellido;
        public String Usuario;
        public String EMail;
        public String Pass;
        public String UrlImagen;
        public String Token;
    }

    public static class Incidencia {
        public int Id_Oficina;
        public int Id_TipoInci;
        public double lat;
        public double lon;
        public String byteimagen;
        public String Nombre;
        public String NIF;
        public String EMail;
        public String Telefono;
        public String Descripcion;
    }

    public static class TipoIncidencia {
        public int Id_TipoInci;
        public String Tipo;
        public String Image;
    }

    public static class TipoActividad {
        public int Id_Actividad;
        public String Descripcion;
        public String IconoActivo;
        public String IconoDesactivo;

        //Icono por defecto de una accion cuando la actividad no trae el suyo
        public int GetImagenDefault(int idActividad) {
            if (idActividad == 2)
                return R.mipmap.icon_audioguia;
            return R.mipmap.icono;
        }
    }

    public static class ImagenesExtras {
        public int Id_Oficina;
        public int Id_Poi;
        public int Id_Extra_Img;
        public String ImageUrl;
    }

    public static class POIAction {
        public int Id_Oficina;
        public int Id_Poi;
        public int Id_PoiAction;
        public int ActivityType;
        public int OrdenVisual;
        public String Label;
        public String Uri;
    }

    public static class MeGustaPoi {
        public int Gusta;
        public int Total;
    }

    public static class Version {
        public int Id_Oficina;
        public int NumVersion;
    }

    public static class Analytics {
        public int Id_Analytics;
        public int Id;
        public int Id_Oficina;
        public int Tipo;
        public int Estado;
        public int Id_Poi;
        public String Codigo;
        public String MacDispositivo;
        public String TipoDispositivo;
        public String InfoAdd;
    }

    public static class CResultado {
        public int Resultado;
    }

    public static class Item_Busqueda {
        public int Id_Poi;
        public int Id_Area;
        public String Title;
        public String ImageUrl;
        public String FootNote;
    }
    //endregion
}
