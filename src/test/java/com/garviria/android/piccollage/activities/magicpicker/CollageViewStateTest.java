/*
 * Checks which changes make CollageViewState.isSameState false. A different collage size or either
 * of the two ints counts as a change, while the final boolean does not.
 */
package com.garviria.android.piccollage.activities.magicpicker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garviria.android.piccollage.model.Collage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageViewStateTest {

    @Test
    public void thePagerRebindsACardOnlyWhenItsCollageOrStatusChanged() {
        // Each state compared below differs from this one in exactly one argument.
        CollageViewState shown = new CollageViewState(1, 2, Collage.create(320, 320), false);

        // A check mark alone is not a change for the pager.
        assertTrue(shown.isSameState(new CollageViewState(1, 2, Collage.create(320, 320), true)));
        assertFalse(shown.isSameState(new CollageViewState(1, 2, Collage.create(320, 480), false)));
        assertFalse(shown.isSameState(new CollageViewState(1, 1, Collage.create(320, 320), false)));
        assertFalse(shown.isSameState(new CollageViewState(2, 2, Collage.create(320, 320), false)));
    }
}
