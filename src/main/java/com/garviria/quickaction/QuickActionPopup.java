/*
 * Builds a popup window of tappable action items and places it next to an anchor with a pointer
 * arrow. The constructor sets up the PopupWindow and calls initViews, which a subclass may
 * override to supply its own layout; addItem then inflates one view per item into tracksContainer.
 * showAnchoredTo and showAt turn a location into a rectangle for showPopup, which measures the
 * popup, picks a side and horizontal offset inside screenRect, places the arrow and animation, and
 * shows the window. Tapping an unselected item, the back key on a CustomRelativeLayout content
 * view, or a down touch on the content view dismisses it, and actionTaken decides whether the
 * dismiss listener hears about it.
 */
package com.garviria.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.garviria.quickaction.views.CustomRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QuickActionPopup<ITEM extends QuickActionItem> implements
        PopupWindow.OnDismissListener {

  protected final LayoutInflater inflater;
  /**
   * Positions passed to the click listener are indexes into this list.
   */
  protected final List<ITEM> items = new ArrayList<>();

  protected Context context;
  protected PopupWindow popupWindow;
  protected View contentView;

  private final View anchorView;
  /**
   * Bounds that placement must fit inside, taken from the anchor view's size at construction with
   * a 10 pixel inset.
   */
  private final Rect screenRect;
  private final String tag;

  /**
   * Set when an item tap dismisses the popup, so onDismiss skips the external listener; cleared on
   * each show.
   */
  protected boolean actionTaken;
  protected ViewGroup tracksContainer;

  protected View popupView;
  protected WindowManager windowManager;
  protected ImageView arrowBottom;
  protected ImageView arrowTop;
  protected ScrollView scroller;
  /**
   * The arrow showPopup chose for the current placement, or null when the popup is not placed
   * directly beside the anchor.
   */
  protected ImageView arrowCurrent;

  private PopupWindow.OnDismissListener dismissListener;
  protected OnActionItemClickListener itemClickListener;

  /**
   * 1 when clamped to the left edge, 2 to the right edge, 3 when centered on the anchor; selects
   * the animation style.
   */
  private int arrowPosition;
  /**
   * Measured size, cached after the first show; 0 means not yet measured.
   */
  private int popupWidth = 0;
  private int popupHeight = 0;

  /**
   * Runs from the constructor before anchorView, screenRect and tag are set, so an override must
   * not read them. contentView must be set before the first show, or showPopup throws.
   */
  public void initViews() {
    popupView = inflater.inflate(R.layout.popup_vertical, null);
    tracksContainer = (ViewGroup) popupView.findViewById(R.id.tracks);
    arrowBottom = (ImageView) popupView.findViewById(R.id.arrow_bottom);
    arrowTop = (ImageView) popupView.findViewById(R.id.arrow_top);
    scroller = (ScrollView) popupView.findViewById(R.id.scroller);
    popupView.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    );
    setContentView(popupView);
  }

  public ITEM getItem (int position) {
    return items.get(position);
  }

  /**
   * Returns the first item with that id, or null if none has it.
   */
  public ITEM findItemById (final int id) {
    ITEM result = null;
    for (ITEM item : items) {
      if (item.getId() == id) {
        result = item;
        break;
      }
    }
    return result;
  }

  /**
   * Set listener for action item clicked.
   *
   * @param listener Listener
   */
  public void setOnItemClickListener (OnActionItemClickListener listener) {
    itemClickListener = listener;
  }

  /**
   * Add action item
   *
   * @param actionItem  {@link QuickActionItem}
   */
  public void addItem (ITEM actionItem) {
    addItem(actionItem, R.layout.action_item_vertical);
  }

  /**
   * Add action item
   *
   * @param actionItem  Action item
   * @param layoutID    Item layout id
   */
  public void addItem (ITEM actionItem, int layoutID) {

    // The item goes into the list before its view is added, keeping list index and view order the
    // same.
    items.add(actionItem);

    String title = actionItem.getTitle();
    Drawable    icon  = actionItem.getIcon();

    View container = inflater.inflate(layoutID, null);

    final ImageView iconView = (ImageView)
        container.findViewById(com.garviria.quickaction.R.id.iv_icon);
    final TextView titleView = (TextView)
        container.findViewById(com.garviria.quickaction.R.id.tv_title);

    // A missing icon or title hides its view, so an item can be text-only or icon-only.
    if (icon != null) {
      iconView.setImageDrawable(icon);
    } else {
      iconView.setVisibility(View.GONE);
    }

    if (title != null) {
      titleView.setText(title);
    } else {
      titleView.setVisibility(View.GONE);
    }

    // The id is captured rather than the position; the position is looked up from the current list
    // on each click.
    final int id = actionItem.getId();

    container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int idx = findPositionById(id);
        if (itemClickListener != null) {
          itemClickListener.onItemClick(
              QuickActionPopup.this, idx, id, iconView, titleView
          );
        }
        // Items flagged selected leave the popup open after a tap; any other tap marks the action
        // taken and dismisses.
        if (!getItem(idx).isSelected()) {
          actionTaken = true;
          dismissDelayed(0);
        }
      }
    });

    container.setFocusable(true);
    container.setClickable(true);

    tracksContainer.addView(container);
  }

  /**
   * Counts from 0 through the list and returns the index of the first matching id, or -1 when none
   * matches.
   */
  protected int findPositionById(final int id) {
    int result = -1;
    for (ITEM item : items) {
      result++;
      if (id == item.getId()) {
        return result;
      }
    }
    return -1;
  }

  /**
   * Creates a popup anchored to an existing view.
   *
   * @param context ...
   * @param anchorView to render quick action pop up on.
   * @param tag A name tag for this popup, returned by {@link #getTag()}.
   */
  public QuickActionPopup(Context context, @NonNull View anchorView, String tag) {
    super();
    this.context = context;
    popupWindow = new PopupWindow(context);
    popupWindow.setBackgroundDrawable(null);
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(false);

    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        Rect containerBounds = new Rect();
        v.getDrawingRect(containerBounds);
        // forward touches inside the popup's bounds to the content view
        if (containerBounds.contains((int) event.getX(),
            (int) event.getY()) && contentView != null) {
          contentView.dispatchTouchEvent(event);
        }
        // consume every touch so the popup window does not handle it itself
        return true;
      }
    });

    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    this.anchorView = anchorView;
    inflater = (LayoutInflater) context.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);

    // initViews must come after inflater is assigned, since the default version inflates with it.
    initViews();

    // Example: an anchor 1080 by 1920 gives screenRect (10, 10, 1070, 1910).
    int anchorViewWidth = this.anchorView.getWidth();
    int anchorViewHeight = this.anchorView.getHeight();

    // padding
    screenRect = new Rect(10, 10, anchorViewWidth - 10, anchorViewHeight - 10);

    this.tag = tag;
  }

  public QuickActionPopup(Context context, View anchorView) {
    this(context, anchorView, "");
  }

  /**
   * Show popup anchored to the given view
   */
  public void showAnchoredTo(View anchor) {
    // we need to find out where the anchor view is on the screen, though
    // we will have to display in absolute coordinates afterwards.
    int[] anchorLocation = new int[2];
    // Screen coordinates of the anchor's full bounds.
    anchor.getLocationOnScreen(anchorLocation);
    Rect anchorRect = new Rect(anchorLocation[0], anchorLocation[1], anchorLocation[0]
        + anchor.getWidth(), anchorLocation[1] + anchor.getHeight());

    showPopup(anchorRect, anchor);
  }

  /**
   * x and y are offsets from the top-left of anchorView's global visible rectangle, and the popup
   * points at a zero-size rectangle there. Example: a visible rectangle starting at (100, 300)
   * with x = 50 and y = 20 gives the point (150, 320).
   */
  public void showAt(float x, float y) {
    Rect anchorRect = new Rect();
    anchorView.getGlobalVisibleRect(anchorRect);

    anchorRect = new Rect(
        (int) x + anchorRect.left, (int) y + anchorRect.top,
        (int) x + anchorRect.left, (int) y + anchorRect.top
    );

    showPopup(anchorRect, anchorView);
  }

  private void showPopup(Rect anchorRect, View anchor) {
    if (contentView == null) {
      throw new IllegalStateException(
          "setContentView was not called with a view to display.");
    }

    setupDismissListeners();
    popupWindow.setContentView(contentView);

    // Cleared on each show, so a dismiss without a tap reaches the dismiss listener.
    actionTaken = false;

    // Measured with no limits so the popup reports its natural size; this happens only while
    // either size is still 0.
    if (popupWidth == 0 || popupHeight == 0) {
      // do a measure to get the size of the popup
      popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

      popupWidth = popupView.getMeasuredWidth();
      popupHeight = popupView.getMeasuredHeight();
    }

    // Example: screenRect bottom 1910 and an anchor spanning 1200 to 1300 give 1200 above and 610
    // below, so the popup goes on top; a height of 400 fits, so ypos is 800 with the bottom arrow.
    int spaceAbove = anchorRect.top;
    int spaceBelow = screenRect.bottom - anchorRect.bottom;
    boolean onTop = spaceAbove > spaceBelow;
    int ypos;

    // Taller than the whole area: pin to the top, drop the arrow and cap the scroller at the
    // area's height.
    if (popupHeight > screenRect.height()) {
      arrowCurrent = null;
      ypos = screenRect.top;
      scroller.getLayoutParams().height = screenRect.height();
    } else if (onTop) {
      // When the chosen side is too short, the popup is pushed against that edge of screenRect
      // without an arrow.
      if (popupHeight > spaceAbove) {
        arrowCurrent = null;
        ypos = screenRect.top;
      } else {
        arrowCurrent = arrowBottom;
        ypos = anchorRect.top - popupHeight;
      }
    } else {
      if (popupHeight > spaceBelow) {
        arrowCurrent = null;
        ypos = screenRect.bottom - popupHeight;
      } else {
        arrowCurrent = arrowTop;
        ypos = anchorRect.bottom;
      }
    }

    int xpos;

    // Centers on the anchor and clamps to either edge. Example: right bound 1070, anchor center
    // 1000 and width 300 give 1150 > 1070, so xpos is 770 and arrowPosition is 2.
    if (anchorRect.centerX() + popupWidth / 2 > screenRect.right) {
      xpos = screenRect.right - popupWidth;
      arrowPosition = 2;
    } else if (anchorRect.centerX() - popupWidth / 2 < screenRect.left) {
      xpos = screenRect.left;
      arrowPosition = 1;
    } else {
      xpos = anchorRect.centerX() - popupWidth / 2;
      arrowPosition = 3;
    }

    positionArrow(anchorRect, xpos);

    applyAnimationStyle(onTop);

    try {
      popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xpos, ypos);
    } catch (Exception e) {
    }
  }

  /**
   * Picks the pop-up or pop-down variant to match onTop and the clamped side.
   */
  private void applyAnimationStyle(boolean onTop) {
    switch (arrowPosition) {
      case 1:
        popupWindow.setAnimationStyle(
            onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left
        );
        break;

      case 2:
        popupWindow.setAnimationStyle(
            onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right
        );
        break;

      case 3:
        popupWindow.setAnimationStyle(
            onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center
        );
        break;
    }
  }

  /**
   * Hides both arrows, then shows only arrowCurrent, with a left margin aimed at the anchor's
   * center and limited near the popup's edges.
   */
  private void positionArrow(final Rect anchorRect, final int xpos) {

    arrowTop.setVisibility(View.INVISIBLE);
    arrowBottom.setVisibility(View.INVISIBLE);

    if (arrowCurrent != null) {

      final int arrowWidth = arrowCurrent.getMeasuredWidth();
      final int scrollerPadding = scroller.getPaddingLeft();
      final int arrowCenter = anchorRect.centerX() - xpos - arrowWidth / 2;
      final int arrowLeftToAnchor = anchorRect.centerX() - arrowWidth - scrollerPadding;
      final int arrowRightToAnchor = anchorRect.centerX() + arrowWidth + scrollerPadding;
      final int popupRight = xpos + popupWidth;
      final int arrowLeftMargin;

      // Near the left edge the arrow sits half its width plus padding in from the left. Near the
      // right edge it sits one and a half widths plus padding in from the right. Example: arrow
      // width 40, padding 8, anchor center 1000, xpos 770 and width 300 pass both checks, so the
      // margin is 1000 - 770 - 20 = 210.
      if (arrowLeftToAnchor < xpos) {
        arrowLeftMargin = arrowWidth / 2 + scrollerPadding;
      } else if (arrowRightToAnchor > popupRight) {
        arrowLeftMargin = popupWidth - arrowWidth * 3 / 2 - scrollerPadding;
      } else {
        arrowLeftMargin = arrowCenter;
      }

      ((ViewGroup.MarginLayoutParams) arrowCurrent.getLayoutParams()).leftMargin = arrowLeftMargin;
      arrowCurrent.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Set listener on window dismissed.
   *
   * @param listener ...
   */
  public void setOnDismissListener (PopupWindow.OnDismissListener listener) {
    // Registers this popup as the window's listener, so onDismiss can filter out dismissals caused
    // by an item tap.
    popupWindow.setOnDismissListener(this);
    dismissListener = listener;
  }

  @Override
  public void onDismiss () {
    if (!actionTaken && dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  public String getTag() {
    return tag;
  }

  public interface OnActionItemClickListener {
    public void onItemClick(QuickActionPopup source, int pos, int actionId,
                            ImageView icon, TextView title);
  }

  /**
   * Re-installed on each show. The back key acts only on its first, non-repeated press, and a down
   * touch reaching the content view's own touch listener closes the popup; both go through
   * dismissWindow.
   */
  private void setupDismissListeners() {
    if (contentView != null) {
      if (contentView instanceof CustomRelativeLayout) {
        ((CustomRelativeLayout) contentView).setDispatchKeyEventListener(
            new CustomRelativeLayout.OnDispatchKeyEventListener() {
              @Override
              public void onDispatchKeyEvent(KeyEvent event) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) &&
                    (event.getRepeatCount() == 0) && popupWindow.isShowing()) {
                  dismissWindow(popupWindow);
                }
              }
            }
        );
      }
      contentView.setOnTouchListener(new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
          if ((event.getAction() == MotionEvent.ACTION_DOWN) && popupWindow.isShowing()) {
            dismissWindow(popupWindow);
            return true;
          }
          return false;
        }
      });
    }
  }

  /**
   * Also sets the window content; showPopup sets it again after adding the dismiss listeners.
   */
  public void setContentView(View contentView) {
    this.contentView = contentView;
    popupWindow.setContentView(contentView);
  }

  /**
   * Dismiss popup after the given delay
   */
  public void dismissDelayed(final long delay) {
    // Does nothing unless the popup is showing now. Otherwise a background task sleeps for delay
    // milliseconds, then the dismissal runs on the UI thread, where dismissWindow checks isShowing
    // again in case the popup closed meanwhile.
    if (popupWindow.isShowing()) {
      Task.callInBackground(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          Thread.sleep(delay);
          return null;
        }
      })
          .continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
              dismissWindow(popupWindow);
              return null;
            }
          }, Task.UI_THREAD_EXECUTOR);
    }

  }

  public boolean isShowing() {
    return popupWindow.isShowing();
  }

  /**
   * Shared by every dismiss path; does nothing for null or a hidden window, and ignores the
   * exceptions caught below.
   */
  private static void dismissWindow(PopupWindow window) {
    if (window != null && window.isShowing()) {
      try {
        window.dismiss();
      } catch (IllegalArgumentException e) {
      } catch (NullPointerException e) {
      } catch (IllegalStateException e) {
      }
    }
  }
}
