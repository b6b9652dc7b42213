/*
 * Submits payment once the pay-password widget reports a complete entry: the order number and the
 * encrypted password are posted through exerciseToPay, and an inline subscriber handles the
 * result. Success shows a toast, hides the bottom panel and closes the keyboard; failure shows the
 * server message and clears the entry for another try.
 */
package com.ixrovik.thetime.ui.market

import android.view.View
import android.widget.RelativeLayout

import com.ixrovik.thetime.R
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Order
import com.ixrovik.thetime.utils.AesUtils
import com.ixrovik.thetime.widget.PayPsdInputView

import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.toast

class OrderUserActivityPasswordListener(private val activity: OrderUserActivity, private val orderNum: String) : PayPsdInputView.onPasswordListener {


    //输入完成监听
    override fun inputFinished(inputPsd: String?) {
        // Request parameters are orderNum, which identifies the order, and wp, which carries the
        // password.
        val map = hashMapOf<String, String>()
        map.put("orderNum", orderNum)

        // the pay password is sent encrypted
        val wp = AesUtils.Encrypt(inputPsd)
        map["wp"] = wp

        HttpMethods.getInstance().exerciseToPay(map, ProgressSubscriber(activity, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Order>> {

            override fun onNext(t: BaseModel<Order>?) {
                if (t!!.isSuccess) {
                    activity.toast("预约成功")
                    // Hiding rl_bottom takes the payment panel off screen, and the decor view's
                    // window token lets the keyboard close regardless of which view has focus.
                    activity.findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                    activity.inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
                } else {
                    activity.toast(t.msg)
                    activity.payPsdInputView!!.cleanPsd()
                }
            }

            override fun onError(throwable: Throwable?) {
            }
        }, false))
    }

    override fun onEqual(psd: String?) {

    }

    override fun onDifference(oldPsd: String?, newPsd: String?) {
    }
}
