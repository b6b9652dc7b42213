/*
 * Shows the amount passed in the "money" extra and opens RechargeTwoActivity when the recharge
 * button is tapped. The amount is not forwarded to the next screen.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_recharge.*

import org.jetbrains.anko.onClick

class RechargeActivity : BaseActivity() {
    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun init() {
        val money = intent.getStringExtra("money")
        tv_money.setText(money)
        iv_left.onClick { finish() }
        bt_recharge.onClick {
            val intent = Intent()
            // The new Intent carries no extras, only the target class.
            intent.setClass(mContext,RechargeTwoActivity::class.java)
            startActivity(intent)
        }
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_recharge
    }
}
