/*
 * Shows the user's saved collages from CollageStore in a staggered grid and lets them be
 * multi-selected and deleted. Loading runs through an Rx pipeline that refreshCollages builds on
 * every resume and that is cleared on pause. Page-select events from the activity's event subject
 * either reload MyCollagesAdapter or scroll to the last created collage. A long press turns on
 * selectionMode, after which taps toggle ids in selectedIds, and the fragment listens to both to
 * update the header, bottom bar, pager and delete count. Back presses, the cancel button and
 * selecting another page all leave selection mode.
 */
package com.garviria.android.piccollage.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garviria.android.piccollage.activities.HomeActivity;
import com.garviria.android.piccollage.activities.MyCollagesPreviewActivity;
import com.garviria.android.piccollage.activities.PhotoAdderActivity;
import com.garviria.android.piccollage.callbacks.EventSubjectProvider;
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.events.ItemSelectEvent;
import com.garviria.android.piccollage.helpers.PageRouter;
import com.garviria.android.piccollage.store.CollageStore;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.view.AllSidesSpacingDecoration;
import com.garviria.android.piccollage.view.RefreshingView;
import com.garviria.android.piccollage.view.adapters.MyCollagesAdapter;
import com.garviria.comp.base.BackPressHandler.BackPressListener;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.DeactivatableViewPager;
import com.garviria.widget.data.ObservableHashSet;
import com.garviria.widget.data.SelectionMode;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.config.ConfigPreferences;
import com.piccollage.util.logging.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The class to provide the fragment view for activity {@link HomeActivity}
 */
public class MyCollagesFragment extends Fragment implements RefreshingView, ObservableHashSet.Observer<Long>, SelectionMode.Listener {
    /**
     * Set only when the fragment is attached to a HomeActivity. It receives the back-press
     * listener and runs the arrow-click close, and it is nulled again on detach.
     */
    HomeActivity homeActivity;

    /**
     * Found in the activity's layout rather than in this fragment's. It is disabled while edit
     * mode is on, so paging is blocked during a selection.
     */
    DeactivatableViewPager viewPager;

    TextView titleText;

    View arrowRightView;

    SuperRecyclerView collagesList;

    MyCollagesAdapter collagesAdapter;

    View createButton;

    View deleteButton;

    TextView deleteCountText;

    View createPlaceholder;

    View createPlaceholderContainer;

    TextView cancelButton;

    ViewSwitcher bottomBarSwitcher;

    /**
     * Stays null unless the activity implements EventSubjectProvider. While it is null,
     * refreshCollages subscribes nothing, so no collages load.
     */
    Subject<ItemSelectEvent> eventSubject;

    /**
     * The header text as inflated, captured before edit mode replaces it and put back when edit
     * mode ends.
     */
    String defaultTitle;

    /**
     * Reassigned on each refreshCollages call. The delete flow reuses it, so it relies on a
     * refresh having run in an earlier onResume.
     */
    CollageStore collageStore;

    SelectionMode selectionMode;

    /**
     * Ids of the collages picked in selection mode, shared with the adapter. This fragment
     * observes the set to keep the delete count current.
     */
    ObservableHashSet<Long> selectedIds;

    /**
     * Holds only the refresh pipeline. Clearing it in onPause disposes that pipeline, so each
     * onResume starts a single new one.
     */
    final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Time in milliseconds of the last list load, or -1 before any load. A page-0 event reloads
     * only when the value is 0 or the store changed after it, and a load made while it is still -1
     * never auto-scrolls. The value survives recreation through the saved state.
     */
    long lastUpdateTime = -1;

    int selectedPosition = -1;

    /**
     * Consumes a back press only while selection is active, leaving selection mode and returning
     * true; otherwise it lets the press pass on. The page-select filter also calls it to drop the
     * selection when another page is chosen.
     */
    final BackPressListener selectionCallback = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            if (selectionMode.isActive()) {
                selectionMode.setActive(false);
                return true;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_collages_page, container, false);
        getActivity().setTitle(R.string.my_collages);

        // Selection state must exist before the adapter built below, which takes both objects in
        // its constructor.
        selectionMode = new SelectionMode();
        selectionMode.addListener(this);
        selectedIds = new ObservableHashSet<>();
        selectedIds.addObserver(this);

