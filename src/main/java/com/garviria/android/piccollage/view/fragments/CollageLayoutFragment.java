/*
 * Fills two horizontal lists in the editor's layout menu, the grids the collage's photos can be
 * arranged in and the background images, and forwards each pick to the host activity. The host
 * must implement EditorCallbacks.Editor, FragmentProvider and CollageSupplier, since the fragment
 * casts it to each of them. The backgrounds are read once from an asset in onCreate; refresh
 * builds the grids from the collage's current photos and marks its grid and background, and it
 * does nothing while there is no view. The web search button borrows the global photo picker with
 * a limit of one and restores the limit when the search returns.
 */
package com.garviria.android.piccollage.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.epoxy.OnModelClickListener;
import com.garviria.android.piccollage.activities.WebPhotoSearchActivity;
import com.garviria.android.piccollage.callbacks.EditorCallbacks;
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.GridFactory;
import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.PurchasableBackground;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.garviria.android.piccollage.view.adapters.GridItemModel;
import com.garviria.android.piccollage.view.adapters.GridThumbnailController;
import com.garviria.android.piccollage.view.bgpicker.BackgroundModelBase;
import com.garviria.android.piccollage.view.bgpicker.BackgroundPickerController;
import com.garviria.android.piccollage.view.bgpicker.NormalBackgroundModel;
import com.garviria.android.piccollage.view.bgpicker.PurchasableBackgroundModel;
import com.garviria.android.piccollage.view.bgpicker.PurchasableBackgroundModelBase;
import com.garviria.android.piccollage.view.bgpicker.SearchButtonModel;
import com.garviria.android.piccollage.view.bgpicker.SearchButtonModelBase;
import com.garviria.piccollage.picola.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.piccollage.model.Size;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's layout menu, over the bottom of the canvas: the grids the collage's photos can be laid out in, each
 * shaped to the collage with the current one checked, and the backgrounds (assets/backgrounds/backgrounds.json)
 * after a search button, which finds one on the web, with the current one checked. Its host is the editor, which
 * applies the picks.
 */
public class CollageLayoutFragment extends Fragment {
    /** The seed GridFactory splits the photos with, so the menu offers the same grids each time. */
    private static final int GRID_SEED = 369623047;
    /**
     * Asset path of the JSON file read in onCreate.
     */
    private static final String BACKGROUNDS = "backgrounds/backgrounds.json";
    /**
     * Request code that onActivityResult uses to recognise the return from the web photo search.
     */
    private static final int REQUEST_SEARCH = 1;

    /**
     * The editor's side of the layout menu: it changes the collage.
     */
    public interface LayoutCallback {
        /**
         * Lays the collage's photos, in order, into the grid's slots, as one undoable step.
         */
        void onGridSelected(CollageGridModel grid);

        /**
         * Makes the image at the URL the collage's background, as one undoable step.
         */
        void onBackgroundSelected(String imageUrl);
    }

    /**
     * What the layout menu asks of its host.
     */
    public interface LayoutFragmentCallback {
        /**
         * Offers the background for sale; it is picked only once bought.
         */
        void onPurchaseBackground(PurchasableBackground background);
    }

    /**
     * The picker's backgrounds: the free ones, then those to buy.
     */
    static class BackgroundList {
        /**
         * JSON key of the free backgrounds; a file without this key leaves the list empty, because
         * Gson builds the object through its no-argument constructor.
         */
        @SerializedName("backgrounds")
        List<BundleItem> backgrounds = new ArrayList<>();
        /**
         * Kept apart in the file but appended after the free ones in onCreate, so the picker lists
         * the purchasable backgrounds last.
         */
        @SerializedName("purchasable")
        List<PurchasableBackground> purchasable = new ArrayList<>();
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; refresh checks this field to tell whether
     * a view exists.
     */
    private GridThumbnailController gridController;
    private BackgroundPickerController backgroundController;
    private List<CollageGridModel> grids = new ArrayList<>();
    /**
     * Filled once in onCreate and passed unchanged to every refresh.
     */
    private final List<BundleItem> backgrounds = new ArrayList<>();
    /** The most photos a flow may pick, as it was before the web photo search asked for one. */
    private int maxPhotoCount;

