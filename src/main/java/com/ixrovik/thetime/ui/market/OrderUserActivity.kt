/*
 * Lets the user book one of the exercise options offered by the issuer passed in the "market"
 * extra, then pay for it with a password. init shows the issuer's avatar, name and code, starts
 * loading that user's options into exerciseList and wires the controls. Choosing an option in the
 * popup sets exercise and shows its type and price in seconds. The buy button goes on only while
 * the rule box is ticked, and calls isAuth, whose result is handled by a separate listener class.
 * sub checks the form and posts the order; on success initToPayLayout puts a password panel into
 * rl_bottom, bound to the returned order number.
 */
package com.ixrovik.thetime.ui.market

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Exercise
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.mvp.model.Order
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.home.WebActivity
import com.ixrovik.thetime.utils.GlideUtils
import com.ixrovik.thetime.utils.StringUtils
import com.ixrovik.thetime.utils.Utils
import com.ixrovik.thetime.widget.PayPsdInputView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.activity_order_user.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

@SuppressLint("SetTextI18n")
class OrderUserActivity : BaseActivity() {

    /**
     * Set in init from the intent extra; the code after that reads it with !! and expects it to be
     * non-null.
     */
    private var market: MarketList.Market? = null
    /**
     * The open exercise popup; it is cleared to null when the popup is dismissed, and showPop
     * builds a new one on every call.
     */
    private var menuWindow: PopupWindow? = null
    /**
     * Filled by initData and used directly as the popup adapter's data, so options that arrive
     * later appear the next time the popup opens.
     */
    internal var exerciseList: ArrayList<Exercise> = ArrayList()
    /**
     * The chosen option; it stays null until a popup item is tapped, and sub will not submit while
     * it is null.
     */
    internal var exercise: Exercise? = null
    /**
     * Starts true, so the agreement counts as accepted until the user unticks it.
     */
    private var checkRule = true
    internal var payPsdInputView: PayPsdInputView? = null
    override fun isBindEventBus(): Boolean = false

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun init() {
        iv_left.onClick { finish() }
        // The cast throws if the extra is missing or of another type, so any caller must put a
        // MarketList.Market under "market".
        market = intent.getSerializableExtra("market") as MarketList.Market
        GlideUtils.getInstance().initCircleImage(mContext, market!!.userHeadimg, iv_header)
        tv_name.text = "发行人：${market!!.userRealname}"
        tv_num.text = "[${market!!.timeCode}]"
        // The request is asynchronous; until it returns, the popup list is empty.
        initData()
        rl_exercise.onClick { showPop() }

        // Buying does not submit directly; the flow continues in OrderUserActivityIsAuthListener.
        bt_buy.onClick {
            if (!checkRule) {
                toast("请阅读并勾选协议")
            } else {
                isAuth()
            }

        }

        iv_agree.onClick {
            // The icon set below always mirrors the new value of checkRule.
            checkRule = !checkRule
            if (checkRule) {
                iv_agree.setImageResource(R.mipmap.iv_buy_market_check)
            } else {
                iv_agree.setImageResource(R.mipmap.iv_buy_market_normal)
            }
        }
        tv_rule.text = Html.fromHtml("本人已阅读并同意:<font color='#4e8cee'>《The Time约见规则》</font>")
        tv_rule.onClick {
            val intent = Intent()
            intent.putExtra("title", "时间交易规则")
            intent.putExtra("content", "http://www.rules.example/UserAgreement/Transaction.html")
            intent.setClass(this, WebActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * 是否设置了支付密码
     */
    internal fun checkSettingPwd() {
        // The result goes to OrderUserActivityCheckSettingPwdListener, which holds this activity
        // so it can act on it.
        HttpMethods.getInstance().isSetPayPassword(ProgressSubscriber(mContext, OrderUserActivityCheckSettingPwdListener(this), false))
    }

    /**
     * 提交预约订单
     */
    internal fun sub() {
        // The checks run in order and stop at the first failure with its own toast, so only one
        // message shows at a time.
        if (StringUtils.isEmpty(et_name.text.toString())) {
            toast("姓名不能为空")
            return
        }
        if (StringUtils.isEmpty(et_phone.text.toString())) {
            toast("电话不能为空")
            return
        }
        if (StringUtils.isEmpty(et_remark.text.toString())) {
            toast("地址不能为空")
            return
        }


        if (exercise == null) {
            toast("预约类型不能为空")
            return
        }
        val params = HashMap<String, String>()
        params.put("exerciseId", exercise!!.exerciseId)
        params.put("orderName", et_name.text.toString())
        params.put("orderMobile", et_phone.text.toString())
        params.put("orderRemarks", et_remark.text.toString())
        // Each submit orders exactly one unit.
        params.put("orderQuantity", "1")

        HttpMethods.getInstance().exerciseToOrder(params, ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Order>> {
            override fun onNext(t: BaseModel<Order>?) {
                if (t!!.isSuccess()) {
                    // The order number from the server is what the password listener will pay for.
                    initToPayLayout(t.data.orderNum)
                } else {
                    toast(t.msg)
                }
            }

            override fun onError(e: Throwable?) {

            }
        }, false))
    }

    private fun initToPayLayout(orderNum: String) {
        // Clearing first keeps repeated successful submits from stacking several panels.
        rl_bottom.removeAllViews()
        rl_bottom.visibility = View.VISIBLE
        val view = View.inflate(mContext, R.layout.set_password_layout, null)
        rl_bottom.addView(view)
                view.findViewById<ImageView>(R.id.iv_del).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Closing only hides the panel, and the order stays unpaid.
                        rl_bottom.visibility = View.GONE
                    }
                })
        view.findViewById<TextView>(R.id.tv_forget_pwd).onClick {
            val intent = Intent()
            intent.setClass(this, CheckPhoneActivity::class.java)
            startActivity(intent)
        }
        // exercise is non-null here because sub returns early when it is null.
        view.findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("支付:<font color='#fd4545'>${exercise!!.secondsNum}</font>秒")
        payPsdInputView = view.findViewById(R.id.pay_psd_input_view)
        // The listener gets this activity and the order number, so the entered password applies to
        // this order.
        payPsdInputView!!.setComparePassword(OrderUserActivityPasswordListener(this, orderNum))
    }

    override fun getContentLayoutId(): Int = R.layout.activity_order_user

    /**
     * 弹出pop
     */
    private fun showPop() {
        val view = View.inflate(this, R.layout.exercise_list_item, null)
        // Full width, with a height of 200dp converted to pixels.
        menuWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(200, this))
        menuWindow!!.isFocusable = true
        // Together with focusable, a background drawable lets touches outside the popup dismiss
        // it.
        menuWindow!!.setBackgroundDrawable(BitmapDrawable())

        //设置窗口背景半透明
        val attributes = window.attributes
        // The activity is dimmed while the popup is shown; the dismiss listener below undoes this.
        attributes.alpha = 0.5f
        window.attributes = attributes

        menuWindow!!.showAsDropDown(rl_exercise)
        menuWindow!!.setOnDismissListener {
            //当窗口消失的时候将窗口背景改为不透明
            val attributes1 = window.attributes
            attributes1.alpha = 1.0f
            window.attributes = attributes1
            // Clearing the field marks that no popup is open.
            menuWindow = null
        }

        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            menuWindow!!.dismiss()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Each row shows only the option's typeName.
        val adapter = object : CommonAdapter<Exercise>(this, R.layout.exercise_list_text, exerciseList) {
            override fun convert(holder: ViewHolder?, t: Exercise?, position: Int) {
                holder!!.setText(R.id.tv_text, t!!.typeName)
            }

        }
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                menuWindow!!.dismiss()
                // position indexes exerciseList because it is the adapter's data list.
                exercise = exerciseList[position]
                tv_type.text = exerciseList[position].typeName
                tv_time_price.text = "${exerciseList[position].secondsNum}秒"
            }
        })
    }

    private fun initData() {
        HttpMethods.getInstance().getExerciseList(market!!.userId, ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<Exercise>>> {
            override fun onNext(t: BaseModel<BaseList<Exercise>>?) {
                if (t!!.isSuccess()) {
                    // A null or empty list leaves exerciseList unchanged; otherwise the items are
                    // appended, not replaced.
                    if (t.data.list != null && t.data.list.size != 0) {
                        exerciseList.addAll(t.data.list)
                    }
                } else {
                    toast(t.msg)
                }
            }

            override fun onError(e: Throwable?) {

            }
        }, false))
    }

    private fun isAuth() {
        // The auth result goes to OrderUserActivityIsAuthListener, built with this activity.
        HttpMethods.getInstance().isAuth(ProgressSubscriber(mContext, OrderUserActivityIsAuthListener(this), false))
    }
}
