/*
 * Requests a celebrity user's profile by celebUserId and passes the returned UserIntro to the
 * view. On failure it shows the server's message, or the exception's message.
 */
package com.ixrovik.thetime.mvp.presenter;

import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.http.ProgressSubscriber;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.model.UserIntro;
import com.ixrovik.thetime.mvp.view.IMarketDetailIntroView;

import java.util.HashMap;

public class MarketDetailIntroPresenter {
    private IMarketDetailIntroView iMarketDetailIntroView;

    public MarketDetailIntroPresenter(IMarketDetailIntroView iMarketDetailIntroView) {
        this.iMarketDetailIntroView = iMarketDetailIntroView;
    }

    public void loadData(){
        HashMap<String,String> params=new HashMap<>();
        params.put("celebUserId",iMarketDetailIntroView.getCelebUserId());
        HttpMethods.Companion.getInstance().celebInfo(params, new ProgressSubscriber<>(iMarketDetailIntroView.getContext(), new ProgressSubscriber.SubscriberOnNextListener<BaseModel<UserIntro>>() {
            @Override
            public void onNext(BaseModel<UserIntro> userIntroBaseModel) {
                // Only a successful reply reaches loadDataSuccess; any other reply shows msg
                // instead.
                if(userIntroBaseModel.isSuccess()) {
                    iMarketDetailIntroView.loadDataSuccess(userIntroBaseModel.data);
                }else{
                    iMarketDetailIntroView.showError(userIntroBaseModel.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or parsing errors show the throwable's message, which can be null when
                // the exception carries none.
                iMarketDetailIntroView.showError(e.getMessage());
            }
        },false));

    }
}
