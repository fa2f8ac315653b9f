/*
 * Extends ViewPager in three ways. It mirrors the adapter and the selected page into the
 * package-visible fields adapter and currentItem. It reports drag start and settle to one
 * PagerInteractionListener. It wraps the app's PageChangeListener into the platform listener
 * interface. currentItem is refreshed on every path that can move the page: the internal
 * listener's onPageSelected, setAdapter, both setCurrentItem overloads, and dataSetChanged.
 */
package com.pelneto.activities.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.celebplus.R;

/**
 * The app's horizontal pager: a ViewPager that also takes the app's own page listeners, tells an
 * interaction listener when the user starts dragging and when the pages settle, and paints its
 * background for night or day. It keeps its adapter and current page in fields for its
 * accessibility delegate.
 */
public class HorizontalViewPager extends ViewPager {
    /** The layout attributes PagerLayoutParams reads: only the gravity. */
    static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};

    PagerAdapter adapter;
    /**
     * Last known selected page, re-read from the pager after each change rather than computed
     * here.
     */
    int currentItem;
    private PagerInteractionListener interactionListener;

    public HorizontalViewPager(Context context) {
        this(context, null);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setAccessibilityDelegate(this, new PagerAccessibilityDelegate(this));
        // Registered through super with the platform type in the constructor, so it is first in
        // the listener list and runs before any listener added later.
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (interactionListener == null) {
                    return;
                }
                // Only DRAGGING and IDLE are reported and SETTLING in between is ignored, so a
                // fling yields one start and one end.
                if (state == SCROLL_STATE_DRAGGING) {
                    interactionListener.onInteractionStart();
                } else if (state == SCROLL_STATE_IDLE) {
                    interactionListener.onInteractionEnd();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        if (adapter != null) {
            // The observer is registered only for a non-null adapter, so setAdapter(null) just
            // drops the reference.
            adapter.registerDataSetObserver(new PagerDataSetObserver(this, new ItemPositionComparator()));
        }
        // Read after super.setAdapter, which may already have moved to a restored page.
        currentItem = getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        // The field is read back rather than set to item because ViewPager clamps the index:
        // asking for 9 with 5 pages leaves 4.
        super.setCurrentItem(item);
        currentItem = getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        currentItem = getCurrentItem();
    }

    /** Called when the adapter's data changes: the current page may have moved. */
    void dataSetChanged() {
        currentItem = getCurrentItem();
    }

    /** Adds a listener given as the app's own page listener interface. */
    public void addOnPageChangeListener(final PageChangeListener listener) {
        // Each call wraps the listener in a new object, so the same listener added twice is called
        // twice.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setInteractionListener(PagerInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setNightMode(boolean nightMode) {
        // Only the pager's background changes; the pages keep their own colours.
        setBackgroundColor(ContextCompat.getColor(getContext(),
                nightMode ? R.color.recycle_bg_dark : R.color.recycle_bg_white));
    }
}
