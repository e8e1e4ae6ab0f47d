/*
 * Shows the photos of one album as a horizontal, snapping carousel of large previews. It turns
 * taps, scrolls, drags and button clicks into RxJava streams that a PhotoPreviewPickerPresenter
 * subscribes to. The presenter drives the screen back through the View methods here: cursor swaps,
 * selection updates, button states and toasts. The fragment must be created through newInstance,
 * because onCreateView reads its arguments and builds the presenter. That presenter is then
 * resumed and paused with the fragment. The flag clicksEnabled is shared by the drag-progress
 * listener and every click stream, so dragging the picker mutes the buttons until the drag resets.
 */
package com.garviria.android.piccollage.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.garviria.android.piccollage.callbacks.PhotoPickerCallbacks;
import com.garviria.android.piccollage.callbacks.PhotoSelectionListener;
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.helpers.PageRouter;
import com.garviria.android.piccollage.lib.activity.ActivityDelegate;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.picker.PhotoCursorSource;
import com.garviria.android.piccollage.picker.PhotoPreviewPickerPresenter;
import com.garviria.android.piccollage.view.adapters.PhotoPreviewAdapter;
import com.garviria.android.piccollage.view.adapters.PhotoSelectionEvent;
import com.garviria.piccollage.picola.R;
import com.garviria.rx.SentinelFilters;
import com.garviria.widget.ElasticDragPhotoPickerLayout;
import com.garviria.widget.ElasticScrollLayout;
import com.garviria.widget.elastic.ElasticDragListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhotoPreviewPickerFragment extends Fragment
        implements PhotoSelectionListener, PhotoPreviewPickerPresenter.View,
        PhotoPreviewPickerPresenter.Input, DiscreteScrollView.ScrollStateChangeListener {

    /**
     * Written by the slide listener and read by each click filter; false from the first
     * drag-progress callback until onDragReset.
     */
    boolean clicksEnabled = true;
    boolean interactive = true;
    String albumId;

    PhotoInfoController controller;

    /**
     * Adapter position of the page when the last scroll began; onScrollEnd compares against it to
     * pick a direction.
     */
    int scrollPosition = 0;
    int screenWidth;
    int screenHeight;

    /**
     * Subjects bridge listener callbacks into streams; being PublishSubjects, they give late
     * subscribers no past events.
     */
    Subject<Object> stateSubject = PublishSubject.create();
    Subject<Object> refreshSubject = PublishSubject.create();
    Subject<PhotoSelectionEvent> selectSubject = PublishSubject.create();
    Subject<PhotoSelectionEvent> deselectSubject = PublishSubject.create();
    Subject<Object> tapSubject = PublishSubject.create();
    Subject<Float> dragOffsetSubject = PublishSubject.create();
    Subject<Object> dragEndSubject = PublishSubject.create();
    Subject<Object> dragStartSubject = PublishSubject.create();
    Subject<Object> scrollForwardSubject = PublishSubject.create();
    Subject<Object> scrollBackSubject = PublishSubject.create();

    PhotoPreviewPickerPresenter presenter;

    DiscreteScrollView previewPicker;
    ElasticDragPhotoPickerLayout elasticDragLayout;
    View closeButton;
    View doneButton;
    View skipButton;
    View doneView;
    TextView numberView;
    View checkView;

    PhotoPreviewAdapter previewAdapter;
    Interpolator interpolator = new DecelerateInterpolator();

    /**
     * The bundle keys here must match those read in onCreateView. Width and height must be
     * positive, or creating the view throws.
     */
    public static Fragment newInstance(String albumId, int photoShowingPosition, int width, int height) {

        Fragment fragment = new PhotoPreviewPickerFragment();

        Bundle args = new Bundle();
        args.putString("album_id", albumId);
        args.putInt("photo_showing_position", photoShowingPosition);
        args.putInt("layout_width", width);
        args.putInt("layout_height", height);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's layout is inflated first, because the argument checks and view lookups
        // below work on it and on the arguments bundle.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_photo_preview_picker, container, false);

        // A missing album id fails here, before any view or presenter is wired.
        albumId = getArguments().getString("album_id", null);
        if (albumId == null) {
            throw new IllegalArgumentException("Invalid album ID (null or empty)");
        }

        screenWidth = getArguments().getInt("layout_width", 0);
        screenHeight = getArguments().getInt("layout_height", 0);
        if (screenWidth <= 0 || screenHeight <= 0) {
            throw new IllegalArgumentException("Invalid screen width or height");
        }

        int photoShowingPosition = getArguments().getInt("photo_showing_position", 0);

        controller = PhotoInfoController.getInstance();

        PhotoCursorSource cursorSource = new PhotoCursorSource(getContext().getContentResolver());
        closeButton = view.findViewById(R.id.close_button);
        doneButton = view.findViewById(R.id.done_button);
        skipButton = view.findViewById(R.id.skip_button);
        doneView = view.findViewById(R.id.view_done);
        numberView = (TextView) view.findViewById(R.id.view_number);
        checkView = view.findViewById(R.id.view_check);

        // getDimension returns the pixel size of one dp, so the margins below scale with screen
        // density.
        final float density = getActivity().getResources().getDimension(R.dimen.one_dp);

        previewAdapter = new PhotoPreviewAdapter(getActivity(), cursorSource, controller, this);

        // The preview box leaves 64 dp of width and 100 dp of height for surrounding chrome. For
        // example, with 1080x1920 px at 3 px per dp, maxWidth is 888 and maxHeight is 1620.
        int maxWidth = (int) (screenWidth - density * 64);
        int maxHeight = (int) (screenHeight - 100 * density);

        // items are half as wide as they are tall; shrink both if that is too wide
        int measureWidth = (int) (maxHeight * 0.5);
        int measureHeight = maxHeight;

        // Continuing the example, 1920 px gives measureWidth 810, which fits in 888 and keeps
        // 810x1620. At 2600 px tall, maxHeight is 2300 and the width 1150 is too wide. The height
        // then becomes 888 / 1150 * 2300 = 1776 and the width 888, which keeps the 1:2 shape.
        if (measureWidth > maxWidth) {
            measureHeight = (int) ((float) maxWidth / (float) measureWidth * measureHeight);
            measureWidth = maxWidth;
        }

        previewAdapter.setPreviewSize(measureWidth, measureHeight);

        previewPicker = (DiscreteScrollView) view.findViewById(R.id.preview_picker);
        previewPicker.setAdapter(previewAdapter);
        previewPicker.addScrollStateChangeListener(this);

        // The centred page is drawn at full size and neighbours shrink to 80 percent, with 100 ms
        // snap transitions.
        previewPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .setMaxScale(1f)
                .build());
        previewPicker.setItemTransitionTimeMillis(100);

        elasticDragLayout = (ElasticDragPhotoPickerLayout) view.findViewById(R.id.elastic_drag_layout);
        elasticDragLayout.setDragListener(createDragListener());
        elasticDragLayout.setDragProgressListener(createSlideListener());

        ErrorReporter logger = ServiceLocator.get(ErrorReporter.class);
        // The presenter is built last, so every view and listener it may touch already exists.
        // Casting the host activity to both album callback interfaces throws if the activity
        // implements neither. The fragment is passed twice, as the presenter's View and as its
        // Input.
        presenter = new PhotoPreviewPickerPresenter(albumId, photoShowingPosition, cursorSource, new ActivityDelegate(getActivity()),
                (PhotoPickerCallbacks.AlbumCallbacks) getActivity(),
                (PhotoPickerCallbacks.AlbumSelectionCallbacks) getActivity(),
                this, this, controller, PageRouter.getInstance(),
                AndroidSchedulers.mainThread(), Schedulers.io(), logger);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scroll listener is detached before the adapter is cleared, so teardown fires no
        // scroll callbacks back into the fragment.
        previewPicker.removeScrollStateChangeListener(this);
        try {
            // clearing the adapter can throw; it is safe to ignore
            previewPicker.setAdapter(null);
        }
        catch (Throwable ignore){

        }
        // Views still held by the layout manager are dropped, so none of them outlive the
        // fragment's view.
        previewPicker.getLayoutManager().removeAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenter work follows the visible lifecycle: it resumes after the views from
        // onCreateView exist and pauses when the fragment leaves the foreground.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void setPosition(int position) {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public void setDoneButtonState(boolean enabled, boolean visible) {
        doneButton.setEnabled(enabled);
        doneButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSkipButtonVisibility(boolean enabled, boolean visible) {
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelectedCount(int count) {
        // With nothing selected, the done and check indicators are disabled, but the number still
        // shows 0.
        if (count == 0) {
            doneView.setEnabled(false);
            checkView.setEnabled(false);
        } else {
            doneView.setEnabled(true);
            checkView.setEnabled(true);
        }

        numberView.setText(String.valueOf(count));
    }

    @Override
    public Observable<Object> observeCloseClicks() {
        // If the host activity implements PhotoSelectionCallbacks, its cancel-click stream goes
        // into the same chain as the close button's. Otherwise only the button is used.
        if (getActivity() instanceof PhotoPickerCallbacks.PhotoSelectionCallbacks) {
            PhotoPickerCallbacks.PhotoSelectionCallbacks callbacks =
                    (PhotoPickerCallbacks.PhotoSelectionCallbacks) getActivity();

            // Both sources share one throttle, so a button click and a cancel click within 150 ms
            // count once.
            return
                    Observable.merge(RxView.clicks(closeButton), callbacks.cancelClicks())
                            .throttleFirst(150L, TimeUnit.MILLISECONDS)
                            .filter(new Predicate<Object>() {
                                @Override
                                public boolean test(Object o) throws Exception {
                                    return clicksEnabled;
                                }
                            });
        }

        // throttleFirst lets the first click through and drops the rest for 150 ms. The filter
        // then drops any click made while a drag has the buttons hidden.
        return RxView.clicks(closeButton)
                .throttleFirst(150L, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return clicksEnabled;
                    }
                });
    }

    @Override
    public Observable<Object> observeDoneClicks() {
        return RxView.clicks(doneButton)
                .throttleFirst(150L, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return clicksEnabled;
                    }
                });
    }

    @Override
    public Observable<Object> observeSkipClicks() {
        return RxView.clicks(skipButton)
                .throttleFirst(150L, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return clicksEnabled;
                    }
                });
    }

    @Override
    public Observable<Object> observeDismiss() {
        throw new RuntimeException("Not supported.");
    }

    @Override
    public void swapCursor(Cursor cursor) {
        // changeCursor hands the new cursor to the adapter, which then rebinds its items from the
        // new data.
        previewAdapter.changeCursor(cursor);
    }

    @Override
    public int getCurrentPosition() {
        return previewPicker.getCurrentItem();
    }

    @Override
    public void scrollToPosition(int position) {
        // Positions outside the adapter's range are ignored without error. With an empty adapter,
        // every request returns here.
        if (position < 0 || position >= previewAdapter.getItemCount()) {
            return;
        }

        previewPicker.scrollToPosition(position);
    }

    @Override
    public void updateSelections(List<PhotoSelectionEvent> selectionEvents) {
        for (PhotoSelectionEvent selectionEvent : selectionEvents) {
            // Each event rebinds just its own item, and the string payload reaches the adapter's
            // partial bind. Only those rows refresh, so no full rebind runs.
            previewAdapter.notifyItemChanged(selectionEvent.position, selectionEvent.selected ? "select_photo" : "unselect_photo");
        }
    }

    @Override
    public void showTapToSelectToast() {
        Toast.makeText(getActivity(), R.string.photo_picker_tap_to_select, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showImageNotLoadedToast() {
        Toast.makeText(getActivity(), R.string.image_not_loaded, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMaxPhotosToast() {
        // The controller's maximum is only in the message text. This line does not enforce any limit.
        ToastUtil.show(getContext(),
                String.format(getString(R.string.the_maximum_number_of_photos), controller.getMaxPhotoCount()),
                Toast.LENGTH_SHORT);
    }

    /**
     * Events pushed by onPhotoPreviewed are delivered through this stream to the presenter.
     */
    @Override
    public Observable<PhotoSelectionEvent> selectEvents() {
        return selectSubject;
    }

    @Override
    public Observable<Object> dragEndEvents() {
        return dragEndSubject;
    }

    @Override
    public Observable<Object> dragStartEvents() {
        return dragStartSubject;
    }

    @Override
    public Observable<Object> scrollForwardEvents() {
        return scrollForwardSubject;
    }

    @Override
    public Observable<Object> scrollBackEvents() {
        return scrollBackSubject;
    }

    /**
     * The stream emits a sentinel each time the adapter reports onPhotoAdded.
     */
    @Override
    public Observable<Object> pinchEvents() {
        return tapSubject;
    }

    @Override
    public void onCameraClick() {
        // The sentinel is only a signal. Subscribers look at the fact that an event arrived, not
        // at its value.
        refreshSubject.onNext(SentinelFilters.sentinel);
    }

    @Override
    public void onPhotoPreviewed(int position, PhotoInfo photoInfo, boolean isPhotoSelected) {
        // Each event carries the album id so that listeners can tell which album the position
        // refers to.
        selectSubject.onNext(new PhotoSelectionEvent(position, photoInfo, isPhotoSelected, albumId));
    }

    @Override
    public void onPhotoToggled(int position, PhotoInfo photoInfo, boolean isPhotoSelected) {
        // Toggle callbacks go to a separate subject from preview callbacks, with the same event
        // shape.
        deselectSubject.onNext(new PhotoSelectionEvent(position, photoInfo, isPhotoSelected, albumId));
    }

    @Override
    public void onPhotoAdded(int position, PhotoInfo photoInfo) {
        tapSubject.onNext(SentinelFilters.sentinel);
    }

    @Override
    public void onPhotoRemoved(int position, PhotoInfo photoInfo, boolean isSelected) {
        throw new RuntimeException("Not supported");
    }

    @Override
    public void onPhotoSelectionChanged(int position, PhotoInfo photoInfo, boolean isSelected) {
        throw new RuntimeException("Not supported");
    }

    @Override
    public void onScrollStart(RecyclerView.ViewHolder currentPage, int currentPagePosition) {
        // The page where the gesture began is remembered. Settling back onto it later makes a
        // difference of zero.
        scrollPosition = currentPagePosition;
    }

    @Override
    public void onScroll(float progress, int currentPagePosition, int newPagePosition, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrent) {

    }

    @Override
    public void onScrollEnd(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        // Each scroll fires at most one event, whatever the distance. Starting at 3 and settling
        // on 5 gives diff 2 and one forward event; starting at 5 and ending at 5 fires nothing.
        int diff = adapterPosition - scrollPosition;
        if (diff > 0) {
            scrollForwardSubject.onNext(SentinelFilters.sentinel);
        } else if (diff < 0) {
            scrollBackSubject.onNext(SentinelFilters.sentinel);
        }
    }

    public void dismiss() {
        // The enter animation is 0 and the exit animation is alpha_out, so removing the fragment
        // fades it out.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.anim.alpha_out)
                .remove(this).commit();
    }

    private ElasticDragListener createDragListener() {
        return new ElasticDragListener() {

            // The deprecated callbacks do nothing here; only the start and end of a drag reach the
            // presenter.
            @Deprecated
            @Override
            public void onDrag(float progress) {

            }

            @Override
            public void onDragStart() {
                dragStartSubject.onNext(SentinelFilters.sentinel);
            }

            @Override
            public void onDragEnd() {
                dragEndSubject.onNext(SentinelFilters.sentinel);
            }

            @Deprecated
            @Override
            public void onDragRelease() {
            }

            @Override
            public void onDragRestore() {
            }
        };
    }

    private ElasticScrollLayout.DragProgressListener createSlideListener() {
        return new ElasticScrollLayout.DragProgressListener() {
            @Override
            public void onDragProgress(float currentX, float maxX, float currentY, float maxY) {
                // The vertical offset is published on every progress callback, before the button
                // logic runs.
                dragOffsetSubject.onNext(currentY);

                // hide the buttons while the picker is being dragged
                if (clicksEnabled) {
                    ViewCompat.animate(skipButton).setDuration(200)
                            .setInterpolator(interpolator).alpha(0).start();
                    ViewCompat.animate(doneButton).setDuration(200)
                            .setInterpolator(interpolator).alpha(0).start();
                    ViewCompat.animate(closeButton).setDuration(200)
                            .setInterpolator(interpolator).alpha(0).start();

                    clicksEnabled = false;
                }
            }

            @Override
            public void onDragChange(float xChange) {

            }

            @Override
            public void onDragReset() {
                // A reset undoes the drag state: the buttons fade back in and clicks pass the
                // filters again.
                ViewCompat.animate(skipButton).setDuration(200)
                        .setInterpolator(interpolator).alpha(1).start();
                ViewCompat.animate(doneButton).setDuration(200)
                        .setInterpolator(interpolator).alpha(1).start();
                ViewCompat.animate(closeButton).setDuration(200)
                        .setInterpolator(interpolator).alpha(1).start();

                clicksEnabled = true;
            }
        };
    }
}
