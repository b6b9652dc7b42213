/*
 * View contract for paged lists: the view supplies the page number and page size, and receives
 * first-page or next-page results or failures.
 */
package com.ixrovik.thetime.mvp.view;

import java.util.List;

/**
 * 定义能下拉刷新和上啦加载的View
 *
 */
public interface IBasePullView<T> extends IBaseView {

    int getPage();

    int getRows();

    void loadMoreSuccess(List<T> msgList);//加载更多成功

    void pullToRefreshSuccess();//下拉刷新成功

    void pullToRefreshSuccess(List<T> msgList);

    void pullToRefreshFail();

    void loadMoreFail();
}
