/*
 * Binds the grids, templates and freestyle buttons of its layout to the matching HomeFeedCallbacks
 * methods. Each bind looks the buttons up in the given view, overwriting the cached fields. It
 * then installs new listener objects built by the three helper methods.
 */
package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.garviria.android.piccollage.view.fragments.main.HomeFeedController;
import com.garviria.piccollage.picola.R;

public class OriginalButtonGroupModel extends EpoxyModel<View> {

  private final HomeFeedController.HomeFeedCallbacks callbacks;
  /**
   * These point at the buttons of the most recently bound view; nothing clears them on unbind.
   */
  private View gridsButton;
  private View templatesButton;
  private View freestyleButton;

  public OriginalButtonGroupModel(HomeFeedController.HomeFeedCallbacks callbacks) {
    super();

    this.callbacks = callbacks;
  }

  @Override
  public void bind(View view) {
    gridsButton = view.findViewById(R.id.btn_grids);
    templatesButton = view.findViewById(R.id.btn_templates);
    freestyleButton = view.findViewById(R.id.btn_freestyle);

    gridsButton.setOnClickListener(gridsClickListener());
    freestyleButton.setOnClickListener(freestyleClickListener());
    templatesButton.setOnClickListener(templatesClickListener());
  }

  /**
   * Each call returns a new listener that forwards the click to callbacks with no arguments.
   */
  private View.OnClickListener gridsClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callbacks.onGridsClicked();
      }
    };
  }

  private View.OnClickListener freestyleClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callbacks.onFreestyleClicked();
      }
    };
  }

  private View.OnClickListener templatesClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callbacks.onTemplatesClicked();
      }
    };
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_home_feed_button_group_original;
  }
}
