/*
 * Shows the photos of a CBCollagesResponse as a feed, with an optional promotion banner at
 * position 0. The banner is shown only while a promotion is set and the current user id is
 * non-empty. This check runs on every call, so getItemCount, getItemViewType, getPhoto and the
 * click index all shift by one together. Photo cells are sized to a feed height computed once from
 * the screen. Clicks go to a CollageFeedListener, either with the photo index or with the
 * promotion. setResponse, appendResponse and replaceResponse change the data and refresh the whole
 * list, while setPromotion and setSourceTag do not refresh anything.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.garviria.android.piccollage.model.gson.CBCollagesResponse;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.ScreenUtils;
import com.garviria.android.piccollage.view.PromotionViewHolder;
import com.garviria.android.piccollage.view.WebPhotoCellHolder;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.StringUtils;

import java.util.Date;
import java.util.List;

public class CollageFeedAdapter extends RecyclerView.Adapter {

    protected final LayoutInflater inflater;
    /**
     * Computed once in the constructor and applied to each photo cell's collage container in
     * createHolder.
     */
    protected final int itemHeight;
    protected CBCollagesResponse response;
    protected Context context;
    // pass-down param
    protected String sourceTag;
    /**
     * When null, taps on rows do nothing.
     */
    protected CollageFeedListener clickListener;
    protected WebPromotionData promotion;
    /**
     * Every photo cell root gets this same params object: full width, height wrapping its content.
     */
    protected AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    private int displayFlags;

    public CollageFeedAdapter(Context context, CBCollagesResponse response) {
        this.context = context;
        this.response = response;
        this.inflater = LayoutInflater.from(context);
        this.itemHeight = ScreenUtils.getFeedItemHeight(context);
    }

    /**
     * displayFlags are WebPhotoCellHolder's display flags (bit 0 hides the creator avatar); the
     * two-argument constructor leaves them at 0.
     */
    public CollageFeedAdapter(Context context, CBCollagesResponse response,
                              int displayFlags) {
        this(context, response);
        this.displayFlags = displayFlags;
    }

    public CBCollagesResponse getResponse() {
        return response;
    }

    public String getNextPageUrl() {
        return response.getNextPageUrl();
    }

    private int getPhotoCount() {
        return response.getPhotos().size();
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Returns null for the banner position; otherwise it removes the banner offset, so with the
     * banner, position 4 reads photo index 3.
     */
    private WebPhoto getPhoto(int position) {
        if (isPromotionShown()) {
            if (isHeaderPosition(position)) {
                return null;
            } else {
                position--;
            }
        }
        return response.getPhotos().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the banner layout and 1 the photo cell layout in createHolder.
        return isHeaderPosition(position) ? 0 : 1;
    }

    public BaseWebPhotoHolder<WebPhoto> createHolder(ViewGroup parent, int viewType) {
        BaseWebPhotoHolder holder;
        switch (viewType) {
        case 0:
            // The banner holder gets the promotion that is set when it is created, and later
            // setPromotion calls do not reach it.
            holder = new PromotionViewHolder(context, inflater.inflate(R.layout.header_promotion_banner, parent, false), promotion);
            break;
        default:
            // displayFlags and sourceTag are passed in when the holder is built, so a later
            // setSourceTag affects only holders created after it.
            holder = new WebPhotoCellHolder(context, inflater.inflate(R.layout.item_profile_feed, parent, false), displayFlags, sourceTag);
            holder.itemView.setLayoutParams(itemLayoutParams);
            // The fixed height goes on the inner collage container and not on the row, so the row
            // can wrap the container and the views around it.
            ViewGroup.LayoutParams params= holder.itemView.findViewById(R.id.collage_container).getLayoutParams();
            params.height = itemHeight;
            holder.itemView.findViewById(R.id.collage_container).setLayoutParams(params);
            break;
        }
        return holder;
    }

    public void bindItem(final BaseWebPhotoHolder<WebPhoto> holder, int position) {
        WebPhoto photo = getPhoto(position);
        // Uses the same offset as getPhoto. The banner row gets -1 here, but the click handler
        // passes this index only for photo cells.
        final int photoIndex = isPromotionShown() ? position - 1 : position;
        holder.bind(photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    // The holder's class decides which callback fires, so a banner tap never
                    // reports a photo index.
                    if (holder instanceof WebPhotoCellHolder) {
                        clickListener.onItemClick(v, photoIndex);
                    } else if (holder instanceof PromotionViewHolder) {
                        clickListener.onPromotionClick(promotion);
                    }
                }
            }
        });

    }

    private boolean isPromotionShown() {
        // Both conditions must hold; if either becomes false, the next refresh drops the banner
        // and every photo moves up one position.
        return promotion != null && !StringUtils.isEmpty(PicCollageUtils.getCurrentUserId());
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an id follows the slot and not the photo.
        return position;
    }

    @Override
    public int getItemCount() {
        // The banner takes a position of its own.
        return getPhotoCount() + (isPromotionShown() ? 1 : 0);
    }

    public void setResponse(CBCollagesResponse response) {
        this.response = response;
        // Stamps the new response with the time it was set.
        this.response.setDownloadedDate(new Date());
        notifyDataSetChanged();
    }

    public void appendResponse(CBCollagesResponse response) {
        // Merges the new page into the current response and moves the page's promotion into that
        // response; the adapter's own promotion field is left as it is.
        this.response.addMoreCollage(response);
        this.response.setPromotion(response.getPromotion());
        notifyDataSetChanged();
    }

    public void replaceResponse(CBCollagesResponse response) {
        // Null, missing or empty photo lists leave the current data shown. Unlike setResponse, no
        // download date is set.
        if (response == null || response.getPhotos() == null) {
            return;
        }

        List<WebPhoto> photos = response.getPhotos();
        if (photos == null || photos.size() == 0) {
            return;
        }

        this.response = response;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseWebPhotoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setPromotion(WebPromotionData promotion) {
        this.promotion = promotion;
    }

    /**
     * Only position 0, and only while the banner is shown.
     */
    public boolean isHeaderPosition(int position) {
        return isPromotionShown()
                && position == 0;
    }

    public boolean hasNextPage() {
        // True when the next page URL is neither null nor empty.
        return TextUtils.isEmpty(response.getNextPageUrl()) ? false : true;
    }

    public interface CollageFeedListener {
        void onItemClick(View view, int position);

        void onPromotionClick(WebPromotionData promotion);
    }

    public void setClickListener(CollageFeedListener clickListener) {
        this.clickListener = clickListener;
    }

}
