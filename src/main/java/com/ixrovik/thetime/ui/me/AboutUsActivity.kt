/*
 * Shows the app's name and version and opens the feedback screen; init reads both values at start
 * and binds the back and feedback clicks.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.Utils

import kotlinx.android.synthetic.main.activity_about_us.*

import org.jetbrains.anko.onClick

/**
 * 关于我们：应用名称、版本号，意见反馈入口
 */
class AboutUsActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun init() {
        iv_left.onClick { finish() }
        // The name comes from the application label, so it follows the label declared for the app.
        tv_app_name.text = applicationInfo.loadLabel(packageManager)
        // The version text is prefixed with V, e.g. a returned name of 1.2.0 shows as 版本号：V1.2.0.
        tv_version.text = "版本号：V" + Utils.versionName(this)
        rl_feedback.onClick {
            val intent = Intent()
            intent.setClass(this@AboutUsActivity, FeedBackActivity::class.java)
            startActivity(intent)
        }
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }
}
