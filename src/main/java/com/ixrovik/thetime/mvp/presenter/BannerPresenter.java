/*
 * Fetches the banner list over the network and passes the outcome to the attached view. One
 * request goes through a ProgressSubscriber. A success with data forwards the banner list, and
 * every other result shows an error message.
 */
package com.ixrovik.thetime.mvp.presenter;

import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.http.ProgressSubscriber;
import com.ixrovik.thetime.mvp.model.BannerList;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.view.IBannerView;

public class BannerPresenter {

    private IBannerView iBannerView;

    public BannerPresenter(IBannerView iBannerView) {
        this.iBannerView = iBannerView;
    }


    public void getBannerForNet() {
        HttpMethods.Companion.getInstance().banner(new ProgressSubscriber<>(iBannerView.getContext(), new ProgressSubscriber.SubscriberOnNextListener<BaseModel<BannerList>>() {
            @Override
            public void onNext(BaseModel<BannerList> model) {
                // A server success with null data still counts as a failure and shows a generic
                // network error, while a server failure shows the server's own msg.
                if (model.isSuccess()){
                    if (model.data != null) {
                        iBannerView.getBannerSuccess(model.data.list);

                    } else {
                        iBannerView.showError("网络异常、请稍后再试");
                    }

                } else{
                    iBannerView.showError(model.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                iBannerView.showError("网络异常，请稍后再试");
            }
        }, false));
    }
}
