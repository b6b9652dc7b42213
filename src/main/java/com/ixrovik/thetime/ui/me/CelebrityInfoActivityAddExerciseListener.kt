/*
 * Handles the server's reply to an add-exercise request. On success it hides the add panel,
 * appends the returned Exercise to the activity's shared mData and refreshes the list. Otherwise
 * it shows the server message as a toast.
 */
package com.ixrovik.thetime.ui.me

import android.view.View
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Exercise
import kotlinx.android.synthetic.main.activity_celebrity_info.*
import org.jetbrains.anko.toast

class CelebrityInfoActivityAddExerciseListener(private val click: CelebrityInfoActivityAddExerciseClick) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Exercise>> {
    override fun onNext(data: BaseModel<Exercise>?) {
        if (data!!.isSuccess) {
            click.activity.ll_bottom.visibility = View.GONE
            click.activity.mData.add(data.data)
            click.activity.commonAdapter?.notifyDataSetChanged()
        } else {
            click.activity.toast(data.msg)
        }
    }

    override fun onError(e: Throwable?) {
    }
}
