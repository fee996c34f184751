package fenvevik;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;

public class DataBaseHelper {

    private final Context Contexto;
    private final String DB_PATH;
    private final String DB_NAME;

    //Una sola conexion (de solo lectura) compartida por todos los hilos: cada open() suma una referencia
    //y cada close() del que la pidio la quita; la del helper la mantiene abierta hasta que se reemplaza el fichero.
    private SQLiteDatabase BDOficina;

    public DataBaseHelper(Context contexto, String dbPath, String dbName) {
        Contexto = contexto;
        DB_PATH = dbPath;
        DB_NAME = dbName;
    }

    //Existe ya la BD de la oficina en el dispositivo?
    public boolean checkDataBase() {
        return new File(DB_PATH + DB_NAME).exists();
    }

    //Copia la BD de la oficina desde los assets de la aplicacion
    public void copyDataBase() throws IOException {
        InputStream entrada = Contexto.getAssets().open(DB_NAME);
        try {
            GuardarFicheroBD(entrada);
        } finally {
            entrada.close();
        }
    }

    public synchronized SQLiteDatabase open() throws SQLException {
        try {
            if (BDOficina == null || !BDOficina.isOpen())
                BDOficina = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            BDOficina.acquireReference();
            return BDOficina;
        } catch (RuntimeException e) {
            throw new SQLException("No se puede abrir " + DB_PATH + DB_NAME + ": " + e.getMessage(), e);
        }
    }

    //Mirar si la version del servidor es superior a la de la tabla Version de la BD local
    public boolean EsVersionServidorSuperiorLocal(int VersionServidor) throws SQLException {
        int VersionLocal = 0;
        SQLiteDatabase bd = open();
        try {
            Cursor cursor = bd.rawQuery("SELECT MAX(NumVersion) FROM Version", null);
            if (cursor.moveToFirst())
                VersionLocal = cursor.getInt(0);
            cursor.close();
        } catch (android.database.SQLException e) {
            //Sin tabla de version: cualquier version del servidor es mas nueva
            Log.d("DataBaseHelper", "Sin version local: " + e.getMessage());
        } finally {
            bd.close();
        }
        return VersionServidor > VersionLocal;
    }

    //Descarga la BD nueva (urlBase + nombre de la BD) y reemplaza la local. Se llama desde un hilo secundario.
    public void ActualizarBaseDatosDesdeServidor(String urlBase) {
        HttpURLConnection conexion = null;
        try {
            String url = urlBase.endsWith("/") ? urlBase + DB_NAME : urlBase + "/" + DB_NAME;
            conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setConnectTimeout(10000);
            conexion.setReadTimeout(30000);
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException(url + " responde " + conexion.getResponseCode());
            InputStream entrada = conexion.getInputStream();
            try {
                GuardarFicheroBD(entrada);
            } finally {
                entrada.close();
            }
        } catch (Exception e) {
            Log.e("DataBaseHelper", "No se pudo actualizar la BD: " + e);
        } finally {
            if (conexion != null)
                conexion.disconnect();
        }
    }

    //Escribe la BD a un temporal y la pone en lugar de la actual
    private void GuardarFicheroBD(InputStream entrada) throws IOException {
        File destino = new File(DB_PATH + DB_NAME);
        File temporal = new File(DB_PATH + DB_NAME + ".tmp");
        destino.getParentFile().mkdirs();

        OutputStream salida = new FileOutputStream(temporal);
        try {
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = entrada.read(buffer)) > 0)
                salida.write(buffer, 0, leidos);
        } finally {
            salida.close();
        }

        synchronized (this) {
            if (BDOficina != null) {
                BDOficina.close();
                BDOficina = null;
            }
            if (!temporal.renameTo(destino)) {
                temporal.delete();
                throw new IOException("No se pudo reemplazar " + destino);
            }
        }
    }
}
