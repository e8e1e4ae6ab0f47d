/*
 * Collects three nested contracts used around the collage editor. Editor is a component that can
 * be enabled, locked, refreshed, saved and loaded, and reports canvas offset and scale. It also
 * captures a bitmap, hit-tests points and receives canvas, scrap, sketch, overlay and layout
 * events. FragmentProvider hands out border and layout fragment callbacks, and CollageSupplier
 * returns a Collage. The outer abstract class has no members of its own and only serves as a
 * namespace.
 */
package com.garviria.android.piccollage.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.VideoScrapModel;
import com.garviria.android.piccollage.view.ScrapRenderer;
import com.garviria.android.piccollage.view.fragments.CollageLayoutFragment;
import com.garviria.android.piccollage.view.fragments.EditBorderDialogFragment;
import com.garviria.gesture.GestureEvent;
import com.garviria.lib.doodle.protocol.ISketchModel;
import com.piccollage.editor.model.PictureFiles;

import java.io.File;

public abstract class EditorCallbacks {

    public interface Editor {
        boolean isReady();

        void setEnabled(boolean enabled);

        void clearSelection();

        float getOffsetX();

        float getOffsetY();
        float getScale();

        void refresh();

        void setLocked(boolean locked);

        void onSave();

        void onLoad();

        boolean isVisible();

        void onResume();

        void onStart();

        /**
         * captureBitmap declares PictureFiles.Exception, which is how a failed capture reaches the
         * caller.
         */
        Bitmap captureBitmap() throws PictureFiles.Exception;

        boolean isPointInside(float x, float y);
        void onTouchUp(float x, float y);

        /**
         * getLabel and getIconDrawable take a boxed Boolean, so callers can pass null, and the
         * implementation decides what null means.
         */
        String getLabel(Boolean isShort);
        Drawable getIconDrawable(Boolean isShort);

        boolean hasChanges();

        void setProgressVisible(boolean visible);

        void showMessage(String message);

        CollageLayoutFragment.LayoutCallback getLayoutCallback();

        void onSketchSaved(ISketchModel model, int width, int height, File file);

        void onLayoutFragmentAttached(CollageLayoutFragment layoutFragment);

        void onCanvasZoom(float pivotX, float pivotY);

        void onCanvasPan(float dx, float dy);

        void onScrapAction(BaseScrapModel scrap, GestureEvent action, String description);

        boolean canEditScrap(BaseScrapModel scrap);

        void onOverlayShown(ScrapRenderer renderer);

        void onVideoScrapSelected(VideoScrapModel scrapModel);
    }

    public interface FragmentProvider {
        EditBorderDialogFragment.BorderCallback getBorderCallback();

        CollageLayoutFragment.LayoutFragmentCallback getLayoutFragmentCallback();
    }

    public interface CollageSupplier {
        Collage getCollage();
    }
}
