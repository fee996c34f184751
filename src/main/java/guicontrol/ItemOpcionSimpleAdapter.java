/*
 * Binds simple option items into a RecyclerView in one of five row styles chosen by tipo, with
 * case-insensitive title filtering and a click callback. The caller's list stays the master set,
 * while getItemCount, binding and clicks work on a separate visible copy that the filter methods
 * rebuild. Images come either from a local resource id or from URLs passed to the environment's
 * image loader, and the style decides which view receives them.
 */
package guicontrol;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import fenvevik.ControlClasesGenerales;
import fenvevik.ControlMetodosGenerales;
import fenvevik.EntornoOvt;
import fenvevik.ItemOpcionSimpleInterface;

import com.ovtbase.R;

import java.util.ArrayList;
import java.util.List;

public class ItemOpcionSimpleAdapter extends RecyclerView.Adapter<ItemOpcionSimpleAdapter.ItemOpcionSimpleViewHolder> implements ItemClickListener {

    private List<Item_OpcionSimple> items;
    private List<Item_OpcionSimple> itemsVisibles;

    private final Context context;
    public ItemOpcionSimpleInterface.OnOpcionItemSimpleClickListener callback;
    /**
     * Static, so all instances share the environment from the most recently constructed adapter;
     * view holders read the secondary app colour from it.
     */
    public static EntornoOvt EntornoAdpater;
    ControlClasesGenerales.TipoItemOpcionSimple tipo;

    public ItemOpcionSimpleAdapter(Context contxt, List<Item_OpcionSimple> Items,  EntornoOvt oEntorno, ItemOpcionSimpleInterface.OnOpcionItemSimpleClickListener Callback, ControlClasesGenerales.TipoItemOpcionSimple TIpo) {
        this.context = contxt;
        this.items = Items;
        EntornoAdpater = oEntorno;
        this.callback=Callback;
        this.tipo=TIpo;
        itemsVisibles = new ArrayList<>();
        itemsVisibles.addAll(items);
    }

    @Override
    public int getItemCount() {
        return itemsVisibles.size();
    }

    @Override
    public ItemOpcionSimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v;

