/*
 * Reserves a gap to the right of and below every item. When a color is given, onDraw paints those
 * gaps. The two-argument constructor leaves paint null, which gives plain empty gaps.
 */
package com.ixrovik.thetime.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每个条目右边留 horizontalSpace、下边留 verticalSpace 的空隙；给了颜色时空隙涂成该颜色（分割线）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace;
    private int verticalSpace;
    private Paint paint;

    public SpacesItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    public SpacesItemDecoration(int horizontalSpace, int verticalSpace, int color) {
        this(horizontalSpace, verticalSpace);
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets both gaps, including the last column and last row, because there is no
        // position check.
        outRect.set(0, 0, horizontalSpace, verticalSpace);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down by verticalSpace so the corner is filled. For example,
            // with right 100, bottom 50 and both gaps 2, the strips are (100, top, 102, 52) and
            // (left, 50, 100, 52).
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpace, child.getBottom() + verticalSpace, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpace, paint);
        }
    }
}
