/*
 * Shows option items in a RecyclerView, with a search filter and a click callback. The caller's
 * list stays the master set, and its entries are copied into a visible list. getItemCount, binding
 * and clicks all index that visible list, so positions refer to the filtered rows. ModoOpc picks a
 * full or a small row layout, and binding null-checks the views a layout may lack. A tap goes from
 * the holder's onClick to onItemClick, which resolves the item and hands it to the callback.
 */
package guicontrol;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenvevik.ControlMetodosGenerales;
import fenvevik.EntornoOvt;
import fenvevik.ItemOpcionInterface;

import com.ovtbase.R;

import java.util.ArrayList;
import java.util.List;

public class ItemOpcionAdapter extends RecyclerView.Adapter<ItemOpcionAdapter.ItemOpcionViewHolder> implements ItemClickListener  {

    /**
     * Master list, held by reference; changes the caller makes to it appear only after flushFilter
     * or setFilter rebuilds the visible list.
     */
    private List<Item_Opcion> items;
    private List<Item_Opcion> itemsVisibles;
    boolean HayGeoPoscion=false;
    private final Activity context;
    public ItemOpcionInterface.OnOpcionItemClickListener callback;
    EntornoOvt Entorno;
    /**
     * ModoOpc 0 selects the full row layout and turns on the star rating; any other value selects
     * the small layout.
     */
    int TipoArea,ModoOpc;

    boolean IconoAppIfEmpty;

    public ItemOpcionAdapter(Activity context, List<Item_Opcion> items, EntornoOvt oEntorno,  boolean HayGeoPosicion, ItemOpcionInterface.OnOpcionItemClickListener callback, int TipoArea, int modoOpc, boolean iconoappifempty) {
        this.context = context;
        this.items = items;
        Entorno = oEntorno;
        this.HayGeoPoscion=HayGeoPosicion;
        this.callback=callback;
        this.TipoArea=TipoArea;
        this.ModoOpc=modoOpc;
        this.IconoAppIfEmpty=iconoappifempty;
        itemsVisibles = new ArrayList<>();
        itemsVisibles.addAll(items);
    }

    @Override
    public int getItemCount() {
        return itemsVisibles.size();
    }

