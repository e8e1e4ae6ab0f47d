/*
 * Wires four template views to one TemplateListener, with each click reporting its own index.
 * templateClickListener() captures the index in a new listener, so bind() creates four listeners
 * per call.
 */
package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.garviria.piccollage.picola.R;

public class TemplateGroupModel extends EpoxyModel<View> {

  private final TemplateListener listener;

  public TemplateGroupModel(TemplateListener listener) {
    super();

    this.listener = listener;
  }

  private View.OnClickListener templateClickListener(final Integer index) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onTemplateItemClicked(index);
      }
    };
  }

  @Override
  public void bind(View view) {
    // View ids template0 to template3 map to indices 0 to 3, in that order.
    view.findViewById(R.id.template0).setOnClickListener(templateClickListener(0));
    view.findViewById(R.id.template1).setOnClickListener(templateClickListener(1));
    view.findViewById(R.id.template2).setOnClickListener(templateClickListener(2));
    view.findViewById(R.id.template3).setOnClickListener(templateClickListener(3));
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_template_group_experiment_d;
  }

  public interface TemplateListener {
    void onTemplateItemClicked(Integer templateIndex);
  }

}
