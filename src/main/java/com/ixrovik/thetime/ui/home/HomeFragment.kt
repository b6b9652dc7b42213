/*
 * Home screen fragment that shows a banner carousel, an earnings ranking whose two tabs map to
 * type "0" and "1", a paged total-value block and a four-item news list. init() creates the banner
 * presenter and starts every network load, and each result arrives later in a callback that fills
 * a field or attaches an adapter to the inflated view. The two earnings lists are cached in
 * yesterdayData and subData, and changeView rebuilds ll_money from whichever list matches the
 * selected type. Total-value results are handled by HomeFragmentTotalValueListener, which receives
 * this fragment.
 */
package com.ixrovik.thetime.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.library.banner.BannerLayout
import com.ixrovik.thetime.R
import com.ixrovik.thetime.adapter.BannerAdapter
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BannerList
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Earn
import com.ixrovik.thetime.mvp.model.NewsList
import com.ixrovik.thetime.mvp.presenter.BannerPresenter
import com.ixrovik.thetime.mvp.view.IBannerView
import com.ixrovik.thetime.ui.base.BaseFragment
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.fragment_home.view.*
import kotlinx.android.synthetic.main.home_money_top.view.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class HomeFragment : BaseFragment(),IBannerView {
    private var bannerPresenter: BannerPresenter ? = null
    /**
     * Banner items, cleared and refilled on each successful load, so click positions always index
     * into the latest list.
     */
    var mData: ArrayList<BannerList.Banner> = ArrayList()
    /**
     * Cached earnings for type "0"; the tab click redraws from this list without another request.
     */
    private var yesterdayData: ArrayList<Earn> = ArrayList()
    /**
     * Cached earnings for type "1", fetched only when the tab is tapped while this list is empty.
     */
    private var subData: ArrayList<Earn> = ArrayList()
    /**
     * Selected earnings tab, "0" or "1"; starts at "0", so init loads the first tab.
     */
    private var type = "0"
    /**
     * Page number for the total-value request; it starts at 1 and is only incremented by
     * tv_change.
     */
    var page = 1
    /**
     * True by default and after onResume, false after onPause; init requests banners only while it
     * is true.
     */
    private var flag = true

    override fun getBundle(extras: Bundle) {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    /**
     * data!! throws if the presenter passes null. A new BannerAdapter is built on every success,
     * and its click handler opens WebActivity with the bannerUrl at the tapped position.
     */
    override fun getBannerSuccess(data: MutableList<BannerList.Banner>?) {
        mData.clear()
        mData.addAll(data!!)
        val adapter = BannerAdapter(context, mData)
        adapter.setOnBannerItemClickListener(object : BannerLayout.OnBannerItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent()
                intent.putExtra("title", "详情")
                intent.putExtra("content", mData[position].bannerUrl)
                intent.setClass(context, WebActivity::class.java)
                startActivity(intent)
            }
        })
        view.banner.setAdapter(adapter)
    }

    /**
     * When msg is null, toString() yields the text "null", so a toast is still shown.
     */
    override fun showError(msg: String?) {
        context!!.toast(msg.toString())
    }

    /**
     * The presenter must exist before getBannerForNet is called; the other three loads run
     * regardless of flag.
     */
    override fun init() {
        bannerPresenter = BannerPresenter(this@HomeFragment)
        if (flag){
            bannerPresenter!!.getBannerForNet()
        }
        loadEarnData(type)
        loadTotalValueData(page)
        loadInformationData()

        // Switching to "0" needs no reload because yesterdayData is filled during init.
        view.tv_yesterday.onClick {
            type = "0"
            changeView(type)
            view.tv_yesterday.textColor = Color.parseColor("#323232")
            view.tv_sub.textColor = Color.parseColor("#9a9a9a")
        }
        view.tv_sub.onClick {
            type = "1"
            // An empty subData triggers a fetch whose onNext calls changeView("1"); otherwise the
            // cached list is redrawn at once. A server result with no rows leaves subData empty,
            // so the next tap fetches again.
            if (subData.size == 0) {
                loadEarnData("1")
            } else {
                changeView(type)
            }
            view.tv_yesterday.textColor = Color.parseColor("#9a9a9a")
            view.tv_sub.textColor = Color.parseColor("#323232")
        }
        // Each tap requests the next page, e.g. page 1 becomes 2 and rows stays 2.
        view.tv_change.onClick {
            page++
            loadTotalValueData(page)
        }
        view.tv_look_all.onClick {
            var intent = Intent()
            intent.setClass(context,NewsListActivity::class.java)
            startActivity(intent)
        }
        view.iv_right.onClick {
            var intent = Intent()
            intent.setClass(context,MessageListActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Requests page 1 with 4 rows. On success it binds each news item's image, title, friendly
     * time and source into home_news_item, then sets a linear layout manager and the adapter. A
     * non-success result and onError both leave the list untouched.
     */
    private fun loadInformationData() {
        var paramsMap = HashMap<String, String>()
        paramsMap["page"] = "1"
        paramsMap["rows"] = "4"
        HttpMethods.getInstance().getNews(paramsMap, ProgressSubscriber(context, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<NewsList.News>>>{
            override fun onNext(t: BaseModel<BaseList<NewsList.News>>?) {
                if (t!!.isSuccess){
                    var newsAdapter = object : CommonAdapter<NewsList.News>(context,R.layout.home_news_item,t.data.list){
                        override fun convert(holder: ViewHolder?, t: NewsList.News?, position: Int) {
                            val ivPic = holder!!.getView<ImageView>(R.id.iv_pic)
                            GlideUtils.getInstance().initImage(context, t!!.newsImg,ivPic)
                            holder.setText(R.id.tv_content,t.newsTitle).setText(R.id.tv_time,DateUtils.friendlyTime(t.createTime)) .setVisible(R.id.tv_from,true).setText(R.id.tv_from,t.newsFrom)
                        }
                    }
                    newsAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                        override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                            val intent = Intent()
                            intent.putExtra("title", "资讯详情")
                            // Reads from the adapter's own data so the position matches the bound
                            // row.
                            intent.putExtra("content", newsAdapter.getDatas()[position].newsUrl)
                            intent.setClass(context, WebActivity::class.java)
                            startActivity(intent)
                        }
                        override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                            return false
                        }
                    })
                    view.recyclerView_news.layoutManager = LinearLayoutManager(context)
                    view.recyclerView_news.adapter = newsAdapter
                }
            }
            override fun onError(e: Throwable?) {
            }
        },false))
    }

    /**
     * Sends the page and a fixed 2 rows; the response is handled by the listener, not here.
     */
    fun loadTotalValueData(page : Int) {
        var param = HashMap<String, String>()
        param["page"] = page.toString()
        param["rows"] = "2"
        HttpMethods.getInstance().totalValue(param,ProgressSubscriber(context,HomeFragmentTotalValueListener(this@HomeFragment),false))
    }

    /**
     * The type parameter, not the field, decides which cache is filled and which list changeView
     * draws. A non-success response shows t.msg instead.
     */
    private fun loadEarnData(type: String) {
        HttpMethods.getInstance().income(type,ProgressSubscriber(context,object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<Earn>>>{
            override fun onNext(t: BaseModel<BaseList<Earn>>?) {

               if (t!!.isSuccess){
                   if (type =="0"){
                       yesterdayData.clear()
                       yesterdayData.addAll(t.data.list)
                   }else{
                       subData.clear()
                       subData.addAll(t.data.list)
                   }
                   changeView(type)
               }else{
                   context!!.toast(t.msg)
               }

            }

            override fun onError(e: Throwable?) {
            }
        },false))
    }

    override fun onPause() {
        super.onPause()
        flag=false
    }

    override fun onResume() {
        super.onResume()
        flag=true
    }

    /**
     * Clears ll_money and inflates one home_money_top row per entry. The first three rows get
     * gold, silver and copper icons, and later rows keep the layout's default image. Only type "0"
     * rows restyle tv_1; both types hide the arrow. Income is divided by 10000 and suffixed with
     * 万元, e.g. 25000 shows as "2.5万元".
     */
    @SuppressLint("SetTextI18n")
    private fun changeView(type: String) {
        view.ll_money.removeAllViews()
        if (type == "0") {
            for (i in yesterdayData.indices) {
                val view = layoutInflater.inflate(R.layout.home_money_top, null)
                view.findViewById<TextView>(R.id.tv_1).textColor = Color.parseColor("#9a9a9a")
                view.findViewById<TextView>(R.id.tv_1).text = "收益"
                view.iv_arrow.visibility = View.GONE

                when (i) {
                    0 -> view.iv_gold.setImageResource(R.mipmap.iv_home_gold)
                    1 -> view.iv_gold.setImageResource(R.mipmap.iv_home_silver)
                    2 -> view.iv_gold.setImageResource(R.mipmap.iv_home_copper)
                    else -> {

                    }
                }
                GlideUtils.getInstance().initCircleImage(context,yesterdayData[i].userHeadimg,view.iv_header)
                view.tv_name.text = yesterdayData[i].userRealname
                view.tv_money.text = "${yesterdayData[i].income.toDouble() / 10000}万元"
                // this.view refers to the fragment's root, because the local val view shadows it
                // inside the loop.
                this.view.ll_money.addView(view)

            }
        } else {
            for (i in subData.indices) {
                val view = layoutInflater.inflate(R.layout.home_money_top, null)
                // Unlike the type "0" branch, tv_1 keeps the text and colour from the layout.
                view.iv_arrow.visibility = View.GONE
                when (i) {
                    0 -> view.iv_gold.setImageResource(R.mipmap.iv_home_gold)
                    1 -> view.iv_gold.setImageResource(R.mipmap.iv_home_silver)
                    2 -> view.iv_gold.setImageResource(R.mipmap.iv_home_copper)
                    else -> {

                    }
                }
                GlideUtils.getInstance().initCircleImage(context,subData[i].userHeadimg,view.iv_header)
                view.tv_name.text = subData[i].userRealname
                view.tv_money.text = "${subData[i].income.toDouble() / 10000}万元"
                // Rows are appended in list order, so rank icons follow the server's ordering.
                this.view.ll_money.addView(view)

            }
        }
    }
}
