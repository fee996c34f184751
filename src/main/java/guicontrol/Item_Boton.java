/*
 * Holds a button's id, icon resource id, type, uri and text; the five-argument constructor sets
 * all of them, and the empty one leaves defaults.
 */
package guicontrol;

public class Item_Boton {
    public int id;
    public int iconresource;
    public int tipo;
    public String uri;
    String texto;

    public Item_Boton(){
    }

    public Item_Boton(int _id, int _iconresource, int _tipo, String _uri, String _texto){
        this.id=_id;
        this.iconresource=_iconresource;
        this.tipo=_tipo;
        this.uri=_uri;
        this.texto=_texto;
    }


}
