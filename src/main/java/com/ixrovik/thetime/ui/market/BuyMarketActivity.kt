/*
 * Places a buy or sell order for one market entry taken from the intent, with the "isBuy" extra
 * switching titles, colours, limits and the order type sent. init wires the price and quantity
 * fields and their stepper buttons, builds a top list and a holdings list, loads them through
 * HttpMethods, and starts a TimerUtils loop that keeps refreshing whichever top tab `type`
 * selects. The order button checks price and quantity, then either opens login or posts the order
 * form. rl_bottom hosts one panel at a time, either the confirmation panel from
 * initBuyMarketPopView or the password panel from initToPayLayout, and each clears it before
 * adding its own view. The two top-list loaders share mData and refill it in place.
 */
package com.ixrovik.thetime.ui.market

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.adapter.MarketDetailDelegate
import com.ixrovik.thetime.adapter.MarketDetailPriceDealDelegate
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.Assets
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.DataList
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.mvp.model.StockList
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.home.WebActivity
import com.ixrovik.thetime.ui.login.LoginActivity
import com.ixrovik.thetime.utils.InfoUtils
import com.ixrovik.thetime.utils.StringUtils
import com.ixrovik.thetime.utils.TimerUtils
import com.ixrovik.thetime.utils.Utils
import com.ixrovik.thetime.widget.PayPsdInputView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_buy_market.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * Fields hold the current mode, the lists that back each RecyclerView, and the views reused across
 * panels; most are internal or public so helper classes given this activity can reach them.
 */
class BuyMarketActivity : BaseActivity() {

    /**
     * 0 selects the quote tab loaded by initData and 1 the record tab loaded by initDetailData;
     * the timer reads it on every tick to pick which one to refresh.
     */
    private var type = 0
    internal var searchUserAdapter : CommonAdapter<User>? = null
    /**
     * Backs searchUserAdapter in the search popup; a tapped entry becomes `user`.
     */
    internal var userData = ArrayList<User>()
    var menuWindow: PopupWindow? = null
    internal var payPsdInputView: PayPsdInputView? = null
    /**
     * "1" means buy; any other value is treated as sell, both for the screen styling and for
     * proxyType in subProxyOrder.
     */
    internal var  isBuy = ""
    internal var marketStockDetailAdapter: CommonAdapter<StockList.Stock>? = null
    internal var buyMarketPopView: View? = null
    private var timerUtils: TimerUtils? = null
    /**
     * Sell-mode cap on quantity, read from the "time" extra; -1 means no cap, and iv_time_add only
     * checks it when it is above -1.
     */
    internal var time = -1
    /**
     * Starts true, so the agreement counts as accepted until iv_agree is tapped to turn it off.
     */
    private var checkRule = true
    internal var mData = ArrayList<DataList.DataBean>()
    /**
     * Replaced by initTopAdapter. The adapter keeps a reference to mData, so the loaders must
     * clear and refill this same list rather than assign a new one.
     */
    internal var multiItemTypeAdapter = MultiItemTypeAdapter<DataList.DataBean>(mContext, mData)
    internal var marketDetailDealData = ArrayList<DataList.DataBean>()
    internal var marketDetailPriceData = ArrayList<DataList.DataBean>()
    internal var marketDetailStockData = ArrayList<StockList.Stock>()
    internal var market: MarketList.Market? = null
    var flag = false
    /**
     * Set either by initMarketUserDetail (timeId only) or by a pick in the search popup;
     * subProxyOrder uses its timeId before falling back to market's.
     */
    private var user : User? = null;
    override fun getContentLayoutId(): Int  = R.layout.activity_buy_market

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        iv_left.onClick {
            finish()
        }
        var newFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
         isBuy = intent.getStringExtra("isBuy")
         market = intent.getSerializableExtra("market") as MarketList.Market
        // Must run after market is read, because it dereferences market!!.timeId.
        initMarketUserDetail()
        // Buy keeps the layout's default look; sell swaps in blue backgrounds, blue stepper icons,
        // a blue button and sell wording.
        if(isBuy =="1"){
            tv_title.text = "买入"
        }else{
            tv_title.text = "卖出"
            et_number.setBackgroundResource(R.drawable.buy_market_et_blue_bg)
            ll_price.setBackgroundResource(R.drawable.buy_market_et_blue_bg)
            ll_time.setBackgroundResource(R.drawable.buy_market_et_blue_bg)
            iv_price_add.setImageResource(R.mipmap.iv_time_add)
            iv_price_sub.setImageResource(R.mipmap.iv_time_sub)
            iv_time_add.setImageResource(R.mipmap.iv_time_add)
            iv_time_sub.setImageResource(R.mipmap.iv_time_sub)
            bt_buy.setBackgroundColor(Color.parseColor("#ff4e8cee"))
            et_time.hint = "卖出时间(秒)"
            bt_buy.setText("卖出")
            // When present, the "time" extra becomes the sell cap and also prefills the quantity,
            // with the cursor moved to the end.
            if(intent.hasExtra("time")){
               time =  intent.getStringExtra("time").toInt()
                et_time.setText(""+time)
                et_time.setSelection(et_time.text.length)
            }

        }
        // Setting type before loading keeps the timer refreshing the same tab the user just chose;
        // the tab is also loaded at once, without waiting for a tick.
        rl_1.setOnClickListener {
            type = 0
            tv_1.setTextColor(Color.parseColor("#4e8cee"))
            tv_2.setTextColor(Color.parseColor("#323232"))
            view_1.visibility = View.VISIBLE
            view_2.visibility  =View.GONE
            initData()
        }

