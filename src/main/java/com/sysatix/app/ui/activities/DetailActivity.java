/*
 * Reads parallel URL and name arrays plus a start index from the intent and shows them in a
 * ViewPager built in code. Each page is an ImageView filled by Picasso, and a page-change listener
 * keeps the activity title on the current name. Both arrays must be present and equally long, and
 * the index must fall inside them, or the array accesses throw.
 */
package com.sysatix.app.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Pages through a grid's images from the tapped one, titled with the name of the one on show.
 */
public class DetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] urls = getIntent().getStringArrayExtra("image_urls");
        final String[] names = getIntent().getStringArrayExtra("image_names");
        // Despite its key, "image_id" is an index into both arrays, and it defaults to the first
        // image.
        int position = getIntent().getIntExtra("image_id", 0);

        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(DetailActivity.this);
                Picasso.with(DetailActivity.this).load(urls[position]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches the page the pager is discarding, so only the views near the current
                // page stay attached.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(names[position]);
            }
        });
        // ViewPager reports a selection only when the page changes, so starting at index 0 would
        // leave the title unset without the next line.
        pager.setCurrentItem(position);
        setTitle(names[position]);
        setContentView(pager);
    }
}
