/*
 * Draws its own six-box password field in place of the text: a bordered rectangle split into six
 * columns, with one dot per entered digit. A length filter limits input to six digits. Every text
 * change redraws the field and, once six characters are present, calls inputFinished on the
 * registered listener. cleanPsd empties the field for another entry.
 */
package com.ixrovik.thetime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.ixrovik.thetime.utils.Utils;

/**
 * 6 位数字支付密码输入框：画 6 个格子，每输入一位显示一个圆点；输满 6 位时回调 inputFinished
 */
public class PayPsdInputView extends AppCompatEditText {

    private static final int PSD_LENGTH = 6;

    private Paint borderPaint;
    private Paint dotPaint;
    private onPasswordListener listener;

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps the text at PSD_LENGTH, so onTextChanged sees at most six characters and
        // inputFinished fires on reaching exactly six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PSD_LENGTH)});
        setCursorVisible(false);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 1 dp wide; onDraw insets the outer rectangle by half of it so the border
        // is not clipped at the view edges.
        borderPaint.setStrokeWidth(Utils.dp2px(1, context));
        borderPaint.setColor(Color.parseColor("#d7d7d7"));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#323232"));
    }

    public void setComparePassword(onPasswordListener listener) {
        this.listener = listener;
    }

    public void cleanPsd() {
        // Setting an empty text runs onTextChanged, which redraws with no dots; inputFinished is
        // not called because the length is not six.
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Example: a view 600 px wide and 100 px high gives 100 px boxes, dividers at x = 100 to
        // 500 and a dot radius of min(100, 100) / 8 = 12.5 px, with the third dot centred at x =
        // 250.
        float boxWidth = width / PSD_LENGTH;
        float half = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, width - half, height - half, borderPaint);
        for (int i = 1; i < PSD_LENGTH; i++) {
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, height, borderPaint);
        }
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < getText().length(); i++) {
            canvas.drawCircle(boxWidth * (i + 0.5f), height / 2, radius, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Fires on every change that leaves six characters, so setting the same six digits again
        // calls inputFinished a second time.
        if (listener != null && text.length() == PSD_LENGTH) {
            listener.inputFinished(text.toString());
        }
    }

    /**
     * 密码输入的回调；本控件只在输满 6 位时调用 inputFinished（调用方自己比较两次输入）
     */
    public interface onPasswordListener {
        /**
         * This view never calls onDifference or onEqual; only the listener's own code can.
         */
        void onDifference(String oldPsd, String newPsd);

        void onEqual(String psd);

        void inputFinished(String inputPsd);
    }
}