        viewPager = (DeactivatableViewPager) getActivity().findViewById(R.id.home_viewpager);
        titleText = (TextView) view.findViewById(R.id.menu_title);
        // Read now, before any edit mode, so setEditMode can restore it later.
        defaultTitle = titleText.getText().toString();
        arrowRightView = view.findViewById(R.id.menu_arrow_right);
        arrowRightView.setOnClickListener(getArrowClickListener());
        cancelButton = (TextView) view.findViewById(R.id.menu_cancel);
        cancelButton.setOnClickListener(getCancelClickListener());

        bottomBarSwitcher = (ViewSwitcher) view.findViewById(R.id.bottom_bar);
        // Attaching the button layout into its placeholder makes btn_create reachable through
        // view.findViewById just below.
        inflater.inflate(R.layout.my_collages_btn_magic_button, (ViewGroup) view.findViewById(R.id.placeholder_btn_create), true);
        createButton = view.findViewById(R.id.btn_create);
        createButton.setOnClickListener(getCreateClickListener());
        deleteButton = view.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(getDeleteClickListener());
        deleteCountText = (TextView) view.findViewById(R.id.btn_delete_text);

        int spanCount = getResources().getInteger(R.integer.web_collages_grid_column_number);
        int itemPadding = getResources().getDimensionPixelSize(R.dimen.feed_item_padding);

        collagesAdapter = new MyCollagesAdapter(getActivity(), selectionMode, selectedIds, getItemClickListener());
        selectionMode.addListener(collagesAdapter);
        collagesList = (SuperRecyclerView) view.findViewById(R.id.my_collages);
        collagesList.setAdapter(collagesAdapter);
        collagesList.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        collagesList.addItemDecoration(new AllSidesSpacingDecoration(itemPadding));

        createPlaceholderContainer = view.findViewById(R.id.create_placeholder_container);
        createPlaceholderContainer.setOnClickListener(getPlaceholderClickListener());
        createPlaceholder = view.findViewById(R.id.create_placeholder);
        // The placeholder starts collapsed, at zero scale and shifted down by anim_trans_y. That
        // is the same state animatePlaceholder(false) ends in, so the show animation grows it from
        // there.
        ViewCompat.setScaleX(createPlaceholder, 0);
        ViewCompat.setScaleY(createPlaceholder, 0);
        ViewCompat.setTranslationY(createPlaceholder, getResources().getDimension(R.dimen.anim_trans_y));

