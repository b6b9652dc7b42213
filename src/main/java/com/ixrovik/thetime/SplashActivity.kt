/*
 * Shows a splash layout for three seconds, then opens GuideActivity if InfoUtils reports that the
 * guide is not finished, and MainActivity otherwise. After that it finishes itself.
 */
package com.ixrovik.thetime

import android.content.Intent
import android.os.Handler
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.InfoUtils

class SplashActivity : BaseActivity(){
    private val handler= Handler()

    override fun getContentLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun init() {
        handler.postDelayed({
            var intent= Intent()
            if (!InfoUtils.isDown()){
                intent.setClass(this@SplashActivity,GuideActivity::class.java)
                startActivity(intent)
            }else{
                intent.setClass(this@SplashActivity,MainActivity::class.java)
                startActivity(intent)
            }
            finish()
        },3000)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the pending callback means leaving the splash early will not launch the next
        // screen afterwards.
        handler.removeCallbacksAndMessages(null)
    }
}
