/*
 * Pages a list of Item_Promocion entries in a ViewPager, with one item_promocion layout per page.
 * Each page shows an image loaded through the environment's image loader, the auxiliary text and a
 * validity line. Each page view carries its item as its tag, so the page click listener can hand
 * that item to the callback. The page view is returned as its own key for isViewFromObject and
 * destroyItem.
 */
package guicontrol;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fenvevik.EntornoOvt;
import fenvevik.ItemPromocionInterface;

import com.ovtbase.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class MultiPromocionPaginaAdapter extends PagerAdapter {
    View view;
    int resId= R.layout.item_promocion;
    List<Item_Promocion> items;
    Activity actividad;
    EntornoOvt Entorno;
    ItemPromocionInterface.OnPromocionItemClickListener cb;

    public MultiPromocionPaginaAdapter(EntornoOvt Entorno, Activity act, List<Item_Promocion> Items, ItemPromocionInterface.OnPromocionItemClickListener onPromocionItemClickListener)
    {
        this.items=Items;
        this.actividad=act;
        this.Entorno=Entorno;
        this.cb=onPromocionItemClickListener;
    }
    @Override
    public Object instantiateItem(View container, final int position) {
        this.view=actividad.getLayoutInflater().inflate(resId,null);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View
                                        v)
            {
                // The tag is set below, before the page is added to the pager, and the type check
                // skips the callback if the tag is anything else.
                if (v.getTag() instanceof Item_Promocion) {
                    Item_Promocion item = (Item_Promocion) v.getTag();
                    cb.onPromocionItemClick(item);
                }
            }
        });
        ImageView img=(ImageView)this.view.findViewById(R.id.Img_Icono);
        TextView TextoPrincipal =(TextView)this.view.findViewById(R.id.Ed_TextoPrinciapl);
        TextView TextoSecundario =(TextView)this.view.findViewById(R.id.Ed_TextoSecundario);
        TextView Limite=(TextView)this.view.findViewById(R.id.Ed_Limite);
        Item_Promocion item= items.get(position);
        view.setTag(item);
        // uripromo is used when it is non-null and non-empty; otherwise the loader falls back to
        // uri.
        if ((item.uripromo!=null) && (!item.uripromo.isEmpty())) {
            Entorno.imageLoader.DisplayImage(item.uripromo, img);
        }
        else
            Entorno.imageLoader.DisplayImage(item.uri, img);
        // TextoSecundario and Limite are optional in the layout, and each one is filled only if it
        // is found.
        if (TextoSecundario!=null) TextoSecundario.setText(item.TextoAuxiliar);
        if (Limite!=null)
        {
            if (item.FechValido!=null) {
                String pattern = "dd/MM/yyyy";
                // A new formatter is created for each page, using the default locale and time
                // zone. It renders day, month and four-digit year separated by slashes after the
                // ofertvalidahasta text.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                String date = simpleDateFormat.format(item.FechValido);
                Limite.setText(actividad.getString(R.string.ofertvalidahasta) + " " + date);
            }
            else
                Limite.setText("");
        }
        ((ViewPager)container).addView(this.view, 0);
        return this.view;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0==((View)arg1);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View) object);

    }
    /**
     * Returning null means the adapter contributes no state when the pager saves.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
