package fenvevik;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.ovtbase.R;

import java.util.ArrayList;
import java.util.List;

public class ControlMetodosGenerales {

    EntornoOvt Entorno;
    public ControlMetodosGenerales(EntornoOvt EntornoApp)
    {
        this.Entorno = EntornoApp;
    }

    //--------------INSTANCIAR PANTALLAS

    public void ShowPageOpcion(Activity activity, Class<?> Clase, int Id_Area, int Id_SubArea, int Id_Region, int MaestroDetalle,String TextoBusqueda,int PantallaLogin) {

        boolean MostrarPantalla=true;

        if (Id_Area== ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code) {
            //es online?
            if(Entorno.ModoOnLine==false){
               //no esta Online
                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.OpcionNoDispoOFFLINE), Snackbar.LENGTH_LONG).show();
                MostrarPantalla=false;
            }else{
                //comprobamos si hay que loguearse
                if(GetMostrarPromocionesSegunEstadoOficina()==false)
                {
                    //hay que loguearse
                    //antes de mostrar la pantalla de login, vemos si hay conexion a internet
                    if (Entorno.isNetworkAvailable() == false) {
                        //no hay conexion a internet
                        Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.sinconexioninternet), Snackbar.LENGTH_LONG).show();
                    }else
                    {
                        Entorno.ControlMetodos.ShowPageLogin(activity, Entorno.ClaseLogin, Id_Region, PantallaLogin);
                    }
                    MostrarPantalla=false;
                }

            }

        }

        if (MostrarPantalla) {
            Intent Pantalla = new Intent(Entorno.Contexto, Clase);
            Pantalla.putExtra("Id_Area", Id_Area);
            Pantalla.putExtra("Id_SubArea", Id_SubArea);
            Pantalla.putExtra("Id_Region", Id_Region);
            Pantalla.putExtra("TextoBusqueda", TextoBusqueda);
            Pantalla.putExtra("MaestroDetalle", MaestroDetalle);
            activity.startActivity(Pantalla);
        }
    }

    public void ShowPageMasInfo(Activity activity, Class<?> Clase, int Id_Area, int Id_Region, int Id_Poi) {
        Intent Pantalla = new Intent(Entorno.Contexto, Clase);

        Pantalla.putExtra("Id_Area", Id_Area);
        Pantalla.putExtra("IDPOI", Id_Poi);
        Pantalla.putExtra("Id_Region", Id_Region);

        activity.startActivity(Pantalla);
    }

    public void ShowPageMapa(Activity activity, int Id_Poi, int Id_Area, int Id_Region, int Id_SubArea,int MaestroDetalle){

        Class<?> Clase;

        if (Entorno.ModoOnLine) {
            Clase = Entorno.ClaseMapa;
        } else {
            Clase = Entorno.ClaseMapaOffLine;
        }

        Intent Pantalla = new Intent(Entorno.Contexto, Clase);
        Pantalla.putExtra("Id_Area",Id_Area);
        Pantalla.putExtra("IDPOI",Id_Poi);
        Pantalla.putExtra("Id_Region",Id_Region);
        Pantalla.putExtra("Id_SubArea",Id_SubArea);
        Pantalla.putExtra("MaestroDetalle",MaestroDetalle);

        activity.startActivity(Pantalla);
    }

    public void ShowPagePromocion(Activity activity, Class<?> Clase, int Id_Region, int Id_Poi, int Id_Promocion) {


        if (Entorno.ModoOnLine) {
            if(GetMostrarPromocionesSegunEstadoOficina()==true) {
                Intent Pantalla = new Intent(Entorno.Contexto, Clase);
                Pantalla.putExtra("IDPOI", Id_Poi);
                Pantalla.putExtra("Id_Region", Id_Region);
                Pantalla.putExtra("Id_Promocion", Id_Promocion);
                activity.startActivity(Pantalla);
            }else
            {
                if (Entorno.isNetworkAvailable() == false) {
                    Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.sinconexioninternet), Snackbar.LENGTH_LONG).show();
                }else
                {
                    Entorno.ControlMetodos.ShowPageLogin(activity, Entorno.ClaseLogin, Id_Region, ControlClasesGenerales.PantallaIntentoLogin.PantallaMasInfo.code);
                }
            }
        } else {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.OpcionNoDispoOFFLINE), Snackbar.LENGTH_LONG).show();
        }
    }

    public void ShowPageIndexAcercaDeInfoUso(Activity activity, Class<?> Clase, int Id_Region) {
        Intent Pantalla = new Intent(Entorno.Contexto, Clase);
        Pantalla.putExtra("Id_Region", Id_Region);
        activity.startActivity(Pantalla);
    }

    public void ShowPageInfoUso(Activity activity,Class<?> Clase, int Id_Region,String Opc){
            Intent Pantalla = new Intent(Entorno.Contexto, Clase);
            Pantalla.putExtra("Id_Region", Id_Region);
            Pantalla.putExtra("Opc", Opc);
            activity.startActivity(Pantalla);
    }

    public void ShowPageBrowserControlado(Activity activity, Class<?> Clase, int Id_Region, String Url)
    {
       ShowPageBrowserControlado(activity,Clase,Id_Region,Url,"","");
    }

    public void ShowPageBrowserControlado(Activity activity, Class<?> Clase, int Id_Region, String Url, String TextoCabecero, String PostData) {

        //comprobamos la url por si hay que descargarla/mostrarla con otra accion
        if(Url.endsWith(".pdf")||Url.endsWith(".mp3")|| Url.endsWith(".mp4")||Url.endsWith(".3gp") || Url.endsWith("theater") || Url.endsWith(".doc")|| Url.endsWith(".docx") || Url.endsWith(".xls")|| Url.endsWith(".xlsx"))
        {
            ShowGenerica(activity,android.content.Intent.ACTION_VIEW,Uri.parse(Url));
        }else
        {
            if (Entorno.ModoOnLine) {
                Intent Pantalla = new Intent(Entorno.Contexto, Clase);
                Pantalla.putExtra("Id_Region", Id_Region);
                Pantalla.putExtra("Url", Url);
                Pantalla.putExtra("TextoCabecero", TextoCabecero);
                Pantalla.putExtra("PostData", PostData);
                activity.startActivity(Pantalla);
            } else {
                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.OpcionNoDispoOFFLINE), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    public void ShowGenerica(Activity activity, String accion, Uri uri) {
        if (uri != null) {
            Intent link = new Intent(accion, uri);
            activity.startActivity(link);
        }
    }

    public void ShowMail(Activity activity, String Email){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
        activity.startActivity(Intent.createChooser(i, "Send mail..."));
    }

    public void ShowPageLogin(Activity activity, Class<?> Clase, int Id_Region,int PantallaLogin){
        Intent Pantalla = new Intent(Entorno.Contexto, Clase);
        Pantalla.putExtra("Id_Region", Id_Region);
        Pantalla.putExtra("PantallaLogin", PantallaLogin);
        activity.startActivity(Pantalla);
    }

    public void ShowPageInicial(Activity activity, int Id_Region, int Id_Poi,boolean RefrescarOficina){
        Intent Pantalla = new Intent(Entorno.Contexto, Entorno.ClaseMenu);
        Pantalla.putExtra("Id_Region", Id_Region);
        Pantalla.putExtra("Id_Poi", Id_Poi);
        if(RefrescarOficina==true) {
            //activity referescar los datos de la oficina
            EntornoOvt.oficina = null;
            EntornoOvt.AreasApp=null;
            EntornoOvt.IdiomasApp=null;
            EntornoOvt.POIsAreaAgenda=null;
            EntornoOvt.POISLASTREQUEST=null;
            EntornoOvt.TiposIncidenciasApp=null;
            EntornoOvt.PromocionesApp=null;
            EntornoOvt.RegionesApp=null;
            Pantalla.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(Pantalla);
    }

    public void ShowPageSettings(Activity activity, Class<?> Clase, int Id_Region){
        Intent Pantalla = new Intent(Entorno.Contexto, Clase);
        Pantalla.putExtra("Id_Region", Id_Region);
        activity.startActivity(Pantalla);
    }

    public void ShowPageIncidencias(Activity activity, Class<?> Clase, int Id_Region,int PasoIncidencia){
        if (Entorno.ModoOnLine) {
            Intent Pantalla = new Intent(Entorno.Contexto, Clase);
            Pantalla.putExtra("Id_Region", Id_Region);
            Pantalla.putExtra("Paso", PasoIncidencia);
            activity.startActivity(Pantalla);
        } else {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.OpcionNoDispoOFFLINE), Snackbar.LENGTH_LONG).show();
        }
    }

    public void ShowPageFullScreen(Activity activity,Class<?> Clase,int Id_Poi, String Title){
        Intent Pantalla = new Intent(Entorno.Contexto, Clase);
        Pantalla.putExtra("Id_Poi", Id_Poi);
        Pantalla.putExtra("Title", Title);

        activity.startActivity(Pantalla);
    }

    public void ShowPageFiltro(Activity activity, Class<?> Clase, int Id_Region,String Filtros)
    {
        Intent Pantalla = new Intent(Entorno.Contexto, Clase);
        Pantalla.putExtra("Id_Region", Id_Region);
        Pantalla.putExtra("Filtros", Filtros);

        activity.startActivity(Pantalla);
    }

    public void ShowPageTiempo(Activity activity, Class<?> Clase, int Id_Region,String Url)
    {

        if (Entorno.ModoOnLine) {
            Intent Pantalla = new Intent(Entorno.Contexto, Clase);
            Pantalla.putExtra("Id_Region", Id_Region);
            Pantalla.putExtra("Url", Url);
            activity.startActivity(Pantalla);
        } else {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.OpcionNoDispoOFFLINE), Snackbar.LENGTH_LONG).show();
        }
    }

 // --------FIN INSTANCIAR PANTALLAS

    //-------------DIALOG WAITING
    public Dialog ShowDialogWaiting(Activity activity) {
        final Dialog Dialogo = new Dialog(activity);
        Dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialogo.setContentView(R.layout.dialog_waiting);

        //muestra el dialog
        Dialogo.show();

        return Dialogo;
    }

    public Dialog ShowDialogWaitingProgreso(Activity activity, String Titulo,String Texto) {


        Dialog Dialogo = null;
        Dialogo=ProgressDialog.show(activity, Titulo,Texto, true,false);


        return Dialogo;
    }
    //------------- END DIALOG WAITING

    //---------EXIT APP
    public void ExitApp(Activity activity) {

      //Saltar a la app por defecto
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    //---------END EXIT APP


    //----------PROMOCIONES
    public boolean GetMostrarPromocionesSegunEstadoOficina()
    {
        boolean MostrarPromociones=false;
        if (EntornoOvt.oficina != null) {

            if (EntornoOvt.oficina.ConPromoSoloRegistrados== ControlClasesGenerales.SiNo.No.code)
            {
                MostrarPromociones=true;
            } else if (EntornoOvt.oficina.ConPromoSoloRegistrados== ControlClasesGenerales.SiNo.Si.code)
            {
                if(EntornoOvt.UserContected!=null)
                {
                    MostrarPromociones=true;
                }
            }
        }

        return MostrarPromociones;
    }
    //------------END PROMOCIONES

    //-----------TIPO BOTON
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
    //------------FIN TIPO BOTON

	
	//-------- Obtener el recurso raw local a partir del nombre del fichero de audio
	
	 public int GetLocucionLocal(Activity activity, String NombreFich)
    {
        String NombreFichSinExtension = NombreFich.substring(NombreFich.lastIndexOf("/") + 1, NombreFich.lastIndexOf("."));


        return  activity.getResources().getIdentifier(NombreFichSinExtension,
                "raw" ,activity.getPackageName());

    }
	
	//--------END Obtener el recurso raw local


    public int GetRatingEstrellas(String Ratings)
    {
        int Estrellas=0;
        if(Ratings.equals("1")) {
            Estrellas=1;
        } else if(Ratings.equals("2")) {
            Estrellas=2;
        }else if(Ratings.equals("3")) {
            Estrellas=3;
        }else if(Ratings.equals("4")) {
            Estrellas=4;
        }else if(Ratings.equals("5")) {
            Estrellas=5;
        }else if(Ratings.equals("6")) {
            Estrellas=1;
        }else if(Ratings.equals("7")) {
            Estrellas=2;
        }else if(Ratings.equals("8")) {
            Estrellas=-1;
        }else if(Ratings.equals("9")) {
            Estrellas=-2;
        }else if(Ratings.equals("a")) {
            Estrellas=-3;
        }else if(Ratings.equals("b")) {
            Estrellas=-4;
        }else if(Ratings.equals("c")) {
            Estrellas=-5;
        }else if(Ratings.equals("d")) {
            Estrellas=-6;
        } else
        {
            Estrellas=0;
        }
        return  Estrellas;

    }

    private void  MontarBotonActual(ImageView imageViewBotonSubMenu,int Id_Area,BotonSubMenuInterface.OnBotonSubMenuClickListener callback)
    {
        if(imageViewBotonSubMenu!=null)
        {
            if(Id_Area>0) {

                ControlClasesGenerales.Area clAreaActual=Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp,Id_Area);
                if(clAreaActual!=null) {
                    Entorno.imageLoader.DisplayImage(clAreaActual.Image, imageViewBotonSubMenu);
                    imageViewBotonSubMenu.setContentDescription(clAreaActual.Cod_Area);
                    TooltipCompat.setTooltipText(imageViewBotonSubMenu, clAreaActual.Cod_Area);
                }
                imageViewBotonSubMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onBotonSubMenuClick(view, Id_Area);
                    }
                });
                imageViewBotonSubMenu.setVisibility(View.VISIBLE);

            }else
            {
                imageViewBotonSubMenu.setVisibility(View.GONE);
            }

        }
    }

    public String GetFiltrosToString(List<Integer> Filtros)
    {
        String FiltrosString="";
        if(Filtros!=null && Filtros.size()>0)
        {
            for(int i=0;i<Filtros.size();i++) {
                FiltrosString+=Filtros.get(i);
                if(i<Filtros.size()-1)
                {
                    FiltrosString+= ":";
                }
            }
        }
        return FiltrosString;
    }
    public List<Integer> GetFiltrosSelected(String Filtros) {
        List<Integer> ListaFiltros = new ArrayList<Integer>();

        if(Filtros!=null && !Filtros.isEmpty()) {

            String[] SplitFiltros=Filtros.split(":");
            if(SplitFiltros!=null && SplitFiltros.length>0)
            {
                for(String Filtro : SplitFiltros) {
                    try {
                        ListaFiltros.add(Integer.parseInt(Filtro));
                    }catch(Exception ex){
                    }
                }
            }

        }

        return ListaFiltros;

    }

    public void MontarSubMenuOficina(boolean MostrarOpcionBuscar, boolean MostrarOpcionMapa,Activity activity,BotonSubMenuInterface.OnBotonSubMenuClickListener callback)
    {

        ImageView imageViewOpc1= (ImageView) activity.findViewById(R.id.Bt_SubMenu_Opc1);
        ImageView imageViewOpc2= (ImageView) activity.findViewById(R.id.Bt_SubMenu_Opc2);
        ImageView imageViewOpc3= (ImageView) activity.findViewById(R.id.Bt_SubMenu_Opc3);
        ImageView imageViewOpc4= (ImageView) activity.findViewById(R.id.Bt_SubMenu_Opc4);
        ImageView imageViewOpc5= (ImageView) activity.findViewById(R.id.Bt_SubMenu_Opc5);
        ImageView imageViewOpc6= (ImageView) activity.findViewById(R.id.Bt_SubMenu_Opc6);
        ImageView imageViewOpc7= (ImageView) activity.findViewById(R.id.Bt_SubMenu_Opc7);

        ControlClasesGenerales.OficinasVirtuales clOficinaVirtualActual=Entorno.ControlOfi.GetOficinaVirtual();

        if(imageViewOpc1!=null)
        {
            if(MostrarOpcionBuscar)
            {
                imageViewOpc1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onBotonSubMenuClick(view, ControlClasesGenerales.ID_OpcionesGlobales.ID_BUSQUEDAGLOBAL.code);
                    }
                });
                imageViewOpc1.setVisibility(View.VISIBLE);
            }else
            {
                imageViewOpc1.setVisibility(View.GONE);
            }



        }

        if(clOficinaVirtualActual!=null) {

            if (imageViewOpc2 != null) {


                if ((MostrarOpcionBuscar==true && (clOficinaVirtualActual.ConLectorQR== ControlClasesGenerales.SiNo.Si.code || clOficinaVirtualActual.ConMapa== ControlClasesGenerales.SiNo.Si.code))
                    ||
                    (MostrarOpcionBuscar==false && MostrarOpcionMapa==true)
                   ){

                    final int ConLector=MostrarOpcionBuscar ? clOficinaVirtualActual.ConLectorQR : ControlClasesGenerales.SiNo.No.code;

                    if (ConLector == ControlClasesGenerales.SiNo.Si.code) {

                        imageViewOpc2.setImageResource(R.mipmap.qr);
                        imageViewOpc2.setContentDescription(activity.getString(R.string.LectorQR));
                        TooltipCompat.setTooltipText(imageViewOpc2, activity.getString(R.string.LectorQR));
                    }

                    imageViewOpc2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.onBotonSubMenuClick(view, (ConLector == ControlClasesGenerales.SiNo.Si.code) ? ControlClasesGenerales.ID_OpcionesGlobales.ID_QR.code : ControlClasesGenerales.ID_OpcionesGlobales.ID_MAPA.code);

                        }
                    });
                    imageViewOpc2.setVisibility(View.VISIBLE);

                }
                else
                {

                    imageViewOpc2.setVisibility(View.GONE);
                }
            }

            if (imageViewOpc3 != null) {


                if (clOficinaVirtualActual.ConQuickPromo == ControlClasesGenerales.SiNo.Si.code) {
                    imageViewOpc3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.onBotonSubMenuClick(view, ControlClasesGenerales.ID_OpcionesGlobales.ID_PROMOCIONES.code);
                        }
                    });
                    imageViewOpc3.setVisibility(View.VISIBLE);
                }else
                {
                    imageViewOpc3.setVisibility(View.GONE);
                }
            }

            //BOTONES ACTUALES
            MontarBotonActual(imageViewOpc4, clOficinaVirtualActual.QuickBt1,callback);
            MontarBotonActual(imageViewOpc5, clOficinaVirtualActual.QuickBt2,callback);
            MontarBotonActual(imageViewOpc6, clOficinaVirtualActual.QuickBt3,callback);
            MontarBotonActual(imageViewOpc7, clOficinaVirtualActual.QuickBt4,callback);
        }

    }


    private static final float BLUR_RADIUS = 25f;


    public Bitmap blur(Bitmap image,Activity activity) {
        if (image == null) {
            return null;
        }
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        RenderScript renderScript = RenderScript.create(activity);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        //Intrinsic Gausian blur filter

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));

        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();

        return outputBitmap;
    }


    //---------------------ASIGNAR FONT----------------------

    public static void SetTipoLetraApp(Context context,TextView textView)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
          textView.setTypeface(context.getResources().getFont(R.font.exo2regular));
        }
    }

    public static void SetTipoLetraAppColorWhite(Context context,TextView textView)
    {
        textView.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            textView.setTypeface(context.getResources().getFont(R.font.exo2regular));
        }
    }

    public static void SetTipoLetraAppColorDefinido(Context context,TextView textView, int NoBaseDatosColor)
    {
        textView.setTextColor(ContextCompat.getColor(context, NoBaseDatosColor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            textView.setTypeface(context.getResources().getFont(R.font.exo2regular));
        }
    }
    //----------------------------------------------------

    //----------------SET COLOR ICONOS---------------

    public static void SetColorIconoAppWhite(Context context, ImageView imageView){

        if(imageView!=null) {

            try {
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.md_white_1000), android.graphics.PorterDuff.Mode.MULTIPLY);
            } catch (Exception ex) {

            }
        }
    }

    public static void SetColorIconoAppDefinido(Context context,ImageView imageView, int  NoBaseDatosColor)
    {
        if(imageView!=null) {

            try {
                imageView.setColorFilter(ContextCompat.getColor(context, NoBaseDatosColor), android.graphics.PorterDuff.Mode.MULTIPLY);
            } catch (Exception ex) {

            }
        }
    }

    //----------------FIN SET COLOR ICONOS------------

    //----------------SET COLOR BACKGROUND------------
    public static void SetBackgroundColorApp(Context context, View view){

        if(view!=null) {

            try {
                view.setBackgroundColor(context.getResources().getColor(R.color.colorfdmi));
            } catch (Exception ex) {

            }
        }

    }

    public static void SetBackgroundColorAppDefinido(Context context, View view,int NoBaseDatosColor){

        if(view!=null) {

            try {

                view.setBackgroundColor(context.getResources().getColor(NoBaseDatosColor));
            } catch (Exception ex) {

            }
        }

    }

    //----------------FIN SET COLOR BACKGROUND--------
}