        rl_2.onClick {
            type = 1
            tv_1.setTextColor(Color.parseColor("#323232"))
            tv_2.setTextColor(Color.parseColor("#4e8cee"))
            view_1.visibility = View.GONE
            view_2.visibility  =View.VISIBLE
            initDetailData()
        }

        et_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // substring(0) returns the whole string, so the first branch fires only when the text
            // is exactly ".", which becomes "0.". Otherwise values of 10000 or more are reset to
            // "9999.99", and more than two decimals are cut: for "12.345" the dot sits at 2,
            // 6-1-2=3 is above 2, so subSequence(0,5) keeps "12.34". Each setText re-enters this
            // callback with the new text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNotEmpty()) {
                    if (s.toString().substring(0) == ".") {
                        if (s.toString().trim().substring(0) == ".") {
                            et_price.setText("0$s")
                            et_price.setSelection(et_price.text.length)
                        }
                    }else{
                        if(s.toString().toDouble() >= 10000){
                            toast("金额过大")
                            et_price.setText("9999.99")
                            et_price.setSelection(et_price.text.length)
                        }
                        if (s.toString().contains(".")) {
                            if (s.toString().length - 1 - s.toString().indexOf(".") > 2) {
                                et_price.setText(s.toString()
                                    .subSequence(0,
                                        s.toString().indexOf(".") + 3
                                    ))
                                et_price.setSelection(et_price.text.length)
                            }
                        }
                    }

                }
            }
        })

        // Adds 0.01 and lets the formatter round off binary noise, e.g. 0.1+0.01 gives
        // 0.11000000000000001, shown as "0.11". An empty field starts at "0.01".
        iv_price_add.onClick {
            if(et_price.text.isNotEmpty()){
               var value = et_price.text.toString().toDouble()
                if(value>=0) {
                    value += 0.01
                    et_price.setText(newFormat.format(value))
                }
            }else{
                et_price.setText("0.01")
            }
            et_price.setSelection(et_price.text.length)
        }

        // Subtracts 0.01 only while the value is above zero; an empty field is left unchanged.
        iv_price_sub.onClick {
            if(et_price.text.isNotEmpty()){
                val value = et_price.text.toString().toDouble()
                if(value > 0) {
                    var value1 = value - 0.01
                    et_price.setText(newFormat.format(value1))
                }
                et_price.setSelection(et_price.text.length)
            }
        }

        // In sell mode it stops at the cap, e.g. with time=5 and a value of 5 it toasts that the
        // maximum holding is exceeded. Otherwise it only steps values from 0 to 99998, so the
        // highest result is 99999. An empty field starts at "1".
        iv_time_add.onClick {
            if(et_time.text.isNotEmpty()){
                var value = et_time.text.toString().toInt()
                if(time>-1&& value>=time){
                    toast("超出最大持仓量")
                    return@onClick
                }
                if(value>=0&&99998>=value) {
                    value += 1
                   et_time.setText(value.toString())
                }
            }else{
                 et_time.setText("1")
            }
            et_time.setSelection(et_time.text.length)
        }

        // Decrements only while above zero, so the stepper never produces a negative quantity; an
        // empty field is left unchanged.
        iv_time_sub.onClick {
            if(et_time.text.isNotEmpty()){
                val value = et_time.text.toString().toInt()
                if(value > 0) {
                    var value1 = value - 1
                    et_time.setText(value1.toString())
                }
                et_time.setSelection(et_time.text.length)
            }
        }
        // Empty or zero price and quantity are rejected before the login check; a logged-out user
        // is sent to LoginActivity and no order is made.
        bt_buy.onClick {
            if(et_price.text.isEmpty()||et_price.text.toString().toDouble()==0.0){
                toast("价格不能为空或0")
                return@onClick
            }
            if(et_time.text.isEmpty()||et_time.text.toString().toInt()==0){
                toast("时间不能为空或0")
                return@onClick
            }

            if(InfoUtils.isLogin()) {
                subProxyOrder()
            }else{
                var intent = Intent()
                intent.setClass(this, LoginActivity::class.java)
                startActivity(intent)
            }
        }
        // Both adapters are attached before the first loads are issued, so the loaders'
        // notifyDataSetChanged calls reach an attached adapter.
        initTopAdapter()
        initAdapter()
        initData()
        initAssetsData()
        et_number.addTextChangedListener(BuyMarketActivityNumberWatcher(this))

        // onNewIntent runs init again, so any earlier timer is stopped first; otherwise two loops
        // would refresh in parallel.
        timerUtils?.stop()
        timerUtils = TimerUtils(1)
        timerUtils!!.setCount(2)
        timerUtils!!.start(object :TimerUtils.TimeListener{
            override fun onCompleted() {

            }

            // Each tick reloads only the tab chosen by type, so switching tabs also switches what
            // the loop refreshes.
            override fun onNext(t: Int) {
                if (type==1){
                    initDetailData()
                }else{
                    initData()
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loop so ticks do not keep issuing requests after the screen is gone.
        timerUtils!!.stop()
    }

    override fun isBindEventBus(): Boolean  = false

    /**
     * setIntent makes the new intent current, so init reads its isBuy, market and time extras and
     * rebuilds the screen for the new entry.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        flag = true
        init()
    }

    /**
     * Fetches details for market.timeId. On success it fills et_number as "name[code]" and the
     * price, and sets user to a fresh User that carries only that timeId. A failure response shows
     * its message, and errors are ignored.
     */
    private fun initMarketUserDetail(){
        HttpMethods.getInstance().marketUserDetail(market!!.timeId,
            ProgressSubscriber(this,object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>>{
                @SuppressLint("SetTextI18n")
                override fun onNext(t: BaseModel<User>?) {
                    if(t!!.isSuccess()){
                       user  = User()
                        user!!.timeId = market!!.timeId
                        et_number.setText(t.data.userRealname+"["+t.data.timeCode+"]")
                        et_price.setText(t.data.currentPrice)
                    }else{
                        toast(t.msg)
                    }
                }

                override fun onError(e: Throwable?) {

                }

            },false))
    }

    /**
     * Refills the holdings list in place; marketStockDetailAdapter wraps the same list object, so
     * one notify shows the new rows. The null check covers a call made before initAdapter.
     */
    fun initAssetsData(){
        HttpMethods.getInstance().getAssetsDetail(ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Assets>> {
            override fun onNext(t: BaseModel<Assets>?) {
                if (t!!.isSuccess()) {
                    marketDetailStockData.clear()
                    marketDetailStockData.addAll(t.data.list)
                    if (marketStockDetailAdapter != null) {
                        marketStockDetailAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    toast(t.msg)
                }
            }

            override fun onError(e: Throwable?) {
            }
        }, false))
    }

    /**
     * Builds the order form from the fields: timeId, proxyNum from the quantity field, proxyPrice,
     * and proxyType "0" for buy or "1" for sell. The response is handed to a listener object that
     * receives this activity.
     */
    private fun subProxyOrder() {
        if (StringUtils.isEmpty(et_number.text.toString())){
            toast("代码不能为空")
            return
        }

        if (StringUtils.isEmpty(et_price.text.toString())){
            toast("股票价格不能为空")
            return
        }
        if (StringUtils.isEmpty(et_time.text.toString())){
            toast("时间不能为空")
            return
        }

        var map = HashMap<String, String>()
        map.put("timeId",user?.timeId ?: market!!.timeId)
        map.put("proxyNum",et_time.text.toString())
        map.put("proxyPrice",et_price.text.toString())
        if(isBuy=="1"){
            map.put("proxyType","0")
        }else{
            map.put("proxyType","1")
        }
        HttpMethods.getInstance()
                .proxyCreateOrder(
                        map,
                        ProgressSubscriber(this,BuyMarketActivitySubProxyOrderListener(this),false)
                )
    }

    /**
     * Shows the confirmation panel in rl_bottom. The view is inflated and its listeners bound only
     * on the first call; every call resets the buy or sell title, button colour and the row's
     * name, code, price, quantity and total.
     */
    @SuppressLint("SetTextI18n")
    fun initBuyMarketPopView(data:DataList.DataBean){
        rl_bottom.removeAllViews()
        rl_bottom.visibility  = View.VISIBLE
        if(buyMarketPopView == null){
            buyMarketPopView = View.inflate(this,R.layout.buy_market_pop_view,null)
            buyMarketPopView!!.findViewById<ImageView>(R.id.iv_back).onClick {
                rl_bottom.removeAllViews()
                rl_bottom.visibility  = View.GONE
            }

            // The prefix before the link is 9 characters (four, a colon, then four more) and the
            // bracketed title is 16 (bracket, 8 Latin characters, 6 more, bracket), so the
            // clickable range is 9 to 25.
            var spannable = SpannableStringBuilder()
            spannable.append("交易规则:点击查看《The Time时间交易规则》")
            // 设置点击事件
            spannable.setSpan(
                object : ClickableSpan() {
                    // Opens WebActivity with a title extra and the page address in the "content"
                    // extra.
                    override fun onClick(widget: View?) {
                        val intent = Intent()
                        intent.putExtra("title","时间交易规则")
                        intent.putExtra("content","http://www.agreements.example/UserAgreement/Transaction.html")
                        intent.setClass(this@BuyMarketActivity,WebActivity::class.java)
                        startActivity(intent)
                    }

                    // 可以设置下划线
                    override fun updateDrawState(paint: TextPaint?) {
                        // Uses the link colour with no underline; the ForegroundColorSpan added
                        // below sets the final colour.
                        paint!!.color = paint.linkColor
                        paint.isUnderlineText = false       // true 此处设置添加下划线的
                    }
                },
                9,25,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#4e8cee")), 9, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod is needed for the ClickableSpans to receive taps; without it the
            // text shows but does nothing.
            buyMarketPopView!!.findViewById<TextView>(R.id.tv_rule).movementMethod = LinkMovementMethod.getInstance()
            buyMarketPopView!!.findViewById<TextView>(R.id.tv_rule).text = spannable

            var spannable2 = SpannableStringBuilder()
            // The prefix is 8 characters. The first bracketed title is 15 characters, giving 8 to
            // 23, and the second is 17, giving 23 to 40. One red span then covers both.
            spannable2.append("本人已阅读并同意《The Time风险提示函》《The Time买者自负承诺书》")
            // 设置点击事件

            val clickSpanRisk =
                object : ClickableSpan() {
                    override fun onClick(widget: View?) {
                        val intent = Intent()
                        intent.putExtra("title","风险提示函")
                        intent.putExtra("content","http://www.agreements.example/UserAgreement/risk.html")
                        intent.setClass(this@BuyMarketActivity,WebActivity::class.java)
                        startActivity(intent)
                    }

                    // 可以设置下划线
                    override fun updateDrawState(paint: TextPaint?) {
                        paint!!.color = paint.linkColor
                        paint.isUnderlineText = false       // true 此处设置添加下划线的
                    }
                }

            val clickSpanCommitment =
                object : ClickableSpan() {
                    override fun onClick(widget: View?) {
                        val intent = Intent()
                        intent.putExtra("title","买者自负承诺书")
                        intent.putExtra("content","http://www.agreements.example/UserAgreement/commitment.html")
                        intent.setClass(this@BuyMarketActivity,WebActivity::class.java)
                        startActivity(intent)
                    }

                    // 可以设置下划线
                    override fun updateDrawState(paint: TextPaint?) {
                        paint!!.color = paint.linkColor
                        paint.isUnderlineText = false       // true 此处设置添加下划线的
                    }
                }

            spannable2.setSpan(clickSpanRisk,8,23,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable2.setSpan(clickSpanCommitment,23,40,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannable2.setSpan(ForegroundColorSpan(Color.parseColor("#fd4545")), 8, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            buyMarketPopView!!.findViewById<TextView>(R.id.tv_rule_2).movementMethod = LinkMovementMethod.getInstance()
            buyMarketPopView!!.findViewById<TextView>(R.id.tv_rule_2).text = spannable2

            // Submitting requires checkRule; it then asks the server, through checkSettingPwd,
            // whether a pay password is set.
            buyMarketPopView!!.findViewById<Button>(R.id.bt_submit).onClick {
                if(!checkRule){
                    toast("请阅读并勾选协议")
                    return@onClick
                }
                checkSettingPwd(data)
            }

            // Flips checkRule and swaps the checkbox icon to match.
            buyMarketPopView!!.findViewById<ImageView>(R.id.iv_agree).onClick {
                checkRule = !checkRule
                if (checkRule){
                    buyMarketPopView!!.findViewById<ImageView>(R.id.iv_agree).setImageResource(R.mipmap.iv_buy_market_check)
                }else{
                    buyMarketPopView!!.findViewById<ImageView>(R.id.iv_agree).setImageResource(R.mipmap.iv_buy_market_normal)
                }
            }
        }

        if(isBuy == "1"){
            buyMarketPopView!!.findViewById<TextView>(R.id.tv_title).text = "买入订单确认"
            buyMarketPopView!!.findViewById<Button>(R.id.bt_submit).text  = "确认买入"
            buyMarketPopView!!.findViewById<Button>(R.id.bt_submit).setBackgroundColor(Color.parseColor("#fd4545"))
        }else{
            buyMarketPopView!!.findViewById<TextView>(R.id.tv_title).text = "卖出订单确认"
            buyMarketPopView!!.findViewById<Button>(R.id.bt_submit).text  = "确认卖出"
            buyMarketPopView!!.findViewById<Button>(R.id.bt_submit).setBackgroundColor(Color.parseColor("#4e8cee"))
        }
        buyMarketPopView!!.findViewById<TextView>(R.id.tv_name).text =  data.userRealname
        buyMarketPopView!!.findViewById<TextView>(R.id.tv_code).text =  data.timeCode
        buyMarketPopView!!.findViewById<TextView>(R.id.tv_price).text =  data.proxyPrice
        buyMarketPopView!!.findViewById<TextView>(R.id.tv_number).text =  data.proxyNum
        // proxyAmount is parsed and printed again, so "100" shows as "100.0", followed by the fee.
        buyMarketPopView!!.findViewById<TextView>(R.id.tv_total_money).text =  data.proxyAmount.toDouble().toString()+"(含手续费"+data.proxyFee+")"
        rl_bottom.addView(buyMarketPopView)
    }

    /**
     * Asks whether a pay password is set; the reply goes to a listener object given this activity
     * and the row.
     */
    private fun checkSettingPwd(data:DataList.DataBean) {
        HttpMethods.getInstance()
            .isSetPayPassword(
                ProgressSubscriber(
                    mContext,
                    BuyMarketActivityCheckSettingPwdListener(this,data),
                    false
                )
            )
    }

    /**
     * Inflates a new password panel on each call. iv_del only hides rl_bottom, so the panel stays
     * attached until the next removeAllViews.
     */
    fun initToPayLayout(data:DataList.DataBean){
        rl_bottom.removeAllViews()
        rl_bottom.visibility  = View.VISIBLE
        var setPasswordLayout = View.inflate(mContext,R.layout.set_password_layout,null)
        rl_bottom.addView(setPasswordLayout)
        setPasswordLayout.findViewById<ImageView>(R.id.iv_del).setOnClickListener {
            rl_bottom.visibility = View.GONE
        }
        // Buy shows the amount and the fee; sell shows the quantity from et_time in seconds.
        if(isBuy=="1") {
            setPasswordLayout.findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("支付:<font color='#fd4545'>" +data.proxyAmount + "</font>元(包含手续费"+data.proxyFee+"元)")
        }else{
            setPasswordLayout.findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("支付:<font color='#fd4545'>" + et_time.text + "</font>秒")
        }
        setPasswordLayout.findViewById<TextView>(R.id.tv_forget_pwd).onClick {
            val intent = Intent()
            intent.setClass(this, CheckPhoneActivity::class.java)
            startActivity(intent)
        }
        // The entered password is passed to a listener object that holds this activity and the
        // row.
        payPsdInputView = setPasswordLayout.findViewById(R.id.pay_psd_input_view)
        payPsdInputView!!.setComparePassword(BuyMarketActivityPasswordListener(this,data))
    }

    /**
     * Shows the userData list in a 247 by 200 dp popup below et_number.
     */
    fun initPopWindow() {
        val context: Context = this
        val contentView = View.inflate(context,R.layout.market_search_user_item,null)
        val rv_search_user = contentView.findViewById<RecyclerView>(R.id.rv_search_user)

        //宽高
        menuWindow = PopupWindow(contentView, Utils.dp2px(247,context),
            Utils.dp2px(200,context))
        // Making outside touches count and setting a background drawable lets a tap outside the
        // popup dismiss it.
        menuWindow!!.isOutsideTouchable = true
        //设置背景
        menuWindow!!.setBackgroundDrawable(BitmapDrawable())
        menuWindow!!.showAsDropDown(et_number)
        //关闭事件
        menuWindow!!.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1.0f
            window.attributes = lp
            menuWindow = null
        }

        rv_search_user.layoutManager = LinearLayoutManager(context)
         searchUserAdapter = object : CommonAdapter<User>(context,R.layout.market_search_user_list_item,userData) {
            override fun convert(holder: ViewHolder?, t: User?, position: Int) {
                holder!!.setText(R.id.tv_name,"" + t!!.userRealname + '[' + t.timeCode + ']')
            }
        }
        searchUserAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            // flag is true only while the fields are rewritten. The picked entry becomes user, so
            // its timeId is the one ordered.
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                flag = true
                user = userData.get(position)
                et_number.setText(userData.get(position).userRealname)
                et_price.setText(userData.get(position).currentPrice)
                et_number.setSelection(et_number.text.length)
                menuWindow!!.dismiss()
                flag = false
            }
        })
        //设置adapter
        rv_search_user.adapter = searchUserAdapter
    }

    /**
     * Loads the record list for market.timeId, marks every row isDetail = true, then replaces
     * mData and notifies. A failure response shows its message, and errors are ignored.
     */
    private fun initDetailData() {
        HttpMethods.getInstance()
            .marketRecord(
                market!!.timeId,
                ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<DataList>> {
                    override fun onNext(t: BaseModel<DataList>?) {
                        if (t!!.isSuccess()) {
                            marketDetailPriceData.clear()
                            var list = t.data.list
                            for (dataBean in list) {
                                dataBean.isDetail = true
                                marketDetailPriceData.add(dataBean)
                            }
                            mData.clear()
                            mData.addAll(marketDetailPriceData)
                            multiItemTypeAdapter.notifyDataSetChanged()
                        } else {
                            toast(t.msg)
                        }
                    }

                    override fun onError(e: Throwable?) {
                    }
                }, false))
    }

    /**
     * Loads a single quote row with isDetail = false, so mData ends up holding exactly one row.
     */
    private fun initData() {
        HttpMethods.getInstance()
            .five(
                market!!.timeId,
                ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<DataList.DataBean>> {
                    override fun onNext(t: BaseModel<DataList.DataBean>?) {
                        if (t!!.isSuccess()) {
                            t.data.isDetail = false
                            marketDetailDealData.clear()
                            marketDetailDealData.add(t.data)
                            mData.clear()
                            mData.addAll(marketDetailDealData)
                            multiItemTypeAdapter.notifyDataSetChanged()
                        } else {
                            toast(t.msg)
                        }
                    }

                    override fun onError(e: Throwable?) {
                    }
                }, false))
    }

    /**
     * Registers two delegates on the top adapter, which chooses one of them for each row.
     */
    private fun initTopAdapter(){
        multiItemTypeAdapter = MultiItemTypeAdapter(mContext,mData)
        val marketDetailDelegate = MarketDetailDelegate(mContext)
        val marketDetailPriceDealDelegate = MarketDetailPriceDealDelegate(mContext)
        multiItemTypeAdapter.addItemViewDelegate(marketDetailDelegate)
        multiItemTypeAdapter.addItemViewDelegate(marketDetailPriceDealDelegate)
        recyclerView_top.layoutManager = LinearLayoutManager(mContext)
        recyclerView_top.adapter = multiItemTypeAdapter
    }

    private fun initAdapter() {
        marketStockDetailAdapter =
            object : CommonAdapter<StockList.Stock>(mContext,R.layout.market_detail_stock_list_item,marketDetailStockData) {
                override fun convert(holder: ViewHolder?, t: StockList.Stock?, position: Int) {
                    // The "%" pattern multiplies by 100, so 0.1234 is shown as "12.34%".
                    val newFormat = DecimalFormat("#.##%")
                    holder!!.setTextColor(R.id.tv_loss, Color.parseColor("#323232"))
                        .setTextColor(R.id.tv_loss_point, Color.parseColor("#323232"))
                        .setText(R.id.tv_name, t!!.userRealname)
                        .setText(R.id.tv_market_value, t.totalValue)
                        .setText(R.id.tv_have, t.totalTimeNum)
                        .setText(R.id.tv_have_value, t.timeNum)
                        .setText(R.id.tv_cost, t.costPrice)
                        .setText(R.id.tv_new_price, t.currentPrice)
                    // A positive profit is shown in red with a "+" added, zero in grey and a loss
                    // in green; the rate text follows the same colour.
                    if (t.profitAndLoss.toDouble() > 0) {
                        holder.setTextColor(R.id.tv_loss, Color.parseColor("#ff1010"))
                            .setTextColor(R.id.tv_loss_point, Color.parseColor("#ff1010"))
                            .setText(R.id.tv_loss, "+" + t.profitAndLoss)
                            .setText(R.id.tv_loss_point, "+" + newFormat.format(t.profitAndLossRate.toDouble()))
                    } else if (t.profitAndLoss.toDouble() == 0.00) {
                        holder.setTextColor(R.id.tv_loss, Color.parseColor("#323232"))
                            .setTextColor(R.id.tv_loss_point, Color.parseColor("#323232"))
                            .setText(R.id.tv_loss, t.profitAndLoss)
                            .setText(R.id.tv_loss_point, newFormat.format(t.profitAndLossRate.toDouble()))
                    } else {
                        holder.setTextColor(R.id.tv_loss, Color.parseColor("#39c680"))
                            .setTextColor(R.id.tv_loss_point, Color.parseColor("#39c680"))
                            .setText(R.id.tv_loss, t.profitAndLoss)
                            .setText(R.id.tv_loss_point, newFormat.format(t.profitAndLossRate.toDouble()))
                    }
                }
            }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = marketStockDetailAdapter
        // Tapping a holding opens BuyMarketActivity in the same mode, with a Market built from
        // that holding's timeId, price and name.
        marketStockDetailAdapter!!.setOnItemClickListener(object :MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val item = marketStockDetailAdapter!!.getDatas().get(position)
                val market = MarketList().Market()
                market.timeId = item.timeId
                market.currentPrice = item.currentPrice
                market.userRealname = item.userRealname
                val intent = Intent()
                intent.putExtra("isBuy", isBuy)
                intent.putExtra("market", market)
                intent.setClass(this@BuyMarketActivity, BuyMarketActivity::class.java)
                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
    }
}
