/*
 * Lists the collage templates of one category, each drawn as a thumbnail sized to the template's
 * aspect ratio and loaded by Glide. setCategory replaces the whole list and stores the category
 * name and id. appendTemplates adds later pages with a ranged insert. Clicks on a row's collage
 * container pass the category name and the template to the TemplateListener.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryModel;
import com.garviria.android.piccollage.model.gson.templatecategory.TemplateModel;
import com.garviria.android.piccollage.view.DynamicHeightImageView;
import com.garviria.piccollage.picola.R;
import com.piccollage.model.Size;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {


  private final Context context;
  /**
   * The same list object is cleared and refilled by setCategory and extended by appendTemplates.
   */
  private List<TemplateModel> templates = new ArrayList<>();
  private String categoryName;
  private String categoryId;
  private TemplateAdapterListeners.TemplateListener listener;

  @Override
  public void onBindViewHolder(TemplateViewHolder holder, int position) {
    bindTemplate(holder, position);
  }

  @Override
  public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createTemplateHolder(parent, viewType);
  }

  static class TemplateViewHolder extends RecyclerView.ViewHolder {
    public TemplateViewHolder(View itemView) {
      super(itemView);
    }
  }

  public TemplateAdapter(
    Context context,
    TemplateAdapterListeners.TemplateListener listener) {

    this.context = context;
    this.listener = listener;
  }


  public TemplateViewHolder createTemplateHolder(ViewGroup parent, int viewType) {
    return new TemplateViewHolder(LayoutInflater.from(context).inflate(
      R.layout.collage_feed_item_style_template,
      parent,
      false));
  }

  public void setCategory(CategoryModel category) {

    templates.clear();
    templates.addAll(category.getTemplateList());
    categoryName = category.getName();
    categoryId = category.getId();

    notifyDataSetChanged();
  }

  public void bindTemplate(
    TemplateViewHolder holder,
    int position) {

    // The template is captured final so the click listener below sends the template this row was
    // bound with.
    final TemplateModel template = templates.get(position);
    final Size size = template.getSize();

    // bind collage template to view
    holder.itemView.findViewById(R.id.collage_container).setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            listener.onTemplateSelected(categoryName, template);
          }
        }
      });


    final DynamicHeightImageView collageImageView =
      (DynamicHeightImageView) holder.itemView.findViewById(R.id.collage_thumbnail);

    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) collageImageView.getLayoutParams();

    // The ratio is height over width, so a 400-wide, 300-high template gives 0.75, and a layout
    // width of 200 sets height 150.
    float ratio = (float) size.getHeight() / size.getWidth();
    lp.height = (int) (lp.width * ratio);

    // The ratio is also passed to the image view along with the computed layout height.
    collageImageView.setRatio(ratio);

    Glide.with(context)
      .load(template.getMediumImage())
      .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
        .error(R.drawable.img_empty_post)
        .dontAnimate()
        .centerCrop())
      .into(collageImageView);
  }


  @Override
  public int getItemCount() {
    return templates.size();
  }

  public void appendTemplates(List<TemplateModel> templates) {
    // Inserted rows start after the existing ones: with 10 templates, adding 5 inserts positions
    // 10 to 14; the size passed on is that of the parameter list, which is the count added.
    int start = this.templates.size();
    this.templates.addAll(templates);
    notifyItemRangeInserted(start, templates.size());
  }

  public interface TemplateAdapterListeners {
    interface CategoryListener {
      void onTemplateClick(String categoryName, TemplateModel template);
      void onCategoryClick(String name);
      void onLoadMoreTemplates(String categoryId, int row);
    }

    /**
     * Receives the selected template together with the current category name.
     */
    interface TemplateListener {
      void onTemplateSelected(String categoryName, TemplateModel template);
    }
  }
}
