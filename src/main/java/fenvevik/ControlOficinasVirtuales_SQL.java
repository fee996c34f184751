/*
 * Reads the SQLite store of a virtual office and turns its rows into ControlClasesGenerales
 * objects: the office record, areas, subareas, regions, POIs with their actions and extra images,
 * activity types and languages. Each public read method opens a connection through
 * Entorno.BDHelper into the shared BDOficina field. It then runs either a built SQL string or
 * SQLiteDatabase.query with bound arguments, copies every cursor row field by field, and closes
 * cursor and connection. Text filters pass through EscaparComillas, numbers are concatenated, and
 * region or subarea ids of 0 add no condition. POI searches rank rows by a squared coordinate
 * difference in SQL, then store kilometres from Entorno.DistanceKm.
 */
package fenvevik;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the table and column names used by the queries, the projection arrays passed to
 * SQLiteDatabase.query, and one read method per entity. Column constants are grouped per table,
 * and several groups repeat the same text, such as "Id_Oficina" or "Id_Region". A constant from
 * one group therefore names the same column in another table.
 */
public class ControlOficinasVirtuales_SQL {
    /**
     * Table names as written in SQL. The query() calls use these constants, while the hand-written
     * statements in the POI and area methods also spell POI, Areas and SubArea out directly.
     */
    public static final String TABLE_OFICINA = "OficinasVirtuales";
    public static final String TABLE_AREAS = "Areas";
    public static final String TABLE_REGION = "Region";
    public static final String TABLE_POIACTION = "POIAction";
    public static final String TABLE_POI = "POI";
    public static final String TABLE_TIPOACTIVIDAD = "TipoActividad";
    public static final String TABLE_IDIOMAS = "Idiomas";
    public static final String TABLE_SUBAREAS = "SubArea";
    public static final String TABLE_EXTRA_IMG = "ImagenesExtras";

    /**
     * Connection used by the method currently running. Each public method reassigns it from
     * Entorno.BDHelper.open() at its start and closes it before returning normally, so no method
     * relies on a connection left open by an earlier call.
     */
    SQLiteDatabase BDOficina;

    /**
     * Projection for GetOficinaVirtual. It can name constants declared further down because static
     * fields are initialised before any instance field. Every entry must be a real column of
     * OficinasVirtuales, or the query fails.
     */
    public final String[] COLUMNAS_OFICINA = new String[] {ID_OFICINA, NOMBREOFICINA, DESCRIPCION, URLWEB, EMAIL,
            TELEFONO, ABOUT, LINK1, LINK2, LINK3, INTERFAZ, MAPA, ACERCADE, LIMPROX,
            TIPOOFI, ANALYTICSID, LECTORQR, EQUIPO, AGRADECIMIENTOS,
            BACKCOLOR, IMAGE_PATRO, DARKBACKCOLOR, QUICKBT1, QUICKBT2, QUICKBT3, QUICKBT4, AGENDADESTACADA, PROMOSDESTACADA, DESTACADA, PRIVACIDADINCI};

    /**
     * OficinasVirtuales columns. The constant's value, not its name, reaches SQL, so LINK1 to
     * LINK3 read the googleplay, applestore and storedefault columns.
     */
    public static final String ID_OFICINA = "Id_Oficina";
    public static final String NOMBREOFICINA = "NombreOficina";
    public static final String DESCRIPCION = "Descripcion";
    public static final String URLWEB = "UrlWeb";
    public static final String EMAIL = "EMail";
    public static final String TELEFONO = "Telefono";
    public static final String ABOUT = "About";
    public static final String LINK1 = "googleplay";
    public static final String LINK2 = "applestore";
    public static final String LINK3 = "storedefault";
    public static final String INTERFAZ = "Id_Interfaz";
    public static final String MAPA = "ConMapa";
    public static final String ACERCADE = "ConAcercaDe";
    public static final String LIMPROX = "LimiteProximidad";
    public static final String TIPOOFI = "TipoOfi";
    public static final String LECTORQR = "ConLectorQR";
    public static final String ANALYTICSID = "Id_Analitycs";
    public static final String EQUIPO= "Equipo";
    public static final String AGRADECIMIENTOS= "Agradecimientos";
    public static final String BACKCOLOR = "BackColor";
    public static final String IMAGE_PATRO= "ImagePatrocinador";
    public static final String DARKBACKCOLOR= "DarkBackColor";
    public static final String QUICKBT1= "QuickBt1";
    public static final String QUICKBT2= "QuickBt2";
    public static final String QUICKBT3= "QuickBt3";
    public static final String QUICKBT4= "QuickBt4";
    public static final String AGENDADESTACADA= "ConAgendaDestacada";
    public static final String PROMOSDESTACADA ="ConPromosDestacada";
    public static final String DESTACADA= "ConQuickPromo";
    public static final String PRIVACIDADINCI = "PrivacidadIncidencia";

    /**
     * Region table columns. The Id_Region and Id_Oficina names that COLUMNAS_REGIONES also uses
     * are declared just below it.
     */
    public static final String NOMBREREGION = "NombreRegion";
    public static final String ORDENVISUALREGION = "OrdenVisual";
    public static final String REGION_IMAGEN = "Image";
    public static final String REGION_IMAGENAUX = "ImageAux";
    public static final String REGION_VISIBLE = "Visible";
    /**
     * Projection for GetRegiones. Values are later fetched by column name, so the order of entries
     * here does not change the mapping.
     */
    public final String[] COLUMNAS_REGIONES = new String[] {ID_REGION, ID_OFICINA_REGION, NOMBREREGION, ORDENVISUALREGION, REGION_IMAGEN, REGION_IMAGENAUX,
            REGION_VISIBLE};

    public static final String ID_REGION = "Id_Region";
    public static final String ID_OFICINA_REGION = "Id_Oficina";

    public final String[] COLUMNAS_AREAS = new String[] {ID_AREA, COD_AREA, DESCRIPCION_AREA, ID_OFICINA_AREA, ORDENADOPOR_AREA, IDIOMA_AREA,
    IMAGE_AREA, ESRUTA_AREA, IMAGEAUX_AREA, TIPOAREA_AREA, ORDENVISUAL_AREA, PERMITEOPINION_AREA, URL_AREA, TIENESUBAREAS, NUMPOIS,
    ADDREGION, TIENETODAS};

    /**
     * Areas columns. DESCRIPCION_AREA, IMAGE_AREA and IMAGEAUX_AREA share their text with columns
     * of SubArea and Idiomas, so the constant group, not the string, tells which table is meant.
     */
    public static final String ID_AREA = "Id_Area";
    public static final String COD_AREA = "Cod_Area";
    public static final String DESCRIPCION_AREA = "Descripcion";
    public static final String ID_OFICINA_AREA = "Id_Oficina";
    public static final String ORDENADOPOR_AREA = "OrdenadoPor";
    public static final String IDIOMA_AREA = "Idioma";
    public static final String IMAGE_AREA = "Image";
    public static final String ESRUTA_AREA = "EsRuta";
    public static final String IMAGEAUX_AREA = "ImageAux";
    public static final String TIPOAREA_AREA = "TipoArea";
    public static final String ORDENVISUAL_AREA = "OrdenVIsual";
    public static final String PERMITEOPINION_AREA = "PermiteOpiniones";
    public static final String URL_AREA = "Url";
    public static final String TIENESUBAREAS = "TieneSubAreas";
    public static final String NUMPOIS = "NumPois";
    /**
     * ADDREGION holds the same column text as ID_REGION.
     */
    public static final String ADDREGION = "Id_Region";
    public static final String TIENETODAS = "TieneOpcionTodas";

