package fenvevik;

import guicontrol.ItemNavegador;

public interface ItemNavegadorInterface {
    interface OnNavegadorItemClickListener {
        void onNavegadorMenuItemClick(ItemNavegador item);
    }
}
