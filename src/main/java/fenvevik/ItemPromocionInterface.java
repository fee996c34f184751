package fenvevik;

import guicontrol.Item_Promocion;

public interface ItemPromocionInterface {
    interface OnPromocionItemClickListener {
        void onPromocionItemClick(Item_Promocion item);
    }
}
