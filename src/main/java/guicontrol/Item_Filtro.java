/*
 * Holds a filter entry with an id, an int checked value and a label.
 */
package guicontrol;

public class Item_Filtro {

    public int id;
    public int checked;
    public String label;

    public Item_Filtro(){
    }

    public Item_Filtro(int _id, int _checked, String _label ){
        this.id=_id;
        this.checked=_checked;
        this.label=_label;
    }

}
