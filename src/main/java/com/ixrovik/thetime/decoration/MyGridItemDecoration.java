/*
 * Configures SpacesItemDecoration with 1dp converted to pixels for both gaps and a fixed fill
 * color, so the gaps are painted as grid lines.
 */
package com.ixrovik.thetime.decoration;

import android.content.Context;
import android.graphics.Color;

import com.ixrovik.thetime.utils.Utils;

/**
 * 网格的分割线：条目之间 1dp 的浅灰线
 */
public class MyGridItemDecoration extends SpacesItemDecoration {

    public MyGridItemDecoration(Context context) {
        super(Utils.dp2px(1, context), Utils.dp2px(1, context), Color.parseColor("#fff5f5f5"));
    }
}
