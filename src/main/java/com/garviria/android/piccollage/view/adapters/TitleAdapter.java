/*
 * Shows a list of title strings and reports taps by position to an OnTitleClickListener. setTitles
 * and addTitles change the data without notifying, so the caller has to refresh the RecyclerView
 * afterwards.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {
    private Context context;
    /**
     * Starts empty, so there are no rows until titles are set or added.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private OnTitleClickListener listener;


    public interface OnTitleClickListener {
        void onTitleClick(int position);
    }

    public TitleAdapter(Context context, OnTitleClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTitles(ArrayList<String> titles) {
        // Stores the given list itself, so a later addTitles appends to the caller's list.
        this.titles = titles;
    }

    public void addTitles(List<String> titles) {
        this.titles.addAll(titles);
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTitleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        bindTitle(holder, position);
    }

    public TitleViewHolder createTitleHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_category_title, parent, false);
        return new TitleViewHolder(itemView);
    }

    public void bindTitle(TitleViewHolder holder, final int position) {
        // titles.get throws for positions past the list, so titles must not shrink between a
        // refresh and the bind.
        holder.titleText.setText(titles.get(position));
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, not the holder's current adapter
                // position.
                listener.onTitleClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleText;

        TitleViewHolder(View view) {
            super(view);
            this.view = view;
            // The title view is looked up once per holder, so the layout must contain the
            // category_title id.
            titleText = (TextView) view.findViewById(R.id.category_title);
        }
    }
}
