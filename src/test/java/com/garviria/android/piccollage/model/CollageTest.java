/*
 * Builds one collage holding an image, a text and a sketch scrap, and checks that it comes back
 * unchanged from JSON and from a Parcel. It also checks that JSON without a version field is
 * refused. A shared helper compares size, then each scrap in list order by class, id, z, frame
 * centre, size and transform, then the content particular to each kind. Floats are compared
 * exactly, so both paths must carry the values without rounding.
 */
package com.garviria.android.piccollage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Parcel;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextFormatModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.model.gson.sketch.PCPathTupleModel;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchModel;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchScrapModel;
import com.garviria.android.piccollage.model.gson.sketch.PCStrokeModel;
import com.garviria.android.piccollage.model.gson.sketch.PCTuplePoint;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    private static Collage collageWithThreeScraps() {
        // The z values (2, 1, 3) differ from insertion order, so the index-by-index comparison
        // also shows that list order is kept.
        Collage collage = Collage.create(1080, 1920);

        ImageScrapModel image = ImageScrapModel.newEmptyInstance();
        image.getImage().setSourceUrl("file:///photos/a.jpg");
        image.getFrame().setBaseWidth(640);
        image.getFrame().setBaseHeight(480);
        image.getFrame().setCenter(300, 400);
        image.getTransform().setScale(0.5f);
        image.getTransform().setAngle(0.25f);
        image.setZ(2);
        collage.addScrap(image);

        // The first, third and fourth arguments come back as the text colour, border colour and
        // border flag, and "Roboto" comes back as the font name.
        TextScrapModel text = TextScrapModel.create(0xFFFF0000, 0x00000000, 0xFF000000, true,
                "Hello", "Roboto", 200, 80);
        text.setZ(1);
        collage.addScrap(text);

        PCTuplePoint point = new PCTuplePoint(0.5f, 0.5f);
        PCPathTupleModel tuple = new PCPathTupleModel(new ArrayList<>(Collections.singletonList(point)));
        PCSketchModel sketch = new PCSketchModel();
        sketch.addStroke(new PCStrokeModel(0xFF00FF00, 0.1f, new ArrayList<>(Collections.singletonList(tuple))));
        PCSketchScrapModel doodle = new PCSketchScrapModel();
        // This rectangle sets the scrap's frame: centre (60, 45), 100 by 50.
        doodle.setSketchAndAssignNewBoundary(sketch, new RectF(10, 20, 110, 70));
        doodle.setZ(3);
        collage.addScrap(doodle);
        return collage;
    }

    private static void assertSameCollage(Collage expected, Collage actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        List<BaseScrapModel> scraps = actual.getScraps();
        // Three is fixed because only collageWithThreeScraps feeds this helper.
        assertEquals(3, scraps.size());
        for (int i = 0; i < 3; i++) {
            BaseScrapModel e = expected.getScraps().get(i);
            BaseScrapModel a = scraps.get(i);
            assertEquals(e.getClass(), a.getClass());
            // Ids are compared too, so reading a collage back must keep each scrap's id.
            assertEquals(e.getId(), a.getId());
            assertEquals(e.getZ(), a.getZ());
            assertEquals(e.getFrame().getCenterX(), a.getFrame().getCenterX(), 0);
            assertEquals(e.getFrame().getCenterY(), a.getFrame().getCenterY(), 0);
            assertEquals(e.getWidth(), a.getWidth(), 0);
            assertEquals(e.getHeight(), a.getHeight(), 0);
            assertEquals(e.getTransform().getScale(), a.getTransform().getScale(), 0);
            assertEquals(e.getTransform().getAngle(), a.getTransform().getAngle(), 0);
        }
        assertEquals("file:///photos/a.jpg", ((ImageScrapModel) scraps.get(0)).getImage().getSourceUrl());
        TextScrapModel text = (TextScrapModel) scraps.get(1);
        assertEquals("Hello", text.getText().getText());
        TextFormatModel format = text.getText().getTextFormat();
        assertEquals(0xFFFF0000, format.getTextColor());
        assertEquals(0xFF000000, format.getTextBorderColor());
        assertTrue(format.hasTextBorder());
        assertEquals("Roboto", format.getFont().getFontName());
        PCStrokeModel stroke = ((PCSketchScrapModel) scraps.get(2)).getSketch().getStrokes().get(0);
        assertEquals(0xFF00FF00, stroke.getColor());
        assertEquals(0.5f, stroke.getPathTupleAt(0).getPoints().get(0).x, 0);
    }

    @Test
    public void survivesJsonAndParcel() throws Exception {
        Collage collage = collageWithThreeScraps();

        // fromJson reads what toJson writes, and the resulting new instance is compared field by
        // field.
        assertSameCollage(collage, Collage.fromJson(collage.toJson()));

        Parcel parcel = Parcel.obtain();
        // writeParcelable stores the class name with the data, so readParcelable needs a class
        // loader that can find Collage.
        parcel.writeParcelable(collage, 0);
        // Reading starts where writing began, so the position is rewound first.
        parcel.setDataPosition(0);
        assertSameCollage(collage, parcel.readParcelable(Collage.class.getClassLoader()));
        parcel.recycle();
    }

    @Test
    public void rejectsADocumentWithoutVersion() {
        // Width, height and scraps are all present, so the missing version alone causes the
        // JSONException.
        assertThrows(JSONException.class, () -> Collage.fromJson("{\"width\":100,\"height\":100,\"scraps\":[]}"));
    }
}
