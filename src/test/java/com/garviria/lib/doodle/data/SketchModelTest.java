/*
 * Checks the sketch model's bounds, its copy and parcel round trip, clearing, and a model built
 * with a null stroke list.
 */
package com.garviria.lib.doodle.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Parcel;

import com.garviria.lib.doodle.protocol.ISketchModel;
import com.garviria.lib.doodle.protocol.ISketchStroke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SketchModelTest {

    @Test
    public void boundsPadTheStrokesAndFollowClearAndParcel() {
        // A single point of width 0.1 at the centre, so the bounds come entirely from the padding
        // around the stroke.
        ISketchStroke stroke = new PenSketchStroke().setWidth(0.1f);
        stroke.addTuple(new PointPathTuple(0.5f, 0.5f));
        SketchModel model = new SketchModel(7, 1440, 720, Collections.singletonList(stroke));

        // Horizontally the padding is 0.05 per side, half the width. Vertically it is 0.1 per
        // side, twice that, the same 2:1 ratio as the 1440 by 720 canvas.
        assertEquals(new RectF(0.45f, 0.4f, 0.55f, 0.6f), model.getBounds());
        ISketchModel copy = model.copy();
        assertEquals(1, copy.getStrokeCount());
        assertEquals(1440, copy.getCanvasWidth());
        assertEquals(720, copy.getCanvasHeight());

        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before the creator can read back what was just
        // written.
        parcel.setDataPosition(0);
        SketchModel restored = SketchModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(7, restored.getVersion());
        assertEquals(model.getBounds(), restored.getBounds());

        model.clear();
        RectF empty = model.getBounds();
        // After clear, the bounds are inverted, with left greater than right, rather than a
        // zero-sized rectangle.
        assertTrue(empty.left > empty.right);
    }

    @Test
    public void aModelMadeWithoutAStrokeListTakesStrokes() {
        // Passing null for strokes must still leave a list that addStroke can append to.
        SketchModel model = new SketchModel(0, 100, 100, null);
        model.addStroke(new PenSketchStroke().setWidth(0.1f));
        assertEquals(1, model.getStrokeCount());
    }
}
