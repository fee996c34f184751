/*
 * Holds one region entry: id, description, menu item and openauto flag.
 */
package guicontrol;

import android.view.MenuItem;

public class ItemRegion {

    public int id;
    public String descripcion;
    public MenuItem itemmenu;
    public boolean openauto;
}
