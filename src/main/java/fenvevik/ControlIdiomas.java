package fenvevik;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class ControlIdiomas {

    EntornoOvt Entorno;

    //Codigo del idioma de la app ("es", "en"...): nunca null
    public String IdiomaActual = "";

    public ControlIdiomas(EntornoOvt entorno) {
        Entorno = entorno;
        IdiomaActual = GetIdiomaGuardado();
    }

    //El idioma elegido en ajustes, o si no hay, el del dispositivo
    private String GetIdiomaGuardado() {
        SharedPreferences settings = Entorno.Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String Idioma = settings.getString("IdiomaActual", "");
        if (Idioma == null || Idioma.isEmpty())
            Idioma = Locale.getDefault().getLanguage();
        return Idioma == null ? "" : Idioma;
    }

    public void SaveIdiomaActual(String Idioma) {
        IdiomaActual = Idioma == null ? "" : Idioma;
        SharedPreferences settings = Entorno.Contexto.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("IdiomaActual", IdiomaActual);
        editor.commit();
    }
}
