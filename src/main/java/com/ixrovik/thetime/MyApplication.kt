/*
 * Sets up process-wide services at startup: MultiDex, Fresco and Bugly crash reporting. It also
 * exposes the application as a static context and instance. openLoginActivity uses these to force
 * the user back to login: it shows a warning on the current activity, then closes every activity
 * and starts LoginActivity.
 */
package com.ixrovik.thetime

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.support.multidex.MultiDex
import com.facebook.drawee.backends.pipeline.Fresco
import com.ixrovik.thetime.app.AppManager
import com.ixrovik.thetime.ui.login.LoginActivity
import com.tencent.bugly.crashreport.CrashReport
import luoying.sweetalertdialog.SweetAlertDialog

class MyApplication : Application(){

    override fun attachBaseContext(base: Context) {
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // be loaded.
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    companion object {
        /**
         * Both fields stay null until onCreate runs, and only this class can set them.
         */
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
            private set
        var myApplication: MyApplication? = null
            private set

    }

    override fun onCreate() {
        super.onCreate()
        context=this
        myApplication=this
        Fresco.initialize(this)

        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)

    }

    fun openLoginActivity(){
        SweetAlertDialog(AppManager.getAppManager().currentActivity(), SweetAlertDialog.WARNING_TYPE)
            .setTitleText("提示")
            .setContentText("您的账号异常，请重新登录")
            .setConfirmText("确定")
            .setConfirmClickListener({
                AppManager.getAppManager().finishAllActivity()
                var intent=Intent()
                intent.setClass(context!!,LoginActivity::class.java)
                // NEW_TASK is needed because the start comes from the application context rather
                // than an activity, and all activities were just finished.
                intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                context!!.startActivity(intent)

            })
            .show()
    }
}
