/*
 * Turns the presenter's widget list into the home feed's Epoxy models. buildModels walks the
 * widgets in order, asks createModel for a model chosen by widget id, gives it a string id and
 * adds it. Clicks reach the FeedListener in two ways: some models call it directly, while the
 * original button group and promotion banners go through the callbacks field. Widgets whose
 * content is missing or whose id is unknown still get an empty row, so the number of rows always
 * equals the number of widgets.
 */
package com.garviria.android.piccollage.view.fragments.main;

import android.content.Context;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.TypedEpoxyController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.ads.NativeAd;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.CarouselButtonGroupModel;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.ExperimentDButtonGroupModel;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.FacebookNativeAdModel;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.OriginalButtonGroupModel;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.PromotionBannerModel;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.SimpleButtonModel;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.StoryButtonGroupModel;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.TemplateGroupModel;
import com.garviria.piccollage.picola.R;

import java.util.List;

/**
 * Builds the home feed from the presenter's widgets: exactly one item per widget, in order, so a widget's index is
 * its adapter position. Widget ids: 1 header (menu button), 2 native ad, 3 promotion banner, 4 footer (see more
 * cards), 10 original buttons, 20 story pager, 21 carousel, 22 experiment D buttons, 24 template tiles; 5 (marker),
 * 23 (collage list, always empty) and the presenter's placeholder ad and promotion are empty rows. Taps go to the
 * FeedListener.
 */
public class HomeFeedController extends TypedEpoxyController<List<MainGalleryContract.Widget>> {
    /**
     * Kept for the story group, which also gets the screen width from it.
     */
    private final Context context;
    private final FeedListener listener;
    /**
     * A single Glide request manager for the context, shared by every promotion banner.
     */
    private final RequestManager imageLoader;

    /**
     * The button models' callbacks, passed on to the feed listener by what each button starts.
     */
    private final HomeFeedCallbacks callbacks = new HomeFeedCallbacks() {
        @Override
        public void onGridsClicked() {
            listener.onGridClick();
        }

        @Override
        public void onFreestyleClicked() {
            listener.onFreestyleClick();
        }

        @Override
        public void onTemplatesClicked() {
            listener.onTemplatesClick();
        }

        // The banner's promotion is passed on unchanged, so the listener gets the same object the
        // banner was built from.
        @Override
        public void onPromotionClicked(WebPromotionData promotion) {
            listener.onPromotionClick(promotion);
        }
    };

    public HomeFeedController(Context context, FeedListener listener) {
        this.context = context;
        this.listener = listener;
        // Glide.with ties image requests to the given context, so the controller should live no
        // longer than that context.
        this.imageLoader = Glide.with(context);
    }

    /**
     * Runs each time new data is set on this typed controller, and rebuilds the whole list from
     * it. The widget list must not be null.
     */
    @Override
    protected void buildModels(List<MainGalleryContract.Widget> widgets) {
        for (int i = 0; i < widgets.size(); i++) {
            MainGalleryContract.Widget widget = widgets.get(i);
            EpoxyModel<?> model = createModel(widget);
            // Unique in the list; a promotion's id changes with its promotion, so a new one is bound again.
            String key = widget.getWidgetId() + ":" + i + ":" + model.getClass().getSimpleName();
            // Example: widget 3 at index 2 with promotion id "summer" gets
            // "3:2:PromotionBannerModel:summer". A placeholder promotion has a null id and gets
            // "3:2:EmptyRowModel:null", because string concatenation writes null as text.
            if (widget instanceof MainGalleryContract.PromotionWidget) {
                key += ":" + ((MainGalleryContract.PromotionWidget) widget).getContent().getPromotionId();
            }
            // The model gets its key before it is added, so Epoxy sees the final id when comparing
            // with the previous build.
            model.id(key);
            add(model);
        }
    }

