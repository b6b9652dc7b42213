/*
 * Gives BannerLayout one full-size ImageView per banner and loads each bannerPic through
 * GlideUtils. Taps are reported to an optional listener by adapter position. The crop flag is
 * fixed at construction and chooses CENTER_CROP or FIT_CENTER for every page. The two-argument
 * constructor passes true.
 */
package com.ixrovik.thetime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.library.banner.BannerLayout;
import com.ixrovik.thetime.mvp.model.BannerList;
import com.ixrovik.thetime.utils.GlideUtils;

import java.util.List;

/**
 * BannerLayout 的图片页；crop 为 false 时整张图片显示在页内（商品图），否则铺满裁剪（首页轮播）
 */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BannerList.Banner> list;
    private boolean crop;
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;

    public BannerAdapter(Context context, List<BannerList.Banner> list) {
        this(context, list, true);
    }

    public BannerAdapter(Context context, List<BannerList.Banner> list, boolean crop) {
        this.context = context;
        this.list = list;
        this.crop = crop;
    }

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // MATCH_PARENT in both directions makes each page fill the banner.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract and no
        // extra fields are needed.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        GlideUtils.getInstance().initImage(context, list.get(position).bannerPic, (ImageView) holder.itemView);
        // The listener is looked up at tap time, so it may be set after binding. The holder's
        // current position is read at click time rather than captured, because the bound position
        // can go stale when items shift.
        holder.itemView.setOnClickListener(v -> {
            if (onBannerItemClickListener != null) {
                onBannerItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the count follows whatever the caller's list holds.
        return list.size();
    }
}
