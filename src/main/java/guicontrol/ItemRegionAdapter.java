/*
 * Shows regions as a plain RecyclerView list of descriptions, with no filtering: count, binding
 * and clicks all index the caller's list directly. Each holder passes a tap with its adapter
 * position to onItemClick, which hands the matching region to the callback.
 */
package guicontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenvevik.EntornoOvt;
import fenvevik.ItemRegionInterface;

import com.ovtbase.R;

import java.util.List;

public class ItemRegionAdapter extends RecyclerView.Adapter<ItemRegionAdapter.ItemRegionViewHolder> implements ItemClickListener {
    /**
     * Held by reference; after changing it, the caller must notify the adapter, since no code here
     * does.
     */
    private List<ItemRegion> items;
    private final Context context;
    public ItemRegionInterface.OnRegionItemClickListener callback;
    EntornoOvt Entorno;

    public ItemRegionAdapter(Context context, List<ItemRegion> items, EntornoOvt entornoOvt, ItemRegionInterface.OnRegionItemClickListener onRegionItemClickListener) {
        this.context = context;
        this.items = items;
        this.Entorno = entornoOvt;
        this.callback = onRegionItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ItemRegionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemRegionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_region, viewGroup, false), this);
    }

    @Override
    public void onBindViewHolder(ItemRegionViewHolder itemRegionViewHolder, int i) {
        ItemRegion item = this.items.get(i);
        // Only the description is shown; the id, menu item and openauto are not bound.
        itemRegionViewHolder.nombre.setText(item.descripcion);
    }

    @Override
    public void onItemClick(View view, int i) {
        this.callback.onRegionItemClick(this.items.get(i));
    }

    public static class ItemRegionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemClickListener listener;
        public TextView nombre;

        public ItemRegionViewHolder(View view, ItemClickListener itemClickListener) {
            super(view);
            this.nombre = (TextView) view.findViewById(R.id.textViewDrawerItemIdioma);
            this.listener = itemClickListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is the holder's current adapter position, which onItemClick uses as an
            // index into the list.
            this.listener.onItemClick(view, getAdapterPosition());
        }
    }
}
