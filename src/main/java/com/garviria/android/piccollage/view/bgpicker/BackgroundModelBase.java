/*
 * Shared binding for a normal background swatch in the Epoxy background picker. It loads the
 * item's thumbnail into a CheckableCircleView, shows whether the item is the current background
 * and attaches the click listener. The fields are package-private so the NormalBackgroundModel
 * setters can fill them before binding.
 */
package com.garviria.android.piccollage.view.bgpicker;

import android.view.View;
import android.widget.Toast;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.android.piccollage.util.StickerImageLoader;
import com.garviria.android.piccollage.view.CheckableCircleView;
import com.garviria.piccollage.picola.R;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

public abstract class BackgroundModelBase extends EpoxyModelWithHolder<BackgroundModelBase.BackgroundHolder> {

    BundleItem bundleItem;

    boolean isChecked;

    View.OnClickListener listener;

    @Override
    public void bind(BackgroundModelBase.BackgroundHolder holder) {
        String thumbnailUrl = bundleItem.getThumbnailSubpath();
        // A bad thumbnail path is reported with the path in the message, and running out of memory
        // shows a toast. In either case binding goes on, so the checked state and listener are
        // still set.
        try {
            StickerImageLoader.open(holder.backgroundImage.getContext(), thumbnailUrl)
                    .into(holder.backgroundImage);

        } catch (IllegalArgumentException ex) {
            ServiceLocator.get(ErrorReporter.class).report(new IllegalArgumentException(
                    "Can not create ImageLoader from uri [" + thumbnailUrl + "]"));

        } catch (OutOfMemoryError ex) {

            ToastUtil.show(holder.backgroundImage.getContext(), R.string.memory_exhausted,
                        Toast.LENGTH_SHORT);
        }

        holder.backgroundImage.setChecked(isChecked);
        holder.backgroundImage.setOnClickListener(listener);
    }

    @Override
    public void unbind(BackgroundModelBase.BackgroundHolder holder) {
        // Clearing the listener stops a recycled view from calling back into this model.
        holder.backgroundImage.setOnClickListener(null);
    }

    public BundleItem getBundleItem() {
        return bundleItem;
    }

    public static class BackgroundHolder extends EpoxyHolder {
        CheckableCircleView backgroundImage;

        @Override
        protected void bindView(View itemView) {
            backgroundImage = (CheckableCircleView) itemView.findViewById(R.id.background_image);

            // Both colours are read from resources each time a holder binds its view; setColors
            // gets the black_80 value first and the accent value second.
            int mCheckedColor = itemView.getContext().getResources().getColor(R.color.black_80);
            int mUncheckColor = itemView.getContext().getResources().getColor(R.color.accent);

            backgroundImage.setColors(mCheckedColor, mUncheckColor);
        }
    }
}
