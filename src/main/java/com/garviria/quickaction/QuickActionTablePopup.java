package com.garviria.quickaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lays items out in table rows. Each item's row chooses its table row, and its checked flag chooses
 * the badge layout.
 */
public class QuickActionTablePopup extends QuickActionPopup<QuickActionBadgeItem> {

  private final int itemLayoutRes;
  private final int badgeItemLayoutRes;
  private ArrayList<TableRow> rows = new ArrayList<>();

  public QuickActionTablePopup (Context context, @NonNull View anchorView, boolean darker,
                                String tag) {
    // The superclass constructor has already called initViews, which is empty here. popupView and
    // the other views are therefore only set from this point on.
    super(context, anchorView, tag);

    if (darker) {
      popupView = inflater.inflate(R.layout.popup_table_context_menu_black, null);
      itemLayoutRes = R.layout.popup_table_context_menu_item_black;
    } else {
      popupView = inflater.inflate(R.layout.popup_table_context_menu, null);
      itemLayoutRes = R.layout.popup_table_context_menu_item;
    }

    // The badge layout is always the black variant, whatever darker is.
    badgeItemLayoutRes = R.layout.popup_table_context_menu_badge_item_black;
    tracksContainer = (ViewGroup) popupView.findViewById(R.id.table);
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

  @Override
  public void initViews() {
    // Views are inflated in the constructor instead, where the layout
    // depends on the darker flag
  }

  /**
   * Add action item
   *
   * @param actionItem  {@link QuickActionBadgeItem}
   */
  @Override
  public void addItem (QuickActionBadgeItem actionItem) {
    // This is an identity check, since neither item class overrides equals. It lets refreshItems
    // call addItem again without duplicating list entries. Adding the same instance twice still
    // adds a second view.
    if (!items.contains(actionItem)) {
      items.add(actionItem);
    }

    TableRow row;
    boolean needsInsertion = false;

    int idx = actionItem.getRow();

    boolean checked = actionItem.isChecked();

    // A row at or beyond the number of rows appends one new row, so the table row an item lands in
    // may differ from its row. For example, rows 0, 0, 3 give two rows, and the third item goes
    // into rows[1]. A later row of 1 joins it there.
    if (idx >= rows.size()) {
      row = (TableRow) inflater.inflate(
          com.garviria.quickaction.R.layout.popup_table_context_menu_row, tracksContainer, false
      );
      rows.add(row);
      needsInsertion = true;
    } else {
      row = rows.get(idx);
    }

    String title = actionItem.getTitle();
    Drawable icon = actionItem.getIcon();

    // row is passed only for layout params; the view is attached by addView below.
    View container = inflater
        .inflate(checked ? badgeItemLayoutRes : itemLayoutRes, row, false);

    final ImageView iconView = (ImageView)
        container.findViewById(com.garviria.quickaction.R.id.iv_icon);
    final TextView titleView = (TextView)
        container.findViewById(com.garviria.quickaction.R.id.tv_title);
    final ImageView badgeView = (ImageView)
        container.findViewById(com.garviria.quickaction.R.id.badge);

    // Layouts without a badge view are allowed.
    if (badgeView != null) {
      badgeView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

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

    final int id = actionItem.getId();

    container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int idx = findPositionById(id);
        if (itemClickListener != null) {
          itemClickListener.onItemClick(
              QuickActionTablePopup.this, idx, id, iconView, titleView
          );
        }
        if (!getItem(idx).isSelected()) {
          actionTaken = true;
          dismissDelayed(0);
        }
      }
    });

    container.setFocusable(true);
    container.setClickable(true);

    row.addView(container);

    // A new row is attached after its first item, at the end of the table.
    if (needsInsertion) {
      tracksContainer.addView(row);
    }
  }

  /**
   * Removes every view and rebuilds the rows from items in insertion order, so changed rows or
   * checked flags take effect.
   */
  public void refreshItems() {
    tracksContainer.removeAllViews();
    rows = new ArrayList<TableRow>();

    for (QuickActionBadgeItem item : items) {
      addItem(item);
    }
  }
}
