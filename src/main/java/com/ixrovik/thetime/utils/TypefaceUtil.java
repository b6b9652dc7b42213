/*
 * Swaps the font of every TextView in a view tree for a typeface loaded from the app's assets. An
 * Activity is resolved to the first child of its content frame, and the tree is walked depth
 * first. TextView subclasses such as Button are matched too, and each keeps its current bold or
 * italic style.
 */
package com.ixrovik.thetime.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceUtil {

    /**
     * 更改View下面所有TextView及其子类的字体类型
     * @param rootView
     * @param fontType
     */
    public static void replaceFont(@NonNull View rootView, String fontType) {
        // A null root or an empty path stops the walk before any asset is opened, so no view is
        // changed.
        if (rootView == null || TextUtils.isEmpty(fontType)) {
            return;
        }

        if (rootView instanceof TextView) {
            TextView tv = (TextView) rootView;
            int style = Typeface.NORMAL;
            // A TextView with no typeface set falls back to NORMAL, so only existing bold or
            // italic styles carry over.
            if (tv.getTypeface() != null){
                style = tv.getTypeface().getStyle();
            }
            // A new Typeface is loaded from assets for each TextView found, and a path that is not
            // in assets makes createFromAsset throw.
            tv.setTypeface(createTypeface(rootView.getContext(),fontType),style);
        } else if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                replaceFont(child, fontType);
            }
        }
    }

    /**
     * 更改Activity下面所有textView及其子类的字体类型
     * @param activity
     * @param fontPath
     */
    public static void replaceFont(@NonNull Activity activity, String fontPath) {
        replaceFont(getRootView(activity), fontPath);
    }

    /**
     * 获取字体
     * @param context
     * @param fontPath
     * @return
     */
    public static Typeface createTypeface(Context context, String fontPath) {
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    /**
     * Activity 根View
     * @param activity
     * @return
     */
    public static View getRootView(Activity activity) {
        // Returns the view passed to setContentView, which is the first child of the content
        // frame. Before setContentView the frame has no child and this returns null.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

}
