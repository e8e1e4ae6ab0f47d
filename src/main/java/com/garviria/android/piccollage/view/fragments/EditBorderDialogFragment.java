/*
 * Builds the border dialog from the host activity, which must supply both the collage and the
 * BorderCallback. The colour group, shadow box and canvas-shape group are preset from the collage
 * before their listeners are attached, so presetting never calls the host. After that, every
 * change goes straight to the callback, and OK only closes the dialog.
 */
package com.garviria.android.piccollage.view.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.garviria.android.piccollage.callbacks.EditorCallbacks;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.piccollage.picola.R;

import java.util.List;

/**
 * The editor's border dialog: the border colour and shadow of the collage's photos, and the shape of the canvas.
 * It shows the collage as it is (the first photo's border and shadow) and hands each change to its host at once.
 */
public class EditBorderDialogFragment extends DialogFragment {

    /**
     * What the border dialog asks of its host.
     */
    public interface BorderCallback {
        /**
         * Gives every photo of the collage a border of this colour, undoably.
         */
        void onBorderColorSelected(int color);

        /**
         * Gives every photo of the collage a shadow, or takes it away, undoably.
         */
        void onShadowSelected(boolean hasShadow);

        /**
         * Resizes the canvas, undoably.
         */
        void onCanvasSizeSelected(int width, int height);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null root fits here because the view becomes the AlertDialog's content.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_border, null);
        // The host activity must implement both CollageSupplier and FragmentProvider, or these
        // casts throw.
        final Collage collage = ((EditorCallbacks.CollageSupplier) getActivity()).getCollage();
        final BorderCallback callback = ((EditorCallbacks.FragmentProvider) getActivity()).getBorderCallback();

        RadioGroup colors = (RadioGroup) view.findViewById(R.id.border_colors);
        CheckBox shadow = (CheckBox) view.findViewById(R.id.border_shadow);
        List<ImageScrapModel> photos = collage.getImageScraps();
        // With no photos nothing is preset: no colour is checked and the shadow box stays
        // unchecked.
        if (!photos.isEmpty()) {
            int color = photos.get(0).getBorder().getColor();
            // A colour other than white, black or transparent checks NO_ID, which leaves every
            // colour button unchecked.
            colors.check(color == Color.WHITE ? R.id.border_white : color == Color.BLACK ? R.id.border_black
                    : color == Color.TRANSPARENT ? R.id.border_none : View.NO_ID);
            shadow.setChecked(photos.get(0).hasShadow());
        }
        // Attached after the preset above, so the check() call there does not fire the callback.
        colors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than white or black, including the none button, maps to
                // TRANSPARENT.
                callback.onBorderColorSelected(checkedId == R.id.border_white ? Color.WHITE
                        : checkedId == R.id.border_black ? Color.BLACK : Color.TRANSPARENT);
            }
        });
        shadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.onShadowSelected(isChecked);
            }
        });

        // Square, portrait 2:3 (the default collage's shape) or landscape 3:2, keeping the canvas width.
        RadioGroup sizes = (RadioGroup) view.findViewById(R.id.canvas_sizes);
        // The width is read once and kept, so every shape choice keeps it. For a width of 900,
        // portrait gives a height of 1350 and landscape gives 600.
        final int width = collage.getWidth();
        // Only the height's relation to the width is compared, so any collage taller than wide is
        // marked portrait, even when it is not 2:3.
        sizes.check(collage.getHeight() == width ? R.id.canvas_square
                : collage.getHeight() > width ? R.id.canvas_portrait : R.id.canvas_landscape);
        sizes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The multiply comes before the integer divide, e.g. a width of 1001 gives 1001 *
                // 3 / 2 = 1501.
                callback.onCanvasSizeSelected(width, checkedId == R.id.canvas_square ? width
                        : checkedId == R.id.canvas_portrait ? width * 3 / 2 : width * 2 / 3);
            }
        });

        // OK has no listener and only dismisses, since each change was already handed to the host.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.border_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
