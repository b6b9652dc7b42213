/*
 * Sends the feedback text typed into et_comment and reports the outcome with toasts. Tapping
 * tv_send rejects empty input locally; otherwise it posts the text through HttpMethods.doFeedBack.
 * On success the field is cleared, a server failure shows the server's message, and a network
 * error shows a generic notice.
 */
package com.ixrovik.thetime.ui.me

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Comment
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.StringUtils
import kotlinx.android.synthetic.main.activity_feed_back.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class FeedBackActivity : BaseActivity() {
    override fun init() {
        iv_left.onClick {
            finish()
        }
        tv_send.onClick {
            // This check runs before any request, so an empty submission never reaches the server.
            // return@onClick exits only the click lambda.
            if (StringUtils.isEmpty(et_comment.text.toString())){
                toast("建议内容不能为空")
                return@onClick
            }
            HttpMethods.getInstance().doFeedBack(et_comment.text.toString(),ProgressSubscriber(this@FeedBackActivity,object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Comment>>{
                override fun onNext(t: BaseModel<Comment>?) {
                    if (t!!.isSuccess){
                        toast("意见反馈成功")
                        // The field is cleared only on success, so after a failed send the text
                        // stays in place for another try.
                        et_comment.setText("")
                    }else{
                        toast(t.msg)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    toast("网络异常，请稍后再试")
                }
            },false))
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }
}
