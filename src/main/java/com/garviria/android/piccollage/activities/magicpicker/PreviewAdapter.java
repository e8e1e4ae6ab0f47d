/*
 * RecyclerView adapter over a list of preview states. A full bind hands the state to
 * PreviewViewHolder.bind, while a partial bind with payloads updates only the image or the check
 * mark. Clicks reach PreviewClickListener as the current adapter position, and the list can be
 * saved to and restored from a Bundle.
 */
package com.garviria.android.piccollage.activities.magicpicker;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewViewHolder> {
    /**
     * Payload values that, in a partial bind, only toggle the check mark; they are compared with
     * equals, so any Integer 100 or 101 matches.
     */
    public static final Integer PAYLOAD_CHECKED = 100;
    public static final Integer PAYLOAD_UNCHECKED = 101;

    private List<CollageViewState> states = new ArrayList<>();
    private final PreviewClickListener clickListener;
    private final int layoutResId;
    private final MagicPickerPresenter presenter;

    public PreviewAdapter(MagicPickerPresenter presenter, PreviewClickListener clickListener, int layoutResId) {
        this.presenter = presenter;
        this.clickListener = clickListener;
        this.layoutResId = layoutResId;
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);

        return new PreviewViewHolder(Glide.with(parent.getContext()), itemView, presenter);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position, List<Object> payloads) {
        // No payloads means a full rebind, which super sends to the two-argument onBindViewHolder
        // below. Otherwise each payload is applied in turn and unknown ones are skipped.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object obj : payloads) {
                if (obj instanceof File) {
                    holder.showImage((File) obj);
                } else if (PAYLOAD_CHECKED.equals(obj)) {
                    holder.setChecked(true);
                } else if (PAYLOAD_UNCHECKED.equals(obj)) {
                    holder.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final PreviewViewHolder holder, int position) {
        holder.bind(states.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it stays correct
                // after items move without a rebind.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public void setStates(List<CollageViewState> states) {
        // Keeps the given list itself, without copying it or calling any notify method.
        this.states = states;
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    public List<CollageViewState> getStates() {
        return states;
    }

    public void saveStates(Bundle bundle) {
        // The key includes layoutResId, so adapters with different layouts can share one Bundle
        // without overwriting each other.
        bundle.putParcelableArrayList("magic_preview_states_" + layoutResId, new ArrayList<>(states));
    }

    public void restoreStates(Bundle savedInstanceState) {
        this.states = savedInstanceState.getParcelableArrayList("magic_preview_states_" + layoutResId);
    }
}
