package com.garviria.quickaction;

import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 */
public class QuickActionItem {

  private Drawable icon;
  private String title;
  /**
   * -1 is the id of items built with the no-argument constructor, so findItemById(-1) returns the
   * first such item.
   */
  private int id = -1;
  /**
   * When true, QuickActionPopup keeps the popup open after this item is clicked.
   */
  private boolean selected;

  /**
   * Constructor.
   *
   * @param id       Action id for case statements
   * @param title    Title
   * @param icon     Icon to use
   */
  public QuickActionItem (int id, String title, Drawable icon) {
    this.title = title;
    this.icon = icon;
    this.id = id;
  }

  /**
   * Constructor.
   */
  public QuickActionItem () {
    // Title and icon are null here, so QuickActionPopup hides both views for such an item.
    this(-1, null, null);
  }

  /**
   * Get action title.
   *
   * @return Action title
   */
  public String getTitle () {
    return this.title;
  }

  /**
   * Set icon.
   *
   * @param icon {@link Drawable} action icon
   */
  public void setIcon (Drawable icon) {
    this.icon = icon;
  }

  /**
   * Get action icon.
   *
   * @return {@link Drawable} action icon
   */
  public Drawable getIcon () {
    return this.icon;
  }

  /**
   * Get action id.
   *
   * @return Action id
   */
  public int getId () {
    return this.id;
  }

  /**
   * Set selected flag.
   *
   * @param selected     Flag to indicate the item is selected
   */
  public void setSelected (boolean selected) {
    this.selected = selected;
  }

  /**
   * Check if item is selected
   *
   * @return true or false
   */
  public boolean isSelected () {
    return this.selected;
  }
}
