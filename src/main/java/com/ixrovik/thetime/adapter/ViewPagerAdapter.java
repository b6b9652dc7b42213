/*
 * Builds a new center-cropped ImageView for each BannerModel page when the pager asks for it.
 * bannerUrl is loaded into it through GlideUtils, and destroyItem removes the view again. The view
 * is returned as the page key, and isViewFromObject compares it by identity.
 */
package com.ixrovik.thetime.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrovik.thetime.mvp.model.BannerModel;
import com.ixrovik.thetime.utils.GlideUtils;

import java.util.List;

/**
 * 名人简介顶部的轮播：每页显示 bannerUrl 的图片（视频页不播放，只显示地址能加载出的图片）
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<BannerModel> list;

    public ViewPagerAdapter(Activity activity, List<BannerModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made each time, so a page that scrolls back into range loads its image
        // again.
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtils.getInstance().initImage(activity, list.get(position).bannerUrl, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
