/*
 * Displays the user's wallet balance fetched from the server and links to the recharge, deposit
 * and transaction-record screens. The balance request runs once in init. On success it writes
 * walletBalance into tv_money. The recharge and deposit buttons read tv_money at click time, so
 * they pass whatever that view shows: the fetched balance, or the layout's default text if the
 * request has not finished or failed.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Wallet
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.StringUtils

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class MyWalletActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_wallet
    }
    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_left).onClick {
            finish()
        }
        // The listener handles a failed request with a toast, and handles a server reply by
        // branching on isSuccess.
        HttpMethods.getInstance().myWallet(ProgressSubscriber(getMContext(), object :ProgressSubscriber.SubscriberOnNextListener<BaseModel<Wallet>>{
            override fun onError(throwable: Throwable?) {
                toast("网络异常")
            }

            override fun onNext(t: BaseModel<Wallet>?) {
                // The !! means a null reply throws NullPointerException instead of being ignored.
                when (t!!.isSuccess){
                    true ->{
                        // An empty balance leaves tv_money's earlier text in place.
                        if (!StringUtils.isEmpty(t.data.walletBalance)){
                            findViewById<TextView>(R.id.tv_money).text = t.data.walletBalance
                        }
                    }else ->{
                        toast(t.msg)
                    }
                }
            }

        },false))
        findViewById<RelativeLayout>(R.id.rl_recharge).onClick {
            val intent = Intent()
            // text is a CharSequence, so the "money" extra is stored as a CharSequence rather than
            // a String.
            intent.putExtra("money",findViewById<TextView>(R.id.tv_money).text)
            intent.setClass(getMContext(),RechargeActivity::class.java)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.rl_deposit).onClick {
            val intent = Intent()
            intent.putExtra("money",findViewById<TextView>(R.id.tv_money).text)
            intent.setClass(getMContext(),DepositActivity::class.java)
            startActivity(intent)
        }
        // The record screen gets no extras.
        findViewById<RelativeLayout>(R.id.rl_record).onClick {
            val intent = Intent()
            intent.setClass(getMContext(),TransactionRecordActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Left empty because isBindEventBus returns false.
     */
    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

}
