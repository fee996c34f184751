package guicontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Indicador de paginas de un ViewPager: un circulo por pagina, relleno el de la pagina actual.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintPagina = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActual = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadio;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mPaginaActual;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadio = 4 * getResources().getDisplayMetrics().density;
        mPaintPagina.setStyle(Paint.Style.FILL);
        mPaintPagina.setColor(0x80FFFFFF);
        mPaintActual.setStyle(Paint.Style.FILL);
        mPaintActual.setColor(Color.WHITE);
    }

    private int GetNumPaginas() {
        return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ancho = (int) (GetNumPaginas() * 3 * mRadio + getPaddingLeft() + getPaddingRight() + 1);
        int alto = (int) (2 * mRadio + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(ancho, widthMeasureSpec), resolveSize(alto, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int num = GetNumPaginas();
        if (num <= 1) return; // con una sola pagina no se indica nada

        float separacion = 3 * mRadio;
        float inicioX = (getWidth() - (num - 1) * separacion) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < num; i++) {
            canvas.drawCircle(inicioX + i * separacion, y, mRadio, i == mPaginaActual ? mPaintActual : mPaintPagina);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mPaginaActual = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) return;
        mViewPager.setCurrentItem(item);
        mPaginaActual = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mPaginaActual = position;
        invalidate();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
