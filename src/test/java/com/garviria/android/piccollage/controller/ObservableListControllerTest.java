/*
 * Checks ObservableListController as a bounded selection that holds each photo once, in the order
 * added. JUnit creates a new test instance for each method, so each method starts with an empty
 * controller. One test reads back `getSelectedPhotos`; the other records the list size its
 * observer receives on each notification.
 */
package com.garviria.android.piccollage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garviria.android.piccollage.model.PhotoInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The selection rules the photo picker rests on: a photo is held once, none past the maximum, and watchers hear
 * every change.
 */
public class ObservableListControllerTest {
    private final ObservableListController<PhotoInfo> selection = new ObservableListController<>();
    private final PhotoInfo a = new PhotoInfo("file:///sdcard/a.jpg", 100, 100);
    private final PhotoInfo b = new PhotoInfo("file:///sdcard/b.jpg", 100, 100);
    private final PhotoInfo c = new PhotoInfo("file:///sdcard/c.jpg", 100, 100);

    @Test
    public void holdsEachPhotoOnceUpToTheMaximum() {
        selection.setMaxPhotoCount(2);
        assertTrue(selection.add(a));
        // The same photo read again (its size not known yet) is the same photo.
        assertTrue(selection.add(new PhotoInfo("file:///sdcard/a.jpg", 0, 0)));
        assertTrue(selection.add(b));
        assertTrue(selection.isFull());
        // With two photos held and a maximum of 2, `add` returns false and the list is left as it
        // was.
        assertFalse(selection.add(c));
        // Three adds returned true, yet only a and b are held: the repeat of a counts as already
        // present and is not stored twice.
        assertEquals(Arrays.asList(a, b), selection.getSelectedPhotos());

        assertTrue(selection.remove(a));
        // Removing a frees a slot, and c goes after b, because order follows insertion.
        assertTrue(selection.add(c));
        assertEquals(Arrays.asList(b, c), selection.getSelectedPhotos());
    }

    @Test
    public void watchersHearEveryChange() {
        List<Integer> sizes = new ArrayList<>();
        selection.getList().addObserver(list -> sizes.add(list.size()));
        selection.add(a);
        selection.add(b);
        selection.add(a);
        selection.remove(c);
        selection.remove(a);
        selection.getList().clear();
        // Six calls produce four notifications. The repeat add of a and the removal of c, which
        // was never added, change nothing and notify no one. `clear` does notify, with size 0.
        assertEquals(Arrays.asList(1, 2, 1, 0), sizes);
    }
}
