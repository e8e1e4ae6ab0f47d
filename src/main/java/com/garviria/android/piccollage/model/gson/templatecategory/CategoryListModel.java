/*
 * Holds a page of template categories plus the paging state for fetching more. The nested
 * deserializer reads a JSON object whose pageInfo becomes the paging state and whose edges array
 * holds one category per node; callers then look categories up by id or position, and append later
 * pages with updateOnMoreData. Category reads and paging reads rely on the list and the paging
 * state being set, which the deserializer does for the list but only does for the paging state
 * when pageInfo is present.
 */
package com.garviria.android.piccollage.model.gson.templatecategory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryListModel implements Parcelable {

    @SerializedName("categoryList")
    private List<CategoryModel> mCategoryList;

    @SerializedName("loadMore")
    private LoadMoreModel mLoadMore;

    public List<CategoryModel> getCategoryList() {
        return mCategoryList;
    }

    /**
     * Package-private; the deserializer below builds instances through it.
     */
    CategoryListModel(List<CategoryModel> categoryList, LoadMoreModel loadMore) {
        mCategoryList = categoryList;
        mLoadMore = loadMore;
    }

    public LoadMoreModel getLoadMore() {
        return mLoadMore;
    }

    public void setLoadMore(LoadMoreModel loadMore) {
        mLoadMore = loadMore;
    }

    /**
     * Linear search that returns the first category with this id, or null when none matches; id
     * must not be null, since equals is called on it.
     */
    public CategoryModel getCategory(final String id) {
        for (CategoryModel model : mCategoryList) {
            if (id.equals(model.getId())) {
                return model;
            }
        }
        return null;
    }

    public CategoryModel get(int index) {
        return mCategoryList.get(index);
    }

    /**
     * Returns Integer.MIN_VALUE, not -1, when no category has this id, so callers must test for
     * that value.
     */
    public int getCategoryIndex(final String id) {
        for (int index = 0; index < mCategoryList.size(); index++) {
            if (id.equals(mCategoryList.get(index).getId())) {
                return index;
            }
        }
        return Integer.MIN_VALUE;
    }

    public int getSize() {
        return mCategoryList.size();
    }

    public String getEndCursor() {
        // Needs mLoadMore set; when the JSON had no pageInfo it stays null and this throws
        // NullPointerException.
        return mLoadMore.getCursor();
    }

    public void updateOnMoreData(List<CategoryModel> list) {
        // Appends with no check for duplicate ids.
        mCategoryList.addAll(list);
    }

    public boolean canLoadMore() {
        return mLoadMore.hasNextPage();
    }

    public ArrayList<String> getCategoryTitleList() {
        ArrayList<String> categoryTitleList = new ArrayList<>();
        // Titles follow list order, so position i in the result matches get(i).
        for (CategoryModel model : mCategoryList) {
            categoryTitleList.add(model.getName());
        }
        return categoryTitleList;
    }

    /**
     * Leaves both fields null; Gson or the caller must set them before any list or paging method
     * is used.
     */
    public CategoryListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as categories then paging state, matching the read order in the Parcel
        // constructor.
        dest.writeTypedList(mCategoryList);
        dest.writeParcelable(mLoadMore, flags);
    }

    protected CategoryListModel(Parcel in) {
        mCategoryList = in.createTypedArrayList(CategoryModel.CREATOR);
        mLoadMore = in.readParcelable(LoadMoreModel.class.getClassLoader());
    }

    public static final Creator<CategoryListModel> CREATOR = new Creator<CategoryListModel>() {
        @Override
        public CategoryListModel createFromParcel(Parcel in) {
            return new CategoryListModel(in);
        }

        @Override
        public CategoryListModel[] newArray(int size) {
            return new CategoryListModel[size];
        }
    };

    /**
     * Reads the shape {"pageInfo": {...}, "edges": [{"node": {...}}]}: pageInfo becomes the
     * LoadMoreModel and each node becomes one category.
     */
    public static class CategoryListModelDeserializer implements JsonDeserializer<CategoryListModel> {
        private static final String PAGE_INFO = "pageInfo";
        private static final String CATEGORY_LIST = "edges";

        private static final String CATEGORY_CONTENT = "node";

        @Override
        public CategoryListModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            LoadMoreModel loadMore = null;
            List<CategoryModel> categoryList = new ArrayList<>();

            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has(PAGE_INFO)) {
                JsonElement info = jsonObject.get(PAGE_INFO);
                // Delegated to the context, so the Gson instance's adapter for LoadMoreModel reads
                // the hasNextPage and endCursor fields.
                loadMore = context.deserialize(info, LoadMoreModel.class);
            }
            if (jsonObject.has(CATEGORY_LIST)) {
                JsonArray categoryListJson = jsonObject.getAsJsonArray(CATEGORY_LIST);
                for (int i = 0; i < categoryListJson.size(); i++) {
                    // Each edge must be a JSON object, or getAsJsonObject throws; its category
                    // data sits under node.
                    JsonObject categoryJson = categoryListJson.get(i).getAsJsonObject();
                    categoryList.add(context.deserialize(categoryJson.getAsJsonObject(CATEGORY_CONTENT), CategoryModel.class));
                }
            }

            // The category list is never null here, empty when edges is absent, while loadMore is
            // null without pageInfo.
            return new CategoryListModel(categoryList, loadMore);
        }
    }
}
