package fenvevik;

import guicontrol.Item_OpcionSimple;

public interface ItemOpcionSimpleInterface {
    interface OnOpcionItemSimpleClickListener {
        void onOpcionItemSimpleClick(Item_OpcionSimple item);
    }
}
