/*
 * Shows the detail screen for one traded market: a header with price and change figures, a grid of
 * eight statistics, an intraday or daily candle chart, and a four-tab pager. The market arrives as
 * an intent extra. init then calls initData, whose success handler replaces the market with the
 * server copy while keeping the original timeId, fills the header and grid, builds the pager and
 * requests intraday data. Each timer tick calls minutes() again; the timer is stopped when the
 * daily chart is chosen and when the activity pauses. The top list for initDetailData and initFive
 * is mStoreData, so initTopAdapter must run before either response arrives.
 */
package com.ixrovik.thetime.ui.market

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.github.zaldavex.kchartlib.chart.KChartView
import com.github.zaldavex.kchartlib.chart.formatter.DateFormatter
import com.guoziwei.klinelib.model.HisData
import com.ixrovik.thetime.R
import com.ixrovik.thetime.adapter.KChartAdapter
import com.ixrovik.thetime.adapter.MarketDetailDelegate
import com.ixrovik.thetime.adapter.MarketDetailPriceDealDelegate
import com.ixrovik.thetime.decoration.SpacesItemDecoration
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.http.ProgressSubscriber.SubscriberOnNextListener
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.DataList
import com.ixrovik.thetime.mvp.model.DayKBean
import com.ixrovik.thetime.mvp.model.KLineEntity
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.mvp.model.Model
import com.ixrovik.thetime.mvp.model.StockList
import com.ixrovik.thetime.mvp.presenter.MarketDetailPresenter
import com.ixrovik.thetime.mvp.view.IMarketDetailView
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.ui.login.LoginActivity
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.InfoUtils
import com.ixrovik.thetime.utils.MyGridLayoutManager
import com.ixrovik.thetime.utils.TimerUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter
import github.chenupt.multiplemodel.viewpager.PagerModelManager

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_market_detail.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

/**
 * Implements IMarketDetailView, so the presenter and helper listeners can reach back into this
 * activity. The members they may call are marked internal.
 */
class MarketDetailActivity : BaseActivity(), IMarketDetailView {


    private var marketDetailPresenter: MarketDetailPresenter? = null
    private var marketStockDetailAdapter: CommonAdapter<StockList.Stock>? = null

    private var multiItemTypeAdapter: MultiItemTypeAdapter<DataList.DataBean>? = null
    internal var timerUtils: TimerUtils? = null

    internal var type: Int = 0
    /**
     * Tab titles, in the same order as the fragments added in initViewPager. PagerModelManager
     * pairs each title with a fragment by position, and onTitleClick uses the same index.
     */
    private val titleList = listOf(
            "论坛",
            "简介",
            "新闻",
            "公告")
    internal val  sFormat1 = SimpleDateFormat("HHmm", Locale.getDefault())
    private val sFormat2 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * The clicked title index is used directly as the pager position. This only works while
     * titleList and the fragment list in initViewPager keep the same order.
     */
    override fun onTitleClick(index: Int) {
        vhl_viewpager.currentItem = index
    }

    override fun getContext(): Context {
        return mContext!!
    }

    /**
     * msg.toString() turns a null message into the text "null" rather than failing.
     */
    override fun showError(msg: String?) {
        toast(msg.toString())
    }

    /**
     * The list shown by the top RecyclerView. It is only ever cleared and refilled, never
     * reassigned, because this same instance is handed to the MultiItemTypeAdapter constructor in
     * initTopAdapter.
     */
    private var mStoreData = ArrayList<DataList.DataBean>()
    private var marketDetailDealData = ArrayList<DataList.DataBean>()
    private var marketDetailPriceData = ArrayList<DataList.DataBean>()
    private var marketDetailStockData = ArrayList<StockList.Stock>()

    /**
     * Filled from the server's isFollow value in initRecyclerViewData. Only the exact string "Y"
     * counts as followed.
     */
    internal var isFollow = ""
    private val list = ArrayList<HisData>()


    /**
     * Reads through market!!, so it throws if market has been set to null.
     */
    val marketUserId: String? get() {

        return market!!.userId
    }

