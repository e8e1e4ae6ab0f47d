/*
 * Shared binding for a purchasable background swatch. Glide loads the thumbnail into a
 * CircleImageView, falling back to the white colour resource on error, and the click listener is
 * attached. The fields are package-private so the PurchasableBackgroundModel setters can fill
 * them.
 */
package com.garviria.android.piccollage.view.bgpicker;

import android.view.View;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.model.gson.PurchasableBackground;
import com.garviria.piccollage.picola.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class PurchasableBackgroundModelBase extends EpoxyModelWithHolder<PurchasableBackgroundModelBase.PurchasableBackgroundHolder> {

    PurchasableBackground background;

    View.OnClickListener listener;

    @Override
    public void bind(PurchasableBackgroundModelBase.PurchasableBackgroundHolder holder) {
        // Unlike the normal swatch, no exception handling wraps this load; Glide's error option
        // supplies the image for a failed load.
        Glide.with(holder.backgroundImage.getContext())
                .load(background.getThumbnailSubpath())
                .apply(RequestOptions.errorOf(R.color.white))
                .into(holder.backgroundImage);

        holder.backgroundImage.setOnClickListener(listener);
    }

    @Override
    public void unbind(PurchasableBackgroundModelBase.PurchasableBackgroundHolder holder) {
        // Cleared so a recycled view no longer calls this model's listener.
        holder.backgroundImage.setOnClickListener(null);
    }

    public PurchasableBackground getBackground() {
        return background;
    }

    public static class PurchasableBackgroundHolder extends EpoxyHolder {
        CircleImageView backgroundImage;

        @Override
        protected void bindView(View itemView) {
            backgroundImage = (CircleImageView) itemView.findViewById(R.id.background_image);
        }
    }
}
