/*
 * Loads paged goods listings from the server and shows them in a RecyclerView through a
 * CommonAdapter wrapped in a HeaderAndFooterWrapper. initAdapter creates both over the shared
 * mData list and returns the wrapper for the caller to attach. loadData builds the query from the
 * view, then on success replaces mData for page 1 or appends for later pages, and notifies both
 * adapters. Row taps and buy-button taps are forwarded to the view with the tapped item.
 * initAdapter must run before loadData for results to appear, since loadData notifies only
 * adapters that exist.
 */
package com.ixrovik.thetime.mvp.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixrovik.thetime.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.http.ProgressSubscriber;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.model.Goods;
import com.ixrovik.thetime.mvp.view.IShopView;
import com.ixrovik.thetime.utils.GlideUtils;
import com.ixrovik.thetime.utils.StringUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopPresenter {

    private IShopView iShopView;
    /**
     * Backing list read by the inner adapter and by the row click handler, and changed only by the
     * load callback.
     */
    private ArrayList<Goods.Good> mData = new ArrayList<>();
    private CommonAdapter<Goods.Good> commonAdapter;
    /**
     * The wrapper is what the caller attaches to the RecyclerView, and loadData notifies it before
     * the inner adapter.
     */
    private HeaderAndFooterWrapper<Goods.Good> goodHeaderAndFooterWrapper;

    public ShopPresenter(IShopView iShopView) {
        this.iShopView = iShopView;
    }

    public HeaderAndFooterWrapper<Goods.Good> initAdapter() {
        commonAdapter = new CommonAdapter<Goods.Good>(iShopView.getContext(), R.layout.shop_goods_item2, mData) {
            @Override
            protected void convert(ViewHolder holder, final Goods.Good good, int position) {
                ImageView iv_pic = holder.getView(R.id.iv_pic);
                ImageView civ_headImg = holder.getView(R.id.civ_headImg);
                GlideUtils.getInstance().initImage(iShopView.getContext(),good.goodsCoverImg,iv_pic);
                GlideUtils.getInstance().initCircleImage(iShopView.getContext(),good.userHeadimg,civ_headImg);

                // The price is shown with a yuan sign prefix, e.g. goodsPrice 99 becomes "￥99".
                holder.setText(R.id.tv_title,good.goodsName)
                        .setText(R.id.tv_money,"￥"+good.goodsPrice)
                        .setOnClickListener(R.id.tv_buy, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                iShopView.onBuyClick(good);
                            }
                        })
                        .setText(R.id.tv_name,good.userRealname);

            }
        };
        goodHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(commonAdapter);
        // The row listener is set on the inner adapter, and its position indexes mData directly.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Goods.Good good = mData.get(position);
                iShopView.onItemClick(good);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        return goodHeaderAndFooterWrapper;
    }


    public void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // The name filter is sent only when non-empty, while goodsType, page and rows are always
        // put in the map.
        if (!StringUtils.isEmpty(iShopView.getUserRealName())){
            params.put("userRealname",iShopView.getUserRealName());
        }
        params.put("goodsType", iShopView.getGoodsType());
        params.put("page", iShopView.getPage() + "");
        params.put("rows", iShopView.getRows() + "");
        HttpMethods.Companion.getInstance().goodsList(params, new ProgressSubscriber<BaseModel<Goods>>(iShopView.getContext(), new ProgressSubscriber.SubscriberOnNextListener<BaseModel<Goods>>() {

            @Override
            public void onNext(BaseModel<Goods> goodsBaseModel) {
                // When the server reports failure no branch runs, so the view gets no callback and
                // mData stays as it was.
                if (goodsBaseModel.isSuccess()) {
                    // A null data object, a null list and an empty list are all treated as an
                    // empty page.
                    if (goodsBaseModel.data != null && goodsBaseModel.data.list != null && goodsBaseModel.data.list.size() != 0) {
                        if (iShopView.getPage() == 1) {
                            mData.clear();
                            mData.addAll(goodsBaseModel.data.list);
                            iShopView.pullToRefreshSuccess();

                        } else {
                            mData.addAll(goodsBaseModel.data.list);
                            iShopView.loadMoreSuccess(goodsBaseModel.data.list);
                        }
                        // Both the wrapper and the inner adapter are notified, and the inner one
                        // is notified only when a wrapper exists.
                        if (goodHeaderAndFooterWrapper != null) {
                            goodHeaderAndFooterWrapper.notifyDataSetChanged();
                            if (commonAdapter != null)
                                commonAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty first page clears the list and reports a refresh failure, while
                        // an empty later page keeps the data and reports a load-more failure; the
                        // adapters are notified in both cases.
                        if (iShopView.getPage() == 1) {
                            mData.clear();
                            iShopView.pullToRefreshFail();
                        } else {
                            iShopView.loadMoreFail();
                        }
                        if (goodHeaderAndFooterWrapper != null) {
                            goodHeaderAndFooterWrapper.notifyDataSetChanged();
                            if (commonAdapter != null)
                                commonAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Request errors pick the failure callback by page number alone and leave mData
                // unchanged.
                if (iShopView.getPage() == 1) {
                    iShopView.pullToRefreshFail();
                } else {
                    iShopView.loadMoreFail();
                }
            }
        }, false));
    }


}
