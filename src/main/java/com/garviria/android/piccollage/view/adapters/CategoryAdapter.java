/*
 * Shows a vertical list of template categories, each row holding a title and its own horizontal
 * list of templates with load-more paging. Each row holder gets a TemplateAdapter when it is
 * created. bindCategory hands that adapter the category and wires a more-listener that records the
 * row in expandedPositions and asks the CategoryListener for more templates. A loaded page comes
 * back as a TemplatesPayload through the partial bind, which appends the templates or stops paging
 * when the page is empty. collapseCategory clears a row's in-flight mark.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviria.android.piccollage.model.gson.templatecategory.CategoryListModel;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryModel;
import com.garviria.android.piccollage.model.gson.templatecategory.TemplateModel;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.SuperRecyclerView;
import com.malinskiy.superrecyclerview.OnMoreListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * Rows in display order; getItemCount and every bind lookup index into this list.
     */
    private final List<CategoryModel> categories = new ArrayList<>();
    private CategoryListModel categoryListModel;
    private TemplateAdapter.TemplateAdapterListeners.CategoryListener listener;
    /**
     * Adapter positions whose load-more request has been sent; rebinding a recycled holder shows
     * the progress spinner only for these.
     */
    private Set<Integer> expandedPositions = new HashSet<>();

    /**
     * Carries one page of templates for a category row as a partial-bind payload, so only the
     * inner template list changes.
     */
    public static class TemplatesPayload {
        public final List<TemplateModel> templates;

        public TemplatesPayload(List<TemplateModel> templates) {
            this.templates = templates;
        }
    }


    public CategoryAdapter(Context context, TemplateAdapter.TemplateAdapterListeners.CategoryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position, List<Object> payloads) {
        bindCategoryPayloads(holder, position, payloads);
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_category, parent, false);
        final CategoryViewHolder holder = new CategoryViewHolder(itemView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // Template taps inside any row are forwarded to the outer listener as template clicks.
        TemplateAdapter templateAdapter = new TemplateAdapter(context, new TemplateAdapter.TemplateAdapterListeners.TemplateListener() {
            @Override
            public void onTemplateSelected(String categoryName, TemplateModel template) {
                listener.onTemplateClick(categoryName, template);
            }
        });

        holder.templateList.setLayoutManager(linearLayoutManager);
        holder.templateList.setAdapter(templateAdapter);
        RecyclerView mainView = holder.templateList.getRecyclerView();
        // Adds horizontal over-scroll to the inner RecyclerView wrapped by the SuperRecyclerView.
        OverScrollDecoratorHelper.setUpOverScroll(mainView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        return holder;
    }

    public void bindCategoryPayloads(CategoryViewHolder holder, int position, List<Object> payloads) {
        // With no payloads, RecyclerView.Adapter's default forwards to the two-argument
        // onBindViewHolder, so a full bind runs.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object object : payloads) {
                if (object instanceof TemplatesPayload) {
                    TemplatesPayload payload = (TemplatesPayload) object;
                    // Any page that arrives ends the progress spinner. An empty page means the
                    // category has no more templates, so paging is turned off instead of
                    // appending.
                    holder.templateList.hideMoreProgress();
                    if (payload.templates.isEmpty()) {
                        holder.templateList.setCanLoadMore(false);
                    } else {
                        TemplateAdapter adapter = (TemplateAdapter) holder.templateList.getAdapter();
                        adapter.appendTemplates(payload.templates);
                    }
                }
            }
        }
    }

    public void bindCategory(final CategoryViewHolder holder, final int position) {
        // lastPosition stays -1 until the first bind, so the progress state is only corrected when
        // a holder is rebound, for example when it is reused for position 3 after showing position
        // 0.
        if (holder.lastPosition != -1) {
            if (expandedPositions.contains(position)) {
                holder.templateList.showMoreProgress();
            } else {
                holder.templateList.hideMoreProgress();
            }
        }
        holder.lastPosition = position;
        holder.title.setText(categories.get(position).getName());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the row by its current adapter position at click time, so the name
                // stays right if rows shift after binding.
                String categoryName = categories.get(holder.getAdapterPosition()).getName();
                listener.onCategoryClick(categoryName);
            }
        });
        TemplateAdapter adapter = (TemplateAdapter) holder.templateList.getAdapter();
        adapter.setCategory(categories.get(position));

        // Read once per bind and captured by the listener; a later change in the model only takes
        // effect on the next bind.
        final boolean canLoadMore = categories.get(position).canLoadMore();
        holder.templateList.setCanLoadMore(canLoadMore);
        holder.templateList.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (canLoadMore) {
                    // The id comes from the bind-time position, while the row is recorded under
                    // its current adapter position, which is the value sent to the listener.
                    String categoryId = categories.get(position).getId();
                    int adapterPosition = holder.getAdapterPosition();
                    expandedPositions.add(adapterPosition);
                    listener.onLoadMoreTemplates(categoryId, adapterPosition);
                } else {
                    // More was asked for when the category had none, so paging is switched off and
                    // the spinner cleared.
                    holder.templateList.setCanLoadMore(false);
                    holder.templateList.hideMoreProgress();
                }
            }
        }, 1);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Replaces the rows with the model's list and keeps the model. No notify call is made here, so
     * the caller decides when the list redraws.
     */
    public void setCategoryListModel(CategoryListModel categoryListModel) {
        this.categoryListModel = categoryListModel;

        categories.clear();
        categories.addAll(this.categoryListModel.getCategoryList());
    }

    public void appendCategories(List<CategoryModel> categories) {
        // Appends rows and then redraws the whole list.
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        public SuperRecyclerView templateList;
        /**
         * -1 marks a holder that has never been bound.
         */
        public int lastPosition = -1;

        CategoryViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.category_title);
            templateList = (SuperRecyclerView) itemView.findViewById(R.id.template_list);
        }
    }

    public void collapseCategory(int adapterPosition) {
        // Removing the position ends its in-flight state, so the next rebind of that row hides the
        // spinner.
        expandedPositions.remove(adapterPosition);
    }
}
