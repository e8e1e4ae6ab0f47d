package com.garviria.quickaction;

import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 */
public class QuickActionBadgeItem extends QuickActionItem {

  /**
   * QuickActionTablePopup uses count to pick the table row that holds this item.
   */
  private int count = 0;
  /**
   * When true, QuickActionTablePopup inflates the badge layout and shows the badge view.
   */
  private boolean checked = false;

  final private boolean dismissOnClick;

  public QuickActionBadgeItem (int id, String title, Drawable icon, int count,
                               boolean dismissOnClick) {
    super(id, title, icon);
    this.count = count;
    this.dismissOnClick = dismissOnClick;
  }

  public QuickActionBadgeItem (int id, String title, Drawable icon, int count) {
    this(id, title, icon, count, false);
  }

  public void setCount (int count) {
    this.count = count;
  }

  public int getCount () {
    return this.count;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public boolean isDismissOnClick() {
    return dismissOnClick;
  }
}
