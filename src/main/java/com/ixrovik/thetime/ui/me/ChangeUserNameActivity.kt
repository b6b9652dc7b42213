/*
 * Screen that only supplies its layout. init does nothing, isBindEventBus returns false, and
 * onEventComming leaves any event it is passed unhandled.
 */
package com.ixrovik.thetime.ui.me

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseActivity

class ChangeUserNameActivity: BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_change_user_name
    }

    override fun init() {
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

}
