/*
 * Shows a settings screen that displays the cache size, lets the user clear it, log out, or move
 * on to the about and rules screens. init reads the cache size first, then shows the logout row
 * and its divider only for a logged-in user. Clearing the cache and logging out both wait for a
 * confirmation dialog. Logout sends a server request through HttpMethods wrapped in a
 * ProgressSubscriber. Only a successful reply clears the saved preferences, finishes every
 * activity tracked by AppManager and opens LoginActivity.
 */
package com.ixrovik.thetime.ui.me

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixrovik.thetime.R
import com.ixrovik.thetime.app.AppManager
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.login.LoginActivity
import com.ixrovik.thetime.utils.DataCleanManager
import com.ixrovik.thetime.utils.InfoUtils
import com.ixrovik.thetime.utils.SharedPreferencesUtil
import luoying.sweetalertdialog.SweetAlertDialog
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class SettingActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        // Measuring the cache can throw, as can the mContext!! assertion when the context is null.
        // The catch prints the error so the rest of init still runs, leaving tv_cache with its
        // layout text.
        try {
            val totalCacheSize = DataCleanManager.getTotalCacheSize(mContext!!)
            val tvCache = findViewById(R.id.tv_cache) as TextView
            tvCache.text = totalCacheSize
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val ivLeft = findViewById(R.id.iv_left) as ImageView

        ivLeft.onClick {
            finish()
        }

        // The logout row and its divider line are hidden with GONE rather than INVISIBLE, so for a
        // guest they take up no space. The click listener set further down is attached either way.
        if (InfoUtils.isLogin()) {
            val rlLogout = findViewById(R.id.rl_logout) as RelativeLayout
            rlLogout.visibility = View.VISIBLE
            val vLogout = findViewById(R.id.view_logout) as View
            vLogout.visibility = View.VISIBLE
        } else {
            val rlLogout = findViewById(R.id.rl_logout) as RelativeLayout
            rlLogout.visibility = View.GONE
            val vLogout = findViewById(R.id.view_logout) as View
            vLogout.visibility = View.GONE
        }

        val setting_cache = findViewById(R.id.setting_cache) as RelativeLayout
        setting_cache.onClick {
            // Nothing is deleted until the user presses the confirm button; the actual cleanup
            // lives only in the confirm listener.
            SweetAlertDialog(getMContext(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("提示")
                    .setContentText("确定要清除缓存吗？")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setConfirmClickListener {
                        // After both caches are cleaned, the label is set to the fixed text
                        // "0.00M" instead of measuring the cache again. The dialog is dismissed
                        // last.
                        DataCleanManager.cleanInternalCache(getMContext()!!)
                        DataCleanManager.cleanExternalCache(getMContext())
                        val tvCache = findViewById(R.id.tv_cache) as TextView
                        tvCache.text = "0.00M"
                        it.dismiss()
                    }
                    .show()
        }

        val rlLogout = findViewById(R.id.rl_logout) as RelativeLayout
        rlLogout.onClick {
            SweetAlertDialog(getMContext(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("提示")
                    .setContentText("确定要退出吗？")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .showCancelButton(true)
                    .setConfirmClickListener {
                        // Inside onNext, it still refers to the confirmation dialog captured from
                        // the confirm listener, so the dialog stays open while the request runs.
                        HttpMethods.getInstance().logout(ProgressSubscriber(getMContext(), object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
                            override fun onNext(t: BaseModel<User>?) {
                                // A null reply throws at t!!. On success, the order is: dismiss
                                // the dialog, wipe all stored keys, finish tracked activities,
                                // then start LoginActivity from this finishing activity. On
                                // failure, only the server's msg is toasted and the dialog remains
                                // open.
                                if (t!!.isSuccess) {
                                    it.dismissWithAnimation()

                                    SharedPreferencesUtil.clearAllKey()
                                    AppManager.getAppManager().finishAllActivity()
                                    val intent = Intent()
                                    intent.setClass(getMContext(), LoginActivity::class.java)
                                    startActivity(intent)
                                    toast("退出成功，请重新登录")
                                } else {
                                    toast(t.msg)
                                }
                            }

                            // Errors are swallowed here, so a failed request leaves the user on
                            // this screen with the dialog still showing.
                            override fun onError(throwable: Throwable?) {
                            }
                        }, false))
                    }
                    .show()
        }

        // The about and rules rows just start their screens, keeping this one on the back stack.
        val rl_about_us = findViewById(R.id.rl_about_us) as RelativeLayout
        rl_about_us.onClick {
            val intent = Intent()
            intent.setClass(this@SettingActivity, AboutUsActivity::class.java)
            startActivity(intent)
        }

        val rl_rule = findViewById(R.id.rl_rule) as RelativeLayout
        rl_rule.onClick {
            val intent = Intent()
            intent.setClass(this@SettingActivity, RuleActivity::class.java)
            startActivity(intent)
        }
    }

}
