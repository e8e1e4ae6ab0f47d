/*
 * Epoxy model for the search button at the head of the background picker, following the
 * generated-model pattern. Its only state is the click listener, which setClickListener sets and
 * SearchButtonModelBase places on the icon. addTo adds debug checks that the bind hooks enforce.
 * Because equals looks only at the id and at whether listeners exist, the button built each time
 * with id 0 and a listener compares equal across builds and is not rebound.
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
import com.garviria.piccollage.picola.R;

public class SearchButtonModel extends SearchButtonModelBase
        implements GeneratedModel<SearchButtonModelBase.SearchButtonHolder>{

    private OnModelBoundListener<SearchButtonModel, SearchButtonHolder> onBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SearchButtonModel, SearchButtonHolder> onUnboundListener_epoxyGeneratedModel;

    /**
     * These overrides of the base id setters return this model by going through withId and
     * withIdString.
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
    protected SearchButtonHolder createNewHolder() {
        return createHolder();
    }

    @Override
    public void addTo(EpoxyController controller) {
        // After adding, addWithDebugValidation keeps the add-time state that both bind hooks
        // validate.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Fails if the listener was changed after the model was added. The wrapped listener finds the
     * clicked model through the view's holder when the click comes.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, SearchButtonHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(SearchButtonHolder object, int position) {
        // The bound listener is called before the check, so it must not change the model.
        if (onBoundListener_epoxyGeneratedModel != null) {
            onBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(SearchButtonHolder holder) {
        // The base unbind detaches the icon's click listener before any unbound listener is told.
        super.unbind(holder);
        if (onUnboundListener_epoxyGeneratedModel != null) {
            onUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    public SearchButtonModel setClickListener(OnModelClickListener<SearchButtonModel, SearchButtonHolder> listener) {
        // onMutation runs first so that a listener change after adding is caught.
        onMutation();
        // A null listener leaves the icon without a click handler; otherwise the Epoxy listener is
        // wrapped into a View.OnClickListener.
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    public SearchButtonModel withId(long id) {
        super.id(id);
        return this;
    }

    public SearchButtonModel withIdString(CharSequence id) {
        super.id(id);
        return this;
    }

    protected SearchButtonHolder createHolder() {
        return new SearchButtonHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.list_item_background_search;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SearchButtonModel)) return false;
        if (!super.equals(o)) return false;
        SearchButtonModel that = (SearchButtonModel) o;
        if ((onBoundListener_epoxyGeneratedModel == null) != (that.onBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onUnboundListener_epoxyGeneratedModel == null) != (that.onUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // Listener identity is ignored; only whether a listener is set on both sides matters.
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        // Combines the id-based base hash with 1 or 0 for each listener present, multiplying by 31
        // per step, to match equals.
        int result = super.hashCode();
        result = 31 * result + (onBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (listener == null ? 0 : 1);
        return result;
    }

    @Override
    public String toString() {
        return "SearchButtonModel_{" +
                "listener=" + listener +
                "}" + super.toString();
    }
}
