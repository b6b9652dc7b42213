package com.ixrovik.thetime.ui.me

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Exercise
import kotlinx.android.synthetic.main.activity_celebrity_info.*
import org.jetbrains.anko.toast

class CelebrityInfoActivityShowAddExerciseViewClosure5x1(private val closure: CelebrityInfoActivityShowAddExerciseViewClosure5) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Exercise>> {
    override fun onNext(data: BaseModel<Exercise>?) {
        if (data!!.isSuccess) {
            closure.activity.ll_bottom.visibility = android.view.View.GONE
            closure.activity.mData.add(data.data)
            closure.activity.commonAdapter?.notifyDataSetChanged()
        } else {
            closure.activity.toast(data.msg)
        }
    }

    override fun onError(e: Throwable?) {
    }
}
