package fenvevik;

import android.view.View;

public interface BotonSubMenuInterface {
    interface OnBotonSubMenuClickListener {
        void onBotonSubMenuClick(View view, int idOpcion);
    }
}
