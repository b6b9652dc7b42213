/*
 * Keeps the news-tab view of a market detail screen and exposes a loadData entry point for it.
 */
package com.ixrovik.thetime.mvp.presenter;

import com.ixrovik.thetime.mvp.view.IMarketDetailNewsView;

public class MarketDetailNewsPresenter {
    private IMarketDetailNewsView iMarketDetailNewsView;

    public MarketDetailNewsPresenter(IMarketDetailNewsView iMarketDetailNewsView) {
        this.iMarketDetailNewsView = iMarketDetailNewsView;
    }
    public void loadData(){

    }
}
