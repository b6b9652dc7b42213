// Stand-in for XRefreshView (com.andview:refreshview), which no registry here serves: only the members this app calls.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout around one content view (the list, its first child in the layout): a header above it and
 * the footer below it.
 * Pull to refresh: a downward drag while the content is at its top shows the header; released past the threshold it
 * calls the listener's onRefresh(true) until stopRefresh().
 * Load more: when the content is a RecyclerView scrolled to its end (with auto load more), or dragged up at its end
 * and released past the threshold (with release to load more), it calls onLoadMore(false) until stopLoadMore();
 * never while load is disabled or complete.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    /** A listener whose callbacks do nothing: override those needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private final TextView mHeader;
    private final int mTouchSlop;
    private final int mThreshold;
    private View mContent;
    private XRefreshViewFooter mFooter;
    private XRefreshViewListener mListener;

    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore = true;
    private boolean mReleaseToLoadMore;
    private boolean mRecyclerViewPullUp;
    private boolean mPullUpWhenLoadCompleted;
    private boolean mMoveForHorizontal;
    private int mPinnedTime;

    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadComplete;

    private float mDownX;
    private float mDownY;
    /** 1 while dragging down to refresh, -1 while dragging up to load more, 0 otherwise. */
    private int mDragDirection;

    private final Runnable mHideHeader = new Runnable() {
        @Override
        public void run() {
            mHeader.setVisibility(GONE);
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.parseColor("#9a9a9a"));
        mHeader.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        // the content takes the height left by the header and the footer
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The header is a fixed-height line of text that only shows or hides. The real view moves
        // the content down with the finger, revealing its header as it goes.
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold));
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mAutoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /** How long (ms) the header stays after stopRefresh(). */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** When true, a mostly sideways drag is left to the content. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        updateFooter();
    }

    /** Load more as soon as the list is scrolled to its end. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** Load more when a drag up at the end of the list is released past the threshold. */
    public void enableReleaseToLoadMore(boolean enable) {
        mReleaseToLoadMore = enable;
    }

    /** Allow the drag up at the end of the list. */
    public void enableRecyclerViewPullUp(boolean enable) {
        mRecyclerViewPullUp = enable;
    }

    /** Allow the drag up (showing "no more data") also when the load is complete. */
    public void enablePullUpWhenLoadCompleted(boolean enable) {
        mPullUpWhenLoadCompleted = enable;
    }

    public void setCustomFooterView(XRefreshViewFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateFooter();
    }

    /** true: no more data, loading stops; false: more data can be loaded, if load more is on (that stays setPullLoadEnable's choice). */
    public void setLoadComplete(boolean complete) {
        mLoadComplete = complete;
        updateFooter();
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeader.setText("刷新完成");
        removeCallbacks(mHideHeader);
        postDelayed(mHideHeader, mPinnedTime);
    }

    public void stopLoadMore() {
        mLoading = false;
        updateFooter();
    }

    /** The app sets no empty view, so there is none to show. */
    public void enableEmptyView(boolean enable) {
    }

    private void loadMore() {
        if (mPullLoadEnable && !mLoadComplete && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            updateFooter();
            mListener.onLoadMore(false);
        }
    }

    private void updateFooter() {
        if (mFooter == null) {
            return;
        }
        if (!mPullLoadEnable) {
            mFooter.setVisibility(GONE);
        } else if (mLoading) {
            mFooter.setVisibility(VISIBLE);
            mFooter.setState("正在加载...", true);
        } else if (mLoadComplete) {
            mFooter.setVisibility(VISIBLE);
            mFooter.setState("没有更多数据了", false);
        } else {
            mFooter.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
        }
        return false;
    }

    /** Starts a drag down (refresh) or up (load more) when the move and the content's position allow it. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
            return false;
        }
        if (dy > mTouchSlop && !mRefreshing && !mLoading && !mContent.canScrollVertically(-1)) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mRecyclerViewPullUp && mPullLoadEnable && !mLoading && !mRefreshing
                && (!mLoadComplete || mPullUpWhenLoadCompleted) && mFooter != null
                && !mContent.canScrollVertically(1)) {
            mDragDirection = -1;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = (ev.getY() - mDownY) / 2 * mDragDirection;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDrag(ev);
                    pulled = (ev.getY() - mDownY) / 2 * mDragDirection;
                }
                if (mDragDirection == 1) {
                    removeCallbacks(mHideHeader);
                    mHeader.setVisibility(VISIBLE);
                    mHeader.setText(pulled >= mThreshold ? "释放立即刷新" : "下拉刷新");
                } else if (mDragDirection == -1) {
                    // Only the footer's text changes here. The content is not moved up with the
                    // drag as in the real view.
                    mFooter.setVisibility(VISIBLE);
                    if (mLoadComplete) {
                        mFooter.setState("没有更多数据了", false);
                    } else {
                        mFooter.setState(pulled >= mThreshold ? "释放加载更多" : "上拉加载更多", false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getAction() == MotionEvent.ACTION_UP && pulled >= mThreshold;
                if (mDragDirection == 1) {
                    if (released && mListener != null) {
                        mRefreshing = true;
                        mHeader.setText("正在刷新...");
                        mListener.onRefresh(true);
                    } else {
                        mHeader.setVisibility(GONE);
                    }
                } else if (mDragDirection == -1) {
                    updateFooter();
                    if (released && mReleaseToLoadMore) {
                        loadMore();
                    }
                }
                mDragDirection = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
