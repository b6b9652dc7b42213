/*
 * Collects a name and an ID number for real-name verification, checks them locally, then submits
 * them through identityAuth. Only a successful response whose data code is "1" opens
 * AuthenticationSuccessActivity and closes this screen. Any other outcome shows a toast and leaves
 * the form in place for another attempt.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.StringUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_authentication.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * 实名认证
 */
class AuthenticationActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_authentication
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun init() {
        bt_submit.onClick { submit() }
        iv_left.onClick { finish() }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty ID number, then ID format
     * via StringUtils.isCard, then empty name, so only one message appears at a time.
     */
    private fun submit() {
        if (StringUtils.isEmpty(et_card.text.toString())) {
            toast("证件号不能为空")
            return
        }
        if (!StringUtils.isCard(et_card.text.toString())) {
            toast("证件格式不正确")
            return
        }
        if (StringUtils.isEmpty(et_name.text.toString())) {
            toast("姓名不能为空")
            return
        }

        // The raw field text is sent under the request keys userRealname and userIdentityNum.
        val map = HashMap<String, String>()
        map.put("userRealname", et_name.text.toString())
        map.put("userIdentityNum", et_card.text.toString())
        HttpMethods.getInstance().identityAuth(map, ProgressSubscriber(getMContext(), object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
            override fun onNext(t: BaseModel<User>?) {
                if (t!!.isSuccess()) {
                    // A successful call can still reject the identity; in that case data.reason is
                    // shown instead of msg.
                    if (t.data.code == "1") {
                        val intent = Intent()
                        // The applyForUser flag is forwarded only when the caller supplied it. If
                        // the extra is present but not a boolean, false is passed on.
                        if (getIntent().hasExtra("applyForUser")) {
                            intent.putExtra("applyForUser", getIntent().getBooleanExtra("applyForUser", false))
                        }
                        intent.setClass(getMContext(), AuthenticationSuccessActivity::class.java)
                        startActivity(intent)
                        // finish removes this form, so going back from the success screen does not
                        // return to it.
                        finish()
                    } else {
                        toast(t.data.reason)
                    }
                } else {
                    toast(t.msg)
                }
            }

            // Network errors are ignored and the form keeps its input.
            override fun onError(t: Throwable?) {

            }
        },
                false
        ))

    }
}
