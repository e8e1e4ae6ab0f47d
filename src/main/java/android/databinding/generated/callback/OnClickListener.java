/*
 * Sends a view's click to one shared callback that tells clicks apart by an int: each instance
 * pairs a Listener with the source id given at construction, and passes both, with the clicked
 * view, on every click.
 */
package android.databinding.generated.callback;

import android.view.View;

/**
 * The click listener of the generated data binding code: a binding layout's click expression goes to its binding's
 * _internalCallbackOnClick with the listener's source id.
 */
public final class OnClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
