/*
 * Submits a finished payment-password entry for one order. The typed password is encrypted with
 * AesUtils and sent as "wp" together with the order number. The request goes to proxyToPay when
 * activity.isBuy is "1" and to proxySell for any other value. On success both paths clear et_time,
 * hide rl_bottom, close the soft keyboard and reload assets with initAssetsData. On failure they
 * toast the server message and clear the typed password so the user can try again.
 */
package com.ixrovik.thetime.ui.market

import android.view.View
import android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS
import android.widget.EditText
import android.widget.RelativeLayout

import com.ixrovik.thetime.R
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.DataList
import com.ixrovik.thetime.utils.AesUtils
import com.ixrovik.thetime.widget.PayPsdInputView

import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.toast

class BuyMarketActivityPasswordListener(
        private val activity: BuyMarketActivity,
        private val data: DataList.DataBean
) : PayPsdInputView.onPasswordListener {

    override fun onDifference(oldPsd: String?, newPsd: String?) {

    }

    override fun onEqual(psd: String?) {

    }

    /**
     * Fires when the input view reports a complete password. inputPsd is passed to Encrypt without
     * any check.
     */
    override fun inputFinished(inputPsd: String?) {
        // isBuy is compared as a string, so any value but exactly "1" sends a sell request.
        if (activity.isBuy == "1") {    //买入
            val map = HashMap<String, String>()
            map.put("orderNum", data.orderNum)
            // The request map carries only the encrypted password, never the typed text.
            map.put("wp", AesUtils.Encrypt(inputPsd))
            HttpMethods.instance.proxyToPay(map,
                    ProgressSubscriber(activity, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<DataList.DataBean>> {
                        override fun onNext(t: BaseModel<DataList.DataBean>?) {
                            if (t!!.isSuccess) {
                                activity.toast("买入委托提交成功")
                                activity.findViewById<EditText>(R.id.et_time).setText("")
                                activity.findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                                // Using the decor view's window token hides the keyboard whichever
                                // field holds focus.
                                activity.inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, HIDE_NOT_ALWAYS)
                                activity.initAssetsData()
                            } else {
                                activity.toast(t.msg)
                                // Clearing the password lets the next inputFinished send a fresh
                                // entry. payPsdInputView must be non-null when a failure arrives.
                                activity.payPsdInputView!!.cleanPsd()
                            }
                        }

                        override fun onError(e: Throwable?) {

                        }
                    }, false))
        } else {      //卖出
            // This branch builds the same map as the buy branch; only the endpoint and the success
            // toast differ.
            val map = HashMap<String, String>()
            map.put("orderNum", data.orderNum)
            map.put("wp", AesUtils.Encrypt(inputPsd))
            HttpMethods.instance.proxySell(map,
                    ProgressSubscriber(activity, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<DataList.DataBean>> {
                        override fun onNext(t: BaseModel<DataList.DataBean>?) {
                            if (t!!.isSuccess) {
                                // On success the UI is reset in the same order as for a buy: the
                                // field is cleared, the bottom panel hidden, the keyboard closed,
                                // then assets are refreshed.
                                activity.toast("委托提交成功")
                                activity.findViewById<EditText>(R.id.et_time).setText("")
                                activity.findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                                activity.inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, HIDE_NOT_ALWAYS)
                                activity.initAssetsData()
                            } else {
                                activity.toast(t.msg)
                                activity.payPsdInputView!!.cleanPsd()
                            }
                        }

                        override fun onError(e: Throwable?) {

                        }
                    }, false))
        }

    }

}
