/*
 * Binds one album's preview screen to its input streams while resumed. resume queries the album's
 * photos on the io scheduler, delivers the cursor on the main scheduler, and wires each input
 * stream to the view or to the host callbacks; pause drops all of those subscriptions. Selection
 * lives in the PhotoInfoController shared with the host, so every toggle updates the controller
 * first, then the view, the counter and the host, in that order. The done and skip buttons are
 * recomputed from the controller's count on every resume and every toggle, because the selection
 * may have changed while this screen was paused.
 */
package com.garviria.android.piccollage.picker;

import android.database.Cursor;

import com.garviria.android.piccollage.callbacks.PhotoPickerCallbacks;
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.helpers.PageRouter;
import com.garviria.android.piccollage.lib.activity.ActivityDelegate;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.view.adapters.PhotoSelectionEvent;
import com.piccollage.util.logging.ErrorReporter;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Runs the full-screen preview picker of one album: loads the album's photos into the view and scrolls it to the
 * photo it opened at; a tap on a photo selects or unselects it in the shared selection (a photo whose size is not
 * known yet, or one past the maximum, is refused with a message); the done, skip and close buttons, and a drag
 * that dismisses, go to the host. Skip (go on without photos) is offered while nothing is selected, except in the
 * magic collage flow, which needs photos.
 */
public class PhotoPreviewPickerPresenter {
    /** The flow that makes magic collages from the photos picked: it cannot go on without photos. */
    static final String MAGIC_PICKER_ROUTE = "magic_picker";

    private final String albumId;
    private final int startPosition;
    private final PhotoCursorSource cursorSource;
    private final ActivityDelegate activity;
    private final PhotoPickerCallbacks.AlbumCallbacks albumCallbacks;
    private final PhotoPickerCallbacks.AlbumSelectionCallbacks selectionCallbacks;
    private final View view;
    private final Input input;
    private final PhotoInfoController controller;
    private final PageRouter router;
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    private final ErrorReporter errorReporter;
    /**
     * Holds every subscription made in resume; it is cleared, not disposed, in pause, so the same
     * container accepts new subscriptions on the next resume.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by the first delivered cursor only, so a reload on a later resume keeps the user's place
     * instead of jumping back to startPosition.
     */
    private boolean scrolledToStart;

    public PhotoPreviewPickerPresenter(String albumId, int startPosition, PhotoCursorSource cursorSource,
                                       ActivityDelegate activity,
                                       PhotoPickerCallbacks.AlbumCallbacks albumCallbacks,
                                       PhotoPickerCallbacks.AlbumSelectionCallbacks selectionCallbacks,
                                       View view, Input input, PhotoInfoController controller, PageRouter router,
                                       Scheduler mainScheduler, Scheduler ioScheduler, ErrorReporter errorReporter) {
        this.albumId = albumId;
        this.startPosition = startPosition;
        this.cursorSource = cursorSource;
        this.activity = activity;
        this.albumCallbacks = albumCallbacks;
        this.selectionCallbacks = selectionCallbacks;
        this.view = view;
        this.input = input;
        this.controller = controller;
        this.router = router;
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.errorReporter = errorReporter;
    }

