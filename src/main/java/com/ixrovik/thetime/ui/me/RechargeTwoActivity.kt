/*
 * Takes a recharge amount from the user and pays it through Alipay. A text watcher reshapes the
 * amount as it is typed. The button click fetches an order string from the server and hands it to
 * openAliPay. openAliPay runs the blocking payV2 call on a new thread and posts the result map to
 * mHandler. mHandler reads the status on the UI thread and shows a dialog or a toast. The
 * canFinish extra decides whether confirming the success dialog closes the screen.
 */
package com.ixrovik.thetime.ui.me

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.alipay.sdk.app.PayTask
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Order
import com.ixrovik.thetime.mvp.model.PayResult
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.StringUtils

import kotlinx.android.synthetic.main.activity_recharge_two.*

import luoying.sweetalertdialog.SweetAlertDialog

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class RechargeTwoActivity : BaseActivity() {

    private var canFinish = false
    override fun init() {
        // Defaults to false when the launching intent omits the extra.
        canFinish = intent.getBooleanExtra("canFinish", false)

        iv_left.onClick {
            finish()
        }


        et_money.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Any text switches the button to its highlighted background; empty text restores
                // the plain one.
                if (p0!!.isNotEmpty()) {
                    bt_recharge.backgroundResource = R.drawable.recharge_bt_check_bg
                    // substring(0) is the whole text, so this branch runs only when the text is
                    // exactly "."; it is rewritten to "0." with the cursor moved to the end.
                    if (p0.toString().substring(0) == ".") {
                        if (p0.toString().trim().substring(0) == ".") {
                            et_money.setText("0$p0")
                            et_money.setSelection(et_money.text.length)
                        }
                    } else {

                        // Keeps at most two decimals; for "12.345" the digits after the dot are 6
                        // - 1 - 2 = 3, which is more than 2, so the text is cut to "12.34".
                        if (p0.toString().contains(".") && p0.toString().length - 1 - p0.toString().indexOf(".") > 2) {
                            // setText fires this watcher again with the shorter text, which then
                            // passes this check.
                            et_money.setText(p0.toString().subSequence(0, p0.toString().indexOf(".") + 3))
                            et_money.setSelection(et_money.text.length)
                        }

                        // The cap is 10000 * 10000 = 100000000, which still fits in an Int; any
                        // amount at or above it becomes 99999999, and the return skips nothing
                        // further.
                        if (p0.toString().toDouble() >= 10000 * 10000) {
                            toast("金额过大")
                            et_money.setText("${10000 * 10000 - 1}")
                            et_money.setSelection(et_money.text.length)
                            return
                        }

                    }
                } else {
                    bt_recharge.backgroundResource = R.drawable.recharge_bt_bg
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })


        bt_recharge.onClick {
            // Only emptiness is checked here, because the watcher has already shaped the number.
            if (StringUtils.isEmpty(et_money.text.toString())) {
                toast("充值金额不能为空")
                return@onClick
            }
            getAliPayOrderString()

        }
    }

    private fun getAliPayOrderString() {
        // The amount is sent exactly as typed; failures only show the server's message, and
        // network errors are ignored.
        HttpMethods.instance.getAliPayOrderString(et_money.text.toString(), ProgressSubscriber<BaseModel<Order>>(
            this,
            object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Order>> {
                override fun onNext(t: BaseModel<Order>?) {
                    if (t!!.isSuccess()) {
                        openAliPay(t.data.orderString)
                    } else {
                        toast(t.msg)
                    }
                }

                override fun onError(throwable: Throwable?) {
                }
            }, false
        ))

    }

    private fun openAliPay(orderString: String) {
        // payV2 blocks until the payment ends, so it runs off the UI thread and sends its result
        // map back as a Message.
        val runnable = Runnable {
            val alipay = PayTask(this@RechargeTwoActivity)
            // Passing true asks the SDK to show its own loading view during payment.
            val result = alipay.payV2(orderString, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * This is the only message code the handler acts on; it links the pay thread to mHandler.
     */
    private val SDK_PAY_FLAG = 1
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg!!.what) {
                SDK_PAY_FLAG -> {
                    // The unchecked cast holds because the pay thread always sends the map
                    // returned by payV2.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.getResult()// 同步返回需要验证的信息
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("充值成功")
                        val sweetDialog = SweetAlertDialog(this@RechargeTwoActivity, SweetAlertDialog.SUCCESS_TYPE)
                        sweetDialog.titleText = "提示"
                        sweetDialog.contentText = "充值成功"
                        sweetDialog.setConfirmText("确定")
                        // The dialog has only a confirm button, so closing the screen depends on
                        // canFinish alone.
                        sweetDialog.showCancelButton(false)
                        sweetDialog.setConfirmClickListener {
                            it.dismissWithAnimation()
                            if (canFinish) {
                                finish()
                            }

                        }
                        sweetDialog.show()
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            toast("支付结果确认中")
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            toast("取消支付")
                        } else {
                            toast("充值失败")
                        }
                    }
                }
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_recharge_two
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun isBindEventBus(): Boolean {
        // With no event bus binding, onEventComming never has work to do.
        return false
    }
}
