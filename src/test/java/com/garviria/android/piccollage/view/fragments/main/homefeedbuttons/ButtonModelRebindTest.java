/*
 * Checks that three home feed models follow view recycling. Each model is bound to one view,
 * unbound, and then bound to a second view, the way a list reuses rows. The test then acts on the
 * second view and asserts that the result comes from that view's current binding. For the banner
 * this is the click callback, for the story group its pager setup and button text, and for the
 * carousel the page it reports.
 */
package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.view.fragments.main.HomeFeedController;
import com.garviria.piccollage.picola.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A feed model that the list binds to another (recycled) view works on that view.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonModelRebindTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void modelsWorkOnTheViewTheyAreBoundToNow() {
        // One-element array so the anonymous callback can record the clicked data from inside its
        // method.
        final WebPromotionData[] clicked = new WebPromotionData[1];
        WebPromotionData promotion = new Gson().fromJson("{\"id\":\"p1\"}", WebPromotionData.class);
        // Only onPromotionClicked records anything; the other three callbacks are ignored here.
        PromotionBannerModel banner = new PromotionBannerModel(promotion, Glide.with(context),
                new HomeFeedController.HomeFeedCallbacks() {
                    @Override
                    public void onGridsClicked() {
                    }

                    @Override
                    public void onFreestyleClicked() {
                    }

                    @Override
                    public void onTemplatesClicked() {
                    }

                    @Override
                    public void onPromotionClicked(WebPromotionData data) {
                        clicked[0] = data;
                    }
                });
        View firstBanner = inflate(R.layout.item_promotion_banner);
        View secondBanner = inflate(R.layout.item_promotion_banner);
        // Bind, unbind, bind mimics a row view being reused for another position before the model
        // is shown again.
        banner.bind(firstBanner);
        banner.unbind(firstBanner);
        banner.bind(secondBanner);
        secondBanner.findViewById(R.id.banner_image).performClick();
        // assertSame checks identity: the second view's click must deliver the exact object the
        // model was built with.
        assertSame(promotion, clicked[0]);

        // The 800 is the width that the padding assertion below is measured against.
        StoryButtonGroupModel story = new StoryButtonGroupModel(context, 800, null);
        View firstStory = inflate(R.layout.item_home_feed_button_group_experiment_b);
        View secondStory = inflate(R.layout.item_home_feed_button_group_experiment_b);
        story.bind(firstStory);
        story.unbind(firstStory);
        story.bind(secondStory);
        ViewPager pager = secondStory.findViewById(R.id.experiment_b_story_list);
        assertNotNull(pager.getAdapter());
        // A quarter of the width is padding, an eighth on each side.
        assertEquals(100, pager.getPaddingLeft());
        assertEquals("Grids", ((TextView) secondStory.findViewById(R.id.btn_text)).getText().toString());
        // Unbinds so the last view is released the same way the first one was.
        story.unbind(secondStory);

        final int[] pageClicked = new int[1];
        CarouselButtonGroupModel carousel = new CarouselButtonGroupModel(new CarouselButtonGroupModel.CarouselListener() {
            @Override
            public void onTabClicked(int index) {
            }

            @Override
            public void onPageClicked(int page) {
                pageClicked[0] = page;
            }

            @Override
            public void onPageSettled(int page) {
            }
        });
        // Both holders come from the same model and each gets its own inflated layout, giving two
        // distinct pagers.
        CarouselButtonGroupModel.CarouselHolder firstCarousel = carousel.createHolder();
        CarouselButtonGroupModel.CarouselHolder secondCarousel = carousel.createHolder();
        firstCarousel.bindView(inflate(R.layout.item_home_feed_button_group_experiment_c));
        secondCarousel.bindView(inflate(R.layout.item_home_feed_button_group_experiment_c));
        carousel.bind(firstCarousel);
        carousel.unbind(firstCarousel);
        carousel.bind(secondCarousel);
        // The first view, now another row's, shows another page.
        firstCarousel.pager.setCurrentItem(3);
        pager = secondCarousel.pager;
        ((View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).performClick();
        assertEquals(pager.getCurrentItem(), pageClicked[0]);
        carousel.unbind(secondCarousel);
    }

    /**
     * The FrameLayout parent lets the root's layout params be resolved. Passing false leaves the
     * view unattached.
     */
    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }
}
