package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModel;
import com.garviria.android.piccollage.view.fragments.main.StoryPagerAdapter;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;

/**
 * Pager of four story pages plus one button whose title, icon and background follow the current
 * page. It advances on its own after 3 quiet seconds.
 */
public class StoryButtonGroupModel extends EpoxyModel<View>
    implements StoryPagerAdapter.PageClickListener, AutoAdvancer.AdvanceListener {

  /**
   * Passed to StoryListener.onClicked: TYPE_BUTTON for the button, TYPE_IMAGE for a page.
   */
  public static String TYPE_BUTTON = "button";
  public static String TYPE_IMAGE = "image";

  private Context context;
  private final int width;
  private final AutoAdvancer autoAdvancer;

  private StoryListener listener = null;
  private StoryPagerAdapter adapter = null;
  private ViewPager pager = null;
  private View expButton = null;
  private TextView titleView = null;
  private ImageView iconView = null;
  private View backgroundView = null;
  private int currentPage = 0;
  private int lastPage = 0;
  private int scrollState = ViewPager.SCROLL_STATE_IDLE;
  private boolean userSwiped = false;

  /**
   * These three lists follow the order of layoutIds in bind(): grid, freestyle, card, instant. They
   * are indexed by page, so each must hold one entry per pager page.
   */
  private ArrayList<Integer> titleResIds = new ArrayList<>();
  private ArrayList<Drawable> backgrounds = new ArrayList<>();
  private ArrayList<Drawable> icons = new ArrayList<>();

  public StoryButtonGroupModel(Context context, int width,
                               StoryButtonGroupModel.StoryListener listener) {
    super();
    this.context = context;
    this.width = width;
    this.listener = listener;
    populateResources();
    autoAdvancer = new AutoAdvancer();
    autoAdvancer.setListener(this);
  }


  @Override
  public void bind(final View view) {
    int [] layoutIds = {
        R.layout.list_item_start_page_exp_b_story_grid,
        R.layout.list_item_start_page_exp_b_story_freestyle,
        R.layout.list_item_start_page_exp_b_story_card,
        R.layout.list_item_start_page_exp_b_story_instant
    };

    if (adapter == null) {
      adapter = new StoryPagerAdapter(
          view.getContext(),
          layoutIds,
          this);
    }

    // The views are looked up in each bound view: a recycled view may be another one than the last.
    pager = (ViewPager) view.findViewById(R.id.experiment_b_story_list);
    // Each side gets 12.5% of the width. For example, a width of 800 gives 100 px per side and
    // leaves 600 px for the centre page. With clipping off, neighbouring pages show in the
    // padding.
    int padding = (int)((float)width * 0.125);
    pager.setPadding(padding, 0, padding, 0);
    pager.setAdapter(adapter);
    pager.setClipToPadding(false);

    expButton = view.findViewById(R.id.btn_experiment_b);
    titleView = (TextView) view.findViewById(R.id.btn_text);
    iconView = (ImageView) view.findViewById(R.id.btn_image);
    backgroundView = view.findViewById(R.id.btn_background);

    // Added on every bind and removed in unbind(view); without that removal, listeners would pile up
    // across binds.
    pager.addOnPageChangeListener(pageListener);

    expButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClicked(TYPE_BUTTON, currentPage);
        }
      }
    });

    // -1 never equals a page, so the next idle state updates the views whatever page is shown.
    lastPage = -1;
    currentPage = 0;
    setPage(currentPage);
    updatePageViews(currentPage);

    // Stopped in unbind(view), so each bind runs one schedule.
    autoAdvancer.scheduleAdvance();
  }

  @Override
  public void onAdvance() {
    if (adapter != null) {
      // Wraps to 0 after the last page; with a count of 4, page 3 advances to 0.
      pager.setCurrentItem((currentPage + 1) % adapter.getCount(), true);
    }
  }

  @Override
  public void unbind(View view) {
    super.unbind(view);

    // Undoes what bind(view) set up, so an unbound view neither reports page changes nor
    // auto-advances.
    pager.removeOnPageChangeListener(pageListener);
    expButton.setOnClickListener(null);
    autoAdvancer.stop();
  }

  @Override
  public void onPageClicked(Integer page) {
    if (listener != null) {
      listener.onClicked(TYPE_IMAGE, page);
    }
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_home_feed_button_group_experiment_b;
  }

  private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      /**
       * When the state goes from SCROLL_STATE_DRAGGING to SCROLL_STATE_SETTLING,
       * we know the user is swiping the pager.
       */
      if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
        userSwiped = true;
      }

      // User intervention is known through gesture by setting up this state
      scrollState = state;

      if (state == ViewPager.SCROLL_STATE_IDLE) {
        if (lastPage != currentPage) {
          // Update views based on currentPage
          updatePageViews(currentPage);

          // Special case for when lastPage and currentPage are the same.
          if (currentPage == 0) {
            lastPage = -1;
          }
          else {
            lastPage = currentPage;
          }

          // Update autoAdvancer's current page
          autoAdvancer.setCurrentPage(currentPage);

          // Only gestures are reported; auto-advance and setPage scrolls leave userSwiped false.
          if (userSwiped && listener != null) {
            listener.onUserSwipe(currentPage);
          }
        }
      }

      if (state == ViewPager.SCROLL_STATE_IDLE) {
        // Cleared at every idle so one swipe is not counted against a later automatic scroll.
        userSwiped = false;
      }
    }
  };

  /*********************
   * Internal Methods
   *********************/
  private void populateResources() {
    titleResIds.add(R.string.style_picker_tab_grids);
    titleResIds.add(R.string.style_picker_tab_freestyle);
    titleResIds.add(R.string.style_picker_tab_templates);
    titleResIds.add(R.string.instant);

    backgrounds.add(ContextCompat.getDrawable(context, R.drawable.bg_gradient_grid));
    backgrounds.add(ContextCompat.getDrawable(context, R.drawable.bg_gradient_freestyle));
    backgrounds.add(ContextCompat.getDrawable(context, R.drawable.bg_gradient_card));
    backgrounds.add(ContextCompat.getDrawable(context, R.drawable.bg_gradient_instant));

    icons.add(ContextCompat.getDrawable(context, R.drawable.icon_white_grid));
    icons.add(ContextCompat.getDrawable(context, R.drawable.icon_white_free));
    icons.add(ContextCompat.getDrawable(context, R.drawable.icon_white_card));
    icons.add(ContextCompat.getDrawable(context, R.drawable.icon_white_instant));

  }

  /**
   * page indexes the three resource lists and must be 0 to 3.
   */
  private void updatePageViews(Integer page) {
    titleView.setText(titleResIds.get(page));
    backgroundView.setBackground(backgrounds.get(page));
    iconView.setImageDrawable(icons.get(page));
  }

  public void setPage(final Integer page) {
    pager.setCurrentItem(page, true);
  }


  public interface StoryListener {
    void onClicked(String type, int page);
    void onUserSwipe(int page);
  }

}