    /**
     * Registering with the host is a cast, so a host that is not an EditorCallbacks.Editor fails
     * here with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((EditorCallbacks.Editor) context).onLayoutFragmentAttached(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // try-with-resources closes the reader whether or not parsing succeeds; a missing or
        // unreadable asset is a fatal error.
        try (Reader reader = new InputStreamReader(getContext().getAssets().open(BACKGROUNDS), StandardCharsets.UTF_8)) {
            BackgroundList list = new Gson().fromJson(reader, BackgroundList.class);
            backgrounds.addAll(list.backgrounds);
            backgrounds.addAll(list.purchasable);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + BACKGROUNDS, e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collage_layout, container, false);
        // The host is read once when the view is created and captured by the click handlers below.
        final EditorCallbacks.Editor editor = (EditorCallbacks.Editor) getActivity();
        final EditorCallbacks.FragmentProvider provider = (EditorCallbacks.FragmentProvider) getActivity();

        gridController = new GridThumbnailController(false, new OnModelClickListener<GridItemModel, View>() {
            @Override
            public void onClick(GridItemModel model, View parentView, View clickedView, int position) {
                editor.getLayoutCallback().onGridSelected(model.getGridModel());
            }
        });
        backgroundController = new BackgroundPickerController(
                new OnModelClickListener<NormalBackgroundModel, BackgroundModelBase.BackgroundHolder>() {
                    @Override
                    public void onClick(NormalBackgroundModel model, BackgroundModelBase.BackgroundHolder holder,
                                        View clickedView, int position) {
                        // The background's image subpath is passed as the image URL.
                        editor.getLayoutCallback().onBackgroundSelected(model.getBundleItem().getImgSubpath());
                    }
                },
                new OnModelClickListener<SearchButtonModel, SearchButtonModelBase.SearchButtonHolder>() {
                    @Override
                    public void onClick(SearchButtonModel model, SearchButtonModelBase.SearchButtonHolder holder,
                                        View clickedView, int position) {
                        // The search picks into the photo picker's selection: here one photo.
                        PhotoInfoController photos = PhotoInfoController.getInstance();
                        // The selection is cleared first so the only photo returned is the one
                        // picked in the search, and the old limit is saved before the limit of one
                        // replaces it.
                        photos.getList().clear();
                        maxPhotoCount = photos.getMaxPhotoCount();
                        photos.setMaxPhotoCount(1);
                        startActivityForResult(new Intent(getContext(), WebPhotoSearchActivity.class), REQUEST_SEARCH);
                    }
                },
                new OnModelClickListener<PurchasableBackgroundModel, PurchasableBackgroundModelBase.PurchasableBackgroundHolder>() {
                    @Override
                    public void onClick(PurchasableBackgroundModel model,
                                        PurchasableBackgroundModelBase.PurchasableBackgroundHolder holder,
                                        View clickedView, int position) {
                        provider.getLayoutFragmentCallback().onPurchaseBackground(model.getBackground());
                    }
                });
        setUpList((RecyclerView) root.findViewById(R.id.grid_list), gridController.getAdapter());
        setUpList((RecyclerView) root.findViewById(R.id.background_list), backgroundController.getAdapter());
        refresh();
        return root;
    }

    /**
     * The photo picked in the web photo search becomes the background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH) {
            PhotoInfoController photos = PhotoInfoController.getInstance();
            // The saved limit is restored for every result of this request, including a cancelled
            // search, before the selection is checked.
            photos.setMaxPhotoCount(maxPhotoCount);
            // Only the first selected photo is used, and a cancelled search or an empty selection
            // leaves the background as it is.
            if (resultCode == Activity.RESULT_OK && !photos.getSelectedPhotos().isEmpty()) {
                ((EditorCallbacks.Editor) getActivity()).getLayoutCallback()
                        .onBackgroundSelected(photos.getSelectedPhotos().get(0).sourceUrl());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the controllers gone, a refresh that comes in after the view is destroyed returns
        // early instead of updating lists that are no longer shown.
        gridController = null;
        backgroundController = null;
    }

    private void setUpList(RecyclerView list, RecyclerView.Adapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    /**
     * Shows the collage as it is now: the grids for its photos and its current grid and background checked.
     */
    public void refresh() {
        if (gridController == null) {
            return;
        }
        Collage collage = ((EditorCallbacks.CollageSupplier) getActivity()).getCollage();
        // The photos, the collage's bounds and the fixed seed fully determine the grids, so the
        // same collage gets the same grids and their order on every refresh.
        grids = GridFactory.generate(collage.getBounds(), ScrapUtils.toSlotables(collage.getSlotableScraps()),
                GRID_SEED, 0);
        // indexOf compares with equals and gives -1 when the collage's current grid is not among
        // the generated ones.
        gridController.setData(grids, new Size(collage.getWidth(), collage.getHeight()), grids.indexOf(collage.getGrid()));
        ImageScrapModel background = collage.getBackgroundImage();
        // With no background image the picker receives a null URL.
        backgroundController.setData(backgrounds, background == null ? null : background.getImage().getSourceUrl());
    }
}
