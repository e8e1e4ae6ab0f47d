/*
 * Runs the web photo search screen. onCreate wires the query field and the keyword grid to
 * search(), which fetches photos off the main thread through load() and hands them to the photo
 * grid. Every network call goes through load(), so its result lands on the main thread and its
 * subscription sits in one CompositeDisposable that onDestroy clears. The photo grid asks back
 * through isSelected and toggleSelection. Both build a WebPhotoInfo from the photo and the term of
 * the shown results, and check it against the shared picker selection.
 */
package com.garviria.android.piccollage.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.model.WebPhotoInfo;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.KeywordAdapter;
import com.garviria.android.piccollage.view.adapters.PromotionPhotoAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The photo picker's web photo search: a query field, the keywords the web API suggests, and the photos a search
 * finds under the promotion banner. A tap on a photo picks it into the picker's selection (PhotoInfoController), up
 * to its maximum, as a WebPhotoInfo that keeps the search term; done answers RESULT_OK.
 */
public class WebPhotoSearchActivity extends AppCompatActivity implements PhotoPickerListener,
        KeywordAdapter.OnKeywordClickListener {
    /**
     * The picker's single selection instance; picks made here stay in it after this screen
     * finishes, which is why done returns only RESULT_OK.
     */
    private final PhotoInfoController controller = PhotoInfoController.getInstance();
    /**
     * Holds every pending load; onDestroy clears it so no result reaches the views of a destroyed
     * activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PromotionPhotoAdapter photoAdapter;
    private EditText query;
    /** The term of the photos shown. */
    private String searchTerm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_photo_search);
        query = findViewById(R.id.search_query);
        // Only the keyboard's search action starts a search; returning false for any other action
        // leaves it to the default handling.
        query.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            AnalyticsEvents.logWebSearchTerm(v.getText().toString());
            search(v.getText().toString());
            return true;
        });

        final KeywordAdapter keywordAdapter = new KeywordAdapter(this, this);
        RecyclerView keywords = findViewById(R.id.keyword_list);
        keywords.setLayoutManager(new GridLayoutManager(this, 4));
        keywords.setAdapter(keywordAdapter);

        photoAdapter = new PromotionPhotoAdapter(this, this);
        RecyclerView photos = findViewById(R.id.web_photo_grid);
        final GridLayoutManager grid = new GridLayoutManager(this, 3);
        // getSpanCount() is read on each call rather than a fixed 3, so changing the column count
        // keeps the banner full width.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The banner takes a whole row.
                return photoAdapter.isPromotionPosition(position) ? grid.getSpanCount() : 1;
            }
        });
        photos.setLayoutManager(grid);
        photos.setAdapter(photoAdapter);
        // The picks are already in the shared controller, so the result carries no data.
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });

        // Keywords and the promotion load side by side on the io scheduler; a failure of either is
        // only reported and leaves its list as it was.
        load(Observable.fromCallable(PicApiHelper::getWebPhotoKeywords), keywordAdapter::setKeywords);
        // Only page 1 of promotions is asked for and only its first item is used; an empty page
        // leaves the banner unset.
        load(Observable.fromCallable(() -> PicApiHelper.getWebPromotions(1)), promotions -> {
            if (!promotions.isEmpty()) {
                photoAdapter.setPromotion(promotions.get(0));
            }
        });
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Runs call on the io scheduler and show on the main thread; an error goes to the
     * ErrorReporter instead of show, so a failed request changes nothing on screen.
     */
    private <T> void load(Observable<T> call, Consumer<T> show) {
        disposables.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show, error -> ServiceLocator.get(ErrorReporter.class).report(error)));
    }

    /**
     * searchTerm is set in the same callback as the photos, so selection checks pair the shown
     * photos with the term they were found under; a failed search keeps both as they were.
     */
    private void search(final String term) {
        load(Observable.fromCallable(() -> PicApiHelper.searchWebPhotos(term)), (List<WebPhoto> found) -> {
            searchTerm = term;
            photoAdapter.setPhotos(found);
        });
    }

    /**
     * Puts the keyword in the query field so it shows what is searched, then searches it; this
     * path logs a related-term tap, not the term itself.
     */
    @Override
    public void onKeywordClick(View view, String keyword) {
        AnalyticsEvents.logTapWebSearchRelatedTerm();
        query.setText(keyword);
        search(keyword);
    }

    /**
     * Looks for a fresh WebPhotoInfo, so whether a photo counts as selected rests on WebPhotoInfo
     * equality and the current searchTerm.
     */
    @Override
    public boolean isSelected(WebPhoto photo) {
        return controller.getSelectedPhotos().contains(new WebPhotoInfo(photo, searchTerm));
    }

    /**
     * Returns the photo's new state: false when it was removed or the selection was full, true
     * when added. With a maximum of 5 and 5 picked, tapping a sixth photo shows the maximum toast
     * and returns false, while tapping one of the five removes it.
     */
    @Override
    public boolean toggleSelection(WebPhoto photo) {
        WebPhotoInfo info = new WebPhotoInfo(photo, searchTerm);
        if (controller.getSelectedPhotos().contains(info)) {
            controller.remove(info);
            return false;
        }
        if (!controller.add(info)) {
            ToastUtil.show(this, getString(R.string.the_maximum_number_of_photos, controller.getMaxPhotoCount()),
                    Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
