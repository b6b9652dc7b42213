// Stand-in for kchartlib (com.github.zaldavex.kchartlib, a K-line chart library), which no registry here serves: only the members this app calls.
package com.github.zaldavex.kchartlib.chart;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.zaldavex.kchartlib.chart.entity.IKLine;
import com.github.zaldavex.kchartlib.chart.formatter.DateFormatter;
import com.github.zaldavex.kchartlib.chart.formatter.IDateTimeFormatter;
import com.github.zaldavex.kchartlib.chart.impl.IAdapter;

import java.util.Date;

/**
 * A candlestick chart: every item of the adapter is drawn as a candle (a high-low line and an open-close body,
 * red when it closed at or above its open, green below), on a grid, all items side by side across the width,
 * the highest and lowest prices and the first and last dates labelled.
 */
public class KChartView extends View {
    private static final int UP_COLOR = Color.parseColor("#ff1010");
    private static final int DOWN_COLOR = Color.parseColor("#39c680");

    private IAdapter mAdapter;
    private IDateTimeFormatter mDateTimeFormatter = new DateFormatter();
    private int mGridRows = 4;
    private int mGridColumns = 4;
    private boolean mLoading;
    private final float mDensity;
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public KChartView(Context context) {
        this(context, null);
    }

    public KChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mGridPaint.setColor(Color.parseColor("#4d4d4d"));
        mGridPaint.setStrokeWidth(1);
        mTextPaint.setColor(Color.parseColor("#b1b2b6"));
        mTextPaint.setTextSize(10 * mDensity);
        mCandlePaint.setStrokeWidth(mDensity);
    }

    public void setAdapter(IAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        invalidate();
    }

    public void setDateTimeFormatter(IDateTimeFormatter dateTimeFormatter) {
        mDateTimeFormatter = dateTimeFormatter;
        invalidate();
    }

    public void setGridRows(int gridRows) {
        mGridRows = gridRows;
        invalidate();
    }

    public void setGridColumns(int gridColumns) {
        mGridColumns = gridColumns;
        invalidate();
    }

    /** Shows "加载中..." instead of the candles until refreshEnd(). */
    public void showLoading() {
        mLoading = true;
        invalidate();
    }

    /** Ends the loading state and draws the data. */
    public void refreshEnd() {
        mLoading = false;
        invalidate();
    }

    /** Draws the chart anew with the adapter's current data. */
    public void startAnimation() {
        // This stub only redraws, with no animation, unlike kchartlib, whose startAnimation plays
        // the chart's animator.
        invalidate();
    }

    /**
     * This stub fits every item into the width at once and draws only the candles, grid and
     * labels, unlike kchartlib's KChartView, which scrolls and scales through the data and draws
     * further lines and panes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + 10 * mDensity;
        float bottom = getHeight() - getPaddingBottom() - 20 * mDensity;
        float width = right - left;
        float height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }

        for (int i = 0; i <= mGridRows; i++) {
            float y = top + height * i / mGridRows;
            canvas.drawLine(left, y, right, y, mGridPaint);
        }
        for (int i = 0; i <= mGridColumns; i++) {
            float x = left + width * i / mGridColumns;
            canvas.drawLine(x, top, x, bottom, mGridPaint);
        }

        if (mLoading) {
            String text = "加载中...";
            canvas.drawText(text, left + (width - mTextPaint.measureText(text)) / 2, top + height / 2, mTextPaint);
            return;
        }
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }

        int count = mAdapter.getCount();
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            IKLine item = mAdapter.getItem(i);
            max = Math.max(max, item.getHighPrice());
            min = Math.min(min, item.getLowPrice());
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }
        float scale = height / (max - min);

        float pointWidth = Math.min(width / count, 10 * mDensity);
        float candleWidth = Math.max(pointWidth * 0.7f, 1);
        for (int i = 0; i < count; i++) {
            IKLine item = mAdapter.getItem(i);
            float x = left + pointWidth * (i + 0.5f);
            mCandlePaint.setColor(item.getClosePrice() >= item.getOpenPrice() ? UP_COLOR : DOWN_COLOR);
            canvas.drawLine(x, bottom - (item.getHighPrice() - min) * scale, x, bottom - (item.getLowPrice() - min) * scale, mCandlePaint);
            float bodyTop = bottom - (Math.max(item.getOpenPrice(), item.getClosePrice()) - min) * scale;
            float bodyBottom = bottom - (Math.min(item.getOpenPrice(), item.getClosePrice()) - min) * scale;
            canvas.drawRect(x - candleWidth / 2, bodyTop, x + candleWidth / 2, Math.max(bodyBottom, bodyTop + 1), mCandlePaint);
        }

        float textHeight = mTextPaint.getTextSize();
        canvas.drawText(String.format("%.2f", max), left + 2 * mDensity, top + textHeight, mTextPaint);
        canvas.drawText(String.format("%.2f", min), left + 2 * mDensity, bottom - 2 * mDensity, mTextPaint);
        Date first = mAdapter.getDate(0);
        if (first != null) {
            canvas.drawText(mDateTimeFormatter.format(first), left, bottom + textHeight + 4 * mDensity, mTextPaint);
        }
        Date last = mAdapter.getDate(count - 1);
        if (count > 1 && last != null) {
            String text = mDateTimeFormatter.format(last);
            canvas.drawText(text, right - mTextPaint.measureText(text), bottom + textHeight + 4 * mDensity, mTextPaint);
        }
    }
}
