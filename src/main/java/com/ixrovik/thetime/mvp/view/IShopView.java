/*
 * Paged goods list view supplying goods type and real name, with item-click and buy-click
 * callbacks.
 */
package com.ixrovik.thetime.mvp.view;

import com.ixrovik.thetime.mvp.model.Goods;

public interface IShopView extends IBasePullView<Goods.Good>{

    void onItemClick(Goods.Good good);

    void onBuyClick(Goods.Good good);

    String getGoodsType();

    String getUserRealName();
}