    @Override
    public ItemOpcionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        if (ModoOpc==0) {
             v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_opcion, viewGroup, false);
        }else{
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_opcion_small, viewGroup, false);
        }
        return new ItemOpcionViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(ItemOpcionViewHolder viewHolder, int i) {
        Item_Opcion item = itemsVisibles.get(i);
        viewHolder.txtTitle.setText(item.title);
        // The title gets the fixed colorfdmi colour only when the shared office id equals 370;
        // otherwise the layout's styling is left as is.
        if (EntornoOvt.oficina.Id_Oficina==370) {
            ControlMetodosGenerales.SetTipoLetraAppColorDefinido(context,viewHolder.txtTitle, R.color.colorfdmi);
        }
        // Icon loading is handed to the environment's drawable manager with the item's URL, the
        // target view and the activity.
        Entorno.drawablemanager.fetchDrawableOnThread(item.Urlicon,viewHolder.imgIconImage,context);
        if (viewHolder.txtCodArea!=null){
            // CodArea must be non-null; an empty code hides the label and also clears its text, so
            // a recycled row never shows an earlier code.
            if(item.CodArea.isEmpty()) {
                viewHolder.txtCodArea.setVisibility(View.GONE);
                viewHolder.txtCodArea.setText("");
            }else{
                viewHolder.txtCodArea.setVisibility(View.VISIBLE);
                viewHolder.txtCodArea.setText(item.CodArea);
            }
        }

        if (viewHolder.ItemPromo!=null){

           // Only whether Promocion is empty matters here: the promo panel shows for any non-empty
           // value, but no text is bound. Promocion must be non-null.
           if (item.Promocion.isEmpty())
               viewHolder.ItemPromo.setVisibility(View.GONE);
           else
              viewHolder.ItemPromo.setVisibility(View.VISIBLE);

        }


        // Distance shows only when geo position is available and the value is positive; for
        // example 2.34 formats as "2.3Km", with the decimal separator of the default locale.
        if (HayGeoPoscion && item.Distance>0) {
            if (viewHolder.txtDistance!=null) {
                viewHolder.txtDistance.setVisibility(View.VISIBLE);
                viewHolder.txtDistance.setText(String.format("%.1f", item.Distance) + "Km");
            }
            if (viewHolder.imgIconDistancia!=null)
                viewHolder.imgIconDistancia.setVisibility(View.VISIBLE);

        }else{
            if (viewHolder.txtDistance!=null) {
                viewHolder.txtDistance.setText("0m");
                viewHolder.txtDistance.setVisibility(View.GONE);
            }
            if (viewHolder.imgIconDistancia!=null)
                viewHolder.imgIconDistancia.setVisibility(View.GONE);

        }

        if (viewHolder.txtOpinion!=null){

            // A negative MeGusta hides the panel with INVISIBLE, which keeps its space in the
            // layout; the count text is still written, so 5 becomes "5 " followed by the Me_Gusta
            // string.
            if (viewHolder.panelMeGusta!=null)
                viewHolder.panelMeGusta.setVisibility(item.MeGusta>=0? View.VISIBLE:View.INVISIBLE);

                viewHolder.txtOpinion.setText(item.MeGusta+" "+context.getString(R.string.Me_Gusta));

        }

        if (viewHolder.txtfecha!=null){
            // A null or empty date hides the label; any other value is shown as given, without
            // reformatting.
            if (item.Fecha!=null && !item.Fecha.isEmpty()) {
                viewHolder.txtfecha.setVisibility(View.VISIBLE);
                viewHolder.txtfecha.setText(item.Fecha);
            }else
                viewHolder.txtfecha.setVisibility(View.GONE);
        }

        // Stars are set only in the full layout, because SetEstrellasItem uses the rating and
        // category views without null checks.
        if (ModoOpc==0)
            SetEstrellasItem(viewHolder, item);

    }
    /**
     * Turns GetRatingEstrellas' value for the category into the display. Values 1 to 5 show that
     * many stars and hide the image. -1 to -6 hide the stars and each picks one category image, so
     * -3 shows unallave. Zero, values above 5, or a null, empty or "NULL" category hide both.
     */
    private void SetEstrellasItem(ItemOpcionViewHolder viewHolder, Item_Opcion item) {
        if (item.Categoria!=null && !item.Categoria.isEmpty() && !item.Categoria.equals("NULL")){
            int estrellas=Entorno.ControlMetodos.GetRatingEstrellas(item.Categoria);
            if (estrellas>0 && estrellas<6){
                viewHolder.rating.setRating(estrellas);
                viewHolder.rating.setVisibility(View.VISIBLE);
                viewHolder.imgCategorias.setVisibility(View.GONE);
            }else if(estrellas<0){
                viewHolder.rating.setVisibility(View.GONE);
                viewHolder.imgCategorias.setVisibility(View.VISIBLE);
                if (estrellas==-1)
                    viewHolder.imgCategorias.setImageResource(R.mipmap.categoria_puntomotero);
                else if (estrellas==-2)
                    viewHolder.imgCategorias.setImageResource(R.mipmap.categoria_aslepyme);
                else if (estrellas==-3)
                    viewHolder.imgCategorias.setImageResource(R.mipmap.unallave);
                else if (estrellas==-4)
                    viewHolder.imgCategorias.setImageResource(R.mipmap.dosllaves);
                else if (estrellas==-5)
                    viewHolder.imgCategorias.setImageResource(R.mipmap.tresllaves);
                else if (estrellas==-6)
                    viewHolder.imgCategorias.setImageResource(R.mipmap.conchacaminosantiago);
            }else {
                viewHolder.rating.setVisibility(View.GONE);
                viewHolder.imgCategorias.setVisibility(View.GONE);
            }
        }else {
            viewHolder.rating.setVisibility(View.GONE);
            viewHolder.imgCategorias.setVisibility(View.GONE);
        }
    }
    @Override
    public void onItemClick(View v, int pos) {
        // pos comes from getAdapterPosition, so it indexes itemsVisibles and the callback receives
        // the filtered item that was tapped.
        Item_Opcion item=itemsVisibles.get(pos);
        callback.onOpcionItemClick(item);
    }


    /**
     * Looks up every view a row may hold once, at creation; views missing from the inflated layout
     * come back null, which binding checks for.
     */
    public static class ItemOpcionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgIconImage;
        public ImageView imgIconDistancia;
        public ImageView imgIconPromo;
        public RatingBar rating;

        public TextView txtTitle;
        public TextView txtPromo;
        public TextView txtDistance;
        public TextView txtOpinion;
        public TextView txtCodArea;
        public LinearLayout ItemPromo;
        public ImageView imgCategorias;
        public TextView txtfecha;
        public LinearLayout panelMeGusta;

        public ItemClickListener listener;

        public ItemOpcionViewHolder(View v, ItemClickListener listener) {
            super(v);

            imgIconImage=(ImageView)v.findViewById(R.id.Img_ItemImage);
            imgIconDistancia=(ImageView)v.findViewById(R.id.Img_ItemDistan);
            imgIconPromo=(ImageView)v.findViewById(R.id.Img_ItemPromo);
            rating= (RatingBar)v.findViewById(R.id.rating);

            txtTitle = (TextView)v.findViewById(R.id.Lab_ItemTitle);
            txtPromo = (TextView)v.findViewById(R.id.Ed_Promociones);
            txtDistance = (TextView)v.findViewById(R.id.Lab_ItemDistancia);
            txtOpinion = (TextView)v.findViewById(R.id.Ed_Opiniones);
            txtCodArea = (TextView)v.findViewById(R.id.Ed_AreaPertenece);
            ItemPromo = (LinearLayout) v.findViewById(R.id.ItemPromo);
            imgCategorias=(ImageView)v.findViewById(R.id.Img_Categoria);
            txtfecha=(TextView)v.findViewById(R.id.Lab_ItemFecha);

            panelMeGusta=(LinearLayout)v.findViewById(R.id.PanelMegusta);

            this.listener = listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap that arrives while the holder has no adapter position, such as during a data
            // change, is dropped and never passed on as an index.
            if (getAdapterPosition()!=RecyclerView.NO_POSITION)
                listener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Rebuilds the visible list as a full copy of the master list and redraws every row.
     */
    public void flushFilter(){
        itemsVisibles = new ArrayList<>();
        itemsVisibles.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Keeps the master items whose title contains the query, ignoring case, in master order. An
     * empty query matches every item, and each title must be non-null. For example, "mar" keeps
     * "Playa Mar" and "Camarero".
     */
    public void setFilter(String queryText){
        itemsVisibles = new ArrayList<>();
        String querytext=queryText.toLowerCase();
        for (Item_Opcion item: items){
            if (item.title.toLowerCase().contains(querytext)){
                itemsVisibles.add(item);
            }
        }
        notifyDataSetChanged();
    }

}
