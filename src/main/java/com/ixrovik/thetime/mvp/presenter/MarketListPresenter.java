/*
 * Fetches a paged list of market entries from the server and shows them in a RecyclerView adapter,
 * with each row's avatar, price, change percent and, when a type is set, a distance. initAdapter
 * builds the adapter over the shared mData list. loadData reads paging, sort and location values
 * from the view and sends the request, then replaces mData for page 1 or appends for later pages
 * before notifying the adapter. Because the adapter and the response callback share mData,
 * initAdapter must run before loadData for results to reach the screen; without an adapter the
 * data is stored but no refresh is issued. setType decides whether rows bound after it show a
 * distance.
 */
package com.ixrovik.thetime.mvp.presenter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixrovik.thetime.R;
import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.http.ProgressSubscriber;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.model.MarketList;
import com.ixrovik.thetime.mvp.view.IMarketListView;
import com.ixrovik.thetime.utils.GlideUtils;
import com.ixrovik.thetime.utils.StringUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MarketListPresenter {

    /**
     * Supplies the context and every request parameter, and receives the outcome callbacks of
     * loadData and item clicks.
     */
    private IMarketListView iMarketListView;
    /**
     * Backing list shared by the adapter and the load callback; item clicks index into it by
     * position.
     */
    private ArrayList<MarketList.Market> mData = new ArrayList<>();

    private CommonAdapter<MarketList.Market> commonAdapter;
    /**
     * "-1" hides the distance label; any other value shows it and needs each market to carry a
     * numeric distance string.
     */
    private String type = "-1";
    public MarketListPresenter(IMarketListView iMarketListView) {
        this.iMarketListView = iMarketListView;
    }

    public void setType(String type){
        this.type = type;
    }

    /**
     * Creates and stores the adapter that loadData notifies; calling it again replaces the stored
     * adapter, while every adapter still reads the same mData.
     */
    public CommonAdapter<MarketList.Market> initAdapter() {

        commonAdapter = new CommonAdapter<MarketList.Market>(iMarketListView.getContext(), R.layout.market_list_item, mData) {

            @Override
            protected void convert(ViewHolder holder, MarketList.Market market, int i) {
                ImageView headImg = holder.getView(R.id.civ_headImg);
                GlideUtils.getInstance().initCircleImage(iMarketListView.getContext(),market.getUserHeadimg(),headImg);
                // Prices arrive as strings and are parsed on every bind, so a non-numeric value
                // throws here while the row is drawn.
                double openPrice = Double.parseDouble(market.getOpenPrice());
                double currentPrice = Double.parseDouble(market.getCurrentPrice());
                double change = currentPrice - openPrice;
                // An open price of 0 counts as no change, which avoids a division by zero; e.g.
                // open 10 and current 10.5 give change 0.5 and percent 5.0.
                double changePercent = openPrice == 0 ? 0 : change/openPrice*100;
                // US symbols keep the decimal point a dot, so the text parses back below on any
                // device locale; "#.##" keeps at most two decimals, e.g. 3.14159 becomes "3.14"
                // and 5.0 becomes "5".
                String percentText = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(changePercent);
                // Printing the parsed double makes 5 display as "5.0%" and 3.14 as "3.14%".
                double percent = Double.parseDouble(percentText);
                // The zero test uses the unrounded value, so a tiny change such as 0.001 takes the
                // else branch and shows "0.0%" with an arrow.
                if (changePercent == 0){
                    holder.setText(R.id.tv_rise_or_fall,"0.00%")
                            .setVisible(R.id.tv_arrow,false)
                            .setTextColor(R.id.tv_price, Color.parseColor("#323232"))
                            .setTextColor(R.id.tv_rise_or_fall,Color.parseColor("#323232"));
                }else {
                    // A rise shows a red up arrow and a fall a green down arrow, and the percent
                    // and price texts take the same color.
                    holder.setText(R.id.tv_rise_or_fall,percent+"%")
                            .setVisible(R.id.tv_arrow,true)
                            .setText(R.id.tv_arrow,changePercent > 0 ? "↑":"↓")
                            .setTextColor(R.id.tv_arrow,Color.parseColor(changePercent > 0 ? "#fd4545":"#39c680"))
                            .setTextColor(R.id.tv_rise_or_fall, Color.parseColor(changePercent > 0 ? "#fd4545": "#39c680"))
                            .setTextColor(R.id.tv_price,Color.parseColor(changePercent > 0 ? "#fd4545": "#39c680"));
                }
                holder.setText(R.id.tv_name, market.getUserRealname())
                        .setText(R.id.tv_code, market.getTimeCode())
                        .setText(R.id.tv_price, market.getCurrentPrice());
                if (!type.equals("-1")){
                    // The distance is divided by 1000 for the kilometre label; e.g. 2560 gives
                    // 2.56, rounded to one decimal as 2.6, while any value up to and including
                    // 1000 shows "<1公里".
                    double distance = Double.parseDouble(market.getDistance());
                    StringBuilder disStr = new StringBuilder();
                    if (distance > 1000){
                        BigDecimal bigDecimal = new BigDecimal(distance/1000);
                        BigDecimal setScale = bigDecimal.setScale(1,BigDecimal.ROUND_HALF_DOWN);
                        disStr.append(setScale);
                        disStr.append("公里");
                    }else {
                        disStr.append("<1公里");
                    }
                    holder.setText(R.id.tv_distance, "距离" + disStr.toString())
                            .setVisible(R.id.tv_distance,true);
                }else {
                    holder.setVisible(R.id.tv_distance,false);
                }


            }
        };

        // Positions map straight onto mData because this adapter is returned without a header
        // wrapper.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                iMarketListView.onItemClick(mData.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        return commonAdapter;
    }




    /**
     * sortBy, sortDir, userLng and userLat are sent only when non-empty, while page, rows and
     * celebType are always put in the map.
     */
    public void loadData() {
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(iMarketListView.getSortBy())) {
            params.put("sortBy", iMarketListView.getSortBy());
        }
        if (!StringUtils.isEmpty(iMarketListView.getSortDir())) {
            params.put("sortDir", iMarketListView.getSortDir());
        }
        params.put("page", iMarketListView.getPage() + "");
        params.put("rows", iMarketListView.getRows() + "");
        params.put("celebType", iMarketListView.getCelebType());
        if (!StringUtils.isEmpty(iMarketListView.getUserLng())){

            params.put("userLng",iMarketListView.getUserLng());
        }
        if (!StringUtils.isEmpty(iMarketListView.getUserLat())){

            params.put("userLat",iMarketListView.getUserLat());
        }

        HttpMethods.Companion.getInstance().market(params, new ProgressSubscriber<BaseModel<MarketList>>(iMarketListView.getContext(), new ProgressSubscriber.SubscriberOnNextListener<BaseModel<MarketList>>() {
            @Override
            public void onNext(BaseModel<MarketList> marketListBaseModel) {
                if (marketListBaseModel.isSuccess()) {
                    // A non-empty page replaces mData when it is page 1 and is appended otherwise,
                    // so the view gets either a refresh or a load-more callback.
                    if (marketListBaseModel.data.getList() != null && marketListBaseModel.data.getList().size() != 0) {
                        if (iMarketListView.getPage() == 1) {
                            mData.clear();
                            mData.addAll(marketListBaseModel.data.getList());
                            iMarketListView.pullToRefreshSuccess(marketListBaseModel.data.getList());

                        } else {
                            mData.addAll(marketListBaseModel.data.getList());
                            iMarketListView.loadMoreSuccess(marketListBaseModel.data.getList());
                        }
                        if (commonAdapter != null) {
                            commonAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty first page clears the list and refreshes so old rows vanish; an
                        // empty later page leaves the shown data untouched and reports a load-more
                        // failure.
                        if (iMarketListView.getPage() == 1) {
                            mData.clear();
                            if (commonAdapter != null) {
                                commonAdapter.notifyDataSetChanged();
                            }
                            iMarketListView.pullToRefreshFail();
                        } else {
                            iMarketListView.loadMoreFail();
                        }

                    }
                } else {
                    // A failure reported by the server leaves mData unchanged and only tells the
                    // view which kind of load failed.
                    if (iMarketListView.getPage() == 1) {
                        iMarketListView.pullToRefreshFail();
                    } else {
                        iMarketListView.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Request errors are routed the same way as server failures: page 1 means a
                // refresh failed, any other page means load-more failed.
                if (iMarketListView.getPage() == 1) {
                    iMarketListView.pullToRefreshFail();
                } else {
                    iMarketListView.loadMoreFail();
                }
            }
        }, false));
    }


}
