/*
 * Refreshes the minute data on click, then stops the activity's timer and starts it again with a
 * listener that calls minutes() on every tick.
 */
package com.ixrovik.thetime.ui.market

import android.view.View

import com.ixrovik.thetime.utils.TimerUtils

class MarketDetailActivityMinutesClick(val activity: MarketDetailActivity) : (View?) -> Unit {

    override fun invoke(v: View?) {
        activity.minutes()
        activity.timerUtils!!.stop()
        activity.timerUtils!!.start(TimeTickListener())
    }


    inner class TimeTickListener : TimerUtils.TimeListener {
        override fun onNext(second: Int) {
            activity.minutes()
        }

        override fun onCompleted() {
        }

    }

}
