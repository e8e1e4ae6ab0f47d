/*
 * Stand-in for DiscreteScrollItemTransformer of com.yarolegovich:discrete-scrollview (see DiscreteScrollView):
 * changes how an item looks by its distance from the center.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /**
     * @param position the item's distance from the center in items, from -1 (left) through 0 to 1 (right)
     */
    void transformItem(View item, float position);
}
