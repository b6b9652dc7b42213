/*
 * Fragment counterpart of the paged XRefreshView base. initView configures the refresh view inside
 * the inflated layout; a refresh resets to page 1 and a load-more advances the page. Subclasses
 * implement loadData and report results through the success and failure methods. The page, rows
 * and loadMoreSuccess fields carry state between the listener and these callbacks.
 */
package com.ixrovik.thetime.ui.base;

import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.ixrovik.thetime.R;

import java.util.List;

public abstract class BasePullToRefreshFragment<T> extends BaseFragment {

    public XRefreshView xRefreshView;
    public int page = 1;
    public int rows = 10;
    public boolean isPullToRefresh = true;
    public boolean loadMoreSuccess = true;
    /**
     * Read once in initView to set auto load-more, so a subclass must set it before onCreateView;
     * changing it later does not reach the view.
     */
    public boolean canLoadMore = true;

    @Override
    protected void initView(View view) {
        xRefreshView = view.findViewById(R.id.xRefreshView);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(canLoadMore);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        // mContext is set in onAttach, which runs before onCreateView, so it is already filled in
        // here.
        xRefreshView.setCustomFooterView(new XRefreshViewFooter(mContext));
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                isPullToRefresh = true;
                loadMoreSuccess = true;
                page = 1;
                loadData();
                xRefreshView.setLoadComplete(false);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                isPullToRefresh = false;
                // The page advances only if the previous load-more succeeded; after loadMoreFail
                // the same page is requested again.
                if (loadMoreSuccess) {
                    page += 1;
                }
                loadData();
            }

        });
    }

    protected abstract void loadData();

    protected void loadMoreSuccess(List<T> msgList) {
        // With rows 10 and 7 items returned, the list is finished and the footer shows it as
        // complete.
        if(msgList.size()<rows){
            xRefreshView.setLoadComplete(true);
        }
        xRefreshView.stopLoadMore();
        loadMoreSuccess = true;
    }

    protected void pullToRefreshSuccess() {
        xRefreshView.stopRefresh();
    }

    protected void pullToRefreshSuccess(List<T> msgList) {
        loadMoreSuccess = true;
        if(msgList.size()<rows){
            xRefreshView.setPullLoadEnable(false);
        }else{
            xRefreshView.setPullLoadEnable(true);
            // A full first page also clears any earlier completed state, so pull-up works again
            // after a refresh.
            xRefreshView.setLoadComplete(false);
        }
        xRefreshView.stopRefresh();
    }


    protected void loadMoreFail() {
        xRefreshView.stopLoadMore();
        loadMoreSuccess = false;
    }

    /**
     * Only stops the refresh animation; page and loadMoreSuccess keep their values.
     */
    protected void pullTorefreshFail(){
        xRefreshView.stopRefresh();
    }
}
