/*
 * Supplies a goods id and receives the single loaded good.
 */
package com.ixrovik.thetime.mvp.view;

import com.ixrovik.thetime.mvp.model.Goods;

public interface IShopGoodsDetailView extends IBaseView {

    void loadDataSuccess(Goods.Good good);

    String getGoodsID();


}
