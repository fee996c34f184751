package fenvevik;

import android.view.View;

import guicontrol.Item_Boton;

public interface ItemBotonInterface {
    interface OnItemBotonClickListener {
        void onItemBotonClick(View view, Item_Boton item);
    }
}
