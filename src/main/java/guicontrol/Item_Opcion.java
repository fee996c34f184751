/*
 * Plain data holder for one entry paged by MultiPoisPaginaAdapter. All of its state is public
 * fields, which are set one by one after the empty constructor or all at once by the full one.
 */
package guicontrol;

public class Item_Opcion {
    public int id;
    public String Urlicon;
    public String title;
    public String FootNote;
    public String Descripcion;
    public int Afiliado;
    public String Categoria;
    public double Distance;
    /**
     * Must be non-null when the item is paged, because the adapter calls isEmpty on it directly.
     */
    public String Promocion;
    public int MeGusta;
    public int ID_aux;
    public String CodArea;
    public String Fecha;

    public Item_Opcion()
    { }

    public Item_Opcion(int id, String Urlicon, String title, String FootNote, String Descripcion, int Afiliado, String Categoria, double Distance, String Promocion,int MeGusta,int ID_aux,String CodArea,String Fecha) {
        this.id = id;
        this.Urlicon=Urlicon;
        this.title=title;
        this.FootNote=FootNote;
        this.Descripcion=Descripcion;
        this.Afiliado=Afiliado;
        this.Categoria = Categoria;
        this.Distance=Distance;
        this.Promocion=Promocion;
        this.MeGusta =MeGusta;
        this.ID_aux=ID_aux;
        this.CodArea=CodArea;
        this.Fecha=Fecha;
    }
}
