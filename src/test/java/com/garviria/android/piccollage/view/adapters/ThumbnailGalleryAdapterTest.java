/*
 * Feeds ThumbnailGalleryAdapter a two-row, in-memory cursor with MediaStore image columns, with
 * the camera tile and the fixed aspect ratio both turned off. It then binds position 0 by hand and
 * checks the thumbnail's aspect ratio and the photo passed to the listener on click. The listener
 * is a dynamic proxy that records only the second argument of onPhotoPreviewed and returns null
 * for every call, which suits void methods.
 */
package com.garviria.android.piccollage.view.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.garviria.android.piccollage.callbacks.PhotoSelectionListener;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailGalleryAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Without the camera tile, the album's rows start at the first cell. */
    @Test
    public void withoutTheCameraTheFirstCellShowsTheFirstPhoto() {
        // A one-element array lets the proxy's lambda store a result the test can read afterwards.
        final PhotoInfo[] previewed = new PhotoInfo[1];
        // A proxy implements every method of the interface without the test having to list them.
        // Only onPhotoPreviewed is inspected.
        PhotoSelectionListener listener = (PhotoSelectionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PhotoSelectionListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPhotoPreviewed")) {
                        previewed[0] = (PhotoInfo) args[1];
                    }
                    return null;
                });
        // The cursor columns are the row id, the file path and the pixel width and height of each
        // image.
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
        rows.addRow(new Object[]{1, "/sdcard/a.jpg", 3000, 1000});
        rows.addRow(new Object[]{2, "/sdcard/b.jpg", 100, 100});
        ThumbnailGalleryAdapter adapter = new ThumbnailGalleryAdapter(context, listener);
        adapter.changeCursor(rows);
        adapter.setCameraEnabled(false);
        adapter.setFixedAspectRatio(false);
        // With no camera tile, the item count equals the cursor's row count.
        assertEquals(2, adapter.getItemCount());

        // The FrameLayout is only a parent for inflation. The view type comes from the adapter for
        // position 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        CheckableImageView photo = holder.itemView.findViewById(R.id.checkable_photo_thumbnail);
        assertEquals(2f, photo.getAspectRatio(), 0);
        photo.performClick();
        assertEquals("file:///sdcard/a.jpg", previewed[0].sourceUrl());
    }
}