    public final String[] COLUMNAS_POI = new String[] {ID_OFICINA_POI, ID_POI, ID_AREA_POI, IDIOMA_POI, TITULO_POI, DESCRIPCION_POI, DESCRIPCIONLARGA_POI,
    FOOTNOTE_POI, IMAGEURL_POI, IMAGEURLBIG_POI, LATITUD_POI, LONGITUD_POI, ALTITUD_POI, AFILIADO_POI, ID_REGION_POI, ID_SUBAREA_POI, ID_MAESTRO, ORDENVISUAL_POI,
    CATEGORIA_POI, ID_NOTIFICACION, DISTANCIA_POI};

    /**
     * POI columns read by the POI mappers. Lat and Lon are read as text and parsed. Distance is
     * not a stored column; GetPOIs, BuscarPOIs, BuscarPOIsResumido and GetPOI each give it as the
     * alias of a computed or constant expression.
     */
    public static final String ID_OFICINA_POI = "Id_Oficina";
    public static final String ID_POI = "Id_Poi";
    public static final String ID_AREA_POI = "Id_Area";
    public static final String IDIOMA_POI = "Idioma";
    public static final String TITULO_POI = "Title";
    public static final String DESCRIPCION_POI = "Description";
    public static final String DESCRIPCIONLARGA_POI = "DescripcionLarga";
    public static final String ID_REGION_POI = "Id_Region";
    public static final String FOOTNOTE_POI = "FootNote";
    public static final String IMAGEURL_POI = "ImageUrl";
    public static final String IMAGEURLBIG_POI = "ImageUrlBig";
    public static final String LATITUD_POI = "Lat";
    public static final String LONGITUD_POI = "Lon";
    public static final String ALTITUD_POI = "Alt";
    public static final String AFILIADO_POI = "Afiliado";
    public static final String ID_SUBAREA_POI = "Id_SubArea";
    public static final String ID_MAESTRO = "Id_Maestro";
    public static final String ORDENVISUAL_POI = "OrdenVisual";
    public static final String CATEGORIA_POI = "Categoria";
    public static final String ID_NOTIFICACION = "Notificacion";
    public static final String DISTANCIA_POI = "Distance";

    /**
     * Projection for GetAccionesPOI, where POIACTION_ORDEN also serves as the ORDER BY column.
     */
    public final String[] COLUMNAS_POIACTION = new String[] {ID_OFICINA_POIACTION, ID_POI_POIACTION, ID_POIACTION, LABEL_POIACTION, URI, ACTIVITYTYPE, POIACTION_ORDEN};

    public static final String ID_OFICINA_POIACTION = "Id_Oficina";
    public static final String ID_POI_POIACTION =  "Id_Poi";
    public static final String ID_POIACTION =  "Id_PoiAction";
    public static final String LABEL_POIACTION =  "Label";
    public static final String URI =  "Uri";
    public static final String ACTIVITYTYPE =  "ActivityType";
    public static final String POIACTION_ORDEN = "OrdenVisual";

    /**
     * Projection for GetSubAreas, whose rows are filtered on ID_AREA_SA.
     */
    public final String[] COLUMNAS_SUBAREAS = new String[] {ID_SUBAREA_SA, ID_AREA_SA, DESCRIPCION_SA, SUBAREA_IMAGE, ID_OFICINA_SA, IDIOMA_SA, ORDENVISUAL_SA,
            SUBAREA_IMAGEAUX};

    public static final String  ID_SUBAREA_SA = "Id_SubArea";
    public static final String  ID_AREA_SA = "Id_Area";
    public static final String  DESCRIPCION_SA = "Descripcion";
    public static final String  SUBAREA_IMAGE = "Image";
    public static final String  ID_OFICINA_SA = "Id_Oficina";
    public static final String IDIOMA_SA = "Idioma";
    public static final String ORDENVISUAL_SA = "OrdenVisual";
    public static final String SUBAREA_IMAGEAUX = "ImageAux";

    /**
     * Projection for GetTipoActividad, whose single lookup is keyed on ID_ACTIVIDAD_TA.
     */
    public final String[] COLUMNAS_TIPOACTIVIDAD = new String[] {ID_ACTIVIDAD_TA, DESCRIPCION_TA, ICONOACTIVO_TA, ICONODESACTIVO_TA};

    public static final String ID_ACTIVIDAD_TA = "Id_Actividad";
    public static final String DESCRIPCION_TA = "Descripcion";
    public static final String ICONOACTIVO_TA = "IconoActivo";
    public static final String ICONODESACTIVO_TA = "IconoDesactivo";

    /**
     * Projection for GetIdiomas, one row per language of the office.
     */
    public final String[] COLUMNAS_IDIOMA = new String[] {ID_OFICINA_IDIOMA, NOMBRE_IDIOMA, DESCRIPCION_IDIOMA, BANDERA_IDIOMA};

    public static final String ID_OFICINA_IDIOMA = "Id_Oficina";
    public static final String NOMBRE_IDIOMA = "Idioma";
    public static final String DESCRIPCION_IDIOMA = "Descripcion";
    public static final String BANDERA_IDIOMA = "Image";

    /**
     * Projection for ImagenesExtras, whose rows are filtered on ID_POI_EXT.
     */
    public final String[] COLUMNAS_EXTRAS_IMG = new String[] {ID_OFICINA_EXT, ID_POI_EXT, IMAGEURL_EXT, ID_EXTRA_IMAGE};

    public static final String ID_OFICINA_EXT = "Id_Oficina";
    public static final String ID_POI_EXT = "Id_Poi";
    public static final String IMAGEURL_EXT = "ImageUrl";
    public static final String ID_EXTRA_IMAGE = "Id_Extra_Img";

    /**
     * Environment given to the constructor; it supplies BDHelper, DistanceKm and
     * ControlMetodos.GetFiltrosSelected. Every read method dereferences it at once, so it must not
     * be null.
     */
    EntornoOvt Entorno;

    public ControlOficinasVirtuales_SQL(EntornoOvt entorno) {
        this.Entorno = entorno;
    }

    // Doubles single quotes so a value can go inside an SQL string literal
    private static String EscaparComillas(String texto) {
        // For example, it's becomes it''s, which SQLite reads back as it's inside '...'. A null
        // input returns null.
        return texto == null ? null : texto.replace("'", "''");
    }

