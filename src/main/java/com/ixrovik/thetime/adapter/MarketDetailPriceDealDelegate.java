/*
 * Renders each trade-record item of the same mixed list that MarketDetailDelegate serves. The two
 * delegates test isDetail in opposite ways. Each row shows createTime formatted as HH:mm:ss in the
 * name column, then recordPrice and recordNum, colored with the constructor's text color.
 */
package com.ixrovik.thetime.adapter;

import android.content.Context;
import android.graphics.Color;

import com.ixrovik.thetime.R;
import com.ixrovik.thetime.mvp.model.DataList;
import com.ixrovik.thetime.utils.DateUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 明细：每条成交记录（isDetail 为 true）一行，时间、成交价格、成交数量；dark 为 true 时用于深色背景（白字）
 */
public class MarketDetailPriceDealDelegate implements ItemViewDelegate<DataList.DataBean> {

    private int textColor;

    public MarketDetailPriceDealDelegate(Context context) {
        this(context, false);
    }

    public MarketDetailPriceDealDelegate(Context context, boolean dark) {
        textColor = Color.parseColor(dark ? "#ffffff" : "#323232");
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.market_detail_deal_item;
    }

    @Override
    public boolean isForViewType(DataList.DataBean item, int position) {
        return item.isDetail;
    }

    @Override
    public void convert(ViewHolder holder, DataList.DataBean dataBean, int position) {
        // It uses the same row layout that MarketDetailDelegate inflates for each level, so the
        // name, price and quantity columns line up between the two views.
        holder.setText(R.id.tv_name, DateUtils.getDataYMD(dataBean.createTime, "HH:mm:ss"))
                .setText(R.id.tv_price, dataBean.recordPrice)
                .setText(R.id.tv_num, dataBean.recordNum)
                .setTextColor(R.id.tv_price, textColor)
                .setTextColor(R.id.tv_num, textColor);
    }
}