    public void resume() {
        // Each resume queries again, so photos added while paused appear; a failing query goes to
        // the errorReporter.
        disposables.add(cursorSource.loadPhotos(albumId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(this::showPhotos, errorReporter::report));
        // Runs before any cursor arrives, so the buttons match a selection the host may have
        // changed while this screen was paused.
        showSelectedCount();
        disposables.add(input.selectEvents().subscribe(this::toggle, errorReporter::report));
        disposables.add(input.pinchEvents().subscribe(pinch -> view.showTapToSelectToast(), errorReporter::report));
        // The host's list follows the photo shown.
        disposables.add(Observable.merge(input.scrollForwardEvents(), input.scrollBackEvents())
                .subscribe(scroll -> selectionCallbacks.scrollToPosition(view.getCurrentPosition()), errorReporter::report));
        // A close click and a drag that ended past the dismiss distance both cancel.
        disposables.add(Observable.merge(input.observeCloseClicks(), input.dragEndEvents())
                .subscribe(close -> albumCallbacks.onCancel(), errorReporter::report));
        disposables.add(input.observeDoneClicks().subscribe(done -> albumCallbacks.onDone(), errorReporter::report));
        // Skip reports an empty pick; the button is only shown when showSelectedCount allows it.
        disposables.add(input.observeSkipClicks().subscribe(
                skip -> albumCallbacks.onPhotosPicked(Collections.<PhotoInfo>emptyList()), errorReporter::report));
    }

    /**
     * Must pair with resume, which adds a fresh set of subscriptions each time; without this, a
     * second resume would wire every input twice.
     */
    public void pause() {
        disposables.clear();
    }

    private void showPhotos(Cursor cursor) {
        // When the activity is finishing no view will take the cursor, so it is closed here;
        // otherwise swapCursor takes it over.
        if (activity.isFinishing()) {
            cursor.close();
            return;
        }
        view.swapCursor(cursor);
        if (!scrolledToStart) {
            scrolledToStart = true;
            view.scrollToPosition(startPosition);
        }
    }

    private void toggle(PhotoSelectionEvent event) {
        PhotoInfo photo = event.photoInfo;
        // Whether the tap selects or unselects comes from the controller's selection, not from any
        // flag carried by the event.
        boolean select = !controller.getSelectedPhotos().contains(photo);
        // Only a new selection needs a known size; an unselect always goes through. A photo read
        // without loadImage can carry a size of 0 here.
        if (select && (photo.getWidth() <= 0 || photo.getHeight() <= 0)) {
            view.showImageNotLoadedToast();
            return;
        }
        // add returning false means the maximum is reached, and nothing changes then.
        if (select && !controller.add(photo)) {
            view.showMaxPhotosToast();
            return;
        }
        if (!select) {
            controller.remove(photo);
        }
        // A fresh event carries the state actually applied, which the view, the counter and the
        // host all receive.
        PhotoSelectionEvent changed = new PhotoSelectionEvent(event.position, photo, select, event.albumId);
        view.updateSelections(Collections.singletonList(changed));
        showSelectedCount();
        albumCallbacks.onPhotoSelected(changed);
    }

    private void showSelectedCount() {
        int count = controller.getSelectedPhotos().size();
        // Example: count 0 outside the magic route gives skip true, so done is disabled and hidden
        // and skip is shown; count 0 in the magic route shows done, disabled, with skip hidden;
        // any count above 0 shows done enabled and hides skip.
        boolean skip = count == 0 && !MAGIC_PICKER_ROUTE.equals(router.getRoute());
        view.setSelectedCount(count);
        view.setDoneButtonState(count > 0, !skip);
        view.setSkipButtonVisibility(skip, skip);
    }

    /**
     * What the presenter shows on its view. setPosition is for views that page by position themselves.
     */
    public interface View {
        void setPosition(int position);

        void setDoneButtonState(boolean enabled, boolean visible);

        void setSkipButtonVisibility(boolean enabled, boolean visible);

        void setSelectedCount(int count);

        /**
         * The presenter never closes a cursor after passing it here.
         */
        void swapCursor(Cursor cursor);

        /**
         * Read on every forward or back scroll to tell the host which photo is showing.
         */
        int getCurrentPosition();

        void scrollToPosition(int position);

        /**
         * Shows each photo's new selected state at its position.
         */
        void updateSelections(List<PhotoSelectionEvent> selectionEvents);

        void showTapToSelectToast();

        void showImageNotLoadedToast();

        void showMaxPhotosToast();
    }

    /**
     * What the view's user does, as streams. observeDismiss is for views that dismiss themselves; a drag start
     * only changes the view itself.
     */
    public interface Input {
        Observable<Object> observeCloseClicks();

        Observable<Object> observeDoneClicks();

        Observable<Object> observeSkipClicks();

        Observable<Object> observeDismiss();

        /**
         * A tap on a photo: select it, or unselect it.
         */
        Observable<PhotoSelectionEvent> selectEvents();

        Observable<Object> dragStartEvents();

        /**
         * A drag let go past the dismiss distance.
         */
        Observable<Object> dragEndEvents();

        Observable<Object> scrollForwardEvents();

        Observable<Object> scrollBackEvents();

        /**
         * A pinch on a photo, which does nothing but tell how to select.
         */
        Observable<Object> pinchEvents();
    }
}
