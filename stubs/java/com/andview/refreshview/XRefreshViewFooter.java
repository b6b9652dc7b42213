// Stand-in for XRefreshView (com.andview:refreshview), which no registry here serves: only the members this app calls.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The footer under the list: a small spinner and a line of text telling the load-more state. */
public class XRefreshViewFooter extends LinearLayout {
    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    public XRefreshViewFooter(Context context) {
        this(context, null);
    }

    public XRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.parseColor("#9a9a9a"));
        mHintView.setPadding(pad / 2, 0, 0, 0);
        addView(mHintView);
    }

    /** Shows [hint], with the spinner when [loading]. */
    void setState(String hint, boolean loading) {
        mHintView.setText(hint);
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
    }
}
