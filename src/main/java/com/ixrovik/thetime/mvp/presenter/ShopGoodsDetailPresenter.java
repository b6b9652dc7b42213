/*
 * Requests one goods item by the ID the view supplies and hands the outcome back to the view. A
 * successful response delivers its data object, and a failure reported by the server shows the
 * server's message. Errors that reach onError produce no view callback at all.
 */
package com.ixrovik.thetime.mvp.presenter;

import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.http.ProgressSubscriber;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.model.Goods;
import com.ixrovik.thetime.mvp.view.IShopGoodsDetailView;

public class ShopGoodsDetailPresenter {

    private IShopGoodsDetailView iShopGoodsDetailView;
    public ShopGoodsDetailPresenter(IShopGoodsDetailView iShopGoodsDetailView) {
        this.iShopGoodsDetailView = iShopGoodsDetailView;

    }

    public void loadData(){
        HttpMethods.Companion.getInstance().goodsDetail(iShopGoodsDetailView.getGoodsID(), new ProgressSubscriber<BaseModel<Goods.Good>>(iShopGoodsDetailView.getContext(), new ProgressSubscriber.SubscriberOnNextListener<BaseModel<Goods.Good>>() {
            @Override
            public void onNext(BaseModel<Goods.Good> goodBaseModel) {
                if (goodBaseModel.isSuccess()){
                    // The data object is passed on without a null check.
                    iShopGoodsDetailView.loadDataSuccess(goodBaseModel.data);
                } else {
                    iShopGoodsDetailView.showError(goodBaseModel.msg);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        },false));
    }
}
