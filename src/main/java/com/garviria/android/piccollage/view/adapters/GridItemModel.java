package com.garviria.android.piccollage.view.adapters;

import android.view.View;

import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.piccollage.picola.R;

/**
 * Grid item model with chainable setters; equality and hash cover the displayed fields but only
 * the presence of each listener.
 */
public class GridItemModel
    extends CollageGridEpoxyModel implements com.airbnb.epoxy.o<View> {

  private com.airbnb.epoxy.t<GridItemModel, View> bindListener;
  private com.airbnb.epoxy.w<GridItemModel, View> unbindListener;

  @Override
  public com.airbnb.epoxy.l a(long id) {
    return setId(id);
  }

  @Override
  public com.airbnb.epoxy.l a(CharSequence key) {
    return setIdText(key);
  }

  @Override
  public void a(com.airbnb.epoxy.h holder) {
    super.a(holder);
    b(holder);
  }

  @Override
  public void a(com.airbnb.epoxy.n holder, View object, int position) {
    a("The model was changed between being added to the controller and being bound.", position);

      // Holder and view are forwarded only when the click listener is the wrapper type created by
      // setListener.
      if (clickListener instanceof com.airbnb.epoxy.ac) {
        ((com.airbnb.epoxy.ac)clickListener).a(holder, object);
      }
  }

  @Override
  public void a(View object, int position) {
    if (bindListener != null) {
      bindListener.a(this, object, position);
    }
    a("The model was changed during the bind call.", position);
  }

  @Override
  public void b(View object) {
    super.b(object);
    if (unbindListener != null) {
      unbindListener.a(this, object);
    }
  }

  /**
   * Setters return this so calls can be chained; each runs g() before writing its field.
   */
  public GridItemModel setSelected (boolean selected) {
    g();
    this.selected = selected;
    return this;
  }

  public GridItemModel setDebug (boolean isDebug) {
    g();
    this.debug = isDebug;
    return this;
  }

  public GridItemModel setGrid (CollageGridModel grid) {
    g();
    this.grid = grid;
    return this;
  }

  public GridItemModel setWidth (int width) {
    g();
    this.width = width;
    return this;
  }

  public GridItemModel setHeight (int height) {
    g();
    this.height = height;
    return this;
  }

  /**
   * A null listener clears the click handling; otherwise the listener is wrapped together with
   * this model.
   */
  public GridItemModel setListener(com.airbnb.epoxy.u<GridItemModel, View> listener) {
    g();
    if (listener == null) {
      clickListener = null;
    } else {
      clickListener = new com.airbnb.epoxy.ac<>(this, listener);
    }
    return this;
  }

  public GridItemModel setId (long id) {
    super.a(id);
    return this;
  }

  public GridItemModel setIdText (CharSequence idText) {
    super.a(idText);
    return this;
  }

  @Override protected int d() {
    return R.layout.list_item_grid;
  }

  /**
   * Listeners count only as set or unset, so two models that differ only in which listener
   * instance they hold are equal.
   */
  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GridItemModel)) return false;
    if (!super.equals(o)) return false;
    GridItemModel that = (GridItemModel) o;
    if ((bindListener == null) != (that.bindListener == null)) return false;
    if ((unbindListener == null) != (that.unbindListener == null)) return false;
    if (selected != that.selected) return false;
    if (debug != that.debug) return false;
    // Null-safe: two null grids are equal, and a null grid never equals a non-null one.
    if (grid != null ? !grid.equals(that.grid) : that.grid != null) return false;
    if (width != that.width) return false;
    if (height != that.height) return false;
    return (clickListener == null) == (that.clickListener == null);
  }

  /**
   * Mirrors equals field for field, so equal models always get the same hash.
   */
  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (bindListener != null ? 1 : 0);
    result = 31 * result + (unbindListener != null ? 1 : 0);
    result = 31 * result + (selected ? 1 : 0);
    result = 31 * result + (debug ? 1 : 0);
    result = 31 * result + (grid != null ? grid.hashCode() : 0);
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + (clickListener != null ? 1 : 0);
    return result;
  }

  @Override public String toString() {
    return "GridModel_{" +
        "selected=" + selected +
        ", isDebug=" + debug +
        ", grid=" + grid +
        ", width=" + width +
        ", height=" + height +
        ", listener=" + clickListener +
        "}" + super.toString();
  }
}
