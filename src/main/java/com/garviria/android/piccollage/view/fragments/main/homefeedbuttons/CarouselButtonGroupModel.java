/*
 * Binds a carousel item: a ViewPager over four page layouts plus four tab buttons. The button
 * matching the pager position modulo 4 is scaled to 1.15x. bind() creates the adapter, jumps to a
 * large start position, and wires the pager, tab and auto-advance callbacks. Page changes from
 * swipes or the AutoAdvancer go through selectPage(), which also restarts the 3-second wait.
 * unbind() detaches and stops the AutoAdvancer, while the page fields keep their values across
 * binds.
 */
package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.garviria.android.piccollage.view.fragments.main.CarouselAdapter;
import com.garviria.piccollage.picola.R;

public class CarouselButtonGroupModel extends EpoxyModelWithHolder<CarouselButtonGroupModel.CarouselHolder> {

  private final CarouselListener listener;
  /**
   * Raw pager position of the highlighted button. It is -1 before the first bind, and for that
   * value getButtonForPage returns null because -1 % 4 is -1 in Java.
   */
  private int selectedPage = -1;
  private final AutoAdvancer autoAdvancer;

  private CarouselAdapter carouselAdapter = null;
  private final int[] layoutIds = {
      R.layout.list_item_start_page_exp_c_story_grids,
      R.layout.list_item_start_page_exp_c_story_freestyle,
      R.layout.list_item_start_page_exp_c_story_templates,
      R.layout.list_item_start_page_exp_c_story_instant
  };
  /**
   * currentPage tracks the last onPageSelected position. settledPage is the last position reported
   * once the pager went idle, so a settle on an unchanged page reports nothing.
   */
  private int currentPage = 0;
  private int settledPage = 0;
  private int scrollState = ViewPager.SCROLL_STATE_IDLE;
  private boolean userSwiped = false;

  public CarouselButtonGroupModel(CarouselListener listener) {
    this.listener = listener;
    this.autoAdvancer = new AutoAdvancer();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_home_feed_button_group_experiment_c;
  }

