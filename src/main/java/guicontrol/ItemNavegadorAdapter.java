package guicontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import fenvevik.EntornoOvt;
import fenvevik.ItemNavegadorInterface;

import com.ovtbase.R;

import java.util.List;

public class ItemNavegadorAdapter extends RecyclerView.Adapter<ItemNavegadorAdapter.ItemNavegadorViewHolder> implements ItemClickListener {

    private List<ItemNavegador> items;
    private final AppCompatActivity context;
    EntornoOvt Entorno;
    public ItemNavegadorInterface.OnNavegadorItemClickListener callback;
    boolean ImagenesUrl; // el icono se carga desde UrlIcono

    public ItemNavegadorAdapter(AppCompatActivity context, List<ItemNavegador> items, EntornoOvt oEntorno, ItemNavegadorInterface.OnNavegadorItemClickListener callback) {
        this(context, items, oEntorno, callback, false);
    }

    public ItemNavegadorAdapter(AppCompatActivity context, List<ItemNavegador> items, EntornoOvt oEntorno, ItemNavegadorInterface.OnNavegadorItemClickListener callback, boolean imagenesUrl) {
        this.context = context;
        this.items = items;
        this.Entorno = oEntorno;
        this.callback = callback;
        this.ImagenesUrl = imagenesUrl;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemNavegadorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_navegador, viewGroup, false);
        return new ItemNavegadorViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ItemNavegadorViewHolder viewHolder, int i) {
        ItemNavegador item = items.get(i);
        viewHolder.txtTitle.setText(item.label);
        if (ImagenesUrl) {
            if (item.UrlIcono != null && !item.UrlIcono.isEmpty()) {
                viewHolder.imgIcon.setVisibility(View.VISIBLE);
                Entorno.imageLoader.DisplayImage(item.UrlIcono, viewHolder.imgIcon);
            } else
                viewHolder.imgIcon.setVisibility(View.GONE);
        } else {
            viewHolder.imgIcon.setImageDrawable(item.icon);
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        if (pos >= 0 && pos < items.size())
            callback.onNavegadorMenuItemClick(items.get(pos));
    }

    public static class ItemNavegadorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtTitle;
        public ImageView imgIcon;
        public ItemClickListener listener;

        public ItemNavegadorViewHolder(View v, ItemClickListener listener) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.textViewDrawerItemTitle);
            imgIcon = (ImageView) v.findViewById(R.id.imageViewDrawerItemIcon);
            this.listener = listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
