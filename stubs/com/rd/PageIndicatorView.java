/*
 * Stand-in for the PageIndicatorView library, which no registry here serves. It holds the one
 * member that the app calls: a row of dots, one a page of the pager's adapter, the current page's
 * dot filled and larger, following page changes.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private final float dotRadius = 4 * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    /**
     * This stub ignores custom attributes, unlike the library, which reads piv_ settings such as
     * piv_radius and piv_selectedColor from them.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private int getSelection() {
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (getCount() * dotRadius * 4), (int) (dotRadius * 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < getCount(); i++) {
            boolean selected = i == getSelection();
            paint.setColor(selected ? Color.WHITE : Color.argb(160, 60, 60, 60));
            canvas.drawCircle(dotRadius * (4 * i + 2), dotRadius * 2, selected ? dotRadius * 1.4f : dotRadius, paint);
        }
    }
}
