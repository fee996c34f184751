package fenvevik;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import imagenes.ImageLoader;

//Imagenes de los POIs para las listas y paginas: se obtienen en un hilo aparte (con las caches del ImageLoader)
//y se ponen en el hilo de la actividad
public class DrawableManager {

    EntornoOvt Entorno;
    //La imagen que le toca mostrar a cada ImageView (las filas de las listas se reciclan)
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public DrawableManager(EntornoOvt entorno) {
        Entorno = entorno;
    }

    public void fetchDrawableOnThread(final String urlString, final ImageView imageView, final Activity actividad) {
        if (imageView == null)
            return;
        imageViews.put(imageView, urlString == null ? "" : urlString);
        imageView.setImageDrawable(null); //una fila reciclada no ensena la imagen de otra
        if (urlString == null || urlString.trim().isEmpty())
            return;
        int recurso = urlString.indexOf('/') < 0 ? ImageLoader.GetRecursoLocal(actividad, urlString) : 0;
        if (recurso != 0) {
            imageView.setImageResource(recurso);
            return;
        }
        final String url = Entorno.imageLoader.GetUrlCompleta(urlString);
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = Entorno.imageLoader.GetBitmap(url);
                if (bitmap != null)
                    actividad.runOnUiThread(new Runnable() {
                        public void run() {
                            //Si la vista se reciclo para otra imagen no se toca
                            if (urlString.equals(imageViews.get(imageView)))
                                imageView.setImageDrawable(new BitmapDrawable(actividad.getResources(), bitmap));
                        }
                    });
            }
        }).start();
    }

    //Id del icono (mipmap o drawable) de una accion por su nombre; 0 si la app no lo tiene
    public int GetImagenAcciones(Activity actividad, String NombreIcono) {
        return ImageLoader.GetRecursoLocal(actividad, NombreIcono);
    }
}
