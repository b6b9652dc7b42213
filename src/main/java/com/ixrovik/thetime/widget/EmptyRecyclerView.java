/*
 * Shows the empty view only while the adapter reports zero items, and hides it otherwise.
 * setAdapter moves one observer from the old adapter to the new one. The observer, setAdapter and
 * setEmptyView all rerun the same check, so setAdapter and setEmptyView can be called in either
 * order.
 */
package com.ixrovik.thetime.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 列表为空时显示 emptyView 的 RecyclerView：跟随 adapter 的数据变化
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only full changes, inserts and removes are overridden; the other callbacks, such as item
     * moves, do not change the count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first keeps a replaced adapter from toggling this view's empty view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // With no empty view or no adapter nothing happens; GONE rather than INVISIBLE lets the
        // empty view give up its space.
        if (emptyView != null && getAdapter() != null) {
            emptyView.setVisibility(getAdapter().getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
