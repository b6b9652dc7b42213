/*
 * Screen for binding a bank card. Init starts two requests: one for the user's real name, shown in
 * the name field, and one for the mobile number, kept in a field. The next button validates the
 * card and reserved-phone inputs. It then sends the AES-encrypted card number with the plain phone
 * number to the bind endpoint, and AddBankCardCheckListener handles the reply.
 */
package com.ixrovik.thetime.ui.me

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.AesUtils
import com.ixrovik.thetime.utils.StringUtils

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * 添加bankcard
 */
class AddBankCardActivity : BaseActivity() {

    /**
     * Set only by a successful initUserMobile reply, so it stays empty until then and after any
     * failed or errored request.
     */
    internal var mobile = ""

    override fun init() {
        initUserRealName()
        initUserMobile()
        findViewById<ImageView>(R.id.iv_left).onClick { finish() }
        findViewById<Button>(R.id.bt_next).onClick {
            checkBankCard()
        }
    }

    /**
     * Errors and unsuccessful replies are silently ignored, leaving mobile unchanged.
     */
    private fun initUserMobile() {
        HttpMethods.getInstance().getUserMobile(ProgressSubscriber(mContext, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
            override fun onNext(t: BaseModel<User>?) {
                if (t!!.isSuccess)
                    mobile = t.data.userMobile
            }

            override fun onError(throwable: Throwable?) {

            }

        }, false))
    }

    /**
     * The screen cannot stay open without this: an unsuccessful reply shows the server message and
     * closes it, and a transport error closes it silently.
     */
    private fun initUserRealName() {
        HttpMethods.getInstance().getUserRealName(ProgressSubscriber(mContext, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
            override fun onNext(t: BaseModel<User>?) {
                if (t!!.isSuccess) {
                    findViewById<TextView>(R.id.tv_name).text = t.data.userRealname
                } else {
                    toast(t.msg)
                    finish()
                }
            }

            override fun onError(throwable: Throwable?) {
                finish()
            }

        }, false))
    }

    /**
     * Checks run in order: card empty, then phone empty, then phone format. The first failure
     * shows a toast and stops. For example, with both fields empty, only the card-number message
     * appears.
     */
    private fun checkBankCard() {
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_card).text.toString())) {
            toast("银行卡号不能为空")
            return
        }

        if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())) {
            toast("预留手机号不能为空")
            return
        }

        if (StringUtils.isPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
            val map = HashMap<String, String>()
            // Only the card number goes through AesUtils.Encrypt. The phone number is sent as
            // typed under "bcm".
            map.put("bcn", AesUtils.Encrypt(findViewById<EditText>(R.id.et_card).text.toString()))
            map.put("bcm", findViewById<EditText>(R.id.et_phone).text.toString())
            HttpMethods.getInstance().bindBankCard(map, ProgressSubscriber(mContext, AddBankCardCheckListener(this), false))
        } else {
            toast("手机号格式不正确")
        }
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    /**
     * This layout must supply every id looked up here (iv_left, bt_next, tv_name, et_card,
     * et_phone), or the findViewById calls fail at runtime.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_add_bank_card
    }
}
