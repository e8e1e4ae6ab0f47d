/*
 * Groups the contracts of the photo picker. The view interfaces expose user actions as RxJava
 * Observables, such as album names, photo clicks, long clicks, checks, and done, cancel, clear,
 * preview, camera and album clicks, and they take state through void setters. PhotoPickerState
 * holds active and previewing flags plus an album name. PhotoLoader supplies photos as a Cursor
 * per album name and albums as a list, and turns a Cursor row into a PhotoInfo. AlbumCallbacks
 * receives selection, done, cancel and picked-photo notifications. The outer abstract class only
 * serves as a namespace.
 */
package com.garviria.android.piccollage.callbacks;

import android.database.Cursor;

import com.garviria.android.piccollage.model.AlbumInfo;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.view.adapters.PhotoSelectionEvent;

import io.reactivex.Observable;

import java.util.List;

public abstract class PhotoPickerCallbacks {

    public interface PhotoPickerState {
        boolean isActive();

        void setActive(boolean active);

        boolean isPreviewing();

        void setPreviewing(boolean previewing);

        String getAlbumName();
    }

    /**
     * Methods returning Observable carry clicks and selections out of the view. The void methods update
     * the view.
     */
    public interface PhotoPickerViewCallbacks {
        Observable<String> albumNameSelections();

        /**
         * Click streams are typed Observable<Object>, so subscribers should act on the emission
         * itself and not rely on the emitted value's type.
         */
        Observable<Object> doneClicks();

        void scrollToPosition(int pos);

        void setActive(boolean active);

        void showAlbumList(boolean show);

        void showProgress(boolean show);

        void showEmptyView(boolean show);

        void setPhotoCursor(Cursor photoCursor);

        void setAlbums(List<AlbumInfo> albumList);

        Observable<PhotoSelectionEvent> photoClicks();

        Observable<PhotoSelectionEvent> photoLongClicks();

        Observable<PhotoSelectionEvent> photoChecks();

        void setSelectedPhotos(List<PhotoSelectionEvent> events);

        void refresh();

        void close();

        void showPermissionRequest();

        void showError();

        Observable<List<PhotoInfo>> selectedPhotos();
    }

    public interface PhotoGridCallbacks {
        Observable<PhotoSelectionEvent> photoClicks();

        Observable<Object> cameraClicks();

        Observable<Object> albumClicks();

        void setCursor(Cursor cursor);

        void notifyItemChanged(int pos);

        void setSelectedPhotos(List<PhotoSelectionEvent> list);

        void refresh();

        void clear();

        void scrollToTop();

        Observable<Object> doneClicks();

        Observable<Object> cancelClicks();

        Observable<Object> previewClicks();

        int getItemCount();
    }

    public interface AlbumSelectionCallbacks {
        Observable<PhotoSelectionEvent> itemClicks();

        void updateItem(PhotoSelectionEvent obj);

        void scrollToPosition(int pos);

        Observable<Integer> positionChanges();
    }

    public interface PhotoSelectionCallbacks {
        void setSelectedCount(int selectionCount);

        void updateButtons(boolean needsRefresh, boolean isPreviewMode);

        void setMaxCount(int maxCount);

        void updateToolbar(boolean needsRefresh, boolean isPreviewMode);

        Observable<Object> doneClicks();

        Observable<Object> cancelClicks();

        Observable<Object> clearClicks();

        Observable<Object> previewClicks();
    }

    public interface AlbumCallbacks {
        void onPhotoSelected(PhotoSelectionEvent photoSelectionEvent);

        void onDone();

        void onCancel();

        void onPhotosPicked(List<PhotoInfo> list);
    }

    public interface PhotoLoader {
        /**
         * loadPhotos emits a Cursor rather than a list, so rows are read from the query result on
         * demand, while loadAlbums emits an already built list.
         */
        Observable<Cursor> loadPhotos(String albumName);

        Observable<List<AlbumInfo>> loadAlbums();

        /**
         * Cursor getters read the current row, so the cursor must already be positioned on the row
         * to convert. loadImage is passed through to the implementation.
         */
        PhotoInfo toPhotoInfo(Cursor cursor, boolean loadImage);
    }
}
