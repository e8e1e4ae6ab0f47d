/*
 * Immutable pair of a type string and a position; the one-argument constructor fills the type with
 * "button".
 */
package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

public class ButtonItem {
  private final String type;
  private final int position;

  public ButtonItem(int position) {
    this("button", position);
  }

  public ButtonItem(String type, int position) {
    this.type = type;
    this.position = position;
  }

  public String getType() {
    return type;
  }

  public int getPosition() {
    return position;
  }

}
