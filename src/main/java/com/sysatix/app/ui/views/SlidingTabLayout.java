/*
 * Builds a row of text tabs from a ViewPager's adapter, one per page.
 */
package com.sysatix.app.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one for each page of a ViewPager. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends LinearLayout {
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears the earlier tabs, so a second call rebuilds the row instead of adding to it. The
        // pager must already have its adapter, and the tabs do not follow later changes to its
        // count.
        removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            // A final copy of the loop index lets each listener select its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