  /**
   * bind the views with models and set event listeners on button clicked
   * @param holder
   */
  public void bindHolder(final CarouselHolder holder) {
    // Made for each bound holder, whose buttons its taps animate.
    carouselAdapter = new CarouselAdapter(
          layoutIds, new CarouselAdapter.ItemClickListener() {
        @Override
        public void onItemClicked(final int itemPosition) {
          // A tap pops the page's button to 1.265x, then the end action eases it back to the 1.15x
          // selected size, each step taking 200 ms.
          final View view = getButtonForPage(holder, itemPosition);
          ViewCompat
              .animate(view)
              .scaleX(1.265f)
              .scaleY(1.265f)
              .setDuration(200)
              .withEndAction(
                  new Runnable() {
                    public void run() {
                      ViewCompat
                          .animate(view)
                          .scaleX(1.15f)
                          .scaleY(1.15f)
                          .setDuration(200)
                          .start();
                    }
                  })
              .start();
          // Reports the pager's current raw position, not itemPosition, and does not reduce it
          // modulo 4.
          listener.onPageClicked(holder.pager.getCurrentItem());
        }
      });

    holder.pager.setAdapter(carouselAdapter);

    // Integer.MAX_VALUE / 4 + 1 = 536870911 + 1 = 536870912, a multiple of 4, so the grids button
    // is selected first.
    int startPage = Integer.MAX_VALUE / layoutIds.length + 1;
    holder.pager.setCurrentItem(startPage);
    // The pager already holds startPage, so selectPage only scales the button and resets the
    // advance timer. The page listener is attached afterwards, so this jump fires no
    // onPageSelected to it.
    selectPage(holder, startPage);
    // setOnPageChangeListener keeps a single listener, so each bind replaces the one from the
    // previous bind rather than adding another.
    holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        currentPage = position;
        selectPage(holder, position);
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

        // An AutoAdvancer scroll goes straight to settling without dragging, so userSwiped stays
        // false and only the timer is reset. Example: a user drags from 536870912 to 536870913; on
        // idle, settledPage becomes 536870913 and onPageSettled(536870913) fires.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          if (settledPage != currentPage) {

            // Update autoAdvancer's current page
            settledPage = currentPage;
            autoAdvancer.setCurrentPage(currentPage);

            // Listen to page settled
            if (userSwiped && listener != null) {
              listener.onPageSettled(currentPage);
            }
          }
        }

        // Cleared on every idle, even with no page change, so a drag released back onto the same
        // page does not count towards the next settle.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          userSwiped = false;
        }
      }
    });

    // Tab indices 0 to 3 follow the same order as the cases in getButtonForPage.
    holder.gridsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onTabClicked(0);
        }
      }
    });

    holder.freestyleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onTabClicked(1);
        }
      }
    });

    holder.templatesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onTabClicked(2);
        }
      }
    });

    holder.instantButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onTabClicked(3);
        }
      }
    });

    autoAdvancer.setListener(new AutoAdvancer.AdvanceListener() {
      @Override
      public void onAdvance() {
        // Runs on the main thread. Example: selectedPage 536870912 becomes 536870913, which is 1
        // modulo 4, so freestyle is scaled and the pager smooth-scrolls to that position.
        if (carouselAdapter != null) {
          selectPage(holder, selectedPage + 1);
        }
      }
    });

    // Each bind starts one schedule and unbind's stop() clears it, so bind and unbind must
    // alternate or the schedules stack.
    autoAdvancer.scheduleAdvance();
  }

  /**
   * Detaches the auto-advance listener and stops it.
   * @param holder
   */
  public void unbindHolder(final CarouselHolder holder) {
    // The listener is cleared before stopping, so no onAdvance reaches this holder after unbind;
    // the next bind sets a new listener.
    autoAdvancer.setListener(null);
    autoAdvancer.stop();
  }

  /**
   * Returns the tab button for the given page, or null if there is none.
   * @see #selectPage(CarouselHolder, int)
   * @param holder
   * @param itemPosition
   * @return
   */
  private View getButtonForPage(CarouselHolder holder, final int itemPosition) {
    View button = null;
    // The modulo maps any non-negative raw position onto buttons 0 to 3; for example, 536870915 %
    // 4 = 3 gives instant. A negative position matches no case and yields null.
    switch (itemPosition % layoutIds.length) {
      case 0:
        // Grids
        button = holder.gridsButton;
        break;
      case 1:
        button = holder.freestyleButton;
        break;
      case 2:
        button = holder.templatesButton;
        break;
      case 3:
        button = holder.instantButton;
        break;
    }
    return button;
  }

  /**
   * When the button selected, button size will be expand to 1.15x
   * When the button is unselected, button size will be return to 1.0x
   *
   * @param holder
   * @param page
   */
  private void selectPage(CarouselHolder holder, int page) {
    // On a new page, the old button shrinks back and the AutoAdvancer's wait restarts, so a swipe
    // or an advance delays the next advance by 3 s.
    if (page != selectedPage) {
      // reset current selected view
      final View currentView = getButtonForPage(holder, selectedPage);
      scaleView(currentView, 1.0f);
      autoAdvancer.setCurrentPage(page);
    }

    final View view = getButtonForPage(holder, page);
    scaleView(view, 1.15f);

    selectedPage = page;

    // Moves the pager only when it is not already on that page; during bind it already is.
    if (holder.pager.getCurrentItem() != selectedPage) {
      holder.pager.setCurrentItem(selectedPage, true);
    }
  }

  private void scaleView(View view, float level) {
    ViewCompat
        .animate(view)
        .scaleX(level)
        .scaleY(level)
        .setDuration(200)
        .start();
  }

  protected CarouselHolder createHolder() {
    return new CarouselHolder();
  }

  @Override
  protected CarouselHolder createNewHolder() {
    return createHolder();
  }

  @Override
  public void bind(CarouselHolder holder) {
    bindHolder(holder);
  }

  @Override
  public void unbind(CarouselHolder holder) {
    unbindHolder(holder);
  }

  static class CarouselHolder extends EpoxyHolder {

    View gridsButton;
    View freestyleButton;
    View templatesButton;
    View instantButton;
    ViewPager pager;

    @Override
    protected void bindView(View itemView) {
      gridsButton = itemView.findViewById(R.id.btn_grids);
      freestyleButton = itemView.findViewById(R.id.btn_freestyle);
      templatesButton = itemView.findViewById(R.id.btn_templates);
      instantButton = itemView.findViewById(R.id.btn_instant);
      pager = (ViewPager) itemView.findViewById(R.id.experiment_c_story_list);
    }

  }

  /**
   * onPageClicked and onPageSettled receive raw pager positions such as 536870913; only
   * onTabClicked receives an index from 0 to 3.
   */
  public interface CarouselListener {
    void onTabClicked(int index);
    void onPageClicked(int page);
    void onPageSettled(int page);
  }

}
