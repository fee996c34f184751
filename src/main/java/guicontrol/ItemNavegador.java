package guicontrol;

import android.graphics.drawable.Drawable;

public class ItemNavegador {

    public int id;
    public String label;
    public Drawable icon;
    public String UrlIcono;

    public ItemNavegador(){
    }
}
