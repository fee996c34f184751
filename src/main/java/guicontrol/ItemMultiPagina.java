package guicontrol;

public class ItemMultiPagina {

    public String UrlNombreImagen;
    public boolean Local; // imagen por defecto de la aplicacion

    public ItemMultiPagina(){
    }

    public ItemMultiPagina(String url, boolean local){
        this.UrlNombreImagen=url;
        this.Local=local;
    }
}
