package guicontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import fenvevik.ControlClasesGenerales;
import fenvevik.ControlOficinasVirtuales_SQL;
import fenvevik.EntornoOvt;
import fenvevik.ItemBusquedaInterface;

import com.ovtbase.R;

import java.util.ArrayList;
import java.util.List;

public class ItemBusquedaAdapter extends RecyclerView.Adapter<ItemBusquedaAdapter.ItemBusquedaViewHolder> implements ItemClickListener {

    private List<ControlClasesGenerales.Item_Busqueda> items;
    private final AppCompatActivity actividad;
    EntornoOvt Entorno;
    int ID_Region;
    String TextoActual = "";
    public ItemBusquedaInterface.OnBusquedaItemClickListener callback;

    public ItemBusquedaAdapter(AppCompatActivity context, AppCompatActivity actividad, List<ControlClasesGenerales.Item_Busqueda> items, EntornoOvt oEntorno, int idRegion, ItemBusquedaInterface.OnBusquedaItemClickListener callback) {
        this.actividad = actividad;
        this.items = items;
        this.Entorno = oEntorno;
        this.ID_Region = idRegion;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemBusquedaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_busqueda, viewGroup, false);
        return new ItemBusquedaViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ItemBusquedaViewHolder viewHolder, int i) {
        ControlClasesGenerales.Item_Busqueda item = items.get(i);
        viewHolder.txtTitle.setText(item.Title);
        if (item.FootNote != null && !item.FootNote.isEmpty()) {
            viewHolder.txtFootNote.setVisibility(View.VISIBLE);
            viewHolder.txtFootNote.setText(item.FootNote);
        } else
            viewHolder.txtFootNote.setVisibility(View.GONE);
        if (item.ImageUrl != null && !item.ImageUrl.isEmpty())
            Entorno.imageLoader.DisplayImage(item.ImageUrl, viewHolder.imgIcon);
        else
            viewHolder.imgIcon.setImageDrawable(null);
    }

    @Override
    public void onItemClick(View v, int pos) {
        if (pos >= 0 && pos < items.size())
            callback.onBusquedaItemClick(items.get(pos));
    }

    /**
     * Busqueda global mientras se escribe: online en el servidor, offline en la BD local.
     * Se busca en un hilo; solo se muestra el resultado del ultimo texto pedido.
     */
    public void setFilter(String queryText) {
        final String texto = queryText == null ? "" : queryText.trim();
        TextoActual = texto;

        if (texto.isEmpty()) {
            items = new ArrayList<>();
            notifyDataSetChanged();
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                final List<ControlClasesGenerales.Item_Busqueda> resultado = GetItemsBusqueda(texto);
                actividad.runOnUiThread(new Runnable() {
                    public void run() {
                        if (texto.equals(TextoActual)) {
                            items = resultado;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    private List<ControlClasesGenerales.Item_Busqueda> GetItemsBusqueda(String texto) {
        List<ControlClasesGenerales.Item_Busqueda> lista = null;
        try {
            if (Entorno.ModoOnLine)
                lista = Entorno.ServicioOvt().GetItemsBusqueda(Entorno.TokenConexion, Entorno.ID_Oficina, texto, Entorno.ControlIdioma.IdiomaActual, ID_Region);
            else
                lista = new ControlOficinasVirtuales_SQL(Entorno).GetItemsBusqueda(texto, Entorno.ControlIdioma.IdiomaActual, ID_Region);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista != null ? lista : new ArrayList<ControlClasesGenerales.Item_Busqueda>();
    }

    public static class ItemBusquedaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgIcon;
        public TextView txtTitle;
        public TextView txtFootNote;
        public ItemClickListener listener;

        public ItemBusquedaViewHolder(View v, ItemClickListener listener) {
            super(v);
            imgIcon = (ImageView) v.findViewById(R.id.Img_ItemImage);
            txtTitle = (TextView) v.findViewById(R.id.Lab_ItemTitle);
            txtFootNote = (TextView) v.findViewById(R.id.Lab_ItemFootNote);
            this.listener = listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
