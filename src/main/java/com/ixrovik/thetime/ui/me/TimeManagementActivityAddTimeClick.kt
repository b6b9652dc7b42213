/*
 * Validates the number typed into the add-time view and sends it with the activity's timeId to the
 * add-time request. The response goes to TimeManagementActivityAddTimeListener.
 */
package com.ixrovik.thetime.ui.me

import android.view.View
import android.widget.EditText
import com.ixrovik.thetime.R
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import org.jetbrains.anko.toast

internal class TimeManagementActivityAddTimeClick(internal val activity: TimeManagementActivity, private val addTimeView: View) : (View?) -> Unit {
    override fun invoke(view: View?) {
        // Empty text is rejected first, so the zero check below only ever parses non-empty input.
        if (addTimeView.findViewById<EditText>(R.id.et_time).getText().length == 0) {
            activity.toast("请输入增发的时间")
            return
        }

        if (Integer.parseInt(addTimeView.findViewById<EditText>(R.id.et_time).getText().toString()) == 0) {
            activity.toast("增发时间不能为0")
            return
        }
        val map = HashMap<String, String>()
        map["timeId"] = activity.timeId
        // The raw text is sent as typed, so "05" goes out as "05", not as the parsed 5.
        map["increaseApplyNum"] = addTimeView.findViewById<EditText>(R.id.et_time).getText()
                .toString()
        // The listener gets this handler, whose internal activity field lets it reach the screen.
        HttpMethods.getInstance().addTime(map, ProgressSubscriber(activity, TimeManagementActivityAddTimeListener(this), false))
    }
}
