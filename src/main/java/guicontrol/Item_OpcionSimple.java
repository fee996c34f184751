/*
 * Public-field holder for an entry paged by MultiSubAreasPaginaAdapter. Each constructor fills
 * only its own subset of fields and leaves the rest at their defaults.
 */
package guicontrol;

public class Item_OpcionSimple {
    public int id;
    public String title;
    public int Tipo;
    public String Urlicon;
    public String UrliconAux;
    public int count;
    int resource;

    public Item_OpcionSimple()
    { }

    public Item_OpcionSimple(int id, String Urlicon, String title,int tipo) {
        this.id = id;
        this.Urlicon=Urlicon;
        this.title=title;
        this.Tipo=tipo;
    }
    public Item_OpcionSimple(int id, String Urlicon,String UrliconAux,String title,int tipo,int count) {
        this.id = id;
        this.Urlicon=Urlicon;
        this.UrliconAux=UrliconAux;
        this.title=title;
        this.Tipo=tipo;
        this.count=count;
    }

    /**
     * Only this constructor sets resource, while Urlicon, UrliconAux and count stay null or zero.
     */
    public Item_OpcionSimple(int id, int resource, String title,int tipo) {
        this.id = id;
        this.resource=resource;
        this.title=title;
        this.Tipo=tipo;
    }
}
