/*
 * Renders the order-book item of a mixed list by claiming each DataList.DataBean whose isDetail is
 * false. It rebuilds the ll_five container as ten rows: sell levels five down to one, then buy
 * levels one to five. Each row is inflated from market_detail_deal_item and filled from sellerFive
 * or buyFive at the matching index. Rows use the text color chosen at construction.
 */
package com.ixrovik.thetime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.ixrovik.thetime.R;
import com.ixrovik.thetime.mvp.model.Data;
import com.ixrovik.thetime.mvp.model.DataList;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 五档：一条数据（isDetail 为 false）显示卖五到卖一、买一到买五的价格和数量；dark 为 true 时用于深色背景（白字）
 */
public class MarketDetailDelegate implements ItemViewDelegate<DataList.DataBean> {

    /**
     * Index 0 to 4 gives the level name and is also the index into sellerFive or buyFive.
     */
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五"};

    private Context context;
    private int textColor;

    public MarketDetailDelegate(Context context) {
        this(context, false);
    }

    public MarketDetailDelegate(Context context, boolean dark) {
        this.context = context;
        textColor = Color.parseColor(dark ? "#ffffff" : "#323232");
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.market_detail_five_item;
    }

    @Override
    public boolean isForViewType(DataList.DataBean item, int position) {
        return !item.isDetail;
    }

    @Override
    public void convert(ViewHolder holder, DataList.DataBean dataBean, int position) {
        LinearLayout llFive = holder.getView(R.id.ll_five);
        // Holders are recycled, so rows from an earlier bind are cleared before the ten rows are
        // added again.
        llFive.removeAllViews();
        // Counting i from 4 down to 0 puts sellerFive[4] at the top as sell five, with sell one
        // just above buy one.
        for (int i = 4; i >= 0; i--) {
            addRow(llFive, "卖" + NUMBERS[i], dataBean.sellerFive, i);
        }
        for (int i = 0; i < 5; i++) {
            addRow(llFive, "买" + NUMBERS[i], dataBean.buyFive, i);
        }
    }

    private void addRow(LinearLayout llFive, String name, List<Data> list, int index) {
        ViewHolder row = ViewHolder.createViewHolder(context, llFive, R.layout.market_detail_deal_item);
        // A null or short list shows "--". For example, if buyFive has 3 entries, buy four and buy
        // five show "--".
        Data data = list != null && index < list.size() ? list.get(index) : null;
        row.setText(R.id.tv_name, name)
                .setText(R.id.tv_price, data == null ? "--" : data.proxyPrice)
                .setText(R.id.tv_num, data == null ? "--" : data.proxyNum)
                .setTextColor(R.id.tv_price, textColor)
                .setTextColor(R.id.tv_num, textColor);
        llFive.addView(row.itemView);
    }
}
