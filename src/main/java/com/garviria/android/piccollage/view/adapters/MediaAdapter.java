/*
 * Shows media thumbnails as checkable image views, where each view's checked state mirrors its
 * item's selected flag. It also counts how many items are currently selected.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garviria.android.piccollage.model.gson.Media;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;

import java.util.ArrayList;

public class MediaAdapter extends ArrayAdapter<Media> {
    public MediaAdapter(Context context) {
        super(context, 0, new ArrayList<>());
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        CheckableImageView imageView;
        if (view == null) {
            // The layout's root must be a CheckableImageView, or this cast fails. Recycled views
            // are reused as they are, because every item uses the same layout.
            imageView = (CheckableImageView)LayoutInflater.from(getContext())
                    .inflate(R.layout.grid_item_photo, viewGroup, false);
        } else {
            imageView = (CheckableImageView)view;
        }
        imageView.setImageBitmap(getItem(pos).getThumbnail());
        imageView.setChecked(getItem(pos).isSelected());
        return imageView;
    }

    public int countSelected() {
        int count = 0;
        for (int i = 0; i < getCount(); ++i) {
            // Every item is checked on each call. For example, 3 selected items out of 10 give a
            // count of 3.
            count = getItem(i).isSelected() ? count + 1 : count;
        }
        return count;
    }
}
