/*
 * Holds one template category: its name, id, the templates loaded so far and the paging state for
 * fetching more. The nested deserializer reads the category's name and id, then finds the paging
 * state and template nodes nested one level down under collages. Later pages are appended with
 * updateOnMoreData, and paging reads go through the LoadMoreModel, so they need it to be present.
 * The whole category, including its templates, can travel through a Parcel.
 */
package com.garviria.android.piccollage.model.gson.templatecategory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryModel implements Parcelable, InstanceCreator<CategoryModel> {

    @SerializedName("name")
    private String mName;

    @SerializedName("id")
    private String mId;

    @SerializedName("templateList")
    private List<TemplateModel> mTemplateList;

    @SerializedName("loadMore")
    private LoadMoreModel mLoadMore;

    public CategoryModel(String name, String id, List<TemplateModel> templateList, LoadMoreModel loadMore) {
        mName = name;
        mId = id;
        mTemplateList = templateList;
        mLoadMore = loadMore;
    }

    public LoadMoreModel getLoadMore() {
        return mLoadMore;
    }

    public void setLoadMore(LoadMoreModel loadMore) {
        mLoadMore = loadMore;
    }

    public void updateOnMoreData(List<TemplateModel> list) {
        // Appends with no check for templates already in the list.
        mTemplateList.addAll(list);
    }

    public boolean canLoadMore() {
        // Needs mLoadMore set; the deserializer leaves it null when collages has no pageInfo, and
        // then this throws NullPointerException.
        return mLoadMore.hasNextPage();
    }

    public String getName() {
        return mName;
    }

    public String getId() {
        return mId;
    }

    public int getSize() {
        return mTemplateList.size();
    }

    public String getEndCursor() {
        // The end cursor of the last page loaded; it also reads through mLoadMore and needs it
        // set.
        return mLoadMore.getCursor();
    }

    public List<TemplateModel> getTemplateList() {
        return mTemplateList;
    }

    /**
     * Leaves every field null; list and paging methods need their fields set first.
     */
    public CategoryModel() {
    }

    @Override
    public CategoryModel createInstance(Type type) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, id, templates, paging state; the Parcel constructor reads them in
        // the same order.
        dest.writeString(mName);
        dest.writeString(mId);
        dest.writeTypedList(mTemplateList);
        dest.writeParcelable(mLoadMore, flags);
    }

    protected CategoryModel(Parcel in) {
        mName = in.readString();
        mId = in.readString();
        mTemplateList = in.createTypedArrayList(TemplateModel.CREATOR);
        mLoadMore = in.readParcelable(LoadMoreModel.class.getClassLoader());
    }

    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };

    /**
     * Reads {"name": ..., "id": ..., "collages": {"pageInfo": {...}, "edges": [{"node": {...}}]}};
     * unlike the category list, paging and edges sit under collages rather than at the top level.
     */
    public static class CategoryModelDeserializer implements JsonDeserializer<CategoryModel> {
        private static final String NAME = "name";
        private static final String ID = "id";

        private static final String TEMPLATE_LIST_KEY = "collages";
        private static final String PAGE_INFO = "pageInfo";
        private static final String TEMPLATE_LIST = "edges";

        private static final String TEMPLATE_CONTENT = "node";

        @Override
        public CategoryModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String name = null;
            String id = null;
            LoadMoreModel loadMore = null;
            List<TemplateModel> templateList = new ArrayList<>();

            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has(NAME)) {
                // getAsString needs a JSON primitive here; an object or array value throws.
                name = jsonObject.get(NAME).getAsString();
            }
            if (jsonObject.has(ID)) {
                id = jsonObject.get(ID).getAsString();
            }
            if (jsonObject.has(TEMPLATE_LIST_KEY)) {
                // collages must be a JSON object when present, or the cast inside getAsJsonObject
                // fails.
                JsonObject collages = jsonObject.getAsJsonObject(TEMPLATE_LIST_KEY);
                if (collages.has(PAGE_INFO)) {
                    JsonElement info = collages.get(PAGE_INFO);
                    loadMore = context.deserialize(info, LoadMoreModel.class);
                }
                if (collages.has(TEMPLATE_LIST)) {
                    JsonArray templateListJson = collages.getAsJsonArray(TEMPLATE_LIST);
                    for (int i = 0; i < templateListJson.size(); i++) {
                        JsonObject templateJson = templateListJson.get(i).getAsJsonObject();
                        // Each node is handed to the context, so the Gson instance's adapter for
                        // TemplateModel builds it.
                        templateList.add(context.deserialize(templateJson.getAsJsonObject(TEMPLATE_CONTENT), TemplateModel.class));
                    }
                }
            }
            // Example: {"name":"Birthday","id":"c1"} with no collages gives name "Birthday", id
            // "c1", an empty template list and a null loadMore.
            return new CategoryModel(name, id, templateList, loadMore);
        }
    }
}
