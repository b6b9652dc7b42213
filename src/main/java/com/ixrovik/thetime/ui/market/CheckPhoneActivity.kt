/*
 * Verifies the signed-in user's phone number by SMS code before opening the password-setting
 * screen. On start, init wires the clicks, creates a VerificationPresenter with this activity as
 * its view and fetches the account's mobile number into phone. The IVerificationCodeView callbacks
 * drive the countdown label, store the sent code and focus the input. Tapping next sends the typed
 * code to checkCode and, only if the server reports it passed, opens SettingPassWordActivity. The
 * code can only be requested once phone is filled.
 */
package com.ixrovik.thetime.ui.market

import android.content.Context
import android.content.Intent

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.mvp.presenter.VerificationPresenter
import com.ixrovik.thetime.mvp.view.IVerificationCodeView
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.me.SettingPassWordActivity
import com.ixrovik.thetime.utils.AesUtils

import kotlinx.android.synthetic.main.activity_check_phone.*

import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.toast

class CheckPhoneActivity : BaseActivity(), IVerificationCodeView {
    /**
     * Shows the remaining seconds in the same label that later returns to its request-code text.
     */
    override fun theCountDown(time: Int) {
        tv_time.text = "$time"
    }

    override fun showError(msg: String?) {
        toast(msg!!)
    }

    private var verificationPresenter: VerificationPresenter? = null
    private var verificationCode = ""
    /**
     * Stays empty until initPhone's response arrives, and getPhone returns it as is.
     */
    private var phone = ""
    override fun getPhone(): String {
        return phone
    }

    /**
     * Makes the code field focusable and moves focus to it once the SMS is sent.
     */
    override fun smsCodeSendSuccess(resultCode: String?) {
        toast("验证码已发送")
        verificationCode = resultCode!!
        et_verification.isFocusable = true
        et_verification.isFocusableInTouchMode = true
        et_verification.requestFocus()
    }

    override fun theCountDownCompleted() {
        tv_time.text = "获取验证码"
    }

    /**
     * Restores the request-code label and stops the presenter's timer, so the countdown ends and
     * the label is not overwritten by later ticks.
     */
    override fun fail() {
        toast("网络异常、请稍后再试")
        tv_time.text = "获取验证码"
        verificationPresenter!!.stopTimer()
    }

    override fun getContext(): Context {
       return this
    }

    override fun init() {
        iv_left.onClick { finish() }
        verificationPresenter = VerificationPresenter(this)
        rl_verification_code.onClick {
            // An empty phone means getUserMobile has not yet returned successfully, so no code is
            // requested.
            if (phone.length == 0) {
                toast("请再次进入该页面")
            } else {
                // Type 2 matches the sendType "2" that checkCode sends.
                verificationPresenter!!.getVerificationCode(2)
            }
        }
        bt_next.onClick {
            checkCode()
        }
        initPhone()
    }

    /**
     * Encrypts the typed code with AesUtils before sending it with the phone and send type.
     */
    private fun checkCode() {
        var map: HashMap<String, String> = HashMap()
        map.put("userMobile", phone)
        map.put("sendType", "2")
        map.put("checkcode", AesUtils.Encrypt(et_verification.text.toString()))
        HttpMethods.getInstance().checkCode(map, ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
            override fun onNext(t: BaseModel<User>?) {
                if (t!!.isSuccess) {
                    // isSuccess only means the request worked; passed says whether the code
                    // matched.
                    if (t.data.passed) {
                        var intent = Intent()
                        // The number is read from tv_phone, which initPhone set to phone, and the
                        // code is passed on in plain text.
                        intent.putExtra("userMobile", tv_phone.text.toString())
                        intent.putExtra("sysCheckcode", et_verification.text.toString())
                        intent.setClass(this@CheckPhoneActivity, SettingPassWordActivity::class.java)
                        startActivity(intent)
                    } else {
                        toast("验证码不正确或已过期")
                    }

                } else {
                    toast(t.msg)
                }
            }

            override fun onError(throwable: Throwable?) {
            }
        }, false))
    }

    private fun initPhone() {
        HttpMethods.getInstance().getUserMobile(ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
            override fun onNext(t: BaseModel<User>?) {
                if (t!!.isSuccess) {
                    phone = t.data.userMobile
                    tv_phone.text = phone
                } else {
                    toast(t.msg)
                }
            }

            override fun onError(throwable: Throwable?) {
            }
        }, false))
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_check_phone
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }


}
