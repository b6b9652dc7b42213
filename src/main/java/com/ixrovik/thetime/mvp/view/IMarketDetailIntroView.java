/*
 * Supplies a celeb user id and receives that user's loaded intro.
 */
package com.ixrovik.thetime.mvp.view;

import com.ixrovik.thetime.mvp.model.UserIntro;

public interface IMarketDetailIntroView extends IBaseView{

    void loadDataSuccess(UserIntro userIntro);

    String getCelebUserId();
}
