/*
 * Base for handlers over a renderer type T. The target is fixed at construction, and prepare
 * returns a bolts Task that finishes once the handler is ready. canHandle and canDismiss are the
 * editor's tests against a Response.
 */
package com.garviria.android.piccollage.controller;

import com.garviria.android.piccollage.view.ScrapRenderer;

import bolts.Task;

/**
 * A tool bound to one scrap renderer, the target. It gets ready in prepare() and says whether it
 * takes on, or is dismissed by, a response from the editor.
 */
public abstract class ScrapHandler<T extends ScrapRenderer> {

    /**
     * What the editor answers a handler with; handlers only test it in canHandle and canDismiss.
     */
    public interface Response {
    }

    protected final T target;

    public ScrapHandler(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }

    public abstract Task<Void> prepare();

    public abstract boolean canHandle(Response response);

    public abstract boolean canDismiss(Response response);
}
