/*
 * Groups the view-side contract for the template screen in TemplateViewCallbacks: showing and
 * updating a category list, showing templates with a last-enabled index, opening a collage for a
 * category, loading, error and empty states, and scrolling, highlighting and selecting categories
 * by position. It holds no state or logic, so the implementer decides how each call is rendered.
 */
package com.garviria.android.piccollage.callbacks;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryListModel;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryModel;
import com.garviria.android.piccollage.model.gson.templatecategory.TemplateModel;

import java.util.List;

public interface CollageTemplateCallbacks {

    interface TemplateViewCallbacks
    {

        public void showCategoryList(CategoryListModel categoryModels);

        public void updateCategoryList(CategoryListModel fetchCategoriesResult);

        /**
         * The int lastEnabledItem travels with the template list, and the implementation decides
         * how to interpret it against models.
         */
        public void showTemplates(final List<TemplateModel> models, final int lastEnabledItem);

        public void openCollage(final Collage collage, String categoryId);

        void showLoading();

        void scrollToTemplate(int pos);

        /**
         * imageTags is a separate list from models. position is the same int that the scroll,
         * highlight and select calls take.
         */
        void showCategories(final List<CategoryModel> models, final List<String> imageTags,  int position);

        void scrollToCategory(int position);

        void highlightCategory(int position);

        void selectCategory(int position);

        public void hideLoading();

        public void showError();

        void showEmpty();
    }

}
