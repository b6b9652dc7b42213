/*
 * Receives a successfully loaded banner list, on top of the base error and context methods.
 */
package com.ixrovik.thetime.mvp.view;

import com.ixrovik.thetime.mvp.model.BannerList;

import java.util.List;

public interface IBannerView extends IBaseView{

    void getBannerSuccess(List<BannerList.Banner> bannerList);
}
