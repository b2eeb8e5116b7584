/*
 * Holds image URLs in arrival order and shows each as a centre-cropped thumbnail loaded by
 * Picasso.
 */
package com.sysatix.app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the grid, one for each image URL.
 */
public class GridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mUrls = new ArrayList<>();

    public GridAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends without notifying observers, so the caller must call notifyDataSetChanged for the
     * grid to redraw.
     */
    public void addAll(List<String> urls) {
        mUrls.addAll(urls);
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the URL string itself, and callers cast it back to String.
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has its height and scale type set. Only a new one is configured,
        // and both kinds get the URL for this position.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setMinimumHeight(240);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Picasso.with(mContext).load(mUrls.get(position)).into(imageView);
        return imageView;
    }
}
