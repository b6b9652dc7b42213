/*
 * Lets the user withdraw part of the wallet balance to a bank card. init reads the balance from
 * the "money" extra, asks the server for the default card, and shows either the card row (rl_bank)
 * or the add-card link (tv_add_bank_card). Whether that link is visible later decides if
 * bt_recharge may proceed. After the amount checks and the pay-password check, initToPayLayout
 * inflates a password panel into ll_bottom, and a finished password entry calls cashing.
 * onActivityResult refreshes the card row after a card is added or changed.
 */
package com.ixrovik.thetime.ui.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BankCard
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Wallet
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.market.CheckPhoneActivity
import com.ixrovik.thetime.utils.AesUtils
import com.ixrovik.thetime.utils.StringUtils
import com.ixrovik.thetime.widget.PayPsdInputView

import kotlinx.android.synthetic.main.activity_deposit.*
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.toast

class DepositActivity : BaseActivity() {

    /**
     * Request code for AddBankCardActivity, started from checkBankCardList; onActivityResult
     * matches it and reads the returned "bankCard" extra.
     */
    internal var BIND_BANK_CARD_SUCCESS = 1
    /**
     * Request code for BankCardListActivity, started from rl_bank; a RESULT_OK with this code
     * re-fetches the default card instead of reading the returned Intent.
     */
    internal var CHANGE_BANK_CARD_SUCCESS = 10

    override fun getContentLayoutId(): Int {
        return R.layout.activity_deposit
    }

