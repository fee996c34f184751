/*
 * Public-field holder for one promotion paged by MultiPromocionPaginaAdapter. The full constructor
 * copies each argument and stores FechaVal in FechValido.
 */
package guicontrol;

import java.util.Date;

public class Item_Promocion {

    public int id;
    public  int iconresource;
    public  int id_aux;
    public String uri;
    public String TextoPrincipal;
    public String TextoAuxiliar;
    /**
     * Shown in preference to uri when it is non-null and non-empty.
     */
    public String uripromo;
    public String UrlExterna;
    public int CodigoAuto;
    /**
     * When this is null, the adapter's validity label is left blank.
     */
    public Date FechValido;

    public Item_Promocion()
    { }

    public Item_Promocion(int id, int iconresource,int id_aux,String uri, String TextoPrincipal,String TextoAuxiliar,String uripromo, String UrlExterna,int CodigoAuto, Date FechaVal) {
        this.id = id;
        this.iconresource=iconresource;
        this.id_aux=id_aux;
        this.uri=uri;
        this.TextoPrincipal=TextoPrincipal;
        this.TextoAuxiliar=TextoAuxiliar;
        this.uripromo=uripromo;
        this.UrlExterna=UrlExterna;
        this.CodigoAuto=CodigoAuto;
        this.FechValido=FechaVal;
    }
}
