/*
 * Attaches three click listeners, given at construction, to the grids, freestyle and instant
 * buttons of its layout each time it is bound.
 */
package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.garviria.piccollage.picola.R;

/**
 * Button group for experiment D with grids, freestyle and instant buttons.
 */
public class ExperimentDButtonGroupModel extends EpoxyModel<View> {

  private final View.OnClickListener freestyleListener;
  private final View.OnClickListener gridsListener;
  private final View.OnClickListener instantListener;

  /**
   * Parameters come in freestyle, grids, instant order, which differs from the order in bind();
   * callers must pass them in this order.
   */
  public ExperimentDButtonGroupModel(
      View.OnClickListener freestyle, View.OnClickListener grids, View.OnClickListener instant) {
    super();

    freestyleListener = freestyle;
    gridsListener = grids;
    instantListener = instant;
  }

  @Override
  public void bind(View view) {
    view.findViewById(R.id.btn_grids).setOnClickListener(gridsListener);
    view.findViewById(R.id.btn_freestyle).setOnClickListener(freestyleListener);
    view.findViewById(R.id.btn_instant).setOnClickListener(instantListener);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_button_group_experiment_d;
  }
}
