/*
 * Shows one preview card: a progress bar while the image is missing, or the rendered file loaded
 * with Glide. bind chooses between them from the state's status and file and asks the presenter,
 * held through a WeakReference, to load a missing preview.
 */
package com.garviria.android.piccollage.activities.magicpicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageCardView;

import java.io.File;
import java.lang.ref.WeakReference;

public class PreviewViewHolder extends RecyclerView.ViewHolder {
    private final RequestManager requestManager;
    private final CheckableImageCardView imageCard;
    private final ProgressBar progressBar;
    private final WeakReference<MagicPickerPresenter> presenterRef;

    public PreviewViewHolder(RequestManager requestManager, View itemView, MagicPickerPresenter presenter) {
        super(itemView);
        this.requestManager = requestManager;
        imageCard = (CheckableImageCardView) itemView.findViewById(R.id.preview_image);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        this.presenterRef = new WeakReference<>(presenter);
    }

    public void setChecked(boolean checked) {
        imageCard.setChecked(checked);
    }

    public void setAspectRatio(float aspectRatio) {
        imageCard.setAspectRatio(aspectRatio);
    }

    private void showLoading() {
        // INVISIBLE keeps the card's space, so the item keeps its size while loading.
        imageCard.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Glide's memory and disk caches are both skipped, so the file is read fresh even when a new
     * render reuses the same path.
     */
    public void showImage(File file) {
        progressBar.setVisibility(View.GONE);
        imageCard.setVisibility(View.VISIBLE);
        requestManager
                .load(file)
                .apply(RequestOptions.placeholderOf(R.color.white).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate())
                .into(imageCard.getImageView());
    }

    public void bind(CollageViewState collageState) {
        // Width over height, so 1200x800 gives 1.5; the ratio and check mark are set before any
        // image work.
        setAspectRatio(collageState.getCollage().getWidth() / (float) collageState.getCollage().getHeight());
        imageCard.setChecked(collageState.isChecked());

        switch (collageState.getStatus()) {
            case 1:
                showLoading();
                // The presenter ignores repeated requests for an id while its load runs.
                this.presenterRef.get().loadPreview(collageState.getStateId(), collageState.getCollage());
                break;

            case 2:
            case 3:
                File f = collageState.getFile();
                // A ready or failed state with no file, or whose file was deleted, is set back to
                // 1 in place and requested again; a failed state from applyResult has no file, so
                // it is retried whenever it is bound.
                if (f == null || !f.exists()) {
                    showLoading();
                    collageState.setStatus(1);
                    this.presenterRef.get().loadPreview(collageState.getStateId(), collageState.getCollage());
                } else {
                    showImage(f);
                }
                break;

            default:
                break;
        }
    }
}
