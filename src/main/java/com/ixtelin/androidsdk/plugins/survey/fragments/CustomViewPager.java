/*
 * Adds a switch to ViewPager that decides whether touch events reach its paging logic at all.
 */
package com.ixtelin.androidsdk.plugins.survey.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The survey's pager; with paging off, swipes are ignored and pages change only in code.
 */
public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both this method and the intercept check are gated, so neither a drag on a child nor one
        // on the pager itself turns pages. With paging off, the && skips the super call and the
        // event is reported as unhandled.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
