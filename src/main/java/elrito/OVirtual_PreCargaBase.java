/*
 * Loads the office's starting data in parallel before the app goes on. GetDatosPrincipalesOficina
 * submits six loading tasks to a thread pool and blocks the caller until they finish or 30 seconds
 * pass. Every submitted task is a CargadorDatosIniciales whose numeric id picks one
 * Entorno.ControlOfi call. All tasks share the static Entorno. The languages task also settles
 * Entorno.ControlIdioma.IdiomaActual before it loads areas, so areas are requested in the
 * confirmed language.
 */
package elrito;

import android.util.Log;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OVirtual_PreCargaBase {

    public static EntornoOvt Entorno = null;
    ExecutorService executorService;

    /**
     * Task ids 1 to 7. CargadorDatosIniciales.run compares its Id against these codes in order, so
     * only the first branch whose code matches ever runs.
     */
    public enum CargaDatosIniciales {
        GetIdiomasAreas(1),
        GetRegiones(2),
        GetOficina(3),
        GetPromociones(4),
        GetPoisAgenda(5),
        GetVersionBDOnLine(6),
        GetTipoIncidencias(7);

        public int code;

        CargaDatosIniciales(int code) {
            this.code = code;
        }
    }


    public OVirtual_PreCargaBase(EntornoOvt Entorno) {
        this.Entorno = Entorno;
    }

    /**
     * Falls back when the current app language is not in EntornoOvt.IdiomasApp. A null code, "gl",
     * "eu" or "es" goes straight to "es"; any other code tries "en" and uses "es" only if "en" is
     * also missing. Example: "fr" is absent and "en" is present, so the language becomes "en";
     * "eu" is absent, so it becomes "es". A language found in the list is left unchanged.
     */
    private void ConfirmarIdiomaActual() {
        String IdiomaApp = Entorno.ControlIdioma.IdiomaActual;
        ControlClasesGenerales.Idiomas Idioma = Entorno.ControlOfi.GetIdiomaEnLista(IdiomaApp, EntornoOvt.IdiomasApp);
        if (Idioma == null) {
            //Si el idioma actual no está en la oficina se recurre al castellano!
            if (IdiomaApp != null && !IdiomaApp.equals("gl") && !IdiomaApp.equals("eu") && !IdiomaApp.equals("es")) {
                //Probamos en inglés!
                Idioma = Entorno.ControlOfi.GetIdiomaEnLista("en", EntornoOvt.IdiomasApp);
                if (Idioma != null) {
                    Entorno.ControlIdioma.IdiomaActual = "en";
                } else {
                    Entorno.ControlIdioma.IdiomaActual = "es";
                }
            } else {
                Entorno.ControlIdioma.IdiomaActual = "es";
            }
        }
    }

    public void GetDatosPrincipalesOficina() {
        // Ten threads for six tasks, so every task can start at once without queuing.
        executorService = Executors.newFixedThreadPool(10);
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetOficina.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetRegiones.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetIdiomasAreas.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetPromociones.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetPoisAgenda.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetVersionBDOnLine.code));
        //Este simplemente cierra el pool
        executorService.shutdown();
        try {
            // Blocks the calling thread for up to 30 seconds. If the limit passes, the call
            // returns and any unfinished task keeps running in the background, because shutdown
            // does not cancel tasks already submitted.
            executorService.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //Fin espera inicial.
        Log.d("DebugJaviHilos", "Termino executorService");
    }

    /**
     * Runnable for one load, selected by Id; an id that matches no code does nothing.
     */
    class CargadorDatosIniciales implements Runnable {
        int Id = 0;

        CargadorDatosIniciales(int Id) {
            this.Id = Id;
        }

        public void run() {
            try {
                if (Id == CargaDatosIniciales.GetOficina.code) {
                    Entorno.ControlOfi.GetOficinaVirtual();
                } else if (Id == CargaDatosIniciales.GetRegiones.code) {
                    Entorno.ControlOfi.GetRegionesOficina();
                } else if (Id == CargaDatosIniciales.GetIdiomasAreas.code) {
                    // Order matters here. Languages are loaded, then the current language is
                    // confirmed, and only then are areas requested with it, all on this one
                    // thread.
                    Entorno.ControlOfi.GetIdiomas();
                    ConfirmarIdiomaActual();
                    Entorno.ControlOfi.GetAreas(Entorno.ControlIdioma.IdiomaActual, 0);
                } else if (Id == CargaDatosIniciales.GetPromociones.code) {
                    Entorno.ControlOfi.GetPromociones(true);
                } else if (Id == CargaDatosIniciales.GetPoisAgenda.code) {
                    Entorno.ControlOfi.BuscarPOISAgenda();
                } else if (Id == CargaDatosIniciales.GetVersionBDOnLine.code) {
                    Entorno.ControlOfi.GetVersionBDOnLine();
                } else if (Id == CargaDatosIniciales.GetTipoIncidencias.code) {
                    Entorno.ControlOfi.GetTiposIncidencias();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
