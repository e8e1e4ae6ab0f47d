/*
 * Builds a one-row picker for a text scrap's background and applies the chosen style.
 * onCreateDialog puts the options in a fixed order: colours from the resource array, then one per
 * file in the textures asset folder, then the empty option. It hands them to the adapter together
 * with the index of the option the scrap shows now. On each pick it copies the scrap's current
 * format, which currentFormat reads from the host's collage, and changes only the background
 * fields. It then sends the copy to the host, so the host activity must provide both the collage
 * and TextFormatCallback.
 */
package com.garviria.android.piccollage.view.fragments;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.garviria.android.piccollage.callbacks.EditorCallbacks;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ColorOption;
import com.garviria.android.piccollage.model.gson.ColorOptionDelegate;
import com.garviria.android.piccollage.model.gson.EmptyTextPickerOption;
import com.garviria.android.piccollage.model.gson.ITextPickerOption;
import com.garviria.android.piccollage.model.gson.TextFormatModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.model.gson.TextureOption;
import com.garviria.android.piccollage.view.adapters.TextPickerOptionAdapter;
import com.garviria.piccollage.picola.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's text style menu for one text scrap: its background as a colour (res/values/text_picker.xml), a
 * texture (assets/textures) or none, the current one checked. Each pick changes the text's format through the host.
 */
public class TextPickerDialogFragment extends DialogFragment {
    /**
     * Argument key under which newInstance stores the scrap id and onCreateDialog reads it back.
     */
    private static final String ARG_SCRAP_ID = "scrap_id";
    /**
     * Asset folder listed for textures; it is also the middle of every texture URL, so stored URLs
     * only match an option while they keep this form.
     */
    private static final String TEXTURES = "textures";
    /**
     * Used only to copy a format by a JSON round trip.
     */
    private static final Gson gson = new Gson();

    /**
     * What the text style menu asks of its host.
     */
    public interface TextFormatCallback {
        /**
         * Changes the text scrap's format, as an undoable step.
         */
        void setTextFormat(long scrapId, TextFormatModel format);
    }

    /**
     * The id goes into the fragment arguments, which Android keeps when it recreates the fragment;
     * a fragment built any other way has no arguments and fails at getArguments().
     */
    public static TextPickerDialogFragment newInstance(long scrapId) {
        Bundle args = new Bundle();
        args.putLong(ARG_SCRAP_ID, scrapId);
        TextPickerDialogFragment fragment = new TextPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long scrapId = getArguments().getLong(ARG_SCRAP_ID);
        // Order matters: indexOf returns positions in this list, and the adapter uses them to
        // check the current option.
        final List<ITextPickerOption> options = new ArrayList<>();
        TypedArray colors = getResources().obtainTypedArray(R.array.text_background_colors);
        for (int i = 0; i < colors.length(); i++) {
            // An entry that cannot be read as a colour becomes transparent.
            int color = colors.getColor(i, Color.TRANSPARENT);
            options.add(new ColorOptionDelegate(new ColorOption(color, color)));
        }
        // The TypedArray goes back to the pool here and must not be read after this.
        colors.recycle();
        try {
            // list returns bare file names, so the prefix is added to each; an empty folder simply
            // adds no texture options.
            for (String name : getContext().getAssets().list(TEXTURES)) {
                options.add(new TextureOption("assets://" + TEXTURES + "/" + name));
            }
        } catch (IOException e) {
            // A failed listing stops dialog creation instead of showing a list with no textures.
            throw new IllegalStateException("cannot list " + TEXTURES, e);
        }
        options.add(new EmptyTextPickerOption());

        // No parent is passed because the AlertDialog attaches the view through setView.
        RecyclerView list = (RecyclerView) getActivity().getLayoutInflater().inflate(R.layout.dialog_text_picker, null);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter also gets the initial checked index from indexOf, which can be -1 when the
        // current colour is not one of the offered colours.
        list.setAdapter(new TextPickerOptionAdapter(options, new TextPickerOptionAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(ITextPickerOption option) {
                // The JSON round trip yields a separate format object, so the scrap's own format
                // stays untouched until the host applies the new one.
                TextFormatModel format = gson.fromJson(gson.toJson(currentFormat(scrapId)), TextFormatModel.class);
                // A colour clears any texture; a texture leaves the colour as it was; the empty
                // option sets transparent with no texture, which indexOf then reads as the empty
                // option.
                if (option instanceof ColorOptionDelegate) {
                    format.setBackgroundColor(((ColorOptionDelegate) option).getColorOption().getColor());
                    format.setTextureBackgroundUrl(null);
                } else if (option instanceof TextureOption) {
                    format.setTextureBackgroundUrl(((TextureOption) option).getUrl());
                } else {
                    format.setBackgroundColor(Color.TRANSPARENT);
                    format.setTextureBackgroundUrl(null);
                }
                ((TextFormatCallback) getActivity()).setTextFormat(scrapId, format);
            }
        }, indexOf(options, currentFormat(scrapId))));

        // The OK button has no listener; AlertDialog dismisses the dialog when it is pressed.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_style_title)
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Searches the host's collage on every call, so each pick starts from the format the collage
     * holds at that moment. The host must implement CollageSupplier, the matching scrap must be a
     * TextScrapModel, and an unknown id throws.
     */
    private TextFormatModel currentFormat(long scrapId) {
        for (BaseScrapModel scrap : ((EditorCallbacks.CollageSupplier) getActivity()).getCollage().getScraps()) {
            if (scrap.getId() == scrapId) {
                return ((TextScrapModel) scrap).getText().getTextFormat();
            }
        }
        throw new IllegalStateException("no text scrap " + scrapId);
    }

    /**
     * The option the format shows: its texture, else no background, else its colour; -1 for a colour not offered.
     */
    private static int indexOf(List<ITextPickerOption> options, TextFormatModel format) {
        for (int i = 0; i < options.size(); i++) {
            ITextPickerOption option = options.get(i);
            if (!TextUtils.isEmpty(format.getTextureBackgroundUrl())) {
                if (option instanceof TextureOption
                        && ((TextureOption) option).getUrl().equals(format.getTextureBackgroundUrl())) {
                    return i;
                }
            } else if (Color.alpha(format.getTextBackgroundColor()) == 0) {
                if (option instanceof EmptyTextPickerOption) {
                    return i;
                }
            } else if (option instanceof ColorOptionDelegate
                    && ((ColorOptionDelegate) option).getColorOption().getColor() == format.getTextBackgroundColor()) {
                return i;
            }
        }
        return -1;
    }
}
