/*
 * Pages a list of Item_Opcion entries in a ViewPager, building one layout per page with image,
 * title, combined text, promotion marker, distance and like count. Each page is tagged with its
 * item, so the page click listener recovers the item from the tapped view and passes it to the
 * callback. The returned page view is its own key for isViewFromObject and destroyItem, and the
 * adapter saves no state.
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
import fenvevik.ItemOpcionInterface;

import com.ovtbase.R;

import java.util.List;

public class MultiPoisPaginaAdapter extends PagerAdapter {
    View view;
    int resId= R.layout.item_poimapa;
    List<Item_Opcion> items;
    Activity actividad;
    EntornoOvt Entorno;
    ItemOpcionInterface.OnOpcionItemClickListener cb;

    public MultiPoisPaginaAdapter(EntornoOvt Entorno, Activity act, List<Item_Opcion> Items, ItemOpcionInterface.OnOpcionItemClickListener onOpcionItemClickListener)
    {
        this.items=Items;
        this.actividad=act;
        this.Entorno=Entorno;
        this.cb=onOpcionItemClickListener;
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
                // The instanceof test skips the callback when the tag is missing or holds another
                // type.
                if (v.getTag() instanceof Item_Opcion) {
                    Item_Opcion item = (Item_Opcion) v.getTag();
                    cb.onOpcionItemClick(item);
                }
            }
        });
        ImageView img=(ImageView)this.view.findViewById(R.id.Img_ItemImage);
        ImageView imgEst=(ImageView)this.view.findViewById(R.id.Img_Estrellas);
        TextView edtext=(TextView)this.view.findViewById(R.id.Lab_ItemDescrip);
        TextView title=(TextView)this.view.findViewById(R.id.Lab_ItemTitle);
        TextView Promociones=(TextView)this.view.findViewById(R.id.Ed_Promociones);
        TextView Distancia=(TextView)this.view.findViewById(R.id.Lab_ItemDistancia);
        TextView About=(TextView)this.view.findViewById(R.id.Ed_Opiniones);
        ImageView imgGusta =(ImageView)this.view.findViewById(R.id.Img_ItemGusta);
        Item_Opcion item= items.get(position);
        view.setTag(item);
        title.setText(item.title);
        SetOpcionesItem(item,edtext);
        Entorno.drawablemanager.fetchDrawableOnThread(item.Urlicon,img,actividad); //Busca Imagen en el servidor y la asigna al control especificado
        // Only the marker's visibility depends on Promocion; its text is not set here.
        if (item.Promocion.isEmpty())
        {
            if (Promociones != null) {
                Promociones.setVisibility(View.GONE);
            }
        }
        else
        {
            if (Promociones != null) {
                Promociones.setVisibility(View.VISIBLE);
            }
        }
        // Distance is shown only when a current GPS position exists and the value is positive.
        // %.1f uses the default locale, so 3.26 shows as 3.3Km, or 3,3Km where the decimal
        // separator is a comma.
        if ((EntornoOvt.mGps.HayGeoPoscionNow()) && (item.Distance>0.000))
        {
            if (Distancia != null) {
                Distancia.setVisibility(View.VISIBLE);
                Distancia.setText(String.format("%.1f", item.Distance) + "Km");
            }
        }
        else
        {
            if (Distancia != null) {
                Distancia.setText("0m");
                Distancia.setVisibility(View.GONE);
            }
        }
        // Zero still shows the icon and "0" likes, while a negative count hides the icon with
        // INVISIBLE and keeps its space. Unlike the optional views above, imgGusta and About are
        // not null-checked, so the layout must contain them.
        if (item.MeGusta >= 0) {
            imgGusta.setVisibility(View.VISIBLE);
            About.setText(item.MeGusta + " " +  actividad.getString(R.string.Me_Gusta));
        }
        else
        {
            imgGusta.setVisibility(View.INVISIBLE);
            About.setText("");
        }
        // The star image is always hidden on these pages.
        imgEst.setVisibility(View.GONE);
        ((ViewPager)container).addView(this.view, 0);
        return this.view;
    }
    /**
     * Picks the text from FootNote and Descripcion. Both present gives the footnote, a newline and
     * the description, one gives just that one, and neither gives an empty string. Only null
     * counts as missing, so an empty string is still joined.
     */
    private void SetOpcionesItem(Item_Opcion item,TextView edtext)
    {
        if ((item.FootNote==null) && (item.Descripcion!=null))
        {
            edtext.setText(item.Descripcion);
        }
        else
            if ((item.FootNote!=null) && (item.Descripcion==null))
            {
                edtext.setText(item.FootNote);
            }
            else
                if ((item.FootNote!=null) && (item.Descripcion!=null))
                {
                    edtext.setText(item.FootNote + "\n" + item.Descripcion);
                }
                else
                    edtext.setText("");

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
    @Override
    public Parcelable saveState() {
        return null;
    }

}
