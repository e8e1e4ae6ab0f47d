/*
 * Shows a grid of keyword strings and reports each tap with the tapped view and keyword.
 * setKeywords copies the caller's array and refreshes the list. Each bind sets the keyword text
 * and a click listener on the row.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviria.piccollage.picola.R;

public class KeywordAdapter extends RecyclerView.Adapter<BaseWebPhotoHolder> {
    private final Context context;
    private String[] keywords;
    private final OnKeywordClickListener listener;

    @Override
    public int getItemCount() {
        // There are no rows until setKeywords is called with a non-null array.
        return keywords != null ? keywords.length : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the default view type, so every row shares one layout.
        return super.getItemViewType(position);
    }

    @Override
    public BaseWebPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeywordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseWebPhotoHolder holder, int position) {
        bindKeyword(holder, position);
    }

    public KeywordAdapter(Context context, OnKeywordClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public BaseWebPhotoHolder createKeywordHolder(ViewGroup parent, int viewType) {
        View keywordView = LayoutInflater.from(context)
                .inflate(R.layout.grid_item_keyword, parent, false);
        return new KeywordViewHolder(keywordView);
    }

    public void bindKeyword(BaseWebPhotoHolder holder, final int position) {
        // Positions beyond the array are left unbound rather than throwing.
        if (keywords != null && keywords.length > position) {
            final String keyword = keywords[position];
            View itemView = holder.itemView;
            // The listener captures the keyword string rather than the position, so a tap reports
            // the text that was shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be null, and taps are then ignored.
                    if ( listener != null ) {
                        listener.onKeywordClick(view, keyword);
                    }
                }
            });
            // grid_item_keyword must contain a TextView with the id text.
            TextView textView = (TextView) itemView.findViewById(R.id.text);
            textView.setText(keyword);
        }
    }

    public static class KeywordViewHolder extends BaseWebPhotoHolder<String> {

        public KeywordViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void setKeywords(String[] keywords) {
        // A null array is ignored and the current keywords are kept. Otherwise the copy means
        // later edits to the caller's array do not change the list.
        if ( keywords != null ) {
            this.keywords = new String[keywords.length];
            System.arraycopy(keywords, 0, this.keywords, 0, keywords.length);
            notifyDataSetChanged();
        }
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(View view, String keyword);
    }

}