        // Styles are compared by code; any code other than the four tested here, siempe_circle
        // included, inflates the circle layout.
        if (tipo.code==ControlClasesGenerales.TipoItemOpcionSimple.simple_img.code)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_opcionsimple_img, viewGroup, false);
        else if (tipo.code==ControlClasesGenerales.TipoItemOpcionSimple.simple.code)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_opcionsimple, viewGroup, false);
        else if (tipo.code==ControlClasesGenerales.TipoItemOpcionSimple.simple_cardview.code)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_opcionsimple_cardview, viewGroup, false);
        else if (tipo.code==ControlClasesGenerales.TipoItemOpcionSimple.simple_small.code)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_opcionsimple_small, viewGroup, false);
        else
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_opcionsimple_circle, viewGroup, false);
        return new ItemOpcionSimpleViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(ItemOpcionSimpleViewHolder viewHolder, int i) {
        Item_OpcionSimple item = itemsVisibles.get(i);

        viewHolder.txtTitle.setText(item.title);
        if (EntornoOvt.oficina.Id_Oficina==370) {
            ControlMetodosGenerales.SetTipoLetraAppColorWhite(context, viewHolder.txtTitle);
        }

        // Shows the item's count followed by the Opciones string, so 4 gives "4 " plus that text.
        if (viewHolder.textSubTitle!=null)
            viewHolder.textSubTitle.setText(String.valueOf(item.count)+" "+context.getString(R.string.Opciones));

        // The position is counted within the visible list, so the third of 8 filtered rows reads
        // "3/8", and the labels change after each filter.
        if (viewHolder.EdItemPosicion!=null)
            viewHolder.EdItemPosicion.setText(String.valueOf(i+1)+"/"+String.valueOf(itemsVisibles.size()));

         // Circle rows load Urlicon only into the floating image; every other style fills imgIcon
         // from a resource id when it is positive, and otherwise from URLs.
         if (tipo.code!=ControlClasesGenerales.TipoItemOpcionSimple.siempe_circle.code  ) {

                if (item.resource>0){
                    viewHolder.imgIcon.setImageResource(item.resource);
                    if (viewHolder.imgIcon!=null) viewHolder.imgIcon.setVisibility(View.VISIBLE);

                }else {
                   // In the card style, an item with no auxiliary URL shows Urlicon in imgIconOpc2
                   // and hides imgIcon; with one, both icon views are hidden and Urlicon is loaded
                   // into imgIcon.
                   if (tipo.code==ControlClasesGenerales.TipoItemOpcionSimple.simple_cardview.code ) {
                        if (item.UrliconAux==null || (item.UrliconAux!=null && item.UrliconAux.isEmpty()) ){
                            viewHolder.imgIcon.setVisibility(View.GONE);
                            viewHolder.imgIconOpc2.setVisibility(View.VISIBLE);
                            EntornoAdpater.imageLoader.DisplayImage(item.Urlicon, viewHolder.imgIconOpc2);
                        }else {
                            viewHolder.imgIconOpc2.setVisibility(View.GONE);
                            viewHolder.imgIcon.setVisibility(View.GONE);
                            EntornoAdpater.imageLoader.DisplayImage(item.Urlicon, viewHolder.imgIcon);
                        }
                    }else
                        EntornoAdpater.imageLoader.DisplayImage(item.Urlicon, viewHolder.imgIcon);

                }
         }else
             EntornoAdpater.imageLoader.DisplayImage(item.Urlicon, viewHolder.floatingImage);

        // The image and card styles put the auxiliary image in imgIconImage; when there is none,
        // null is passed to the loader for that view.
        if (tipo.code==ControlClasesGenerales.TipoItemOpcionSimple.simple_img.code || tipo.code==ControlClasesGenerales.TipoItemOpcionSimple.simple_cardview.code){
            if (item.UrliconAux!=null && !item.UrliconAux.isEmpty())
                EntornoAdpater.imageLoader.DisplayImage(item.UrliconAux, viewHolder.imgIconImage);
            else
                EntornoAdpater.imageLoader.DisplayImage(null, viewHolder.imgIconImage);
        }
    }


    @Override
    public void onItemClick(View v, int pos) {
        // The index from the holder refers to the visible list, so filtering does not change which
        // item reaches the callback.
        Item_OpcionSimple item=itemsVisibles.get(pos);
        callback.onOpcionItemSimpleClick(item);
    }


    public static class ItemOpcionSimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgIcon;
        public ImageView imgIconImage;
        public ImageView imgIconOpc2;
        public TextView txtTitle;
        ImageView floatingImage;
        TextView textSubTitle;
        TextView EdItemPosicion;
        private final CardView carditemsimple;
        public ItemClickListener listener;


        /**
         * Reads SecundarioColorApp from the shared static environment, so an adapter must be
         * constructed first; Color.parseColor throws IllegalArgumentException for a string it
         * cannot parse.
         */
        public ItemOpcionSimpleViewHolder(View v, ItemClickListener listener) {
            super(v);
            imgIcon=(ImageView)v.findViewById(R.id.Img_ItemIcon);
             imgIconImage=(ImageView)v.findViewById(R.id.Img_ItemIconAux);
            imgIconOpc2=(ImageView)v.findViewById(R.id.Img_ItemIconOpc2);

            txtTitle = (TextView)v.findViewById(R.id.Ed_ItemTitle);
            floatingImage=(ImageView)v.findViewById(R.id.fab);

            textSubTitle = (TextView)v.findViewById(R.id.Ed_ItemSubTitle);
            EdItemPosicion = (TextView)v.findViewById(R.id.Ed_ItemPosicion);
            carditemsimple=(CardView)v.findViewById(R.id.carditemsimple);

            this.listener = listener;
            v.setOnClickListener(this);
            // Taps on the floating image go to the same onClick as the row, so they report the
            // row's position.
            if (floatingImage!=null) {
                floatingImage.setOnClickListener(this);
            }

            if (carditemsimple!=null)
                 carditemsimple.setCardBackgroundColor(Color.parseColor(EntornoAdpater.SecundarioColorApp));

            if (imgIconImage!=null) imgIconImage.setBackgroundColor(Color.parseColor(EntornoAdpater.SecundarioColorApp));
        }

        @Override
        public void onClick(View view) {
            // Drops taps made while the holder has no adapter position.
            if (getAdapterPosition()!=RecyclerView.NO_POSITION)
                listener.onItemClick(view, getAdapterPosition());
        }

    }


    /**
     * Resets the visible list to all master items and redraws.
     */
    public void flushFilter(){
        itemsVisibles = new ArrayList<>();
        itemsVisibles.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on title, keeping master order; an empty query keeps
     * everything, and titles must be non-null.
     */
    public void setFilter(String queryText){
        itemsVisibles = new ArrayList<>();
        String querytext=queryText.toLowerCase();
        for (Item_OpcionSimple item: items){
            if (item.title.toLowerCase().contains(querytext)){
                itemsVisibles.add(item);
            }
        }
        notifyDataSetChanged();
    }


}