    override fun isBindEventBus(): Boolean {
        return false;
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    @SuppressLint("SetTextI18n")
    override fun init() {

        findViewById<ImageView>(R.id.iv_left).onClick {
            //返回
            finish()
        }

        val money = intent.getStringExtra("money")
        findViewById<TextView>(R.id.tv_3).text="余额￥"+money+"，  "


        // The response sets the visibility of tv_add_bank_card, which bt_recharge later reads as
        // the "card bound" flag.
        checkBankCard()


        // The result is handled by DepositActivityIsAuthListener, which receives this activity.
        findViewById<TextView>(R.id.tv_add_bank_card).onClick {
            isAuth()
        }

        findViewById<RelativeLayout>(R.id.rl_bank).onClick {
            //跳转到选择银行卡界面
            val intent = Intent()
            intent.setClass(mContext, BankCardListActivity::class.java)
            //更新银行卡信息
            startActivityForResult(intent, CHANGE_BANK_CARD_SUCCESS)
        }


        findViewById<EditText>(R.id.et_money).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // setText inside this callback fires onTextChanged again with the new text, so every
            // rewrite below is checked once more.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0!!.isNotEmpty()) {
                    // substring(0) returns the whole string, so this only matches a field holding
                    // exactly "."; it becomes "0." with the cursor at the end.
                    if(p0.toString().substring(0) == "."){
                        if(p0.toString().trim().substring(0)=="."){
                            et_money.setText("0$p0")
                            et_money.setSelection(et_money.text.length)
                        }
                    }else{
                        // With a zero balance every non-empty edit shows this toast and skips the
                        // clamping below.
                        if (money.toDouble()==0.0){
                            toast("暂无金额可提现")
                            return
                        }
                        // Example: balance "50" and input "60" gives a toast and resets the field
                        // to "50".
                        if (p0.toString().toDouble()>money.toDouble()){
                            toast("金额超出最大限制")
                            findViewById<EditText>(R.id.et_money).setText(money.toString())
                            findViewById<EditText>(R.id.et_money).setSelection(et_money.text.length)
                        }
                        //最多保留两位小数
                        if (p0.toString().contains(".")) {
                            // Counts digits after the point: "12.345" has length 6 and the point
                            // at index 2, so 6-1-2=3 > 2, and the text is cut to subSequence(0, 5)
                            // = "12.34".
                            if (p0.toString().length - 1 - p0.toString().indexOf(".") > 2) {
                                findViewById<EditText>(R.id.et_money).setText(p0.toString().subSequence(0, p0.toString().indexOf(".") + 3))
                                findViewById<EditText>(R.id.et_money).setSelection(et_money.text.length)
                            }
                        }
                    }
                }
            }
        })

        findViewById<Button>(R.id.bt_recharge).onClick {
            // A visible add-card link means no default card was loaded or the lookup failed.
            if (findViewById<TextView>(R.id.tv_add_bank_card).visibility==View.VISIBLE) {
                toast("请先绑定银行卡")
                return@onClick
            }

            if (!StringUtils.isEmpty(et_money.text.toString())) {
                // "0", "0.00" or "0." all parse to 0.0 and are rejected here.
                if (et_money.text.toString().toDouble()<=0){
                    toast("您输入的金额无法提现")
                    return@onClick
                }
                // The pay-password check is handled by DepositActivityCheckSettingPwdListener,
                // which receives this activity.
                checkSettingPwd()
            } else {
                toast("提现金额不能为空")
            }
        }

        findViewById<TextView>(R.id.tv_4).onClick {
            // Fills in the full balance; the watcher re-runs, but the value equals the balance, so
            // nothing is clamped.
            et_money.setText(money)
            et_money.setSelection(et_money.text.length)
        }

    }

    private fun checkSettingPwd() {
        HttpMethods.getInstance().isSetPayPassword(ProgressSubscriber(mContext, DepositActivityCheckSettingPwdListener(this), false))
    }

    fun initToPayLayout() {

        // Clearing first keeps repeated calls from stacking several password panels in ll_bottom.
        findViewById<LinearLayout>(R.id.ll_bottom).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        val view = View.inflate(mContext, R.layout.set_password_layout, null)
        findViewById<LinearLayout>(R.id.ll_bottom).addView(view)

        // Closing only hides the panel; the next initToPayLayout call removes it.
        view.findViewById<ImageView>(R.id.iv_del)
            .setOnClickListener { findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE }

        view.findViewById<TextView>(R.id.tv_forget_pwd).onClick {
            val intent = Intent()
            intent.setClass(this@DepositActivity, CheckPhoneActivity::class.java)
            startActivity(intent)
        }
        // The amount shown is the field's text at the moment the panel is built, e.g.
        // "提现金额:12.34元" with the number in red.
        view.findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("提现金额:<font color='#fd4545'>"+et_money.text+"</font>元")

        view.findViewById<PayPsdInputView>(R.id.pay_psd_input_view).setComparePassword(object :
            PayPsdInputView.onPasswordListener {
            override fun onEqual(psd: String?) {
            }

            override fun onDifference(oldPsd: String?, newPsd: String?) {
            }

            // Only this callback acts: once the full password has been entered it starts the
            // withdrawal request.
            override fun inputFinished(inputPsd: String?) {
                cashing(inputPsd)
            }
        })
    }

    private fun cashing(password: String?) {
        val map = HashMap<String, String>()
        // The amount is sent as the field's raw text, e.g. "12.3", not as a parsed number.
        map["cashingAmount"] = et_money.text.toString()
        // The password goes through AesUtils.Encrypt before it is put under "wp"; the plain text
        // is not put in the map.
        map["wp"] = AesUtils.Encrypt(password)
        HttpMethods.getInstance().cashing(map,ProgressSubscriber(mContext, object :
            ProgressSubscriber.SubscriberOnNextListener<BaseModel<Wallet>> {

            override fun onNext(baseModel: BaseModel<Wallet>?) {
                // On success it opens the detail screen with the server's cashingId, then hides
                // the panel and clears the amount. On failure it shows the server message and
                // leaves the panel open for another try.
                if (baseModel!!.isSuccess) {
                    //跳转到提现详情界面
                    val intent = Intent()
                    intent.putExtra("cashingId",baseModel.data.cashingId)
                    intent.setClass(this@DepositActivity, DepositDetailActivity::class.java)
                    startActivity(intent)
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                    et_money.setText("")
                } else {
                    toast(baseModel.msg)
                }
            }

            // Request errors show nothing to the user here.
            override fun onError(e: Throwable?) {}

        }, false))
    }

    private fun isAuth() {
        HttpMethods.getInstance().isAuth(ProgressSubscriber(mContext, DepositActivityIsAuthListener(this), false))
    }

    fun checkBankCardList() {
        HttpMethods.getInstance().getBankCardList(ProgressSubscriber(mContext, object :
            ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<BankCard>>> {

            override fun onNext(baseModel: BaseModel<BaseList<BankCard>>?) {
                if (baseModel!!.isSuccess) {
                    // A null or empty list opens AddBankCardActivity for a result, so a new card
                    // updates the row. Otherwise the list screen opens with startActivity, and no
                    // result comes back to this screen.
                    if (baseModel.data.list == null || baseModel.data.list.size == 0) {
                        //跳转添加银行卡
                        val intent = Intent()
                        intent.setClass(mContext, AddBankCardActivity::class.java)
                        startActivityForResult(intent, BIND_BANK_CARD_SUCCESS)
                    } else {
                        //跳转银行卡列表
                        val intent = Intent()
                        intent.setClass(mContext, BankCardListActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    toast(baseModel.msg)
                }
            }

            override fun onError(e: Throwable?) {}

        }, false))
    }


    private fun checkBankCard() {
        HttpMethods.getInstance().defaultBankCard(ProgressSubscriber(mContext, object :
            ProgressSubscriber.SubscriberOnNextListener<BaseModel<BankCard>> {

            @SuppressLint("SetTextI18n")
            override fun onNext(baseModel: BaseModel<BankCard>?) {
                if (baseModel!!.isSuccess) {
                    // A non-empty bankId counts as a bound card, shown as "bankName(bankCardNum)".
                    if (!StringUtils.isEmpty(baseModel.data.bankId)) {
                        rl_bank.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_add_bank_card).visibility = View.GONE
                        tv_bank_name.text = baseModel.data.bankName + "(" + baseModel.data.bankCardNum + ")"
                    } else {
                        rl_bank.visibility = View.GONE
                        findViewById<TextView>(R.id.tv_add_bank_card).visibility = View.VISIBLE
                    }

                } else {
                    // On a failed response the screen falls back to the add-card state, which
                    // makes bt_recharge refuse to continue.
                    toast(baseModel.msg)
                    rl_bank.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_add_bank_card).visibility = View.VISIBLE
                }
            }

            // A network error only shows a toast and leaves both views as they were.
            override fun onError(e: Throwable?) {
                toast("网络异常、请稍后再试")
            }

        }, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other non-OK results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BIND_BANK_CARD_SUCCESS) {
                // The card returned under "bankCard" is shown directly, without asking the server
                // again.
                val bankCard=data!!.getSerializableExtra("bankCard") as BankCard
                //更新完银行卡
                findViewById<TextView>(R.id.tv_add_bank_card).visibility = View.GONE
                rl_bank.visibility = View.VISIBLE
                tv_bank_name.text = bankCard.bankName + "(" + bankCard.bankCardNum + ")"
            } else if (requestCode == CHANGE_BANK_CARD_SUCCESS) {
                //更新完银行卡
                checkBankCard()
            }
        }
    }


}
