package guicontrol;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator bound to a ViewPager. It receives page changes as a listener and forwards them to
 * the listener set through setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     * 
     */
    void setViewPager(ViewPager view,int initialPosition);

    /**
     * Bind the indicator to a ViewPager.
     * 
     */
    void setViewPager(ViewPager view);

    /**
     * <p>
     * Set the current page of both the ViewPager and indicator.
     * </p>
     * 
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

}
