/*
 * Binds the picker's search icon. The holder sets the search drawable once when it finds its view,
 * and the model only attaches the click listener in bind and clears it in unbind.
 */
package com.garviria.android.piccollage.view.bgpicker;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.garviria.piccollage.picola.R;

public abstract class SearchButtonModelBase extends EpoxyModelWithHolder<SearchButtonModelBase.SearchButtonHolder> {

    View.OnClickListener listener;

    @Override
    public void bind(SearchButtonHolder holder) {
        holder.searchIcon.setOnClickListener(listener);
    }

    @Override
    public void unbind(SearchButtonHolder holder) {
        holder.searchIcon.setOnClickListener(null);
    }

    public static class SearchButtonHolder extends EpoxyHolder {
        ImageView searchIcon;

        @Override
        protected void bindView(View itemView) {
            searchIcon = (ImageView) itemView.findViewById(R.id.image_actionable);
            // Set here rather than in bind, so each recycled holder keeps the icon without
            // resetting it on every bind.
            searchIcon.setImageResource(R.drawable.selector_ic_nav_search);
        }
    }
}
