/*
 * Loads one of a user's collage feeds from the web API into a staggered grid and shows an empty
 * state when the first page has no photos. loadFeed fetches the first page on an io thread and
 * puts it into the adapter on the main thread; a scroll that reaches the last item calls
 * loadNextPage, which appends the page at the adapter's next-page URL. The loading flag lets only
 * one request run at a time, and every request is held in subscriptions so that a reload or
 * onDestroyView cancels it. Subclasses supply the feed key, the cell flags and the empty-state
 * image and texts.
 */
package com.garviria.android.piccollage.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.android.piccollage.activities.CollageDetailActivity;
import com.garviria.android.piccollage.helpers.PathRouteService;
import com.garviria.android.piccollage.model.gson.CBCollagesResponse;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.CollageFeedAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A tab of a user's profile: one of the user's collage feeds (the one the subclass names with getFeedKey), loaded
 * from the web API page by page as the grid scrolls to its end, or the feed's empty state: its image, a hint for
 * the owner or for a visitor, and the owner's action button (set by updateEmptyState). The user is the argument
 * "user". A tap on a collage opens the feed's collages from it; the promotion banner of the feed's first page heads
 * the grid. Coming back from a screen started for request code 200 (the editor) reloads the feed.
 */
public abstract class BaseFeedFragment extends Fragment {
    public static final String ARG_USER = "user";
    /**
     * The editor must be started with this request code, by this fragment, for its return to
     * reload the feed.
     */
    static final int REQUEST_CREATE_COLLAGE = 200;

    /**
     * Left to subclasses, which fill them in updateEmptyState.
     */
    protected TextView hintText;
    protected TextView actionButton;
    private RecyclerView feedList;
    private View emptyView;
    private View progress;
    private CollageFeedAdapter adapter;
    private PicUser user;
    /**
     * True from the start of a request until its success or error on the main thread; it blocks
     * new page loads and is reset when the view is destroyed, because cleared requests never
     * report back.
     */
    private boolean loading;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * @return the id of the feed's kind of empty state (Posts 5, Likes 6, Echoes 7)
     */
    protected abstract int getEmptyTypeId();

    /**
     * Sets the hint and the action button of the empty feed, for its owner or for a visitor.
     */
    protected abstract void updateEmptyState(boolean isMyFeed);

    protected abstract int getEmptyImageResId();

    /**
     * @return the display flags of the feed's cells: 1 (the lowest flag, which hides the creator's picture) for a
     * feed of the user's own collages, 0 for the collages of others
     */
    protected abstract int getFeedType();

    /**
     * @return "user_" and the feed the web API serves for a user: "user_posts", "user_likes" or "user_echoes"
     */
    protected abstract String getFeedKey();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getArguments() != null ? (PicUser) getArguments().getParcelable(ARG_USER) : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_feed, container, false);
        feedList = root.findViewById(R.id.feed_list);
        emptyView = root.findViewById(R.id.empty_view);
        progress = root.findViewById(R.id.feed_progress);
        hintText = root.findViewById(R.id.hint_text);
        actionButton = root.findViewById(R.id.action_button);
        ((ImageView) root.findViewById(R.id.empty_image)).setImageResource(getEmptyImageResId());

        // The adapter starts with an empty response, so the grid is empty until the first page
        // arrives.
        adapter = new CollageFeedAdapter(getActivity(), new CBCollagesResponse(), getFeedType());
        adapter.setSourceTag(getFeedKey());
        adapter.setClickListener(new CollageFeedAdapter.CollageFeedListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen gets a copy of the photos loaded so far and the tapped
                // position, so later pages appended here do not change its list.
                ArrayList<WebPhoto> photos = new ArrayList<>(adapter.getResponse().getPhotos());
                startActivity(CollageDetailActivity.createIntent(getActivity(), photos, position, getFeedKey()));
            }

            @Override
            public void onPromotionClick(WebPromotionData promotion) {
                // The URL is trimmed before routing, and a promotion without a click URL would
                // throw here.
                PathRouteService.route(getActivity(), promotion.getClickUrl().trim());
            }
        });
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                getResources().getInteger(R.integer.web_collages_grid_column_number),
                StaggeredGridLayoutManager.VERTICAL);
        feedList.setLayoutManager(layoutManager);
        feedList.setAdapter(adapter);
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int last = -1;
                // The staggered layout reports one last visible position per column, and the
                // largest one is the furthest item shown; for 2 columns with [18, 19] and 20
                // items, 19 reaches the last index and a page load starts.
                for (int position : layoutManager.findLastVisibleItemPositions(null)) {
                    last = Math.max(last, position);
                }
                // This runs on every scroll step, so loadNextPage relies on the loading flag to
                // avoid sending the same request twice.
                if (last >= adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
        loadFeed();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing cancels pending requests, so their callbacks never touch the views of a
        // destroyed layout.
        subscriptions.clear();
        loading = false;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A collage made from the empty Posts feed may be posted by now.
        if (requestCode == REQUEST_CREATE_COLLAGE && adapter != null) {
            // The adapter is null before the first view is created; in that case the feed loads
            // once that view exists.
            loadFeed();
        }
    }

    /**
     * @return whether the feed is the signed-in user's own
     */
    protected boolean isMyFeed() {
        // The user's id must not be null here, since equals is called on it.
        return user != null && user.getId().equals(PicCollageUtils.getCurrentUserId());
    }

    private void loadFeed() {
        // Without a user there is nothing to request, and the grid stays empty with no empty state
        // shown.
        if (user == null) {
            return;
        }
        // Any first-page or next-page request still running is cancelled, so a stale page cannot
        // be appended after the fresh first page.
        subscriptions.clear();
        loading = true;
        progress.setVisibility(View.VISIBLE);
        // The API takes the feed name without the prefix, for example "user_likes" becomes
        // "likes".
        final String feed = getFeedKey().substring("user_".length());
        subscriptions.add(Observable.fromCallable(() -> PicApiHelper.getUserFeed(user.getId(), feed))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    loading = false;
                    progress.setVisibility(View.GONE);
                    // The promotion is set before the response, so the grid is drawn from the new
                    // response with its banner already known.
                    adapter.setPromotion(response.getPromotion());
                    adapter.setResponse(response);
                    showEmptyState(response.getPhotos().isEmpty());
                }, this::onLoadError));
    }

    private void loadNextPage() {
        if (loading || !adapter.hasNextPage()) {
            return;
        }
        loading = true;
        // The URL is taken on the main thread before the request starts, so the io thread never
        // reads the adapter.
        final String url = adapter.getNextPageUrl();
        subscriptions.add(Observable.fromCallable(() -> PicApiHelper.getCollagesPage(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    loading = false;
                    adapter.appendResponse(page);
                }, this::onLoadError));
    }

    private void onLoadError(Throwable error) {
        // Resetting the flag lets the next scroll to the end try the page again; the error itself
        // goes only to the error reporter.
        loading = false;
        progress.setVisibility(View.GONE);
        ServiceLocator.get(ErrorReporter.class).report(error);
    }

    private void showEmptyState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            updateEmptyState(isMyFeed());
        }
    }
}
