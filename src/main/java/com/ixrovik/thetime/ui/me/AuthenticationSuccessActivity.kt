/*
 * Shows the confirmation screen after authentication succeeds. The back button only closes it,
 * while the success button may first pass the same incoming intent on to ApplyForUserCardActivity.
 * The event bus is not bound, so onEventComming does nothing.
 */
package com.ixrovik.thetime.ui.me

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_authentication_success.*
import org.jetbrains.anko.onClick

class AuthenticationSuccessActivity : BaseActivity() {

    override fun init() {
        iv_left.onClick {
            finish()
        }

        bt_success.onClick {
            // Forwarding only happens when the caller set applyForUser to true. The incoming
            // intent is reused with only its target class changed, so every extra the caller sent
            // reaches ApplyForUserCardActivity. Either way this screen then closes.
            if (intent.hasExtra("applyForUser") && intent.getBooleanExtra("applyForUser", false)) {
                intent.setClass(this, ApplyForUserCardActivity::class.java)
                startActivity(intent)
            }
            finish()
        }
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_authentication_success
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }
}
