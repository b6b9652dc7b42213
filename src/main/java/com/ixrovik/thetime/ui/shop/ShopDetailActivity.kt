/*
 * Shows one good and lets the user buy it. init reads the goods id from the launching intent and
 * starts ShopGoodsDetailPresenter; loadDataSuccess is the view callback that receives the good and
 * fills the header, banner and text. It also builds the two-column grid and requests recommended
 * goods into mData one page at a time. The buy button checks login, then calls isAuth; initBalance
 * compares the price with the wallet balance to set canBuy. The purchase path runs showToPayLayout
 * (contact form popup), then initToPayLayout (password pad in rl_bottom), then createOrder, then
 * payOrder. The fields good, canBuy, page, mData, menuWindow and payPsdInputView carry state
 * between these steps.
 */
package com.ixrovik.thetime.ui.shop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.ixrovik.thetime.R
import com.ixrovik.thetime.adapter.BannerAdapter
import com.ixrovik.thetime.decoration.MyGridItemDecoration
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BannerList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Goods
import com.ixrovik.thetime.mvp.model.Wallet
import com.ixrovik.thetime.mvp.presenter.ShopGoodsDetailPresenter
import com.ixrovik.thetime.mvp.view.IShopGoodsDetailView
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.login.LoginActivity
import com.ixrovik.thetime.ui.market.CheckPhoneActivity
import com.ixrovik.thetime.ui.me.RechargeTwoActivity
import com.ixrovik.thetime.utils.AesUtils
import com.ixrovik.thetime.utils.GlideUtils
import com.ixrovik.thetime.utils.InfoUtils
import com.ixrovik.thetime.utils.StringUtils
import com.ixrovik.thetime.widget.PayPsdInputView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_shop_detail.*
import kotlinx.android.synthetic.main.goods_detail_to_pay_item.view.*
import kotlinx.android.synthetic.main.set_password_layout.view.*

