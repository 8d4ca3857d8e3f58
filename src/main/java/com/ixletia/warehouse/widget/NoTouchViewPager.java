package com.ixletia.warehouse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 *
 *@description 不可滑动的 ViewPager
 *
 * Swiping is off unless setPagingEnabled(true); pages still change through setCurrentItem (the
 * tabs).
 */
public class NoTouchViewPager extends ViewPager {
    //是否允许滑动翻页
    private boolean isPagingEnabled = false;

    public NoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否允许滑动翻页
     *
     * @param enabled true 允许
     */
    public void setPagingEnabled(boolean enabled) {
        isPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
