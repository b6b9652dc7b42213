/*
 * Handles a click on the follow control of the market detail screen. It sends a follow-toggle
 * request for the activity's market timeId. On success it flips the activity's isFollow flag,
 * swaps the iv_choose icon and shows a toast; on failure it shows the server's message.
 */
package com.ixrovik.thetime.ui.market

import android.view.View
import android.widget.ImageView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Order

import org.jetbrains.anko.toast

class MarketDetailActivityFollowClick(val activity: MarketDetailActivity) : (View?) -> Unit {

    override fun invoke(v: View?) {
        HttpMethods.instance.changeFollow(activity.market!!.timeId, ProgressSubscriber<BaseModel<Order>>(activity, FollowResultListener(), false))
    }

    inner class FollowResultListener : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Order>> {
        override fun onNext(t: BaseModel<Order>?) {
            if (t!!.isSuccess) {
                // The reply is not read for the new state, so the local flag is inverted instead:
                // "Y" becomes "N", and any other value, null included, becomes "Y".
                activity.isFollow = if ("Y" == activity.isFollow) "N" else "Y"
                if ("Y" == activity.isFollow) {
                    activity.findViewById<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.iv_market_detail_choose_check)
                    activity.toast("添加关注成功")
                } else {
                    activity.findViewById<ImageView>(R.id.iv_choose).setImageResource(R.mipmap.iv_market_detail_choose)
                    activity.toast("取消关注成功")
                }
            } else {
                activity.toast(t.msg)
            }
        }

        override fun onError(t: Throwable?) {

        }

    }
}