        if (getActivity() instanceof EventSubjectProvider) {
            eventSubject = ((EventSubjectProvider) getActivity()).getEventSubject();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is nulled here, which is why onSaveInstanceState checks it. The view fields
        // are left as they are and get replaced on the next onCreateView.
        super.onDestroyView();
        selectionMode.release();
        eventSubject = null;
        collagesList.clear();
        collagesAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume builds a new pipeline and onPause disposes it, so pipelines never stack up.
        refreshCollages();
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a HomeActivity host gets the back-press listener; with any other host, homeActivity
        // stays null.
        if (activity instanceof HomeActivity) {
            homeActivity = (HomeActivity) activity;
            homeActivity.addBackPressListener(selectionCallback);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (homeActivity != null) {
            homeActivity.removeBackPressListener(selectionCallback);
            homeActivity = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the load time keeps a recreated page from treating its next load as the first
        // one, which would skip the scroll to the newest collage.
        outState.putLong("save_collage_list_update_time", lastUpdateTime);
        // Without its view the page has no adapter, and no collages to save.
        if (collagesAdapter != null) {
            collagesAdapter.saveState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onCreateView, so the adapter exists here. A missing key falls back to -1,
            // the never-loaded value.
            lastUpdateTime = savedInstanceState.getLong("save_collage_list_update_time", -1);
            collagesAdapter.restoreState(savedInstanceState);
        }
    }

    @Override
    public void showRefreshing() {
        // The refresh spinner is only touched when ToastUtil.canShowToast accepts the current
        // activity.
        if (ToastUtil.canShowToast(getActivity())) {
            collagesList.getSwipeToRefresh().setRefreshing(true);
        }
    }

    @Override
    public void hideRefreshing() {
        if (ToastUtil.canShowToast(getActivity())) {
            collagesList.getSwipeToRefresh().setRefreshing(false);
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Edit mode shows the delete title and cancel button, hides the arrow, shows
        // bottomBarSwitcher child 1 instead of 0 and disables the pager. Passing false reverses
        // each step.
        if (editMode) {
            titleText.setText(R.string.my_collages_edit_delete);
            cancelButton.setVisibility(View.VISIBLE);
            arrowRightView.setVisibility(View.GONE);
            bottomBarSwitcher.setDisplayedChild(1);
            viewPager.setEnabled(false);
        } else {
            titleText.setText(defaultTitle);
            cancelButton.setVisibility(View.GONE);
            arrowRightView.setVisibility(View.VISIBLE);
            bottomBarSwitcher.setDisplayedChild(0);
            viewPager.setEnabled(true);
        }
    }

    @Override
    public void onSelectionChanged(ObservableHashSet set) {
        if (!getActivity().isFinishing()) {
            if (deleteCountText != null) {
                // Reads the count from the field rather than from the passed set; three selected
                // ids show as "(3)".
                deleteCountText.setText("(" + selectedIds.size() + ")");
            }
        }
    }

    /**
     * Refresh collages in this fragment
     */
    protected void refreshCollages() {
        // The store is looked up again on every refresh, using the activity's content resolver.
        collageStore = CollageStore.getInstance(getActivity().getContentResolver());

        if (eventSubject != null) {
            // For each page-select event, the filter decides whether to reload and the first
            // flatMap reads the collage parts. A main-thread callable then puts the parts in the
            // adapter and picks a scroll target, and the subscriber scrolls there. Any error,
            // including a finished activity, is reported and ends the subscription until the next
            // resume.
            subscriptions.add(
                    eventSubject
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(new Predicate<ItemSelectEvent>() {
                                @Override
                                public boolean test(ItemSelectEvent itemSelectEvent) throws Exception {
                                    // Selecting any page other than 0 leaves selection mode; the
                                    // consume result is ignored.
                                    if (itemSelectEvent.position != 0) {
                                        selectionCallback.onBackPressed();
                                    }
                                    // Reloads only for page 0, and only if lastUpdateTime is 0 or
                                    // the store was modified after it. For example, with
                                    // lastUpdateTime at 1000 and no change since, the event is
                                    // filtered out.
                                    boolean newestUpdated = (itemSelectEvent.position == 0) &&
                                            (lastUpdateTime == 0 || collageStore.isModifiedAfter(lastUpdateTime));

                                    RecyclerView recyclerView = collagesList.getRecyclerView();
                                    long lastCollageId = ConfigPreferences.getLastCollageId(getContext());
                                    int targetPosition = collagesAdapter.indexOfId(lastCollageId);
                                    // When no reload follows, this scrolls straight to the last
                                    // created collage if the adapter holds it (index not -1).
                                    // After a reload, the subscriber does the scrolling instead.
                                    if (targetPosition != -1 && !newestUpdated) {
                                        recyclerView.smoothScrollToPosition(targetPosition);
                                    }
                                    return newestUpdated;
                                }
                            })
                            .flatMap(new Function<ItemSelectEvent, ObservableSource<List<CollageStore.CollagePart>>>() {
                                @Override
                                public ObservableSource<List<CollageStore.CollagePart>> apply(final ItemSelectEvent itemSelectEvent) throws Exception {
                                    // A gone or finishing activity becomes an error, which the
                                    // error consumer reports and which ends this pipeline.
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return Observable.error(new IllegalStateException("Activity finished."));
                                    }
                                    return collageStore.attach(MyCollagesFragment.this).observeParts();
                                }
                            })
                            .flatMap(new Function<List<CollageStore.CollagePart>, ObservableSource<Integer>>() {
                                @Override
                                public ObservableSource<Integer> apply(final List<CollageStore.CollagePart> collageParts) throws Exception {
                                    // Runs on the main thread because it changes the adapter and
                                    // starts view animations.
                                    return Observable.fromCallable(new Callable<Integer>() {
                                        @Override
                                        public Integer call() throws Exception {
                                            // -1 means no scroll. It is returned for a null list
                                            // or a gone activity before any state is touched.
                                            if (collageParts == null || getActivity() == null || getActivity().isFinishing()) {
                                                return -1;
                                            }
                                            // Whether this is the first load must be read before
                                            // lastUpdateTime is overwritten on the next line.
                                            boolean firstTimeLoadingCollage = (lastUpdateTime == -1);
                                            lastUpdateTime = System.currentTimeMillis();
                                            collagesAdapter.setCollageParts(collageParts);

                                            // Show the create placeholder only when there are no collages
                                            animatePlaceholder(collageParts.isEmpty());

                                            // Scroll the new created collage to the visible area for user not to miss it
                                            long lastCollageId = ConfigPreferences.getLastCollageId(getContext());
                                            int targetPosition = collagesAdapter.indexOfId(lastCollageId);
                                            // A first load returns -1 even if the collage is
                                            // found. On a later load with the last collage at
                                            // index 4 this returns 4, and it returns -1 if that
                                            // collage is not in the list.
                                            return (!firstTimeLoadingCollage && targetPosition >= 0) ? targetPosition : -1;
                                        }
                                    }).subscribeOn(AndroidSchedulers.mainThread());
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(final Integer position) throws Exception {
                                    // Waits until item animations finish so the scroll aims at the
                                    // layout after setCollageParts has settled.
                                    if (position >= 0 && getActivity() != null && !getActivity().isFinishing()) {
                                        final RecyclerView recyclerView = collagesList.getRecyclerView();
                                        // isRunning with a listener calls back at once when no
                                        // animations are running, or else when the running ones
                                        // end.
                                        recyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                                            @Override
                                            public void onAnimationsFinished() {
                                                // Checked again because the callback can arrive
                                                // after the activity has started finishing.
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    recyclerView.smoothScrollToPosition(position);
                                                }
                                            }
                                        });
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ServiceLocator.get(ErrorReporter.class).report(throwable);
                                }
                            })
            );
        }
    }

    /**
     * With true, the placeholder grows in over 200 ms after a 200 ms delay, and its container
     * becomes visible as the animation starts. With false, it shrinks at once over 200 ms back to
     * the collapsed state set in onCreateView, and the container is hidden when that ends. Each
     * call replaces the previous listener, and a cancelled animation leaves the container's
     * visibility unchanged.
     */
    protected void animatePlaceholder(boolean create) {
        if (create) {
            ViewCompat.animate(createPlaceholder)
                    .scaleX(1).scaleY(1).translationY(0).setDuration(200).setStartDelay(200)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            createPlaceholderContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    })
                    .start();
        } else {
            ViewCompat.animate(createPlaceholder)
                    .scaleX(0).scaleY(0).translationY(getResources().getDimension(R.dimen.anim_trans_y))
                    .setDuration(200).setStartDelay(0)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            createPlaceholderContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    })
                    .start();
        }
    }

    protected View.OnClickListener getCreateClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the create button has an animation that has already
                // started.
                if (createButton.getAnimation() == null || !createButton.getAnimation().hasStarted()) {
                    // The photo limit is set to 30 before the picker route starts.
                    PhotoInfoController.getInstance().setMaxPhotoCount(30);
                    AnalyticsEvents.logMyCollagesTapPlusButton();
                    AnalyticsEvents.logCreateCollage("plus button");
                    // Starts PhotoAdderActivity through the magic_picker route, with
                    // magic_collage_picker as the next route and finish_itself as the back route.
                    PageRouter.beginWithRoute("magic_picker")
                            .startActivity(getContext(), new PageRouter.RouteIntentBuilder().setNextRoute("magic_collage_picker")
                                    .setBackRoute("finish_itself")
                                    .buildIntent(getActivity(), PhotoAdderActivity.class));
                }
            }
        };
    }

    protected View.OnClickListener getDeleteClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured once so the dialog text and analytics use the same count. Nothing
                // happens when no ids are selected.
                final int selectedCount = selectedIds.size();
                if (selectedCount == 0) return;

                AnalyticsEvents.logMyCollageLongPressDelete(Integer.toString(selectedCount));
                // One id picks the single-collage strings, while three ids pick the
                // multiple-collage strings with "3" formatted into the title.
                String title = (selectedCount == 1)
                        ? getString(R.string.alert_title_delete_single_collage)
                        : getString(R.string.alert_title_delete_multiple_collages, Integer.toString(selectedCount));
                String message = (selectedCount == 1)
                        ? getString(R.string.alert_message_delete_single_collage)
                        : getString(R.string.alert_message_delete_multiple_collages);

                new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsEvents.logDeleteCollage("my collage");
                                dialog.dismiss();
                                // Selection mode is turned off before the ids are copied, and the
                                // copy is a fixed list handed to the store.
                                selectionMode.setActive(false);
                                List<Long> deleteList = Arrays.asList(selectedIds.toArray(new Long[selectedIds.size()]));
                                // Deletes through the store set up by refreshCollages, then reads
                                // the parts again. On the main thread it loads them into the
                                // adapter and stamps lastUpdateTime, so the next page-0 event
                                // reloads only if the store changes again.
                                collageStore.attach(MyCollagesFragment.this).deleteCollages(deleteList)
                                        .flatMap(new Function<List<Long>, ObservableSource<List<CollageStore.CollagePart>>>() {
                                            @Override
                                            public ObservableSource<List<CollageStore.CollagePart>> apply(List<Long> longs) throws Exception {
                                                return collageStore.attach(MyCollagesFragment.this).observeParts();
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<CollageStore.CollagePart>>() {
                                    @Override
                                    public void accept(List<CollageStore.CollagePart> collageParts) throws Exception {
                                        lastUpdateTime = System.currentTimeMillis();
                                        collagesAdapter.setCollageParts(collageParts);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ServiceLocator.get(ErrorReporter.class).report(throwable);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).create().show();
            }
        };
    }

    protected MyCollagesAdapter.OnCollageClickListener getItemClickListener() {
        return new MyCollagesAdapter.OnCollageClickListener() {
            @Override
            public void onCollageClick(int position, CollageStore.CollagePart item) {
                // In selection mode, a tap toggles the id and rebinds that item with a checked-on
                // or checked-off payload rather than a full rebind.
                if (selectionMode.isActive()) {
                    if (!selectedIds.contains(item.collageId)) {
                        selectedIds.add(item.collageId);
                        collagesAdapter.notifyItemChanged(position, MyCollagesAdapter.PAYLOAD_CHECKED_ON);
                    } else {
                        selectedIds.remove(item.collageId);
                        collagesAdapter.notifyItemChanged(position, MyCollagesAdapter.PAYLOAD_CHECKED_OFF);
                    }
                    onSelectedIdsUpdated(selectedIds);
                    // Deselecting the last id leaves selection mode.
                    if (selectedIds.size() == 0) {
                        selectionMode.setActive(false);
                    }
                } else {
                    AnalyticsEvents.logMyCollagesTapThumbnail();
                    // Outside selection mode, a tap opens the preview for that collage id as a
                    // single-top activity. The zero arguments to overridePendingTransition turn
                    // off the transition animation.
                    selectedPosition = -1;
                    startActivity(new Intent(getActivity(), MyCollagesPreviewActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra(MyCollagesPreviewActivity.EXTRA_COLLAGE_ID, item.collageId));
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            @Override
            public boolean onCollageLongClick(int position, CollageStore.CollagePart item) {
                // A long press during selection is not consumed and changes nothing.
                if (selectionMode.isActive()) {
                    return false;
                }
                AnalyticsEvents.logMyCollagesLongPressThumbnail();
                // Starts a fresh selection holding only the pressed collage, then sends the
                // checkable and checked payloads to that one item.
                selectionMode.setActive(true);
                selectedIds.clear();
                selectedIds.add(item.collageId);
                collagesAdapter.notifyItemChanged(position, MyCollagesAdapter.PAYLOAD_CHECKABLE_ON);
                collagesAdapter.notifyItemChanged(position, MyCollagesAdapter.PAYLOAD_CHECKED_ON);
                onSelectedIdsUpdated(selectedIds);
                return true;
            }
        };
    }

    /**
     * Empty hook for subclasses, called after each tap toggle and each long-press start.
     */
    protected void onSelectedIdsUpdated(Set<Long> selectedIds) {
    }

    protected View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does nothing outside selection mode; inside it, cancel leaves the mode
                // and empties the set.
                if (selectionMode.isActive()) {
                    AnalyticsEvents.logMyCollageLongPressCancel();
                    selectionMode.setActive(false);
                    selectedIds.clear();
                }
            }
        };
    }

    protected View.OnClickListener getPlaceholderClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder area hides it with the shrink animation.
                animatePlaceholder(false);
            }
        };
    }

    protected View.OnClickListener getArrowClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while attached to a HomeActivity that isn't finishing. The back
                // analytics event runs as the Runnable passed to closeThenRun.
                if (homeActivity != null && !homeActivity.isFinishing()) {
                    homeActivity.closeThenRun(new Runnable() {
                        @Override
                        public void run() {
                            AnalyticsEvents.logMyCollageBack("create screen", "tap");
                        }
                    });
                }
            }
        };
    }
}
