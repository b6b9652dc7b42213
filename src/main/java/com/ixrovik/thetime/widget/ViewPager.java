/*
 * Adds nothing to the support ViewPager beyond two constructors and a listener interface that
 * simply extends the parent's, so callers can name both through this class.
 */
package com.ixrovik.thetime.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 名人简介顶部轮播用的 ViewPager（布局里以本类名声明）
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 让 Kotlin 调用方能写 ViewPager.OnPageChangeListener（父类的嵌套接口不能经子类名引用）
     */
    public interface OnPageChangeListener extends android.support.v4.view.ViewPager.OnPageChangeListener {
    }
}
