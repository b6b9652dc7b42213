// Stand-in for kchartlib (com.github.zaldavex.kchartlib, a K-line chart library), which no registry here serves: only the members this app calls.
package com.github.zaldavex.kchartlib.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.zaldavex.kchartlib.chart.entity.IMinuteLine;
import com.github.zaldavex.kchartlib.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A time-sharing chart: the price line and the average price line of a trading day, time across from startTime to
 * endTime (a break between firstEndTime and secondStartTime left out when they are given), price up and down
 * around yesterday's close, which is the dashed middle line.
 */
public class MinuteChartView extends View {
    private final List<IMinuteLine> mPoints = new ArrayList<>();
    private Date mStartTime;
    private Date mEndTime;
    private Date mFirstEndTime;
    private Date mSecondStartTime;
    private float mYesClosePrice;
    private final float mDensity;
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAvgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MinuteChartView(Context context) {
        this(context, null);
    }

    public MinuteChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mGridPaint.setColor(Color.parseColor("#4d4d4d"));
        mGridPaint.setStrokeWidth(1);
        mTextPaint.setColor(Color.parseColor("#b1b2b6"));
        mTextPaint.setTextSize(10 * mDensity);
        mPricePaint.setColor(Color.parseColor("#4e8cee"));
        mPricePaint.setStyle(Paint.Style.STROKE);
        mPricePaint.setStrokeWidth(mDensity);
        mAvgPaint.setColor(Color.parseColor("#f6dc93"));
        mAvgPaint.setStyle(Paint.Style.STROKE);
        mAvgPaint.setStrokeWidth(mDensity);
    }

    /**
     * @param datas           the points, in time order
     * @param startTime       where the time axis starts
     * @param endTime         where it ends
     * @param firstEndTime    start of the break (null: none)
     * @param secondStartTime end of the break (null: none)
     * @param yesClosePrice   yesterday's close, the middle of the price axis
     */
    public void initData(Collection<? extends IMinuteLine> datas, Date startTime, Date endTime,
                         Date firstEndTime, Date secondStartTime, float yesClosePrice) {
        mPoints.clear();
        mPoints.addAll(datas);
        mStartTime = startTime;
        mEndTime = endTime;
        mFirstEndTime = firstEndTime;
        mSecondStartTime = secondStartTime;
        mYesClosePrice = yesClosePrice;
        invalidate();
    }

    private long breakLength() {
        if (mFirstEndTime == null || mSecondStartTime == null) {
            return 0;
        }
        return mSecondStartTime.getTime() - mFirstEndTime.getTime();
    }

    /** Milliseconds from the start to the given time, the break left out. */
    private long elapsed(Date time) {
        long t = time.getTime() - mStartTime.getTime();
        if (mSecondStartTime != null && mFirstEndTime != null && time.getTime() >= mSecondStartTime.getTime()) {
            t -= breakLength();
        }
        return t;
    }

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

        for (int i = 0; i <= 4; i++) {
            float y = top + height * i / 4;
            if (i != 2) {
                canvas.drawLine(left, y, right, y, mGridPaint);
            }
        }
        float middle = top + height / 2;
        for (float x = left; x < right; x += 8 * mDensity) {
            canvas.drawLine(x, middle, Math.min(x + 4 * mDensity, right), middle, mGridPaint);
        }
        canvas.drawLine(left, top, left, bottom, mGridPaint);
        canvas.drawLine(right, top, right, bottom, mGridPaint);

        if (mStartTime == null || mPoints.isEmpty()) {
            return;
        }

        float maxDiff = 0;
        for (IMinuteLine point : mPoints) {
            maxDiff = Math.max(maxDiff, Math.abs(point.getPrice() - mYesClosePrice));
            maxDiff = Math.max(maxDiff, Math.abs(point.getAvgPrice() - mYesClosePrice));
        }
        if (maxDiff == 0) {
            maxDiff = mYesClosePrice != 0 ? Math.abs(mYesClosePrice) * 0.01f : 1;
        }
        float max = mYesClosePrice + maxDiff;
        float min = mYesClosePrice - maxDiff;
        float yScale = height / (max - min);
        float total = mEndTime.getTime() - mStartTime.getTime() - breakLength();

        Path pricePath = new Path();
        Path avgPath = new Path();
        for (int i = 0; i < mPoints.size(); i++) {
            IMinuteLine point = mPoints.get(i);
            float x = left + width * elapsed(point.getDate()) / total;
            float priceY = bottom - (point.getPrice() - min) * yScale;
            float avgY = bottom - (point.getAvgPrice() - min) * yScale;
            if (i == 0) {
                pricePath.moveTo(x, priceY);
                avgPath.moveTo(x, avgY);
            } else {
                pricePath.lineTo(x, priceY);
                avgPath.lineTo(x, avgY);
            }
        }
        if (mPoints.size() == 1) {
            // a single point still shows as a short stroke
            IMinuteLine point = mPoints.get(0);
            float x = left + width * elapsed(point.getDate()) / total;
            pricePath.lineTo(x + mDensity, bottom - (point.getPrice() - min) * yScale);
        }
        canvas.drawPath(avgPath, mAvgPaint);
        canvas.drawPath(pricePath, mPricePaint);

        float textHeight = mTextPaint.getTextSize();
        canvas.drawText(String.format("%.2f", max), left + 2 * mDensity, top + textHeight, mTextPaint);
        canvas.drawText(String.format("%.2f", mYesClosePrice), left + 2 * mDensity, middle - 2 * mDensity, mTextPaint);
        canvas.drawText(String.format("%.2f", min), left + 2 * mDensity, bottom - 2 * mDensity, mTextPaint);
        String start = DateUtil.shortTimeFormat.format(mStartTime);
        String end = DateUtil.shortTimeFormat.format(mEndTime);
        canvas.drawText(start, left, bottom + textHeight + 4 * mDensity, mTextPaint);
        canvas.drawText(end, right - mTextPaint.measureText(end), bottom + textHeight + 4 * mDensity, mTextPaint);
    }
}
