/*
 * Shows a rules screen whose back icon closes it and whose four rows each open WebActivity on a
 * different agreement page. Every row builds its own Intent carrying two extras, "title" for the
 * heading and "content" for the page address, so WebActivity receives a heading and a page to
 * show. The screen does not use the event bus, so its event callback is empty.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.home.WebActivity
import org.jetbrains.anko.onClick

class RuleActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_rule
    }

    /**
     * Returning false opts this screen out of event bus binding, which matches the empty
     * onEventComming below.
     */
    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    /**
     * Every findViewById result is cast straight to its widget type, so a layout whose id points
     * to a different widget type fails here with a ClassCastException.
     */
    override fun init() {
        val ivLeft = findViewById(R.id.iv_left) as ImageView

        ivLeft.onClick {
            finish()
        }

        val rlRisk = findViewById(R.id.rl_risk) as RelativeLayout
        rlRisk.onClick {
            // A fresh Intent is built on each click. The rows below follow the same pattern and
            // differ only in the title text and the page address.
            val intent = Intent()
            intent.putExtra("title","风险提示函")
            intent.putExtra("content","http://www.agreements.example/UserAgreement/risk.html")
            intent.setClass(this@RuleActivity, WebActivity::class.java)
            startActivity(intent)
        }

        val rlCommitment = findViewById(R.id.rl_commitment) as RelativeLayout
        rlCommitment.onClick {
            val intent = Intent()
            intent.putExtra("title","买者自负承诺书")
            intent.putExtra("content","http://www.agreements.example/UserAgreement/commitment.html")
            intent.setClass(this@RuleActivity, WebActivity::class.java)
            startActivity(intent)
        }

        val rlTimeAgreement = findViewById(R.id.rl_time_agreement) as RelativeLayout
        rlTimeAgreement.onClick {
            val intent = Intent()
            intent.putExtra("title","时间交易规则")
            intent.putExtra("content","http://www.agreements.example/UserAgreement/Transaction.html")
            intent.setClass(this@RuleActivity, WebActivity::class.java)
            startActivity(intent)
        }

        val rlIdea = findViewById(R.id.rl_idea) as RelativeLayout
        rlIdea.onClick {
            val intent = Intent()
            intent.putExtra("title","约见规则")
            intent.putExtra("content","http://www.agreements.example/UserAgreement/Appointment.html")
            intent.setClass(this@RuleActivity, WebActivity::class.java)
            startActivity(intent)
        }
    }

}
