/*
 * Drives the template feed. On creation it fetches the category list through Bolts tasks and hands
 * it to both adapters, the title strip and the category rows. The fetched CategoryListModel is
 * kept as the screen's state: paging adds templates to its categories or more categories to it,
 * and the rows follow through CategoryAdapter. Taps on a title or a category move the strip and
 * the rows by a shared position. A tapped template is laid out on the server to fit the screen and
 * then opened in the editor. Every request runs off the main thread and calls back on the main
 * thread.
 */
package com.garviria.android.piccollage.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.garviria.android.piccollage.callbacks.CollageTemplateCallbacks;
import com.garviria.android.piccollage.callbacks.TemplateCallbacks;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryListModel;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryModel;
import com.garviria.android.piccollage.model.gson.templatecategory.TemplateModel;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.CategoryAdapter;
import com.garviria.android.piccollage.view.adapters.TemplateAdapter;
import com.garviria.android.piccollage.view.adapters.TitleAdapter;
import com.garviria.android.piccollage.view.fragments.main.HomeMenuNavigator;
import com.garviria.piccollage.picola.R;
import com.piccollage.model.Size;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * The templates feed: a strip of category titles over the categories, each a row of its templates that loads its
 * next page from the web API when scrolled to its end; a tapped template opens in the editor as a new collage.
 * The screen is both sides of the template browser: its data (TemplateCallbacks) and its view (TemplateViewCallbacks).
 */
