/*
 * Base adapter that shows the rows of a Cursor. dataValid follows cursor swaps and DataSetObserver
 * callbacks, and rows are counted only while the cursor is valid, present and open. Binding first
 * moves the cursor to the row's position and then hands the cursor to the subclass's
 * bindPhotoItem, so the subclass reads the current row. changeCursor swaps in a new cursor and
 * closes the old one. Context and inflater are held through weak references, so their getters can
 * return null once those objects are collected.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final WeakReference<Context> contextRef;
    private final WeakReference<LayoutInflater> inflaterRef;
    /**
     * A content change marks the data valid and an invalidation marks it invalid; both refresh the
     * whole list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    };
    private boolean dataValid;
    /**
     * Index of the "_id" column in the current cursor, or -1 when there is none.
     */
    private int idColumn;
    private Cursor cursor;

    public CursorRecyclerAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.inflaterRef = new WeakReference<>(LayoutInflater.from(context));
        this.dataValid = false;
        this.idColumn = -1;
    }

    @Override
    public int getItemCount() {
        // No cursor, a closed cursor or invalidated data all give 0 rows.
        return (dataValid && cursor != null && !cursor.isClosed()) ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Gives -1 for any position the cursor cannot reach.
        if (dataValid && cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        return -1;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Ignores the argument and always turns stable ids on; the ids come from the _id column.
        super.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The bind without payloads passes null, so bindPhotoItem must accept a null payload list.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Throws unless the cursor is valid and can move to this position, so the cursor handed on
        // is always on the bound row.
        ensureCursorPosition(position);
        bindPhotoItem(holder, cursor, payloads);
    }

    public abstract void bindPhotoItem(VH holder, Cursor cursor, List<Object> payloads);

    public final Context getContext() {
        return contextRef.get();
    }

    public final LayoutInflater getInflater() {
        return inflaterRef.get();
    }

    public final Cursor getCursor() {
        return cursor;
    }

    public void changeCursor(Cursor cursor) {
        // swapCursor already closes the previous cursor, and returns null when the same cursor is
        // passed in, so this check closes nothing twice.
        Cursor old = swapCursor(cursor);
        if (old != null && !old.isClosed()) {
            old.close();
        }
    }

    protected void ensureCursorPosition(int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
    }

    private Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again does nothing and returns null.
        if (newCursor == cursor) {
            return null;
        }

        Cursor old = cursor;
        if (old != null && observer != null) {
            old.unregisterDataSetObserver(observer);
            old.close();
        }

        cursor = newCursor;
        if (cursor != null) {
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
            // The new cursor needs an "_id" column; getColumnIndexOrThrow throws
            // IllegalArgumentException otherwise.
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
        } else {
            idColumn = -1;
            dataValid = false;
        }
        notifyDataSetChanged();
        return old;
    }
}
