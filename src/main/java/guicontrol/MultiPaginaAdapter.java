/*
 * Pages a list of ItemMultiPagina objects in a ViewPager, with one inflated single-image layout
 * per page. instantiateItem builds each page, starts the image fetch through the environment's
 * drawable manager, adds the page to the pager and returns the page view as its key.
 * isViewFromObject matches that key by identity, and destroyItem removes the page. Taps on the
 * image go to the callback, and in full mode a pinch on the image also zooms it through
 * ScaleListener.
 */
package guicontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fenvevik.EntornoOvt;
import fenvevik.ItemMultiPaginaInterface;

import com.ovtbase.R;

import java.util.List;

public class MultiPaginaAdapter extends PagerAdapter {
    /**
     * Each instantiateItem call overwrites this, so it only refers to the most recently built
     * page.
     */
    View view;
    int resId=R.layout.itemmultipagina;
    List<ItemMultiPagina> items;
    Activity actividad;
    EntornoOvt Entorno;
    ItemMultiPaginaInterface.OnItemMultiPaginaItemClickListener callback;
    public boolean opcionfull;

    public MultiPaginaAdapter(EntornoOvt EntornoApp, Activity act, List<ItemMultiPagina> Items, ItemMultiPaginaInterface.OnItemMultiPaginaItemClickListener callback,boolean opcionfull)
    {
        this.items=Items;
        this.actividad=act;
        this.Entorno= EntornoApp;
        this.callback=callback;
        this.opcionfull=opcionfull;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Object instantiateItem(View container, final int position) {
        // Full mode swaps in the alternate layout. Both layouts must contain Img_ItemMultiPagina,
        // because the lookup below is not null-checked.
        if (!opcionfull) this.view=actividad.getLayoutInflater().inflate(resId,null); else this.view=actividad.getLayoutInflater().inflate(R.layout.itemmultipagina_full,null);
        ImageView ItemImagen = (ImageView) this.view.findViewById(R.id.Img_ItemMultiPagina);
        ItemMultiPagina Item = items.get(position);
        ItemImagen.setTag(Item.UrlNombreImagen);
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(actividad, new ScaleListener(ItemImagen));
        Entorno.drawablemanager.fetchDrawableOnThread(Item.UrlNombreImagen, ItemImagen,actividad);
        ((ViewPager)container).addView(this.view, 0);
        ItemImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by the captured position at tap time, so the click reports
                // whatever the list holds at that index then.
                callback.onMultiPaginaItemClick(items.get(position));
            }
        });
        if (opcionfull) {
            ItemImagen.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    scaleGestureDetector.onTouchEvent(event);
                    // Returning false leaves the event unconsumed, so the view still receives it
                    // and taps keep reaching the click listener.
                    return false;
                }
            });
        }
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
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        ImageView imageView;
        float mScaleFactor = 1.0f;

        public ScaleListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            // The factor accumulates over gesture steps and is clamped to 0.1–10. For example, two
            // steps of 1.5 give 2.25, while repeated 0.5 steps stop at 0.1.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            imageView.setScaleX(mScaleFactor);
            imageView.setScaleY(mScaleFactor);
            return true;
        }
    }

}
