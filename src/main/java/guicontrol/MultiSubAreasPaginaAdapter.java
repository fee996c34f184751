/*
 * Pages a list of Item_OpcionSimple entries in a ViewPager, with one item_multisubarea layout per
 * page. Each page shows the title, an optional option count and a background tinted with the app
 * colour. The page holds its item as its tag, so its click listener passes that item to the
 * callback. The page view is returned as its own key for isViewFromObject and destroyItem.
 */
package guicontrol;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fenvevik.EntornoOvt;
import fenvevik.ItemOpcionSimpleInterface;

import com.ovtbase.R;

import java.util.List;

public class MultiSubAreasPaginaAdapter extends PagerAdapter {
    View view;
    int resId= R.layout.item_multisubarea;
    List<Item_OpcionSimple> items;
    Activity actividad;
    EntornoOvt Entorno;

    ItemOpcionSimpleInterface.OnOpcionItemSimpleClickListener cb;

    public MultiSubAreasPaginaAdapter(EntornoOvt Entorno, Activity act, List<Item_OpcionSimple> Items, ItemOpcionSimpleInterface.OnOpcionItemSimpleClickListener OnOpcionItemSimpleClick)

    {
        this.items=Items;
        this.actividad=act;
        this.Entorno=Entorno;
        this.cb=OnOpcionItemSimpleClick;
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
                if (v.getTag() instanceof Item_OpcionSimple) {
                    Item_OpcionSimple item = (Item_OpcionSimple) v.getTag();
                    cb.onOpcionItemSimpleClick(item);
                }
            }
        });
        TextView Detalle=(TextView)this.view.findViewById(R.id.Ed_ItemTitle);
        TextView CantidadItemsSubArea=(TextView)this.view.findViewById(R.id.Ed_ItemSubTitle);
        ImageView imgbackground =(ImageView)this.view.findViewById(R.id.Img_Fondo);
        Item_OpcionSimple item= items.get(position);
        view.setTag(item);
        // Detalle and CantidadItemsSubArea are used without null checks, so the layout must
        // contain both.
        Detalle.setText(item.title);
        // Only a positive count shows the label; for example, 4 gives "4 " followed by the
        // Opciones string. A count of zero or below hides the label with GONE.
        if (item.count>0) {
            CantidadItemsSubArea.setVisibility(View.VISIBLE);
            CantidadItemsSubArea.setText(item.count + " " + actividad.getString(R.string.Opciones));
        }
        else CantidadItemsSubArea.setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // BackColorApp must be a valid colour such as #RRGGBB. The background view itself is
        // optional.
        if (imgbackground!=null) imgbackground.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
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
    @Override
    public Parcelable saveState() {
        return null;
    }

}
