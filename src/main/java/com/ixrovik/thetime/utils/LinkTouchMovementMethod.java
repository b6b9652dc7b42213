/*
 * Gives Clickable spans in a TextView a pressed state while a finger rests on them. DOWN records
 * the span under the finger and selects its text, MOVE off that span clears both, and any other
 * action ends the press. mPressedSpan carries the span from one event to the next.
 */
package com.ixrovik.thetime.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

class LinkTouchMovementMethod extends LinkMovementMethod {

    private Clickable mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable spannable, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, spannable, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
                        spannable.getSpanEnd(mPressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Clickable touchedSpan = getPressedSpan(widget, spannable, event);
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            // Forwarded to LinkMovementMethod only when a span is still pressed, so a touch that
            // began outside a span or slid off it never reaches the click handling there.
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                super.onTouchEvent(widget, spannable, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Returns true for every event, so the TextView treats all touches as handled here.
        return true;
    }

    private Clickable getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        // Turns view coordinates into text-layout coordinates: a touch at x 120 with 20 px left
        // padding and no scroll becomes 100. When several Clickable spans cover the offset, the
        // first one returned is used.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        Clickable[] link = spannable.getSpans(off, off, Clickable.class);
        Clickable touchedSpan = null;
        if (link.length > 0) {
            touchedSpan = link[0];
        }
        return touchedSpan;
    }
}
