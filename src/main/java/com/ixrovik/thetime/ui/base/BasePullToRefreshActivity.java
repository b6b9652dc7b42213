/*
 * Activity base for paged lists shown in an XRefreshView. A pull-down resets to page 1 and a
 * pull-up requests the next page; subclasses fetch in loadData and report back through the success
 * and failure methods. The page and loadMoreSuccess fields are shared between the listener and
 * these callbacks, so a failed load-more leaves page unchanged and the next pull-up retries the
 * same page. A result shorter than rows marks the list as finished.
 */
package com.ixrovik.thetime.ui.base;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.ixrovik.thetime.R;

import java.util.List;

public abstract class BasePullToRefreshActivity<T> extends BaseActivity {
    /**
     * 1-based page number for loadData to request; rows is the page size and also the threshold
     * for spotting the last page.
     */
    public int page = 1;
    public int rows = 10;
    /**
     * True when the pending load came from a refresh and false for a load-more, so subclasses can
     * choose between replacing and appending.
     */
    public boolean isPullToRefresh = true;
    /**
     * False after a failed load-more, so the next onLoadMore retries that page instead of skipping
     * it: page 3 fails, and the next pull-up asks for page 3 again.
     */
    public boolean loadMoreSuccess = true;

    public XRefreshView xRefreshView;

    @Override
    protected void init() {
        initView();
    }

    private void initView() {
        xRefreshView = findViewById(R.id.xRefreshView);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setCustomFooterView(new XRefreshViewFooter(this));
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                isPullToRefresh = true;
                loadMoreSuccess = true;
                page = 1;
                loadData();
                // Clears any earlier completed state so that a list marked as finished can load
                // more again after a refresh.
                xRefreshView.setLoadComplete(false);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                isPullToRefresh = false;
                if (loadMoreSuccess) {
                    page += 1;
                }
                loadData();
            }

        });
    }

    protected abstract void loadData();

    /**
     * 从第一页重新加载，显示操作之后的新数据
     */
    protected void reload() {
        isPullToRefresh = true;
        loadMoreSuccess = true;
        page = 1;
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setLoadComplete(false);
        loadData();
    }

    protected void loadMoreSuccess(List<T> msgList) {
        // Fewer items than rows means this was the last page: with rows 10 and 4 items returned,
        // the footer is set to its completed state.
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
        // A short first page disables pull-up entirely, while a full page of 10 keeps it enabled.
        if(msgList.size()<rows){
            xRefreshView.setPullLoadEnable(false);
        }else{
            xRefreshView.setPullLoadEnable(true);
        }
        xRefreshView.stopRefresh();
    }


    protected void loadMoreFail() {
        xRefreshView.stopLoadMore();
        loadMoreSuccess = false;
    }

    /**
     * Besides stopping the refresh, this also turns on the XRefreshView empty view.
     */
    protected void pullTorefreshFail(){
        xRefreshView.stopRefresh();
        xRefreshView.enableEmptyView(true);
    }
}
