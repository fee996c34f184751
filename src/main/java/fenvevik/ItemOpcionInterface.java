package fenvevik;

import guicontrol.Item_Opcion;

public interface ItemOpcionInterface {
    interface OnOpcionItemClickListener {
        void onOpcionItemClick(Item_Opcion item);
    }
}
