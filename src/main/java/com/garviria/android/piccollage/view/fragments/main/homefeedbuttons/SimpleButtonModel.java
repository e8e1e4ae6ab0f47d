/*
 * Binds the listener given at construction to the view with id btn inside the home-page button
 * layout, reusing the same listener object on every bind.
 */
package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.garviria.piccollage.picola.R;

public class SimpleButtonModel extends EpoxyModel<View> {

  private final View.OnClickListener clickListener;

  public SimpleButtonModel(View.OnClickListener listener) {
    super();

    clickListener = listener;
  }

  @Override
  public void bind(View view) {
    View btn = view.findViewById(R.id.btn);

    btn.setOnClickListener(clickListener);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.btn_home_page_button;
  }

}
