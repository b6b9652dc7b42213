/*
 * Base for clickable text whose background follows a pressed flag set from outside; subclasses
 * supply onClick.
 */
package com.ixrovik.thetime.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击文字，按下时（LinkTouchMovementMethod 调 setPressed）加浅灰底色
 */
public abstract class Clickable extends ClickableSpan {

    private boolean pressed;

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super runs first so the normal link styling stays, and then only the background is
        // replaced.
        ds.bgColor = pressed ? Color.parseColor("#ffeeeeee") : Color.TRANSPARENT;
    }
}
