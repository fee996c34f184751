package guicontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import fenvevik.EntornoOvt;
import fenvevik.ItemBotonInterface;

import com.ovtbase.R;

import java.util.ArrayList;

public class ItemBotonAdapter extends RecyclerView.Adapter<ItemBotonAdapter.ItemBotonViewHolder> implements ItemClickListener {

    private ArrayList<Item_Boton> items;
    private final AppCompatActivity context;
    EntornoOvt Entorno;
    public ItemBotonInterface.OnItemBotonClickListener callback;

    public ItemBotonAdapter(AppCompatActivity context, ArrayList<Item_Boton> items, EntornoOvt oEntorno, ItemBotonInterface.OnItemBotonClickListener callback) {
        this.context = context;
        this.items = items;
        this.Entorno = oEntorno;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemBotonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_boton, viewGroup, false);
        return new ItemBotonViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ItemBotonViewHolder viewHolder, int i) {
        Item_Boton item = items.get(i);
        viewHolder.txtTexto.setText(item.texto);
        if (item.iconresource != -1)
            viewHolder.imgBoton.setImageResource(item.iconresource);
        else
            viewHolder.imgBoton.setImageDrawable(null); // tipo de accion sin icono
    }

    @Override
    public void onItemClick(View v, int pos) {
        // se pasa la fila entera: quien escucha busca en ella Img_ItemBoton
        if (pos >= 0 && pos < items.size())
            callback.onItemBotonClick(v, items.get(pos));
    }

    public static class ItemBotonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgBoton;
        public TextView txtTexto;
        public ItemClickListener listener;

        public ItemBotonViewHolder(View v, ItemClickListener listener) {
            super(v);
            imgBoton = (ImageView) v.findViewById(R.id.Img_ItemBoton);
            txtTexto = (TextView) v.findViewById(R.id.Lb_ItemBoton);
            this.listener = listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