    /**
     * Returns the first row of OficinasVirtuales as an OficinasVirtuales object, or null when the
     * table is empty. No ordering is requested, so if the table holds several offices the result
     * is whichever row SQLite returns first.
     */
    public ControlClasesGenerales.OficinasVirtuales GetOficinaVirtual() throws SQLException {

        BDOficina = Entorno.BDHelper.open();

        ControlClasesGenerales.OficinasVirtuales oficina = null;
        // Null selection and order read the whole table. The eighth argument is the LIMIT and is
        // left null.
        Cursor cursor = BDOficina.query(TABLE_OFICINA, COLUMNAS_OFICINA, null, null, null, null,
                null, null);

        // moveToFirst returns false on an empty table, which skips to the close-and-return-null
        // path below.
        if (cursor.moveToFirst()) {
            oficina = new ControlClasesGenerales.OficinasVirtuales();
            // Each value is fetched by name through getColumnIndex, so the order of
            // COLUMNAS_OFICINA does not matter. A name missing from the projection makes
            // getColumnIndex return -1, and the read fails.
            oficina.Id_Oficina = cursor.getInt(cursor.getColumnIndex(ID_OFICINA));
            oficina.NombreOficina = cursor.getString(cursor.getColumnIndex(NOMBREOFICINA));
            oficina.Descripcion = cursor.getString(cursor.getColumnIndex(DESCRIPCION));
            oficina.UrlWeb = cursor.getString(cursor.getColumnIndex(URLWEB));
            oficina.EMail = cursor.getString(cursor.getColumnIndex(EMAIL));
            oficina.Telefono = cursor.getString(cursor.getColumnIndex(TELEFONO));
            oficina.About = cursor.getString(cursor.getColumnIndex(ABOUT));
            oficina.googleplay = cursor.getString(cursor.getColumnIndex(LINK1));
            oficina.applestore = cursor.getString(cursor.getColumnIndex(LINK2));
            oficina.storedefault = cursor.getString(cursor.getColumnIndex(LINK3));
            oficina.Id_Interfaz = cursor.getInt(cursor.getColumnIndex(INTERFAZ));
            oficina.ConMapa = cursor.getInt(cursor.getColumnIndex(MAPA));
            oficina.ConAcercaDe = cursor.getInt(cursor.getColumnIndex(ACERCADE));
            oficina.LimiteProximidad = cursor.getInt(cursor.getColumnIndex(LIMPROX));
            oficina.TipoOfi = cursor.getInt(cursor.getColumnIndex(TIPOOFI));
            oficina.ConLectorQR = cursor.getInt(cursor.getColumnIndex(LECTORQR));
            oficina.Id_Analitycs = cursor.getString(cursor.getColumnIndex(ANALYTICSID));
            oficina.Equipo = cursor.getString(cursor.getColumnIndex(EQUIPO));
            oficina.Agradecimientos = cursor.getString(cursor.getColumnIndex(AGRADECIMIENTOS));
            oficina.BackColor = cursor.getString(cursor.getColumnIndex(BACKCOLOR));
            oficina.ImagePatrocinador = cursor.getString(cursor.getColumnIndex(IMAGE_PATRO));
            oficina.DarkBackColor = cursor.getString(cursor.getColumnIndex(DARKBACKCOLOR));
            oficina.QuickBt1 = cursor.getInt(cursor.getColumnIndex(QUICKBT1));
            oficina.QuickBt2 = cursor.getInt(cursor.getColumnIndex(QUICKBT2));
            oficina.QuickBt3 = cursor.getInt(cursor.getColumnIndex(QUICKBT3));
            oficina.QuickBt4 = cursor.getInt(cursor.getColumnIndex(QUICKBT4));
            oficina.ConAgendaDestacada = cursor.getInt(cursor.getColumnIndex(AGENDADESTACADA));
            oficina.ConPromosDestacada= cursor.getInt(cursor.getColumnIndex(PROMOSDESTACADA));
            oficina.ConQuickPromo = cursor.getInt(cursor.getColumnIndex(DESTACADA));

            // This return path closes cursor and connection itself because it leaves before the
            // closes after the if block.
            cursor.close();
            BDOficina.close();

            return oficina;

        }

        cursor.close();
        BDOficina.close();

        return null;
    }

    /**
     * Builds one SELECT over POI joined to Areas, adds a condition for each active filter and an
     * ORDER BY chosen by Ordenacion. It then maps each row to a POIs whose Distance is in
     * kilometres from (Lat, Lon). Only POIs whose area exists in Areas and has a positive id can
     * appear. An empty list is returned when nothing matches.
     */
    public List<ControlClasesGenerales.POIs> GetPOIs(int pArea, int pRegion, int pSubArea, double Lat, double Lon,
                                                    int pMaestro, int Ordenacion, String pIdioma) throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        List<ControlClasesGenerales.POIs> miListapoi = new ArrayList<>();

        ControlClasesGenerales.POIs poi = null;

        String sCalculoDistancia = "";

        Double DistLat = Lat;
        Double DistLon = Lon;

        // Expands (lat - Lat)^2 + (lon - Lon)^2 into SQL with the centre values written in as
        // literals. For Lat 40 and Lon -3 it reads lat*lat -(80.0*lat) + 1600.0 + lon*lon
        // -(-6.0*lon) + 9.0, which gives 1 for a POI at 41, -3. SQLite matches lat and lon to Lat
        // and Lon without regard to case.
        sCalculoDistancia = "lat*lat -("+(DistLat * 2)+"*lat) + "+ DistLat*DistLat+" + " +
                "lon*lon -("+(DistLon * 2)+"*lon) + "+ DistLon*DistLon;

        int Id_Region = pRegion;

        // POI.* keeps only POI columns in the result. The join with Areas therefore filters rows
        // without adding Areas fields such as a second Descripcion or Image.
        String consulta ="Select POI.*, ("+sCalculoDistancia+") as "+DISTANCIA_POI+" FROM "+
                TABLE_POI+", "+TABLE_AREAS+" WHERE POI."+ ID_AREA_POI+" = Areas."+ID_AREA+" AND " +
                " POI."+ID_AREA_POI+  ">0 ";

        if (pArea > 0){
            consulta = consulta + "AND POI."+ ID_AREA_POI+"= "+pArea+" ";
        }
        else{
            // -1 selects every area whose TipoArea is 2. A pArea of 0, or any value below -1, adds
            // no area condition.
            if (pArea == -1){
                consulta = consulta + "AND Areas."+TIPOAREA_AREA+" = 2 ";
            }
        }

        // Region and subarea conditions apply only when the id is non-zero, so 0 means any region
        // or subarea.
        if (Id_Region != 0){
            consulta = consulta + "AND POI."+ ID_REGION_POI+"= "+pRegion+" ";
        }

        if (pSubArea != 0){
            consulta = consulta + "AND POI."+ ID_SUBAREA_POI+"= "+pSubArea+" ";
        }

        // A non-zero pMaestro keeps only POIs pointing to that master. With 0, the else branch
        // keeps POIs whose Id_Maestro is 0 or NULL, which leaves out every row pointing to a
        // master.
        if (pMaestro != 0){
            consulta = consulta + "AND POI."+ ID_MAESTRO+"= "+pMaestro+" ";
        }
        else{
            consulta = consulta + "AND (POI."+ ID_MAESTRO+"= 0 OR  POI."+ ID_MAESTRO + " is NULL)";
        }

        // The language is compared as a quoted literal escaped by EscaparComillas. A null or empty
        // pIdioma means every language.
        if (pIdioma != null && !pIdioma.isEmpty()){
            consulta = consulta + "AND POI."+ IDIOMA_POI+" = '"+EscaparComillas(pIdioma)+"' ";
        }

        // Ordenacion 1 sorts by Afiliado descending, then OrdenVisual. 2 sorts by the
        // squared-distance alias ascending. Any other value sorts by Afiliado descending, then
        // Title.
        if (Ordenacion == 1){
            consulta =  consulta + "order by POI."+AFILIADO_POI+" DESC, POI."+ ORDENVISUAL_POI+" ASC";
        }
        else{
            if (Ordenacion == 2){
                consulta =  consulta + "order by  "+ DISTANCIA_POI+" ASC";
            }
            else{
                consulta =  consulta + "order by POI."+AFILIADO_POI+" DESC, POI."+ TITULO_POI+" ASC";
            }
        }

        // No bind arguments are passed because every value is already in the SQL text.
        Cursor cursor = BDOficina.rawQuery(consulta, null);

