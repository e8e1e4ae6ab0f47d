/*
 * Backs a list adapter with an ArrayList that callers edit directly. getView reuses the recycled
 * row the framework offers, or asks the subclass to create one, and then always binds the item to
 * it.
 */
package com.garviria.android.piccollage.view.debugoverlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items that its users change in place (then call notifyDataSetChanged): a subclass
 * makes a row's view once and binds an item to it each time the row shows.
 */
public abstract class BaseArrayAdapter<T> extends BaseAdapter {
    protected final LayoutInflater inflater;
    /**
     * getItems returns this same list rather than a copy, so edits go straight into the adapter
     * and must be followed by notifyDataSetChanged.
     */
    protected final List<T> items = new ArrayList<>();

    public BaseArrayAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<T> getItems() {
        return items;
    }

    public abstract View createView(int position, ViewGroup parent);

    public abstract void bindView(int position, int viewType, View convertView);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever earlier items are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(position, parent);
        // The view type is passed along so a subclass that uses several row layouts can tell which
        // one the reused view has.
        bindView(position, getItemViewType(position), view);
        return view;
    }
}
