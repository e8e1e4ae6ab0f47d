/*
 * Drives the picker screen. It turns generated collages into numbered preview states, renders
 * missing preview images off the UI thread into a cache, and tracks which preview is current,
 * logging analytics on each change. The states list is the source of truth: each change to one
 * state replaces that entry with a copy, and then a fresh copy of the list goes to the view.
 * Renders run on a four-thread executor, while results, pendingControllers and loadingIds are
 * handled on the UI thread through Bolts continuations. initialize or restoreState fills the list
 * before navigation, and release stops rendering and closes the cache.
 */
package com.garviria.android.piccollage.activities.magicpicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import bolts.Continuation;
import bolts.Task;

import com.garviria.android.piccollage.activities.MagicPickerActivity;
import com.garviria.android.piccollage.callbacks.ContextProvider;
import com.garviria.android.piccollage.controller.CollageController;
import com.garviria.android.piccollage.controller.theme.CollageGenerator;
import com.garviria.android.piccollage.image_loader.ImageLoader;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.analytics.EventLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class DefaultMagicPickerPresenter implements MagicPickerPresenter {
    /**
     * Empty until the generator emits or a saved list is restored; navigation methods check their
     * bounds against it.
     */
    private List<CollageViewState> states = Collections.emptyList();
    private final MagicPickerView view;
    private final CollageGenerator collageGenerator;
    private final PreviewCache cache;
    private final ContextProvider contextProvider;

    /**
     * Ids whose preview is being fetched, so repeated binds of one item start only one load.
     */
    private HashSet<Long> loadingIds = new HashSet<>();
    /**
     * Controllers of renders still in flight, keyed by state id, so clearPending can release them.
     */
    private Map<Long, CollageController> pendingControllers = new HashMap<>();
    private Disposable subscription;

    private int currentPosition = 0;

    /**
     * Moves between previews since the last confirm, sent as num_change.
     */
    private int changeCount = 0;
    /**
     * Set by onEditResult and reported as the close result when back is pressed.
     */
    private boolean collageChanged = false;
    private MagicPickerActivity.ButtonState buttonState = new MagicPickerActivity.ButtonState();
    public ThreadPoolExecutor executor;

    public DefaultMagicPickerPresenter(MagicPickerView view, CollageGenerator collageGenerator,
                                       PreviewCache cache, ContextProvider contextProvider) {
        this.view = view;
        this.collageGenerator = collageGenerator;
        this.cache = cache;
        this.contextProvider = contextProvider;
        // Four core and four maximum threads with an unbounded queue: at most four renders run at
        // once and the rest wait in order.
        executor = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Returns a task for one state's preview file: a completed task on a cache hit, a faulted one
     * if the lookup throws, otherwise a render on the executor. The render starts the controller
     * synchronously and draws at half size in RGB_565, so a 1200x800 collage gives a 600x400
     * bitmap, which is then stored in the cache.
     */
    public Task<File> loadOrRender(final Long stateId, final Collage collage) {
        File file = null;
        Task<File> task;

        try {
            file = cache.get(stateId);
        } catch (Exception e) {
            return Task.forError(e);
        }

        if (file != null) {
            task = Task.forResult(file);
        } else {
            // Built on the calling thread; start and render run later on an executor thread.
            final CollageController controller = new CollageController(contextProvider.getContext(), collage);

            task = Task.call(new Callable<File>() {
                @Override
                public File call() throws Exception {
                    controller.setSynchronous(true).start();
                    Bitmap b = controller.renderBitmap(
                            collage.getWidth() / 2,
                            collage.getHeight() / 2, Bitmap.Config.RGB_565);

                    // A render that ends after release stores nothing, so it doesn't open the
                    // released cache again and clear the folder of a picker made since.
                    if (executor.isShutdown()) throw new CancellationException();
                    return cache.put(stateId, b);
                }
            }, executor).continueWith(new Continuation<File, File>() {
                @Override
                public File then(Task<File> t) throws Exception {
                    // Runs on the UI thread whether the render succeeded or not, so each render's
                    // controller is released and removed from the pending map.
                    pendingControllers.remove(stateId);
                    if (t.isCancelled() || t.isFaulted()) {
                        controller.release();
                        throw t.getError();
                    } else {
                        controller.release();
                        return t.getResult();
                    }
                }
            }, Task.UI_THREAD_EXECUTOR);

            // Registered after the task is built; when this method is called on the UI thread, the
            // continuation posted to that thread cannot run before this put.
            pendingControllers.put(stateId, controller);
        }

        return task;
    }

    /**
     * Opens the preview cache and then subscribes to the generated collages. An open failure is
     * ignored, so the picker still starts.
     */
    public void initialize() {
        try {
            cache.open();
        } catch (Throwable e) {
        }

        subscription = collageGenerator.getCollages()
                .map(new Function<List<Collage>, List<CollageViewState>>() {
                    @Override
                    public List<CollageViewState> apply(List<Collage> collages) throws Exception {
                        List<CollageViewState> states = new ArrayList<>();
                        // Ids start at 1 and follow list order, so three collages get ids 1, 2 and
                        // 3; they key both the cache and loadingIds.
                        long id = 1;
                        for (Collage collage : collages) {
                            CollageViewState collageState = new CollageViewState(id, 1, collage, false);
                            states.add(collageState);
                            id += 1;
                        }

                        //check the first thumbnail by default
                        states.get(0).setChecked(true);
                        return states;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CollageViewState>>() {
                    @Override
                    public void accept(List<CollageViewState> collageStates) throws Exception {
                        // Runs on the main thread because of observeOn. The view gets its own list
                        // copy, so later set calls on states leave the list it holds unchanged.
                        states = collageStates;
                        view.showPreviews(new ArrayList<>(states));

                        updateButtons();

                        // Logs only when the current index falls inside the new list.
                        if (states.size() > currentPosition) {
                            Collage collage = currentCollage();
                            ServiceLocator.get(EventLogger.class)
                                    .logEvent("Magic picker - preview output", collage.getAnalyticsParams());
                        }
                    }
                });
    }

    /**
     * Logs the current preview again when the screen comes back, if there is one.
     */
    public void onResume() {
        if (!states.isEmpty() && states.size() > currentPosition) {
            Collage collage = currentCollage();
            ServiceLocator.get(EventLogger.class)
                    .logEvent("Magic picker - preview output", collage.getAnalyticsParams());
        }
    }

    /**
     * Restores the list and counters that saveState wrote under the same keys, then reopens the
     * cache. Restored states carry no file, so bound items with status 2 or 3 ask for their
     * previews again through loadPreview.
     */
    public void restoreState(Bundle savedInstanceState) {
        // restore the data first and then show to the activity
        states = savedInstanceState.getParcelableArrayList("key_state_list");
        view.showPreviews(new ArrayList<>(states));
        changeCount = savedInstanceState.getInt("key_preview_changed_count");
        currentPosition = savedInstanceState.getInt("key_current_preview_pos");
        collageChanged = savedInstanceState.getBoolean("key_collage_has_changed", false);
        updateButtons();

        try {
            cache.open();
        } catch (Throwable e) {
        }
    }

    /**
     * Saves a list copy and the counters, then drops renders in flight and forgets loading ids, so
     * after a restore each item can request its preview again.
     */
    public void saveState(Bundle outState) {
        outState.putParcelableArrayList("key_state_list", new ArrayList<>(states));
        outState.putInt("key_preview_changed_count", changeCount);
        outState.putInt("key_current_preview_pos", currentPosition);
        outState.putBoolean("key_collage_has_changed", collageChanged);

        clearPending();
    }

    public void onEditResult(int resultCode) {
        // Any result other than RESULT_OK sets the flag to false and keeps the picker open.
        collageChanged = (resultCode == Activity.RESULT_OK);
        if (collageChanged) {
            clearPending();
            view.closeWithResult(true);
        }
    }

    /**
     * Releases each in-flight controller, empties the pending map and the loading ids so later
     * binds can request again, and clears the ImageLoader cache.
     */
    private void clearPending() {
        // cancel all pending generating tasks
        for (CollageController controller : pendingControllers.values()) {
            controller.release();
        }
        pendingControllers.clear();
        loadingIds.clear();

        ImageLoader.INSTANCE.clearCache();
    }

    /**
     * Moves one step right unless already at the last index. logPreviewTap runs before moveTo, so
     * the logged collage is the one being left.
     */
    public void showNext() {
        if (currentPosition + 1 < states.size()) {
            logPreviewTap("right");

            moveTo(currentPosition + 1);
            view.scrollToPosition(currentPosition, true);
            updateButtons();
        }
    }

    /**
     * Mirrors showNext; at index 0 nothing happens.
     */
    public void showPrevious() {
        if (currentPosition - 1 >= 0) {
            logPreviewTap("left");

            moveTo(currentPosition - 1);
            view.scrollToPosition(currentPosition, true);
            updateButtons();
        }
    }

    /**
     * Counts a change and swaps the checked flags only when the index really changes. For example,
     * going from 2 to 3 unchecks 2, checks 3, raises changeCount by one and sends the view a new
     * list copy.
     */
    private void moveTo(int newPosition) {
        int oldPosition = currentPosition;
        currentPosition = newPosition;

        if (oldPosition != newPosition) {
            changeCount += 1;
            setPreviewChecked(oldPosition, false);
            setPreviewChecked(currentPosition, true);

            view.showPreviews(new ArrayList<>(states));
            view.setCurrentPosition(currentPosition);
        }
    }

    public void onThumbnailTapped(int newPosition) {
        // The scroll is smooth only for a neighbour (2 to 3) and jumps otherwise (2 to 5). A tap
        // on the current item still logs but counts no change.
        boolean smooth = Math.abs(currentPosition - newPosition) == 1;
        view.scrollToPosition(newPosition, smooth);
        moveTo(newPosition);
        AnalyticsEvents.logMagicPickerChangeOutput("tap thumbnail");
        updateButtons();
    }

    public void swipeToPosition(int newPosition) {
        // Swiping to the current index does nothing. Logging comes after moveTo, so it records the
        // new collage.
        if (newPosition < 0 || newPosition >= states.size()) {
            throw new IllegalArgumentException("the position parameter is invalid : " + newPosition + ", the state list size : " + states.size());
        }

        if (currentPosition != newPosition) {
            moveTo(newPosition);
            logPreviewTap("swipe");
            updateButtons();
        }
    }

    /**
     * Finishes with the collage at this index, which need not be the current one, after logging
     * tap=preview with the photo count and changeCount; the counter then resets.
     */
    public void confirmPreview(int position) {
        if (position < 0 || position >= states.size()) {
            throw new IllegalArgumentException("the position parameter is invalid : " + position + ", the state list size : " + states.size());
        }

        Collage collage = states.get(position).getCollage();

        Map<String, String> attr = new HashMap<>(collage.getAnalyticsParams());
        attr.put("tap", "preview");
        attr.put("num_of_image", String.valueOf(collageGenerator.getPhotoCount()));
        attr.put("num_change", String.valueOf(changeCount));
        ServiceLocator.get(EventLogger.class).logEvent("Magic picker - select output", attr);
        changeCount = 0;

        view.finishWithCollage(collage);
    }

    /**
     * Starts at most one load per state id at a time. When the task ends, on the UI thread, the id
     * is freed and the file or error is written into the matching state. The view is refreshed
     * only if that id is still in states.
     */
    public void loadPreview(final long stateId, final Collage collage) {
        if (loadingIds.contains(stateId)) {
            return;
        } else {
            loadingIds.add(stateId);

            loadOrRender(stateId, collage)
                    .continueWith(new Continuation<File, Object>() {
                        @Override
                        public Object then(Task<File> t) throws Exception {
                            loadingIds.remove(stateId);
                            if (applyResult(stateId, t.getResult(), t.getError())) {
                                view.showPreviews(new ArrayList<>(states));
                            }

                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    // return whether the state is applied
    private boolean applyResult(long stateId, File file, Exception e) {
        // Replaces the matching entry with a copy that holds the file (status 2) or the error
        // status (3), so lists already given to the view keep the old object. A null file with no
        // error still counts as applied and puts in a plain copy.
        boolean isApplied = false;

        for (int i = 0; i < states.size(); i++) {
            CollageViewState st = states.get(i);
            if (st.getStateId() == stateId) {
                CollageViewState newState = st.copy();
                if (file != null) {
                    newState.setFile(file);
                } else if (e != null) {
                    newState.markError(e.getMessage());
                }

                states.set(i, newState);
                isApplied = true;
                break;
            }
        }

        return isApplied;
    }

    // return whether the state is changed
    private boolean setPreviewChecked(int position, boolean checked) {
        // Out-of-range positions and flags that already match leave the list untouched and return
        // false.
        boolean isChanged = false;

        if (position >= 0 && position < states.size()) {
            CollageViewState state = states.get(position);
            if (checked != state.isChecked()) {
                CollageViewState newState = state.copy();
                newState.setChecked(checked);
                states.set(position, newState);
                isChanged = true;
            }
        }

        return isChanged;
    }

    private void logPreviewTap(String extra) {
        // Logs whichever collage is current at call time, so callers choose whether to call it
        // before or after moving.
        AnalyticsEvents.logMagicPickerChangeOutput(extra);
        Collage collage = currentCollage();
        ServiceLocator.get(EventLogger.class)
                .logEvent("Magic picker - preview output", collage.getAnalyticsParams());
    }

    public void confirm() {
        // Throws until states is filled; otherwise it logs tap=done and finishes with the current
        // collage.
        if (states.isEmpty()) {
            throw new IllegalStateException("the presenter doesn't finish the initialization state");
        }

        Collage collage = currentCollage();

        Map<String, String> attr = new HashMap<>(collage.getAnalyticsParams());
        attr.put("tap", "done");
        attr.put("num_of_image", String.valueOf(collageGenerator.getPhotoCount()));
        attr.put("num_change", String.valueOf(changeCount));
        ServiceLocator.get(EventLogger.class).logEvent("Magic picker - select output", attr);
        changeCount = 0;

        view.finishWithCollage(collage);
    }

    public void onBackPressed() {
        // Pending renders are dropped first in every case. With no states the picker closes as
        // unchanged; otherwise it logs the back event and reports collageChanged.
        clearPending();

        if (states.isEmpty()) {
            view.closeWithResult(false);
        } else {
            Collage collage = currentCollage();

            Map<String, String> attr = new HashMap<>(collage.getAnalyticsParams());
            attr.put("num_of_image", String.valueOf(collageGenerator.getPhotoCount()));
            attr.put("num_change", String.valueOf(changeCount));
            ServiceLocator.get(EventLogger.class).logEvent("Magic picker - back button", attr);
            view.closeWithResult(collageChanged);
        }
    }

    private Collage currentCollage() {
        // Needs currentPosition inside states; callers check for an empty list or bounds first.
        return states.get(currentPosition).getCollage();
    }

    private void updateButtons() {
        // With three states at index 0: done is on, right is on (0 < 2) and left is off; at index
        // 2 right turns off.
        buttonState.setDoneEnabled(!states.isEmpty());
        buttonState.setRightEnabled(currentPosition < states.size() - 1);
        buttonState.setLeftEnabled(currentPosition > 0);
        view.setButtonState(buttonState);
    }

    public void release() {
        // Ends the generator subscription and stops the render threads before closing the cache; a
        // close error is ignored.
        if (subscription != null) {
            subscription.dispose();
        }
        // Renders still queued are dropped, and the render threads end.
        executor.shutdownNow();

        try {
            cache.close();
        } catch (IOException e) {
        }
    }
}
