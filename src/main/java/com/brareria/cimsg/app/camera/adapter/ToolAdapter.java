/*
 * Supplies square image cells for a list of tool items. For each cell it looks up the item's image
 * by name, in the database that CameraEditorTools returns for the context.
 */
package com.brareria.cimsg.app.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brareria.appkit.LayoutSizes;
import com.brareria.cimsg.app.camera.d.CameraEditorTools;
import com.brareria.cimsg.app.model.ToolItem;

import java.util.List;

/**
 * The editor's sticker list: one cell a sticker, showing its image from the sticker database.
 */
public class ToolAdapter extends BaseAdapter {
    private final Context context;
    private final List<ToolItem> items;

    public ToolAdapter(Context context, List<ToolItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ToolItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not an ImageView is dropped and a new cell built in its place.
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = LayoutSizes.getItemWidth();
        // Size and scale type are set again on every call, so a reused cell is always reset to the
        // current item width.
        cell.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The lookup runs again on each bind, on the thread that asks for the view.
        cell.setImageBitmap(CameraEditorTools.getDatabaseFor(context).getImageByName(getItem(position).getImageName()));
        return cell;
    }
}