        if (cursor.moveToFirst()) {

            do {
                poi = new ControlClasesGenerales.POIs();
                poi.Id_Oficina = cursor.getInt(cursor.getColumnIndex(ID_OFICINA_POI));
                poi.Id_Poi = cursor.getInt(cursor.getColumnIndex(ID_POI));
                poi.Id_Area = cursor.getInt(cursor.getColumnIndex(ID_AREA_POI));
                poi.Idioma = cursor.getString(cursor.getColumnIndex(IDIOMA_POI));
                poi.Title = cursor.getString(cursor.getColumnIndex(TITULO_POI));
                poi.Description = cursor.getString(cursor.getColumnIndex(DESCRIPCION_POI));
                poi.DescripcionLarga = cursor.getString(cursor.getColumnIndex(DESCRIPCIONLARGA_POI));
                poi.FootNote = cursor.getString(cursor.getColumnIndex(FOOTNOTE_POI));
                poi.ImageUrl = cursor.getString(cursor.getColumnIndex(IMAGEURL_POI));
                poi.ImageUrlBig = cursor.getString(cursor.getColumnIndex(IMAGEURLBIG_POI));
                // Any comma becomes a decimal point before parsing, so a stored 40,4168 yields
                // 40.4168. Double.parseDouble throws NumberFormatException on other non-numeric
                // text.
                poi.Lat = Double.parseDouble(cursor.getString(cursor.getColumnIndex(LATITUD_POI)).replace(",","."));
                poi.Lon = Double.parseDouble(cursor.getString(cursor.getColumnIndex(LONGITUD_POI)).replace(",","."));
                poi.Alt = cursor.getInt(cursor.getColumnIndex(ALTITUD_POI));
                poi.Afiliado = cursor.getInt(cursor.getColumnIndex(AFILIADO_POI));
                poi.Id_Region = cursor.getInt(cursor.getColumnIndex(ID_REGION_POI));
                poi.Id_SubArea = cursor.getInt(cursor.getColumnIndex(ID_SUBAREA_POI));
                poi.Id_Maestro = cursor.getInt(cursor.getColumnIndex(ID_MAESTRO));
                poi.OrdenVisual = cursor.getInt(cursor.getColumnIndex(ORDENVISUAL_POI));
                poi.Categoria = cursor.getString(cursor.getColumnIndex(CATEGORIA_POI));
                poi.Notificacion = cursor.getInt(cursor.getColumnIndex(ID_NOTIFICACION));
                poi.Distance = cursor.getDouble(cursor.getColumnIndex(DISTANCIA_POI));

                // The SQL value copied just above is replaced by kilometres from the centre to the
                // parsed coordinates. The squared-degree figure only shaped the row order for
                // Ordenacion 2.
                poi.Distance = Entorno.DistanceKm(DistLat, DistLon, poi.Lat, poi.Lon);

                miListapoi.add(poi);
            } while (cursor.moveToNext());

        }

