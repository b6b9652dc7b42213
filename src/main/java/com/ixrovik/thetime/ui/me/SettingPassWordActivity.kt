/*
 * Collects a payment password twice through PayPsdInputView and, when both entries match, submits
 * it encrypted with AesUtils. firstPassword holds the first entry between the two inputs, and
 * startOver resets it and the prompt after a mismatch or a failed request. Without a userMobile
 * extra the password is set for the wallet; with one, it is reset using the mobile number and
 * sysCheckcode passed in.
 */
package com.ixrovik.thetime.ui.me

import com.ixrovik.thetime.R
import com.ixrovik.thetime.app.AppManager
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Wallet
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.market.CheckPhoneActivity
import com.ixrovik.thetime.utils.AesUtils
import com.ixrovik.thetime.widget.PayPsdInputView

import kotlinx.android.synthetic.main.activity_setting_pass_word.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

import java.util.HashMap

/**
 * 设置支付密码；从 CheckPhoneActivity 带 userMobile、sysCheckcode 进入时为重置支付密码
 */
class SettingPassWordActivity : BaseActivity() {

    private var userMobile: String? = null
    private var sysCheckcode: String? = null

    /**
     * 第一次输入的密码，为空时表示正在第一次输入
     */
    private var firstPassword: String? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting_pass_word
    }

    override fun init() {
        userMobile = intent.getStringExtra("userMobile")
        sysCheckcode = intent.getStringExtra("sysCheckcode")
        iv_left.onClick { finish() }
        if (userMobile != null) {
            tv_title.text = "重置支付密码"
        }
        // startOver runs before the listener is attached, so the first completed entry is treated
        // as the first of two.
        startOver()
        payPsdInputView.setComparePassword(object : PayPsdInputView.onPasswordListener {
            override fun onDifference(oldPsd: String?, newPsd: String?) {
            }

            override fun onEqual(psd: String?) {
            }

            override fun inputFinished(inputPsd: String?) {
                checkPassword(inputPsd!!)
            }
        })
    }

    private fun checkPassword(password: String) {
        // Worked case: 123456 then 123456 submits; 123456 then 654321 shows the mismatch toast,
        // and both entries must be typed again.
        if (firstPassword == null) {
            firstPassword = password
            tv_tip.text = "请再次输入支付密码"
            payPsdInputView.cleanPsd()
        } else if (firstPassword == password) {
            submit(password)
        } else {
            toast("两次密码不一致")
            startOver()
        }
    }

    private fun startOver() {
        firstPassword = null
        tv_tip.text = "请设置6位数字支付密码"
        payPsdInputView.cleanPsd()
    }

    private fun submit(password: String) {
        val subscriber = ProgressSubscriber<BaseModel<Wallet>>(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Wallet>> {
            override fun onNext(t: BaseModel<Wallet>?) {
                if (t!!.isSuccess) {
                    toast("设置成功")
                    // In reset mode it also asks AppManager to finish CheckPhoneActivity before
                    // this screen closes.
                    if (userMobile != null) {
                        AppManager.getAppManager().finishActivity(CheckPhoneActivity::class.java)
                    }
                    finish()
                } else {
                    toast(t.msg)
                    startOver()
                }
            }

            // Any failure restarts both entries rather than keeping the first, so a retry
            // re-confirms the password.
            override fun onError(throwable: Throwable?) {
                startOver()
            }
        }, false)
        if (userMobile == null) {
            HttpMethods.instance.setWalletToPayPassword(AesUtils.Encrypt(password), subscriber)
        } else {
            val map = HashMap<String, String>()
            map["userMobile"] = userMobile!!
            // Reset mode needs sysCheckcode as well; if userMobile was passed without it, this
            // line throws.
            map["sysCheckcode"] = sysCheckcode!!
            map["wp"] = AesUtils.Encrypt(password)
            HttpMethods.instance.changeWalletPassWord(map, subscriber)
        }
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }
}
