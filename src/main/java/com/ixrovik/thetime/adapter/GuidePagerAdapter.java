/*
 * Pages through a fixed list of ImageViews built by the caller. Each page's view is added to the
 * container when the pager asks for its position and removed when the page is dropped. Because the
 * view is also the page key, isViewFromObject is an identity check.
 */
package com.ixrovik.thetime.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 引导页：每页一张图片
 */
public class GuidePagerAdapter extends PagerAdapter {

    private ArrayList<ImageView> imageViews;

    public GuidePagerAdapter(ArrayList<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the same position
        // is instantiated again.
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