import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class ShopDetailActivity : BaseActivity(), IShopGoodsDetailView {
    /**
     * Filled in init from the "goodsId" extra; getGoodsID asserts it is non-null, so the presenter
     * must not ask for it before init runs.
     */
    private var goodsId: String? = null
    private var menuWindow: PopupWindow? = null
    /**
     * Set each time initToPayLayout inflates the pad; the order and pay error paths call cleanPsd
     * on it so the user can type the password again.
     */
    internal var payPsdInputView: PayPsdInputView? = null
    private var replyDialogFragment: ReplyDialogFragment? = null
    /**
     * Written only by initBalance, as price <= balance; showToPayLayout reads it to choose between
     * paying and recharging.
     */
    private var canBuy: Boolean = false
    /**
     * Stays null until loadDataSuccess, so the buy and change buttons ignore taps before the
     * detail has loaded.
     */
    internal var good: Goods.Good? = null
    /**
     * The same list instance is handed to the adapter; recommendation results are cleared and
     * refilled in place, so notifyDataSetChanged is enough to show them.
     */
    internal var mData: ArrayList<Goods.Good> = ArrayList()
    override fun getContext(): Context {
        return getMContext()!!
    }

    internal var commonAdapter: CommonAdapter<Goods.Good>? = null
    @SuppressLint("SetTextI18n")
    override fun loadDataSuccess(data: Goods.Good?) {
        good = data
        // data!! throws if the callback delivers null; every later line relies on a loaded good.
        GlideUtils.getInstance().initImage(getContext(), data!!.goodsCoverImg, iv_bg)
        tv_title.text = data.goodsName
        tv_money.text = "￥${data.goodsPrice}"
        // For example, goodsNum 3 and goodsTotalNum 10 render as 剩余3份/共10份, with the 3 coloured.
        tv_describe.text = Html.fromHtml("剩余<font color='#4e8cee'>${data.goodsNum}</font>份/共${data.goodsTotalNum}份")
        GlideUtils.getInstance().initCircleImage(getContext(), data.userHeadimg, iv_header)

        // Each goodsImg URL is wrapped in a Banner, keeping the original order, so BannerAdapter
        // can reuse the home banner type.
        val bannerList = ArrayList<BannerList.Banner>()
        for (i in 0 until data.goodsImg.size) {
            val banner = BannerList().Banner()
            banner.bannerPic = data.goodsImg[i]
            bannerList.add(banner)
        }
        val bannerAdapter = BannerAdapter(getContext(), bannerList, false)
        banner.adapter = bannerAdapter
        expandTextView.text = data.celebExperience
        expandTextView_goods_detail.text = data.goodsDetails
        initGoodsAdapter()
        initGoodsRecommendData(data)
    }

    /**
     * 1-based page of recommendations; tv_change advances it, and initGoodsRecommendData resets it
     * to 1 when a later page comes back empty.
     */
    private var page = 1
    private fun initGoodsAdapter() {

        commonAdapter = ShopDetailActivityGoodsAdapter(this, mContext, R.layout.shop_goods_item, mData)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = commonAdapter
        recyclerView.addItemDecoration(MyGridItemDecoration(context))
        // Tapping a recommended item opens a new ShopDetailActivity for that item's id on top of
        // this one.
        commonAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val intent = Intent()
                val b = Bundle()
                b.putString("goodsId", mData[position].goodsId)
                intent.putExtras(b)
                intent.setClass(context, ShopDetailActivity::class.java)
                startActivity(intent)

            }

            // Returning false leaves long presses unconsumed.
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
    }

    override fun getGoodsID(): String {
        return goodsId!!
    }

    override fun showError(msg: String?) {
        toast(msg!!.toString())
    }

    override fun init() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Reads the "goodsId" extra and turns whatever type is stored there into its string form.
        goodsId = intent.extras.get("goodsId").toString()
        ShopGoodsDetailPresenter(this).loadData()
        iv_back.onClick {
            finish()
        }

        // Logged-out users go to LoginActivity. Logged-in users go through isAuth only once good
        // has been loaded.
        bt_buy.onClick {
            if (InfoUtils.isLogin()) {
                if (good != null) isAuth(good)
            } else {
                val intent2 = Intent()
                intent2.setClass(this@ShopDetailActivity, LoginActivity::class.java)
                startActivity(intent2)
            }
        }

        tv_change.onClick {
            if (good == null) return@onClick
            // Each tap asks for the next page of two items; the wrap back to 1 happens in the
            // response handler.
            page += 1
            initGoodsRecommendData(good)
        }
    }

    /**
     * Builds a bottom popup from goods_detail_to_pay_item. The button and price line depend on
     * canBuy: with enough balance it collects contact details, and without it the button leads to
     * recharge.
     */
    private fun showToPayLayout(good: Goods.Good?) {
        val payView = View.inflate(this, R.layout.goods_detail_to_pay_item, null)

        payView.apply {
            if (canBuy) {
                bt_submit.text = "立即支付"
            } else {
                bt_submit.text = "立即充值"
            }

            GlideUtils.getInstance().initCircleImage(context, good!!.userHeadimg, iv_header)

            tv_title.text = good.goodsName

            tv_count.text = "共计：1件"

            if (canBuy) {
                tv_money.text = Html.fromHtml("价值：<font color='#fd4545'>${good.goodsPrice}</font>元")
            } else {
                // Same price line plus a red insufficient-balance note.
                tv_money.text = Html.fromHtml("价值：<font color='#fd4545'>${good.goodsPrice}</font>元    <font color='#fd4545'>余额不足</font>")
            }


            iv_back.onClick {
                menuWindow!!.dismiss()
            }

            // Checks run in order: name present, phone present, phone format, remark present. The
            // first failure toasts and returns, and the popup stays open.
            bt_submit.onClick {
                if (canBuy) {
                    if (et_name.text.isEmpty()) {
                        toast("姓名不能为空")
                        return@onClick
                    }
                    if (et_phone.text.isEmpty()) {
                        toast("手机号不能为空")
                        return@onClick
                    }
                    if (!StringUtils.isPhone(et_phone.text.toString())) {
                        toast("手机号格式不正确")
                        return@onClick
                    }
                    if (et_describe.text.isEmpty()) {
                        toast("备注不能为空")
                        return@onClick
                    }
                    menuWindow!!.dismiss()
                    // payView is passed on because createOrder later reads et_name, et_phone and
                    // et_describe from it, even after the popup is dismissed.
                    initToPayLayout(payView, good)
                } else {
                    menuWindow!!.dismiss()
                    val intent = Intent()
                    // canFinish true is handed to RechargeTwoActivity as a flag.
                    intent.putExtra("canFinish", true)
                    intent.setClass(getContext(), RechargeTwoActivity::class.java)
                    startActivity(intent)
                }
            }

        }

        //创建 menuWindow
        menuWindow = PopupWindow(payView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        //设置 menuWindow 点击空白处隐藏
        menuWindow!!.isFocusable = true
        menuWindow!!.setBackgroundDrawable(BitmapDrawable())  // 响应点击事件，必须设置

        //设置背景透明度
        val lp: WindowManager.LayoutParams = window.attributes
        // Dims the activity to half opacity while the popup shows; the dismiss listener restores
        // it to 1.
        lp.alpha = 0.5f//0.0-1.0
        window.attributes = lp

        //设置窗口弹出位置
        menuWindow!!.showAtLocation(payView, Gravity.BOTTOM, 0, 0)
        menuWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = window.attributes
                lp.alpha = 1f//0.0-1.0
                window.attributes = lp

                // Cleared so no later code reaches a dismissed popup through menuWindow.
                menuWindow = null
            }
        })
    }

    fun initToPayLayout(payView: View, good: Goods.Good?) {

        // Clears any pad left from an earlier attempt so repeated purchases don't stack layouts.
        rl_bottom.removeAllViews()
        rl_bottom.visibility = View.VISIBLE
        val payLayout = View.inflate(mContext, R.layout.set_password_layout, null)
        rl_bottom.addView(payLayout)
        payLayout.run {
            // The backdrop view and iv_del both hide the panel and the keyboard. The inflated pad
            // stays in rl_bottom until the next call clears it.
            view.onClick {
                rl_bottom.visibility = View.GONE
                if (currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
            iv_del.setOnClickListener {
                rl_bottom.visibility = View.GONE
                if (currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
            tv_forget_pwd.onClick {
                val intent = Intent()
                intent.setClass(this@ShopDetailActivity, CheckPhoneActivity::class.java)
                startActivity(intent)
            }
            // Shows the amount to be paid from the wallet.
            tv_content.text = Html.fromHtml("零钱支付:<font color='#fd4545'>${good!!.goodsPrice}</font>元")
            this@ShopDetailActivity.payPsdInputView = pay_psd_input_view
            payPsdInputView!!.setComparePassword(object : PayPsdInputView.onPasswordListener {
                override fun onDifference(oldPsd: String?, newPsd: String?) {
                }

                override fun onEqual(psd: String?) {
                }

                // When the pad reports a complete password, an order is created; the compare
                // callbacks do nothing here.
                override fun inputFinished(inputPsd: String?) {

                    createOrder(inputPsd, payView, good.goodsId)

                }
            })

        }
    }

    /**
     * Sends goodsId plus the name, phone and remark typed in the popup, with quantity fixed at
     * "1".
     */
    private fun createOrder(inputPsd: String?, inflate: View, goodsId: String) {
        val map = HashMap<String, String>()
        map["goodsId"] = goodsId

        map["orderName"] = inflate.et_name.text.toString()
        map["orderMobile"] = inflate.et_phone.text.toString()
        map["orderRemarks"] = inflate.et_describe.text.toString()
        map["orderQuantity"] = "1"
        HttpMethods.getInstance().createOrder(map, ProgressSubscriber(this@ShopDetailActivity, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Goods>?> {
            override fun onError(throwable: Throwable?) {
                payPsdInputView!!.cleanPsd()
            }

            // A successful order yields orderNum, which is paid with the same password. A rejected
            // order toasts the server message and clears the pad.
            override fun onNext(t: BaseModel<Goods>?) {
                if (t!!.isSuccess) {
                    payOrder(t.data.orderNum, inputPsd)
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                } else {
                    toast(t.msg)
                    payPsdInputView!!.cleanPsd()
                }
            }

        }, false))
    }

    private fun payOrder(orderNum: String?, inputPsd: String?) {
        val map = HashMap<String, String>()
        map["orderNum"] = orderNum!!
        // The password is AES-encrypted by AesUtils and sent under "wp"; the plain text is never
        // put in the map.
        val encrypt = AesUtils.Encrypt(inputPsd)
        map["wp"] = encrypt
        HttpMethods.getInstance().toPayForOrder(map, ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Goods>?> {
            override fun onError(throwable: Throwable?) {
                payPsdInputView!!.cleanPsd()
            }

            // On success the pad is removed and hidden and a purchase-success toast is shown; on
            // failure only the message is shown and the pad keeps its digits.
            override fun onNext(t: BaseModel<Goods>?) {
                if (t!!.isSuccess) {
                    findViewById<RelativeLayout>(R.id.rl_bottom).removeAllViews()
                    findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                    toast("购买成功")
                } else {
                    toast(t.msg)

                }
            }

        }, false))

    }


    override fun getContentLayoutId(): Int {
        return R.layout.activity_shop_detail
    }

    /**
     * No event bus subscription, so onEventComming below is never fed events.
     */
    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    /**
     * Fetches the wallet. With a non-empty balance it sets canBuy, e.g. price "99.5" and balance
     * "100" give true, and opens ReplyDialogFragment with canBuy and good under tag "replyDialog".
     * An empty balance shows nothing. parseDouble throws on non-numeric text.
     */
    internal fun initBalance(good: Goods.Good?) {
        //获取用户余额
        HttpMethods.getInstance().myWallet(ProgressSubscriber(getMContext(), object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Wallet>?> {
            override fun onError(throwable: Throwable?) {
                toast("网络异常")
            }

            override fun onNext(t: BaseModel<Wallet>?) {
                if (t!!.isSuccess) {
                    if (!StringUtils.isEmpty(t.data.walletBalance)) {
                        canBuy = java.lang.Double.parseDouble(good!!.goodsPrice) <= java.lang.Double.parseDouble(t.data.walletBalance)

                        replyDialogFragment = ReplyDialogFragment()
                        val bundle = Bundle()
                        bundle.putBoolean("canBuy", canBuy)
                        bundle.putSerializable("good", good)
                        replyDialogFragment!!.arguments = bundle
                        // The cast assumes mContext is this activity.
                        replyDialogFragment!!.show((mContext as ShopDetailActivity).supportFragmentManager, "replyDialog")
                    }
                } else {
                    toast(t.msg)
                }
            }
        }, false))
    }

    /**
     * What happens after the check lives in ShopDetailActivityCheckSettingPwdListener, which gets
     * this activity and the good; a null good throws here.
     */
    internal fun checkSettingPwd(good: Goods.Good?) {
        // 判断是否设置支付密码
        HttpMethods.getInstance().isSetPayPassword(ProgressSubscriber(getMContext(), ShopDetailActivityCheckSettingPwdListener(this, good!!), false))
    }

    internal fun isAuth(good: Goods.Good?) {
        // Same pattern: ShopDetailActivityIsAuthListener receives the activity and good and
        // decides the next step.
        HttpMethods.getInstance().isAuth(ProgressSubscriber(getMContext(), ShopDetailActivityIsAuthListener(this, good!!), false))
    }

    /**
     * Requests two recommended goods for the given good at the current page.
     */
    private fun initGoodsRecommendData(good: Goods.Good?) {

        val map: HashMap<String, String> = HashMap()
        map.put("goodsId", good!!.goodsId)
        map.put("page", page.toString() + "")
        map.put("rows", "2")
        HttpMethods.getInstance().goodsRecommend(map, ProgressSubscriber(getMContext(), object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Goods>?> {
            // Failures are ignored and the grid keeps its previous items.
            override fun onError(throwable: Throwable?) {
            }

            override fun onNext(t: BaseModel<Goods>?) {
                if (t!!.isSuccess) {
                    val list = t.data.list
                    // An empty page after the first resets to page 1 and asks again. An empty
                    // first page stops there, so the retry cannot loop.
                    if (list == null || list.size == 0) {
                        if (page > 1) {
                            page = 1
                            initGoodsRecommendData(good)
                        }
                    } else {
                        mData.clear()
                        mData.addAll(list)
                        // Guarded because the response may arrive before initGoodsAdapter has
                        // created the adapter.
                        if (commonAdapter!=null){
                            commonAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }, false))
    }

    /**
     * Requires initBalance to have created the dialog first; otherwise the !! throws.
     */
    fun hideFragment() {
        replyDialogFragment!!.dismiss()
    }


}
