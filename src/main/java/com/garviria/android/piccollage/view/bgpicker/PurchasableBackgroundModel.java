/*
 * Epoxy model for a purchasable background swatch, built like the normal one but holding a
 * PurchasableBackground and no checked state. Chained setters fill the
 * PurchasableBackgroundModelBase fields, addTo registers the model with debug checks, and the bind
 * hooks check the state recorded at add time. equals and hashCode compare the background and only
 * whether a click listener exists, and Epoxy's diff uses them to decide on rebinding.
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
import com.garviria.android.piccollage.model.gson.PurchasableBackground;
import com.garviria.piccollage.picola.R;

public class PurchasableBackgroundModel extends PurchasableBackgroundModelBase
        implements GeneratedModel<PurchasableBackgroundModelBase.PurchasableBackgroundHolder>{

    private OnModelBoundListener<PurchasableBackgroundModel, PurchasableBackgroundHolder> onBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<PurchasableBackgroundModel, PurchasableBackgroundHolder> onUnboundListener_epoxyGeneratedModel;


    /**
     * Both base id setters forward to the typed withId and withIdString, so chained calls keep
     * returning this class.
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
    protected PurchasableBackgroundHolder createNewHolder() {
        return createHolder();
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The debug registration after super.addTo stores the add-time state that handlePreBind
        // and handlePostBind check against.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Fails if a setter ran after the model was added. The wrapped listener finds the clicked
     * model through the view's holder when the click comes.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, PurchasableBackgroundHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(PurchasableBackgroundHolder object, int position) {
        // Any bound listener runs first, so a change it makes to the model fails the following
        // check.
        if (onBoundListener_epoxyGeneratedModel != null) {
            onBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }


    @Override
    public void unbind(PurchasableBackgroundHolder holder) {
        super.unbind(holder);
        if (onUnboundListener_epoxyGeneratedModel != null) {
            onUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }


    public PurchasableBackgroundModel setBackground(PurchasableBackground background) {
        // onMutation comes first in every setter, so calls made after the model was added are
        // caught.
        onMutation();
        this.background = background;
        return this;
    }

    public PurchasableBackgroundModel setClickListener(OnModelClickListener<PurchasableBackgroundModel, PurchasableBackgroundHolder> listener) {
        onMutation();
        // null clears the click handler. Any other listener is wrapped, so a view click reaches it
        // together with the clicked model.
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }


    public PurchasableBackgroundModel withId(long id) {
        super.id(id);
        return this;
    }

    public PurchasableBackgroundModel withIdString(CharSequence id) {
        super.id(id);
        return this;
    }

    protected PurchasableBackgroundHolder createHolder() {
        return new PurchasableBackgroundHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.list_item_iap_background;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PurchasableBackgroundModel)) return false;
        if (!super.equals(o)) return false;
        PurchasableBackgroundModel that = (PurchasableBackgroundModel) o;
        // Only the presence of a listener counts, so rebuilding with a new listener object leaves
        // the model equal. Example: two models with the same id and equal backgrounds, both with
        // listeners, are equal and Epoxy skips rebinding; a different background makes them
        // differ.
        if ((onBoundListener_epoxyGeneratedModel == null) != (that.onBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onUnboundListener_epoxyGeneratedModel == null) != (that.onUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (background != null ? !background.equals(that.background) : that.background != null) {
            return false;
        }
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        // Built in the same order as equals, multiplying by 31 at each step, so equal models give
        // equal hashes.
        int result = super.hashCode();
        result = 31 * result + (onBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (background != null ? background.hashCode() : 0);
        result = 31 * result + (listener == null ? 0 : 1);
        return result;
    }

    @Override
    public String toString() {
        return "PurchasableBackgroundModel_{" +
                "bundleItem=" + background +
                ", listener=" + listener +
                "}" + super.toString();
    }
}
