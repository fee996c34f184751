package imagenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.ovtbase.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import fenvevik.EntornoOvt;

//Carga de imagenes en segundo plano con cache en memoria y en ficheros.
//Las imagenes se piden por url, por ruta relativa a la url base de imagenes (ajuste UrlBaseImagenes)
//o por nombre de un recurso mipmap/drawable de la app ("ic_x.jpg").
public class ImageLoader {

    private static final int TAMANO_MAXIMO = 1024; // px del lado mayor al decodificar

    Context Contexto;
    EntornoOvt Entorno;
    private final String UrlBase;
    private final File DirectorioCache;
    private final LruCache<String, Bitmap> CacheMemoria;
    //La url que le toca mostrar a cada ImageView (las filas de las listas se reciclan)
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executorService = Executors.newFixedThreadPool(3, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread hilo = new Thread(r, "ImageLoader");
            hilo.setDaemon(true);
            return hilo;
        }
    });

    public ImageLoader(Context context, EntornoOvt entorno) {
        Contexto = context;
        Entorno = entorno;
        UrlBase = context.getString(R.string.UrlBaseImagenes);
        DirectorioCache = new File(context.getCacheDir(), "imagenes");
        CacheMemoria = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        if (imageView == null)
            return;
        if (url == null || url.trim().isEmpty()) {
            imageViews.remove(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        //Un nombre suelto puede ser un recurso de la app
        int recurso = url.indexOf('/') < 0 ? GetRecursoLocal(Contexto, url) : 0;
        if (recurso != 0) {
            imageViews.remove(imageView);
            imageView.setImageResource(recurso);
            return;
        }
        final String urlCompleta = GetUrlCompleta(url);
        imageViews.put(imageView, urlCompleta);
        Bitmap bitmap = CacheMemoria.get(urlCompleta);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        //Mientras carga, la vista (quiza una fila reciclada) no ensena la imagen de otra
        imageView.setImageDrawable(null);
        executorService.submit(new Runnable() {
            public void run() {
                final Bitmap cargado = GetBitmap(urlCompleta);
                if (cargado != null)
                    handler.post(new Runnable() {
                        public void run() {
                            if (urlCompleta.equals(imageViews.get(imageView)))
                                imageView.setImageBitmap(cargado);
                        }
                    });
            }
        });
    }

    //Url absoluta de una imagen: las rutas y nombres relativos van sobre la url base de imagenes
    public String GetUrlCompleta(String url) {
        String limpia = url.trim().replace(" ", "%20");
        String minusculas = limpia.toLowerCase();
        if (minusculas.startsWith("http://") || minusculas.startsWith("https://"))
            return limpia;
        while (limpia.startsWith("/"))
            limpia = limpia.substring(1);
        return UrlBase.endsWith("/") ? UrlBase + limpia : UrlBase + "/" + limpia;
    }

    //Id de un recurso mipmap o drawable por su nombre (sin ruta ni extension); 0 si no existe
    public static int GetRecursoLocal(Context contexto, String nombre) {
        if (nombre == null)
            return 0;
        String recurso = nombre.trim().substring(nombre.trim().lastIndexOf('/') + 1);
        if (recurso.lastIndexOf('.') > 0)
            recurso = recurso.substring(0, recurso.lastIndexOf('.'));
        if (recurso.isEmpty())
            return 0;
        int id = contexto.getResources().getIdentifier(recurso, "mipmap", contexto.getPackageName());
        if (id == 0)
            id = contexto.getResources().getIdentifier(recurso, "drawable", contexto.getPackageName());
        return id;
    }

    //La imagen de una url absoluta: de memoria, del fichero de cache o descargada. null si no se puede obtener.
    //No llamar desde el hilo de la interfaz.
    public Bitmap GetBitmap(String urlCompleta) {
        Bitmap bitmap = CacheMemoria.get(urlCompleta);
        if (bitmap != null)
            return bitmap;
        File fichero = new File(DirectorioCache, String.valueOf(urlCompleta.hashCode()));
        try {
            if (!fichero.exists())
                Descargar(urlCompleta, fichero);
            bitmap = Decodificar(fichero);
            if (bitmap != null)
                CacheMemoria.put(urlCompleta, bitmap);
            else
                fichero.delete();
        } catch (Exception e) {
            Log.d("ImageLoader", urlCompleta + ": " + e);
        }
        return bitmap;
    }

    private void Descargar(String url, File fichero) throws Exception {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexion.setConnectTimeout(10000);
            conexion.setReadTimeout(20000);
            conexion.setInstanceFollowRedirects(true);
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + conexion.getResponseCode());
            DirectorioCache.mkdirs();
            File temporal = new File(DirectorioCache, fichero.getName() + "." + Thread.currentThread().getId() + ".tmp");
            InputStream entrada = conexion.getInputStream();
            OutputStream salida = new FileOutputStream(temporal);
            try {
                byte[] buffer = new byte[8192];
                int leidos;
                while ((leidos = entrada.read(buffer)) > 0)
                    salida.write(buffer, 0, leidos);
            } finally {
                salida.close();
                entrada.close();
            }
            temporal.renameTo(fichero);
        } finally {
            conexion.disconnect();
        }
    }

    //Decodifica reduciendo las imagenes grandes
    private static Bitmap Decodificar(File fichero) {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fichero.getPath(), opciones);
        int escala = 1;
        while (opciones.outWidth / escala > TAMANO_MAXIMO || opciones.outHeight / escala > TAMANO_MAXIMO)
            escala *= 2;
        BitmapFactory.Options opcionesEscala = new BitmapFactory.Options();
        opcionesEscala.inSampleSize = escala;
        return BitmapFactory.decodeFile(fichero.getPath(), opcionesEscala);
    }

    //Vacia las caches de memoria y de ficheros
    public void clearCaches() {
        CacheMemoria.evictAll();
        File[] ficheros = DirectorioCache.listFiles();
        if (ficheros != null)
            for (File fichero : ficheros)
                fichero.delete();
    }
}
