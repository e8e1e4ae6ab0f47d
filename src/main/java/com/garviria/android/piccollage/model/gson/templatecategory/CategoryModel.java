package com.garviria.android.piccollage.model.gson.templatecategory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParseException;
import com.google.gson.a.c;
import com.google.gson.g;
import com.google.gson.h;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.m;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A template category: its name, its id, its templates and the paging state for loading more
 * templates.
 */
public class CategoryModel implements Parcelable, g<CategoryModel> {

    @c(a = "name")
    private String mName;

    @c(a = "id")
    private String mId;

    @c(a = "templateList")
    private List<TemplateModel> mTemplateList;

    @c(a = "loadMore")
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

    /**
     * Appends the next page of templates after the existing ones, with no duplicate check.
     */
    public void updateOnMoreData(List<TemplateModel> list) {
        mTemplateList.addAll(list);
    }

    /**
     * mLoadMore is null when no paging info was found under collages, so this method and
     * getEndCursor() then throw NullPointerException.
     */
    public boolean canLoadMore() {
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
        return mLoadMore.getCursor();
    }

    public List<TemplateModel> getTemplateList() {
        return mTemplateList;
    }

    /**
     * Leaves every field null, including the template list.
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
        // Order is name, id, templates, then paging. The Parcel constructor reads them in this
        // same order.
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
     * Reads name and id at the top level, and reads pageInfo and edges nested inside collages.
     * Each edge wraps its template under node.
     */
    public static class CategoryModelDeserializer implements j<CategoryModel> {
        private static final String NAME = "name";
        private static final String ID = "id";

        private static final String TEMPLATE_LIST_KEY = "collages";
        private static final String PAGE_INFO = "pageInfo";
        private static final String TEMPLATE_LIST = "edges";

        private static final String TEMPLATE_CONTENT = "node";

        @Override
        public CategoryModel deserialize(k json, Type typeOfT, i context) throws JsonParseException {
            // Any field whose check fails stays null, except the template list, which stays empty.
            String name = null;
            String id = null;
            LoadMoreModel loadMore = null;
            List<TemplateModel> templateList = new ArrayList<>();

            m jsonObject = json.m();
            if (jsonObject.b(NAME)) {
                name = jsonObject.c(NAME).c();
            }
            if (jsonObject.b(ID)) {
                id = jsonObject.c(ID).c();
            }
            // When this check fails, both paging info and templates are skipped, which leaves
            // loadMore null and the list empty.
            if (jsonObject.b(TEMPLATE_LIST_KEY)) {
                m collages = jsonObject.f(TEMPLATE_LIST_KEY);
                if (collages.b(PAGE_INFO)) {
                    k info = collages.c(PAGE_INFO);
                    loadMore = context.a(info, LoadMoreModel.class);
                }
                if (collages.b(TEMPLATE_LIST)) {
                    h templateListJson = collages.e(TEMPLATE_LIST);
                    for (int i = 0; i < templateListJson.a(); i++) {
                        m templateJson = templateListJson.a(i).m();
                        templateList.add(context.a(templateJson.f(TEMPLATE_CONTENT), TemplateModel.class));
                    }
                }
            }
            return new CategoryModel(name, id, templateList, loadMore);
        }
    }
}
