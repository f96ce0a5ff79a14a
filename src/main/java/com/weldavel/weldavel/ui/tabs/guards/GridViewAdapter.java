/*
 * Adapts a list of drawable resource ids to a GridView, one image view per id, and reuses an
 * ImageView when the grid hands one back.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid of guard slots: one image per slot, showing the drawable id at that position.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Used as given: the count and the images follow this list, so it must not be null.
     */
    private final List<Integer> mImages;

    public GridViewAdapter(Context context, List<Integer> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't stay with an image when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mContext);
            // The height is 48 dp turned into pixels: 96 px at density 2.0 and 144 px at 3.0. The
            // width fills the column.
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
                    (int) (48 * mContext.getResources().getDisplayMetrics().density)));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(mImages.get(position));
        return imageView;
    }
}
