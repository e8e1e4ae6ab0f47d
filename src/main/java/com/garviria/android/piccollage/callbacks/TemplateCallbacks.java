/*
 * Defines an asynchronous template source in which each load or apply call takes a callback that
 * receives either the result or an Exception, and the two list loads also report onLoading.
 * getCategoryList instead returns a CategoryListModel directly, unlike loadCategoryList, which
 * delivers one through CategoryFetchCallback.
 */
package com.garviria.android.piccollage.callbacks;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryListModel;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryModel;
import com.garviria.android.piccollage.model.gson.templatecategory.TemplateModel;

import java.util.List;

public interface TemplateCallbacks {
    void loadCategories(CategoryListCallback callback);

    void loadTemplates(String categoryId, TemplateListCallback callback);

    /**
     * applyTemplate delivers the built Collage through onCollageCreated, or an Exception through
     * onError.
     */
    void applyTemplate(TemplateModel templateModel, TemplateApplyCallback callback);

    void loadCategoryList(CategoryFetchCallback callback);

    CategoryListModel getCategoryList();

    interface CategoryListCallback {
        void onCategoriesLoaded(List<CategoryModel> categoryList);

        void onLoading();

        void onError(Exception e);
    }

    interface TemplateListCallback {
        void onTemplatesLoaded(List<TemplateModel> templateList);

        void onLoading();

        void onError(Exception e);
    }

    interface CategoryFetchCallback {
        void onCategoryListLoaded(CategoryListModel model);

        void onError(Exception e);
    }

    interface TemplateApplyCallback {
        void onCollageCreated(Collage collage);

        void onError(Exception e);
    }
}
