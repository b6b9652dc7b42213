// Stand-in for SweetAlertDialog (luoying.sweetalertdialog, a fork of sweet-alert-dialog), which no registry here serves: only the members this app calls.
package luoying.sweetalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert dialog built in code: a type mark, a title, a content text (or an edit text), and confirm/cancel buttons.
 * A button calls its click listener with this dialog; without a listener it closes the dialog.
 * The setters answer the dialog, so calls can be chained.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView mTitleView;
    private final TextView mContentView;
    private final EditText mEditText;
    private final Button mConfirmButton;
    private final Button mCancelButton;
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public SweetAlertDialog(Context context, int alertType) {
        // This stub keeps the platform's default dialog theme and plays no opening animation,
        // while the library's dialog has its own style and animates its view in when it is shown.
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView mark = new TextView(context);
        mark.setTextSize(40);
        mark.setGravity(Gravity.CENTER);
        if (alertType == SUCCESS_TYPE) {
            mark.setText("✓");
            mark.setTextColor(Color.parseColor("#a5dc86"));
        } else if (alertType == WARNING_TYPE) {
            mark.setText("!");
            mark.setTextColor(Color.parseColor("#f8bb86"));
        } else {
            // Any type other than success or warning shows no mark here, whereas the library draws
            // marks for its other types too, such as an error cross or a progress wheel.
            mark.setVisibility(View.GONE);
        }
        root.addView(mark);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(19);
        mTitleView.setTextColor(Color.parseColor("#575757"));
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        root.addView(mTitleView);

        mContentView = new TextView(context);
        mContentView.setTextSize(14);
        mContentView.setTextColor(Color.parseColor("#797979"));
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setPadding(0, pad / 2, 0, 0);
        mContentView.setVisibility(View.GONE);
        root.addView(mContentView);

        mEditText = new EditText(context);
        mEditText.setVisibility(View.GONE);
        root.addView(mEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        mCancelButton = new Button(context);
        mCancelButton.setText("取消");
        mCancelButton.setVisibility(View.GONE);
        mCancelButton.setOnClickListener(this);
        buttons.addView(mCancelButton);
        mConfirmButton = new Button(context);
        mConfirmButton.setText("确定");
        mConfirmButton.setOnClickListener(this);
        buttons.addView(mConfirmButton);
        root.addView(buttons);

        setContentView(root, new ViewGroup.LayoutParams((int) (280 * context.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String getTitleText() {
        return mTitleText;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        mTitleView.setText(text);
        return this;
    }

    public String getContentText() {
        return mContentText;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        mContentView.setText(text);
        // The content view is shown even when the text is null, whereas the library shows it only
        // for non-null text.
        mContentView.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog showContentText(boolean show) {
        mContentView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Sets the hint of the edit text; showEditText(true) shows it. */
    public SweetAlertDialog setEditText(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    public SweetAlertDialog showEditText(boolean show) {
        mEditText.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public EditText getEtContent() {
        return mEditText;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        mConfirmButton.setText(text);
        return this;
    }

    public String getCancelText() {
        return mCancelText;
    }

    /** Sets the cancel button's text and shows the button. */
    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        mCancelButton.setText(text);
        // The cancel button is shown even when the text is null, whereas the library shows it only
        // when the text is non-null.
        mCancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /** Closes the dialog (this stand-in shows no closing animation). */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }
}