    @SuppressLint("SetTextI18n")
    override fun init() {


        // The launching intent must carry a MarketList.Market under the key "market". A missing
        // extra, or one of another type, makes this cast throw before anything else is set up.
        market = intent.extras.get("market") as MarketList.Market
        marketDetailPresenter = MarketDetailPresenter(this)

        // Starts the asynchronous info request before the views are configured below. Its results
        // only touch the views once the response arrives.
        initData()
        // Uses four columns, so the eight statistics appended in initRecyclerViewData form two
        // rows. For example, 8 items / 4 columns = 2 rows.
        val manager = MyGridLayoutManager(context, 4)
        manager.setScrollEnabled(false)
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(SpacesItemDecoration(1, 1, Color.parseColor("#191a23")))
        // Passes a copy of titleList, so the navigator gets the same four titles in the same order
        // as the pager fragments.
        magic_indicator.navigator = marketDetailPresenter!!.initViewPagerAdapter(titleList.toList())


        iv_left.onClick {
            finish()
        }



        // Buy and sell both open BuyMarketActivity with the market. They differ only in the isBuy
        // extra: "1" here, "0" for rl_make. A user who is not logged in is sent to LoginActivity
        // instead, and no extras are added.
        rl_buy.onClick {
            val intent = Intent()

            if (InfoUtils.isLogin() ==true) {
                intent.putExtra("isBuy", "1")
                intent.putExtra("market", market)
                intent.setClass(context, BuyMarketActivity::class.java)
            } else {
                intent.setClass(this@MarketDetailActivity, LoginActivity::class.java)
            }
            startActivity(intent)
        }

        rl_make.onClick {
            val intent = Intent()


            if (InfoUtils.isLogin() ==true) {
                intent.putExtra("isBuy", "0")
                intent.putExtra("market", market)
                intent.setClass(context, BuyMarketActivity::class.java)
            } else {
                intent.setClass(this@MarketDetailActivity, LoginActivity::class.java)
            }
            startActivity(intent)

        }

        // Order and comment entries follow the same pattern: the target activity receives the
        // market when logged in, otherwise LoginActivity opens with no extras.
        rl_order.onClick {
            val intent = Intent()

            if (InfoUtils.isLogin() ==true) {
                intent.putExtra("market", market)
                intent.setClass(context, OrderUserActivity::class.java)
            } else {
                intent.setClass(context,LoginActivity::class.java)
            }
            startActivity(intent)

        }

        rl_send.onClick {

            val intent = Intent()

            if (InfoUtils.isLogin() ==true) {
                intent.putExtra("market", market)
                intent.setClass(context, CommentActivity::class.java)
            } else {
                intent.setClass(context,LoginActivity::class.java)
            }
            startActivity(intent)

        }
        rl_choose.onClick(MarketDetailActivityFollowClick(this))

        // Switching to the daily chart stops the timer, so the intraday refresh driven by its
        // onNext no longer overwrites the chart area.
        tv_k.onClick {
            initDayK()
            timerUtils!!.stop()
        }

        tv_t.onClick(MarketDetailActivityMinutesClick(this))


        // Created after initData has been sent. This means timerUtils is already non-null by the
        // time any click handler or onPause dereferences it with !!.
        timerUtils = TimerUtils(1)
        timerUtils!!.setCount(2)
        timerUtils!!.start(object : TimerUtils.TimeListener {
            // Every tick re-requests intraday data with the current market's timeId. The first
            // intraday load also comes from initData's success handler.
            override fun onNext(time: Int) {

                minutes()
            }

            override fun onCompleted() {


            }
        })




    }

    private fun initMarketDetail() {

        HttpMethods.getInstance().getMarketInfo(market!!.timeId,
                ProgressSubscriber(this, object : SubscriberOnNextListener<BaseModel<MarketList.Market>> {
                    override fun onNext(t: BaseModel<MarketList.Market>?) {


                        if (t!!.isSuccess) {
                            this@MarketDetailActivity.market = t.data
                            initData()

                        }

                    }


                    override fun onError(throwable: Throwable?) {

                    }

                }, false))
    }

    /**
     * Stops the polling timer and releases any playing video, so neither keeps running while the
     * screen is paused.
     */
    override fun onPause() {
        super.onPause()

        timerUtils!!.stop()
        JCVideoPlayer.releaseAllVideos()

    }

