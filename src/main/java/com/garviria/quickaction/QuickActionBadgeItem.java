package com.garviria.quickaction;

import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 */
public class QuickActionBadgeItem extends QuickActionItem {

  /**
   * QuickActionTablePopup uses row to pick the table row that holds this item.
   */
  private int row = 0;
  /**
   * When true, QuickActionTablePopup inflates the badge layout and shows the badge view.
   */
  private boolean checked = false;

  final private boolean dismissOnClick;

  public QuickActionBadgeItem (int id, String title, Drawable icon, int row,
                               boolean dismissOnClick) {
    super(id, title, icon);
    this.row = row;
    this.dismissOnClick = dismissOnClick;
  }

  public QuickActionBadgeItem (int id, String title, Drawable icon, int row) {
    this(id, title, icon, row, false);
  }

  public void setRow (int row) {
    this.row = row;
  }

  public int getRow () {
    return this.row;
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
