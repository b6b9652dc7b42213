// Stand-in for the RecyclerView banner library (com.example.library.banner), which no registry here serves: only the members this app calls.
package com.example.library.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A carousel: the adapter's items side by side, one page at a time, moving on to the next page every few seconds.
 */
public class BannerLayout extends FrameLayout {

    private static final long AUTO_PLAY_DELAY = 3000;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            int count = mRecyclerView.getAdapter().getItemCount();
            int next = (mLayoutManager.findFirstVisibleItemPosition() + 1) % count;
            mRecyclerView.smoothScrollToPosition(next);
            postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        startAutoPlay();
    }

    private void startAutoPlay() {
        removeCallbacks(mAutoPlay);
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 1) {
            postDelayed(mAutoPlay, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