        cursor.close();
        BDOficina.close();
        return miListapoi;
    }

    /**
     * Title-search version of GetPOIs. It reads POI alone, with no Areas join, and returns full
     * POIs with Distance in kilometres. The area, text and master conditions follow the rules
     * traced below.
     */
    public List<ControlClasesGenerales.POIs> BuscarPOIs(int pArea, String pBusqueda, int pRegion, int pSubArea, double Lat, double Lon,
                                                     int pMaestro, int Ordenacion, String pIdioma) throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        List<ControlClasesGenerales.POIs> miListapoi = new ArrayList<>();

        ControlClasesGenerales.POIs poi = null;

        String sCalculoDistancia = "";

        Double DistLat = Lat;
        Double DistLon = Lon;

        sCalculoDistancia = "lat*lat -("+(DistLat * 2)+"*lat) + "+ DistLat*DistLat+" + " +
                "lon*lon -("+(DistLon * 2)+"*lon) + "+ DistLon*DistLon;

        int Id_Region = pRegion;

        String consulta ="Select POI.*, ("+sCalculoDistancia+") as "+DISTANCIA_POI+" FROM "+
                TABLE_POI+" WHERE POI."+ ID_AREA_POI+  ">0 ";

        // Non-zero pArea with text gives area AND title LIKE '%text%'. Non-zero pArea with empty
        // text gives area only. pArea 0 gives the title LIKE alone, and an empty text makes it
        // '%%', which matches every non-null Title. pBusqueda is dereferenced here, so it must not
        // be null. Only quotes are escaped, so % and _ typed in the text act as LIKE wildcards.
        if (pArea != 0 && !pBusqueda.isEmpty()){
            consulta = consulta + "AND POI."+ ID_AREA_POI+"= "+pArea+" AND "+TITULO_POI +" LIKE '%"+EscaparComillas(pBusqueda)+"%' ";
        }
        else{
            if (pArea != 0){
                consulta = consulta + "AND POI."+ ID_AREA_POI+"= "+pArea+" ";
            }
            else{
                consulta = consulta + "AND "+TITULO_POI +" LIKE '%"+EscaparComillas(pBusqueda)+"%' ";
            }
        }

        // Id_Region is unqualified here, but POI is the only table in FROM, so it resolves to
        // POI.Id_Region.
        if (Id_Region != 0){
            consulta = consulta + "AND "+ ID_REGION+"= "+pRegion+" ";
        }

        if (pSubArea != 0){
            consulta = consulta + "AND POI."+ ID_SUBAREA_POI+"= "+pSubArea+" ";
        }

        // Unlike GetPOIs, pMaestro is always compared with =. A value of 0 keeps only rows whose
        // Id_Maestro is exactly 0, because NULL never equals 0 in SQL.
        consulta = consulta + "AND POI."+ ID_MAESTRO+"= "+pMaestro+" ";

        if (pIdioma != null && !pIdioma.isEmpty()){
            consulta = consulta + "AND POI."+ IDIOMA_POI+" = '"+EscaparComillas(pIdioma)+"' ";
        }

        // Same three orderings as GetPOIs.
        if (Ordenacion == 1){
            consulta =  consulta + "order by POI."+AFILIADO_POI+" DESC, POI."+ ORDENVISUAL_POI+" ASC";
        }
        else{
            if (Ordenacion == 2){
                consulta =  consulta + "order by  "+ DISTANCIA_POI+" ASC";
            }
            else{
                consulta =  consulta + "order by POI."+AFILIADO_POI+" DESC, POI."+ TITULO_POI+" ASC";
            }
        }

        Cursor cursor = BDOficina.rawQuery(consulta, null);

        if (cursor.moveToFirst()) {

            do {
                poi = new ControlClasesGenerales.POIs();
                poi.Id_Oficina = cursor.getInt(cursor.getColumnIndex(ID_OFICINA_POI));
                poi.Id_Poi = cursor.getInt(cursor.getColumnIndex(ID_POI));
                poi.Id_Area = cursor.getInt(cursor.getColumnIndex(ID_AREA_POI));
                poi.Idioma = cursor.getString(cursor.getColumnIndex(IDIOMA_POI));
                poi.Title = cursor.getString(cursor.getColumnIndex(TITULO_POI));
                poi.Description = cursor.getString(cursor.getColumnIndex(DESCRIPCION_POI));
                poi.DescripcionLarga = cursor.getString(cursor.getColumnIndex(DESCRIPCIONLARGA_POI));
                poi.FootNote = cursor.getString(cursor.getColumnIndex(FOOTNOTE_POI));
                poi.ImageUrl = cursor.getString(cursor.getColumnIndex(IMAGEURL_POI));
                poi.ImageUrlBig = cursor.getString(cursor.getColumnIndex(IMAGEURLBIG_POI));
                poi.Lat = Double.parseDouble(cursor.getString(cursor.getColumnIndex(LATITUD_POI)).replace(",","."));
                poi.Lon = Double.parseDouble(cursor.getString(cursor.getColumnIndex(LONGITUD_POI)).replace(",","."));
                poi.Alt = cursor.getInt(cursor.getColumnIndex(ALTITUD_POI));
                poi.Afiliado = cursor.getInt(cursor.getColumnIndex(AFILIADO_POI));
                poi.Id_Region = cursor.getInt(cursor.getColumnIndex(ID_REGION_POI));
                poi.Id_SubArea = cursor.getInt(cursor.getColumnIndex(ID_SUBAREA_POI));
                poi.Id_Maestro = cursor.getInt(cursor.getColumnIndex(ID_MAESTRO));
                poi.OrdenVisual = cursor.getInt(cursor.getColumnIndex(ORDENVISUAL_POI));
                poi.Categoria = cursor.getString(cursor.getColumnIndex(CATEGORIA_POI));
                poi.Notificacion = cursor.getInt(cursor.getColumnIndex(ID_NOTIFICACION));
                poi.Distance = cursor.getDouble(cursor.getColumnIndex(DISTANCIA_POI));

                poi.Distance = Entorno.DistanceKm(DistLat, DistLon, poi.Lat, poi.Lon);

                miListapoi.add(poi);
            } while (cursor.moveToNext());

        }

        cursor.close();
        BDOficina.close();
        return miListapoi;
    }

    /**
     * Lighter search returning POIsResumido. It selects an explicit list of POI columns instead of
     * POI.*, joins Areas only to restrict by TipoArea, and can narrow areas to the ids parsed from
     * cadenabusqueda. The text, area, region, subarea, master, language and ordering rules match
     * BuscarPOIs. Distance is again replaced with kilometres from Entorno.DistanceKm.
     */
    public List<ControlClasesGenerales.POIsResumido> BuscarPOIsResumido(int pArea, String pBusqueda, int pRegion, int pSubArea,
                                                       double Lat, double Lon, int pMaestro,
                                                       int Ordenacion, String pIdioma, int TipoArea, String cadenabusqueda) throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        // GetFiltrosSelected turns cadenabusqueda into area ids. A null or empty result adds no IN
        // condition below.
        List<Integer> ListaFiltros = Entorno.ControlMetodos.GetFiltrosSelected(cadenabusqueda);
        List<ControlClasesGenerales.POIsResumido> miListapoi = new ArrayList<>();
        ControlClasesGenerales.POIsResumido poi = null;
        String sCalculoDistancia = "";
        Double DistLat = Lat;
        Double DistLon = Lon;

        sCalculoDistancia = "lat*lat -("+(DistLat * 2)+"*lat) + "+ DistLat*DistLat+" + " +
                "lon*lon -("+(DistLon * 2)+"*lon) + "+ DistLon*DistLon;

        int Id_Region = pRegion;

        String consulta ="";

        // Areas joins only when TipoArea is positive, because only then does a later condition
        // read Areas.TipoArea. Both tables have Id_Area, which is why the shared conditions below
        // qualify it with POI.
        if (TipoArea>0) {
            consulta = "Select POI.Id_Poi, " +
                    " POI.Id_Area, POI.Id_SubArea, POI.Title, POI.Description, POI.FootNote, POI.ImageUrl, POI.ImageUrlBig, POI.Afiliado, POI.Lat, POI.Lon, POI.Categoria, (" + sCalculoDistancia + ") as " + DISTANCIA_POI + " " +
                    "FROM POI, Areas WHERE POI.Id_Area>0 AND POI.Id_Area = Areas.Id_Area ";
        }
        else{
            consulta = "Select POI.Id_Poi, " +
                    " POI.Id_Area, POI.Id_SubArea, POI.Title, POI.Description, POI.FootNote, POI.ImageUrl, POI.ImageUrlBig, POI.Afiliado, POI.Lat, POI.Lon, POI.Categoria, (" + sCalculoDistancia + ") as " + DISTANCIA_POI + " " +
                    "FROM POI WHERE POI.Id_Area>0 ";
        }

        // Same area and title combination as BuscarPOIs. Both columns are qualified with POI.
        // because Areas may also be in FROM.
        if (pArea != 0 && !pBusqueda.isEmpty()){
            consulta = consulta + "AND POI."+ ID_AREA_POI+"= "+pArea+" AND POI."+TITULO_POI +" LIKE '%"+EscaparComillas(pBusqueda)+"%' ";
        }
        else{
            if (pArea != 0){
                consulta = consulta + "AND POI."+ ID_AREA_POI+"= "+pArea+" ";
            }
            else{
                consulta = consulta + "AND POI."+TITULO_POI +" LIKE '%"+EscaparComillas(pBusqueda)+"%' ";
            }
        }

        if (Id_Region != 0){
            consulta = consulta + "AND POI."+ ID_REGION+"= "+pRegion+" ";
        }

        if (pSubArea != 0){
            consulta = consulta + "AND POI."+ ID_SUBAREA_POI+"= "+pSubArea+" ";
        }

        consulta = consulta + "AND POI."+ ID_MAESTRO+"= "+pMaestro+" ";

        String idsArea = "";

        if (pIdioma != null && !pIdioma.isEmpty()){
            consulta = consulta + "AND POI."+ IDIOMA_POI+" = '"+EscaparComillas(pIdioma)+"' ";
        }

        // Relies on the Areas join added by the first branch above. Both steps test TipoArea>0, so
        // they are added together or not at all.
        if (TipoArea>0){
            consulta = consulta + " AND Areas.TipoArea = "+TipoArea+" ";
        }

        if (ListaFiltros != null && ListaFiltros.size()>0){

            // Joins the ids with commas and no trailing separator: [3, 7, 9] becomes 3,7,9, and a
            // single id 5 becomes 5.
            for (int i = 0; i < ListaFiltros.size(); i++) {
                idsArea = idsArea+ListaFiltros.get(i);
                if (i < ListaFiltros.size() - 1){
                    idsArea = idsArea+",";
                }
            }
            // The ids go unquoted into IN (...). This condition is ANDed with any single pArea
            // condition, so a row survives only if its area passes both.
            consulta = consulta +" AND POI."+ ID_AREA_POI+" in (" +idsArea+") ";
        }

        if (Ordenacion == 1){
            consulta =  consulta + "order by POI."+AFILIADO_POI+" DESC, POI."+ ORDENVISUAL_POI+" ASC";
        }
        else{
            if (Ordenacion == 2){
                consulta =  consulta + "order by "+ DISTANCIA_POI+" ASC";
            }
            else{
                consulta =  consulta + "order by POI."+AFILIADO_POI+" DESC, POI."+ TITULO_POI+" ASC";
            }
        }

        Cursor cursor = BDOficina.rawQuery(consulta, null);

        if (cursor.moveToFirst()) {

            do {

                poi = new ControlClasesGenerales.POIsResumido();

                // Only columns named in the SELECT above can be read here. A new POIsResumido
                // field needs a matching entry in both SELECT branches, or getColumnIndex returns
                // -1.
                poi.Id_Poi = cursor.getInt(cursor.getColumnIndex(ID_POI));
                poi.Title = cursor.getString(cursor.getColumnIndex(TITULO_POI));
                poi.Description = cursor.getString(cursor.getColumnIndex(DESCRIPCION_POI));
                poi.ImageUrl = cursor.getString(cursor.getColumnIndex(IMAGEURL_POI));
                poi.ImageUrlBig = cursor.getString(cursor.getColumnIndex(IMAGEURLBIG_POI));
                poi.Lat = Double.parseDouble(cursor.getString(cursor.getColumnIndex(LATITUD_POI)).replace(",","."));
                poi.Lon = Double.parseDouble(cursor.getString(cursor.getColumnIndex(LONGITUD_POI)).replace(",","."));
                poi.Afiliado = cursor.getInt(cursor.getColumnIndex(AFILIADO_POI));
                poi.Categoria = cursor.getString(cursor.getColumnIndex(CATEGORIA_POI));
                poi.Distance = cursor.getDouble(cursor.getColumnIndex(DISTANCIA_POI));
                poi.Id_Area = cursor.getInt(cursor.getColumnIndex(ID_AREA_POI));
                poi.Id_SubArea = cursor.getInt(cursor.getColumnIndex(ID_SUBAREA_POI));

                poi.Distance = Entorno.DistanceKm(DistLat, DistLon, poi.Lat, poi.Lon);

                miListapoi.add(poi);
            } while (cursor.moveToNext());

        }

        cursor.close();
        BDOficina.close();
        return miListapoi;
    }

    /**
     * Returns light search entries (id, title, image, area, footnote) for POIs with a positive id,
     * filtered by language, region and title text and sorted by Afiliado descending, then Title.
     * Unlike the Buscar methods, a null or empty pBusqueda is allowed and only drops the title
     * condition.
     */
    public List<ControlClasesGenerales.Item_Busqueda> GetItemsBusqueda(String pBusqueda, String pIdioma, int pRegion) throws SQLException {

        BDOficina = Entorno.BDHelper.open();
        List<ControlClasesGenerales.Item_Busqueda> miListaBusqueda = new ArrayList<>();

        ControlClasesGenerales.Item_Busqueda busqueda = null;

        // Id_Poi > 0 gives the WHERE clause a base condition, so every later filter can begin with
        // AND.
        String consulta ="Select "+ID_POI+", "+TITULO_POI+", "+IMAGEURL_POI+", "+ID_AREA_POI+", "+FOOTNOTE_POI+" From POI WHERE "+ ID_POI+  " >0 ";

        if (pIdioma != null && !pIdioma.isEmpty()){
            // With a language, the base statement is rebuilt with the condition rather than having
            // it appended. Nothing has been appended yet at this point, so both give the same SQL.
            consulta = "Select "+ID_POI+", "+TITULO_POI+", "+IMAGEURL_POI+", "+ID_AREA_POI+", "+FOOTNOTE_POI+" From POI WHERE "+ ID_POI+  " >0 "+" AND POI."+IDIOMA_POI+" = '"+EscaparComillas(pIdioma)+"' ";
        }

        if (pRegion != 0){
            consulta = consulta + " AND POI."+ ID_REGION_POI+"= "+pRegion+" ";
        }

        if (pBusqueda != null && !pBusqueda.isEmpty()){
            consulta = consulta + " AND POI."+TITULO_POI +" LIKE '%"+EscaparComillas(pBusqueda)+"%' ";
        }
        // Afiliado is not in the SELECT list, but SQLite still lets ORDER BY use any column of the
        // table in FROM.
        consulta = consulta + "order by POI."+AFILIADO_POI+" DESC, POI."+ TITULO_POI+" ASC";

        Cursor cursor = BDOficina.rawQuery(consulta, null);

        if (cursor.moveToFirst()) {

            do {
                busqueda = new ControlClasesGenerales.Item_Busqueda();
                busqueda.Id_Poi = cursor.getInt(cursor.getColumnIndex(ID_POI));
                busqueda.Id_Area = cursor.getInt(cursor.getColumnIndex(ID_AREA_POI));
                busqueda.Title = cursor.getString(cursor.getColumnIndex(TITULO_POI));
                busqueda.ImageUrl = cursor.getString(cursor.getColumnIndex(IMAGEURL_POI));
                busqueda.FootNote = cursor.getString(cursor.getColumnIndex(FOOTNOTE_POI));
                miListaBusqueda.add(busqueda);
            } while (cursor.moveToNext());

        }

        cursor.close();
        BDOficina.close();
        return miListaBusqueda;
    }

    /**
     * Loads one POI by id into a full POIs, or returns null when no row has that id. Distance is
     * selected as the constant 0 so the shared mapping finds a Distance column. DistanceKm is
     * never called here, so Distance stays 0.
     */
    public ControlClasesGenerales.POIs GetPOI(int pPOI) throws SQLException{

        BDOficina = Entorno.BDHelper.open();

        ControlClasesGenerales.POIs poi = null;

        String consulta ="Select *, 0 as "+DISTANCIA_POI+" FROM "+ TABLE_POI+" WHERE "+ID_POI+" = "+pPOI+" ";

        Cursor cursor = BDOficina.rawQuery(consulta, null);

        if (cursor.moveToFirst()) {

            poi = new ControlClasesGenerales.POIs();
            poi.Id_Oficina = cursor.getInt(cursor.getColumnIndex(ID_OFICINA_POI));
            poi.Id_Poi = cursor.getInt(cursor.getColumnIndex(ID_POI));
            poi.Id_Area = cursor.getInt(cursor.getColumnIndex(ID_AREA_POI));
            poi.Idioma = cursor.getString(cursor.getColumnIndex(IDIOMA_POI));
            poi.Title = cursor.getString(cursor.getColumnIndex(TITULO_POI));
            poi.Description = cursor.getString(cursor.getColumnIndex(DESCRIPCION_POI));
            poi.DescripcionLarga = cursor.getString(cursor.getColumnIndex(DESCRIPCIONLARGA_POI));
            poi.FootNote = cursor.getString(cursor.getColumnIndex(FOOTNOTE_POI));
            poi.ImageUrl = cursor.getString(cursor.getColumnIndex(IMAGEURL_POI));
            poi.ImageUrlBig = cursor.getString(cursor.getColumnIndex(IMAGEURLBIG_POI));
            poi.Lat = Double.parseDouble(cursor.getString(cursor.getColumnIndex(LATITUD_POI)).replace(",","."));
            poi.Lon = Double.parseDouble(cursor.getString(cursor.getColumnIndex(LONGITUD_POI)).replace(",","."));
            poi.Alt = cursor.getInt(cursor.getColumnIndex(ALTITUD_POI));
            poi.Afiliado = cursor.getInt(cursor.getColumnIndex(AFILIADO_POI));
            poi.Id_Region = cursor.getInt(cursor.getColumnIndex(ID_REGION_POI));
            poi.Id_SubArea = cursor.getInt(cursor.getColumnIndex(ID_SUBAREA_POI));
            poi.Id_Maestro = cursor.getInt(cursor.getColumnIndex(ID_MAESTRO));
            poi.OrdenVisual = cursor.getInt(cursor.getColumnIndex(ORDENVISUAL_POI));
            poi.Categoria = cursor.getString(cursor.getColumnIndex(CATEGORIA_POI));
            poi.Notificacion = cursor.getInt(cursor.getColumnIndex(ID_NOTIFICACION));
            poi.Distance = cursor.getDouble(cursor.getColumnIndex(DISTANCIA_POI));

            cursor.close();
            BDOficina.close();
            return poi;
        }

        cursor.close();
        BDOficina.close();
        return null;
    }

    /**
     * Returns the actions of one POI ordered by OrdenVisual, or an empty list when there are none.
     * Rows match on Id_Poi alone, whatever their Id_Oficina.
     */
    public List<ControlClasesGenerales.POIAction> GetAccionesPOI(int pPOI) throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        List<ControlClasesGenerales.POIAction> miListaACcionesPois = new ArrayList<>();

        ControlClasesGenerales.POIAction poiaction = null;

        // String.valueOf turns the id into the text that SQLite binds to the ? in the selection.
        String[] whereArgs = new String[] { String.valueOf(pPOI) };

        // Arguments are table, columns, selection, arguments, groupBy, having, orderBy; the
        // seventh sorts the actions.
        Cursor cursor = BDOficina.query(TABLE_POIACTION, COLUMNAS_POIACTION, ID_POI_POIACTION+"= ?", whereArgs, null, null, POIACTION_ORDEN);

        if (cursor.moveToFirst()) {

            do {
                poiaction = new ControlClasesGenerales.POIAction();
                poiaction.Id_Oficina = cursor.getInt(cursor.getColumnIndex(ID_OFICINA_POIACTION));
                poiaction.Id_Poi = cursor.getInt(cursor.getColumnIndex(ID_POI_POIACTION));
                poiaction.Id_PoiAction = cursor.getInt(cursor.getColumnIndex(ID_POIACTION));
                poiaction.Label = cursor.getString(cursor.getColumnIndex(LABEL_POIACTION));
                poiaction.Uri = cursor.getString(cursor.getColumnIndex(URI));
                poiaction.ActivityType= cursor.getInt(cursor.getColumnIndex(ACTIVITYTYPE));
                poiaction.OrdenVisual = cursor.getInt(cursor.getColumnIndex(POIACTION_ORDEN));

                miListaACcionesPois.add(poiaction);
            } while (cursor.moveToNext());
        }

        cursor.close();
        BDOficina.close();
        return miListaACcionesPois;
    }

    /**
     * Loads one area by id, or null. The Id_Area>0 condition makes any id of 0 or below return
     * null. Id_Region, NumPois and TieneSubAreas are not filled here and keep whatever value the
     * Area object starts with.
     */
    public ControlClasesGenerales.Area GetArea(int pArea) throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        ControlClasesGenerales.Area area = null;

        // AREAS and ID_Area differ in case from Areas and Id_Area. SQLite matches table and column
        // names without regard to case.
        String consulta = "SELECT * FROM AREAS WHERE "+ID_AREA+  ">0  AND ID_Area = "+pArea;

        Cursor cursor = BDOficina.rawQuery(consulta, null);

        if (cursor.moveToFirst()) {

            area = new ControlClasesGenerales.Area();

            area.Id_Area = cursor.getInt(cursor.getColumnIndex(ID_AREA));
            area.Cod_Area = cursor.getString(cursor.getColumnIndex(COD_AREA));
            area.Descripcion = cursor.getString(cursor.getColumnIndex(DESCRIPCION_AREA));
            area.Id_Oficina = cursor.getInt(cursor.getColumnIndex(ID_OFICINA_AREA));
            area.OrdenadoPor = cursor.getInt(cursor.getColumnIndex(ORDENADOPOR_AREA));
            area.Idioma = cursor.getString(cursor.getColumnIndex(IDIOMA_AREA));
            area.Image = cursor.getString(cursor.getColumnIndex(IMAGE_AREA));
            area.EsRuta = cursor.getInt(cursor.getColumnIndex(ESRUTA_AREA));
            area.ImageAux = cursor.getString(cursor.getColumnIndex(IMAGEAUX_AREA));
            area.TipoArea = cursor.getInt(cursor.getColumnIndex(TIPOAREA_AREA));
            area.OrdenVisual = cursor.getInt(cursor.getColumnIndex("OrdenVisual"));
            area.PermiteOpiniones= cursor.getInt(cursor.getColumnIndex(PERMITEOPINION_AREA));
            area.Url= (cursor.getString(cursor.getColumnIndex(URL_AREA)));
            area.TieneOpcionTodas = (cursor.getInt(cursor.getColumnIndex(TIENETODAS)));

            cursor.close();
            BDOficina.close();
            return area;

        }

        cursor.close();
        BDOficina.close();
        return null;
    }

    /**
     * Builds the area list from two SELECTs joined by UNION ALL and sorted by OrdenVisual. The
     * first returns areas whose TipoArea is not 1, 3 or 8 and that have POIs, with POI counts per
     * region. The second returns areas of type 1, 3 and 8 whether or not they have POIs, with
     * total counts. Both keep only rows whose VISIBLE column is 0.
     */
    public List<ControlClasesGenerales.Area>GetAreas(String pIdioma, int pRegion) throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        List<ControlClasesGenerales.Area> MiListaAreas = new ArrayList<>();

        ControlClasesGenerales.Area area = null;

        // t1 counts POIs per area and region and maps a NULL or empty Id_Region to 0. An area with
        // POIs in regions 2 and 4 therefore yields two rows, each with its own NumeroPois.
        // NumSubAreas is NULL rather than 0 when the area has no SubArea rows, since a grouped
        // count over no rows returns no row.
        String consulta = "Select Areas. * , NumeroPois, IdRegion, (Select count(*) FROM SubArea WHERE Areas.Id_Area = SubArea.Id_Area Group by Id_Area) as NumSubAreas  From " +
                "Areas, " +
                "(Select Id_Area, (CASE WHEN Id_Region is NULL OR Id_Region = '' THEN 0 ELSE Id_Region END) as IdRegion, count(*) as NumeroPois FROM POI Group by Id_Area, IdRegion) as t1  where t1.Id_Area = Areas.Id_Area  ";

        // The region filter applies to the first branch only. Types 1, 3 and 8 from the second
        // branch are returned for every region.
        if (pRegion != 0){
            consulta = consulta+"AND t1.IdRegion = "+pRegion+" ";
        }

        if (pIdioma != null && !pIdioma.isEmpty()){
            consulta = consulta+" AND Areas.Idioma =  '"+EscaparComillas(pIdioma)+"' AND Areas."+TIPOAREA_AREA+" not in (1,3, 8) ";
        }
        else{
            consulta = consulta+" AND Areas."+TIPOAREA_AREA+" not in (1,3, 8) ";
        }
        consulta = consulta+" AND VISIBLE = 0 ";
        // UNION ALL pairs columns by position, so both branches must list the Areas columns first,
        // then NumeroPois, IdRegion and NumSubAreas in that order. The result column names come
        // from the first branch.
        consulta = consulta+" UNION ALL ";

        // In this branch NumeroPois is the area's total POI count, NULL when it has none. IdRegion
        // and NumSubAreas are fixed at 0, and Id_Oficina > 0 is the base condition.
        consulta = consulta+" Select *, (Select count(*) FROM POI WHERE Areas.Id_Area = POI.Id_Area Group by Id_Area) as NumeroPois, " +
                " 0 as IdRegion, 0 as NumSubAreas FROM Areas where Areas."+ID_OFICINA+" > 0 ";
        if (pIdioma != null && !pIdioma.isEmpty()){
            // With a language, types 1 and 8 are kept in every language, while type 3 must match
            // pIdioma. Without one, all three types pass.
            consulta = consulta+" AND (Areas."+TIPOAREA_AREA+" = 1 OR  Areas."+TIPOAREA_AREA+" = 8 OR (Areas."+IDIOMA_AREA+" = '"+EscaparComillas(pIdioma)+"' AND Areas."+TIPOAREA_AREA+" = 3)) ";
        }
        else{
            consulta = consulta+" AND (Areas."+TIPOAREA_AREA+" = 1 OR Areas."+TIPOAREA_AREA+" = 3 OR Areas."+TIPOAREA_AREA+" = 8 ) ";
        }
        consulta = consulta+" AND VISIBLE = 0 ";
        // Placed after the last branch, this ORDER BY sorts the whole union.
        consulta = consulta+"order by OrdenVisual ASC";

        Cursor cursor = BDOficina.rawQuery(consulta, null);
        if (cursor.moveToFirst()) {

            do {
                area = new ControlClasesGenerales.Area();

                area.Id_Area = cursor.getInt(cursor.getColumnIndex(ID_AREA));
                area.Cod_Area = cursor.getString(cursor.getColumnIndex(COD_AREA));
                area.Descripcion = cursor.getString(cursor.getColumnIndex(DESCRIPCION_AREA));
                area.Id_Oficina = cursor.getInt(cursor.getColumnIndex(ID_OFICINA_AREA));
                area.OrdenadoPor = cursor.getInt(cursor.getColumnIndex(ORDENADOPOR_AREA));
                area.Idioma = cursor.getString(cursor.getColumnIndex(IDIOMA_AREA));
                area.Image = cursor.getString(cursor.getColumnIndex(IMAGE_AREA));
                area.EsRuta = cursor.getInt(cursor.getColumnIndex(ESRUTA_AREA));
                area.ImageAux = cursor.getString(cursor.getColumnIndex(IMAGEAUX_AREA));
                area.TipoArea = cursor.getInt(cursor.getColumnIndex(TIPOAREA_AREA));
                area.OrdenVisual = cursor.getInt(cursor.getColumnIndex("OrdenVisual"));
                area.PermiteOpiniones= cursor.getInt(cursor.getColumnIndex(PERMITEOPINION_AREA));
                area.Url= (cursor.getString(cursor.getColumnIndex(URL_AREA)));
                // IdRegion, NumeroPois and NumSubAreas are aliases from the union, not Areas
                // columns. TieneSubAreas receives the subarea count, so it can exceed 1.
                area.Id_Region= cursor.getInt(cursor.getColumnIndex("IdRegion"));
                area.NumPois= cursor.getInt(cursor.getColumnIndex("NumeroPois"));
                area.TieneSubAreas= cursor.getInt(cursor.getColumnIndex("NumSubAreas"));
                area.TieneOpcionTodas = (cursor.getInt(cursor.getColumnIndex(TIENETODAS)));

                MiListaAreas.add(area);

            } while (cursor.moveToNext());
        }

        cursor.close();
        BDOficina.close();
        return MiListaAreas;
    }

    /**
     * Returns every Region row ordered by OrdenVisual. No condition is placed on Visible; its
     * value is only copied into each object.
     */
    public List<ControlClasesGenerales.Regiones>GetRegiones() throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        List<ControlClasesGenerales.Regiones> ListaRegiones = new ArrayList<>();
        ControlClasesGenerales.Regiones regiones = null;

        Cursor cursor = BDOficina.query(TABLE_REGION, COLUMNAS_REGIONES, null,
                null, null, null, ORDENVISUALREGION);

        if (cursor.moveToFirst()) {

            do {
                regiones = new ControlClasesGenerales.Regiones();

                regiones.Id_Region = cursor.getInt(cursor.getColumnIndex(ID_REGION));
                regiones.Id_Oficina= cursor.getInt(cursor.getColumnIndex(ID_OFICINA_REGION));
                regiones.NombreRegion= cursor.getString(cursor.getColumnIndex(NOMBREREGION));
                regiones.OrdenVisual = cursor.getInt(cursor.getColumnIndex(ORDENVISUALREGION));
                regiones.Image = cursor.getString(cursor.getColumnIndex(REGION_IMAGEN));
                regiones.ImageAux= cursor.getString(cursor.getColumnIndex(REGION_IMAGENAUX));
                regiones.Visible = cursor.getInt(cursor.getColumnIndex(REGION_VISIBLE));

                ListaRegiones.add(regiones);

            } while (cursor.moveToNext());
        }

        cursor.close();
        BDOficina.close();
        return ListaRegiones;
    }

    /**
     * Returns the subareas of one area ordered by OrdenVisual, matched through a bound argument,
     * or an empty list when the area has none.
     */
    public List<ControlClasesGenerales.SubAreas>GetSubAreas(int pArea) throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        List<ControlClasesGenerales.SubAreas> ListaSubAreas = new ArrayList<>();

        ControlClasesGenerales.SubAreas subAreas = null;

        String[] whereArgs = new String[] { String.valueOf(pArea) };

        // The trailing null is the LIMIT, so every matching subarea is returned.
        Cursor cursor = BDOficina.query(TABLE_SUBAREAS, COLUMNAS_SUBAREAS, ID_AREA_SA +"=?", whereArgs, null, null, ORDENVISUAL_SA, null);

        if (cursor.moveToFirst()) {

            do {
                subAreas = new ControlClasesGenerales.SubAreas();

                subAreas.Id_SubArea = cursor.getInt(cursor.getColumnIndex(ID_SUBAREA_SA));
                subAreas.Id_Area= cursor.getInt(cursor.getColumnIndex(ID_AREA_SA));
                subAreas.Descripcion= cursor.getString(cursor.getColumnIndex(DESCRIPCION_SA));
                subAreas.Image= cursor.getString(cursor.getColumnIndex(SUBAREA_IMAGE));
                subAreas.Id_Oficina= cursor.getInt(cursor.getColumnIndex(ID_OFICINA_SA));
                subAreas.ImageAux= cursor.getString(cursor.getColumnIndex(SUBAREA_IMAGEAUX));
                subAreas.OrdenVisual= cursor.getInt(cursor.getColumnIndex(ORDENVISUAL_SA));

                ListaSubAreas.add(subAreas);

            } while (cursor.moveToNext());
        }

        cursor.close();
        BDOficina.close();
        return ListaSubAreas;
    }

    /**
     * Looks up one activity type by id through a bound argument and returns null when none
     * matches. If several rows share the id, only the first is read.
     */
    public ControlClasesGenerales.TipoActividad GetTipoActividad(int pTipoActividad) throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        ControlClasesGenerales.TipoActividad actividad = null;

        String[] whereArgs = new String[] { String.valueOf(pTipoActividad) };

        Cursor cursor = BDOficina.query(TABLE_TIPOACTIVIDAD, COLUMNAS_TIPOACTIVIDAD, ID_ACTIVIDAD_TA+"=?", whereArgs, null, null, null, null);

        if (cursor.moveToFirst()) {

            actividad = new ControlClasesGenerales.TipoActividad();

            actividad.Id_Actividad = cursor.getInt(cursor.getColumnIndex(ID_ACTIVIDAD_TA));
            actividad.Descripcion= cursor.getString(cursor.getColumnIndex(DESCRIPCION_TA));
            actividad.IconoActivo= cursor.getString(cursor.getColumnIndex(ICONOACTIVO_TA));
            actividad.IconoDesactivo= cursor.getString(cursor.getColumnIndex(ICONODESACTIVO_TA));

            cursor.close();
            BDOficina.close();
            return actividad;
        }

        cursor.close();
        BDOficina.close();
        return null;
    }

    /**
     * Returns every language row. There is no ORDER BY, so the list follows SQLite's scan order of
     * the table.
     */
    public List<ControlClasesGenerales.Idiomas>GetIdiomas() throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        List<ControlClasesGenerales.Idiomas> ListaIdiomas= new ArrayList<>();
        ControlClasesGenerales.Idiomas idiomas = null;

        Cursor cursor = BDOficina.query(TABLE_IDIOMAS, COLUMNAS_IDIOMA, null, null, null, null, null);

        if (cursor.moveToFirst()) {

            do {

                idiomas = new ControlClasesGenerales.Idiomas();
                idiomas.Id_Oficina = cursor.getInt(cursor.getColumnIndex(ID_OFICINA_IDIOMA));
                idiomas.Idioma= cursor.getString(cursor.getColumnIndex(NOMBRE_IDIOMA));
                idiomas.Descripcion= cursor.getString(cursor.getColumnIndex(DESCRIPCION_IDIOMA));
                idiomas.Image= cursor.getString(cursor.getColumnIndex(BANDERA_IDIOMA));

                ListaIdiomas.add(idiomas);

            } while (cursor.moveToNext());
        }

        cursor.close();
        BDOficina.close();
        return ListaIdiomas;
    }

    /**
     * Returns the extra images of one POI, matched on Id_Poi only and with no ordering, or an
     * empty list when there are none.
     */
    public List<ControlClasesGenerales.ImagenesExtras>ImagenesExtras(int pPOI) throws SQLException{

        BDOficina = Entorno.BDHelper.open();
        List<ControlClasesGenerales.ImagenesExtras> ListaExtras= new ArrayList<>();
        ControlClasesGenerales.ImagenesExtras extras = null;

        String[] whereArgs = new String[] { String.valueOf(pPOI) };

        // Arguments are table, columns, selection, arguments, groupBy, having, orderBy and limit;
        // all after the bound id are null.
        Cursor cursor = BDOficina.query(TABLE_EXTRA_IMG, COLUMNAS_EXTRAS_IMG, ID_POI_EXT + "=?", whereArgs, null, null, null, null);

        if (cursor.moveToFirst()) {

            do {

                extras = new ControlClasesGenerales.ImagenesExtras();
                extras.Id_Oficina = cursor.getInt(cursor.getColumnIndex(ID_OFICINA_EXT));
                extras.Id_Poi= cursor.getInt(cursor.getColumnIndex(ID_POI_EXT));
                extras.Id_Extra_Img= cursor.getInt(cursor.getColumnIndex(ID_EXTRA_IMAGE));
                extras.ImageUrl= cursor.getString(cursor.getColumnIndex(IMAGEURL_EXT));

                ListaExtras.add(extras);

            } while (cursor.moveToNext());
        }

        cursor.close();
        BDOficina.close();
        return ListaExtras;
    }
}
