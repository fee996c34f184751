/*
 * Lists promotions in a RecyclerView, in a full or a small layout chosen by tipo, with text
 * filtering and a click callback. The master list and its filtered visible copy work as in the
 * option adapters. Binding uses the promo image URL when there is one, fills whichever text views
 * the layout has and formats the validity date.
 */
package guicontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenvevik.ControlMetodosGenerales;
import fenvevik.EntornoOvt;
import fenvevik.ItemPromocionInterface;

import com.ovtbase.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ItemPromocionAdapter extends RecyclerView.Adapter<ItemPromocionAdapter.ItemPromocionViewHolder> implements ItemClickListener {

    private List<Item_Promocion> items;
    private List<Item_Promocion> itemsVisibles;
    private final Context context;
    EntornoOvt Entorno;
    public ItemPromocionInterface.OnPromocionItemClickListener callback;
    /**
     * 0 selects the full promotion layout, with the ofertvalidahasta prefix before the date; any
     * other value selects the small layout and a bare date.
     */
    int tipo;

    public ItemPromocionAdapter(Context context, List<Item_Promocion> items, EntornoOvt oEntorno,  ItemPromocionInterface.OnPromocionItemClickListener callback, int tipo) {
        this.context = context;
        this.items = items;
        Entorno = oEntorno;
        this.callback=callback;
        this.tipo=tipo;
        itemsVisibles = new ArrayList<>();
        itemsVisibles.addAll(items);
    }

    @Override
    public int getItemCount() {
        return itemsVisibles.size();
    }

    @Override
    public ItemPromocionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        if (tipo==0)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_promocion, viewGroup, false);
        else
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_promocion_small, viewGroup, false);
        return new ItemPromocionViewHolder(v,this,Entorno);
    }

    @Override
    public void onBindViewHolder(ItemPromocionViewHolder viewHolder, int i) {
        Item_Promocion item = itemsVisibles.get(i);

        // uripromo is used first; a null or empty one falls back to uri, so each row asks the
        // loader for an image.
        if (item.uripromo!=null && !item.uripromo.isEmpty())
            Entorno.imageLoader.DisplayImage(item.uripromo, viewHolder.imgIcon);
        else
            Entorno.imageLoader.DisplayImage(item.uri, viewHolder.imgIcon);

       if (viewHolder.textprincipal!=null){
            viewHolder.textprincipal.setText(item.TextoPrincipal);
           // The fixed colorfdmi colour applies only when the shared office id is 370.
           if (EntornoOvt.oficina.Id_Oficina==370) {
               ControlMetodosGenerales.SetTipoLetraAppColorDefinido(context, viewHolder.textprincipal, R.color.colorfdmi);
           }
       }

       if (viewHolder.textoauxiliar!=null)
            viewHolder.textoauxiliar.setText(item.TextoAuxiliar);

       if (viewHolder.textolimite!=null){
            // The date uses the pattern dd/MM/yyyy with the default time zone, and the full layout
            // puts the ofertvalidahasta string and a space before it. A null date clears the text,
            // so a recycled row keeps no earlier value.
            if (item.FechValido!=null) {
                SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                String cade = formato.format(item.FechValido);
                if (tipo==0)
                   viewHolder.textolimite.setText(context.getString(R.string.ofertvalidahasta)+" "+cade);
                else
                   viewHolder.textolimite.setText(cade);
           }else
                viewHolder.textolimite.setText("");
       }

    }


    @Override
    public void onItemClick(View v, int pos) {
        // The position indexes the visible list, so the callback gets the filtered promotion that
        // was tapped.
        callback.onPromocionItemClick(itemsVisibles.get(pos));
    }

    public static class ItemPromocionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgIcon;
        public TextView textprincipal;
        public TextView textoauxiliar;
        TextView textolimite;
        public ItemClickListener listener;

        public ItemPromocionViewHolder(View v, ItemClickListener listener, EntornoOvt oEntorno) {
            super(v);
            imgIcon=(ImageView)v.findViewById(R.id.Img_Icono);
            textprincipal = (TextView)v.findViewById(R.id.Ed_TextoPrinciapl);
            textoauxiliar = (TextView)v.findViewById(R.id.Ed_TextoSecundario);
            textolimite = (TextView)v.findViewById(R.id.Ed_Limite);
            this.listener = listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores taps while the holder has no adapter position.
            if (getAdapterPosition()!=RecyclerView.NO_POSITION)
                listener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Restores all master promotions to view and redraws.
     */
    public void flushFilter(){
        itemsVisibles = new ArrayList<>();
        itemsVisibles.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Filters on TextoPrincipal, case-insensitively; an empty query keeps all items, and each
     * TextoPrincipal must be non-null.
     */
    public void setFilter(String queryText){
        itemsVisibles = new ArrayList<>();
        String querytext=queryText.toLowerCase();
        for (Item_Promocion item: items){
            if (item.TextoPrincipal.toLowerCase().contains(querytext)){
                itemsVisibles.add(item);
            }
        }
        notifyDataSetChanged();
    }

}
