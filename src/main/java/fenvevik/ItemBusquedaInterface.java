package fenvevik;

public interface ItemBusquedaInterface {
    interface OnBusquedaItemClickListener {
        void onBusquedaItemClick(ControlClasesGenerales.Item_Busqueda item);
    }
}
