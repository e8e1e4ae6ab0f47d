/*
 * Lists albums in a spinner, showing each album's cover image and name. getView and
 * getDropDownView share one binding routine and differ only in the layout they inflate, so the
 * closed spinner and its drop-down can look different while using the same holder pattern.
 * replaceAlbums swaps the whole list in place through ArrayAdapter's clear and addAll.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garviria.android.piccollage.model.AlbumInfo;
import com.garviria.piccollage.picola.R;

import java.io.File;
import java.util.List;

public class AlbumSpinnerAdapter extends ArrayAdapter<AlbumInfo> {

    private class AlbumViewHolder {
        ImageView cover;
        TextView  title;
    }

    private LayoutInflater inflater;

    public AlbumSpinnerAdapter(Context context, List<AlbumInfo> albums) {
        super(context, R.layout.spinner_album_item, R.id.textview_album_title, albums);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter is updated in place rather than replaced, so a spinner already holding it sees
     * the new albums.
     */
    public void replaceAlbums(List<AlbumInfo> albums){
        clear();
        addAll(albums);
    }

    @Override
    public View getView(int position , View convertView, ViewGroup parent){
        return bindView(position, convertView, parent, R.layout.spinner_album_item);
    }

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		return bindView(position, convertView, parent, R.layout.spinner_dropdown_album_item);
	}

	private View bindView( int position, View convertView, ViewGroup parent, int layoutId) {
		AlbumViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// view lookups are cached in a holder stored as the tag. Recycled rows reuse that tag.
		// Both layouts must contain the cover and title ids.
		if (convertView == null) {
			holder = new AlbumViewHolder();
			convertView = inflater.inflate(layoutId, parent, false);
			holder.cover = (ImageView) convertView.findViewById(R.id.imageview_album_cover);
			holder.title = (TextView) convertView.findViewById(R.id.textview_album_title);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

		AlbumInfo info = getItem(position);

		// The cover path is loaded as a local file, and Glide fills the reused image view
		// asynchronously.
		File coverFile = new File(info.getCoverPath());
		Glide.with(getContext())
                .load(coverFile)
                .into(holder.cover);

		holder.title.setText(info.getName());
		return convertView;
	}
}
