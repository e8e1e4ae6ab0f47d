/*
 * An Epoxy model for one cell of the collage grid, written in the generated-model style. Fluent
 * setters store the checked state, debug flag, grid, size and click listener in fields inherited
 * from CollageGridEpoxyModel, calling onMutation before each write. The bind hooks check that the
 * model has not changed since it was added, and they forward to optional bound and unbound
 * listeners. equals and hashCode cover those same fields, so Epoxy's diffing rebinds a cell only
 * when one of them changes.
 */
package com.garviria.android.piccollage.view.adapters;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.piccollage.picola.R;

public class GridItemModel
    extends CollageGridEpoxyModel implements GeneratedModel<View> {

  private OnModelBoundListener<GridItemModel, View> bindListener;
  private OnModelUnboundListener<GridItemModel, View> unbindListener;

  @Override
  public EpoxyModel<View> id(long id) {
    return setId(id);
  }

  @Override
  public EpoxyModel<View> id(CharSequence key) {
    return setIdText(key);
  }

  @Override
  public void addTo(EpoxyController holder) {
    super.addTo(holder);
    // Debug validation records the model's state when it is added. The
    // validateStateHasNotChangedSinceAdded calls in the bind hooks compare against that record.
    addWithDebugValidation(holder);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, View object, int position) {
    // This runs before the view is bound and catches changes made between being added to the
    // controller and binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(View object, int position) {
    if (bindListener != null) {
      bindListener.onModelBound(this, object, position);
    }
    // Validation runs after the bound listener, so a listener that changes the model during its
    // callback is also caught.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(View object) {
    // The base unbind runs first, and only then is the optional unbound listener told.
    super.unbind(object);
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, object);
    }
  }

  /**
   * Setters return this so calls can be chained; each runs onMutation() before writing its field.
   */
  public GridItemModel setSelected (boolean selected) {
    onMutation();
    this.checked = selected;
    return this;
  }

  public GridItemModel setDebug (boolean isDebug) {
    onMutation();
    this.debugMode = isDebug;
    return this;
  }

  public GridItemModel setGrid (CollageGridModel grid) {
    onMutation();
    this.gridModel = grid;
    return this;
  }

  public GridItemModel setWidth (int width) {
    onMutation();
    this.width = width;
    return this;
  }

  public GridItemModel setHeight (int height) {
    onMutation();
    this.height = height;
    return this;
  }

  /**
   * A null listener clears the click handling; otherwise the listener is wrapped, and the wrapper
   * finds the clicked model through the view's holder.
   */
  public GridItemModel setListener(OnModelClickListener<GridItemModel, View> listener) {
    onMutation();
    if (listener == null) {
      clickListener = null;
    } else {
      clickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  public GridItemModel setId (long id) {
    // This calls super.id rather than id, because id(long) is overridden to call setId, and
    // calling it here would recurse without end.
    super.id(id);
    return this;
  }

  public GridItemModel setIdText (CharSequence idText) {
    super.id(idText);
    return this;
  }

  @Override protected int getDefaultLayout() {
    return R.layout.list_item_grid;
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GridItemModel)) return false;
    if (!super.equals(o)) return false;
    GridItemModel that = (GridItemModel) o;
    // Listeners are compared only by whether they are present, not by identity. Replacing one
    // click listener with another does not count as a change and does not cause a rebind.
    if ((bindListener == null) != (that.bindListener == null)) return false;
    if ((unbindListener == null) != (that.unbindListener == null)) return false;
    if (checked != that.checked) return false;
    if (debugMode != that.debugMode) return false;
    // The grid comparison is null-safe. Two null grids are equal, and a null grid never equals a
    // non-null one.
    if (gridModel != null ? !gridModel.equals(that.gridModel) : that.gridModel != null) return false;
    if (width != that.width) return false;
    if (height != that.height) return false;
    return (clickListener == null) == (that.clickListener == null);
  }

  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (bindListener != null ? 1 : 0);
    result = 31 * result + (unbindListener != null ? 1 : 0);
    result = 31 * result + (checked ? 1 : 0);
    result = 31 * result + (debugMode ? 1 : 0);
    result = 31 * result + (gridModel != null ? gridModel.hashCode() : 0);
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + (clickListener != null ? 1 : 0);
    return result;
  }

  @Override public String toString() {
    // The labels follow the setter parameter names rather than the field names.
    return "GridModel_{" +
        "selected=" + checked +
        ", isDebug=" + debugMode +
        ", grid=" + gridModel +
        ", width=" + width +
        ", height=" + height +
        ", listener=" + clickListener +
        "}" + super.toString();
  }
}
