/*
 * Shows albums as a list with one row per album, putting each album's title in the row's text
 * view. The backing list starts empty and is filled through the inherited ArrayAdapter add
 * methods.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garviria.android.piccollage.model.gson.Album;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;

public class AlbumArrayAdapter extends ArrayAdapter<Album> {
    private LayoutInflater inflater;

    public AlbumArrayAdapter(Context context, int resource) {
        super(context, resource, new ArrayList<>());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A row is inflated only when no recycled view is passed in. Giving the parent with
            // attach set to false lets the row take the parent's layout params without being added
            // to it.
            view = inflater.inflate(R.layout.kddi_album_row, viewGroup, false);
        }
        ((TextView)view.findViewById(R.id.textview)).setText(getItem(pos).getTitle());
        return view;
    }
}
