package fenvevik;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Acceso a los datos de la oficina: en modo OnLine por el servicio web (un ServiceDevice nuevo por llamada),
//en modo OffLine por la BD local. Los loaders rellenan las caches estaticas de EntornoOvt (ShowPageInicial las vacia).
public class ControlOficinasVirtuales {

    EntornoOvt Entorno;
    ControlOficinasVirtuales_SQL ControlSQL;

    public ControlOficinasVirtuales(EntornoOvt entorno) {
        Entorno = entorno;
        ControlSQL = new ControlOficinasVirtuales_SQL(entorno);
    }

    //Sin idioma (vacio o null) se pasa "": las consultas no filtran entonces por idioma
    private static String IdiomaConsulta(String Idioma) {
        return (Idioma == null || Idioma.isEmpty()) ? "" : Idioma;
    }

    //region OFICINA

    public ControlClasesGenerales.OficinasVirtuales GetOficinaVirtual() {
        if (EntornoOvt.oficina == null) {
            try {
                EntornoOvt.oficina = Entorno.ModoOnLine ? Entorno.ServicioOvt().GetOficinaVirtual(Entorno.ID_Oficina)
                        : ControlSQL.GetOficinaVirtual();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return EntornoOvt.oficina;
    }

    //Siempre la de la BD local (la que trae el id de oficina de la app)
    public ControlClasesGenerales.OficinasVirtuales GetOficinaVirtualBDLocal() throws SQLException {
        return ControlSQL.GetOficinaVirtual();
    }

    //Copia la version de la BD del servidor en Entorno.ID_VersionONLine
    public void GetVersionBDOnLine() {
        if (Entorno.ModoOnLine) {
            ControlClasesGenerales.Version version = Entorno.ServicioOvt().GetVersionOficina(Entorno.ID_Oficina);
            if (version != null)
                Entorno.ID_VersionONLine = version.NumVersion;
        }
    }

    public List<ControlClasesGenerales.Regiones> GetRegionesOficina() {
        if (EntornoOvt.RegionesApp == null) {
            try {
                EntornoOvt.RegionesApp = Entorno.ModoOnLine ? Entorno.ServicioOvt().GetRegionesOficina(Entorno.ID_Oficina)
                        : ControlSQL.GetRegiones();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return EntornoOvt.RegionesApp;
    }

    public List<ControlClasesGenerales.Idiomas> GetIdiomas() throws SQLException {
        if (EntornoOvt.IdiomasApp == null)
            EntornoOvt.IdiomasApp = Entorno.ModoOnLine ? Entorno.ServicioOvt().GetIdiomas(Entorno.ID_Oficina)
                    : ControlSQL.GetIdiomas();
        return EntornoOvt.IdiomasApp;
    }

    public List<ControlClasesGenerales.TipoIncidencia> GetTiposIncidencias() {
        //Solo existen en el servidor
        if (EntornoOvt.TiposIncidenciasApp == null && Entorno.ModoOnLine)
            EntornoOvt.TiposIncidenciasApp = Entorno.ServicioOvt().GetTiposIncidencias(Entorno.ID_Oficina);
        return EntornoOvt.TiposIncidenciasApp;
    }

    //endregion

    //region AREAS

    public List<ControlClasesGenerales.Area> GetAreas(String Idioma, int Id_Region) throws SQLException {
        if (EntornoOvt.AreasApp == null) {
            List<ControlClasesGenerales.Area> Areas;
            if (Entorno.ModoOnLine) {
                Areas = Entorno.ServicioOvt().GetAreas(Entorno.ID_Oficina, IdiomaConsulta(Idioma), Id_Region);
                if (Areas != null)
                    for (ControlClasesGenerales.Area area : Areas)
                        if (area.TieneSubAreas > 0 && area.SubAreas == null)
                            area.SubAreas = Entorno.ServicioOvt().GetSubAreas(Entorno.ID_Oficina, area.Id_Area);
            } else {
                Areas = ControlSQL.GetAreas(IdiomaConsulta(Idioma), Id_Region);
                Map<Integer, Integer> PoisSubArea = GetNumPoisSubAreas();
                for (ControlClasesGenerales.Area area : Areas) {
                    if (area.TieneSubAreas > 0) {
                        area.SubAreas = ControlSQL.GetSubAreas(area.Id_Area);
                        for (ControlClasesGenerales.SubAreas subarea : area.SubAreas) {
                            Integer NumPois = PoisSubArea.get(subarea.Id_SubArea);
                            subarea.NumPois = NumPois == null ? 0 : NumPois;
                        }
                    }
                }
            }
            EntornoOvt.AreasApp = Areas;
        }
        return EntornoOvt.AreasApp;
    }

    //Numero de POIs de cada subarea en la BD local
    private Map<Integer, Integer> GetNumPoisSubAreas() throws SQLException {
        Map<Integer, Integer> PoisSubArea = new HashMap<>();
        SQLiteDatabase bd = EntornoOvt.BDHelper.open();
        try {
            Cursor cursor = bd.rawQuery("SELECT Id_SubArea, count(*) FROM POI WHERE Id_SubArea > 0 GROUP BY Id_SubArea", null);
            while (cursor.moveToNext())
                PoisSubArea.put(cursor.getInt(0), cursor.getInt(1));
            cursor.close();
        } finally {
            bd.close();
        }
        return PoisSubArea;
    }

    public ControlClasesGenerales.Area GetArea(int Id_Area) throws SQLException {
        return Entorno.ModoOnLine ? Entorno.ServicioOvt().GetArea(Entorno.ID_Oficina, Id_Area) : ControlSQL.GetArea(Id_Area);
    }

    //endregion

    //region POIS

    public ControlClasesGenerales.POIs GetPOI(int Id_Poi) throws SQLException {
        return Entorno.ModoOnLine ? Entorno.ServicioOvt().GetPOI(Entorno.ID_Oficina, Id_Poi) : ControlSQL.GetPOI(Id_Poi);
    }

    public List<ControlClasesGenerales.POIAction> GetAccionesPOI(int Id_Poi) throws SQLException {
        //ActivityType 0: todas las acciones, en el idioma actual
        return Entorno.ModoOnLine ? Entorno.ServicioOvt().GetAccionesPOI(Entorno.ID_Oficina, Id_Poi, 0, Entorno.ControlIdioma.IdiomaActual)
                : ControlSQL.GetAccionesPOI(Id_Poi);
    }

    public List<ControlClasesGenerales.ImagenesExtras> GetImagenesExtras(int Id_Poi) throws SQLException {
        return Entorno.ModoOnLine ? Entorno.ServicioOvt().GetImagenesExtras(Entorno.ID_Oficina, Id_Poi) : ControlSQL.ImagenesExtras(Id_Poi);
    }

    //Los tipos de actividad solo estan en la BD local
    public ControlClasesGenerales.TipoActividad GetTipoActividad(int Id_Actividad) throws SQLException {
        return ControlSQL.GetTipoActividad(Id_Actividad);
    }

    public List<ControlClasesGenerales.POIsResumido> BuscarPOIsResumido(int Id_Area, String TextoBusqueda, int Id_Region, int Id_SubArea,
                                                                    double Lat, double Lon, int MaestroDetalle, int Ordenacion,
                                                                    String Idioma, int TipoArea, String Filtros) throws SQLException {
        if (TextoBusqueda == null)
            TextoBusqueda = "";
        if (Filtros == null)
            Filtros = "";
        if (Entorno.ModoOnLine)
            return Entorno.ServicioOvt().BuscarPOIsResumido(Entorno.ID_Oficina, Id_Area, TextoBusqueda, Id_Region, Id_SubArea, Lat, Lon,
                    MaestroDetalle, Ordenacion, IdiomaConsulta(Idioma), TipoArea, Filtros);
        return ControlSQL.BuscarPOIsResumido(Id_Area, TextoBusqueda, Id_Region, Id_SubArea, Lat, Lon, MaestroDetalle, Ordenacion,
                IdiomaConsulta(Idioma), TipoArea, Filtros);
    }

    //POIs de las areas de agenda del idioma actual, para la agenda destacada del menu
    public List<ControlClasesGenerales.POIsResumido> BuscarPOISAgenda() {
        if (EntornoOvt.POIsAreaAgenda == null) {
            double Lat = 0, Lon = 0;
            if (EntornoOvt.mGps != null) {
                Lat = EntornoOvt.mGps.getLatitude();
                Lon = EntornoOvt.mGps.getLongitude();
            }
            try {
                EntornoOvt.POIsAreaAgenda = BuscarPOIsResumido(0, "", 0, 0, Lat, Lon, 0, 0, Entorno.ControlIdioma.IdiomaActual,
                        ControlClasesGenerales.TiposArea.Agenda.code, "");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return EntornoOvt.POIsAreaAgenda;
    }

    //Favoritos del usuario conectado (solo en el servidor)
    public List<ControlClasesGenerales.POIsResumido> GetFavoritos() {
        List<ControlClasesGenerales.POIsResumido> Favoritos = null;
        if (Entorno.ModoOnLine && EntornoOvt.UserContected != null)
            Favoritos = Entorno.ServicioOvt().GetFavoritos(Entorno.ID_Oficina);
        return Favoritos != null ? Favoritos : new ArrayList<ControlClasesGenerales.POIsResumido>();
    }

    //Promociones (solo en el servidor); Recargar las vuelve a pedir aunque ya esten cargadas
    public List<ControlClasesGenerales.Promocion> GetPromociones(boolean Recargar) {
        if (Entorno.ModoOnLine && (Recargar || EntornoOvt.PromocionesApp == null)) {
            List<ControlClasesGenerales.Promocion> Promociones = Entorno.ServicioOvt().GetPromociones(Entorno.ID_Oficina);
            if (Promociones != null || EntornoOvt.PromocionesApp == null)
                EntornoOvt.PromocionesApp = Promociones;
        }
        return EntornoOvt.PromocionesApp;
    }

    //endregion

    //region BUSQUEDAS EN LISTAS

    public ControlClasesGenerales.Area GetAreaEnLista(List<ControlClasesGenerales.Area> Lista, int Id_Area) {
        if (Lista != null)
            for (ControlClasesGenerales.Area area : Lista)
                if (area.Id_Area == Id_Area)
                    return area;
        return null;
    }

    public ControlClasesGenerales.SubAreas GetSubAreaEnLista(List<ControlClasesGenerales.SubAreas> Lista, int Id_SubArea) {
        if (Lista != null)
            for (ControlClasesGenerales.SubAreas subarea : Lista)
                if (subarea.Id_SubArea == Id_SubArea)
                    return subarea;
        return null;
    }

    public ControlClasesGenerales.Regiones GetRegionEnLista(List<ControlClasesGenerales.Regiones> Lista, int Id_Region) {
        if (Lista != null)
            for (ControlClasesGenerales.Regiones region : Lista)
                if (region.Id_Region == Id_Region)
                    return region;
        return null;
    }

    public ControlClasesGenerales.Idiomas GetIdiomaEnLista(String Idioma, List<ControlClasesGenerales.Idiomas> Lista) {
        if (Lista != null && Idioma != null)
            for (ControlClasesGenerales.Idiomas idioma : Lista)
                if (Idioma.equalsIgnoreCase(idioma.Idioma))
                    return idioma;
        return null;
    }

    public ControlClasesGenerales.Promocion GetPromocionEnLista(List<ControlClasesGenerales.Promocion> Lista, int Id_Promocion) {
        if (Lista != null)
            for (ControlClasesGenerales.Promocion promocion : Lista)
                if (promocion.Id_Promocion == Id_Promocion)
                    return promocion;
        return null;
    }

    //Promociones de un POI
    public List<ControlClasesGenerales.Promocion> GetPromocionPoiEnLista(List<ControlClasesGenerales.Promocion> Lista, int Id_Poi) {
        List<ControlClasesGenerales.Promocion> Promociones = new ArrayList<>();
        if (Lista != null)
            for (ControlClasesGenerales.Promocion promocion : Lista)
                if (promocion.Id_Poi == Id_Poi)
                    Promociones.add(promocion);
        return Promociones;
    }

    //endregion
}
