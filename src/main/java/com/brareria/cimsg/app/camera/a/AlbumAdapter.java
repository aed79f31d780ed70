/*
 * Backs a grid of square picture cells with the given list of photos, and each position doubles as
 * its item id. A cell the grid passes back is reused; only a new cell is inflated and sized, while
 * every call hands the cell's photo path to the image display helper.
 */
package com.brareria.cimsg.app.camera.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brareria.appkit.ImageDisplay;
import com.brareria.appkit.LayoutSizes;
import com.brareria.cimsg.R;
import com.brareria.cimsg.app.model.PhotoItem;

import java.util.ArrayList;

/**
 * The album grid: one cell a picture, shown through the image loader.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so later changes to the caller's list change what the adapter reports.
     */
    private final ArrayList<PhotoItem> photos;

    public AlbumAdapter(Context context, ArrayList<PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        // A recycled cell keeps the layout params it got here, so sizing is done only for a newly
        // inflated one.
        if (cell == null) {
            cell = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
            cell.setLayoutParams(new AbsListView.LayoutParams(LayoutSizes.getItemWidth(), LayoutSizes.getItemWidth()));
        }
        // Called on every bind, so a reused cell gets the path of its new position rather than
        // keeping the old picture.
        ImageDisplay.displayFile(getItem(position).getPath(), cell, null);
        return cell;
    }
}
