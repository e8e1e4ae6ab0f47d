/*
 * Checks that placing a sketch in a PCSketchScrapModel sets its frame from a rectangle and resets
 * its transform, and that a Parcel written by writeToParcel and read by CREATOR keeps both. It
 * also checks that PCSketchModel.copy duplicates points and that a stroke is an eraser by its
 * colour's alpha.
 */
package com.garviria.android.piccollage.model.gson.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PCSketchScrapModelTest {

    private static PCSketchModel sketch(int color) {
        PCPathTupleModel tuple = new PCPathTupleModel(new ArrayList<>(Collections.singletonList(new PCTuplePoint(0.25f, 0.5f))));
        PCSketchModel sketch = new PCSketchModel();
        sketch.addStroke(new PCStrokeModel(color, 0.01f, new ArrayList<>(Collections.singletonList(tuple))));
        return sketch;
    }

    @Test
    public void placingASketchSetsTheFrameAndTheParcelKeepsIt() {
        PCSketchScrapModel scrap = new PCSketchScrapModel();
        // The scale is set to 3 beforehand so the assertions can show that placement resets it to
        // 1.
        scrap.getTransform().setScale(3);
        scrap.setSketchAndAssignNewBoundary(sketch(0xFF0000FF), new RectF(10, 20, 110, 70));

        Parcel parcel = Parcel.obtain();
        scrap.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PCSketchScrapModel restored = PCSketchScrapModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        for (PCSketchScrapModel model : new PCSketchScrapModel[]{scrap, restored}) {
            // The rectangle (10, 20, 110, 70) gives centre ((10 + 110) / 2, (20 + 70) / 2) = (60,
            // 45) and a size of 100 by 50.
            assertEquals(60, model.getFrame().getCenterX(), 0);
            assertEquals(45, model.getFrame().getCenterY(), 0);
            assertEquals(100, model.getWidth(), 0);
            assertEquals(50, model.getHeight(), 0);
            assertEquals(1, model.getTransform().getScale(), 0);
            assertEquals(0, model.getTransform().getAngle(), 0);
        }
        assertEquals(0.25f, restored.getSketch().getStrokes().get(0).getPathTupleAt(0).getPoints().get(0).x, 0);
    }

    @Test
    public void aCopyHasItsOwnPointsAndAnEraserIsTransparent() {
        PCSketchModel original = sketch(0xFF0000FF);
        PCSketchModel copy = original.copy();
        // Changing the copy's point must leave the original's at 0.25, which would not hold if the
        // copy shared point objects.
        copy.getStrokes().get(0).getPathTupleAt(0).getPoints().get(0).x = 0.9f;
        assertEquals(0.25f, original.getStrokes().get(0).getPathTupleAt(0).getPoints().get(0).x, 0);

        // Alpha 0x00 makes an eraser and 0x01 with the same colour bits does not, so the alpha
        // byte decides between them.
        assertTrue(sketch(0x00FF0000).getStrokes().get(0).isEraser());
        assertFalse(sketch(0x01FF0000).getStrokes().get(0).isEraser());
    }
}
