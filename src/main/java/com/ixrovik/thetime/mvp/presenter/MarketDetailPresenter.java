/*
 * Builds two UI pieces for a market detail screen: a list adapter that shows each Model's name and
 * type, and a tab navigator whose titles come from a string list. Title taps are sent to the
 * view's onTitleClick with the tab index, and a rounded line indicator marks the selected tab.
 * Neither method keeps state; the caller owns the lists and attaches the results.
 */
package com.ixrovik.thetime.mvp.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ixrovik.thetime.R;
import com.ixrovik.thetime.mvp.model.Model;
import com.ixrovik.thetime.mvp.view.IMarketDetailView;
import com.ixrovik.thetime.utils.Utils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MarketDetailPresenter {
    private IMarketDetailView iMarketDetailView;

    public MarketDetailPresenter(IMarketDetailView iMarketDetailView) {
        this.iMarketDetailView = iMarketDetailView;
    }

    /**
     * Binds name to tv_title and type to tv_tag for each row of the given list.
     */
    public CommonAdapter<Model> initAdapter(List<Model> list) {
        return new CommonAdapter<Model>(iMarketDetailView.getContext(), R.layout.market_detail_item, list) {
            @Override
            protected void convert(ViewHolder viewHolder, Model item, int position) {
                viewHolder.setText(R.id.tv_title, item.name)
                        .setText(R.id.tv_tag, item.type);
            }
        };
    }

    public IPagerNavigator initViewPagerAdapter(final List<String> list) {
        CommonNavigator commonNavigator = new CommonNavigator(iMarketDetailView.getContext());
        // Adjust mode spreads the tabs evenly across the available width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the captured list each time, so the tab count follows that list's current
                // size.
                return list.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is 14sp, gray when idle and dark when selected, and the color blends
                // between them as the page scrolls.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#929292"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#262835"));
                colorTransitionPagerTitleView.setText(list.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final, so each listener reports the position its title was
                        // built for.
                        iMarketDetailView.onTitleClick(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The corner radius is 2dp, converted to pixels by Utils.dp2px for this context.
                indicator.setRoundRadius(Utils.dp2px(2, context));
                indicator.setColors(Color.parseColor("#262835"));
                // MODE_WRAP_CONTENT sizes the line to the title's content width rather than to the
                // whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        return commonNavigator;
    }
}