    private EpoxyModel<?> createModel(MainGalleryContract.Widget widget) {
        switch (widget.getWidgetId()) {
            case 1:
                // The header reuses the plain button model with its own layout; the footer below
                // keeps the model's default layout.
                return new SimpleButtonModel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuClick();
                    }
                }).layout(R.layout.item_home_feed_header);
            case 2: {
                // A widget with id 2 must be a NativeAdWidget, or the cast throws. With no ad
                // loaded yet, an empty row holds its place.
                NativeAd nativeAd = ((MainGalleryContract.NativeAdWidget) widget).getContent();
                return nativeAd == null ? new EmptyRowModel() : new FacebookNativeAdModel(nativeAd);
            }
            case 3: {
                // The promotion itself must not be null here. A null promotion id marks the
                // presenter's placeholder.
                WebPromotionData promotion = ((MainGalleryContract.PromotionWidget) widget).getContent();
                return promotion.getPromotionId() == null
                        ? new EmptyRowModel() : new PromotionBannerModel(promotion, imageLoader, callbacks);
            }
            case 4:
                return new SimpleButtonModel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRefresh();
                    }
                });
            case 10:
                return new OriginalButtonGroupModel(callbacks);
            case 20:
                // Gets the display width in pixels at build time, read from the context each time
                // this row is built.
                return new StoryButtonGroupModel(context, context.getResources().getDisplayMetrics().widthPixels,
                        new StoryButtonGroupModel.StoryListener() {
                            @Override
                            public void onClicked(String type, int page) {
                                listener.onStoryButtonClick(type, page);
                            }

                            @Override
                            public void onUserSwipe(int page) {
                                // Swipes in the story pager and settled carousel pages both arrive
                                // as onCardVisible, so the listener cannot tell the two apart.
                                listener.onCardVisible(page);
                            }
                        });
            case 21:
                return new CarouselButtonGroupModel(new CarouselButtonGroupModel.CarouselListener() {
                    @Override
                    public void onTabClicked(int index) {
                        // Carousel tabs are reported as story buttons with the button source and
                        // the tab index as the page.
                        listener.onStoryButtonClick(StoryButtonGroupModel.TYPE_BUTTON, index);
                    }

                    @Override
                    public void onPageClicked(int page) {
                        listener.onImageClick(page);
                    }

                    @Override
                    public void onPageSettled(int page) {
                        listener.onCardVisible(page);
                    }
                });
            case 22:
                // The three listeners are given in the constructor's order: freestyle, then grid,
                // then instant collage.
                return new ExperimentDButtonGroupModel(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onFreestyleClick();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onGridClick();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onInstantClick();
                            }
                        });
            case 24:
                return new TemplateGroupModel(new TemplateGroupModel.TemplateListener() {
                    @Override
                    public void onTemplateItemClicked(Integer templateIndex) {
                        // The tile index goes to the listener unchanged.
                        listener.onCardClick(templateIndex);
                    }
                });
            default:
                // Covers ids 5 and 23 and any id not listed, so an unexpected widget still takes
                // one row and keeps later positions in step.
                return new EmptyRowModel();
        }
    }

    /**
     * A row that shows nothing, keeping the widget's place in the list.
     */
    static class EmptyRowModel extends EpoxyModel<View> {
        @Override
        protected int getDefaultLayout() {
            // Its only content is this layout; it has no binding.
            return R.layout.item_home_feed_empty;
        }
    }

    /**
     * What the feed's items report. Each of the four button methods sends the presenter's button code:
     * onFreestyleClick 1 (empty collage), onGridClick 2 (grid collage), onTemplatesClick 3 (templates feed),
     * onInstantClick 4 (instant collage).
     */
    public interface FeedListener {
        void onFreestyleClick();

        void onGridClick();

        void onTemplatesClick();

        void onInstantClick();

        /**
         * Sent by the header row.
         */
        void onMenuClick();

        /**
         * Sent with the promotion the tapped banner shows.
         */
        void onPromotionClick(WebPromotionData data);

        /** A template tile, 0 to 3. */
        void onCardClick(Integer templateIndex);

        /** The user swiped the story or carousel pager to this page. */
        void onCardVisible(Integer page);

        /** A tap on a carousel page. */
        void onImageClick(Integer page);

        /** The footer: see more cards. */
        void onRefresh();

        /** A story or carousel button or story page (source "button" or "image"), page 0 to 3. */
        void onStoryButtonClick(String source, Integer id);
    }

    /**
     * What the original button group and the promotion banners report.
     */
    public interface HomeFeedCallbacks {
        /**
         * The callbacks field forwards this to onGridClick; in the same way onFreestyleClicked
         * goes to onFreestyleClick and onTemplatesClicked to onTemplatesClick.
         */
        void onGridsClicked();

        void onFreestyleClicked();

        void onTemplatesClicked();

        void onPromotionClicked(WebPromotionData promotion);
    }
}