public class RemixableListActivity extends AppCompatActivity implements TemplateCallbacks,
        CollageTemplateCallbacks.TemplateViewCallbacks, TemplateAdapter.TemplateAdapterListeners.CategoryListener,
        TitleAdapter.OnTitleClickListener {

    /**
     * Null until showCategoryList runs. loadTemplates, updateCategoryList, onCategoryClick and
     * onLoadMoreTemplates all read it, so they need the list shown first.
     */
    private CategoryListModel categoryList;
    private CategoryAdapter categoryAdapter;
    private TitleAdapter titleAdapter;
    private RecyclerView categoryListView;
    private RecyclerView titleListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remixable_list);

        titleAdapter = new TitleAdapter(this, this);
        titleListView = findViewById(R.id.category_titles);
        // The titles scroll sideways above the vertical list of category rows.
        titleListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleListView.setAdapter(titleAdapter);

        categoryAdapter = new CategoryAdapter(this, this);
        categoryListView = findViewById(R.id.category_list);
        categoryListView.setLayoutManager(new LinearLayoutManager(this));
        categoryListView.setAdapter(categoryAdapter);

        // The spinner stays until the fetch answers either way; both callbacks run on the main
        // thread, so they may touch the views.
        showLoading();
        loadCategoryList(new CategoryFetchCallback() {
            @Override
            public void onCategoryListLoaded(CategoryListModel model) {
                hideLoading();
                showCategoryList(model);
            }

            @Override
            public void onError(Exception e) {
                hideLoading();
                showError();
            }
        });
    }

    @Override
    public void onBackPressed() {
        AnalyticsEvents.logTemplateFeedBack();
        super.onBackPressed();
    }

    // TemplateCallbacks: the data, from the web API, off the main thread; the callbacks run on the main thread.

    @Override
    public void loadCategories(final CategoryListCallback callback) {
        // onLoading is called on the caller's thread before the request is even started.
        callback.onLoading();
        loadCategoryList(new CategoryFetchCallback() {
            @Override
            public void onCategoryListLoaded(CategoryListModel model) {
                // Only the categories are passed on; this path never stores the model in
                // categoryList.
                callback.onCategoriesLoaded(model.getCategoryList());
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Loads the next page of a category's templates, after its end cursor, and adds it to the category.
     */
    @Override
    public void loadTemplates(String categoryId, final TemplateListCallback callback) {
        // The category object is the one held in categoryList, so the page fetched below is added
        // to the screen's own state.
        final CategoryModel category = categoryList.getCategory(categoryId);
        // The cursor is read before the request, so the page asked for begins after the templates
        // already held.
        final String cursor = category.getEndCursor();
        callback.onLoading();
        // callInBackground runs the call on the Bolts background executor; an exception thrown
        // there makes the task faulted, which the continuation checks.
        Task.callInBackground(new Callable<CategoryModel>() {
            @Override
            public CategoryModel call() throws Exception {
                return PicApiHelper.getCategoryTemplates(category.getId(), cursor);
            }
        }).continueWith(new Continuation<CategoryModel, Void>() {
            @Override
            public Void then(Task<CategoryModel> task) {
                if (task.isFaulted()) {
                    callback.onError(task.getError());
                } else {
                    CategoryModel page = task.getResult();
                    // The page's templates are appended to the category and its load-more flag is
                    // replaced, so the next request sends the new end cursor; the callback gets
                    // only the new page.
                    category.updateOnMoreData(page.getTemplateList());
                    category.setLoadMore(page.getLoadMore());
                    callback.onTemplatesLoaded(page.getTemplateList());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Loads the template's collage laid out on the largest canvas of its shape that fits the screen.
     */
    @Override
    public void applyTemplate(final TemplateModel templateModel, final TemplateApplyCallback callback) {
        int screenWidth = PicCollageUtils.getScreenWidth();
        int screenHeight = PicCollageUtils.getScreenHeight();
        Size size = templateModel.getSize();
        final int width;
        final int height;
        // With no size the canvas is a square on the screen's shorter side, for example 1080x1080
        // on a 1080x1920 screen.
        if (size == null) {
            width = height = Math.min(screenWidth, screenHeight);
        } else {
            // The canvas keeps the template's aspect ratio at the scale where one side first
            // reaches the screen. For a 1080x1920 screen and a 600x400 template, scale is min(1.8,
            // 4.8) = 1.8, giving 1080x720; the int casts drop any fraction.
            float scale = Math.min((float) screenWidth / size.getWidth(), (float) screenHeight / size.getHeight());
            width = (int) (size.getWidth() * scale);
            height = (int) (size.getHeight() * scale);
        }
        Task.callInBackground(new Callable<Collage>() {
            @Override
            public Collage call() throws Exception {
                return PicApiHelper.getTemplateCollage(templateModel.getId(), width, height);
            }
        }).continueWith(new Continuation<Collage, Void>() {
            @Override
            public Void then(Task<Collage> task) {
                if (task.isFaulted()) {
                    callback.onError(task.getError());
                } else {
                    callback.onCollageCreated(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void loadCategoryList(final CategoryFetchCallback callback) {
        Task.callInBackground(new Callable<CategoryListModel>() {
            @Override
            public CategoryListModel call() throws Exception {
                return PicApiHelper.getTemplateCategories();
            }
        }).continueWith(new Continuation<CategoryListModel, Void>() {
            @Override
            public Void then(Task<CategoryListModel> task) {
                if (task.isFaulted()) {
                    callback.onError(task.getError());
                } else {
                    callback.onCategoryListLoaded(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public CategoryListModel getCategoryList() {
        return categoryList;
    }

    // TemplateViewCallbacks: the view.

    @Override
    public void showCategoryList(CategoryListModel categoryModels) {
        // Kept so that later paging and taps can look up categories; both adapters are refreshed
        // in full.
        categoryList = categoryModels;
        categoryAdapter.setCategoryListModel(categoryModels);
        categoryAdapter.notifyDataSetChanged();
        titleAdapter.setTitles(categoryModels.getCategoryTitleList());
        titleAdapter.notifyDataSetChanged();
        if (categoryModels.getSize() == 0) {
            showEmpty();
        }
    }

    /**
     * Adds a further page of categories after those shown.
     */
    @Override
    public void updateCategoryList(CategoryListModel fetchCategoriesResult) {
        // The model takes the new categories and load-more flag first; then the rows and titles
        // are appended, which keeps their positions in step.
        categoryList.updateOnMoreData(fetchCategoriesResult.getCategoryList());
        categoryList.setLoadMore(fetchCategoriesResult.getLoadMore());
        categoryAdapter.appendCategories(fetchCategoriesResult.getCategoryList());
        titleAdapter.addTitles(fetchCategoriesResult.getCategoryTitleList());
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTemplates(List<TemplateModel> models, int lastEnabledItem) {
        // Each category row shows its own templates (CategoryAdapter); there is no list of one category's.
    }

    @Override
    public void openCollage(Collage collage, String categoryId) {
        // The collage opens in the editor through the home menu's navigator.
        new HomeMenuNavigator(this).editCollage(collage);
    }

    @Override
    public void showLoading() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void scrollToTemplate(int pos) {
        // As showTemplates: the templates scroll within their category's row.
    }

    @Override
    public void showCategories(List<CategoryModel> models, List<String> imageTags, int position) {
        // The categories come as a CategoryListModel (showCategoryList), with their titles.
    }

    @Override
    public void scrollToCategory(int position) {
        categoryListView.scrollToPosition(position);
    }

    @Override
    public void highlightCategory(int position) {
        // Only the title strip moves. The position is a category index, the same in the strip and
        // in the rows, because both come from one CategoryListModel.
        titleListView.scrollToPosition(position);
    }

    @Override
    public void selectCategory(int position) {
        // The title strip moves first, then the rows scroll to the same index.
        highlightCategory(position);
        scrollToCategory(position);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        Toast.makeText(this, R.string.templates_load_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmpty() {
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
    }

    // The lists' taps and paging.

    @Override
    public void onTitleClick(int position) {
        AnalyticsEvents.logTemplateFeedTapCategory();
        selectCategory(position);
    }

    @Override
    public void onCategoryClick(String name) {
        AnalyticsEvents.logTemplateCategorySelect(name);
        // The index is found by title, so the first category with that name wins; a name not in
        // the list gives -1.
        highlightCategory(categoryList.getCategoryTitleList().indexOf(name));
    }

    @Override
    public void onTemplateClick(final String categoryName, TemplateModel template) {
        AnalyticsEvents.logRemixCollage(template.getId(), categoryName);
        // The spinner covers the server layout; both callbacks hide it before opening the editor
        // or showing the toast.
        showLoading();
        applyTemplate(template, new TemplateApplyCallback() {
            @Override
            public void onCollageCreated(Collage collage) {
                hideLoading();
                openCollage(collage, categoryName);
            }

            @Override
            public void onError(Exception e) {
                hideLoading();
                showError();
            }
        });
    }

    /**
     * A row scrolled to its end: its category's next page is loaded and appended to the row. A category with no
     * next page gets an empty page, which stops the row from asking again. Either way the row is collapsed (no
     * more-progress) once the answer is in.
     */
    @Override
    public void onLoadMoreTemplates(String categoryId, final int row) {
        // Checked before any request, so a finished category costs no network call.
        if (!categoryList.getCategory(categoryId).canLoadMore()) {
            categoryAdapter.collapseCategory(row);
            // The payload reaches the row's partial bind with nothing to add.
            categoryAdapter.notifyItemChanged(row, new CategoryAdapter.TemplatesPayload(Collections.<TemplateModel>emptyList()));
            return;
        }
        loadTemplates(categoryId, new TemplateListCallback() {
            @Override
            public void onTemplatesLoaded(List<TemplateModel> templateList) {
                // The row is collapsed before notifyItemChanged, so the rebind already sees it
                // without its more-progress and receives only the new page's templates.
                categoryAdapter.collapseCategory(row);
                categoryAdapter.notifyItemChanged(row, new CategoryAdapter.TemplatesPayload(templateList));
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onError(Exception e) {
                // The row is bound again, which hides its more-progress and lets it ask once more.
                categoryAdapter.collapseCategory(row);
                categoryAdapter.notifyItemChanged(row);
                showError();
            }
        });
    }
}
