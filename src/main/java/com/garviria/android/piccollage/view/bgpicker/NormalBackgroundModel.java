/*
 * Epoxy model for a normal background swatch, in the shape of Epoxy's generated models. Chained
 * setters fill the BackgroundModelBase fields, addTo registers the model with debug checks, and
 * the bind hooks check that nothing changed after adding. equals and hashCode decide when Epoxy's
 * diff rebinds a row; they compare the item and the checked state, but only whether a listener is
 * present.
 */
package com.garviria.android.piccollage.view.bgpicker;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.piccollage.picola.R;

public class NormalBackgroundModel extends BackgroundModelBase
        implements GeneratedModel<BackgroundModelBase.BackgroundHolder>{
    private OnModelBoundListener<NormalBackgroundModel, BackgroundHolder> onBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<NormalBackgroundModel, BackgroundHolder> onUnboundListener_epoxyGeneratedModel;


    /**
     * The EpoxyModel id setters are routed through withId and withIdString so both forms return
     * this model for chaining.
     */
    @Override
    public EpoxyModel id(long id) {
        withId(id);
        return this;
    }

    @Override
    public EpoxyModel id(CharSequence id) {
        withIdString(id);
        return this;
    }

    @Override
    protected BackgroundHolder createNewHolder() {
        return createHolder();
    }

    @Override
    public void addTo(EpoxyController controller) {
        // addWithDebugValidation records the model's state at add time, and the two validate calls
        // in the bind hooks compare against it.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Fails if a setter ran after the model was added to the controller. The wrapped listener
     * finds the clicked model through the view's holder when the click comes.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, BackgroundHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(BackgroundHolder object, int position) {
        // The bound listener runs before the check, so a listener that changes the model makes the
        // check fail.
        if (onBoundListener_epoxyGeneratedModel != null) {
            onBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }


    @Override
    public void unbind(BackgroundHolder holder) {
        super.unbind(holder);
        if (onUnboundListener_epoxyGeneratedModel != null) {
            onUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }


    public NormalBackgroundModel setBundleItem(BundleItem bundleItem) {
        // onMutation runs before each assignment so that a change made after the model was added
        // is caught rather than silently shown.
        onMutation();
        this.bundleItem = bundleItem;
        return this;
    }

    public NormalBackgroundModel setChecked(boolean isChecked) {
        onMutation();
        this.isChecked = isChecked;
        return this;
    }

    public NormalBackgroundModel setClickListener(OnModelClickListener<NormalBackgroundModel, BackgroundHolder> listener) {
        onMutation();
        // A null listener clears the click handler; otherwise the Epoxy listener is wrapped into a
        // plain View.OnClickListener stored in the base class.
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }


    public NormalBackgroundModel withId(long id) {
        super.id(id);
        return this;
    }

    public NormalBackgroundModel withIdString(CharSequence id) {
        super.id(id);
        return this;
    }

    protected BackgroundHolder createHolder() {
        return new BackgroundHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.list_item_background;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NormalBackgroundModel)) return false;
        if (!super.equals(o)) return false;
        NormalBackgroundModel that = (NormalBackgroundModel) o;
        // Listeners are compared by presence only, so a build that sets a different but non-null
        // listener still counts as unchanged. Example: same id, same BundleItem, both unchecked
        // and both with listeners gives equal and no rebind. Flipping isChecked on one makes them
        // differ and rebinds that row.
        if ((onBoundListener_epoxyGeneratedModel == null) != (that.onBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onUnboundListener_epoxyGeneratedModel == null) != (that.onUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (bundleItem != null ? !bundleItem.equals(that.bundleItem) : that.bundleItem != null) {
            return false;
        }
        if (isChecked != that.isChecked) return false;
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field. Each step multiplies by 31 and adds 1 or 0 for presence
        // and booleans, or adds the item's own hash.
        int result = super.hashCode();
        result = 31 * result + (onBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (bundleItem != null ? bundleItem.hashCode() : 0);
        result = 31 * result + (isChecked ? 1 : 0);
        result = 31 * result + (listener == null ? 0 : 1);
        return result;
    }

    @Override
    public String toString() {
        return "NormalBackgroundModel_{" +
                "bundleItem=" + bundleItem +
                ", isChecked=" + isChecked +
                ", listener=" + listener +
                "}" + super.toString();
    }
}
