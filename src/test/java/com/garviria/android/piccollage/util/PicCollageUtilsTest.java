/*
 * Checks PicCollageUtils' static helpers under Robolectric: the application context, collage and
 * thumbnail sizes derived from the screen, JSON parsing, and dialog dismissal.
 */
package com.garviria.android.piccollage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PicCollageUtilsTest {

    @Test
    public void contextIsTheApplicationsOwn() {
        assertSame(RuntimeEnvironment.getApplication(), PicCollageUtils.getContext());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void defaultCollageIsAPortraitTwoByThreeAsWideAsTheShorterScreenEdge() {
        assertEquals(800, PicCollageUtils.getScreenWidth());
        // The width is the shorter edge, 800 px, and the height is 800 × 3 / 2 = 1200. The
        // thumbnail is half of each, 400 by 600.
        assertEquals(800, PicCollageUtils.getDefaultCollageWidth());
        assertEquals(1200, PicCollageUtils.getDefaultCollageHeight());
        assertEquals(400, PicCollageUtils.getThumbnailWidth());
        assertEquals(600, PicCollageUtils.getThumbnailHeight());
    }

    @Test
    public void jsonTextIsReadIntoTheGivenType() {
        Map<?, ?> map = PicCollageUtils.fromJson("{\"ok\":\"yes\"}", Map.class);

        assertEquals("yes", map.get("ok"));
    }

    @Test
    public void dismissDialogClosesAShowingDialogAndIgnoresNull() {
        // setup drives the activity through create, start and resume, which gives the dialog a
        // window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.show();

        PicCollageUtils.dismissDialog(dialog);
        // A null dialog is accepted without throwing.
        PicCollageUtils.dismissDialog(null);

        assertFalse(dialog.isShowing());
    }
}