    override fun isBindEventBus(): Boolean {
        return true
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {}

    /**
     * 分时
     */
    internal fun minutes() {

        // The response is handled by MarketDetailActivityMinutesListener, which receives this
        // activity. The request uses market!!.timeId, which initData keeps unchanged across the
        // server refresh.
        HttpMethods.getInstance().minutes(market!!.timeId, ProgressSubscriber(this, MarketDetailActivityMinutesListener(this), false))
    }

    /**
     * Requires initTopAdapter to have run first; otherwise multiItemTypeAdapter!! throws when the
     * response arrives.
     */
    internal fun initDetailData() {

        HttpMethods.getInstance().marketRecord(market!!.timeId, ProgressSubscriber(this, object : SubscriberOnNextListener<BaseModel<DataList>> {
            override fun onNext(t: BaseModel<DataList>?) {


                if (t!!.isSuccess) {
                    // Marks every record row with isDetail = true, the flag initFive sets to false
                    // for its single row. The rows then replace whatever mStoreData held. Because
                    // initFive also writes mStoreData, whichever response arrives last decides
                    // what the top list shows.
                    marketDetailPriceData.clear()
                    for (i in t.data.list) {
                        i.isDetail = true
                        marketDetailPriceData.add(i)
                    }
                    mStoreData.clear()
                    mStoreData.addAll(marketDetailPriceData)
                    multiItemTypeAdapter!!.notifyDataSetChanged()
                } else {
                    toast(t.msg)
                }
            }

            override fun onError(throwable: Throwable?) {

            }

        }, false))

    }

    /**
     * The timek parameter is not read. The single returned entry becomes a one-item list in
     * mStoreData.
     */
    internal fun initFive(timek: View) {

        HttpMethods.getInstance().five(market!!.timeId, ProgressSubscriber(this, object : SubscriberOnNextListener<BaseModel<DataList.DataBean>> {
            override fun onNext(t: BaseModel<DataList.DataBean>?) {

                if (t!!.isSuccess) {
                    t.data.isDetail = false
                    marketDetailDealData.clear()
                    marketDetailDealData.add(t.data)
                    mStoreData.clear()
                    mStoreData.addAll(marketDetailDealData)
                    multiItemTypeAdapter!!.notifyDataSetChanged()
                } else {
                    toast(t.msg)
                }
            }

            override fun onError(throwable: Throwable?) {

            }

        }, false))
    }

    /**
     * Builds the top list adapter over mStoreData with two item delegates, inside the timek view's
     * recyclerView_top. This must happen before initDetailData or initFive responses call
     * notifyDataSetChanged.
     */
    internal fun initTopAdapter(timek: View) {

        multiItemTypeAdapter = MultiItemTypeAdapter(mContext, mStoreData)
        val marketDetailDelegate = MarketDetailDelegate(mContext, true)

        val marketDetailPriceDealDelegate = MarketDetailPriceDealDelegate(mContext, true)

        multiItemTypeAdapter!!.addItemViewDelegate(marketDetailDelegate)
        multiItemTypeAdapter!!.addItemViewDelegate(marketDetailPriceDealDelegate)
        timek.findViewById<RecyclerView>(R.id.recyclerView_top).layoutManager = LinearLayoutManager(mContext)
        timek.findViewById<RecyclerView>(R.id.recyclerView_top).adapter = multiItemTypeAdapter
    }


    private fun initData() {


        HttpMethods.getInstance().getMarketInfo(market!!.timeId, ProgressSubscriber(this, object : SubscriberOnNextListener<BaseModel<MarketList.Market>> {
            override fun onNext(t: BaseModel<MarketList.Market>?) {


                // Saves the timeId before replacing market with t.data, then writes it back. This
                // way, every later request (minutes, day K, records) keeps using the id this
                // screen was opened with. The order matters: the header and grid, then the pager,
                // then the intraday request.
                if (t!!.isSuccess) {
                    val timeId = market!!.timeId
                    market = t.data
                    market!!.timeId = timeId
                    initRecyclerViewData(t.data)
                    initViewPager()
                    minutes()
                } else {
                    toast(t.msg)
                }


            }

            override fun onError(throwable: Throwable?) {

            }

        }, false))
    }

    /**
     * Each call inflates a fresh chart view. Any failure response shows t.msg, and a network error
     * shows a fixed toast.
     */
    private fun initDayK() {
        HttpMethods.getInstance().getDayK(market!!.timeId, ProgressSubscriber(this, object : SubscriberOnNextListener<BaseModel<BaseList<DayKBean>>> {
            override fun onNext(t: BaseModel<BaseList<DayKBean>>?) {

                if (t!!.isSuccess) {
                    // The chart is configured with an adapter, a date formatter and a 4 × 4 grid
                    // before data is added. Its loading state is shown until refreshEnd.
                    val kline = View.inflate(this@MarketDetailActivity, R.layout.market_detail_k, null)
                    val adapter = KChartAdapter()

                    kline.findViewById<KChartView>(R.id.kline).setAdapter(adapter)
                    kline.findViewById<KChartView>(R.id.kline).setDateTimeFormatter(DateFormatter())
                    kline.findViewById<KChartView>(R.id.kline).setGridRows(4)
                    kline.findViewById<KChartView>(R.id.kline).setGridColumns(4)
                    kline.findViewById<KChartView>(R.id.kline).showLoading()
                    val list = ArrayList<KLineEntity>()
                    // Each price string is parsed with Float.parseFloat. A non-numeric value
                    // throws NumberFormatException inside onNext and aborts the whole chart build.
                    // Volume comes from totalNum, and the date is reformatted through
                    // DateUtils.getDataYMD with the two patterns shown.
                    for (data: DayKBean in t.data.list) {
                        val entity = KLineEntity()
                        entity.Open = java.lang.Float.parseFloat(data.openPrice)
                        entity.Close = java.lang.Float.parseFloat(data.closePrice)
                        entity.High = java.lang.Float.parseFloat(data.highPrice)
                        entity.Low = java.lang.Float.parseFloat(data.lowPrice)
                        entity.Volume = data.totalNum.toFloat()
                        entity.Date = DateUtils.getDataYMD(data.day, "yyyy/MM/dd", "yyyy-MM-dd")
                        list.add(entity)
                    }
                    adapter.addFooterData(list)
                    kline.findViewById<KChartView>(R.id.kline).startAnimation()
                    kline.findViewById<KChartView>(R.id.kline).refreshEnd()

                    // Clears ll_k before adding the new chart, so repeated taps on tv_k replace
                    // the chart instead of stacking several.
                    findViewById<LinearLayout>(R.id.ll_k).removeAllViews()
                    findViewById<LinearLayout>(R.id.ll_k).addView(kline)
                } else {
                    toast(t.msg)
                }


            }

            override fun onError(throwable: Throwable?) {

                toast("网络异常、请稍后再试")
            }

        }, false))


    }

    /**
     * Backs the statistics grid. initRecyclerViewData appends to it and hands it to the
     * presenter's adapter.
     */
    private val mData = ArrayList<Model>()
    private fun initViewPager() {


        // Only the news and notice fragments receive market.userId; the forum and intro fragments
        // get nothing. The add order here must match titleList.
        val fragmentList = ArrayList<Fragment>()
        val marketDetailNewsFragment = MarketDetailNewsFragment()
        marketDetailNewsFragment.setUserId(market!!.userId)
        val marketDetailNoticeFragment = MarketDetailNoticeFragment()
        marketDetailNoticeFragment.setUserId(market!!.userId)
        fragmentList.add(MarketDetailForumFragment())
        fragmentList.add(MarketDetailIntroFragment())
        fragmentList.add(marketDetailNewsFragment)
        fragmentList.add(marketDetailNoticeFragment)

        val pagerModelManager = PagerModelManager()
        pagerModelManager.addCommonFragment(fragmentList, titleList)

        // The fragments are attached through supportFragmentManager. The indicator is bound to the
        // pager only after the adapter exists, and page 0 is then selected explicitly.
        vhl_viewpager.adapter = ModelPagerAdapter(supportFragmentManager, pagerModelManager)


        ViewPagerHelper.bind(magic_indicator, vhl_viewpager)

        vhl_viewpager.currentItem = 0
    }

    @SuppressLint("SetTextI18n")
    private fun initRecyclerViewData(data: MarketList.Market) {

        tv_title.text = data.userRealname + "[" + data.timeCode + "]"
        // Eight label/value pairs in a fixed order. In the four-column grid, the opening, high,
        // low and total-value entries fill the first row.
        val model1 = Model()
        model1.type = "今开"
        model1.name = data.openPrice
        val model2 = Model()
        model2.type = "最高"
        model2.name = data.highPrice
        val model3 = Model()
        model3.type = "最低"
        model3.name = data.lowPrice
        val model4 = Model()
        model4.type = "当前总值"
        model4.name = data.totalMarketValue

        val model5 = Model()
        model5.type = "当前流通"
        model5.name = data.timeCirculationNum

        val model6 = Model()
        model6.type = "已行权"
        model6.name = data.timeExerciseNum

        val model7 = Model()
        model7.type = "成交额"
        model7.name = data.dealTotalAmount

        val model8 = Model()
        model8.type = "成交量"
        model8.name = data.dealTotalNum

        mData.add(model1)
        mData.add(model2)
        mData.add(model3)
        mData.add(model4)
        mData.add(model5)
        mData.add(model6)
        mData.add(model7)
        mData.add(model8)

        val df: DecimalFormat
        val df2: DecimalFormat
        df = DecimalFormat("#.##%")
        df2 = DecimalFormat("#.##")
        if (data.currentPrice!!.toDouble() > data.openPrice!!.toDouble()) {
            val cha = data.currentPrice!!.toDouble() - data.openPrice!!.toDouble()
            tv_1.textColor = Color.parseColor("#ff1010")
            tv_2.textColor = Color.parseColor("#ff1010")
            tv_3.textColor = Color.parseColor("#ff1010")
            tv_2.text = df2.format(cha)
            tv_3.text = df.format(cha / data.openPrice!!.toDouble())
            iv_arrow.imageResource = R.mipmap.iv_top_arrow
        } else if (data.currentPrice!!.toDouble() == data.openPrice!!.toDouble()) {

            val cha = data.openPrice!!.toDouble() - data.currentPrice!!.toDouble()
            BigDecimal(cha).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
            )
            tv_1.textColor = Color.parseColor("#ffffff")
            tv_2.textColor = Color.parseColor("#ffffff")
            tv_3.textColor = Color.parseColor("#ffffff")
            tv_2.text = df2.format(cha)
            tv_3.text = df.format(cha / data.openPrice!!.toDouble())
        } else {
            // The falling branch computes open minus current, so the shown change is positive
            // without a minus sign. For example, open 10, current 9.2 gives "0.8" and "8%", and
            // the color plus the down arrow mark the direction.
            val cha = data.openPrice!!.toDouble() - data.currentPrice!!.toDouble()
            BigDecimal(cha).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
            )
            tv_1.textColor = Color.parseColor("#39c680")
            tv_2.textColor = Color.parseColor("#39c680")
            tv_3.textColor = Color.parseColor("#39c680")
            tv_2.text = df2.format(cha)
            tv_3.text = df.format(cha / data.openPrice!!.toDouble())
            iv_arrow.imageResource = R.mipmap.iv_market_list_down
        }


        // Set after the branches, so tv_1 shows the raw currentPrice string rather than a
        // formatted value.
        tv_1.text = "" + data.currentPrice
        // Throws if the server sends no isFollow value. Any value other than "Y" shows the
        // unchecked icon.
        isFollow = data.isFollow!!
        if (isFollow == "Y") {
            iv_choose.imageResource = R.mipmap.iv_market_detail_choose_check
        } else {
            iv_choose.imageResource = R.mipmap.iv_market_detail_choose
        }

        // The presenter builds the grid adapter from mData. Its result is force-unwrapped, so a
        // null adapter throws here.
        val adapter = marketDetailPresenter!!.initAdapter(mData)

        recyclerView.adapter = adapter!!
    }


    override fun getContentLayoutId(): Int {
        return R.layout.activity_market_detail
    }


    /**
     * Non-null from construction. init replaces it with the intent's market, and initData replaces
     * it again with the server copy, restoring the original timeId.
     */
    internal var market: MarketList.Market? = MarketList().Market()
}
