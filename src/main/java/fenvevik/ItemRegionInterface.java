package fenvevik;

import guicontrol.ItemRegion;

public interface ItemRegionInterface {
    interface OnRegionItemClickListener {
        void onRegionItemClick(ItemRegion item);
    }
}
