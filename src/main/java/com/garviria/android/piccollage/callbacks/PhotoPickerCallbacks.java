package com.garviria.android.piccollage.callbacks;

import android.database.Cursor;

import com.garviria.android.piccollage.model.AlbumInfo;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.view.adapters.PhotoSelectionEvent;

import io.reactivex.d_2;

import java.util.List;

/**
 * Declares no members of its own and only groups the photo picker interfaces.
 */
public abstract class PhotoPickerCallbacks {

    /**
     * Active and previewing each have a getter and a setter, so implementations hold both flags.
     */
    public interface PhotoPickerState {
        boolean isActive();

        void setActive(boolean active);

        boolean isPreviewing();

        void setPreviewing(boolean active);

        String getAlbumName();
    }

    /**
     * Methods returning d_2 carry clicks and selections out of the view. The void methods update
     * the view.
     */
    public interface PhotoPickerViewCallbacks {
        d_2<String> albumNameSelections();

        d_2<Object> doneClicks();

        void scrollToPosition(int pos);

        void setActive(boolean active);

        void showAlbumList(boolean show);

        void showProgress(boolean show);

        void showEmptyView(boolean show);

        void setPhotoCursor(Cursor photoCursor);

        void setAlbums(List<AlbumInfo> albumList);

        d_2<PhotoSelectionEvent> photoClicks();

        d_2<PhotoSelectionEvent> photoLongClicks();

        d_2<PhotoSelectionEvent> photoChecks();

        void setSelectedPhotos(List<PhotoSelectionEvent> events);

        void refresh();

        void close();

        void showPermissionRequest();

        void showError();

        /**
         * The chosen photos come back as PhotoInfo, not as PhotoSelectionEvent.
         */
        d_2<List<PhotoInfo>> selectedPhotos();
    }

    public interface PhotoGridCallbacks {
        d_2<PhotoSelectionEvent> photoClicks();

        d_2<Object> cameraClicks();

        d_2<Object> albumClicks();

        void setCursor(Cursor cursor);

        void notifyItemChanged(int pos);

        void setSelectedPhotos(List<PhotoSelectionEvent> list);

        void refresh();

        void clear();

        void scrollToTop();

        /**
         * Done, cancel and preview clicks also appear in PhotoSelectionCallbacks, so each
         * implementation exposes its own.
         */
        d_2<Object> doneClicks();

        d_2<Object> cancelClicks();

        d_2<Object> previewClicks();

        int getItemCount();
    }

    public interface AlbumSelectionCallbacks {
        d_2<PhotoSelectionEvent> itemClicks();

        void updateItem(PhotoSelectionEvent obj);

        void scrollToPosition(int pos);

        d_2<Integer> positionChanges();
    }

    public interface PhotoSelectionCallbacks {
        void setSelectedCount(int selectionCount);

        /**
         * needsRefresh and isPreviewMode are passed in the same order to both updateButtons and
         * updateToolbar.
         */
        void updateButtons(boolean needsRefresh, boolean isPreviewMode);

        void setMaxCount(int selectionCount);

        void updateToolbar(boolean needsRefresh, boolean isPreviewMode);

        d_2<Object> doneClicks();

        d_2<Object> cancelClicks();

        d_2<Object> clearClicks();

        d_2<Object> previewClicks();
    }

    public interface AlbumCallbacks {
        void onPhotoSelected(PhotoSelectionEvent photoSelectionEvent);

        void onDone();

        void onCancel();

        void onPhotosPicked(List<PhotoInfo> list);
    }

    public interface PhotoLoader {
        d_2<Cursor> loadPhotos(String albumName);

        d_2<List<AlbumInfo>> loadAlbums();

        /**
         * Reads from the cursor's current row. loadImage decides whether image data is loaded too.
         */
        PhotoInfo toPhotoInfo(Cursor cursor, boolean loadImage);
    }
}
