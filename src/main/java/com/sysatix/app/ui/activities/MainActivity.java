/*
 * Shows either the three tabbed grids or one grid for a search query or category, chosen from the
 * intent extras. A query wins over a category. Each pager page is a GridFragment whose section
 * number is the page position plus an offset. SlidingTabLayout reads the adapter's count and
 * titles, so it is wired only after the adapter is set.
 */
package com.sysatix.app.ui.activities;

import android.app.SearchManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sysatix.app.R;
import com.sysatix.app.ui.fragments.GridFragment;
import com.sysatix.app.ui.views.SlidingTabLayout;

/**
 * Tabs of the recent, popular and featured grids, or the one grid of a search query or category.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final String query = getIntent().getStringExtra(SearchManager.QUERY);
        final String category = getIntent().getStringExtra("category");
        final String[] titles = query != null ? new String[] {query}
                : category != null ? new String[] {category}
                : getResources().getStringArray(R.array.tab_titles);
        // The offset numbers the sections: 0 to 2 for the tabs, 3 for search, 4 for category. For
        // example, category "Street Art" gives the title {"Street Art"} and page 0 calls
        // newInstance(4, "Street Art", null).
        final int firstSection = query != null ? 3 : category != null ? 4 : 0;

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Both extras are always passed, and the section number tells the fragment which
                // one applies.
                return GridFragment.newInstance(firstSection + position, category, query);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((SlidingTabLayout) findViewById(R.id.sliding_tabs)).setViewPager(pager);
    }
}
