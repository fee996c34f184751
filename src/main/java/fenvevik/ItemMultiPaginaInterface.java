package fenvevik;

import guicontrol.ItemMultiPagina;

public interface ItemMultiPaginaInterface {
    interface OnItemMultiPaginaItemClickListener {
        void onMultiPaginaItemClick(ItemMultiPagina item);
    }
}
