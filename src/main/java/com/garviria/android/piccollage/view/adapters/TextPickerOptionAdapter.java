/*
 * Single-choice list of text background options, each shown as a colour swatch, a texture
 * thumbnail or a "none" icon, with the item at selectedPosition checked. A tap moves
 * selectedPosition to the tapped item and rebinds both the old and new items so their check marks
 * update. It then passes the option to the listener.
 */
package com.garviria.android.piccollage.view.adapters;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.android.piccollage.model.gson.ColorOption;
import com.garviria.android.piccollage.model.gson.ColorOptionDelegate;
import com.garviria.android.piccollage.model.gson.EmptyTextPickerOption;
import com.garviria.android.piccollage.model.gson.ITextPickerOption;
import com.garviria.android.piccollage.model.gson.TextureOption;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.StickerImageLoader;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;

import java.util.List;

public class TextPickerOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as given; its order decides the adapter positions.
     */
    private final List<ITextPickerOption> options;
    private final OnOptionSelectedListener listener;
    /**
     * If this starts outside the list, e.g. -1, nothing is checked until the first tap.
     */
    private int selectedPosition;

    public TextPickerOptionAdapter(List<ITextPickerOption> options, OnOptionSelectedListener listener, int
            selectedPosition) {
        this.options = options;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_color_option, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CheckableImageView imageView = (CheckableImageView) holder.itemView;
        imageView.setChecked(selectedPosition == position);
        final ITextPickerOption option = options.get(position);

        // An option of any other type sets no image, so a recycled view keeps the image it showed
        // before.
        if (option instanceof ColorOptionDelegate) {
            ColorOption colorOption = ((ColorOptionDelegate) option).getColorOption();
            imageView.setImageDrawable(new ColorDrawable(colorOption.getColor()));
        } else if (option instanceof TextureOption) {
            TextureOption textureOption = (TextureOption) option;
            StickerImageLoader.open(PicCollageUtils.getContext(), textureOption.getThumbnail()).into(imageView);
        } else if (option instanceof EmptyTextPickerOption) {
            imageView.setImageResource(R.drawable.icon_e_txt_bgpicker_select_none);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old position is saved first so both items rebind; moving from 2 to 5 rebinds
                // 2 unchecked and 5 checked.
                final int prePos = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(prePos);
                notifyItemChanged(selectedPosition);
                // The listener is called without a null check, so a null listener throws on tap.
                listener.onOptionSelected(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(ITextPickerOption option);
    }
}
