/*
 * Handles the server's reply to a submitted increase request, reaching the activity through
 * click.activity. On success it reloads the page data, shows a toast and hides the bottom panel;
 * otherwise it shows the server's message.
 */
package com.ixrovik.thetime.ui.me

import android.view.View
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Time
import kotlinx.android.synthetic.main.activity_time_management.*
import org.jetbrains.anko.toast

//增发申请回调
class TimeManagementActivityAddTimeListener internal constructor(private val click: TimeManagementActivityAddTimeClick) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Time>> {
    override fun onNext(t: BaseModel<Time>?) {
        if(t!!.isSuccess){
            click.activity.initData()
            click.activity.toast("增发申请成功")
            click.activity.ll_bottom.visibility = View.GONE
        }else{
            click.activity.toast(t.msg)
        }
    }

    /**
     * A failed request produces no message, and the panel stays open.
     */
    override fun onError(t: Throwable?) {
    }
}
