/*
 * Callbacks for a drag of an elastic layout's content. The photo picker calls onDragStart once per
 * gesture, when a move passes the touch slop, and then calls onDragEnd or onDragRestore after
 * release.
 */
package com.garviria.widget.elastic;

/**
 * Hears a drag of an elastic layout's content: its start, and its end either past the dismiss distance (onDragEnd)
 * or back to rest (onDragRestore).
 */
public interface ElasticDragListener {
    /**
     * @deprecated the drag's progress goes to the layout's drag progress listener
     */
    @Deprecated
    void onDrag(float progress);

    void onDragStart();

    /**
     * The drag was let go past the dismiss distance.
     */
    void onDragEnd();

    /**
     * @deprecated onDragEnd or onDragRestore follows every release
     */
    @Deprecated
    void onDragRelease();

    /**
     * The drag was let go short of the dismiss distance and the content went back.
     */
    void onDragRestore();
}
