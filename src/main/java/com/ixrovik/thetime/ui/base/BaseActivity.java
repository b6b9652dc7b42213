/*
 * Activity base that adds a forced re-login prompt to ToolsBaseActivity; onResume and onPause only
 * call through to the superclass.
 */
package com.ixrovik.thetime.ui.base;

import android.app.Activity;
import android.content.Intent;

import com.ixrovik.thetime.app.AppManager;
import com.ixrovik.thetime.ui.login.LoginActivity;
import com.ixrovik.thetime.utils.SharedPreferencesUtil;

import luoying.sweetalertdialog.SweetAlertDialog;

public abstract class BaseActivity extends ToolsBaseActivity {


    @Override
    protected void onResume() {
        super.onResume();

    }



    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * Can be called from any thread because the dialog is built inside runOnUiThread. The passed
     * activity hosts the dialog, while the login intent is started from this activity.
     */
    public void openLoginActivity(final Activity activity){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示").setContentText("您的账号异常，请重新登录").setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Stored preferences are cleared and AppManager is asked to finish
                                // all activities before the login screen starts, so the user is
                                // sent to login without the old saved values.
                                SharedPreferencesUtil.clearAllKey();
                                AppManager.getAppManager().finishAllActivity();
                                Intent intent = new Intent(BaseActivity.this,LoginActivity.class);
                                startActivity(intent);
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });

    }
}
