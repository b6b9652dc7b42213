/*
 * A titleless dialog that shows the dialog_view layout, set up the same way by every constructor,
 * and that outside touches do not dismiss.
 */
package com.ixrovik.thetime.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ixrovik.thetime.R;

/**
 * 加载弹出框
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setLoadingDialog();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setLoadingDialog();
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setLoadingDialog();
    }

    private void setLoadingDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view, null);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
        // This blocks only outside taps. The back key can still cancel the dialog unless a caller
        // also calls setCancelable(false).
        setCanceledOnTouchOutside(false);
    }
}
