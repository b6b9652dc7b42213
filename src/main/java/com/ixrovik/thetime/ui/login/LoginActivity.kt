/*
 * Runs a phone-number login screen that serves as the view for two presenters.
 * VerificationPresenter requests an SMS code and drives a countdown label, and LoginPresenter
 * performs the login. The presenters read input through getPhone and the two getVerificationCode
 * methods and report back through the success, countdown, fail and error callbacks. The code
 * returned with a sent SMS is kept in codeForNet until the login step reads it. The agreement
 * toggle in flag controls whether login may proceed.
 */
package com.ixrovik.thetime.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixrovik.thetime.MainActivity
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.mvp.presenter.LoginPresenter
import com.ixrovik.thetime.mvp.presenter.VerificationPresenter
import com.ixrovik.thetime.mvp.view.ILoginView
import com.ixrovik.thetime.mvp.view.IVerificationCodeView
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.home.WebActivity
import com.ixrovik.thetime.utils.StringUtils
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class LoginActivity : BaseActivity(), IVerificationCodeView, ILoginView {
    /**
     * This is assigned first in init. fail and onPause dereference it with !!, so they rely on
     * init having already run.
     */
    var verificationPresenter: VerificationPresenter? = null
    override fun init() {
        verificationPresenter = VerificationPresenter(this)
        val presenter = LoginPresenter(this)

        val back = findViewById<ImageView>(R.id.iv_back)
        back.onClick { finish() }

        // flag starts as true. Each tap flips it and swaps the icon between the agreed and
        // not-agreed images.
        findViewById<ImageView>(R.id.iv_agree).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                flag = !flag
                if (flag){
                    findViewById<ImageView>(R.id.iv_agree).setImageResource(R.mipmap.iv_login_agree)
                } else findViewById<ImageView>(R.id.iv_agree).setImageResource(R.mipmap.iv_login_unagree)
            }

        })

        val ll_verification = findViewById<RelativeLayout>(R.id.ll_verification)
        ll_verification.onClick { verificationPresenter!!.getVerificationCode(1) }

        val bt_login = findViewById<Button>(R.id.bt_login)
        // Login reaches the presenter only while flag is true. Otherwise a toast asks the user to
        // tick the agreement.
        bt_login.onClick {

            if (flag){
                presenter.loginForPhone()
            }else toast("请勾选协议")
        }

        val tv_agree = findViewById<TextView>(R.id.tv_agree)
        // Starts WebActivity under the extra names it reads, with the URL passed as "content".
        tv_agree.onClick {
            val intent = Intent()
            intent.putExtra("title","用户协议")
            val url = "http://www.app-site.example/UserAgreement/agreement.html"
            intent.putExtra("content",url)
            intent.setClass(this, WebActivity::class.java)
            startActivity(intent)
        }

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The delete icon is shown while the phone field has text and hidden once it is empty.
            // Clearing the field through iv_phone_del runs this watcher again, which hides the
            // icon.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!StringUtils.isEmpty(s.toString())){
                    findViewById<ImageView>(R.id.iv_phone_del).visibility = View.VISIBLE
                }else findViewById<ImageView>(R.id.iv_phone_del).visibility = View.GONE
            }
        })

        val iv_phone_del = findViewById<ImageView>(R.id.iv_phone_del)
        iv_phone_del.onClick { findViewById<EditText>(R.id.et_phone).setText("") }
    }

    private var flag = true

    override fun getContentLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    /**
     * Returns the code saved by smsCodeSendSuccess, or an empty string if no code has been sent
     * yet.
     */
    override fun getVerificationCodeForNet(): String {
        return codeForNet
    }

    /**
     * Resets the label and stops the timer so the user can ask for a code again after a failure.
     */
    override fun fail() {
        findViewById<TextView>(R.id.tv_time).text = "获取验证码"
        verificationPresenter!!.stopTimer()
    }

    override fun showError(msg: String?) {
        toast(msg.toString())
    }

    override fun getVerificationCodeForET(): String {
        return findViewById<EditText>(R.id.et_verification).text.toString()
    }

    override fun getPhone(): String {
        return findViewById<EditText>(R.id.et_phone).text.toString()
    }

    /**
     * The !! throws if the presenter passes null. The stored value is what
     * getVerificationCodeForNet later returns, and focus then moves to the code input.
     */
    override fun smsCodeSendSuccess(resultCode: String?) {
        toast("验证码已发送")
        codeForNet = resultCode!!
        findViewById<EditText>(R.id.et_verification).setFocusable(true)
        findViewById<EditText>(R.id.et_verification).setFocusableInTouchMode(true)
        findViewById<EditText>(R.id.et_verification).requestFocus()
    }

    @SuppressLint("SetTextI18n")
    override fun theCountDown(time: Int) {
        // The label shows the raw remaining number, for example 59 as "59". theCountDownCompleted,
        // fail or onPause later restores the prompt text.
        findViewById<TextView>(R.id.tv_time).text = time.toString()+""
    }

    override fun theCountDownCompleted() {
        findViewById<TextView>(R.id.tv_time).text = "获取验证码"
    }

    /**
     * finish only schedules this screen's destruction, so MainActivity is still started
     * afterwards.
     */
    override fun loginSuccess(user: User?) {
        toast("登录成功")
        finish()
        val intent = Intent()
        intent.setClass(mContext, MainActivity::class.java)
        startActivity(intent)
    }

    override fun getContext(): Context {
        return this
    }

    private var codeForNet: String = ""

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    /**
     * Stops any running countdown whenever the screen pauses. On return the prompt text is shown
     * and a new code can be requested.
     */
    override fun onPause() {
        super.onPause()
        findViewById<TextView>(R.id.tv_time).text = "获取验证码"
        verificationPresenter!!.stopTimer()

    }
}
