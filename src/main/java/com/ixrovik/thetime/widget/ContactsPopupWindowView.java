/*
 * Draws a speech-bubble background behind a LinearLayout's children: a white rounded rectangle
 * with a colored border, plus an upward arrow near the top center. Sizes, corner radius and border
 * color are read from the view's styled attributes once, at construction. onDraw then paints the
 * rectangle fill, the rectangle border, the arrow fill and two arrow edge lines, in that order.
 * The Paint, RectF and Path are created on first draw and reused, so the rectangle bounds come
 * from the attribute values read at construction.
 */
package com.ixrovik.thetime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixrovik.thetime.R;
import com.ixrovik.thetime.utils.Utils;

/**
 * ClassName：气泡
 */
public class ContactsPopupWindowView extends LinearLayout {

    private Paint mPaint;
    private RectF mRectF;
    private Path mPath;

    private int mRectWidth;
    private int mRectHeight;
    private int mTriHeight;
    private int mCirRadius;

    private int mRectColor;
    private Context mContext;

    public ContactsPopupWindowView(Context context) {
        super(context, null);
        mContext = context;
        init(context, null);
    }

    public ContactsPopupWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    //获取属性值/初始化
    private void init(Context context, AttributeSet attrs) {
        // Missing attributes default to 0. A color of 0 is fully transparent, so the border would
        // not show.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContactsPopupWindowView);
        mRectWidth = a.getDimensionPixelSize(R.styleable.ContactsPopupWindowView_rectWidth, 0);//矩形宽
        mRectHeight = a.getDimensionPixelSize(R.styleable.ContactsPopupWindowView_rectHeight, 0);//矩形高
        mTriHeight = a.getDimensionPixelSize(R.styleable.ContactsPopupWindowView_triHeight, 0);//三角形高
        mCirRadius = a.getDimensionPixelSize(R.styleable.ContactsPopupWindowView_cirRadius, 0);//圆角半径
        mRectColor = a.getColor(R.styleable.ContactsPopupWindowView_rectColor, 0);  //矩形和边框颜色
        a.recycle();

        // A LinearLayout with no background skips onDraw by default, and without this call the
        // bubble would not be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPaint == null) {
            mPaint = new Paint();
        }

        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.FILL); //充满
        mPaint.setColor(Color.WHITE);  //填充的颜色（边框颜色以下的区域）  白色
        //*********4、画箭头边框
        mPaint.setStrokeWidth(Utils.dp2px(1, mContext));//设置画笔宽度
        // All three margins are 1 dp, which is 3 px at density 3.
        int marginLeft = Utils.dp2px(1, mContext);  // 绘制矩形距离左边的距离
        int arrLeftMargin = Utils.dp2px(1, mContext);  // 箭头的左外边距
        int arrTopMargin = Utils.dp2px(1, mContext);  // 箭头的上外边距

        if (mRectF == null) {
            // The rectangle starts below the arrow band of height mTriHeight. For example, width
            // 200, height 100, arrow 30 and margin 3 give bounds from (3,30) to (197,127).
            mRectF = new RectF(marginLeft, // 左边外边距
                    mTriHeight, // 上面的外边距
                    mRectWidth - marginLeft, // 右边的外边距
                    mRectHeight + mTriHeight - marginLeft);// 下边的外边距
        }

        // The fill is drawn before the border so the stroke lands on top of the white area.
        canvas.drawRoundRect(mRectF, mCirRadius, mCirRadius, mPaint);//画长方形 填充

        mPaint.setStyle(Paint.Style.STROKE);//空心
        mPaint.setColor(mRectColor);//边框
        canvas.drawRoundRect(mRectF, mCirRadius, mCirRadius, mPaint);//画长方形 边框

        //********5、画上面箭头并填充*********
        mPaint.setStyle(Paint.Style.FILL); //充满
        mPaint.setColor(Color.WHITE);  //填充的颜色（边框颜色以下的区域）  白色


        if (mPath == null) {
            mPath = new Path();
        }

        // With the example values, the fill triangle's points are (97,33), (100,33) and (100,0).
        mPath.moveTo(mRectWidth / 2 - marginLeft, mTriHeight + marginLeft); // 此点为多边形的起点
        mPath.lineTo(mRectWidth / 2, mTriHeight + marginLeft);
        mPath.lineTo(mRectWidth / 2, 0); // 绘制三角箭头
        mPath.close(); // 使这些点构成封闭的多边形

        canvas.drawPath(mPath, mPaint);

        //********6、画上面箭头边框*********
        mPaint.setStyle(Paint.Style.STROKE);//空心
        mPaint.setColor(mRectColor);//边框

        // Both edge lines end at the apex x = mRectWidth/2 + 2/3 of mTriHeight. With the example
        // values they run from (97,33) and from (143,33) to (120,0).
        canvas.drawLine(mRectWidth / 2 - arrLeftMargin, mTriHeight + arrTopMargin,
                mRectWidth / 2 + mTriHeight * 2 / 3, 0, mPaint);
        canvas.drawLine(mRectWidth / 2 + mTriHeight * 4 / 3 + arrLeftMargin, mTriHeight + arrTopMargin,
                mRectWidth / 2 + mTriHeight * 2 / 3, 0, mPaint);
    }
}
