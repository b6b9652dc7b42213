/*
 * Handles a click that adds an exercise entry by reading the name and seconds fields from the
 * given view. It stops with a toast at the first failed check, and otherwise sends both values
 * through HttpMethods. The reply goes to CelebrityInfoActivityAddExerciseListener, which is given
 * this handler and can reach the activity through its internal field.
 */
package com.ixrovik.thetime.ui.me

import android.view.View
import android.widget.EditText
import com.ixrovik.thetime.R
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.utils.StringUtils
import org.jetbrains.anko.toast

/**
 * 增加行权
 */
class CelebrityInfoActivityAddExerciseClick(internal val activity: CelebrityInfoActivity,
                                                       private val addExerciseView: View) : (View?) -> Unit {

    override fun invoke(p1: View?) {
        if (StringUtils.isEmpty(addExerciseView.findViewById<EditText>(R.id.et_exercise).text.toString())) {
            activity.toast("行权名称不能为空")
            return
        }

        if (StringUtils.isEmpty(addExerciseView.findViewById<EditText>(R.id.et_time).text.toString())) {
            activity.toast("行权时间不能为空")
            return
        }

        // This runs only after the emptiness check has passed, so parseInt never gets an empty
        // string here; an entry such as "00" parses to 0 and is rejected.
        if (Integer.parseInt(addExerciseView.findViewById<EditText>(R.id.et_time).text.toString()) == 0) {
            activity.toast("行权时间不能为0")
            return
        }

        val map = HashMap<String, String>()
        map["typeName"] = addExerciseView.findViewById<EditText>(R.id.et_exercise).text.toString()
        map["secondsNum"] = addExerciseView.findViewById<EditText>(R.id.et_time).text.toString()
        HttpMethods.getInstance().addExercise(map, ProgressSubscriber(activity, CelebrityInfoActivityAddExerciseListener(this), false))
    }
}
