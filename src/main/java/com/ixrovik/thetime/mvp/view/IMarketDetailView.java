/*
 * Base view extended with a callback for a title chosen by index.
 */
package com.ixrovik.thetime.mvp.view;

public interface IMarketDetailView extends IBaseView {

    void onTitleClick(int index);
}
